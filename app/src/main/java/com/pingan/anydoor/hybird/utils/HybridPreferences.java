package com.pingan.anydoor.hybird.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plugin pages' own small settings, such as when each ad was last shown.
 */
public class HybridPreferences {

    private static final String NAME = "anydoor_hybrid_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defValue) {
        if (context == null || key == null) {
            return defValue;
        }
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null || key == null) {
            return;
        }
        prefs(context).edit().putLong(key, value).apply();
    }
}
