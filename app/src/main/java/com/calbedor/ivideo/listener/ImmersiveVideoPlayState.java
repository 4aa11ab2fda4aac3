/*
 * Receives playback events: state changes with the target state and an extras Bundle, progress
 * against duration, and buffering start or end.
 */
package com.calbedor.ivideo.listener;

import android.os.Bundle;
import android.support.annotation.IntDef;

import com.calbedor.mediaplayer.widget.AHMediaInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ImmersiveVideoPlayState {
    /**
     * 播放状态
     */
    int BUFFERING_START = 6;
    /**
     * The buffering codes 6 and 7 lie outside the play-state range of -1 to 5, so one int can
     * carry either kind.
     */
    int BUFFERING_END = 7;
    int STATE_ERROR = -1;
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_PLAYING = 3;
    int STATE_PAUSED = 4;
    int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Source-only retention: the IntDef check is done by tools at build time and gives no
     * validation at runtime.
     */
    @IntDef(value = {
            BUFFERING_START,
            BUFFERING_END,
            STATE_ERROR,
            STATE_IDLE,
            STATE_PREPARING,
            STATE_PREPARED,
            STATE_PLAYING,
            STATE_PAUSED,
            STATE_PLAYBACK_COMPLETED

    })
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayStateType {


    }

    void playStateChange(AHMediaInfo ahMediaInfo, int playState, int targetState, Bundle bundle);

    void progressChange(AHMediaInfo ahMediaInfo, int progress, int duration);

    void bufferStateChange(AHMediaInfo ahMediaInfo, @PlayStateType int playState);

}
