package com.calbedor.commonlib.tools;

import android.util.Log;

/**
 * 日志输出; nothing is printed while sLogEnable is false.
 */
public class LibLogUtil {

    public static boolean sLogEnable = false;

    private static final String TAG = "commonlib";

    public static void v(String tag, String msg) {
        if (sLogEnable) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sLogEnable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sLogEnable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sLogEnable) {
            Log.e(tag, String.valueOf(msg));
        }
    }

}
