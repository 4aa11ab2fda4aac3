/*
 * Stand-in for the recommendation SDK's log helper, which the first commit does not hold: writes
 * to the Android log under one tag.
 */
package com.ixvonex.mec.sdk.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "AHMEC";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
