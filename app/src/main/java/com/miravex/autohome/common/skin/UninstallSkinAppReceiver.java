/*
 * Broadcast receiver for skin app uninstalls whose onReceive does nothing with the intent it gets.
 */
package com.miravex.autohome.common.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 皮肤APP卸载广播
 */
public class UninstallSkinAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
