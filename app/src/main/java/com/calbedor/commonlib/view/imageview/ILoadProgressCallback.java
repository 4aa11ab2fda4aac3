/*
 * Declares a progress hook that takes a float progress value and the view it concerns.
 */
package com.calbedor.commonlib.view.imageview;

import android.view.View;

public interface ILoadProgressCallback<T, E> {
    public void onProgress(float progress, View v);
}
