package com.calbedor.fingerprintagent.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The fingerprints waiting to be sent, kept in the app's preferences.
 */
public class SPUtil {

    private static final String FILE_NAME = "fingerprint_cache";
    private final SharedPreferences mPreferences;

    public SPUtil(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public Map<String, ?> getAll() {
        return mPreferences.getAll();
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
