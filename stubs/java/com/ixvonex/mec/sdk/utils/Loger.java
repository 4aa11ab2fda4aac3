/*
 * Stand-in for the recommendation SDK's tagged log helper: writes to the Android log; all()
 * writes a long text in pieces the log can hold.
 */
package com.ixvonex.mec.sdk.utils;

import android.util.Log;

public class Loger {
    private static final int CHUNK = 3000;

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void all(String tag, String msg) {
        if (msg == null) {
            Log.e(tag, "null");
            return;
        }
        for (int i = 0; i < msg.length(); i += CHUNK) {
            Log.e(tag, msg.substring(i, Math.min(msg.length(), i + CHUNK)));
        }
    }
}
