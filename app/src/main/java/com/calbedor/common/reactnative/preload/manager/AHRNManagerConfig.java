/*
 * Process-wide settings for React Native bundle preloading. The common bundle's path, version,
 * module and file name come from a pluggable CommonBundleConfig. Counts, a debug flag and a
 * high-priority bundle name list are held as plain fields. The single instance is created lazily
 * through a holder class, and every setter returns that instance so calls can be chained. The
 * common-bundle getters fall back to empty strings when no config is set, and the count getters
 * start from the defaults declared here.
 */
package com.calbedor.common.reactnative.preload.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：rn框架的相关配置产量设置
 */
public class AHRNManagerConfig {

    private static final String TAG = "RNConfig[devx-rn] ";

    /**
     * Zero unless set; unlike the preload instance count, its getter passes zero or negative
     * values through unchanged.
     */
    private static final int DEFAULT_MAX_LAUNCHED_PRELOAD_COUNT_FOR_BUSINESS = 0;

    private static final int DEFAULT_MAX_PRELOAD_INSTANCE_COUNT = 1;

    private static final int DEFAULT_MAX_CACHE_BUSINESS_INSTANCE_COUNT = 0;

    private AHRNManagerConfig() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM initializes a
     * class only once, so concurrent first calls all receive the same instance without explicit
     * locking.
     */
    private static class SingletonHolder {
        private static final AHRNManagerConfig INSTANCE = new AHRNManagerConfig();
    }

    public static AHRNManagerConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public interface CommonBundleConfig {
        /**
         * 获取bundle路径
         */
        String getCommonBundlePath();

        /**
         * 获取bundle版本号
         */
        String getCommonBundleVersion();

        /**
         * 获取bundle模块名
         */
        String getCommonBundleModuleName();

        /**
         * 获取bundle文件名
         */
        String getCommonBundleFileName();
    }


    /**
     * Null until setCommonBundleConfig is called; each common-bundle getter checks it and returns
     * "" when it is absent, and it delegates afresh on every call, so a config set later takes
     * effect immediately.
     */
    private CommonBundleConfig mCommonBundleConfig;

    public String getCommonBundlePath() {
        return mCommonBundleConfig != null ? mCommonBundleConfig.getCommonBundlePath() : "";
    }

    public AHRNManagerConfig setCommonBundleConfig(CommonBundleConfig commonBundleConfig) {
        mCommonBundleConfig = commonBundleConfig;
        return this;
    }

    public String getCommonBundleVersion() {
        return mCommonBundleConfig != null ? mCommonBundleConfig.getCommonBundleVersion() : "";
    }

    public String getCommonBundleModuleName() {
        return mCommonBundleConfig != null ? mCommonBundleConfig.getCommonBundleModuleName() : "";
    }

    public String getCommonBundleFileName() {
        return mCommonBundleConfig != null ? mCommonBundleConfig.getCommonBundleFileName() : "";
    }

    private int mMaxLaunchedPreloadCountForBusiness = DEFAULT_MAX_LAUNCHED_PRELOAD_COUNT_FOR_BUSINESS;

    /**
     * 获取预加载bundle启动的最大个数
     */
    public int getMaxLaunchedPreloadCountForBusiness() {
        return mMaxLaunchedPreloadCountForBusiness;
    }

    public AHRNManagerConfig setMaxLaunchedPreloadCountForBusiness(int maxLaunchedPreloadCountForBusiness) {
        this.mMaxLaunchedPreloadCountForBusiness = maxLaunchedPreloadCountForBusiness;
        return this;
    }

    private int mMaxPreloadInstanceCount = DEFAULT_MAX_PRELOAD_INSTANCE_COUNT;

    /**
     * 获取最大同时预加载的个数，默认为1
     */
    public int getMaxPreloadInstanceCount() {
        // Zero or negative settings fall back to 1, so setMaxPreloadInstanceCount(0) still reports
        // 1; the high-priority count getter applies no such floor.
        return mMaxPreloadInstanceCount <= 0 ? DEFAULT_MAX_PRELOAD_INSTANCE_COUNT : mMaxPreloadInstanceCount;
    }

    public AHRNManagerConfig setMaxPreloadInstanceCount(int mMaxPreloadInstanceCount) {
        this.mMaxPreloadInstanceCount = mMaxPreloadInstanceCount;
        return this;
    }

    private int mMaxCacheBusinessInstanceCount = DEFAULT_MAX_CACHE_BUSINESS_INSTANCE_COUNT;

    /**
     * 获取最大缓存的业务实例个数
     */
    public int getMaxCacheBusinessInstanceCount() {
        return mMaxCacheBusinessInstanceCount;
    }

    public AHRNManagerConfig setMaxCacheBusinessInstanceCount(int mMaxCacheBusinessInstanceCount) {
        this.mMaxCacheBusinessInstanceCount = mMaxCacheBusinessInstanceCount;
        return this;
    }

    private boolean mCanDebug = false;

    public boolean isCanDebug() {
        return mCanDebug;
    }

    public AHRNManagerConfig setCanDebug(boolean canDebug) {
        this.mCanDebug = canDebug;
        return this;
    }

    private List<String> mHighPriorityPreloadInstanceBundleListName = new ArrayList<>();

    /**
     * 获取高优先级预加载的bundle名称列表
     */
    public List<String> getHighPriorityPreloadInstanceBundleListName() {
        // Returns the stored list itself, not a copy, so changes made through the result affect
        // this configuration.
        return mHighPriorityPreloadInstanceBundleListName;
    }

    /**
     * 设置高优先级预加载的bundle名称列表
     */
    public AHRNManagerConfig setHighPriorityPreloadInstanceBundleListName(List<String> highPriorityPreloadInstanceBundleListName) {
        // A null argument keeps the existing list, so the getter never returns null.
        if (highPriorityPreloadInstanceBundleListName == null) return this;
        // Stores the caller's list object, so later changes the caller makes to that list are seen
        // here.
        this.mHighPriorityPreloadInstanceBundleListName = highPriorityPreloadInstanceBundleListName;
        return this;
    }

    private int mHighPriorityMaxPreloadInstanceCount = DEFAULT_MAX_PRELOAD_INSTANCE_COUNT;

    /**
     * 获取高优先级预加载bundle每次预加载最大的个数，默认为1
     */
    public int getHighPriorityMaxPreloadInstanceCount() {
        return mHighPriorityMaxPreloadInstanceCount;
    }

    /**
     * 设置高优先级预加载bundle每次预加载最大的个数，默认为1
     */
    public AHRNManagerConfig setHighPriorityMaxPreloadInstanceCount(int highPriorityMaxPreloadInstanceCount) {
        this.mHighPriorityMaxPreloadInstanceCount = highPriorityMaxPreloadInstanceCount;
        return this;
    }


}
