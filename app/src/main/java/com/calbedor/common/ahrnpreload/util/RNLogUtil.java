/*
 * Wraps android.util.Log so that messages are written only while AHRNManagerConfig reports
 * debugging as allowed. The flag is read on every call rather than cached, so switching it at
 * runtime affects the next message. Overloads without a tag log under the shared TAG, and the
 * others pass the caller's tag and optional throwable straight through.
 */
package com.calbedor.common.ahrnpreload.util;

import android.util.Log;

import com.calbedor.common.ahrnpreload.manager.AHRNManagerConfig;

/**
 * <pre>
 *     RNLogUtil
 *     desc   : log utils
 * </pre>
 */
public class RNLogUtil {
    /**
     * Queried once per log call; when it returns false, the caller has still built the message
     * string, but nothing is written.
     */
    private static boolean isDebug() {
        return AHRNManagerConfig.getInstance().isCanDebug();
    }

    /**
     * Default tag for the overloads that take only a message.
     */
    private static String TAG = "AUTOHOME";

    public static void v(String msg) {
        if (isDebug()) {
            Log.v(TAG, msg);
        }
    }

    public static void v(final String tag, String msg) {
        if (isDebug()) {
            Log.v(tag, msg);
        }
    }

    public static void i(String msg) {
        if (isDebug()) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void d(String msg) {
        if (isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void w(String msg) {
        if (isDebug()) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug()) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (isDebug()) {
            Log.w(tag, msg, throwable);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug()) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        if (isDebug()) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (isDebug()) {
            Log.e(tag, msg, throwable);
        }
    }


}
