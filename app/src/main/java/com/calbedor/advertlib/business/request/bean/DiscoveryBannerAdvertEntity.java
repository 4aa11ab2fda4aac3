/*
 * Holds one banner advert: its slot index, banner image address and click-through address.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

public class DiscoveryBannerAdvertEntity extends AdvertBaseEntity {

    public int posIndex;
    public String bannerImgUrl;
    public String url;
}
