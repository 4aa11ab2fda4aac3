/*
 * Holds an activity advert's image, jump address, title, advertiser name and third-party report
 * address.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

public class SeriesSpecActivityAdEntity extends AdvertBaseEntity {
    public String img;

    public String jumpUrl;

    public String title;

    public String dspName;

    public String thUrl;

}
