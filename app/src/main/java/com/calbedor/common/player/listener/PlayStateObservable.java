package com.calbedor.common.player.listener;

import android.database.Observable;

import java.util.ArrayList;

/**
 * Hands each play-state event on to every registered listener, in the order they registered.
 * As with {@link Observable}, registering a listener twice or removing an unknown one throws.
 */
public class PlayStateObservable extends Observable<IPlayStateListener> implements IPlayStateListener {

    public boolean isRegisterListener() {
        synchronized (mObservers) {
            return !mObservers.isEmpty();
        }
    }

    public boolean isRegisterListener(IPlayStateListener listener) {
        synchronized (mObservers) {
            return mObservers.contains(listener);
        }
    }

    public ArrayList<IPlayStateListener> getRegisterListeners() {
        synchronized (mObservers) {
            return new ArrayList<>(mObservers);
        }
    }

    @Override
    public void onPlay() {
        for (IPlayStateListener listener : getRegisterListeners()) {
            listener.onPlay();
        }
    }

    @Override
    public void onPause() {
        for (IPlayStateListener listener : getRegisterListeners()) {
            listener.onPause();
        }
    }

    @Override
    public void onStop() {
        for (IPlayStateListener listener : getRegisterListeners()) {
            listener.onStop();
        }
    }

    @Override
    public void playComplete() {
        for (IPlayStateListener listener : getRegisterListeners()) {
            listener.playComplete();
        }
    }

    @Override
    public void onChangeProgressBarProgress(int percent) {
        for (IPlayStateListener listener : getRegisterListeners()) {
            listener.onChangeProgressBarProgress(percent);
        }
    }

    @Override
    public void onVideoVolumeChange(int volume) {
        for (IPlayStateListener listener : getRegisterListeners()) {
            listener.onVideoVolumeChange(volume);
        }
    }

    @Override
    public void onChangeUiStateType(int uiStateType) {
        for (IPlayStateListener listener : getRegisterListeners()) {
            listener.onChangeUiStateType(uiStateType);
        }
    }

    @Override
    public void onAudioFocusLoss() {
        for (IPlayStateListener listener : getRegisterListeners()) {
            listener.onAudioFocusLoss();
        }
    }
}
