/*
 * Stand-in for the Oppo push SDK, which no registry serves: only what the app calls. Push is not
 * supported here, and registering answers a non-zero code.
 */
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushAdapter;

public class PushManager {
    /** Code handed to onRegister: push is not available on this device. */
    public static final int CODE_NOT_AVAILABLE = 1;

    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushAdapter callback) {
        if (callback != null) {
            callback.onRegister(CODE_NOT_AVAILABLE, null);
        }
    }
}
