/*
 * Generic load callback keyed by Uri and target view that delivers two typed results T and E on
 * success; only onSuccess and onFailure are abstract.
 */
package com.calbedor.commonlib.view.imageview;

import android.net.Uri;
import android.view.View;

/**
 * 说明：加载回调
 */

public abstract class LoadCallback<T, E> {

    public void onStart(Uri uri, View view) {
    }

    public abstract void onSuccess(Uri uri, View view, T t, E e);

    public abstract void onFailure(Uri uri, View view, Throwable t);

    public void onCancel(Uri uri, View view) {
    }

    public void onProgress(float percent, View view) {
    }
}
