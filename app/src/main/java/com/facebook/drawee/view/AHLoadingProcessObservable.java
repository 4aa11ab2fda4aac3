/*
 * Relays each controller assignment on a drawee view to every listener held by one shared static
 * instance. Listeners are registered and unregistered on that instance, and
 * onDraweeViewSetController passes the call on to each of them.
 */
package com.facebook.drawee.view;

import android.database.Observable;

import com.facebook.drawee.interfaces.DraweeController;

/**
 * 圖片Loading 過程
 */
public class AHLoadingProcessObservable extends Observable<AHLoadingProcessListener> implements AHLoadingProcessListener {

    static AHLoadingProcessObservable mLoadingProcessObservable = new AHLoadingProcessObservable();
    public static AHLoadingProcessObservable getInstance() {
        return mLoadingProcessObservable;
    }

    public AHLoadingProcessObservable() {

    }

    /**
     * Always adds to the shared instance's list, even when called on another instance. Android's
     * Observable throws if the same listener is registered twice.
     */
    public void registerLoadingProcessListener(AHLoadingProcessListener listener) {
        if (listener != null) {
            mLoadingProcessObservable.registerObserver(listener);
        }
    }

    /**
     * Android's Observable throws if the listener was never registered.
     */
    public void unregisterLoadingProcessListener(AHLoadingProcessListener listener) {
        if (listener != null) {
            mLoadingProcessObservable.unregisterObserver(listener);
        }
    }


    @Override
    public void onDraweeViewSetController(DraweeView draweeView, DraweeController controller) {
        // Walks only this instance's own list, in reverse, under its lock. On any instance other
        // than the shared one that list stays empty, because registration never fills it.
        synchronized(mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; --i) {
                mObservers.get(i).onDraweeViewSetController(draweeView, controller);
            }
        }
    }

}
