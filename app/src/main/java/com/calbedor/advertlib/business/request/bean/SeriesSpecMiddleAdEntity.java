/*
 * Holds a middle-slot advert with the same five fields as SeriesSpecBottomAdEntity: image, jump
 * address, both titles and advertiser name.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

public class SeriesSpecMiddleAdEntity extends AdvertBaseEntity {


    public String img;

    public String jumpUrl;

    public String title;

    public String shortTitle;

    public String dspName;
}
