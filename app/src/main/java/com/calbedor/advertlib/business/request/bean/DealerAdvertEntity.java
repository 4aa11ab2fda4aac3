/*
 * Plain data holder for one advert with image, link, long and short titles, advertiser name, an
 * integer jump type and publish time.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

public class DealerAdvertEntity extends AdvertBaseEntity {
    public String imgPath;

    public String adUrl;

    public String shortTitle;

    public String title;

    public String dspName;

    public int jumpType;

    public String pubTime;
}
