/*
 * Receives broadcasts carrying a voice_type extra. The resumed and destroyed tags are forwarded to
 * the VoicePlayViewHolder singleton; the created tag, any other value or a missing extra does
 * nothing.
 */
package com.calbedor.mainlib.business.ttssdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VoiceFloatBroadcast extends BroadcastReceiver {
    public static final String VOICE_FLOAT_BROADCAST = "com.calbedor.mainlib.business.ttssdk.VOICE_BROADCAST";
    public static final String VOICE_TYPE = "voice_type";
    public static final String VOICE_CREATED_TAG = "onCreate";
    public static final String VOICE_RESUMED_TAG = "onResumed";
    public static final String VOICE_DESTROYED_TAG = "onDestroyed";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(VOICE_TYPE);
        // Calling equals on the constant means a missing extra, which is null, simply matches
        // nothing.
        if (VOICE_CREATED_TAG.equals(type)) {
            //创建时无需处理
        } else if (VOICE_RESUMED_TAG.equals(type)) {
            //恢复显示
            VoicePlayViewHolder.getInstance().onResumeForMyApplication();
        } else if (VOICE_DESTROYED_TAG.equals(type)) {
            //回收
            VoicePlayViewHolder.getInstance().onDestroyedForMyApplication();
        }
    }

}
