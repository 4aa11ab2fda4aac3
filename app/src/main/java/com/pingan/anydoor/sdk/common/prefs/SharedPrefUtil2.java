package com.pingan.anydoor.sdk.common.prefs;

import android.content.Context;

import com.pingan.anydoor.sdk.PAAnydoorInternal;

/**
 * The SDK's preferences under the name these callers import, with the names they use for the
 * string getters and setters; see com.pingan.anydoor.sdk.common.preference.SharedPrefUtil2.
 */
public class SharedPrefUtil2 extends com.pingan.anydoor.sdk.common.preference.SharedPrefUtil2 {

    public static String get(Context context, String key, String defVal) {
        return getString(context, key, defVal);
    }

    public static String getValue(Context context, String key, String defVal) {
        return getString(context, key, defVal);
    }

    public static boolean put(Context context, String key, String value) {
        return putString(context, key, value);
    }

    public static boolean setValue(Context context, String key, String value) {
        return putString(context, key, value);
    }

    /** Removes every entry of the SDK's plain preferences. */
    public static void clear() {
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context != null) {
            context.getSharedPreferences("anyDoor_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        }
    }
}
