/*
 * Every getter and setter looks up the preferences again through getPreferences, so stored values
 * become reachable as soon as AdvertSDKConfig returns a context, with no separate setup call; a
 * null preferences object is the only case each accessor checks.
 */
package com.calbedor.advertsdk.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

/**
 * Values the ad SDK keeps between runs, in its own preferences file. Before the SDK has a
 * context, reads give the default and writes are dropped.
 */
public class AdvertSPHelper {

    private static final String SP_NAME = "advert_sdk_sp";

    private static SharedPreferences getPreferences() {
        Context context = AdvertSDKConfig.getContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences sp = getPreferences();
        return sp == null ? defaultValue : sp.getInt(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a following getInt already sees the new value even if the write has
            // not finished.
            sp.edit().putInt(key, value).apply();
        }
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences sp = getPreferences();
        return sp == null ? defaultValue : sp.getString(key, defaultValue);
    }

    public static void setString(String key, String value) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }
}
