/*
 * Process-wide singleton that both receives and rebroadcasts full-screen changes. It extends
 * Android's Observable, so listeners join through registerObserver. Its own
 * onChangedScreenSizeBefore logs the flag and forwards the call to every registered
 * VideoViewStateListener.
 */
package com.calbedor.common.player.listener;

import android.app.Activity;
import android.database.Observable;

import com.calbedor.common.player.utils.LogUtils;

public class VideoViewOverallSituationObserver extends Observable<VideoViewStateListener> implements VideoViewStateListener{
    private static VideoViewOverallSituationObserver mInstance;
    private VideoViewOverallSituationObserver(){

    }

    /**
     * Creates the instance lazily and checks again inside the class lock, so two racing threads do
     * not both construct one.
     */
    public static VideoViewOverallSituationObserver getInstance(){
        if (mInstance == null){
            synchronized (VideoViewOverallSituationObserver.class){
                if (mInstance == null){
                    mInstance = new VideoViewOverallSituationObserver();
                }
            }
        }

        return mInstance;
    }

    @Override
    public void onChangedScreenSizeBefore(Activity mActivity,boolean isFullScreen) {
        LogUtils.e("VideoViewOverallSituationObserver",String.valueOf(isFullScreen));
        // Iterates while holding the Observable's list lock, from last to first, so the most
        // recently registered observer is called first.
        synchronized(mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChangedScreenSizeBefore(mActivity,isFullScreen);
            }
        }
    }
}
