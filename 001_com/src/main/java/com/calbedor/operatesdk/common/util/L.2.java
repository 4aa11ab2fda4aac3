package com.calbedor.operatesdk.common.util;

import android.util.Log;

/**
 * 日志工具类, 为表明属于行业运营工具
 */
public class L {
    /**
     * The one-argument overloads log under this tag. TAG is public and mutable, and no method in
     * this class reads it.
     */
    private static String PRIVATE_TAG = "ad-sdk";

    public static String TAG = "ad_pv";

    /**
     * Every method logs only while OperateSDKConfig.sDebug is true. A null message or throwable is
     * dropped silently instead of being passed to Log.
     */
    public static void v(String msg) {
        if (OperateSDKConfig.sDebug == true && msg != null) {
            Log.v(PRIVATE_TAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (OperateSDKConfig.sDebug == true && msg != null) {
            Log.v(tag, msg);
        }
    }

    public static void i(String msg) {
        if (OperateSDKConfig.sDebug == true && msg != null) {
            Log.i(PRIVATE_TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (OperateSDKConfig.sDebug == true && msg != null) {
            Log.i(tag, msg);
        }
    }

    public static void d(String msg) {
        if (OperateSDKConfig.sDebug == true && msg != null) {
            Log.d(PRIVATE_TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (OperateSDKConfig.sDebug == true && msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void w(String msg) {
        if (OperateSDKConfig.sDebug == true && msg != null) {
            Log.w(PRIVATE_TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (OperateSDKConfig.sDebug == true && msg != null) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, Throwable ex) {
        if (OperateSDKConfig.sDebug == true && ex != null) {
            Log.w(tag, ex);
        }
    }

    public static void e(String tag, String msg) {
        if (OperateSDKConfig.sDebug == true && msg != null) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        if (OperateSDKConfig.sDebug == true && msg != null) {
            Log.e(PRIVATE_TAG, msg);
        }
    }

    public static void e(String tag, String msg, Throwable ex) {
        // Both the message and the throwable must be non-null, otherwise nothing is logged.
        if (OperateSDKConfig.sDebug == true && msg != null && ex != null) {
            Log.e(tag, msg, ex);
        }
    }

    public static void e(Throwable ex) {
        if (OperateSDKConfig.sDebug == true && ex != null) {
            // The message is empty because only the throwable's stack trace carries information.
            Log.e(PRIVATE_TAG, "", ex);
        }
    }
}
