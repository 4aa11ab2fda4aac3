/*
 * Treats a call that comes 1 to 999 ms after the last accepted call as a fast double click, using
 * one static timestamp shared by all callers.
 */
package com.calbedor.operatesdk.common.util;

public class OperateClickUtil {

	private static long mLastClickTime;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - mLastClickTime;
		// A rejected click leaves the timestamp alone, so the window is measured from the last
		// accepted click, not the last attempt.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		mLastClickTime = time;
		return false;
	}

}
