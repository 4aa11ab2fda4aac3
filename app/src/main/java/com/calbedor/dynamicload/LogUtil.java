package com.calbedor.dynamicload;

import android.util.Log;

/**
 * 日志输出; nothing is printed while sLogEnable is false.
 */
public class LogUtil {

    public static boolean sLogEnable = false;

    private static final String TAG = "dynamicload";

    public static void i(String msg) {
        if (sLogEnable) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (sLogEnable) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        if (sLogEnable) {
            Log.e(TAG, msg, tr);
        }
    }

    /**
     * Logs the milliseconds passed since start.
     */
    public static void time(String what, long start) {
        if (sLogEnable) {
            Log.i(TAG, what + " cost " + (System.currentTimeMillis() - start) + "ms");
        }
    }

}
