/*
 * Stores and reads values in the SharedPreferences obtained for FILE_NAME, picking the typed
 * putter or getter from the runtime class of the value or of the default. Every write, whether
 * put, remove or clear, ends in SharedPreferencesCompat.apply. That method looks up Editor.apply
 * once by reflection, uses it when found and falls back to a blocking commit otherwise.
 */
package com.calbedor.common.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class VideoSPUtils {
    public static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {

        SharedPreferences sp = AHPreferenceUtil.getSharedPreference(context, FILE_NAME);
        SharedPreferences.Editor editor = sp.edit();

        // The branch is chosen by runtime type. A type not listed, such as Double, is stored as
        // its toString text, and a null object throws NullPointerException at the final toString.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = AHPreferenceUtil.getSharedPreference(context, FILE_NAME);

        // The default's type decides which getter runs, so it must match the stored type. A null
        // default or an unlisted type returns null, and a caller that unboxes that result would
        // throw.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = AHPreferenceUtil.getSharedPreference(context, FILE_NAME);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    public static void clear(Context context) {
        SharedPreferences sp = AHPreferenceUtil.getSharedPreference(context, FILE_NAME);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = AHPreferenceUtil.getSharedPreference(context, FILE_NAME);
        return sp.contains(key);
    }

    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = AHPreferenceUtil.getSharedPreference(context, FILE_NAME);
        return sp.getAll();
    }

    private static class SharedPreferencesCompat {
        /**
         * This is resolved once when the nested class is initialised, and null means Editor has no
         * public apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // apply updates memory at once and writes to disk in the background without
                    // returning a result.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply was not found or its reflective call threw, and commit then
            // writes synchronously.
            editor.commit();
        }
    }
}
