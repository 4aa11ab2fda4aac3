/*
 * Debug-gated logging over android.util.Log: each method forwards to Log only while the static
 * flag is true, with the one-argument forms using the fixed default tag. The flag is read from the
 * client config when the class is first used, and init can change it later.
 */
package com.calbedor.advertlib.common.util;

import android.util.Log;

import com.calbedor.mainlib.common.constant.AHClientConfig;

@Deprecated
public class L {
    static {
       // Runs on the first access to L, so AHClientConfig.getInstance() must already be usable
       // then.
       init(AHClientConfig.getInstance().isDebug());
    }

    private static String TAG = "ADPV";
    /**
     * Kept without an initializer on purpose, because static initializers run in text order and an
     * "= false" here would overwrite the value the block above just set.
     */
    private static boolean isDebug;
    public static final void init(boolean isDebug) {
        L.isDebug = isDebug;
    }

    public static void v(String msg) {
        if (L.isDebug) {
            Log.v(TAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (L.isDebug) {
            Log.v(tag, msg);
        }
    }

    public static void i(String msg) {
        if (L.isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (L.isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void d(String msg) {
        if (L.isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (L.isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void w(String msg) {
        if (L.isDebug) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (L.isDebug) {
            Log.w(tag, msg);
        }
    }

    /**
     * Logs the throwable alone, with no message text.
     */
    public static void w(String tag, Throwable ex) {
        if (L.isDebug) {
            Log.w(tag, ex);
        }
    }

    public static void e(String tag, String msg) {
        if (L.isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        if (L.isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (L.isDebug) {
            Log.e(tag, msg, e);
        }
    }

    public static boolean isDebug() {
        return isDebug;
    }
}
