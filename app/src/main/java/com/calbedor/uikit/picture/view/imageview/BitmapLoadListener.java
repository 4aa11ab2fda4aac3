/*
 * Receives the outcome of a bitmap load: subclasses must handle success and failure, while start,
 * cancel and progress default to doing nothing.
 */
package com.calbedor.uikit.picture.view.imageview;

import android.graphics.Bitmap;

public abstract class BitmapLoadListener {

    /**
     * 其中url为该图的地址，loadedImage为图片的Bitmap
     */
    public abstract void onSuccess(String url, Bitmap loadedImage);

    /**
     * 其中url为该图的地址，failure为该图加载失败的原因
     */
    public abstract void onFailure(String url, Throwable failure);

    public void onStart(String url){}

    public void onCancel(String url){}

    /**
     *progress取值范围为[0, 1]
     */
    public void onProgress(float progress){}
}
