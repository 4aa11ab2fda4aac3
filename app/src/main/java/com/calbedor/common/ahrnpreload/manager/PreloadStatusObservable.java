package com.calbedor.common.ahrnpreload.manager;

import android.database.Observable;

import com.calbedor.common.ahrnpreload.entity.AHRNBundleInfo;
import com.calbedor.common.ahrnpreload.entity.AHRNInstance;
import com.calbedor.common.ahrnpreload.entity.AHRNPreloadError;

import java.util.ArrayList;

/**
 * <pre>
 *     PreloadStatusChangedListener
 *     desc   : 采用一个观察者模式，负责回调
 * </pre>
 */
class PreloadStatusObservable extends Observable<IPreloadStatusListener> implements IPreloadStatusListener {
    /**
     * 公共Bundle状态改变
     *
     * @param startTimestamp startTimestamp
     * @param endTimestamp   endTimestamp
     * @param status         status
     * @param ahrnBundleInfo commonBundle
     */
    @Override
    public void onCommonBundleInited(long startTimestamp, long endTimestamp, int status, AHRNBundleInfo ahrnBundleInfo) {
        // Same lock that registerObserver and unregisterObserver take, so the list cannot change
        // from another thread during dispatch. Every listener runs on the caller's thread while
        // the lock is held, so registration from other threads waits until all callbacks return.
        synchronized (mObservers) {
            // Walk from the end. A listener that unregisters itself inside its callback only
            // shifts indices already visited, so no listener is skipped. One registered during the
            // loop is appended and is not called this round.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onCommonBundleInited(startTimestamp, endTimestamp, status, ahrnBundleInfo);
            }
        }
    }

    /**
     * 业务Bundle加载
     *
     * @param startTimestamp  startTimestamp
     * @param status          status
     * @param instanceId      instanceId
     * @param bundleClearTime bundleClearTime
     * @param endTimestamp    endTimestamp
     * @param ahrnBundleInfo  ahrnBundleInfo
     * @param error           error
     */
    @Override
    public void onBusinessBundleLoaded(long startTimestamp, int status, int instanceId, int bundleClearTime, long endTimestamp, AHRNBundleInfo ahrnBundleInfo, AHRNPreloadError error) {
        // Same lock and reverse order as onCommonBundleInited.
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onBusinessBundleLoaded(startTimestamp, status, instanceId, bundleClearTime, endTimestamp, ahrnBundleInfo,error);
            }
        }
    }

    /**
     * 业务Bundle释放
     *
     * @param timestamp      timestamp
     * @param bundleType     bundleType
     * @param fails          fails
     * @param emptyInstances emptyInstances
     */
    @Override
    public void onBusinessBundleRecycled(long timestamp,int bundleType, ArrayList<AHRNInstance> fails, ArrayList<AHRNInstance> emptyInstances) {
        // Same lock and reverse order as onCommonBundleInited.
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onBusinessBundleRecycled(timestamp,bundleType, fails,emptyInstances);
            }
        }
    }

    /**
     * 状态更改
     *
     * @param lastState      lastState
     * @param newState       newState
     * @param error          error
     * @param ahrnInstance   ahrnInstance
     */
    @Override
    public void onStateChanged(AHRNInstance.RNInstanceState lastState, AHRNInstance.RNInstanceState newState,
                               AHRNPreloadError error, AHRNInstance ahrnInstance) {
        // Same lock and reverse order as onCommonBundleInited.
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onStateChanged(lastState, newState, error,ahrnInstance);
            }
        }
    }

    /**
     * 错误回调
     *
     * @param errorCode errorCode
     * @param errorMsg  errorMsg
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        // Same lock and reverse order as onCommonBundleInited.
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onError(errorCode, errorMsg);
            }
        }
    }

}
