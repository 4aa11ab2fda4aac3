/*
 * Declares a one-method callback through which a caller receives a Bitmap.
 */
package com.calbedor.videoplayer.widget.adview.view;

import android.graphics.Bitmap;

public interface ImageSuccessCallBack {
    void onImageSuccess(Bitmap bitmap);
}
