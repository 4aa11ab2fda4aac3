/*
 * Collects the settings for one React Native screen (bundle location, packages, activity,
 * handlers, options) through chained setters and turns them into a ReactInstanceManager.
 * build(listener) first validates with checkParams, which also stores the resolved bundle path in
 * mJSBundleFile for later use by createReactInstanceManagerBuilder. With dev support on, it builds
 * a stock manager synchronously from the main module path. Otherwise it derives an AHRNBundleInfo
 * for a _custom bundle file and asks AHRNInstanceManager to create the instance, which answers
 * through a callback. Each success passes through onInstanceMangerBuilder, which attaches custom
 * options, the event listener and timing, and each failure is reported with an error code and
 * message.
 */
package com.calbedor.mainlib.business.reactnative.base.instance;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.common.reactnative.preload.entity.AHRNBundleInfo;
import com.calbedor.common.reactnative.preload.entity.AHRNInstance;
import com.calbedor.common.reactnative.preload.entity.AHRNPreloadError;
import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.common.reactnative.preload.util.ErrorStackUtils;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNPropertyManager;
import com.calbedor.mainlib.business.reactnative.base.util.FileUtil;
import com.calbedor.mainlib.business.reactnative.crash.AHRNCrashHandler;
import com.calbedor.mainlib.business.reactnative.utils.RNLogReporter;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.listeners.RNExceptionType;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The asynchronous success path reads mBuildStartTime from a field, so starting a second build on
 * the same builder before the first answers changes the time measured for the first.
 */
public class AHReactInstanceManagerBuilder {

    private String mModuleName;
    private String mFileName;
    private String mFilePath;
    private String mJSMainModulePath;
    private List<ReactPackage> mReactPackages;
    private List<ReactPackage> mAdditionReactPackages;
    private DefaultHardwareBackBtnHandler mDefaultHardwareBackBtnHandler;
    private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    /**
     * Held weakly so the builder does not keep the activity alive; it may read as null by the time
     * the manager or the bundle info is created.
     */
    private WeakReference<Activity> mCurrentActivity;

    /**
     * Resolved bundle path, filled in only by checkParams; it stays null until a build runs and is
     * then passed to the stock builder and to crash reports.
     */
    private String mJSBundleFile;
    /**
     * Defaults to on, so build timing is recorded unless setPerformanceTest(false) is called.
     */
    private boolean isPerformanceTest = true;
    private boolean mIsDevSupportEnabled = false;
    /**
     * Starts as an empty Bundle and is handed to AHRNInstanceManager.setInstanceBundle with every
     * manager this builder produces.
     */
    private Bundle mCustomOptions = new Bundle();
    /**
     * Weak reference: the listener is attached only if it is still reachable when the manager is
     * ready, so the caller must keep its own strong reference to it.
     */
    private WeakReference<ReactInstanceManager.ReactInstanceEventListener> mInstanceEventListener;

    // build开始时间，用于性能跟踪
    private long mBuildStartTime;

    public AHReactInstanceManagerBuilder() {
        // The default handler logs and prints exceptions from native module calls instead of
        // rethrowing them; setNativeModuleCallExceptionHandler replaces it.
        mNativeModuleCallExceptionHandler = new NativeModuleCallExceptionHandler() {

            @Override
            public void handleException(Exception e) {
                LogUtil.e("AHRN[lff-rn]", "NativeModuleCallExceptionHandler: handleException-> " + e);
                e.printStackTrace();
            }
        };
    }

    /**
     * 设置当前Activity
     */
    public AHReactInstanceManagerBuilder setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        return this;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity != null ? mCurrentActivity.get() : null;
    }

    /**
     * 模块名，用于拼接bundle路径
     */
    public AHReactInstanceManagerBuilder setModuleName(String moduleName) {
        mModuleName = moduleName;
        return this;
    }

    public String getModuleName() {
        return mModuleName;
    }

    /**
     * bundle文件名，用于拼接bundle路径
     */
    public AHReactInstanceManagerBuilder setFileName(String fileName) {
        mFileName = fileName;
        return this;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * bundle文件的完整路径，优先于模块名 + 文件名
     */
    public AHReactInstanceManagerBuilder setFilePath(String filePath) {
        mFilePath = filePath;
        return this;
    }

    /**
     * 文件路径
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * model的主文件路径
     */
    public AHReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        mJSMainModulePath = jsMainModulePath;
        return this;
    }

    public String getJSMainModulePath() {
        return mJSMainModulePath;
    }

    /**
     * 可以动态添加各种Module
     */
    public AHReactInstanceManagerBuilder addPackages(List<ReactPackage> reactPackages) {
        // Replaces any earlier list instead of appending to it; the list is stored by reference,
        // so changes the caller makes to it before the build are seen by the build.
        mReactPackages = reactPackages;
        return this;
    }

    /**
     * 返回添加的Packges
     */
    public List<ReactPackage> getReactPackages() {
        return mReactPackages;
    }

    /**
     * 项目程序添加自定义的ReactPackage
     */
    public AHReactInstanceManagerBuilder addAdditionalPackages(List<ReactPackage> reactPackages) {
        // Same replace behaviour as addPackages; unlike the other package lists, this one is also
        // carried in the AHRNBundleInfo used by the custom-bundle path.
        mAdditionReactPackages = reactPackages;
        return this;
    }

    /**
     * 返回添加的ReactPackges
     */
    public List<ReactPackage> getAdditionalPackages() {
        return mAdditionReactPackages;
    }

    /**
     * Merges three sources in a fixed order: packages from addPackages, platform packages from
     * RNPreloadConfig, then additional packages. Null or empty sources are skipped and duplicates
     * are kept. Example: two set packages, one platform package and no additional ones give a list
     * of three in that order. Used only by createReactInstanceManagerBuilder.
     */
    private List<ReactPackage> getAllReactPackages() {
        List<ReactPackage> reactPackages = new ArrayList<>();

        // 1.参数设置的
        if (mReactPackages != null && !mReactPackages.isEmpty()) {
            reactPackages.addAll(mReactPackages);
        }

        // 2. 平台附加的Package
        List<ReactPackage> additionApp = RNPreloadConfig.getInstance().getAllPlatformAdditionReactPackages();
        if (additionApp != null && !additionApp.isEmpty()) {
            reactPackages.addAll(additionApp);
        }

        // 3. 项目程序添加自定义的ReactPackage
        if (mAdditionReactPackages != null && !mAdditionReactPackages.isEmpty()) {
            reactPackages.addAll(mAdditionReactPackages);
        }

        return reactPackages;
    }

    /**
     * 是否需要性能测试，默认开启
     */
    public AHReactInstanceManagerBuilder setPerformanceTest(boolean performance) {
        isPerformanceTest = performance;
        return this;
    }

    public boolean isDevSupportEnabled() {
        return mIsDevSupportEnabled;
    }

    /**
     * 是否debug
     * note:
     * 1. 默认是release，如果需要调试js，请设置成true
     * 2. AHClientConfig.getInstance().isDebug()=ture，setDevSupportEnabled=false，当前情况也是release
     */
    public AHReactInstanceManagerBuilder setDevSupportEnabled(boolean debug) {
        mIsDevSupportEnabled = debug;
        return this;
    }

    /**
     * react instance event
     */
    public AHReactInstanceManagerBuilder addReactInstanceEventListener(ReactInstanceManager.ReactInstanceEventListener listener) {
        this.mInstanceEventListener = new WeakReference<>(listener);
        return this;
    }

    public AHReactInstanceManagerBuilder setDefaultHardwareBackBtnHandler(DefaultHardwareBackBtnHandler defaultHardwareBackBtnHandler) {
        this.mDefaultHardwareBackBtnHandler = defaultHardwareBackBtnHandler;
        return this;
    }

    public DefaultHardwareBackBtnHandler getDefaultHardwareBackBtnHandler() {
        return mDefaultHardwareBackBtnHandler;
    }

    /**
     * custom options , use at AHRNInstanceManager.setInstanceBundle()
     */
    public AHReactInstanceManagerBuilder setCustomOptions(Bundle customOptions) {
        this.mCustomOptions = customOptions;
        return this;
    }

    public void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler) {
        this.mNativeModuleCallExceptionHandler = nativeModuleCallExceptionHandler;
    }

    public NativeModuleCallExceptionHandler getNativeModuleCallExceptionHandler() {
        return mNativeModuleCallExceptionHandler;
    }

    /**
     * Codes passed to IReactInstanceBuilderListener2.onError; codes taken from
     * AHRNPreloadError.getErrorType can also reach that method unchanged.
     */
    public static final int ERROR_REACT_INSTANCE_UNKNOWN = 180; // react instance 返回异常
    public static final int ERROR_REACT_INSTANCE_CREATED_NULL = 181; // react instance 创建
    public static final int ERROR_REACT_INSTANCE_ERROR_THROW_EXCEPTION = 182; // react instance 创建
    public static final int ERROR_REACT_INSTANCE_CHECK_PARAMS_ERROR = 183; // react参数检测
    public static final int ERROR_REACT_INSTANCE_EXCEPTION = 184; // create方法异常
    public static final int ERROR_REACT_INSTANCE_BUSINESS_BUNDLE_FILE_NOT_EXIST = 185; // bundle文件不存在

    /**
     * Adapter for the older listener: success is forwarded with the manager, while errors reach
     * onError without their code or message.
     */
    public void build(final IReactInstanceBuilderListener reactInstanceBuilderListener) {
        build(new IReactInstanceBuilderListener2() {

            @Override
            public void onInstanceMangerBuilder(ReactInstanceManager reactInstanceManager) {
                reactInstanceBuilderListener.onInstanceMangerBuilder(reactInstanceManager);
            }

            @Override
            public void onError(int errorCode, String message) {
                reactInstanceBuilderListener.onError();
            }
        });
    }

    /**
     * The listener is told the result either before this returns (failed check, dev path,
     * exceptions thrown here) or later from the AHRNInstanceManager callback. A null listener is
     * allowed; outcomes are then only logged and reported.
     */
    public void build(final IReactInstanceBuilderListener2 reactInstanceBuilderListener) {
        try {
            // 1. 是否检查通过
            if (!checkParams()) {
                // 1.1 检查不通过，返回空
                if (reactInstanceBuilderListener != null) {
                    RNDebugToastUtil.showError("参数检查失败，module:" + getModuleName() + ", ERROR_EVENT_CREATE_INSTANCE_CHECK_PARAMS_ERROR");
                    RNPreloadLogReporter.postErrorEvent(802, createBundleInfo().toString());
                    reactInstanceBuilderListener.onError(ERROR_REACT_INSTANCE_CHECK_PARAMS_ERROR, "checkParams error:" + getJSBundleFile() + ", app:" + getApplication()
                            + ", package:" + (mReactPackages == null ? -1 : mReactPackages.size()));
                }
                return;
            }

            // 2. 接下来走原始流程
            RNLogReporter.reportJsBundleStartup(mModuleName);
            // Stored in a field rather than a local because the custom path finishes in a
            // callback, where onInstanceMangerBuilder measures elapsed time from this value.
            mBuildStartTime = AHRNPropertyManager.getTime();
            // Here dev support follows only setDevSupportEnabled, not the app's debug flag, and
            // this path skips the custom bundle lookup entirely.
            if (mIsDevSupportEnabled) {
                // debug 调试;note: AHClientConfig.getInstance().isDebug()=ture，setDevSupportEnabled=false，当前情况也是release
                ReactInstanceManagerBuilder builder = createReactInstanceManagerBuilder()
                        .setJSMainModulePath(mJSMainModulePath)
                        .setUseDeveloperSupport(true);
                //强制使用全量包
                RNDebugToastUtil.showToast("当前使用的为RN全量包加载（未走拆包逻辑）");
                RNPreloadLogReporter.postUseFullBundleEvent(createBundleInfo());
                ReactInstanceManager reactInstanceManager = builder.build();
                onInstanceMangerBuilder(reactInstanceManager);
                LogUtil.e("AHRN[lff-rn]", "onInstanceMangerBuilder success: use rn default builder!");
                if (reactInstanceBuilderListener != null) {
                    reactInstanceBuilderListener.onInstanceMangerBuilder(reactInstanceManager);
                }
                return;
            }
            // 自定义规则创建
            fetchBusinessInstance(new AHRNInstanceManager.ReactInstanceCreateCallBack() {

                @Override
                public void onReactInstanceCreated(AHRNInstance reactInstance) {
                    // A callback object without a manager is treated as a failure with code 181,
                    // the same as a null callback object.
                    if (reactInstance == null || reactInstance.getInstance() == null) {
                        if (reactInstanceBuilderListener != null) {
                            RNDebugToastUtil.showError("创建RN环境失败，module:" + getModuleName() + ", ERROR_EVENT_CREATE_INSTANCE_MANAGER_NULL");
                            RNPreloadLogReporter.postErrorEvent(805, createBundleInfo().toString());
                            reactInstanceBuilderListener.onError(ERROR_REACT_INSTANCE_CREATED_NULL, "ReactInstanceCreated, but get null");
                        }
                        return;
                    }
                    // 添加性能跟踪
                    ReactInstanceManager reactInstanceManager = reactInstance.getInstance();
                    AHReactInstanceManagerBuilder.this.onInstanceMangerBuilder(reactInstanceManager);
                    if (reactInstanceBuilderListener != null) {
                        reactInstanceBuilderListener.onInstanceMangerBuilder(reactInstanceManager);
                    }
                }

                @Override
                public void onReactInstanceError(AHRNPreloadError error) {
                    try {
                        LogUtil.e("AHRN[lff-rn]", "onReactInstanceError!");
                        // Falls back to 180 when no error object is given; otherwise the error's
                        // own type is passed through, for example 185 from fetchBusinessInstance
                        // when the bundle file is missing.
                        int business_bundle_file_not_exist = ERROR_REACT_INSTANCE_UNKNOWN;
                        if (error != null) {
                            business_bundle_file_not_exist = error.getErrorType();
                        }
                        String msg = error != null ? error.getErrorMsg() : "";

                        RNDebugToastUtil.showToast("RN拆包逻辑出现异常, code:" + business_bundle_file_not_exist + ", msg:" + msg);
                        RNPreloadLogReporter.postFetchErrorEvent(AHReactInstanceManagerBuilder.this.createBundleInfo(),  business_bundle_file_not_exist, msg);
                        if (reactInstanceBuilderListener != null) {
                            reactInstanceBuilderListener.onError(business_bundle_file_not_exist, msg);
                        }
                    } catch (Exception e) {
                        if (reactInstanceBuilderListener != null) {
                            RNDebugToastUtil.showError("创建RN环境失败，module:" + getModuleName() + ", ERROR_EVENT_CREATE_INSTANCE_ERROR");
                            String msg = ErrorStackUtils.parseErrorStack(e);
                            RNPreloadLogReporter.postErrorEvent(804, "bundle: " + AHReactInstanceManagerBuilder.this.createBundleInfo().toString() + ", exception:" + msg);
                            reactInstanceBuilderListener.onError(ERROR_REACT_INSTANCE_ERROR_THROW_EXCEPTION, "ReactInstanceError, throw excetion:" + msg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            RNDebugToastUtil.showError("创建RN环境失败，module:" + getModuleName() + ", error:" + ErrorStackUtils.parseErrorStack(e));
            if (reactInstanceBuilderListener != null) {
                String exception = ErrorStackUtils.parseErrorStack(e);
                RNPreloadLogReporter.postErrorEvent(803, "bundle: " + createBundleInfo().toString() + ", exception:" + exception);
                reactInstanceBuilderListener.onError(ERROR_REACT_INSTANCE_EXCEPTION, "createInstanceException:" + exception);
            }
            AHRNCrashHandler.getInstance().reportException(RNExceptionType.ERROR_TYPE_OTHER, e, mJSBundleFile);
            e.printStackTrace();
        }
    }

    /**
     * Older synchronous variant: no custom bundle lookup, debug mode decided by
     * AHClientConfig.isDebug instead of setDevSupportEnabled, and timing measured from a local
     * start time. Returns null when checkParams fails or any exception is caught.
     */
    @Deprecated
    public ReactInstanceManager build() {
        try {
            // 1. 是否检查通过
            if (!checkParams()) {
                return null;
            }

            // 2. 接下来走原始流程
            RNLogReporter.reportJsBundleStartup(mModuleName);
            long start = AHRNPropertyManager.getTime();
            ReactInstanceManagerBuilder builder = createReactInstanceManagerBuilder();
            if (AHClientConfig.getInstance().isDebug()) {
                builder.setJSMainModulePath(mJSMainModulePath).setUseDeveloperSupport(true);
            }

            ReactInstanceManager reactInstanceManager = builder.build();
            // Same post-build steps as onInstanceMangerBuilder, repeated here with the local start
            // time.
            if (reactInstanceManager != null) {
                AHRNInstanceManager.getInstance().setInstanceBundle(reactInstanceManager, mCustomOptions);

                if (mInstanceEventListener != null && mInstanceEventListener.get() != null) {
                    reactInstanceManager.addReactInstanceEventListener(mInstanceEventListener.get());
                }
            }
            // 添加性能跟踪
            if (reactInstanceManager != null && isPerformanceTest) {
                long end = AHRNPropertyManager.getTime();
                long time = end - start;
                LogUtil.i(AHRNPropertyManager.TAG, "reactmanger create time: " + time);
                AHRNPropertyManager.get().addModule(mModuleName, reactInstanceManager.hashCode(), start);
            }
            return reactInstanceManager;
        } catch (Exception e) {
            AHRNCrashHandler.getInstance().reportException(RNExceptionType.ERROR_TYPE_OTHER, e, mJSBundleFile);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks that the _custom bundle file exists before delegating; a missing file is reported
     * through the callback's error path with code 185 before this returns. A null callback makes
     * this do nothing, so the build listener then hears nothing.
     */
    private void fetchBusinessInstance(AHRNInstanceManager.ReactInstanceCreateCallBack reactInstanceCreateCallBack) {
        if (reactInstanceCreateCallBack == null) {
            return;
        }
        // 0. init
        RNPreloadConfig.getInstance().ensureRNConfigInited();
        AHRNBundleInfo bundleInfo = createBundleInfo();
        LogUtil.e("AHRN[lff-rn]", "createBundleInfo bundleKey: " + bundleInfo.getBundleKey());
        // 1. 统计自定义Bundle
        RNPreloadLogReporter.postFetchApiEvent(bundleInfo);
        // 2. 请求创建
        String absoluteFilePath = bundleInfo.getAbsoluteFilePath();
        // This checks the derived _custom path, not the mJSBundleFile validated in checkParams, so
        // that check can pass while this one fails.
        if (!FileUtil.isFileExists(getApplication(), absoluteFilePath)) {
            RNPreloadLogReporter.postErrorEvent(806, createBundleInfo().toString());
            LogUtil.e("AHRN[lff-rn]", "fetchBusinessInstance custom bundle file not exists: " + absoluteFilePath);
            // The message includes whether external storage is writable; that probe creates or
            // deletes a test file as a side effect.
            AHRNPreloadError preloadError = new AHRNPreloadError(ERROR_REACT_INSTANCE_BUSINESS_BUNDLE_FILE_NOT_EXIST, "bundle file not exists, path:" + absoluteFilePath + ", sdcardWritable:" + isExternalStorageWritable());
            reactInstanceCreateCallBack.onReactInstanceError(preloadError);
            return;
        }
        AHRNInstanceManager.getInstance().fetchBusinessInstance(bundleInfo, reactInstanceCreateCallBack);
    }

    /**
     * The path is derived from module name and file name; an explicit file path is used only
     * when either name is missing.
     * Example: file name index.jsbundle in unzip dir D gives D/index_custom.jsbundle. replace
     * changes every occurrence of .jsbundle. With a null module or file name and no file path the
     * text null ends up in the path.
     */
    private AHRNBundleInfo createBundleInfo() {
        // Besides the path, only the additional packages are carried over; packages from
        // addPackages and the platform packages are not placed in the bundle info.
        AHRNBundleInfo bundleInfo = new AHRNBundleInfo();
        String absoluteFilePath = !TextUtils.isEmpty(mFilePath) && (TextUtils.isEmpty(getModuleName()) || TextUtils.isEmpty(getFileName())) ? mFilePath
                : AHRNDirManager.getRNUNZipDirPath(getModuleName()) + "/" + getFileName();
        absoluteFilePath = absoluteFilePath.replace(".jsbundle", "_custom.jsbundle");
        bundleInfo.setAbsoluteFilePath(absoluteFilePath);
        bundleInfo.setModuleName(getModuleName());
        bundleInfo.setBundleName(getFileName());
        bundleInfo.setVersion(AHRNDirManager.getModuleVersion(getModuleName()));

        bundleInfo.setCurrentActivity(getCurrentActivity());
        bundleInfo.setDefaultHardwareBackBtnHandler(getDefaultHardwareBackBtnHandler());
        bundleInfo.setNativeModuleCallExceptionHandler(getNativeModuleCallExceptionHandler());
        bundleInfo.setAdditionalPackages(mAdditionReactPackages);
        return bundleInfo;
    }

    /**
     * Shared success step for both build paths: registers mCustomOptions for the manager, attaches
     * the event listener if it is still reachable, and, with performance tests on, logs the
     * elapsed time since mBuildStartTime and records the module under the manager's hash code.
     */
    private void onInstanceMangerBuilder(ReactInstanceManager reactInstanceManager) {
        if (reactInstanceManager != null) {
            AHRNInstanceManager.getInstance().setInstanceBundle(reactInstanceManager, mCustomOptions);

            if (mInstanceEventListener != null && mInstanceEventListener.get() != null) {
                reactInstanceManager.addReactInstanceEventListener(mInstanceEventListener.get());
            }
        }
        // 添加性能跟踪
        if (reactInstanceManager != null && isPerformanceTest) {
            long end = AHRNPropertyManager.getTime();
            // Example: a start of 1000 and an end of 1350, both in AHRNPropertyManager.getTime
            // units, log a create time of 350.
            long time = end - mBuildStartTime;
            LogUtil.i(AHRNPropertyManager.TAG, "reactmanger create time: " + time);
            AHRNPropertyManager.get().addModule(mModuleName, reactInstanceManager.hashCode(), mBuildStartTime);
        }
    }

    /**
     * Valid means an Application is available, the resolved bundle path ends with .jsbundle, and
     * at least one package was set with addPackages. Example: path /d/index.jsbundle with one
     * package passes, while the same path with an empty package list fails. In a debug app an
     * invalid setup still passes if a JS main module path is set.
     */
    private boolean checkParams() {
        Application application = getApplication();
        if (application == null) {
            return false;
        }

        // 是否合法
        mJSBundleFile = getJSBundleFile();
        boolean useJSBundlePath = !TextUtils.isEmpty(mJSBundleFile) && mJSBundleFile.endsWith(".jsbundle");
        boolean usePackages = mReactPackages != null && mReactPackages.size() > 0;
        boolean isValid = useJSBundlePath && usePackages;

        // dev
        if (isValid == false && AHClientConfig.getInstance().isDebug()) {
            return !TextUtils.isEmpty(mJSMainModulePath);
        }

        return isValid;
    }

    /**
     * An explicit file path wins; otherwise module name and file name are joined under the
     * module's unzip directory, so module m and file index.jsbundle give the unzip directory of m
     * plus /index.jsbundle. Returns an empty string when neither is usable, which checkParams
     * rejects.
     */
    private String getJSBundleFile() {
        if (!TextUtils.isEmpty(mFilePath)) {
            return mFilePath;
        } else if (getApplication() != null && !TextUtils.isEmpty(mModuleName) && !TextUtils.isEmpty(mFileName)) {
            String jsunZipPath = AHRNDirManager.getRNUNZipDirPath(mModuleName);
            return jsunZipPath + "/" + mFileName;
        }
        return "";
    }

    public Application getApplication() {
        // Casts the global context to Application; returns null when no context is set.
        Application application = (Application) (AHBaseApplication.getContext() != null ? AHBaseApplication.getContext() : null);
        return application;
    }

    /**
     * react manager create
     */
    private ReactInstanceManagerBuilder createReactInstanceManagerBuilder() {
        // Reads mJSBundleFile, so checkParams must have run first; the activity may be null if it
        // has been collected, and the manager starts in the RESUMED lifecycle state.
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setCurrentActivity(mCurrentActivity != null ? mCurrentActivity.get() : null)
                .setJSBundleFile(mJSBundleFile)
                .setNativeModuleCallExceptionHandler(mNativeModuleCallExceptionHandler)
                .addPackages(getAllReactPackages())
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .setDefaultHardwareBackBtnHandler(mDefaultHardwareBackBtnHandler);
        return builder;
    }

    /**
     * 检测外部存储是否可写
     */
    public static boolean isExternalStorageWritable() {
        try {
            File root = android.os.Environment.getExternalStorageDirectory();
            if (root == null)
                return false;
            if (!root.exists() || !root.canWrite()) {
                return false;
            }
            File f = new File(root, "Android");
            if (f.exists() && f.isFile()) {
                if (!f.delete()) {
                    return false;
                }
            }
            if (!f.exists()) {
                if (!f.mkdirs()) {
                    return false;
                }
            }
            f = new File(f, "ANDROID.PERMISSION.TEST");
            if (f.exists()) {
                return f.delete();
            } else {
                return f.createNewFile();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
