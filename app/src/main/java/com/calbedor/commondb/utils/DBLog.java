/*
 * Sends messages to Logcat at info level under one fixed tag, but only while the shared static
 * debug flag is on. The flag starts true, and debugEnable changes it for every caller.
 */
package com.calbedor.commondb.utils;

import android.util.Log;

/**
 * DB内部日志类
 */

public class DBLog {

    private static final String TAG = "AutohomeDB";

    private static boolean IS_DEBUG = true;

    public static boolean isDebug() {

        return IS_DEBUG;

    }

    /**
     * 设置debug，默认true，打印日志
     *
     * @param debug
     */
    public static final void debugEnable(boolean debug) {

        IS_DEBUG = debug;

    }

    public static final void debug(Object obj) {

        // toString runs before the flag is checked, so a null obj throws even when logging is off.
        debug(obj.toString());

    }

    public static final void debug(String msg) {

        if (IS_DEBUG) {

            Log.i(TAG, msg);

        }

    }

    public static final void debug(String msg, Throwable t) {

        if (IS_DEBUG) {

            Log.i(TAG, msg, t);

        }

    }

    public static final void debug(String format, Object... args) {

        // The message is formatted before the flag is checked.
        debug(String.format(format, args));

    }

}
