// Stand-in for the car owner plugin SDK, which is not available: see README's notes on com.pingan.
package com.pingan.carowner.carplugin;

import android.content.Context;

import com.pingan.carowner.carplugin.message.MessageHandler;

/**
 * Receives the messages an open car owner plugin sends to its host.
 */
public interface Messenger {
    void onNewMesssage(MessageHandler messageHandler, Context context);
}
