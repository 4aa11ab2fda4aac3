/*
 * Wraps android.util.Log and drops every message unless AdvertSDKConfig.sDebug is true. Overloads
 * without a tag log under PRIVATE_TAG, and the others use the caller's tag. Null messages or
 * throwables are skipped, not passed to Log.
 */
package com.calbedor.advertsdk.common.util;

import android.util.Log;

public class L {
	public static String TAG = "ad_pv";
    private static String PRIVATE_TAG = "ad-sdk";
    public static void v(String message) {
        if (!AdvertSDKConfig.sDebug) {
            return;
        }
        if (message != null) {
            Log.v(PRIVATE_TAG, message);
        }
    }
    public static void v(String tag, String message) {
        if (!AdvertSDKConfig.sDebug) {
            return;
        }
        if (message != null) {
            Log.v(tag, message);
        }

    }
    public static void i(String message) {
        if (!AdvertSDKConfig.sDebug) {
            return;
        }
        if (message != null) {
            Log.i(PRIVATE_TAG, message);
        }

    }
    public static void i(String tag, String message) {
        if (!AdvertSDKConfig.sDebug) {
            return;
        }
        if (message != null) {
            Log.i(tag, message);
        }
    }
    public static void d(String message) {
        if (!AdvertSDKConfig.sDebug) {
            return;
        }
        if (message != null) {
            Log.d(PRIVATE_TAG, message);
        }

    }
    public static void d(String tag, String message) {
        if (!AdvertSDKConfig.sDebug) {
            return;
        }
        if (message != null) {
            Log.d(tag, message);
        }
    }
    public static void w(String message) {
        if (!AdvertSDKConfig.sDebug) {
            return;
        }
        if (message != null) {
            Log.w(PRIVATE_TAG, message);
        }

    }
    public static void w(String tag, String message) {
        if (!AdvertSDKConfig.sDebug) {
            return;
        }
        if (message != null) {
            Log.w(tag, message);
        }
    }
    /**
     * Logs only the throwable and its stack trace under the given tag, with no message text.
     */
    public static void w(String tag, Throwable throwable) {
        if (!AdvertSDKConfig.sDebug) {
            return;
        }
        if (throwable != null) {
            Log.w(tag, throwable);
        }
    }
    public static void e(String message) {
        if (!AdvertSDKConfig.sDebug) {
            return;
        }
        if (message != null) {
            Log.e(PRIVATE_TAG, message);
        }

    }
    public static void e(String tag, String message) {
        if (!AdvertSDKConfig.sDebug) {
            return;
        }
        if (message != null) {
            Log.e(tag, message);
        }

    }
    /**
     * Writes nothing unless both the message and the throwable are non-null.
     */
    public static void e(String tag, String message, Throwable throwable) {
        if (!AdvertSDKConfig.sDebug) {
            return;
        }
        if (message != null && throwable != null) {
            Log.e(tag, message, throwable);
        }

    }
    /**
     * Passes an empty message, so only the throwable and its stack trace appear under PRIVATE_TAG.
     */
    public static void e(Throwable throwable) {
        if (!AdvertSDKConfig.sDebug) {
            return;
        }
        if (throwable != null) {
            Log.e(PRIVATE_TAG, "", throwable);
        }

    }
}
