package com.pingan.mini.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.mini.sdk.PAMiniConfigManager;

/**
 * The login values the SDK keeps, in the same preference file as the login status.
 */
public class PreferenceUtils {

    private static final String FILE = "pamini_preferences_loginingo";

    private static SharedPreferences prefs() {
        Context context = PAMiniConfigManager.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static String get(String key) {
        SharedPreferences sp = prefs();
        return sp == null ? "" : sp.getString(key, "");
    }

    public static String getClientNo() {
        return get("clientNo");
    }
}
