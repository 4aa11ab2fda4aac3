/*
 * Sets up React Native bundle preloading, but only when the A/B variable selects variant "A".
 * initRNManagerConfig starts a background thread that requests the common bundle from the update
 * manager. On install, it switches to the main looper to push the installed common path and
 * version, with fixed instance limits, into AHRNManagerConfig. It then registers listeners,
 * initialises AHRNInstanceManager and starts preloading the common instance. Afterwards, the
 * install listener keeps the cached common version and path current, the context listener hands
 * the ReactInstanceManager to AHCommonReactPackage, and the status listener forwards preload
 * events to AHRNPreloadLogReporter.
 */
package com.calbedor.mainlib.business.reactnative.base.singleinstance;

import android.os.Handler;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.business.rnupdate.listener.IRNBundleInstallListener;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.calbedor.common.ahrnpreload.entity.AHRNBundleInfo;
import com.calbedor.common.ahrnpreload.entity.AHRNInstance;
import com.calbedor.common.ahrnpreload.entity.AHRNPreloadError;
import com.calbedor.common.ahrnpreload.manager.AHRNInstanceManager;
import com.calbedor.common.ahrnpreload.manager.AHRNManagerConfig;
import com.calbedor.common.ahrnpreload.manager.IPreloadStatusListener;
import com.calbedor.common.ahrnpreload.util.RNLogUtil;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHCommonReactPackage;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;

/**
 * RN 预加载管理类封装，用于初始化rn的资源管理，硬件资源预加载管理
 */
@Deprecated
public class AHRNPreloadConfig {

    /**
     * Becomes true at the end of main-thread setup, after the common preload attempt, whether that
     * attempt succeeded or threw. Nothing in this class resets it, and it stays false when setup
     * is skipped or the bundle lookup fails.
     */
    public static boolean sIsRNInited = false;

    private static final String TAG = "RNPreloadConfig[ycz-rn2] ";

    public static final String COMMON_MODULE_NAME = "common";
    public static final String COMMON_FILE_NAME = "common.jsbundle";

    /**
     * The common bundle path and version last pushed to AHRNManagerConfig. They are written in the
     * main-thread setup block and in the install listener, and start empty until setup runs.
     */
    private String mCurrentCommonBundlePath = "";
    private String mCurrentCommonBundleVersion = "";

    private IRNBundleInstallListener mRNBundleInstallListener = new IRNBundleInstallListener() {
        @Override
        public void onBundleInstall(String module, String version) {
            RNLogUtil.d(TAG, "onBundleInstall, moduleName:" + module + ", version:" + version);
            // Only an install of the common module whose version compareIsUpdate reports as newer
            // than the cached one is acted on. Other modules, and versions not reported as newer,
            // are only logged.
            if (COMMON_MODULE_NAME.equals(module) && RNUpdateBundleEntity.compareIsUpdate(mCurrentCommonBundleVersion, version)) {
                RNLogUtil.d(TAG, "onBundleInstall, common update!!!! oldVersion:" + mCurrentCommonBundleVersion + ", newVersion:" + version);
                mCurrentCommonBundleVersion = version;
                // The path is recomputed from the directory manager rather than taken from the
                // callback. Both new values are stored in AHRNManagerConfig before
                // onCommonInstanceUpdate is called.
                mCurrentCommonBundlePath = getCommonBundlePath();
                AHRNManagerConfig.getInstance().setCommonBundleVersion(mCurrentCommonBundleVersion);
                AHRNManagerConfig.getInstance().setCommonBundlePath(mCurrentCommonBundlePath);

                AHRNInstanceManager.getInstance().onCommonInstanceUpdate();
            }
        }

        @Override
        public void onError(String module, int code, String msg) {
            RNLogUtil.e(TAG, "onBundleInstall error, moduleName :" + module + ", errorCode:" + code + ", msg:" + msg);
        }

        @Override
        public void complete() {
            RNLogUtil.d(TAG, "onBundleInstall complete~");
        }
    };

    private AHRNInstanceManager.CommonReactContextInitializeListener mCommonReactContextInitializeListener
            = new AHRNInstanceManager.CommonReactContextInitializeListener() {
        @Override
        public void onStartCreatingInitialContext(ReactPackage reactPackage, ReactInstanceManager instanceManager) {
            // Both arguments are needed to link the package to its manager, so a null in either
            // skips the hand-off and only logs.
            if (reactPackage == null || instanceManager == null) {
                LogUtil.e(TAG, "onStartCreatingInitialContext, react package or instance is null");
                return;
            }
            // Setup registers AHCommonReactPackage as the common package class, so the else branch
            // logs packages of any other type without linking them.
            if (reactPackage instanceof AHCommonReactPackage) {
                LogUtil.d(TAG, "onStartCreatingInitialContext, set react package's instance manger instance success~");
                AHCommonReactPackage commonReactPackage = (AHCommonReactPackage) reactPackage;
                commonReactPackage.setReactInstanceManager(instanceManager);
            } else {
                LogUtil.e(TAG, "onStartCreatingInitialContext, react package must be AHCommonReactPackage!");
            }
        }

        @Override
        public void onReactContextInitialized(ReactPackage reactPackage, ReactInstanceManager instanceManager) {
            LogUtil.d(TAG, "onReactContextInitialized~");
        }
    };


    private IPreloadStatusListener mPreloadStatusListener = new IPreloadStatusListener() {
        @Override
        public void onCommonBundleInited(long startTime, long costTime, int code, AHRNBundleInfo bundleInfo) {
            AHRNPreloadLogReporter.postCommonBundleInitEvent(startTime, costTime, code, bundleInfo);
        }

        @Override
        public void onBusinessBundleLoaded(long startTime, int instanceCount, int preloadCount,
                                           int recycleCount, long costTime, AHRNBundleInfo bundleInfo, AHRNPreloadError error) {
            AHRNPreloadLogReporter.postLoadBusinessBundleEvent(startTime, instanceCount,
                    preloadCount, recycleCount, costTime, bundleInfo, error);
        }

        @Override
        public void onBusinessBundleRecycled(long startTime, int recycleCount,
                                             ArrayList<AHRNInstance> preRecycleInstanceArray, ArrayList<AHRNInstance> remainInstanceArray) {
            AHRNPreloadLogReporter.postRecycleBusinessBundleEvent(startTime, recycleCount,
                    preRecycleInstanceArray, remainInstanceArray);
        }

        @Override
        public void onStateChanged(AHRNInstance.RNInstanceState oldState, AHRNInstance.RNInstanceState newState,
                                   AHRNPreloadError error, AHRNInstance instance) {
            // Only transitions out of the loaded, pre-recycled or error states are reported.
            // Transitions from any other old state are dropped.
            if (oldState == AHRNInstance.RNInstanceState.STATE_BUSINESS_LOADED ||
                    oldState == AHRNInstance.RNInstanceState.STATE_BUSINESS_PRE_RECYCLED ||
                    oldState == AHRNInstance.RNInstanceState.STATE_ERROR) {
                AHRNPreloadLogReporter.postStateChangeEvent(oldState, newState, instance, error);
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            AHRNPreloadLogReporter.postErrorEvent(errorCode, errorMsg);
        }
    };

    /**
     * The holder class is initialised on the first getInstance call, so INSTANCE is created lazily
     * and exactly once, guarded by JVM class initialisation.
     */
    public static AHRNPreloadConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final AHRNPreloadConfig INSTANCE = new AHRNPreloadConfig();
    }

    private AHRNPreloadConfig() {
    }

    /**
     * Returns "" if the directory lookup throws, so callers receive an empty path rather than an
     * exception.
     */
    public String getCommonBundlePath() {
        String commonBundlePath = "";
        try {
            commonBundlePath = AHRNDirManager.getRNUNZipDirPath(COMMON_MODULE_NAME) + "/" + COMMON_FILE_NAME;
            RNLogUtil.d(TAG, "getCommonBundlePath, path:" + commonBundlePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return commonBundlePath;
    }

    /**
     * 获取当前common bundle版本
     *
     * @return
     */
    public String getCommonBundleVersion() {
        // As with the path, a failing lookup yields "" instead of propagating the exception.
        String commonBundleVersion = "";
        try {
            commonBundleVersion = AHRNDirManager.getModuleVersion(COMMON_MODULE_NAME);
            RNLogUtil.d(TAG, "getCommonBundleVersion, version:" + commonBundleVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return commonBundleVersion;
    }

    private static boolean shouldPerformRNTest() {
        // "A".equals(...) returns false for a null variant instead of throwing. Any value other
        // than "A" disables the whole preload setup.
        return "A".equals(AHABTesting.get().getTestVersionWithVariable("RN_TEST_20180408_AND"));
    }

    /**
     * 进行初始化设置，用于预加载和资源管理设置
     */
    public void initRNManagerConfig() {
        if (!shouldPerformRNTest()) {
            return;
        }

        // The delay and the bundle lookup run off the calling thread, and only the configuration
        // step is posted back to the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits one second before the lookup. An InterruptedException lands in the
                    // outer catch, so setup is abandoned and sIsRNInited stays false.
                    Thread.sleep(1000);
                    LogUtil.d(TAG, "initRNManagerConfig, start");
                    RNBundleUpdateManager.getInstance().getOrInstallBundleInfo(COMMON_MODULE_NAME, new IRNBundleInstallListener() {
                        @Override
                        public void onBundleInstall(final String module, final String version) {

                            LogUtil.d(TAG, "initRNManagerConfig, onBundleInstall, module:" + module + ", version:" + version);
                            // All configuration and instance-manager calls below run on the main
                            // thread, the same looper as the application.
                            Handler handler = new Handler(AHBaseApplication.getInstance().getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    //取当前已经安装的common版本以及路径，提供底层使用.
                                    mCurrentCommonBundlePath = getCommonBundlePath();
                                    // The path and version are read from what is installed on
                                    // disk; the module and version passed to this callback are
                                    // only logged.
                                    mCurrentCommonBundleVersion = getCommonBundleVersion();

                                    //进行rn设置
                                    AHRNManagerConfig.getInstance()
                                            .setCanDebug(AHClientConfig.getInstance().isDebug())//是否可以进行debug调试
                                            .setMaxPreloadInstanceCount(1)//设置预加载的最大instance 个数
                                            .setMaxLaunchedPreloadCountForBusiness(0)//设置预加载最大启动个数
                                            .setMaxCacheBusinessInstanceCount(4)
                                            .setCommonBundlePath(mCurrentCommonBundlePath)
                                            .setCommonBundleVersion(mCurrentCommonBundleVersion)
                                            .setCommonBundleFileName(COMMON_FILE_NAME)
                                            .setCommonBundleModuleName(COMMON_MODULE_NAME);


                                    //注册监听RN版本更新的监听
                                    RNBundleUpdateManager.getInstance().registerRNReLoadListenerListener(mRNBundleInstallListener);
                                    //初始化RN Manager管理器
                                    AHRNInstanceManager.getInstance().init(AHBaseApplication.getInstance());

                                    //设置公共reactpackage提供的类
                                    AHRNInstanceManager.getInstance()
                                            .setCommonReactPackageClass(AHCommonReactPackage.class);

                                    //设置公共ReactContext构建监听
                                    AHRNInstanceManager.getInstance()
                                            .setCommonReactContextInitializeListener(mCommonReactContextInitializeListener);

                                    //注册预加载的监听，以便于进行rn预加载的log上报
                                    AHRNInstanceManager.getInstance().registerPreloadStatusListener(mPreloadStatusListener);


                                    // A failure while preloading common is caught here, printed
                                    // and reported as error code 801 with the exception text. It
                                    // does not stop sIsRNInited from being set.
                                    try {
                                        //开始预加载common
                                        AHRNInstanceManager.getInstance().startPreloadCommonInstance();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                        AHRNPreloadLogReporter.postErrorEvent(
                                                801,
                                                "preload error:" + e);
                                    }
                                    sIsRNInited = true;
                                }
                            });
                        }

                        @Override
                        public void onError(String moduleName, int errorCode, String msg) {
                            // When the common bundle cannot be obtained, nothing is configured and
                            // sIsRNInited stays false.
                            LogUtil.e(TAG, "initRNManagerConfig, onError, module:" + moduleName + ", errorCode:" + errorCode + ", msg:" + msg);
                        }

                        @Override
                        public void complete() {
                            LogUtil.d(TAG, "initRNManagerConfig, complete");
                        }
                    });
                } catch (Exception e) {
                    // Catches exceptions thrown by the sleep or the lookup request itself. After
                    // printing, setup is abandoned.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
