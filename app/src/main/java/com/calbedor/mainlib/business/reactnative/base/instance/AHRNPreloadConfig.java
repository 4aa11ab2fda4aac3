/*
 * Sets up React Native preloading of the shared "common" bundle, but only for clients in variant
 * "A" of one A/B test. initRNManagerConfig waits one second on a worker thread, then asks
 * RNBundleUpdateManager for the common bundle. When that bundle is installed, it returns to the
 * main thread to configure AHRNManagerConfig and to register an update listener. It then
 * initializes AHRNInstanceManager with a react package class and two listeners before starting the
 * common-instance preload. Afterwards mRNBundleInstallListener tracks the current common bundle
 * path and version and pushes newer ones to the manager, and mPreloadStatusListener forwards
 * preload events to AHRNPreloadLogReporter.
 */
package com.calbedor.mainlib.business.reactnative.base.instance;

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
import com.calbedor.mainlib.business.reactnative.base.singleinstance.AHRNPreloadLogReporter;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;

public class AHRNPreloadConfig {

    public static final String COMMON_MODULE_NAME = "common";
    public static final String COMMON_FILE_NAME = "common.jsbundle";
    /**
     * Set to true on the main thread once setup has run, including when startPreloadCommonInstance
     * threw.
     */
    public static boolean sIsRNInited = false;

    private static final String TAG = "RNPreloadConfig[lff-rn2] ";
    /**
     * Updated when the first install callback sets things up and again each time a newer common
     * bundle is installed; starts as "" until then.
     */
    private String mCurrentCommonBundlePath = "";
    private String mCurrentCommonBundleVersion = "";

    private AHRNPreloadConfig() {
    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE lazily and thread-safely on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final AHRNPreloadConfig INSTANCE = new AHRNPreloadConfig();
    }

    public static AHRNPreloadConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Any exception while resolving the unzip directory yields "", so callers get an empty path
     * rather than a thrown error.
     */
    public String getCommonBundlePath() {
        String path = "";
        try {
            String packagePath = AHRNDirManager.getRNUNZipDirPath(AHRNPreloadConfig.COMMON_MODULE_NAME);
            path = packagePath + "/" + AHRNPreloadConfig.COMMON_FILE_NAME;
            RNLogUtil.d(TAG, "getCommonBundlePath, path:" + path);
        } catch (Exception e) {
            e.printStackTrace();
            path = "";
        }
        return path;
    }

    /**
     * Like getCommonBundlePath, a failed lookup returns "" instead of propagating the exception.
     */
    public String getCommonBundleVersion() {
        String version = "";
        try {
            version = AHRNDirManager.getModuleVersion(AHRNPreloadConfig.COMMON_MODULE_NAME);
            RNLogUtil.d(TAG, "getCommonBundleVersion, version:" + version);
        } catch (Exception e) {
            e.printStackTrace();
            version = "";
        }
        return version;
    }

    private IRNBundleInstallListener mRNBundleInstallListener = new IRNBundleInstallListener() {
        @Override
        public void onBundleInstall(String moduleName, String version) {
            RNLogUtil.d(TAG, "onBundleInstall, moduleName:" + moduleName + ", version:" + version);
            // Installs of other modules are only logged; only the common bundle updates the path
            // and version pushed to the manager.
            if (COMMON_MODULE_NAME.equals(moduleName)) {
                // Compares against the version recorded here; if it is still "", the result
                // depends on how RNUpdateBundleEntity.compareIsUpdate treats an empty old version.
                boolean isUpdate = RNUpdateBundleEntity.compareIsUpdate(mCurrentCommonBundleVersion, version);
                if (isUpdate) {
                    RNLogUtil.d(TAG, "onBundleInstall, common update!!!! oldVersion:" + mCurrentCommonBundleVersion + ", newVersion:" + version);
                    mCurrentCommonBundleVersion = version;
                    // Path and version are refreshed together before they are pushed, so
                    // AHRNManagerConfig receives a matching pair before onCommonInstanceUpdate is
                    // called.
                    mCurrentCommonBundlePath = getCommonBundlePath();

                    AHRNManagerConfig.getInstance().setCommonBundleVersion(mCurrentCommonBundleVersion);
                    AHRNManagerConfig.getInstance().setCommonBundlePath(mCurrentCommonBundlePath);
                    AHRNInstanceManager.getInstance().onCommonInstanceUpdate();
                }
            }
        }

        @Override
        public void onError(String moduleName, int errorCode, String msg) {
            RNLogUtil.e(TAG, "onBundleInstall error, moduleName :" + moduleName + ", errorCode:" + errorCode + ", msg:" + msg);
        }

        @Override
        public void complete() {
            RNLogUtil.d(TAG, "onBundleInstall complete~");
        }
    };

    private static boolean shouldPerformRNTest() {
        // Reads the variant of the A/B experiment named by this key; any variant other than "A",
        // including null, disables the preload setup.
        String version = AHABTesting.get().getTestVersionWithVariable("RN_TEST_20180408_AND");
        boolean result = "A".equals(version);
        return result;
    }

    public void initRNManagerConfig() {
        if (shouldPerformRNTest() == false) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the sleep is interrupted, the exception is caught below and the common
                    // bundle request is never made.
                    Thread.sleep(1000);
                    LogUtil.d(TAG, "initRNManagerConfig, start");
                    //2.提前将common 请求下来
                    RNBundleUpdateManager.getInstance().getOrInstallBundleInfo(AHRNPreloadConfig.COMMON_MODULE_NAME, new IRNBundleInstallListener() {
                        @Override
                        public void onError(String module, int code, String message) {
                            LogUtil.e(TAG, "initRNManagerConfig, onError, module:" + module + ", errorCode:" + code + ", msg:" + message);
                        }

                        @Override
                        public void onBundleInstall(String module, String version) {
                            LogUtil.d(TAG, "initRNManagerConfig, onBundleInstall, module:" + module + ", version:" + version);
                            // Posts the setup to the main looper, so the rest runs on the main
                            // thread whatever thread delivers this callback.
                            Handler handler = new Handler(AHBaseApplication.getInstance().getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    /*
                                     * 3. set config
                                     */
                                    mCurrentCommonBundlePath = getCommonBundlePath();
                                    mCurrentCommonBundleVersion = getCommonBundleVersion();

                                    // Caps preloading at one common instance, allows no launched
                                    // preloads for business bundles, and keeps at most four cached
                                    // business instances.
                                    AHRNManagerConfig.getInstance().setCanDebug(AHClientConfig.getInstance().isDebug())
                                            .setMaxPreloadInstanceCount(1)
                                            .setMaxLaunchedPreloadCountForBusiness(0)
                                            .setMaxCacheBusinessInstanceCount(4)
                                            .setCommonBundlePath(mCurrentCommonBundlePath)
                                            .setCommonBundleVersion(mCurrentCommonBundleVersion)
                                            .setCommonBundleFileName(AHRNPreloadConfig.COMMON_FILE_NAME)
                                            .setCommonBundleModuleName(AHRNPreloadConfig.COMMON_MODULE_NAME);
                                    //4. 注册rn更新监听
                                    RNBundleUpdateManager.getInstance().registerRNReLoadListenerListener(mRNBundleInstallListener);

                                    /*
                                     * 5. init rn manager
                                     */
                                    AHRNInstanceManager.getInstance().init(AHBaseApplication.getInstance());
                                    /*
                                     * 6.set common react package class
                                     */
                                    AHRNInstanceManager.getInstance().setCommonReactPackageClass(AHCommonReactPackage.class);
                                    /*
                                     * 7. set common react context initialize listener
                                     */
                                    AHRNInstanceManager.getInstance().setCommonReactContextInitializeListener(mCommonReactContextInitializeListener);
                                    /*
                                     * 8, set preload status listener
                                     */
                                    AHRNInstanceManager.getInstance().registerPreloadStatusListener(mPreloadStatusListener);
                                    /*
                                     * 9. start
                                     */
                                    try {
                                        AHRNInstanceManager.getInstance().startPreloadCommonInstance();
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                        // Any Throwable from the preload start is reported with
                                        // code 801 and the message, and setup still finishes by
                                        // setting sIsRNInited.
                                        AHRNPreloadLogReporter.postErrorEvent(801, "preload error:" + throwable);
                                    }
                                    sIsRNInited = true;
                                }
                            });
                        }

                        @Override
                        public void complete() {
                            LogUtil.d(TAG, "initRNManagerConfig, complete");

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /*
     * Common instance react context initialize listener
     */
    private AHRNInstanceManager.CommonReactContextInitializeListener mCommonReactContextInitializeListener = new AHRNInstanceManager.CommonReactContextInitializeListener() {
        @Override
        public void onStartCreatingInitialContext(ReactPackage reactPackage, ReactInstanceManager reactInstanceManager) {
            // Gives the common package a reference to the instance manager that is creating its
            // context; a null argument or a package of any other type is only logged.
            if (reactPackage != null && reactInstanceManager != null) {
                if (reactPackage instanceof AHCommonReactPackage) {
                    LogUtil.d(TAG, "onStartCreatingInitialContext, set react package's instance manger instance success~");
                    ((AHCommonReactPackage) reactPackage).setReactInstanceManager(reactInstanceManager);
                } else {
                    LogUtil.e(TAG, "onStartCreatingInitialContext, react package must be AHCommonReactPackage!");
                }
            } else {
                LogUtil.e(TAG, "onStartCreatingInitialContext, react package or instance is null");
            }
        }

        @Override
        public void onReactContextInitialized(ReactPackage reactPackage, ReactInstanceManager reactInstanceManager) {
            LogUtil.d(TAG, "onReactContextInitialized~");
        }
    };

    //rn preload status listener
    private IPreloadStatusListener mPreloadStatusListener = new IPreloadStatusListener() {
        @Override
        public void onError(int errorType, String errormsg) {
            AHRNPreloadLogReporter.postErrorEvent(errorType, errormsg);
        }

        @Override
        public void onCommonBundleInited(long pre_ram, long duration, int result, AHRNBundleInfo bundleInfo) {
            AHRNPreloadLogReporter.postCommonBundleInitEvent(pre_ram, duration, result, bundleInfo);
        }

        @Override
        public void onBusinessBundleLoaded(long pre_ram, int bundle_num, int env_num,
                                           int hit_cache, long duration, AHRNBundleInfo bundleInfo, AHRNPreloadError error) {
            AHRNPreloadLogReporter.postLoadBusinessBundleEvent(pre_ram, bundle_num, env_num, hit_cache, duration, bundleInfo, error);
        }

        @Override
        public void onBusinessBundleRecycled(long pre_ram, int cause, ArrayList<AHRNInstance> recycledInstances, ArrayList<AHRNInstance> remainedInstances) {
            AHRNPreloadLogReporter.postRecycleBusinessBundleEvent(pre_ram, cause, recycledInstances, remainedInstances);
        }

        @Override
        public void onStateChanged(AHRNInstance.RNInstanceState currentState, AHRNInstance.RNInstanceState preState,
                                   AHRNPreloadError error, AHRNInstance instance) {
            // Only business-loaded, business-pre-recycled and error states are reported; all other
            // transitions are ignored.
            if ( currentState == AHRNInstance.RNInstanceState.STATE_BUSINESS_LOADED
                    || currentState == AHRNInstance.RNInstanceState.STATE_BUSINESS_PRE_RECYCLED
                    || currentState == AHRNInstance.RNInstanceState.STATE_ERROR) {
                AHRNPreloadLogReporter.postStateChangeEvent(currentState, preState, instance, error);
            }
        }
    };
}
