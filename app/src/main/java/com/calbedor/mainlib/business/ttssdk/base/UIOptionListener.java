package com.calbedor.mainlib.business.ttssdk.base;

/**
 * 播放UI界面事件监听
 * 主要的作用是和用户的交互行为的监听
 *
 */
public interface UIOptionListener {

	/**
	 * Each method corresponds to one user tap on the playback UI.
	 */
	void clickMaximize();//点击事件最大化

	void clickMinimized();//点击事件最小化

	void clickPrevious();//点击事件上一条

	void clickNext();//点击事件下一条

	void clickPause();//点击事件暂停

	void clickResume();//点击事件继续播放

	void clickStop();//点击事件停止播放

	void clickStart();//点击事件开始播放

	void clickTitlebar();

}
