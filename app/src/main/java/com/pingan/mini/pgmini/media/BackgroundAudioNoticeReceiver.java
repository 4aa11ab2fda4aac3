/*
 * Reads the integer "state" extra from a broadcast and passes it to the AudioPlayerController
 * instance only when it equals 1; other states are only logged.
 */
package com.pingan.mini.pgmini.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pingan.mini.base.log.Logger;

/**
 * 接收播放器状态广播，state 为 1 时通知音频播放控制。
 */
public class BackgroundAudioNoticeReceiver extends BroadcastReceiver {
    private static final String TAG = BackgroundAudioNoticeReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.i(TAG, "onReceive");
        if (intent == null) {
            return;
        }
        // A missing extra reads as -1, so it is never forwarded.
        int playerState = intent.getIntExtra("state", -1);
        Logger.i(TAG, "playerState = " + playerState);
        if (playerState == 1) {
            AudioPlayerController.getInstance().onPlayerStateChanged(playerState);
        }
    }
}
