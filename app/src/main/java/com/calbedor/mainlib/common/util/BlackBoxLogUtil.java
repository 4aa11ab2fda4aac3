/*
 * Gates every android.util.Log call behind the public static isDebug flag, which starts as true
 * and any caller can change at run time. Each level has an overload that uses the shared default
 * tag and one that takes the caller's own tag.
 */
package com.calbedor.mainlib.common.util;

import android.util.Log;

/**
 * LogHelper : wraps android.util.Log, only logs while isDebug is set.
 */
public class BlackBoxLogUtil {
    /**
     * Default tag for the overloads that take no tag parameter; the overloads that do take one
     * shadow this field by using the same name.
     */
    private static String TAG = "AUTOHOME";
    public static boolean isDebug = true;
    public static void v(String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }

    public static void v(String TAG, String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String TAG, String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String TAG, String msg) {
        if (isDebug) {
            Log.w(TAG, msg);
        }
    }

    /**
     * Logs only the throwable's stack trace under the given tag, with no message text.
     */
    public static void w(String TAG, Throwable throwable) {
        if (isDebug) {
            Log.w(TAG, throwable);
        }
    }

    public static void e(String TAG, String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String TAG, String msg, Throwable throwable) {
        if (isDebug) {
            Log.e(TAG, msg, throwable);
        }
    }
}
