package com.calbedor.common.player.listener;

/**
 * Empty defaults for every play-state callback, so a subclass overrides only the events it needs.
 */
public abstract class AbsPlayStateListener implements IPlayStateListener {

    @Override
    public void onPlay() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void playComplete() {
    }

    @Override
    public void onChangeProgressBarProgress(int percent) {
    }

    @Override
    public void onVideoVolumeChange(int volume) {
    }

    @Override
    public void onChangeUiStateType(int uiStateType) {
    }

    @Override
    public void onAudioFocusLoss() {
    }
}
