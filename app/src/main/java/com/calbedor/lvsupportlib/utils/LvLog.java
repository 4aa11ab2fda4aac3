/*
 * Wraps android.util.Log so that every message is dropped while the static debug flag is off, and
 * every tag gets the same prefix: for example, tag "Net" is written as "Lv.Net".
 */
package com.calbedor.lvsupportlib.utils;

import android.util.Log;

public class LvLog {
    private static final String TAG = "Lv.";
    /**
     * Public and starts true, so logging stays on until setDebug here or LvSupportConfig.setDebug
     * turns it off.
     */
    public static boolean sDebug = true;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void v(String tag, String format, Object... args) {
        if (!sDebug) {
            return;
        }
        String msg;
        // Formatting is skipped when no arguments are given, so a message containing a literal
        // percent sign is logged as is. When arguments are given, String.format throws if they do
        // not match the format.
        msg = args == null || args.length == 0 ? format : String.format(format, args);
        Log.v(TAG + tag, msg);
    }

    public static void i(String tag, String format, Object... args) {
        if (!sDebug) {
            return;
        }
        String msg;
        msg = args == null || args.length == 0 ? format : String.format(format, args);
        Log.i(TAG + tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        if (!sDebug) {
            return;
        }
        String msg;
        msg = args == null || args.length == 0 ? format : String.format(format, args);
        Log.d(TAG + tag, msg);
    }

    public static void w(String tag, String format, Object... args) {
        if (!sDebug) {
            return;
        }
        String msg;
        msg = args == null || args.length == 0 ? format : String.format(format, args);
        Log.w(TAG + tag, msg);
    }

    public static void e(String tag, String format, Object... args) {
        if (!sDebug) {
            return;
        }
        String msg;
        msg = args == null || args.length == 0 ? format : String.format(format, args);
        Log.e(TAG + tag, msg);
    }
}
