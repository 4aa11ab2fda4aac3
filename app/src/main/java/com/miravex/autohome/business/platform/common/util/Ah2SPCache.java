/*
 * Keeps three new-violation values through Ah2SPHelper: a flag, a time in milliseconds and a car
 * id list string, each under its own fixed key with a default.
 */
package com.miravex.autohome.business.platform.common.util;

/**
 * 数据缓存(SP)
 * 
 */
public class Ah2SPCache {

	public static boolean hasNewViolations() {
		return Ah2SPHelper.getBoolean("hnv",
				false);
	}

	public static void setNewViolations(boolean hasNewViolations) {
		Ah2SPHelper.commitBoolean("hnv",
				hasNewViolations);
	}
	
	public static long getNewViolationsTime() {
		return Ah2SPHelper.getLong("gnvt", 0);
	}

	public static void setNewViolationsTime(long timesMillis) {
		Ah2SPHelper.commitLong("gnvt",
				timesMillis);
	}

	/**
	 * Falls back to an empty string, not null, when no list was stored.
	 */
	public static String getNewViolationsCaridList() {
		return Ah2SPHelper.getString("nvcl", "");
	}

	public static void setNewViolationsCaridList(String newCaridList) {
		Ah2SPHelper.commitString("nvcl",
				newCaridList);
	}
}
