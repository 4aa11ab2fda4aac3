package com.calbedor.advertsdk.common.view.interfaces;

/**
 * (通用)用于接收屏幕旋转信号的接口。主要用于监听屏幕旋转之后，广告是否需要隐藏
 * 
 */
public interface ScreenOrientationListener{
	
	/**
	 * (通用)当IOC窗口被系统功能（点击全屏按钮、点击退出全屏按钮、旋转屏幕等）导致屏幕放大或缩小时
	 * <b>【注意】</b>正在播放视频或即将播放视频时，需要隐藏广告视图
	 * @param isFullScreen 是否是全屏
	 */
	void onScreenOrientationChanged(boolean isFullScreen);
}
