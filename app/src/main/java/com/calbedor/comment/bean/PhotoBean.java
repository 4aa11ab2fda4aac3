/*
 * Serializable pair of an original image URL and an edited URL. They are kept as two independent
 * strings, and nothing here links one to the other or checks either value.
 */
package com.calbedor.comment.bean;

import java.io.Serializable;

public class PhotoBean implements Serializable {
    private String mImageUrl;
    private String mEditedUrl;

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getEditedUrl() {
        return mEditedUrl;
    }

    public void setEditedUrl(String editedUrl) {
        this.mEditedUrl = editedUrl;
    }

    @Override
    public String toString() {
        return "PhotoBean{" +
                "mImageUrl='" + mImageUrl + '\'' +
                ", mEditedUrl='" + mEditedUrl + '\'' +
                '}';
    }
}
