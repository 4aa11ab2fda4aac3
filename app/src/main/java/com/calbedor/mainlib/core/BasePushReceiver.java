/*
 * Receives push broadcasts with a fixed action, reads a JSON payload carrying a plugin type and a
 * message, and passes the message to a subclass only when the type matches the one that subclass
 * reports. Subclasses supply getPluginType and handlePushMsg, then register this instance at
 * runtime with registerReceiverUseDefaultAction and later release it with unregisterReceiver.
 */
package com.calbedor.mainlib.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePushReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_PUSH = "com.calbedor.mainlib.action.RECEIVE_PUSH";
    public static final String KEY_INTENT_PAYLOAD = "payload";

    public static final String TAG = BasePushReceiver.class.getSimpleName();

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_PLUGIN_TYPE = "pluginType";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        if (!intent.getAction().equals(ACTION_RECEIVE_PUSH)) {
            return;
        }


        String payload = intent.getStringExtra(KEY_INTENT_PAYLOAD);
        JSONObject jsonObject;
        // Initial values before parsing. A push whose payload cannot be parsed is dropped, so
        // handlePushMsg is only called with values that were read.
        int pluginType = 0;
        String msg = "";
        try {
            jsonObject = new JSONObject(payload);
            // getInt and getString throw JSONException when the key is absent or can't be read as
            // that type, so such a push ends in the catch below.
            pluginType = jsonObject.getInt(KEY_PLUGIN_TYPE);
            msg = jsonObject.getString(KEY_MESSAGE);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // For example, the payload {"pluginType":3,"message":"hi"} reaches handlePushMsg only in a
        // receiver whose getPluginType returns 3.
        if (pluginType != getPluginType()) {
            return;
        }

        handlePushMsg(msg);
    }

    public void registerReceiverUseDefaultAction(Context context) {
        if (context == null) {
            return;
        }

        //使用内置Action
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_RECEIVE_PUSH);
        // Only senders holding this permission string can deliver the broadcast to this receiver.
        context.registerReceiver(this, intentFilter,
                "com.calbedor.permissions.broadcast.AH_BROADCAST", null);
    }

    public void unregisterReceiver(Context context) {
        if (context == null) {
            return;
        }

        // Context.unregisterReceiver throws IllegalArgumentException when this instance isn't
        // registered, so call it only after a successful registration.
        context.unregisterReceiver(this);
    }

    public abstract int getPluginType();

    public abstract void handlePushMsg(String message);
}
