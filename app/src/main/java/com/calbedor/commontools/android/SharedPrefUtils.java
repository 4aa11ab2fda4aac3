package com.calbedor.commontools.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写 SharedPreferences
 */
public class SharedPrefUtils {

    private static SharedPreferences get(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String fileName, String key) {
        return get(context, fileName).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        get(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String fileName, String key, int defValue) {
        return get(context, fileName).getInt(key, defValue);
    }

    public static long getLong(Context context, String fileName, String key, long defValue) {
        return get(context, fileName).getLong(key, defValue);
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        get(context, fileName).edit().putLong(key, value).apply();
    }
}
