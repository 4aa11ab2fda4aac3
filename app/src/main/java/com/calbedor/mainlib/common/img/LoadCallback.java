/*
 * Reports image load events: a placeholder drawable at start, an error drawable on failure, or the
 * loaded bitmap.
 */
package com.calbedor.mainlib.common.img;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface LoadCallback {
    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(Bitmap resource);

    void onLoadStarted(Drawable placeholderDrawable);
}
