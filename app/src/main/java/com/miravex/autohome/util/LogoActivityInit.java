/*
 * Runs the splash screen's startup work in stages. initFirst sets logging, network switches and
 * the device id at once, and queues time-stamp and log-size work through ColdStartupUtil.
 * initSecond queues one larger task covering location, log upload, version-change handling, A/B
 * config and analytics. initFirst also arms a one-shot first-launch event in a static field, and
 * tryToReportFirstLaunchNewUser fires it later. initHttpsConfig copies a fetched config into the
 * HTTP/HTTPS and media-player singletons, refreshIMEI spreads the device id to several reporters,
 * and refreshStorage sends an in-app broadcast when storage write permission is always denied.
 */
package com.miravex.autohome.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.ahblock.AHBlockManager;
import com.calbedor.ahcrashanalysis.AHCrashAnalysis;
import com.calbedor.ahwebdegrade.RetryConnectionMonitor;
import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.business.hotfixtest.HotfixTestManager;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.tools.AppNotchHelper;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.logsystem.web.AHWebLogSystem;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.location.AHLocationClienInit;
import com.calbedor.mainlib.business.memory.AHBitmapMemoryManage;
import com.calbedor.mainlib.business.reactnative.base.instance.RNPreloadConfig;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.view.videoplayer.model.FeedBackNameTypeInfo;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.panel.PopRulesServant;
import com.calbedor.mainlib.common.permission.model.BPrmsnServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.view.AHPraiseGuideHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.mainlib.utils.GexinConfigData;
import com.calbedor.mainlib.utils.PluginLoadTestUtil;
import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.ahlogreportsystem.utils.FileSizeUtil;
import com.miravex.autohome.bean.HttpsConfigEntity;
import com.miravex.autohome.block.AHBlockContext;
import com.miravex.autohome.debug.SharedPreferencesHelper;
import com.miravex.autohome.logsystem.AHLogSystem;
import com.miravex.autohome.safeguard.SafeGuardManager;
import com.miravex.autohome.servant.HttpsConfigServant;
import com.miravex.autohome.statistic.AHImageReporter;
import com.miravex.autohome.statistic.AHPluginStartupReporter;
import com.facebook.common.logging.FLogDefaultLoggingDelegate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @文件名 LogoActivityInit
 * @功能描述 闪页初始化处理类
 */
public class LogoActivityInit {
    /**
     * In-app action sent by refreshStorage; setPackage limits delivery to this application's own
     * package.
     */
    private static final String ACTION_WRITE_EXTERNAL_STORAGE_PERMISSION = "com.miravex.autohome.ACTION_WRITE_EXTERNAL_STORAGE_PERMISSION";
    /**
     * Set by postFirstLaunchNewUser only when the first-launch flag was not yet stored;
     * tryToReportFirstLaunchNewUser takes it, clears it and runs it once.
     */
    private static Runnable sFirstLaunchNewUserRunnable = null;

    /**
     * Logs the milliseconds since app start at entry and exit (initFirst1 and initFirst2), so the
     * synchronous cost of this method can be read from the log.
     */
    public static void initFirst(final Activity activity) {
        com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityInit#initFirst1 " + (System
                .currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
        // Debug builds read the pad simulator toggle from debug preferences; release builds
        // instead raise the FLog threshold to ERROR, so FLog output below ERROR is dropped.
        if (AHClientConfig.getInstance().isDebug()) {
            AHPadAdaptUtil.sPadSimulator = SharedPreferencesHelper.getPadSimulator();
        } else {
            FLogDefaultLoggingDelegate.getInstance().setMinimumLoggingLevel(Log.ERROR);
        }
        com.calbedor.business.permission.util.LogUtil.sLogEnable = AHClientConfig.getInstance().isDebug();
        // The three network switches come from MultiProcessSpUtils debug settings and are applied
        // before the log config request and network setup below.
        AHNetConfigs.getInstance().setHttpDNSEnable(MultiProcessSpUtils.getHttpDNSDebugEnable());
        AHNetConfigs.getInstance().setReverseProxyEnable(MultiProcessSpUtils.getReverseProxyDebugEnable());
        AHNetConfigs.getInstance().setAntiHijackEnable(MultiProcessSpUtils.getAntiHijackDebugEnable());
        if (null != activity) {
            String deviceId = AHDeviceUtils.getDeviceId(activity.getApplicationContext());
            AHNetConfigs.getInstance().setDeviceId(deviceId);
        }

        //如果是测试包,取消降级
        if (LogUtils.isDebug) {
            RetryConnectionMonitor.degrade = false;
        }
        // 更新日志上传配置
        AHLogSystem.getInstance().requestConfig();
        MyApplication.initNetworkOpt(activity.getApplicationContext());
        PopHelper.resetStaticResource(); // 重置广告资源数据

        // Deferred through ColdStartupUtil rather than run inline. The new-user flag is written
        // first, and updateStartupTime runs before the time-stamp monitor and the server time sync
        // are started.
        ColdStartupUtil.post(new Runnable() {
            @Override
            public void run() {

                //  初始化用户是否为新用户的标记,true表示不是新用户
                SpHelper.setNewUserState();
                // 初始化登录启动标记时间.
                TimeStampHelper.updateStartupTime();
                // 启动监听时间戳的广播和管理线程
                TimeStampHelper.initUpdateMonitor();
                // 更新时间戳(即获取服务器时间差)
                TimeStampHelper.updateTimeStamp();
                // 日志库日志Size
                reportLogsystemDBSize(activity);
            }
        });
        GexinConfigData.appStatus = 1;
        if (AHClientConfig.getInstance().isDebug()) {
            UmsAnalytics.setDebug(true);
        }

        // Reads and updates the first-launch flag synchronously, so sFirstLaunchNewUserRunnable is
        // already set before tryToReportFirstLaunchNewUser can run.
        postFirstLaunchNewUser();

        // Bitmap memory management is enabled when the memory_bitmap_release experiment returns
        // variant A, and always in debug builds; any other variant or a missing value leaves it
        // off.
        if (("A".equals(AHABTesting.get().getTestVersionWithVariable("memory_bitmap_release")))
                || AHClientConfig.getInstance().isDebug()) {
            //bitmap内存优化a版本
            AHBitmapMemoryManage.getInstance().init(activity.getApplication());
        }
        com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityInit#initFirst2 " + (System
                .currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
    }

    /**
     * 日志库日志Size
     */
    private static void reportLogsystemDBSize(final Activity activity) {
        // Measures the main-process log store database file and reports its size as pm_usedMemory.
        // Any exception from measuring or reporting is printed and swallowed, so the rest of the
        // deferred startup task is unaffected.
        String dbPath = activity.getDatabasePath("main_process_LogStore.db").getPath();
        try {
            JSONObject logObject = new JSONObject();
            logObject.put("pm_usedMemory", FileSizeUtil.getFileOrFilesSize(dbPath, 1));
            TemplateReport.generalTempReportLog(
                    2700000,
                    2700001, "",
                    logObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void postFirstLaunchNewUser() {
        // A stored false value is treated as the first launch. The event runnable is armed and the
        // flag is persisted as true, so later launches skip it. The current client version is
        // stored on every call either way.
        final boolean fistLaunch = SpHelper.isAppPluginType();
        LogUtil.v("FIRST_LAUNCH_NEW_USER", String.valueOf(fistLaunch));
        if (!fistLaunch) {
            sFirstLaunchNewUserRunnable = new Runnable() {
                @Override
                public void run() {
                    UmsAnalytics.postEvent("first_launch_new_user");
                }
            };
            SpHelper.setAppPluginType(true);
        }
        SpHelper.setPluginAppVersionName(AHClientConfig.getInstance().getAhClientVersion());
    }

    /**
     * Copies the runnable and nulls the field before running it, so a repeated call finds null and
     * does nothing.
     */
    public static void tryToReportFirstLaunchNewUser() {
        if (null != sFirstLaunchNewUserRunnable) {
            Runnable runnable = sFirstLaunchNewUserRunnable;
            sFirstLaunchNewUserRunnable = null;
            runnable.run();
        }
    }

    /**
     * Everything runs inside one ColdStartupUtil task. The activity is captured by the closure, so
     * it must still supply its application, intent and context when the task executes.
     */
    public static void initSecond(final Activity activity) {
        ColdStartupUtil.post(new Runnable() {
            @Override
            public void run() {
                com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityInit#initSecond1 " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
                // 请求拉取Pad权限配置
                new BPrmsnServant().fetchPadConfig();
                // 腾讯定位SDK：判断定位状态，如果获取定位成功，本地缓存记录一下位置信息到文件
                AHLocationClienInit.getInstance().init();
                // 检测并预加载 空白页 RN实例
                RNPreloadConfig.getInstance().checkToPreloadCommonInstance();
                // The context is set only when none exists, so an existing context is kept; the
                // log system needs it before the time check and the upload.
                if (AHLogSystem.getInstance().getContext() == null) {
                    AHLogSystem.getInstance().setContext(activity.getApplication());
                }
                // 判断时间,时间错误先检验时间,正确在上传日志
                AHLogSystem.getInstance().verifyTimeWithServer();
                // 上传日志
                AHLogSystem.getInstance().uploadLocalLogs();
                SysUtil.setFirstUseApp(MyApplication.getContext());
                new PopRulesServant().fetchPopRulesConfig(null);

                // The stored version is saved as the previous version before current_version is
                // overwritten. An empty value, or one that differs from the client version, counts
                // as an install or upgrade. Example: stored "1.0" and client "1.1" enter the
                // branch, which writes "1.1" and resets the praise guide.
                String preVersion = SpHelper.getString("current_version");
                SpHelper.setPrevousVersion(preVersion);
                // 第一次启动app，新装或者覆盖升级

                if (TextUtils.isEmpty(preVersion)
                        || !AHClientConfig.getInstance().getAhClientVersion().equals(preVersion)) {
                    SpHelper.commitString("current_version",
                            AHClientConfig.getInstance().getAhClientVersion());

                    LogUtil.e(AHPraiseGuideHelper.TAG, "App install or overwrite the update for the first time");
                    AHPraiseGuideHelper.getInstance().resetOnAppUpgraded();

                    // A desktop shortcut is attempted only on install or upgrade, and only when
                    // tabs are not shown at the bottom; the elapsed time is logged through
                    // ColdStartupUtil.time.
                    if (!SysUtil.findActionBarTabsShowAtBottom()) {
                        // 创建桌面快捷方式
                        long isCreateShortCutTime = System.currentTimeMillis();
                        SysUtil.isCreateShortCut(activity);
                        ColdStartupUtil
                                .time(" logoActivity isCreateShortCut ", isCreateShortCutTime);
                    }
                }
                // Runs after resetOnAppUpgraded, so an upgrade reset is already applied when the
                // helper initializes.
                AHPraiseGuideHelper.getInstance().init();
                RefreshRateHelper.report();
                // The block watchdog is installed for every variant except B, including when the
                // synchronous lookup returns no value.
                if (!"B".equals(AHABTesting.get().getTestVersionWithVariableSync("Android-anr-watchdog-V2"))) {
                    AHBlockManager.install(activity.getApplicationContext(), new AHBlockContext());
                }
                // 自定义事件上传模块初始化
                // 是否开放pv
                UmsAnalytics.startAnalytics();
                // PV debug follows the stored toggle here, replacing the setDebug(true) that
                // initFirst applies in debug builds.
                if (SharedPreferencesHelper.getPvDebug()) {
                    UmsAnalytics.setDebug(true);
                } else {
                    UmsAnalytics.setDebug(false);
                }

                //启动耗时上报
                AHCrashAnalysis.getInstance()
                        .setPluginStartupReporter(new AHPluginStartupReporter(
                                activity.getApplicationContext()));
                AHUIAnalysis.getInstance().setPluginParser(new AHPluginParser());
                // AHABTesting
                AHABTesting.get().requestConfig();
                SafeGuardManager.fetchABTestingData();
                // 加固功能测试工具初始化
                if (AHClientConfig.getInstance().isPerformanceTest()) {
                    // Performance-test builds hand the launching intent to the hotfix and
                    // plugin-load test tools.
                    HotfixTestManager.get().init(activity.getIntent());
                    PluginLoadTestUtil.intSaveFile(activity.getIntent());
                }
                // Outer app downloads are forbidden by default and allowed only when the
                // ad_dnld_apk SDK A/B value is exactly "open".
                AdvertSDKConfig.isForbidOuterAppDownload = true;
                if ("open"
                        .equals(SdkUtil.getSdkABVersion("ad_dnld_apk"))) {
                    AdvertSDKConfig.isForbidOuterAppDownload = false;
                }
                com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityInit#initSecond2 " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
            }
        });

    }

    public static void initHttpsConfig() {
        // Returns early on a null entity or a null list array. Otherwise index 0 becomes the API
        // list and index 1 the H5 list, so the array must hold at least two entries.
        new HttpsConfigServant().fetchHttpsConfig(new ResponseListener<HttpsConfigEntity>() {
            @Override
            public void onReceiveData(HttpsConfigEntity entity, EDataFrom from, Object cachetag
                    ) {
                if (null == entity) {
                    return;
                }
                List<String>[] curLists = entity.getLists();
                if (null == curLists) {
                    return;
                }
                LogUtil.v(SdkUtil.TAG_818, "HttpsConfigServant success");
                HttpHttpsManager.getInstance().setAPIList(curLists[0]);
                HttpHttpsManager.getInstance().setH5List(curLists[1]);

                //解析mediaCodec配置数据
                AHMediaPlayerConfig.getInstance()
                        .setmIsServerOpenMediacodec(
                                entity.getMediacodecEntity().getOpenmediacodec());
                AHMediaPlayerConfig.getInstance()
                        .setmServerMediacodecSupportType(
                                entity.getMediacodecEntity().getSupporttypes());

                //解析mediaplayer反馈数据
                ArrayList<FeedBackNameTypeInfo> feedBackList =
                        entity.getMediacodecEntity().getNametypeList();
                // Names and types are split into two parallel arrays with matching indices, and a
                // null or empty list leaves the earlier arrays as they were. Example: entries
                // (a,x) and (b,y) give names [a,b] and types [x,y].
                if (null != feedBackList && feedBackList.size() > 0) {
                    String[] Shownames = new String[feedBackList.size()];
                    String[] Types = new String[feedBackList.size()];

                    for (int i = 0; i < feedBackList.size(); i++) {
                        Shownames[i] = feedBackList.get(i).getName();
                        Types[i] = feedBackList.get(i).getType();
                    }
                    AHMediaPlayerConfig.getInstance().setmFeedBackShowName(Shownames);
                    AHMediaPlayerConfig.getInstance().setmFeedBackType(Types);
                }
            }

        });
    }

    /**
     * Applies the notch style first. On Android P and later it also drops the title bar and ORs
     * the stable, layout-fullscreen and fullscreen flags into the current visibility bits.
     * requestWindowFeature must run before content is set or it throws, and the catch absorbs
     * that.
     */
    public static void compactFullScreenNotch(Activity activity) {
        try {
            AppNotchHelper.applyOfficialNotchStyle(activity, 1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(
                        decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty device id is pushed to the log system, network config, image reporter, web log
     * system and safeguard manager; an empty id leaves all of them unchanged.
     */
    public static void refreshIMEI(Activity activity) {
        try {
            String deviceId = AHDeviceUtils.getDeviceId(activity);
            if (!TextUtils.isEmpty(deviceId)) {
                AHLogSystem.getInstance().setImei(deviceId);
                AHNetConfigs.getInstance().setDeviceId(deviceId);
                AHImageReporter.getInstance().setDeviceId(deviceId);
                AHWebLogSystem.getInstance().init(activity.getApplicationContext(), deviceId);
                SafeGuardManager.setImei(deviceId);
            }
            //TargetSdkVersion<23且在权限没挂,上报ABTest有A变量时获取到的IMEI
            if (activity.getApplicationInfo().targetSdkVersion < 23) {
                boolean TargetSdkVersion22GetDeviceIdVersionA =
                        "A".equals(AHABTesting.get().getTestVersionWithVariable("TargetSdkVersion22GetDeviceId"));
                if (TargetSdkVersion22GetDeviceIdVersionA) {
                    String imei = "";
                    try {
                        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                        String managerDeviceId = manager.getDeviceId();
                        imei = null == managerDeviceId ? "" : managerDeviceId;
                    } catch (Exception e) {
                        // 获取失败时上报空串
                    }
                    JSONObject logObject = new JSONObject();
                    try {
                        logObject.put("deviceId", imei);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TemplateReport.generalTempReportLog(
                            151000,
                            151002, "",
                            logObject.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新sdcard读写权限
     */
    public static void refreshStorage(Context context) {
        // Broadcasts only when storage write permission is always denied; the result is logged
        // either way.
        boolean result = AHPermission.hasAlwaysDeniedPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result) {
            Intent intent = new Intent();
            intent.setAction(ACTION_WRITE_EXTERNAL_STORAGE_PERMISSION);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        LogUtil.d(AHPermission.TAG, "refreshStorage " + result);
    }
}
