/*
 * Wrappers around android.util.Log that write debug and error messages only while
 * FingerPrintConstants.debugMode is true; otherwise each call does nothing.
 */
package com.calbedor.fingerprintagent.utils;

import android.util.Log;

import com.calbedor.fingerprintagent.objects.FingerPrintConstants;

public class LogUtil
{
	/**
	 * 输出调式日志
	 */
	public static void printLog(String pTag, String pMsg)
	{
		if (FingerPrintConstants.debugMode)
		{
			Log.d(pTag, pMsg);
		}
	}

	public static void printError(String pTag, String pMsg)
	{
		if (FingerPrintConstants.debugMode)
		{
			Log.e(pTag, pMsg);
		}
	}

	/**
	 * Passes the exception to Log.e so its stack trace is included in the entry.
	 */
	public static void printError(String pTag, String pMsg, Exception e)
	{
		if (FingerPrintConstants.debugMode)
		{
			Log.e(pTag, pMsg, e);
		}
	}
}
