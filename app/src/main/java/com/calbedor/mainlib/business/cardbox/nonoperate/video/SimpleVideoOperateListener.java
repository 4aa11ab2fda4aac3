/*
 * No-op adapter for the video card's operate listener, so subclasses override only the callbacks
 * they need.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.video;

import com.calbedor.mainlib.business.cardbox.nonoperate.VideoCardView;

/**
 * 视频卡的点击事件的简单实现
 * 
 */
public class SimpleVideoOperateListener implements VideoCardView.VideoOperateListener {

	@Override
	public void onFirstClickStartButton() {
		// 默认什么都不做
	}

	@Override
	public void onOpenLargeScreen() {
		// 默认什么都不做
	}

	@Override
	public void clickStartInMobile() {
		// 默认什么都不做
	}

	/**
	 * Returns false unless a subclass overrides it.
	 */
	@Override
	public boolean isConsumePlayEvent() {
		return false;
	}

}
