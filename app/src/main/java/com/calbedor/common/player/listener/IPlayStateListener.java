/*
 * Callback contract for playback state: play, pause, stop, completion, progress percent, volume,
 * UI state type and audio focus loss.
 */
package com.calbedor.common.player.listener;

public interface IPlayStateListener {

    void onPlay();

    void onPause();

    void onStop();

    void playComplete();

    void onChangeProgressBarProgress(int percent);

    void onVideoVolumeChange(int volume);

    void onChangeUiStateType(int uiStateType);

    void onAudioFocusLoss();
}
