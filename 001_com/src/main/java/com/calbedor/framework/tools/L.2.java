package com.calbedor.framework.tools;

import android.util.Log;

/**
 *
 * L（日志工具）.
 */
public class L {
	public static boolean runTimeFileLog = false;
	public static boolean debugLogEnable = false;
	private static LogListener logListener;

	/**
	 * Logcat output under tag "optimus" depends on debugLogEnable, but the listener receives every
	 * message regardless.
	 */
	public static void v(String msg) {
		if (debugLogEnable) {
			Log.v("optimus", msg);
		}
		handleLogListener(msg);
	}

	public static void d(String msg) {
		if (debugLogEnable) {
			Log.d("optimus", msg);
		}
		handleLogListener(msg);
	}

	public static void i(String msg) {
		if (debugLogEnable) {
			Log.i("optimus", msg);
		}
		handleLogListener(msg);
	}

	public static void w(String msg) {
		if (debugLogEnable) {
			Log.w("optimus", msg);
		}
		handleLogListener(msg);
	}

	public static void e(String msg) {
		if (debugLogEnable) {
			Log.e("optimus", msg);
		}
		handleLogListener(msg);
	}

	private static void handleLogListener(String msg) {
		if (logListener != null) {
			logListener.log("optimus", msg);
		}
	}

	/**
	 * Only one listener is held; a new one replaces the previous.
	 */
	public static void setOnLogListener(LogListener listener) {
		logListener = listener;
	}

	public static void clearListener() {
		logListener = null;
	}

	public interface LogListener {
		void log(String tag, String msg);
	}

}
