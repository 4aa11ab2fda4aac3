/*
 * Bootstraps the app's process-wide services when the application object starts. attachBaseContext
 * records the start time, the singleton, the debug flag and the process type, and onCreate reads
 * that type to pick its work. Process type 11 stops early. Type 1 also sets up the image
 * libraries, location, memory listening and card support. Other types skip those but still get
 * video, network, IM and data-binding setup. Fresco registers its trimmable caches through
 * getConfigureCaches into mMemoryTrimmableList, and the memory listener trims them. Resources are
 * wrapped by the font-size manager everywhere through the getResources override.
 */
package com.calbedor.mainlib.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.databinding.DataBinderMapper;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.calbedor.business.videopreload.PreloadCallback;
import com.calbedor.common.player.callback.VideoPlayerUIResetFontSizeCallback;
import com.calbedor.common.player.config.VideoPlayerUIKitConfig;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.IAHModuleParser;
import com.calbedor.commontools.android.BackgroundUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.framework.clazz.ClassLoaderPool;
import com.calbedor.framework.core.BaseApplication;
import com.calbedor.framework.core.IPluginsLoadListener;
import com.calbedor.framework.core.Optimus;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.imlib.IMClientHelper;
import com.calbedor.location.util.AHLocationClientHelper;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.greystyle.GreyManager;
import com.calbedor.mainlib.business.leakcanary.DebugLeakCanaryHelper;
import com.calbedor.mainlib.business.location.AHLocationClienInit;
import com.calbedor.mainlib.business.mediaplayer.MediaPlayService;
import com.calbedor.mainlib.business.resetfontsize.AHResetFontSizeManager;
import com.calbedor.mainlib.business.thread.AHThreadManage;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BlackWhitleListEntity;
import com.miravex.autohome.business.user.owner.bean.OwnerEntity;
import com.calbedor.mainlib.business.view.videoplayer.preloading.VideoLoadManage;
import com.calbedor.mainlib.cardsdk.CardConfig;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.memory.AHMemoryStatusListener;
import com.calbedor.mainlib.common.memory.AHMemoryStatusMananger;
import com.calbedor.mainlib.common.skin.AtSkinObserable;
import com.calbedor.mainlib.common.util.AHBBLogReporter;
import com.calbedor.mainlib.common.util.BlackBox;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.imageloader.AHImageDownloader;
import com.calbedor.mainlib.sdk.AHPadInitializer;
import com.calbedor.mainlib.sdk.AHPermissionInitializer;
import com.calbedor.mainlib.servant.AHImgNetworkFetcher;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.mainlib.utils.LogCatUtils;
import com.calbedor.mainlib.utils.ThreadPoolSizeHelper;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.file.FileHttpManager;
import com.calbedor.net.file.OkHttpFinalConfiguration;
import com.calbedor.platform.player.util.PlatFromVideoInitHelper;
import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheManager;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.calbedor.uikit.AHUiKitContext;
import com.calbedor.videoplayer.utils.VideoScreenBrightnessHelper;
import com.baidu.mapapi.SDKInitializer;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.logsystem.AHLogSystemGetter;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.hzy.lib7z.Z7Extractor;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the background monitor. isForeground answers from the count of started activities
 * kept by the lifecycle callback.
 */
public class AHBaseApplication extends BaseApplication implements BackgroundUtils.IBackgroundMonitor {

    private static final String TAG = "AHBaseApplication";
    /**
     * Assigned in attachBaseContext, so getInstance returns null before the framework attaches the
     * base context.
     */
    private static AHBaseApplication instance;
    /**
     * Set to the application context in onCreate and read by the static getContext. Code that runs
     * before onCreate, or in process type 11, sees null.
     */
    private static Context sContext;
    private LogCatUtils logCatUtils;
    //默认30MB
    private static int MAX_MEM = 30 * 1024 * 1024;
    private String pvNames;
    public String mRandText;


    public long appStartTime;
    /**
     * Read from ColdStartupUtil in attachBaseContext. onCreate branches on it, and the image cache
     * directory names carry it as a suffix when it is not 1.
     */
    protected int mProcessType;

    private AtSkinObserable mAtSkinObserable;

    /**
     * Loaded lazily by getSkinResources and replaced through setSkinResources.
     */
    private Resources mSkinRes = null;

    public long mTimeOffset = 0;

    // 用户登录
    @Deprecated
    private OwnerEntity user;

    // WebView 黑白名单
    private List<String> whitleList;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private BlackWhitleListEntity mBlackWhiteEntity;

    private String mChannelValueUMeng = null;
    private String mChannelValueUMS = null;
    private String mChannelValueHuiChuan = null;

    //***************消息中心配置文件默认值--start****************
    @Deprecated
    public int mode_noti_user_msg = 0;
    @Deprecated
    public int mode_noti_sys_msg = 0;
    @Deprecated
    public int noti_start_time = 0;
    @Deprecated
    public int noti_end_time = 0;
    //***************消息中心配置文件默认值--end****************

    private int isopenpvmonitor = 0;    // PVMonitor 默认没有打开（0），打开后（1）

    /**
     * Becomes true only when the map SDK initializer returns without throwing. A failed attempt
     * leaves it false.
     */
    private boolean isInitBaiduSDK = false;

    public int getIsopenpvmonitor() {
        return isopenpvmonitor;
    }

    public void setIsopenpvmonitor(int isopenpvmonitor) {
        this.isopenpvmonitor = isopenpvmonitor;
    }

    public String getPvNames() {
        return pvNames;
    }

    public void setPvNames(String pvNames) {
        this.pvNames = pvNames;
    }


    public long getAppStartTime() {
        return appStartTime;
    }

    /**
     * Returns whatever attachBaseContext stored. Static helpers that depend on the instance must
     * not run before that point.
     */
    public static synchronized AHBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // The base class must finish its own startup first. The timing log below measures from
        // appStartTime, which attachBaseContext set.
        super.onCreate();
        if (mProcessType == 1 && AHClientConfig.getInstance().isDebug()) {
            LogUtil.i("super-advert", "AHBaseApplication#onCreate1 " + (System.currentTimeMillis() - AHBaseApplication.getInstance().getAppStartTime()));
        }
        // 进程类型 11 不做后续初始化
        if (mProcessType == 11) {
            // The early return skips every later step, including the lifecycle callback
            // registration and the sContext assignment, for this process type.
            return;
        }
        // Must come before the helpers below, several of which reach the context through
        // getContext.
        sContext = getApplicationContext();
        // The ui kit's preferences (SpHelper) read its context; the thread pool sizes below read them.
        AHUiKitContext.getInstance().setContext(this);
        //设置字体
        try {
            // The font manager gets the unwrapped super resources to avoid recursing through the
            // getResources override. A failure is logged and startup continues.
            AHResetFontSizeManager.resetFontSizeInit(getApplicationContext(), super.getResources());
        } catch (Throwable e) {
            LogUtil.e(TAG, null, e);
        }
        mAtSkinObserable = AtSkinObserable.getInstance();

        AHLocationClientHelper.getInstance().setContext(this);

        // Routes black-box log reports into the log system's error reporter. Failures inside the
        // report are only logged, so they never surface to the caller.
        AHBBLogReporter.setahBlackBoxLogReporterCallback(new AHBBLogReporter.AHBlackBoxLogReporterCallback() {
            @Override
            public void reportAHSystemLog(int levelId, int code, String msg) {
                try {
                    AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, levelId, code, msg, "");
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        });

        /** 初始化操作 **/
        BlackBox.getInstance().init(this);

        // Only process type 1 gets thread pool sizing, image libraries, brightness, 7z extraction,
        // memory listening and the picture helper hooks.
        if (1 == mProcessType) {
            // Runs after AHUiKitContext has its context, because the pool sizes come from
            // preferences that read it. getImageLoaderConfig later uses the image thread count set
            // up here.
            ThreadPoolSizeHelper.setCorePoolSize();
            // In plugin mode, image setup is deferred through ColdStartupUtil.post instead of
            // blocking onCreate. The init callback registered below lets AHPictureHelper start
            // Fresco on demand if an image is requested first.
            if (PluginConstant.isPlugin()) {
                ColdStartupUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        initImageSdk();
                        initFresco();
                    }
                });
            } else {
                // Both calls check twice under a lock, so a later call from the picture helper's
                // callback will not initialize the library a second time.
                initImageSdk();
                initFresco();
            }

            //屏幕亮度初始化
            VideoScreenBrightnessHelper.getInstance().init(getContext());


            //解压库的初始化
            Z7Extractor.init(sContext);

            // Location setup is skipped in plugin mode; only the context was given to the location
            // helper earlier.
            if(!PluginConstant.isPlugin()) {
                AHLocationClienInit.getInstance().init();
            }
            // The debug flag was set in attachBaseContext from the FLAG_DEBUGGABLE bit of the
            // application info.
            LogUtils.setPrintLog(AHClientConfig.getInstance().isDebug());

            // 内存监听
            AHMemoryStatusMananger.getInstance().registerMemoryStatusListener(mAHMemoryStatusListener);

            AHThreadManage.init();

            // The default image target size is the current screen width and height, read fresh
            // from the context on each call.
            AHPictureHelper.getInstance().setDefaultImageIMPL(new AHPictureHelper.ImageSizeCallback() {
                @Override
                public ImageSize getDefaultImageSize() {
                    Context context = AHBaseApplication.getContext();
                    return new ImageSize(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
                }
            });
            // Returns initFresco's result, which is true only when Fresco was already running
            // before the call.
            AHPictureHelper.getInstance().setImageLibInitCallback(new AHPictureHelper.ImageLibInitCallback() {
                @Override
                public boolean initImgLib() {
                    return initFresco();
                }
            });
            // Lets the picture helper tag image views with the plugin and component names that the
            // UI analysis module works out from the view.
            AHPictureHelper.sModuleParser = new IAHModuleParser() {
                @Override
                public String parsePlugin(View view) {
                    return AHUIAnalysis.getInstance().parsePlugin(view);
                }

                @Override
                public String parseComponent(View view) {
                    return AHUIAnalysis.getInstance().parseComponent(view);
                }
            };
            // 1、初始化混合卡片LoaderSDK
            CardConfig.init();
        }

        // The leak-detection helper is installed only when LogUtil reports a debug build.
        if (LogUtil.isDebug) {
            DebugLeakCanaryHelper.init(this);
        }

        // Everything from here down runs in every process type except 11.
        initVideoLoad();
        initPlatformVideoLoad();
        // The same callback object is unregistered in onTerminate. It drives activiyCount and the
        // brightness helper.
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        MediaPlayService.init();

        //视频公共组件初始化
        initPlatformPlayer();

        //网络初始化
        initNetConfig();

        //im初始化
        IMClientHelper.getInstance();
        // Passes the application itself as context, after getInstance has been called on the
        // helper.
        IMClientHelper.init(this);

        //app灰度
        GreyManager.getInstance().init(this);

        //公共业务逻辑初始化，依赖其他组件
        CommActivityBussiness.getInstance().init(this);

        AHPadInitializer.init();
        AHPermissionInitializer.init();

        // Registers the plugin-load listener that merges each plugin's data-binding mapper into
        // the shared one.
        initDataBinding();

        // The second timing mark pairs with the one at the top of onCreate. The difference between
        // them is the time onCreate took in process type 1.
        if (mProcessType == 1 && AHClientConfig.getInstance().isDebug()) {
            LogUtil.i("super-advert", "AHBaseApplication#onCreate2 " + (System.currentTimeMillis() - AHBaseApplication.getInstance().getAppStartTime()));
        }
    }

    /**
     * 网络初始化
     */
    private void initNetConfig() {
        // Switches on every response check and request option the net config offers, before the
        // file HTTP manager is built.
        AHNetConfigs.getInstance().setEnableVertifyHash(true);
        AHNetConfigs.getInstance().setEnableVertifyMD5(true);
        AHNetConfigs.getInstance().setEnableVertifyJson(true);
        AHNetConfigs.getInstance().setEnableVertifyReturncode(true);
        AHNetConfigs.getInstance().setEnableVertifyStatus(true);
        AHNetConfigs.getInstance().setEnableReqId(true);
        AHNetConfigs.getInstance().setEnableLastUpdate(true);
        AHNetConfigs.getInstance().setAntiHijackEnable(true);
        // The timeout is given in milliseconds, so 30*1000 means 30 seconds for file transfers.
        OkHttpFinalConfiguration config = new OkHttpFinalConfiguration.Builder()
                .setTimeout(30*1000)
                .build();
        FileHttpManager.getInstance().init(config);
    }

    /**
     * 视频平台公共组件初始化
     */
    private void initPlatformPlayer() {
        //视频初始化
        PlatFromVideoInitHelper.init(this);
        //视频UI组件字体策略
        VideoPlayerUIKitConfig.getInstance()
                .setNotChangeFontSizeBelongSystem(AHResetFontSizeManager.isABOpen(this))
                .setResetFontSizeCallback(new VideoPlayerUIResetFontSizeCallback() {
                    @Override
                    public float getResetFontSize(float oriSize) {
                        // Every font size the video UI asks for goes through the same reset rule
                        // as the app's own resources.
                        return AHResetFontSizeManager.getResetFontSize(getContext(), oriSize);
                    }
                }).init(this);
    }

    /**
     * Wires the main-library preload manager so it checks and stores its cache entries through the
     * shared VideoCacheManager.
     */
    private void initVideoLoad() {
        com.calbedor.mainlib.business.view.videoplayer.preloading.VideoLoadManage.getInstance(this).init(this);
        // getInstance is called twice. The preload callback is attached to the instance that init
        // has already prepared.
        com.calbedor.mainlib.business.view.videoplayer.preloading.VideoLoadManage.getInstance(this).setPreloadCallback(new PreloadCallback() {
            public boolean isCacheFileExist(String key) {
                return VideoCacheManager.getInstance().isCacheFileExist(key);
            }

            @Override
            public void savePreLoadCache(final String key, final String filePath, final long start, final long end) {
                VideoCacheManager.getInstance().savePreLoadCache(key, filePath, start, end);
            }
        });
    }

    /**
     * Does the same wiring for the platform player's separate preload manager, then stops its
     * pending media info caching whenever the app moves to the background.
     */
    private void initPlatformVideoLoad() {
        com.calbedor.platform.player.preloading.VideoLoadManage.getInstance(this).init(this);
        com.calbedor.platform.player.preloading.VideoLoadManage.getInstance(this).setPreloadCallback(new PreloadCallback() {
            public boolean isCacheFileExist(String key) {
                return VideoCacheManager.getInstance().isCacheFileExist(key);
            }

            @Override
            public void savePreLoadCache(final String key, final String filePath, final long start, final long end) {
                VideoCacheManager.getInstance().savePreLoadCache(key, filePath, start, end);
            }
        });
        // A failure while registering the switch listener is only printed, so video preload still
        // works without the background stop.
        try {
            AHUIAnalysis.getInstance().addAppForeBackSwitchListener(new AHUIAnalysis.AppForeBackSwitchListener() {
                @Override
                public void onAppSwitchToForeground() {
                }

                @Override
                public void onAppSwitchToBackground() {
                    // The stop uses sContext, which onCreate set before this listener could fire.
                    LogUtil.d("onAppSwitchToBackground", "进入后台");
                    //退至后台取消正在预加载的视频信息
                    com.calbedor.platform.player.preloading.VideoLoadManage.getInstance(sContext).stopAllMediaInfoCache();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Not called from onCreate. Callers decide when the map SDK starts, and they can check
     * isInitBaiduSDK afterwards.
     */
    public void initBaiduSDK(Context context) {
        long beginTime = System.currentTimeMillis();
        try {
            // Always hands over the application context, even when an activity is passed in.
            SDKInitializer.initialize(context.getApplicationContext());
            isInitBaiduSDK = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The elapsed time is recorded whether initialization succeeded or threw.
        ColdStartupUtil.time("initBaiduSDK", beginTime);
    }

    public synchronized boolean isInitBaiduSDK() {
        return isInitBaiduSDK;
    }

    /**
     * Null until onCreate runs in a process type other than 11, unless setContext has been called
     * first.
     */
    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context sContext) {
        AHBaseApplication.sContext = sContext;
    }

    /**
     * Reads the singleton again on each call, so the field always mirrors the observable's current
     * instance.
     */
    public AtSkinObserable getAtSkinObserable() {
        mAtSkinObserable = AtSkinObserable.getInstance();
        return mAtSkinObserable;
    }

    public void setSkinResources(Resources skinRes) {
        mSkinRes = skinRes;
    }

    /**
     * Falls back to the application context's resources the first time. That needs getContext to
     * be non-null, so it must be called after onCreate.
     */
    public synchronized Resources getSkinResources() {
        if (mSkinRes == null) {
            mSkinRes = getContext().getResources();
        }
        return mSkinRes;
    }

    /**
     * Only kept for the deprecated setIsLogin and getIsLogin pair; nothing else in this class
     * reads it.
     */
    private boolean mIsLogin = false;

    @Deprecated
    public void setIsLogin(boolean isLogin) {
        mIsLogin = isLogin;
    }

    @Deprecated
    public boolean getIsLogin() {
        return mIsLogin;
    }

    @Deprecated
    public boolean getPhoneAuth() {
        return SpHelper.getPhoneAuth();
    }

    @Deprecated
    public void setUser(OwnerEntity owner) {
        this.user = owner;
    }

    /**
     * Writes the same field as setUser; getUser_2 returns whichever of them wrote last.
     */
    @Deprecated
    public void setUserForValideCode(OwnerEntity owner) {
        this.user = owner;
    }

    @Deprecated
    public OwnerEntity getUser_2() {
        return user;
    }

    /**
     * Builds the default allow-list of hosts once, then returns the same list object on later
     * calls.
     */
    public List<String> getWhitleList() {
        if (whitleList == null) {
            whitleList = new ArrayList<>();
            whitleList.add("app-main.example");
            whitleList.add("cdn-one.example");
            whitleList.add("img-cdn.example");
            whitleList.add("youku.com");
            whitleList.add("ykimg.com");
            whitleList.add("about:blank");
            whitleList.add("short-link.example");
        }
        return whitleList;
    }

    public void setWhitleList(List<String> whitleList) {
        // A null or empty list is ignored, and the previous list stays. A non-empty list gets
        // "about:blank" appended in place and then becomes the stored list.
        if (whitleList != null && whitleList.size() != 0) {
            whitleList.add("about:blank");
            this.whitleList = whitleList;
        }
    }

    public BlackWhitleListEntity getmBlackWhiteEntity() {
        return mBlackWhiteEntity;
    }

    public void setmBlackWhiteEntity(BlackWhitleListEntity mBlackWhiteEntity) {
        this.mBlackWhiteEntity = mBlackWhiteEntity;
    }

    public String getUMengChannelValue() {
        return mChannelValueUMeng;
    }

    public void setUMengChannelValue(String channelValue) {
        mChannelValueUMeng = channelValue;
    }

    public String getUMSChannelValue() {
        return mChannelValueUMS;
    }

    public void setUMSChannelValue(String channelValue) {
        mChannelValueUMS = channelValue;
    }

    public String getHuiChuanChannelValue() {
        return mChannelValueHuiChuan;
    }

    public void setHuiChuanChannelValue(String huiChuanChannelValue) {
        mChannelValueHuiChuan = huiChuanChannelValue;
    }

    public boolean isRunningForeground() {
        return BackgroundUtils.isForeground(this, getPackageName());
    }

    /**
     * Returns true only when Fresco was already initialized before this call. A call that performs
     * the initialization itself returns false.
     */
    public boolean initFresco() {
        // The first check outside the lock keeps the common already-initialized path lock-free.
        // The second check inside the lock stops two threads from both initializing.
        boolean inited = Fresco.hasBeenInitialized();
        if (!inited) {
            synchronized (Fresco.class) {
                inited = Fresco.hasBeenInitialized();
                if (!inited) {
                    long beginTime = System.currentTimeMillis();
                    ImagePipelineConfig config = getConfigureCaches(this);
                    // getConfigureCaches is synchronized on this application, and it is entered
                    // here while the Fresco class lock is held.
                    Fresco.initialize(this, config);
                    ColdStartupUtil.time("Fresco.initialize", beginTime);
                }
            }
        }
        return inited;
    }

    /**
     * Uses the same double-checked pattern and return meaning as initFresco, locked on the
     * ImageLoader class.
     */
    public boolean initImageSdk() {
        boolean inited = ImageLoader.getInstance().isInited();
        if (!inited) {
            synchronized (ImageLoader.class) {
                inited = ImageLoader.getInstance().isInited();
                if (!inited) {
                    long beginTime = System.currentTimeMillis();
                    // Reuses a configuration built earlier by getImageLoaderConfig, if one exists,
                    // instead of building a second one.
                    ImageLoader.getInstance().init(mConfig != null?mConfig:getImageLoaderConfig(this));
                    // Turns library logging off globally right after init.
                    L.writeLogs(false);
                    ColdStartupUtil.time("initImageSdk", beginTime);
                }
            }
        }
        return inited;
    }
    /**
     * Filled by getImageLoaderConfig and reused by initImageSdk.
     */
    private ImageLoaderConfiguration mConfig;
    /**
     * Builds the Universal Image Loader configuration and stores it in mConfig as it returns.
     */
    private ImageLoaderConfiguration getImageLoaderConfig(Context cxt) {
        String dir = "/autohomemain/img";
        // Keeps each process's disk cache separate. For process type 3, the directory gets "_3"
        // appended; type 1 keeps the bare name.
        if (1 != mProcessType) {
            dir += ("_" + mProcessType);
        }
        // The thread count comes from the size ThreadPoolSizeHelper set up in onCreate.
        int threadCount = ThreadPoolSizeHelper.getImageProcess().getCount();
        File cacheDir = StorageUtils.getOwnCacheDirectory(cxt, dir);
        // When the library returns no directory, the path is built by hand under the external
        // storage root.
        if (cacheDir == null) {
            // 防止外部存储被禁用时，创建了一个 File(null) 的对象，然后导致崩溃
            String pathHead = Environment.getExternalStorageDirectory().getPath();
            String pathTail = dir;
            cacheDir = new File(pathHead + pathTail);
        }
        LruDiskCache lruDiskCache = null;

        try {
            // The disk cache is capped at 50 MB, with MD5-hashed file names. If the constructor
            // throws, the null cache turns off disk caching in the display options and is never
            // passed to the builder.
            lruDiskCache = new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
        } catch (Exception e) {
        }

        // IN_SAMPLE_INT decodes with whole-number subsampling, which trades some sharpness for
        // lower bitmap memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(lruDiskCache == null ? false : true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // The directory computed here is not passed to the builder below.
        cacheDir = StorageUtils.getOwnCacheDirectory(cxt, Environment.getDataDirectory().getAbsolutePath() + File.separator + "cacheDir");
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(cxt);
        // Loads run first in, first out. Bitmaps are held through weak references, and only one
        // decoded size per image is kept in memory.
        builder.threadPoolSize(threadCount).tasksProcessingOrder(QueueProcessingType.FIFO).defaultDisplayImageOptions(options).memoryCache(new WeakMemoryCache()).denyCacheImageMultipleSizesInMemory();
        if (lruDiskCache != null) {
            builder.diskCache(lruDiskCache);
        }
        // All network and file fetches for this loader go through AHImageDownloader.
        builder.imageDownloader(new AHImageDownloader(cxt));
        mConfig = builder.writeDebugLogs().build();
        return mConfig;
    }

    @Override
    public void onTerminate() {
        VideoScreenBrightnessHelper.getInstance().release();
        // Undoes the registrations made in onCreate before the base class finishes termination.
        unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        if (null != logCatUtils) {
            logCatUtils.onTerminate();
        }
        //内存监听
        AHMemoryStatusMananger.getInstance().unregisterMemoryStatusListener(mAHMemoryStatusListener);
        super.onTerminate();
    }


    private ImagePipelineConfig mImagePipelineConfig = null;

    /**
     * Builds Fresco's pipeline configuration. It returns the stored one only when a configuration
     * exists and the single-config preference is on; otherwise it builds and stores a fresh one.
     */
    public synchronized ImagePipelineConfig getConfigureCaches(Context context) {
        if (mImagePipelineConfig != null && SpHelper.getFrescoSingleSwitch()) {
            Log.e("fresco_single_config", "inited");
            return mImagePipelineConfig;
        }
        Log.v("fresco_single_config", "init");
        // The first argument scales with the device's memory class through getFrescoMaxMem. The
        // eviction queue is capped at MAX_MEM, which is 30 MB.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                getFrescoMaxMem(context), // 内存缓存中总图片的最大大小,以字节为单位。
                getFrescoMaxCacheEntries(), // 内存缓存中图片的最大数量。
                MAX_MEM, // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE, // 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE
        ); // 内存缓存中单个图片的最大大小。
        // The supplier returns the same params object each time, so Fresco's cache limits stay
        // fixed after build.
        Supplier<MemoryCacheParams> gMemoryCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };

        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
        builder.setBitmapMemoryCacheParamsSupplier(gMemoryCacheParamsSupplier);
        // Fresco registers its caches here, and mAHMemoryStatusListener later trims everything
        // collected in mMemoryTrimmableList.
        MemoryTrimmableRegistry memoryTrimmableRegistry = new MemoryTrimmableRegistry() {
            @Override
            public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                mMemoryTrimmableList.add(trimmable);
            }

            @Override
            public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                mMemoryTrimmableList.remove(trimmable);
            }
        };
        builder.setMemoryTrimmableRegistry(memoryTrimmableRegistry);
        // Downsampling together with RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's
        // 4, roughly halves bitmap memory. RGB_565 drops the alpha channel.
        builder.setDownsampleEnabled(true);
        builder.setBitmapsConfig(Bitmap.Config.RGB_565)
                .setResizeAndRotateEnabledForNetwork(true);

        // The custom network fetcher replaces Fresco's default only while its preference switch is
        // on.
        if (SpHelper.getFrescoNetworkSwitch()) {
            AHImgNetworkFetcher fetcher = new AHImgNetworkFetcher();
            builder.setNetworkFetcher(fetcher);
        }

        // The same per-process suffix rule as the Universal Image Loader directory. Process type 2
        // gives "image_cache_2" and "image_cache_2_small".
        String imgCacheName = "image_cache";
        if (1 != mProcessType) {
            imgCacheName += ("_" + mProcessType);
        }
        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(this).setBaseDirectoryName(imgCacheName).build();
        // The small-image cache is capped at 100 MB. The main cache keeps Fresco's default size.
        DiskCacheConfig smallDiskCacheConfig = DiskCacheConfig.newBuilder(this).setBaseDirectoryName(imgCacheName + "_small").setMaxCacheSize(100 * 1024 * 1024).build();

        builder.setMainDiskCacheConfig(mainDiskCacheConfig);
        builder.setSmallImageDiskCacheConfig(smallDiskCacheConfig);

        mImagePipelineConfig = builder.build();
        return mImagePipelineConfig;
    }


    /**
     * Picks the bitmap cache size from the app's memory class. For example, 48 MB is under 64 MB,
     * so the cache gets 6 MB, while 256 MB gives 256/4 = 64 MB.
     */
    private static int getFrescoMaxMem(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        final int maxMemory = Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
        // Below 32 MB the cache gets a fixed 4 MB, so small heaps are not overcommitted.
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            return maxMemory / 4;
        }
    }

    /**
     * Caps the number of cached bitmaps: 192 before Lollipop and 384 from Lollipop on.
     */
    private int getFrescoMaxCacheEntries() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 192;
        }
        return 384;
    }

    //内存监听
    List<MemoryTrimmable> mMemoryTrimmableList = new ArrayList<MemoryTrimmable>(3);

    public int getProcessType() {
        return mProcessType;
    }

    /**
     * activiyCount rises in onActivityStarted and falls in onActivityStopped, so the app counts as
     * foreground while any activity is started.
     */
    @Override
    public boolean isForeground() {
        return activiyCount > 0;
    }

    //内存监听
    AHMemoryStatusListener mAHMemoryStatusListener = new AHMemoryStatusListener() {
        @Override
        public void onTrimMemory(int level) {
            // Trim levels of 60 and above clear the caches. Lower levels are ignored.
            if (level >= 60) {
                clearMemory();
            }
        }

        @Override
        public void onLowMemory() {
            clearMemory();
        }

        @Override
        public void onAppLowMemory(int level) {
            clearMemory();
        }

        // Trims every registered Fresco cache with the backgrounded trim type, whatever callback
        // triggered the clear. Null entries are skipped.
        private void clearMemory() {
            for (MemoryTrimmable downsampleEnabled : mMemoryTrimmableList) {
                if (downsampleEnabled != null) {
                    downsampleEnabled.trim(MemoryTrimType.OnAppBackgrounded);
                }
            }
        }
    };


    /**
     * Runs before onCreate. It sets the start time, the singleton, the debug flag and the process
     * type, all of which onCreate reads.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appStartTime = System.currentTimeMillis();
        instance = this;
        // Debug mode follows the FLAG_DEBUGGABLE bit in the application info, so it comes from the
        // build, not from a runtime setting.
        boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AHClientConfig.getInstance().setDebug(isDebug);
        // Must be set before onCreate, which branches on this value for almost all of its work.
        mProcessType = ColdStartupUtil.getProcessType(base);
        if (mProcessType == 1 && AHClientConfig.getInstance().isDebug()) {
            LogUtil.i("super-advert", "AHBaseApplication#attachBaseContext");
        }
    }

    /**
     * Only changed by the lifecycle callback, so it counts activities between their onStart and
     * onStop.
     */
    private int activiyCount = 0;

    /**
     * Registered in onCreate. Resume and pause events keep the video brightness helper in step
     * with the visible activity.
     */
    private ActivityLifecycleCallback mActivityLifecycleCallbacks = new ActivityLifecycleCallback() {
        @Override
        public void onActivityResumed(Activity activity) {
            VideoScreenBrightnessHelper.getInstance().onActivityResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            VideoScreenBrightnessHelper.getInstance().onActivityPause(activity);

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activiyCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activiyCount--;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The wrapped resources are built before the base class handles the change, so the
        // font-size rule is in place for the new configuration.
        Resources resources = getResources();//保证Resources页面未创建也会被初始化
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Every resource lookup goes through the font-size manager. If it throws, the error is logged
     * and the unwrapped resources are returned, so lookups do not fail.
     */
    @Override
    public Resources getResources() {
        Resources resources;
        try {
            resources = AHResetFontSizeManager.resetFontSizeCurr(this, super.getResources());
        } catch (Throwable e) {
            LogUtil.e(TAG, null, e);
            resources = super.getResources();
        }
        return resources;
    }

    /**
     * Registers a plugin-load listener. Each loaded plugin's generated binding mapper is added to
     * the shared DataBindingUtil mapper through reflection.
     */
    public void initDataBinding() {
        Optimus.registerPluginsLoadListener(new IPluginsLoadListener() {
            @Override
            public void onPluginLoaded(String packageName) {
                try {
                    // A missing entity leads to a NullPointerException, which the outer catch
                    // reports.
                    ApkEntity entity = PluginsInfo.getInstance().getPluginInfoByPackageName(packageName);
                    // The plugin file name turns into the class-loader key, for example "demo.so"
                    // becomes "demo.apk".
                    String apkFileName = entity.getApkName().replace(".so", ".apk");
                    String apkPackName = entity.getPackageName();
                    String mapperClassName = apkPackName + ".DataBinderMapperImpl";
                    Class dataBinderMapperImplClass = null;
                    try {
                        dataBinderMapperImplClass = ClassLoaderPool.clMap.get(apkFileName).loadClass(mapperClassName);
                    } catch (ClassNotFoundException classNotFoundException) {
                        // A plugin without a generated mapper class is skipped with no report.
                        return;
                    }
                    // Reads the private static sMapper field of DataBindingUtil, because the
                    // library gives no public way to add a mapper at runtime.
                    Field field = DataBindingUtil.class.getDeclaredField("sMapper");
                    field.setAccessible(true);
                    Class<?> sMapperInfo = Class.forName("android.databinding.DataBinderMapperImpl");
                    Object sMapper = field.get(DataBindingUtil.class);
                    Method addMapper = sMapperInfo.getMethod("addMapper", DataBinderMapper.class);
                    // Creates the plugin's mapper with its no-argument constructor and adds it to
                    // the shared mapper, so bindings from that plugin's layouts can be resolved.
                    addMapper.invoke(sMapper, dataBinderMapperImplClass.newInstance());
                } catch (Exception exception) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", exception.getMessage());
                        // Any other reflection or loading failure is sent as a template report
                        // carrying only the exception message.
                        TemplateReport.generalTempReportLog(292000, 292002, "SaveJavaCrash", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Deprecated
    public void refreshUserData() {
    }
}
