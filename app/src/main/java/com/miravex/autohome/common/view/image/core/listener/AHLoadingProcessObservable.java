/*
 * Fans display-request callbacks out to registered listeners through one shared instance:
 * listeners register on the static instance, and calling onDisplayImage on it passes the same
 * arguments to each of them.
 */
package com.miravex.autohome.common.view.image.core.listener;

import android.database.Observable;

import com.miravex.autohome.common.view.image.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class AHLoadingProcessObservable extends Observable<AHLoadingProcessListener> implements
        AHLoadingProcessListener {
    /**
     * Created eagerly; register and unregister always act on this instance, whichever instance
     * they are called on.
     */
    static AHLoadingProcessObservable mLoadingProcessObservable = new AHLoadingProcessObservable();

    public static AHLoadingProcessObservable getInstance() {
        return mLoadingProcessObservable;
    }

    public void registerLoadingProcessListener(AHLoadingProcessListener l) {
        // Null is skipped because Observable.registerObserver throws on null; registering the same
        // listener twice still throws.
        if (l != null) {
            mLoadingProcessObservable.registerObserver(l);
        }
    }

    public void unregisterLoadingProcessListener(AHLoadingProcessListener l) {
        if (l != null) {
            mLoadingProcessObservable.unregisterObserver(l);
        }
    }

    @Override
    public void onDisplayImage(String uri, ImageAware imageAware, DisplayImageOptions options,
                               ImageLoadingListener imageLoadListener,
                               ImageLoadingProgressListener imageLoadProgressListener) {
        // Holding the observer list's lock keeps registration from changing it mid-dispatch;
        // walking from the end calls the latest registered listener first.
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onDisplayImage(uri, imageAware, options, imageLoadListener, imageLoadProgressListener);
            }
        }
    }
}
