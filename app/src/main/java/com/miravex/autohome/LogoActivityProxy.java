/*
 * Runs the launch screen for the activity it wraps, either a LogoActivity or a MainActivity. It
 * decides whether to forward a deep link or push intent, show a splash advert, ask for privacy
 * consent and runtime permissions, and then move on to the main screen. onCreate builds the logo
 * views, registers a BootReceiver and requests the advert; the receiver leads to handleBoot, which
 * sets bootOKFlag and calls go2NextPage unless an advert is still loading or showing, in which
 * case onAdvertFinish or onResume calls it later. go2NextPage is guarded by the StartupModule
 * flags and chains through external-jump handling, the privacy dialog and the permission dialog to
 * onGrantedToMain or onDeniedToMain, both of which end in finish. Inside MainActivity, finish
 * either animates the logo overlay toward creative advert bounds received through
 * onNotifyBusinessEvent or removes it at once, reporting each stage to the LogoActivityListener.
 */
package com.miravex.autohome;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.advertsdk.business.view.splash.IAdvertSplash;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.tools.AppNotchHelper;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.java.MD5Utils;
import com.calbedor.framework.core.Optimus;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.PluginDownloadEntity;
import com.calbedor.framework.tools.L;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.luanch.LaunchDispatchManager;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.setting.PrivacyPolicyManager;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.permission.model.BusinessPermissionModel;
import com.calbedor.mainlib.common.permission.model.PermissionDesc;
import com.calbedor.mainlib.common.util.BlackBox;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.mainlib.utils.GexinConfigData;
import com.calbedor.net.dns.DNSConfigs;
import com.miravex.autohome.advert.AdvertSplashModule;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.business.push.activity.ExternalJumpActivity;
import com.miravex.autohome.business.push.bean.PushEntity;
import com.miravex.autohome.business.push.util.PushUtil;
import com.miravex.autohome.hotfix.HotfixHelper;
import com.miravex.autohome.logsystem.AHLogSystem;
import com.miravex.autohome.plugin.PluginDownloadThread;
import com.miravex.autohome.plugin.PluginReporter;
import com.miravex.autohome.safeguard.SafeGuardManager;
import com.miravex.autohome.safeguard.SafeGuardModule;
import com.miravex.autohome.statistic.ColdLoadOptimize;
import com.miravex.autohome.statistic.PushLoadOptimize;
import com.miravex.autohome.util.AnalysisPushData;
import com.miravex.autohome.util.LogUtil;
import com.miravex.autohome.util.LogoActivityInit;
import com.miravex.autohome.util.LogoPermissionModule;
import com.miravex.autohome.util.MainActivityInit;
import com.miravex.autohome.util.StartupModule;
import com.miravex.autohome.util.StartupModule.StartUpMonitor;
import com.miravex.autohome.util.SysUtil;
import com.miravex.autohome.view.LogoPermissionDialog;
import com.miravex.autohome.view.PrivacyPolicyView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页启动页面
 */
public class LogoActivityProxy implements IAdvertSplash, LaunchDispatchManager.BusinessEventListener {

  /**
   * Extra key whose string value is read only when the extras have no KEY_ENTITY entry;
   * handleJumpOPush turns it into an in-app browser scheme on the intent's data.
   */
  private static final String KEY_OPUSH_URL = "opush_url";

  /**
   * Extra key for the push payload: handleExternalJump first reads it as a string, parses it into
   * a PushEntity and then overwrites the same key with that entity, so dealPushJump can read it
   * back as a Serializable.
   */
  public static final String KEY_ENTITY = "pushentity";
  /**
   * Boolean extra that marks the launch as coming from a push; set by handleJumpOPush,
   * dealPushJump and, in debug builds, dealUserGrowth.
   */
  public static final String IS_PUSH_JUMP = "is_push_jump";
  /**
   * Prefix of the push counting session id; handleJumpOPush appends a 14-digit local timestamp in
   * yyyyMMddHHmmss form.
   */
  private static final String TASK_PREFIX = "taskid72_";

  /**
   * Animated wrapper around mLogoView, created only when the host is not a LogoActivity; inside
   * LogoActivity it stays null.
   */
  private LogoAnimView mLogoAnimView;

  /**
   * Inflated logo layout: the whole content of a LogoActivity, or the child of mLogoAnimView
   * inside mLogoParent for other hosts.
   */
  private View mLogoView;

  /**
   * Overlay added on top of the host's existing content for hosts other than LogoActivity; while
   * it is null, finishWithoutAnim returns without doing anything.
   */
  private View mLogoParent;

  private Activity mActivity;

  /**
   * Holds bootOKFlag, gotoNextPage and isClickAd, the three flags that gate go2NextPage.
   */
  public StartupModule mStartupModule = new StartupModule();

  private LogoActivityListener mLogoActivityListener;

  /**
   * True when no splash advert was requested (safe mode, no advert view or white-screen mode);
   * go2NextPage then ignores the advert's loading state.
   */
  private boolean isExcludeSplashAdvert = false;

  private AHPadAdaptUtil mAHPadAdaptUtil = new AHPadAdaptUtil();

  /**
   * Set on an advert click; together with mIsAdvertShow it makes finish in MainActivity skip the
   * shrink animation.
   */
  private boolean mIsAdvertClicked = false;

  private boolean mIsAdvertShow = false;

  /**
   * Set by handleBoot from an AB variable or by BootReceiver when safe mode is entered; while
   * true, finish never plays the super advert animation.
   */
  private boolean mIsEnterSafeMode = false;

  /**
   * Passed unchanged to onAdvertVanished; only the public setters assign them, so they are null
   * unless the host set them.
   */
  private Bundle mFinalBundle;
  private Intent mFinalIntent;

  public Activity getActivity() {
    return mActivity;
  }


  /**
   * Keeps PluginDownloadThread.create to a single call across handleBoot, BootReceiver and
   * tryStartPluginDownload.
   */
  private boolean isPluginDownloaded = false;

  private SafeGuardModule mSafeGuardModule;

  private AdvertSplashModule mAdvertModule;

  private AdvertView mAdvertView;

  private LogoPermissionModule mPermissionModule;
  /**
   * Set on the first pass through checkToShowPermissionDialog and never cleared in this class, so
   * every later call returns at once.
   */
  private boolean mIsPermissionDialogShowing = false;

  /**
   * When true the logo overlay starts hidden, no advert is requested, and go2NextPage goes
   * straight to onGrantedToMain, skipping the external jump, privacy and permission steps.
   */
  private boolean mNeedWhiteScreen;

  /**
   * Set after an external jump activity has been started; it makes finish in MainActivity use
   * finishWithoutAnim.
   */
  private boolean mHasExternalJump = false;

  /**
   * Start time taken in handleExternalJump and used as the base of the "handleExternalJump" timing
   * logs.
   */
  private long pushExecTime;

  /**
   * Result of AnalysisPushData.pretreatmentPushData in handleBoot; when true, the plugin download
   * is created with 9000 rather than 0 as its second argument.
   */
  private boolean isPerLoadHTML;

  /**
   * Bounds of the creative advert region, -1 until a value arrives. onNotifyBusinessEvent or the
   * debug mocks in finish fill them, and all four must be >= 0 for finishWithSuperAdvertAnim to
   * run.
   */
  private int mCreativeAdvertT = -1;
  private int mCreativeAdvertB = -1;
  private int mCreativeAdvertL = -1;
  private int mCreativeAdvertR = -1;

  /**
   * Registered in onCreate, and unregistered and nulled in onDestroy so a second onDestroy skips
   * the unregister.
   */
  private BootReceiver mReceiver;
  private ImageView mHWLogoChannel;
  private View mBottomLayout;
  private View mBottomLogoIcon;

  /**
   * Process-wide flag set by finish and never reset here; a later MainActivity onCreate that sees
   * it calls directFinish instead of running the launch flow again.
   */
  private static boolean sHasCreated = false;

  /**
   * Only stores its arguments. The host must call onCreate, forward onResume, onPause, onDestroy
   * and dispatchKeyEvent, and set the listener for the callbacks to reach it.
   */
  public LogoActivityProxy(Activity activity, boolean needWhiteScreen) {
    mActivity = activity;
    mNeedWhiteScreen = needWhiteScreen;
  }

  public void onCreate() {
    if (LogUtil.isDebug) {
      com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#onCreate " + AHDeviceUtils
              .getDeviceId(AHBaseApplication.getContext()) + " " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
    }
    // Returns the start time that the final " LogoActivity onCreate " timing log measures from.
    long activityCreateStart = mStartupModule.onCreateBeforeSuper(mActivity.getIntent());

    if (mActivity instanceof LogoActivity){
      mAHPadAdaptUtil.onCreateBeforeSuper(mActivity);
    }

    BlackBox.getInstance().boom();
    // When a MainActivity already exists, this launch counts as a re-entry and is either forwarded
    // or dropped, always ending in finish.
    boolean checkOutSideAppOpen = SysUtil.checkOutSideAppOpen(mActivity.getIntent());
    // 在已存在MainActivity时采用外部跳转逻辑
    boolean hasInitMainActivity = SysUtil.hasInitMainActivity();
    if (hasInitMainActivity) {
      // Launched by another app: the incoming data URI is re-sent in a new task. If there is no
      // data, getData() is null and the exception is only logged, and the screen still finishes.
      if (checkOutSideAppOpen) {
        try {
          Intent intent = new Intent();
          String url = mActivity.getIntent().getData().toString();
          LogUtils.e("schemejump:" + mActivity.getIntent().getScheme() + "--->url:" + url);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.setData(Uri.parse(url));
          IntentHelper.invokeActivity(mActivity, intent);
        } catch (Exception e) {
          LogUtil.e("schemejump 外部跳转 e:" + e.getMessage());
          e.printStackTrace();
        }
        finish();
        return;
      } else {
        if (LogUtils.isDebug) LogUtils.d("schemejump", "----》走旧逻辑 ");
        // Passing false for isMainLaunch sends any jump to ExternalJumpActivity rather than
        // MainActivity, because a main screen already exists.
        if (handleExternalJump(mActivity.getIntent(), ExternalJumpActivity.class, false)) {
          ColdLoadOptimize.breakPushFlow(mActivity.getIntent(), "直接处理跳转");
          PushLoadOptimize.breakPushFlow(mActivity.getIntent(), "直接处理跳转");
          LogUtil.i("schemejump", "#1#");
          finish();
          return;
        }
        // Not the task root means the app already has a task, so a repeated launcher start just
        // closes this screen.
        if (!mActivity.isTaskRoot()) {
          // 重新打开应用
          ColdLoadOptimize.breakPushFlow(mActivity.getIntent(), "重复打开");
          PushLoadOptimize.breakPushFlow(mActivity.getIntent(), "重复打开");
          LogUtil.i("schemejump", "#2#");
          finish();
          return;
        }
      }

    }

    // MainActivity 已创建过时直接结束启动流程
    if (mActivity instanceof MainActivity && sHasCreated){
      // Views are not inflated yet at this point; directFinish only notifies the listener.
      directFinish();
      return;
    }

    if ( mActivity instanceof MainActivity){
      // Full screen while the logo overlay covers MainActivity; the flag is cleared when the
      // overlay goes, in finishWithoutAnim or at the start of the shrink animation.
      getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // Patch download setup is handed to ColdStartupUtil.postDelayed with -1 as its delay argument
    // instead of running inline in onCreate.
    ColdStartupUtil.postDelayed(new Runnable() {
      @Override
      public void run() {
        long patchDownStart = System.currentTimeMillis();
        SafeGuardManager.updateElapsedTime();
        HotfixHelper.patchDownloadHelperCreate(mActivity, mActivity.getIntent());
        ColdStartupUtil.time("PatchDownloadService create", patchDownStart);
      }
    }, -1);

    if (LogUtil.isDebug) {
      com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#initView " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
    }
    long contentViewStart = System.currentTimeMillis();

    if (mActivity instanceof LogoActivity) {
      LogoActivityInit.compactFullScreenNotch(mActivity);
    }

    LayoutInflater inflater = LayoutInflater.from(mActivity);
    // LogoActivity gets the logo as its whole content; any other host gets it layered over its
    // existing content so it can be removed or animated away later.
    if (mActivity instanceof LogoActivity){
      mLogoView = inflater.inflate(R.layout.logo, null);
      mActivity.setContentView(mLogoView);
    }else {
      mLogoParent = inflater.inflate(R.layout.logo_parent, null);
      mActivity.addContentView(mLogoParent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      mLogoView = inflater.inflate(R.layout.logo, null);
      mLogoAnimView = new LogoAnimView(mActivity, mLogoView);
      ((FrameLayout)mLogoParent.findViewById(R.id.logo_parent)).addView(mLogoAnimView);
      // In white-screen mode the overlay stays in place but hidden from the first frame.
      if(mNeedWhiteScreen) {
        mLogoParent.setVisibility(View.GONE);
      }
    }
    ColdStartupUtil.time(" logoActivity contentview ", contentViewStart);

    // These three modules must exist before initView, the advert request and BootReceiver use
    // them.
    mSafeGuardModule = new SafeGuardModule(mActivity);

    //check permissions
    mPermissionModule = new LogoPermissionModule(mActivity);

    /*
     * 广告模块
     */
    mAdvertModule = new AdvertSplashModule(mActivity, new WeakReference<>(this));

    // Must run before the advert check below, because initView assigns mAdvertView.
    initView();

    if (LogUtil.isDebug) {
      com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#initOptimus " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
    }

    // BootReceiver waits for this action and drives handleBoot. On API 33 and above,
    // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within the app.
    IntentFilter intentFilter = new IntentFilter("com.miravex.autohome.boot");
    mReceiver = new BootReceiver();
    if (Build.VERSION.SDK_INT >= 33) {
      mActivity.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      mActivity.registerReceiver(mReceiver, intentFilter);
    }

    Optimus.init(new PluginReporter(), MyApplication.getInstance().getUMSChannelValue());

    LogoActivityInit.initFirst(mActivity);

    StartUpMonitor.flagStep("1");

    // Repeats the application's image, main-process and Fresco setup before the advert request and
    // the remaining init steps.
    checkInitEnvSync();

    // An advert is requested only outside safe mode, with an advert view found and no white
    // screen; isExcludeSplashAdvert records which way this went for handleBoot and go2NextPage.
    if (!mSafeGuardModule.isSafeMode() && mAdvertView != null && !mNeedWhiteScreen) {
      // 安全卫士模块准备好，开始拉去开屏广告
      isExcludeSplashAdvert = false;
      mAdvertModule.setAdvertView(mAdvertView);
      mAdvertModule.getStartUpAdInfo(mActivity.getIntent());
    } else {
      // 不拉取广告
      isExcludeSplashAdvert = true;
    }

    StartUpMonitor.flagStep("2");

    LogoActivityInit.initSecond(mActivity);

    ColdStartupUtil.time(" LogoActivity onCreate ", activityCreateStart);
  }

  /**
   * Calls three application init methods again in a fixed order and logs each boolean result with
   * its duration; the results are used for nothing else.
   */
  private void checkInitEnvSync() {
    long imgSdkTime = System.currentTimeMillis();
    boolean imgInit = MyApplication.getInstance().initImageSdk();
    ColdStartupUtil.time("Again Init ImageSDK--->" + imgInit, imgSdkTime);

    long syncTime = System.currentTimeMillis();
    boolean mainProcessSync = MyApplication.getInstance().initAppMainProcessEnvSync();
    ColdStartupUtil.time("Again Init initAppMainProcessEnvSync--->" + mainProcessSync, syncTime);

    long frescoTime = System.currentTimeMillis();
    boolean frescoInit = MyApplication.getInstance().initFresco();
    ColdStartupUtil.time("Again Init Fresco--->" + frescoInit, frescoTime);
  }



  /**
   * Looks up the channel logo, bottom icon, advert view and bottom bar. If the AdvertView cast
   * throws, the exception is caught and mAdvertView stays null, which turns the advert off in
   * onCreate.
   */
  private void initView() {
    mHWLogoChannel = (ImageView) mLogoView.findViewById(R.id.iv_logo_channel);
    mBottomLogoIcon = (ImageView) mLogoView.findViewById(R.id.iv_logo_icon);
    try{
      mAdvertView = (AdvertView) mLogoView.findViewById(R.id.splash_advert_view);
    }catch (Exception e) {
      e.printStackTrace();
    }
    mBottomLayout = (RelativeLayout) mLogoView.findViewById(R.id.logo_bottomLayout);
    mBottomLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the bottom bar, so taps there never reach the
        // views behind it.
        return true;
      }
    });
    // Runs last so the channel logo view above is already looked up.
    showLogoIcon();
  }

  /**
   * Handles only http and https URLs: the URL is percent-encoded into the in-app browser scheme
   * and set as the intent's data, so "?x=1" travels as "%3Fx%3D1". Other URLs, or an encoding
   * failure, return false and leave the intent untouched. handleExternalJump ignores the result
   * and simply checks the data afterwards.
   */
  private boolean handleJumpOPush(String pushUrl, boolean isPushJump, Intent intent) {
    if (TextUtils.isEmpty(pushUrl)) {
      LogUtil.i("OPush", "LogoActivity url is null");
      return false;
    }
    LogUtil.i("OPush","LogoActivity handleJumpOPush url:"+pushUrl);
    if (pushUrl.startsWith("http://") || pushUrl.startsWith("https://")) {
      // Session id for the push count, the prefix followed by the current local time as a 14-digit
      // stamp.
      String sessionID = TASK_PREFIX + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
      PushUtil.pushCountTask(sessionID, "10", "pushType_opush",
              "autohome://insidebrowser");
      try {
        String pushScheme = "autohome://insidebrowser?url=" + URLEncoder.encode(pushUrl, "utf-8");

        LogUtil.i("OPush","url:"+pushScheme);
        intent.setData(Uri.parse(pushScheme));
        intent.putExtra(IS_PUSH_JUMP, isPushJump);
        // 统计推送page
        if (isPushJump) {
          // The intent's hash code acts as the flow flag that links page statistics to this push
          // intent.
          intent.putExtra(PushLoadOptimize.PUSH_PAGE_FLOW_FLAG, intent.hashCode());
        }
        ColdStartupUtil.time("handleExternalJump", pushExecTime);
        return true;
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * Tells the advert module whether boot has finished; bootOKFlag becomes true in handleBoot.
   */
  @Override
  public boolean isAppReady() {
    return mStartupModule.bootOKFlag;
  }

  /**
   * Sets isClickAd, which makes go2NextPage do nothing until onResume clears it and tries again
   * after the user returns from the advert.
   */
  @Override
  public void onAdvertClick() {
    if (LogUtil.isDebug) {
      com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#onAdvertClick " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
    }
    ColdLoadOptimize.breakPushFlow(mActivity.getIntent(), "广告点击");
    PushLoadOptimize.breakPushFlow(mActivity.getIntent(), "广告点击");
    mStartupModule.isClickAd = true;

    mIsAdvertClicked = true;

    StartUpMonitor.flagStep("19");
  }

  /**
   * Switches the window and bottom bar to the main white background, shows the bottom icon with
   * the dark channel logo, and records an advert view. It then sets mIsAdvertShow, which finish
   * needs before it will animate.
   */
  @Override
  public void onAdvertShowStart() {
    if (LogUtil.isDebug) {
      com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#onAdvertShowStart " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
    }
    ColdLoadOptimize.onAdvertShowStart(mActivity.getIntent());
    mActivity.getWindow().getDecorView().setBackgroundResource(R.color.white_main_bg);
    mBottomLayout.setBackgroundResource(R.color.white_main_bg);
    mBottomLogoIcon.setVisibility(View.VISIBLE);
    mHWLogoChannel.setImageResource(R.drawable.logo_huawei_dark);
    mAdvertModule.pvAdvertShow();

    mIsAdvertShow = true;
    if (mLogoActivityListener != null) {
      mLogoActivityListener.onAdvertRendered();
    }
    StartUpMonitor.flagStep("4");
  }


  /**
   * Cancels the SDK advert and then tries to leave. If boot has not finished, go2NextPage returns
   * and handleBoot makes the move later; the listener hears of the finished advert in either case.
   */
  @Override
  public void onAdvertFinish() {
    if (LogUtil.isDebug) {
      com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#onAdvertFinish " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
    }
    StartUpMonitor.flagStep("5");

    LogUtils.d("go2NextPage", "广告结束时，触发一次跳转");
    if (mAdvertModule != null){
      mAdvertModule.cancelSDKAdvert();
    }

    go2NextPage();

    if (mLogoActivityListener != null) {
      mLogoActivityListener.onAdvertFinished();
    }
  }

  /**
   * Continues after the boot broadcast (or after the safe-guard module allows it). It notifies the
   * listener, starts the plugin download if storage is mounted, marks boot done and then leaves
   * unless an advert is still in play.
   */
  private void handleBoot() {
    if (LogUtil.isDebug) {
      com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#handleBoot " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
    }
    StartUpMonitor.flagStep("7");

    String allowPreMain = AHABTesting.get().getTestVersionWithVariable("10100_ALLOW_PRELOAD_MAIN");
    LogUtil.i("super-advert", "###ALLOW_PRELOAD_MAIN:" + allowPreMain);
    // Any non-empty AB value other than "X" or "B" sets the safe-mode flag; for example "A" sets
    // it, while "B" or an empty value leaves it false.
    if (!TextUtils.isEmpty(allowPreMain) && !"X".equals(allowPreMain) && !"B".equals(allowPreMain)) {
      mIsEnterSafeMode = true;
    }
    /**
     * 通知到已注册的interface，BOOT完成
     */
    LaunchDispatchManager.get().setBusinessEventListener(this);
    // The listener registered just above lets onNotifyBusinessEvent receive creative advert bounds
    // until onDestroy removes it; the framework-ready callback then gets the AB-derived safe-mode
    // flag.
    if (mLogoActivityListener != null) {
      mLogoActivityListener.onFrameworkReady(mIsEnterSafeMode);
    }
    // 隐私协议判定之前预判是否为预下载资源
    isPerLoadHTML = AnalysisPushData.pretreatmentPushData(mActivity);

    // With storage not mounted the download is not started here; tryStartPluginDownload starts it
    // later in onGrantedToMain, onDeniedToMain or onDestroy.
    if (!isPluginDownloaded && isExternalStorageWrittable()) {
      L.d("PluginDownloadThread.create when isExternalStorageWrittable:true");
      PluginDownloadThread.create(mActivity.getApplicationContext(), isPerLoadHTML ? 9000 : 0);
      isPluginDownloaded = true;
    }

    final long execTime = System.currentTimeMillis();
    // Has to be set before go2NextPage runs, since go2NextPage does nothing while bootOKFlag is
    // false.
    mStartupModule.bootOKFlag = true;
    if (!isExcludeSplashAdvert) {
      /**
       * 广告：广告过卖位，或广告加载完成立即弹出广告页面
       */
      mAdvertModule.tryToShowPassView();

      // With no advert showing or loading, leave now; otherwise onAdvertFinish makes the move when
      // the advert ends.
      if (!mAdvertModule.isShowingAdvert() && !mAdvertModule.isLoading()) {
        LogUtils.d("ad_pv", "booted 没有投放广告，或者广告展示结束，触发一次跳转");
        StartUpMonitor.flagStep("8");
        go2NextPage();
      } else // 正在显示广告
      {
        boolean isFirstInstall = MainActivityInit.isFirstInstall;
      }
    } else // 排除广告，直接去MainActivity
    {
      go2NextPage();
    }
    PluginReporter.reportODexStatus();

    LogoActivityInit.tryToReportFirstLaunchNewUser();

    ColdStartupUtil.time("BootReceiver onReceive",execTime);
  }

  /**
   * 检查外储是否可用
   */
  private boolean isExternalStorageWrittable() {
    if (L.debugLogEnable) {
      L.i("plugin.download isExternalStorageMounted:" + StorageUtils.isExternalStorageMounted());
    }
    return StorageUtils.isExternalStorageMounted();
  }

  /**
   * Called by the host and also from finishWithoutAnim and the end of the shrink animation. It
   * starts any pending plugin download first, then tears down the receiver, the advert module, the
   * privacy callback and the business listener.
   */
  public void onDestroy() {

    StartupModule.StartUpMonitor.end();
    /**
     * 先启动插件下载
     */
    tryStartPluginDownload();

    /**
     * 取消注册广播接收器
     */
    if (null != mReceiver) {
      try {
        // An exception from unregistering is ignored, so teardown always goes on to the steps
        // below.
        mActivity.unregisterReceiver(mReceiver);
      } catch (Exception nfe) {
      }
      mReceiver = null;
    }

    ColdStartupUtil.time( " LogoActivity onDestroy");
    if (mAdvertModule != null) {
      mAdvertModule.onDestroy();
    }

    PrivacyPolicyManager.getInstance().clearCallback();

    // 解除当前业务监听
    LaunchDispatchManager.get().setBusinessEventListener(null);

    // 撤消刘海屏模式设置
    if (mActivity instanceof MainActivity){
      // Resets the notch style that the MainActivity overlay used.
      AppNotchHelper.applyOfficialNotchStyle(getActivity(), 0);
    }

    // 本次冷启动结束
    ColdLoadOptimize.onLogoEnd(mActivity.getIntent());
  }


  /**
   * 跳转到下一个界面
   */
  private void go2NextPage() {
    // Called from handleBoot, onAdvertFinish and onResume. It returns while a requested advert is
    // still loading, and otherwise goes on only once boot is done, no earlier call has gone
    // through and no advert click is pending. The first call that passes sets gotoNextPage, so
    // later calls stop at that check.
    ColdStartupUtil.time("go2NextPage");

    if (LogUtil.isDebug)
      LogUtil.d("ad_pv", "bootOKFlag:" + mStartupModule.bootOKFlag + " gotoNextpage:" + mStartupModule.gotoNextPage + " isClickAd:" + mStartupModule.isClickAd);

    StartUpMonitor.flagStep("10");
    if (!isExcludeSplashAdvert && mAdvertModule.isLoading()) {
      return;
    }

    if (mStartupModule.bootOKFlag) {
      if (!mStartupModule.gotoNextPage && !mStartupModule.isClickAd) {
        mStartupModule.setGotoNextPage(true);

        StartUpMonitor.flagStep("11");

        // An AB value of exactly "Y" makes permission requests default-allowed without the
        // explanatory dialog; checkToShowPermissionDialog reads this flag.
        AHPermission.sDefaultAllowAndNotShowDialog = "Y".equals(SdkUtil.getSdkABVersion("andr_prmsn_allow"));

        // White-screen mode skips the external jump, privacy and permission steps and goes
        // straight to the main screen.
        if (mNeedWhiteScreen) {
          onGrantedToMain();
        } else {
          goMainOrExternalJump();
        }
      }
    }
  }

  /**
   * MainActivity，OPush 外部跳转处理.
   */
  private void goMainOrExternalJump() {
    if (LogUtil.isDebug) {
      com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#goMainOrExternalJump " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
    }
    // If the intent carries a jump, handleExternalJump starts it and finishes, so no privacy or
    // permission dialog is shown. Otherwise the privacy notice comes first, and permissions follow
    // either after agreement or straight away if the notice was already accepted.
    StartUpMonitor.flagStep("13");

    if (handleExternalJump(mActivity.getIntent(), ExternalJumpActivity.class, true)) {
      ColdLoadOptimize.breakPushFlow(mActivity.getIntent(), "推送跳走");
      return;
    }

    PushUtil.pushFeedback(mActivity.getIntent());
    StartUpMonitor.flagStep("14");
    // The privacy callback may arrive off the main thread, so the dialog is posted with
    // runOnUiThread.
    if (PrivacyPolicyManager.getInstance().shouldInitNotify()) {
      PrivacyPolicyManager.getInstance().init(mActivity.getApplicationContext(), new PrivacyPolicyManager.Callback() {
        @Override
        public void onCallback() {
          Runnable runnable = new Runnable() {
            @Override
            public void run() {
              showPrivacyPolicyDialog();
            }
          };
          mActivity.runOnUiThread(runnable);
        }
      });
    } else {
      // 已弹出过启动页权限通知
      AdvertSDKConfig.isUserAcceptAID = true;
      // The notice was accepted earlier, so the advert SDK flag is set before moving on to the
      // permission step.
      checkToShowPermissionDialog();
    }
  }

  /**
   * Kept so a repeat call shows the same dialog again instead of building a second one; nulled
   * after the user agrees.
   */
  private AHCustomDialog mPrivacyPolicyDialog;
  /**
   * The "you must agree" follow-up dialog, built on the first decline and nulled when either of
   * its buttons is pressed.
   */
  private AHCustomDialog rePrivacyPolicyDialog;

  /**
   * Closes the follow-up dialog if it is open, then shows the existing privacy dialog or builds
   * and shows a new one, reporting status "0" each time it appears.
   */
  private void showPrivacyPolicyDialog() {
    if (rePrivacyPolicyDialog != null && rePrivacyPolicyDialog.isShowing()) {
      rePrivacyPolicyDialog.dismiss();
    }
    if (mPrivacyPolicyDialog != null) {
      if (!mPrivacyPolicyDialog.isShowing()) {
        mPrivacyPolicyDialog.show();
        PrivacyPolicyView.postPrivacyPolicyInitNotifyStatus("0");
      }
      return;
    }
    mPrivacyPolicyDialog = new AHCustomDialog(mActivity);
    mPrivacyPolicyDialog.setTitle("温馨提示");

    PrivacyPolicyView privacyContentView = new PrivacyPolicyView(mActivity);
    // The content height is min(default, half the screen height); for example, a 2400 px screen
    // gives min(800, 1200) = 800, and a pad with a 900 px screen gives min(500, 450) = 450.
    int defaultH = 800;
    if (AHPadAdaptUtil.isPad(mActivity)) {
      defaultH = 500;
    }
    int h = ScreenUtils.getScreenHeight(mActivity) / 2;
    h = Math.min(defaultH, h);
    FrameLayout.LayoutParams lp =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            h);
    privacyContentView.setLayoutParams(lp);
    mPrivacyPolicyDialog.setMessageContentView(privacyContentView);

    mPrivacyPolicyDialog.setOkBtnOnClickListener("我同意", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Records the notice as accepted before starting the permission step, then enables the
        // sensitive-content flags of DNS, logging and the advert SDK.
        PrivacyPolicyManager.getInstance().markUpInitNotify();
        // 弹出启动页权限通知设置
        checkToShowPermissionDialog();

        DNSConfigs.setIsGetSensitiveContent(true);
        AHLogSystem.getInstance().setIsGetSensitiveContent(true);

        AdvertSDKConfig.isUserAcceptAID = true;

        PrivacyPolicyView.postPrivacyPolicyInitNotifyStatus("1");

        // Nulled so a later call builds a fresh dialog instead of reshowing the accepted one.
        mPrivacyPolicyDialog = null;
      }
    });
    mPrivacyPolicyDialog.setCancelBtnOnClickListener("不同意", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PrivacyPolicyView.postPrivacyPolicyInitNotifyStatus("2");

        // A decline opens the follow-up dialog; it is built once and reused until one of its
        // buttons nulls it.
        if (rePrivacyPolicyDialog == null) {
          rePrivacyPolicyDialog = new AHCustomDialog(mActivity);
          rePrivacyPolicyDialog.setTitle("您需要同意本隐私权政策才能继续使用汽车之家");
          rePrivacyPolicyDialog.setMessage("若您不同意本隐私权政策，很遗憾我们将无法为您提供服务。");
          rePrivacyPolicyDialog.setOkBtnOnClickListener("查看协议", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              PrivacyPolicyView.postPrivacyPolicyInitNotifyStatus("4");
              // Reopens the privacy dialog, which also dismisses this follow-up because it is
              // still showing.
              showPrivacyPolicyDialog();
              rePrivacyPolicyDialog = null;
            }
          });
          rePrivacyPolicyDialog.setCancelBtnOnClickListener("不同意并退出App", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              PrivacyPolicyView.postPrivacyPolicyInitNotifyStatus("5");
              rePrivacyPolicyDialog = null;
              // Calls the activity's own finish rather than the proxy's finish, so sHasCreated and
              // the listener callbacks are not touched on this exit.
              mActivity.finish();
            }
          });
          rePrivacyPolicyDialog.getLeftBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
          rePrivacyPolicyDialog.setCancelable(false);
        }
        rePrivacyPolicyDialog.show();

        PrivacyPolicyView.postPrivacyPolicyInitNotifyStatus("3");
      }
    });

    // Not cancelable, so back presses and outside touches cannot dismiss it; the user has to press
    // one of the two buttons.
    mPrivacyPolicyDialog.setCancelable(false);
    mPrivacyPolicyDialog.show();

    PopHelper.notifyShow(38, null);

    PrivacyPolicyView.postPrivacyPolicyInitNotifyStatus("0");
  }

  /**
   * An empty or null list goes straight to the main screen. Otherwise the runtime request records
   * granted permissions per owner code and denied ones as persistent flags, so getPermissionList
   * leaves them out on later launches, and then continues through onGrantedToMain or
   * onDeniedToMain.
   */
  private void checkExternalStorage(final List<String> permissions) {
    LogUtil.v(LogoPermissionDialog.TAG, "checkExternalStorage");
    StartUpMonitor.flagStep("17");

    if (permissions == null || permissions.isEmpty()) {
      onGrantedToMain();
    } else {
      AHPermission
              .with(mActivity, "logo")
              .runtime()
              .permission(permissions.toArray(new String[permissions.size()]))
              .onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> strings) {
                  LogUtil.v(LogoPermissionDialog.TAG, "onGranted");

                  if (null != strings) {
                    String code;
                    if (strings.contains("android.permission.READ_PHONE_STATE")) {
                      code = PermissionDesc.findOwner("android.permission.READ_PHONE_STATE");
                      // Saved under "platform" followed by the owner code that PermissionDesc
                      // returns for the permission.
                      BusinessPermissionModel.saveBusinessGranted("platform" + code, true);
                    }
                    if (strings.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                      code = PermissionDesc.findOwner("android.permission.READ_EXTERNAL_STORAGE");
                      BusinessPermissionModel.saveBusinessGranted("platform" + code, true);
                    }
                  }

                  onGrantedToMain();
                }
              })
              .onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> strings) {
                  LogUtil.v(LogoPermissionDialog.TAG, "onDenied");
                  if (null != strings) {

                    if (strings.contains("android.permission.READ_PHONE_STATE")) {
                      // Persisted with commit so the next launch's getPermissionList stops asking
                      // for phone state.
                      SpHelper.commitBoolean("HAS_DENIED_READ_PHONE_STATE", true);
                    }
                    if (strings.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                      SpHelper.commitBoolean("HAS_DENIED_STORAGE_STATE", true);
                    }
                  }

                  onDeniedToMain(strings);
                }
              })
              .start();
    }
  }

  /**
   * Starts the plugin download if it is still pending, refreshes IMEI and storage data, starts
   * MainActivity when the host is a LogoActivity, and then calls finish; for a MainActivity host,
   * finish only removes the overlay.
   */
  private void onGrantedToMain() {
    StartUpMonitor.flagStep("12");
    Bundle bundle = null;
    try {
      bundle = mActivity.getIntent().getExtras();
    } catch (Exception e) {
      e.printStackTrace();
    }

    /**
     * 根据隐私协议，重新判断一次下载策略
     */
    tryStartPluginDownload();

    LogoActivityInit.refreshIMEI(mActivity);
    LogoActivityInit.refreshStorage(mActivity);

    // 切换Activity
    if (mActivity instanceof LogoActivity) {
      // Only a LogoActivity starts MainActivity; a MainActivity host is already the destination.
      MainActivity.invoke(this, bundle);
    }
    mPermissionModule.clear();
    LogUtil.i("跳转到下个界面");
    finish();
  }

  /**
   * Starts the download at most once; the call from onDestroy means it still starts if the flow
   * ended before any permission result.
   */
  private void tryStartPluginDownload(){
    if (!isPluginDownloaded) {
      if (L.debugLogEnable) {
        L.w("plugin.download [goMainOrExternalJump]PluginDownloadThread.create after AHPermission!");
      }
      /**
       * 无论成功与否，都需要启动插件下载
       */
      PluginDownloadThread.create(mActivity.getApplicationContext(), isPerLoadHTML ? 9000 : 0);
      isPluginDownloaded = true;
    }
  }

  /**
   * The synchronized method and the flag make it run through only once. An empty permission list
   * or a dialog type of 0 goes straight to the main screen; otherwise the explanatory dialog, or
   * the default-allow path, leads into checkExternalStorage.
   */
  public synchronized void checkToShowPermissionDialog() {
    LogUtil.i(LogoPermissionDialog.TAG, "checkToShowPermissionDialog");

    if (mIsPermissionDialogShowing){
      return;
    }

    StartUpMonitor.flagStep("15");
    mIsPermissionDialogShowing = true;
    final List<String> permissions = getPermissionList();
    if (permissions.size() == 0) {
      onGrantedToMain();
      return;
    }

    int permissionDialogType = 0;
    // Whether the first-launch dialog was already shown selects the boolean passed to
    // getTypeByPermissions, which decides the dialog type.
    if (SpHelper.getBoolean("HAS_SHOW_INIT_PERMISSION_DIALOG", false)) {
      permissionDialogType = mPermissionModule.getTypeByPermissions(permissions, true);
    } else {
      permissionDialogType = mPermissionModule.getTypeByPermissions(permissions, false);
    }

    if (permissionDialogType == 0) {
      onGrantedToMain();
      // 第二次都允许，则不再弹出权限弹窗。
      return;
    }

    // Asks for the permissions and then records that the first dialog was shown, so later launches
    // pass true to getTypeByPermissions.
    View.OnClickListener okOnClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkExternalStorage(permissions);

        SpHelper.commitBoolean("HAS_SHOW_INIT_PERMISSION_DIALOG", true);
      }
    };
    StartUpMonitor.flagStep("16");
    // Default-allow mode calls the OK handler directly with a null view and shows no dialog.
    if (AHPermission.sDefaultAllowAndNotShowDialog) {
      // 默认允许所有权限请求
      okOnClickListener.onClick(null);
    } else {
      LogoPermissionDialog.showOKAndCancelDialog(mActivity, permissionDialogType,
          okOnClickListener,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Declining records denial flags for phone state and read storage, moves on, and
              // clears the shown flag so the next launch uses the first-time dialog type again.
              if (null != permissions) {
                if (permissions.contains("android.permission.READ_PHONE_STATE")) {
                  SpHelper.commitBoolean("HAS_DENIED_READ_PHONE_STATE", true);
                }
                if (permissions.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                  SpHelper.commitBoolean("HAS_DENIED_STORAGE_STATE", true);
                }
              }
              onDeniedToMain(permissions);
              SpHelper.commitBoolean("HAS_SHOW_INIT_PERMISSION_DIALOG", false);

            }
          }).setCancelable(false);
    }
  }

  /**
   * 获取未授权的权限列表
   */
  private List<String> getPermissionList() {
    // Builds the list of permissions not yet held and not previously denied. For example, if phone
    // state was never denied and is not held, and storage was denied before, the result is just
    // READ_PHONE_STATE. Both storage permissions depend on the single storage denial flag.
    List<String> permissions = new ArrayList<>();
    if (!SpHelper.getBoolean("HAS_DENIED_READ_PHONE_STATE", false) &&
            !AHPermission.hasPermissions(mActivity, "android.permission.READ_PHONE_STATE")) {
      permissions.add("android.permission.READ_PHONE_STATE");
    }
    if (!SpHelper.getBoolean("HAS_DENIED_STORAGE_STATE", false)) {
      if (!AHPermission.hasPermissions(mActivity, "android.permission.READ_EXTERNAL_STORAGE")) {
        permissions.add("android.permission.READ_EXTERNAL_STORAGE");
      }
      if (!AHPermission.hasPermissions(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
      }
    }


    return permissions;
  }

  /**
   * 判断跳转到MainActivity时会不会显示权限弹窗。
   * */
  public boolean checkWillShowPermissionDialog() {
    // Makes the same decision as checkToShowPermissionDialog without showing anything or changing
    // state, except that it creates mPermissionModule if onCreate has not done so yet.
    List<String> permissions = getPermissionList();
    if (permissions.size() == 0) {
      // 不会弹出权限弹窗
      return false;
    }

    if (mPermissionModule == null){
      mPermissionModule = new LogoPermissionModule(mActivity);
    }

    int permissionDialogType = SpHelper.getBoolean("HAS_SHOW_INIT_PERMISSION_DIALOG", false)
        ? mPermissionModule.getTypeByPermissions(permissions, true)
        : mPermissionModule.getTypeByPermissions(permissions, false);
    if (permissionDialogType == 0) {
      // 第二次都允许，则不再弹出权限弹窗。
      return false;
    }

    return true;
  }

  /**
   * Does the same work as onGrantedToMain, with two additions: it refreshes IMEI only when phone
   * state is in the list, and it reports the denied list joined by ";", so [READ_PHONE_STATE,
   * WRITE_EXTERNAL_STORAGE] becomes
   * "android.permission.READ_PHONE_STATE;android.permission.WRITE_EXTERNAL_STORAGE".
   */
  public void onDeniedToMain(List<String> permissions) {
    StartUpMonitor.flagStep("18");
    Bundle bundle = null;
    try {
      bundle = mActivity.getIntent().getExtras();
    } catch (Exception e) {
      e.printStackTrace();
    }

    /**
     * 根据隐私协议，重新判断一次下载策略
     */
    tryStartPluginDownload();

    // 如果phone_state授权拒绝了，重新刷新IMEI
    if (permissions != null && permissions.indexOf("android.permission.READ_PHONE_STATE") != -1) {
      LogoActivityInit.refreshIMEI(mActivity);
    }
    JSONObject action = new JSONObject();
    if (permissions != null) {
      try {
        action.put("permission", TextUtils.join(";", permissions));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // A null list still produces a report, carrying an empty JSON object.
    TemplateReport.generalTempReportLog(151000, 151001, "", action.toString());
    if (mActivity instanceof LogoActivity) {
      MainActivity.invoke(this, bundle);
    }
    mPermissionModule.clear();
    LogUtil.i("跳转到下个界面");
    finish();
  }

  /**
   * Used when MainActivity opens again after the launch flow ran; it reports the framework ready
   * outside safe mode and the advert vanished with isDirect true, using whatever final intent and
   * bundle the setters supplied.
   */
  private void directFinish(){
    if (LogUtil.isDebug) {
      com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#directFinish " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
    }
    if (mLogoActivityListener != null) {
      mLogoActivityListener.onFrameworkReady(false);
    }
    if (mLogoActivityListener != null) {
      mLogoActivityListener.onAdvertVanished(mFinalIntent, mFinalBundle, true);
    }
  }

  /**
   * Returns with nothing done if there is no activity. LogoActivity closes with no transition; a
   * MainActivity host removes the overlay, either at once or with the super advert animation when
   * every condition for it holds.
   */
  public void finish() {
    if (LogUtil.isDebug) {
      com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#finish " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
    }
    if (mActivity == null){
      return;
    }
    // Set before branching so that any later MainActivity onCreate in this process takes the
    // directFinish path.
    sHasCreated = true;
    if (mActivity instanceof LogoActivity) {
      mAHPadAdaptUtil.onFinishAndDestroy();
      mActivity.finish();
      // Zero enter and exit animations make the splash disappear with no transition.
      mActivity.overridePendingTransition(0, 0);
    } else if (mActivity instanceof MainActivity) {
      // After an advert click or an external jump the user is already elsewhere, so the overlay is
      // removed without animation.
      if ((mIsAdvertShow && mIsAdvertClicked) || mHasExternalJump){
        // 点击过广告或已外部跳转时直接finish
        finishWithoutAnim();
        return;
      }
      // Debug builds let LogoMockHelper override each bound; -1 means no mock for that side.
      if (LogUtil.isDebug) {
        int mockT = LogoMockHelper.get().getMockT();
        if (LogUtil.isDebug) {
          com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "mockT:" + mockT);
        }
        if (mockT != -1) {
          mCreativeAdvertT = mockT;
        }
        int mockB = LogoMockHelper.get().getMockB();
        if (LogUtil.isDebug) {
          com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "mockB:" + mockB);
        }
        if (mockB != -1) {
          mCreativeAdvertB = mockB;
        }
        int mockL = LogoMockHelper.get().getMockL();
        if (LogUtil.isDebug) {
          com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "mockL:" + mockL);
        }
        if (mockL != -1) {
          mCreativeAdvertL = mockL;
        }
        int mockR = LogoMockHelper.get().getMockR();
        if (LogUtil.isDebug) {
          com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "mockR:" + mockR);
        }
        if (mockR != -1) {
          mCreativeAdvertR = mockR;
        }
      }

      // 只有当创意触发了启动页广告时，才走creative的整个流程
      if (mIsAdvertShow && mAdvertModule != null && mAdvertModule.isLoadSuperAdvert() && mCreativeAdvertT >= 0 && mCreativeAdvertB >= 0 && mCreativeAdvertL >= 0 && mCreativeAdvertR >= 0 && !mIsEnterSafeMode) {
        // Runs only when an advert was shown, the module loaded a super advert, all four bounds
        // are non-negative and safe mode is off.
        finishWithSuperAdvertAnim();
      } else {
        // 没有超级广告，或没有走逻辑
        finishWithoutAnim();
      }
    }
  }

  /**
   * Shrinks the logo overlay toward the creative advert region: the top and bottom margins grow
   * together over 1000 ms, then the overlay fades out over 300 ms, 1300 ms in all, before the
   * overlay is removed and the listener notified.
   */
  @SuppressWarnings("deprecation")
  private void finishWithSuperAdvertAnim() {
    if (LogUtil.isDebug) {
      com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#finishWithSuperAdvertAnim " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
    }
    StartUpMonitor.flagStep("20");
    if (mAdvertModule == null) {
      return;
    }
    // For an H5 advert, a snapshot of the logo view becomes the mask bitmap drawn by mLogoAnimView
    // during the shrink.
    if (mAdvertModule.isLoadH5File()) {
      mLogoView.setDrawingCacheEnabled(true);//设置可以创建
      mLogoView.buildDrawingCache();//创建缓存
      Bitmap bitmap = Bitmap.createBitmap(mLogoView.getDrawingCache());//获取缓存的值创建Bitmap
      mLogoView.setDrawingCacheEnabled(false);//关闭缓存
      mLogoAnimView.setMaskBitmap(bitmap);
    }
    AnimatorSet animatorSet = new AnimatorSet();
    // Top margin grows from 0 to the creative top bound, e.g. 0 to 200 px when T is 200.
    ValueAnimator topAnimator = ValueAnimator.ofInt(0, mCreativeAdvertT);
    topAnimator.setDuration(1000);
    topAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int mAnimatedValue = (Integer) animation.getAnimatedValue();
        mLogoAnimView.setTopMargin(mAnimatedValue);
        mLogoAnimView.invalidate();
      }
    });

    // The bottom margin ends at the view height minus the bottom bound; for example, a 2000 px
    // view with B = 1400 ends with a 600 px bottom margin, leaving the band from T to 1400.
    ValueAnimator bottomAnimator = ValueAnimator.ofInt(0, mLogoAnimView.getHeight() - mCreativeAdvertB);
    bottomAnimator.setDuration(1000);
    bottomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int mAnimatedValue = (Integer) animation.getAnimatedValue();
        mLogoAnimView.setBottomMargin(mAnimatedValue);
        mLogoAnimView.invalidate();
      }
    });

    // Fades the overlay from fully opaque to transparent once both margins are in place.
    ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0f);
    alphaAnimator.setDuration(300);
    alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        mLogoAnimView.setAlpha((Float) animation.getAnimatedValue());
        mLogoAnimView.invalidate();
      }
    });

    // Top and bottom run together, and the fade starts only after both have ended.
    animatorSet.play(topAnimator).with(bottomAnimator).before(alphaAnimator);
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        // Full screen is cleared as the animation starts, so the status bar comes back while the
        // overlay shrinks.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mLogoActivityListener != null) {
          mLogoActivityListener.onLogoAnimPlayed();
        }
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        ((FrameLayout) mLogoParent.findViewById(R.id.logo_parent)).removeView(mLogoAnimView);
        // The same cleanup as finishWithoutAnim: hide the overlay, run onDestroy and report the
        // vanish with isDirect false.
        mLogoParent.setVisibility(View.GONE);
        onDestroy();
        if (mLogoActivityListener != null) {
          mLogoActivityListener.onAdvertVanished(mFinalIntent, mFinalBundle, false);
        }
      }

      // Nothing to do here; the Android animator framework calls onAnimationEnd after a cancel,
      // and that callback does the cleanup.
      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    animatorSet.start();
  }

  /**
   * 不播放超级广告动画，直接结束
   */
  private void finishWithoutAnim() {
    // Has no effect in a LogoActivity, where mLogoParent is null. Otherwise it clears full screen,
    // reports the logo as done, removes the overlay, runs onDestroy and reports the vanish with
    // isDirect false.
    StartUpMonitor.flagStep("21");
    if (mLogoParent == null){
      return;
    }
    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    if (mLogoActivityListener != null) {
      mLogoActivityListener.onLogoAnimPlayed();
    }
    ((FrameLayout) mLogoParent.findViewById(R.id.logo_parent)).removeView(mLogoAnimView);
    mLogoParent.setVisibility(View.GONE);
    onDestroy();
    if (mLogoActivityListener != null) {
      mLogoActivityListener.onAdvertVanished(mFinalIntent, mFinalBundle, false);
    }
  }

  /**
   * 如果点击过广告就继续跳转
   */
  public void onResume() {
    /**
     * 展示弹窗
     */
    if (mStartupModule.gotoNextPage && PrivacyPolicyManager.getInstance().shouldInitNotify()) {
      // If go2NextPage already passed but the privacy notice is still pending, for example because
      // the screen was left while the dialog was up, the notice is asked for again on resume.
      PrivacyPolicyManager.getInstance().init(mActivity.getApplicationContext(),new PrivacyPolicyManager.Callback(){
        @Override
        public void onCallback(){
          Runnable runnable = new Runnable() {
            @Override
            public void run() {
              showPrivacyPolicyDialog();
            }
          };
          mActivity.runOnUiThread(runnable);
        }
      });
    }

    StartUpMonitor.flagStep("R");
    /**
     * 如果点击过广告就继续跳转
     */
    if (mStartupModule.isClickAd) {
      // Cleared before the call, because go2NextPage does nothing while isClickAd is true.
      mStartupModule.isClickAd = false;
      LogUtils.d("go2NextPage", "如果点击过广告，onResume时触发一次跳转");
      go2NextPage();
    }

    if (mAdvertModule != null) {
      mAdvertModule.onResume();
    }

    // Analytics resume and pause are tracked only when the host is a LogoActivity.
    if (mActivity instanceof LogoActivity) {
      UmsAnalytics.onResume();
    }
  }

  public void onPause() {
    StartUpMonitor.flagStep("P");

    if (mAdvertModule != null) {
      mAdvertModule.onPause();
    }

    // Pausing before the next page was reached breaks the cold-load and push timing flows for this
    // intent.
    if (mStartupModule.gotoNextPage == false) {
      ColdLoadOptimize.breakPushFlow(mActivity.getIntent(), "界面暂停");
      PushLoadOptimize.breakPushFlow(mActivity.getIntent(), "界面暂停");
    }

    if (mActivity instanceof LogoActivity) {
      UmsAnalytics.onPause();
    }
  }

  /**
   * 处理外部跳转
   * 
   * @param intent 外部跳转的intent
   * @param targetClass 正常继续下去的class
   * @return true 拦截外部跳转，走应用内逻辑；否则走普通逻辑
   */
  public boolean handleExternalJump(Intent intent, Class<?> targetClass, boolean isMainLaunch) {
    // First it normalises the extras: a push payload string is parsed into a PushEntity, and its
    // scheme becomes the intent's data, while an OPush URL is wrapped by handleJumpOPush. It
    // returns true whenever the intent ends up with data, after handing it to dealPushJump or
    // dealUserGrowth, both of which finish; it returns false for a null intent or an intent
    // without data.
    if (LogUtil.isDebug) {
      com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#handleExternalJump " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
    }
    if (intent == null) {
      return false;
    }

    pushExecTime = System.currentTimeMillis();
    Bundle bundle = intent.getExtras();
    if (bundle != null) {
      LogUtil.i("OPush","LogoActivity handleExternalJump bundle:" + bundle.toString());
      if (bundle.containsKey(KEY_ENTITY)) {
        // An empty payload string is skipped, leaving the intent's data and extras as they were.
        String messageString = bundle.getString(KEY_ENTITY, "");
        if (!TextUtils.isEmpty(messageString)) {
          PushEntity pushEntity = PushUtil.parseData(messageString, GexinConfigData.getPushType());
          LogUtil.i("OPush","LogoActivity handleExternalJump pushEntity:" + pushEntity.toString());
          intent.setData(Uri.parse(pushEntity.getScheme()));
          intent.putExtra(KEY_ENTITY, pushEntity);
        }
      } else if (bundle.containsKey(KEY_OPUSH_URL)) {
        handleJumpOPush(bundle.getString(KEY_OPUSH_URL, ""), isMainLaunch, intent);
      }
    }

    if (intent != null && intent.getData() != null) {
      // 处理推送、用户成长体系外部跳转
      if (intent.hasExtra(KEY_ENTITY)) {
        Object entityExtra = intent.getSerializableExtra(KEY_ENTITY);
        // An extra under KEY_ENTITY that is not a PushEntity becomes null, and dealPushJump then
        // treats the launch as a plain one.
        PushEntity entity = entityExtra instanceof PushEntity ? (PushEntity) entityExtra : null;
        dealPushJump(intent, entity, targetClass, isMainLaunch);
      } else {
        dealUserGrowth(intent, targetClass, isMainLaunch);
      }
      return true;
    }

    return false;
  }

  /**
   * 处理推送跳转
   * @param intent
   * @param pushEntity
   * @param targetClass
   * @param isMainLaunch
   */
  private void dealPushJump(final Intent intent, final PushEntity pushEntity, Class<?> targetClass, boolean isMainLaunch) {
    // A null entity just opens MainActivity (for a main launch from LogoActivity) and finishes.
    // Otherwise it posts the push receipt, then either passes the push intent to MainActivity or
    // starts the target activity for the scheme, and finishes in every case.
    if (LogUtil.isDebug) {
      com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#dealPushJump " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
    }
    if (pushEntity == null) {
      // 2.启动启动默认页
      if (isMainLaunch) {
        if (mActivity instanceof LogoActivity) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          MainActivity.invoke(this,intent);
        }
      }
      finish();
      return;
    }

    // The receipt is posted through ColdStartupUtil instead of being sent inline before the jump.
    ColdStartupUtil.post(new Runnable() {
      @Override
      public void run() {
        // 1.推送回执上报
        PushUtil.pushDisposer(pushEntity);
      }
    });

    // On a main launch from LogoActivity the push intent itself, marked as a push with a flow
    // flag, goes to MainActivity.
    if (isMainLaunch && mActivity instanceof LogoActivity) {
      ColdStartupUtil.time("handleExternalJump", pushExecTime);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra(IS_PUSH_JUMP, true);
      intent.putExtra(PushLoadOptimize.PUSH_PAGE_FLOW_FLAG, intent.hashCode());
      MainActivity.invoke(this,intent);
    } else {
      // A null target falls back to ExternalJumpActivity.
      if (targetClass == null) {
        targetClass = ExternalJumpActivity.class;
      }
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setClass(mActivity, targetClass);
      // 3.依然需要拉起外部跳转
      IntentHelper.startPushActivity(mActivity, intent, pushEntity.getScheme(),new IntentHelper.PushCallback() {
        @Override
        public void onError(String route, String errMsg) {
          PushUtil.reportErrorSchema(pushEntity.getId(), pushEntity.getScheme());
        }
      });
      // Tells finish in MainActivity to skip the shrink animation, since another screen has been
      // started.
      mHasExternalJump = true;
    }
    finish();
  }

  /**
   * 处理用户成长体系等外部跳转
   * @param intent
   * @param targetClass
   * @param isMainLaunch
   */
  private void dealUserGrowth(Intent intent, Class<?> targetClass, boolean isMainLaunch) {
    // Returns without finishing if there is no data. Otherwise it hands the intent to MainActivity
    // on a main launch from LogoActivity, or starts the target activity for the data URI, and
    // finishes either way.
    if (LogUtil.isDebug) {
      com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#dealUserGrowth " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
    }
    if (intent == null || intent.getData() == null) {
      return;
    }
    if (isMainLaunch && mActivity instanceof LogoActivity) {
      if (LogUtil.isDebug) {
        com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#dealUserGrowth invoke MainActivity " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
      }
      // The no_main_init extra tells MainActivity whether this jump skips its repeated init; for
      // the meaning of true, see isNoInitDuringJumping.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // 最终跳转到 mainActivity 之后无需重复初始化一下功能
      intent.putExtra("no_main_init", isNoInitDuringJumping(intent));

      // 调试时如果是测试 PushJump，需要生成一个 FlowFlag
      if (LogUtil.isDebug && isTestPushJump(intent)) {
        // Debug builds can mimic a push jump with an isPushJump=1 query parameter on the URI.
        intent.putExtra(IS_PUSH_JUMP, true);
        intent.putExtra(PushLoadOptimize.PUSH_PAGE_FLOW_FLAG, intent.hashCode());
      }
      MainActivity.invoke(this,intent);
    } else {
      if (targetClass == null) {
        targetClass = ExternalJumpActivity.class;
      }
      if (LogUtil.isDebug) {
        com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#dealUserGrowth invoke ExternalJump " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
      }
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setClass(mActivity, targetClass);
      // 3.依然需要拉起外部跳转
      IntentHelper.startPushActivity(mActivity, intent, String.valueOf(intent.getData()),new IntentHelper.PushCallback() {
        @Override
        public void onError(String route, String errMsg) {
          // Errors carry no push id here, only the route the callback reports.
          PushUtil.reportErrorSchema("", route);
        }
      });
      mHasExternalJump = true;
    }
    finish();
  }

  /**
   * True only when the URI host is exactly "openpaminiapp"; any other host, or no data at all,
   * gives false.
   */
  private boolean isNoInitDuringJumping(Intent intent){
    Uri uri = intent.getData();
    if (uri==null) {
      return false;
    }

    if ("openpaminiapp".equals(uri.getHost())) {
      return true;
    }

    return false;
  }

  /**
   * True only when the URI's isPushJump query parameter equals "1"; a missing parameter or any
   * other value gives false.
   */
  private boolean isTestPushJump(Intent intent) {
    Uri uri = intent.getData();
    if (uri == null) {
      return false;
    }
    if ("1".equals(uri.getQueryParameter("isPushJump"))) {
      return true;
    }
    return false;
  }


  /**
   * Swallows the back key on both press and release, so the splash cannot be left with back; any
   * other key returns false for the host to handle.
   */
  public boolean dispatchKeyEvent(KeyEvent event) {
    int keyCode = event.getKeyCode();
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return false;
  }

  /**
   * Shows the channel logo only when the client version string and the channel value each match
   * one fixed value; an empty channel or any other combination leaves the view as it is.
   */
  private void showLogoIcon() {
    if(!"10.17.0".equals(AHClientConfig.getInstance().getAhClientVersion())) {
      return;
    }
    String umsChannel = AHBaseApplication.getInstance().getUMSChannelValue();
    if(TextUtils.isEmpty(umsChannel)){
      return;
    }
    if("huawei".equals(umsChannel)){
      mHWLogoChannel.setImageResource(R.drawable.logo_huawei);
      mHWLogoChannel.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Receives the boot broadcast registered in onCreate. It applies debug plugin updates, then
   * calls handleBoot at once or, in safe mode, waits until the safe-guard module's onContinue
   * calls it.
   */
  private class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (LogUtil.isDebug) {
        com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#BootReceiver#onReceive " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
      }
      StartUpMonitor.flagStep("6");
      L.d("plugins init ok~");

      initDebugPluginUpdate();

      /**
       * 进入安全模式时等待SafeGuard模块回调后继续，否则直接继续
       */
      if (mSafeGuardModule.isEnterSafeMode()) {
        // Entering safe mode breaks the timing flows, starts the plugin download right away with 0
        // as the second argument, and leaves handleBoot to the safe-guard callback.
        ColdLoadOptimize.breakPushFlow(mActivity.getIntent(), "进入安全模式");
        PushLoadOptimize.breakPushFlow(mActivity.getIntent(), "进入安全模式");
        // 无论成功与否，都需要启动插件下载
        PluginDownloadThread.create(mActivity.getApplicationContext(), 0);
        isPluginDownloaded = true;
        mSafeGuardModule.setSafeGuardProcessListener(new SafeGuardModule.ProcessListener() {
          @Override
          public void onContinue() {
            handleBoot();
          }
        });
        // Set after the listener so finish will not animate, whether or not handleBoot has run
        // yet.
        mIsEnterSafeMode = true;
      } else {
        handleBoot();
      }
    }
  }

  /**
   * 初始化debug plugin更新
   */
  public void initDebugPluginUpdate() {
    // Debug builds only. Each file in the debug plugin folder is registered as a plugin, and on
    // success the stored debug version for it goes up by one. Names are turned into package names
    // by stripping every "lib", mapping "_" to "." and removing ".so", so "libcom_a_b.so" becomes
    // "com.a.b".
    if (LogUtil.isDebug) {

      // 更新flutter的debugplugin
      initFlutterDebugUpdate();

      File file = new File(Environment.getExternalStorageDirectory() + "/autohomedebugplugin/");
      if (file.exists() && file.list() != null && file.list().length > 0) {
        for (File soFile : file.listFiles()) {
          try {
            String packageName = soFile.getName().replace("lib", "").replace("_", ".").replace(".so", "");
            if (initPluginUpdate(soFile, packageName)) {
              SysUtil.setDebugPluginVersion(mActivity.getApplicationContext(), packageName, SysUtil.getDebugPluginVersion(mActivity.getApplicationContext(), packageName) + 1);
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * 初始化debug flutterlaunch更新
   */
  public void initFlutterDebugUpdate() {
    // When the debug flutter library exists and registers, this bumps its stored version, deletes
    // the private "flutter" directory and removes subdirectories under the "rt" plugin folder
    // whose names do not contain the new version number as text; with version 3, a directory named
    // "3" is kept.
    File debugFlutterFile = new File(Environment.getExternalStorageDirectory() + "/autohomeflutter/debugplugin/"+"libcom_autohome_flutterlaunch.so");
    try {
      if (debugFlutterFile.exists()) {
        if (initPluginUpdate(debugFlutterFile, "com.calbedor.flutterlaunch")) {
          SysUtil.setDebugPluginVersion(mActivity.getApplicationContext(), "com.calbedor.flutterlaunch", SysUtil.getDebugPluginVersion(mActivity.getApplicationContext(), "com.calbedor.flutterlaunch") + 1);

          // 清除flutter目录和多余的debugplugin rt子目录

          // 清除flutter目录
          Activity context = mActivity;
          FileUtils.deleteDir(context.getDir("flutter", Context.MODE_PRIVATE));

          // 清除多余的debugplugin rt子目录
          File fileDir = new File(context.getDir("rt", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "com.calbedor.flutterlaunch");

          if (fileDir.exists()) {
            String[] dirs = fileDir.list();
            for (String dir : dirs) {
              if (!dir.contains(SysUtil.getDebugPluginVersion(mActivity.getApplicationContext(), "com.calbedor.flutterlaunch") + "")) {
                FileUtils.deleteDir(fileDir.getAbsolutePath() + File.separator + dir);
              }
            }
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Describes the file as a force-updated instant-run plugin with its MD5 and the stored debug
   * version plus one, and returns whether PluginsInfo accepted it; callers then raise the stored
   * version to match.
   */
  private boolean initPluginUpdate(File soFile, String packageName) throws IOException {
    PluginDownloadEntity pluginDownloadEntity = new PluginDownloadEntity();
    pluginDownloadEntity.setPluginType(0);
    pluginDownloadEntity.setValid(true);
    pluginDownloadEntity.setIntantRun();
    pluginDownloadEntity.setNativePath(soFile.getAbsolutePath());
    String md5 = MD5Utils.getFileMD5String(soFile);
    pluginDownloadEntity.setMd5(md5);
    pluginDownloadEntity.setPackageName(packageName);
    pluginDownloadEntity.setVersion(SysUtil.getDebugPluginVersion(mActivity.getApplicationContext(), packageName) + 1);
    pluginDownloadEntity.setForceUpdateVersion(true);
    return PluginsInfo.getInstance().insertPluginsInfo(pluginDownloadEntity);
  }

  public LogoActivityListener getLogoActivityListener() {
    return mLogoActivityListener;
  }

  public void setLogoActivityListener(LogoActivityListener logoActivityListener) {
    mLogoActivityListener = logoActivityListener;
  }

  /**
   * Callbacks for the host: onFrameworkReady after boot, onAdvertRendered when the advert appears,
   * onAdvertFinished after it ends, onLogoAnimPlayed when the overlay starts to leave, and
   * onAdvertVanished when it is gone.
   */
  public interface LogoActivityListener {

    /**
     * isDirect is true only from directFinish, when the launch flow was skipped; it is false after
     * the overlay has been removed.
     */
    public void onAdvertVanished(Intent intent, Bundle bundle, boolean isDirect);

    public void onAdvertFinished();

    public void onAdvertRendered();

    /**
     * 框架准备工作完成
     *
     * @param isSafeMode
     *        是否进入SafeMode
     */
    public void onFrameworkReady(boolean isSafeMode);

    /**
     * 执行并结束了Logo动画的展示。
     */
    public void onLogoAnimPlayed();

  }

  /**
   * Parses the four creative bounds from the article advert event. A missing or non-numeric value
   * throws and is logged, but the fields parsed before it keep their new values; for example, top
   * "120" with bottom missing sets T to 120 and leaves B, L and R unchanged.
   */
  @Override
  public void onNotifyBusinessEvent(String key, Map<String, String> paraMaps) {
    if (LogUtil.isDebug) {
      com.calbedor.mainlib.common.util.LogUtil.i("super-advert", "LogoActivityProxy#onNotifyBusinessEvent " + key + " " + paraMaps + " " + (System.currentTimeMillis() - AHBaseApplication.getInstance().appStartTime));
    }
    if ("EVENT_ARTICLE_LOAD_ADVET".equals(key)){
      if (paraMaps == null){
        return;
      }
      try{
        mCreativeAdvertT = Integer.parseInt(paraMaps.get("creative_advert_location_top"));
        mCreativeAdvertB = Integer.parseInt(paraMaps.get("creative_advert_location_bottom"));
        mCreativeAdvertL = Integer.parseInt(paraMaps.get("creative_advert_location_left"));
        mCreativeAdvertR = Integer.parseInt(paraMaps.get("creative_advert_location_right"));
      }catch (Exception e) {
        com.calbedor.mainlib.common.util.LogUtil.e("super-advert", null, e);
      }
    }
  }

  public Intent getFinalIntent() {
    return mFinalIntent;
  }

  public void setFinalIntent(Intent finalIntent) {
    mFinalIntent = finalIntent;
  }

  public Bundle getFinalBundle() {
    return mFinalBundle;
  }

  public void setFinalBundle(Bundle finalBundle) {
    mFinalBundle = finalBundle;
  }

  /**
   * Reads from the application context, so a given name refers to the same preferences across the
   * whole app.
   */
  public SharedPreferences getSharedPreferences(String name, int mode) {
    return mActivity.getApplicationContext().getSharedPreferences(name, mode);
  }

}
