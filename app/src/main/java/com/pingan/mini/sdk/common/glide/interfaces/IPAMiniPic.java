/*
 * Declares an image-loading abstraction that works from an Android Context or a support Fragment.
 * It loads a URL or File into an ImageView, with an optional placeholder resource, thumbnail scale
 * or corner radius, or loads a URL into a Bitmap through a callback. It can also clear a target.
 * Each load returns an untyped Object.
 */
package com.pingan.mini.sdk.common.glide.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import java.io.File;

public interface IPAMiniPic {
    Object loadPic(Context context, String url, int placeholder, ImageView imageView);

    Object loadPic(Context context, String url, ImageView imageView);

    Object loadPic(Fragment fragment, String url, int placeholder, ImageView imageView);

    Object loadPic(Fragment fragment, File file, float thumbnailScale, ImageView imageView);

    Object loadRoundPic(Context context, String url, int radius, ImageView imageView);

    void clear(Context context, Object target);

    void clear(Fragment fragment, Object target);

    Object loadIntoBitmap(Context context, String url, IPicCallBack<Bitmap> callBack);
}
