/*
 * Carries a banner advert's image path, click target, advertiser name and close link, on top of
 * the fields inherited from AdvertBaseEntity.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

public class ClubBannerAdvertEntity extends AdvertBaseEntity {
    public String imgPath; // 图片地址
    public String url; // 点击广告跳转地址
    public String dspName; // 广告商名称
    public String closeUrl; // 关闭广告链接
}
