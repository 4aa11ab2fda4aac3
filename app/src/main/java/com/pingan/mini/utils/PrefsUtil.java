package com.pingan.mini.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preference files, named "pamina_" and the name given.
 */
public class PrefsUtil {

    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences("pamina_" + name, Context.MODE_PRIVATE);
    }
}
