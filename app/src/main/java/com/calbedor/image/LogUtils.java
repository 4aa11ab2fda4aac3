/*
 * Static helpers that pass messages to android.util.Log under a fixed default tag or a caller's
 * tag, dropping them when the mutable debug flag is off or the message priority is below a
 * settable minimum level; also renders the current thread's call stack as text.
 */
package com.calbedor.image;

import android.util.Log;

import java.text.MessageFormat;

public class LogUtils {
	/**
	 * Any attempt to create an instance throws, so only the static members are usable.
	 */
	public LogUtils() {
		throw new UnsupportedOperationException("LogUtils can't instantiate");
	}

	private static final String TAG = "AUTOHOME";
	public static boolean isDebug = true;
	/**
	 * A message prints only if its priority is at least this level. For example, after
	 * setLogLevel(Log.WARN), d() is dropped because DEBUG is lower than WARN, while w() and e()
	 * still print.
	 */
	private static int LOG_LEVEL = Log.VERBOSE;

	public static void setPrintLog(boolean isPrint) {
		isDebug = isPrint;
	}

	public static boolean isPrintLog() {
		return isDebug;
	}

	public static void setLogLevel(int level) {
		LOG_LEVEL = level;
	}

	public static void v(String msg) {
		// isDebug() always returns true, so only the flag and the level decide here.
		if (isDebug && isDebug()) {
			if (Log.VERBOSE >= LOG_LEVEL) {
				Log.v(TAG, msg);
			}
		}
	}

	public static void v(String tag, String msg) {
		if (isDebug && isDebug()) {
			if (Log.VERBOSE >= LOG_LEVEL) {
				Log.v(tag, msg);
			}
		}
	}

	public static void i(String msg) {
		if (isDebug && isDebug()) {
			if (Log.INFO >= LOG_LEVEL) {
				Log.i(TAG, msg);
			}
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug && isDebug()) {
			if (Log.INFO >= LOG_LEVEL) {
				Log.i(tag, msg);
			}
		}
	}

	public static void d(String msg) {
		if (isDebug && isDebug()) {
			if (Log.DEBUG >= LOG_LEVEL) {
				Log.d(TAG, msg);
			}
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug && isDebug()) {
			if (Log.DEBUG >= LOG_LEVEL) {
				Log.d(tag, msg);
			}
		}
	}

	public static void w(String msg) {
		if (isDebug && isDebug()) {
			if (Log.WARN >= LOG_LEVEL) {
				Log.w(TAG, msg);
			}
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug && isDebug()) {
			if (Log.WARN >= LOG_LEVEL) {
				Log.w(tag, msg);
			}
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug && isDebug()) {
			if (Log.ERROR >= LOG_LEVEL) {
				Log.e(tag, msg);
			}
		}
	}

	public static void e(String msg) {
		if (isDebug && isDebug()) {
			if (Log.ERROR >= LOG_LEVEL) {
				Log.e(TAG, msg);
			}
		}
	}

	protected static boolean isDebug() {
		return true;
	}

	/**
	 * 返回当前线程的调用栈, 每帧一行.
	 */
	public static String getCurrentThreadTrack() {
		// The innermost frames, including this method's own, come first.
		StackTraceElement trace[] = Thread.currentThread().getStackTrace();
		if (trace == null) {
			System.out.println("无堆栈...");
			return "无堆栈...";
		}
		StringBuffer result = new StringBuffer();
		for (StackTraceElement element : trace) {
			// The separator goes before every frame except the first, so two frames give "A.f() 10
			// <- " followed by a newline and "B.g() 20".
			if (result.length() > 0) {
				result.append(" <- ");
				result.append(System.getProperty("line.separator"));
			}
			result.append(MessageFormat.format("{0}.{1}() {2}", element.getClassName(), element.getMethodName(),
					element.getLineNumber()));
		}
		return result.toString();
	}
}
