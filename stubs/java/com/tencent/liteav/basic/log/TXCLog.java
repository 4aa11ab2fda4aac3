/*
 * Stand-in for the short-video SDK's log helper: writes to the Android log.
 */
package com.tencent.liteav.basic.log;

import android.util.Log;

public class TXCLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
