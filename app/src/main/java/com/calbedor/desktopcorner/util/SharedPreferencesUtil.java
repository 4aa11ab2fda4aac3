package com.calbedor.desktopcorner.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.framework.core.PluginContext;

import java.util.Map;

/**
 * @ClassName SharedPreferencesUtil
 */
public final class SharedPreferencesUtil {

    /**
     * Default file behind every overload that takes no file name, including getAll used to total
     * badge counts.
     */
    private static final String PREFERENCES_FILENAME = "com.calbedor.desktopcorner.filename";

    private SharedPreferencesUtil() {

    }
    /**
     * The typed put overloads autobox their argument, so exactly one branch matches; a null or
     * unsupported value adds no change, though commit still runs.
     */
    private static void put(String akey, Object avalue, String afilename) {
        SharedPreferences mPreferences = PluginContext.getInstance().getContext()
                .getSharedPreferences(afilename, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mPreferences.edit();
        if (avalue instanceof String) {
            edit.putString(akey, (String) avalue);
        } else if (avalue instanceof Long) {
            edit.putLong(akey, (Long) avalue);
        } else if (avalue instanceof Float) {
            edit.putFloat(akey, (Float) avalue);
        } else if (avalue instanceof Double) {
            // Narrowing to float: 0.1 is stored as 0.1f, which reads back as about 0.10000000149,
            // and values beyond float range become Infinity.
            float fValue = ((Double) avalue).floatValue();
            edit.putFloat(akey, fValue);
        } else if (avalue instanceof Integer) {
            edit.putInt(akey, (Integer) avalue);
        } else if (avalue instanceof Boolean) {
            edit.putBoolean(akey, (Boolean) avalue);
        }
        // commit writes to disk on the calling thread before returning; its boolean result is not
        // passed on.
        edit.commit();
    }


    public static String getString(String akey, String adefValue) {
        return getString(akey, adefValue, PREFERENCES_FILENAME);
    }

    public static int getInt(String akey, int adefValue) {
        return getInt(akey, adefValue, PREFERENCES_FILENAME);
    }

    public static long getLong(String akey, long adefValue) {
        return getLong(akey, adefValue, PREFERENCES_FILENAME);
    }

    public static float getFloat(String akey, float adefValue) {
        return getFloat(akey, adefValue, PREFERENCES_FILENAME);
    }

    /**
     * Reads the float that putDouble stored and widens it to double, so the value matches the
     * float, not the original double.
     */
    public static double getDouble(String akey, double adefValue) {
        return getFloat(akey, (float)adefValue, PREFERENCES_FILENAME);
    }

    public static boolean getBoolean(String akey, boolean adefValue) {
        return getBoolean(akey, adefValue, PREFERENCES_FILENAME);
    }


    /**
     * Removes one key from the default file; a key that is absent leaves the file unchanged.
     */
    public static void remove(String akey) {
        remove(akey, PREFERENCES_FILENAME);
    }

    /**
     * Wipes every key in the default file, which resets all badge counts the provider has stored.
     */
    public static void clear() {
        clear(PREFERENCES_FILENAME);
    }

    public static void putString(String akey, String avalue) {
        put(akey, avalue, PREFERENCES_FILENAME);
    }

    public static void putInt(String akey, int avalue) {
        put(akey, avalue, PREFERENCES_FILENAME);
    }

    public static void putFloat(String akey, float avalue) {
        put(akey, avalue, PREFERENCES_FILENAME);
    }

    /**
     * Stored through the Double branch of put, so only getDouble reads it back without a type
     * mismatch.
     */
    public static void putDouble(String akey, double avalue) {
        put(akey, avalue, PREFERENCES_FILENAME);
    }

    public static void putLong(String akey, long avalue) {
        put(akey, avalue, PREFERENCES_FILENAME);
    }

    public static void putBoolean(String akey, boolean avalue) {
        put(akey, avalue, PREFERENCES_FILENAME);
    }

    public static void putString(String akey, String avalue, String afilename) {
        put(akey, avalue, afilename);
    }

    public static void putInt(String akey, int avalue, String afilename) {
        put(akey, avalue, afilename);
    }

    public static void putFloat(String akey, float avalue, String afilename) {
        put(akey, avalue, afilename);
    }

    public static void putDouble(String akey, double avalue, String afilename) {
        put(akey, avalue, afilename);
    }

    public static void putLong(String akey, long avalue, String afilename) {
        put(akey, avalue, afilename);
    }

    public static void putBoolean(String akey, boolean avalue, String afilename) {
        put(akey, avalue, afilename);
    }

    public static String getString(String akey, String adefValue, String afilename) {
        SharedPreferences mPrefs = PluginContext.getInstance().getContext()
                .getSharedPreferences(afilename, Context.MODE_PRIVATE);
        return mPrefs.getString(akey, adefValue);
    }


    /**
     * SharedPreferences throws ClassCastException if the key holds a non-int value, for example
     * one written with putLong or putDouble.
     */
    public static int getInt(String akey, int adefValue, String afilename) {
        SharedPreferences mPrefs = PluginContext.getInstance().getContext()
                .getSharedPreferences(afilename, Context.MODE_PRIVATE);
        return mPrefs.getInt(akey, adefValue);
    }


    public static long getLong(String akey, long adefValue, String afilename) {
        SharedPreferences mPrefs = PluginContext.getInstance().getContext()
                .getSharedPreferences(afilename, Context.MODE_PRIVATE);
        return mPrefs.getLong(akey, adefValue);
    }

    public static float getFloat(String akey, float adefValue, String afilename) {
        SharedPreferences mPrefs = PluginContext.getInstance().getContext()
                .getSharedPreferences(afilename, Context.MODE_PRIVATE);
        return mPrefs.getFloat(akey, adefValue);
    }

    public static double getDouble(String akey, double adefValue, String afilename) {
        SharedPreferences mPrefs = PluginContext.getInstance().getContext()
                .getSharedPreferences(afilename, Context.MODE_PRIVATE);
        // Same float storage as putDouble: the default is narrowed to float and the result widened
        // back.
        return mPrefs.getFloat(akey, (float) adefValue);
    }

    public static boolean getBoolean(String akey, boolean adefValue, String afilename) {
        SharedPreferences mPrefs = PluginContext.getInstance().getContext()
                .getSharedPreferences(afilename, Context.MODE_PRIVATE);
        return mPrefs.getBoolean(akey, adefValue);
    }

    /**
     * Uses its own editor and commits at once, so it cannot be batched with other writes.
     */
    public static void remove(String akey, String afilename) {
        SharedPreferences mPreferences;
        SharedPreferences.Editor edit;
        mPreferences = PluginContext.getInstance().getContext()
                .getSharedPreferences(afilename, Context.MODE_PRIVATE);
        edit = mPreferences.edit();
        edit.remove(akey);
        edit.commit();
    }

    public static void clear(String afilename) {
        SharedPreferences mPreferences;
        SharedPreferences.Editor edit;
        mPreferences = PluginContext.getInstance().getContext()
                .getSharedPreferences(afilename, Context.MODE_PRIVATE);
        edit = mPreferences.edit();
        edit.clear();
        edit.commit();
    }

    public static Map<String,?> getAll() {
        return getAll(PREFERENCES_FILENAME);
    }

    /**
     * Values come back boxed as stored (Integer, Long, Float, Boolean, String), which is why
     * callers check types before casting; treat the map as read-only.
     */
    public static Map<String,?> getAll(String afilename) {
        SharedPreferences mPreferences;
        mPreferences = PluginContext.getInstance().getContext()
                .getSharedPreferences(afilename, Context.MODE_PRIVATE);
        return mPreferences.getAll();
    }
}
