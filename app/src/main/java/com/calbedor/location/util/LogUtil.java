package com.calbedor.location.util;

import android.util.Log;

/**
 * 日志输出; nothing is printed while sLogEnable is false.
 */
public class LogUtil {

    public static boolean sLogEnable = false;

    private static final String TAG = "location";

    public static void i(String tag, String msg) {
        if (sLogEnable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sLogEnable) {
            Log.w(tag, String.valueOf(msg));
        }
    }

}
