/*
 * Logs each broadcast it receives and does nothing more; subclasses inherit this behaviour.
 */
package com.pingan.mini.pgmini.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pingan.mini.base.log.Logger;

public class BasePGMiniReceiver extends BroadcastReceiver{
    /**
     * getClass() gives the runtime class, so each subclass logs under its own name.
     */
    private final String tag = this.getClass().getName();
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(tag, "onReceive");
    }
}
