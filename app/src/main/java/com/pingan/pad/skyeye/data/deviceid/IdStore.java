package com.pingan.pad.skyeye.data.deviceid;

import android.content.Context;

/**
 * Where the device ids and the OAID are kept between runs.
 */
final class IdStore {

    static String readId(Context context, String cookieName, String key) {
        return PrefsStore.getStringFromFile(context, cookieName, key, null);
    }

    static void writeId(Context context, String cookieName, String key, String value) {
        PrefsStore.putString(context, cookieName, key, value);
    }

    /** The id as an older version kept it. */
    static String readLegacyId(Context context, String key) {
        return PrefsStore.getDefaultString(context, key, null);
    }

    static String load(Context context) {
        return PrefsStore.getStringFromFile(context, "SkyEyeRYM_oaid", "oaid", null);
    }

    static void save(Context context, String oaid) {
        PrefsStore.putString(context, "SkyEyeRYM_oaid", "oaid", oaid);
    }
}
