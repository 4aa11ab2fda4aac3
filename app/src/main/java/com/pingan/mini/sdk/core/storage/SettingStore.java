package com.pingan.mini.sdk.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.mini.sdk.PAMiniConfigManager;

/**
 * The users' authorization settings of each mini-program, in the "pamina_auth" preferences.
 */
public class SettingStore {

    private static final SettingStore INSTANCE = new SettingStore();

    public static SettingStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = PAMiniConfigManager.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("pamina_auth", Context.MODE_PRIVATE);
    }

    public void put(String minaId, String setting) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(minaId, setting).apply();
        }
    }

    public String get(String minaId) {
        SharedPreferences sp = prefs();
        return sp == null ? null : sp.getString(minaId, null);
    }
}
