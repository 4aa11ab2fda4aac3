/*
 * Stand-in for the Getui push SDK, which no registry serves: only what the app calls. It starts
 * no service and reaches no network, so no client id ever arrives.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
    }

    public boolean setSilentTime(Context context, int beginHour, int duration) {
        return false;
    }
}
