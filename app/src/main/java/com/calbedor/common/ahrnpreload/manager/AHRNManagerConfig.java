/*
 * Singleton holding settings for instance preloading and caching. These cover the common bundle's
 * path, version, module name and file name, instance and bundle count limits, and a debug flag.
 * Every setter returns the same object so calls can be chained, and most getters return the stored
 * value unchanged. getMaxPreloadInstanceCount is the exception: it falls back to its default when
 * the stored value is not positive.
 */
package com.calbedor.common.ahrnpreload.manager;

public class AHRNManagerConfig {

    private static final String TAG = "RNConfig[lff-rn2] ";

    //预启动instance数量,默认为0
    private static final int DEFAULT_MAX_LAUNCHED_PRELOAD_COUNT_FOR_BUSINESS = 0;

    //通用包path
    private String mCommonBundlePath;

    //通用包version
    private String mCommonBundleVersion;

    //通用包ModuleName
    private String mCommonBundleModuleName;

    //通用包fileName
    private String mCommonBundleFileName;

    /**
     * Defaults to 0, which the constructor assigns again.
     */
    private int mMaxLaunchedPreloadCountForBusiness = DEFAULT_MAX_LAUNCHED_PRELOAD_COUNT_FOR_BUSINESS;

    // 默认预加载数量
    private static final int DEFAULT_MAX_PRELOAD_INSTANCE_COUNT = 1;

    //当业务真正进入的时候才创建instance的最大数量，默认最多4个预加载，正常情况下不能超过。
    private static final int DEFAULT_MAX_CACHE_BUSINESS_INSTANCE_COUNT = 4;

    //一个instance可以加载的bundle数量，默认最多3个业务bundle
    private int mMaxLoadedBusinessBundleCountPerInstance;

    //预加载instance数量,默认为1
    private int mMaxPreloadInstanceCount = DEFAULT_MAX_PRELOAD_INSTANCE_COUNT;

    //当业务真正进入的时候才创建instance的最大数量，默认最多4个预加载，正常情况下不能超过,默认值为DEFAULT_MAX_CACHE_BUSINESS_INSTANCE_COUNT
    private int mMaxCacheBusinessInstanceCount = DEFAULT_MAX_CACHE_BUSINESS_INSTANCE_COUNT;

    //一个instance可以加载的bundle数量，默认最多3个业务bundle
    private static final int DEFAULT_MAX_LOADED_BUSINESS_BUNDLE_COUNT_PER_INSTANCE = 3;

    //是否是debug模式
    private boolean mCanDebug = false;

    /**
     * Holder-class idiom: the singleton is built on the first getInstance call, with thread safety
     * coming from class initialization.
     */
    private static class SingletonHolder {
        private static final AHRNManagerConfig INSTANCE = new AHRNManagerConfig();
    }

    /**
     * Resets every limit and the debug flag to its default; the common bundle fields are left null
     * until their setters are called.
     */
    private AHRNManagerConfig() {
        this.mMaxLaunchedPreloadCountForBusiness = DEFAULT_MAX_LAUNCHED_PRELOAD_COUNT_FOR_BUSINESS;
        this.mMaxPreloadInstanceCount = DEFAULT_MAX_PRELOAD_INSTANCE_COUNT;
        this.mMaxCacheBusinessInstanceCount = DEFAULT_MAX_CACHE_BUSINESS_INSTANCE_COUNT;
        this.mMaxLoadedBusinessBundleCountPerInstance = DEFAULT_MAX_LOADED_BUSINESS_BUNDLE_COUNT_PER_INSTANCE;
        this.mCanDebug = false;
    }

    /**
     * Every caller gets the same object, so a setter call changes the value for all readers.
     */
    public static AHRNManagerConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getCommonBundlePath() {
        return mCommonBundlePath;
    }

    /**
     * Returns this, so setters chain, e.g.
     * getInstance().setCommonBundlePath(p).setCommonBundleVersion(v).
     */
    public AHRNManagerConfig setCommonBundlePath(String commonBundlePath) {
        this.mCommonBundlePath = commonBundlePath;
        return this;
    }

    public String getCommonBundleVersion() {
        return mCommonBundleVersion;
    }

    public AHRNManagerConfig setCommonBundleVersion(String commonBundleVersion) {
        this.mCommonBundleVersion = commonBundleVersion;
        return this;
    }

    public String getCommonBundleModuleName() {
        return mCommonBundleModuleName;
    }

    public AHRNManagerConfig setCommonBundleModuleName(String commonBundleModuleName) {
        mCommonBundleModuleName = commonBundleModuleName;
        return this;
    }

    public String getCommonBundleFileName() {
        return mCommonBundleFileName;
    }

    public AHRNManagerConfig setCommonBundleFileName(String commonBundleFileName) {
        mCommonBundleFileName = commonBundleFileName;
        return this;
    }

    /**
     * Returned as stored; there is no fallback, so 0 or a negative value comes back unchanged.
     */
    public int getMaxLaunchedPreloadCountForBusiness() {
        return mMaxLaunchedPreloadCountForBusiness;
    }

    /**
     * No range check is made on the value.
     */
    public AHRNManagerConfig setMaxLaunchedPreloadCountForBusiness(int maxLaunchedPreloadCountForBusiness) {
        this.mMaxLaunchedPreloadCountForBusiness = maxLaunchedPreloadCountForBusiness;
        return this;
    }

    /**
     * 获取预加载数量，小于等于0时返回默认值
     */
    public int getMaxPreloadInstanceCount() {
        // Values of zero or below fall back to the default of 1: stored 0 or -2 returns 1, while
        // stored 3 returns 3.
        return mMaxPreloadInstanceCount <= 0 ? DEFAULT_MAX_PRELOAD_INSTANCE_COUNT : mMaxPreloadInstanceCount;
    }

    /**
     * 设置预加载数量
     */
    public AHRNManagerConfig setMaxPreloadInstanceCount(int maxPreloadInstanceCount) {
        // Stores the value as given, even zero or negative; the fallback applies only when reading
        // it.
        this.mMaxPreloadInstanceCount = maxPreloadInstanceCount;
        return this;
    }

    /**
     * 获取正式环境的最大instance缓存数量
     */
    public int getMaxCacheBusinessInstanceCount() {
        // Unlike the preload count, there is no fallback here, so a stored 0 or a negative value
        // is returned as is; the default is 4.
        return mMaxCacheBusinessInstanceCount;
    }

    /**
     * 设置正式环境的最大instance缓存数量
     */
    public AHRNManagerConfig setMaxCacheBusinessInstanceCount(int maxCacheBusinessInstanceCount) {
        // No validation; the value is stored as given.
        this.mMaxCacheBusinessInstanceCount = maxCacheBusinessInstanceCount;
        return this;
    }

    /**
     * 设置一个instance可以加载多少个业务bundle
     */
    public AHRNManagerConfig setMaxLoadedBusinessBundleCountPerInstance(int maxLoadedBusinessBundleCountPerInstance) {
        // Stores any value, including zero or negative, without checking.
        this.mMaxLoadedBusinessBundleCountPerInstance = maxLoadedBusinessBundleCountPerInstance;
        return this;
    }

    /**
     * 获取一个instance可以加载多少个业务bundle
     */
    public int getMaxLoadedBusinessBundleCountPerInstance() {
        // Returns the stored limit, which is 3 unless a setter changed it.
        return mMaxLoadedBusinessBundleCountPerInstance;
    }

    /**
     * if is debug mode return true, default is false.
     */
    public boolean isCanDebug() {
        // False unless setCanDebug(true) has been called, since the constructor sets it to false.
        return mCanDebug;
    }

    /**
     * set the value for is debug mode
     */
    public AHRNManagerConfig setCanDebug(boolean canDebug) {
        // Returns this so the call can sit in a setter chain.
        mCanDebug = canDebug;
        return this;
    }

}
