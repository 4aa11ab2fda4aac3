package com.calbedor.webview.util;

import android.util.Log;

/**
 * 日志输出 of the web views; nothing is printed while sLogEnable is false.
 */
public class LogUtil {

    public static boolean sLogEnable = false;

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

    public static void w(String tag, String msg) {
        if (sLogEnable) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sLogEnable) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
