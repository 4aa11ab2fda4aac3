package com.pingan.mini.core.cache;

import android.content.Context;

/**
 * The session cached for a user id, in the "pamina_session" preferences.
 */
public class SessionCacheHelper {

    public static void saveSession(Context context, String uid, String session) {
        if (context != null) {
            context.getSharedPreferences("pamina_session", Context.MODE_PRIVATE).edit()
                    .putString("uid", uid).putString("session", session).apply();
        }
    }

    public static void clear(Context context) {
        if (context != null) {
            context.getSharedPreferences("pamina_session", Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
