/*
 * Wraps android.util.Log so that each call passes two gates: the mDebug switch and a minimum
 * level. Overloads without a tag log under "Float".
 */
package com.calbedor.common.ahfloat.utils;

/**
 * <p/>
 * log日志输出
 */
public class LogUtils {


    private static final String TAG = "Float";

    /**
     * Starts true, so logging stays on until setDebug(false) is called.
     */
    private static boolean mDebug = true;

    /**
     * A call prints only when its level is at least this value; at Log.VERBOSE every level passes.
     */
    private static int LOG_LEVEL = android.util.Log.VERBOSE;


    public LogUtils() {
        // The class is static-only, so construction always throws.
        throw new UnsupportedOperationException("LogUtils can't instantiate");
    }

    public static void setLogLevel(int logLevel) {
        // For example, setLogLevel(Log.WARN) keeps w and e output and drops v, d and i, because
        // VERBOSE, DEBUG and INFO rank below WARN.
        LOG_LEVEL = logLevel;
    }

    public static void v(String message) {
        if (isDebug() && android.util.Log.VERBOSE >= LOG_LEVEL) {
            android.util.Log.v(TAG, message);
        }
    }

    public static void v(String tag, String message) {
        if (isDebug() && android.util.Log.VERBOSE >= LOG_LEVEL) {
            android.util.Log.v(tag, message);
        }
    }

    public static void i(String message) {
        if (isDebug() && android.util.Log.INFO >= LOG_LEVEL) {
            android.util.Log.i(TAG, message);
        }
    }

    public static void i(String tag, String message) {
        if (isDebug() && android.util.Log.INFO >= LOG_LEVEL) {
            android.util.Log.i(tag, message);
        }
    }

    public static void d(String message) {
        if (isDebug() && android.util.Log.DEBUG >= LOG_LEVEL) {
            android.util.Log.d(TAG, message);
        }
    }

    public static void d(String tag, String message) {
        if (isDebug() && android.util.Log.DEBUG >= LOG_LEVEL) {
            android.util.Log.d(tag, message);
        }
    }

    public static void w(String message) {
        if (isDebug() && android.util.Log.WARN >= LOG_LEVEL) {
            android.util.Log.w(TAG, message);
        }
    }

    public static void w(String tag, String message) {
        if (isDebug() && android.util.Log.WARN >= LOG_LEVEL) {
            android.util.Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (isDebug() && android.util.Log.ERROR >= LOG_LEVEL) {
            android.util.Log.e(tag, message);
        }
    }

    public static void e(String message) {
        if (isDebug() && android.util.Log.ERROR >= LOG_LEVEL) {
            android.util.Log.e(TAG, message);
        }
    }


    /**
     * 描述：设置是否为测试版本
     */
    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * 描述：是不是测试版本
     */
    protected static boolean isDebug() {
        return mDebug;
    }

}
