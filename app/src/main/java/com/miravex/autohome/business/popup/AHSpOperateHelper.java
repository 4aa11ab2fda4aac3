/*
 * Stores and reads key-value settings in three separate SharedPreferences files, all opened once
 * from the plugin context when the class loads: a general store, a float-view store and a
 * float-URL store. Each getter reads one store and falls back to the caller's default, or to -1
 * for ints and an empty string for strings. Each commit method writes one key synchronously and
 * returns whether it was saved. The clear methods empty one whole store.
 */
package com.miravex.autohome.business.popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.calbedor.framework.core.PluginContext;

public class AHSpOperateHelper {
    private static final String OPERAT = "operate";
    private static final String OPERAT_FLOAT = "operate_float";
    private static final String OPERAT_FLOAT_URL = "operate_float_url";
    /**
     * These are set during class initialisation, so PluginContext must already hold a context
     * before any method here is first called.
     */
    private static SharedPreferences mySharedPreferences = PluginContext.getInstance().getContext().getSharedPreferences(OPERAT, Context.MODE_MULTI_PROCESS);
    private static SharedPreferences mySharedPreferences_float = PluginContext.getInstance().getContext().getSharedPreferences(OPERAT_FLOAT, Context.MODE_MULTI_PROCESS);
    private static SharedPreferences mySharedPreferences_float_url = PluginContext.getInstance().getContext().getSharedPreferences(OPERAT_FLOAT_URL, Context.MODE_MULTI_PROCESS);

    public AHSpOperateHelper() {
    }

    /**
     * Reading a key that was saved as a string throws ClassCastException, because
     * SharedPreferences checks the stored type.
     */
    public static int getInt(String key, int defaultValue) {
        return mySharedPreferences.getInt(key, defaultValue);
    }

    public static int getInt(String key) {
        // A stored value of -1 looks the same as a missing key here, so only the two-argument form
        // can tell them apart.
        return mySharedPreferences.getInt(key, -1);
    }

    public static String getString(String key) {
        return mySharedPreferences.getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return mySharedPreferences.getString(key, defaultValue);
    }

    public static boolean commitString(String key, String value) {
        Editor editor = mySharedPreferences.edit();
        editor.putString(key, value);
        // commit writes to disk before it returns and returns false if the write fails.
        return editor.commit();
    }

    public static boolean commitInt(String key, int value) {
        Editor editor = mySharedPreferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Clears only the general store; float-view and URL entries are kept.
     */
    public static void clearData(){
        Editor editor = mySharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    public static String getUrl(String key) {
        // The URL store is its own file, so a key here never clashes with the same key in the
        // float-view store.
        return mySharedPreferences_float_url.getString(key, "");
    }

    public static String getUrl(String key, String defaultValue) {
        return mySharedPreferences_float_url.getString(key, defaultValue);
    }

    public static boolean commitUrl(String key, String value) {
        Editor editor = mySharedPreferences_float_url.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static int getInt_FloatView(String key, int defaultValue) {
        return mySharedPreferences_float.getInt(key, defaultValue);
    }

    public static int getInt_FloatView(String key) {
        return mySharedPreferences_float.getInt(key, -1);
    }

    public static String getString_FloatView(String key) {
        return mySharedPreferences_float.getString(key, "");
    }

    public static String getString_FloatView(String key, String defaultValue) {
        return mySharedPreferences_float.getString(key, defaultValue);
    }

    public static boolean commitString_FloatView(String key, String value) {
        Editor editor = mySharedPreferences_float.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static boolean commitInt_FloatView(String key, int value) {
        Editor editor = mySharedPreferences_float.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Empties only the float-view store, so URL entries and general entries are kept.
     */
    public static void clearData_FloatView() {
        Editor editor = mySharedPreferences_float.edit();
        editor.clear();
        editor.commit();
    }
}
