package com.calbedor.abtest.utils;

import android.util.Log;

/**
 * 日志输出; nothing is printed while isDebug is false.
 */
public class LogUtil {

    public static boolean isDebug = false;

    private static final String TAG = "ahabtest";

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        if (isDebug) {
            Log.e(TAG, msg, tr);
        }
    }

    public static void init(boolean debug) {
        isDebug = debug;
    }

}
