/*
 * Callback for a URL bitmap load in which only onSuccess and onFailure must be overridden, while
 * start, cancel and progress default to doing nothing.
 */
package com.calbedor.commonlib.view.imageview;

import android.graphics.Bitmap;

/**
 * 说明：bitmap加载回调
 */

public abstract class BitmapLoadListener {

    public void onStart(String url) {
    }

    public abstract void onSuccess(String url, Bitmap bitmap);

    public abstract void onFailure(String url, Throwable t);

    public void onCancel(String url) {
    }

    public void onProgress(float percent) {
    }

}
