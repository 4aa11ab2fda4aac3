/*
 * Holds a sales-ranking advert with the same fields as DealerAdvertEntity plus isShow, whose value
 * tells whether any advert is present.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

public class SaleRankingAdvertEntity extends AdvertBaseEntity {
    public String imgPath;

    public String adUrl;

    public String shortTitle;

    public String title;

    public String dspName;

    public int jumpType;

    public String pubTime;
    public int isShow;//是否有广告 1有 0没有
}
