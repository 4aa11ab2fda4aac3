package com.letv.component.utils;

import android.util.Log;

/**
 * Stand-in for the Letv SDK's debug log.
 */
public class DebugLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
