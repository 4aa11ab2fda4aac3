/*
 * Wraps six Android SharedPreferences files behind static getters and committers, one family of
 * methods per file: the unsuffixed methods use "operate", the _FloatView methods use
 * "operate_float", the Url methods use "operate_float_url", and the _H5, _Banner and _Bubble
 * methods each use their own file. Each store is opened once, when the class is initialised, from
 * the PluginContext context, and every later call reads or writes that shared instance. Writes go
 * through commit and report success, while clears go through apply and report nothing. Click flags
 * sit in the same store as other data, under the caller's key plus a "_clicked" suffix.
 */
package com.miravex.autohome.business.popup.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.calbedor.framework.core.PluginContext;

public class AHSpOperateHelper {

	private static final String OPERAT = "operate";
	private static final String OPERAT_FLOAT = "operate_float";
	private static final String OPERAT_FLOAT_URL = "operate_float_url";
	private static final String OPERAT_H5 = "operate_H5";
	private static final String OPERAT_BANNER = "operate_Banner";
	private static final String OPERAT_BUBBLE = "operate_Bubble";

	/**
	 * These stores are opened during static initialisation, so PluginContext must already hold a
	 * context when any method here is first called; a null context makes class initialisation
	 * fail. The USER_GROWTH strings are compile-time constants, so reading them does not trigger
	 * this step.
	 */
	private static SharedPreferences mySharedPreferences = PluginContext.getInstance().getContext().getSharedPreferences(OPERAT, Activity.MODE_PRIVATE);
	private static SharedPreferences mySharedPreferences_float = PluginContext.getInstance().getContext().getSharedPreferences(OPERAT_FLOAT, Activity.MODE_PRIVATE);
	private static SharedPreferences mySharedPreferences_float_url = PluginContext.getInstance().getContext().getSharedPreferences(OPERAT_FLOAT_URL, Activity.MODE_PRIVATE);
	private static SharedPreferences mySharedPreferences_H5 = PluginContext.getInstance().getContext().getSharedPreferences(OPERAT_H5, Activity.MODE_PRIVATE);
	private static SharedPreferences mySharedPreferences_BANNER = PluginContext.getInstance().getContext().getSharedPreferences(OPERAT_BANNER, Activity.MODE_PRIVATE);
	private static SharedPreferences mySharedPreferences_BUBBLE = PluginContext.getInstance().getContext().getSharedPreferences(OPERAT_BUBBLE, Activity.MODE_PRIVATE);

	/**
	 * Like every getter here, this returns the caller's default when the key is absent. A key
	 * stored with a different type, for example through commitString, throws ClassCastException
	 * instead of falling back to the default.
	 */
	public static int getInt(String strKey, int defValue) {
		return mySharedPreferences.getInt(strKey, defValue);
	}

	/**
	 * -1 marks an absent int here, and also in the float, H5, Banner and Bubble getters that take
	 * no default.
	 */
	public static int getInt(String strKey) {
		return mySharedPreferences.getInt(strKey, -1);
	}

	/**
	 * An absent key yields an empty string, so callers cannot tell it apart from a stored empty
	 * value.
	 */
	public static String getString(final String strKey) {
		return mySharedPreferences.getString(strKey, "");
	}

	public static String getString(final String strKey, String defValue) {
		return mySharedPreferences.getString(strKey, defValue);
	}

	/**
	 * The flag is stored under strKey + "_clicked", so "ad7" becomes "ad7_clicked". It therefore
	 * never collides with a plain boolean under "ad7", and it must be read back with getClick_AD,
	 * not getBoolean.
	 */
	public static boolean commitClick_AD(final String strKey, boolean value) {
		Editor editor = mySharedPreferences.edit();
		editor.putBoolean(strKey + "_clicked", value);
		// commit writes synchronously on the calling thread and returns false if the write to
		// persistent storage fails; every commit method here behaves the same way.
		return editor.commit();
	}

	public static boolean getClick_AD(final String strKey) {
		return mySharedPreferences.getBoolean(strKey + "_clicked", false);
	}

	public static boolean commitString(final String strKey, String strValue) {
		Editor editor = mySharedPreferences.edit();
		editor.putString(strKey, strValue);
		return editor.commit();
	}

	public static boolean commitInt(final String strKey, int strValue) {
		Editor editor = mySharedPreferences.edit();
		editor.putInt(strKey, strValue);
		return editor.commit();
	}

	public static boolean commitBoolean(final String strKey, boolean isShow) {

		Editor editor = mySharedPreferences.edit();
		editor.putBoolean(strKey, isShow);
		return editor.commit();
	}
	public static boolean getBoolean(String strKey) {
		return mySharedPreferences.getBoolean(strKey, false);
	}

	/**
	 * apply updates memory at once and writes to disk in the background, so no success value is
	 * returned. This removes every key in the operate store, click flags included.
	 */
	public static void clearData() {
		mySharedPreferences.edit().clear().apply();
	}

	/**
	 * The URL store is a separate file from the float store, so a key written with
	 * commitString_FloatView is not visible here.
	 */
	public static String getUrl(final String strKey) {
		return mySharedPreferences_float_url.getString(strKey, "");
	}

	public static String getUrl(final String strKey, String defValue) {
		return mySharedPreferences_float_url.getString(strKey, defValue);
	}

	public static boolean commitUrl(final String strKey, String strValue) {
		Editor editor = mySharedPreferences_float_url.edit();
		editor.putString(strKey, strValue);
		return editor.commit();
	}

	public static int getInt_FloatView(String strKey, int defValue) {
		return mySharedPreferences_float.getInt(strKey, defValue);
	}

	public static int getInt_FloatView(String strKey) {
		return mySharedPreferences_float.getInt(strKey, -1);
	}
	public static String getString_FloatView(final String strKey) {
		return mySharedPreferences_float.getString(strKey, "");
	}

	public static String getString_FloatView(final String strKey, String defValue) {
		return mySharedPreferences_float.getString(strKey, defValue);
	}

	public static boolean commitString_FloatView(final String strKey, String strValue) {
		Editor editor = mySharedPreferences_float.edit();
		editor.putString(strKey, strValue);
		return editor.commit();
	}
	public static boolean commitInt_FloatView(final String strKey, int strValue) {
		Editor editor = mySharedPreferences_float.edit();
		editor.putInt(strKey, strValue);
		return editor.commit();
	}

	/**
	 * This writes exactly what commitInt_FloatView writes; only the read side differs. For a key
	 * never written, getClose_FloatView("k") gives 0, while getInt_FloatView("k") gives -1.
	 */
	public static boolean commitClose_FloatView(final String strKey, int value) {
		Editor editor = mySharedPreferences_float.edit();
		editor.putInt(strKey, value);
		return editor.commit();
	}

	public static int getClose_FloatView(final String strKey) {
		return mySharedPreferences_float.getInt(strKey, 0);
	}

	public static void clearData_FloatView() {
		mySharedPreferences_float.edit().clear().apply();
	}

	public static int getInt_H5(String strKey) {
		return mySharedPreferences_H5.getInt(strKey, -1);
	}

	public static String getString_H5(final String strKey) {
		return mySharedPreferences_H5.getString(strKey, "");
	}

	public static boolean commitString_H5(final String strKey, String strValue) {
		Editor editor = mySharedPreferences_H5.edit();
		editor.putString(strKey, strValue);
		return editor.commit();
	}
	public static boolean commitInt_H5(final String strKey, int strValue) {
		Editor editor = mySharedPreferences_H5.edit();
		editor.putInt(strKey, strValue);
		return editor.commit();
	}

	/**
	 * H5 click flags use the same "_clicked" suffix but live in the H5 store, so a flag for "x"
	 * set here is separate from one set with commitClick_AD or commitClick_Banner.
	 */
	public static boolean commitClick_H5(final String strKey, boolean value) {
		Editor editor = mySharedPreferences_H5.edit();
		editor.putBoolean(strKey + "_clicked", value);
		return editor.commit();
	}

	public static boolean getClick_H5(final String strKey) {
		return mySharedPreferences_H5.getBoolean(strKey + "_clicked", false);
	}
	/**
	 * This clears the whole H5 store, including its _clicked flags, and leaves the other five
	 * stores untouched.
	 */
	public static void clearData_H5() {
		mySharedPreferences_H5.edit().clear().apply();
	}

	public static int getInt_Banner(String strKey) {
		return mySharedPreferences_BANNER.getInt(strKey, -1);
	}


	public static int getInt_Banner(String strKey, int defValue) {
		return mySharedPreferences_BANNER.getInt(strKey, defValue);
	}


	public static String getString_Banner(final String strKey) {
		return mySharedPreferences_BANNER.getString(strKey, "");
	}

	public static String getString_Banner(final String strKey, String defValue) {
		return mySharedPreferences_BANNER.getString(strKey, defValue);
	}

	public static boolean commitString_Banner(final String strKey, String strValue) {
		Editor editor = mySharedPreferences_BANNER.edit();
		editor.putString(strKey, strValue);
		return editor.commit();
	}
	public static boolean commitInt_Banner(final String strKey, int strValue) {
		Editor editor = mySharedPreferences_BANNER.edit();
		editor.putInt(strKey, strValue);
		return editor.commit();
	}
	public static void clearData_Banner() {
		mySharedPreferences_BANNER.edit().clear().apply();
	}
	public static boolean commitClick_Banner(final String strKey, boolean value) {
		Editor editor = mySharedPreferences_BANNER.edit();
		editor.putBoolean(strKey + "_clicked", value);
		return editor.commit();
	}

	public static boolean getClick_Banner(final String strKey) {
		return mySharedPreferences_BANNER.getBoolean(strKey + "_clicked", false);
	}
	/**
	 * The Bubble family has no overloads that take a default: an absent string gives "" and an
	 * absent int gives -1.
	 */
	public static String getString_Bubble(final String strKey) {
		return mySharedPreferences_BUBBLE.getString(strKey, "");
	}
	
	public static int getInt_Bubble(String strKey) {
		return mySharedPreferences_BUBBLE.getInt(strKey, -1);
	}

	public static boolean commitString_Bubble(final String strKey, String strValue) {
		Editor editor = mySharedPreferences_BUBBLE.edit();
		editor.putString(strKey, strValue);
		return editor.commit();
	}

	public static boolean commitClick_Bubble(final String strKey, boolean value) {
		Editor editor = mySharedPreferences_BUBBLE.edit();
		editor.putBoolean(strKey + "_clicked", value);
		return editor.commit();
	}
	public static boolean getClick_Bubble(final String strKey) {
		return mySharedPreferences_BUBBLE.getBoolean(strKey + "_clicked", false);
	}
	
	public static boolean commitInt_Bubble(final String strKey, int strValue) {
		Editor editor = mySharedPreferences_BUBBLE.edit();
		editor.putInt(strKey, strValue);
		return editor.commit();
	}
	public static void clearData_Bubble() {
		mySharedPreferences_BUBBLE.edit().clear().apply();
	}

	/**
	 * These key names are public constants. No method in this class ties them to a store, so
	 * callers choose which getter and commit pair to use with them.
	 */
	public static final String USER_GROWTH_CLIPBOARD_RECORD = "user_growth_clipboard_record";
	public static final String USER_GROWTH_LOGIN_RECORD = "user_growth_login_record";
	public static final String USER_GROWTH_CLICK_RECORD = "user_growth_click_record";
	public static final String USER_GROWTH_OPENAPPTIME_RECORD = "user_growth_lastopenapptime_record";
	public static final String USER_GROWTH_NOTIFICATION_RECORD = "user_growth_notification_record";
}
