/*
 * Keeps a pool of React Native instances that have run only a shared common bundle, loads business
 * bundles into them on request, caches the resulting instances by bundle key, and destroys them
 * according to retain counts and memory pressure. A fetch tries four sources in order. First the
 * bundle-key cache, then the newest reusable business instance of the same hold type, then the
 * head of the preloaded pool. If none of these fits, the request is parked in three fields and
 * served when the next common instance finishes initializing. Common creation, pool refills and
 * React teardown are posted to the main looper, while the public methods synchronize on the
 * singleton. Callers must call init in the main process and set the initialize listener before any
 * common instance is created; retain counts raised and lowered by callers decide which cached
 * instances a recycle pass may destroy.
 */
package com.calbedor.common.ahrnpreload.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.calbedor.common.ahrnpreload.entity.AHRNBundleInfo;
import com.calbedor.common.ahrnpreload.entity.AHRNEnvParams;
import com.calbedor.common.ahrnpreload.entity.AHRNInstance;
import com.calbedor.common.ahrnpreload.entity.AHRNManagerHoldType;
import com.calbedor.common.ahrnpreload.entity.AHRNPreloadError;
import com.calbedor.common.ahrnpreload.util.FileUtils;
import com.calbedor.common.ahrnpreload.util.MemoryUtil;
import com.calbedor.common.ahrnpreload.util.RNLogUtil;
import com.calbedor.common.reactnative.preload.util.ReflectionUtils;
import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 说明：
 * <p/>
 * 管理RN基础实例的预创建、业务bundle的加载、缓存与回收
 * <p/>
 * 时序：
 * <p/>
 * 创建RN基础实例，成功后放入预创建列表，并检查是否有等待中的业务bundle需要加载
 * <p/>
 * 创建业务 实例（1、若存在有预创建好的空实例，则加载 业务bundle；2、若不存在，则等待 空的实例的创建，等创建完成后加载 业务bundle）
 * <p/>
 * 当内存不足（onTrimMemory / onLowMemory）时，强制回收无引用的业务实例
 */
public class AHRNInstanceManager {

    private static final String TAG = "RNInstanceManager[lff-rn2] ";

    /**
     * Application passed to init; it stays null until init succeeds in the main process, and every
     * path that measures memory, reads assets or builds a React manager reads it.
     */
    private Application mAppContext;

    /**
     * Set only after init passes the main-process check; destroy, startPreloadCommonInstance,
     * fetchBusinessInstance and onCommonInstanceUpdate return early while it is false.
     */
    private boolean mIsInited = false;

    /**
     * Common
     */
    // 当前正在加载的通用bundle的个数，当此值为0，说明当前没有正在加载的通用bundle
    private int mCommonBundleLoadingCount;
    // 已经预加载完（初始化完成）了的通用bundle实例，若有值，说明已经预加载好了
    private ArrayList<AHRNInstance> mPreloadedCommonInstances = new ArrayList<AHRNInstance>(5);

    /**
     * Business
     */
    // 用上一次加载的bundle缓存对应的rn对象实例
    private ArrayList<AHRNInstance> mCachedShortTermBusinessInstances = new ArrayList<AHRNInstance>(5);
    /**
     * Long-term hosts, kept at most once each in insertion order; when a LONG_TERM_TYPE bundle
     * needs a host, getLatestAvailableRNBusinessInstance only ever looks at the last element.
     */
    private ArrayList<AHRNInstance> mCachedLongTermBusinessInstances = new ArrayList<AHRNInstance>(5);
    /**
     * Single-type hosts get one bundle each and are never offered for reuse, so this list only
     * feeds getTotalEnvNum, the debug dump and removal.
     */
    private ArrayList<AHRNInstance> mCachedSingleBusinessInstances = new ArrayList<AHRNInstance>(5);
    // 实际存放所有已经加载的业务bundle信息和Rn实例对象的map，用于查询instance是否已经加载了指定bundle
    //   key -> bundleInfo的bundleKey
    //   value->加载了此key对应的bundle的rn实例对象
    private HashMap<String, AHRNInstance> mBusinessInstanceCache = new HashMap<String, AHRNInstance>(5);

    // 当前等待创建业务时，请求的附加参数
    private AHRNEnvParams mLoadingBusinessBundleEnvParams;
    // 当前等待创建的业务实例对应的业务bundle相关信息
    private AHRNBundleInfo mLoadingBusinessBundleInfo;
    // 当前等待创建的业务实例的回调
    private ReactInstanceCreateCallBack mLoadingBusinessCreateCallBack;

    /**
     * RN Instance 及其对应 Bundle参数的内存对应表
     */
    private HashMap<ReactInstanceManager, Bundle> mInstanceBundleMap = new HashMap<>();

    /**
     * Fan-out point for every monitoring event: state changes, load timings, recycle reports and
     * the numeric error codes passed to onError.
     */
    private PreloadStatusObservable mPreloadStatusObservable = new PreloadStatusObservable();

    // 正在创建LoadBus的时间
    private long createBusiness_startTime;
    // 预处理业务时，记录预处理之前占用内存情况
    private long createBusiness_preRecycleRam;
    // 正在创建 preload初始化的时间
    private long preloadInit_startTime;
    // 预处理时，记录预处理之前占用内存情况
    private long preloadInit_preRecycleRam;

    /**
     * Handler on the main looper, created in init; destroys, pool refills, serving of the parked
     * request and debug dumps are all posted through it, so those paths need init to have run
     * first.
     */
    private Handler mMainThreadHandler;

    // 创建基础实例时额外添加的ReactPackage的实现类
    private Class<? extends ReactPackage> mCommonReactPackageClass;

    // 基础实例创建开始与完成时的回调
    private CommonReactContextInitializeListener mCommonReactContextInitializeListener;

    /**
     * Registered in init and removed in destroy; both callbacks end in a forced recycle pass,
     * which destroys every cached business instance whose retain count is zero or below.
     */
    private ComponentCallbacks2 mMemoryPressureListener = new ComponentCallbacks2() {
        @Override
        public void onTrimMemory(int level) {
            RNLogUtil.d(TAG, "----- onTrimMemory, level: " + level);
            // Levels below TRIM_MEMORY_MODERATE, including the running levels and
            // TRIM_MEMORY_BACKGROUND, only log; MODERATE and COMPLETE report code 264 and force a
            // recycle.
            if (level >= TRIM_MEMORY_MODERATE) {
                RNLogUtil.d(TAG, "----- onTrimMemory, level: " + level + ", perform recycle check now!");
                mPreloadStatusObservable.onError(264, "onTrimMemory,  level:" + level);
                performRecycleCheck(true);
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onLowMemory() {
            RNLogUtil.d(TAG, "----- onLowMemory, perform recycle check now!");
            mPreloadStatusObservable.onError(265, "onLowMemory");
            performRecycleCheck(true);
        }
    };

    /**
     * Cause reported with each finished common instance: startPreloadCommonInstance sets 0, a
     * completed business load sets 1, a parked request sets 2. The field is read when
     * initialization completes, not when creation starts, so a later assignment changes what an
     * earlier creation reports.
     */
    private int createCommon_cause = -1;

    /**
     * Initialization-on-demand holder: the JVM initializes this nested class, and so builds the
     * manager, on the first getInstance call, and class initialization runs only once.
     */
    private static class SingletonHolder {
        private static final AHRNInstanceManager INSTANCE = new AHRNInstanceManager();
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private AHRNInstanceManager() {

    }

    public static AHRNInstanceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized void init(Application appContext) {
        RNLogUtil.d(TAG, "~~~~~~ init, appContext: " + appContext);
        // The process name must equal the package name. In any other process, or when the name
        // can't be determined, the manager stays uninitialized and the guarded entry points do
        // nothing.
        if(!isMainProcess(appContext)) {
            RNLogUtil.e(TAG, "~~~~~~ init error, not support multi process now");
            return;
        }
        mAppContext = appContext;
        mMainThreadHandler = new Handler(mAppContext.getMainLooper());
        mAppContext.registerComponentCallbacks(mMemoryPressureListener);
        mIsInited = true;
    }

    /**
     * Stores the class that createCommonReactPackage instantiates by reflection for every new
     * common instance, so the class needs an accessible no-argument constructor; passing null
     * throws instead of clearing the setting.
     */
    public synchronized void setCommonReactPackageClass(Class<? extends ReactPackage> commonReactPackageClass) {
        if (commonReactPackageClass == null){
            throw new RuntimeException("commonReactPackage class cannot be null!");
        }else {
            mCommonReactPackageClass = commonReactPackageClass;
        }
    }

    /**
     * Builds a fresh package for each common instance through Class.newInstance. Any failure,
     * including a NullPointerException when no class was set, is printed and yields null, and
     * createCommonInstance then builds with MainReactPackage alone.
     */
    private synchronized ReactPackage createCommonReactPackage() {
        try {
            return mCommonReactPackageClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 销毁所有已建立的RN缓存，包括：1）预创建的 2）业务缓存的
     */
    public synchronized void destroy() {
        // Teardown order: stop the memory callbacks, post destruction of every pooled common
        // instance, then post destruction of every instance in the bundle-key map. Only the pool
        // and the map are cleared, and the React managers are destroyed later on the main thread.
        if (!mIsInited) {
            RNLogUtil.e(TAG, "~~~~~~ destroy, not inited return");
            return;
        }
        RNLogUtil.w(TAG, "~~~~~~ destroy RN manager");
        mAppContext.unregisterComponentCallbacks(mMemoryPressureListener);
        for (AHRNInstance instance : mPreloadedCommonInstances) {
            destroyRNInstance(instance);
        }
        mPreloadedCommonInstances.clear();

        Iterator<Map.Entry<String, AHRNInstance>> it = mBusinessInstanceCache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AHRNInstance> entry = it.next();
            destroyRNInstance(entry.getValue());
        }
        mBusinessInstanceCache.clear();
    }

    /**
     * 初始化预创建 RN容器
     */
    public synchronized void startPreloadCommonInstance() {
        if (!mIsInited) {
            RNLogUtil.e(TAG, "~~~~~~ startPreloadCommonInstance, not inited return");
            return;
        }
        preloadInit_startTime = System.currentTimeMillis();
        preloadInit_preRecycleRam = MemoryUtil.getAvailMemoryInKB(mAppContext);

        int maxLaunchPreloadInstanceCount = AHRNManagerConfig.getInstance().getMaxLaunchedPreloadCountForBusiness();
        int maxPreloadInstanceCount = AHRNManagerConfig.getInstance().getMaxPreloadInstanceCount();
        RNLogUtil.d(TAG, "startPreloadCommonInstance, maxLaunchPreloadInstanceCount: " + maxLaunchPreloadInstanceCount);
        RNLogUtil.d(TAG, "startPreloadCommonInstance, maxPreloadInstanceCount: " + maxPreloadInstanceCount);
        // Launch slots and pool slots are added: with 1 and 2, three common instances start at
        // once, and each raises mCommonBundleLoadingCount until its context initializes. Later
        // refills only top the pool up to the pool size, so launch instances are not replaced once
        // they are used.
        int count = maxLaunchPreloadInstanceCount + maxPreloadInstanceCount;
        RNLogUtil.d(TAG, "startPreloadCommonInstance, total count: " + count);

        // Every completion from this burst reports cause 0 unless another path reassigns the field
        // before that instance finishes.
        createCommon_cause = 0;
        for (int i = 0; i < count; i++) {
            createCommonInstance();
        }
    }

    /**
     * 获取bundle指向的rn实例
     *
     * @param bundleInfo
     * @param callBack
     */
    public synchronized void fetchBusinessInstance(AHRNBundleInfo bundleInfo, ReactInstanceCreateCallBack callBack) {
        // Delegates with null environment parameters; see the three-argument form for the lookup
        // order and callback rules.
        fetchBusinessInstance(bundleInfo, null, callBack);
    }

    /**
     * 获取bundle指向的rn实例
     *
     * @param bundleInfo  业务包对应模块的信息，不能为空
     * @param callBack    回调，不能为空
     * @param envParams 当前要启动的容器对应的上下文
     */
    public synchronized void fetchBusinessInstance(AHRNBundleInfo bundleInfo, AHRNEnvParams envParams, ReactInstanceCreateCallBack callBack) {
        // Validation order decides reporting. A null bundleInfo still gets an error callback when
        // one exists, a null callback gets nothing, and from here on every failure is reported
        // through callBack before returning.
        if (bundleInfo == null) {
            RNLogUtil.e(TAG, "fetchBusinessInstance error, bundleInfo is null");
            if (callBack != null) {
                callBack.onReactInstanceError(new AHRNPreloadError(-3));
            }
            return;
        }

        if (callBack == null) {
            RNLogUtil.e(TAG, "fetchBusinessInstance error, callBack is null");
            return;
        }

        if (!mIsInited) {
            RNLogUtil.e(TAG, "~~~~~~ fetchBusinessInstance, not inited return");
            mPreloadStatusObservable.onError(256, "fetchBusinessInstance error, not inited:" + bundleInfo.getPackageName() + ", " + bundleInfo.getAbsoluteFilePath());
            callBack.onReactInstanceError(new AHRNPreloadError(-2));
            return;
        }

        // 业务bundle的 bundlename/modulename不能都为空
        if (TextUtils.isEmpty(bundleInfo.getBundleName()) && TextUtils.isEmpty(bundleInfo.getPackageName())) {
            RNLogUtil.e(TAG, "fetchBusinessInstance error, bundleInfo bundlename & modulename is null");
            callBack.onReactInstanceError(new AHRNPreloadError(-4, bundleInfo.toString()));
            return;
        }

        // 业务bundle必须要有有效的文件路径，否则不能创建对应的业务instance
        final String busBundleFilePath = bundleInfo.getAbsoluteFilePath();
        // Only the file path is checked at this point; package and bundle name are checked again,
        // more strictly, inside createBusinessInstance.
        if (TextUtils.isEmpty(busBundleFilePath)) {
            RNLogUtil.e(TAG, "fetchBusinessInstance error, bundle file is empty");
            callBack.onReactInstanceError(new AHRNPreloadError(-5, bundleInfo.toString()));
            return;
        }
        if (!busBundleFilePath.startsWith("assets://")) {
            File busFile = new File(busBundleFilePath);
            if (busFile == null || !busFile.exists()) {
                RNLogUtil.e(TAG, "fetchBusinessInstance error, bundle file not exists: " + busBundleFilePath);
                callBack.onReactInstanceError(new AHRNPreloadError(-6, bundleInfo.toString()));
                return;
            }
        }

        // Start time and free memory are kept in fields rather than locals because
        // createBusinessInstance reports load timing from them; a new fetch overwrites them, even
        // while a parked request is still waiting.
        createBusiness_startTime = System.currentTimeMillis();
        createBusiness_preRecycleRam = MemoryUtil.getAvailMemoryInKB(mAppContext);

        // 首先检查bundle是否已经缓存，如果缓存中已经存在了，则直接使用
        AHRNInstance cachedInstance = getCachedBusinessInstance(bundleInfo);
        // Cache hit: the instance already ran this bundle, so nothing is loaded. Only hit count,
        // last-use time, environment parameters and the reflected handlers and activity are
        // refreshed before the callback, and the monitoring report passes 1 where loads reported
        // by createBusinessInstance pass 0.
        if (cachedInstance != null) {
            RNLogUtil.d(TAG, "fetchBusinessInstance, hit cache, instance:" + cachedInstance);
            cachedInstance.increaseHitCounts();
            cachedInstance.setLastUsedTimeNow();

            // 注意：此一定要放到updateBusinessInstanceField之前
            putBundleEnvParams(bundleInfo, envParams);

            // Reads back the parameters that putBundleEnvParams stored under the env id. That is
            // why the put comes first: otherwise the instance would get whatever was stored for
            // that env id earlier, or nothing.
            updateBusinessInstanceField(bundleInfo, cachedInstance);

            RNLogUtil.d(TAG, "$$$$$$$$$$$$ fetch instance, success");
            printCurrentRNEnvMessage();
            callBack.onReactInstanceCreated(cachedInstance);
            // 通知监控数据
            mPreloadStatusObservable.onBusinessBundleLoaded(createBusiness_preRecycleRam, getTotalBundleNum(), getTotalEnvNum(), 1, (System.currentTimeMillis() - createBusiness_startTime), bundleInfo, null);
        } else {
            // 其次---------------------------------------------------------------------------
            // 检查是否存在可复用的rn 容器，以加载各种bundle
            AHRNInstance oneAvailableInstance = getOneAvailableRNBusinessInstance(bundleInfo.getHoldType());
            // Only SHORT_TERM_TYPE and LONG_TERM_TYPE can return a candidate here, and a null type
            // counts as short-term; SINGLE_TYPE always skips reuse and goes to the preloaded pool.
            RNLogUtil.d(TAG, "fetchBusinessInstance, get One Available instance:" + oneAvailableInstance);
            // 如果存在
            if (oneAvailableInstance != null) {
                // 将bundle加载进rn基础容器
                boolean result = loadBundleToRNInstance(oneAvailableInstance, bundleInfo);
                // A failed load into the reusable instance does not report an error; control falls
                // through to the pool path. In the exception case createBusinessInstance has
                // already marked that instance STATE_ERROR.
                if (result) {
                    // 注意：此一定要放到updateBusinessInstanceField之前
                    putBundleEnvParams(bundleInfo, envParams);
                    // The instance enters the key map and its hold-type list only after a
                    // successful load, so failed loads never appear in the cache.
                    cacheBusinessReactInstance(bundleInfo, oneAvailableInstance);

                    updateBusinessInstanceField(bundleInfo, oneAvailableInstance);

                    RNLogUtil.d(TAG, "$$$$$$$$$$$$ fetch instance, success");
                    printCurrentRNEnvMessage();
                    callBack.onReactInstanceCreated(oneAvailableInstance);
                    // Returns without the cache-hit monitoring report, because
                    // createBusinessInstance already sent the load report with flag 0.
                    return;
                }
            }

            // 最后---------------------------------------------------------------------------
            // 如果没有可用的instance，则需要去预创建一个新的instance，然后加载对应的业务
            if (mPreloadedCommonInstances.isEmpty()) {
                // Empty pool: the request is parked in the three mLoadingBusiness fields and
                // served by checkToCreateBusinessInstanceIfNeed once a common instance joins the
                // pool. Only one request can wait; a different waiting callback is failed with -7
                // before it is replaced, while the same callback is simply overwritten with the
                // new bundle.
                RNLogUtil.d(TAG, "fetchBusinessInstance, commonInstance is empty, try to preload");
                // 注意：创建新的没有业务bundle的instance有一定延迟，需要缓冲起来，等待新的基础包创建完成后直接走创建业务的流程
                if (mLoadingBusinessCreateCallBack != null && mLoadingBusinessCreateCallBack != callBack) {
                    mLoadingBusinessCreateCallBack.onReactInstanceError(new AHRNPreloadError(-7));
                }
                mLoadingBusinessBundleInfo = bundleInfo;
                mLoadingBusinessBundleEnvParams = envParams;
                mLoadingBusinessCreateCallBack = callBack;
                // The next finished common instance reports cause 2.
                // checkToPreloadCommonInstanceIfNeed starts a creation only if none is in flight
                // and the pool is below its target, so the parked request may instead wait for a
                // creation that is already running; with a pool target of 0 nothing is created.
                createCommon_cause = 2;
                checkToPreloadCommonInstanceIfNeed();
            } else {
                // 如果有可用的，则使用之
                AHRNInstance commonInstance = mPreloadedCommonInstances.remove(0);
                // The head is removed before the check, so it leaves the pool whether or not it is
                // in the preloaded state.
                if (commonInstance != null && commonInstance.isPreLoaded()) {
                    RNLogUtil.d(TAG, "fetchBusinessInstance, create business using preloaded instance now");
                    boolean result = loadBundleToRNInstance(commonInstance, bundleInfo);
                    // Unlike the reuse path, a failed load into a pooled instance ends the request
                    // with error -7 instead of trying another host.
                    if (result) {
                        // 注意：此一定要放到updateBusinessInstanceField之前
                        putBundleEnvParams(bundleInfo, envParams);
                        cacheBusinessReactInstance(bundleInfo, commonInstance);

                        updateBusinessInstanceField(bundleInfo, commonInstance);

                        RNLogUtil.d(TAG, "$$$$$$$$$$$$ fetch instance, success");
                        printCurrentRNEnvMessage();
                        callBack.onReactInstanceCreated(commonInstance);
                    } else {
                        RNLogUtil.e(TAG, "$$$$$$$$$$$$ fetch instance, error");
                        callBack.onReactInstanceError(new AHRNPreloadError(-7));
                    }
                } else {
                    // 取出的基础实例不可用，重新预创建
                    RNLogUtil.d(TAG, "fetchBusinessInstance, commonInstance is not valid, try to preload new one");
                    // 注意：创建新的没有业务bundle的instance有一定延迟，需要缓冲起来，等待新的基础包创建完成后直接走创建业务的流程
                    if (mLoadingBusinessCreateCallBack != null && mLoadingBusinessCreateCallBack != callBack) {
                        mLoadingBusinessCreateCallBack.onReactInstanceError(new AHRNPreloadError(-7));
                    }
                    // Same parking as in the empty-pool case; the unusable head has already left
                    // the pool.
                    mLoadingBusinessBundleInfo = bundleInfo;
                    mLoadingBusinessBundleEnvParams = envParams;
                    mLoadingBusinessCreateCallBack = callBack;
                    createCommon_cause = 2;
                    checkToPreloadCommonInstanceIfNeed();
                }
            }
        }
    }

    /**
     * 创建业务rn实例
     *
     * @param bundleInfo 业务包对应模块的信息
     * @param instance   此instance必须是preload或者是正常的instance
     * @return 业务rn实例
     */
    private AHRNInstance createBusinessInstance(AHRNBundleInfo bundleInfo, AHRNInstance instance) {
        // Same monitor as the synchronized methods, so a script load can't interleave with changes
        // to the cache or the pool. Every early return reports its own onError code and yields
        // null, which the callers treat as a failed load.
        synchronized (this) {
            // Stricter than fetchBusinessInstance, which accepts either name: both package name
            // and bundle name are required here, so a bundle with only one of them passes the
            // fetch check and then fails to load.
            if (bundleInfo == null || TextUtils.isEmpty(bundleInfo.getPackageName()) || TextUtils.isEmpty(bundleInfo.getBundleName())) {
                RNLogUtil.e(TAG, "createBusinessInstance, error: bundleInfo not ready, " + bundleInfo);
                mPreloadStatusObservable.onError(250, "bundleInfo not ready:" + bundleInfo);
                return null;
            }

            // The host must still accept bundles (not pre-recycled) and must be either freshly
            // preloaded or an already available business instance.
            if (instance == null
                    || instance.getInstance() == null
                    || !instance.isLoadBundleEnable()
                    || !(instance.isPreLoaded() || instance.isRNInstanceAvailable())) {
                RNLogUtil.e(TAG, "createBusinessInstance, error: commonInstance not ready, " + instance);
                mPreloadStatusObservable.onError(251, "commonInstance not ready:" + instance);
                return null;
            }

            String bundleFile = bundleInfo.getAbsoluteFilePath();
            if (TextUtils.isEmpty(bundleFile)) {
                RNLogUtil.e(TAG, "createBusinessInstance, error: file path is empty!");
                mPreloadStatusObservable.onError(252, "file path is empty:" + bundleFile);
                return null;
            }

            boolean fromAssets = bundleInfo.getAbsoluteFilePath().startsWith("assets://");

            if (!fromAssets) {
                File bundleFileObj = new File(bundleFile);
                if (!bundleFileObj.exists()) {
                    RNLogUtil.e(TAG, "createBusinessInstance, error: file not exist!");
                    mPreloadStatusObservable.onError(253, "file not exist:" + bundleFileObj + instance);
                    return null;
                }
            }


            RNLogUtil.d(TAG, "createBusinessInstance, absoluteFilePath:" + bundleFile);

            ReactInstanceManager instanceManager = instance.getInstance();

            // Measures only the script load for the log line; createBusiness_startTime measures
            // the whole fetch for the monitoring report.
            long startTime = System.currentTimeMillis();
            // getCurrentReactContext returns null until the manager has created its React context,
            // so a host whose common bundle never finished initializing is rejected here.
            ReactContext context = instanceManager.getCurrentReactContext();
            if (context == null) {
                RNLogUtil.e(TAG, "createBusinessInstance, error: react context is null!");
                mPreloadStatusObservable.onError(254, "react context is null: " + instance);
                return null;
            }
            try {
                // 加载业务bundle
                if (fromAssets) {
                    // The script is evaluated into the existing JS context on top of the common
                    // bundle, so this business bundle shares that runtime with any bundles already
                    // loaded on the same instance.
                    context.getCatalystInstance().loadScriptFromAssets(mAppContext.getAssets(), bundleFile, false, true);
                } else {
                    context.getCatalystInstance().loadScriptFromFile(bundleFile, bundleFile, false, true);
                }
                RNLogUtil.d(TAG, "createBusinessInstance, cost time :" + (System.currentTimeMillis() - startTime));

                // Metadata is rewritten on each load: hit count goes back to 1, and size, names
                // and version become this bundle's, even when the instance already hosts other
                // bundles. The per-instance bundle list is extended by the caller,
                // loadBundleToRNInstance.
                instance.setHitCounts(1);
                instance.setLastUsedTimeNow();
                instance.setBundleName(bundleInfo.getBundleName());
                instance.setFileSize(getTotalSpace(bundleFile));
                instance.setPackageName(bundleInfo.getPackageName());
                instance.setBundleName(bundleInfo.getBundleName());
                instance.setVersion(bundleInfo.getVersion());
                // The state is recorded only after the script call has returned without throwing.
                setInstanceState(instance, AHRNInstance.RNInstanceState.STATE_BUSINESS_LOADED, null);

                mPreloadStatusObservable.onBusinessBundleLoaded(createBusiness_preRecycleRam, getTotalBundleNum(), getTotalEnvNum(), 0, (System.currentTimeMillis() - createBusiness_startTime), bundleInfo, null);

                // After each successful load, a pool refill is requested with cause 1; the refill
                // is posted to the main thread and is skipped while another common creation is
                // still running.
                createCommon_cause = 1;
                checkToPreloadCommonInstanceIfNeed();

            } catch (Throwable e) {
                // Any Throwable, including failures from native script loading, marks the host
                // STATE_ERROR with -7 and runs a non-forced recycle pass, which removes cached
                // keys whose instance is no longer available.
                e.printStackTrace();
                RNLogUtil.e(TAG, "createBusinessInstance, error:" + e);
                mPreloadStatusObservable.onError(255, "other error: " + e + ", bundleInfo: " + bundleInfo);
                setInstanceState(instance, AHRNInstance.RNInstanceState.STATE_ERROR, new AHRNPreloadError(-7, "create business instance error:" + e + ", bundleInfo: " + bundleInfo));

                // 发生异常，触发回收机制
                performRecycleCheck(false);
                return null;
            }
            return instance;
        }
    }

    /**
     * Counts hosting instances across the three hold-type lists, while getTotalBundleNum counts
     * bundle keys; two instances carrying three bundles report 2 and 3.
     */
    private synchronized int getTotalEnvNum() {
        return mCachedShortTermBusinessInstances.size() + mCachedLongTermBusinessInstances.size() + mCachedSingleBusinessInstances.size();
    }

    private synchronized int getTotalBundleNum() {
        return mBusinessInstanceCache.size();
    }

    /**
     * Size in bytes for the monitoring data: assets are measured after the prefix is stripped, and
     * a missing file yields 0 instead of an error.
     */
    private long getTotalSpace(String bundleFile) {
        if (bundleFile.startsWith("assets://")) {
            return FileUtils.getAssetsFileSize(mAppContext, bundleFile.replace("assets://", ""));
        } else {
            File bundleFileObj = new File(bundleFile);
            if (bundleFileObj == null || !bundleFileObj.exists()){
                return 0;
            }else {
                return bundleFileObj.length();
            }
        }
    }

    /**
     * 处理instanceManager中部分能配置的属性
     *
     * @param bundleInfo
     * @param instance
     */
    private synchronized void updateBusinessInstanceField(AHRNBundleInfo bundleInfo, AHRNInstance instance) {
        // Points the shared React manager at the current page by writing private React Native
        // fields through reflection, so it depends on those field names in the linked React Native
        // build. Any failure is reported with code 257 and keeps whatever was already written.
        if (instance != null && instance.getInstance() != null && bundleInfo != null) {
            ReactInstanceManager reactInstanceManager = instance.getInstance();

            // 新的BusBundle传递的envParams
            AHRNEnvParams envParams = AHRNEnvParamsManager.getInstance().getEnvParams(bundleInfo.getEnvId());
            // Without stored parameters an empty AHRNEnvParams is used, so only the exception
            // wrapper is installed, and the activity and back handler keep their previous values.
            if (envParams == null) {
                envParams = new AHRNEnvParams();
            }
            Activity curActivity = envParams.getCurrentActivity();
            DefaultHardwareBackBtnHandler backBtnHandler = envParams.getDefaultHardwareBackBtnHandler();
            NativeModuleCallExceptionHandler exceptonHandler = envParams.getNativeModuleCallExceptionHandler();

            // The wrapper carries this bundle, so a native module exception on this page marks the
            // bundle's instance recycled and runs a recycle pass before the page's own handler, if
            // any, is called.
            NativeModuleCallExceptionHandlerWrapper handlerWrapper = new NativeModuleCallExceptionHandlerWrapper(exceptonHandler, bundleInfo);

            try {
                // 动态反射设置 业务要使用的 1、回调设置 2、current activity
                // 回退按键
                if (backBtnHandler != null) {
                    ReflectionUtils.setField(reactInstanceManager, "mDefaultBackButtonImpl", backBtnHandler);
                }
                // 异常抓取回调
                if (handlerWrapper != null) {
                    ReflectionUtils.setField(reactInstanceManager, "mNativeModuleCallExceptionHandler", handlerWrapper);
                    try {
                        // The CatalystInstance holds its own handler reference, so it is replaced
                        // separately; the inner catch keeps a missing context from skipping the
                        // activity update below.
                        CatalystInstanceImpl catalystInstance = (CatalystInstanceImpl) reactInstanceManager.getCurrentReactContext().getCatalystInstance();
                        ReflectionUtils.setField(catalystInstance, "mNativeModuleCallExceptionHandler", handlerWrapper);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                if (curActivity != null) {
                    // Both the ReactContext and the manager hold a current activity. The context
                    // gets it wrapped in a WeakReference, and the manager gets the plain reference
                    // that destroyInstanceMangerActivityReference later clears.
                    ReactContext context = (ReactContext) ReflectionUtils.getField(reactInstanceManager, "mCurrentReactContext");
                    try {
                        ReflectionUtils.setFieldAll(context, "mCurrentActivity", new WeakReference<>(curActivity));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // 当前上下文设置 activity引用
                    ReflectionUtils.setField(reactInstanceManager, "mCurrentActivity", curActivity);
                }
                RNLogUtil.d(TAG, "***** updateBusinessInstanceField, success *****");
            } catch (Throwable e) {
                e.printStackTrace();
                RNLogUtil.e(TAG, "updateBusinessInstanceField, error:" + e);
                mPreloadStatusObservable.onError(257, "error: " + e + ", instance: " + instance + ", bundleinfo:" + bundleInfo);
            }
        }
    }

    /**
     * 查询指定的bundle实例是否ready
     *
     * @param bundleInfo
     * @return
     */
    public synchronized boolean isBusinessInstanceReady(AHRNBundleInfo bundleInfo) {
        // bundleInfo must be non-null. Unlike hasCachedBusinessInstance, a cached but unavailable
        // instance counts as not ready, and neither query removes stale entries.
        String bundleKey = bundleInfo.getBundleKey();
        AHRNInstance instance = mBusinessInstanceCache.get(bundleKey);
        return instance != null && instance.isRNInstanceAvailable();
    }

    /**
     * 检查指定的bundle是否在缓存中已经加载过
     *
     * @param bundleInfo
     * @return
     */
    public synchronized boolean hasCachedBusinessInstance(AHRNBundleInfo bundleInfo) {
        String bundleKey = bundleInfo.getBundleKey();
        AHRNInstance instance = mBusinessInstanceCache.get(bundleKey);
        return instance != null;
    }

    /**
     * 获取缓存的 bundle rn实例
     *
     * @param bundleInfo
     * @return
     */
    private synchronized AHRNInstance getCachedBusinessInstance(AHRNBundleInfo bundleInfo) {
        // Lookup with a side effect: a cached instance that is no longer available is removed from
        // the map and the lists and its destruction is posted, so the fetch falls through to
        // loading the bundle again.
        String bundleKey = bundleInfo.getBundleKey();
        AHRNInstance instance = mBusinessInstanceCache.get(bundleKey);
        if (instance != null) {
            boolean ready = instance.isRNInstanceAvailable();
            if (ready) {
                RNLogUtil.d(TAG, "getCachedBusinessInstance hit mBusinessInstanceCache");
                return instance;
            } else {
                // 当前bundle对应的实例已经失效，移除之
                removeUselessBusinessInstance(bundleKey);
                RNLogUtil.e(TAG, "getCachedBusinessInstance hit mBusinessInstanceCache error");
            }
        }
        return null;
    }

    private synchronized AHRNInstance getOneAvailableRNBusinessInstance(AHRNManagerHoldType type) {
        // A null hold type is treated as short-term for reuse, whereas loadBundleToRNInstance and
        // cacheBusinessReactInstance match none of their branches for null.
        if (type == null) {
            type = AHRNManagerHoldType.SHORT_TERM_TYPE;
        }

        if (type == AHRNManagerHoldType.SHORT_TERM_TYPE) {
            return getLatestAvailableRNBusinessInstance(mCachedShortTermBusinessInstances);
        }

        if (type == AHRNManagerHoldType.LONG_TERM_TYPE) {
            return getLatestAvailableRNBusinessInstance(mCachedLongTermBusinessInstances);
        }

        if (type == AHRNManagerHoldType.SINGLE_TYPE) {
            // 每次都是创建新instance，不复用
            return  null;
        }

        return null;
    }

    /**
     * 获取最后一个可以专门用于业务包加载 的 rnInstance
     *
     * @return
     */
    private synchronized AHRNInstance getLatestAvailableRNBusinessInstance(List<AHRNInstance> allCachedInstancess) {
        // Only the most recently added instance is considered. With a capacity of 3, if the newest
        // instance already holds 3 bundles, can't load bundles or is unavailable, null is returned
        // even when an older instance in the list still has room.
        int maxInstanceCapacity = AHRNManagerConfig.getInstance().getMaxLoadedBusinessBundleCountPerInstance();

        if (allCachedInstancess == null || allCachedInstancess.size() == 0) {
            return null;
        }

        // 最后插入的一个，就是最新可用来加载bundle的实例
        int index = allCachedInstancess.size();
        if (index == 0) {
            return null;
        }

        AHRNInstance instance = allCachedInstancess.get(index - 1);
        if (instance == null || instance.getInstance() == null || !instance.isLoadBundleEnable() || !instance.isRNInstanceAvailable()) {
            return null;
        }

        if (instance.getLoadedBundleCount() >= maxInstanceCapacity) {
            return null;
        }

        return instance;
    }

    /**
     * 加载 bundle 到指定rn实例
     *
     * @param instance
     * @param bundleInfo
     * @return
     */
    private synchronized boolean loadBundleToRNInstance(AHRNInstance instance, AHRNBundleInfo bundleInfo) {
        if (instance != null && bundleInfo != null) {
            // 重要内部实现 实际加载业务bundle
            AHRNInstance resultInstance = createBusinessInstance(bundleInfo, instance);
            boolean result = resultInstance != null;
            if (result) {
                resultInstance.addBundleInfo(bundleInfo);
                // Closes the instance to further bundles once it is full. Example: with a maximum
                // of 2, the first short- or long-term bundle leaves it open, and the second brings
                // the count to 2 and makes it STATE_BUSINESS_PRE_RECYCLED, which also clears its
                // load flag. A single-type bundle closes it at once, and a null hold type matches
                // no branch, so the instance stays open.
                int maxBundleCount = AHRNManagerConfig.getInstance().getMaxLoadedBusinessBundleCountPerInstance();
                AHRNManagerHoldType holdType = bundleInfo.getHoldType();
                if (holdType == AHRNManagerHoldType.SHORT_TERM_TYPE) {
                    // 加载完当前的bundle后，当此rn基础容器bundle已经满了，标注为不可加载bundle
                    if (resultInstance.getLoadedBundleCount() >= maxBundleCount) {
                        setInstanceState(resultInstance, AHRNInstance.RNInstanceState.STATE_BUSINESS_PRE_RECYCLED, null);
                    }
                } else if (holdType == AHRNManagerHoldType.LONG_TERM_TYPE) {
                    // 加载完当前的bundle后，当此rn基础容器bundle已经满了，标注为不可加载bundle
                    if (resultInstance.getLoadedBundleCount() >= maxBundleCount) {
                        setInstanceState(resultInstance, AHRNInstance.RNInstanceState.STATE_BUSINESS_PRE_RECYCLED, null);
                    }
                } else if (holdType == AHRNManagerHoldType.SINGLE_TYPE) {
                    // 这种每次都是新的，当前的bundle一旦加载成功后，此rn基础包不能再加载下一个
                    setInstanceState(resultInstance, AHRNInstance.RNInstanceState.STATE_BUSINESS_PRE_RECYCLED, null);
                }
            }
            return result;
        }
        return false;
    }

    /**
     * 将指定bundle对应的rn实例标注为已回收，并触发回收机制
     *
     * @param bundleInfo
     * @return 被标注的rn实例
     */
    public synchronized AHRNInstance removeUselessInstance(AHRNBundleInfo bundleInfo) {
        // Called by the exception wrapper. If the key is not cached, the state change is skipped
        // and null is returned, but the recycle pass still runs. Marking STATE_RECYCLED does not
        // remove the map entry itself; performRecycleCheck removes entries whose instance is not
        // available.
        String bundleKey = bundleInfo.getBundleKey();
        AHRNInstance instance = mBusinessInstanceCache.get(bundleKey);

        setInstanceState(instance,  AHRNInstance.RNInstanceState.STATE_RECYCLED, null);
        RNLogUtil.w(TAG, "removeUselessInstance,  instance:" + instance);
        // 触发回收机制
        performRecycleCheck(false);
        return instance;
    }

    private synchronized void destroyRNInstance(final AHRNInstance instance) {
        // Instances that are null or have no manager are ignored. The destroy is posted to the
        // main looper, so it runs after the caller has already removed the instance from the
        // manager's collections; a failure marks the instance STATE_ERROR and reports code 258.
        if (instance == null || instance.getInstance() == null) {
            return;
        }

        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    instance.getInstance().destroy();
                    RNLogUtil.d(TAG, "^^^ destroyRNInstance success, instance:" + instance);
                } catch (Throwable e) {
                    e.printStackTrace();
                    setInstanceState(instance, AHRNInstance.RNInstanceState.STATE_ERROR, new AHRNPreloadError(-8, "destroy instance error"));
                    RNLogUtil.e(TAG, "^^^ destroyRNInstance exception: " + e);
                    mPreloadStatusObservable.onError(258, "destroyRNInstance error: " + e + ", instance: " + instance);
                }
            }
        });
    }

    /**
     * 检查是否存在需要预创建的rn基础container
     */
    private synchronized void checkToPreloadCommonInstanceIfNeed() {
        // Runs on the main thread after the caller's lock is released. It starts at most one
        // creation per call, and none while any common instance is still initializing; with a pool
        // target of 2 and 1 instance pooled, one creation starts, and a target of 0 never creates
        // anything.
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                RNLogUtil.d(TAG, "checkToPreloadCommonInstanceIfNeed");
                if (isCommonBundleLoading()) {
                    RNLogUtil.w(TAG, "checkToPreloadCommonInstanceIfNeed, commonIsLoading, return");
                    return;
                }
                int needPreLoadCount = AHRNManagerConfig.getInstance().getMaxPreloadInstanceCount();
                if (needPreLoadCount > mPreloadedCommonInstances.size()) {
                    createCommonInstance();
                } else {
                    RNLogUtil.d(TAG, "checkToPreloadCommonInstanceIfNeed, no need create common!");
                }
            }
        });
    }

    /**
     * 判断是否存在之前没有加完了的 业务bundle，如果存在，则直接加载指定的 业务bundle
     */
    private synchronized void checkToCreateBusinessInstanceIfNeed() {
        // Posted after each common instance joins the pool, and serves the single parked request
        // with the pool head. The parked fields are cleared only when that head was preloaded;
        // otherwise the head is still taken out of the pool and the request stays parked.
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingBusinessBundleInfo != null && mLoadingBusinessCreateCallBack != null) {
                    RNLogUtil.d(TAG, "checkToCreateBusinessInstanceIfNeed, bundleInfo:" + mLoadingBusinessBundleInfo);

                    if (mPreloadedCommonInstances.isEmpty()) {
                        return;
                    }

                    // 如果有可用的，则使用之
                    AHRNInstance commonInstance = mPreloadedCommonInstances.remove(0);
                    if (commonInstance != null && commonInstance.isPreLoaded()) {
                        boolean result = loadBundleToRNInstance(commonInstance, mLoadingBusinessBundleInfo);
                        if (result) {
                            // Stored before updateBusinessInstanceField for the same reason as in
                            // fetchBusinessInstance: the update reads the parameters back by env
                            // id.
                            putBundleEnvParams(mLoadingBusinessBundleInfo, mLoadingBusinessBundleEnvParams);
                            cacheBusinessReactInstance(mLoadingBusinessBundleInfo, commonInstance);

                            updateBusinessInstanceField(mLoadingBusinessBundleInfo, commonInstance);

                            RNLogUtil.d(TAG, "$$$$$$$$$$$$ checkToLoadBusinessInstanceIfNeed instance, success");
                            printCurrentRNEnvMessage();

                            mLoadingBusinessCreateCallBack.onReactInstanceCreated(commonInstance);
                        } else {
                            RNLogUtil.e(TAG, "$$$$$$$$$$$$ checkToLoadBusinessInstanceIfNeed instance, error ");
                            mLoadingBusinessCreateCallBack.onReactInstanceError(new AHRNPreloadError(-7));
                        }

                        mLoadingBusinessBundleInfo = null;
                        mLoadingBusinessBundleEnvParams = null;
                        mLoadingBusinessCreateCallBack = null;
                    }
                }
            }
        });
    }

    /**
     * 打印RN容器使用情况，仅在debug开关打开时打印
     */
    private void printCurrentRNEnvMessage() {
        // Returns at once unless debug is enabled; the dump is posted to the main thread, so it
        // reflects the state when it runs, not when it was requested.
        if (!AHRNManagerConfig.getInstance().isCanDebug()) {
            return;
        }

        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                int totalCount = 0;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("CachedShortTermBusinessInstances size:" + mCachedShortTermBusinessInstances.size() + ", [bundles,retains] ->");
                for (AHRNInstance instance : mCachedShortTermBusinessInstances) {
                    stringBuilder.append("[" + instance.getLoadedBundleCount() + ", " + instance.getRetainCount() + "]" + ", ");
                    totalCount += instance.getLoadedBundleCount();
                }
                RNLogUtil.d(TAG, stringBuilder.toString());

                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append("CachedLongTermBusinessInstances  size:" + mCachedLongTermBusinessInstances.size() + ", [bundles,retains] ->");
                for (AHRNInstance instance : mCachedLongTermBusinessInstances) {
                    stringBuilder.append("[" + instance.getLoadedBundleCount() + ", " + instance.getRetainCount() + "]" + ", ");
                    totalCount += instance.getLoadedBundleCount();
                }
                RNLogUtil.d(TAG, stringBuilder.toString());

                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append("CachedSingleBusinessInstances    size:" + mCachedSingleBusinessInstances.size() + ", [bundles,retains] ->");
                for (AHRNInstance instance : mCachedSingleBusinessInstances) {
                    stringBuilder.append("[" + instance.getLoadedBundleCount() + ", " + instance.getRetainCount() + "]" + ", ");
                    totalCount += instance.getLoadedBundleCount();
                }
                RNLogUtil.d(TAG, stringBuilder.toString());

                RNLogUtil.d(TAG, "Business Cache bundles map total size:" + (mBusinessInstanceCache.size()));

                // Each key should stand for exactly one bundle loaded on one listed instance, so
                // the summed loaded-bundle counts should equal the map size. For example,
                // short-term [2, 1] plus long-term [1] gives 4 against 4 keys; a mismatch is only
                // logged.
                if (mBusinessInstanceCache.size() == totalCount) {
                    RNLogUtil.v(TAG, "ENV OK: everything is correct!");
                } else {
                    RNLogUtil.e(TAG, "ERROR: some exception must happen, total count dismatch : " + totalCount + " - " + mBusinessInstanceCache.size());
                }
            }
        });
    }

    /**
     * 1、检查bundle文件路径是否存在，若不存在则返回回调出错
     * 2、若存在
     * 创建新的 无业务bundle 的基础rn实例，初始化完成后放入预创建列表，并检查是否有等待加载的业务bundle
     */
    private synchronized void createCommonInstance() {
        // Failures before the build (empty path, missing file) send -9 or -10 to the parked
        // request, if one exists. They do not clear the parked fields and do not touch the loading
        // count.
        String bundlePath = AHRNManagerConfig.getInstance().getCommonBundlePath();
        if (TextUtils.isEmpty(bundlePath)) {
            if (mLoadingBusinessCreateCallBack != null) {
                mLoadingBusinessCreateCallBack.onReactInstanceError(new AHRNPreloadError(-9));
            }

            mPreloadStatusObservable.onError(259, "createCommonInstance common path is blank");
            return;
        }

        if (!bundlePath.startsWith("assets://")) {
            File bundleFile = new File(bundlePath);
            if (!bundleFile.exists()) {
                RNLogUtil.e(TAG, "=== createCommonInstance, error: file not exist!");
                if (mLoadingBusinessCreateCallBack != null) {
                    mLoadingBusinessCreateCallBack.onReactInstanceError(new AHRNPreloadError(-10, bundlePath));
                }

                mPreloadStatusObservable.onError(259, "createCommonInstance file not exist, path:" + bundlePath);
                return;
            }
        }
        // Each creation captures its own start time and free memory in finals for its completion
        // report, separate from the business-load fields.
        final long commonStartTime = System.currentTimeMillis();
        final long commonPreRecycleRam = MemoryUtil.getAvailMemoryInKB(mAppContext);
        final String filePathToCreateInstance = bundlePath;
        RNLogUtil.d(TAG, "=== createCommonInstance, start");
        // Every common instance gets MainReactPackage plus, when one could be created, a fresh
        // instance of the configured package.
        final List<ReactPackage> packages = new ArrayList<>();
        packages.add(new MainReactPackage());
        final ReactPackage targetReactPackage = createCommonReactPackage();
        if (targetReactPackage != null) {
            packages.add(targetReactPackage);
        }

        // Built from the configured common bundle with RESUMED as the initial lifecycle. Its
        // exception handler is a wrapper without bundle info: it reports 266 itself and 260
        // through the inner handler, and removes nothing.
        final ReactInstanceManager manager = ReactInstanceManager.builder()
                .setApplication(mAppContext)
                .setLoadCommLoaderAsyn(true)
                .addPackages(packages)
                .setJSBundleFile(filePathToCreateInstance)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandlerWrapper(new NativeModuleCallExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        RNLogUtil.e(TAG, "=== createCommonInstance, native error");
                        mPreloadStatusObservable.onError(260, "createCommonInstance native error:" + e);
                        e.printStackTrace();
                    }
                }))
                .build();
        // The listener is called directly, so it must be set before any common creation. It
        // receives the package and the manager before the background load starts, while the
        // manager's lock is still held.
        mCommonReactContextInitializeListener.onStartCreatingInitialContext(targetReactPackage, manager);


        // The wrapper is labelled with the common bundle's name, module and version and set to
        // STATE_PRELOADING; it reaches the pool only from the initialization listener below.
        final AHRNInstance instance = new AHRNInstance();
        instance.setVersion(AHRNManagerConfig.getInstance().getCommonBundleVersion());
        instance.setInstance(manager);
        instance.setBundleName(AHRNManagerConfig.getInstance().getCommonBundleFileName());
        instance.setPackageName(AHRNManagerConfig.getInstance().getCommonBundleModuleName());
        instance.setFileSize(getTotalSpace(bundlePath));
        setInstanceState(instance, AHRNInstance.RNInstanceState.STATE_PRELOADING, null);
        // If the manager had already started creating its context, no listener is attached, the
        // loading count is not raised, and this instance never reaches the pool.
        if (!manager.hasStartedCreatingInitialContext()) {
            manager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                    RNLogUtil.d(TAG, "=== createCommonInstance, success " + context);

                    //加载预处理回调
                    mCommonReactContextInitializeListener.onReactContextInitialized(targetReactPackage, manager);

                    // Pool insertion and the count decrement take the manager's lock because the
                    // listener runs outside any synchronized method;
                    // clearPreloadedCommonInstanceAndCheckToPreloadNewOne polls this count while
                    // it waits.
                    synchronized (AHRNInstanceManager.this) {
                        setInstanceState(instance, AHRNInstance.RNInstanceState.STATE_PRELOADED, null);
                        mPreloadedCommonInstances.add(instance);

                        mCommonBundleLoadingCount--;
                        RNLogUtil.d(TAG, "=== createCommonInstance end, current preloading count:" + mCommonBundleLoadingCount);
                        // Clamped at 0 so that a surplus decrement can't hide a later creation:
                        // from -1, an increment would give 0, and isCommonBundleLoading would
                        // report nothing in flight.
                        if (mCommonBundleLoadingCount < 0){
                            RNLogUtil.e(TAG, "=== createCommonInstance reset current preloading count to 0");
                            mCommonBundleLoadingCount = 0;
                        }
                    }

                    // 预创建
                    mPreloadStatusObservable.onCommonBundleInited(commonPreRecycleRam, (System.currentTimeMillis() - commonStartTime), createCommon_cause, createCommonBundleInfo());

                    // preload初始化完成后，尝试看 是否已经有需要加载bundle的请求，有的话继续加载之
                    checkToCreateBusinessInstanceIfNeed();
                }
            });

            // Counted before the background start, so a refill check already queued on the main
            // thread sees a load in flight and does not start another one.
            mCommonBundleLoadingCount++;
            RNLogUtil.d(TAG, "=== createCommonInstance start, current preloading count:" + mCommonBundleLoadingCount);

            // Creates the context off the calling thread; completion arrives through the listener
            // attached above.
            manager.createReactContextInBackground();
        }
    }

    /**
     * Builds a bundle description of the common bundle from configuration, used only for the
     * completion report.
     */
    private AHRNBundleInfo createCommonBundleInfo() {
        AHRNBundleInfo bundleInfo = new AHRNBundleInfo();
        bundleInfo.setVersion(AHRNManagerConfig.getInstance().getCommonBundleVersion());
        bundleInfo.setBundleName(AHRNManagerConfig.getInstance().getCommonBundleFileName());
        bundleInfo.setPackageName(AHRNManagerConfig.getInstance().getCommonBundleModuleName());
        bundleInfo.setFileSize(getTotalSpace(AHRNManagerConfig.getInstance().getCommonBundlePath()));
        return bundleInfo;
    }

    public synchronized void setCommonReactContextInitializeListener(CommonReactContextInitializeListener commonReactContextInitializeListener) {
        mCommonReactContextInitializeListener = commonReactContextInitializeListener;
    }

    private boolean isCommonBundleLoading() {
        return mCommonBundleLoadingCount > 0;
    }

    /**
     * -检查列表：
     * 1、回收失效的instance, js执行环境丢失，或者由于异常错误需要清理掉
     * 2、强制回收时，回收所有无引用的instance
     * 3、非强制回收时，回收过多的无引用instances, 回收最久没有使用的instances，直到总数下降到指定数值
     */
    private synchronized void performRecycleCheck(boolean isNowRecycled) {
        // 1、回收失效的instance, js执行环境丢失，或者由于异常错误需要清理掉
        long preRamBeforeRecycle = MemoryUtil.getAvailMemoryInKB(mAppContext);
        int recycleType = isNowRecycled ? 0 : 1;
        ArrayList<AHRNInstance> previousInstances = getCurrentBusinessInstanceCacheInfo();

        // Pooled common instances are removed only when they are in the error state; healthy
        // pooled instances are never recycled here.
        for (Iterator<AHRNInstance> commonIt = mPreloadedCommonInstances.iterator(); commonIt.hasNext(); ) {
            AHRNInstance instance = commonIt.next();
            if (instance != null && instance.isError()) {
                destroyRNInstance(instance);
                commonIt.remove();
                RNLogUtil.w(TAG, "performRecycleCheck, common remove:" + instance);
            }
        }

        // 1、invalid list
        ArrayList<String> allInValidateUnits = new ArrayList<String>();
        // Each map entry goes into exactly one bucket. Keys with no instance, no manager or an
        // unavailable instance are invalid; valid instances with retain count 0 or less go to the
        // unretained map, and retained ones are left alone.
        HashMap<String, AHRNInstance> noRetainedMap = new HashMap<>();
        Iterator<Map.Entry<String, AHRNInstance>> it = mBusinessInstanceCache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AHRNInstance> entry = it.next();
            if (entry == null) {
                continue;
            }

            String bundleKey = entry.getKey();
            AHRNInstance instance = entry.getValue();
            if (instance == null || instance.getInstance() == null || !instance.isRNInstanceAvailable()) {
                allInValidateUnits.add(bundleKey);
            } else {
                int count = instance.getRetainCount();
                if (count <= 0) {
                    noRetainedMap.put(bundleKey, instance);
                }
            }
        }
        removeUselessBusinessInstances(allInValidateUnits);
        RNLogUtil.d(TAG, "performRecycle [remove-errors-bundles] : " + allInValidateUnits);

        // With no unretained entries, the pass ends after removing invalid keys and sends no
        // recycle report.
        if (noRetainedMap.isEmpty()) {
            return;
        }

        // Forced pass: every unretained key is removed and its instance destroyed, whatever the
        // configured cache size. Recycle type 0 in the report marks this case; regular passes
        // report 1.
        if (isNowRecycled) {
            Set<String> noRetains = noRetainedMap.keySet();
            removeUselessBusinessInstances(noRetains);
            RNLogUtil.d(TAG, "performRecycle [remove-noRetained-bundles-force] : " + noRetains);

            ArrayList<AHRNInstance> currentBusinessInstanceCacheInfo = getCurrentBusinessInstanceCacheInfo();
            mPreloadStatusObservable.onBusinessBundleRecycled(preRamBeforeRecycle, recycleType, previousInstances, currentBusinessInstanceCacheInfo);
            return;
        }

        // 非强制回收：将无引用的 instances按照最久没有使用的顺序，回收超出上限的部分
        ArrayList<AHRNInstance> noRetainedInstances = new ArrayList<AHRNInstance>();
        // Several keys can share one instance, so instances are deduplicated before they are
        // counted against the limit.
        Iterator<Map.Entry<String, AHRNInstance>> it2 = noRetainedMap.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry<String, AHRNInstance> entry = it2.next();
            if (entry.getValue() != null && !noRetainedInstances.contains(entry.getValue())) {
                noRetainedInstances.add(entry.getValue());
            }
        }

        int maxInstancesCount = AHRNManagerConfig.getInstance().getMaxCacheBusinessInstanceCount();
        // Excess over the limit: with a limit of 2 and 5 unretained instances, 3 are recycled;
        // with 2 or fewer, nothing is.
        int noRetainRecycleCount = noRetainedInstances.size() - maxInstancesCount;
        RNLogUtil.d(TAG, "performRecycleCheck, max:" + maxInstancesCount + ", noRetain:" + noRetainedInstances.size() + ", should remove:" + noRetainRecycleCount);
        if (noRetainRecycleCount <= 0) {
            RNLogUtil.d(TAG, "performRecycleCheck, no need to recycle bus cache, current bundles size:" + mBusinessInstanceCache.size());
            return;
        }

        // Reached only when the limit is 0 or negative, because a positive limit keeps the excess
        // below the list size; every unretained key is then removed.
        if (noRetainRecycleCount >= noRetainedInstances.size()) {
            Set<String> noRetains = noRetainedMap.keySet();
            removeUselessBusinessInstances(noRetains);
            RNLogUtil.d(TAG, "performRecycle [remove-noRetained-bundles] : " + noRetains);
            ArrayList<AHRNInstance> currentBusinessInstanceCacheInfo = getCurrentBusinessInstanceCacheInfo();
            mPreloadStatusObservable.onBusinessBundleRecycled(preRamBeforeRecycle, recycleType, previousInstances, currentBusinessInstanceCacheInfo);
            return;
        }

        // 注意：对所有的instance需要按照最久没有使用的 排序
        Collections.sort(noRetainedInstances, new Comparator<AHRNInstance>() {
            @Override
            public int compare(AHRNInstance first, AHRNInstance second) {
                // Ascending last-used time, so the least recently used instances come first and
                // are the ones removed.
                return (int) (first.getLastUsedTime() - second.getLastUsedTime());
            }
        });

        ArrayList<String> bundleKeysToBeRemoved = new ArrayList<String>();
        // Every bundle key recorded on a chosen instance is removed, not only the key that led to
        // it, so an instance leaves the cache with all its keys at once.
        for (int i = 0; i < noRetainRecycleCount; i++) {
            AHRNInstance instance = noRetainedInstances.get(i);
            ArrayList<AHRNBundleInfo> bundleInfoList = instance.getBundleInfos();
            if (bundleInfoList != null) {
                for (AHRNBundleInfo bundleInfo : bundleInfoList) {
                    bundleKeysToBeRemoved.add(bundleInfo.getBundleKey());
                }
            }
        }
        removeUselessBusinessInstances(bundleKeysToBeRemoved);

        printCurrentRNEnvMessage();
        ArrayList<AHRNInstance> currentBusinessInstanceCacheInfo = getCurrentBusinessInstanceCacheInfo();
        mPreloadStatusObservable.onBusinessBundleRecycled(preRamBeforeRecycle, recycleType, previousInstances, currentBusinessInstanceCacheInfo);
    }

    /**
     * Returns a new list, so the before and after snapshots sent with the recycle report are not
     * affected by later changes to the map.
     */
    private synchronized ArrayList<AHRNInstance> getCurrentBusinessInstanceCacheInfo() {
        // 收集当前业务缓存中不重复的instances
        ArrayList<AHRNInstance> totalInstances = new ArrayList<AHRNInstance>();
        Iterator<Map.Entry<String, AHRNInstance>> it2 = mBusinessInstanceCache.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry<String, AHRNInstance> entry = it2.next();
            if (entry.getValue() != null && !totalInstances.contains(entry.getValue())) {
                totalInstances.add(entry.getValue());
            }
        }

        RNLogUtil.d(TAG, "current business cache info: " + totalInstances);
        return totalInstances;
    }

    /**
     * 从所有缓存中 批量删除指定bundle的缓存信息
     *
     * @param bundleKeysToBeRemoved
     */
    private synchronized void removeUselessBusinessInstances(Collection<String> bundleKeysToBeRemoved) {
        if (bundleKeysToBeRemoved == null) {
            return;
        }

        Iterator<String> it = bundleKeysToBeRemoved.iterator();
        while (it.hasNext()) {
            String bundleKey = it.next();
            removeUselessBusinessInstance(bundleKey);
        }
    }

    /**
     * 从所有缓存中 删除指定bundle的缓存信息
     *
     * @param bundleKey
     */
    private synchronized void removeUselessBusinessInstance(String bundleKey) {
        // Removes the key from the map and the instance from every hold-type list, then posts its
        // destruction. Other keys that map to the same instance are not removed here, and an
        // unknown key results in null removals and a destroy call that does nothing.
        if (TextUtils.isEmpty(bundleKey)) {
            return;
        }

        AHRNInstance removeInstance = mBusinessInstanceCache.remove(bundleKey);
        mCachedShortTermBusinessInstances.remove(removeInstance);
        mCachedLongTermBusinessInstances.remove(removeInstance);
        mCachedSingleBusinessInstances.remove(removeInstance);
        destroyRNInstance(removeInstance);

        RNLogUtil.w(TAG, "removeUselessBusinessInstance, business remove:" + removeInstance);
    }

    /**
     * 增加指定bundle信息的引用计数， 增加bundle信息===>加载了此bundle信息的rn基础对象实例instance的引用计数
     *
     * @param bundleInfo
     */
    public synchronized void increaseInstanceRetainCount(AHRNBundleInfo bundleInfo) {
        // Counts only cached bundles: both the passed bundleInfo object and the hosting instance
        // are incremented, and an uncached key changes nothing. The instance count is what
        // performRecycleCheck checks, so one retained bundle protects every bundle on that
        // instance.
        RNLogUtil.d(TAG, "^^^ increaseInstanceRetainCount, bundleInfo: " + bundleInfo);
        if (bundleInfo != null) {
            String bundleKey = bundleInfo.getBundleKey();
            AHRNInstance instance = mBusinessInstanceCache.get(bundleKey);
            if (instance != null) {
                bundleInfo.increaseRetainCount();
                increaseInstanceRetainCount(instance);
            }
        }
    }

    private synchronized void increaseInstanceRetainCount(AHRNInstance instance) {
        if (instance != null) {
            RNLogUtil.d(TAG, "^^^ increaseInstanceRetainCount, current count: " + instance.getRetainCount() + ", instance: " + instance);
            instance.increaseRetainCount();
        }
    }

    /**
     * 增加指定rn基础对象实例instance的引用计数
     *
     * @param instance
     */
    private synchronized void increaseInstanceRetainCount(ReactInstanceManager instance) {
        // Finds the cached wrapper by manager identity and increments it; when no entry matches,
        // the call with null does nothing.
        RNLogUtil.d(TAG, "^^^ increaseInstanceRetainCount, manager: " + instance);
        boolean find = false;
        if (instance != null) {
            Iterator<Map.Entry<String, AHRNInstance>> it = mBusinessInstanceCache.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, AHRNInstance> entry = it.next();
                if (entry == null || entry.getValue() == null) {
                    continue;
                }

                if (entry.getValue().getInstance() == instance) {
                    increaseInstanceRetainCount(entry.getValue());
                    find = true;
                    break;
                }

            }
        }

        if (!find) {
            increaseInstanceRetainCount((AHRNInstance) null);
        }
    }

    /**
     * 减少指定bundle信息的引用计数
     *
     * @param bundleInfo
     */
    public synchronized void decreaseInstanceRetainCount(AHRNBundleInfo bundleInfo) {
        // Environment parameters for the env id are removed even when the bundle is not cached;
        // the counts change only for cached bundles.
        RNLogUtil.d(TAG, "^^^ decreaseInstanceRetainCount, bundleInfo: " + bundleInfo);
        if (bundleInfo != null) {
            // remove之前传递来的envParam
            removeBundleEnvParams(bundleInfo);

            String bundleKey = bundleInfo.getBundleKey();
            AHRNInstance instance = mBusinessInstanceCache.get(bundleKey);
            if (instance != null) {
                bundleInfo.decreaseRetainCount();
                decreaseInstanceRetainCount(instance);
            }
        }
    }

    /**
     * When the count reaches exactly 0, the manager is detached from the page: its Bundle entry,
     * root views, event listeners, activity and callbacks are cleared, but the instance stays
     * cached for reuse. A count going from 0 to -1 skips the detach, and a non-forced recycle pass
     * follows in every case, even for null.
     */
    private synchronized void decreaseInstanceRetainCount(AHRNInstance instance) {
        if (instance != null) {
            RNLogUtil.d(TAG, "^^^ decreaseInstanceRetainCount, current count: " + instance.getRetainCount() + ", instance: " + instance);
            instance.decreaseRetainCount();
            if (instance.getRetainCount() == 0) {
                // 清除指定instance对应的bundle参数
                removeInstanceBundle(instance.getInstance());
                // RN可以被销毁，在rnManager中清除所有 instance与 Reactview的引用
                destroyInstanceMangerViewReference(instance.getInstance());
                // RN可以被销毁，在rnManager中清除所有 instance与 Activity的引用
                destroyInstanceMangerActivityReference(instance.getInstance());
                // RN可以被销毁，同时在rnManager中清除所有 instance与 callbackReference的引用
                destroyInstanceMangerCallBackReference(instance.getInstance());
            }
        }
        // 尝试触发 回收机制
        performRecycleCheck(false);
    }

    /**
     * 在业务缓存中找不到对应实例的情况下，直接销毁此manager
     *
     * @param instance
     */
    private synchronized void decreaseInstanceRetainCount(ReactInstanceManager instance) {
        // A manager not found in the business cache is destroyed directly on the calling thread
        // after its Bundle entry is removed; a found one goes through the retain-count path.
        RNLogUtil.d(TAG, "^^^ decreaseInstanceRetainCount, manager: " + instance);
        if (instance == null) {
            return;
        }

        AHRNInstance resultInstance = null;
        Iterator<Map.Entry<String, AHRNInstance>> it = mBusinessInstanceCache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AHRNInstance> entry = it.next();
            if (entry == null || entry.getValue() == null) {
                continue;
            }
            if (entry.getValue().getInstance() == instance) {
                resultInstance = entry.getValue();
                break;
            }
        }

        if (resultInstance != null) {
            decreaseInstanceRetainCount(resultInstance);
        } else {
            try {
                removeInstanceBundle(instance);
                instance.destroy();
                RNLogUtil.d(TAG, "^^^ decreaseInstanceRetainCount, destroy useless manager: " + instance);
            } catch (Throwable e) {
                e.printStackTrace();
                RNLogUtil.e(TAG, "^^^ decreaseInstanceRetainCount, destroy useless manager error: " + instance);
            }
        }
    }

    /**
     * 设置instance对应的bundle信息
     *
     * @param instanceManager
     * @param bundle
     */
    public synchronized void setInstanceBundle(ReactInstanceManager instanceManager, Bundle bundle) {
        // The entry stays until the instance's retain count drops to 0 or the uncached-manager
        // path destroys it; a second call for the same manager replaces the Bundle.
        mInstanceBundleMap.put(instanceManager, bundle);
    }

    /**
     * 通过instance获取的对应的bundle信息
     *
     * @param instanceManager
     * @return
     */
    public synchronized Bundle getInstanceBundle(ReactInstanceManager instanceManager) {
        return mInstanceBundleMap.get(instanceManager);
    }

    /**
     * 移除指定instance的bundle信息
     *
     * @param instanceManager
     */
    private synchronized void removeInstanceBundle(ReactInstanceManager instanceManager) {
        RNLogUtil.d(TAG, "^^^ removeInstanceBundle, instanceManager: " + instanceManager);
        if (mInstanceBundleMap.containsKey(instanceManager)) {
            mInstanceBundleMap.remove(instanceManager);
        }
    }

    /**
     * 传递envParam
     *
     * @param bundleInfo
     * @param envParams
     */
    private synchronized void putBundleEnvParams(AHRNBundleInfo bundleInfo, AHRNEnvParams envParams) {
        // Stored under the bundle's env id, the same key that updateBusinessInstanceField and
        // removeBundleEnvParams use.
        if (bundleInfo == null) {
            return;
        }
        RNLogUtil.d(TAG, "^^^ putBundleEnvParams, bundleInfo.getEnvId():" + bundleInfo.getEnvId() + ", envParams: " + envParams);
        AHRNEnvParamsManager.getInstance().putEnvParams(bundleInfo.getEnvId(), envParams);
    }

    private synchronized void removeBundleEnvParams(AHRNBundleInfo bundleInfo) {
        // bundleInfo must be non-null; decreaseInstanceRetainCount checks for null before calling.
        RNLogUtil.d(TAG, "^^^ removeBundleEnvParams, bundleInfo.getEnvId(): " + bundleInfo.getEnvId());
        AHRNEnvParamsManager.getInstance().removeEnvParams(bundleInfo.getEnvId());
    }

    /**
     * 清除当前manage中的所有reactview的引用，同时RCTRootView 的unmountReactApplication()
     *
     * @param instanceManager
     */
    private synchronized void destroyInstanceMangerViewReference(ReactInstanceManager instanceManager) {
        // Reads private React Native fields by reflection. Both collections are copied before
        // iterating: removeReactInstanceEventListener changes the collection being read, and
        // unmounting a root view can detach it from the attached list. Every listener is removed,
        // including the one added by createCommonInstance.
        try {
            RNLogUtil.d(TAG, "^^^ destroyInstanceMangerViewReference, instanceManager: " + instanceManager);

            // step 1 destroy mAttachedRootViews
            Field attachedRootViewsField = ReflectionUtils.findField(instanceManager, "mAttachedRootViews");
            List<ReactRootView> redundantViews = new ArrayList<>();
            List<ReactRootView> viewList = (List<ReactRootView>) attachedRootViewsField.get(instanceManager);
            if (viewList != null) {
                redundantViews.addAll(viewList);
                for (ReactRootView rootView : redundantViews) {
                    if (rootView != null) {
                        rootView.unmountReactApplication();
                    }
                }
            }

            // step 2 destroy mReactInstanceEventListeners
            Field listenersField = ReflectionUtils.findField(instanceManager, "mReactInstanceEventListeners");
            Collection<ReactInstanceManager.ReactInstanceEventListener> redundantListeners = Collections.synchronizedSet(new HashSet<ReactInstanceManager.ReactInstanceEventListener>());
            Collection<ReactInstanceManager.ReactInstanceEventListener> listenterList = (Collection<ReactInstanceManager.ReactInstanceEventListener>) listenersField.get(instanceManager);
            if (listenterList != null) {
                redundantListeners.addAll(listenterList);
                for (ReactInstanceManager.ReactInstanceEventListener listener : redundantListeners) {
                    if (listener != null) {
                        instanceManager.removeReactInstanceEventListener(listener);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            RNLogUtil.e(TAG, "destroyInstanceMangerViewReference, error:" + e);
            mPreloadStatusObservable.onError(261, "destroyInstanceMangerViewReference error:" + e);
        }
    }

    /**
     * 设置当前的activity引用为 null
     *
     * @param instance
     */
    private synchronized void destroyInstanceMangerActivityReference(ReactInstanceManager instance) {
        // Clears only the manager's field; the WeakReference that updateBusinessInstanceField put
        // into the ReactContext is not touched.
        try {
            ReflectionUtils.setField(instance, "mCurrentActivity", null);
            RNLogUtil.d(TAG, "^^^ destroyInstanceMangerActivityReference success, instance:" + instance);
        } catch (Throwable e) {
            e.printStackTrace();
            RNLogUtil.e(TAG, "^^^ destroyInstanceMangerActivityReference error:" + e);
        }
    }

    /**
     * 删除与此rn基础容器页面的 回调引用（回退按键处理、NativeModuleCallExceptionHandler）
     *
     * @param instance
     */
    private synchronized void destroyInstanceMangerCallBackReference(ReactInstanceManager instance) {
        // Manager fields are cleared first, and the CatalystInstance part has its own catch, so a
        // missing context only skips that field.
        try {
            ReflectionUtils.setField(instance, "mDefaultBackButtonImpl", null);
            ReflectionUtils.setField(instance, "mNativeModuleCallExceptionHandler", null);
            try {
                CatalystInstanceImpl catalystInstance = (CatalystInstanceImpl) instance.getCurrentReactContext()
                        .getCatalystInstance();
                ReflectionUtils.setField(catalystInstance, "mNativeModuleCallExceptionHandler", null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            RNLogUtil.d(TAG, "^^^ destroyInstanceMangerCallBackReference success, instance:" + instance);
        } catch (Throwable e) {
            e.printStackTrace();
            RNLogUtil.e(TAG, "^^^ destroyInstanceMangerCallBackReference error:" + e);
        }
    }

    /**
     * 缓存加载了业务bundle的rnEngine对象实例
     *
     * @param bundleInfo
     * @param instance
     */
    private synchronized void cacheBusinessReactInstance(AHRNBundleInfo bundleInfo, AHRNInstance instance) {
        RNLogUtil.d(TAG, "cacheBusinessReactInstance, bundleInfo:" + bundleInfo
                + ", instance:" + instance);
        // Requires a bundle key, a package name, a bundle name and an available instance; a
        // failure reports 262 or 263 and leaves the cache unchanged.
        if (bundleInfo == null || TextUtils.isEmpty(bundleInfo.getBundleKey())
                || TextUtils.isEmpty(bundleInfo.getPackageName())
                || TextUtils.isEmpty(bundleInfo.getBundleName())) {
            mPreloadStatusObservable.onError(262, "cacheBusinessReactInstance bundle info error:" + bundleInfo);
            return;
        }

        if (instance == null || instance.getInstance() == null || !instance.isRNInstanceAvailable()) {
            mPreloadStatusObservable.onError(263, "cacheBusinessReactInstance instance error:" + bundleInfo + ", instance:" + instance);
            return;
        }

        String bundleKey = bundleInfo.getBundleKey();
        AHRNManagerHoldType holdType = bundleInfo.getHoldType();
        // The map entry overwrites any earlier instance for the same key. Each instance is added
        // to its list only once, so an instance hosting several bundles appears there once, and a
        // null hold type goes into the map but into no list.
        mBusinessInstanceCache.put(bundleKey, instance);
        if (holdType == AHRNManagerHoldType.SHORT_TERM_TYPE) {
            if (!mCachedShortTermBusinessInstances.contains(instance)) {
                mCachedShortTermBusinessInstances.add(instance);
            }
        } else if (holdType == AHRNManagerHoldType.LONG_TERM_TYPE) {
            if (!mCachedLongTermBusinessInstances.contains(instance)) {
                mCachedLongTermBusinessInstances.add(instance);
            }
        } else if (holdType == AHRNManagerHoldType.SINGLE_TYPE) {
            if (!mCachedSingleBusinessInstances.contains(instance)) {
                mCachedSingleBusinessInstances.add(instance);
            }
        }
    }

    /**
     * The pre-recycled state disables loading before the equality check, so this applies even when
     * the instance is already pre-recycled. Observers get the new and old state before the
     * instance stores the new one, and repeating the current state notifies nobody.
     */
    private synchronized void setInstanceState(AHRNInstance instance, AHRNInstance.RNInstanceState state, AHRNPreloadError error) {
        if (instance == null) {
            return;
        }

        if (state == AHRNInstance.RNInstanceState.STATE_BUSINESS_PRE_RECYCLED) {
            instance.setLoadBundleEnable(false);
        }

        AHRNInstance.RNInstanceState oldState = instance.getCurrentState();

        boolean isChanged = (oldState != state);
        if (isChanged) {
        } else {
            return;
        }
        mPreloadStatusObservable.onStateChanged(state, oldState, error, instance);
        instance.setCurrentState(state);
    }

    /**
     * 基础bundle更新时调用：业务实例不再加载新的bundle，并重建预创建的基础实例
     */
    public synchronized void onCommonInstanceUpdate() {
        // Cached business instances keep serving their bundles but accept no new ones, so later
        // loads go to newly created common instances.
        if (!mIsInited) {
            RNLogUtil.e(TAG, "~~~~~~ onCommonInstanceUpdate, not inited return");
            return;
        }

        Iterator<Map.Entry<String, AHRNInstance>> it = mBusinessInstanceCache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AHRNInstance> entry = it.next();
            if (entry != null && entry.getValue() != null) {
                AHRNInstance instance = entry.getValue();
                instance.setLoadBundleEnable(false);
            }
        }

        // Runs on a separate thread because the wait below sleeps. That wait releases this
        // manager's lock while it sleeps, so a finishing common instance can still join the pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 阻塞线程
                clearPreloadedCommonInstanceAndCheckToPreloadNewOne();
            }
        }).start();

    }

    /**
     * Polls every 50 ms until no common creation is in flight, so instances started before the
     * update reach the pool and are destroyed with it. An interrupt is printed and the loop
     * continues. Each pooled instance is posted for destruction, the pool is cleared, and one
     * refill check is posted, which itself posts again to the main thread.
     */
    private synchronized void clearPreloadedCommonInstanceAndCheckToPreloadNewOne() {
        RNLogUtil.e(TAG, "~~~~~~ onCommonInstanceUpdate, clear PreloadedCommonInstance And CheckToPreloadNewOne");
        while (isCommonBundleLoading()) {
            try {
                wait(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        for (AHRNInstance instance : mPreloadedCommonInstances) {
            if (instance != null) {
                destroyRNInstance(instance);
                RNLogUtil.w(TAG, "onCommonInstanceUpdate, common remove:" + instance);
            }
        }
        mPreloadedCommonInstances.clear();
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                checkToPreloadCommonInstanceIfNeed();
            }
        });

    }

    /**
     * 在rninstance的基础上，加载一个新的 react package
     *
     * @param instanceManager
     * @param packageToInject
     */
    public synchronized void extendNativeModules(ReactInstanceManager instanceManager, ReactPackage packageToInject) {
        // Builds a registry from the package and adds its modules to the manager's running
        // CatalystInstance, so JS already loaded there can call them. When the current context is
        // not a ReactApplicationContext, a new one is used for the builder; without any context,
        // the getCatalystInstance call fails and the error is only logged.
        RNLogUtil.d(TAG, "extendNativeModules, instanceManager = " + instanceManager + ", packageToInject:" + packageToInject);
        if (instanceManager == null) {
            RNLogUtil.e(TAG, "extendNativeModules, instanceManager is null");
            return;
        }

        if (packageToInject == null) {
            RNLogUtil.e(TAG, "extendNativeModules, packageToInject is null");
            return;
        }

        ReactContext rnContext = instanceManager.getCurrentReactContext();
        ReactApplicationContext appContext = (rnContext instanceof ReactApplicationContext)
                ? (ReactApplicationContext) rnContext
                : new ReactApplicationContext(mAppContext);
        try {
            NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(appContext, instanceManager, false);
            builder.processPackage(packageToInject);
            NativeModuleRegistry registry = builder.build();
            instanceManager.getCurrentReactContext().getCatalystInstance().extendNativeModules(registry);
        } catch (Throwable e) {
            RNLogUtil.e(TAG, "extendNativeModules, error!");
            e.printStackTrace();
        }
    }

    /**
     * 注册rn管理者 状态更新listener
     *
     * @param listener
     */
    public void registerPreloadStatusListener(IPreloadStatusListener listener) {
        // Null listeners are ignored; this method does not take the manager's lock.
        if (listener != null) {
            mPreloadStatusObservable.registerObserver(listener);
        }
    }

    /**
     * 反注册 rn状态更新listener
     *
     * @param listener
     */
    public void unregisterBundelUpdateStatusListener(IPreloadStatusListener listener) {
        if (listener != null) {
            mPreloadStatusObservable.unregisterObserver(listener);
        }
    }

    /**
     * 判断是否为主进程
     *
     * @param context
     * @return
     */
    private static boolean isMainProcess(Context context) {
        // The main process is the one whose name equals the package name; a null name counts as
        // not main.
        String mainProcess = getProcessName(context);
        if (context.getPackageName().equals(mainProcess)) {
            return true;
        }
        return false;
    }

    /**
     * 获取进程名字
     *
     * @param context
     * @return
     */
    private static String getProcessName(Context context) {
        // Scans the running app processes for this pid; null means the list was unavailable or no
        // entry matched.
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
        if (processInfo == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo info : processInfo) {
            if (info.pid == android.os.Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * The start callback runs synchronously inside createCommonInstance right after the build,
     * under the manager's lock; the completion callback runs from the React instance listener,
     * before the instance enters the pool.
     */
    public interface CommonReactContextInitializeListener {
        // 发起回调
        void onStartCreatingInitialContext(ReactPackage reactPackage, ReactInstanceManager instanceManager);

        // 完成回调
        void onReactContextInitialized(ReactPackage reactPackage, ReactInstanceManager instanceManager);
    }


    /**
     * Installed on common instances without bundle info and on business instances with it. Every
     * exception is reported with code 266; with bundle info, the bundle's instance is marked
     * recycled and a recycle pass runs before the wrapped handler, if any, is called.
     */
    private class NativeModuleCallExceptionHandlerWrapper implements NativeModuleCallExceptionHandler {

        private NativeModuleCallExceptionHandler mHandler;
        private AHRNBundleInfo mBundleInfo;

        public NativeModuleCallExceptionHandlerWrapper(NativeModuleCallExceptionHandler handler) {
            mHandler = handler;
        }

        public NativeModuleCallExceptionHandlerWrapper(NativeModuleCallExceptionHandler handler, AHRNBundleInfo bundleInfo) {
            mHandler = handler;
            mBundleInfo = bundleInfo;
        }

        @Override
        public void handleException(Exception e) {
            RNLogUtil.e(TAG, "----------- Native Module Call Exception[Wrapper], error  ----------- \n" + e);
            mPreloadStatusObservable.onError(266, "error: " + e);
            if (mBundleInfo != null) {
                removeUselessInstance(mBundleInfo);
            }

            if (mHandler != null) {
                mHandler.handleException(e);
            }
        }
    }

    /**
     * Receives the outcome of fetchBusinessInstance, either synchronously or later on the main
     * thread when a parked request is served; a parked callback can also get error -7 when a
     * different request replaces it.
     */
    public interface ReactInstanceCreateCallBack {
        /**
         * 得到实例
         */
        void onReactInstanceCreated(AHRNInstance reactInstance);

        void onReactInstanceError(AHRNPreloadError error);
    }
}
