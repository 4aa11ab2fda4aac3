package com.calbedor.mainlib.business.view.videoplayer.listener;

import android.database.Observable;

import java.util.ArrayList;

/**
 * 把播放状态转给每个注册的监听，按注册的顺序。与Observable一样，重复注册或移除未注册的监听会抛出异常。
 */
public class PlayStateObservable extends Observable<IPlayStateListener> implements IPlayStateListener {

    public boolean isRegisterListener(IPlayStateListener listener) {
        synchronized (mObservers) {
            return mObservers.contains(listener);
        }
    }

    private ArrayList<IPlayStateListener> listeners() {
        synchronized (mObservers) {
            return new ArrayList<>(mObservers);
        }
    }

    @Override
    public void onPlay() {
        for (IPlayStateListener listener : listeners()) {
            listener.onPlay();
        }
    }

    @Override
    public void onPause() {
        for (IPlayStateListener listener : listeners()) {
            listener.onPause();
        }
    }

    @Override
    public void onStop() {
        for (IPlayStateListener listener : listeners()) {
            listener.onStop();
        }
    }

    @Override
    public void playComplete() {
        for (IPlayStateListener listener : listeners()) {
            listener.playComplete();
        }
    }

    @Override
    public void onChangeProgressBarProgress(int progress) {
        for (IPlayStateListener listener : listeners()) {
            listener.onChangeProgressBarProgress(progress);
        }
    }

    @Override
    public void onChangeUiStateType(int uiStateType) {
        for (IPlayStateListener listener : listeners()) {
            listener.onChangeUiStateType(uiStateType);
        }
    }

    @Override
    public void onAudioFocusLoss() {
        for (IPlayStateListener listener : listeners()) {
            listener.onAudioFocusLoss();
        }
    }

    @Override
    public void onChangedScreenSizeBefore(boolean preIsFullScreen) {
        for (IPlayStateListener listener : listeners()) {
            listener.onChangedScreenSizeBefore(preIsFullScreen);
        }
    }

    @Override
    public void onChangedScreenSizeAfter(boolean isFullScreen) {
        for (IPlayStateListener listener : listeners()) {
            listener.onChangedScreenSizeAfter(isFullScreen);
        }
    }
}
