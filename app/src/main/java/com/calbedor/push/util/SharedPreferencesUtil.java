package com.calbedor.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.framework.core.PluginContext;

import java.util.Map;

/**
 * Every call looks up the context through PluginContext and opens the named file in MODE_PRIVATE.
 * Reading a key with a getter of a different type than it was written with throws
 * ClassCastException, for example putDouble followed by getLong.
 */
public final class SharedPreferencesUtil {
	private SharedPreferencesUtil() {
	}
	/**
	 * 存储的数据默认名字
	 */
	private static final String PREFERENCES_FILENAME = "autohome_user_increase";
	/**
	 * 存储的本地推送的数据默认名称
	 */
	public static String LOCAL_PUSH_PREFERENCES_FILENAME = "autohome_user_increase_local_push";

	/**
	 * 添加或修改，存入 SharedPreferences
	 * 
	 * @param key
	 */
	private static void put(final String key, final Object value,
			final String preferencesFileName) {
		SharedPreferences settings = PluginContext.getInstance().getContext()
				.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Values of any other type, and null, are skipped without error. The key keeps its old
		// value because nothing is removed. A Double is stored through putFloat, so precision
		// drops to float: 0.1 reads back as 0.10000000149011612.
		if (value instanceof String)
			editor.putString(key, (String) value);
		else if (value instanceof Long)
			editor.putLong(key, (Long) value);
		else if (value instanceof Float)
			editor.putFloat(key, (Float) value);
		else if (value instanceof Double)
			editor.putFloat(key, (Float) ((Double) value).floatValue());
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		// commit writes synchronously on the calling thread, and its success flag is ignored.
		editor.commit();
	}

	/**
	 * 取string
	 * 
	 * @param key
	 * @param defValueIfNotExist
	 * @return
	 */
	public static String getString(final String key,
			final String defValueIfNotExist) {
		// The single-argument getters and putters all use PREFERENCES_FILENAME.
		// LOCAL_PUSH_PREFERENCES_FILENAME is reached only through the overloads that take a file
		// name.
		return getString(key, defValueIfNotExist, PREFERENCES_FILENAME);
	}

	/**
	 * 取int
	 * 
	 * @param key
	 * @param defValueIfNotExist
	 * @return
	 */
	public static int getInt(final String key, final int defValueIfNotExist) {
		return getInt(key, defValueIfNotExist, PREFERENCES_FILENAME);
	}

	/**
	 * 取long
	 * 
	 * @param key
	 * @param defValueIfNotExist
	 * @return
	 */
	public static long getLong(final String key, final long defValueIfNotExist) {
		return getLong(key, defValueIfNotExist, PREFERENCES_FILENAME);
	}

	/**
	 * 取float
	 * 
	 * @param key
	 * @param defValueIfNotExist
	 * @return
	 */
	public static float getFloat(final String key,
			final float defValueIfNotExist) {
		return getFloat(key, defValueIfNotExist, PREFERENCES_FILENAME);
	}

	/**
	 * 取double
	 * 
	 * @param key
	 * @param defValueIfNotExist
	 * @return
	 */
	public static double getDouble(final String key,
			final double defValueIfNotExist) {
		// Doubles live as floats, so the default is narrowed to float before the lookup and
		// widened on return.
		return (double) getFloat(key, (float) defValueIfNotExist,
				PREFERENCES_FILENAME);
	}

	/**
	 * 取boolean
	 * 
	 * @param key
	 * @param defValueIfNotExist
	 * @return
	 */
	public static boolean getBoolean(final String key,
			final boolean defValueIfNotExist) {
		return getBoolean(key, defValueIfNotExist, PREFERENCES_FILENAME);
	}

	/**
	 * 删除
	 * 
	 * @param key
	 */
	public static void remove(String key) {
		remove(key, PREFERENCES_FILENAME);
	}

	/**
	 * 清除
	 */
	public static void clear() {
		clear(PREFERENCES_FILENAME);
	}

	/**
	 * 添加或修改，存入 SharedPreferences
	 * 
	 * @param key
	 * @param value
	 */
	public static void putString(final String key, final String value) {
		put(key, value, PREFERENCES_FILENAME);
	}

	/**
	 * 添加或修改，存入 SharedPreferences
	 * 
	 * @param key
	 * @param value
	 */
	public static void putInt(final String key, final int value) {
		put(key, value, PREFERENCES_FILENAME);
	}

	/**
	 * 添加或修改，存入 SharedPreferences
	 * 
	 * @param key
	 * @param value
	 */
	public static void putFloat(final String key, final float value) {
		put(key, value, PREFERENCES_FILENAME);
	}

	/**
	 * 添加或修改，存入 SharedPreferences
	 * 
	 * @param key
	 * @param value
	 */
	public static void putDouble(final String key, final double value) {
		// The double is boxed as a Double, so put stores it as a float.
		put(key, value, PREFERENCES_FILENAME);
	}

	/**
	 * 添加或修改，存入 SharedPreferences
	 * 
	 * @param key
	 * @param value
	 */
	public static void putLong(final String key, final long value) {
		put(key, value, PREFERENCES_FILENAME);
	}

	/**
	 * 添加或修改，存入 SharedPreferences
	 * 
	 * @param key
	 * @param value
	 */
	public static void putBoolean(final String key, final boolean value) {
		put(key, value, PREFERENCES_FILENAME);
	}

	/**
	 * 添加或修改，存入 SharedPreferences
	 * 
	 * @param key
	 * @param value
	 * @param preferencesFileName
	 */
	public static void putString(final String key, final String value,
			String preferencesFileName) {
		put(key, value, preferencesFileName);
	}

	/**
	 * 添加或修改，存入 SharedPreferences
	 * 
	 * @param key
	 * @param value
	 * @param preferencesFileName
	 */
	public static void putInt(final String key, final int value,
			String preferencesFileName) {
		put(key, value, preferencesFileName);
	}

	/**
	 * 取string
	 * 
	 * @param key
	 * @param defValueIfNotExist
	 * @param preferencesFileName
	 * @return
	 */
	public static String getString(final String key,
			final String defValueIfNotExist, String preferencesFileName) {
		SharedPreferences settings = PluginContext.getInstance().getContext()
				.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
		return settings.getString(key, defValueIfNotExist);
	}

	/**
	 * 取int
	 * 
	 * @param key
	 * @param defValueIfNotExist
	 * @param preferencesFileName
	 * @return
	 */
	public static int getInt(final String key, int defValueIfNotExist,
			String preferencesFileName) {
		SharedPreferences settings = PluginContext.getInstance().getContext()
				.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
		return settings.getInt(key, defValueIfNotExist);
	}

	/**
	 * 取long
	 * 
	 * @param key
	 * @param defValueIfNotExist
	 * @param preferencesFileName
	 * @return
	 */
	public static long getLong(final String key, long defValueIfNotExist,
			String preferencesFileName) {
		SharedPreferences settings = PluginContext.getInstance().getContext()
				.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
		return settings.getLong(key, defValueIfNotExist);
	}

	/**
	 * 取float
	 * 
	 * @param key
	 * @param defValueIfNotExist
	 * @param preferencesFileName
	 * @return
	 */
	public static float getFloat(final String key, float defValueIfNotExist,
			String preferencesFileName) {
		SharedPreferences settings = PluginContext.getInstance().getContext()
				.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
		return settings.getFloat(key, defValueIfNotExist);
	}

	/**
	 * 取double
	 * 
	 * @param key
	 * @param defValueIfNotExist
	 * @param preferencesFileName
	 * @return
	 */
	public static double getDouble(final String key, double defValueIfNotExist,
			String preferencesFileName) {
		SharedPreferences settings = PluginContext.getInstance().getContext()
				.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
		// Reads the float written by putDouble. The key must have been stored as a float, or this
		// throws ClassCastException.
		return (double) settings.getFloat(key, (float) defValueIfNotExist);
	}

	/**
	 * 取boolean
	 * 
	 * @param key
	 * @param defValueIfNotExist
	 * @param preferencesFileName
	 * @return
	 */
	public static boolean getBoolean(final String key,
			boolean defValueIfNotExist, String preferencesFileName) {
		SharedPreferences settings = PluginContext.getInstance().getContext()
				.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
		return settings.getBoolean(key, defValueIfNotExist);
	}

	/**
	 * 删除
	 * 
	 * @param key
	 * @param preferencesFileName
	 */
	public static void remove(final String key, String preferencesFileName) {
		SharedPreferences settings = PluginContext.getInstance().getContext()
				.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 清除
	 * 
	 * @param preferencesFileName
	 */
	public static void clear(String preferencesFileName) {
		SharedPreferences settings = PluginContext.getInstance().getContext()
				.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Clears only the named file; other preference files are untouched.
		editor.clear();
		editor.commit();
	}

	/**
	 * 得到所有
	 * 
	 * @return
	 */
	public static Map<String, ?> getAll() {
		return getAll(PREFERENCES_FILENAME);
	}

	/**
	 * 得到所有
	 * 
	 * @param preferencesFileName
	 * @return
	 */
	public static Map<String, ?> getAll(String preferencesFileName) {
		SharedPreferences settings = PluginContext.getInstance().getContext()
				.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
		// The returned map must not be modified. It holds the raw stored types, so doubles appear
		// as Float.
		return settings.getAll();
	}

	/**
	 * 添加或修改，存入 SharedPreferences
	 * 
	 * @param key
	 * @param value
	 * @param preferencesFileName
	 */
	public static void putFloat(final String key, final float value,
			String preferencesFileName) {
		put(key, value, preferencesFileName);
	}

	/**
	 * 添加或修改，存入 SharedPreferences
	 * 
	 * @param key
	 * @param value
	 * @param preferencesFileName
	 */
	public static void putDouble(final String key, final double value,
			String preferencesFileName) {
		put(key, value, preferencesFileName);
	}

	/**
	 * 添加或修改，存入 SharedPreferences
	 * 
	 * @param key
	 * @param value
	 * @param preferencesFileName
	 */
	public static void putLong(final String key, final long value,
			String preferencesFileName) {
		put(key, value, preferencesFileName);
	}

	/**
	 * 添加或修改，存入 SharedPreferences
	 * 
	 * @param key
	 * @param value
	 * @param preferencesFileName
	 */
	public static void putBoolean(final String key, final boolean value,
			String preferencesFileName) {
		put(key, value, preferencesFileName);
	}

}
