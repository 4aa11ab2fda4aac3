package com.pingan.mini.sdk.store.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.mini.sdk.PAMiniConfigManager;

/**
 * The last known info of each mini-program, as JSON in the "pamina_info" preferences.
 */
public class MinaInfoStore {

    private static final MinaInfoStore INSTANCE = new MinaInfoStore();

    public static MinaInfoStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = PAMiniConfigManager.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("pamina_info", Context.MODE_PRIVATE);
    }

    public String getMinaInfo(String minaId) {
        SharedPreferences sp = prefs();
        return sp == null ? null : sp.getString(minaId, null);
    }

    public void saveMinaInfo(String minaId, String info) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(minaId, info).apply();
        }
    }
}
