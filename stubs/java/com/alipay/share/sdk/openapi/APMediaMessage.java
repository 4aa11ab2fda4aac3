/*
 * Stand-in for the Alipay share SDK's message.
 */
package com.alipay.share.sdk.openapi;

import android.graphics.Bitmap;

public class APMediaMessage {
    public String title;
    public String description;
    public String thumbUrl;
    public Bitmap thumbImage;
    public Object mediaObject;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
