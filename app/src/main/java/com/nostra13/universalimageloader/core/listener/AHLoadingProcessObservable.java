/*
 * Fans display-image calls out to registered listeners through one shared static instance. The
 * instance is itself a listener, so a caller invokes onDisplayImage on it and each registered
 * observer gets the same arguments.
 */
package com.nostra13.universalimageloader.core.listener;

import android.database.Observable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class AHLoadingProcessObservable extends Observable<AHLoadingProcessListener> implements AHLoadingProcessListener {


    static AHLoadingProcessObservable mLoadingProcessObservable = new AHLoadingProcessObservable();


    public static AHLoadingProcessObservable getInstance(){
        return mLoadingProcessObservable;
    }

    public void registerLoadingProcessListener(AHLoadingProcessListener listener){
        if(listener!=null){
            // Registers on the static instance, not on this; null is ignored, and Observable
            // throws if the listener is already registered.
            mLoadingProcessObservable.registerObserver(listener);
        }
    }

    public void unregisterLoadingProcessListener(AHLoadingProcessListener listener){
        if(listener!=null){
            mLoadingProcessObservable.unregisterObserver(listener);
        }
    }

    @Override
    public void onDisplayImage(String uri, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener imageListener,
                               ImageLoadingProgressListener progressListener) {
        // Iterates newest-first while holding the observers lock, so listeners run in reverse
        // registration order and concurrent register calls wait.
        synchronized(mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onDisplayImage(uri, imageAware, options, imageListener, progressListener);
            }
        }
    }
}
