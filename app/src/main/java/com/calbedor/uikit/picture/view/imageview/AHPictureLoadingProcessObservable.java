/*
 * Process-wide observer list that is also a listener: register and unregister change the static
 * instance's list, and onDraweeViewSetController forwards the view to every registered listener.
 */
package com.calbedor.uikit.picture.view.imageview;

import android.database.Observable;

public class AHPictureLoadingProcessObservable extends Observable<AHPictureLoadingProcessListener> implements AHPictureLoadingProcessListener {
    static AHPictureLoadingProcessObservable mLoadingProcessObservable = new AHPictureLoadingProcessObservable();

    public static AHPictureLoadingProcessObservable getInstance() {
        return mLoadingProcessObservable;
    }

    public void registerLoadingProcessListener(AHPictureLoadingProcessListener listener) {
        if (listener != null) {
            // Null listeners are skipped; the Android Observable base throws if the same listener
            // is registered twice.
            mLoadingProcessObservable.registerObserver(listener);
        }
    }

    public void unregisterLoadingProcessListener(AHPictureLoadingProcessListener listener) {
        if (listener != null) {
            mLoadingProcessObservable.unregisterObserver(listener);
        }
    }

    @Override
    public void onDraweeViewSetController(AHPictureView simpleDraweeView) {
        synchronized (mObservers) {
            // Walks from the newest listener to the oldest while holding the observer list lock.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onDraweeViewSetController(simpleDraweeView);
            }
        }
    }
}
