/*
 * Empty adapter for the video play callback; every hook from preparing through stopping does
 * nothing, so subclasses override only selected ones.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.video;

import com.calbedor.mainlib.business.cardbox.nonoperate.VideoCardView;

/**
 * 视频播放时候的简单实现
 */
public class SimpleVideoPlayCallback implements VideoCardView.VideoPlayCallback {

	@Override
	public void onPreparingPlay() {

	}

	@Override
	public void onPreparedPlay() {

	}

	@Override
	public void onStartPlay() {

	}

	@Override
	public void onPausePlay() {

	}

	@Override
	public void onStopPlay() {

	}

}
