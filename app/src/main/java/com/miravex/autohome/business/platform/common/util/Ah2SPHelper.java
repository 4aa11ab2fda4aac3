package com.miravex.autohome.business.platform.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.miravex.autohome.MyApplication;

/**
 * The violation platform's own preferences file: typed reads with a default, and writes that
 * are committed at once.
 */
public class Ah2SPHelper {
	private static final String NAME = "ah2_platform";

	private static SharedPreferences getPreferences() {
		return MyApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void commitBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public static long getLong(String key, long defValue) {
		return getPreferences().getLong(key, defValue);
	}

	public static void commitLong(String key, long value) {
		getPreferences().edit().putLong(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void commitString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}
}
