package com.calbedor.mainlib.business.view.videoplayer.listener;

import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

/**
 * 用户操作状态监听接口
 * 视频进度条拖动 视频播放 视频暂停 点击回退按钮 全屏按钮 清晰度切换按钮
 */
public interface IOperateListener {

	/**
	 * top bottom 是否可见
	 */
	void onChangeTopBottomLayoutVisibility(boolean isVisibility);

	/**
	 * top container 是否可见
	 *
	 * @param isVisibility
	 * @return 返回true 拦截事件
	 */
	boolean onChangeTopContainerDisplay(boolean isVisibility);

	/**
	 * bottom container 是否可见
	 *
	 * @param isVisibility
	 * @return 返回true 拦截事件
	 */
	boolean onChangeBottomContainerDisplay(boolean isVisibility);

	/**
	 * 用户第一次点击开始播放触发，返回true拦截默认播放事件
	 */
	boolean onFirstClickStartButton();

	/**
	 * 用户点击播放
	 */
	boolean onClickPlay();

	/**
	 * 拖动进度条
	 */
	void onChangeProgressBar(int progress);

	/**
	 * 点击回退按钮
	 */
	boolean onClickBack();

	/**
	 * 手机回退按钮
	 */
	boolean onKeyDownBack();

	/**
	 * 全屏按钮<br/>
	 * 返回true 拦截该事件
	 */
	boolean onClickFullScreen();

	/**
	 * 当切换清晰度时回调
	 */
	void onClickClaritySwitch(VideoInfo videoInfo);

	/**
	 * 音乐声音发生改变过回调该接口
	 *
	 * @param volume 当前音量值
	 */
	void onVideoVolumeChange(int volume);

}
