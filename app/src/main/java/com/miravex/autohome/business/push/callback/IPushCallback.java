/*
 * Receives push messages delivered as Android Intents through one callback.
 */
package com.miravex.autohome.business.push.callback;

import android.content.Intent;

public interface IPushCallback {
    void onReceive(Intent intent);
}
