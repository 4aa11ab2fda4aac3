/*
 * Wraps the start-up and lifecycle chores of the home activity: one-shot broadcasts to the
 * package's own receivers, analytics events, plugin launch broadcasts, a home-key receiver and
 * shutdown of plugin processes. Push-launch handling queues the main init runnable in
 * delayRunnables while isPushDelay is set; runPushDelay, either called directly or scheduled ten
 * seconds later by tryDelayBackgroundInit, drains the queue. Tab timing is a static three-step
 * protocol over tab1Time to tab5Time: createTabTimeBegin, then createTabTimeEnd, then
 * onRenderFinish posted to the tab view, which reports once and nulls the holder. The owning
 * activity must pair onStart with onStop and onResume with onPause.
 */
package com.miravex.autohome.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.advertsdk.common.util.AdvertDeviceHelper;
import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.calbedor.common.ahfloat.FloatManager;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commontools.android.DeviceUtils;
import com.calbedor.desktopcorner.model.DesktopCornerManager;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNPropertyManager;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.listener.TabChangeListener;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.videoplayer.utils.VideoScreenBrightnessHelper;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.debug.ServiceFloating;
import com.miravex.autohome.statistic.ColdLoadOptimize;
import com.miravex.autohome.statistic.PushLoadOptimize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AHMainActivity 中的 init 方法封装
 */
public class MainActivityInit {
    private static final String TAG = MainActivityInit.class.getSimpleName();

    public static final String JUMP_INDEX_PAGE = "JUMP_INDEX_PAGE";

    public static final int BADGE_VERTICAL_OFFSET = 7;

    /**
     * While true, dynamicDelayForPush queues create runnables instead of running them; set in
     * delayInitForPushJump and cleared only by runPushDelay.
     */
    private boolean isPushDelay = false;//push触发延时后执行创建Tab的逻辑
    /**
     * Create runnables held back during a push jump, run in insertion order and then cleared by
     * runPushDelay.
     */
    private List<Runnable> delayRunnables = new ArrayList<>();

    /**
     * Every instance method without its own activity parameter sends broadcasts, registers
     * receivers and reads the intent through this activity.
     */
    private Activity activity;

    // 默认刷新列表
    private boolean isRefeshList = true;

    // 首次启动
    public static volatile boolean isFirstInstall;

    /**
     * Static so it outlives this object; the constructor resets it to false and onTabChanged sets
     * it when the "focus" tab is chosen.
     */
    public static boolean sIsClicked4thTab;

    // 原生首页
    public static final String TAB_TAG_WHITEBOARD = "whiteboard";  // 首页
    /**
     * TAB_TAG_* and TAB_KEY_* share several values, e.g. both TAB_TAG_ARTICLE and TAB_KEY_HOME are
     * "article", so a tag string alone does not tell which set it came from.
     */
    public static final String TAB_TAG_ARTICLE = "article";  // 咨询
    public static final String TAB_TAG_CAR = "car";          // 车型
    public static final String TAB_TAG_CLUB = "club";        // 车家号
    public static final String TAB_TAG_ME = "me";        // 我的
    public static final String TAB_TAG_FOCUS = "focus";

    // 新首页
    public static final String TAB_KEY_HOME = "article";     // 首页
    public static final String TAB_KEY_DISCOVERY = "discovery";   // 发现Tab
    public static final String TAB_KEY_CAR = "car";       // 车型Tab
    public static final String TAB_KEY_USEDCAR = "usedcar";  // 置换Tab
    public static final String TAB_KEY_USER = "user";      // 我的
    public static final String TAB_KEY_CLUB = "club";      // 车家号
    public static final String TAB_KEY_FOCUS = "focus";     // 关注
    public static final String TAB_WHITE_BOARD = "whiteboard";

    public static final String ACTION_VIDEO_STOP = "com.cublic.autohome.action.video.stop";
    public static final String ACTION_LITTLE_VIDEO = "com.calbedor.plugin.littlevideoshot.StartUpBroadcast";
    public static final String ACTION_MICRO_VIDEO = "com.calbedor.plugin.microvideo.StartUpBroadcast"; // 瀑布流插件小视频的广播action
    private static final String ACTION_ME_TAB_CLICK_TYPE = "com.miravex.autohome.ACTION_ME_TAB_CLICK_TYPE";
    private static final String ACTION_APP_STATUS_LAUNCH = "com.calbedor.push.ACTION_APP_STATUS_LAUNCH";
    public static final String NOT_INIT_ON_PUSH_JUMP = "no_main_init";
    private boolean isNoInitDuringPushJump;// 启动 intent 中带有 no_main_init
    private boolean hasMainRunnableExecuted;// 延时push执行的mainRunnable
    /**
     * The main init runnable kept so checkMainRunnable can run it if setMainRunnableExecutedFinish
     * has not been called; nulled once that call is made.
     */
    private Runnable mainRunnable;


    /**
     * Holds two timestamps that are reused as durations: createTabTimeEnd turns createTime into a
     * duration and stores the end time in renderTime, and onRenderFinish later turns renderTime
     * into a duration too.
     */
    public static class TabTime {
        public long createTime;
        public long renderTime;
    }

    /**
     * One holder per tab index 0 to 4 (article, club, car, discovery, user); onRenderFinish sets
     * it to null after reporting, so each tab is timed at most once per process unless the field
     * is reassigned.
     */
    public static TabTime tab1Time = new TabTime();
    public static TabTime tab2Time = new TabTime();
    public static TabTime tab3Time = new TabTime();
    public static TabTime tab4Time = new TabTime();
    public static TabTime tab5Time = new TabTime();

    /**
     * Static state is reset here, so constructing a second instance also clears the fourth-tab
     * click flag and the TabChangeListener registry.
     */
    public MainActivityInit(Activity activity) {
        this.activity = activity;
        sIsClicked4thTab = false;
        TabChangeListener.clear();
    }

    /**
     * Any tab change, even to the current tab, turns off the delayed list refresh in
     * sendRefreshHotClubBroadcast for the rest of this object's life.
     */
    public void onTabChanged(String tabTag) {
        isRefeshList = false;

        if (TAB_TAG_FOCUS.equals(tabTag)) {
            sIsClicked4thTab = true;
        }
    }

    /**
     * 延时发广播：通知刷新当前列表
     */
    public void sendRefreshHotClubBroadcast() {
        // Only before the first onTabChanged call does this schedule anything; afterwards the flag
        // is already false and the call does nothing.
        if (isRefeshList) {
            Runnable sendRB = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("com.miravex.autohome.ACTION_REFRESH_CURRENT_LIST");
                    intent.setPackage(activity.getPackageName());
                    activity.sendBroadcast(intent);
                }
            };
            // The broadcast goes out one second later through ColdStartupUtil, not at once, so the
            // receiving list gets time to exist.
            ColdStartupUtil.postDelayed(sendRB, 1000);
        } else {
            isRefeshList = false;
        }
    }

    /**
     * Static, so the launch broadcast below is sent once per process no matter how many instances
     * or activities call sendLaunchBroadcast.
     */
    private static boolean mIsAppLaunch = false;

    public void sendLaunchBroadcast(Activity activity) {
        // 通知push
        if (!mIsAppLaunch) {
            // The flag is set before sending, so if sendBroadcast throws, later calls still skip
            // the broadcast.
            mIsAppLaunch = true;
            Intent intent = new Intent();
            intent.setAction(ACTION_APP_STATUS_LAUNCH);
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Starts the RN bundle update unless both the debug and performance-test flags are on; any
     * exception from the config or update manager is printed and swallowed.
     */
    public void updateRN() {
        try {
            // TODO bundle的更新，测试版本和release版本需要分开，集中在一个管理类处理
            if (AHClientConfig.getInstance().isDebug() && AHClientConfig.getInstance().isPerformanceTest()) {
                LogUtil.e(AHRNPropertyManager.TAG, " startUpdateBundle complete is return");
                return;
            }
            RNBundleUpdateManager.getInstance().startUpdateBundle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化增长
     */
    public void userGrowthInit(Activity activity) {
        // Fires the user-growth init broadcast with from=0 to this package only, then reads the
        // launcher badge count for this package name.
        Intent intent = new Intent("com.calbedor.plugin.usergrowth.usergrowthinit");
        intent.putExtra("from", 0);
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
        //app icon数字角标
        final int number = DesktopCornerManager.getDesktopCornerNumByTag(
                activity, "com.miravex.autohome");// 自己应用程序的包名。
        LogUtil.i("AHDesktop", "Get launcher icon badge num " + number);
        // A zero or negative badge count skips checkPVByLauncherApp, so the badge is neither
        // cleared nor counted as a click.
        if (number > 0) {
            checkPVByLauncherApp();
        }
    }

    /**
     * 检测是否通过桌面图标启动
     *
     * @return
     */
    private boolean runFromLauncher() {
        // A null intent counts as not from the launcher; an intent with no action, or with
        // ACTION_MAIN, counts as from the launcher.
        boolean launcher;
        Intent intent = activity.getIntent();
        if (intent != null) {//launcher判断
            String action = intent.getAction();
            if (action == null) {
                launcher = true;
            } else {
                launcher = action.equals(Intent.ACTION_MAIN);
            }
        } else {
            launcher = false;
        }
        LogUtil.i("Launcher", "==> start from the launcher:" + launcher);
        return launcher;
    }

    /**
     * 检测PV
     */
    private void checkPVByLauncherApp() {
        // The badge is cleared before the launcher check, so it is reset even when the start did
        // not come from the launcher icon.
        DesktopCornerManager.clearDesktopCornerNum(activity,
                "com.miravex.autohome");// 自己应用程序的包名。
        if (runFromLauncher()) {
            umsAnalyticsIconBadgeClick();
        }
    }


    /**
     * 统计icon角标点击
     */
    private void umsAnalyticsIconBadgeClick() {
        // Skipped entirely while SdkUtil.is818Event() is true; otherwise reports a badge click
        // with typeid "1" and the user id, or "0" when no user is logged in.
        if (SdkUtil.is818Event()) {
            return;
        }
        LogUtil.i("AHDesktop", "umsAnalyticsIconBadgeClick");
        UmsParams umsParams = new UmsParams();
        User user = UserHelper.getUser();
        umsParams.put("userid", String.valueOf(user != null ? user.getUserId() : 0), 1);
        umsParams.put("typeid", "1", 2);
        UmsAnalytics.postEventWithParams("android_number_sign", umsParams);
    }

    /**
     * Collects ids, device flags and screen metrics into a string map and posts it as a
     * "device_status" event; any exception is caught and only its message logged.
     */
    public void reportDeviceInfo(Activity activity) {
        if (SdkUtil.is818Event()) {
            return;
        }

        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("aid", AdvertDeviceHelper.getAndroid_ID());
            map.put("aaid", AdvertDeviceHelper.getAAID());
            map.put("isPad", AHPadAdaptUtil.isPad(activity) ? "1" : "0");
            map.put("deviceBrand", AdvertDeviceHelper.getDeviceBrand());
            map.put("deviceModel", AdvertDeviceHelper.getDeviceModel());
            DisplayMetrics dm = activity.getApplication().getResources().getDisplayMetrics();
            map.put("widthPixels", String.valueOf(dm.widthPixels));
            map.put("heightPixels", String.valueOf(dm.heightPixels));
            // Float division of width by height, e.g. 1080 by 2400 gives "0.45"; a zero height
            // yields "Infinity" or "NaN" rather than an exception.
            map.put("WHRatio", String.valueOf((dm.widthPixels * 1.0f) / dm.heightPixels));
            // 手机设备状态(root:是否root  isDebugging:是否处于调试模式 isCharging:是否正在充电 isEmu：是否是模拟器 )
            map.put("isRoot", AntiHicker.checkIsRoot() ? "1" : "0");
            // Each AntiHicker check is mapped to "1" for true and "0" for false, the same encoding
            // as isPad above.
            map.put("isDebugging", AntiHicker.checkIsDebuggerConnected() ? "1" : "0");
            map.put("isCharging", AntiHicker.checkIsUsbCharging(AHBaseApplication.getContext()) ? "1" : "0");
            map.put("isEmu", AntiHicker.checkIsRunningInEmulator(activity) ? "1" : "0");
            map.put("cpuABI", Build.CPU_ABI);
            UmsAnalytics.postEvent(activity, "device_status", null, map);
        } catch (Exception e) {
            LogUtil.e("", e.getMessage());
        }
    }

    /**
     * 判断设备是平板还是手机，>= 平板，< 手机
     */
    private static boolean isPad1(Context context) {
        // A null context gives false; otherwise the size bits of screenLayout are compared, so
        // LARGE and XLARGE count as a tablet and SMALL or NORMAL as a phone.
        if (context == null)
            return false;
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 判断设备是平板还是手机，>= 平板，< 手机
     */
    private static boolean isPad2(Context context) {
        if (context == null)
            return false;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Width and height are turned into inches by their own dpi; e.g. 1200 px at 200 dpi and
        // 1920 px at 320 dpi are both 6 inches, so the diagonal is about 8.49.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        // Any diagonal of 6.0 inches or more counts as a tablet, including that 8.49-inch example.
        return screenInches >= 6.0;
    }

    public static void onH5UseHttps() {
        if (SdkUtil.is818Event()) {
            return;
        }
    }

    public static void sendChannelBroadCast(Activity activity) {
        String packageName = activity.getPackageName();
        // Before plugin init this returns without sending and nothing retries, so a caller must
        // call again once plugins are ready.
        if (!PluginsInfo.getInstance().isInited()) {     //保证插件初始化完之后再发插件信息
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.calbedor.channel");
        intent.setPackage(packageName);
        activity.sendBroadcast(intent);
    }

    /**
     * The extras always carry type "Article", with the caller's int passed as "status" to tell
     * receivers which case occurred.
     */
    public void sendMainTabClickBroadCast(Activity activity, int type) {
        String packageName = activity.getPackageName();
        Intent intent = new Intent();
        intent.putExtra("type", "Article");
        intent.putExtra("status", type);
        intent.setAction("com.miravex.autohome.ACTION_MAINACTIVITY_TAB_DOUBLECLICK");
        intent.setPackage(packageName);
        activity.sendBroadcast(intent);
        LogUtil.e("double", "发广播");
    }

    public void sendMeTabClickBroadCast(Activity activity) {
        String packageName = activity.getPackageName();
        Intent intent = new Intent();
        intent.setAction(ACTION_ME_TAB_CLICK_TYPE);
        intent.setPackage(packageName);
        activity.sendBroadcast(intent);
        LogUtil.i(TAG, "sendMeTabClickBroadCast");
    }

    /**
     * 发送小视频的广播
     */

    public static void sendLittleVideoBroadCast(Activity activity) {
        //是否发送广播
        if (!"B".equals(SdkUtil.getSdkABVersion("littleav_shot_mc_version_control"))) {
            // Unless the SDK AB value for the little-video switch is exactly "B", neither plugin
            // broadcast is sent.
            return;
        }

        //是否发送瀑布流插件Receive广播
        boolean sendMcVideo = "B".equals(AHABTesting.get().getTestVersionWithVariableSync("microvideo_plugin_entrance_control"));
        // A second AB value picks the plugin: "B" targets the microvideo receiver, any other value
        // targets the littlevideoshot receiver.
        if (sendMcVideo) {
            if (!PluginsInfo.getInstance().isPluginInstalled("com.calbedor.plugin.microvideo"))
                return;
            // An installed plugin whose receiver is not registered is reported through
            // AHLogReporter with the installed state and no broadcast is sent.
            if (PluginsInfo.getInstance().getPluginInfoByCompentName("com.calbedor.microvideo.receiver.StartUpReceiver") == null) {
                AHLogReporter.reportLogToNewSystem(
                        130000,
                        132226,
                        "Failed: not Found getPluginInfoByActivityName(com.calbedor.microvideo.receiver.StartUpReceiver); But isPluginInstalled(com.calbedor.plugin.microvideo):" + PluginsInfo.getInstance().isPluginInstalled("com.calbedor.plugin.microvideo"));
                return;
            }
            try {
                String packageName = activity.getPackageName();
                Intent intent = new Intent();
                intent.setAction(ACTION_MICRO_VIDEO);
                intent.setPackage(packageName);
                // The explicit component sends the intent straight to the plugin receiver instead
                // of matching on the action alone.
                intent.setComponent(new ComponentName(activity, "com.calbedor.microvideo.receiver.StartUpReceiver"));
                activity.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.i(TAG, "sendMicroVideoBroadCast");
        } else {
            // Same flow as the microvideo branch but for the littlevideoshot plugin, with the send
            // outside a try block.
            if (!PluginsInfo.getInstance().isPluginInstalled("com.calbedor.plugin.littlevideoshot"))
                return;
            if (PluginsInfo.getInstance().getPluginInfoByCompentName("com.calbedor.littlevideo.receiver.StartUpReceiver") == null) {
                AHLogReporter.reportLogToNewSystem(
                        130000,
                        132226,
                        "Failed: not Found getPluginInfoByActivityName(com.calbedor.littlevideo.receiver.StartUpReceiver); But isPluginInstalled(com.calbedor.plugin.littlevideoshot):" + PluginsInfo.getInstance().isPluginInstalled("com.calbedor.plugin.littlevideoshot"));
                return;
            }
            String packageName = activity.getPackageName();
            Intent intent = new Intent();
            intent.setAction(ACTION_LITTLE_VIDEO);
            intent.setPackage(packageName);
            intent.setComponent(new ComponentName(activity, "com.calbedor.littlevideo.receiver.StartUpReceiver"));
            activity.sendBroadcast(intent);
            try {
                String phoneModel = DeviceUtils.getDeviceModel();
                // The device model must match "vivo X7" exactly; the getType result is discarded,
                // only the call itself matters.
                if ("vivo X7".equals(phoneModel)) {
                    ContentResolver contentResolver = activity.getContentResolver();
                    // vivo X7 上预先访问一次插件的 ContentProvider
                    if (contentResolver != null) {
                        contentResolver.getType(Uri.parse("content://com.calbedor.plugin.littlevideoshot.pagecontroll"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.i(TAG, "sendLittleVideoBroadCast");
        }

    }

    /**
     * Brightness handling is paired with onPause; a Throwable from showing the float view is
     * caught and ignored so resume goes on.
     */
    public void onResume() {
        VideoScreenBrightnessHelper.getInstance().onActivityResume(activity);
        try {
            FloatManager.getInstance().showFloatViewForHomeKey();
        } catch (Throwable ex) {
        }
    }

    /**
     * Any pause cancels the push flow tracking with code -1 before the brightness helper is told
     * to pause.
     */
    public void onPause() {
        // 暂停，则清除push优化
        ColdLoadOptimize.breakPushFlow(-1, "首页暂停");
        VideoScreenBrightnessHelper.getInstance().onActivityPause(activity);
    }

    /**
     * Must be paired with onStop, which unregisters the same receiver object.
     */
    public void onStart() {
        activity.registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void onStop() {
        try {
            // unregisterReceiver throws if the receiver is not registered, e.g. when onStop runs
            // without a matching onStart, so the exception is caught and printed.
            activity.unregisterReceiver(mHomeKeyEventReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the floating service first, then asks SysUtil to kill both plugin processes.
     */
    public void onFinish() {
        hideFloatService();
        killOtherProcess();
    }

    public void hideFloatService() {
        activity.stopService(new Intent(activity,
                ServiceFloating.class));
    }

    /**
     * 关闭子进程
     */
    private void killOtherProcess() {
        // Both names are derived from the package name, e.g.
        // "com.miravex.autohome:LittleVideoShot" and "com.miravex.autohome:AHMicroVideo".
        SysUtil.killProcess(activity, getLittleVideoShotProcess(activity));
        SysUtil.killProcess(activity, getMicroVideoProcess(activity));
    }

    /**
     * 获取进程名称
     *
     * @param context
     * @return
     */
    private String getLittleVideoShotProcess(Context context) {
        return context.getPackageName() + ":LittleVideoShot";
    }

    private String getMicroVideoProcess(Context context) {
        return context.getPackageName() + ":AHMicroVideo";
    }

    /**
     * Registered only between onStart and onStop; it reacts to ACTION_CLOSE_SYSTEM_DIALOGS by
     * reading the "reason" extra.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // TextUtils.equals tolerates a null reason, which matches neither case; only
                // "homekey" hides the floating service and float view, and "recentapps" does
                // nothing.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    hideFloatService();
                    try {
                        FloatManager.getInstance().hideFloatViewForHomeKey();
                    } catch (Throwable ex) {
                    }
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {

                }
            }
        }
    };

    /**
     * 处理 每个 fragment 渲染结束，计算每个tab 的renderTime、totalTime
     */
    public static void onRenderFinish(int type) {
        // Reached via the runnable posted by createTabTimeEnd; renderTime holds the end-of-create
        // timestamp at that point and becomes the render duration here.
        StringBuilder sb = new StringBuilder();
        switch (type) {
            case 0:
                if (tab1Time != null) {
                    // E.g. create began at 1000 and ended at 1300 (createTime 300, renderTime
                    // 1300); if this runs at 1450, renderTime becomes 150 and the total logged and
                    // reported is 450.
                    tab1Time.renderTime = System.currentTimeMillis() - tab1Time.renderTime;
                    sb.append("plugin cost time: article#create=").append(tab1Time.createTime)
                            .append("#render=").append(tab1Time.renderTime)
                            .append(",total=").append(tab1Time.createTime + tab1Time.renderTime);
                    sendTabChangeTimeReport("article", tab1Time.createTime, tab1Time.renderTime);
                    // Nulling the static holder makes later calls for the same index skip both the
                    // log text and the report.
                    tab1Time = null;
                }
                break;
            case 1:
                if (tab2Time != null) {
                    tab2Time.renderTime = System.currentTimeMillis() - tab2Time.renderTime;
                    sb.append("plugin cost time: club#create=").append(tab2Time.createTime)
                            .append("#render=").append(tab2Time.renderTime)
                            .append(",total=").append(tab2Time.createTime + tab2Time.renderTime);
                    sendTabChangeTimeReport("club", tab2Time.createTime, tab2Time.renderTime);
                    tab2Time = null;
                }
                break;
            case 2:
                if (tab3Time != null) {
                    tab3Time.renderTime = System.currentTimeMillis() - tab3Time.renderTime;
                    sb.append("plugin cost time: car#create=").append(tab3Time.createTime)
                            .append("#render=").append(tab3Time.renderTime)
                            .append(",total=").append(tab3Time.createTime + tab3Time.renderTime);
                    sendTabChangeTimeReport("car", tab3Time.createTime, tab3Time.renderTime);
                    tab3Time = null;
                }
                break;
            case 3:
                if (tab4Time != null) {
                    tab4Time.renderTime = System.currentTimeMillis() - tab4Time.renderTime;
                    sb.append("plugin cost time: discovery#create=").append(tab4Time.createTime)
                            .append("#render=").append(tab4Time.renderTime)
                            .append(",total=").append(tab4Time.createTime + tab4Time.renderTime);
                    sendTabChangeTimeReport("discovery", tab4Time.createTime, tab4Time.renderTime);
                    tab4Time = null;
                }
                break;
            case 4:
                if (tab5Time != null) {
                    tab5Time.renderTime = System.currentTimeMillis() - tab5Time.renderTime;
                    sb.append("plugin cost time: user#create=").append(tab5Time.createTime)
                            .append("#render=").append(tab5Time.renderTime)
                            .append(",total=").append(tab5Time.createTime + tab5Time.renderTime);
                    sendTabChangeTimeReport("user", tab5Time.createTime, tab5Time.renderTime);
                    tab5Time = null;
                }
                break;
            default:
                break;
        }
        Log.d("ad_pv", sb.toString());
    }


    /**
     * 处理 每个 fragment 渲染开始，计算每个tab 的 createTime
     */
    public static void createTabTimeBegin(int type) {
        // Records the start timestamp in createTime; a holder already nulled by onRenderFinish is
        // skipped, so a tab re-added later is not timed again.
        switch (type) {
            case 0:
                ColdStartupUtil.time("TAB_TAG_ARTICLE-->tabHost.addTab");
                if (tab1Time != null) {
                    tab1Time.createTime = System.currentTimeMillis();
                }
                break;
            case 1:
                ColdStartupUtil.time("TAB_TAG_CLUB-->tabHost.addTab");
                if (tab2Time != null) {
                    tab2Time.createTime = System.currentTimeMillis();
                }
                break;
            case 2:
                ColdStartupUtil.time("TAB_TAG_CAR-->tabHost.addTab");
                if (tab3Time != null) {
                    tab3Time.createTime = System.currentTimeMillis();
                }
                break;
            case 3:
                ColdStartupUtil.time("TAB_TAG_DISCOVERY-->tabHost.addTab");
                if (tab4Time != null) {
                    tab4Time.createTime = System.currentTimeMillis();
                }
                break;
            case 4:
                ColdStartupUtil.time("TAB_TAG_USER-->tabHost.addTab");
                if (tab5Time != null) {
                    tab5Time.createTime = System.currentTimeMillis();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 处理 每个 fragment 创建结束，计算每个tab 的创建时间
     */
    public static void createTabTimeEnd(final int type, final View currentTabView) {
        // Stays false for an unknown index or a null holder, so nothing is posted to the view in
        // those cases.
        boolean is_need_calculation = false;
        switch (type) {
            case 0:
                if (tab1Time != null) {
                    tab1Time.renderTime = System.currentTimeMillis();
                    // The end timestamp is kept in renderTime as the start of rendering, and
                    // createTime becomes the duration, e.g. 1300 - 1000 = 300.
                    tab1Time.createTime = tab1Time.renderTime - tab1Time.createTime;
                    is_need_calculation = true;
                    ColdStartupUtil.time("TAB_TAG_ARTICLE-->create time:" + tab1Time.createTime);
                }
                break;
            case 1:
                if (tab2Time != null) {
                    tab2Time.renderTime = System.currentTimeMillis();
                    tab2Time.createTime = tab2Time.renderTime - tab2Time.createTime;
                    is_need_calculation = true;
                    ColdStartupUtil.time("TAB_TAG_CLUB-->create time:" + tab2Time.createTime);
                }
                break;
            case 2:
                if (tab3Time != null) {
                    tab3Time.renderTime = System.currentTimeMillis();
                    tab3Time.createTime = tab3Time.renderTime - tab3Time.createTime;
                    is_need_calculation = true;
                    ColdStartupUtil.time("TAB_TAG_CAR-->create time:" + tab3Time.createTime);
                }
                break;
            case 3:
                if (tab4Time != null) {
                    tab4Time.renderTime = System.currentTimeMillis();
                    tab4Time.createTime = tab4Time.renderTime - tab4Time.createTime;
                    is_need_calculation = true;
                    ColdStartupUtil.time("TAB_TAG_DISCOVERY-->create time:" + tab4Time.createTime);
                }
                break;
            case 4:
                if (tab5Time != null) {
                    tab5Time.renderTime = System.currentTimeMillis();
                    tab5Time.createTime = tab5Time.renderTime - tab5Time.createTime;
                    is_need_calculation = true;
                    ColdStartupUtil.time("TAB_TAG_USER-->create time:" + tab5Time.createTime);
                }
                break;
            default:
                break;
        }
        if (is_need_calculation && currentTabView != null) {
            // Posting to the view runs onRenderFinish after the current main-thread work, which is
            // taken as the end of rendering, and then clears the content background.
            currentTabView.post(new Runnable() {
                @Override
                public void run() {
                    onRenderFinish(type);
                    removeTabWidgetBG(currentTabView);
                }
            });
        }
    }


    /**
     * 去掉 Tab 页内容视图的背景
     */
    private static void removeTabWidgetBG(View currentTabView) {
        // Looks up android.R.id.content inside the given tab view and, if found, sets its
        // background to null.
        int idContent = android.R.id.content;
        View vContent = currentTabView.findViewById(idContent);
        if (vContent != null) {
            vContent.setBackground(null);
        }
    }


    /**
     * Posts the report eight seconds later; the AB switch is read when the runnable runs, so only
     * an "open" value at that time sends it.
     */
    public static void sendTabChangeTimeReport(final String tab, final long create, final long render) {
        ColdStartupUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A JSONException while filling the object is printed and the report is still sent
                // with whatever fields were added.
                if ("open".equals(SdkUtil.getSdkABVersion("android_tab_switch_cost_time"))) {
                    JSONObject overallJSON = new JSONObject();
                    try {
                        overallJSON.put("tab", tab);
                        overallJSON.put("A0create", create);
                        overallJSON.put("A1render", render);
                        overallJSON.put("A01total", create + render);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TemplateReport.generalTempReportLog(150000,
                            150003,
                            "", overallJSON.toString());
                }
            }
        }, 8 * 1000);
    }


    /**
     * 使用到AB版本号 存到sp中，使用到的地方从sp中获取
     */
    public static void setABTestToSp() {
        // Each Fresco switch is written only for a non-empty value other than "X"; "on" stores
        // true and any other value stores false, while "X" or empty leaves the stored value
        // unchanged.
        String frescoSingleswitch = AHABTesting.get().getTestVersionWithVariable("fresco_single_config_switch");
        if (!TextUtils.isEmpty(frescoSingleswitch) && !"X".equals(frescoSingleswitch)) {
            SpHelper.setFrescoSingleSwitch("on".equals(frescoSingleswitch));
        }
        String frescoNetSwitch = AHABTesting.get().getTestVersionWithVariable("network_fresco_switch");
        if (!TextUtils.isEmpty(frescoNetSwitch) && !"X".equals(frescoNetSwitch)) {
            SpHelper.setFrescoNetworkSwitch("on".equals(frescoNetSwitch));
        }
        // 818
        SpHelper.commitBoolean("AUTOHOME_818_EVENT", SdkUtil.is818Event());
        // The 818 flag is written to SharedPreferences unconditionally just above, so readers of
        // "AUTOHOME_818_EVENT" see the value from the last call of this method.
        LogUtil.v("is818Event", "s818Switch " + SdkUtil.is818Event());
    }


    /**
     * 这里将push接入优化的点通过日志和广播反馈一下
     */
    public static void pushInvokeCostTimeReport(Activity activity, Map<String, Long> costTimeMap) {
        Log.d("ColdStartup", "pushInvokeCostTimeReport,isPushCostTimePage=");
        // The cost map is passed on unchanged; the debug log line above does not print any value
        // from it.
        PushLoadOptimize.pushAppStartTimeReport(activity, costTimeMap);
    }


    /**
     * 推送跳转时延后执行主流程的初始化
     */
    public void delayInitForPushJump(Intent intent, Runnable main, Runnable background) {
        // A null intent counts as neither a push jump nor a no-init request; both extras default
        // to false when absent.
        boolean isPushJump = intent != null && intent.getBooleanExtra("is_push_jump", false);
        isNoInitDuringPushJump = intent != null && intent.getBooleanExtra(NOT_INIT_ON_PUSH_JUMP, false);
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.i("super-advert", "MainActivityInit#delayInitForPushJump isPushJump:" + isPushJump + " " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
        }
        ColdStartupUtil.time("[pushDelay] isPushJump:" + isPushJump);
        // Either extra turns on the delay, so a no_main_init intent is queued like a push jump
        // even without is_push_jump.
        isPushDelay = isPushJump || isNoInitDuringPushJump;
        if (isPushDelay) {
            // Push cost timing is recorded only when the delay is on.
            PushLoadOptimize.recordPushJumpCostTime(intent);
        }
        // Stored before dynamicDelayForPush so checkMainRunnable can still find main even if it
        // was queued; hasMainRunnableExecuted is reset to false for each new call.
        this.mainRunnable = main;
        this.hasMainRunnableExecuted = false;
        // Runs main at once when there is no delay, otherwise queues it; background runs straight
        // away in both cases.
        dynamicDelayForPush(main, background);
        if (isPushDelay) {
            // A PV start is reported with start number 0 only for delayed launches, after the
            // queuing step.
            pvFirstIntellStart("154563523131220610336UDymvR44SxC", 0);
        }
    }

    /**
     * Must be called once the main init has run; otherwise checkMainRunnable will run mainRunnable
     * again.
     */
    public void setMainRunnableExecutedFinish() {
        this.hasMainRunnableExecuted = true;
        this.mainRunnable = null;
    }

    public void checkMainRunnable() {
        // Runs mainRunnable synchronously on the caller's thread when it is still set and not yet
        // marked finished; it does not touch delayRunnables or isPushDelay.
        if (!hasMainRunnableExecuted && mainRunnable != null) {
            ColdStartupUtil.time("[pushDelay] checkMainRunnable() \n!! execute mainRunnable.run();\n!!");
            mainRunnable.run();
        } else {
            ColdStartupUtil.time("[pushDelay] checkMainRunnable() ok.");
        }
    }

    /**
     * Builds push PV params: article type "0", typeid "1", the user id, the given name or "" when
     * empty, the start number as text, and two fixed or AB-derived flags, then begins the PV.
     */
    public static void pvFirstIntellStart(String name, int start) {
        PushDataUmsParam params = new PushDataUmsParam();
        params.put("nt_articleType", "0", 1);
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 2);
        params.put("pvid", TextUtils.isEmpty(name) ? "" : name, 3);
        params.put("typeid", "1", 4);
        params.put("number", start + "", 5);
        params.put("android_homepagechangedata_new", "new");
        //首页数据请求优化(AB)
        String askPoi = PushDataUmsParam.obtainVersionSync("android_homepage_request_change");
        // The AB version is read synchronously, so this call blocks until the value is available.
        params.put("android_homepage_request_change", askPoi);
        UmsAnalytics.pvBegin("aritlce_newest_article_list", params);
    }


    /**
     * Returns true when create was queued and false when it ran now; background, if not null,
     * always runs before this returns.
     */
    public boolean dynamicDelayForPush(Runnable create, Runnable background) {
        if (isPushDelay) {
            // create is queued without a null check, so a null here only fails later inside
            // runPushDelay.
            delayRunnables.add(create);
            if (background != null) {
                background.run();
            }
            return true;
        } else {
            create.run();
            if (background != null) {
                background.run();
            }
            return false;
        }
    }

    /**
     * Only the first call with the flag set and a non-empty queue does anything; the flag is
     * cleared before the loop so a runnable that calls dynamicDelayForPush runs its create at once
     * instead of queuing it.
     */
    public void runPushDelay() {
        if (isPushDelay && delayRunnables.size() > 0) {
            isPushDelay = false;
            ColdStartupUtil.time("[pushDelay] runPushDelay()...");
            for (Runnable runnable : delayRunnables) {
                runnable.run();
            }
            // Cleared only after the loop, so a runnable that throws leaves the queue full but
            // isPushDelay already false.
            delayRunnables.clear();
        }
    }

    public boolean isPushDelay() {
        return isPushDelay;
    }

    /**
     * Skipped for no_main_init launches or a null handler; those queued runnables run only when
     * runPushDelay is called directly.
     */
    public void tryDelayBackgroundInit(final Handler main) {
        if (!isNoInitDuringPushJump && main != null) {
            ColdStartupUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After a ten-second delay the work is posted to the given handler, so
                    // runPushDelay runs on that handler's thread.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            ColdStartupUtil.time("[pushDelay] tryDelayBackgroundInit(...runPushDelay");
                            runPushDelay();
                        }
                    });
                }
            }, 10 * 1000);
        }
    }
}
