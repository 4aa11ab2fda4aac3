package com.pingan.paeauth.utils;

import android.util.Log;

/**
 * Debug log of the face detector; off unless enabled.
 */
public class DebugUtil {

    public static boolean isDebug = false;

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }
}
