/*
 * Image hooks that load a url's image into an ImageView or return a Bitmap for a url.
 */
package com.calbedor.videoplayer.widget.adview;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageCallBack {

    void setImageUrl(String url, ImageView imageView);

    Bitmap getBitmapByUrl(String url);

}
