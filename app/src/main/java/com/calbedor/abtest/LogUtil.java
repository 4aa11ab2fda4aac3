/*
 * Wraps android.util.Log under the tag "ahabtest" and drops every message unless debug mode is on.
 * init copies that flag once from AHBaseABTestConfig.
 */
package com.calbedor.abtest;

import android.util.Log;

class LogUtil {
    /**
     * False until init runs, so messages logged earlier are lost. A later change in the config
     * takes effect only after init is called again.
     */
    private static boolean isDebug = false;
    private static String TAG = "ahabtest";

    protected static void init() {
        isDebug = AHBaseABTestConfig.get().isDebug();
    }

    protected static void v(String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }

    protected static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    protected static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    protected static void w(String msg) {
        if (isDebug) {
            Log.w(TAG, msg);
        }
    }

    /**
     * Unlike the other methods, this one logs under the caller's tag, with the throwable and no
     * message.
     */
    protected static void w(String tag, Throwable tr) {
        if (isDebug) {
            Log.w(tag, tr);
        }
    }

    protected static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    protected static void e(String msg, Throwable tr) {
        if (isDebug) {
            Log.e(TAG, msg, tr);
        }
    }
}
