/*
 * Receives each bitmap a graphics wrapper decodes, possibly null, with its path or an empty
 * string.
 */
package com.calbedor.commontools.android.graphics;

import android.graphics.Bitmap;

public interface ILoadBitmapCallback {
    void onLoadBitmap(Bitmap bitmap, String path);
}
