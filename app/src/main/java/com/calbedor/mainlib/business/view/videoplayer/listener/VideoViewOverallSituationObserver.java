/*
 * Single shared object that is both a VideoViewStateListener and an Observable of such listeners.
 * It logs each screen-size change it receives and passes the change on to every registered
 * observer.
 */
package com.calbedor.mainlib.business.view.videoplayer.listener;

import android.app.Activity;
import android.database.Observable;

import com.calbedor.mainlib.common.util.LogUtil;

/**
 * <b>类描述：</b>监听VideoView屏幕全屏/非全屏切换，并分发给已注册的观察者
 */
public class VideoViewOverallSituationObserver extends Observable<VideoViewStateListener> implements VideoViewStateListener {

	private VideoViewOverallSituationObserver() {
	}

	private static VideoViewOverallSituationObserver mInstance;

	/**
	 * 单例
	 */
	public static VideoViewOverallSituationObserver getInstance() {
		// Created lazily on the first call. The second null check inside the lock stops two
		// threads that both passed the first check from each creating an instance.
		if(mInstance == null) {
			synchronized(VideoViewOverallSituationObserver.class) {
				if(mInstance == null) {
					mInstance = new VideoViewOverallSituationObserver();
				}
			}
		}
		return mInstance;
	}

	@Override
	public void onChangedScreenSizeBefore(Activity activity, boolean isFullScreen) {
		LogUtil.e("VideoViewOverallSituationObserver",String.valueOf(isFullScreen));
        // Observable's register and unregister methods lock this same list, so observers cannot be
        // added or removed while it is being walked.
        synchronized (mObservers) {
			int count = mObservers.size();
            // The list is walked from the last index down, so the most recently registered
            // observer is notified first.
            for (int i = count - 1; i >= 0; i--) {
                mObservers.get(i).onChangedScreenSizeBefore(activity, isFullScreen);
            }
        }
	}
}
