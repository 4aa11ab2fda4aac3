/*
 * Stand-in for the Vivo push SDK, which no registry serves: only what the app calls. Push is not
 * available here: turning it on answers a non-zero state and no registration id.
 */
package com.vivo.push;

import android.content.Context;

public class PushClient {
    /** State handed to listeners: push is not available on this device. */
    public static final int STATE_NOT_AVAILABLE = 1;

    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_AVAILABLE);
        }
    }

    public String getRegId() {
        return null;
    }
}
