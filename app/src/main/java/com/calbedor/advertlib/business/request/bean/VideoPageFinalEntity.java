/*
 * Holds a video page advert's title, publish time, image, jump address, short title and advertiser
 * name, exposed both as public fields and through plain getters and setters.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

public class VideoPageFinalEntity extends AdvertBaseEntity {
    public String title;//标题
    public String pubTime;//发布时间
    public String imgPath;//图片地址
    public String adUrl;//跳转地址
    public String shortTitle;//短标题
    public String dspName;//DSP

    /**
     * Accessors read and write the public fields directly with no checks or copies, so calling a
     * setter has the same effect as writing the field; null is stored as given.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getDspName() {
        return dspName;
    }

    public void setDspName(String dspName) {
        this.dspName = dspName;
    }
}
