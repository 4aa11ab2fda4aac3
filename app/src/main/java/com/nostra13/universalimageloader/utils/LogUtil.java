/*
 * Wraps android.util.Log and logs only while the static sLogEnable flag is true; the flag starts
 * false, so nothing prints until code sets it.
 */
package com.nostra13.universalimageloader.utils;

import android.util.Log;

public class LogUtil {
    //默认上线版本为不开启日志输出
    public static boolean sLogEnable;

    /**
     * Each method reads the flag at call time, so changing it takes effect on the next call.
     */
    public static void i(String tag, String msg) {
        if (sLogEnable) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sLogEnable) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sLogEnable) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sLogEnable) {
            Log.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (sLogEnable) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sLogEnable) {
            Log.e(tag, msg, tr);
        }
    }
}
