/*
 * Passes the "payload" string of log-system broadcasts to CommandHandler; intents with any other
 * action are ignored.
 */
package com.miravex.autohome.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CommandBroadcastReceiver extends BroadcastReceiver {

    private final String ACTION_LOGSYSTEM = "com.calbedor.push.logsystem";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_LOGSYSTEM.equals(intent.getAction())) {
            CommandHandler.handler(context, intent.getStringExtra("payload"));
        }
    }
}
