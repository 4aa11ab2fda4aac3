/*
 * Declares the filter view contract: scale, accept a float array, return a changed bitmap.
 */
package com.calbedor.mainlib.business.view.colorfilter;

import android.graphics.Bitmap;

public interface AHFilter {
    void scaleBitmap();

    void setFloat(float[] floats);

    Bitmap getChangeBitmap();
}
