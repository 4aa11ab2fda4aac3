package com.calbedor.mainlib.business.ui.commonbrowser.bean;

import java.io.Serializable;

/**
 * 看大图的一张图：标题与地址
 */
public class BigImgEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String smallImageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }
}
