package com.letv.component.player.utils;

import android.util.Log;

/**
 * Stand-in for the Letv SDK's player log.
 */
public class LogTag {
    private static final String TAG = "LetvPlayer";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
