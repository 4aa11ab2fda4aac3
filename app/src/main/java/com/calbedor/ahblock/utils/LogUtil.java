package com.calbedor.ahblock.utils;

import android.util.Log;

/**
 * 日志输出; nothing is printed while sLogEnable is false.
 */
public class LogUtil {

    public static boolean sLogEnable = false;

    private static final String TAG = "ahblock";

    public static void v(String msg) {
        if (sLogEnable) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (sLogEnable) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (sLogEnable) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sLogEnable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (sLogEnable) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (sLogEnable) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (sLogEnable) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sLogEnable) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        if (sLogEnable) {
            Log.e(TAG, msg, tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sLogEnable) {
            Log.e(tag, msg, tr);
        }
    }

    public static void init() {
        sLogEnable = com.calbedor.ahblock.internal.AHBaseBlockContext.get().isDebug();
    }

}
