/*
 * Callbacks that a video player widget can invoke for a play tap on mobile data, duration label
 * visibility, first start-button click and top/bottom layout changes.
 */
package com.calbedor.videoplayer.widget.videoplayer;

public interface AHVideoPlayOperateListener {
	/**
	 * 移动网络点击播放按钮
	 */
	public void clickStartInMobile();
	
	/**
	 * 是否显示durationLabelView
	 * @param visible
	 */
	public void showDurationLabelView(boolean visible);
	public boolean onFirstClickStartButton();
	/**
	 * 改变顶部与底部回掉
	 */
	public void onChangeTopBottomLayoutVisibility(int flag);

}
