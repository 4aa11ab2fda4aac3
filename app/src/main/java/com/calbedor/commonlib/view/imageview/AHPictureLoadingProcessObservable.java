/*
 * A single shared observable that forwards onDraweeViewSetController to every registered listener,
 * newest first, while holding the observer list's lock. Because it is itself a listener, it can be
 * notified like any single listener. Register and unregister ignore null and always act on the
 * static instance, not on the receiver.
 */
package com.calbedor.commonlib.view.imageview;

import android.database.Observable;

public class AHPictureLoadingProcessObservable extends Observable<AHPictureLoadingProcessListener> implements AHPictureLoadingProcessListener {

    static AHPictureLoadingProcessObservable mLoadingProcessObservable=new AHPictureLoadingProcessObservable();
    public static AHPictureLoadingProcessObservable getInstance() {
        return mLoadingProcessObservable;
    }

    public void registerLoadingProcessListener(AHPictureLoadingProcessListener listener){
        if (null!=listener) {
            // android.database.Observable throws if the listener is already registered.
            mLoadingProcessObservable.registerObserver(listener);
        }
    }
    
    public void unregisterLoadingProcessListener(AHPictureLoadingProcessListener listener){
        if (null!=listener) {
            mLoadingProcessObservable.unregisterObserver(listener);
        }
    }
    
    @Override
    public void onDraweeViewSetController(AHPictureView mAHPictureView) {
        synchronized(mObservers){
            for(int i = mObservers.size() - 1; i >= 0; i--){
                mObservers.get(i).onDraweeViewSetController(mAHPictureView);
            }
        }
    }
}
