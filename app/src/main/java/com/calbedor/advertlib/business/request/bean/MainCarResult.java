/*
 * Wraps an array of MainCarEntity adverts together with a raw JSON string.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

public class MainCarResult extends AdvertBaseEntity {

    public MainCarEntity[] carData;

    public String jsonData;
}
