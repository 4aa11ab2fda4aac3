/*
 * Static wrapper over Android SharedPreferences, fetching the preferences through the plugin
 * context on every call. The short overloads use the plugin's default file, and the longer ones
 * take a file name. Every write goes through put or an editor and is committed synchronously on
 * the calling thread. Doubles are stored and read as floats, so they lose precision.
 */
package com.calbedor.plugin.usergrowth.activitybox.util;

import android.content.SharedPreferences;

import com.calbedor.framework.core.PluginContext;

import java.util.Map;

public final class SPUtil {

    private SPUtil() {

    }

    /**
     * 默认保存文件名
     */
    private final static String PREFERENCES_FILENAME = "autohome_activity_box_plugin";

    /**
     * Chooses the editor method from the runtime type of the boxed value. Null or any other type
     * writes nothing, yet commit still runs. The boolean result of commit is ignored, so a failed
     * write goes unreported.
     */
    private static void put(String key, Object object,
            String preferencesFileName) {
        SharedPreferences settings = PluginContext.getInstance().getContext()
                .getSharedPreferences(preferencesFileName, 0);
        SharedPreferences.Editor editor = settings.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Double) {
            // Narrows the value to float; for example, 0.1 is stored as 0.1f and reads back as
            // 0.10000000149011612.
            editor.putFloat(key, ((Double) object).floatValue());
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        }
        editor.commit();
    }

    public static String getString(String key, String defaultObject) {
        return getString(key, defaultObject, PREFERENCES_FILENAME);
    }

    public static int getInt(String key, int defaultObject) {
        return getInt(key, defaultObject, PREFERENCES_FILENAME);
    }

    public static long getLong(String key, long defaultObject) {
        return getLong(key, defaultObject, PREFERENCES_FILENAME);
    }

    public static float getFloat(String key, float defaultObject) {
        return getFloat(key, defaultObject, PREFERENCES_FILENAME);
    }

    /**
     * Reads the float written by putDouble and widens it, so the value does not round-trip
     * exactly.
     */
    public static double getDouble(String key, double defaultObject) {
        return getFloat(key, (float) defaultObject, PREFERENCES_FILENAME);
    }

    public static boolean getBoolean(String key, boolean defaultObject) {
        return getBoolean(key, defaultObject, PREFERENCES_FILENAME);
    }

    public static void remove(String key) {
        remove(key, PREFERENCES_FILENAME);
    }

    public static void clear() {
        clear(PREFERENCES_FILENAME);
    }

    public static void putString(String key, String object) {
        put(key, object, PREFERENCES_FILENAME);
    }

    /**
     * The int is boxed to Integer, so put takes the putInt branch. The other primitive overloads
     * box the same way to their matching branch.
     */
    public static void putInt(String key, int object) {
        put(key, object, PREFERENCES_FILENAME);
    }

    public static void putFloat(String key, float object) {
        put(key, object, PREFERENCES_FILENAME);
    }

    /**
     * Boxed as Double, so put stores it through putFloat.
     */
    public static void putDouble(String key, double object) {
        put(key, object, PREFERENCES_FILENAME);
    }

    public static void putLong(String key, long object) {
        put(key, object, PREFERENCES_FILENAME);
    }

    public static void putBoolean(String key, boolean object) {
        put(key, object, PREFERENCES_FILENAME);
    }

    public static void putString(String key, String object,
            String preferencesFileName) {
        put(key, object, preferencesFileName);
    }

    public static void putInt(String key, int object,
            String preferencesFileName) {
        put(key, object, preferencesFileName);
    }

    public static void putFloat(String key, float object,
            String preferencesFileName) {
        put(key, object, preferencesFileName);
    }

    public static void putDouble(String key, double object,
            String preferencesFileName) {
        put(key, object, preferencesFileName);
    }

    public static void putLong(String key, long object,
            String preferencesFileName) {
        put(key, object, preferencesFileName);
    }

    public static void putBoolean(String key, boolean object,
            String preferencesFileName) {
        put(key, object, preferencesFileName);
    }

    public static String getString(String key, String defaultObject,
            String preferencesFileName) {
        SharedPreferences settings = PluginContext.getInstance().getContext()
                .getSharedPreferences(preferencesFileName, 0);

        // The default comes back only when the key is absent.
        return settings.getString(key, defaultObject);
    }

    public static int getInt(String key, int defaultObject,
            String preferencesFileName) {
        SharedPreferences settings = PluginContext.getInstance().getContext()
                .getSharedPreferences(preferencesFileName, 0);

        // SharedPreferences throws ClassCastException if the key was stored with another type, for
        // example a long written with putLong and read here.
        return settings.getInt(key, (Integer) defaultObject);
    }

    public static long getLong(String key, long defaultObject,
            String preferencesFileName) {
        SharedPreferences settings = PluginContext.getInstance().getContext()
                .getSharedPreferences(preferencesFileName, 0);

        return settings.getLong(key, (Long) defaultObject);
    }

    public static float getFloat(String key, float defaultObject,
            String preferencesFileName) {
        SharedPreferences settings = PluginContext.getInstance().getContext()
                .getSharedPreferences(preferencesFileName, 0);

        return settings.getFloat(key, (Float) defaultObject);
    }

    public static double getDouble(String key, double defaultObject,
            String preferencesFileName) {
        SharedPreferences settings = PluginContext.getInstance().getContext()
                .getSharedPreferences(preferencesFileName, 0);

        // Double values live in the file as floats, so this reads a float even though the
        // signature says double.
        return settings.getFloat(key, (float) defaultObject);
    }

    public static boolean getBoolean(String key, boolean defaultObject,
            String preferencesFileName) {
        SharedPreferences settings = PluginContext.getInstance().getContext()
                .getSharedPreferences(preferencesFileName, 0);
        return settings.getBoolean(key, (Boolean) defaultObject);
    }

    public static void remove(String key, String preferencesFileName) {
        SharedPreferences settings = PluginContext.getInstance().getContext()
                .getSharedPreferences(preferencesFileName, 0);
        SharedPreferences.Editor editor = settings.edit();

        // Removing a key that does not exist changes nothing, but commit still runs.
        editor.remove(key);
        editor.commit();
    }

    public static void clear(String preferencesFileName) {
        SharedPreferences settings = PluginContext.getInstance().getContext()
                .getSharedPreferences(preferencesFileName, 0);
        SharedPreferences.Editor editor = settings.edit();

        // Deletes every key in the named file, including the counters AcitivityBoxManager uses, so
        // both of its checks start again from their defaults.
        editor.clear();
        editor.commit();
    }

    public static Map<String, ?> getAll() {
        return getAll(PREFERENCES_FILENAME);
    }

    /**
     * Values keep their stored types, so an entry written through putDouble appears as a Float.
     */
    public static Map<String, ?> getAll(String preferencesFileName) {
        SharedPreferences settings = PluginContext.getInstance().getContext()
                .getSharedPreferences(preferencesFileName, 0);
        return settings.getAll();
    }

}
