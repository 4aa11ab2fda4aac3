/*
 * Wraps one SharedPreferences file named "autohome", opened once when the class loads. It offers
 * synchronous commit-based writers and readers with defaults for strings and booleans.
 */
package com.calbedor.emoj.utils;

import android.content.SharedPreferences;

import com.calbedor.commontools.android.prefercene.AHPreferenceUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

public class EmojSpHelper {
	private static SharedPreferences mySharedPreferences;
	/**
	 * 本地sharepreference的名字
	 */
	public static final String AUTOHOME = "autohome";
	static {
		mySharedPreferences = AHPreferenceUtil.getSharedPreference(AHBaseApplication.getContext(),
				AUTOHOME);
	}

	/**
	 * 保存字符串
	 *
	 */
	public static boolean commitString(String key, String value) {
		SharedPreferences.Editor sharedata = mySharedPreferences.edit();
		sharedata.putString(key, value);
		// commit writes synchronously and returns whether the values reached storage. CopyUtil
		// calls it from its worker thread.
		return sharedata.commit();
	}

	/**
	 * 读取字符串，默认为空串
	 *
	 */
	public static String getString(String key) {
		// A missing key yields an empty string rather than null.
		return mySharedPreferences.getString(key, "");
	}

	/**
	 * 读取字符串，带默认值
	 *
	 */
	public static String getString(String key, String defvalue) {
		return mySharedPreferences.getString(key, defvalue);
	}

	/**
	 * 读取布尔值，带默认值
	 * 
	 * @param key
	 * @return
	 */
	public static boolean getBoolean(String key, boolean defValue) {
		return mySharedPreferences.getBoolean(key, defValue);
	}

	/**
	 * 保存布尔值
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean commitBoolean(String key, boolean value) {
		SharedPreferences.Editor sharedata = mySharedPreferences.edit();
		sharedata.putBoolean(key, value);
		return sharedata.commit();
	}

}
