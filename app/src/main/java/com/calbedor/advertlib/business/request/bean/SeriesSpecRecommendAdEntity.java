/*
 * Describes one recommended series advert: series id and name, price as text, advert text, image,
 * jump and report addresses, and slot index.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

public class SeriesSpecRecommendAdEntity extends AdvertBaseEntity {
    public String adText;
    public int seriesId;
    public String seriesName;
    public String img;
    public String jumpUrl;
    public String thUrl;
    public String price;
    public int posIndex;
}
