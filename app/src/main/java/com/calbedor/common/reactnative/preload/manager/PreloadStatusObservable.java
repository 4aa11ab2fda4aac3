package com.calbedor.common.reactnative.preload.manager;

import android.database.Observable;

import com.calbedor.common.reactnative.preload.entity.AHRNBundleInfo;
import com.calbedor.common.reactnative.preload.entity.AHRNInstance;

import java.util.ArrayList;

/**
 * Hands every preload event on to the registered listeners, newest first. The list is locked
 * while an event is handed on, so listeners registering from other threads wait.
 */
public class PreloadStatusObservable extends Observable<IPreloadStatusListener> implements IPreloadStatusListener {

    @Override
    public void onPreloadInited(long startedTime, int preloadInstancesSize, int businessInstancesSize, long endedTime, int commonInstancesSize, AHRNInstance instance) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onPreloadInited(startedTime, preloadInstancesSize, businessInstancesSize, endedTime, commonInstancesSize, instance);
            }
        }
    }

    @Override
    public void onCommonBundleInited(long costTime, long bundleFileSize, int instanceCost) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onCommonBundleInited(costTime, bundleFileSize, instanceCost);
            }
        }
    }

    @Override
    public void onStateChanged(AHRNInstance.RNInstanceState fromState, AHRNInstance.RNInstanceState toState, String stateText, AHRNInstance loadInstance) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onStateChanged(fromState, toState, stateText, loadInstance);
            }
        }
    }

    @Override
    public void onBusinessBundleLoaded(long endedTime, int fromState, int toState, int instanceType, long bundleFileSize, boolean isUseCachedInstance, AHRNInstance loadedInstance) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onBusinessBundleLoaded(endedTime, fromState, toState, instanceType, bundleFileSize, isUseCachedInstance, loadedInstance);
            }
        }
    }

    @Override
    public void onBusinessBundleRecycled(long endedTime, int fromState, ArrayList<AHRNInstance> recycledLiveInstancesCount, ArrayList<AHRNInstance> recycledDestroyedInstances) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onBusinessBundleRecycled(endedTime, fromState, recycledLiveInstancesCount, recycledDestroyedInstances);
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onError(errorCode, errorMsg);
            }
        }
    }

    @Override
    public void onUseFullBundle(AHRNBundleInfo loadedInstance) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onUseFullBundle(loadedInstance);
            }
        }
    }
}
