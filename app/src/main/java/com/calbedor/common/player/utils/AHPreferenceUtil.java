/*
 * Opens the app-private SharedPreferences file of the given name through the context.
 */
package com.calbedor.common.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AHPreferenceUtil {

    public static SharedPreferences getSharedPreference(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
