/*
 * Static logging front end. Each level writes to android.util.Log under one shared tag, but only
 * while debugLogEnable is true. Every message is also forwarded to an optional listener, whether
 * or not that flag is set. The tag and the listener are global, so changing either one affects
 * every later call from any class.
 */
package com.calbedor.framework.tools;

import android.util.Log;

public class L {

    public static boolean runTimeFileLog = false;

    public static boolean debugLogEnable;

    /**
     * This is the default tag, and setTag replaces it for all later Log output and listener calls.
     */
    private static String tag = "optimus";

    private static LogListener logListener;

    public static void setDebugLogEnable(boolean enable) {
        debugLogEnable = enable;
    }

    public static boolean isDebugLogEnable() {
        return debugLogEnable;
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void v(String message) {
        if (debugLogEnable)
            Log.v(tag, message);
        // The listener receives the message even when debug logging is off.
        handleLogListener(message);
    }

    public static void d(String message) {
        if (debugLogEnable)
            Log.d(tag, message);
        handleLogListener(message);
    }

    public static void i(String message) {
        if (debugLogEnable)
            Log.i(tag, message);
        handleLogListener(message);
    }

    public static void w(String message) {
        if (debugLogEnable)
            Log.w(tag, message);
        handleLogListener(message);
    }

    public static void e(String message) {
        if (debugLogEnable)
            Log.e(tag, message);
        handleLogListener(message);
    }

    private static void handleLogListener(String message) {
        // Reading the field once into a local means a concurrent clearListener between the null
        // check and the call cannot cause a NullPointerException.
        LogListener listener = logListener;
        if (listener != null) {
            listener.log(tag, message);
        }
    }

    public static interface LogListener {
        public void log(String tag, String message);
    }

    /**
     * @param logListener the logListener to set
     */
    public static void setOnLogListener(LogListener logListener) {
        L.logListener = logListener;
    }

    public static void clearListener() {
        L.logListener = null;
    }

}
