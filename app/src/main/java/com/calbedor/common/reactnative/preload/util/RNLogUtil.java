package com.calbedor.common.reactnative.preload.util;

import android.util.Log;

import com.calbedor.common.reactnative.preload.manager.AHRNManagerConfig;

/**
 * Logs of the RN preloading; written only while AHRNManagerConfig allows debugging.
 */
public class RNLogUtil {

    public static boolean isDebug() {
        return AHRNManagerConfig.getInstance().isCanDebug();
    }

    public static void v(String tag, String msg) {
        if (isDebug()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
