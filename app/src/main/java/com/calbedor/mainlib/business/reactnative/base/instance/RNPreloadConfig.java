/*
 * Sets up the React Native preload stack as a single shared instance. initRNManagerConfig fills
 * AHRNManagerConfig with instance limits and the common bundle's path and version. It then
 * initializes AHRNInstanceManager and registers listeners with it and with RNBundleUpdateManager.
 * checkToPreloadCommonInstance later makes sure the common bundle is installed on a background
 * thread, then starts the common instance preload on the main thread. While that context is built,
 * the instance manager asks for its package list: system, platform, business-line and plugin
 * packages, with MainReactPackage relying on the config that init creates. Installs of newer
 * common bundles and newly registered plugin packages notify the instance manager via
 * onCommonInstanceUpdate.
 */
package com.calbedor.mainlib.business.reactnative.base.instance;

import android.os.Handler;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.business.rnupdate.listener.IBundelDeleteListener;
import com.calbedor.business.rnupdate.listener.IRNBundleInstallListener;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.calbedor.common.reactnative.preload.entity.AHRNBundleInfo;
import com.calbedor.common.reactnative.preload.entity.AHRNInstance;
import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.common.reactnative.preload.manager.AHRNManagerConfig;
import com.calbedor.common.reactnative.preload.manager.IPreloadStatusListener;
import com.calbedor.common.reactnative.preload.util.ErrorStackUtils;
import com.calbedor.common.reactnative.preload.util.RNLogUtil;
import com.calbedor.commontools.android.DeviceGradeClass;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseReactPackage;
import com.calbedor.mainlib.business.reactnative.base.core.IAdditionalPackages;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHCommonReactPackage;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHPluginReactPackages;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置预加载的一些配置信息类
 *
 */

public class RNPreloadConfig {

    private static final String TAG = "RNPreloadConfig[lff-rn] ";

    public static final String COMMON_MODULE_NAME = "common"; // common.jsbundle存放的module名字
    public static final String COMMON_FILE_NAME = "common.jsbundle"; // main bundle文件名


    /**
     * Empty until the first non-empty common install callback or the preload step sets it. Later
     * common installs are compared against it to detect upgrades.
     */
    private String mCurrentCommonBundleVersion = "";

    /**
     * Built by initRNManagerConfig with the application's Fresco cache settings. It is handed to
     * each MainReactPackage created for the common context.
     */
    private MainPackageConfig mMainPackageConfig;

    private IAdditionalPackages mAdditionalCommonPackages;  // 给业务线提供的添加自己ReactPackage的地方, 业务线可以选择在该ReactPackage中存放自有的基础业务ReactPackage

    public ArrayList<IAdditionalPackages> mPluginAdditionalPackagesList = new ArrayList<>(); // 插件加入的额外ReactPackage

    /**
     * One shared object, appended last to every list returned by
     * getAllPlatformAdditionReactPackages.
     */
    private AHPluginReactPackages mPluginReactPackages = new AHPluginReactPackages();    // 插件的ReactPackage


    /**
     * Set only after initRNManagerConfig completes without an exception, so a failed init can run
     * again through ensureRNConfigInited.
     */
    private boolean mIsRNConfigInited = false;
    /**
     * Set before the background thread starts, so any later call is ignored even if that first
     * preload attempt fails.
     */
    private boolean mIsCommonReactInstancePreloaded = false;

    private RNPreloadConfig() {
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE lazily and thread-safely on the first getInstance
     * call, without explicit locking.
     */
    private static class SingletonHolder {
        private static final RNPreloadConfig INSTANCE = new RNPreloadConfig();
    }

    public static RNPreloadConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Registered with RNBundleUpdateManager during init. Only installs of the common module change
     * any state here.
     */
    private IRNBundleInstallListener mRNBundleInstallListener = new IRNBundleInstallListener() {
        @Override
        public void onBundleInstall(String moduleName, String version) {
            RNLogUtil.d(TAG, "onBundleInstall, moduleName:" + moduleName + ", version:" + version);
            // 解决第一次生成版本号逻辑
            if (COMMON_MODULE_NAME.equals(moduleName) && TextUtils.isEmpty(mCurrentCommonBundleVersion) && !TextUtils.isEmpty(version)) {
                // The first non-empty common version is only recorded and returns early, so
                // onCommonInstanceUpdate is not called for it.
                mCurrentCommonBundleVersion = version;
                return;
            }
            // 判断common版本是否需要更新
            if (COMMON_MODULE_NAME.equals(moduleName)
                    && RNUpdateBundleEntity.compareIsUpdate(mCurrentCommonBundleVersion, version)) {
                // Reached only when compareIsUpdate accepts the new version against the stored
                // one. The stored version is replaced before the instance manager is notified, so
                // later installs compare against the newer value.
                RNLogUtil.d(TAG, "onBundleInstall, common update!!!! oldVersion:" + mCurrentCommonBundleVersion + ", newVersion:" + version);
                mCurrentCommonBundleVersion = version;
                AHRNInstanceManager.getInstance().onCommonInstanceUpdate();
            }
        }

        @Override
        public void onError(String moduleName, int errorCode, String msg) {
            RNLogUtil.e(TAG, "onBundleInstall error, moduleName :"+moduleName+", errorCode:"+errorCode+", msg:"+msg);
        }

        @Override
        public void complete() {
            RNLogUtil.d(TAG, "onBundleInstall complete~");
        }
    };

    /**
     * Tells the instance manager where the common bundle lives and its version. It delegates to
     * the synchronized methods below, so both are read again from AHRNDirManager on each call.
     */
    private AHRNManagerConfig.CommonBundleConfig mCommonBundleConfig = new AHRNManagerConfig.CommonBundleConfig() {
        @Override
        public String getCommonBundlePath() {
            return RNPreloadConfig.this.getCommonBundlePath();
        }

        @Override
        public String getCommonBundleVersion() {
            return RNPreloadConfig.this.getCommonBundleVersion();
        }

        @Override
        public String getCommonBundleModuleName() {
            return COMMON_MODULE_NAME;
        }

        @Override
        public String getCommonBundleFileName() {
            return COMMON_FILE_NAME;
        }
    };

    /**
     * Callbacks the instance manager uses while creating the shared common React context.
     */
    private AHRNInstanceManager.CommonReactContextInitializeListener mCommonReactContextInitializeListener = new AHRNInstanceManager.CommonReactContextInitializeListener() {
        @Override
        public List<ReactPackage> getReactPackages() {
            // The list is built in a fixed order: React's system package, the platform package,
            // then the business-line and plugin packages.
            List<ReactPackage> reactPackages = new ArrayList<>();

            // 将react的一些系统级的ReactPackage也进行预先放置
            MainReactPackage mainReactPackage = new MainReactPackage(getMainPackageConfig());
            // MainReactPackage takes getMainPackageConfig, which is set only by
            // initRNManagerConfig.
            reactPackages.add(mainReactPackage);

            // 预载平台定义的ReactPackage
            AHCommonReactPackage commonReactPackage = new AHCommonReactPackage();
            reactPackages.add(commonReactPackage);
            
            // 预载业务线定义的ReactPackage
            List<ReactPackage> additionReactPackages = getAllPlatformAdditionReactPackages();
            reactPackages.addAll(additionReactPackages);

            LogUtil.d(TAG, "getReactPackages, commonReactPackage: " + commonReactPackage);
            LogUtil.d(TAG, "getReactPackages, additionReactPackages: " + additionReactPackages);
            return reactPackages;
        }

        @Override
        public void onStartCreatingInitialContext(List<ReactPackage> reactPackages, ReactInstanceManager instance) {
            // A null list or manager only logs and returns, leaving every package without an
            // instance manager reference.
            if (reactPackages == null || instance == null) {
                LogUtil.e(TAG, "onStartCreatingInitialContext, reactPackages or instance is null");
                return;
            }
            // 通知容器预处理
            for (ReactPackage reactPackage : reactPackages) {
                // Only AHBaseReactPackage subclasses receive the ReactInstanceManager. Other
                // packages in the list are left as they are.
                if (reactPackage instanceof AHBaseReactPackage) {
                    LogUtil.d(TAG, "onStartCreatingInitialContext, set react package's instance manger instance success~");
                    ((AHBaseReactPackage) reactPackage).setReactInstanceManager(instance);
                }
            }
        }

        @Override
        public void onReactContextInitialized(List<ReactPackage> reactPackages, ReactInstanceManager instance) {
            LogUtil.d(TAG, "onReactContextInitialized~");
        }
    };

    /**
     * Forwards business bundle loads, recycles, full-bundle use and errors to
     * RNPreloadLogReporter. The remaining callbacks do nothing.
     */
    private IPreloadStatusListener mPreloadStatusListener = new IPreloadStatusListener() {
        @Override
        public void onCommonBundleInited(long time, long costTime, int count) {

        }

        @Override
        public void onPreloadInited(long time, int type, int count, long costTime, int status, AHRNInstance ahrnInstance) {

        }

        @Override
        public void onBusinessBundleLoaded(long time, int type, int count, int status, long costTime, boolean isSuccess, AHRNInstance instance) {
            RNPreloadLogReporter.postLoadBusinessBundleEvent(time, type, count, status, costTime, isSuccess, instance);
        }

        @Override
        public void onBusinessBundleRecycled(long time, int recycledCount, ArrayList<AHRNInstance> beforeInstances, ArrayList<AHRNInstance> afterInstances) {
            int beforeCount = beforeInstances == null ? 0 : beforeInstances.size();
            int afterCount = afterInstances == null ? 0 : afterInstances.size();
            // The count comes from the list sizes, with null treated as empty. Example: 5
            // instances before and 3 after give 2. A result of zero or less posts nothing.
            int realRecycledCount = beforeCount - afterCount;
            if (realRecycledCount > 0) {
                RNPreloadLogReporter.postRecycleBusinessBundleEvent(time, realRecycledCount);
            }
        }

        @Override
        public void onStateChanged(AHRNInstance.RNInstanceState before, AHRNInstance.RNInstanceState after, String moduleName, AHRNInstance instance) {
        }

        @Override
        public void onUseFullBundle(AHRNBundleInfo info) {
            // 使用了entire bundle，进行日志记录以方便调查
            RNPreloadLogReporter.postUseFullBundleEvent(info);
        }

        @Override
        public void onError(int errorCode, String msg) {
            RNPreloadLogReporter.postErrorEvent(errorCode, msg);
        }
    };

    /**
     * Consulted by RNBundleUpdateManager before it cleans a bundle. This returns true,
     * intercepting the clean, when the instance manager still caches a business instance for that
     * module and version.
     */
    private IBundelDeleteListener mBundleDeleteListener = new IBundelDeleteListener() {
        @Override
        public boolean cleanBundelIntercept(String moduleName, String version) {
            boolean shouldIntercept = AHRNInstanceManager.getInstance().hasCachedBusinessInstance(moduleName, version);
            RNLogUtil.e(TAG, "Clean Bundle, moduleName :" + moduleName + ", version:" + version + ", shouldIntercept:" + shouldIntercept);
            return shouldIntercept;
        }
    };
    /**
     * Builds the common unzip directory path plus "/common.jsbundle". Any exception from
     * AHRNDirManager is printed and yields an empty string.
     */
    public synchronized String getCommonBundlePath() {
        try {
            String path = AHRNDirManager.getRNUNZipDirPath(COMMON_MODULE_NAME)
                    + "/" + COMMON_FILE_NAME;
            RNLogUtil.d("MyApp[lff-rn]", "getCommonBundlePath, path:" + path);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the installed common module's version from AHRNDirManager. If the lookup throws, the
     * exception is printed and an empty string is returned.
     */
    public synchronized String getCommonBundleVersion() {
        try {
            String version = AHRNDirManager.getModuleVersion(COMMON_MODULE_NAME);
            RNLogUtil.d("MyApp[lff-rn]", "getCommonBundleVersion, version:" + version);
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Succeeds at most once: it creates the package config, sets the manager limits and common
     * bundle config, initializes the instance manager, then registers the four listeners. Any
     * exception is posted as error code 808 and leaves mIsRNConfigInited false, so a later call
     * retries from the start.
     */
    public synchronized void initRNManagerConfig() {
        try {
            LogUtil.d("MyApp[lff-rn]", "initRNManagerConfig, start");
            LogUtil.d("DeviceGradeClass", "当前的设备等级是(2:高, 1:中, 0:低):" + DeviceGradeClass.get(AHBaseApplication.getInstance()));
            // The check comes after the debug logging, so a repeated call still logs the device
            // grade before returning.
            if (mIsRNConfigInited) {
                LogUtil.e("MyApp[lff-rn]", "initRNManagerConfig has finished before, return!");
                return;
            }
            mMainPackageConfig = new MainPackageConfig.Builder()
                    .setFrescoConfig(AHBaseApplication.getInstance().getConfigureCaches(AHBaseApplication.getContext()))
                    .build();

            List<String> immersivePageNames = new ArrayList<>();
            immersivePageNames.add("BigData_Search");

            // Device grade 0 allows at most 1 preloaded instance and any other grade allows 3.
            // Launched preloads for business and cached business instances are both capped at 0.
            AHRNManagerConfig.getInstance()
                    .setCanDebug(AHClientConfig.getInstance().isDebug())
                    .setMaxPreloadInstanceCount(DeviceGradeClass.get(AHBaseApplication.getInstance()) == 0 ? 1 : 3)
                    .setMaxLaunchedPreloadCountForBusiness(0)
                    .setMaxCacheBusinessInstanceCount(0)
                    .setCommonBundleConfig(mCommonBundleConfig);

            AHRNInstanceManager.getInstance().init(AHBaseApplication.getInstance());
            AHRNInstanceManager.getInstance().setCommonReactContextInitializeListener(mCommonReactContextInitializeListener);
            AHRNInstanceManager.getInstance().registerPreloadStatusListener(mPreloadStatusListener);

            RNBundleUpdateManager.getInstance().registerBundelDeleteIntercept(mBundleDeleteListener);
            RNBundleUpdateManager.getInstance().registerRNReLoadListenerListener(mRNBundleInstallListener);
            // Reached only if every step above ran without an exception.
            mIsRNConfigInited = true;
        } catch (Exception e) {
            e.printStackTrace();
            RNPreloadLogReporter.postErrorEvent(808, "init config error :" + ErrorStackUtils.parseErrorStack(e));
        }

    }

    /**
     * Entry point for callers that may run before init; it does nothing once init has succeeded.
     */
    public synchronized void ensureRNConfigInited() {
        if (!mIsRNConfigInited) {
            initRNManagerConfig();
        }
    }

    /**
     * Runs the common instance preload at most once per process. After a 500 ms pause on a new
     * thread, it asks RNBundleUpdateManager for the common bundle, installing it if needed. The
     * install callback then switches to the main looper to start the preload.
     */
    public synchronized void checkToPreloadCommonInstance() {
        if (mIsCommonReactInstancePreloaded) {
            LogUtil.e("MyApp[lff-rn]", "checkToPreloadCommonInstance error, has finished before,return!");
            return;
        }
        // The flag is set before the thread starts, while the lock is held, so concurrent callers
        // cannot start a second thread.
        mIsCommonReactInstancePreloaded = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    LogUtil.d("MyApp[lff-rn]", "--->  checkToPreloadCommonInstance [try to start preload in background thread]");
                    RNBundleUpdateManager.getInstance().getOrInstallBundleInfo(RNPreloadConfig.COMMON_MODULE_NAME, new IRNBundleInstallListener() {
                        @Override
                        public void onBundleInstall(final String moduleName, final String version) {
                            LogUtil.d("MyApp[lff-rn]", "checkToPreloadCommonInstance, onBundleInstall, module:" + moduleName + ", version:" + version);
                            new Handler(AHBaseApplication.getInstance().getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Seeds the stored version from disk, so later install
                                        // callbacks compare against the bundle that was actually
                                        // preloaded. Any failure here or in
                                        // startPreloadCommonInstance is posted as error code 801
                                        // instead of propagating.
                                        mCurrentCommonBundleVersion = getCommonBundleVersion();
                                        AHRNInstanceManager.getInstance().startPreloadCommonInstance();
                                    }
                                    catch (Throwable t) {
                                        t.printStackTrace();
                                        RNPreloadLogReporter.postErrorEvent(801,"preload error:" + ErrorStackUtils.parseErrorStack(t));
                                    }
                                }
                            });

                        }

                        @Override
                        public void onError(String moduleName, int errorCode, String msg) {
                            // Install errors are only logged. Because
                            // mIsCommonReactInstancePreloaded is already true, no later call
                            // retries the preload.
                            LogUtil.e("MyApp[lff-rn]", "checkToPreloadCommonInstance, onError, module:" + moduleName + ", errorCode:" + errorCode + ", msg:" + msg);
                        }

                        @Override
                        public void complete() {
                            LogUtil.d("MyApp[lff-rn]", "checkToPreloadCommonInstance, complete");
                        }
                    });
                } catch (Exception e) {
                    // Covers the sleep and the request call on the background thread. Such
                    // exceptions are only printed, and the preloaded flag stays true.
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Returns null until initRNManagerConfig has run successfully.
     */
    public MainPackageConfig getMainPackageConfig() {
        return mMainPackageConfig;
    }

    /**
     * 给业务线预留的添加自己的ReactPackage的地方
     */
    public void setAdditionalCommonPackages(IAdditionalPackages additionalCommonPackages) {
        // Only one business-line provider is kept; a later call replaces the earlier one.
        this.mAdditionalCommonPackages = additionalCommonPackages;
    }

    public IAdditionalPackages getAdditionalCommonPackages() {
        return mAdditionalCommonPackages;
    }

    public synchronized void registerPluginAdditionalPackages(IAdditionalPackages pluginPackages) {
        // A provider already in the list is ignored and triggers no notification. A new one is
        // added and the instance manager is told that the common instance needs updating.
        if (!mPluginAdditionalPackagesList.contains(pluginPackages)) {
            mPluginAdditionalPackagesList.add(pluginPackages);
            AHRNInstanceManager.getInstance().onCommonInstanceUpdate();
        }
    }

    public synchronized void unregisterPluginAdditionalPackages(IAdditionalPackages pluginPackages){
        // Only edits the list; no update notification is sent.
        mPluginAdditionalPackagesList.remove(pluginPackages);
    }

    /**
     * 获取全平台定义的ReactPackage列表
     * 包括业务线和插件的~
     */
    public synchronized List<ReactPackage> getAllPlatformAdditionReactPackages() {
        // Result order: the business-line provider's packages, then each plugin provider's
        // packages in registration order, then the shared plugin package. Null providers and null
        // or empty lists add nothing, so the result always has at least that last package.
        List<ReactPackage> results = new ArrayList<>();

        // 提供业务线自定义的添加额外ReactPackage
        if (getAdditionalCommonPackages() != null) {
            List<ReactPackage> reactPackages = getAdditionalCommonPackages().getAdditionalPackages();
            if (reactPackages != null && !reactPackages.isEmpty()) {
                results.addAll(reactPackages);
            }
        }

        // 收集插件自定义额外的ReactPackage
        for (IAdditionalPackages pluginPackages : mPluginAdditionalPackagesList) {
            if (pluginPackages == null) {
                continue;
            }
            List<ReactPackage> reactPackages = pluginPackages.getAdditionalPackages();
            if (reactPackages != null && !reactPackages.isEmpty()) {
                results.addAll(reactPackages);
            }
        }

        // 以下是基础的定义Package
        results.add(mPluginReactPackages);
        return results;
    }
}
