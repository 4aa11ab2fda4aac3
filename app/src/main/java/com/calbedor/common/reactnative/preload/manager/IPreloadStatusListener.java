package com.calbedor.common.reactnative.preload.manager;

import com.calbedor.common.reactnative.preload.entity.AHRNBundleInfo;
import com.calbedor.common.reactnative.preload.entity.AHRNInstance;

import java.util.ArrayList;

/**
 * Receives preload manager events. States arrive as RNInstanceState in onStateChanged but as ints
 * in onBusinessBundleLoaded and onBusinessBundleRecycled. Implementations must map between the two
 * forms if they compare them. Counts and sizes are plain ints and longs with no null handling, so
 * the list and instance arguments are the only values that may be null.
 */
public interface IPreloadStatusListener {

    /**
     * 预加载管理器初始化完成
     */
    void onPreloadInited(long startedTime, int preloadInstancesSize, int businessInstancesSize, long endedTime, int commonInstancesSize, AHRNInstance instance);

    /**
     * 初始化公共包成功
     *
     * @param costTime
     * @param bundleFileSize
     * @param instanceCost
     */
    void onCommonBundleInited(long costTime, long bundleFileSize, int instanceCost);

    /**
     * 状态变化
     *
     * @param fromState
     * @param toState
     * @param stateText
     */
    void onStateChanged(AHRNInstance.RNInstanceState fromState, AHRNInstance.RNInstanceState toState, String stateText, AHRNInstance loadInstance);

    /**
     * 业务包加载成功
     *
     * @param isUseCachedInstance 是否使用缓存中的实例
     * @param loadedInstance      加载成功的实例
     */
    void onBusinessBundleLoaded(long endedTime, int fromState, int toState, int instanceType, long bundleFileSize, boolean isUseCachedInstance, AHRNInstance loadedInstance);

    /**
     * 业务包实例回收
     *
     * @param recycledLiveInstancesCount 被回收的存活实例集合
     * @param recycledDestroyedInstances 被销毁的实例集合
     */
    void onBusinessBundleRecycled(long endedTime, int fromState, ArrayList<AHRNInstance> recycledLiveInstancesCount, ArrayList<AHRNInstance> recycledDestroyedInstances);


    /**
     * 业务包有错误
     *
     * @param errorCode
     * @param errorMsg
     */
    void onError(int errorCode, String errorMsg);


    /**
     * 使用完整的bundle
     *
     * @param loadedInstance
     */
    void onUseFullBundle(AHRNBundleInfo loadedInstance);
}
