package com.calbedor.mediaplayer.utils;

import android.util.Log;

import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;

/**
 * Logs of the media player; only written while AHMediaPlayerConfig is in debug mode.
 */
public class LogUtil {

    private static final String TAG = "AHMediaPlayer";

    private static boolean isDebug() {
        return AHMediaPlayerConfig.getInstance().isDebug();
    }

    public static void v(String tag, String msg) {
        if (isDebug()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isDebug()) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
