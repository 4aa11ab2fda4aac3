/*
 * Describes one topic-list advert whose showType picks a small, big or multi-picture layout, which
 * decides whether imgUrl or imgUrls carries the images.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

public class TopicAdvertEntity extends AdvertBaseEntity {
    // 广告形式
    public final static int ADVERT_MODEL_SMALL_PIC = 0;
    /**
     * These constants match the showType codes; 7 does not follow on from 0 and 1, so they are not
     * an ordinal range.
     */
    public final static int ADVERT_MODEL_BIG_PIC = 1;
    public final static int ADVERT_MODEL_MULTI_PIC = 7;

    /**
     * 0：小图广告，这里主要是使用了Title；
     * 1：大图广告，这里使用了Title和ImgUrl；
     * 7：多图广告，这里使用了Title和ImgUrls
     */
    public int showType; // 展示模式

    public int posIndex; // 所在位置序

    public String title; // 标题

    public String pubTime; // 发表时间，可空

    public String jumpUrl; // 跳转地址，可空

    public String dspName; // DspName，可空

    // 以下字段是当广告展示样式为大图或多图时才有值
    public String imgUrl; // 图片地址

    /**
     * Filled only for multi-picture adverts (showType 7) and left null otherwise.
     */
    public String[] imgUrls; //图片数组
}
