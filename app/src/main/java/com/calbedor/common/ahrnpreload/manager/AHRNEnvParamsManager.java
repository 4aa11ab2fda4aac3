/*
 * Provides one process-wide map from a request key to its AHRNEnvParams. Put, get and remove are
 * synchronized on the single instance, so threads see a consistent map.
 */
package com.calbedor.common.ahrnpreload.manager;

import com.calbedor.common.ahrnpreload.entity.AHRNEnvParams;

import java.util.HashMap;

public class AHRNEnvParamsManager {

    private static final String TAG = "RNEnvParamsManager[lff-rn2] ";

    /**
     * Keyed by request key; the map starts with capacity 5 and grows as needed.
     */
    private HashMap<String, AHRNEnvParams> mRNEnvParamsCache;


    /**
     * Holder-class idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final AHRNEnvParamsManager INSTANCE = new AHRNEnvParamsManager();
    }

    private AHRNEnvParamsManager() {
        this.mRNEnvParamsCache = new HashMap<>(5);
    }

    public static AHRNEnvParamsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A second put with the same key replaces the earlier params.
     */
    public synchronized void putEnvParams(String requestKey, AHRNEnvParams envParams) {
        mRNEnvParamsCache.put(requestKey, envParams);
    }

    public synchronized AHRNEnvParams getEnvParams(String requestKey) {
        return mRNEnvParamsCache.get(requestKey);
    }

    public synchronized AHRNEnvParams removeEnvParams(String requestKey) {
        return mRNEnvParamsCache.remove(requestKey);
    }

}
