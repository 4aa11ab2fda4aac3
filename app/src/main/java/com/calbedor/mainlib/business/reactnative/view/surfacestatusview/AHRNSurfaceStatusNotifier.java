/*
 * Keeps a list of listeners and passes the container's bundle-loaded, resume and pause events to
 * each one in registration order. Listeners are added only through the package-private
 * addSurfaceStatusListener, which AHRNSurfaceStatusViewManager calls; no method removes them.
 */
package com.calbedor.mainlib.business.reactnative.view.surfacestatusview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 状态通知器，当持有者状态改变事，通知所有持有者监听器
 *
 */
public class AHRNSurfaceStatusNotifier implements Serializable {

    private List<SurfaceStatusListener> mListeners;

    public AHRNSurfaceStatusNotifier() {
        mListeners = new ArrayList<>();
    }

    void addSurfaceStatusListener(SurfaceStatusListener listener) {
        mListeners.add(listener);
    }

    /**
     * Bundle加载完成
     */
    public void notifyOnBootResume() {
        for (SurfaceStatusListener listener : mListeners) {
            listener.onBootResume();
        }
    }

    /**
     * 容器onResume
     */
    public void notifyOnResume() {
        for (SurfaceStatusListener listener : mListeners) {
            listener.onResume();
        }
    }

    /**
     * 容器onPause
     */
    public void notifyOnPause() {
        for (SurfaceStatusListener listener : mListeners) {
            listener.onPause();
        }
    }

}
