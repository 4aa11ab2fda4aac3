package com.miravex.autohome.common.downloads.utils;

/**
 * The download and storage modules' log: Android's log, with the throwable's stack.
 */
public class Log {

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
