/*
 * Broadcast receiver used as a channel to run an Action in this app's receiving process.
 * sendAction wraps a Parcelable Action in a Bundle under the data extra and sends an explicit
 * broadcast to this class; onReceive unpacks it and runs it.
 */
package com.pingan.mini.pgmini.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.mini.pgmini.ipc.action.Action;

public class HostProcessCommReceiver extends BroadcastReceiver {

    public static void sendAction(Context context, Action action) {
        Bundle data = new Bundle();
        data.putParcelable("action", action);
        context.sendBroadcast(new Intent(context, HostProcessCommReceiver.class).putExtra("data", data));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Action action = null;
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle != null) {
                try {
                    // An unreadable parcel is swallowed and leaves action null, so nothing runs.
                    action = bundle.getParcelable("action");
                } catch (Exception e) {
                }
            }
        }
        // A receiver has no Activity, so actions are performed with null.
        if (action != null) action.perform(null);
    }
}
