package com.calbedor.net.sharePreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The network library's own SharedPreferences file.
 */
public class PreferencesHelper {

    private static final String FILE_NAME = "ahnet_preferences";
    private static final PreferencesHelper sDefault = new PreferencesHelper();
    private SharedPreferences mPreferences;

    public static PreferencesHelper defaultInstance() {
        return sDefault;
    }

    public void init(Context context) {
        if (mPreferences == null && context != null) {
            mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    public int getInt(String key, int defValue) {
        return mPreferences == null ? defValue : mPreferences.getInt(key, defValue);
    }

    public void applyInt(String key, int value) {
        if (mPreferences != null) {
            mPreferences.edit().putInt(key, value).apply();
        }
    }
}
