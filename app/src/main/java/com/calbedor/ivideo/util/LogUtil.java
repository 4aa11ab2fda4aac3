package com.calbedor.ivideo.util;

import android.util.Log;

/**
 * Logs of the immersive video list; written while the "AHImmersiveVideo" log tag is loggable at DEBUG.
 */
public class LogUtil {

    private static final String TAG = "AHImmersiveVideo";

    private static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void v(String tag, String msg) {
        if (isDebug()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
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

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isDebug()) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
