package com.calbedor.comment.bean;

import java.io.Serializable;

/**
 * One picture of a comment: its url and width/height ratio (0 when unknown).
 */
public class CommentImageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mImageUrl;
    private float mImageRatio;

    public CommentImageBean() {
    }

    public CommentImageBean(String imageUrl, float imageRatio) {
        mImageUrl = imageUrl;
        mImageRatio = imageRatio;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public float getImageRatio() {
        return mImageRatio;
    }

    public void setImageRatio(float imageRatio) {
        mImageRatio = imageRatio;
    }

    @Override
    public String toString() {
        return "CommentImageBean{mImageUrl='" + mImageUrl + "', mImageRatio=" + mImageRatio + "}";
    }
}
