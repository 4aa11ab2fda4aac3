package com.calbedor.statisticsanalytics.common;

import android.util.Log;

/**
 * 日志输出
 *
 */
public class LogUtil {

	/**
	 * 输出调试日志
	 * @param tag 日志的tag
	 * @param msg 日志内容
	 */
	public static void printLog(String tag, String msg) {
		// Logged only when UmsConstants.debugMode is set. The NoLimit variants always log.
		if (UmsConstants.debugMode) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 输出调试日志，不受根据控制
	 * @param tag 日志的tag
	 * @param msg 日志内容
	 */
	public static void printLogNoLimit(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * 输出错误日志
	 * @param tag 日志的tag
	 * @param msg 日志内容
	 */
	public static void printError(String tag, String msg) {
		// Same debugMode gate as printLog.
		if (UmsConstants.debugMode) {
			Log.e(tag, msg);
		}
	}

	/**
	 * 输出错误日志，不受根据控制
	 * @param tag 日志的tag
	 * @param msg 日志内容
	 */
	public static void printErrorNoLimit(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * 输出错误日志
	 * @param tag 日志的tag
	 * @param msg 日志内容
	 * @param exception 异常
	 */
	public static void printError(String tag, String msg, Exception exception) {
		// Same debugMode gate. The exception's stack trace goes to the error log.
		if (UmsConstants.debugMode) {
			Log.e(tag, msg, exception);
		}
	}

	/**
	 * 输出错误日志，不受控制
	 * @param tag 日志的tag
	 * @param msg 日志内容
	 * @param exception 异常
	 */
	public static void printErrorNoLimit(String tag, String msg, Exception exception) {
		Log.e(tag, msg, exception);
	}

}
