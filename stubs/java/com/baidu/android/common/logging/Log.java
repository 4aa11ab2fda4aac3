/*
 * Stand-in for the Baidu SDKs' log helper: writes to the Android log.
 */
package com.baidu.android.common.logging;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
