package com.calbedor.advertsdk.common.util;

/**
 * 日志工具，仅在 AdvertSDKConfig.sDebug 打开时输出
 */
public class L {

    /**
     * Every method logs only when AdvertSDKConfig.sDebug is true, and drops a null message or
     * throwable without output.
     */
    private static String PRIVATE_TAG = "ad-sdk";
    /**
     * Not used by the methods here; the overloads without a tag use PRIVATE_TAG.
     */
    public static String TAG = "ad_pv";

    /**
     * 打印v(TAG = PRIVATE_TAG)级别日志
     *
     * @param msg
     */
    public static void v(String msg) {
        if (AdvertSDKConfig.sDebug && msg != null)
            android.util.Log.v(PRIVATE_TAG, msg);
    }

    /**
     * 打印v级别日志
     *
     * @param msg
     */
    public static void v(String tag, String msg) {
        if (AdvertSDKConfig.sDebug && msg != null)
            android.util.Log.v(tag, msg);
    }

    /**
     * 打印i(TAG = PRIVATE_TAG)级别日志
     *
     * @param msg
     */
    public static void i(String msg) {
        if (AdvertSDKConfig.sDebug && msg != null)
            android.util.Log.i(PRIVATE_TAG, msg);
    }

    /**
     * 打印i级别日志
     *
     * @param msg
     */
    public static void i(String tag, String msg) {
        if (AdvertSDKConfig.sDebug && msg != null)
            android.util.Log.i(tag, msg);
    }

    /**
     * 打印d(TAG = PRIVATE_TAG)级别日志
     *
     * @param msg
     */
    public static void d(String msg) {
        if (AdvertSDKConfig.sDebug && msg != null)
            android.util.Log.d(PRIVATE_TAG, msg);
    }

    /**
     * 打印d级别日志
     *
     * @param msg
     */
    public static void d(String tag, String msg) {
        if (AdvertSDKConfig.sDebug && msg != null)
            android.util.Log.d(tag, msg);
    }

    /**
     * 打印w(TAG = PRIVATE_TAG)级别日志
     *
     * @param msg
     */
    public static void w(String msg) {
        if (AdvertSDKConfig.sDebug && msg != null)
            android.util.Log.w(PRIVATE_TAG, msg);
    }

    /**
     * 打印w级别日志
     *
     * @param msg
     */
    public static void w(String tag, String msg) {
        if (AdvertSDKConfig.sDebug && msg != null)
            android.util.Log.w(tag, msg);
    }

    /**
     * 打印w级别日志
     *
     * @param tr
     */
    public static void w(String tag, Throwable tr) {
        // Logs only the throwable, with no message text.
        if (AdvertSDKConfig.sDebug && tr != null)
            android.util.Log.w(tag, tr);
    }


    /**
     * 打印e级别日志
     *
     * @param msg
     */
    public static void e(String tag, String msg) {
        if (AdvertSDKConfig.sDebug && msg != null)
            android.util.Log.e(tag, msg);
    }

    /**
     * 打印e级别日志
     *
     * @param msg
     */
    public static void e(String msg) {
        if (AdvertSDKConfig.sDebug && msg != null)
            android.util.Log.e(PRIVATE_TAG, msg);
    }

    /**
     * 打印e级别日志
     *
     * @param msg
     */
    public static void e(String tag, String msg, Throwable tr) {
        // Needs both msg and tr to be non-null; if either is null nothing is logged, not even the
        // other one.
        if (AdvertSDKConfig.sDebug && msg != null && tr != null)
            android.util.Log.e(tag, msg, tr);
    }

    /**
     * 打印e级别日志
     *
     * @param tr
     */
    public static void e(Throwable tr) {
        // Logs the throwable under PRIVATE_TAG with an empty message.
        if (AdvertSDKConfig.sDebug && tr != null)
            android.util.Log.e(PRIVATE_TAG, "", tr);
    }
}
