package com.pingan.mini.sdk.data.cache;

import android.content.Context;

/**
 * The plugin lists last received, by key, in the "pamina_plugin" preferences.
 */
public class PluginCache {

    public static void save(Context context, String key, String json) {
        if (context != null) {
            context.getSharedPreferences("pamina_plugin", Context.MODE_PRIVATE).edit().putString(key, json).apply();
        }
    }
}
