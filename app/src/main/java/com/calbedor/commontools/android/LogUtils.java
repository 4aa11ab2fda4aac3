/*
 * Wraps android.util.Log with static, level-filtered logging and a helper that renders the current
 * thread's call stack as text. Every level method logs only if the public isDebug flag is true,
 * isDebug() returns true, and LOG_LEVEL is at or below that level's priority. One-argument
 * overloads use the fixed TAG, while two-argument ones take the caller's tag. setPrintLog and
 * setLogLevel change static state that every later call reads.
 */
package com.calbedor.commontools.android;

import android.util.Log;

import java.text.MessageFormat;

/**
 * Log 管理类
 */
public class LogUtils {
    private static final String TAG = "AUTOHOME";
    public static boolean isDebug = true;
    private static int LOG_LEVEL = Log.VERBOSE;

    public LogUtils() {
        // Throwing here means no instance can be created, so all use goes through the static
        // members.
        throw new UnsupportedOperationException("LogUtils can't instantiate");
    }

    /**
     * 是否打印Log 日志输出
     */
    public static void setPrintLog(boolean isDebug) {
        LogUtils.isDebug = isDebug;
    }

    /**
     * 是否打印Log
     */
    public static boolean isPrintLog() {
        return isDebug;
    }

    public static void setLogLevel(int level) {
        // No range check is made, so any int is accepted; for example, Log.WARN lets only w and e
        // through, and any value above Log.ERROR silences every method.
        LOG_LEVEL = level;
    }

    // verbose
    public static void v(String message) {
        // With the default LOG_LEVEL of Log.VERBOSE, this passes whenever isDebug is true, because
        // VERBOSE is the lowest priority.
        if (isDebug && isDebug() && LOG_LEVEL <= Log.VERBOSE) {
            Log.v(TAG, message);
        }
    }

    public static void v(String tag, String message) {
        if (isDebug && isDebug() && LOG_LEVEL <= Log.VERBOSE) {
            Log.v(tag, message);
        }
    }

    // info
    public static void i(String message) {
        if (isDebug && isDebug() && LOG_LEVEL <= Log.INFO) {
            Log.i(TAG, message);
        }
    }

    public static void i(String tag, String message) {
        if (isDebug && isDebug() && LOG_LEVEL <= Log.INFO) {
            Log.i(tag, message);
        }
    }

    // debug
    public static void d(String message) {
        if (isDebug && isDebug() && LOG_LEVEL <= Log.DEBUG) {
            Log.d(TAG, message);
        }
    }

    public static void d(String tag, String message) {
        if (isDebug && isDebug() && LOG_LEVEL <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    // warn
    public static void w(String message) {
        if (isDebug && isDebug() && LOG_LEVEL <= Log.WARN) {
            Log.w(TAG, message);
        }
    }

    public static void w(String tag, String message) {
        if (isDebug && isDebug() && LOG_LEVEL <= Log.WARN) {
            Log.w(tag, message);
        }
    }

    // error
    public static void e(String tag, String message) {
        if (isDebug && isDebug() && LOG_LEVEL <= Log.ERROR) {
            Log.e(tag, message);
        }
    }

    public static void e(String message) {
        if (isDebug && isDebug() && LOG_LEVEL <= Log.ERROR) {
            Log.e(TAG, message);
        }
    }

    public static String getCurrentThreadTrack() {
        final StackTraceElement[] stackArray = Thread.currentThread()
                .getStackTrace();
        if (stackArray == null) {
            System.out.println("无堆栈...");
            return "无堆栈...";
        }
        StringBuffer oBuffer = new StringBuffer();
        for (StackTraceElement element : stackArray) {
            // The separator is added before every element except the first, so the result has no
            // leading or trailing arrow.
            if (oBuffer.length() > 0) {
                oBuffer.append(" <- ");
                oBuffer.append(System.getProperty("line.separator"));
            }
            oBuffer.append(MessageFormat.format("{0}.{1}() {2}",
                    element.getClassName(),
                    element.getMethodName(),
                    element.getLineNumber()));
        }
        return oBuffer.toString();
    }

    /**
     * Returns a constant true, so only the isDebug field and LOG_LEVEL decide whether a message is
     * written.
     */
    protected static boolean isDebug() {
        return true;
    }
}
