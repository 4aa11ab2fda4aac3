/*
 * Describes one carousel advert slot: its index, image, title, jump address and type, third-party
 * report address and a media type code.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

/**
 * 咨询-轮播广告Entity
 */
public class NewsPagerAdvertEntity extends AdvertBaseEntity {

    public int posIndex;
    public String imgPath;
    public String jumpUrl; //点击跳转地址
    public int jumpType; //跳转类型
    public String title;
    public String thUrl;
    public int mediaType;
}
