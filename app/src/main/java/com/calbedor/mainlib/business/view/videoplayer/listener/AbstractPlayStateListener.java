/*
 * Adapter for IPlayStateListener in which every callback, from play, pause, stop and completion to
 * screen size, UI state, progress and audio focus, is empty, so subclasses override only what they
 * need.
 */
package com.calbedor.mainlib.business.view.videoplayer.listener;

public abstract class AbstractPlayStateListener implements IPlayStateListener {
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
	public void onChangedScreenSizeBefore(boolean isFullScreen) {
	}

	@Override
	public void onChangedScreenSizeAfter(boolean isFullScreen) {
	}

	@Override
	public void onChangeUiStateType(int playState) {
	}
	
	@Override
	public void onChangeProgressBarProgress(int progrees) {
	}

	@Override
	public void onAudioFocusLoss() {
	}
}
