package com.calbedor.mainlib.littleVideo.utils.net.utils;

import android.content.Context;

/**
 * The application context, for code that has none at hand; null when it can't be found.
 */
public final class ContextGetter {

    public static Context applicationContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
