/*
 * Wraps android.util.Log behind a debug switch, prefixing every caller tag so all output shares
 * one filter.
 */
package com.calbedor.safeguard.utils;

import android.util.Log;

import com.calbedor.safeguard.core.BootingProtection;

public class SafeGuardLogUtil {

    private static final String TAG = "safeguard";
    /**
     * Gives tags such as safeguard_SafeGuardLogUtil when the caller passes its class name.
     */
    private static final String TAG_PREFIX = TAG + "_";

    /**
     * Read once, when this class is first used, so later changes to BootingProtection's debug flag
     * only apply through setDebug.
     */
    private static boolean sIsDebug = BootingProtection.getInstance().isDebug();

    public static void setDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void i(String tag, String msg) {
        if (sIsDebug) {
            Log.i(TAG_PREFIX + tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sIsDebug) {
            Log.d(TAG_PREFIX + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sIsDebug) {
            Log.w(TAG_PREFIX + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sIsDebug) {
            Log.e(TAG_PREFIX + tag, msg);
        }
    }

    public static void e(String msg) {
        if (sIsDebug) {
            // Uses the bare tag without the prefix, since no caller tag is given.
            Log.e(TAG, msg);
        }
    }

}
