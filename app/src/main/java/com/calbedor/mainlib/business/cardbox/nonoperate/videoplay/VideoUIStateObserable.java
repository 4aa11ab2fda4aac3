/*
 * Singleton relay passing UIStateType values to one registered VideoUIStateObserver; registering
 * replaces any earlier observer.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.videoplay;

/**
 * 视频播放类的生命周期
 * 
 */
public class VideoUIStateObserable {
	private VideoUIStateObserable() {

	}

	public static final VideoUIStateObserable getInstance() {
		return UIStateListenerHolder.INSTANCE;
	}

	/**
	 * Public, so it can be set or cleared directly, bypassing registered and unregistered.
	 */
	public VideoUIStateObserver mUIStateObserve;

	/**
	 * 注册监听类
	 */
	public void registered(VideoUIStateObserver uiStateListener) {
		this.mUIStateObserve = uiStateListener;
	}

	/**
	 * The argument is ignored: the current observer is cleared even if it is not the one passed.
	 */
	public void unregistered(VideoUIStateObserver iUIStatelistner) {
		this.mUIStateObserve = null;
	}

	/**
	 * 通知生命周期状态变化
	 */
	public void notifyUISateChange(VideoUIStateObserver.UIStateType uiStateType) {
		// Observer exceptions are caught and printed rather than passed to the caller.
		try {
			if (mUIStateObserve != null) {
				mUIStateObserve.notifyUIStateChange(uiStateType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static class UIStateListenerHolder {
		private static final VideoUIStateObserable INSTANCE = new VideoUIStateObserable();
	}

}
