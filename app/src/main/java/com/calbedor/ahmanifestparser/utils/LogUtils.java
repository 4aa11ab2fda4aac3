/*
 * Thin gate over android.util.Log. Every method writes only while the shared static debug flag is
 * on, and each line's tag starts with the AHMF_ prefix.
 */
package com.calbedor.ahmanifestparser.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG_PREFIX = "AHMF_";

    /**
     * Starts false, so nothing is logged until setDebug(true) is called. The flag is static, so
     * one call affects all callers at once.
     */
    private static boolean isDebug = false;

    public static void setDebug(boolean isDebug) {
        LogUtils.isDebug = isDebug;
    }

    public static void v(String message) {
        if (isDebug) {
            Log.v(TAG_PREFIX, message);
        }
    }

    public static void d(String message) {
        if (isDebug) {
            Log.d(TAG_PREFIX, message);
        }
    }

    public static void d(String tag, String message) {
        if (isDebug) {
            // The caller's tag is appended to the prefix; for example, tag "Net" logs under
            // "AHMF_Net".
            Log.d(TAG_PREFIX + tag, message);
        }
    }


    public static void i(String message) {
        if (isDebug) {
            Log.i(TAG_PREFIX, message);
        }
    }

    public static void w(String message) {
        if (isDebug) {
            Log.w(TAG_PREFIX, message);
        }
    }

    public static void e(String message) {
        if (isDebug) {
            Log.e(TAG_PREFIX, message);
        }
    }
}
