package com.quanora.framework.pahybrid.utils;

import android.content.Context;

import com.quanora.framework.pahybrid.AppGlobal;

/**
 * Numbers the framework keeps between starts (in its own preferences file).
 */
public class PreferenceUtils {
    private static final String PREFERENCES = "pahybrid.preferences";

    public static long getLongVal(String key, long defValue) {
        return AppGlobal.getInstance().getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void saveLongVal(String key, long value) {
        AppGlobal.getInstance().getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
