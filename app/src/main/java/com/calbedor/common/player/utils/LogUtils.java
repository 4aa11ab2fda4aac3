/*
 * Thin wrapper over android.util.Log that drops every message unless isDebug is true, using the
 * tag AUTOHOME when the caller gives none.
 */
package com.calbedor.common.player.utils;

import android.util.Log;

import com.calbedor.common.player.config.VideoPlayerUIKitConfig;

public class LogUtils {
    private static String TAG = "AUTOHOME";

    /**
     * Read once from VideoPlayerUIKitConfig when the class loads. Later config changes are not
     * seen unless this public field is set directly.
     */
    public static boolean isDebug = VideoPlayerUIKitConfig.getInstance().isDebug();

    public static void v(String text) {
        if (isDebug) {
            Log.v(TAG, text);
        }
    }

    /**
     * The TAG parameter shadows the static default, so the two-argument overloads log under the
     * caller's own tag.
     */
    public static void v(String TAG, String text) {
        if (isDebug) {
            Log.v(TAG, text);
        }
    }

    public static void i(String text) {
        if (isDebug) {
            Log.i(TAG, text);
        }
    }

    public static void i(String TAG, String text) {
        if (isDebug) {
            Log.i(TAG, text);
        }
    }

    public static void d(String text) {
        if (isDebug) {
            Log.d(TAG, text);
        }
    }

    public static void d(String TAG, String text) {
        if (isDebug) {
            Log.d(TAG, text);
        }
    }

    public static void w(String text) {
        if (isDebug) {
            Log.w(TAG, text);
        }
    }

    public static void w(String TAG, String text) {
        if (isDebug) {
            Log.w(TAG, text);
        }
    }

    public static void w(String TAG, Throwable t) {
        if (isDebug) {
            Log.w(TAG, t);
        }
    }

    public static void e(String TAG, String text) {
        if (isDebug) {
            Log.e(TAG, text);
        }
    }

    public static void e(String text) {
        if (isDebug) {
            Log.e(TAG, text);
        }
    }

    /**
     * Passes the throwable so that its stack trace is logged together with the message.
     */
    public static void e(String TAG, String text, Throwable t) {
        if (isDebug) {
            Log.e(TAG, text, t);
        }
    }
}
