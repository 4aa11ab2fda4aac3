/*
 * Extends the picture entity with a small-image URL and a title, and reuses the inherited unknown
 * field to hold a video id.
 */
package com.calbedor.mainlib.business.uikit.bean;

import com.calbedor.uikit.picture.bean.PictureEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 图片实体类增强，主要用于增加主流程Activity需要额外需要的字段，和uikit混合浏览时，用于区分业务字段
 */

public class PictureEntityWrapper extends PictureEntity {
    @Retention(RetentionPolicy.SOURCE)
    public @interface BrowserType {
    }

    public static final int TYPE_VIDEO = 4;

    /**
     * Starts as an empty string rather than null, unlike title.
     */
    private String smallImageUrl = "";
    private String title;

    /**
     * Stores the id through the inherited setUnknown, so the id occupies the parent's unknown
     * field.
     */
    public void setVideoId(String id) {
        setUnknown(id);
    }

    @Override
    @Deprecated
    public void setUnknown(String unknown) {
        super.setUnknown(unknown);
    }

    // 类型 3 表示视频
    public boolean isVideo() {
        return getType() == 3;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
