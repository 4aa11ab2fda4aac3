/*
 * Wraps the launch-screen advert in an inner AD object holding material id, image and GIF
 * addresses, display time, skip-button flag, expiry and advertiser name.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

public class StartUpAdvertEntity extends AdvertBaseEntity {
    public AD ad;

    /**
     * AD is a non-static inner class, so every instance is tied to an enclosing
     * StartUpAdvertEntity.
     */
    public class AD {
        public String materialId; //物料ID
        public String imgUrl; // 图片地址：通过materialType来判断，0:图片或者1:GIF（开屏图机均起作用）
        public String gifUrl; // gif地址：通过materialType来判断，0:图片或者1:GIF ,关屏图均起作用
        public int showTime; // 展示时长：开屏图有效
        public int skipBtn; // 是否有跳过按钮：0没有，1有 ，开屏图有效
        public String expireTime; // 有效期：0：表示没有
        public String openGifUrl; // gif地址：通过materialType来判断，0:图片或者1:GIF ,开屏图片地址为gif时候采用，用来保存
        public String openImgUrl; // gif地址：通过materialType来判断，0:图片或者1:GIF ,开屏地址为图片的时候采用，用来保存
        public String dspName; // 广告商名称
    }
}
