/*
 * Thin wrappers over android.util.Log that write only while the public static sLogEnable flag is
 * true; callers pass tag, message and throwable exactly as they would to Log.
 */
package com.calbedor.logsystem.net.v2.utils;

import android.util.Log;

public class LogUtil {

    /**
     * One flag for every caller in the process; it starts true, so messages print until some code
     * assigns false.
     */
    public static boolean sLogEnable = true;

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

    public static void w(String tag, String msg, Throwable throwable) {
        if (sLogEnable) {
            Log.w(tag, msg, throwable);
        }
    }

    public static void e(String tag, String msg) {
        if (sLogEnable) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (sLogEnable) {
            Log.e(tag, msg, throwable);
        }
    }

}
