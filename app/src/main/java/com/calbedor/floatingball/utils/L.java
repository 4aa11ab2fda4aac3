/*
 * Wraps android.util.Log so output appears only when the client config reports debug mode. The
 * one-argument overloads forward to the two-argument ones with TAG. A null or empty tag also falls
 * back to TAG.
 */
package com.calbedor.floatingball.utils;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.mainlib.common.constant.AHClientConfig;

public class L {

	public static final String TAG = "ahfloatball";
	/**
	 * Read once when the class is first loaded, so a later change to the config's debug setting is
	 * not seen by these methods.
	 */
	public static final Boolean isDebug = AHClientConfig.getInstance().isDebug();

	/** Information log */
	public static void i(String msg) {
		i(TAG, msg);
	}

	/** Information log */
	public static void i(String tag, String msg) {
		// When isDebug is false, nothing is logged, whatever the level.
		if (isDebug) {
			Log.i(TextUtils.isEmpty(tag) ? TAG : tag, msg);
		}
	}

	/** Debug log */
	public static void d(String msg) {
		d(TAG, msg);
	}

	/** Debug log */
	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(TextUtils.isEmpty(tag) ? TAG : tag, msg);
		}
	}

	/** Warning log */
	public static void w(String msg) {
		w(TAG, msg);
	}

	/** Warning log */
	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(TextUtils.isEmpty(tag) ? TAG : tag, msg);
		}
	}

	/** Error log */
	public static void e(String msg) {
		e(TAG, msg);
	}

	/** Error log */
	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(TextUtils.isEmpty(tag) ? TAG : tag, msg);
		}
	}
}
