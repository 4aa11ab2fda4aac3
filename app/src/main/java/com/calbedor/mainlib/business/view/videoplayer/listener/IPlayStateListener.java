package com.calbedor.mainlib.business.view.videoplayer.listener;

/**
 * 播放状态监听器
 */
public interface IPlayStateListener {
	/** 播放 */
	void onPlay();

	/** 暂停 */
	void onPause();

	/** 停止 */
	void onStop();

	/** 播放完成 */
	void playComplete();

	/** 进度条进度改变  */
	void onChangeProgressBarProgress(int progress);

	/** 界面显示状态改变 */
	void onChangeUiStateType(int uiStateType);

	/** 音频焦点丢失 */
	void onAudioFocusLoss();

	/** 全屏或小屏切换之前 */
	void onChangedScreenSizeBefore(boolean preIsFullScreen);

	/** 全屏或小屏切换之后 */
	void onChangedScreenSizeAfter(boolean isFullScreen);
}
