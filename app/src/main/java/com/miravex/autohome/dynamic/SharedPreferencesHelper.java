/*
 * Wraps the private preferences file named "dynamic" for the dynamic-loading code: a stored
 * previous app version, a crash flag read back by isCloseDynamic, and free-form string values.
 * Every write uses commit, so it finishes synchronously before returning. clear wipes the
 * free-form values but keeps the version and crash entries.
 */
package com.miravex.autohome.dynamic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginContext;
import com.miravex.autohome.util.LogUtil;

import java.util.Map;
import java.util.Set;

class SharedPreferencesHelper {
    public static final String APP_PRE_VERSION = "app_pre_version";
    private static final String DYNAMIC = "dynamic";
    public static final String DYNAMIC_CRASH = "dynamic_crash_v2";
    /**
     * Opened once when the class is first used, so PluginContext must already hold a context by
     * then.
     */
    private static SharedPreferences mySharedPreferences = PluginContext.getInstance().getContext().getSharedPreferences(DYNAMIC, Context.MODE_PRIVATE);

    public static void setPreVersion(String version) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(APP_PRE_VERSION, version);
        editor.commit();
    }

    public static String getPreVersion() {
        return mySharedPreferences.getString(APP_PRE_VERSION, "");
    }

    public static void setDynamicCrash(boolean crash) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(DYNAMIC_CRASH, crash);
        editor.commit();
    }

    /**
     * Returns the stored crash flag, or false when it has never been written.
     */
    public static boolean isCloseDynamic() {
        return mySharedPreferences.getBoolean(DYNAMIC_CRASH, false);
    }

    public static void setValue(String key, String value) {
        // A null or empty key or value is ignored, so writing an empty string never overwrites a
        // stored value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getValue(String key) {
        // A null or empty key, like a missing one, reads as an empty string.
        if (TextUtils.isEmpty(key)) return "";
        return mySharedPreferences.getString(key, "");
    }
    public static void clear() {
        try {
            Map<String, ?> map = mySharedPreferences.getAll();
            if (map.size() > 0) {
                Set<String> keys = map.keySet();
                LogUtil.d("dynamic", "sp clear size = " + keys.size());
                for (String key : keys) {
                    // Each removal commits on its own; a failure partway leaves the earlier
                    // removals in place and is only printed.
                    if (!APP_PRE_VERSION.equals(key) && !DYNAMIC_CRASH.equals(key)) {
                        mySharedPreferences.edit().remove(key).commit();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
