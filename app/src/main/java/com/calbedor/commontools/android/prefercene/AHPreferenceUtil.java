package com.calbedor.commontools.android.prefercene;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One place that opens the app's SharedPreferences files by name.
 */
public class AHPreferenceUtil {

    public static SharedPreferences getSharedPreference(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
