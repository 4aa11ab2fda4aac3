package com.pingan.mini.sdk.common.crop.photoview.gesture;

import android.content.Context;

/**
 * Makes the gesture handler of a photo view.
 */
public class GestureFactory {

    public static ScaleGestureHandler create(Context context, ScaleGestureHandler.OnGestureListener listener) {
        return new ScaleGestureHandler(context, listener);
    }
}
