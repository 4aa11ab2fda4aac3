package com.calbedor.safeguard.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in a preferences file that every process of the app reads afresh.
 */
public class SPCompatUtil {

    @SuppressWarnings("deprecation")
    private static SharedPreferences get(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public static Builder newBuilder(Context context, String name) {
        return new Builder(get(context, name).edit());
    }

    public static void put(Context context, String name, String key, String value) {
        get(context, name).edit().putString(key, value).commit();
    }

    public static String get(Context context, String name, String key, String defaultValue) {
        return get(context, name).getString(key, defaultValue);
    }

    public static void clear(Context context, String name) {
        get(context, name).edit().clear().commit();
    }

    public static class Builder {
        private final SharedPreferences.Editor mEditor;

        Builder(SharedPreferences.Editor editor) {
            mEditor = editor;
        }

        public Builder put(String key, String value) {
            mEditor.putString(key, value);
            return this;
        }

        /**
         * Writes at once, so the values survive a crash right after.
         */
        public void apply() {
            mEditor.commit();
        }
    }
}
