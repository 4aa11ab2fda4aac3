/*
 * Describes a floating advert by slot id, image path, click address and a separate landing
 * address.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

public class FloatCarEntity extends AdvertBaseEntity {

    public int id;//广告位唯一id

    public String img; //浮标图片路径

    public String url; //浮标跳转地址

    public String landingUrl;
}
