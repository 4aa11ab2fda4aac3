package com.pingan.mini.pgmini.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pingan.mini.core.MinaCore;
import com.pingan.mini.pgmini.api.media.audio.AudioPlayerManager;

import java.lang.ref.WeakReference;

/**
 * Commands to the mini-program activity: RE_LOGIN when the login has gone stale, HOST_DATA with
 * data from the host, CLOSE_HALF_SCREEN, and the events of the background audio's floating icon
 * (1 close, 2 play, 4 pause, 5 stop).
 */
final class ActionReceiver extends BroadcastReceiver {

    private final WeakReference<BasePGActivity> activityRef;

    ActionReceiver(BasePGActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BasePGActivity activity = activityRef.get();
        String action = intent.getAction();
        if (activity == null || action == null) {
            return;
        }
        if (action.endsWith(".pamina.intent.action.RE_LOGIN")) {
            activity.handleReLogin();
        } else if (action.endsWith(".pamina.intent.action.HOST_DATA")) {
            activity.handleHostData(intent.getStringExtra("appId"), intent.getStringExtra("sysFlag"),
                    intent.getStringExtra("data"));
        } else if (action.endsWith(".pamina.intent.action.CLOSE_HALF_SCREEN")) {
            activity.closeIfPanel();
        } else if (action.endsWith(".pamina.intent.action.FLOAT_VIEW_EVENT")) {
            int event = intent.getIntExtra("event", -1);
            if (event == 1 || event == 4 || event == 5) {
                AudioPlayerManager.pauseAll();
            } else if (event == 2 && MinaCore.getBackgroundAudioListener() != null) {
                MinaCore.getBackgroundAudioListener().onPlay();
            }
        }
    }
}
