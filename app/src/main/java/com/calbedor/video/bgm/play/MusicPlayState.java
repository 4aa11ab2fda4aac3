/*
 * Integer playback states shared by the player, controller and observers; ERROR is the only
 * negative value.
 */
package com.calbedor.video.bgm.play;

/**
 * 播放状态
 */
public interface MusicPlayState {

    int STATE_ERROR = -1;

    int STATE_IDLE = 0;

    int STATE_PREPARING = 1;

    int STATE_PREPARED = 2;

    int STATE_PLAYING = 3;

    int STATE_PAUSED = 4;

    int STATE_PLAYBACK_COMPLETED = 5;
}
