/*
 * Writes to the Android log under one fixed tag, and only while LogConfig.enabled is true. The
 * info and message variants also drop null text. Four methods ignore their arguments and do
 * nothing, so calls routed to them never produce output.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.util.Log;

/**
 * Logger.
 */
class Logger2 {
    /**
     * Log non-fatal error.
     */
    static void logThrowable(Throwable throwable) {
        // The Throwable is passed as Log.e's third argument, so its stack trace is printed too.
        if (LogConfig.enabled) {
            Log.e("SkyEyeRYMLog", "Throwable: ", throwable);
        }
    }

    /**
     * Log message.
     *
     * @param msg
     */
    static void logInfo(String msg) {
        if (LogConfig.enabled && msg != null) {
            Log.i("SkyEyeRYMLog", msg);
        }
    }

    /**
     * Log message.
     *
     * @param msg
     */
    static void logError(String msg, Throwable ex) {
        if (LogConfig.enabled && msg != null) {
            Log.e("SkyEyeRYMLog", msg, ex);
        }
    }

    /**
     * 輸出debug信息.
     *
     * @param msg
     */
    static void logErrorMessage(String msg) {
        if (LogConfig.enabled && msg != null) {
            Log.e("SkyEyeRYMLog", msg);
        }
    }


    /**
     * Does nothing.
     */
    static void logNothingWarn(String... params) {
        // Takes any number of strings and returns at once. The arguments are still built at the
        // call site.
        return;
    }

    /**
     * Does nothing.
     */
    static void logNothing(String... params) {
        return;
    }

    /**
     * Does nothing.
     */
    static void logNothingDebug(String... params) {
        return;
    }

    /**
     * Does nothing.
     */
    static void logQuietly(Throwable ex) {
        return;
    }

}
