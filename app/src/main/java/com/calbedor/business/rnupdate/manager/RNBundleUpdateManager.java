package com.calbedor.business.rnupdate.manager;

import android.app.Application;
import android.content.Context;
import android.database.Observable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.ahrnlibv2.util.BSPatchCallback;
import com.calbedor.ahrnlibv2.util.BSPatchUtil;
import com.calbedor.ahrnlibv2.util.RSAUtil;
import com.calbedor.ahrnlibv2.util.Un7ZipCallback;
import com.calbedor.ahrnlibv2.util.Un7ZipUtil;
import com.calbedor.business.rnupdate.IBundleUpdateRequest;
import com.calbedor.business.rnupdate.IBundleUpdateResponseListener;
import com.calbedor.business.rnupdate.RNBundleCacheClear;
import com.calbedor.business.rnupdate.UIAnalysis;
import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.business.rnupdate.listener.BundelUpdateStatusObservable;
import com.calbedor.business.rnupdate.listener.IBundelDeleteListener;
import com.calbedor.business.rnupdate.listener.IBundelUpdateStatusListener;
import com.calbedor.business.rnupdate.listener.IRNBundleInstallInfoListener;
import com.calbedor.business.rnupdate.listener.IRNBundleInstallListener;
import com.calbedor.business.rnupdate.util.ABTestUtils;
import com.calbedor.business.rnupdate.util.CheckUtil;
import com.calbedor.business.rnupdate.util.Constants;
import com.calbedor.business.rnupdate.util.DeviceHelper;
import com.calbedor.business.rnupdate.util.FileUploadThread;
import com.calbedor.business.rnupdate.util.FileUtil;
import com.calbedor.business.rnupdate.util.LogUtil;
import com.calbedor.business.rnupdate.util.MD5Utils;
import com.calbedor.business.rnupdate.util.NetUtil;
import com.calbedor.business.rnupdate.util.SpHelper;
import com.calbedor.business.rnupdate.util.UserUtils;
import com.calbedor.commontools.android.DeviceGradeClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RNBundleUpdateManager implements RNBundleDownloadManager.BundleLoadCallback {

    /**
     * Lazily created by getInstance; every caller shares this one object and all of the state
     * below.
     */
    private static RNBundleUpdateManager mInstance;

    /**
     * Set by init. While it is null, startUpdateBundle, the public getOrInstallBundleInfo and
     * requestRNUpdateInfo log and return without any callback. getApplication casts it to
     * Application, so init needs the application context.
     */
    private Context mContext;
    /**
     * Created in init with this object as its BundleLoadCallback, so onSuccess, onError and
     * complete below are driven by it.
     */
    private RNBundleDownloadManager mRNBundleZipDownloadManage;

    /**
     * Latest server list after filtering and sorting. It is replaced as a whole in startDownBundle
     * and emptied when a common bundle fails. Lookups scan it in order and take the first entry
     * whose module matches.
     */
    private List<RNUpdateBundleEntity> mRNBundleZipInfoList = new ArrayList<>();

    private IBundleUpdateRequest mIBundleUpdateRequest;
    /**
     * Used to build the standby download URL in startStandbyDownload.
     */
    private String mPlatformVersion; //平台版本
    public static Boolean IsStartUpdateBundle = false;
    public final String TAG = "RnUpdate";
    /**
     * Holds the start time saved by the previous startUpdateBundle call, read before the stored
     * value is overwritten with the current time.
     */
    public long lastRNStartTime = 0;
    /**
     * Created on the thread that first calls getInstance; BackUpdateRunnable is posted and
     * re-posted on it.
     */
    private Handler mHandler = new Handler();
    //后台轮询间隔
    private static long BACK_POLLING_UPDATE_TIME = 10 * 60 * 1000;
    BackUpdateRunnable mBackUpdateRunnable;
    /**
     * When false, an installed module whose server version is newer is still opened, but its
     * download is not moved up in priority.
     */
    private boolean backgroundUpdateNewVersion = true;
    /**
     * Error codes handed to IRNBundleInstallListener.onError. Within this class the parameter,
     * full-download, unzip, install and runtime codes are the ones passed.
     */
    public static final int INSTAL_SUCCESS = 0;
    public static final int INSTAL_1_NOT_FIND_ERROR = 147000;
    public static final int INSTAL_2_NOT_FIND_ERROR = 147200;
    public static final int INSTAL_ALL_LOAD_ERROR = 147001;
    public static final int INSTAL_PATCH_LOAD_ERROR = 147002;
    public static final int INSTAL_PATCH_MERGE_ERROR = 147003;
    public static final int INSTAL_UNZIP_ERROR = 147005;
    public static final int INSTAL_BUNDLE_INSTALL_ERROR = 147006;
    public static final int INSTAL_PARAMETER_ERROR = 147009;
    public static final int INSTAL_NO_SPACE = 147010;
    public static final int INSTAL_RUNTIME_ERROR = 147012;

    public static final int INSTAL_MD5_ERROR = 1470041;
    public static final int INSTAL_FILE_SIZE_ERROR = 1470042;

    /**
     * Base64 key text of the same form as the key handed to RSAUtil.decodeWithPub in
     * uploadErrorFile.
     */
    public static final String PUB_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAptl1maS5MhSEpGpyNI7JcbdZXxQo/9I1r/v1vktyZ/1EPuJWj0c5Gr/NaWisEbLlhd8WEC/WuBfL1o6ROOt2ciioGoLO5u5ZlLMXYLdHfAGRMgGF3jadDbxaYyw4pS/10je81stevzY7T/Erl5/M3r7gxvTfylunJ2Ed9zM1BTvpiG3oNJuYAsk/J05LeSQvkreHvpZ1nTZwy70pqOrCtU5ws6puj8SA0cKJ1R754nzfeavpFlOf9br+eiW8939X75RaiofcG3RWXs1a7M/O53Y6F2fD1H56JBFrrxGEmMj6riQ4V2Gkfk2iIW0nWU4Zy1c5EXNJ2W3oU6FY0hiJ7QIDAQAB";


    /**
     * States held in isRequestRNUpdateStatu. Initial until the first request, in progress while
     * the request object works, then success or error from its callback. Error is also set when no
     * request object is registered.
     */
    private final int REQUEST_INITIAL = 0;
    private final int REQUEST_ING = 1;
    private final int REQUEST_SUCCESS = 2;
    private final int REQUEST_ERROR = 3;



    /**
     * Static start time of the last request. The five-minute window in requestRNUpdateInfo and the
     * standby decision in getOrInstallBundleInfo both measure from it, as 5 * 60 * 1000 = 300000
     * ms.
     */
    static long lastRequestTime;
    /**
     * Read by getOrInstallBundleInfo to choose between waiting, requesting, downloading or falling
     * back to the standby URL.
     */
    private int isRequestRNUpdateStatu = REQUEST_INITIAL;



    /**
     * The second check inside the class lock keeps two threads that both saw null from
     * constructing two instances.
     */
    static public RNBundleUpdateManager getInstance() {
        if (mInstance == null) {
            synchronized (RNBundleUpdateManager.class) {
                if (mInstance == null) {
                    mInstance = new RNBundleUpdateManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Only builds the observables and the cache clearer, which shares mBundelDeleteObservable;
     * nothing that needs a Context is created until init.
     */
    private RNBundleUpdateManager() {
         mReLoadObservable = new ReLoadObservable();
         mBundelDeleteObservable = new RNBundleCacheClear.BundelDeleteObservable();
         mRNCacheClear = new RNBundleCacheClear(this, mBundelDeleteObservable);
         mBundelUpdateStatusObservable = new BundelUpdateStatusObservable();
    }

    /**
     * Must run before the other entry points: it creates the download manager, registers this
     * object as its callback and initialises the cache clearer.
     */
    public void init(Context context) {
        mContext = context;
        mRNBundleZipDownloadManage = new RNBundleDownloadManager(mContext);
        mRNBundleZipDownloadManage.setBundleLoadCallback(this);
        mRNCacheClear.init();

        //多进程使用区分文件
        String processName = DeviceHelper.getProcessName(context);
        // In a process other than the main one, the process name minus the package name and colon
        // is appended to the shared static path, so each process keeps its own files. For example,
        // package com.example.app and process com.example.app:push give the suffix _push.
        if (!context.getPackageName().equals(processName)) {
            if (!TextUtils.isEmpty(processName)) {
                Constants.sRNPath += ("_" + processName.replace(context.getPackageName(), "").replace(":",""));
            }
        }
    }


    /**
     * 应用调用此方法开启离线包更新检查
     */
    public void startUpdateBundle() {
        // Entry point for the app: records start times and checks installed versions, then copies
        // built-in bundles before any request is made.
        LogUtil.d(TAG,"startUpdateBundle");
        if (mContext == null) {
            LogUtil.d(TAG,"RNBundleUpdateManager not init");
            return;
        }
        IsStartUpdateBundle =true;
        // The previous start time is read before it is overwritten with the current time.
        lastRNStartTime = SpHelper.getRNLastStartTime(getContext());
        SpHelper.setRNLastStartTime(getContext(), System.currentTimeMillis());
        AHRNDirManager.checkAllModuleVersion(getContext());

        // Only complete is handled; the per-module install and error callbacks of the asset copy
        // are ignored.
        new RNCopyAssetsAsyncTask(new IRNBundleInstallListener() {
            @Override
            public void onBundleInstall(String module, String version) {

            }

            @Override
            public void onError(String module, int errorCode, String errorMsg) {
            }

            @Override
            public void complete() {
                try {
                    // The installed list is announced and update info is requested only after the
                    // asset copy has finished.
                    mBundelUpdateStatusObservable.indtallBundleList();

                    LogUtil.d(TAG,"如果没有请求过或者请求失败 " +
                            "将开启请求 +" + isRequestRNUpdateStatu);
                    requestRNUpdateInfo();
                    // 开启轮询
                    if (mBackUpdateRunnable == null) {
                        mBackUpdateRunnable = new BackUpdateRunnable();
                        mHandler.postDelayed(mBackUpdateRunnable, BACK_POLLING_UPDATE_TIME);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();

    }


    //获取RN info信息
    public void getOrInstallBundleInfo(final String module, IRNBundleInstallListener bundleInstallListener) {
        // Defaults isExtremeRequest to true, so a found server entry is downloaded urgently rather
        // than moved up in priority.
        getOrInstallBundleInfo(module, bundleInstallListener, true);
    }

    //获取RN info信息
    public void getOrInstallBundleInfo(final String module, IRNBundleInstallListener bundleInstallListener, boolean isExtremeRequest) {
        if (mContext == null) {
            LogUtil.d(TAG,"RNBundleUpdateManager not init");
            return;
        }
        try {
            // Exceptions from the lookup are logged and swallowed; the listener then receives
            // nothing.
            getOrInstallBundleInfo(mRNBundleZipInfoList,  module, bundleInstallListener, isExtremeRequest);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG,e.getMessage());

        }
    }

    //获取RN info信息
    private void getOrInstallBundleInfo(List<RNUpdateBundleEntity> rnBundleZipInfoList, final String module, IRNBundleInstallListener bundleInstallListener, boolean isExtremeRequest) {

        // Decides how to answer one caller for one module from the server entry, the installed
        // version, the built-in asset and the request state. Results may arrive later, some of
        // them from a background thread, through the listener. An empty or null module fails at
        // once with INSTAL_PARAMETER_ERROR.
        if (TextUtils.isEmpty(module)){
            if (bundleInstallListener != null) {
                bundleInstallListener.onError(module, INSTAL_PARAMETER_ERROR, "-1魑module is null");
            }
            return;
        }

        // Linear search of the passed list; if a module appears twice, the first match wins.
        RNUpdateBundleEntity downRNUpdateBundleEntity = null;
        if (rnBundleZipInfoList != null) {
            for(RNUpdateBundleEntity rnUpdateBundleEntity:rnBundleZipInfoList){
                if (module.equals(rnUpdateBundleEntity.getModule())) {
                    downRNUpdateBundleEntity = rnUpdateBundleEntity;
                    break;
                }
            }
        }

        final RNUpdateBundleEntity finalDownRNUpdateBundleEntity = downRNUpdateBundleEntity;

        // The wrapper passes on only events for this module and unregisters itself on the first
        // install or error. This is needed because ReLoadObservable sends every module's events to
        // every registered listener.
        final IRNBundleInstallListener listener  = getIrnBundleInstallListener(module, bundleInstallListener);

        //本地版本号
        String version = AHRNDirManager.getModuleVersion(module);
        // An empty installed version means the module has no local install, which selects the
        // asset, request or standby path below.
        LogUtil.d(TAG,"找我要的一瞬间本地版本情况 module:" + module + "   ---> version:"+ version);

        //强制更新逻辑 本地立即下载 观察下载结果
        if (finalDownRNUpdateBundleEntity != null && "1".equals(finalDownRNUpdateBundleEntity.getUpdatetype())) {
            //如果已经安装最新的
            if (finalDownRNUpdateBundleEntity.getRnVersion().equals(version)) {
                // A server entry with update type "1" is handled before anything else. If the
                // installed version already equals it, the caller gets that version at once, and
                // the config is updated only when a listener exists. Otherwise the caller waits on
                // an urgent download and is not given the older installed version.
                LogUtil.d(TAG,"接口已返回 本地已安装 onBundleInstall");
                if (bundleInstallListener != null) {
                    AHRNDirManager.addOrUpdateConfig(module, version);
                    bundleInstallListener.onBundleInstall(module, version);
                }
                //需要立即下载安装的
            } else {
                LogUtil.d(TAG,"接口已返回 强制更新 本地立即下载 观察下载结果");
                //  强制使用立即下载
                mReLoadObservable.registerObserver(listener);
                mRNBundleZipDownloadManage.urgentStartDownBundle(finalDownRNUpdateBundleEntity);
            }
        } else if (TextUtils.isEmpty(version)) {
            // No local install: a built-in asset bundle, if there is one, is installed first;
            // otherwise the request state decides.
            final RNUpdateBundleEntity finalRnAssetsBundleEntity = RNCopyAssetsAsyncTask.getAssetsUpdateBundleEntity(module);
            //如果有随包发布
            if (finalRnAssetsBundleEntity != null) {
                LogUtil.d(TAG,"随包发布查找到, 立即安装到本地");
                // The copy runs on its own thread and the wrapped listener reports the installed
                // asset version. If compareIsUpdate rates the server version above the asset
                // version, that download is also moved up in priority.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RNCopyAssetsAsyncTask.CopyItemFile(getApplication(), finalRnAssetsBundleEntity.getFileName(), listener);
                        //接口返回的版本比随包发布的高 提高优先级后台下载
                        if (finalDownRNUpdateBundleEntity != null && RNUpdateBundleEntity.compareIsUpdate(finalRnAssetsBundleEntity.getRnVersion(), finalDownRNUpdateBundleEntity.getRnVersion())) {
                            LogUtil.d(TAG,"安装随包发布的同时 提高优先级 后台下载安装最新的");
                            mRNBundleZipDownloadManage.increasePriorityDownBundle(finalDownRNUpdateBundleEntity);
                        }
                    }
                }).start();
            } else {
                // Neither installed nor built in. Initial: queue the caller and request. In
                // progress: queue and wait for distributionLoadEvent to replay it. Success:
                // download the server entry; if there is none, try the standby URL within 300000
                // ms of the last request, and otherwise request again. Error: try the standby URL
                // and request again.
                switch (isRequestRNUpdateStatu) {
                    case REQUEST_INITIAL:
                        LogUtil.d(TAG,"接口未请求过, 尝试请求接口------");
                        requestRNUpdateInfo(module, bundleInstallListener);
                        break;
                    case REQUEST_ING:
                        //等待接口
                        setInstallListenerHashMap(module, bundleInstallListener);
                        break;
                    case REQUEST_SUCCESS:
                        //未找到需要下载的模块
                        if (finalDownRNUpdateBundleEntity == null) {
                            // Reported as a successful request that lacked this module, whether or
                            // not a listener exists.
                            mBundelUpdateStatusObservable.requestSuccessNoFindModule(module);
                            // Example: 180000 ms since the last request is under 300000 ms, so the
                            // standby URL is tried; after 360000 ms the caller is queued and a new
                            // request starts instead.
                            if (System.currentTimeMillis() - lastRequestTime < 5 * 60 * 1000) {
                                if (bundleInstallListener  != null) {
                                    LogUtil.d(TAG,"接口未返回 本地未安装安装 5分钟以内 onError  启用备用地址 开始下载");
                                    startStandbyDownload(module, listener);
                                }
                            } else {
                                LogUtil.d(TAG,"接口未返回 本地未安装安装 5分钟已过尝试请求");
                                requestRNUpdateInfo(module, bundleInstallListener);
                            }
                        } else {
                            LogUtil.d(TAG,"接口已返回 本地未安装  强制更新 本地立即下载 观察下载结果");
                            mReLoadObservable.registerObserver(listener);
                            if (isExtremeRequest) {
                                mRNBundleZipDownloadManage.urgentStartDownBundle(finalDownRNUpdateBundleEntity);
                            } else {
                                mRNBundleZipDownloadManage.increasePriorityDownBundle(finalDownRNUpdateBundleEntity);
                            }
                        }

                        break;
                    case REQUEST_ERROR:
                        if (bundleInstallListener  != null) {
                            LogUtil.d(TAG,"接口未返回 本地未安装安装 启用备用地址 开始下载");
                            startStandbyDownload(module, listener);
                        }

                        LogUtil.d(TAG,"接口请求失败, 再次尝试请求接口------");
                        // This call does not queue the caller, so a replay after another failure
                        // does not loop back here; the standby download answers this caller
                        // instead.
                        requestRNUpdateInfo();
                        break;
                }

            }

        } else {
            // Installed locally but no request made yet. The caller is queued rather than
            // answered, and is replayed, and then given the installed version, after the first
            // response or failure.
            if (isRequestRNUpdateStatu == REQUEST_INITIAL) {
                LogUtil.d(TAG,"虽然本地已经找到 接口未请求过, 尝试请求接口------");
                requestRNUpdateInfo(module, bundleInstallListener);
            } else if (isRequestRNUpdateStatu == REQUEST_ING) {
                // Queued as in the not-installed case; the installed version is not returned until
                // the request ends.
                LogUtil.d(TAG,"虽然本地已经找到 接口请求中, 等待请求接口------");
                //等待接口
                setInstallListenerHashMap(module, bundleInstallListener);
            } else {
                // 如果随包的被打开 并且版本比有的高 立即解压到
                RNUpdateBundleEntity rnAssetsBundleEntity = RNCopyAssetsAsyncTask.getAssetsUpdateBundleEntity(module);
                // After a response or failure: if compareIsUpdate rates the built-in asset above
                // the installed version, the asset is copied in on a background thread before the
                // caller is answered. Otherwise the installed version is returned at once.
                if (rnAssetsBundleEntity != null && RNUpdateBundleEntity.compareIsUpdate(version, rnAssetsBundleEntity.getRnVersion())) {
                    LogUtil.d(TAG,"随包发布找到  比本地版本高, 立即安装到本地  本地版本:" + version + "内置版本:" + rnAssetsBundleEntity.getRnVersion());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RNCopyAssetsAsyncTask.CopyItemFile(getApplication(), rnAssetsBundleEntity.getFileName(), new IRNBundleInstallListener() {
                                @Override
                                public void onBundleInstall(String module, String version) {
                                    if (bundleInstallListener != null) {
                                        // Reports the version just copied from the assets.
                                        bundleInstallListener.onBundleInstall(module, version);
                                    }
                                }

                                @Override
                                public void onError(String moduleName, int errorCode, String errorMsg) {
                                    // Here version is the installed version captured from the
                                    // enclosing method, so a failed asset copy still lets the
                                    // caller open the existing install.
                                    if (bundleInstallListener != null) {
                                        bundleInstallListener.onBundleInstall(module, version);
                                    }
                                }

                                @Override
                                public void complete() {

                                }
                            });
                        }
                    }).start();
                } else {
                    //本地已经找到接口, 向点调方法
                    if (bundleInstallListener  != null) {
                        bundleInstallListener.onBundleInstall(module, version);
                    }
                }

                // If a server entry is newer than the installed version and background updating is
                // on, standby retries are turned off for it and its download is moved up, so the
                // caller keeps the old version for now. Without a server entry, the installed
                // version is written to config and requestRNUpdateInfo runs; within 300000 ms of a
                // successful request, that only replays waiting callers.
                if (finalDownRNUpdateBundleEntity!=null) {
                    //如果本地版本小于下载最新版
                    if (RNUpdateBundleEntity.compareIsUpdate(version, finalDownRNUpdateBundleEntity.getRnVersion()) && backgroundUpdateNewVersion) {
                        LogUtil.d(TAG,"接口已返回 本地正在下载 提高优先级,先返回老的版本");
                        finalDownRNUpdateBundleEntity.setRetryStandbyFileUrl(false);
                        mRNBundleZipDownloadManage.increasePriorityDownBundle(finalDownRNUpdateBundleEntity);
                    }
                } else {
                    AHRNDirManager.addOrUpdateConfig(module, version);
                    LogUtil.d(TAG,"接口未返回 本地已安装安装 先返回本地 onBundleInstall");
                    requestRNUpdateInfo();
                }
            }
        }
    }


    /**
     * Public trigger for a module already in the server list; a module that is not listed, or an
     * empty name, starts nothing and reports nothing.
     */
    public void urgentStartDownBundle(String module) {
            //查找要下载的RN模块信息
            if (mRNBundleZipInfoList != null && !TextUtils.isEmpty(module)) {
                for (RNUpdateBundleEntity rnUpdateBundleEntity : mRNBundleZipInfoList) {
                    if (module.equals(rnUpdateBundleEntity.getModule())) {
                        mRNBundleZipDownloadManage.urgentStartDownBundle(rnUpdateBundleEntity);
                        break;
                    }
                }
            }
    }

    /**
     * Wraps a caller's listener for registration on ReLoadObservable: it filters by module name,
     * records the delivered version in config and removes itself once done.
     */
    private IRNBundleInstallListener getIrnBundleInstallListener(final String module,final IRNBundleInstallListener bundleInstallListener) {
        return new IRNBundleInstallInfoListener() {
            @Override
            public void onInfo(String moduleName, int code, Bundle bundle) {
                if (module.equals(moduleName)) {
                    // Progress info reaches the caller only if the caller also implements
                    // IRNBundleInstallInfoListener.
                    if (bundleInstallListener != null && bundleInstallListener instanceof IRNBundleInstallInfoListener) {
                        ((IRNBundleInstallInfoListener)bundleInstallListener).onInfo(moduleName, code, bundle);
                    }
                }
            }

            @Override
            public void onBundleInstall(String moduleName,String version) {
                if (module.equals(moduleName)) {
                    // android.database.Observable throws when unregistering a listener that is not
                    // registered, so each removal is guarded. Removing itself during the broadcast
                    // works because ReLoadObservable loops from the end of its list.
                    if (mReLoadObservable.isRegisterListener(this)) {
                        mReLoadObservable.unregisterObserver(this);
                    }
                    LogUtil.d(TAG,"接口已返回 本地已延迟安装 onBundleInstall"+ "  module:"+ moduleName+"    version:" +version);
                    // The config is updated before the caller is told.
                    AHRNDirManager.addOrUpdateConfig(module, version);
                    if (bundleInstallListener != null) {
                        bundleInstallListener.onBundleInstall(moduleName, version);
                    }
                }
            }

            @Override
            public void onError(String moduleName, int errorCode, String errorMsg) {
                if (module.equals(moduleName)) {
                    if (mReLoadObservable.isRegisterListener(this)) {
                        mReLoadObservable.unregisterObserver(this);
                    }
                    LogUtil.d(TAG,"接口已返回 本地下载安装失败 onError");
                    if (bundleInstallListener != null) {
                        bundleInstallListener.onError(moduleName, errorCode, errorMsg);
                    }
                }
            }

            @Override
            public void complete() {
                // complete carries no module, so every wrapper still registered is removed when
                // the download manager completes. A caller whose module had no install or error by
                // then hears nothing more.
                if (mReLoadObservable.isRegisterListener(this)) {
                    mReLoadObservable.unregisterObserver(this);
                }
            }
        };
    }


    /**
     * Default standby attempt for a caller: retry counters stay at their defaults and two further
     * standby retries are allowed.
     */
    private void startStandbyDownload(String module,final IRNBundleInstallListener listener) {
        startStandbyDownload(module, true, 2, listener);
    }

    private void startStandbyDownload(String module, boolean resetTimes, int retryTimes,final IRNBundleInstallListener listener) {
        // Builds an entry from scratch rather than from the server list. Its URL comes from the
        // module and platform version, and its version is the placeholder "0.0.0", which
        // installStandbyFile replaces with the version read from the unpacked archive.
        RNUpdateBundleEntity updateBundleEntity = new RNUpdateBundleEntity();
        updateBundleEntity.setStandbyFileUrl(true);
        String rnStandbyUrl = RNUpdateBundleEntity.getRNBundleStandbyUrl(module, mPlatformVersion);
        updateBundleEntity.setDownLoadUrl(rnStandbyUrl);
        updateBundleEntity.setRnVersion("0.0.0");
        updateBundleEntity.setModule(module);
        updateBundleEntity.mDownloadDisasterRetryTimes = retryTimes;
        // When resetTimes is false the failed-download counter is zeroed; the calls in this class
        // pass true.
        if (!resetTimes) {
            updateBundleEntity.mDownloadFailedRetryTimes = 0;
        }
        // Internal retries pass null: the wrapper registered for the first attempt matches by
        // module name, so it also receives the result of this new entry.
        if (listener != null) {
            mReLoadObservable.registerObserver(getIrnBundleInstallListener(module, listener));
        }
        mRNBundleZipDownloadManage.urgentStartDownBundle(updateBundleEntity);
    }


    /**
     * Queues the caller, then asks for data; if a request is already running, the caller is
     * answered by the replay when that request ends.
     */
    private void requestRNUpdateInfo(String module, IRNBundleInstallListener bundleInstallListener) {
        if (mContext == null) {
            LogUtil.d(TAG,"RNBundleUpdateManager not init");
            return;
        }
        setInstallListenerHashMap(module, bundleInstallListener);
        requestRNUpdateInfo();
    }

    private void setInstallListenerHashMap(String module, IRNBundleInstallListener bundleInstallListener) {
        // Empty modules and null listeners are dropped. The get-then-put needs the explicit lock
        // even on a synchronized map. Adding the same listener twice queues it twice, and it is
        // then replayed twice.
        if (!TextUtils.isEmpty(module)&& bundleInstallListener != null) {
            synchronized (mInstallListenerHashMap) {
                List<IRNBundleInstallListener> iRNInstallInfoListenerList = mInstallListenerHashMap.get(module);
                if (iRNInstallInfoListenerList == null) {
                    iRNInstallInfoListenerList = new ArrayList<IRNBundleInstallListener>();
                }
                iRNInstallInfoListenerList.add(bundleInstallListener);
                mInstallListenerHashMap.put(module, iRNInstallInfoListenerList);
            }
        }
    }

    /**
     * Starts at most one request at a time. In progress: return, and queued callers wait for the
     * callback. Succeeded less than 300000 ms ago: replay queued callers against the stored list
     * without a network call. Otherwise: prune config entries whose archive is gone, then call the
     * request object.
     */
    private void requestRNUpdateInfo() {
        if (mContext == null) {
            LogUtil.d(TAG,"RNBundleUpdateManager not init");
            return;
        }

        if (isRequestRNUpdateStatu == REQUEST_ING) {
            return;
        }

        if (isRequestRNUpdateStatu == REQUEST_SUCCESS) {
            //上次的有数据之后5分钟才请求一次
            if (System.currentTimeMillis() - lastRequestTime < 5 * 60 * 1000) {
                LogUtil.d(TAG,"5分钟已过尝试请求 次接口不请求");
                distributionLoadEvent();
                return;
            }
        }

        LogUtil.d(TAG,"开始网络请求------");
        // The time is stamped when the request starts, so the five-minute window counts from the
        // start, not from the response.
        lastRequestTime = System.currentTimeMillis();

        Map<String, String> moduleVersionMap = AHRNDirManager.getAllModuleVersion(getApplication());
        if (moduleVersionMap != null && moduleVersionMap.size() > 0) {
            for (Map.Entry<String, String> entry : moduleVersionMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    String filePath = AHRNDirManager.getRNZipDirPath(entry.getKey(),entry.getValue()) + File.separator + getBundleZipInfoFileName(entry.getKey(),entry.getValue());
                    File file = new File(filePath);
                    if (!file.exists()) {
                        AHRNDirManager.remOrUpdateConfig(entry.getKey());
                    }
                }
            }
        }



        if (mIBundleUpdateRequest != null) {
            // Set before calling out, so callers arriving in the meantime are queued instead of
            // starting a second request.
            isRequestRNUpdateStatu = REQUEST_ING;
            mIBundleUpdateRequest.getRnUpdateData(new IBundleUpdateResponseListener() {
                @Override
                public void onReceiveData(List<RNUpdateBundleEntity> responseData) {
                    isRequestRNUpdateStatu = REQUEST_SUCCESS;
                    distributeRNData(responseData);
                }

                @Override
                public void onFailure(String msg) {
                    isRequestRNUpdateStatu = REQUEST_ERROR;
                    LogUtil.d(TAG,"接口请求失败  onFailure:");
                    distributionLoadEvent();
                }


                private void distributeRNData(List<RNUpdateBundleEntity> responseData) {

                    //如果有数据 开启更新下载
                    if (responseData != null && responseData.size() > 0) {
                        // Walks backwards so that removing index i does not skip the next entry.
                        // Entries without any patch or full URL are dropped. An installed module
                        // gets standby retries turned off. An entry that compareIsUpdate does not
                        // rate above the installed version is dropped.
                        for (int i = responseData.size() - 1; i >= 0; i--) {
                            if (TextUtils.isEmpty(responseData.get(i).getDownloadPatchUrl()) && TextUtils.isEmpty(responseData.get(i).getDownLoadUrl())) {
                                responseData.remove(i);
                            } else {
                                //目前随包发布的 都被接口返回所以检测下是否已经替换了
                                String localModuleVersion  = AHRNDirManager.getModuleVersion(responseData.get(i).getModule());
                                if (!TextUtils.isEmpty(localModuleVersion)) {
                                    responseData.get(i).setRetryStandbyFileUrl(false);
                                }
                                if (!RNUpdateBundleEntity.compareIsUpdate(localModuleVersion,responseData.get(i).getRnVersion())) {
                                    LogUtil.d(TAG,"最新版本已经按照, 忽略此更新");
                                    responseData.remove(i);
                                }
                            }
                        }
                        //按照优先级初始依次排序
                        Collections.sort(responseData, new Comparator<RNUpdateBundleEntity>() {
                            @Override
                            public int compare(RNUpdateBundleEntity o1, RNUpdateBundleEntity o2) {
                                return o1.getPriority() - o2.getPriority();
                            }
                        });
                        // The emptiness check comes before filtering, so a list filtered down to
                        // nothing still goes through startUpdateBundle, which stores the empty
                        // list and replays waiting callers.
                        startUpdateBundle(responseData);
                    } else {
                        //通知等待的分发
                        distributionLoadEvent();
                    }

                }

                // Splits the list. Common entries are downloaded before anything else. Other
                // entries flagged for immediate download are collected when there is no context or
                // the device grade is not 0. The rest are only stored and downloaded when a caller
                // asks for them.
                private void startUpdateBundle(final List<RNUpdateBundleEntity> rnBundleZipInfoList) {

                    final List<RNUpdateBundleEntity> nowLoadRNBundleZipInfoList = new ArrayList<>();
                    List<RNUpdateBundleEntity> commonList = new ArrayList<>();

                    for (RNUpdateBundleEntity rnUpdateBundleEntity : rnBundleZipInfoList) {
                        if (rnUpdateBundleEntity.isCommon()) {
                            commonList.add(rnUpdateBundleEntity);
                        } else {
                            if (rnUpdateBundleEntity.isNowDownload() && (getContext() == null || DeviceGradeClass.get(getContext()) != 0)) {
                                nowLoadRNBundleZipInfoList.add(rnUpdateBundleEntity);
                            }
                        }
                    }

                    if (commonList.size() > 0) {
                        // One-shot listener on ReLoadObservable for the common batch. An error
                        // from any module while it is registered empties the stored list and
                        // replays waiting callers. complete continues with storing the list and
                        // starting the immediate batch. Install events are ignored.
                        mReLoadObservable.registerObserver(new IRNBundleInstallListener() {
                            @Override
                            public void onBundleInstall(String module, String version) {
                            }

                            @Override
                            public void onError(String module, int errorCode, String errorMsg) {
                                // With the list emptied, replayed callers find no server entry and
                                // take the standby or installed path.
                                mRNBundleZipInfoList.clear();
                                //通知等待的分发
                                distributionLoadEvent();
                                mReLoadObservable.unregisterObserver(this);
                            }

                            @Override
                            public void complete() {
                                startDownBundle(rnBundleZipInfoList,nowLoadRNBundleZipInfoList);
                                mReLoadObservable.unregisterObserver(this);
                            }
                        });
                        mRNBundleZipDownloadManage.startDownBundle(commonList.toArray(new RNUpdateBundleEntity[commonList.size()]));
                    } else {
                        startDownBundle(rnBundleZipInfoList,nowLoadRNBundleZipInfoList);
                    }
                }

                // The list is stored before waiting callers are replayed, so they find their
                // server entries.
                private void startDownBundle(List<RNUpdateBundleEntity> rnBundleZipInfoList, List<RNUpdateBundleEntity> nowLoadRNBundleZipInfoList) {

                    //保存接口数据
                    if (rnBundleZipInfoList != null) {
                        mRNBundleZipInfoList = rnBundleZipInfoList;
                    }
                    //通知等待的分发
                    distributionLoadEvent();
                    //如果要第一优先使用立即安装的
                    if (nowLoadRNBundleZipInfoList.size() > 0) {
                        RNUpdateBundleEntity[]  updateBundleZipInfoArray = nowLoadRNBundleZipInfoList.toArray(new RNUpdateBundleEntity[nowLoadRNBundleZipInfoList.size()]);
                        //重新开始下载
                        mRNBundleZipDownloadManage.stopAllBundleInfo();
                        mRNBundleZipDownloadManage.startDownBundle(updateBundleZipInfoArray);

                    }
                }

            });
        } else {
            // With no request object, every request ends here. Replayed callers take the error
            // path, which tries the standby URL and calls requestRNUpdateInfo again without
            // re-queuing, so the replay does not repeat.
            isRequestRNUpdateStatu = REQUEST_ERROR;
            LogUtil.d(TAG,"接口请求失败 未注册网络请求");
            //通知等待的分发
            distributionLoadEvent();
        }

    }




    /**
     * Callers waiting for the request to end, keyed by module; filled by setInstallListenerHashMap
     * and drained in full by distributionLoadEvent.
     */
    Map<String,List<IRNBundleInstallListener>> mInstallListenerHashMap = Collections.synchronizedMap(new HashMap<String,List<IRNBundleInstallListener>>());


    /**
     * Moves every queued caller into a local map under the lock, then replays each through the
     * public getOrInstallBundleInfo outside it. Callers re-queued by the replay therefore go into
     * the emptied shared map rather than the one being iterated.
     */
    private void distributionLoadEvent() {
        Map<String,List<IRNBundleInstallListener>> nowInstallListenerHashMap = new HashMap<String,List<IRNBundleInstallListener>>();
        synchronized (mInstallListenerHashMap) {
            Iterator<Map.Entry<String, List<IRNBundleInstallListener>>> mapEntryIterator = mInstallListenerHashMap.entrySet().iterator();
            while (mapEntryIterator.hasNext()) { // 先判断有没有下一个值
                Map.Entry<String, List<IRNBundleInstallListener>> elementNode = mapEntryIterator.next(); // 下一个值
                mapEntryIterator.remove(); // 将取出的先这次取出的key从hashMap中移除掉。
                // 将取出的key 和 value 新增到 newHashMap中。注意，newHashMap 和 hashMap
                // 的引用已经是分离的了。下次循环 再对hashMap操作的时候，对newMap 没有影响。
                nowInstallListenerHashMap.put(elementNode.getKey(), elementNode.getValue());
            }
        }
        for (Map.Entry<String, List<IRNBundleInstallListener>> elementNode : nowInstallListenerHashMap.entrySet()) {
            for (final IRNBundleInstallListener iRNBundleInstallListener : elementNode.getValue()) {
                getOrInstallBundleInfo(elementNode.getKey(), iRNBundleInstallListener);
            }
        }




    }

    /**
     * Download progress is not used.
     */
    @Override
    public void onLoad(RNUpdateBundleEntity rnUpdateBundleEntity, long total) {

    }

    /**
     * Called by the download manager with the finished file. Patches are checked for size and an
     * optional MD5 prefix, merged, then verified and installed. Full files from the standby URL
     * skip the checks, and other full files are size-checked, then MD5-checked and installed. Any
     * exception deletes the file and broadcasts INSTAL_RUNTIME_ERROR with the version and message
     * joined by the fixed separator.
     */
    @Override
    public void onSuccess(final RNUpdateBundleEntity rnUpdateBundleEntity, final String filePath,long unzipDuration) {
        try {
            if (LogUtil.isDebug) {
                LogUtil.d(TAG, "压缩包下载成功:" + rnUpdateBundleEntity.getModule()+"version: "+rnUpdateBundleEntity.getRnVersion());
            }

            //回调下载成功事件
            if (unzipDuration > 0 ) {
                mBundelUpdateStatusObservable.plugInDownLoad(rnUpdateBundleEntity,unzipDuration);
            }

            //如果是增量包
            if (rnUpdateBundleEntity.isPatch()) {

                //大小
                if (rnUpdateBundleEntity.getDownloadPatchSize() != FileUtil.getFileSizes(new File(filePath))) {
                    if(LogUtil.isDebug) {
                        LogUtil.d(TAG,"下载的patch包与接口size不一致: "+ rnUpdateBundleEntity.getDownloadPatchSize() +  "本地大小:" + FileUtil.getFileSizes(new File(filePath)));
                    }
                    FileUtil.copyFile(filePath,filePath+".uploadtemp");

                    uploadErrorFile(rnUpdateBundleEntity, filePath+".uploadtemp");

                    rnUpdateBundleEntity.setDownloadCache(false);

                    rnUpdateBundleEntity.setIsProcessEnd(0);

                    mBundelUpdateStatusObservable.fileSizeError(rnUpdateBundleEntity);

                    retryDownFullPackage(rnUpdateBundleEntity, filePath);
                    return;
                    //md5
                } else if (!TextUtils.isEmpty(rnUpdateBundleEntity.getPatchmd5()) && !checkMd5(MD5Utils.getFileMd5(new File(filePath)).substring(0,6), rnUpdateBundleEntity.getPatchmd5())) {
                    if(LogUtil.isDebug) {
                        LogUtil.d(TAG,"下载的patch包与接口md5不一致: "+ rnUpdateBundleEntity.getModule()+"version: "+rnUpdateBundleEntity.getRnVersion());
                    }
                    //改为下载全量包
                    rnUpdateBundleEntity.setIsProcessEnd(0);
                    mBundelUpdateStatusObservable.md5Error(rnUpdateBundleEntity);
                    retryDownFullPackage(rnUpdateBundleEntity, filePath);
                    return;
                }

                // The merged output goes next to the patch with "new" appended; that file is what
                // gets verified and installed.
                final String newFilePath = filePath + "new";

                String oldFilePath = AHRNDirManager.getRNZipDirPath(rnUpdateBundleEntity.getModule()) + File.separator + getBundleZipInfoFileName(rnUpdateBundleEntity.getModule(),AHRNDirManager.getModuleVersion(rnUpdateBundleEntity.getModule()));
                String tempFile = "";
                // No installed version: the built-in asset archive is copied to a .temp file
                // beside the download and used as the merge base. The temp file is deleted after
                // the merge, whether it succeeds or fails.
                if (TextUtils.isEmpty(AHRNDirManager.getModuleVersion(rnUpdateBundleEntity.getModule()))){
                    LogUtil.d(TAG,"本地安装包没有找到, 使用内置包进行差分合并:" +rnUpdateBundleEntity.getModule());
                    InputStream inputStream = RNCopyAssetsAsyncTask.getRNAssetsFileInputStream(rnUpdateBundleEntity.getModule());
                    tempFile = mRNBundleZipDownloadManage.getBundleInfoAbsolutePath(rnUpdateBundleEntity) + ".temp";
                    FileUtil.copyFile(inputStream, tempFile);
                    oldFilePath = tempFile;
                }
                //合并
                final String finalTempFile = tempFile;
                final String finalOldFilePath = oldFilePath;
                // Arguments are base archive, output, patch. On success, the merged file must pass
                // the full MD5 check before install. On failure, the result code and the MD5s of
                // patch and base are stored on the entry for the status event, a full download
                // starts if a full URL exists, and the patch is deleted.
                BSPatchUtil.patch(oldFilePath, newFilePath, filePath, new BSPatchCallback() {
                    @Override
                    public void onSuccess() {
                        if (!TextUtils.isEmpty(finalTempFile)) {
                            FileUtil.deleteFile(finalTempFile);
                        }
                        //合并成功后校验MD5
                        LogUtil.d(TAG,"差分包合并成功:" + rnUpdateBundleEntity.getModule() );
                        checkBundleZipFileMd5(rnUpdateBundleEntity, newFilePath);
                    }

                    @Override
                    public void onError(int result) {
                        LogUtil.d(TAG,"差分包合并失败:"+rnUpdateBundleEntity.getModule()+ "---oldFilePath:" + finalOldFilePath
                                + "---filePath:" + filePath
                                +"-->result:"+result);

                        if (!TextUtils.isEmpty(finalTempFile)) {
                            FileUtil.deleteFile(finalTempFile);
                        }

                        //合并失败
                        if (!CheckUtil.isEmpty(rnUpdateBundleEntity)) {

                            rnUpdateBundleEntity.setMergeFailedResult(result);
                            if (!CheckUtil.isEmpty(filePath)) {
                                rnUpdateBundleEntity.setLocalPatchMd5(MD5Utils.getFileMd5(new File(filePath)));
                            }
                            if (!CheckUtil.isEmpty(finalOldFilePath)) {
                                rnUpdateBundleEntity.setLocal7zMd5(MD5Utils.getFileMd5(new File(finalOldFilePath)));
                            }
                            rnUpdateBundleEntity.setLocal7zVersion(AHRNDirManager.getModuleVersion(rnUpdateBundleEntity.getModule()));

                            rnUpdateBundleEntity.setIsProcessEnd(0);
                        }

                        mBundelUpdateStatusObservable.patchMergeError(rnUpdateBundleEntity);

                        if (rnUpdateBundleEntity.isPatch() && !TextUtils.isEmpty(rnUpdateBundleEntity.getDownloadFullUrl())) {
                            rnUpdateBundleEntity.setPatch(false);
                            rnUpdateBundleEntity.setDownLoadUrl(rnUpdateBundleEntity.getDownloadFullUrl());
                            //下载全量包
                            mRNBundleZipDownloadManage.startDownBundle(rnUpdateBundleEntity);

                        }

                        FileUtil.deleteFile(filePath);
                    }
                });

            } else {
                // Standby entries are built in startStandbyDownload without size or MD5, so they
                // go straight to installStandbyFile.
                if (rnUpdateBundleEntity.isStandbyFileUrl()) {
                    LogUtil.d(TAG,"尝试安装容灾包");
                    installStandbyFile(rnUpdateBundleEntity, filePath);
                } else {

                    //大小
                    if (rnUpdateBundleEntity.getDownloadFullSize() != FileUtil.getFileSizes(new File(filePath))) {

                        if (rnUpdateBundleEntity.mFileSizeDownloadCheckTimes > 0) {
                            rnUpdateBundleEntity.mFileSizeDownloadCheckTimes--;

                            FileUtil.copyFile(filePath,filePath+".uploadtemp");

                            uploadErrorFile(rnUpdateBundleEntity, filePath + ".uploadtemp");



                            rnUpdateBundleEntity.setDownloadCache(false);
                            if (LogUtil.isDebug) {
                                LogUtil.d(TAG,"下载的文件大小对不上: "+ rnUpdateBundleEntity.getModule() +" ---开始重试 剩余次数:" + rnUpdateBundleEntity.mFileSizeDownloadCheckTimes);
                            }


                            mRNBundleZipDownloadManage.urgentStartDownBundle(rnUpdateBundleEntity);
                            FileUtil.deleteFile(filePath);
                            return;
                        }

                        if (!CheckUtil.isEmpty(rnUpdateBundleEntity)) {
                            rnUpdateBundleEntity.setIsProcessEnd(0);
                        }
                        mBundelUpdateStatusObservable.fileSizeError(rnUpdateBundleEntity);
                        LogUtil.d(TAG,"全量包插件下载失败: "
                                + rnUpdateBundleEntity.getModule()
                                + " ---errorMsg:" + "全量包文件大小对应不上");
                        FileUtil.deleteFile(filePath);

                        //下载容灾包
                        startStandbyDownload(rnUpdateBundleEntity.getModule(),null);
                        return;
                    }


                    //md5
                    checkBundleZipFileMd5(rnUpdateBundleEntity, filePath);
                }
            }
        } catch (Exception e) {
            FileUtil.deleteFile(filePath);
            mReLoadObservable.onError(rnUpdateBundleEntity.getModule(), INSTAL_RUNTIME_ERROR, rnUpdateBundleEntity.getRnVersion()+"魑"+e.getMessage());
            e.printStackTrace();
            LogUtil.d(TAG,e.getMessage());
        }
    }


    /**
     * Turns the entry into a full download in place and restarts it urgently. The wrapper
     * registered for the module still receives the outcome because it matches by module name.
     */
    private void retryDownFullPackage(final RNUpdateBundleEntity rnUpdateBundleEntity, String filePath) {
        //删除patch包
        FileUtil.deleteFile(filePath);

        rnUpdateBundleEntity.setPatch(false);
        rnUpdateBundleEntity.setDownLoadUrl(rnUpdateBundleEntity.getDownloadFullUrl());
        //下载全量包
        mRNBundleZipDownloadManage.urgentStartDownBundle(rnUpdateBundleEntity);
    }


    /**
     * Compares the first six hex digits of the file's MD5 with the server MD5, then copies the
     * file to zipDir/module&-Vversion.7z, deletes the download and unpacks it. On a mismatch, the
     * file is uploaded for diagnosis with the expected MD5 also decoded, then deleted, and the
     * standby URL is tried.
     */
    private void checkBundleZipFileMd5(final RNUpdateBundleEntity rnUpdateBundleEntity, final String filePath) {
        String bundleInfoFileName;
        try {
            //校验MD5 如果不匹配 就认为没下载成功
            String tempMd5 = MD5Utils.getFileMd5(new File(filePath));
            if (checkMd5(tempMd5.substring(0, 6), rnUpdateBundleEntity.getMd5())) {
                LogUtil.d(TAG,"MD5校验成功:" + rnUpdateBundleEntity.getModule() + "---filePath:" + filePath);
                InputStream is;
                int fileSize = 0;
                try {
                    is = new FileInputStream(filePath);
                    // available() gives the bytes left to read in the file, so twice the file size
                    // is passed to the cache clearer; for example, 3 MB for a 1.5 MB archive. If
                    // the file cannot be opened, 0 is passed.
                    fileSize = is.available()*2;
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //在解压文件,判断容量空间,开发者是否设置
                mRNCacheClear.checkStorageFill(getApplication(),fileSize);

                String dirPath = AHRNDirManager.getRNZipDirPath(rnUpdateBundleEntity.getModule(), rnUpdateBundleEntity.getRnVersion());
                File file = new File(dirPath);
                if(!file.exists()){
                    file.mkdirs();
                }
                bundleInfoFileName = dirPath + File.separator + getBundleZipInfoFileName(rnUpdateBundleEntity.getModule(), rnUpdateBundleEntity.getRnVersion());
            } else {
                FileUtil.copyFile(filePath,filePath+".uploadtemp");


                uploadErrorFile(rnUpdateBundleEntity, filePath+".uploadtemp",true);
                //md5 不一致 删除后下载容灾包
                FileUtil.deleteFile(filePath);

                if (!CheckUtil.isEmpty(rnUpdateBundleEntity)) {
                    rnUpdateBundleEntity.setIsProcessEnd(0);
                }
                mBundelUpdateStatusObservable.md5Error(rnUpdateBundleEntity);
                startStandbyDownload(rnUpdateBundleEntity.getModule(),null);
                LogUtil.d(TAG,"MD5校验失败:"+rnUpdateBundleEntity.getModule() + "---md5:" +rnUpdateBundleEntity.getMd5());
                return;
            }
        } catch (Exception e) {
            mReLoadObservable.onError(rnUpdateBundleEntity.getModule(), INSTAL_RUNTIME_ERROR, rnUpdateBundleEntity.getRnVersion()+"魑"+e.getMessage());
            e.printStackTrace();
            LogUtil.d(TAG,e.getMessage());
            FileUtil.deleteFile(filePath);
            return;
        }
        try {
            //复制到安装目录
            FileUtil.copyFile(filePath, bundleInfoFileName);
            try {
                new File(filePath).delete();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG,e.getMessage());
            }
            //解压文件
            un7ZipFile(rnUpdateBundleEntity, bundleInfoFileName, AHRNDirManager.getRNUNZipDirPath(rnUpdateBundleEntity.getModule(), rnUpdateBundleEntity.getRnVersion()));
        } catch (Exception e) {
            try {
                mReLoadObservable.onError(rnUpdateBundleEntity.getModule(), INSTAL_RUNTIME_ERROR, rnUpdateBundleEntity.getRnVersion()+"魑"+e.getMessage());
                e.printStackTrace();
                FileUtil.deleteFile(filePath);
                LogUtil.d(TAG,e.getMessage());
            } catch (Exception e1) {
                mReLoadObservable.onError(rnUpdateBundleEntity.getModule(), INSTAL_RUNTIME_ERROR, rnUpdateBundleEntity.getRnVersion()+"魑"+e1.getMessage());
                e1.printStackTrace();
                LogUtil.d(TAG,e1.getMessage());
                FileUtil.deleteFile(filePath);
            }
        }
    }

    /**
     * Stamps the start time on the entry and passes it on, so un7ZipFileSuccess can report the
     * total unpack time. On error, the archive is deleted after un7ZipFileError has made its retry
     * decision.
     */
    private void un7ZipFile(final RNUpdateBundleEntity rnUpdateBundleEntity, final String zipFilePath, final String toFilePath) {
        //解压文件

        final long startTime =System.currentTimeMillis();
        if (!CheckUtil.isEmpty(rnUpdateBundleEntity)) {
            rnUpdateBundleEntity.setBundleUnzipStartTime(startTime);
        }
        Un7ZipUtil.un7ZipFile(zipFilePath, toFilePath, new Un7ZipCallback() {
            @Override
            public void onStart() {
            }
            @Override
            public void onError(int code, String msg) {
                un7ZipFileError(code, msg, rnUpdateBundleEntity);
                FileUtil.deleteFile(zipFilePath);
            }

            @Override
            public void onSuccess() {
                if (!CheckUtil.isEmpty(rnUpdateBundleEntity)) {
                    rnUpdateBundleEntity.setBundleUnzipEndTime(System.currentTimeMillis());
                }
                un7ZipFileSuccess(rnUpdateBundleEntity, toFilePath, startTime);
            }

            @Override
            public void onProgress(String currentFile, long total) {

            }
        });
    }

    /**
     * Finishes an install. It reports the unpack time, writes module and version into the config,
     * posts the entry on the event bus and marks the process ended. It broadcasts onBundleInstall
     * only if the config write returned true; a false result or an exception falls through to
     * INSTAL_BUNDLE_INSTALL_ERROR and an install error status.
     */
    private void un7ZipFileSuccess(final RNUpdateBundleEntity rnUpdateBundleEntity, String toFilePath, long startTime) {
        LogUtil.d(TAG,"解压文件成功:" + rnUpdateBundleEntity.getModule()+ "文件地址:"+toFilePath);
        try {

            long unzipDuration = System.currentTimeMillis() - startTime;
            mBundelUpdateStatusObservable.unZipSuccess(rnUpdateBundleEntity,unzipDuration);
            //更新配置
            if (!CheckUtil.isEmpty(rnUpdateBundleEntity)) {
                rnUpdateBundleEntity.setConfigLoadStartTime(System.currentTimeMillis());
            }
            boolean updateResult = AHRNDirManager.addOrUpdateConfig(rnUpdateBundleEntity.getModule(), rnUpdateBundleEntity.getRnVersion());
            if (!CheckUtil.isEmpty(rnUpdateBundleEntity)) {
                rnUpdateBundleEntity.setConfigLoadEndTime(System.currentTimeMillis());

                rnUpdateBundleEntity.setBundleName(rnUpdateBundleEntity.getModule());
                rnUpdateBundleEntity.setBundleVersion(rnUpdateBundleEntity.getRnVersion());
                AHEventBus.getDefault().post(rnUpdateBundleEntity);
            }
            if (!CheckUtil.isEmpty(rnUpdateBundleEntity)) {
                rnUpdateBundleEntity.setIsProcessEnd(1);
            }
            if (updateResult) {
                mBundelUpdateStatusObservable.updateBundleSuccess(rnUpdateBundleEntity, true);
                //发送一个onBundleInstall 通知压缩包安装成功
                mReLoadObservable.onBundleInstall(rnUpdateBundleEntity.getModule(), rnUpdateBundleEntity.getRnVersion());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, e.getMessage());
        }

        mReLoadObservable.onError(rnUpdateBundleEntity.getModule(), INSTAL_BUNDLE_INSTALL_ERROR, rnUpdateBundleEntity.getRnVersion()+"魑安装失败");
        mBundelUpdateStatusObservable.bundelInstallError(rnUpdateBundleEntity, true);
    }

    /**
     * mUnsuccessfulRetestTimes counts the redownloads left after an unpack failure. Above zero, it
     * is decremented and the same entry, with the same URL, is downloaded again. At zero, the
     * failure is final and INSTAL_UNZIP_ERROR is broadcast. Starting from 1, one redownload
     * happens before the error.
     */
    private void un7ZipFileError(int code, String msg, RNUpdateBundleEntity rnUpdateBundleEntity) {
        if (rnUpdateBundleEntity.mUnsuccessfulRetestTimes ==0) {
            if (!CheckUtil.isEmpty(rnUpdateBundleEntity)) {
                rnUpdateBundleEntity.setIsProcessEnd(1);
            }

            mBundelUpdateStatusObservable.unZipError(rnUpdateBundleEntity,code,true);
            mReLoadObservable.onError(rnUpdateBundleEntity.getModule(), INSTAL_UNZIP_ERROR, rnUpdateBundleEntity.getRnVersion()+"魑"+msg);
            LogUtil.d(TAG,"解压文件失败:"+rnUpdateBundleEntity.getModule());
        } else {
            LogUtil.d(TAG,"文件解压失败, 立即重试一次 " + rnUpdateBundleEntity.getModule() + "---开始重试");
            rnUpdateBundleEntity.mUnsuccessfulRetestTimes--;
            mRNBundleZipDownloadManage.urgentStartDownBundle(rnUpdateBundleEntity);
        }
    }
    /**
     * 安装灾备下载的模块
     */
    private void installStandbyFile(final RNUpdateBundleEntity rnUpdateBundleEntity, final String filePath) {

        // The entry still holds the placeholder version here, so the archive is stored and
        // unpacked under placeholder paths first.
        final long startTime =System.currentTimeMillis();

        String dirPath = AHRNDirManager.getRNZipDirPath(rnUpdateBundleEntity.getModule(), rnUpdateBundleEntity.getRnVersion());
        File file = new File(dirPath);
        if(!file.exists()){
            file.mkdirs();
        }
        String bundleInfoFileName = dirPath + File.separator + getBundleZipInfoFileName(rnUpdateBundleEntity.getModule(), rnUpdateBundleEntity.getRnVersion());

        try {
            //复制到安装目录
            FileUtil.copyFile(filePath, bundleInfoFileName);
            try {
                new File(filePath).delete();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG,e.getMessage());
            }

            final String finalBundleInfoFileName = bundleInfoFileName;
            final String toFilePath = AHRNDirManager.getRNUNZipDirPath(rnUpdateBundleEntity.getModule(), rnUpdateBundleEntity.getRnVersion());
            Un7ZipUtil.un7ZipFile(finalBundleInfoFileName, toFilePath, new Un7ZipCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onError(int code, String msg) {
                    un7ZipFileError(code, msg, rnUpdateBundleEntity);
                }

                @Override
                public void onProgress(String currentFile, long total) {

                }

                @Override
                public void onSuccess() {
                    try {
                        // The unpacked archive must contain module.version with a JSON field
                        // moduleVersion. A missing file, an empty field or a parse error ends in
                        // un7ZipFileError with code -100.
                        File file = new File(toFilePath + File.separator + rnUpdateBundleEntity.getModule() + ".version");
                        if (file.exists()) {
                            String jsonContent = FileUtil.getFileContent(file.getAbsolutePath());
                            JSONObject jsonObject =  new JSONObject(jsonContent);
                            String version = jsonObject.optString("moduleVersion","");
                            if (!TextUtils.isEmpty(version)) {
                                String copyToFilePath = AHRNDirManager.getRNDirPath(rnUpdateBundleEntity.getModule(), rnUpdateBundleEntity.getRnVersion());
                                File copyFromFile = new File(finalBundleInfoFileName);
                                copyFromFile.renameTo(new File(AHRNDirManager.getRNZipDirPath(rnUpdateBundleEntity.getModule(), rnUpdateBundleEntity.getRnVersion()) + File.separator +
                                        getBundleZipInfoFileName(rnUpdateBundleEntity.getModule(), version)));
                                rnUpdateBundleEntity.setRnVersion(version);
                                File file2 = new File(copyToFilePath);
                                file2.renameTo(new File(AHRNDirManager.getRNDirPath(rnUpdateBundleEntity.getModule(), rnUpdateBundleEntity.getRnVersion())));
                                un7ZipFileSuccess(rnUpdateBundleEntity,toFilePath, startTime);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    un7ZipFileError(-100,"version 文件缺失 ", rnUpdateBundleEntity);
                }
            });
        } catch (Exception e) {
            mReLoadObservable.onError(rnUpdateBundleEntity.getModule(), INSTAL_RUNTIME_ERROR, rnUpdateBundleEntity.getRnVersion()+"魑"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The same upload, without decoding the expected MD5.
     */
    private void uploadErrorFile(final RNUpdateBundleEntity rnUpdateBundleEntity, final String fileLocalPath) throws FileNotFoundException {
        uploadErrorFile(rnUpdateBundleEntity,fileLocalPath, false);
    }

    /**
     * When the A/B variable FileCheckoutFailureRN is B, uploads a copy of a failed file with its
     * expected and actual name, version, size and MD5, plus a JSON extra holding the user id and a
     * device identifier. The copy is deleted once the upload thread reports success or failure.
     * Exceptions are swallowed, so an upload problem does not stop the install flow.
     */
    private void uploadErrorFile(final RNUpdateBundleEntity rnUpdateBundleEntity, final String fileLocalPath, boolean isNeedDecryption) throws FileNotFoundException {
        try {
            String isUploadFile = ABTestUtils.getTestVersionWithVariable("FileCheckoutFailureRN");


            if (!"B".equals(isUploadFile)) {
                return;
            }


            Map paramsMap = new HashMap<String,String>();
            if (rnUpdateBundleEntity != null) {
                paramsMap.put("expectedrnname", rnUpdateBundleEntity.getModule());
                paramsMap.put("expectedrnversion", rnUpdateBundleEntity.getRnVersion());
                paramsMap.put("isdeltarnfile", rnUpdateBundleEntity.isPatch() ? "1":"0");
                // The expected length is the patch size for a patch and the full size otherwise.
                paramsMap.put("expectedfilelength", rnUpdateBundleEntity.isPatch() ? String.valueOf(rnUpdateBundleEntity.getDownloadPatchSize()) : String.valueOf(rnUpdateBundleEntity.getDownloadFullSize()));
                paramsMap.put("expectedrnmd5", rnUpdateBundleEntity.getMd5());
                if (rnUpdateBundleEntity.httpBundleInfo != null) {
                    paramsMap.put("orgdownfileurl", rnUpdateBundleEntity.httpBundleInfo.getOriginalUrl());
                    paramsMap.put("realdownfileurl", rnUpdateBundleEntity.httpBundleInfo.getRequestUrl());
                }
            }
            paramsMap.put("realdownfilemd5", MD5Utils.getFileMd5(new File(fileLocalPath)));
            paramsMap.put("realfilelength", String.valueOf(FileUtil.getFileSizes(new File(fileLocalPath))));
            JSONObject extra = new JSONObject();
            String expectedrndecryptmd5 = "";
            // For MD5 failures, the server MD5 is also decoded with the public key through RSAUtil
            // and sent as expecteddecryptrnmd5, which is empty when decoding gives nothing.
            if (isNeedDecryption) {
                String keystr = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAptl1maS5MhSEpGpyNI7JcbdZXxQo/9I1r/v1vktyZ/1EPuJWj0c5Gr/NaWisEbLlhd8WEC/WuBfL1o6ROOt2ciioGoLO5u5ZlLMXYLdHfAGRMgGF3jadDbxaYyw4pS/10je81stevzY7T/Erl5/M3r7gxvTfylunJ2Ed9zM1BTvpiG3oNJuYAsk/J05LeSQvkreHvpZ1nTZwy70pqOrCtU5ws6puj8SA0cKJ1R754nzfeavpFlOf9br+eiW8939X75RaiofcG3RWXs1a7M/O53Y6F2fD1H56JBFrrxGEmMj6riQ4V2Gkfk2iIW0nWU4Zy1c5EXNJ2W3oU6FY0hiJ7QIDAQAB";
                expectedrndecryptmd5 = RSAUtil.decodeWithPub(keystr, rnUpdateBundleEntity.getMd5());
                if (TextUtils.isEmpty(expectedrndecryptmd5)) {
                    expectedrndecryptmd5 = "";
                }
                extra.put("expecteddecryptrnmd5", expectedrndecryptmd5);
            }
            extra.put("userid", UserUtils.getUserId());
            extra.put("device", DeviceHelper.getIMEI(getContext()));
            paramsMap.put("extra", extra.toString());

            FileUploadThread fileUploadThread = new FileUploadThread("https://applog.example/app/uploadfile", paramsMap, new FileInputStream(fileLocalPath), new FileUploadThread.IResponse() {
                @Override
                public void onSuccess() {
                    FileUtil.deleteFile(fileLocalPath);
                }

                @Override
                public void onFailure() {
                    FileUtil.deleteFile(fileLocalPath);
                }
            });
            fileUploadThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Download failure reported by the manager. Code 2 is only logged, its message naming a
     * cancellation. Otherwise: normal entries with failed-download retries left retry urgently;
     * next, a patch with a full URL switches to the full file; next, standby retries run while
     * allowed; last, INSTAL_ALL_LOAD_ERROR is broadcast with the HTTP error message if there is
     * one.
     */
    @Override
    public void onError(RNUpdateBundleEntity rnUpdateBundleEntity, int code, String msg) {
        if (!rnUpdateBundleEntity.isStandbyFileUrl() && rnUpdateBundleEntity.mDownloadFailedRetryTimes > 0 && code != 2) {
            rnUpdateBundleEntity.setIsProcessEnd(0);



            if (rnUpdateBundleEntity.isPatch()) {

                // Example with 2 retries on a patch: the first failure reports a patch error and
                // retries with 1 left. The second sends onInfo code 1, reports, and retries with 0
                // left. The third switches to the full file if a full URL exists.
                if (rnUpdateBundleEntity.mDownloadFailedRetryTimes == 1) {
                    mReLoadObservable.onInfo(rnUpdateBundleEntity.getModule(), 1, null);
                    mBundelUpdateStatusObservable.patchLoadError(rnUpdateBundleEntity,false);
                } else {
                    mBundelUpdateStatusObservable.patchLoadError(rnUpdateBundleEntity,true);
                }

            } else {
                mBundelUpdateStatusObservable.fileLoadError(rnUpdateBundleEntity,false);
            }
            rnUpdateBundleEntity.mDownloadFailedRetryTimes--;
            rnUpdateBundleEntity.isDJ = false;
            if (LogUtil.isDebug) {
                LogUtil.d(TAG,"文件下载失败, 立即重试一次 " + rnUpdateBundleEntity.getModule() + "---剩余重试数重试:" + rnUpdateBundleEntity.mDownloadFailedRetryTimes);
            }
            mRNBundleZipDownloadManage.urgentStartDownBundle(rnUpdateBundleEntity);

        } else {
            if (code != 2) {
                //条件都满足 下载全量包
                if (rnUpdateBundleEntity.isPatch() && !CheckUtil.isEmpty(rnUpdateBundleEntity.getDownloadFullUrl())) {
                    rnUpdateBundleEntity.setPatch(false);
                    rnUpdateBundleEntity.setDownLoadUrl(rnUpdateBundleEntity.getDownloadFullUrl());
                    //下载全量包
                    mRNBundleZipDownloadManage.urgentStartDownBundle(rnUpdateBundleEntity);

                } else {
                    // Standby entries skip the first branch. For a standby entry that reaches this
                    // check with retrying allowed and a count starting at 2, failures bring the
                    // count to 1, then 0, and the next failure is final: up to three standby
                    // attempts.
                    if (rnUpdateBundleEntity.mDownloadDisasterRetryTimes > 0 && rnUpdateBundleEntity.isRetryStandbyFileUrl()) {
                        if (!CheckUtil.isEmpty(rnUpdateBundleEntity) && !rnUpdateBundleEntity.isStandbyFileUrl()) {
                            rnUpdateBundleEntity.setIsProcessEnd(0);
                            if (rnUpdateBundleEntity.isPatch()) {
                                mBundelUpdateStatusObservable.patchLoadError(rnUpdateBundleEntity,true);
                            } else {
                                mBundelUpdateStatusObservable.fileLoadError(rnUpdateBundleEntity,true);
                            }
                        }
                        //尝试容灾
                        rnUpdateBundleEntity.mDownloadDisasterRetryTimes--;
                        LogUtil.d(TAG,"容灾包下载失败, 立即重试一次 " + rnUpdateBundleEntity.getModule() + "---剩余重试数重试:" + rnUpdateBundleEntity.mDownloadDisasterRetryTimes);

                        startStandbyDownload(rnUpdateBundleEntity.getModule(),true, rnUpdateBundleEntity.mDownloadDisasterRetryTimes,null);
                    } else {
                        // Final failure: the entry is marked ended and the error is broadcast to
                        // every ReLoadObservable listener, so waiting wrappers for this module
                        // pass it to their callers.
                        rnUpdateBundleEntity.setIsProcessEnd(1);
                        if (!CheckUtil.isEmpty(rnUpdateBundleEntity) && !CheckUtil.isEmpty(rnUpdateBundleEntity.httpBundleInfo) && !CheckUtil.isEmpty(rnUpdateBundleEntity.httpBundleInfo.getErrorMessage())) {
                            mReLoadObservable.onError(rnUpdateBundleEntity.getModule(), INSTAL_ALL_LOAD_ERROR, rnUpdateBundleEntity.getRnVersion()+"魑"+rnUpdateBundleEntity.httpBundleInfo.getErrorMessage());
                        } else {
                            mReLoadObservable.onError(rnUpdateBundleEntity.getModule(), INSTAL_ALL_LOAD_ERROR, rnUpdateBundleEntity.getRnVersion()+"魑全量包下载失败");
                        }
                        mBundelUpdateStatusObservable.fileLoadError(rnUpdateBundleEntity,true);
                        LogUtil.d(TAG,"全量包插件下载失败:"+ rnUpdateBundleEntity.getModule()+ "---errorMsg:" + msg);
                    }
                }
            } else {
                LogUtil.d(TAG,"用户取消导致插件下载失败:"+ rnUpdateBundleEntity.getModule()+ "---errorMsg:" + msg);
            }

        }

    }

    /**
     * Forwards the manager's completion to every ReLoadObservable listener; module wrappers and
     * the one-shot common-batch listener unregister themselves on it.
     */
    @Override
    public void complete() {
        synchronized (this) {
            mReLoadObservable.complete();
        }
    }


    /**
     * A null actual MD5 or a null expected MD5 gives false; otherwise the comparison ignores case.
     */
    private boolean checkMd5(String tempMd5,String md5) {
        if (tempMd5 == null) {
            return false;
        }

        return tempMd5.equalsIgnoreCase(md5);
    }

    private String getBundleZipInfoFileName(String module,String rnVersion) {
        return module +"&-V" +rnVersion +".7z";
    }

    /**
     * Broadcasts install results to every registered listener regardless of module; created in the
     * constructor.
     */
    private ReLoadObservable mReLoadObservable;
    //RC下载状态通知
    class ReLoadObservable extends Observable<IRNBundleInstallListener> implements IRNBundleInstallInfoListener {


        /**
         * indexOf compares with equals. This check guards the unregister calls, which
         * android.database.Observable rejects for listeners that are not registered.
         */
        public boolean isRegisterListener(IRNBundleInstallListener mIRNInstallListener) {
            synchronized (mObservers) {
                //如果 集合中存在指定对象 则返回该对象的位置。否则返回-1
                return mObservers.indexOf(mIRNInstallListener) != -1;
            }
        }

        public void onBundleInstall(String module, String version) {
            synchronized (mObservers) {
                // Iterating from the end lets a listener unregister itself inside its callback,
                // because removal shifts only entries at higher indices, which have already been
                // visited. The lock on mObservers is the one registerObserver and
                // unregisterObserver take, and the same thread can re-enter it.
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onBundleInstall(module, version);
                }
            }
        }

        public void onError(String module, int errorCode, String errorMsg) {
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onError(module, errorCode, errorMsg);
                }
            }
        }

        public void complete() {
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).complete();
                }
            }
        }

        /**
         * Only listeners that implement IRNBundleInstallInfoListener receive info events.
         */
        @Override
        public void onInfo(String module, int code, Bundle bundle) {
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    if (mObservers.get(i) instanceof  IRNBundleInstallInfoListener) {
                        ((IRNBundleInstallInfoListener)mObservers.get(i)).onInfo(module,code,bundle);
                    }
                }
            }
        }
    }


    /**
     * Runs every 600000 ms on mHandler and asks for update info only with a network connection and
     * the app in the foreground; the five-minute guard in requestRNUpdateInfo still applies. It
     * reposts itself on each run, and nothing in this class removes it.
     */
    class BackUpdateRunnable implements Runnable {

        @Override
        public void run() {

            if (mHandler != null) {
                if(NetUtil.CheckNetState(mContext) && !UIAnalysis.getInstance().isAppBackground()) { //网络可用切在前台触发
                    LogUtil.d(TAG,"启动后台轮询请求");
                    requestRNUpdateInfo();
                }
                //无论网络情况如何继续轮询
                mHandler.postDelayed(this,BACK_POLLING_UPDATE_TIME);
            }
        }
    }

    /**
     * Status listeners receive the events sent to BundelUpdateStatusObservable, such as size, MD5,
     * merge, unzip and install results.
     */
    public void registerBundelUpdateStatusListener(IBundelUpdateStatusListener iBundelUpdateStatusListener) {
        if (iBundelUpdateStatusListener!= null) {
            //注册更新监听
            mBundelUpdateStatusObservable.registerObserver(iBundelUpdateStatusListener);
        }
    }
    public void unregisterBundelUpdateStatusListener(IBundelUpdateStatusListener iBundelUpdateStatusListener) {
        if (iBundelUpdateStatusListener!= null) {
            //取消更新监听
            mBundelUpdateStatusObservable.unregisterObserver(iBundelUpdateStatusListener);
        }
    }

    //RN缓存清理
    private RNBundleCacheClear mRNCacheClear;
    /**
     * Passed straight to the cache clearer created in the constructor.
     */
    public void setIrnCacheClearCallBack(RNBundleCacheClear.IRNCacheClearCallBack iRNCacheClearCallBack) {
        mRNCacheClear.setIrnCacheClearCallBack(iRNCacheClearCallBack);
    }

    public Context getContext() {
        return mContext;
    }



    /**
     * Listeners added here are not filtered by module and receive every broadcast, including
     * complete.
     */
    public void registerRNReLoadListenerListener(IRNBundleInstallListener mIRNInstallListener) {
        if (mIRNInstallListener != null) {
            mReLoadObservable.registerObserver(mIRNInstallListener);
        }
    }

    /**
     * The registration check avoids the exception android.database.Observable throws for an
     * unknown listener.
     */
    public void unregisterRNReLoadListener(IRNBundleInstallListener mIRNInstallListener) {
        if (mIRNInstallListener != null && mReLoadObservable.isRegisterListener(mIRNInstallListener)) {
            mReLoadObservable.unregisterObserver(mIRNInstallListener);
        }
    }


    public RNBundleCacheClear getRNCacheClear() {
        return mRNCacheClear;
    }

    /**
     * Null until setPlatformVersion is called; the value goes into the standby URL as it is.
     */
    public String getPlatformVersion() {
        return mPlatformVersion;
    }

    /**
     * 客户端版本号
     */
    public void setPlatformVersion(String mPlatformVersion) {
        this.mPlatformVersion = mPlatformVersion;
    }


    public IBundleUpdateRequest getIBundleUpdateRequest() {
        return mIBundleUpdateRequest;
    }

    /**
     * Without a request object, every update request ends in the error state and callers fall back
     * to the standby URL.
     */
    public void setIBundleUpdateRequest(IBundleUpdateRequest mIBundleUpdateRequest) {
        this.mIBundleUpdateRequest = mIBundleUpdateRequest;
    }

    private BundelUpdateStatusObservable mBundelUpdateStatusObservable;
    public BundelUpdateStatusObservable getBundelUpdateStatusObservable() {
        return mBundelUpdateStatusObservable;
    }
    /**
     * Casts the stored context, so init needs the Application object; returns null before init.
     */
    Application getApplication() {
        if (mContext != null) {
            return (Application)mContext;
        }
        return null;
    }

    private RNBundleCacheClear.BundelDeleteObservable mBundelDeleteObservable;
    /**
     * Listeners go on the delete observable shared with the cache clearer; null is ignored.
     */
    public void registerBundelDeleteIntercept(IBundelDeleteListener iBundelDeleteListener) {
        if (iBundelDeleteListener != null) {
            mBundelDeleteObservable.registerObserver(iBundelDeleteListener);
        }
    }

    public void unregisterBundelDeleteIntercept(IBundelDeleteListener iBundelDeleteListener) {
        if (iBundelDeleteListener != null && mBundelDeleteObservable.isRegisterListener(iBundelDeleteListener)) {
            mBundelDeleteObservable.unregisterObserver(iBundelDeleteListener);
        }
    }

    public RNBundleCacheClear.BundelDeleteObservable getBundelDeleteObservable() {
        return mBundelDeleteObservable;
    }

    public boolean isBackgroundUpdateNewVersion() {
        return backgroundUpdateNewVersion;
    }

    /**
     * Read in getOrInstallBundleInfo when a caller opens an installed module that has a newer
     * server entry.
     */
    public void setBackgroundUpdateNewVersion(boolean backgroundUpdateNewVersion) {
        this.backgroundUpdateNewVersion = backgroundUpdateNewVersion;
    }
}
