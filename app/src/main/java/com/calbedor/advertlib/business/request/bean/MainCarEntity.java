/*
 * Carries one car series advert: series id and name, image, jump type and jump address, two
 * further addresses and the areaid_cxzs value.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

public class MainCarEntity extends AdvertBaseEntity {

    public int areaid_cxzs;

    public String seriesName;

    public String img;

    public int id;

    public String jumpUrl;

    public int jumpType;

    public int seriesId;

    public String url;

    public String thurl;

}
