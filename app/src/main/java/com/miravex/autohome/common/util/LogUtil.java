/*
 * Wraps android.util.Log so that output happens only while AHClientConfig reports debug mode;
 * otherwise every method does nothing. Overloads without a tag use the fixed TAG, and the others
 * pass the caller's tag through unchanged.
 */
package com.miravex.autohome.common.util;

import android.util.Log;

import com.miravex.autohome.common.constant.AHClientConfig;

/**
 * 
 * log日志类
 */
public class LogUtil {
    /**
     * Default tag used by the overloads that take only a message.
     */
    private static String TAG = "AUTOHOME"; // log日志TAG

    /**
     * 
     * DEBUG日志起 <br/>
     */
    public static void d(String msg) {
        // The debug flag is read from AHClientConfig on every call rather than stored here.
        if (AHClientConfig.getInstance().isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (AHClientConfig.getInstance().isDebug()) {
            Log.d(tag, msg);
        }
    }

    /**
     * 
     * WARNING日志起 <br/>
     */
    public static void w(String msg) {
        if (AHClientConfig.getInstance().isDebug()) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (AHClientConfig.getInstance().isDebug()) {
            Log.w(tag, msg);
        }
    }

    /**
     * Logs only the throwable's stack trace, with no message text.
     */
    public static void w(String tag, Throwable tr) {
        if (AHClientConfig.getInstance().isDebug()) {
            Log.w(tag, tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (AHClientConfig.getInstance().isDebug()) {
            Log.w(tag, msg, tr);
        }
    }

    /**
     * 
     * ERROR日志起 <br/>
     */
    public static void e(String msg) {
        if (AHClientConfig.getInstance().isDebug()) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (AHClientConfig.getInstance().isDebug()) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (AHClientConfig.getInstance().isDebug()) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * 
     * INFO日志起 <br/>
     */
    public static void i(String msg) {
        if (AHClientConfig.getInstance().isDebug()) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (AHClientConfig.getInstance().isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void v(String msg) {
        if (AHClientConfig.getInstance().isDebug()) {
            Log.v(TAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (AHClientConfig.getInstance().isDebug()) {
            Log.v(tag, msg);
        }
    }

    /**
     * Returns Log.println's result in debug mode and 0 when output is suppressed.
     */
    public static int println(int priority, String tag, String msg) {
        if (AHClientConfig.getInstance().isDebug()) {
            return Log.println(priority, tag, msg);
        } else {
            return 0;
        }
    }

}
