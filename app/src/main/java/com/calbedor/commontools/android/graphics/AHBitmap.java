package com.calbedor.commontools.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap creation that reports each new bitmap to the callback, as AHBitmapFactory does for
 * decoding.
 */
public class AHBitmap {

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        return report(Bitmap.createBitmap(source, x, y, width, height, m, filter));
    }

    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
        return report(Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter));
    }

    public static void setLoadBitmapCallback(ILoadBitmapCallback loadBitmapCallback) {
        AHBitmapFactory.setLoadBitmapCallback(loadBitmapCallback);
    }

    private static Bitmap report(Bitmap bitmap) {
        ILoadBitmapCallback callback = AHBitmapFactory.getLoadBitmapCallback();
        if (callback != null) {
            callback.onLoadBitmap(bitmap, "");
        }
        return bitmap;
    }
}
