/*
 * Keeps a set of play-state observers and passes each state change, with the last music URL, on to
 * all of them. Register, unregister, notify and clear all lock the same list, so a notification
 * finishes before the set changes. An observer is held at most once because registration checks
 * contains first.
 */
package com.calbedor.video.bgm.play;

import java.util.concurrent.CopyOnWriteArrayList;

public class MusicPlayStateObserverable {
    private CopyOnWriteArrayList<MusicPlayStateObserver> mObservers;

    public MusicPlayStateObserverable() {
        mObservers = new CopyOnWriteArrayList<MusicPlayStateObserver>();
    }

    /**
     * 注册一个观察者，如果已经注册则忽略
     */
    public void registerObserver(MusicPlayStateObserver observer) {
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    /**
     * 解除注册
     */
    public void unregisterObserver(MusicPlayStateObserver observer) {
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                mObservers.remove(observer);
            }
        }
    }

    /**
     * 通知所有的观察者数据发生变化
     */
    public void notifyObserver(int state, String lastMusic) {
        synchronized (mObservers) {
            // Observers are called in registration order on the caller's thread. A callback that
            // unregisters itself re-enters the lock and does not disturb this loop, because the
            // list iterator walks a snapshot.
            for (MusicPlayStateObserver observer : mObservers) {
                observer.updateState(state, lastMusic);
            }
        }
    }

    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

}
