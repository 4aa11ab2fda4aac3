/*
 * Holds a bottom-slot advert's image, jump address, full and short title and advertiser name.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

public class SeriesSpecBottomAdEntity extends AdvertBaseEntity {


    public String img;

    public String jumpUrl;

    public String title;

    public String shortTitle;

    public String dspName;
}
