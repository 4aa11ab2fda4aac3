/*
 * Wraps android.util.Log so that a call logs only when OperateSDKConfig.sDebug is true and the
 * message or throwable it checks is non-null. Overloads without a tag use the private tag.
 */
package com.calbedor.operatesdk.common.util;

import android.util.Log;

public class L {

	/**
	 * Tag used by every overload that takes no tag argument.
	 */
	private static String PRIVATE_TAG = "ad-sdk";

	public static String TAG = "ad_pv";

	public static void v(String tag, String msg) {
		if (OperateSDKConfig.sDebug && msg != null) {
			Log.v(tag, msg);
		}
	}

	public static void v(String msg) {
		if (OperateSDKConfig.sDebug && msg != null) {
			Log.v(PRIVATE_TAG, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (OperateSDKConfig.sDebug && msg != null) {
			Log.i(tag, msg);
		}
	}

	public static void i(String msg) {
		if (OperateSDKConfig.sDebug && msg != null) {
			Log.i(PRIVATE_TAG, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (OperateSDKConfig.sDebug && msg != null) {
			Log.d(tag, msg);
		}
	}

	public static void d(String msg) {
		if (OperateSDKConfig.sDebug && msg != null) {
			Log.d(PRIVATE_TAG, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (OperateSDKConfig.sDebug && msg != null) {
			Log.w(tag, msg);
		}
	}

	public static void w(String tag, Throwable e) {
		if (OperateSDKConfig.sDebug && e != null) {
			Log.w(tag, e);
		}
	}

	public static void w(String msg) {
		if (OperateSDKConfig.sDebug && msg != null) {
			Log.w(PRIVATE_TAG, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (OperateSDKConfig.sDebug && msg != null) {
			Log.e(tag, msg);
		}
	}

	public static void e(String msg) {
		if (OperateSDKConfig.sDebug && msg != null) {
			Log.e(PRIVATE_TAG, msg);
		}
	}

	/**
	 * Both the message and the throwable must be non-null, so a call with a null throwable logs
	 * nothing at all.
	 */
	public static void e(String tag, String msg, Throwable e) {
		if (OperateSDKConfig.sDebug && msg != null && e != null) {
			Log.e(tag, msg, e);
		}
	}

	/**
	 * Logs only the throwable, under the private tag, with no message text.
	 */
	public static void e(Throwable e) {
		if (OperateSDKConfig.sDebug && e != null) {
			Log.e(PRIVATE_TAG, "", e);
		}
	}

}
