/*
 * Sets up each process of the app from one Application subclass. The constructor builds the Hotfix
 * holder, and attachBaseContext installs MultiDex, stamps the client version, resolves the channel
 * values and passes the loaded patch's resource and native-library paths to OptimusConfigs.
 * onCreate installs crash capture, then picks its setup from mProcessType, ranging from only
 * storing the context for type 11 to the full path for type 1. Many switches are AHABTesting
 * variant letters, where empty, "A" or "X" often keep a default. In the main process the heavy
 * setup in initAppMainProcessEnv runs once behind a volatile flag and initLock, and each lifecycle
 * callback registered through this instance is gathered into mAutoActivityLifecyleCallbacks.
 */
package com.miravex.autohome;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calbedor.abtest.ABLoadDataObserver;
import com.calbedor.abtest.ABTestConfig;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.advertlib.common.sdk.util.AdvertSDKUtil;
import com.calbedor.ahcrashanalysis.AHCrashAnalysis;
import com.calbedor.ahcrashanalysis.ICrashEventListener;
import com.calbedor.ahcrashanalysis.tracer.VisitPathQueue;
import com.calbedor.ahshare.Constants;
import com.calbedor.ahshare.ShareBlock;
import com.calbedor.ahwebdegrade.RetryConnectionMonitor;
import com.calbedor.asm.concurrent.AHCustomExecutors;
import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.business.hotfixtest.HotfixTestManager;
import com.calbedor.business.memoryleak.utils.LeakConfigUtils;
import com.calbedor.business.permission.listener.IMRequestState;
import com.calbedor.business.permission.util.MRequestStateObserver;
import com.calbedor.channeltool.ChannelHelper;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.commontools.android.AppUtils;
import com.calbedor.commontools.android.DeviceGradeClass;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.fingerprintagent.FingerPrintAgent;
import com.calbedor.fingerprintagent.objects.Location;
import com.calbedor.framework.core.Optimus;
import com.calbedor.framework.core.OptimusConfigs;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.framework.data.BuildAbi;
import com.calbedor.framework.dexopt.InitExecutor;
import com.calbedor.framework.hook.PluginInjector;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.ui.SkinMode;
import com.calbedor.loginservice.manager.AHLoginService;
import com.calbedor.logsystem.web.AHWebLogSystem;
import com.calbedor.logsystem.web2.WebErrorMonitor;
import com.calbedor.mainlib.bean.NotificatiionToolEntity;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.exposure.AHDataCommitImpl;
import com.calbedor.mainlib.business.reactnative.base.instance.RNPreloadConfig;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNPropertyManager;
import com.calbedor.mainlib.business.reactnative.utils.RNBundleUpdateManagerHelper;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.setting.PrivacyPolicyManager;
import com.calbedor.mainlib.business.ui.commonbrowser.test.H5PerformanceManager;
import com.calbedor.mainlib.business.voicesdk.VoicePlayViewHolder;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.helper.SkinModeHelper;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.manager.window.AHFloatWindowManager;
import com.calbedor.mainlib.common.memory.AHMemoryStatusMananger;
import com.calbedor.mainlib.common.mvp.AHAbsMVPFragmentActivity;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.net.RequestPVEntity;
import com.calbedor.mainlib.common.permission.model.BusinessPermissionModel;
import com.calbedor.mainlib.common.skin.AtSkinObserable;
import com.calbedor.mainlib.common.util.AntiDebugUtil;
import com.calbedor.mainlib.common.util.BlackBox;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.PackageNameManager;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.AHActivityRecycleMananger;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.imageloader.ImageHttpDNSHelper;
import com.calbedor.mainlib.littleVideo.utils.impl.LvSupport;
import com.calbedor.mainlib.servant.HuaweiNotifyServant;
import com.calbedor.mainlib.utils.AHLogSystemUtil;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.HuaweiNotificationTools;
import com.calbedor.mainlib.utils.MemoryTestUtils;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.mainlib.utils.PluginLoadTestUtil;
import com.calbedor.mainlib.utils.abtest.AHABLogReporterFactory;
import com.calbedor.mainlib.utils.abtest.AHABNetworkClient;
import com.calbedor.mainlib.utils.abtest.AHParamsGetter;
import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.AHRequestOptimizeControl;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.dns.DNSConfigs;
import com.calbedor.net.dns.DNSManager;
import com.calbedor.net.dns.bean.DNSIP;
import com.calbedor.net.dns.util.ThreadPool;
import com.calbedor.net.error.AHError;
import com.calbedor.net.img.AHImgHeader;
import com.calbedor.net.img.AHImgInterceptRequest;
import com.calbedor.net.img.AHImgNetworkConfigs;
import com.calbedor.net.img.RetryRequestInterceptor;
import com.calbedor.net.img.StartRequestInterceptor;
import com.calbedor.onekeylogin.manager.AHOperatorLogin;
import com.calbedor.operatesdk.common.bean.OperateItemBean;
import com.calbedor.operatesdk.common.visibility.OperateReportManager;
import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheConfig;
import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheManager;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.calbedor.webview.cache.WebViewCacheManager;
import com.calbedor.webview.config.WebViewConfig;
import com.calbedor.webview.view.AHWebViewClient;
import com.calbedor.webview.view.NotAllowedListener;
import com.calbedor.wireless.viewtracker.api.TrackerManager;
import com.miravex.autohome.ahlogreportsystem.AHLogReportSystem;
import com.miravex.autohome.ahlogreportsystem.bean.DataBean;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.business.radio.RadioPlayService;
import com.miravex.autohome.block.AHCrashHelper;
import com.miravex.autohome.broadcast.VoiceFloatBroadCast;
import com.miravex.autohome.business.leack.AHLeakCanaryReportHelper;
import com.miravex.autohome.business.sale.bean.GroupFunctionEntity;
import com.miravex.autohome.business.sale.dataService.request.DiscoveryFunctionServant;
import com.miravex.autohome.business.user.owner.bean.CommonUseResultEntity;
import com.miravex.autohome.business.user.owner.bean.OwnerEntity;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerFunctionListRequest;
import com.miravex.autohome.business.popup.OperateBusinessModule;
import com.miravex.autohome.business.push.util.PushUtil;
import com.miravex.autohome.common.bean.ProxyItem;
import com.miravex.autohome.common.helper.AntiHiJackHelper;
import com.miravex.autohome.common.net.AHNetLogSystemStrategy;
import com.miravex.autohome.common.helper.storage.UserDb;
import com.miravex.autohome.common.util.Base64;
import com.miravex.autohome.common.util.EncryptionUtil;
import com.miravex.autohome.debug.DebugRequestMonitor;
import com.miravex.autohome.debug.SharedPreferencesHelper;
import com.miravex.autohome.debug.floatview.AhABTesinInterruptor;
import com.miravex.autohome.debug.hook.HookHelper;
import com.miravex.autohome.hotfix.CLModeHelper;
import com.miravex.autohome.hotfix.HotfixHelper;
import com.miravex.autohome.logsystem.AHLogSystem;
import com.miravex.autohome.logsystem.utils.CrashHelper;
import com.miravex.autohome.plugin.PluginDownloadThread;
import com.miravex.autohome.plugin.PluginUtils;
import com.miravex.autohome.safeguard.SafeGuardManager;
import com.miravex.autohome.servant.DynamicStartupServant;
import com.miravex.autohome.statistic.AHImageReporter;
import com.miravex.autohome.statistic.AHWebReporter;
import com.miravex.autohome.statistic.ApplicationOptData;
import com.miravex.autohome.statistic.ColdLoadOptimize;
import com.miravex.autohome.statistic.PushLoadOptimize;
import com.miravex.autohome.util.AHLogReporter;
import com.miravex.autohome.util.ActivityLifecycleUtil;
import com.miravex.autohome.util.AntiHicker;
import com.miravex.autohome.util.CrashExtraDataProvider;
import com.miravex.autohome.util.MainActivityInit;
import com.miravex.autohome.util.MultiProcessSpUtils;
import com.miravex.autohome.util.SysUtil;
import com.facebook.react.bridge.UiThreadUtil;
import com.pingan.carowner.carplugin.CarPlugin;
import com.pingan.carowner.carplugin.InitCallBack;
import com.q.Qt;
import com.sijla.callback.QtCallBack;
import com.tencent.tinker.entry.ApplicationLifeCycle;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tinker.sample.android.hotfix.AHLogImp;
import tinker.sample.android.hotfix.HotFixManager;
import tinker.sample.android.util.Hotfix;

/**
 * Besides being the Application, the instance is the ApplicationLifeCycle handed to Hotfix in both
 * constructors. It is also the SharedPreferences listener that
 * SpHelper.registerCommonPrefChangeListener registers in initAppMainProcessEnv, and it holds
 * app-wide state for callers: proxy flags and hosts, a current province and city, the radio binder
 * and lazily loaded cached entities.
 */
public class MyApplication extends AHBaseApplication implements SharedPreferences.OnSharedPreferenceChangeListener,
        ApplicationLifeCycle {
    private static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Becomes true at the end of initNewLogSystem. It stays false in processes whose onCreate
     * never calls initLogAndNetSystem (types 0, 2, 5, 7 and 9), and also when any step before the
     * assignment throws.
     */
    static boolean mNewLogSystemInited;
    /**
     * Static guard set in initQTSDK just before the post, so a second qualifying call in the same
     * process does not post the setup again.
     */
    private static boolean mIsQtInit;
    /**
     * Set once initFingerPrint has either run FingerPrintAgent.init or found the feature variant
     * off. It stays false when init throws, so a later call tries again.
     */
    private static boolean sInitedFingerPrint;
    /**
     * Assigned in onCreate only after super.onCreate. getInstance therefore returns null during
     * attachBaseContext, during crash setup at the start of onCreate, and for the whole life of a
     * type 11 process.
     */
    private static MyApplication sInstance;
    /**
     * Static guard for initX5WebView; once set, later calls in this process return at the top.
     */
    private static boolean sInitedX5WebView;
    //final/static 变量   全部大写，多个单词用下划线隔开
    public static final String ANDROID_INTENT_ACTION_VOICE_BROADCAST = "android.intent.action.Voice_broadcast";
    /**
     * The callback object built in registerActivityLifecycleCallbacks(Application). It is kept in
     * a field so onActivityDestroyed can pass it, together with the application, to
     * VoicePlayViewHolder.onDestroyedForMyApplication.
     */
    Application.ActivityLifecycleCallbacks callBacks;
    /**
     * The VoiceFloatBroadCast receiver from the latest onActivityCreated; each created activity
     * replaces it with a new instance.
     */
    VoiceFloatBroadCast mReceiver;
    /**
     * The activity whose creation registered mReceiver. Only that activity's destruction
     * unregisters it, so destroying an older activity leaves a newer registration in place.
     */
    private Activity mReceiverActivity;
    /**
     * Debug flag copied from AHClientConfig twice: first in attachBaseContext, then in onCreate
     * after the stored global debug switch may have raised it. Code running between the two sees
     * the first value.
     */
    private boolean mIsDebug;
    /**
     * 应用当前在前台
     */
    private static final int APP_STATUS_FOREGROUND = 0;
    /**
     * 应用当前在后台
     */
    private static final int APP_STATUS_BACKGROUND = 1;
    /**
     * app状态改变时，发送广播的action
     */
    private static final String ACTION_APP_STATUS_CHANGE = "com.calbedor.app_status_change";
    /**
     * app状态改变时，发送广播时，携带状态值的key
     */
    private static final String KEY_OF_APP_STATUS = "app_status";
    /**
     * 是否已初始化日志系统
     */
    private static boolean mLogSystemInited;
    /**
     * Extra names used by onActivityResumed outside the main process: the resumed activity's class
     * name goes under this key, and a true flag under KEY_INTENT_FLAG.
     */
    private static final String KEY_INTENT_ACITIVITY_NAME = "KEY_INTENT_ACITIVITY_NAME";
    /**
     * 系统网络切换监听
     */
    private NetworkMonitor networkMonitor;

    /**
     * Receiver for the connectivity-change action that registerNetworkMonitor subscribes. Each
     * broadcast clears the hosts cached by RetryConnectionMonitor, whatever the new network state
     * is.
     */
    private class NetworkMonitor extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            com.miravex.autohome.util.LogUtil.i("RetryConnectionMonitor", "onReceive Network change");
            RetryConnectionMonitor.cleanCachedHost();
        }
    }

    /**
     * 热更新管理类
     */
    private Hotfix mHotFix;

    /**
     * 皮肤setting改变监听器
     */
    private AtSkinObserable mAtSkinObservable;

    /**
     * Variant keys read in initMediaPlayerConfig for the live-stream player. The three middle ones
     * carry a whole number as the variant value, which is parsed with Integer.valueOf.
     */
    private final String AUTOHOME_LIVE_REAL_TIME_SWITCH = "autohome_live_real_time_switch";
    private final String AUTOHOME_LIVE_ACACHE_DURING_MIN = "autohome_live_acache_during_min";
    private final String AUTOHOME_LIVE_SLOW_BUFFER_TIME_MAX = "autohome_live_slow_buffer_time_max";
    private final String AUTOHOME_LIVE_BUFFER_TIME_MAX = "autohome_live_buffer_time_max";
    private final String AUTOHOME_LIVE_PURSUE_TYPE = "autohome_live_pursue_type";
    /**
     * Sent as true with the package-scoped voice broadcast in onActivityResumed.
     */
    private static final String KEY_INTENT_FLAG = "KEY_INTENT_FLAG";

    /**
     * 1.入口
     */
    public MyApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                         long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        // Built in the constructor because attachBaseContext, which the system calls after
        // construction, already reads mHotFix for the load timing, the Tinker setup and the patch
        // paths. HotfixHelper.initHotFix then receives the same holder.
        mHotFix = new Hotfix(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent, this);
        HotfixHelper.initHotFix(mHotFix);
    }

    /**
     * The manifest names this class, so the system creates it with no arguments: it is then its
     * own application for the hot fix, with the flags that the Tinker shell hands it and the
     * result its loader gives while no patch is installed.
     */
    public MyApplication() {
        Intent noPatch = new Intent();
        ShareIntentUtil.setIntentReturnCode(noPatch, ShareConstants.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST);
        mHotFix = new Hotfix(this, 7, false, SystemClock.elapsedRealtime(), System.currentTimeMillis(), noPatch, this);
        HotfixHelper.initHotFix(mHotFix);
    }

    /**
     * Returns the instance stored in onCreate: null before that point and in type 11 processes.
     */
    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        // Startup timing for the main process in debug builds, measured in milliseconds since
        // appStartTime on the base application.
        if (mProcessType == 1 && AHClientConfig.getInstance().isDebug()) {
            LogUtil.i("super-advert", "MyApplication#onCreate1 " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
        }

        //instant app 进程直接return
        if (mProcessType == 11) {
            // Type 11 stores the context and returns before crash capture, super.onCreate and
            // everything after it. No log, network or login setup exists in that process.
            setContext(getApplicationContext());
            return;
        }

        // Crash capture is installed first, ahead of super.onCreate, so failures in the rest of
        // startup already reach the listeners it sets up.
        initCrashAnalysis();

        AntiDebugUtil.runAntiDebugCheck(getApplicationContext(), getPackageName());

        long time = System.currentTimeMillis();
        // Runs before super.onCreate and before mIsDebug is read again below. Its debug override
        // therefore sees only the value from attachBaseContext, not the stored global debug
        // switch.
        setClassLoaderMode();
        super.onCreate();
        // The stored global debug switch can turn debug on for a release build; nothing here turns
        // it off.
        if (SharedPreferencesHelper.getGlobalDebug()) {
            AHClientConfig.getInstance().setDebug(true);
        }

        // From here the final debug flag is pushed into the log flags of each library, so all of
        // them agree for this process.
        this.mIsDebug = AHClientConfig.getInstance().isDebug();
        ColdStartupUtil.time("Application super.onCreate()", time);
        // sInstance is published only after super.onCreate and the debug setup above have run.
        sInstance = this;
        initVisitPath(mProcessType);
        LogUtil.isDebug = mIsDebug;
        LogUtils.isDebug = mIsDebug;
        com.calbedor.commontools.android.LogUtils.isDebug = mIsDebug;
        com.calbedor.business.videopreload.utils.LogUtils.isDebug = mIsDebug;
        com.calbedor.net.dns.util.LogUtil.sLogEnable = mIsDebug; //DNS 库
        com.calbedor.net.img.LogUtil.sLogEnable = mIsDebug;//图片网络库
        com.miravex.autohome.util.LogUtil.isDebug = mIsDebug;
        L.debugLogEnable = mIsDebug;
        AHCrashAnalysis.getInstance().setDebug(mIsDebug);
        if (ColdStartupUtil.flag_debug) {
            ColdStartupUtil.time("Channel UMeng = " + getUMengChannelValue() + " Channel UMS = " + getUMSChannelValue());
        }
        // When PrivacyPolicyManager.shouldInitNotify() is true, the DNS library and AHLogSystem
        // are told not to collect sensitive content. This happens before any process-specific
        // setup below starts them.
        if (PrivacyPolicyManager.getInstance().shouldInitNotify()) {
            DNSConfigs.setIsGetSensitiveContent(false);
            AHLogSystem.getInstance().setIsGetSensitiveContent(false);
        }
        // Each process type gets only the setup it needs, and the existing case labels name the
        // process. A type not listed skips the switch and goes straight on to the shared steps
        // after it; type 11 has already returned.
        switch (mProcessType) {
            case 0:// StartActivity
                initLogSystem();
                break;
            case 1:// MainActivity
                initUmsAnalytics();
                initABTest();

                // initABTest configures AHABTesting before try2InitX5 and initLogAndNetSystem read
                // variants from it.
                try2InitX5();
                initLogAndNetSystem("main_process");

                // The bulk of main-process setup goes to ColdStartupUtil.post instead of running
                // inline. initAppMainProcessEnvSync keeps it to one run even if another caller
                // gets there first.
                ColdStartupUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        initAppMainProcessEnvSync();
                    }
                });
                // 500 ms after this point the main process runs the SDK setup in initBaiduSDK and
                // the push registration.
                ColdStartupUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initBaiduSDK(getApplicationContext());
                        initPush();
                    }
                }, 500);
                break;
            case 2:// baidu remote service
                initBaiduSDK(getApplicationContext());
                HookHelper.hookInit(this);
                break;
            case 3:// patch remote service
            case 4:// hotfix service
                initLogAndNetSystem("hotfix");
                break;
            case 5:// AHCrash remote service
                L.w("initLogSystem @ Process:5");
                initLogSystem();
                SafeGuardManager.startUploadLog(this);
                UmsAnalytics.uploadUnHandleTrackPageInfo(this);
                break;
            case 6:// PushCmdService remote service
                initLogAndNetSystem("push");
                // The push process sets the device id and registers AHNetConfigs itself, after
                // initLogAndNetSystem has already passed the same id to AHNetConfigs.init.
                String deviceId = AHDeviceUtils.getDeviceId(getApplicationContext());
                AHNetConfigs.getInstance().setDeviceId(deviceId);
                AHNetConfigs.getInstance().regist(getApplicationContext());
                HookHelper.hookInit(this);

                // Only the push process preloads these two hosts through DNSConfigs.
                DNSConfigs.setPreloadDomains("comm.app.vendor.example", "push.app.vendor.example");

                //华为通知栏工具回调接口
                if (shouldAddPushProcess()) {
                    // The periodic notification-tool request starts only when shouldAddPushProcess
                    // finds variant "A". startTimeForHuaweiNotification then checks the SDK level
                    // and the manufacturer as well.
                    startTimeForHuaweiNotification();
                }
                break;
            case 7:// channel remote service
                // The channel process schedules push setup 500 ms later but runs its hook at once.
                ColdStartupUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initPush();
                    }
                }, 500);
                HookHelper.hookInit(this);
                break;
            case 8: // 小视频 remote service
                initLogAndNetSystem("LittleVideoShot");
                initFresco();
                initMediaPlayerConfig();
                break;
            // The memory-service process only receives the leak configuration from
            // AHLeakCanaryReportHelper; it sets up no log or network system.
            case 9:// memory service
                // 内存泄露
                LeakConfigUtils.setLeakConfig(AHLeakCanaryReportHelper.getLeakConfig());
                break;
            case 10:// 小视频 remote service
                initLogAndNetSystem("AHMicroVideo");
                initFresco();
                initMediaPlayerConfig();
                break;
        }

        //hook loadedApk
        mHotFix.hookLoadedApk(getBaseContext(), this);

        //网络变化监听
        networkMonitor = new NetworkMonitor();

        // The remaining main-process steps: BlackBox handling, the voice lifecycle callbacks, and
        // the startup timings recorded in ApplicationOptData.
        if (mProcessType == 1) {
            // Variant "B" calls cancelBoom before boom. boom itself is called for every variant.
            if ("B".equals(AHABTesting.get().getTestVersionWithVariableSync("android_black_boom_cancel"))) {
                BlackBox.getInstance().cancelBoom();
                com.calbedor.commontools.android.LogUtils.d(TAG,"cancelBoom");
            }
            BlackBox.getInstance().boom();

            // With this as the argument, the private overload taking an Application is chosen. Its
            // inner app.registerActivityLifecycleCallbacks call lands in the public override
            // below, so the voice callbacks join mAutoActivityLifecyleCallbacks instead of being
            // registered directly.
            registerActivityLifecycleCallbacks(this);

            // applicationCreateTime is counted from just before setClassLoaderMode up to here.
            // Crash setup and the anti-debug check at the top fall outside it.
            ApplicationOptData.applicationCreateEnd = System.currentTimeMillis();
            ApplicationOptData.applicationCreateTime = (ApplicationOptData.applicationCreateEnd - time);
            ColdStartupUtil.time("Application onCreate", time);
            if (mIsDebug) {
                LogUtil.i("super-advert", "MyApplication#onCreate2 " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
            }
        } else {
            // Outside the main process the plugin framework is set here; the main process sets it
            // inside initAppMainProcessEnv instead.
            PluginUtils.setPluginFramework();
        }

        // Login services start in every process that gets this far. The stored server and boot
        // timestamps default to 0 when none are saved.
        AHOperatorLogin.getInstance().init(this);
        AHLoginService.getInstance().init(this,
                NetConstant.USER_AGENT,
                SpHelper.getServerTimeStamp(0L),
                SpHelper.getBootTimeStamp(0L),
                SpHelper.getCurrentServerTimeStamp(0L),
                AHDeviceUtils.getDeviceId(AHBaseApplication.getContext()),
                "app.android",
                "2",
                AHLoginService.getInstance().getClientVersion());
        AHLoginService.getInstance().setDebugMode(mIsDebug);
    }


    /**
     * CLModeHelper chooses the class-loader mode per process type; a debug build then replaces
     * that choice with mode 2.
     */
    private void setClassLoaderMode() {
        OptimusConfigs.setClassLoaderMode(CLModeHelper.getClassLoaderMode(this, mProcessType));
        if (isDebug()) {
            OptimusConfigs.setClassLoaderMode(2);
        }
    }

    /**
     * The retry filter is installed before the log systems start. initNewLogSystem runs last and
     * passes processName on to TemplateReport.
     */
    private void initLogAndNetSystem(String processName) {
        // The error-retry filter goes onto AHLogReportSystem before any log system starts.
        // initNetworkAndLogSystem then sets the new-log-system switches and starts the network
        // configs, and only after that does initNewLogSystem read its own variants.
        initNewLogSystemData();
        initLogSystem();
        initNetworkAndLogSystem(getApplicationContext());
        initNewLogSystem(processName);
    }

    /**
     * The device id and "22" go to CarPlugin.init. The callback only logs the outcome, so a failed
     * start does not stop the rest of initAppMainProcessEnv.
     */
    private void initPingAnHaoCheZhu() {
        com.calbedor.commontools.android.LogUtils.d("haochezhu", "------>初始化好车主");
        CarPlugin.init(this, "22", AHDeviceUtils.getDeviceId(getContext()), new InitCallBack() {
            @Override
            public void onSuccess() {
                com.calbedor.commontools.android.LogUtils.d("haochezhu", "好车主初始化成功");
            }

            @Override
            public void onFailed(String message) {
                com.calbedor.commontools.android.LogUtils.d("haochezhu", "好车主初始化失败");
            }
        });
    }

    /**
     * When finger_print_ab is "open" and NetUtil.CheckNetState() is false, fingerprint setup runs
     * at once; otherwise it waits for the AB data. The observer runs the same three steps on
     * success and on failure, so a failed AB load still leads to fingerprinting (when open), view
     * exposure and the permission-dialog flag. initFingerPrint's own guard keeps the early call
     * and the observer call from both starting it.
     */
    private void try2InitX5() {
        if ("open".equals(SdkUtil.getSdkABVersion("finger_print_ab"))) {
            if (!NetUtil.CheckNetState()) {
                initFingerPrint();
            }
        }
        AHABTesting.get().registLoadObserver(new ABLoadDataObserver() {
            @Override
            public void onSuccess() {
                if ("open".equals(SdkUtil.getSdkABVersion("finger_print_ab"))) {
                    initFingerPrint();
                }
                initViewExposure();
                checkPermissionDialogAB();
            }

            @Override
            public void onFailed() {
                if ("open".equals(SdkUtil.getSdkABVersion("finger_print_ab"))) {
                    initFingerPrint();
                }
                initViewExposure();
                checkPermissionDialogAB();
            }
        });
    }

    //权限申请框
    private void checkPermissionDialogAB() {
        // Any variant other than "0", null included, saves the Permission_Request_Dialog business
        // as granted; only "0" saves false.
        String testVersionWithVariable = AHABTesting.get().getTestVersionWithVariable("Permission_Request_Dialog");
        LogUtil.d("Permission_Request_Dialog  " + testVersionWithVariable);
        BusinessPermissionModel.saveBusinessGranted("Permission_Request_Dialog", !"0".equals(testVersionWithVariable));
    }

    /**
     * Runs once per process: the static flag is set on both paths, so later calls return at the
     * top whatever the variant.
     */
    private void initX5WebView() {
        com.miravex.autohome.util.LogUtil.i("x5webview", "initX5WebView");
        if (sInitedX5WebView) {
            return;
        }
        String enableX5Webview = AHABTesting.get().getTestVersionWithVariable("1005_ENABLE_X5WEBVIEW");
        com.miravex.autohome.util.LogUtil.i("x5webview", "###ENABLE_X5WEBVIEW:" + enableX5Webview);
        if (TextUtils.isEmpty(enableX5Webview) || "A".equals(enableX5Webview) || "X".equals(enableX5Webview)) {
            sInitedX5WebView = true;
            return;
        }
        sInitedX5WebView = true;

    }

    /**
     * Returns null and registers nothing when app is null. Each created activity replaces the
     * single VoiceFloatBroadCast registration, and the create, resume and destroy steps each also
     * send a voice_type broadcast.
     */
    private Application.ActivityLifecycleCallbacks registerActivityLifecycleCallbacks(
            final Application app) {
        if (app == null) {
            return null;
        }
        callBacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // ColdStartupUtil.getProcessType is asked again here instead of reading
                // mProcessType. Outside the main process the resume goes out as a broadcast scoped
                // to this package, carrying the activity name; in the main process
                // VoicePlayViewHolder is called directly.
                if (ColdStartupUtil.getProcessType(getApplicationContext()) != 1) {
                    Intent l = new Intent(ANDROID_INTENT_ACTION_VOICE_BROADCAST);
                    l.setPackage(activity.getPackageName());
                    l.putExtra(KEY_INTENT_FLAG, true);
                    l.putExtra(KEY_INTENT_ACITIVITY_NAME, activity.getClass().getName());
                    sendBroadcast(l);
                } else {
                    VoicePlayViewHolder.getSingleton().onResumeForMyApplication(activity);
                }
                // Sent on every resume whichever branch ran above, with voice_type "onResumed".
                Intent l = new Intent();
                l.setAction("com.calbedor.mainlib.business.ttssdk.VOICE_BROADCAST");
                l.putExtra("voice_type", "onResumed");
                sendBroadcast(l);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                VoicePlayViewHolder.getSingleton().onDestroyedForMyApplication(activity, app, callBacks);
                // Only the activity that registered mReceiver unregisters it. mReceiver is not
                // cleared here, so the next onActivityCreated unregisters it again, and its catch
                // absorbs the exception the system throws for a receiver that is no longer
                // registered.
                if (mReceiver != null && mReceiverActivity == activity) {
                    mReceiverActivity = null;
                    try {
                        unregisterReceiver(mReceiver);
                    } catch (Exception e) {
                        com.calbedor.commontools.android.LogUtils.e(TAG, ".unregisterReceiver(EXCEPTION:" + e.getMessage());
                    }
                }
                Intent l = new Intent();
                l.setAction("com.calbedor.mainlib.business.ttssdk.VOICE_BROADCAST");
                l.putExtra("voice_type", "onDestroyed");
                sendBroadcast(l);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Drops the previous registration before making a new one. At most one
                // VoiceFloatBroadCast listens at a time, and it is tied to the newest created
                // activity.
                if (mReceiver != null) {
                    try {
                        unregisterReceiver(mReceiver);
                    } catch (Exception e) {
                        com.calbedor.commontools.android.LogUtils.e(TAG, "onActivityCreated# unregisterReceiver(EXCEPTION:"
                                + e.getMessage());
                    }
                }
                try {
                    mReceiver = new VoiceFloatBroadCast();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ANDROID_INTENT_ACTION_VOICE_BROADCAST);
                    registerReceiver(mReceiver, filter);
                    mReceiverActivity = activity;
                } catch (Exception e) {
                    com.calbedor.commontools.android.LogUtils.e(TAG, ",,,,,,onActivityCreated#registerReceiver E:" + e.getMessage());
                }
                Intent l = new Intent();
                l.setAction("com.calbedor.mainlib.business.ttssdk.VOICE_BROADCAST");
                l.putExtra("voice_type", "onCreate");
                sendBroadcast(l);
            }
        };
        app.registerActivityLifecycleCallbacks(callBacks);
        return callBacks;
    }

    /**
     * True only for variant "A"; null, empty and every other value give false.
     */
    private static boolean shouldAddPushProcess() {
        boolean suggest = false;
        String pushAbProcess = "android_nitification_push_process";
        String pushVersion = AHABTesting.get().getTestVersionWithVariable(pushAbProcess);
        if (com.miravex.autohome.util.LogUtil.isDebug) {
            com.miravex.autohome.util.LogUtil.d(TAG, ",,,," + pushAbProcess + ":(A/B):" + pushVersion);
        }
        if ("A".equals(pushVersion)) {
            suggest = true;
        }
        return suggest;
    }

    /**
     * Timer for the hourly notification-tool request. startTimeForHuaweiNotification creates it
     * once and reuses it; the background listener cancels it and sets it back to null.
     */
    private Timer mTimer = null;

    /*
    * 华为通知栏工具接口定时请求
    *
    * **/
    private void startTimeForHuaweiNotification() {
        //版本
        int version = Build.VERSION.SDK_INT;
        if (com.calbedor.commontools.android.LogUtils.isDebug) {
            com.calbedor.commontools.android.LogUtils.d(TAG, ",,,,Build.VERSION.SDK_INT：" + version);
        }

        //厂商
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (com.calbedor.commontools.android.LogUtils.isDebug) {
            com.calbedor.commontools.android.LogUtils.d(TAG, ",,,,当前厂商：" + manufacturer);
        }
        // Runs only on SDK levels 28 and 29 with the matching manufacturer string.
        // Build.MANUFACTURER is lowercased first, so any casing matches.
        if ((version == 28 || version == 29) && manufacturer.equals("huawei")) {
            if (com.calbedor.commontools.android.LogUtils.isDebug) {
                com.calbedor.commontools.android.LogUtils.d(TAG, "华为 target28/29 ：" + manufacturer + "。，，Version:" + version);
            }
            // A timer left from an earlier call is reused, so a second call adds another task to
            // the same timer.
            if (mTimer == null) {
                mTimer = new Timer();
            }
            // First run 15 s after scheduling (1000 * 15 ms), then every hour (1000 * 60 * 60 =
            // 3600000 ms).
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer thread only hands the work over; the preference check and the
                    // request both happen on the UI thread.
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // key_sp_notication defaults to true, so the request goes out unless
                            // that preference has been saved as false.
                            boolean flagNotifacation = SpHelper.getBoolean("key_sp_notication", true);
                            if (com.calbedor.commontools.android.LogUtils.isDebug) {
                                com.calbedor.commontools.android.LogUtils.d(TAG, ",,,,flagNotifacation：" + flagNotifacation);
                            }
                            if (!flagNotifacation) {
                                return;
                            }
                            if (com.calbedor.commontools.android.LogUtils.isDebug) {
                                com.calbedor.commontools.android.LogUtils.d(TAG, ",,,请求通知栏工具接口 ");
                            }
                            HuaweiNotifyServant huaweiNotifyServant = new HuaweiNotifyServant();
                            huaweiNotifyServant.requestNotify(new ResponseListener<NotificatiionToolEntity>() {
                                @Override
                                public void onReceiveData(NotificatiionToolEntity data, EDataFrom from, Object extra) {
                                    if (com.calbedor.commontools.android.LogUtils.isDebug) {
                                        com.calbedor.commontools.android.LogUtils.d(TAG, ",,,请求通知栏工具接口 success! ");
                                    }
                                    HuaweiNotificationTools.getInstance().setDynamicNotify(data);
                                }
                            });
                        }
                    });
                }
            }, 1000 * 15, 1000 * 60 * 60);
        }
    }

    /**
     * Set only at the end of initAppMainProcessEnv. It is volatile so the unlocked first read in
     * initAppMainProcessEnvSync sees a write made on another thread.
     */
    private volatile boolean isAppMainProcessEnvInitialized;
    /**
     * Private lock object for the one-time main-process setup; no other code locks on it.
     */
    private byte[] initLock = new byte[0];

    /**
     * Double-checked: a cheap read of the flag, then a second read under initLock before running
     * initAppMainProcessEnv. The return value is the flag as read before any work, so the call
     * that performs the setup returns false and later calls return true. If the setup throws, the
     * exception leaves this method, the flag stays false, and the next call tries again.
     */
    public boolean initAppMainProcessEnvSync() {
        boolean initialized = isAppMainProcessEnvInitialized;
        if (!initialized) {
            synchronized (initLock) {
                initialized = isAppMainProcessEnvInitialized;
                if (!initialized) {
                    initAppMainProcessEnv();
                }
            }
        }
        return initialized;
    }

    /**
     * Gives OperateReportManager a page-view reporter, the client version, the operator card
     * state, and a request encoder that delegates to OperateBusinessModule.enReqCustom.
     */
    private void initOperateSDK() {
        OperateReportManager.init(new OperateReportManager.PVReporter() {
            @Override
            public void reportPV(OperateItemBean bean, String eventid, String reporttype) {
                // Items with null or empty pvdata are not reported.
                if (bean != null && bean.pvdata != null && !bean.pvdata.isEmpty()) {
                    UmsParams umsParams = new UmsParams();
                    try {
                        // Each key and value of pvdata is cast to String. A non-String entry
                        // throws ClassCastException, which the catch below prints, and that event
                        // is dropped.
                        for (Object key : bean.pvdata.keySet()) {
                            String newKey = (String) key;
                            umsParams.put(newKey, (String) bean.pvdata.get(key));
                        }
                        // reporttype "click" or "show" posts the converted UmsParams. Any other
                        // type, null included, posts the raw pvdata map through postEvent.
                        if ("click".equals(reporttype)) {
                            UmsAnalytics.postEventWithParams(eventid, umsParams);
                        } else if ("show".equals(reporttype)) {
                            UmsAnalytics.postEventWithShowParams(eventid, umsParams);
                        } else {
                            UmsAnalytics.postEvent(AHBaseApplication.getContext(), eventid, null, (HashMap) bean.pvdata);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, AHClientConfig.getInstance().getAhClientVersion(),
                SpHelper.getOperatorCardState(), new OperateReportManager.EnReqHelper() {
            @Override
            public String enRequest(String origin) {
                return OperateBusinessModule.enReqCustom(origin);
            }
        });
    }

    /**
     * Only variant "close" turns view exposure off. Null and every other value set
     * AHDataCommitImpl as the commit target and start TrackerManager.
     */
    private void initViewExposure() {
        if ("close".equals(AHABTesting.get().getTestVersionWithVariable("view_tracker"))) {
            return;
        }
        TrackerManager.getInstance().setCommit(new AHDataCommitImpl());
        TrackerManager.getInstance().init(this, true, true, AHClientConfig.getInstance().isDebug());
    }

    private void initAppMainProcessEnv() {
        com.calbedor.commontools.android.LogUtils.d("haochezhu", "--------->initAppMainProcessEnv");
        if (mIsDebug) {
            LogUtil.i("super-advert", "MyApplication#initAppMainProcessEnv1 " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
        }

        // Repeats the guard so a direct call after setup returns early. The flag is only set after
        // the last step below.
        if (isAppMainProcessEnvInitialized) {
            return;
        }

        long time = System.currentTimeMillis();
        //启动时获取预加载域名
        getDNSPreloadDomainsServant();

        //初始化 好车主
        initPingAnHaoCheZhu();

        //是否是安装首次启动
        MainActivityInit.isFirstInstall = SysUtil.isFirstUseApp(this);

        //权限模块记录是否首次安装，保存全局
        BusinessPermissionModel.isFirstInstall = SysUtil.isFirstInstall;
        //权限保存是否为版本更新，保存全局
        BusinessPermissionModel.isAppUpdate = SysUtil.isAppUpdate;

        // The observable is fetched, and SkinMode.skinmode seeded from the saved mode, before the
        // preference listener is registered. A skin change reported through SpHelper therefore
        // finds mAtSkinObservable already set.
        mAtSkinObservable = AtSkinObserable.getInstance();
        SkinMode.skinmode = SkinModeHelper.getSkinMode();
        SpHelper.registerCommonPrefChangeListener(this);

        AdvertSDKUtil.initAdvertSDK(this);

        //初始化运营sdk
        initOperateSDK();

        //odex初始化
        InitExecutor.init(isInitOdex(), getPluginList());

        //视频播放器
        initMediaPlayerConfig();

        AHUIAnalysis.getInstance().setDebugLogEnabled(mIsDebug);
        AHUIAnalysis.getInstance().init(this);

        AHFloatWindowManager.getInstance().init(this);

        //应用前后台切换注册监听
        registerActivityLifecycleCallbacks4AppStatus();

        //网络环境变化监听
        registerNetworkMonitor();

        initRNConfig();

        initMemoryStatusWatcher();

        initActivityRecycleMananger();

        //清除未处理的访问路径信息
        UmsAnalytics.clearUnHandleTrackPageInfo(this);

        //动态权限，监听类初始化
        initPermissionMonitor();

        initWebViewConfig();

        // 1.初始化直播小视频
        LvSupport.init(this);

        PluginUtils.setPluginFramework();

        HookHelper.hookInit(this);
        AHLeakCanaryReportHelper.initLeackCanary(this);
        PluginDownloadThread.initPluginDownloadBridge();
        initShareKey();
        WebErrorMonitor.getInstance().setMonitorHelper(new AHWebReporter());

        //处理request_pv
        initRequestPVReport();

        ColdStartupUtil.time("initAppMainProcessEnv", time);

        // Marked done only after every step above has returned. An exception before this line
        // leaves the flag false, so a later call retries.
        isAppMainProcessEnvInitialized = true;
        if (mIsDebug) {
            LogUtil.i("super-advert", "MyApplication#initAppMainProcessEnv2 " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
        }
    }

    /**
     * Watches every response AHBaseServant reports. Responses whose tag carries a request_show map
     * become a UMS event, extended with arguments listed in the response body.
     */
    private void initRequestPVReport() {
        AHBaseServant.registerObserver(new ResponseListener() {
            @Override
            public void onReceiveData(Object data, EDataFrom from, Object tag) {

            }

            @Override
            public void onReceiveStringData(String data, EDataFrom from, Map tag) {
                // Cached responses are skipped, so only data from the network produces a request
                // page view.
                if (from == EDataFrom.FromCache) {
                    return;
                }

                if (tag == null) {
                    return;
                }

                Object request_show = null;
                // The request tag must hold a Map under request_show. RequestPVEntity.fromMap
                // turns it into the entity whose event id, page name and argument map are posted
                // at the end; a null entity stops here.
                request_show = tag.get("request_show");
                if (request_show == null || !(request_show instanceof Map)) {
                    return;
                }

                RequestPVEntity requestPVEntity = RequestPVEntity.fromMap((Map) request_show);
                if (requestPVEntity == null) {
                    return;
                }

                // Null or unparsable data leaves jsonObject null. The steps below then find no
                // arguments, but the event is still posted with the entity's own arguments.
                JSONObject jsonObject = null;
                try {
                    if (data != null) {
                        jsonObject = new JSONObject(data);
                    }
                } catch (Throwable ignored) {
                }

                JSONObject jsonResult = null;

                if (jsonObject != null && jsonObject.has("result")) {
                    try {
                        jsonResult = jsonObject.getJSONObject("result");
                    } catch (Throwable ignored) {
                    }
                }
                // 没有pvdata时从根节点读取参数
                JSONObject jsonPv = jsonObject;
                // Arguments are read from result.pvdata when present, else from the root object.
                // Example: {"result":{"pvdata":{"requestpvargs":[{"argkey":"k","argvalue":"v"}]}}}
                // adds k=v. The same array at the root is used when result has no pvdata.
                if (jsonResult != null && jsonResult.has("pvdata")) {
                    try {
                        jsonPv = jsonResult.getJSONObject("pvdata");
                    } catch (Throwable ignored) {
                    }
                }
                JSONArray jsonArray = null;
                try {
                    jsonArray = jsonPv.getJSONArray("requestpvargs");
                } catch (Throwable ignored) {
                }
                if (jsonArray != null && jsonArray.length() > 0) {
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        String argKey;
                        String argValue;
                        try {
                            // An element that is not an object, or lacks argkey or argvalue, is
                            // skipped; the other elements still count.
                            JSONObject child = jsonArray.getJSONObject(i);
                            argKey = child.getString("argkey");
                            argValue = child.getString("argvalue");
                        } catch (Throwable ignored) {
                            continue;
                        }
                        requestPVEntity.addArg(argKey, argValue);
                    }
                }

                LogUtil.i("request_pv_log",
                        requestPVEntity.getEventId() + " " +
                                requestPVEntity.getPageName() + " " +
                                requestPVEntity.getArgsMap() + " " +
                                tag.get("request_pv_url"));

                // view_show_sdk=1 is added to every such event after the debug log line, then the
                // event is posted with this application as context.
                requestPVEntity.getArgsMap().put("view_show_sdk", "1"); // 补充字段
                UmsAnalytics.postEvent(MyApplication.this, requestPVEntity.getEventId(), requestPVEntity.getPageName(), requestPVEntity.getArgsMap());
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the skinmode and autoskinmode keys notify the skin observable; any other key is
        // ignored.
        if (key.equals("skinmode") || key.equals("autoskinmode")) {
            if (mAtSkinObservable != null) {
                mAtSkinObservable.notifySkinChange();
            }
        }
    }

    /**
     * Registers each share channel of ShareBlock with its keys and ids from Constants. The last
     * call passes false as its second argument.
     */
    private void initShareKey() {
        ShareBlock shareBlock = ShareBlock.getInstance();
        //新浪
        shareBlock.initWeibo(Constants.SINA_APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE);
        //QQ
        shareBlock.initQQ(Constants.QQ_APP_ID);
        //微信
        shareBlock.initWechat(Constants.WX_APP_ID, Constants.WX_APP_SECRET);
        //支付宝
        shareBlock.initAliPay(Constants.ALIPAY_APP_ID, false);
    }

    /**
     * Push setup failures are printed and swallowed, and the timing line is written either way.
     */
    private void initPush() {
        long time = System.currentTimeMillis();
        try {
            PushUtil.initPush(this, mProcessType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ColdStartupUtil.time("PushUtil.initPush( ", time);
    }

    /**
     * feature_finger_print_enable must be "A". Any other value marks fingerprinting done without
     * starting it, so the AB callbacks in try2InitX5 do not try again.
     */
    private void initFingerPrint() {
        try {
            if (sInitedFingerPrint) {
                return;
            }
            String abValue = SdkUtil.getSdkABVersion("feature_finger_print_enable");

            if (!"A".equals(abValue)) {
                sInitedFingerPrint = true;
                return;
            }

            // The callback answers lazily: getDeviceId and getLocation read AHDeviceUtils and
            // LocationHelper each time the agent calls them, not once at setup.
            FingerPrintAgent.init(this, new FingerPrintAgent.FingerPrintCallback() {
                @Override
                public String getDeviceId() {

                    return AHDeviceUtils.getDeviceId(MyApplication.this);
                }

                @Override
                public Location getLocation() {
                    Location location = new Location();
                    location.setLongitude(LocationHelper.getInstance().getCurrentLongitude());
                    location.setLatitude(LocationHelper.getInstance().getCurrentLatitude());

                    location.setProvinceCode(LocationHelper.getInstance().getCurrentProvinceId());
                    location.setProvinceName(LocationHelper.getInstance().getCurrentProvinceName());

                    location.setCityCode(LocationHelper.getInstance().getCurrentCityId());
                    location.setCityName(LocationHelper.getInstance().getCurrentCityName());

                    location.setDistrictId(LocationHelper.getInstance().getCurrentDistrictId());
                    location.setDistrictName(LocationHelper.getInstance().getCurrentDistrictName());

                    return location;
                }
            });
            // The flag is set only after init returns; if init throws, the catch leaves it false.
            sInitedFingerPrint = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True once initNewLogSystem has finished in this process.
     */
    public static boolean isNewLogSystemInited() {
        return mNewLogSystemInited;
    }


    /**
     * Unless the variant is "B", installs a filter on AHLogReportSystem. For payloads bound for
     * the two analyze endpoints below that already contain errortype, the filter rewrites
     * errortype to 110009.
     */
    private void initNewLogSystemData() {
        String abRetry = AHABTesting.get().getTestVersionWithVariable("10150_FILTER_ERROR_RETRY_SINGLE");
        if (!"B".equals(abRetry)) {
            AHLogReportSystem.getInstance().setFilterLogReportSystem(new AHLogReportSystem.FilterLogReportSystem() {
                @Override
                public void filterErrorRetrySingle(DataBean bean, JSONObject jsonObject) {
                    try {
                        // A null bean, an empty URL or any other URL leaves the payload unchanged.
                        // A null jsonObject throws inside the outer try and is caught there.
                        if (bean == null) {
                            return;
                        }
                        String url = bean.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            if (url.equals("https://applogapi.vendor.example/app/analyze/trace")
                                    || url.equals("https://applogapi.vendor.example/app/analyze/performance")) {
                                if (jsonObject.has("errortype")) {
                                    try {
                                        jsonObject.put("errortype", 110009);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Sets up AHLogReportSystem from four variants, then starts TemplateReport with the device id,
     * the UMS channel and the caller's processName.
     */
    private void initNewLogSystem(String processName) {
        // The variant carries the delay after an underscore. Example: "B_3000" splits into ["B",
        // "3000"], giving a delay of 3000. Empty or a one-letter value such as "A" gives 0. A
        // value with no underscore, such as "B3000", or a non-number after it, throws and also
        // gives 0.
        String abDelayedVersion = AHABTesting.get().getTestVersionWithVariableSync("102100_STARTUP_DELAYED_REPORTING");
        com.miravex.autohome.util.LogUtil.i(TAG, "###102100_STARTUP_DELAYED_REPORTING:" + abDelayedVersion);
        //启动时重试上报的延迟
        if (TextUtils.isEmpty(abDelayedVersion) || abDelayedVersion.length() <= 1) {
            AHLogReportSystem.getInstance().setStartRetryingReportDelayTime(0);
        } else {
            try {
                String[] data = abDelayedVersion.split("_");
                int delayedValue = Integer.parseInt(data[1]);
                AHLogReportSystem.getInstance().setStartRetryingReportDelayTime(delayedValue);
            } catch (Exception e) {
                AHLogReportSystem.getInstance().setStartRetryingReportDelayTime(0);
            }
        }

        String abNextVersion = AHABTesting.get().getTestVersionWithVariableSync("102005_REPORT_NEXT_ERRORQUEUE");
        com.miravex.autohome.util.LogUtil.i(TAG, "###102005_REPORT_NEXT_ERRORQUEUE:" + abNextVersion);
        // Only "B" turns off reliable reporting into the error queue; null and every other value
        // keep it on.
        if ("B".equals(abNextVersion)) {
            AHLogReportSystem.getInstance().setReliableReportNextToErrorQueue(false);
        } else {
            AHLogReportSystem.getInstance().setReliableReportNextToErrorQueue(true);
        }

        String disableRetryVersion = AHABTesting.get().getTestVersionWithVariable("1010_TEMP_DISABLE_RETRY_REPORT");
        com.miravex.autohome.util.LogUtil.i(TAG, "###TEMP_DISABLE_RETRY_REPORT:" + disableRetryVersion);
        // Empty, "A" and "X" disable retry reporting for now; every other letter enables it.
        if (TextUtils.isEmpty(disableRetryVersion) || "A".equals(disableRetryVersion)
                || "X".equals(disableRetryVersion)) {
            AHLogReportSystem.getInstance().setTempDisableRetryReport(true);
        } else {
            AHLogReportSystem.getInstance().setTempDisableRetryReport(false);
        }


        // Return-code checking is on unless the logreport-returncode variant is "B".
        boolean returnCodeCheckVersion = getTemplateReportABTest();
        AHLogReportSystem.getInstance().setEnableReturnCodeCheck(returnCodeCheckVersion);


        String channel = getInstance().getUMSChannelValue();
        AHLogReportSystem.enableDebugLog(mIsDebug);
        String deviceID = AHDeviceUtils.getDeviceId(this);
        // processName comes from the initLogAndNetSystem caller, for example "main_process",
        // "hotfix" or "push".
        TemplateReport.getInstance().init(MyApplication.this.getApplicationContext(), deviceID, channel, "0", "2", processName);

        mNewLogSystemInited = true;

    }


    private boolean getTemplateReportABTest() {
        String version = AHABTesting.get().getTestVersionWithVariableSync("logreport-returncode");
        com.miravex.autohome.util.LogUtil.i(TAG, "logreport-returncode: " + version);
        // Null and every value other than "B" give true.
        if (version == null || !"B".equals(version)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Listens for whole-app foreground and background switches through AHUIAnalysis. Each switch
     * is announced as an ACTION_APP_STATUS_CHANGE broadcast carrying KEY_OF_APP_STATUS, sent with
     * a receiver permission so only holders of that permission get it.
     */
    private void registerActivityLifecycleCallbacks4AppStatus() {
        AHUIAnalysis.getInstance().addAppForeBackSwitchListener(new AHUIAnalysis.AppForeBackSwitchListener() {

            @Override
            public void onAppSwitchToForeground() {
                Intent intent = new Intent();
                intent.setAction(ACTION_APP_STATUS_CHANGE);
                intent.putExtra(KEY_OF_APP_STATUS, APP_STATUS_FOREGROUND);
                // After the foreground state is announced, AHABTesting is asked to fetch its
                // config again.
                sendBroadcast(intent, "com.calbedor.permissions.broadcast.AH_BROADCAST");
                // 切回前台后拉取配置
                AHABTesting.get().requestConfig();
            }

            @Override
            public void onAppSwitchToBackground() {
                // Going to the background cancels and drops the notification-tool timer, so its
                // hourly task stops. A later call to startTimeForHuaweiNotification creates a new
                // timer.
                if (mTimer != null) {
                    try {
                        mTimer.cancel();
                    } catch (Exception e) {
                        com.calbedor.commontools.android.LogUtils.e(TAG, ",,,,TIME_Cancel E:" + e.getMessage());
                    }
                    mTimer = null;
                }
                Intent intent = new Intent();
                intent.setAction(ACTION_APP_STATUS_CHANGE);
                intent.putExtra(KEY_OF_APP_STATUS, APP_STATUS_BACKGROUND);
                sendBroadcast(intent, "com.calbedor.permissions.broadcast.AH_BROADCAST");

                VideoCacheManager.getInstance().deleteCacheWhenSwitchBackground();
            }
        });
    }

    /**
     * Builds the shared player config: a video cache on its own single-thread executor, capped at
     * 1024 * 1024 * 1024 bytes (1 GiB). Hardware decoding stays off unless the device model is
     * listed and the variant allows it.
     */
    private void initMediaPlayerConfig() {
        VideoCacheConfig cacheConfig = new VideoCacheConfig.Builder(this)
                .workerThread(AHCustomExecutors.newSingleThreadExecutor())
                .maxCacheSize(1024L * 1024 * 1024)
                .build();
        AHMediaPlayerConfig.getInstance()
                .debug(mIsDebug)
                .enableMediaCodec(false)
                .init(getContext())
                .setCacheConfig(cacheConfig);


        /** 部分开启硬解白名单**/
        String[] sDevices = { "SM-G9350", "SM-G9300","ZUK+Z2121", "ZUK+Z2131", "vivo Xplay6" };
        String model = Build.MODEL;
        boolean find = false;
        // The model match ignores case, so a Build.MODEL of "vivo xplay6" matches the listed "vivo
        // Xplay6".
        for (String sDevice : sDevices) {
            if (sDevice.equalsIgnoreCase(model)) {
                find = true;
                break;
            }
        }
        // Hardware decoding needs both a listed model and variant "B" of video_player_switch,
        // which is read synchronously.
        if (find) {
            if ("B".equals(SdkUtil.getSdkABVersionSync("video_player_switch"))) {
                AHMediaPlayerConfig.getInstance().enableMediaCodec(true);
            }
        }

        //视频播放器高清低清
        if ("A".equals(AHABTesting.get().getTestVersionWithVariable("video_high_quality"))) {
            // High quality needs variant "A" and a DeviceGradeClass grade of 2; any other grade
            // keeps the player default.
            int level = DeviceGradeClass.get(getContext());
            if (2 == level) {
                AHMediaPlayerConfig.getInstance().setEnableHighQuality(true);
            }
        }

        // One try covers all the live settings. A non-numeric value such as "B" for a numeric key
        // makes Integer.valueOf throw, which skips the settings after it; those already applied
        // stay.
        try {
            String version = AHABTesting.get().getTestVersionWithVariable(AUTOHOME_LIVE_REAL_TIME_SWITCH);
            AHMediaPlayerConfig.getInstance().setOpenLiveRealTime("A".equals(version));

            version = AHABTesting.get().getTestVersionWithVariable(AUTOHOME_LIVE_ACACHE_DURING_MIN);
            // Empty and "X" leave the player default for this setting.
            if (!TextUtils.isEmpty(version) && !"X".equals(version)) {
                AHMediaPlayerConfig.getInstance().setLiveAcacheDuringMin(Integer.valueOf(version));
            }
            version = AHABTesting.get().getTestVersionWithVariable(AUTOHOME_LIVE_SLOW_BUFFER_TIME_MAX);
            if (!TextUtils.isEmpty(version) && !"X".equals(version)) {
                AHMediaPlayerConfig.getInstance().setLiveSlowBufferTimeMax(Integer.valueOf(version));
            }
            version = AHABTesting.get().getTestVersionWithVariable(AUTOHOME_LIVE_BUFFER_TIME_MAX);
            if (!TextUtils.isEmpty(version) && !"X".equals(version)) {
                AHMediaPlayerConfig.getInstance().setLiveBufferTimeMax(Integer.valueOf(version));
            }
            version = AHABTesting.get().getTestVersionWithVariable(AUTOHOME_LIVE_PURSUE_TYPE);
            if (!TextUtils.isEmpty(version) && !"X".equals(version)) {
                // Pursue type "A" maps to 1; any other non-empty value except "X" maps to 2.
                AHMediaPlayerConfig.getInstance().setLivePursueType("A".equals(version) ? 1 : 2);
            }
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The first use of the app gets 20000; later launches get 10000.
     */
    public static void initNetworkOpt(Context context) {
        AHRequestOptimizeControl.init(context, SysUtil.isFirstUseApp(context) ? 20000 : 10000);
    }

    /**
     * Resolves the three channel names. On a new client version they are read by ChannelHelper and
     * saved along with that version. Otherwise the saved names are used, with hcdebug, pvdebug and
     * umdebug filling any that are empty.
     */
    private void initChannels(Context context) {
        if ((mProcessType == 1) && mIsDebug) {
            LogUtil.i("super-advert", "MyApplication#initChannels1 " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
        }
        try {
            // The plugin context is set only when nothing has set it earlier.
            Context orgContext = PluginContext.getInstance().getContext();
            if (orgContext == null) {
                PluginContext.getInstance().setContext(context);
            }
            String[] channels;
            // Compares the saved version with the one stamped in attachBaseContext just before
            // this call, so the first launch after an update reads the channels afresh.
            if (!AHClientConfig.getInstance().getAhClientVersion().equals(SharedPreferencesHelper.getPreVersion())) {
                channels = ChannelHelper.getChannels(this, "channel1", "channel2", "channel3");
                SharedPreferencesHelper.setChannel1Name(channels[0]);
                SharedPreferencesHelper.setChannel2Name(channels[1]);
                SharedPreferencesHelper.setChannel3Name(channels[2]);
                SharedPreferencesHelper.setPreVersion(AHClientConfig.getInstance().getAhClientVersion());
            } else {
                // name:hcdebug;pvdebug;umdebug
                channels = new String[3];
                String channel3 = SharedPreferencesHelper.getChannel3Name();
                channel3 = TextUtils.isEmpty(channel3) ? "hcdebug" : channel3;
                String channel1 = SharedPreferencesHelper.getChannel1Name();
                channel1 = TextUtils.isEmpty(channel1) ? "pvdebug" : channel1;
                String channel2 = SharedPreferencesHelper.getChannel2Name();
                channel2 = TextUtils.isEmpty(channel2) ? "umdebug" : channel2;
                if (TextUtils.isEmpty(channel1) || TextUtils.isEmpty(channel2) || TextUtils.isEmpty(channel3)) {
                    channels = ChannelHelper.getChannels(this, "channel1", "channel2", "channel3");
                } else {
                    channels[0] = channel1;
                    channels[1] = channel2;
                    channels[2] = channel3;
                }
            }
            if (channels == null) {
                channels = new String[3];
            }
            // Whatever the source, empty entries fall back to the same three debug names before
            // use.
            if (TextUtils.isEmpty(channels[2])) {
                channels[2] = "hcdebug";
            }
            if (TextUtils.isEmpty(channels[0])) {
                channels[0] = "pvdebug";
            }
            if (TextUtils.isEmpty(channels[1])) {
                channels[1] = "umdebug";
            }
            // Index 2 feeds setHuiChuanChannelValue, index 0 setUMSChannelValue and index 1
            // setUMengChannelValue.
            setHuiChuanChannelValue(channels[2]);
            setUMSChannelValue(channels[0]);
            setUMengChannelValue(channels[1]);
            if (mProcessType == 1) {
                Log.i("channel", "PV Channel:" + getUMSChannelValue() + " HC Channel:" + getHuiChuanChannelValue() + " UM Channel:" + getUMengChannelValue() + " ");
            }
        } catch (Exception e) {
            LogUtil.e("channel", null, e);
        }
        if ((mProcessType == 1) && mIsDebug) {
            LogUtil.i("super-advert", "MyApplication#initChannels2 " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super.attachBaseContext comes first so the base context exists for MultiDex and
        // everything after it.
        super.attachBaseContext(base);
        long time = System.currentTimeMillis();
        // MultiDex.install comes before the library calls below.
        MultiDex.install(this);
        // At this point mIsDebug does not yet include the stored global debug switch that onCreate
        // applies.
        mIsDebug = AHClientConfig.getInstance().isDebug();
        if ((mProcessType == 1) && mIsDebug) {
            LogUtil.i("super-advert", "MyApplication#attachBaseContext1 " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
        }
        Optimus.setDebugMode(mIsDebug);

        //计算补丁加载的开销
        if (mIsDebug) {
            // The patch load cost is the elapsed real time since the start time recorded in the
            // application-like object.
            com.miravex.autohome.util.LogUtil.i(TAG, "Tinker Load Cost -->" + (SystemClock.elapsedRealtime() - mHotFix.getApplicationLike().getApplicationStartElapsedTime()));
        }

        //设置版本号
        AHClientConfig.getInstance().setAhClientVersion("11.0.6");
        // The version, build id and build time are stamped before initChannels, which compares the
        // version against the saved one.
        AHClientConfig.getInstance().setBuildId(303496);
        AHClientConfig.getInstance().setBuildTime(1625215895172L);
        AHClientConfig.getInstance().setPerformanceTest(BuildConfig.PERFORMANCE_TEST);

        //初始化渠道
        initChannels(base);


        // 在initChannels()初始化以后调用
        SafeGuardManager.init(this, getUMSChannelValue(), mIsDebug);

        //初始化OPTIMUS
        Optimus.register(base, base.getPackageName(), BuildAbi.armeabi);
        // When Optimus finds its context null, it gets this base context back.
        Optimus.setContextIsNullListener(new Optimus.IContextIsNullListener() {

            @Override
            public Context getNewApplicationContext() {
                return base;
            }
        });

        long start = SystemClock.elapsedRealtime();
        // Tinker is set up before handlePluginFrameWork, which asks Tinker for the loaded patch
        // version to find the patch files.
        initHotfix(mIsDebug);
        if (com.miravex.autohome.util.LogUtil.isDebug) {
            com.miravex.autohome.util.LogUtil.i(TAG, "fter initTinker Cost -->" + (SystemClock.elapsedRealtime() - mHotFix.getApplicationLike().getApplicationStartElapsedTime()) + "; initTinker self-cost-->" + (SystemClock.elapsedRealtime() - start));
        }
        handlePluginFrameWork(mHotFix);
        // Runs after the patch paths are set: PluginInjector injects the base context of the
        // application that mHotFix holds.
        handleTinkerApplicaiotn();

        ApplicationOptData.applicationAttachBaseContextTime = System.currentTimeMillis() - time;
        ColdStartupUtil.time("Application attachBaseContext" + ApplicationOptData.applicationAttachBaseContextTime);
        if (mProcessType == 1 && mIsDebug) {
            LogUtil.i("super-advert", "MyApplication#attachBaseContext2 " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
        }
    }

    /**
     * AHLogImp uses level 0 in debug and 4 otherwise; the Tinker sample LogUtil follows the same
     * flag.
     */
    private void initHotfix(boolean isDebug) {
        mHotFix.initTinker(new AHLogImp());
        tinker.sample.android.util.LogUtil.isDebug = isDebug;
        if (isDebug) {
            AHLogImp.setLevel(0);
        } else {
            AHLogImp.setLevel(4);
        }
    }

    /**
     * Hands OptimusConfigs the patch resource file and the native-library folders. When no patch
     * is loaded, both settings are left untouched.
     */
    private void handlePluginFrameWork(Hotfix hotfix) {
        ApplicationLike applicationLike = hotfix.getApplicationLike();
        String patchResPath = getPatchResPath(applicationLike);
        if (!TextUtils.isEmpty(patchResPath)) {
            List<String> externPaths = new ArrayList<>();
            externPaths.add(patchResPath);
            com.miravex.autohome.util.LogUtil.e(TAG, "setExternResPaths-->" + externPaths);
            OptimusConfigs.setExternResPaths(externPaths);
        }

        List<String> patchLibPaths = getPatchLibsPaths(applicationLike);
        if (!CollectionUtils.isEmpty(patchLibPaths)) {
            OptimusConfigs.setExternLibPaths(patchLibPaths);
            com.miravex.autohome.util.LogUtil.e(TAG, "setExternLibPaths-->" + patchLibPaths);
        }
    }

    /**
     * The resources.apk of the patch that Tinker loaded, or null when none is loaded.
     */
    private static String getPatchResPath(ApplicationLike applicationLike) {
        File versionDir = getPatchVersionDirectory(applicationLike);
        // Looks for versionDir/RES_PATH/RES_NAME and returns its absolute path only if the file
        // exists.
        File resFile = versionDir == null ? null : new File(versionDir, ShareConstants.RES_PATH + "/" + ShareConstants.RES_NAME);
        return resFile != null && resFile.exists() ? resFile.getAbsolutePath() : null;
    }

    /**
     * The folders of the loaded patch's native libraries, one per ABI.
     */
    private static List<String> getPatchLibsPaths(ApplicationLike applicationLike) {
        List<String> paths = new ArrayList<>();
        File versionDir = getPatchVersionDirectory(applicationLike);
        // Without a version directory no map is fetched, and the list comes back empty rather than
        // null.
        HashMap<String, String> libs = versionDir == null ? null : TinkerApplicationHelper.getLoadLibraryAndMd5(applicationLike);
        if (libs != null) {
            for (String name : libs.keySet()) {
                // Each library name is resolved under versionDir/SO_PATH and reduced to its parent
                // folder. Names in one folder, such as x/libA.so and x/libB.so, add that folder
                // once.
                String dir = new File(new File(versionDir, ShareConstants.SO_PATH), name).getParent();
                if (!paths.contains(dir)) {
                    paths.add(dir);
                }
            }
        }
        return paths;
    }

    private static File getPatchVersionDirectory(ApplicationLike applicationLike) {
        String version = TinkerApplicationHelper.getCurrentVersion(applicationLike);
        File patchDirectory = TinkerApplicationHelper.getTinkerPatchDirectory(applicationLike);
        // Null when Tinker reports no current version or no patch directory. Otherwise the result
        // is the version's folder inside the patch directory, named by SharePatchFileUtil.
        if (TextUtils.isEmpty(version) || patchDirectory == null) {
            return null;
        }
        return new File(patchDirectory, SharePatchFileUtil.getPatchVersionDirectory(version));
    }

    private void handleTinkerApplicaiotn() {
        PluginInjector.injectBaseContext(mHotFix.getApplication());
    }

    /**
     * Caching is turned off with a null filter. The cache path is still set, preferring the
     * SD-card folder when it exists and falling back to the root cache folder.
     */
    private void initWebViewConfig() {
        WebViewConfig config = new WebViewConfig();
        File sdcardCache = DiskUtil.SaveDir.getSDCARDVcloudCache();
        config.setmCacheEnable(false).setmCacheFilter(null);
        if (sdcardCache != null && sdcardCache.exists()) {
            config.setmCachePath(sdcardCache.getAbsolutePath());
        } else {
            config.setmCachePath(DiskUtil.SaveDir.getROOTVcloudCache().getAbsolutePath());
        }
        config.setShouldOverLoadingURL(false).setUseCustomView(false);
        WebViewCacheManager.getInstence().init(config);
    }

    private void initRNConfig() {
        com.calbedor.business.rnupdate.util.LogUtil.isDebug = mIsDebug;
        RNBundleUpdateManagerHelper.init(this);
        RNPreloadConfig.getInstance().initRNManagerConfig();
        // The property manager starts only in performance-test builds, as stamped from BuildConfig
        // in attachBaseContext.
        if (AHClientConfig.getInstance().isPerformanceTest()) {
            AHRNPropertyManager.get().init(true);
        }
    }

    private void initMemoryStatusWatcher() {
        AHMemoryStatusMananger.getInstance().init(this);
        AHMemoryStatusMananger.getInstance().startWatch();
    }

    private void initActivityRecycleMananger() {
        AHActivityRecycleMananger.getInstance().init(this);
        AHActivityRecycleMananger.getInstance().enableActivityRecycleWatch();
    }

    /**
     * UMS and the activity lifecycle utility start at once. QT setup waits for the AB data and
     * runs on success or failure alike.
     */
    private void initUmsAnalytics() {
        // 初始化UMS
        UmsAnalytics.initAnalytics(this);
        ActivityLifecycleUtil.init(this);

        AHABTesting.get().registLoadObserver(new ABLoadDataObserver() {
            @Override
            public void onSuccess() {
                initQTSDK();
            }

            @Override
            public void onFailed() {
                initQTSDK();
            }
        });
    }

    /**
     * synchronized together with mIsQtInit makes the one-time check hold when calls come from more
     * than one thread. Only the main process proceeds. Variants "A" and "X" return without setting
     * mIsQtInit, so a later call may still start it.
     */
    private synchronized void initQTSDK() {
        if (mProcessType != 1) {
            return;
        }
        final String channel = AHBaseApplication.getInstance().getUMSChannelValue();
        String version = SdkUtil.getSdkABVersion("9121_QTSDK_TEST");
        com.miravex.autohome.util.LogUtil.i("QuestMobile", "ab version:" + version);
        if ("A".equals(version) || "X".equals(version)) {
            return;
        } else if (!mIsQtInit) {
            mIsQtInit = true;
            com.miravex.autohome.util.LogUtil.i("QuestMobile", "init");

            // Qt.init runs later through ColdStartupUtil.post, with the UMS channel captured now
            // and this app's uid as text. Its exceptions are printed, and the upload callback only
            // logs.
            ColdStartupUtil.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        String uid = String.valueOf(getApplicationInfo().uid);
                        Qt.init(MyApplication.this, channel, uid, new QtCallBack() {
                            @Override
                            public void uploadCallBack(JSONObject jsonObject) {
                                com.miravex.autohome.util.LogUtil.i("QuestMobile", jsonObject.toString());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });
        }
    }

    /**
     * Sets the switches of AHNetConfigs and DNSConfigs from debug overrides and variants, and
     * installs the log, DNS and image-request hooks. It then starts AHNetLogSystemStrategy,
     * AHNetConfigs, AHImageReporter and AHWebLogSystem with the device id.
     */
    private void initNetworkAndLogSystem(Context context) {
        //设置是否检测到Xposed
        AHNetConfigs.getInstance().setXposedExist(AntiHicker.isXposedExist());

        // Debug builds take the HTTP DNS, reverse-proxy and anti-hijack settings from
        // MultiProcessSpUtils.
        if (mIsDebug) {
            AHNetConfigs.getInstance().setHttpDNSEnable(MultiProcessSpUtils.getHttpDNSDebugEnable());
            AHNetConfigs.getInstance().setReverseProxyEnable(MultiProcessSpUtils.getReverseProxyDebugEnable());
            AHNetConfigs.getInstance().setAntiHijackEnable(MultiProcessSpUtils.getAntiHijackDebugEnable());
        }

        AHNetConfigs.getInstance().enableDebugLog(mIsDebug);
        AHNetConfigs.getInstance().enableRuntimeLog(mIsDebug);

        if (mProcessType != 1) {
            // Type 4 reads the same three overrides in any build and preloads one host for HTTP
            // DNS.
            if (mProcessType == 4) {
                // 独立进程中 httpdns等 单独控制
                AHNetConfigs.getInstance().setHttpDNSEnable(MultiProcessSpUtils.getHttpDNSDebugEnable());
                AHNetConfigs.getInstance().setReverseProxyEnable(MultiProcessSpUtils.getReverseProxyDebugEnable());
                AHNetConfigs.getInstance().setAntiHijackEnable(MultiProcessSpUtils.getAntiHijackDebugEnable());
                AHNetConfigs.getInstance().setHttpDNSPreloadDomains("optimus.vendor.example");
            }
        }

        //AB控制切换引擎
        String versionSwitch = AHABTesting.get().getTestVersionWithVariable("host_proxy_switch_engine");
        com.miravex.autohome.util.LogUtil.i(TAG, "###host_proxy_switch_engine:" + versionSwitch);
        // Only "B" turns the host proxy off; other values leave the AHNetConfigs default.
        if ("B".equals(versionSwitch)) {
            AHNetConfigs.getInstance().setHostProxy(false);
        }

        if (SharedPreferencesHelper.getRecordBusReq()) {
            DebugRequestMonitor.getInstance().starDebugRecordBusReq(getApplicationContext());
        }

        //设置domain valid time
        DNSConfigs.setGlobalDomainValidTime(10 * 60 * 1000);
        // Domain validity is 10 * 60 * 1000 = 600000 ms for the global setting and 300000 ms for
        // the narrow one.
        DNSConfigs.setNarrowDomainValidTime(5 * 60 * 1000);

        // httpdns上报
        if ("open".equals(SdkUtil.getSdkABVersion("dns_report_ab"))) {
            // With dns_report_ab "open", each DNS result or error feeds postDNSPodResolveResult
            // with status "1" or "0". That method applies its own gates before posting.
            DNSConfigs.setQueryResultListener(new DNSConfigs.QueryResultListener() {
                @Override
                public void onReceiveQueryResult(String requestHost, String result) {
                    postDNSPodResolveResult("1", "", requestHost, result);
                }

                @Override
                public void onReceiveError(String requestHost, String error) {
                    postDNSPodResolveResult("0", error, requestHost, "");
                }
            });
        }

        //日志上报
        DNSManager.getInstance().setDNSManagerCallback(new DNSManager.DNSManagerCallback() {
            @Override
            public void onCheckIpv6Connection(String host, boolean isConnection) {
                // Both DNS callbacks drop the event when SdkUtil.is818Event() is true or
                // dns_event_report is not "A". Otherwise they send a TemplateReport log with the
                // host details as JSON.
                if (SdkUtil.is818Event()) {
                    return;
                }
                String abversion = AHABTesting.get().getTestVersionWithVariable("dns_event_report");
                com.miravex.autohome.util.LogUtil.i(TAG, "###dns_event_report:" + abversion);
                if (!"A".equals(abversion)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ip", host);
                    jsonObject.put("isConnection", isConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TemplateReport.generalTempReportLog(194000, 194100, "onCheckIpv6Connection", jsonObject.toString());
            }

            @Override
            public void onDSNIPMarkSuspended(DNSIP dnsIP) {
                if (SdkUtil.is818Event()) {
                    return;
                }
                String abversion = AHABTesting.get().getTestVersionWithVariable("dns_event_report");
                com.miravex.autohome.util.LogUtil.i(TAG, "###dns_event_report:" + abversion);
                if (!"A".equals(abversion)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ip", dnsIP.getIP());
                    jsonObject.put("host", dnsIP.getHost());
                    jsonObject.put("isLocalDNSIP", dnsIP.isLocalDNSIP());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TemplateReport.generalTempReportLog(194000, 194101, "onDSNIPMarkSuspended", jsonObject.toString());
            }
        });

        String ipv6version = AHABTesting.get().getTestVersionWithVariable("1080_NETWORK_IPV6_APPLY");
        com.miravex.autohome.util.LogUtil.i(TAG, "###DNS 1080_NETWORK_IPV6_APPLY:" + ipv6version);
        // Each of these three DNS toggles is on for "B" only; every other value, null included,
        // sets it off explicitly.
        if ("B".equals(ipv6version)) {
            DNSConfigs.setIPV6DNSEnable(true);
        } else {
            DNSConfigs.setIPV6DNSEnable(false);
        }

        String batchRefreshIPversion = AHABTesting.get().getTestVersionWithVariableSync("11005_BATCH_REFRESH_IP");
        com.miravex.autohome.util.LogUtil.i(TAG, "###DNS 11005_BATCH_REFRESH_IP:" + batchRefreshIPversion);

        if ("B".equals(batchRefreshIPversion)) {
            DNSConfigs.setIsBatchRefreshIP(true);
        } else {
            DNSConfigs.setIsBatchRefreshIP(false);
        }

        String ndsversion = AHABTesting.get().getTestVersionWithVariableSync("10210_NEW_QUERY_NDS");
        com.miravex.autohome.util.LogUtil.i(TAG, "###DNS 10210_NEW_QUERY_NDS:" + ndsversion);
        if ("B".equals(ndsversion)) {
            DNSConfigs.setNewQueryNDS(true);
        } else {
            DNSConfigs.setNewQueryNDS(false);
        }

        AHNetConfigs.getInstance().setReportSlowLog(true);

        String threadVersion = AHABTesting.get().getTestVersionWithVariableSync("102105_NET_THREAD_COUNT");
        com.miravex.autohome.util.LogUtil.i(TAG, "###NET_THREAD_COUNT:" + threadVersion);
        if (!TextUtils.isEmpty(threadVersion) && !"A".equals(threadVersion) && !"X".equals(threadVersion)) {
            // The queue size comes from the first letter: ('B' - 65) * 4 + 4 = 8, 'C' gives 12 and
            // 'D' gives 16. Empty, "A" and "X" give 4. Only the first character counts.
            int threadinnt = ((int) (threadVersion.charAt(0)) - 65) * 4 + 4;
            com.miravex.autohome.util.LogUtil.i(TAG, "###NET_THREAD_COUNT:" + threadinnt);
            AHNetConfigs.getInstance().setQueueSize(threadinnt);
        } else {
            AHNetConfigs.getInstance().setQueueSize(4);
        }

        String httpversion = AHABTesting.get().getTestVersionWithVariableSync("11000_ENABLE_HTTP20");
        com.miravex.autohome.util.LogUtil.i(TAG, "###ENABLE_HTTP20:" + httpversion);

        // HTTP/2 is off for empty, "A" and "X", and on for any other value.
        if (TextUtils.isEmpty(httpversion) || "A".equals(httpversion)
                || "X".equals(httpversion)) {
            AHNetConfigs.getInstance().setEnableHttp2(false);
        } else {
            AHNetConfigs.getInstance().setEnableHttp2(true);
        }

        String isSuspendedAllIP = AHABTesting.get().getTestVersionWithVariableSync("102005_DNS_SUSPENDED_ALL_IP");
        com.miravex.autohome.util.LogUtil.i(TAG, "###102005_DNS_SUSPENDED_ALL_IP:" + isSuspendedAllIP);
        // Suspending all IPs, and refreshing suspended IPs below, are on for empty, "A" and "X"
        // and off otherwise. This is the opposite polarity to the HTTP/2 switch.
        if (TextUtils.isEmpty(isSuspendedAllIP) || "A".equals(isSuspendedAllIP)
                || "X".equals(isSuspendedAllIP)) {
            DNSConfigs.setDNSCacheSuspendedAllIP(true);
        } else {
            DNSConfigs.setDNSCacheSuspendedAllIP(false);
        }

        String isSuspendedRefreshIP = AHABTesting.get().getTestVersionWithVariableSync("102005_DNS_SUSPENDED_REFRESH_IP");
        com.miravex.autohome.util.LogUtil.i(TAG, "###102005_DNS_SUSPENDED_REFRESH_IP:" + isSuspendedRefreshIP);
        if (TextUtils.isEmpty(isSuspendedRefreshIP) || "A".equals(isSuspendedRefreshIP)
                || "X".equals(isSuspendedRefreshIP)) {
            DNSConfigs.setDNSCacheSuspendedRefreshIP(true);
        } else {
            DNSConfigs.setDNSCacheSuspendedRefreshIP(false);
        }
        String isSocketTimeoutRetry = AHABTesting.get().getTestVersionWithVariableSync("102005_SOCKET_TIMEOUT_RETRY");
        com.miravex.autohome.util.LogUtil.i(TAG, "###102005_SOCKET_TIMEOUT_RETRY:" + isSocketTimeoutRetry);
        // Socket-timeout retry is off for empty, "A" and "X", and on for any other value.
        if (TextUtils.isEmpty(isSocketTimeoutRetry) || "A".equals(isSocketTimeoutRetry)
                || "X".equals(isSocketTimeoutRetry)) {
            AHNetConfigs.getInstance().setEnableSocketTimeoutRetry(false);
        } else {
            AHNetConfigs.getInstance().setEnableSocketTimeoutRetry(true);
        }

        String useNewLogSystem = AHABTesting.get().getTestVersionWithVariable("1010_USE_NEW_LOGSYSTEM");
        com.miravex.autohome.util.LogUtil.i(TAG, "###USE_NEW_LOGSYSTEM:" + useNewLogSystem);
        // The new log system is on for empty, "B" and "X", and off for other letters such as "A".
        // Retry batching follows the same rule, and alarm batching the opposite one. The three
        // results are reused when AHNetLogSystemStrategy and AHImageReporter start.
        boolean netReport = false;
        if (TextUtils.isEmpty(useNewLogSystem) || "B".equals(useNewLogSystem)
                || "X".equals(useNewLogSystem)) {
            netReport = true;
            AHNetLogSystemStrategy.getInstance().setEnableNewLogSystem(netReport);
            AHWebLogSystem.getInstance().setEnableNewLogSystem(netReport);
        } else {
            netReport = false;
            AHNetLogSystemStrategy.getInstance().setEnableNewLogSystem(netReport);
            AHWebLogSystem.getInstance().setEnableNewLogSystem(netReport);
        }

        String retryBatchNewLogSystem = AHABTesting.get().getTestVersionWithVariable("1000_USE_NEW_LOGSYSTEM_RETRY_BATCH");
        com.miravex.autohome.util.LogUtil.i(TAG, "###USE_NEW_LOGSYSTEM_RETRY_BATCH:" + retryBatchNewLogSystem);
        boolean retryBatchNetReport = false;
        if (TextUtils.isEmpty(retryBatchNewLogSystem) || "B".equals(retryBatchNewLogSystem)
                || "X".equals(retryBatchNewLogSystem)) {
            retryBatchNetReport = true;
            AHNetLogSystemStrategy.getInstance().setEnableRetryBatchReport(retryBatchNetReport);
        } else {
            retryBatchNetReport = false;
            AHNetLogSystemStrategy.getInstance().setEnableRetryBatchReport(retryBatchNetReport);
        }

        String alarmBatchNewLogSystem = AHABTesting.get().getTestVersionWithVariable("1000_USE_NEW_LOGSYSTEM_ALARM_BATCH");
        com.miravex.autohome.util.LogUtil.i(TAG, "###USE_NEW_LOGSYSTEM_ALARM_BATCH:" + alarmBatchNewLogSystem);
        boolean alarmBatchNetReport = false;
        if (TextUtils.isEmpty(alarmBatchNewLogSystem) || "A".equals(alarmBatchNewLogSystem)
                || "X".equals(alarmBatchNewLogSystem)) {
            alarmBatchNetReport = false;
            AHNetLogSystemStrategy.getInstance().setEnableAlarmBatchReport(alarmBatchNetReport);
        } else {
            alarmBatchNetReport = true;
            AHNetLogSystemStrategy.getInstance().setEnableAlarmBatchReport(alarmBatchNetReport);
        }

        // URLs that AHWebViewClient does not allow are reported to TemplateReport with the URL in
        // the message.
        AHWebViewClient.setEnableNotAllowed(true);
        AHWebViewClient.setNotAllowedListener(new NotAllowedListener() {
            @Override
            public void onNotAllowed(String url) {
                TemplateReport.generalTempReportLog(130000, 131003, "url:" + url, null);
            }
        });

        String deviceId = AHDeviceUtils.getDeviceId(this);

        // 各个进程都要初始化
        AHNetLogSystemStrategy.getInstance().init(getApplicationContext(), deviceId,
                netReport, alarmBatchNetReport, retryBatchNetReport);
        AHNetConfigs.getInstance().init(getApplicationContext(), deviceId);

        String preloadStartupDns = AHABTesting.get().getTestVersionWithVariableSync("102105_PRELOAD_STARTUP_DNS");
        com.miravex.autohome.util.LogUtil.i(TAG, "###102105_PRELOAD_STARTUP_DNS:" + preloadStartupDns);
        // Variant "B" resolves one host right away on the DNS library's ThreadPool.
        if ("B".equals(preloadStartupDns)) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    DNSManager.getInstance().queryValidIP("comm.app.vendor.example");

                }
            });
        }

        //测试专用
        AHNetConfigs.getInstance().setTestDomain(Arrays.asList("comm.app.vendor.example"));

        String failedSuspendedIPType = AHABTesting.get().getTestVersionWithVariableSync("102105_FAILED_SUSPENDEDIP_TYPE");
        com.miravex.autohome.util.LogUtil.i(TAG, "###102105_FAILED_SUSPENDEDIP_TYPE:" + failedSuspendedIPType);
        // Letters B to E map to types 1 to 4; any other value leaves the AHNetConfigs default.
        if ("B".equals(failedSuspendedIPType)) {
            AHNetConfigs.getInstance().setFailedSuspendedIPType(1);
        } else if ("C".equals(failedSuspendedIPType)) {
            AHNetConfigs.getInstance().setFailedSuspendedIPType(2);
        } else if ("D".equals(failedSuspendedIPType)) {
            AHNetConfigs.getInstance().setFailedSuspendedIPType(3);
        } else if ("E".equals(failedSuspendedIPType)) {
            AHNetConfigs.getInstance().setFailedSuspendedIPType(4);
        }

        String tempV4Local = AHABTesting.get().getTestVersionWithVariableSync("10005_FIRST_IPV4_LOACL_NDS");
        com.miravex.autohome.util.LogUtil.i(TAG, "###10005_FIRST_IPV4_LOACL_NDS:" + tempV4Local);
        // Only "B" enables first-IPv4 local resolution; nothing is reset for other values.
        if ("B".equals(tempV4Local)) {
            AHNetConfigs.getInstance().setFirstIPV4LoaclNDSIP(true);
        }

        ImageHttpDNSHelper.getInstance().enableDebugLog(mIsDebug);

        // AHImageReporter gets the same three log-system switches as AHNetLogSystemStrategy.
        AHImageReporter.getInstance().init(getApplicationContext(), deviceId);
        AHImageReporter.getInstance().setEnableNewLogSystem(netReport);
        AHImageReporter.getInstance().setEnableRetryBatchReport(retryBatchNetReport);
        AHImageReporter.getInstance().setEnableAlarmBatchReport(alarmBatchNetReport);
        AHImgNetworkConfigs.getInstance().setDebugLogEnabled(mIsDebug);
        AHImgNetworkConfigs.getInstance().addOverallStartRequestInterceptor(new StartRequestInterceptor() {
            @Override
            public AHImgInterceptRequest intercept(AHImgInterceptRequest request) {
                String host = null;
                // The loop keeps the last Host header, matched without regard to case; with none,
                // host stays null. HttpHttpsManager.getCurAPIUrl then rewrites the URL from it,
                // here at request start and again in the retry interceptor below.
                for (AHImgHeader header : request.headers()) {
                    if ("Host".equalsIgnoreCase(header.key())) {
                        host = header.val();
                    }
                }
                request.url(HttpHttpsManager.getInstance().getCurAPIUrl(request.url(), host));
                return request;
            }
        });
        AHImgNetworkConfigs.getInstance().addOverallRetryRequestInterceptor(new RetryRequestInterceptor() {
            @Override
            public AHImgInterceptRequest intercept(AHImgInterceptRequest request) {
                String host = null;
                for (AHImgHeader header : request.headers()) {
                    if ("Host".equalsIgnoreCase(header.key())) {
                        host = header.val();
                    }
                }
                request.url(HttpHttpsManager.getInstance().getCurAPIUrl(request.url(), host));
                return request;
            }
        });

        // 记录图片库请求
        if (SharedPreferencesHelper.getRecordImgReq()) {
            DebugRequestMonitor.getInstance().starDebugRecordImgReq(getApplicationContext());
        }

        AHWebLogSystem.getInstance().setDebugLogEnabled(mIsDebug);
        AHWebLogSystem.getInstance().init(getApplicationContext(), deviceId);

        // Counts each servant response: data means success and a failure callback means failure.
        // Both go through the sampling in reportNetRequestSuccessRate.
        AHBaseServant.registerObserver(new ResponseListener() {
            @Override
            public void onReceiveData(Object data, EDataFrom from, Object tag) {
                reportNetRequestSuccessRate(true);
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                reportNetRequestSuccessRate(false);
            }
        });
    }

    private void reportNetRequestSuccessRate(boolean isSuccess) {
        // Release builds keep about one call in 50, since nextInt(50) returns 1 for one of its 50
        // values. Debug builds report every call.
        if (!mIsDebug && new Random().nextInt(50) != 1)
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            String abTest = AHABTesting.get().getTestVersionWithVariable("host_proxy_switch_engine");
            jsonObject.put("hostProxyAB", abTest);
            jsonObject.put("requestSuccess", isSuccess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Event 194001 marks success and 194002 failure, with the host_proxy_switch_engine variant
        // attached.
        TemplateReport.generalTempReportLog(194000, isSuccess ? 194001 : 194002, "", jsonObject.toString());
    }

    private void getDNSPreloadDomainsServant() {
        //获取预加载域名
        DynamicStartupServant dynamicStartupServant = new DynamicStartupServant();
        // Requests the startup settings through DynamicStartupServant, passing this application.
        dynamicStartupServant.requestStartupSettings(this);
    }


    /**
     * 统计DNSPOD解析结果
     *
     * @param status_code 状态码,统计1次，成功计数为1，失败计数为0
     * @param status_desc 失败描述
     * @param domain      域名
     * @param result      DNS解析的IP
     */
    private void postDNSPodResolveResult(String status_code, String status_desc,
                                         String domain, String result) {
        // Posts only in the main process, only after AHABTesting has initialized, and never while
        // SdkUtil.is818Event() is true.
        if (mProcessType != 1) {
            return;
        }
        if (!AHABTesting.get().isInit()) {
            return;
        }
        if (SdkUtil.is818Event()) {
            return;
        }
        String abversion = AHABTesting.get().getTestVersionWithVariable("945_DNS_RESOLVE_RESULT_V2");
        com.miravex.autohome.util.LogUtil.i(TAG, "###945_DNS_RESOLVE_RESULT_VERSION:" + abversion);
        String BASE_LOG_FULL_UPLOAD_ANDROID = AHABTesting.get().getTestVersionWithVariable("base_log_full_upload_android");
        com.miravex.autohome.util.LogUtil.i(TAG, "###BASE_LOG_FULL_UPLOAD_ANDROID:" + BASE_LOG_FULL_UPLOAD_ANDROID);

        // When the DNS result variant is empty, "A" or "X", the event goes on only if
        // base_log_full_upload_android is on, meaning neither empty, "A" nor "X".
        if (TextUtils.isEmpty(abversion) || "A".equals(abversion) || "X".equals(abversion)) {

            if (TextUtils.isEmpty(BASE_LOG_FULL_UPLOAD_ANDROID) || "A".equals(BASE_LOG_FULL_UPLOAD_ANDROID) || "X".equals(BASE_LOG_FULL_UPLOAD_ANDROID)) {
                return;
            }
            com.miravex.autohome.util.LogUtil.i(TAG, "HIT_BASE_LOG_FULL_UPLOAD");
        }

        int num;
        // The sampling base is 1 for empty or "B", so every call reports. Other letters give
        // (letter - 66) * 5 with a floor of 1: "C" gives 5, "D" gives 10, and "A" gives max(1, -5)
        // = 1.
        if (TextUtils.isEmpty(abversion) || "B".equals(abversion)) {
            num = 1;
        } else {
            int versionChar = abversion.charAt(0);
            // 采样基数至少为1
            num = Math.max(1, (versionChar - 66) * 5);
        }
        com.miravex.autohome.util.LogUtil.i(TAG, "###945_DNS_RESOLVE_RESULT_RANDOM:" + num);
        // nextInt(num) + 1 lies in 1..num, so with num = 10 one call in ten draws 1. A miss is
        // still sent when full upload is on.
        int random = new Random().nextInt(num) + 1;
        if (random != 1) {
            if (TextUtils.isEmpty(BASE_LOG_FULL_UPLOAD_ANDROID) || "A".equals(BASE_LOG_FULL_UPLOAD_ANDROID) || "X".equals(BASE_LOG_FULL_UPLOAD_ANDROID)) {
                return;
            }
            com.miravex.autohome.util.LogUtil.i(TAG, "HIT_BASE_LOG_FULL_UPLOAD");
        }
        // All four fields go into the dnspod_resolve_result_status event; status_desc and result
        // may be empty strings.
        HashMap<String, String> map = new HashMap<>();
        map.put("status_code", status_code);
        map.put("status_desc", status_desc);
        map.put("domain", domain);
        map.put("result", result);
        UmsAnalytics.postEvent(AHBaseApplication.getContext(), "dnspod_resolve_result_status", null, map);
    }

    /**
     * Starts AHLogSystem with the UMS channel, the URL-encoded user agent, the device id, and the
     * cached province and city ids. Each id falls back to "0" when empty.
     */
    private void initLogSystem() {
        AHLogSystem.setImsi(DeviceHelper.getIMSI());

        AHLogSystem.getInstance().enableDebugLog(mIsDebug);
        String UMSChannelValue = getInstance().getUMSChannelValue();
        String deviceId = AHDeviceUtils.getDeviceId(this);
        String currentProvinceId = LocationHelper.getInstance().getCurrentProvinceId(false);
        if (TextUtils.isEmpty(currentProvinceId)) {
            currentProvinceId = "0";
        }
        String currentCityId = LocationHelper.getInstance().getCurrentCityId(false);
        if (TextUtils.isEmpty(currentCityId)) {
            currentCityId = "0";
        }
        AHLogSystem.getInstance().init(getApplicationContext(), UMSChannelValue,
                URLEncoder.encode(NetConstant.USER_AGENT), deviceId,
                currentProvinceId, currentCityId, "0", Integer.parseInt("2"), null,
                "2");
        // The flag is set before AHLogReporter.onLogSystemInit runs, so that hook already sees
        // isLogSystemInited() as true.
        mLogSystemInited = true;
        AHLogReporter.onLogSystemInit();
    }


    private void initVisitPath(int processType) {
        // Each known process type gets its own default visit path; an unknown type leaves
        // VisitPathQueue's default unchanged.
        switch (processType) {
            case 0://启动
                VisitPathQueue.setDefaultVisitPath("com.calbedor.procress.unknown");
                break;
            case 1://主进程
                VisitPathQueue.setDefaultVisitPath("com.calbedor.procress.main");
                break;
            case 2://百度模块
                VisitPathQueue.setDefaultVisitPath("com.calbedor.procress.baidu");
                break;
            case 3://补丁
                VisitPathQueue.setDefaultVisitPath("com.calbedor.procress.patch");
                break;
            case 4://热修复
                VisitPathQueue.setDefaultVisitPath("com.calbedor.procress.hotfix");
                break;
            case 5://崩溃
                VisitPathQueue.setDefaultVisitPath("com.calbedor.procress.ahcrash");
                break;
            case 6://推送
                VisitPathQueue.setDefaultVisitPath("com.calbedor.procress.push");
                break;
            case 7://渠道
                VisitPathQueue.setDefaultVisitPath("com.calbedor.procress.channel");
                break;
            case 8://小视频
                VisitPathQueue.setDefaultVisitPath("com.calbedor.procress.LittleVideoShot");
                break;
            case 9://内存服务
                VisitPathQueue.setDefaultVisitPath("com.calbedor.procress.MemoryService");
                break;
            case 10://小视频
                VisitPathQueue.setDefaultVisitPath("com.calbedor.procress.AHMicroVideo");
                break;
        }
    }

    private void initCrashAnalysis() {
        // 初始化此进程的 default visit path
        initVisitPath(mProcessType);
        // Crash traces follow the three base activity classes and BaseFragment.
        AHCrashAnalysis.getInstance().setTraceActivities(BaseActivity.class.getName(),
                BaseFragmentActivity.class.getName(), AHAbsMVPFragmentActivity.class.getName());
        AHCrashAnalysis.getInstance().setTraceFragments(BaseFragment.class.getName());

        AHCrashAnalysis.getInstance().setExtraInfoProvider(new CrashExtraDataProvider());

        // The package list is passed to AHCrashAnalysis.init together with the two listeners
        // below. As their report messages show, the first handles Java crashes and the second
        // native ones.
        List<String> strings = PackageNameManager.getAllPackageList();

        // 初始化 crash 捕获
        AHCrashAnalysis.getInstance().init(this, strings, new ICrashEventListener() {
                    // Codes shared by both listeners: 120002 with argument 2 for crashes caught
                    // but unhandled, 120001 with 1 for uncaught ones, and 120003 with 3 when crash
                    // capture itself reports an error.
                    @Override
                    public void onHandleCrash(Throwable throwable,
                                              Map<String, Object> crashInfo) {
                        // Caught but unhandled
                        try {
                            // The steps of this handler run in order inside one try. If an early
                            // step throws, the later ones, including the local save, are skipped.
                            JSONObject jsonObject = new JSONObject(crashInfo);
                            AHCrashHelper.addCrashInfo(jsonObject, throwable);

                            AHCrashHelper.addDebugReportLog(AHBaseApplication.getContext(), AHLogSystem.LogType.CRASH, 2, jsonObject);
                            TemplateReport.generalTempReportLog(120000, 120002, "SaveJavaCrash", jsonObject.toString());
                            CrashHelper.saveCrashLog(AHLogSystem.LogType.CRASH, 120002, jsonObject);

                            // 黑匣子 上报crash
                            MemoryTestUtils.crash();
                            // 预热 上报crash
                            ColdLoadOptimize.breakPushFlow(-1, "crash");
                            PushLoadOptimize.breakPushFlow(-1, "crash");
                            com.miravex.autohome.util.LogUtil.e("ahcrash", "#crash 2 umeng#", throwable);

                            PluginLoadTestUtil.saveCrash(throwable);
                            saveHotFixCrash(throwable);
                            H5PerformanceManager.get().saveCrash(throwable);
                            // Saved last, after all the reporters, into the sp_crash preferences.
                            saveToLocal(throwable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Builds text from the stack trace of the throwable and then of each cause in
                    // turn, prefixed with a yyyy-MM-dd HH:mm:ss time. It is stored under sp_j_c_i,
                    // replacing the previous Java crash text.
                    private void saveToLocal(Throwable throwable) {
                        Writer stw = new StringWriter();
                        PrintWriter pw = new PrintWriter(stw);
                        // 打印异常堆栈及其cause
                        throwable.printStackTrace(pw);
                        Throwable cause = throwable;
                        while ((cause = cause.getCause()) != null) {
                            cause.printStackTrace(pw);
                        }
                        String result = stw.toString();
                        pw.close();
                        try {
                            stw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String timestamp = sdf.format(new Date());
                        result = timestamp + "\n" + result;
                        // crash log保存本地
                        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("sp_crash", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("sp_j_c_i", result);
                        // commit writes synchronously, so the text is on disk before the handler
                        // returns.
                        edit.commit();
                    }

                    @Override
                    public void onReceivedCrash(Throwable th,
                                                Map<String, Object> crashInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(crashInfo);
                            AHCrashHelper.addCrashInfo(jsonObject, th);
                            AHCrashHelper.addDebugReportLog(AHBaseApplication.getContext(), AHLogSystem.LogType.CRASH, 1, jsonObject);
                            TemplateReport.generalTempReportLog(120000, 120001, "UncaughtJavaException", jsonObject.toString());
                            String appVersion = AppUtils.getAppVersionName(MyApplication.getContext());
                            // The app version is added after the TemplateReport log is sent, so
                            // only the saved crash log carries it.
                            jsonObject.put("appversion", appVersion);
                            CrashHelper.saveCrashLog(AHLogSystem.LogType.CRASH, 120001, jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors from the crash library are only logged with code 120003; nothing is
                    // saved locally.
                    @Override
                    public void onError(Map<String, Object> crashInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(crashInfo);
                            AHCrashHelper.addDebugReportLog(AHBaseApplication.getContext(), AHLogSystem.LogType.CRASH, 3, jsonObject);
                            TemplateReport.generalTempReportLog(120000, 120003, "CatchJavaCrashError", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new ICrashEventListener() {
                    // The native listener mirrors the Java one with NATIVECRASH log types. Its
                    // handler builds an Exception from the crash text and passes that, not the
                    // received throwable, to the Throwable-based savers.
                    @Override
                    public void onHandleCrash(Throwable throwable,
                                              Map<String, Object> crashInfo) {

                        // In debug builds a toast is posted through ColdStartupUtil so the native
                        // crash shows on screen.
                        if (com.miravex.autohome.util.LogUtil.isDebug) {
                            ColdStartupUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MyApplication.this, "==NativeCrash==", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(crashInfo);
                            //crash信息上报,并附带Abi信息
                            String crashInfoString = jsonObject.optString("crash_crashInfo");
                            // The CPU ABI is appended to crash_crashInfo before it is logged and
                            // saved, for example "... CPU_ABI:arm64-v8a".
                            jsonObject.put("crash_crashInfo", crashInfoString + " " +
                                    "CPU_ABI:" + android.os.Build.CPU_ABI);
                            AHCrashHelper.addDebugReportLog(AHBaseApplication.getContext(), AHLogSystem.LogType.NATIVECRASH, 2, jsonObject);
                            String jsonStr = jsonObject.toString();
                            TemplateReport.generalTempReportLog(120000, 120002, "SaveNativeCrash", jsonStr);
                            CrashHelper.saveCrashLog(AHLogSystem.LogType.NATIVECRASH, 120002, jsonObject);

                            com.miravex.autohome.util.LogUtil.e("ahcrash", Thread.currentThread().getName() + " native log-->" + jsonStr);

                            // 黑匣子 上报crash
                            Exception e = new Exception("NativeCrash-" + jsonObject.optString("crash_crashInfo"));
                            MemoryTestUtils.crash();
                            // 预热 上报crash
                            ColdLoadOptimize.breakPushFlow(-1, "crash");
                            PushLoadOptimize.breakPushFlow(-1, "crash");

                            PluginLoadTestUtil.saveCrash(e);
                            saveHotFixCrash(e);
                            H5PerformanceManager.get().saveCrash(e);
                            // Unlike the Java saver, this one stores the crash JSON, not a stack
                            // trace of the throwable.
                            saveToLocal(jsonStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                    // Writes the time first, then the stack frames of every live thread with no
                    // thread names or separators between threads, then a blank line and the crash
                    // JSON. The result goes under sp_n_c_i, replacing the previous native crash
                    // text.
                    private void saveToLocal(String crahInfo) {
                        StringBuffer reason = new StringBuffer();
                        Set<Thread> threads = Thread.getAllStackTraces().keySet();
                        for (Thread t : threads.toArray(new Thread[threads.size()])) {
                            StackTraceElement[] stackTrace = t.getStackTrace();
                            for (StackTraceElement stackTraceElement : stackTrace) {
                                reason.append(stackTraceElement.toString());
                                reason.append("\n");
                            }
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String timestamp = sdf.format(new Date());
                        String result = timestamp + "\n" + reason.toString();
                        result = result + "\n\n" + crahInfo;
                        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("sp_crash", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("sp_n_c_i", result);
                        edit.commit();
                    }

                    @Override
                    public void onReceivedCrash(Throwable th,
                                                Map<String, Object> crashInfo) {
                        // 上报crash堆栈信息
                        try {
                            JSONObject jsonObject = new JSONObject(crashInfo);
                            AHCrashHelper.addCrashInfo(jsonObject, th);
                            AHCrashHelper.addDebugReportLog(AHBaseApplication.getContext(), AHLogSystem.LogType.NATIVECRASH, 1, jsonObject);
                            TemplateReport.generalTempReportLog(120000, 120001, "UncaughtNativeException", jsonObject.toString());
                            String appVersion = AppUtils.getAppVersionName(MyApplication.getContext());
                            jsonObject.put("appversion", appVersion);
                            CrashHelper.saveCrashLog(AHLogSystem.LogType.NATIVECRASH, 120001, jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Map<String, Object> crashInfo) {
                        // 上报crash堆栈信息
                        try {
                            JSONObject jsonObject = new JSONObject(crashInfo);
                            AHCrashHelper.addDebugReportLog(AHBaseApplication.getContext(), AHLogSystem.LogType.NATIVECRASH, 3, jsonObject);
                            TemplateReport.generalTempReportLog(120000, 120003, "CatchNativeCrashError", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

        // AHCrashHelper is started after both listeners are in place.
        AHCrashHelper.init(getApplicationContext());
    }

    /**
     * Reports the stack only while HotFixManager is in hotfix-test mode; otherwise does nothing.
     */
    public void saveHotFixCrash(Throwable throwable) {
        if (HotFixManager.getInstance().isHotfixTest()) {
            com.miravex.autohome.util.LogUtil.i(HotfixTestManager.TAG, "saveCrash");
            AHLogSystemUtil.reportAHSystemLog(138500, 138613, Log.getStackTraceString(throwable));
        }
    }

    private void initABTest() {
        //M1.初始化SDK
        ABTestConfig.Builder builder = new ABTestConfig.Builder(getApplicationContext());
        // Uses app key auto_android, the params getter, network client and log-reporter factory
        // built by their create methods, and the current debug flag.
        builder.setAppKey("auto_android")
                .setParamsGetter(AHParamsGetter.create()) // 网络请求参数
                .setNetworkClient(AHABNetworkClient.create())
                .setLogReporterFactory(AHABLogReporterFactory.create())
                .setDebug(mIsDebug);

        ABTestConfig config = builder.build();
        AHABTesting.get().init(config);
        AHABTesting.get().setOnInterruptListener(AhABTesinInterruptor.create());
    }

    /**
     * 权限动态监听初始化
     */
    private void initPermissionMonitor() {
        // One Random is shared by both callbacks. Each callback reports in about one case in ten
        // (nextInt(10) == 0), and never while is818Event is true.
        final Random random = new Random();
        MRequestStateObserver.getInstance().registerObserver(new IMRequestState() {
            @Override
            public void callbackSucceed(List<String> permissions) {
                int num = random.nextInt(10);
                Log.i("PermissionMonitor","callbackSucceed num "+num);
                // Each granted permission gets its own event with state "1".
                if (permissions != null &&  !SdkUtil.is818Event() && (num == 0)) {
                    for (String permission : permissions) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("permission", permission);
                            jsonObject.put("state", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        TemplateReport.generalTempReportLog(151000, 151003, "", jsonObject.toString());
                        if (mIsDebug){
                            com.miravex.autohome.util.LogUtil.i("PermissionMonitor","callbackSucceed "+ jsonObject.toString());
                        }
                    }
                }
            }

            @Override
            public void callbackFailed(List<String> permissions, List<String> filters) {
                int num = random.nextInt(10);
                Log.i("PermissionMonitor","callbackFailed num "+num);
                if (permissions != null && filters != null
                        && !SdkUtil.is818Event() && (num == 0)) {
                    for (String permission : permissions) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // A permission found in filters reports state "0" and one not found
                            // reports "1"; both lists must be non-null.
                            int size = filters.indexOf(permission);
                            if (size == -1)
                                jsonObject.put("state", "1");
                            else
                                jsonObject.put("state", "0");
                            jsonObject.put("permission", permission);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        TemplateReport.generalTempReportLog(151000, 151003, "", jsonObject.toString());
                        if (mIsDebug){
                            com.miravex.autohome.util.LogUtil.i("PermissionMonitor","callbackFailed "+ jsonObject.toString());
                        }
                    }
                }
            }
        });
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    /**
     * Random string for ad requests, produced by AntiHiJackHelper and kept until a refresh is
     * asked for.
     */
    private String mADRandom;

    /**
     * Filled lazily from DiscoveryFunctionServant.getCacheDb on first read. The setter replaces
     * it, and setting null makes the next read load the cache again.
     */
    private com.miravex.autohome.common.bean.Result<List<GroupFunctionEntity>> mFunctionResult;

    public com.miravex.autohome.common.bean.Result<List<GroupFunctionEntity>> getmFunctionResult() {
        if (mFunctionResult == null) {
            mFunctionResult = DiscoveryFunctionServant.getCacheDb();
        }
        return mFunctionResult;
    }

    public void setmFunctionResult(com.miravex.autohome.common.bean.Result<List<GroupFunctionEntity>> mFunctionResult) {
        this.mFunctionResult = mFunctionResult;
    }

    /**
     * 是否使用代理和代理地址
     */
    public boolean isUseProxy = false;
    public boolean isUseRadomString = false;

    /**
     * Report and handling switches derived in setProxyItem: each is true when the matching
     * ProxyItem value is nonzero.
     */
    public boolean isErrorStateReport;
    public boolean isParsingErrorReport;
    public boolean isDataoverdueReport;
    public boolean ishashdismatchReport;
    public boolean isHttpStatusErrHandle;
    public boolean isNetworkErrHandle;

    public ProxyItem mProxyItem;

    public String mCurrentProxyHost;
    /**
     * Hosts from the decoded URL mapping. The list is created on the first setProxyItem that has a
     * mapping, and each later one appends to it.
     */
    public ArrayList<ProxyItem.ProxyBean> mHostList;

    /**
     * 车主认证的状态
     */
    public int isBusinessAuth = 0;
    public int IsCarAuth = 0;

    public volatile boolean isNewTuan;

    /**
     * Defaults until the setters below are called; the values are stored as given, never checked.
     */
    private String mCurrentProvinceId = "0";

    private String mCurrentProvinceName = "北京";

    private String mCurrentCity = "北京";

    private String mCurrentCityId = "110100";

    private volatile boolean is_fm_player = false;

    public boolean isMEIZU = false;

    public int currentApplyCount;

    private CommonUseResultEntity mCommonUseResultEntity;

    public void setProxy(boolean _isUseProxy) {
        isUseProxy = _isUseProxy;
    }

    /**
     * A null item is stored and leaves every flag and mHostList as they were.
     */
    public void setProxyItem(ProxyItem item) {
        mProxyItem = item;
        if (item != null) {
            isErrorStateReport = item.getErrorstatus() == 0 ? false : true;
            isParsingErrorReport = item.getParsingerror() == 0 ? false : true;
            isDataoverdueReport = item.getDataoverdue() == 0 ? false : true;
            ishashdismatchReport = item.getHashdismatch() == 0 ? false : true;
            isHttpStatusErrHandle = item.getHttpErrHandle() == 0 ? false : true;
            isNetworkErrHandle = item.getNetworkErroHandle() == 0 ? false : true;

            if ( item == null || item.getUrlmapping() == null )
            {
                return ;
            }
            // The mapping's bytes are Base64-decoded, passed through EncryptionUtil.des3Decode and
            // split on commas. Each part becomes a ProxyBean host marked not suspended and is
            // appended to mHostList.
            byte[] data = Base64.decode(item.getUrlmapping().getBytes());
            if (data != null) {
                String str = new String(EncryptionUtil.des3Decode(data));
                if (str != null) {
                    String[] sdata = str.split(",");

                    if (sdata != null) {
                        if (mHostList == null) {
                            mHostList = new ArrayList<ProxyItem.ProxyBean>();
                        }
                        for (int j = 0; j < sdata.length; j++) {
                            ProxyItem.ProxyBean bean = new ProxyItem.ProxyBean();
                            bean.setHost(sdata[j]);
                            bean.setSuspend(false);
                            mHostList.add(bean);
                        }
                    }
                }
            }
        }
    }

    /**
     * The common-function groups of the discovery page: the list cached by the function-list
     * request, else the built-in one.
     */
    public CommonUseResultEntity getmCommonUseResultEntity() {
        if (mCommonUseResultEntity == null) {
            mCommonUseResultEntity = new OwnerFunctionListRequest(this, null).getLocationData();
        }
        return mCommonUseResultEntity;
    }

    /**
     * Returns a new string when isReflash is true or none is held yet; otherwise the same string
     * as last time.
     */
    public String getADRandom(boolean isReflash) {
        if (isReflash) {
            mADRandom = AntiHiJackHelper.randomString();
        }
        if (TextUtils.isEmpty(mADRandom)) {
            mADRandom = AntiHiJackHelper.randomString();
        }
        return mADRandom;
    }

    public String getmCurrentProvinceId() {
        return mCurrentProvinceId;
    }

    public void setmCurrentProvinceId(String mCurrentProvinceId) {
        this.mCurrentProvinceId = mCurrentProvinceId;
    }

    public String getmCurrentProvinceName() {
        return mCurrentProvinceName;
    }

    public void setmCurrentProvinceName(String mCurrentProvinceName) {
        this.mCurrentProvinceName = mCurrentProvinceName;
    }

    public String getmCurrentCity() {
        return mCurrentCity;
    }

    public void setmCurrentCity(String mCurrentCity) {
        this.mCurrentCity = mCurrentCity;
    }

    public String getmCurrentCityId() {
        return mCurrentCityId;
    }

    public void setmCurrentCityId(String cityId) {
        this.mCurrentCityId = cityId;
    }

    /**
     * As the older application answered it: the auto-login user of the user table, an empty one
     * (user id 0) when nobody is signed in.
     */
    @Override
    public OwnerEntity getUser_2() {
        // Loads the auto-login user from UserDb only when the base application has no user, so a
        // user that is already set is kept.
        if (super.getUser_2() == null) {
            setUser(UserDb.getInstance().getAutoLoginUser());
        }
        return super.getUser_2();
    }

    /** As the older application answered it: a user of the user table signs in automatically. */
    @Override
    public boolean getIsLogin() {
        return UserDb.getInstance().isAutoLogin();
    }

    public boolean isIs_fm_player() {
        return is_fm_player;
    }

    public void setIs_fm_player(boolean is_fm_player) {
        this.is_fm_player = is_fm_player;
    }

    private RadioPlayService.RadioPlayBind mRadioService;

    /**
     * Tracks the radio binder: it is set only when the binder is a RadioPlayBind and cleared when
     * the service disconnects.
     */
    private ServiceConnection mRadioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mRadioService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof RadioPlayService.RadioPlayBind) {
                mRadioService = (RadioPlayService.RadioPlayBind) service;
            }
        }
    };

    /**
     * The radio (FM) player: MainActivity binds it while it lives; callers get its binder as
     * getSystemService("radioService"), null while it is not bound.
     */
    public void bindRadioService() {
        // Binds only while no binder is held; BIND_AUTO_CREATE starts the service if needed.
        if (null == mRadioService) {
            bindService(new Intent(this, RadioPlayService.class), mRadioServiceConnection, BIND_AUTO_CREATE);
        }
    }

    public void unBindRadioService() {
        // Clears the binder first, then unbinds and stops the service. Any Throwable, such as the
        // one from unbinding while not bound, is swallowed.
        try {
            mRadioService = null;
            unbindService(mRadioServiceConnection);
            stopService(new Intent(this, RadioPlayService.class));
        } catch (Throwable e) {
        }
    }

    @Override
    public Object getSystemService(String name) {
        // The name radioService returns the held binder, which may be null; every other name goes
        // to the base implementation.
        if (TextUtils.equals(name, "radioService")) {
            return mRadioService;
        }
        return super.getSystemService(name);
    }

    public int getCurrentApplyCount() {
        return currentApplyCount;
    }

    public void setCurrentApplyCount(int currentApplyCount) {
        this.currentApplyCount = currentApplyCount;
    }

    private boolean mIsPvSwitchOn = false;

    public void setIsPvSwitchOn(boolean isPvSwitchOn) {
        this.mIsPvSwitchOn = isPvSwitchOn;
    }

    public boolean getIsPvSwitchOn() {
        return mIsPvSwitchOn;
    }

    /**
     * True once initLogSystem has finished in this process. Types 2, 7 and 9 never call it.
     */
    public static boolean isLogSystemInited() {
        return mLogSystemInited;
    }

    /**
     * 提供插件列表
     *
     * @return
     */
    @NonNull
    private String[] getPluginList() {
        // The plugin packages passed to InitExecutor.init together with isInitOdex().
        String[] pluginList = {
                //资讯
                "com.calbedor.main.article",
                //我
                "com.calbedor.main.me",
                //汽车
                "com.calbedor.main.car",
                //社区
                "com.calbedor.main.club",
                "com.calbedor.plugin.uchuang",
                //二手车
                "com.calbedor.plugin.usedcarhome",
                //设置
                "com.calbedor.plugin.setting"
        };
        return pluginList;
    }

    /**
     * mx4、mx5 机型不初始化odex
     *
     * @return
     */
    public boolean isInitOdex() {
        // Build.MODEL is lowercased. "mx4" and "mx5" return false after logging the model; every
        // other model, and any exception, returns true.
        try {
            String target = Build.MODEL.toLowerCase();
            int i = -1;
            switch (target) {
                case "mx4":
                    i = 0;
                    break;
                case "mx5":
                    i = 1;
                    break;
            }
            switch (i) {
                case 0:
                case 1:
                    ColdStartupUtil.time(" isInitOdex = " + Build.MODEL.toLowerCase());
                    return false;
            }
        } catch (Exception e) {
        }
        return true;

    }

    /**
     * Every callback, from any caller, is collected in mAutoActivityLifecyleCallbacks, and a
     * callback already in the list is not added again. The aggregate is registered on the
     * application held by mHotFix (this one's own registry when the system created this one), so
     * that application sees one registration however many callbacks are added.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(
            final ActivityLifecycleCallbacks callback) {
        Log.d(TAG, "registerActivityLifecycleCallbacks");
        // The contains check and the add happen under the list's own lock, and a callback already
        // present is ignored.
        synchronized (mAutoActivityLifecyleCallbacks.callbackses) {
            if (!mAutoActivityLifecyleCallbacks.callbackses.contains(callback)) {
                mAutoActivityLifecyleCallbacks.callbackses.add(callback);
            }
        }
        // The aggregate is registered only on the first addition, when the size is 1 after adding.
        // When mHotFix holds this application, the super call registers it and keeps this override
        // from calling itself; otherwise the held application registers it.
        if (mAutoActivityLifecyleCallbacks.callbackses.size() == 1) {
            if (mHotFix.getApplication() == this) {
                super.registerActivityLifecycleCallbacks(mAutoActivityLifecyleCallbacks);
            } else {
                mHotFix.getApplication().registerActivityLifecycleCallbacks(mAutoActivityLifecyleCallbacks);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void unregisterActivityLifecycleCallbacks(
            final ActivityLifecycleCallbacks callback) {
        // Runs whenever the list is empty after the removal, unregistering the aggregate from the
        // same place it was registered.
        synchronized (mAutoActivityLifecyleCallbacks.callbackses) {
            mAutoActivityLifecyleCallbacks.callbackses.remove(callback);
        }
        if (mAutoActivityLifecyleCallbacks.callbackses.size() == 0) {
            if (mHotFix.getApplication() == this) {
                super.unregisterActivityLifecycleCallbacks(mAutoActivityLifecyleCallbacks);
            } else {
                mHotFix.getApplication().unregisterActivityLifecycleCallbacks(mAutoActivityLifecyleCallbacks);
            }
        }
    }

    /**
     * Created with the instance; the two overrides above are the only code shown that changes its
     * callbackses list.
     */
    AutoActivityLifecyleCallbacks mAutoActivityLifecyleCallbacks = new AutoActivityLifecyleCallbacks();

    /**
     * Component and assist-data callbacks are not collected. They go straight to the application
     * held by mHotFix (to this one's own registry when the system created this one).
     */
    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        // When mHotFix holds this application, the super call keeps this override from calling
        // itself; the same holds for the three methods below.
        if (mHotFix.getApplication() == this) {
            super.registerComponentCallbacks(callback);
        } else {
            mHotFix.getApplication().registerComponentCallbacks(callback);
        }
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        if (mHotFix.getApplication() == this) {
            super.unregisterComponentCallbacks(callback);
        } else {
            mHotFix.getApplication().unregisterComponentCallbacks(callback);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void registerOnProvideAssistDataListener(Application.OnProvideAssistDataListener callback) {
        if (mHotFix.getApplication() == this) {
            super.registerOnProvideAssistDataListener(callback);
        } else {
            mHotFix.getApplication().registerOnProvideAssistDataListener(callback);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void unregisterOnProvideAssistDataListener(Application.OnProvideAssistDataListener callback) {
        if (mHotFix.getApplication() == this) {
            super.unregisterOnProvideAssistDataListener(callback);
        } else {
            mHotFix.getApplication().unregisterOnProvideAssistDataListener(callback);
        }
    }

    @Override
    public void onBaseContextAttached(Context base) {
        // Tinker's ApplicationLifeCycle hook: mHotFix handles the attach with the base context and
        // this instance.
        mHotFix.hookApplicationAttach(base, this);

    }

    public Hotfix getHotFix() {
        return mHotFix;
    }

    /**
     * These overloads take the framework's value as an extra argument. getResources(Resources)
     * ignores it and returns this application's own resources; the others return their argument
     * unchanged.
     */
    public Resources getResources(Resources superResources) {
        return getResources();
    }

    private void registerNetworkMonitor() {
        // Needs the NetworkMonitor created in onCreate; called only from initAppMainProcessEnv.
        IntentFilter netChange = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkMonitor, netChange);
    }

    public AssetManager getAssets(AssetManager superAssert) {
        return superAssert;
    }

    public Context getBaseContext(Context base) {
        return base;
    }

    public ClassLoader getClassLoader(ClassLoader classLoader) {
        return classLoader;
    }

    public Object getSystemService(String name, Object systemService) {
        return systemService;
    }

    public int mzNightModeUseOf() {
        return 1;
    }
}
