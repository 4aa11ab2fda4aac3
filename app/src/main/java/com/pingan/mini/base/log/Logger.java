package com.pingan.mini.base.log;

import android.util.Log;

/**
 * Log of the mini-program SDK. Messages are written only while the log is open (configure/init
 * with openLog); errors are also written when logAllError is set.
 */
public class Logger {

    private static final String TAG = "PAMini";

    private static volatile boolean isOpen = false;
    private static volatile boolean logAllError = false;

    public static void configure(boolean openLog, boolean allError) {
        isOpen = openLog;
        logAllError = allError;
    }

    public static void init(boolean openLog, boolean allError) {
        configure(openLog, allError);
    }

    private static String tag(String tag) {
        return tag == null || tag.length() == 0 ? TAG : TAG + "-" + tag;
    }

    private static void write(int priority, String tag, String msg) {
        if (msg == null) {
            return;
        }
        if (isOpen || (priority == Log.ERROR && logAllError)) {
            Log.println(priority, tag(tag), msg);
        }
    }

    private static String text(Throwable t) {
        return t == null ? "null" : Log.getStackTraceString(t);
    }

    public static void log(String msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(Throwable t) {
        write(Log.ERROR, null, text(t));
    }

    public static void d(String msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void info(String msg) {
        write(Log.INFO, null, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void e(Throwable t) {
        write(Log.ERROR, null, text(t));
    }

    public static void error(String msg) {
        write(Log.ERROR, null, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(Throwable t) {
        write(Log.ERROR, null, text(t));
    }

    public static void logError(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logError(Throwable t) {
        write(Log.ERROR, null, text(t));
    }

    public static void exception(Throwable t) {
        write(Log.ERROR, null, text(t));
    }

    public static void logException(Throwable t) {
        write(Log.ERROR, null, text(t));
    }
}
