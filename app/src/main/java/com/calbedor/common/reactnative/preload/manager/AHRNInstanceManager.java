/*
 * Keeps a pool of React Native instances that have already loaded the shared common bundle, and
 * turns one into a business instance on demand by loading a business script into its running
 * context. All scheduling goes through a main-looper Handler, whose messages do five things:
 * refill the normal and high-priority common pools, resume a parked business request once a common
 * instance initializes, replay queued requests one at a time, clear errored instances, and report
 * a common instance that took too long. fetchBusinessInstance uses a ready common instance when
 * one exists. Otherwise it parks the request as the single pending task and asks for a preload.
 * Requests that arrive while a task is parked, or while the common bundle is being replaced, go to
 * a task pool. Created business instances are cached by bundle key, kept alive by external retain
 * counts and recycled by idle time, while memory callbacks trim the common pool; most methods lock
 * the singleton, and init must run first.
 */
package com.calbedor.common.reactnative.preload.manager;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.common.reactnative.preload.entity.AHRNBundleInfo;
import com.calbedor.common.reactnative.preload.entity.AHRNInstance;
import com.calbedor.common.reactnative.preload.entity.AHRNPreloadError;
import com.calbedor.common.reactnative.preload.util.ErrorStackUtils;
import com.calbedor.common.reactnative.preload.util.FileUtils;
import com.calbedor.common.ahrnpreload.util.MemoryUtil;
import com.calbedor.common.reactnative.preload.util.ProcessUtils;
import com.calbedor.common.reactnative.preload.util.RNLogUtil;
import com.calbedor.common.reactnative.preload.util.ReflectionUtils;
import com.calbedor.common.reactnative.preload.util.StorageUtils;
import com.calbedor.common.reactnative.preload.util.ThreadAllocatorUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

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
 * RN实例管理器：主要用于RN环境和bundle的预加载、实例创建管理；
 * 存在：预加载的common instance列表+高优先级预加载的common instance列表+业务instance cache列表；
 * <p>
 * 每个business instance 创建后将会存到对应容器中；空闲的instance会在回收检查时被回收；
 */
public class AHRNInstanceManager {

    private static final String TAG = "RNInstanceManager[lff-rn] ";

    private static final int MIN_FREE_MEMORY_FOR_CREATE_COMMON_INSTANCE = 20; // 创建新实例时的最小剩余app内存，20M
    private static final int MIN_FREE_MEMORY_FOR_TRIGGER_BUSINESS_RECYCLE = 20;

    /**
     * Message ids handled by the main-thread Handler built in init; the WithoutDuplicate senders
     * skip sending when a message with the same id is already queued.
     */
    private static final int MESSAGE_PERFORM_NORMAL_RECYCLE_CHECK_CLEAR_ERROR = 1;
    private static final int MESSAGE_CHECK_TO_PRELOAD_COMMON_INSTANCE_IF_NEED = 2;
    private static final int MESSAGE_CHECK_TO_CREATE_CURRENT_BUSINESS_INSTANCE_IF_NEED = 3;
    private static final int MESSAGE_CHECK_TO_CREATE_NEXT_BUSINESS_INSTANCE_IF_NEED = 4;
    private static final int MESSAGE_REPORT_CREATE_COMMON_INSTANCE_ERROR = 5;
    private static final int MESSAGE_CHECK_TO_PRELOAD_HIGH_PRIORITY_COMMON_INSTANCE_IF_NEED = 6;

    /**
     * Set by init and used for memory queries, asset access and the Handler's main looper, so
     * methods that touch it need init to have run first.
     */
    private Application mAppContext;

    private boolean mIsInited = false;  // 判断是否已经初始化
    private boolean mIsCommonAvailable = true; // 状态标示：common 环境是否有效，true：可用，false：不可用；当common发生变更后，会将原预加载的common实例销毁、不再提供使用，此时会将该值置为false，待旧实例清理完毕后，再改为true

    private int mCommonBundleLoadingCount = 0; // 当前commonBundle 预加载数量；
    private int mHighPriorityCommonBundleLoadingCount = 0; // 高优先级的当前commonBundle 预加载数量；

    private RNInstanceCreateTask mPendingBusinessInstanceCreateTask; // 待business instance创建：当外部请求创建business instance时，如果当前没有待预加载instance，则该任务会先等待预加载instance，成功后再继续创建instance
    private RNInstanceCreateTaskPool mRNInstanceCreateTaskPool;

    private ArrayList<AHRNInstance> mPreloadedCommonInstance = new ArrayList<>(5); // 预加载的实例，用来做业务bundle实例创建

    private ArrayList<AHRNInstance> mHighPriorityPreloadedCommonInstance = new ArrayList<>(2); // 高优先级预加载的实例

    private HashMap<String, AHRNInstance> mBusinessInstanceCache = new HashMap<>(5); // 存储创建过的业务instance
    /**
     * Extra Bundle per ReactInstanceManager, stored by setInstanceBundle and dropped when
     * destroyRNInstance tears that manager down; the HashMap is keyed on the manager object
     * itself.
     */
    private HashMap<ReactInstanceManager, Bundle> mInstanceBundleMap = new HashMap<>();

    /**
     * Supplies the packages for each common instance and hears about its build and initialization;
     * createCommonInstance reports an error and returns while it is null.
     */
    private CommonReactContextInitializeListener mCommonReactContextInitializeListener;

    /**
     * Fan-out point for state changes, errors and timing metrics; most failure paths in this class
     * report here, each with its own numeric code.
     */
    private PreloadStatusObservable mPreloadStatusObservable = new PreloadStatusObservable();

    private Handler mMainThreadHandler; // 主线程Handler，用于消息循环

    /**
     * Handler with no delegate and no bundle info, installed on instances being destroyed so that
     * later native errors are only reported and never reach a business's handler or the recycle
     * logic.
     */
    private final NativeModuleCallExceptionHandlerWrapper DEFAULT_NATIVE_EXCEPTION_HANDLER = new NativeModuleCallExceptionHandlerWrapper(null);

    private boolean mIsBusinessCreatedWithPreloadCommonInstance = true; // 当前需要的业务Instace是走的common实例加载（则为true），还是等待预加载完毕后加载（则为false）

    /**
     * Timing and memory snapshot taken by each fetch that gets past its checks, read later in
     * createBusinessInstance for the loaded event; the next fetch overwrites these values.
     */
    private long createBusiness_startTime;
    private int createBusiness_preloadCommonNum; // 现有的空闲的count
    private long createBusiness_preRecycleRam;

    /**
     * Holder idiom: the JVM initializes INSTANCE lazily and only once, on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        private static final AHRNInstanceManager INSTANCE = new AHRNInstanceManager();
    }

    private AHRNInstanceManager() {

    }

    public static AHRNInstanceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Must run before any other call. It builds the main-looper Handler that all scheduling uses,
     * creates the task pool and registers for memory callbacks, and only then sets mIsInited. A
     * second call replaces the Handler and the pool and registers the listener again.
     */
    public synchronized void init(Application appContext) {
        RNLogUtil.d(TAG, "~~~~~~ init, appContext: " + appContext);
        mAppContext = appContext;
        mMainThreadHandler = new Handler(mAppContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_PERFORM_NORMAL_RECYCLE_CHECK_CLEAR_ERROR:
                        recycleBusinessInstance(true);
                        break;
                    // The generic preload message runs both pool checks, so a single delayed
                    // refill request also tops up the high-priority pool.
                    case MESSAGE_CHECK_TO_PRELOAD_COMMON_INSTANCE_IF_NEED:
                        checkToPreloadCommonInstanceIfNeed();
                        checkToPreloadHighPriorityCommonInstanceIfNeed();
                        break;
                    case MESSAGE_CHECK_TO_CREATE_CURRENT_BUSINESS_INSTANCE_IF_NEED:
                        checkToCreateCurrentPendingBusinessInstanceIfNeed();
                        break;
                    case MESSAGE_CHECK_TO_CREATE_NEXT_BUSINESS_INSTANCE_IF_NEED:
                        checkToCreateNextBusinessInstanceIfNeed();
                        break;
                    // Posted with a 5 second delay by createCommonInstance and removed when a
                    // common context finishes initializing, so it fires only when no common
                    // instance came up in time.
                    case MESSAGE_REPORT_CREATE_COMMON_INSTANCE_ERROR:
                        RNLogUtil.e(TAG, "=== createCommonInstance, error: start report event log");
                        mPreloadStatusObservable.onError(271, "createCommonInstance failed!");
                        break;
                    case MESSAGE_CHECK_TO_PRELOAD_HIGH_PRIORITY_COMMON_INSTANCE_IF_NEED:
                        checkToPreloadHighPriorityCommonInstanceIfNeed();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        mRNInstanceCreateTaskPool = new RNInstanceCreateTaskPool();

        mAppContext.registerComponentCallbacks(mMemoryPressureListener);

        mIsInited = true;

        mPreloadStatusObservable.onPreloadInited(0, 0, 0, 0, 0, null);
    }

    /**
     * Collapses repeated requests: if a message with this id is already queued, nothing new is
     * sent, so a burst of triggers runs the check once.
     */
    private void sendEmptyMessageWithoutDuplicate(int whatId) {
        if (!mMainThreadHandler.hasMessages(whatId)) {
            mMainThreadHandler.sendEmptyMessage(whatId);
        }
    }

    /**
     * Same as above for delayed messages; a message already queued keeps its original due time and
     * is not pushed back.
     */
    private void sendEmptyMessageDelayedWithoutDuplicate(int whatId, long delay) {
        if (!mMainThreadHandler.hasMessages(whatId)) {
            mMainThreadHandler.sendEmptyMessageDelayed(whatId, delay);
        }
    }

    /**
     * Destroys every preloaded and cached instance and empties the three containers.
     * destroyRNInstance posts the actual teardown to the main thread, so it finishes after this
     * returns. The pending task and the task pool are not touched.
     */
    public synchronized void destroy() {
        if (!mIsInited) {
            RNLogUtil.e(TAG, "~~~~~~ destroy, not inited return");
            return;
        }
        RNLogUtil.w(TAG, "~~~~~~ destroy RN manager");

        mAppContext.unregisterComponentCallbacks(mMemoryPressureListener);

        for (AHRNInstance instance : mPreloadedCommonInstance) {
            destroyRNInstance(instance);
        }
        mPreloadedCommonInstance.clear();

        for (AHRNInstance instance : mHighPriorityPreloadedCommonInstance) {
            destroyRNInstance(instance);
        }
        mHighPriorityPreloadedCommonInstance.clear();


        Set<Map.Entry<String, AHRNInstance>> entrySet = mBusinessInstanceCache.entrySet();
        Iterator<Map.Entry<String, AHRNInstance>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AHRNInstance> entry = iterator.next();
            AHRNInstance instance = entry.getValue();
            destroyRNInstance(instance);
        }
        mBusinessInstanceCache.clear();
    }

    /**
     * Starts only the first common instance. Further ones come from the refill chain: each
     * successful initialization schedules a delayed check that creates another while the pool is
     * below the configured maximum. Example: launch count 0 and max 2 give a total of 2, so one
     * instance is created now and, 3 seconds after it is ready, a second one if memory allows.
     */
    public synchronized void startPreloadCommonInstance() { // 预加载实例：加载RN环境+加载common bundle
        if (!mIsInited) {
            RNLogUtil.e(TAG, "~~~~~~ startPreloadCommonInstance, not inited return");
            return;
        }

        int maxLaunchPreloadInstanceCount = AHRNManagerConfig.getInstance().getMaxLaunchedPreloadCountForBusiness();
        int maxPreloadInstanceCount = AHRNManagerConfig.getInstance().getMaxPreloadInstanceCount();
        RNLogUtil.d(TAG, "startPreloadCommonInstance, maxLaunchPreloadInstanceCount: " + maxLaunchPreloadInstanceCount);
        RNLogUtil.d(TAG, "startPreloadCommonInstance, maxPreloadInstanceCount: " + maxPreloadInstanceCount);

        int totalCount = maxLaunchPreloadInstanceCount + maxPreloadInstanceCount;
        RNLogUtil.d(TAG, "startPreloadCommonInstance, total count: " + totalCount);
        // Tag that the initialization callback passes to the metrics event; 0 marks the startup
        // preload.
        createCommon_cause = 0;
        if (totalCount > 0) {
            createCommonInstance();
        }
    }

    /**
     * The pending check runs before validation, so while one request is parked every new one is
     * queued, even one with invalid arguments, and it is checked later when popped and replayed.
     */
    public synchronized void fetchBusinessInstance(AHRNBundleInfo bundleInfo, ReactInstanceCreateCallBack callBack) {
        if (mPendingBusinessInstanceCreateTask != null) {
            RNLogUtil.e(TAG, "~~~ business task is running, add task to pool: " + bundleInfo);
            mRNInstanceCreateTaskPool.addTask(new RNInstanceCreateTask(bundleInfo, callBack));
            return;
        }
        if (!checkBusinessBundleParams(bundleInfo, callBack)) {
            return;
        }

        if (!mIsCommonAvailable) {
            // 如果common环境暂时不可用，则将该bundle保存起来，由common-bundle实例创建完成后自动触发业务创建；
            RNLogUtil.e(TAG, "~~~ common is not available now, waiting for common ready: " + bundleInfo);
            mRNInstanceCreateTaskPool.addTask(new RNInstanceCreateTask(bundleInfo, callBack));

            mPreloadStatusObservable.onError(272, "fetchBusinessInstance common not available!");

            // 该处直接返回，由common实例创建完成后从任务池中取出该请求继续加载
            return;
        }

        // Gives this request a fresh key, which is the key it is later cached under in the
        // business cache.
        bundleInfo.setBundleKey(bundleInfo.createTempBundleKey());

        createBusiness_startTime = System.currentTimeMillis();
        createBusiness_preloadCommonNum = mPreloadedCommonInstance.size(); // 现有预加载commoninstance buffer数，有一个即表示预加载完毕
        createBusiness_preRecycleRam = MemoryUtil.getAvailMemoryInKB(mAppContext);

        // 优先 高优先级 预加载common实例链表
        if (AHRNManagerConfig.getInstance().getHighPriorityPreloadInstanceBundleListName().contains(bundleInfo.getModuleName()) && !mHighPriorityPreloadedCommonInstance.isEmpty()) {
            // The head of the high-priority list is removed whether or not it is ready. When it is
            // not ready, a high-priority preload is requested and control falls through to the
            // normal list.
            AHRNInstance highPriorityCommonInstance = mHighPriorityPreloadedCommonInstance.remove(0);
            if (highPriorityCommonInstance != null && highPriorityCommonInstance.isPreLoaded()) {
                RNLogUtil.d(TAG, "fetchBusinessInstance, highPriorityCommonInstance is not valid, go to fetchBusinessInstance commonInstance");
                // common-bundle加载完毕，直接加载业务-bundle
                createBusinessInstance(bundleInfo, callBack, highPriorityCommonInstance);
                return;
            }
            RNLogUtil.d(TAG, "fetchBusinessInstance, highPriorityCommonInstance is not valid, go to fetchBusinessInstance commonInstance");
            triggerToPreloadHighPriorityCommonCommonInstanceImmediately();
        }

        // 其次common实例列表
        if (mPreloadedCommonInstance.isEmpty()) {
            // 先尝试去预加载/即将加载一个common环境
            RNLogUtil.d(TAG, "fetchBusinessInstance, commonInstance is empty, try to preload");

            mIsBusinessCreatedWithPreloadCommonInstance = false;

            // Parks the request as the single pending task.
            // checkToCreateCurrentPendingBusinessInstanceIfNeed picks it up after a common
            // instance reports initialized, and until then later fetches go to the pool.
            mPendingBusinessInstanceCreateTask = new RNInstanceCreateTask(bundleInfo, callBack);
            // Cause 2 tags the common instance created on behalf of a waiting request.
            createCommon_cause = 2;
            triggerToPreloadCommonInstanceImmediately();
            return;
        }

        AHRNInstance commonInstance = mPreloadedCommonInstance.remove(0); // 取第一个预加载的实例
        if (commonInstance != null && commonInstance.isPreLoaded()) {
            // common-bundle加载完毕，直接加载业务-bundle
            createBusinessInstance(bundleInfo, callBack, commonInstance);
        } else {
            // The head that was removed is not ready, so the request is parked exactly as in the
            // empty-list case.
            RNLogUtil.d(TAG, "fetchBusinessInstance, commonInstance is not valid, try to preload");

            mIsBusinessCreatedWithPreloadCommonInstance = false;

            mPendingBusinessInstanceCreateTask = new RNInstanceCreateTask(bundleInfo, callBack);
            createCommon_cause = 2;
            triggerToPreloadCommonInstanceImmediately();
        }
    }

    /**
     * Success path shared by both lists. It converts the given common instance, then caches and
     * wires it and hands it to the callback, or reports error 106 if conversion failed. In both
     * cases it queues the message that replays the next pooled request.
     */
    private void createBusinessInstance(AHRNBundleInfo bundleInfo, ReactInstanceCreateCallBack callBack, AHRNInstance commonInstance) {
        mIsBusinessCreatedWithPreloadCommonInstance = true;

        RNLogUtil.d(TAG, "fetchBusinessInstance, create business using preloaded instance now");
        AHRNInstance businessInstance = createBusinessInstance(bundleInfo, commonInstance);
        if (businessInstance == null) {
            RNLogUtil.e(TAG, "fetchBusinessInstance, create business error ");
            callBack.onReactInstanceError(new AHRNPreloadError(106));
        } else {
            RNLogUtil.d(TAG, "fetchBusinessInstance, success");
            cacheBusinessReactInstance(bundleInfo, businessInstance);
            updateBusinessInstanceField(bundleInfo, businessInstance);
            callBack.onReactInstanceCreated(businessInstance);
        }
        sendEmptyMessageWithoutDuplicate(MESSAGE_CHECK_TO_CREATE_NEXT_BUSINESS_INSTANCE_IF_NEED);
    }

    private boolean checkBusinessBundleParams(AHRNBundleInfo bundleInfo, ReactInstanceCreateCallBack callBack) { // 初始化以及传参判断
        if (bundleInfo == null) {
            RNLogUtil.e(TAG, "fetchBusinessInstance error, bundleInfo is null");
            if (callBack != null) {
                callBack.onReactInstanceError(new AHRNPreloadError(102));
            }
            return false;
        }

        if (callBack == null) {
            RNLogUtil.e(TAG, "fetchBusinessInstance error, callBack is null");
            throw new IllegalArgumentException("参数非法，必须传递callback：" + bundleInfo);
        }

        if (!mIsInited || mAppContext == null) {
            RNLogUtil.e(TAG, "~~~~~~ fetchBusinessInstance, not inited return");
            String message = "fetchBusinessInstance error, not inited:" + bundleInfo.getModuleName() + ", " + bundleInfo.getAbsoluteFilePath()
                    + ", current context:" + mAppContext
                    + ", current process:" + ProcessUtils.getProcessName(mAppContext);
            mPreloadStatusObservable.onError(256, message);
            callBack.onReactInstanceError(new AHRNPreloadError(101, message));

            return false;
        }

        if (TextUtils.isEmpty(bundleInfo.getBundleName()) && TextUtils.isEmpty(bundleInfo.getModuleName())) {
            RNLogUtil.e(TAG, "fetchBusinessInstance error, bundleInfo bundlename & modulename is null");
            callBack.onReactInstanceError(new AHRNPreloadError(103, bundleInfo.toString()));
            return false;
        }

        String absoluteFilePath = bundleInfo.getAbsoluteFilePath();
        if (TextUtils.isEmpty(absoluteFilePath)) {
            RNLogUtil.e(TAG, "fetchBusinessInstance error, bundle file is empty");
            callBack.onReactInstanceError(new AHRNPreloadError(104, bundleInfo.toString()));
            return false;
        }

        if (!absoluteFilePath.startsWith("assets://") && !new File(absoluteFilePath).exists()) {
            RNLogUtil.e(TAG, "fetchBusinessInstance error, bundle file not exists: " + absoluteFilePath);
            callBack.onReactInstanceError(new AHRNPreloadError(105, bundleInfo.toString()));
            return false;
        }

        return true;
    }

    /**
     * Turns a preloaded common instance into a business one in place by loading the business
     * script into that instance's running catalyst instance. The returned object is the same
     * AHRNInstance passed in, now carrying the business metadata and STATE_BUSINESS_LOADED. Each
     * failed check or exception is reported and gives null.
     */
    private synchronized AHRNInstance createBusinessInstance(AHRNBundleInfo bundleInfo, AHRNInstance commonInstance) {
        if (bundleInfo == null || TextUtils.isEmpty(bundleInfo.getModuleName()) || TextUtils.isEmpty(bundleInfo.getBundleName())) {
            RNLogUtil.e(TAG, "createBusinessInstance, error: bundleInfo not ready, " + bundleInfo);
            mPreloadStatusObservable.onError(250, "bundleInfo not ready:" + bundleInfo);
            return null;
        }

        if (commonInstance == null || commonInstance.getInstance() == null || !commonInstance.isPreLoaded()) {
            RNLogUtil.e(TAG, "createBusinessInstance, error: commonInstance not ready, " + commonInstance);
            mPreloadStatusObservable.onError(251, "commonInstance not ready:" + commonInstance);
            return null;
        }
        String absoluteFilePath = bundleInfo.getAbsoluteFilePath();
        if (TextUtils.isEmpty(absoluteFilePath)) {
            RNLogUtil.e(TAG, "createBusinessInstance, error: file path is empty!");
            mPreloadStatusObservable.onError(252, "file path is empty:" + absoluteFilePath);
            return null;
        }

        boolean isAssetFile = true;
        if (!bundleInfo.getAbsoluteFilePath().startsWith("assets://")) {
            isAssetFile = false;
            File file = new File(absoluteFilePath);
            if (!file.exists()) {
                RNLogUtil.e(TAG, "createBusinessInstance, error: file not exist!");
                mPreloadStatusObservable.onError(253, "file not exist:" + file + ",RomAvailableSize:" + StorageUtils.getRomAvailableSize(mAppContext));
                return null;
            }
        }
        RNLogUtil.d(TAG, "createBusinessInstance, absoluteFilePath:" + absoluteFilePath);
        // 开始原有的common实例注册RN-model
        ReactInstanceManager commonReactInstanceManager = commonInstance.getInstance();
        // A null current context means the common instance has no running context, so there is
        // nothing to load the business script into.
        ReactContext commonReactContext = commonReactInstanceManager.getCurrentReactContext();
        if (commonReactContext == null) {
            RNLogUtil.e(TAG, "createBusinessInstance, error: react context is null!");
            mPreloadStatusObservable.onError(254, "react context is null: " + commonInstance);
            return null;
        }

        try {
            // 增加业务方个性化需求支持
            List<ReactPackage> additionalPackages = bundleInfo.getAdditionalPackages();
            if (additionalPackages != null && !additionalPackages.isEmpty()) {
                RNLogUtil.d(TAG, "createBusinessInstance, registerAdditionalPackages start:");
                commonReactInstanceManager.registerAdditionalPackages(additionalPackages);
            }
            if (isAssetFile) {
                commonReactContext.getCatalystInstance().loadScriptFromAssets(mAppContext.getAssets(), absoluteFilePath, false, true);
            } else {
                commonReactContext.getCatalystInstance().loadScriptFromFile(absoluteFilePath, absoluteFilePath, false, true);
            }

            // Resets the usage bookkeeping as a new business instance: one hit, and last-used and
            // created times set to now. The idle-recycle rules in
            // isBusinessInstanceShouldNotBeRecycled measure from these times.
            commonInstance.setHitCounts(1);
            commonInstance.setLastUsedTimeNow();
            commonInstance.setCreatedTime(System.currentTimeMillis());

            commonInstance.setBundleName(bundleInfo.getBundleName());
            commonInstance.setFileSize(getTotalSpace(absoluteFilePath));
            // 完善instance信息：默认情况下给的为common
            commonInstance.setModuleName(bundleInfo.getModuleName());
            commonInstance.setBundleName(bundleInfo.getBundleName());
            commonInstance.setVersion(bundleInfo.getVersion());

            setInstanceState(AHRNInstance.RNInstanceState.STATE_BUSINESS_LOADED, "", commonInstance);

            // Measured from the start of the fetch, so for a request that was parked the cost
            // includes the wait for a common instance to initialize.
            long costTime = System.currentTimeMillis() - createBusiness_startTime;

            RNLogUtil.d(TAG, "createBusinessInstance, isBusinessCreatedwithPreloadCommonInstance:" + mIsBusinessCreatedWithPreloadCommonInstance + ", cost time :" + costTime);
            mPreloadStatusObservable.onBusinessBundleLoaded(createBusiness_preRecycleRam, createBusiness_preloadCommonNum,
                    mBusinessInstanceCache.size(), 0, costTime, mIsBusinessCreatedWithPreloadCommonInstance, commonInstance);

            createCommon_cause = 1; // common实例创建原因：业务实例创建后补充预加载

            // Schedules a refill 3 seconds out to replace the common instance just consumed; the
            // duplicate check stops repeated conversions from stacking refills.
            triggerToPreloadCommonInstanceDelayed();

            return commonInstance;

        } catch (Throwable e) {
            // Any throwable, including errors from the native script load, is reported with its
            // stack and the free storage; the instance is marked STATE_ERROR and an error-clearing
            // recycle pass is queued.
            e.printStackTrace();
            RNLogUtil.e(TAG, "createBusinessInstance, error:" + e);

            mPreloadStatusObservable.onError(255, "other error: , instance: "
                    + bundleInfo.toString() + ",RomAvailableSize:" + StorageUtils.getRomAvailableSize(mAppContext) + ", stack:" + ErrorStackUtils.parseErrorStack(e));
            setInstanceState(AHRNInstance.RNInstanceState.STATE_ERROR, "create business instance error, bundle:" + bundleInfo.toString(), commonInstance);

            sendEmptyMessageWithoutDuplicate(MESSAGE_PERFORM_NORMAL_RECYCLE_CHECK_CLEAR_ERROR);
        }
        return null;
    }

    private long getTotalSpace(String absoluteFilePath) {
        if (absoluteFilePath.startsWith("assets://")) {
            return FileUtils.getAssetsFileSize(mAppContext, absoluteFilePath.replace("assets://", ""));
        }
        File file = new File(absoluteFilePath);
        if (file.exists()) {
            return file.length();
        }
        return 0;
    }

    /**
     * Binds a freshly created business instance to its caller by writing ReactInstanceManager and
     * catalyst internals through reflection: the back-button handler, the native exception handler
     * and the current activity. The handler is wrapped with the bundle info, so native module
     * errors also mark this instance for recycling. Failures are reported but leave the cache
     * entry made just before in place.
     */
    private synchronized void updateBusinessInstanceField(AHRNBundleInfo bundleInfo, AHRNInstance instance) {
        if (instance == null || instance.getInstance() == null || bundleInfo == null) {
            return;
        }
        // 开始更新实例参数、同时让实例与业务manager、activity class 类型相关联
        ReactInstanceManager reactInstanceManager = instance.getInstance();

        final Activity currentActivity = bundleInfo.getCurrentActivity();

        final DefaultHardwareBackBtnHandler defaultHardwareBackBtnHandler = bundleInfo.getDefaultHardwareBackBtnHandler();
        NativeModuleCallExceptionHandler customNativeModuleCallExceptionHandler = bundleInfo.getNativeModuleCallExceptionHandler();
        NativeModuleCallExceptionHandlerWrapper nativeModuleCallExceptionHandlerWrapper = new NativeModuleCallExceptionHandlerWrapper(customNativeModuleCallExceptionHandler, bundleInfo);

        try {
            if (defaultHardwareBackBtnHandler != null) {
                ReflectionUtils.setField(reactInstanceManager, "mDefaultBackButtonImpl", defaultHardwareBackBtnHandler);
            }
            ReflectionUtils.setField(reactInstanceManager, "mNativeModuleCallExceptionHandler", nativeModuleCallExceptionHandlerWrapper);
            // Nested try, so that a failure on the catalyst field still lets the activity and
            // context-handler updates below run.
            try {
                ReflectionUtils.setField((CatalystInstanceImpl) reactInstanceManager.getCurrentReactContext().getCatalystInstance(),
                        "mNativeModuleCallExceptionHandler", nativeModuleCallExceptionHandlerWrapper);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (currentActivity != null) {
                // The context is read from the manager's field through reflection. Its activity
                // field is then set to a WeakReference, while the manager's own field gets the
                // activity directly.
                ReactContext currentContext = (ReactContext) ReflectionUtils.getField(reactInstanceManager, "mCurrentReactContext");

                //  增加对错误context上的Activity存在引用处理
                try {
                    ReflectionUtils.setFieldAll(currentContext, "mCurrentActivity", new WeakReference<>(currentActivity));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                ReflectionUtils.setField(reactInstanceManager, "mCurrentActivity", currentActivity);
            }

            reactInstanceManager.getCurrentReactContext().setNativeModuleCallExceptionHandler(nativeModuleCallExceptionHandlerWrapper);

            RNLogUtil.d(TAG, "***** updateBusinessInstanceField, success *****");
        } catch (Throwable e) {
            e.printStackTrace();
            RNLogUtil.e(TAG, "updateBusinessInstanceField, error:" + e);

            mPreloadStatusObservable.onError(257, "instance: " + instance + ", bundleinfo:" + bundleInfo + ", error: " + ErrorStackUtils.parseErrorStack(e));
        }
    }

    /**
     * True only when an instance is cached under this request's current bundle key and reports
     * isBusinessLoaded; the key it looks up is the one fetchBusinessInstance set with
     * createTempBundleKey.
     */
    public synchronized boolean isBusinessInstanceReady(AHRNBundleInfo bundleInfo) {
        boolean ready = false;
        String bundleKey = bundleInfo.getBundleKey();
        AHRNInstance cachedInstance = mBusinessInstanceCache.get(bundleKey);
        if (cachedInstance != null && cachedInstance.isBusinessLoaded()) {
            ready = true;
        }
        return ready;
    }

    /**
     * Presence check only; unlike isBusinessInstanceReady, it ignores the state of the cached
     * instance.
     */
    public synchronized boolean hasCachedBusinessInstance(AHRNBundleInfo bundleInfo) {
        String bundleKey = bundleInfo.getBundleKey();
        AHRNInstance cachedInstance = mBusinessInstanceCache.get(bundleKey);
        if (cachedInstance != null) {
            return true;
        }
        return false;
    }

    /**
     * Scans all cached values, comparing the bundleName argument with each instance's module name
     * and the version with its version. An empty argument gives false without scanning.
     */
    public synchronized boolean hasCachedBusinessInstance(String bundleName, String version) {
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(version)) {
            return false;
        }
        boolean hasCached = false;
        for (Map.Entry<String, AHRNInstance> entry : mBusinessInstanceCache.entrySet()) {
            if (entry.getValue() != null && bundleName.equals(entry.getValue().getModuleName()) && version.equals(entry.getValue().getVersion())) {
                hasCached = true;
                break;
            }
        }
        return hasCached;
    }

    /**
     * Two-step lookup. First it tries an exact hit on the current key, dropping a stale entry on
     * the way. Then it reuses an idle entry whose key begins with the bundle's default key, has
     * retain count 0 and was last used more than 2 seconds ago: last used 2500 ms ago qualifies,
     * 1500 ms does not. A reused instance is moved under the current key and leaves its old slot.
     */
    private synchronized AHRNInstance getOneAvailableCachedBusinessInstance(AHRNBundleInfo bundleInfo) {
        String bundleKey = bundleInfo.getBundleKey();
        // Step1: 根据当前的bundleKey，从缓存的instance中查找
        AHRNInstance cachedInstance = getCachedBusinessInstance(bundleKey);
        if (cachedInstance != null) {
            RNLogUtil.d(TAG, "getCachedBusinessInstance, hit cache in Step1");
            return cachedInstance;
        }

        // Step2: 当目标value = null 或者 目标value处于不可用状态时，尝试找一个闲置的、同一bundle的实例
        String oldKey = null;
        String nullKey = bundleInfo.createDefaultBundleKey();
        AHRNInstance oldInstance = null;

        // 遍历mBusinessInstanceCache，若key以默认bundleKey开头、Retained计数为0、且闲置超过2秒，则将其重置为当前bundleKey，以复用之前闲置的实例
        Iterator<Map.Entry<String, AHRNInstance>> iterator = mBusinessInstanceCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AHRNInstance> entry = iterator.next();
            if (entry.getValue() != null && entry.getValue().getRetainCount() == 0
                    && !TextUtils.isEmpty(entry.getKey()) && entry.getKey().startsWith(nullKey)
                    && (System.currentTimeMillis() - entry.getValue().getLastUsedTime() > 2 * 1000)) {
                oldKey = entry.getKey();
                oldInstance = entry.getValue();
                break;
            }
        }

        // 找到一个可复用的instance
        if (!TextUtils.isEmpty(oldKey) && oldInstance != null) {
            RNLogUtil.i(TAG, "getCachedBusinessInstance, oldKey:" + oldKey + ", newKey:" + bundleKey);
            mBusinessInstanceCache.remove(oldKey);
            mBusinessInstanceCache.put(bundleKey, oldInstance);
            return oldInstance;
        }
        RNLogUtil.d(TAG, "getCachedBusinessInstance, miss all cache");
        return null;
    }

    /**
     * Returns the cached instance only if it is business loaded. An entry in any other state is
     * removed from the cache and destroyed, and null is returned.
     */
    private synchronized AHRNInstance getCachedBusinessInstance(String bundleKey) {
        AHRNInstance cachedInstance = mBusinessInstanceCache.get(bundleKey);
        if (cachedInstance != null) {
            if (cachedInstance.isBusinessLoaded()) {
                RNLogUtil.d(TAG, "getCachedBusinessInstance hit mBusinessInstanceCache");
                return cachedInstance;
            }
            // 当前instance非业务加载成功状态，尝试删除
            mBusinessInstanceCache.remove(bundleKey);
            destroyRNInstance(cachedInstance);

            RNLogUtil.e(TAG, "getCachedBusinessInstance hit mBusinessInstanceCache error");
            return null;
        }
        return null;
    }

    /**
     * Reverse lookup by identity of the ReactInstanceManager, linear over the cache. It gives null
     * for a manager that is not cached, which turns the retain, release and count methods below
     * into no-ops for that manager.
     */
    private synchronized AHRNInstance getCachedBusinessInstance(ReactInstanceManager reactInstanceManager) {
        if (reactInstanceManager == null) {
            return null;
        }

        for (Map.Entry<String, AHRNInstance> entry : mBusinessInstanceCache.entrySet()) {
            if (entry != null && entry.getValue() != null && entry.getValue().getInstance() == reactInstanceManager) {
                return entry.getValue();
            }
        }

        return null;
    }

    /**
     * Marks the instance cached under the bundle key as recycled and queues an error-clearing
     * pass, which removes and destroys cache entries whose isBusinessLoaded() is false. If nothing
     * is cached under the key, the state change is skipped and only the pass is queued.
     */
    public synchronized AHRNInstance removeUselessInstance(AHRNBundleInfo instanceBundleInfo) {
        String bundleKey = instanceBundleInfo.getBundleKey();
        AHRNInstance remove = mBusinessInstanceCache.get(bundleKey);

        setInstanceState(AHRNInstance.RNInstanceState.STATE_RECYCLED, "", remove);
        RNLogUtil.w(TAG, "removeUselessInstance,  instance:" + remove);
        sendEmptyMessageWithoutDuplicate(MESSAGE_PERFORM_NORMAL_RECYCLE_CHECK_CLEAR_ERROR);
        return remove;
    }

    /**
     * Teardown runs as a task posted to the main thread, whatever thread calls this. Bundle-map,
     * root-view, listener, activity and handler references are cleared first, and then the manager
     * is destroyed. A failure marks the instance STATE_ERROR and is reported.
     */
    private synchronized void destroyRNInstance(final AHRNInstance instance) {
        if (instance == null || instance.getInstance() == null) {
            return;
        }

        // 在主线程中执行清理和destroy
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    removeInstanceBundle(instance.getInstance());
                    destroyInstanceMangerViewReference(instance.getInstance());
                    destroyInstanceMangerActivityReference(instance.getInstance());
                    destroyInstanceMangerCallBackReference(instance.getInstance());

                    instance.getInstance().destroy();

                    RNLogUtil.d(TAG, "^^^ destroyRNInstance success, instance:" + instance);
                } catch (Throwable e) {
                    e.printStackTrace();

                    setInstanceState(AHRNInstance.RNInstanceState.STATE_ERROR, "destroy instance error", instance);
                    RNLogUtil.e(TAG, "^^^ destroyRNInstance exception: " + e);

                    mPreloadStatusObservable.onError(258, "instance: " + instance + ", destroyRNInstance error: "
                            + ErrorStackUtils.parseErrorStack(e));
                }
            }
        });
    }

    /**
     * Unlike the Delayed variant this does not check for a queued copy, so each call adds another
     * message 200 ms out.
     */
    public synchronized void triggerToPreloadCommonInstanceSoon() {
        RNLogUtil.d(TAG, "triggerToPreloadCommonInstanceSoon 200ms ~ ");
        mMainThreadHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_TO_PRELOAD_COMMON_INSTANCE_IF_NEED, 200); // 0.2 秒

    }

    /**
     * 3 second refill used after conversions and after each common initialization; a refill that
     * is already queued is kept as it is.
     */
    public synchronized void triggerToPreloadCommonInstanceDelayed() {
        RNLogUtil.d(TAG, "triggerToPreloadCommonInstanceDelayed 3000ms ~ ");
        sendEmptyMessageDelayedWithoutDuplicate(MESSAGE_CHECK_TO_PRELOAD_COMMON_INSTANCE_IF_NEED, 3000); // 3秒
    }

    /**
     * Sends without the duplicate check. checkToPreloadCommonInstanceIfNeed returns while a normal
     * common load is in flight, so extra messages do not start extra normal loads.
     */
    public synchronized void triggerToPreloadCommonInstanceImmediately() {
        RNLogUtil.d(TAG, "triggerToPreloadCommonInstanceImmediately~ ");
        mMainThreadHandler.sendEmptyMessage(MESSAGE_CHECK_TO_PRELOAD_COMMON_INSTANCE_IF_NEED);
    }

    /**
     * Runs only the high-priority check, not the normal one.
     */
    public synchronized void triggerToPreloadHighPriorityCommonCommonInstanceImmediately() {
        RNLogUtil.d(TAG, "triggerToPreloadHighPriorityCommonCommonInstanceImmediately~ ");
        mMainThreadHandler.sendEmptyMessage(MESSAGE_CHECK_TO_PRELOAD_HIGH_PRIORITY_COMMON_INSTANCE_IF_NEED);
    }

    /**
     * Starts one high-priority instance at a time: any high-priority load in flight makes it
     * return. An empty list gets a creation attempt without the memory check. A non-empty list
     * grows only while it is below the configured maximum and more than 20 MB is free.
     */
    private synchronized void checkToPreloadHighPriorityCommonInstanceIfNeed() {
        RNLogUtil.d(TAG, "checkToPreloadHighPriorityCommonInstanceIfNeed");
        if (mHighPriorityCommonBundleLoadingCount > 0) {
            RNLogUtil.w(TAG, "checkToPreloadHighPriorityCommonInstanceIfNeed, commonIsLoading, return");
            return;
        }

        if (mHighPriorityPreloadedCommonInstance.isEmpty()) {
            // 没有可用的预加载实例时，直接创建
            createCommonInstance(true);
        } else if (AHRNManagerConfig.getInstance().getHighPriorityMaxPreloadInstanceCount() > mHighPriorityPreloadedCommonInstance.size()) {
            if (hasEnoughMemoryForCreateCommonInstance()) {
                createCommonInstance(true);
            } else {
                RNLogUtil.e(TAG, "checkToPreloadHighPriorityCommonInstanceIfNeed, no enough app memory!");
            }
        } else {
            RNLogUtil.d(TAG, "checkToPreloadHighPriorityCommonInstanceIfNeed, no need create common!");
        }
    }

    /**
     * Same rules for the normal list, capped by getMaxPreloadInstanceCount. Example: max 3 with
     * two ready instances and 35 MB free starts one more; at three ready instances it only logs.
     */
    private synchronized void checkToPreloadCommonInstanceIfNeed() {
        RNLogUtil.d(TAG, "checkToPreloadCommonInstanceIfNeed");
        if (isCommonBundleLoading()) {
            RNLogUtil.w(TAG, "checkToPreloadCommonInstanceIfNeed, commonIsLoading, return");

            return;
        }

        if (mPreloadedCommonInstance.isEmpty()) {
            // 没有可用的预加载实例时，直接创建
            createCommonInstance();
        } else if (AHRNManagerConfig.getInstance().getMaxPreloadInstanceCount() > mPreloadedCommonInstance.size()) {
            if (hasEnoughMemoryForCreateCommonInstance()) {
                createCommonInstance();
            } else {
                RNLogUtil.e(TAG, "checkToPreloadCommonInstanceIfNeed, no enough app memory!");
            }
        } else {
            RNLogUtil.d(TAG, "checkToPreloadCommonInstanceIfNeed, no need create common!");
        }
    }

    /**
     * Total free memory must be strictly greater than 20 MB, so exactly 20 fails. The full memory
     * dump is built only when debug logging is on.
     */
    private boolean hasEnoughMemoryForCreateCommonInstance() {
        if (RNLogUtil.isDebug()) {
            RNLogUtil.d(TAG, "MemoryInfos:" + ThreadAllocatorUtils.getMemory(mAppContext));
        }

        return ThreadAllocatorUtils.getTotalFreeMemoryInMB(mAppContext) > MIN_FREE_MEMORY_FOR_CREATE_COMMON_INSTANCE;
    }

    /**
     * Registered in init and removed in destroy. Trim levels of moderate and above, and
     * onLowMemory, shrink the normal common pool to one instance; configuration changes are
     * ignored.
     */
    private ComponentCallbacks2 mMemoryPressureListener = new ComponentCallbacks2() {
        @Override
        public void onTrimMemory(int level) {
            RNLogUtil.e(TAG, "----- onTrimMemory, level: " + level);

            if (level >= TRIM_MEMORY_MODERATE) { // 达到警告级别时，需要清理common中的多余实例
                RNLogUtil.e(TAG, "----- onTrimMemory, level: " + level + ", perform recycle check now!");
                recycleCommonInstanceInLowMemory();
            }
        }

        @Override
        public void onLowMemory() {
            RNLogUtil.e(TAG, "----- onLowMemory" + ", perform recycle check now!");
            recycleCommonInstanceInLowMemory();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }
    };

    /**
     * Keeps the first preloaded instance, the one fetchBusinessInstance would take next, and
     * destroys the rest. Example: three instances leave index 0 in place and post destruction of
     * the other two. With one or none nothing happens; the high-priority list and the business
     * cache are left alone.
     */
    private synchronized void recycleCommonInstanceInLowMemory() {
        RNLogUtil.d(TAG, "----- recycleCommonInstanceInLowMemory, remove addition common instance, common list:" + mPreloadedCommonInstance);
        if (mPreloadedCommonInstance == null || mPreloadedCommonInstance.size() <= 1) {
            return;
        }
        AHRNInstance remove = mPreloadedCommonInstance.remove(0);
        Iterator<AHRNInstance> it = mPreloadedCommonInstance.iterator();
        while (it.hasNext()) {
            AHRNInstance next = it.next();
            destroyRNInstance(next);
        }
        mPreloadedCommonInstance.clear();
        mPreloadedCommonInstance.add(remove);
    }

    /**
     * Runs after a common instance finishes initializing. While the normal list is empty the
     * parked request is kept; otherwise the finally block clears the pending slot on every exit
     * path.
     */
    private synchronized void checkToCreateCurrentPendingBusinessInstanceIfNeed() {
        // With nothing parked, the call passes on to the next-request message so that pooled
        // requests are still drained.
        if (mPendingBusinessInstanceCreateTask == null) {
            sendEmptyMessageWithoutDuplicate(MESSAGE_CHECK_TO_CREATE_NEXT_BUSINESS_INSTANCE_IF_NEED);
            return;
        }
        // With no normal instance yet, the task stays parked for the next initialization message.
        // A high-priority success also posts this message, and it lands here.
        if (mPreloadedCommonInstance.isEmpty()) {
            return;
        }
        try {
            AHRNBundleInfo bundleInfo = mPendingBusinessInstanceCreateTask.getBundleInfo();
            ReactInstanceCreateCallBack callBack = mPendingBusinessInstanceCreateTask.getCreateCallBack();

            RNLogUtil.d(TAG, "checkToCreateCurrentBusinessInstanceIfNeed, bundleInfo:" + bundleInfo);

            // Takes the head of the normal list, as fetchBusinessInstance does; the timing fields
            // still hold what the parked fetch recorded.
            AHRNInstance commonInstance = mPreloadedCommonInstance.remove(0);
            if (commonInstance != null && commonInstance.isPreLoaded()) {
                AHRNInstance businessInstance = createBusinessInstance(bundleInfo, commonInstance);
                if (businessInstance == null) {
                    RNLogUtil.e(TAG, "checkToLoadBusinessInstanceIfNeed, create business error ");
                    callBack.onReactInstanceError(new AHRNPreloadError(107, bundleInfo.toString()));
                } else {
                    RNLogUtil.d(TAG, "checkToLoadBusinessInstanceIfNeed, success");
                    cacheBusinessReactInstance(bundleInfo, businessInstance);
                    updateBusinessInstanceField(bundleInfo, businessInstance);
                    callBack.onReactInstanceCreated(businessInstance);
                }

                sendEmptyMessageWithoutDuplicate(MESSAGE_CHECK_TO_CREATE_NEXT_BUSINESS_INSTANCE_IF_NEED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mPendingBusinessInstanceCreateTask = null;
        }
    }

    /**
     * Pops one pooled request and replays it through fetchBusinessInstance, which runs all its
     * checks again. Each conversion queues this message again, which is how the pool drains one
     * request at a time.
     */
    private synchronized void checkToCreateNextBusinessInstanceIfNeed() {
        if (mRNInstanceCreateTaskPool.isEmpty()) {
            return;
        }
        RNInstanceCreateTask task = mRNInstanceCreateTaskPool.popTask();
        if (task != null) {
            RNLogUtil.e(TAG, "---> create next business instance now! ");
            fetchBusinessInstance(task.getBundleInfo(), task.getCreateCallBack());
        }
    }

    private synchronized void createCommonInstance() {
        createCommonInstance(false);
    }

    /**
     * Builds a ReactInstanceManager for the common bundle and starts its context in the
     * background. The instance joins the normal or high-priority list only from the initialization
     * callback, so the loading counters track creations still in flight. If building or starting
     * throws, the counter is rolled back, a parked request is failed and cleared, and the error is
     * reported.
     */
    private synchronized void createCommonInstance(final boolean isHighPriorityCommonInstance) {   // 预加载：仅加载RN环境
        if (!checkCommonBundleParams()) {
            return;
        }

        final String commonBundlePath = AHRNManagerConfig.getInstance().getCommonBundlePath();

        final long createCommon_startTime = System.currentTimeMillis();
        final long createCommon_preRecycleRam = MemoryUtil.getAvailMemoryInKB(mAppContext);
        RNLogUtil.d(TAG, "=== createCommonInstance, start");
        sendEmptyMessageDelayedWithoutDuplicate(MESSAGE_REPORT_CREATE_COMMON_INSTANCE_ERROR, 5 * 1000); // 5秒内未回调预加载监听，即为异常
        final List<ReactPackage> reactPackages = mCommonReactContextInitializeListener.getReactPackages();
        ReactInstanceManagerBuilder reactInstanceManagerBuilder = ReactInstanceManager.builder()
                .setApplication(mAppContext)
                .setLoadCommLoaderAsyn(true)
                .addPackages(reactPackages)
                .setJSBundleFile(commonBundlePath)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandlerWrapper(new NativeModuleCallExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        RNLogUtil.e(TAG, "=== createCommonInstance, native error");
                        mPreloadStatusObservable.onError(260, "createCommonInstance native error:RomAvailableSize:"
                                + StorageUtils.getRomAvailableSize(mAppContext) + ", stack:" + ErrorStackUtils.parseErrorStack(e));
                        e.printStackTrace();
                    }
                }));

        try {
            final ReactInstanceManager instanceManager = reactInstanceManagerBuilder.build();
            mCommonReactContextInitializeListener.onStartCreatingInitialContext(reactPackages, instanceManager);
            final AHRNInstance instance = new AHRNInstance();

            instance.setVersion(AHRNManagerConfig.getInstance().getCommonBundleVersion());
            instance.setInstance(instanceManager);
            instance.setBundleName(AHRNManagerConfig.getInstance().getCommonBundleFileName());
            instance.setModuleName(AHRNManagerConfig.getInstance().getCommonBundleModuleName());
            instance.setFileSize(getTotalSpace(commonBundlePath));

            setInstanceState(AHRNInstance.RNInstanceState.STATE_PRELOADING, "", instance);

            // Only a manager that has not begun creating its context is wired up, counted and
            // started; otherwise the instance is neither counted nor listed.
            if (!instanceManager.hasStartedCreatingInitialContext()) {
                instanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                    @Override
                    public void onReactContextInitialized(ReactContext context) {
                        RNLogUtil.d(TAG, "=== createCommonInstance, success " + context);
                        // Clears the watchdog. Removal goes by id, so one success clears the
                        // pending report for every creation in flight.
                        mMainThreadHandler.removeMessages(MESSAGE_REPORT_CREATE_COMMON_INSTANCE_ERROR);
                        mCommonReactContextInitializeListener.onReactContextInitialized(reactPackages, instanceManager);
                        // The lists and counters are shared with the Handler-driven methods, so
                        // they change under the manager's monitor; a count that would drop below
                        // zero is reset to 0.
                        synchronized (AHRNInstanceManager.this) {
                            if (isHighPriorityCommonInstance) {
                                mHighPriorityCommonBundleLoadingCount--;
                                RNLogUtil.d(TAG, "=== createHighPriorityCommonBundleInstance end, current preloading count:" + mHighPriorityCommonBundleLoadingCount);
                                if (mHighPriorityCommonBundleLoadingCount < 0) {
                                    RNLogUtil.e(TAG, "=== createHighPriorityCommonBundleInstance reset current preloading count to 0");
                                    mHighPriorityCommonBundleLoadingCount = 0;
                                }
                                mHighPriorityPreloadedCommonInstance.add(instance);
                            } else {
                                mCommonBundleLoadingCount--;
                                RNLogUtil.d(TAG, "=== createCommonInstance end, current preloading count:" + mCommonBundleLoadingCount);
                                if (mCommonBundleLoadingCount < 0) {
                                    RNLogUtil.e(TAG, "=== createCommonInstance reset current preloading count to 0");
                                    mCommonBundleLoadingCount = 0;
                                }
                                mPreloadedCommonInstance.add(instance);
                            }
                        }

                        // Marked preloaded after it is listed. A parked request is then resumed
                        // and another refill is scheduled, which keeps the pool growing toward its
                        // maximum.
                        setInstanceState(AHRNInstance.RNInstanceState.STATE_PRELOADED, "", instance);

                        mPreloadStatusObservable.onCommonBundleInited(createCommon_preRecycleRam, System.currentTimeMillis() - createCommon_startTime, createCommon_cause);

                        sendEmptyMessageWithoutDuplicate(MESSAGE_CHECK_TO_CREATE_CURRENT_BUSINESS_INSTANCE_IF_NEED);
                        triggerToPreloadCommonInstanceDelayed();
                    }
                });

                // Counted before the background start, so a check that arrives meanwhile sees a
                // load in flight; the catch below undoes the count if starting throws.
                if (isHighPriorityCommonInstance) {
                    mHighPriorityCommonBundleLoadingCount++;
                    RNLogUtil.d(TAG, "=== createHighPriorityCommonBundleInstance start, current preloading count:" + mHighPriorityCommonBundleLoadingCount);
                } else {
                    mCommonBundleLoadingCount++;
                    RNLogUtil.d(TAG, "=== createCommonInstance start, current preloading count:" + mCommonBundleLoadingCount);
                }

                try {
                    instanceManager.createReactContextInBackground();
                } catch (Throwable t) {
                    if (isHighPriorityCommonInstance) {
                        mHighPriorityCommonBundleLoadingCount--;
                    } else {
                        mCommonBundleLoadingCount--;
                    }
                    throw t;
                }
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();

            // The parked request, if any, gets error 110 and the slot is cleared; pooled requests
            // stay where they are.
            if (mPendingBusinessInstanceCreateTask != null) {
                mPendingBusinessInstanceCreateTask.getCreateCallBack().onReactInstanceError(new AHRNPreloadError(110, commonBundlePath + throwable));
            }
            mPendingBusinessInstanceCreateTask = null;

            mPreloadStatusObservable.onError(268, "createCommonInstance error, path:" + commonBundlePath + throwable);
        }
    }

    private int createCommon_cause = -1; // common实例创建原因，用于区分触发createCommonInstance的分支

    /**
     * Validation shared by both pool kinds. A missing listener is only reported. An empty or
     * missing common bundle path also fails the parked request and posts the next-request message,
     * so each pooled request is replayed and ends at its callback with an error in the same way
     * while the path stays bad.
     */
    private boolean checkCommonBundleParams() {

        if (mCommonReactContextInitializeListener == null) {
            mPreloadStatusObservable.onError(270, "createCommonInstance mCommonReactContextInitializeListener is null");
            return false;
        }

        String commonBundlePath = AHRNManagerConfig.getInstance().getCommonBundlePath();
        if (TextUtils.isEmpty(commonBundlePath)) {
            if (mPendingBusinessInstanceCreateTask != null) {
                mPendingBusinessInstanceCreateTask.getCreateCallBack().onReactInstanceError(new AHRNPreloadError(108));
            }

            mPendingBusinessInstanceCreateTask = null;
            sendEmptyMessageWithoutDuplicate(MESSAGE_CHECK_TO_CREATE_NEXT_BUSINESS_INSTANCE_IF_NEED);

            mPreloadStatusObservable.onError(267, "createCommonInstance FILE EMPTY,RomAvailableSize:" + StorageUtils.getRomAvailableSize(mAppContext));
            return false;
        }

        if (!commonBundlePath.startsWith("assets://") && !(new File(commonBundlePath).exists())) {
            RNLogUtil.e(TAG, "=== createCommonInstance, error: file not exist!");
            if (mPendingBusinessInstanceCreateTask != null) {
                mPendingBusinessInstanceCreateTask.getCreateCallBack().onReactInstanceError(new AHRNPreloadError(109, commonBundlePath));
            }

            mPendingBusinessInstanceCreateTask = null;
            sendEmptyMessageWithoutDuplicate(MESSAGE_CHECK_TO_CREATE_NEXT_BUSINESS_INSTANCE_IF_NEED);

            mPreloadStatusObservable.onError(259, "createCommonInstance file not exist, path:" + commonBundlePath);
            return false;
        }

        return true;
    }

    public synchronized void setCommonReactContextInitializeListener(CommonReactContextInitializeListener listener) {
        mCommonReactContextInitializeListener = listener;
    }

    /**
     * Covers only the normal pool's counter; high-priority loads are tracked by their own counter.
     */
    private boolean isCommonBundleLoading() {
        return mCommonBundleLoadingCount > 0;
    }

    // 业务线命中事件的最小间隔
    private static final long BUSINESS_INSTANCE_NEED_WAITING_HIT_TIMEMS = 1000L; // 1s
    // 业务线创建前的存活期
    private static final long BUSINESS_INSTANCE_ALIVE_TIMEMS = 5000L; // 5s

    /**
     * True while an instance is protected from recycling: it has never been used and was created
     * less than 5 seconds ago, or it was last used less than 1 second ago. Example: unused and
     * created 3 s ago is kept; used and last touched 2 s ago can be recycled.
     */
    private boolean isBusinessInstanceShouldNotBeRecycled(AHRNInstance ahRNInstance) {
        // 是否已经使用过
        boolean hasUsed = ahRNInstance.isHasBeenUsed();
        if (!hasUsed) {
            // 待命中周期
            if (System.currentTimeMillis() - ahRNInstance.getCreatedTime() < BUSINESS_INSTANCE_ALIVE_TIMEMS) {
                return true;
            }
        }
        // 待命中周期
        if (System.currentTimeMillis() - ahRNInstance.getLastUsedTime() < BUSINESS_INSTANCE_NEED_WAITING_HIT_TIMEMS) {
            return true;
        }
        return false;
    }

    /**
     * Counts cache entries that recycling could remove now: retain count zero or below, and
     * outside both protection windows.
     */
    public synchronized int getNoRetainedBusinessInstanceCount() {
        int noRetainCount = 0;
        Iterator<Map.Entry<String, AHRNInstance>> iterator = mBusinessInstanceCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AHRNInstance> entry = iterator.next();
            if (entry == null) {
                continue;
            }

            String key = entry.getKey();
            AHRNInstance value = entry.getValue();
            if (value.getRetainCount() <= 0 && !isBusinessInstanceShouldNotBeRecycled(value)) {
                noRetainCount++;
            }
        }
        return noRetainCount;
    }

    /**
     * Public entry for a full recycle pass that leaves up to businessCount idle instances alive.
     */
    public synchronized void checkToRecycleBusinessInstance(int businessCount) {
        recycleBusinessInstance(false, businessCount);
    }

    /**
     * First drops errored instances from the normal common list, then removes cache entries that
     * are null, have no manager or are not business loaded. Unless only errors are cleared, idle
     * entries beyond reservedBusinessCount are removed, least recently used first. Example: five
     * idle entries with reserved 2 give 3 to remove; reserved 0 removes all five; reserved 5 or
     * more removes none.
     */
    private synchronized void recycleBusinessInstance(boolean onlyClearErrorInstance, int reservedBusinessCount) {
        RNLogUtil.d(TAG, "recycleBusinessInstance, onlyClearErrorInstance:" + onlyClearErrorInstance + ", reserved:" + reservedBusinessCount);

        final long beforeRecycleRam = MemoryUtil.getAvailMemoryInKB(mAppContext);
        final int preloadedCommonInstanceSize = mPreloadedCommonInstance.size();
        final ArrayList<AHRNInstance> beforeBusinessInstances = getCurrentBusinessInstanceCacheInfo();

        // Removal goes through the iterator so entries can leave the list during the walk.
        Iterator<AHRNInstance> it = mPreloadedCommonInstance.iterator();
        while (it.hasNext()) {
            AHRNInstance next = it.next();
            if (next == null || !next.isError()) {
                continue;
            }

            destroyRNInstance(next);
            it.remove();
            RNLogUtil.w(TAG, "recycleBusinessInstance, common remove:" + next);
        }

        // Keys are collected during the walk and removed afterwards, because removing from the
        // HashMap while iterating its entrySet would break the iteration.
        ArrayList<String> unAvailableKeys = new ArrayList<>();
        HashMap<String, AHRNInstance> zeroRetainCountCacheMap = new HashMap<>();

        RNLogUtil.d(TAG, "recycleBusinessInstance, Business Cache current size start:" + mBusinessInstanceCache.size());

        Iterator<Map.Entry<String, AHRNInstance>> iterator = mBusinessInstanceCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AHRNInstance> entry = iterator.next();
            if (entry == null) {
                continue;
            }

            String key = entry.getKey();
            AHRNInstance value = entry.getValue();
            if (value == null || value.getInstance() == null || !value.isBusinessLoaded()) {
                unAvailableKeys.add(key);
                continue;
            }
            if (value.getRetainCount() <= 0 && !isBusinessInstanceShouldNotBeRecycled(value)) {
                zeroRetainCountCacheMap.put(key, value);
            }
        }

        removeUselessBusinessInstances(unAvailableKeys);
        RNLogUtil.d(TAG, "recycleBusinessInstance, Business Cache current size end :" + mBusinessInstanceCache.size());

        RNLogUtil.d(TAG, "recycleBusinessInstance, no Retained Business instance size:" + zeroRetainCountCacheMap.size());

        if (onlyClearErrorInstance) {
            // 仅做错误实例清理
            RNLogUtil.d(TAG, "recycleBusinessInstance, only clear error instance finish!");
            return;
        }

        if (zeroRetainCountCacheMap.isEmpty()) {
            return;
        }

        // 如果reservedBusinessCount > 0：则表示存在保留份额
        int noRetainCount = zeroRetainCountCacheMap.size();
        int shouldRemoveCount = noRetainCount - reservedBusinessCount;

        RNLogUtil.d(TAG, "performRecycleCheck, noRetainedcount:" + noRetainCount + ", reservedBusinessCount:" + reservedBusinessCount
                + ", shouldRemoveCount:" + shouldRemoveCount);

        if (shouldRemoveCount <= 0) {
            RNLogUtil.d(TAG, "performRecycleCheck, no need to recycle bus cache, current size:" + mBusinessInstanceCache.size());
            return;
        }
        // Reached when reservedBusinessCount is 0 or below, so every idle entry is removed.
        if (shouldRemoveCount >= noRetainCount) {
            RNLogUtil.d(TAG, "performRecycleCheck, remove all no Retained Business Instance, size:" + noRetainCount);
            // 移除所有的空闲实例
            removeUselessBusinessInstances(zeroRetainCountCacheMap.keySet());
        } else {
            // 按最近使用时间排序，先移除最久未使用的实例
            List<Map.Entry<String, AHRNInstance>> zeroRetainCountCacheList = new ArrayList<>(zeroRetainCountCacheMap.entrySet());
            Collections.sort(zeroRetainCountCacheList, new Comparator<Map.Entry<String, AHRNInstance>>() {
                @Override
                public int compare(Map.Entry<String, AHRNInstance> o1, Map.Entry<String, AHRNInstance> o2) {
                    // Ascending by last-used time, so the least recently used entries come first
                    // and are the ones taken by the loop below.
                    return (int) (o1.getValue().getLastUsedTime() - o2.getValue().getLastUsedTime());
                }
            });

            List<String> removeBusinessInstanceKeys = new ArrayList<>();
            for (int i = 0; i < shouldRemoveCount; i++) {
                Map.Entry<String, AHRNInstance> entry = zeroRetainCountCacheList.get(i);
                removeBusinessInstanceKeys.add(entry.getKey());
            }
            removeUselessBusinessInstances(removeBusinessInstanceKeys);
        }

        // The observable gets snapshots from before and after. Error-only passes and passes with
        // nothing to remove return earlier and report nothing.
        ArrayList<AHRNInstance> afterBusinessInstances = getCurrentBusinessInstanceCacheInfo();

        mPreloadStatusObservable.onBusinessBundleRecycled(beforeRecycleRam, preloadedCommonInstanceSize,
                beforeBusinessInstances, afterBusinessInstances);
    }

    /**
     * The error-clearing Handler message calls this with true; the reserved count is 0.
     */
    private synchronized void recycleBusinessInstance(boolean onlyClearErrorInstance) {
        recycleBusinessInstance(onlyClearErrorInstance, 0);
    }

    /**
     * Snapshot list of the non-null cached values, in map iteration order.
     */
    private synchronized ArrayList<AHRNInstance> getCurrentBusinessInstanceCacheInfo() {
        ArrayList<AHRNInstance> infos = new ArrayList<>();
        for (Map.Entry<String, AHRNInstance> instanceEntry : mBusinessInstanceCache.entrySet()) {
            if (instanceEntry.getValue() != null) {
                infos.add(instanceEntry.getValue());
            }
        }

        if (RNLogUtil.isDebug()) {
            RNLogUtil.d(TAG, "current business cache info: " + infos);
        }

        return infos;
    }

    private synchronized void removeUselessBusinessInstances(Collection<String> removeBusinessInstanceKeys) {
        if (removeBusinessInstanceKeys == null) {
            return;
        }

        for (String removeBusinessInstanceKey : removeBusinessInstanceKeys) {
            removeUselessBusinessInstance(removeBusinessInstanceKey);
        }
    }

    /**
     * Removes one cache key and schedules destruction of its instance; a key that is not present
     * gives null, which destroyRNInstance ignores.
     */
    private synchronized void removeUselessBusinessInstance(String instanceBundleInfoKey) {
        if (TextUtils.isEmpty(instanceBundleInfoKey)) {
            return;
        }

        AHRNInstance remove = mBusinessInstanceCache.remove(instanceBundleInfoKey);
        destroyRNInstance(remove);
        RNLogUtil.w(TAG, "removeUselessBusinessInstance, business remove:" + remove);

        if (RNLogUtil.isDebug()) {
            RNLogUtil.w(TAG, "[调试打印：当前缓存住的所有的RN环境的个数] current business cache size : " + getCurrentBusinessInstanceCacheInfo().size());
        }

    }

    /**
     * Removes every key whose value is this exact instance object; keys are collected first so the
     * map is not changed during the iteration.
     */
    private synchronized void removeUselessBusinessInstance(AHRNInstance instance) {
        if (instance == null) {
            return;
        }

        List<String> removeCacheKeys = new ArrayList<>();

        for (Map.Entry<String, AHRNInstance> entry : mBusinessInstanceCache.entrySet()) {
            if (entry == null) {
                continue;
            }

            String key = entry.getKey();
            AHRNInstance value = entry.getValue();
            if (value == instance) {
                removeCacheKeys.add(key);
            }
        }

        removeUselessBusinessInstances(removeCacheKeys);
        RNLogUtil.w(TAG, "removeUselessBusinessInstance, business remove:" + removeCacheKeys);
    }

    /**
     * Retain counts keep a business instance out of idle recycling. These methods are not
     * synchronized and leave the counting to AHRNInstance.
     */
    public void increaseInstanceRetainCount(AHRNInstance instance) {
        if (instance == null) {
            return;
        }
        instance.increaseRetainCount();
        RNLogUtil.d(TAG, "^^^ increaseInstanceRetainCount, instance retain count: " + instance.getRetainCount());
    }

    public void increaseInstanceRetainCount(ReactInstanceManager instanceManager) {
        RNLogUtil.d(TAG, "^^^ increaseInstanceRetainCount, manager: " + instanceManager);

        AHRNInstance instance = getCachedBusinessInstance(instanceManager);
        increaseInstanceRetainCount(instance);
    }

    /**
     * Never goes below zero: at zero it only logs.
     */
    public void decreaseInstanceRetainCount(AHRNInstance instance) { // 被其他持有方retain、内部不持有
        if (instance == null) {
            return;
        }

        if (instance.getRetainCount() <= 0) {
            RNLogUtil.e(TAG, "^^^ decreaseInstanceRetainCount error, retain count cannot decrease to below zero!");
        } else {
            instance.decreaseRetainCount();
            RNLogUtil.d(TAG, "^^^ decreaseInstanceRetainCount, instance retain count: " + instance.getRetainCount());
        }
    }

    public void decreaseInstanceRetainCount(ReactInstanceManager instanceManager) {
        RNLogUtil.d(TAG, "^^^ decreaseInstanceRetainCount, manager: " + instanceManager);
        if (instanceManager == null) {
            return;
        }

        AHRNInstance instance = getCachedBusinessInstance(instanceManager);
        decreaseInstanceRetainCount(instance);
    }

    /**
     * Gives 0 for managers that are not in the business cache.
     */
    public int getInstanceRetainCount(ReactInstanceManager instanceManager) {
        RNLogUtil.d(TAG, "^^^ increaseInstanceRetainCount, manager: " + instanceManager);

        AHRNInstance instance = getCachedBusinessInstance(instanceManager);
        return instance != null ? instance.getRetainCount() : 0;
    }

    /**
     * Removes and destroys the cache entries that hold this instance, whatever its retain count.
     */
    public synchronized void releaseRNInstance(AHRNInstance instance) {
        RNLogUtil.d(TAG, "^^^ releaseRNInstance, instance: " + instance);

        if (instance != null) {
            removeUselessBusinessInstance(instance);
        }
    }

    public synchronized void releaseRNInstance(ReactInstanceManager instanceManager) {
        RNLogUtil.d(TAG, "^^^ releaseRNInstance, manager: " + instanceManager);

        if (instanceManager == null) {
            return;
        }

        AHRNInstance instance = getCachedBusinessInstance(instanceManager);
        releaseRNInstance(instance);
    }

    /**
     * Entries are removed when destroyRNInstance tears down that manager.
     */
    public void setInstanceBundle(ReactInstanceManager instanceManager, Bundle bundle) {
        mInstanceBundleMap.put(instanceManager, bundle);
    }

    public Bundle getInstanceBundle(ReactInstanceManager instanceManager) {
        return mInstanceBundleMap.get(instanceManager);
    }

    private void removeInstanceBundle(ReactInstanceManager instanceManager) {
        RNLogUtil.d(TAG, "^^^ removeInstanceBundle, instanceManager: " + instanceManager);
        if (mInstanceBundleMap.containsKey(instanceManager)) {
            mInstanceBundleMap.remove(instanceManager);
        }
    }

    /**
     * Unmounts every attached root view and removes every instance event listener, both read
     * through reflection. Each collection is copied first, because unmounting and removing change
     * the collection being walked. Failures are reported, and the rest of the teardown in
     * destroyRNInstance goes on.
     */
    private void destroyInstanceMangerViewReference(ReactInstanceManager instanceManager) {
        try {
            RNLogUtil.d(TAG, "^^^ destroyInstanceMangerViewReference, instanceManager: " + instanceManager);
            Field mAttachedRootViewsField = ReflectionUtils.findField(instanceManager, "mAttachedRootViews");
            List<ReactRootView> mAttachedRootViews = new ArrayList<>();
            List<ReactRootView> tmpRootViews = (List<ReactRootView>) mAttachedRootViewsField.get(instanceManager);
            if (tmpRootViews != null) {
                mAttachedRootViews.addAll(tmpRootViews);
                for (ReactRootView rootView : mAttachedRootViews) {
                    if (rootView != null) {
                        rootView.unmountReactApplication(); // 解除挂载即可
                    }
                }
            }
            Field mReactInstanceEventListenersField = ReflectionUtils.findField(instanceManager, "mReactInstanceEventListeners");
            Collection<ReactInstanceManager.ReactInstanceEventListener> eventListeners = Collections.synchronizedSet(new HashSet<ReactInstanceManager.ReactInstanceEventListener>());
            Collection<ReactInstanceManager.ReactInstanceEventListener> tmpEventListeners = (Collection<ReactInstanceManager.ReactInstanceEventListener>) mReactInstanceEventListenersField.get(instanceManager);
            if (tmpEventListeners != null) {
                eventListeners.addAll(tmpEventListeners);
                for (ReactInstanceManager.ReactInstanceEventListener listener : eventListeners) {
                    if (listener != null) {
                        instanceManager.removeReactInstanceEventListener(listener);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();

            RNLogUtil.e(TAG, "destroyInstanceMangerViewReference, error:" + e);
            mPreloadStatusObservable.onError(261, "destroyInstanceMangerViewReference error:" + ErrorStackUtils.parseErrorStack(e));
        }
    }

    /**
     * Clears the manager's current activity so the destroyed manager holds no activity; failures
     * are only logged.
     */
    private synchronized void destroyInstanceMangerActivityReference(ReactInstanceManager instanceManager) {
        try {
            ReflectionUtils.setField(instanceManager, "mCurrentActivity", null);

            RNLogUtil.d(TAG, "^^^ destroyInstanceMangerActivityReference success, instance:" + instanceManager);
        } catch (Throwable e) {
            e.printStackTrace();

            RNLogUtil.e(TAG, "^^^ destroyInstanceMangerActivityReference error:" + e);
        }
    }

    /**
     * Reverses updateBusinessInstanceField: the back-button handler is cleared, and both
     * exception-handler fields and the context's handler are set to the report-only default
     * wrapper.
     */
    private synchronized void destroyInstanceMangerCallBackReference(ReactInstanceManager instanceManager) {
        try {
            ReflectionUtils.setField(instanceManager, "mDefaultBackButtonImpl", null);
            ReflectionUtils.setField(instanceManager, "mNativeModuleCallExceptionHandler", DEFAULT_NATIVE_EXCEPTION_HANDLER);
            try {
                ReflectionUtils.setField((CatalystInstanceImpl) instanceManager.getCurrentReactContext().getCatalystInstance(),
                        "mNativeModuleCallExceptionHandler", DEFAULT_NATIVE_EXCEPTION_HANDLER);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            instanceManager.getCurrentReactContext().setNativeModuleCallExceptionHandler(DEFAULT_NATIVE_EXCEPTION_HANDLER);

            RNLogUtil.d(TAG, "^^^ destroyInstanceMangerCallBackReference success, instance:" + instanceManager);
        } catch (Throwable e) {
            e.printStackTrace();
            RNLogUtil.e(TAG, "^^^ destroyInstanceMangerCallBackReference error:" + e);
        }
    }

    /**
     * Wraps a caller's handler so native module exceptions are reported first. With bundle info it
     * also marks that bundle's cached instance as recycled and queues cleanup; the wrapped
     * handler, if any, then runs.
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
            mPreloadStatusObservable.onError(266, "bundle:" + mBundleInfo + ", error: " + ErrorStackUtils.parseErrorStack(e));

            // 针对于异常，将该实例标记为回收并触发回收检查
            if (mBundleInfo != null) {
                removeUselessInstance(mBundleInfo);
            }
            if (mHandler != null) {
                mHandler.handleException(e);
            }
        }
    }

    /**
     * Checks both names and the instance state before storing it under the request's bundle key;
     * HashMap.put replaces any earlier entry with the same key.
     */
    private synchronized void cacheBusinessReactInstance(AHRNBundleInfo bundleInfo, AHRNInstance instance) {
        if (bundleInfo == null || TextUtils.isEmpty(bundleInfo.getModuleName()) || TextUtils.isEmpty(bundleInfo.getBundleName())) {
            mPreloadStatusObservable.onError(262, "cacheBusinessReactInstance bundle info error:" + bundleInfo);
            return;
        }

        if (instance == null || instance.getInstance() == null || !instance.isBusinessLoaded()) {
            mPreloadStatusObservable.onError(263, "cacheBusinessReactInstance instance error:" + bundleInfo + ", instance:" + instance);
            return;
        }

        String bundleKey = bundleInfo.getBundleKey();
        RNLogUtil.d(TAG, "cacheBusinessReactInstance, bundleKey:" + bundleKey + ", instance:" + instance);
        if (TextUtils.isEmpty(bundleKey) || instance == null) {
            return;
        }

        if (instance.isBusinessLoaded()) {
            mBusinessInstanceCache.put(bundleKey, instance);
        }
    }

    /**
     * Caller-supplied hooks for creating common instances. Packages are fetched once per creation,
     * onStartCreatingInitialContext runs right after the manager is built, and
     * onReactContextInitialized runs from its initialization callback before the instance is
     * listed.
     */
    public interface CommonReactContextInitializeListener {
        List<ReactPackage> getReactPackages();

        void onStartCreatingInitialContext(List<ReactPackage> reactPackages, ReactInstanceManager instanceManager);

        void onReactContextInitialized(List<ReactPackage> reactPackages, ReactInstanceManager instanceManager);
    }

    /**
     * Result channel for fetchBusinessInstance. It may be invoked inside the fetch call itself, or
     * later from the main-thread Handler when the request was parked or pooled.
     */
    public interface ReactInstanceCreateCallBack {
        void onReactInstanceCreated(AHRNInstance instance);

        void onReactInstanceError(AHRNPreloadError error);
    }

    /**
     * Ignores null instances and unchanged states; observers get the new and previous states
     * before the instance itself is updated.
     */
    private synchronized void setInstanceState(AHRNInstance.RNInstanceState state, String msg, AHRNInstance instance) {
        if (instance == null) {
            return;
        }

        AHRNInstance.RNInstanceState beforeState = instance.getCurrentState();
        if (beforeState == state) {
            return;
        }

        mPreloadStatusObservable.onStateChanged(state, beforeState, msg, instance);

        instance.setCurrentState(state);
    }

    /**
     * Closes the common path to fetches, which are pooled while mIsCommonAvailable is false. The
     * teardown runs on a new thread because it blocks until in-flight loads finish.
     */
    public synchronized void onCommonInstanceUpdate() {
        if (!mIsInited) {
            RNLogUtil.e(TAG, "~~~~~~ onCommonInstanceUpdate, not inited return");
            return;
        }
        mIsCommonAvailable = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                clearPreloadedCommonInstanceAndCheckToPreloadNewOne();
            }
        }).start();
    }

    private synchronized void clearPreloadedCommonInstanceAndCheckToPreloadNewOne() {
        RNLogUtil.e(TAG, "~~~~~~ onCommonInstanceUpdate, clear PreloadedCommonInstance And CheckToPreloadNewOne");
        // 等待正在进行的common预加载完成
        while (isCommonBundleLoading() || mHighPriorityCommonBundleLoadingCount > 0) {
            try {
                wait(20); // 20ms
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Iterator<AHRNInstance> iterator = mPreloadedCommonInstance.iterator();
        while (iterator.hasNext()) {
            AHRNInstance instance = iterator.next();
            if (instance != null) {
                destroyRNInstance(instance);
                RNLogUtil.w(TAG, "onCommonInstanceUpdate, common remove:" + instance);
            }
        }
        mPreloadedCommonInstance.clear();

        for (AHRNInstance instance : mHighPriorityPreloadedCommonInstance) {
            destroyRNInstance(instance);
        }
        mHighPriorityPreloadedCommonInstance.clear();

        // Reopens fetches and requests a new common instance; its initialization then replays
        // pooled requests through the pending and next-request messages.
        mIsCommonAvailable = true;

        triggerToPreloadCommonInstanceImmediately();
    }

    /**
     * Null listeners are ignored.
     */
    public void registerPreloadStatusListener(IPreloadStatusListener listener) {
        if (listener != null) {
            mPreloadStatusObservable.registerObserver(listener);
        }
    }

    public void unregisterBundelUpdateStatusListener(IPreloadStatusListener listener) {
        if (listener != null) {
            mPreloadStatusObservable.unregisterObserver(listener);
        }
    }
}
