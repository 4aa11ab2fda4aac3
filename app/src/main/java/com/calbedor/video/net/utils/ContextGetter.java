package com.calbedor.video.net.utils;

import android.content.Context;

import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * The application context for the uploader's network checks; null before the app is up.
 */
public final class ContextGetter {

    private ContextGetter() {
    }

    public static Context applicationContext() {
        try {
            return AHBaseApplication.getContext();
        } catch (Exception e) {
            return null;
        }
    }
}
