/*
 * Serializable body of a comment that is either text or an image, with isImage telling which.
 * mImageUrl and mImageRatio describe the image and mText holds the text. The flag is set
 * independently of the other fields, so nothing here stops both or neither from being filled.
 */
package com.calbedor.comment.bean;

import java.io.Serializable;

public class TextBodyBean implements Serializable {
    //评论图片
    private String mImageUrl;
    //评论图片比
    private float mImageRatio;
    //文字内容
    private String mText;
    //是否是图片
    private boolean isImage;

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }

    public float getImageRatio() {
        return mImageRatio;
    }

    /**
     * Accepts any float, including zero or negative values; a new bean holds 0.
     */
    public void setImageRatio(float imageRatio) {
        this.mImageRatio = imageRatio;
    }

    @Override
    public String toString() {
        return "TextBodyBean{" +
                "mImageUrl='" + mImageUrl + '\'' +
                ", mImageRatio=" + mImageRatio +
                ", mText='" + mText + '\'' +
                ", isImage=" + isImage +
                '}';
    }
}
