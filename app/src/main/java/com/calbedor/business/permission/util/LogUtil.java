/*
 * Thin wrappers over android.util.Log that log only while the public static sLogEnable flag is
 * true, which is its default. The overloads without a tag use "AHPermission". Setting the flag to
 * false silences every method.
 */
package com.calbedor.business.permission.util;

import android.util.Log;

public class LogUtil {
    public static boolean sLogEnable = true;

    private static String TAG = "AHPermission";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sLogEnable) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sLogEnable) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sLogEnable) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (sLogEnable) {
            Log.e(tag, msg, e);
        }
    }

    public static void e(String msg) {
        e(TAG,msg);
    }

    public static void e(String tag, String msg) {
        if (sLogEnable) {
            Log.e(tag, msg);
        }
    }

}
