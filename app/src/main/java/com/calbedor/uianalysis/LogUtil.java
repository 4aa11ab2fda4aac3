package com.calbedor.uianalysis;

import android.util.Log;

/**
 * 日志输出; nothing is printed while sLogEnable is false.
 */
public class LogUtil {

    public static boolean sLogEnable = false;

    private static final String TAG = "ahui";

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

    public static void e(String tag, String msg, Throwable tr) {
        if (sLogEnable) {
            Log.e(tag, msg, tr);
        }
    }

}
