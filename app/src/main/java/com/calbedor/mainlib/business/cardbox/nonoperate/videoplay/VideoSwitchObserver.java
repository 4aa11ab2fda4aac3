package com.calbedor.mainlib.business.cardbox.nonoperate.videoplay;

/**
 * 
 * 播放器切换时代码实现
 * 
 */
public interface VideoSwitchObserver {
	/**
	 * 播放器切换
	 */
	public void onSwitch();
}
