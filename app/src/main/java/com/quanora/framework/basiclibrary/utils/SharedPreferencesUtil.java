/*
 * Writes and reads single values in a private preferences file named by the caller, picking the
 * typed put or get by the runtime class of the value or default.
 */
package com.quanora.framework.basiclibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in a named preferences file, stored by their type (String, int, long, float,
 * boolean).
 */
public class SharedPreferencesUtil {

    /**
     * Objects other than Integer, Long, Float or Boolean are stored through toString; a Double 1.5
     * becomes the string "1.5".
     */
    public static void setValue(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply returns before the disk write finishes, but later reads see the new value at once.
        editor.apply();
    }

    /**
     * The stored value, read as the default's type; the default when none is stored.
     */
    public static Object getValue(Context context, String fileName, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // This check runs first, so a missing key returns the given default object itself, even
        // null.
        if (!sp.contains(key)) {
            return defValue;
        }
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        }
        // A null or non-typed default reads a string, so a key holding an int makes getString
        // throw ClassCastException.
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }
}
