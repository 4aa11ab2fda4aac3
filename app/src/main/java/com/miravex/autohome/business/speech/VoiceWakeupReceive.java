/*
 * When the app status broadcast arrives, the "Foreground" extra, false if absent, is passed to
 * SdkUtil.toggleVoiceService so the voice service follows the app's foreground state; null intents
 * and other actions are ignored.
 */
package com.miravex.autohome.business.speech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.util.LogUtil;

/**
 * 语音唤醒广播
 */
public class VoiceWakeupReceive extends BroadcastReceiver {
    private static final String TAG = "VoiceWakeupReceive";

    private static final String ACTION_STATUS_CHANGE = "com.calbedor.push.ACTION_APP_STATUS_CHANGE";

    @Override
    public void onReceive(final Context context, Intent intent) {
        LogUtil.i(TAG, "VoiceWakeupReceive onReceive");
        if (intent != null && ACTION_STATUS_CHANGE.equals(intent.getAction())) {
            boolean foreground = intent.getBooleanExtra("Foreground", false);
            SdkUtil.toggleVoiceService(context, foreground);
        }
    }


}
