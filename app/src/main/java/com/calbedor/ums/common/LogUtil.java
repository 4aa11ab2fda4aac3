/*
 * Sends debug and error messages to android.util.Log only while UmsConstants.debugMode is true,
 * and drops them otherwise.
 */
package com.calbedor.ums.common;

import android.util.Log;

public class LogUtil {

	public static void printLog(String tag, String log) {
		if (UmsConstants.debugMode)
			Log.d(tag, log);
	}

	public static void printError(String tag, String log) {
		if (UmsConstants.debugMode)
			Log.e(tag, log);
	}

	public static void printError(String tag, String log, Exception e) {
		if (UmsConstants.debugMode)
			Log.e(tag, log, e);
	}
}
