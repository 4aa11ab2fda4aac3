package com.calbedor.common.ahfloat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in a named preferences file, read afresh by every process.
 */
public class SPCompatUtils {

    @SuppressWarnings("deprecation")
    private static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public static String get(Context context, String name, String key, String defValue) {
        return getPreferences(context, name).getString(key, defValue);
    }

    public static void put(Context context, String name, String key, String value) {
        getPreferences(context, name).edit().putString(key, value).commit();
    }

    public static void clear(Context context, String name) {
        getPreferences(context, name).edit().clear().commit();
    }
}
