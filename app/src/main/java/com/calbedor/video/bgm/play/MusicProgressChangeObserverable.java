/*
 * Keeps a set of progress observers and passes each progress update to all of them. All four
 * operations lock the same list, so adding or removing waits for a running notification.
 * Registration checks contains first, so an observer cannot be held twice.
 */
package com.calbedor.video.bgm.play;

import java.util.concurrent.CopyOnWriteArrayList;

public class MusicProgressChangeObserverable {
    private CopyOnWriteArrayList<MusicProgressChangeObserver> mObservers;

    public MusicProgressChangeObserverable() {
        mObservers = new CopyOnWriteArrayList<MusicProgressChangeObserver>();
    }

    /**
     * 注册一个观察者，如果已经注册则忽略
     */
    public void registerObserver(MusicProgressChangeObserver observer) {
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    /**
     * 解除注册
     */
    public void unregisterObserver(MusicProgressChangeObserver observer) {
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                mObservers.remove(observer);
            }
        }
    }

    /**
     * 通知所有的观察者数据发生变化
     */
    public void notifyObserver(int progress, int duration, String url) {
        synchronized (mObservers) {
            // Each update is delivered synchronously on the notifying thread. The list iterator
            // works on a snapshot, so removals made from inside a callback take effect only on the
            // next call.
            for (MusicProgressChangeObserver observer : mObservers) {
                observer.updateProgress(progress, duration, url);
            }
        }
    }

    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

}
