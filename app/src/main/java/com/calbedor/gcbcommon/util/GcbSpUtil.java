/*
 * Wraps one private SharedPreferences file for int and boolean values; the file is opened once,
 * from PluginContext's context, when the class loads. Writes use commit, which is synchronous and
 * blocks the calling thread until the write finishes.
 */
package com.calbedor.gcbcommon.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;

import com.calbedor.framework.core.PluginContext;

@SuppressLint("ApplySharedPref")
public class GcbSpUtil {
    private static final String AUTOHOME_GCB = "autohome_gcb";
    private static SharedPreferences mySharedPreferences = PluginContext.getInstance()
            .getContext().getSharedPreferences(AUTOHOME_GCB,
            Activity.MODE_PRIVATE);

    public static boolean commitInt(String key, int value) {
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putInt(key, value);
        // commit returns false when the write did not reach storage; setBoolean discards that
        // result.
        return edit.commit();
    }

    public static int getInt(String key, int defValue) {
        return mySharedPreferences.getInt(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as false.
        return mySharedPreferences.getBoolean(key, false);
    }


}
