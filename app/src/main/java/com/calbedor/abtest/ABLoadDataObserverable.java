package com.calbedor.abtest;

import java.util.ArrayList;
import java.util.List;

/**
 * The observers of the configuration load.
 */
public class ABLoadDataObserverable {

    private static final ABLoadDataObserverable sInstance = new ABLoadDataObserverable();
    private final List<ABLoadDataObserver> mObservers = new ArrayList<ABLoadDataObserver>();

    public static ABLoadDataObserverable getInstance() {
        return sInstance;
    }

    public synchronized void registerObserver(ABLoadDataObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void unregisterObserver(ABLoadDataObserver observer) {
        mObservers.remove(observer);
    }

    public void notifySuccess() {
        for (ABLoadDataObserver observer : snapshot()) {
            observer.onSuccess();
        }
    }

    public void notifyFailed() {
        for (ABLoadDataObserver observer : snapshot()) {
            observer.onFailed();
        }
    }

    private synchronized List<ABLoadDataObserver> snapshot() {
        return new ArrayList<ABLoadDataObserver>(mObservers);
    }
}
