/*
 * Defines the callbacks a preload manager uses to report instance state changes, common bundle
 * setup, business bundle loading, instance recycling and errors. The instance and bundle events
 * carry timing values and the affected AHRNBundleInfo or AHRNInstance objects.
 */
package com.calbedor.common.ahrnpreload.manager;

import com.calbedor.common.ahrnpreload.entity.AHRNBundleInfo;
import com.calbedor.common.ahrnpreload.entity.AHRNInstance;
import com.calbedor.common.ahrnpreload.entity.AHRNPreloadError;

import java.util.ArrayList;

/**
 *AHRNPreloadManager预加载状态回调的接口
 *
 */

public interface IPreloadStatusListener {
    void onStateChanged(AHRNInstance.RNInstanceState lastState, AHRNInstance.RNInstanceState currentState,
                        AHRNPreloadError preloadError, AHRNInstance instance);
    void onCommonBundleInited(long startTime, long endTime, int statusType, AHRNBundleInfo commonBundleInfo);
    void onBusinessBundleLoaded(long startTime, int launchedState, int totalCount, int loadCount,
                                long costTime, AHRNBundleInfo businessBundleInfo, AHRNPreloadError preloadError);
    /**
     * The recycled and remaining lists split the business instances that existed when recycling
     * ran.
     */
    void onBusinessBundleRecycled(long costTime, int totalBizInstanceCount, ArrayList<AHRNInstance> recycledInstanceList, ArrayList<AHRNInstance> remainInstanceList);
    void onError(int errorType, String errorMessage);
}
