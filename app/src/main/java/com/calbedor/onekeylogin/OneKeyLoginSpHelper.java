/*
 * Keeps one-key-login values in a single SharedPreferences file named by AUTOHOME_ONEKEYLOGIN,
 * with static getters and commit-based setters for long and String values. It also builds
 * per-carrier key names for a creation time and a lifetime.
 */
package com.calbedor.onekeylogin;

import android.content.SharedPreferences;

import com.calbedor.commontools.android.prefercene.AHPreferenceUtil;
import com.calbedor.framework.core.PluginContext;

 class OneKeyLoginSpHelper {
    private static SharedPreferences loginSharedPreferences;
    public final static String AUTOHOME_ONEKEYLOGIN="autohome_onekeylogin";
    static {
        // Runs once, when the class is first used, so the plugin context must already be available
        // by then; every static method below shares this one instance.
        loginSharedPreferences =
                AHPreferenceUtil.getSharedPreference(PluginContext.getInstance().getContext(), AUTOHOME_ONEKEYLOGIN);
    }


    public static long getLong(String key, long defValue) {
        return loginSharedPreferences.getLong(key, defValue);
    }

    public static boolean commitLong(String key, long value) {
        SharedPreferences.Editor editor = loginSharedPreferences.edit();
        editor.putLong(key, value);
        // commit() writes synchronously and returns false if the write to storage failed, so
        // callers can check the result.
        return editor.commit();
    }

    public static String getString(String key, String defValue) {
        return loginSharedPreferences.getString(key, defValue);
    }

    public static boolean commitString( String key, String value) {
        SharedPreferences.Editor editor = loginSharedPreferences.edit();
        editor.putString( key, value);
        return editor.commit();
    }


    public static String getCreateTimeKey(int carrier)
    {
        // Carrier codes 1, 2 and 3 give "cmcc_ct", "cucc_ct" and "ctcc_ct"; any other value, such
        // as 0 or 4, gives the empty string, which would then be used as a real preference key.
        return carrier == 1 ? "cmcc_ct" : (carrier == 2 ? "cucc_ct" : (carrier == 3 ? "ctcc_ct" : ""));
    }

    public static String getLifeTimeKey(int carrier)
    {
        return carrier == 1 ? "cmcc_lt" : (carrier == 2 ? "cucc_lt" : (carrier == 3 ? "ctcc_lt" : ""));
    }

}
