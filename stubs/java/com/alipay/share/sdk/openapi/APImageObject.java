/*
 * Stand-in for the Alipay share SDK's image.
 */
package com.alipay.share.sdk.openapi;

import android.graphics.Bitmap;

public class APImageObject {
    public String imageUrl;
    public Bitmap image;

    public APImageObject() {
    }

    public APImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
