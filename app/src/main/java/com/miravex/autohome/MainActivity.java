/*
 * Runs the app's bottom-tab home screen on top of the platform TabActivity. Five tabs (article,
 * club, car, focus and me), plus an optional sixth whiteboard tab, are embedded activities started
 * from scheme Intents. Radio buttons or Lottie-animated views act as the tab bar. Startup is
 * staged: the layout is built in a runnable handed to MainActivityInit together with an
 * external-jump runnable, then firstTask, secondTask and thirdTask run from idle handlers, and a
 * 5-second fallback runs any that have not started. Tab clicks flow through onClick into
 * switchActivity, which moves the TabHost, resets checked states and notifies helper modules.
 * Links reach tabs through jump2AppHome and jump2Findcar, while broadcasts, EventBus events and
 * skin callbacks update badges, icons and the bottom background.
 */
package com.miravex.autohome;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.advertsdk.business.view.splash.AdvertSplashShowTimeFeedBack;
import com.calbedor.aheventbus.EventBus;
import com.calbedor.aheventbus.Subscribe;
import com.calbedor.aheventbus.ThreadMode;
import com.calbedor.commonlib.bean.TabIntent;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.AHBadgeView;
import com.calbedor.commontools.android.FullScreenFeatureUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.emoj.net.EmojiUpdateServant;
import com.calbedor.emoj.utils.CopyUtil;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.floatingball.FloatingViewController;
import com.calbedor.framework.handler.PluginIntentResolver;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.bar.AlignedCropImageView;
import com.calbedor.mainlib.business.bar.AppBarManager;
import com.calbedor.mainlib.business.bar.bean.BusinessModuleBean;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.reactnative.base.instance.RNPreloadConfig;
import com.calbedor.mainlib.business.reactnative.crash.AHRNCrashHandler;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.setting.PrivacyPolicyManager;
import com.calbedor.mainlib.business.shake.AHShakeManager;
import com.calbedor.mainlib.business.ui.commonbrowser.financialjs.FinancialJSManager;
import com.calbedor.mainlib.business.ui.commonbrowser.preload.ImagePreloadManager;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.bean.MainBottomVisibility;
import com.calbedor.mainlib.common.bean.MainTabIconEntity;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.skin.AtSkinObserable;
import com.calbedor.mainlib.common.user.MessageHelper;
import com.calbedor.mainlib.common.user.UnReadMsgListEntity;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.ARUtil;
import com.calbedor.mainlib.common.util.BlackBox;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.NotificationHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.swipemenu.view.SwipeMenu;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.listener.MainTabChangeListener;
import com.calbedor.mainlib.listener.TabChangeListener;
import com.calbedor.mainlib.listener.TabClickListener;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.mainlib.utils.MainTabInfoUtils;
import com.calbedor.mainlib.utils.MemoryTestUtils;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.mainlib.utils.ThreadPoolSizeHelper;
import com.calbedor.mainlib.utils.pinganpad.PinganPadUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheManager;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.miravex.autohome.util.anydoor.AHAnyDoorUtil;
import com.miravex.autohome.bean.AppConfigEntity;
import com.miravex.autohome.business.WhiteboardActivity;
import com.miravex.autohome.business.leack.AHLeakCanaryReportHelper;
import com.miravex.autohome.business.popup.OperateBusinessModule;
import com.miravex.autohome.business.push.PushModule;
import com.miravex.autohome.business.reddot.HomeTabRedHotManage;
import com.miravex.autohome.business.reddot.TabRedDotHiddenCallback;
import com.miravex.autohome.command.NetworkLoginTipsDialog;
import com.miravex.autohome.debug.DebugModule;
import com.miravex.autohome.debug.floatview.AHFloatManager;
import com.miravex.autohome.dynamic.DynamicloadJARManager;
import com.miravex.autohome.hotfix.HotFixManager;
import com.miravex.autohome.plugin.dynamiccomponent.PluginTestHelper;
import com.miravex.autohome.servant.Get3rdAppServant;
import com.miravex.autohome.servant.LaunchCountRequest;
import com.miravex.autohome.servant.PadConfigServant;
import com.miravex.autohome.servant.StaticStartupServant;
import com.miravex.autohome.statistic.ColdLoadOptimize;
import com.miravex.autohome.util.CheckAppVersion;
import com.miravex.autohome.util.MainActivityInit;
import com.miravex.autohome.util.MainActivityPv;
import com.miravex.autohome.util.NavSkinModuleNew;
import com.miravex.autohome.util.PerLoadPlugins;
import com.miravex.autohome.util.PerLoadPluginsThread;
import com.miravex.autohome.util.SchemeJumpModule;
import com.miravex.autohome.util.SwipeMenuModule;
import com.miravex.autohome.util.SysUtil;
import com.miravex.autohome.view.AnimationRadioView;
import com.miravex.autohome.view.BadgeRadioButton;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Acts as its own listener three ways: TabClickListener callbacks arrive in onTabClick and are
 * turned into view clicks, TabHost changes arrive in onTabChanged, and every tab radio button and
 * animated icon reports to onClick, so all tab switches converge on the same path.
 */
public class MainActivity extends TabActivity implements TabClickListener.ITabClickListener, TabHost.OnTabChangeListener, View.OnClickListener {

    public static final String TAG = "MainActivity";
    /**
     * A height in dp, not pixels; getBottomLayoutHeight converts it with ScreenUtils.dpToPxInt
     * against the application context before any caller uses it for layout.
     */
    public final static int BOTTOM_LAYOUT_HEIGHT = 49;
    /**
     * First looked up in initPluginViews; secondTask may replace it with the drawer found in the
     * inflated view stub. It can still be null, so every lifecycle call forwarded to it is
     * null-checked.
     */
    public AHShareDrawer mShareDrawer;
    /**
     * Decided once in initTabViews from the "feature_anim_tab_icon" AB value. When true, the
     * animated views are shown instead of the plain radio buttons, and the side line under the bar
     * stays hidden even when showBottomLayout asks to show it.
     */
    public boolean mEnableAnimTabIcon = false;
    /**
     * Latches to true on the first window focus gain, so the startup block in onWindowFocusChanged
     * runs only once per activity instance.
     */
    boolean firstAppStartUpHasFocus = false;
    /**
     * 两次点击返回按钮离开应用时间
     **/
    private long backTimestamp = 0;
    /**
     * 底栏
     */
    private TabHost tabHost;
    /**
     * Index of the tab last passed to switchActivity. It detects repeated clicks on the same tab,
     * serves as the default JUMP_INDEX_PAGE in onNewIntent, and is passed to the full-screen ad
     * module when the bar is hidden.
     */
    private int mCurrIndex = 0;
    /**
     * Updated only by mainTabContinuousClick after each successful switch, so it records the
     * previously clicked tab and lets a second click on tab 0 be recognised as a repeat.
     */
    private int mLastIndex = 0;

    /**
     * Starts at -1 so that the first successful click on any tab, including tab 0, counts as a
     * change in mainTabClick.
     */
    private int mLastMainTabClickIndex = -1;
    /**
     * 判断是否从分享出现的popwindow里跳出应用，需要退出程序
     **/
    private int fromType = -1;
    /**
     * Status sent with the repeat-click broadcast for the article tab. refreshTabIcon sets it to
     * 0, and mainTabContinuousClick puts it back to 2 after every handled click, so a 0 lasts for
     * exactly one click.
     */
    private int mArticleTabIconStatus = 2;
    /**
     * Filled once from the skin module in lottieSyncLoad, only while still null. showDefaultIcon
     * prefers it for the find tab when the user-car config is enabled.
     */
    private Drawable userCarDrawable;
    private String usedcarName;
    private TextView mTabLayoutSideLine;
    private AlignedCropImageView mBottomLayout;
    private RelativeLayout rightLayout;
    private SwipeMenu swipeMenu;
    /**
     * Created with the field rather than in onCreate because onCreateBeforeSuper needs it before
     * super.onCreate runs.
     */
    private AHPadAdaptUtil mAHPadAdaptUtil = new AHPadAdaptUtil();
    private PushModule mPushModule;
    /**
     * Default schemes for each tab's Intent data. initPluginViews can replace them from an
     * apptabswitch launch URI, and checkToResetTabIntent reads them again whenever it rebuilds the
     * tabs. usedcarScheme feeds the focus tab and can also be changed by setTabScheme or the saved
     * tab config.
     */
    private String homeScheme = "autohomeinside://article/home";
    private String clubSchemeOld = "autohomeinside://clubactivitold";
    private String clubSchemeNew = "autohomeinside://club/main";
    private String carScheme = "autohomeinside://car/findcar";
    private String usedcarScheme = "autohomeinside://insidebrowserwk?url=about:blank&navigationbarstyle=4";
    private String userScheme = "autohomeinside://user/mycenter";

    /**
     * Each tab keeps three things: its Intent, its TabSpec, and its position in the TabHost.
     * jump2AppHome and checkToResetTabIntent rewrite the Intent data, reattach it to the spec, and
     * re-add the specs in this fixed order, so the positions stay valid.
     */
    private Intent articleIntent;
    private TabHost.TabSpec articleTabSpec;
    private int articleTabHostIndex;

    private Intent clubIntent;
    private TabHost.TabSpec clubTabSpec;
    int clubTabHostIndex;

    private Intent findcarIntent;
    private TabHost.TabSpec carTabSpec;
    private int carTabHostIndex;

    private Intent meIntent;
    private TabHost.TabSpec meTabSpec;
    private int meTabHostIndex;

    private Intent focusIntent;
    private TabHost.TabSpec focusSpec;
    private int focusTabHostIndex;

    private Intent whiteboardIntent;
    private TabHost.TabSpec whiteboardTabSpec;
    private int whiteboardTabHostIndex;
    /**
     * Set only by initPluginViewsBefore when the launch URI asks for tab=whiteboard. It makes
     * initPluginViewsAfter add a sixth tab at index 5, and it forces jump2AppHome onto its rebuild
     * path.
     */
    boolean isAddWhiteboardTab = false;

    /**
     * Latest article message count from the tab refresh broadcast, capped at 99 there before it is
     * shown on the article badge.
     */
    private int articlMessageCount;
    /**
     * Created in the delayed part of firstTask. Its constructor registers it, so it stays null,
     * and onDestroy skips unregistering it, if that part never ran.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private LottieAnimationView mArticleRefreshView;
    private RadioButton mArticleRadioButton;
    private AnimationRadioView mArticleAnimView;
    private RadioButton mClubRadioButton;
    private AnimationRadioView mClubAnimView;
    private RadioButton mFindRadioButton;
    public AnimationRadioView mFindAnimView;
    private RadioButton mCarRadioButton;
    private AnimationRadioView mCarAnimView;
    private BadgeRadioButton mOwnerRadioButton;
    private AnimationRadioView mOwnerAnimView;
    private boolean isArticlRefresh; // 存放当前帖子刷新按钮的状态, 默认不显示提醒状态
    private LinearLayout mAnimationLayout;
    private ImageView mAnimationView;
    private AHBadgeView mCarBadgeView;
    /**
     * Kept so onDestroy can cancel the startup-settings request that thirdTask started.
     */
    private StaticStartupServant mStaticStartupServant;

    private AHBadgeView mOwnerBadgeView;
    private AHBadgeView mArtcileBadgeView;
    private AHBadgeView mFindBadgeView;
    private AHBadgeView mClubBadgeView;
    /**
     * Built at the end of initTabViews from the five badge views; hides tab red dots after clicks
     * and shows them on the red-dot broadcast.
     */
    private HomeTabRedHotManage mHomeTabRedHotManage;
    private LaunchCountRequest mLaunchCountRequest;

    private DebugModule mDebugModule;
    private OperateBusinessModule mOperateBusinessModule;
    private SchemeJumpModule mSchemeJumpModule;
    private NavSkinModuleNew mNavSkinModule;
    private SwipeMenuModule mSwipeMenuModule;
    /**
     * The self-rescheduling app wake-up runnable; kept so onDestroy can remove any pending repost
     * from mHandler.
     */
    private WakeUpAppTask mWakeUpAppTask;
    /**
     * Built-in Lottie compositions, loaded synchronously once in lottieSyncLoad. showDefaultIcon
     * reuses them to undo skin icons.
     */
    private LottieComposition mArticleComposition;
    private LottieComposition mClubComposition;
    private LottieComposition mCarComposition;
    private LottieComposition mFindComposition;
    private LottieComposition mOwnerComposition;
    private LottieComposition mArticleRefreshComposition;
    private MainActivityInit mMainActivityInit;
    /**
     * Created in onCreate on the main thread and so bound to the main Looper. Staged startup work,
     * hint animations and skin updates are all posted here.
     */
    private Handler mHandler;

    /**
     * Set by a double back press, a share-return back press, or the process-kill broadcast.
     * onDestroy checks it and calls System.exit(0).
     */
    private boolean isSystemExit;
    private RelativeLayout mHintLayout;
    private View mHintView;
    /**
     * Tracks a tab jump done by jump2AppHome. It is DOING while that switch runs and DONE
     * afterwards, so the next switchActivity call rebuilds all tabs with their default schemes
     * through checkToResetTabIntent and returns the state to NONE.
     */
    private AtomicReference<AppTabSwitchState> mAppTabSwitchState = new AtomicReference<AppTabSwitchState>(AppTabSwitchState.NONE);
    /**
     * One-shot guard for both hide methods. Nothing in this class resets it, so the car hint can
     * be removed at most once per activity instance.
     */
    private AtomicBoolean mCallHideCarHintView = new AtomicBoolean(false);

    /**
     * Becomes true once setNavSkinIcon puts a skin icon on the find tab. From then on
     * setTabConfigDrawable no longer replaces that icon with the tab-config drawable.
     */
    private boolean mIsUpdateBySkin = false;

    /**
     * 正在进行任务初始化 * @see #firstTask() * @see #secondTask() * @see #thirdTask()
     */
    private boolean mFirstTaskIntStep = false, mSecondTaskIntStep = false, mThridTaskIntStep = false;

    /**
     * Milliseconds after onCreate at which any of the three startup tasks still not started is
     * forced to run.
     */
    private int MAX_DELAY_TIME = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BlackBox.getInstance().boom();
        // The tab tag saved for a recreated activity is read before any views exist; initTabViews
        // uses it to pick which animated icon starts checked.
        if (savedInstanceState != null) {
            currentTabTag = savedInstanceState.getString("currentTab", "");
        }

        ColdStartupUtil.time("MainActivity onCreate");
        final long start = System.currentTimeMillis();
        // Runs before super.onCreate, so the pad adaptation is in place before the window and
        // content are set up.
        mAHPadAdaptUtil.onCreateBeforeSuper(this);

        super.onCreate(savedInstanceState);
        // Paired with unBindRadioService in finish.
        MyApplication.getInstance().bindRadioService();
        // The modules are created before the UI runnable can run, because initTabViews reads
        // mNavSkinModule and uses mDebugModule as a long-click listener.
        mMainActivityInit = new MainActivityInit(this);
        mOperateBusinessModule = new OperateBusinessModule(this);
        mDebugModule = new DebugModule(this);
        mSchemeJumpModule = new SchemeJumpModule(this);
        mNavSkinModule = new NavSkinModuleNew(this);
        mPushModule = new PushModule();

        // The no-argument Handler binds to the calling thread's Looper. Here that is the main
        // thread, so everything later posted through mHandler touches views safely.
        mHandler = new Handler();

        // Hands MainActivityInit two runnables and lets it decide when each runs: the first builds
        // the whole UI, the second tries the external or push jump carried by the launch Intent.
        mMainActivityInit.delayInitForPushJump(getIntent(),
                new Runnable() {
                    @Override
                    public void run() {
                        // Any exception while building the layout finishes the activity, because
                        // every later step assumes tabHost and the tab views exist.
                        try {
                            long startTime = System.currentTimeMillis();
                            ColdStartupUtil.time("[pushDelay] execute delay [MainActivity onCreate] runnable!", startTime);
                            //初始化UI
                            setContentView(R.layout.tab_main);
                            // Must come before initPluginViews, which adds tabs to the tabHost
                            // assigned here and reads the views bound here.
                            initTabViews();
                            initPluginViews();
                            AppBarManager.getInstance().applySystemStatusBarTintModeForMainActivity(MainActivity.this);
                            mNavSkinModule.showAndUpdateIcon();
                            // An IdleHandler that returns false is removed after its first call,
                            // so firstTask is requested once, when the main queue first goes idle
                            // after the layout is built.
                            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                                @Override
                                public boolean queueIdle() {
                                    Log.d(TAG, "addIdleHandler1");
                                    firstTask();
                                    return false;
                                }
                            });
                            // Tells MainActivityInit the UI runnable has finished; the deferred
                            // lifecycle runnables in onWindowFocusChanged, onResume and onPause
                            // call checkMainRunnable first.
                            mMainActivityInit.setMainRunnableExecutedFinish();
                        } catch (Exception e) {
                            finish();
                            Log.e(TAG, "init 失败：", e);
                            e.printStackTrace();
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        //正常打开，跳转到指定页面
                        int jumpResult = mSchemeJumpModule.handleExternalJump(getIntent());
                        boolean isSuccessJump = jumpResult == 1;
                        ColdStartupUtil.time("[pushDelay] isSuccessJump->" + isSuccessJump);
                        // Only while push delay is active: the success flag is remembered so
                        // onPause and onResume can react when the user returns. On failure,
                        // runPushDelay is called right away instead of waiting for that return.
                        if (mMainActivityInit.isPushDelay()) {
                            isPushSuccessJumped = isSuccessJump;
                            if (!isSuccessJump) {
                                mMainActivityInit.runPushDelay();
                                if (jumpResult == -1) {
                                    mSchemeJumpModule.reportPushJumpFailed(0, getIntent());
                                }
                            }
                        }
                    }
                }
        );

        // Fallback 5000 ms after creation that runs any startup task not yet started. Each task
        // also checks its own flag on entry, so a task runs its body once even when both the idle
        // handlers and this fallback reach it.
        mHandler.postDelayed
                (
                        new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, " mFirstTaskIntStep->" + mFirstTaskIntStep + " mSecondTaskIntStep->" + mSecondTaskIntStep + " mThridTaskIntStep->" + mThridTaskIntStep);
                                if (!mFirstTaskIntStep) {
                                    firstTask();
                                }
                                if (!mSecondTaskIntStep) {
                                    secondTask();
                                }
                                if (!mThridTaskIntStep) {
                                    thirdTask();
                                }
                            }
                        }, MAX_DELAY_TIME
                );

        // While this flag is false, MainActivityReceiver ignores every broadcast; onDestroy sets
        // it back to false.
        SysUtil.setInitMainActivity(true);
        ColdLoadOptimize.onMainActivityCreated(getIntent());

        //5秒后
        mHandler.postDelayed
                (
                        new Runnable() {
                            @Override
                            public void run() {
                                //初始化httpdns测试代码
                                Log.i("HttpDNSTest", "HttpDNSTest_Hotfix20190712");
                                HashMap<String, String> params = new HashMap<String, String>();
                                UmsAnalytics.postEvent(com.calbedor.mainlib.core.AHBaseApplication.getContext(), "9135_httpdns_hotfix_status", null, params);
                                String version = AHABTesting.get().getTestVersionWithVariable("9135_HTTPDNS_TEST_2");
                                Log.i("HttpDNSTest", "###HTTPDNS_TEST_VERSION:" + version);
                                if (!TextUtils.isEmpty(version) && !"A".equals(version) && !"X".equals(version)) {
                                    HttpDNSTest.getInstance().init(AHBaseApplication.getContext());
                                }
                                AHLeakCanaryReportHelper.startupAnalysis();
                            }
                        },
                        5 * 1000L
                );

        //唤起其他app
        mHandler.postDelayed
                (
                        new Runnable() {
                            @Override
                            public void run() {
                                //唤起其他app
                                wakeUpOtherApp();
                            }
                        },
                        10000L
                );

        // Runs only if the find badge view is already bound and showing; it then hides the red dot
        // of tab 3 through the red-dot manager.
        if (mFindBadgeView != null && mFindBadgeView.isShowBadge()) {
            mHomeTabRedHotManage.hideTabRedDot(3);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Embedded tab activities get the new configuration through an explicit call on the
        // current one, followed by the operations module.
        Activity currentActivity = getLocalActivityManager().getCurrentActivity();
        if (currentActivity != null) {
            currentActivity.onConfigurationChanged(newConfig);
        }
        mOperateBusinessModule.onConfigurationChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only on the first gain of focus; later focus changes just reach super.
        if (!firstAppStartUpHasFocus && hasFocus) {
            firstAppStartUpHasFocus = hasFocus;
            Log.d("ColdStartupUtil", "MainActivityWindowHasFocus 20190627 hot fix");
            ColdLoadOptimize.onLogoEnd(getIntent());
            //检查是否有推送跳转
            mMainActivityInit.dynamicDelayForPush(
                    new Runnable() {
                        @Override
                        public void run() {
                            mMainActivityInit.checkMainRunnable();
                            ColdStartupUtil.time("[pushDelay] execute delay [MainActivity onWindowFocusChanged] runnable!");
                            HotFixManager.getInstance().moveTaskToBack(MainActivity.this, false);
                            // When the queue next goes idle, secondTask and thirdTask are
                            // requested once. Their flags make them no-ops if the 5-second
                            // fallback already ran them.
                            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                                @Override
                                public boolean queueIdle() {
                                    Log.d(TAG, "addIdleHandler2");
                                    secondTask();
                                    thirdTask();
                                    return false;
                                }
                            });
                        }
                    },
                    null
            );

        }
    }

    /**
     * 需要直接运行的代码，短时间占用
     */
    private void firstTask() {
        // The flag is set before anything is scheduled, so repeat calls from the idle handler and
        // the fallback return at once. The real work runs 300 ms later on mHandler.
        if (mFirstTaskIntStep) {
            return;
        }
        mFirstTaskIntStep = true;
        mHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Registering here means showBottomLayout and refreshTabIcon receive no
                        // events until this runnable has run; onDestroy unregisters.
                        EventBus.getDefault().register(MainActivity.this);
                        // Raises the crash counter for three seconds; see setAppCrashState.
                        setAppCrashState();

                        // Constructing the receiver registers it for all its actions.
                        mBroadcastReceiver = new MainActivityReceiver();
                        // Static hook that routes external tab-click requests into onTabClick;
                        // released in onDestroy.
                        TabClickListener.setTabClickListener(MainActivity.this);
                        AHRNCrashHandler.getInstance().init();
                        // The AB value is stored in a static field of MainActivityPv so the
                        // page-view code can read it later.
                        MainActivityPv.TabCarClickVariable = AHABTesting.get().getTestVersionWithVariable("main_tab_car_click");
                        mOperateBusinessModule.initView(MainActivity.this);
                        mOperateBusinessModule.getProvinceListAndLocationAndRequestOperateBusiness();

                        MainActivityInit.setABTestToSp();

                        ThreadPoolSizeHelper.init();

                        UmsParams params = new UmsParams();
                        params.put("style", "0", 1);
                        UmsAnalytics.postEventWithShowParams("main_tab_icon_style", params);
                    }
                },
                300
        );

    }

    private void secondTask() {
        // Guarded like firstTask. The body is delayed 1000 ms through ColdStartupUtil, and its
        // view work is posted again to mHandler so it runs on the main thread wherever the outer
        // runnable runs.
        if (mSecondTaskIntStep) {
            return;
        }
        mSecondTaskIntStep = true;
        ColdStartupUtil.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Emoji assets are copied only while the "keyCopyEmojiFromAsset"
                        // preference is false; the check uses false as its default.
                        if (!SpHelper.getBoolean("keyCopyEmojiFromAsset", false)) {
                            CopyUtil.CopyItemFile(AHBaseApplication.getInstance());
                        }
                        mPushModule.bindGexin(MainActivity.this);
                        mHandler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        AHFloatManager.init(getApplicationContext());
                                        // An inflated ViewStub removes itself from the hierarchy,
                                        // so this lookup finds it only once. After inflating,
                                        // mShareDrawer is replaced by the drawer inside the
                                        // inflated layout.
                                        ViewStub viewStub = (ViewStub) findViewById(R.id.tab_main_viewstub);
                                        if (viewStub != null) {
                                            View view = viewStub.inflate();
                                            mShareDrawer = (AHShareDrawer) view.findViewById(R.id.car_overview_share_AHOptionUpdrawer);
                                        }
                                        // Gets whatever mShareDrawer holds at this point, which
                                        // may be null if neither lookup found a drawer.
                                        CheckAppVersion.checkVersion(mShareDrawer);
                                        updateUnReadCount();
                                        FloatingViewController.init(MainActivity.this);
                                        AHAnyDoorUtil.getInstance().initAnyDoor(MainActivity.this);
                                    }
                                }

                        );
                        MainActivityInit.onH5UseHttps();
                        // The three switch and mobile-network flags are reset to false at each
                        // startup.
                        SpHelper.setIsSwitchedFlag(false);
                        SpHelper.setIsSwitchedLocationFlag(false);
                        SpHelper.setIsUsedMobileNet(false);

                        //动态加载
                        DynamicloadJARManager.install(getApplicationContext());
                        //预加载RN实例
                        RNPreloadConfig.getInstance().checkToPreloadCommonInstance();
                        mMainActivityInit.updateRN();
                        mMainActivityInit.sendLaunchBroadcast(MainActivity.this);
                        // NotificationHelper is set up only on Android 8.0 (API 26, O) and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationHelper.init(MainActivity.this);
                        }

                        // 初始化检查隐私条款更新
                        PrivacyPolicyManager.getInstance().init(AHBaseApplication.getContext(), null);
                        preloadVRImages();
                        // 预置并初始化金融JS
                        initFinancialJS();
                    }
                },
                1000
        );

    }

    private void preloadVRImages() {
        // Only AB variant "B" schedules the image preload, which starts 10 seconds later; any
        // other value, including null, skips it.
        String version = AHABTesting.get().getTestVersionWithVariable("1000_PRELOAD_VR_IMAGES");
        LogUtil.i(TAG, "###1000_PRELOAD_VR_IMAGES:" + version);
        if ("B".equals(version)) {
            ColdStartupUtil.postDelayed
                    (
                            new Runnable() {
                                @Override
                                public void run() {
                                    ImagePreloadManager.getInstance().init();
                                }
                            },
                            10 * 1000L
                    );
        }
    }

    // 预置并初始化金融JS
    private void initFinancialJS() {
        // Starts ten seconds after this call and passes the application context, so the financial
        // JS manager is not given the activity itself.
        ColdStartupUtil.postDelayed
                (
                        new Runnable() {
                            @Override
                            public void run() {
                                FinancialJSManager.getInstance().init(MainActivity.this.getApplicationContext());
                            }
                        },
                        10 * 1000L
                );
    }

    private void thirdTask() {
        // Unlike the other tasks, the startup-settings request starts immediately, and only the
        // rest waits 2 seconds.
        if (mThridTaskIntStep) {
            return;
        }
        mThridTaskIntStep = true;
        // The page-view settings init runs here and once more inside the delayed runnable below.
        MainActivityPv.initSettingUmeng();

        mStaticStartupServant = new StaticStartupServant();
        mStaticStartupServant.requestStartupSettings(AHBaseApplication.getContext());

        ColdStartupUtil.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,fontScale:" + getResources().getConfiguration().fontScale);
                        }
                        // Only a non-default font scale is reported; for example 1.15 is sent as
                        // "1.15", while exactly 1 sends nothing.
                        if (getResources().getConfiguration().fontScale != 1) {
                            UmsParams mUmsParams = new UmsParams();
                            mUmsParams.put("android_user_update_default_font_size", "" + getResources().getConfiguration().fontScale);
                            UmsAnalytics.postEventWithSpecialParams(MainActivity.class.getSimpleName(), mUmsParams);
                        }
                        MainActivityPv.initSettingUmeng();

                        MainActivityInit.sendChannelBroadCast(MainActivity.this);
                        // A logged-in user without phone authentication triggers a query on the
                        // user-logout content URI through PluginDataHelper.
                        if (UserHelper.isLogin() && !UserHelper.getPhoneAuth()) {
                            PluginDataHelper.getData(Uri.parse("content://com.calbedor.main.me.data.user/userlogout"));
                        }

                        // The network-login tips check runs unless SdkUtil.is818Event returns
                        // true.
                        if (!SdkUtil.is818Event()) {
                            new NetworkLoginTipsDialog(MainActivity.this).testing();
                        }

                        ARUtil.getARSwitch();
                        mMainActivityInit.userGrowthInit(MainActivity.this);
                        SdkUtil.toggleVoiceService(MainActivity.this, true);
                        mPushModule.updatePushNotificationEnableState(MainActivity.this);
                        // The little-video broadcast goes out 7 seconds after this runnable
                        // starts, about 9 seconds after thirdTask.
                        ColdStartupUtil.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        MainActivityInit.sendLittleVideoBroadCast(MainActivity.this);
                                    }
                                },
                                7 * 1000L
                        );

                        mMainActivityInit.reportDeviceInfo(MainActivity.this);
                        MemoryTestUtils.init();

                        // The emoji update is requested once, 237 seconds later.
                        ColdStartupUtil.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // 延迟请求emoji更新
                                        EmojiUpdateServant emojiUpdateServant = new EmojiUpdateServant();
                                        emojiUpdateServant.getEmojiUpdateData();
                                    }
                                },
                                237 * 1000L
                        );

                        // Each switch to the foreground creates a new StaticHandler and queues a
                        // message 117 seconds out. That message requests emoji data again, through
                        // a weak reference to this activity.
                        AHUIAnalysis.getInstance().addAppForeBackSwitchListener
                                (
                                        new AHUIAnalysis.AppForeBackSwitchListener() {
                                            @Override
                                            public void onAppSwitchToForeground() {
                                                if (LogUtils.isDebug) {
                                                    LogUtils.d(TAG, ",,,onAppSwitchToForeground:" + "(" + "当前线程是否是UI主线程" + ")" + (Looper.myLooper() == Looper.getMainLooper()));
                                                }
                                                new StaticHandler(MainActivity.this).sendEmptyMessageDelayed(0, 117 * 1000L);
                                            }

                                            @Override
                                            public void onAppSwitchToBackground() {
                                            }
                                        }
                                );

                        // Pad configuration is synced 20 seconds after this runnable starts.
                        ColdStartupUtil.postDelayed
                                (
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                PadConfigServant padConfigServant = new PadConfigServant();
                                                padConfigServant.syncPadConfig();
                                            }
                                        },
                                        1000 * 20
                                );
                    }
                },
                1000 * 2
        );
    }

    /**
     * 唤起其他app
     */
    private void wakeUpOtherApp() {
        // Requests the wake-up configuration. A null or empty list stops here. Otherwise one
        // WakeUpAppTask walks the list, starting with the first entry immediately and then one
        // entry per server-given interval.
        LogUtil.d(TAG, "--> wakeUpOtherApp");
        final Get3rdAppServant get3rdAppServant = new Get3rdAppServant();
        get3rdAppServant.get3rdAppConfig(new ResponseListener<List<AppConfigEntity>>() {
            @Override
            public void onReceiveData(final List<AppConfigEntity> appConfigEntities, EDataFrom eDataFrom, Object requestTag) {
                LogUtil.i(TAG, "--> wakeUpOtherApp onReceiveData()");
                if (appConfigEntities == null || appConfigEntities.isEmpty()) {
                    LogUtil.i(TAG, "appConfigEntities is empty, return");
                    return;
                }
                mWakeUpAppTask = new WakeUpAppTask(MainActivity.this, get3rdAppServant.getStartUpInterval(), appConfigEntities);
                mHandler.post(mWakeUpAppTask);
            }

            @Override
            public void onFailure(AHError error, Object requestTag) {
                super.onFailure(error, requestTag);
                LogUtil.e(TAG, "--> wakeUpOtherApp onFailure() " + error.errorMsg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Pairs with the increment in setAppCrashState, so a normal back press lowers the crash
        // counter.
        super.onBackPressed();
        SpHelper.decCrashedNum();
    }

    private void setAppCrashState() {
        // The counter stays raised for 3 seconds after startup. If the process dies within that
        // window, the decrement never runs and the higher count persists in SpHelper.
        SpHelper.incCrashedNum();
        ColdStartupUtil.postDelayed(new Runnable() {
            @Override public void run() {
                SpHelper.decCrashedNum();
            }
        }, 3000);
    }

    /**
     * Handles one config entry per run and then reposts itself on the outer mHandler, so the
     * entries are handled one at a time, interval milliseconds apart.
     */
    class WakeUpAppTask implements Runnable {
        private Context context;
        private long interval;
        private int index = 0;
        private final List<AppConfigEntity> appConfigEntities;

        public WakeUpAppTask(Context context, long interval, List<AppConfigEntity> appConfigEntities) {
            this.context = context;
            this.interval = interval;
            this.appConfigEntities = appConfigEntities;
        }

        @Override
        public void run() {
            // Stops once index passes the last entry; with 3 entries, runs at index 0, 1 and 2 do
            // work and the run at 3 returns without reposting.
            if (appConfigEntities == null || index > appConfigEntities.size() - 1) {
                return;
            }
            AppConfigEntity appConfigEntity = appConfigEntities.get(index);
            //失败原因 1、包名为空 2、未安装 3、启动失败
            int result = 0;
            String appName = appConfigEntity.getAppName();
            String packageName = appConfigEntity.getPackageName();
            String serviceName = appConfigEntity.getServiceName();
            String actionName = appConfigEntity.getActionName();
            appConfigEntity.getProcessName();
            boolean source = appConfigEntity.isSource();
            //需要拉起的app是否安装
            if (TextUtils.isEmpty(packageName)) {
                result = 1;
            } else if (!com.calbedor.mainlib.utils.SysUtil.isInstalled(context, packageName, "")) {
                result = 2;
            }
            if (result == 0) {
                try {
                    Intent intent = new Intent();
                    // A service name sets an explicit component; an action name sets package and
                    // action. Both can apply together. If neither is given the Intent has no
                    // target, and any exception from starting it is recorded as result 3.
                    if (!TextUtils.isEmpty(serviceName)) {
                        ComponentName cn = new ComponentName(packageName, serviceName);
                        intent.setComponent(cn);
                    }
                    if (!TextUtils.isEmpty(actionName)) {
                        intent.setPackage(packageName);
                        intent.setAction(actionName);
                    }
                    // When the entry asks for it, this app's own package name travels as the
                    // "source" extra.
                    if (source) {
                        intent.putExtra("source", context.getPackageName());
                    }
                    // On Android 8.0 and later the service is started with startForegroundService,
                    // earlier with startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = 3;
                }
            }

            LogUtil.i(TAG, "--> wakeUpOtherApp " + appName + " ---> " + result);
            //上报唤起app的日志
            UmsParams mUmsParams = new UmsParams();
            mUmsParams.put("appName", appName, 1);
            mUmsParams.put("result", result + "", 2);
            UmsAnalytics.postEventWithSpecialParams("main_page_invoke", mUmsParams);

            // The index advances even after a failure, so every entry is tried exactly once.
            index++;
            mHandler.postDelayed(this, interval);
        }
    }

    /**
     * Set in onPause when a push jump had succeeded; onResume consumes it and clears both flags.
     */
    private boolean isPushJumpBack;
    private boolean isPushSuccessJumped;
    /**
     * Restored from the saved state in onCreate; read only by initTabViews to choose the initially
     * checked animated icon.
     */
    private String currentTabTag;

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that later getIntent calls, including the jump module's, see
        // this Intent. A failed jump is reported with 1, marking a new-Intent arrival.
        setIntent(intent);
        if (mSchemeJumpModule.handleExternalJump(intent) == -1) {
            mSchemeJumpModule.reportPushJumpFailed(1, intent);
        }
        super.onNewIntent(intent);
        // Only index 3 in the "JUMP_INDEX_PAGE" extra forces a switch; without the extra the
        // default is the current index and nothing changes.
        int jumpTabIndex = intent.getIntExtra("JUMP_INDEX_PAGE", mCurrIndex);
        if (3 == jumpTabIndex) {
            switchActivity(3);
        }

        if (mShareDrawer != null) {
            mShareDrawer.onNewIntent(intent);
        }
    }

    /**
     * 外部跳转到找车TAB下的主页
     **/
    public void jump2Findcar(Intent data) {
        // Replaces the car tab's Intent data with the caller's URI, reattaches the Intent to its
        // spec, then switches to tab 2.
        findcarIntent.setData(data.getData());
        carTabSpec.setContent(findcarIntent);
        switchActivity(2);
    }

    /**
     * 外部跳转到App首页默认Tab界面
     **/
    public void jump2AppHome(Intent mIntent) {
        Uri uri = mIntent.getData();
        if (uri != null) {
            String pageName = uri.getQueryParameter("tab");
            String schemeUrl = uri.getQueryParameter("scheme");
            if (!TextUtils.isEmpty(pageName)) {
                int index = -1;
                // 兼容旧的autohome:格式地址
                if (!TextUtils.isEmpty(schemeUrl)) {
                    if (schemeUrl.startsWith("autohome:")) {
                        schemeUrl = schemeUrl.replace("autohome:", "autohomeinside:");
                    }
                }

                boolean hasActivity = false;
                try {
                    // First tries to reuse the live tab activity by calling its protected
                    // onNewIntent through reflection. If that activity was never created, invoke
                    // is called on null and throws, as does Uri.parse for a missing scheme; either
                    // way hasActivity stays false.
                    Activity currentActivity = getLocalActivityManager().getActivity(pageName);
                    Intent newIntent = new Intent();
                    newIntent.setData(Uri.parse(schemeUrl));
                    Method method = Activity.class.getDeclaredMethod("onNewIntent", new Class[]{Intent.class});
                    method.setAccessible(true);
                    method.invoke(currentActivity, new Object[]{newIntent});
                    hasActivity = true;
                    index = getTabIndex(pageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fallback path: used when no live activity took the Intent, and always used while
                // the whiteboard tab exists. It rewrites the chosen tab's Intent data and
                // reattaches it to the spec; tab names other than those in the switch clear
                // schemeUrl.
                if (!hasActivity || isAddWhiteboardTab) {
                    switch (pageName) {
                        case "article":
                            if (!TextUtils.isEmpty(schemeUrl)) {
                                articleIntent.setData(Uri.parse(schemeUrl));
                                resolvePluginActivity(articleIntent);
                                articleTabSpec.setContent(articleIntent);
                            }
                            index = articleTabHostIndex;
                            break;
                        case "club":
                            if (!TextUtils.isEmpty(schemeUrl)) {
                                clubIntent.setData(Uri.parse(schemeUrl));
                                resolvePluginActivity(clubIntent);
                                clubTabSpec.setContent(clubIntent);
                            }
                            index = clubTabHostIndex;
                            break;
                        case "car":
                            if (!TextUtils.isEmpty(schemeUrl)) {
                                findcarIntent.setData(Uri.parse(schemeUrl));
                                resolvePluginActivity(findcarIntent);
                                carTabSpec.setContent(findcarIntent);
                            }
                            index = carTabHostIndex;
                            break;
                        case "focus":
                            if (!TextUtils.isEmpty(schemeUrl)) {
                                focusIntent.setData(Uri.parse(schemeUrl));
                                resolvePluginActivity(focusIntent);
                                focusSpec.setContent(focusIntent);
                            }
                            index = focusTabHostIndex;
                            break;
                        case "user":
                            if (!TextUtils.isEmpty(schemeUrl)) {
                                meIntent.setData(Uri.parse(schemeUrl));
                                resolvePluginActivity(meIntent);
                                meTabSpec.setContent(meIntent);
                            }
                            index = meTabHostIndex;
                            break;
                        case "whiteboard":
                            if (isAddWhiteboardTab) {
                                if (!TextUtils.isEmpty(schemeUrl)) {
                                    whiteboardIntent.setData(Uri.parse(schemeUrl));
                                    whiteboardTabSpec.setContent(whiteboardIntent);
                                }
                                index = whiteboardTabHostIndex;
                            }
                            break;
                        default:
                            schemeUrl = "";
                            break;
                    }
                    // Rebuilds the TabHost only when a scheme remains. Specs are re-added in the
                    // original order, so the stored indices 0 to 4, and 5 for whiteboard, still
                    // match their tabs.
                    if (!TextUtils.isEmpty(schemeUrl)) {
                        tabHost.clearAllTabs();
                        tabHost.addTab(articleTabSpec);
                        tabHost.addTab(clubTabSpec);
                        tabHost.addTab(carTabSpec);
                        tabHost.addTab(focusSpec);
                        tabHost.addTab(meTabSpec);
                        if (isAddWhiteboardTab) {
                            tabHost.addTab(whiteboardTabSpec);
                        }
                    }
                }
                // The state is DOING during this switch and DONE afterwards. The next ordinary
                // switchActivity call therefore restores every tab to its default scheme before
                // switching.
                if (index > -1) {
                    mAppTabSwitchState.set(AppTabSwitchState.DOING);
                    switchActivity(index);
                    mAppTabSwitchState.set(AppTabSwitchState.DONE);
                }
            }
        }
    }

    private int getTabIndex(String pageName) {
        // Maps a tab name to its stored index. "whiteboard" and unknown names give -1, which
        // leaves jump2AppHome's index unset unless its fallback path assigns one.
        return "article".equals(pageName) ? articleTabHostIndex :
                "club".equals(pageName) ? clubTabHostIndex :
                        "car".equals(pageName) ? carTabHostIndex :
                                "focus".equals(pageName) ? focusTabHostIndex :
                                        "user".equals(pageName) ? meTabHostIndex : -1;
    }

    private void initPluginViews() {
        // Must run first: it sets isAddWhiteboardTab and adjusts the TabHost's current index
        // before any tab is added.
        initPluginViewsBefore();

        Intent launchIntent = getIntent();
        long start = System.currentTimeMillis();
        // An apptabswitch launch URI with both "tab" and "scheme" replaces that tab's default
        // scheme before the Intents are built. "club" replaces both club fields, and "usedcar"
        // replaces the scheme used by the focus tab.
        if (launchIntent != null && launchIntent.getData() != null && "autohomeinside".equals(launchIntent.getData().getScheme())) {
            Uri uri = launchIntent.getData();
            String host = launchIntent.getData().getHost();
            if ("apptabswitch".equals(host)) {
                String pageName = uri.getQueryParameter("tab");
                String schemeUrl = uri.getQueryParameter("scheme");
                if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(schemeUrl)) {
                    // 兼容旧的autohome:格式地址
                    if (schemeUrl.startsWith("autohome:")) {
                        schemeUrl = schemeUrl.replace("autohome:", "autohomeinside:");
                    }
                    switch (pageName) {
                        /**外部跳转到首页*/
                        case "article":
                            homeScheme = schemeUrl;
                            break;
                        case "club":
                            clubSchemeOld = schemeUrl;
                            clubSchemeNew = schemeUrl;
                            break;
                        case "car":
                            carScheme = schemeUrl;
                            break;
                        /**外部跳转到精品卖场*/
                        case "usedcar":
                            usedcarScheme = schemeUrl;
                            break;
                        /**外部跳转到个人中心*/
                        case "user":
                            userScheme = schemeUrl;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // Each tab follows the same steps: an ACTION_VIEW TabIntent with the tab's scheme,
        // restricted to this package, recorded with MainTabInfoUtils by position, passed through
        // plugin resolution, then added. The index field is assigned only after addTab returns.
        articleIntent = new TabIntent(Intent.ACTION_VIEW);
        articleIntent.setData(Uri.parse(homeScheme));
        articleIntent.setPackage("com.miravex.autohome");
        MainTabInfoUtils.setTabInfo(0, homeScheme);
        resolvePluginActivity(articleIntent);
        try {
            start = System.currentTimeMillis();
            articleTabSpec = tabHost.newTabSpec("article").setIndicator("article").setContent(articleIntent);
            MainActivityInit.createTabTimeBegin(0);
            tabHost.addTab(articleTabSpec);
            // Adding the first tab to a TabHost whose current index is -1 selects and starts it,
            // so the article content view is available here for the timing record.
            View tempView = tabHost.getCurrentView();
            tempView.setBackground(null);
            articleTabHostIndex = 0;
            MainActivityInit.createTabTimeEnd(0, tempView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        clubIntent = new TabIntent(Intent.ACTION_VIEW);
        clubIntent.setData(Uri.parse(clubSchemeNew));
        clubIntent.setPackage("com.miravex.autohome");
        MainTabInfoUtils.setTabInfo(1, clubSchemeNew);
        resolvePluginActivity(clubIntent);
        try {
            clubTabSpec = tabHost.newTabSpec("club").setIndicator("club").setContent(clubIntent);
            tabHost.addTab(clubTabSpec);
            clubTabHostIndex = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        findcarIntent = new TabIntent(Intent.ACTION_VIEW);
        findcarIntent.setData(Uri.parse(carScheme));
        findcarIntent.setPackage("com.miravex.autohome");
        MainTabInfoUtils.setTabInfo(2, carScheme);
        resolvePluginActivity(findcarIntent);
        carTabSpec = tabHost.newTabSpec("car").setIndicator("car").setContent(findcarIntent);
        try {
            tabHost.addTab(carTabSpec);
            carTabHostIndex = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }

        focusIntent = new TabIntent(Intent.ACTION_VIEW);
        // When a main tab config exists, the saved config scheme replaces the focus tab's scheme,
        // including any value taken from the launch URI above.
        if (MainTabChangeListener.sMainTabConfig != null) {
            usedcarScheme = SpHelper.getTabConfigScheme();
        }
        focusIntent.setData(Uri.parse(usedcarScheme));
        focusIntent.setPackage("com.miravex.autohome");
        MainTabInfoUtils.setTabInfo(3, usedcarScheme);
        resolvePluginActivity(focusIntent);
        try {
            focusSpec = tabHost.newTabSpec("focus").setIndicator("focus").setContent(focusIntent);
            tabHost.addTab(focusSpec);
            focusTabHostIndex = 3;
        } catch (Exception e) {
            e.printStackTrace();
        }

        meIntent = new TabIntent(Intent.ACTION_VIEW);
        meIntent.setData(Uri.parse(userScheme));
        meIntent.setPackage("com.miravex.autohome");
        MainTabInfoUtils.setTabInfo(4, userScheme);
        resolvePluginActivity(meIntent);
        try {
            meTabSpec = tabHost.newTabSpec("me").setIndicator("me").setContent(meIntent);
            tabHost.addTab(meTabSpec);
            meTabHostIndex = 4;
        } catch (Exception e) {
            e.printStackTrace();

        }


        // The change listener is attached only after all tabs are added, so the automatic
        // selection of the first tab does not reach onTabChanged, whose modules may not be ready.
        tabHost.setOnTabChangedListener(this);
        // May be null until secondTask inflates the view stub that holds the drawer.
        mShareDrawer = (AHShareDrawer) findViewById(R.id.car_overview_share_AHOptionUpdrawer);

        mAnimationLayout = (LinearLayout) findViewById(R.id.animationLayout);
        mAnimationView = (ImageView) findViewById(R.id.refreshAnimView);
        ColdStartupUtil.time("MainActivity initPluginViews ", start);
        initPluginViewsAfter();
    }

    private void initPluginViewsBefore() {
        // Parses the same launch URI as initPluginViews but only checks whether the requested tab
        // is "whiteboard".
        Intent launchIntent = getIntent();
        if (launchIntent != null && launchIntent.getData() != null && "autohomeinside".equals(launchIntent.getData().getScheme())) {
            Uri uri = launchIntent.getData();
            String host = launchIntent.getData().getHost();
            if (uri != null && "apptabswitch".equals(host)) {
                String pageName = uri.getQueryParameter("tab");
                uri.getQueryParameter("scheme");
                if (!TextUtils.isEmpty(pageName)) {
                    if (pageName.equals("whiteboard")) {
                        isAddWhiteboardTab = true;
                    }
                }
            }
        }
        // Sets the TabHost's private mCurrentTab to -2 through reflection. TabHost auto-selects
        // the first added tab only while that field is -1, so the article tab is not started and
        // shown before the whiteboard tab.
        if (isAddWhiteboardTab) {
            try {
                Field idcurrent = tabHost.getClass().getDeclaredField("mCurrentTab");
                idcurrent.setAccessible(true);
                idcurrent.setInt(tabHost, -2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initPluginViewsAfter() {

        // Adds the whiteboard tab last, so its index is always 5.
        if (isAddWhiteboardTab) {
            // 动态增加whiteboard标签
            try {
                whiteboardIntent = new Intent(this, WhiteboardActivity.class);
                whiteboardTabSpec = tabHost.newTabSpec("whiteboard").setIndicator("whiteboard").setContent(whiteboardIntent);
                tabHost.addTab(whiteboardTabSpec);
                whiteboardTabHostIndex = 5;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 重置当前标签
            try {
                // Puts a valid index back before setCurrentTab, which uses this field to close the
                // previously current tab and ignores a request equal to it.
                Field idcurrent = tabHost.getClass().getDeclaredField("mCurrentTab");
                idcurrent.setAccessible(true);
                idcurrent.setInt(tabHost, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 设置显示标签
            tabHost.setCurrentTab(5);
        }
    }

    @Override
    public void onClick(View v) {
        // Radio buttons, animated icons and the article refresh icon all map to the same tab
        // index. An unknown id leaves -1, which still goes through the code below.
        int index = -1;

        switch (v.getId()) {
            case R.id.article_main_RadioButton:
            case R.id.anim_icon_article:
            case R.id.article_refresh_icon:
                index = 0;
                break;
            case R.id.club_main_RadioButton:
            case R.id.anim_icon_club:
                index = 1;
                // A club tab click also sends the hot-club refresh broadcast.
                mMainActivityInit.sendRefreshHotClubBroadcast();
                break;
            case R.id.car_main_RadioButton:
            case R.id.anim_icon_car:
                index = 2;
                // A car tab click removes the car hint overlay if it is still showing.
                delayToHideCarHintView();
                PluginTestHelper.testLoadPluginView();
                break;
            case R.id.find_main_RadioButton:
            case R.id.anim_icon_find:
                index = 3;
                PluginTestHelper.testLoadPluginView();
                break;
            case R.id.owner_main_RadioButton:
            case R.id.anim_icon_me:
                index = 4;
                PluginTestHelper.testLoadPluginView();
                break;

            default:
                break;
        }

        // Any status other than 0 ends the refresh-icon state, so every tab click restores the
        // normal article icon.
        refreshArticleTabIcon(2);

        //二手车刷新红点
        if (index == 3 && "B".equals(SdkUtil.getSdkABVersionSync("used_car_red_dot_switch"))) {
            if (mFindBadgeView != null && mFindBadgeView.isShowBadge()) {
                mFindBadgeView.hideBadge();
                SpHelper.setUserCarState(false);
            }
        }

        LogUtil.d(TAG, "bottom tab switch : " + index);

        TabChangeListener.onTabChanged(index);

        //二手车配置
        if (mNavSkinModule.mIsEnableUserCarConfig && index == 3) {
            try {
                String scheme = usedcarScheme;
                if (!TextUtils.isEmpty(scheme)) {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                    IntentHelper.invokeActivity(MainActivity.this, mIntent);
                }
                String url = TextUtils.isEmpty(scheme) ? "" : Uri.parse(scheme).getQueryParameter("url");
                UmsParams params = new UmsParams();
                params.put("typeid", "h5", 2);
                params.put("url", url, 4);
                UmsAnalytics.postEventWithParams("bottom_bar", params);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // switchActivity returns false for a fast repeat on a non-home tab, and then none of these
        // side effects run.
        if (switchActivity(index)) {
            mDebugModule.startDebugAndroid(index);
            mainTabClick(index);
            mainTabContinuousClick(index);
            mHomeTabRedHotManage.hideTabRedDot(index);
            final int pvIndex = index;
            ColdStartupUtil.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The page view is recorded 1 second later and only when the user-car
                            // config is off. The url is taken from usedcarScheme for every tab
                            // index.
                            if (!mNavSkinModule.mIsEnableUserCarConfig) {
                                MainActivityPv.addPV(pvIndex, Uri.parse(usedcarScheme).getQueryParameter("url"));
                            }
                        }
                    },
                    1000
            );
        }

    }

    private void mainTabClick(int index) {
        // Reacts only when the tab differs from the last successful click. For the me tab (4) a
        // broadcast is sent 500 ms later, so repeated taps on it send nothing more.
        if (mLastMainTabClickIndex != index) {
            mLastMainTabClickIndex = index;
            switch (index) {
                case 4:
                    mHandler.postDelayed
                            (
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            mMainActivityInit.sendMeTabClickBroadCast(MainActivity.this);
                                        }
                                    },
                                    500L
                            );
                    break;
                default:
                    break;
            }
        }
    }

    private void mainTabContinuousClick(int index) {
        //同一Tab连续点击
        if (mLastIndex == index) {
            switch (index) {
                case 0:
                    if (isArticlRefresh && mNavSkinModule.mArticleListsDrawable == null) {
                    }
                    mMainActivityInit.sendMainTabClickBroadCast(MainActivity.this, mArticleTabIconStatus);
                    break;
                default:
                    break;
            }
        }

        mArticleTabIconStatus = 2;
        mLastIndex = index;

        LogUtil.d("double", "mLastIndex == " + mLastIndex);
    }


    /**
     * 帖子页显示火箭效果
     */
    private void showArticleRefreshAnimationView() {
        LogUtil.i(TAG, "showArticleRefreshAnimationView");
        // Returns without showing anything when the layout is missing or NetUtil reports no
        // network.
        if (mAnimationLayout == null || !NetUtil.CheckNetState()) {
            return;
        }

        mAnimationLayout.setVisibility(View.VISIBLE);
        if (mAnimationView != null) {
            startInAnimation(mAnimationView);
        }
    }

    private void refreshArticleTabIcon(int status) {
        LogUtil.e(TAG, "refreshArticleTabIcon status:" + status);
        // Status 0 shows the refresh view in place of the article icon: a skin rocket composition
        // is played, otherwise a skin rocket drawable is shown still, otherwise the built-in
        // refresh composition set in initTabViews is played. Any other status hides it again.
        if (status == 0) {
            if (mNavSkinModule.mRocketComposition != null) {
                mArticleAnimView.setVisibility(View.GONE);
                mArticleRadioButton.setVisibility(View.GONE);
                mArticleRefreshView.setVisibility(View.VISIBLE);
                mArticleRefreshView.playAnimation();
            } else if (mNavSkinModule.mRocketDrawable != null) {
                mArticleAnimView.setVisibility(View.GONE);
                mArticleRadioButton.setVisibility(View.GONE);
                mArticleRefreshView.setVisibility(View.VISIBLE);
                mArticleRefreshView.setImageDrawable(mNavSkinModule.mRocketDrawable);
                mArticleRefreshView.setScaleType(ImageView.ScaleType.FIT_XY);

                ViewGroup.LayoutParams articleLP = mArticleRefreshView.getLayoutParams();
                if (articleLP != null) {
                    // The still rocket image takes the car icon's size. Before layout that size is
                    // 0, so the fallbacks of 48 by 53 dp are used.
                    int width = mCarAnimView.getWidth();
                    int height = mCarAnimView.getHeight();

                    if (width <= 0) {
                        width = ScreenUtils.dpToPxInt(this, 48.0F);
                    }

                    articleLP.width = width;

                    if (height <= 0) {
                        height = ScreenUtils.dpToPxInt(this, 53.0F);
                    }

                    articleLP.height = height;

                    mArticleRefreshView.setLayoutParams(articleLP);
                }
            } else {
                mArticleAnimView.setVisibility(View.GONE);
                mArticleRadioButton.setVisibility(View.GONE);
                mArticleRefreshView.setVisibility(View.VISIBLE);
                mArticleRefreshView.playAnimation();
            }
        } else {
            mArticleRefreshView.cancelAnimation();
            mArticleRefreshView.setVisibility(View.GONE);
            // The radio button returns only when a skin drawable for the article tab exists;
            // otherwise the animated view is shown.
            if (mNavSkinModule.mArticleListsDrawable != null) {
                mArticleRadioButton.setVisibility(View.VISIBLE);
            } else {
                mArticleAnimView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏帖子火箭刷新动画
     */
    private void hideArticleRefreshAnimationView() {
        // The animation is cleared only if the view is currently shown; the layout is hidden
        // either way.
        if (mAnimationView != null && mAnimationView.isShown()) {
            mAnimationView.clearAnimation();
        }

        if (mAnimationLayout != null) {
            mAnimationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabClick(int index) {
        LogUtil.i(TAG, "onTabClick " + index);
        // Turns an external tab request into a click on that tab's radio button, so it follows the
        // same onClick path. View.performClick calls the listener even while the button is hidden
        // behind its animated view.
        switch (index) {
            case 0:
                performClick(mArticleRadioButton);
                break;
            case 1:
                performClick(mClubRadioButton);
                break;
            case 2:
                performClick(mCarRadioButton);
                break;
            case 3:
                performClick(mFindRadioButton);
                break;
            case 4:
                performClick(mOwnerRadioButton);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Forwards the TabHost's tab id to the swipe menu and init modules.
        mSwipeMenuModule.onTabChanged(tabId);
        mMainActivityInit.onTabChanged(tabId);
    }

    private void performClick(View view) {
        if (view != null) {
            view.performClick();
        }
    }

    /**
     * 切换底部Tab，同一非首页Tab快速连续点击时不切换
     */
    public boolean switchActivity(int index) {
        // Repeated taps on the home tab always go through, so it can refresh. For example, a
        // second quick tap on the car tab returns false and changes nothing, as decided by
        // ClickUtil.isFastDoubleClick.
        if (mCurrIndex == index && index == 0) {
            //首页Tab连续点击仍然处理
        } else if (mCurrIndex == index && ClickUtil.isFastDoubleClick()) {
            return false;
        }
        // Runs before the TabHost changes, so a jump2AppHome switch left in the DONE state
        // rebuilds the tabs with default schemes first.
        checkToResetTabIntent();
        // Updated before setCurrentTab, so the index is recorded even if switching the TabHost
        // throws and is caught below.
        mCurrIndex = index;
        try {
            MainActivityInit.createTabTimeBegin(index);
            tabHost.setCurrentTab(index);
            View tempView = tabHost.getCurrentView();
            tempView.setBackground(null);

            MainActivityInit.createTabTimeEnd(index, tempView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 切换底部Tab时,关闭广告页的全屏视频
        mOperateBusinessModule.onSwitchTabActivity(index);
        // A stop-video broadcast is sent on every tab switch.
        sendBroadcast(new Intent("com.cublic.autohome.action.video.stop"));

        // Returning to the home tab while a refresh prompt is pending switches the article icon to
        // its refresh look and shows the saved message count.
        if (mCurrIndex == 0 && isArticlRefresh) {
            if (mNavSkinModule.mArticleListsDrawable != null) {
                mArticleRadioButton.setBackgroundDrawable(mNavSkinModule.mArticleListsDrawable);
            } else {
                mArticleRadioButton.setBackgroundResource(
                        R.drawable.nav_icon_article_refresh);
            }

            // A non-null tag means the badge is taken by a red dot. The count display is then
            // stored as a TabRedDotHiddenCallback in the tag instead of being shown now.
            if (mArtcileBadgeView.getTag() != null) {
                // Captures the count at this moment, so the stored callback shows the value from
                // this switch.
                final int messageCount = articlMessageCount;
                mArtcileBadgeView.setTag(new TabRedDotHiddenCallback() {
                    @Override
                    public void onTabRedDotHiddenCallback() {
                        mArtcileBadgeView.setBadgeTextSize(9.0F);
                        mArtcileBadgeView.showTextBadge(String.valueOf(messageCount), false);
                    }
                });
            } else {
                mArtcileBadgeView.setBadgeTextSize(9.0F);
                mArtcileBadgeView.showTextBadge(String.valueOf(articlMessageCount), false);
            }
        } else if (mCurrIndex != 0) {
            hideArticleRefreshAnimationView();
        }


        // Leaves exactly the chosen tab checked in both icon sets. An index outside 0 to 4, such
        // as 5 for whiteboard, clears every radio button and leaves the animated views as they
        // were.
        resetAnimView(index);
        resetRadioButton(index);
        AppBarManager.getInstance().onTabIndexChanged(index);
        return true;
    }

    private void checkToResetTabIntent() {
        // Acts only in the DONE state left by jump2AppHome. It clears the TabHost, resets all five
        // Intents to their current default schemes, re-adds them in index order and returns to
        // NONE. The whiteboard tab is not re-added here.
        AppTabSwitchState switchState = mAppTabSwitchState.get();
        switch (switchState) {
            case DONE:
                tabHost.clearAllTabs();
                articleIntent.setData(Uri.parse(homeScheme));
                resolvePluginActivity(articleIntent);
                articleTabSpec.setContent(articleIntent);
                tabHost.addTab(articleTabSpec);

                clubIntent.setData(Uri.parse(clubSchemeNew));
                resolvePluginActivity(clubIntent);
                clubTabSpec.setContent(clubIntent);
                tabHost.addTab(clubTabSpec);

                findcarIntent.setData(Uri.parse(carScheme));
                resolvePluginActivity(findcarIntent);
                carTabSpec.setContent(findcarIntent);
                tabHost.addTab(carTabSpec);

                focusIntent.setData(Uri.parse(usedcarScheme));
                resolvePluginActivity(focusIntent);
                focusSpec.setContent(focusIntent);
                tabHost.addTab(focusSpec);

                meIntent.setData(Uri.parse(userScheme));
                resolvePluginActivity(meIntent);
                meTabSpec.setContent(meIntent);
                tabHost.addTab(meTabSpec);
                mAppTabSwitchState.set(AppTabSwitchState.NONE);
                break;
            default:
                break;
        }

    }

    private void updateUnReadCount() {
        // When MessageHelper has no entity yet, the owner badge keeps its current state.
        UnReadMsgListEntity mUnReadMsgListEntity = MessageHelper.getUnReadMsgEntity();
        if (mUnReadMsgListEntity != null) {
            Log.d(TAG, "updateUnReadCount: ==" + mUnReadMsgListEntity.getTotal());
            toggleBadgeView(mUnReadMsgListEntity.getTotal());
        }
    }

    private void toggleBadgeView(final int count) {
        // A positive count shows the badge. Zero or less hides it, or stores the hide as a
        // callback while the badge tag is taken.
        if (mOwnerRadioButton != null) {
            if (count > 0) {
                showOwnerBadgeView(count);
            } else {
                if (mOwnerBadgeView.getTag() != null) {
                    mOwnerBadgeView.setTag(new TabRedDotHiddenCallback() {
                        @Override
                        public void onTabRedDotHiddenCallback() {
                            mOwnerBadgeView.hideBadge();
                        }
                    });
                } else {
                    mOwnerBadgeView.hideBadge();
                }
            }
        }
    }

    /**
     * 显示未读数
     */
    private void showOwnerBadgeView(int count) {
        // Counts above 99 are shown as "99+", so 150 becomes "99+" and 7 becomes "7". Counts below
        // 1 change nothing.
        if (count >= 1) {
            String num = null;

            if (count > 99) {
                num = "99+";
            } else {
                try {
                    num = String.valueOf(count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mOwnerBadgeView.getTag() != null) {
                final String finalNum = num;
                mOwnerBadgeView.setTag(new TabRedDotHiddenCallback() {
                    @Override
                    public void onTabRedDotHiddenCallback() {
                        mOwnerBadgeView.setBadgeTextSize(9.0F);
                        mOwnerBadgeView.showTextBadge(finalNum, false);
                    }
                });
            } else {
                mOwnerBadgeView.setBadgeTextSize(9.0F);
                mOwnerBadgeView.showTextBadge(num, false);
            }
        }
    }

    @Override
    public void finish() {
        // Teardown that should happen as soon as the activity is asked to finish runs here rather
        // than in onDestroy, including unbinding the service bound in onCreate.
        PerLoadPlugins.getInstance().stopPluginsLoadListener();
        mPushModule.onFinish(this);
        mMainActivityInit.onFinish();
        mAHPadAdaptUtil.onFinishAndDestroy();
        MyApplication.getInstance().unBindRadioService();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Each step here is null-checked or wrapped, because the receiver and modules exist only
        // if the staged startup got far enough.
        try {
            if (mBroadcastReceiver != null) {
                unregisterReceiver(mBroadcastReceiver);
            }
            mOperateBusinessModule.unregisterReceiver();
            mOperateBusinessModule.onDestroy();
            mAHPadAdaptUtil.onFinishAndDestroy();
        } catch (Exception e) {
        }
        SysUtil.setInitMainActivity(false);
        if (mLaunchCountRequest != null) {
            mLaunchCountRequest.cancel();
        }

        if (mStaticStartupServant != null) {
            mStaticStartupServant.cancel();
        }

        if (mShareDrawer != null) {
            mShareDrawer.onDestroy();
        }

        TabClickListener.releaseTabClickListener();
        //结束视频缓存
        VideoCacheManager.getInstance().clearCache();
        PluginTestHelper.destory();
        // Set by a double back press or the process-kill broadcast; the process ends here, during
        // onDestroy.
        if (isSystemExit) {
            LogUtil.e(TAG, "======================= Kill my Process=============");
            System.exit(0);
            isSystemExit = false;
        }
        // Pairs with the registration in firstTask.
        EventBus.getDefault().unregister(this);
        AppBarManager.getInstance().onDestroy();
        AHFloatingBall.instance().onDestroy();
        if (mSwipeMenuModule != null) {
            mSwipeMenuModule.onDestroy();
        }
        // Removes a pending wake-up repost so the task does not keep running after this activity
        // is gone.
        if (mWakeUpAppTask != null && mHandler != null) {
            mHandler.removeCallbacks(mWakeUpAppTask);
        }
        AHShakeManager.release();
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of a back press is handled here; repeats and key-up events go
        // to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            //正常键盘处理
            if (getCurrentActivity() instanceof BaseFragmentActivity && ((BaseFragmentActivity) getCurrentActivity()).isInterceptOnBackEvent()) {
                // Returns false without calling super, so neither this class's onBackPressed nor
                // the crash-counter decrement runs while the tab activity keeps the back event.
                return false;
            } else {
                /**判断是否从分享出现的popwindow里跳出应用，则需要退出程序**/
                if (fromType == 1) {
                    isSystemExit = true;
                    finish();
                    fromType = -1;
                }

                /**再按一次退出控制**/
                if ((System.currentTimeMillis() - backTimestamp) <= 2000L) {
                    isSystemExit = true;
                    PinganPadUtil.onEvent(this, "退出应用", "PACommonInfo", PinganPadUtil.getDefaultMapParam());
                    finish();
                } else {
                    backTimestamp = System.currentTimeMillis();
                    Toast.makeText(this, "再按一次退出汽车之家", Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("hotfix", "###201910251656###");
        ColdStartupUtil.time("[pushDelay] MainActivity onResume, isPushJumpBack=" + isPushJumpBack);
        // After returning from a successful push jump, the delayed push work runs at once and both
        // push flags are cleared.
        if (isPushJumpBack) {
            mMainActivityInit.runPushDelay();
        }
        if (isPushJumpBack) {
            isPushSuccessJumped = false;
            isPushJumpBack = false;
        }
        // Lifecycle forwarding runs through dynamicDelayForPush, so it can wait while a push jump
        // is pending; the pad and article-home calls below run right away.
        mMainActivityInit.dynamicDelayForPush(
                new Runnable() {
                    @Override
                    public void run() {
                        mMainActivityInit.checkMainRunnable();
                        ColdStartupUtil.time("[pushDelay] execute delay [MainActivity onResume] runnable!");
                        mMainActivityInit.onResume();
                        mDebugModule.onResume();
                        mOperateBusinessModule.onResume();
                        if (mShareDrawer != null) {
                            mShareDrawer.onResume();
                        }
                        if (tabHost != null) {
                            AppBarManager.getInstance().onTabIndexChanged(tabHost.getCurrentTab());
                        }
                        if (mSwipeMenuModule != null) {
                            mSwipeMenuModule.onResume();
                        }
                        AHFloatingBall.instance().onResume(MainActivity.this);
                    }
                },
                null
        );
        mAHPadAdaptUtil.onResume();
        mOperateBusinessModule.onArticleHomePageResume();
    }

    /**
     * 延迟显示找车提示View
     */
    private void delayToShowCarHintView() {
        // The hint is shown at most once per install, because showCarHintView stores
        // "SHOW_CAR_HINT_VIEW" as true. The 0 ms post runs after the current message finishes.
        boolean isShow = SpHelper.getBoolean("SHOW_CAR_HINT_VIEW", false);
        if (isShow) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCarHintView();
            }
        }, 0L);
    }

    private void delayToHideCarHintView() {
        // Posted with 0 ms delay so the hide runs after the click handling that requested it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideCarHintView();
            }
        }, 0L);
    }

    /**
     * 显示找车提示View
     */
    private void showCarHintView() {
        // Builds an overlay centred at the bottom with a 24 dp margin and adds it over
        // android.R.id.content, outside the tab layout.
        mHintLayout = new RelativeLayout(this);
        mHintView = View.inflate(this, R.layout.main_car_hint_layout, null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = (int) ScreenUtils.dpToPx(this, 24.0F);

        mHintView.setLayoutParams(layoutParams);
        mHintLayout.addView(mHintView);

        FrameLayout mainContent = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        mainContent.addView(mHintLayout);

        // Recorded as shown before any animation, so the hint never appears again even if this
        // instance hides it early.
        SpHelper.commitBoolean("SHOW_CAR_HINT_VIEW", true);

        AHUIAnalysis.getInstance().addAppForeBackSwitchListener(
                new AHUIAnalysis.AppForeBackSwitchListener() {
                    @Override
                    public void onAppSwitchToForeground() {
                        LogUtil.i(TAG, "###onAppSwitchToForeground###");
                    }

                    @Override
                    public void onAppSwitchToBackground() {
                        LogUtil.i(TAG, "###onAppSwitchToBackground###");
                    }
                }
        );

        // Kept invisible until the 300 ms fade-in ends, when the listener makes it visible.
        mHintView.setVisibility(View.INVISIBLE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300L);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHintView.setVisibility(View.VISIBLE); // 避免动画启动前的短暂显示
                alphaAnimation.setAnimationListener(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mHintView.startAnimation(alphaAnimation);

        // Auto-hides 3300 ms after showing: the 300 ms fade-in plus 3000 ms on screen.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideCarHintView();
            }
        }, 3000L + 300L);
    }

    /**
     * 隐藏找车提示View
     */
    private void hideCarHintView() {
        // Runs once per instance. If the hint was never shown, mHintView is null and nothing
        // animates, but the flag is still set and later hide calls do nothing.
        if (!mCallHideCarHintView.get()) {
            mCallHideCarHintView.set(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(300L);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mHintLayout.removeAllViews();

                    FrameLayout mainContent = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
                    mainContent.removeView(mHintLayout);

                    alphaAnimation.setAnimationListener(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            if (mHintView != null) {
                mHintView.startAnimation(alphaAnimation);
            }
        }
    }

    private void hideCarHintViewWithNoAnimation() {
        // Same one-shot guard as hideCarHintView, but removes the overlay at once, for cases where
        // no fade should run.
        if (!mCallHideCarHintView.get()) {
            mCallHideCarHintView.set(true);
            if (mHintLayout != null) {
                mHintLayout.removeAllViews();

                FrameLayout mainContent = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
                mainContent.removeView(mHintLayout);
            }
        }
    }

    @Override
    protected void onPause() {
        LogUtil.i(TAG, "###onPause###");
        super.onPause();
        // After a successful push jump, this pause marks the return path and schedules
        // runPushDelay 10 seconds later, posted back to the main thread through mHandler.
        if (isPushSuccessJumped) {
            isPushJumpBack = true;
            ColdStartupUtil.time("[pushDelay] isPushSuccessJumped onPause() delay 10000");
            ColdStartupUtil.postDelayed
                    (
                            new Runnable() {
                                @Override
                                public void run() {
                                    mHandler.post(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    mMainActivityInit.runPushDelay();
                                                }
                                            }
                                    );
                                }
                            },
                            10000L
                    );
        }
        mMainActivityInit.dynamicDelayForPush(
                new Runnable() {
                    @Override public void run() {
                        mMainActivityInit.checkMainRunnable();
                        ColdStartupUtil.time("[pushDelay] execute delay [MainActivity onPause] runnable!");
                        mOperateBusinessModule.onPause();
                        int backTabIndex = mSchemeJumpModule.getBackTabIndex();
                        LogUtil.i("GexinServiceimpl", "MainActivity#onPause mBackTabIndex:" + backTabIndex);
                        // -1 means the jump module asked for no return tab; otherwise that tab is
                        // selected and the request cleared.
                        if (-1 != backTabIndex) {
                            switchActivity(backTabIndex);
                            mSchemeJumpModule.setBackTabIndex(-1);
                        }
                        mMainActivityInit.onPause();
                        if (mShareDrawer != null) {
                            mShareDrawer.onPause();
                        }
                        if (mSwipeMenuModule != null) {
                            mSwipeMenuModule.onPause();
                        }
                    }
                },
                null
        );
        mAHPadAdaptUtil.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMainActivityInit.onStart();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        LogUtil.d("pad-a", "call MainActivity,setRequestedOrientation(" + requestedOrientation);
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override protected void onStop() {
        LogUtil.i(TAG, "###onStop###");
        // Checks 100 ms after stopping. If the app is still in the foreground, another of its
        // screens covers this one, so the hint is removed without a fade.
        mHandler.postDelayed(
                new Runnable() {
                    @Override public void run() {
                        boolean appInBackground =
                                AHUIAnalysis.getInstance().isAppBackground();
                        LogUtil.i(TAG, "###CHECK### " + appInBackground);
                        if (!appInBackground) {
                            hideCarHintViewWithNoAnimation();
                        }
                    }
                },
                100L
        );
        // A Resources.NotFoundException from super.onStop ends the process instead of propagating.
        try {
            super.onStop();
        } catch (Resources.NotFoundException ignore) {
            ignore.printStackTrace();
            LogUtil.e(TAG, "======================= Kill my Process=============" + ignore.getMessage());
            System.exit(0);
        }

        mMainActivityInit.onStop();
    }

    public static void invoke(LogoActivityProxy logoActivityProxy, Intent intent) {
        // Used when the logo screen hands off: preloading stops, the splash-ad timing starts, and
        // the startup module may replace the Intent before it is started through IntentHelper.
        Activity logoActivity = logoActivityProxy.getActivity();
        PerLoadPluginsThread.stopPerLoad();
        Log.d("perload", "stop Intent---->");
        ColdStartupUtil.time("LogoActivity onFinishAndDestroy intent");
        AdvertSplashShowTimeFeedBack.start();
        intent.setClass(logoActivity, MainActivity.class);
        intent = logoActivityProxy.mStartupModule.onLogoActivityEnd(logoActivityProxy, intent);
        IntentHelper.startActivity(logoActivity, intent);
    }

    /**
     * Same hand-off as the Intent version, but it builds a fresh Intent from the optional bundle
     * and starts it directly on the logo activity.
     */
    public static void invoke(LogoActivityProxy logoActivityProxy, Bundle mBundle) {
        Activity logoActivity = logoActivityProxy.getActivity();
        PerLoadPluginsThread.stopPerLoad();
        Log.d("perload", "stop Bundle---->");
        ColdStartupUtil.time("LogoActivity onFinishAndDestroy Bundle");
        AdvertSplashShowTimeFeedBack.start();
        Intent intent = new Intent();
        if (null != mBundle) {
            intent.putExtras(mBundle);
        }
        intent.setClass(logoActivity, MainActivity.class);
        intent = logoActivityProxy.mStartupModule.onLogoActivityEnd(logoActivityProxy, intent);
        logoActivity.startActivity(intent);
    }

    /**
     * Starts this activity from any activity with optional extras and no logo-screen steps.
     */
    public static void invoke(Activity activity, Bundle mBundle) {
        Intent intent = new Intent();
        if (null != mBundle) {
            intent.putExtras(mBundle);
        }
        intent.setClass(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    private void initTabViews() {
        LogUtil.d(TAG, "init tabHost currentTabTag:" + currentTabTag);
        rightLayout = (RelativeLayout) findViewById(R.id.rightLayout);
        // TabActivity supplies the TabHost from the content view, so this must run after
        // setContentView.
        tabHost = super.getTabHost();

        swipeMenu = (SwipeMenu) findViewById(R.id.swipeMenu);
        mSwipeMenuModule = new SwipeMenuModule(swipeMenu, rightLayout);


        // Animated icons are enabled unless the AB value is exactly "A"; null or "B" enable them.
        mEnableAnimTabIcon = !"A".equals(SdkUtil.getSdkABVersion("feature_anim_tab_icon"));
        mBottomLayout = (AlignedCropImageView) findViewById(R.id.bottom_tab_background_layout);
        mTabLayoutSideLine = (TextView) findViewById(R.id.tab_main_sideline);

        mArticleAnimView = (AnimationRadioView) findViewById(R.id.anim_icon_article);
        mArticleAnimView.setOnClickListener(this);
        mClubAnimView = (AnimationRadioView) findViewById(R.id.anim_icon_club);
        mClubAnimView.setOnClickListener(this);
        mCarAnimView = (AnimationRadioView) findViewById(R.id.anim_icon_car);
        mCarAnimView.setOnClickListener(this);
        mFindAnimView = (AnimationRadioView) findViewById(R.id.anim_icon_find);
        mFindAnimView.setOnClickListener(this);
        mOwnerAnimView = (AnimationRadioView) findViewById(R.id.anim_icon_me);
        mOwnerAnimView.setOnClickListener(this);
        // A long press on either owner view goes to the debug module.
        mOwnerAnimView.setOnLongClickListener(mDebugModule);

        mArticleRefreshView = (LottieAnimationView) findViewById(R.id.article_refresh_icon);
        mArticleRefreshView.setOnClickListener(this);

        mArticleRadioButton = (RadioButton) findViewById(R.id.article_main_RadioButton);
        mArticleRadioButton.setOnClickListener(this);
        mClubRadioButton = (RadioButton) findViewById(R.id.club_main_RadioButton);
        mClubRadioButton.setOnClickListener(this);
        mCarRadioButton = (RadioButton) findViewById(R.id.car_main_RadioButton);
        mCarRadioButton.setOnClickListener(this);
        mFindRadioButton = (RadioButton) findViewById(R.id.find_main_RadioButton);
        mFindRadioButton.setOnClickListener(this);
        mOwnerRadioButton = (BadgeRadioButton) findViewById(R.id.owner_main_RadioButton);
        mOwnerRadioButton.setOnClickListener(this);
        mOwnerRadioButton.setOnLongClickListener(mDebugModule);
        // In animated mode the find tab keeps its animated view only while the user-car config is
        // enabled. Otherwise its radio button is shown with the tab-config drawable or the
        // fallback icon.
        if (mEnableAnimTabIcon) {
            mArticleAnimView.setVisibility(View.VISIBLE);
            mClubAnimView.setVisibility(View.VISIBLE);
            mCarAnimView.setVisibility(View.VISIBLE);
            if (mNavSkinModule.mIsEnableUserCarConfig) {
                mFindAnimView.setVisibility(View.VISIBLE);
            } else {
                mFindRadioButton.setVisibility(View.VISIBLE);
            }
            mOwnerAnimView.setVisibility(View.VISIBLE);

            if (mNavSkinModule.mTabListDrawable != null) {
                mFindRadioButton.setBackgroundDrawable(mNavSkinModule.mTabListDrawable);
            } else {
                mFindRadioButton.setBackgroundResource(R.drawable.nav_icon_usedcar_fail);
            }

            // Loads the compositions first, so the refresh view has a composition before it is
            // assigned.
            lottieSyncLoad();
            mArticleRefreshView.setComposition(mArticleRefreshComposition);
            mArticleAnimView.useExperimentalHardwareAcceleration();
            mClubAnimView.useExperimentalHardwareAcceleration();
            mCarAnimView.useExperimentalHardwareAcceleration();
            mFindAnimView.useExperimentalHardwareAcceleration();
            mOwnerAnimView.useExperimentalHardwareAcceleration();

            mTabLayoutSideLine.setVisibility(View.GONE);
        } else {
            mArticleRadioButton.setVisibility(View.VISIBLE);
            mClubRadioButton.setVisibility(View.VISIBLE);
            mCarRadioButton.setVisibility(View.VISIBLE);
            mFindRadioButton.setVisibility(View.VISIBLE);
            mOwnerRadioButton.setVisibility(View.VISIBLE);
        }

        /** 个人中心入口消息数 **/
        mOwnerBadgeView = (AHBadgeView) findViewById(R.id.owner_main_AHBageView);
        // Badge placement in dp; the owner badge sits 21 dp down while the other badges use 20 dp.
        mOwnerBadgeView.setTargetShowInCenterHorizontal(true);
        mOwnerBadgeView.setVerticalOffset(ScreenUtils.dpToPxInt(this, 21.0F));
        mOwnerBadgeView.setHorizontalOffset(ScreenUtils.dpToPxInt(this, 14.0F));
        mOwnerBadgeView.setTextBadgeMaxWidth(ScreenUtils.dpToPxInt(this, 28.0F));

        mArtcileBadgeView = (AHBadgeView) findViewById(R.id.article_main_AHBageView);
        mArtcileBadgeView.setTargetShowInCenterHorizontal(true);
        mArtcileBadgeView.setVerticalOffset(ScreenUtils.dpToPxInt(this, 20.0F));
        mArtcileBadgeView.setHorizontalOffset(ScreenUtils.dpToPxInt(this, 14.0F));
        mArtcileBadgeView.setTextBadgeMaxWidth(ScreenUtils.dpToPxInt(this, 28.0F));

        mFindBadgeView = (AHBadgeView) findViewById(R.id.find_main_AHBageView);
        mFindBadgeView.setTargetShowInCenterHorizontal(true);
        mFindBadgeView.setVerticalOffset(ScreenUtils.dpToPxInt(this, 20.0F));
        mFindBadgeView.setHorizontalOffset(ScreenUtils.dpToPxInt(this, 14.0F));
        mFindBadgeView.setTextBadgeMaxWidth(ScreenUtils.dpToPxInt(this, 28.0F));

        mClubBadgeView = (AHBadgeView) findViewById(R.id.club_main_AHBageView);
        mClubBadgeView.setTargetShowInCenterHorizontal(true);
        mClubBadgeView.setVerticalOffset(ScreenUtils.dpToPxInt(this, 20.0F));
        mClubBadgeView.setHorizontalOffset(ScreenUtils.dpToPxInt(this, 14.0F));
        mClubBadgeView.setTextBadgeMaxWidth(ScreenUtils.dpToPxInt(this, 28.0F));

        mCarBadgeView = (AHBadgeView) findViewById(R.id.car_main_AHBageView);
        mCarBadgeView.setTargetShowInCenterHorizontal(true);
        mCarBadgeView.setVerticalOffset(ScreenUtils.dpToPxInt(this, 20.0F));
        mCarBadgeView.setHorizontalOffset(ScreenUtils.dpToPxInt(this, 14.0F));
        mCarBadgeView.setTextBadgeMaxWidth(ScreenUtils.dpToPxInt(this, 28.0F));

        // A restored "club", "car", "focus" or "me" tag checks that animated icon; anything else
        // checks the article icon. Without animated icons the article radio button is always
        // checked.
        if (mEnableAnimTabIcon) {
            LogUtil.e(TAG, "------------------ currentTabTag:" + currentTabTag);
            if ("club".equals(currentTabTag)) {
                mClubAnimView.setChecked(true);
            } else if ("car".equals(currentTabTag)) {
                mCarAnimView.setChecked(true);
            } else if ("focus".equals(currentTabTag)) {
                mFindAnimView.setChecked(true);
            } else if ("me".equals(currentTabTag)) {
                mOwnerAnimView.setChecked(true);
            } else {
                mArticleAnimView.setChecked(true);
            }
        } else {
            mArticleRadioButton.setChecked(true);
        }

        // The last argument is true only when the user-car config is disabled.
        mHomeTabRedHotManage = new HomeTabRedHotManage(mOwnerBadgeView, mArtcileBadgeView, mFindBadgeView, mClubBadgeView, mCarBadgeView,
                mNavSkinModule.mIsEnableUserCarConfig ? false : true);
        // Posted on the swipe menu so it runs on the main thread after this setup; on screens with
        // a cutout the left child layout gets a top margin of the status bar height.
        swipeMenu.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // 适配异形屏，顶部留出状态栏高度
                        boolean isHeteromorphismScreen = FullScreenFeatureUtils.isSurportHeteromorphismScreen(MainActivity.this);
                        if (isHeteromorphismScreen) {
                            View view = MainActivity.this.findViewById(R.id.left_child_layout);
                            ViewGroup.MarginLayoutParams marginLayoutParams =
                                    (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                            marginLayoutParams.topMargin = ScreenUtils.getStatusBarHeight(MainActivity.this);
                            view.setLayoutParams(marginLayoutParams);
                        }
                    }
                }
        );

        initTabBadge();
        LogUtil.d(TAG, "init tabHost finish");
    }

    private void resetRadioButton(int tabIndex) {
        // Clears all five buttons, then checks only the chosen one; an index outside 0 to 4 leaves
        // all unchecked.
        mArticleRadioButton.setChecked(false);
        mClubRadioButton.setChecked(false);
        mCarRadioButton.setChecked(false);
        mFindRadioButton.setChecked(false);
        mOwnerRadioButton.setChecked(false);

        switch (tabIndex) {
            case 0:
                mArticleRadioButton.setChecked(true);
                break;
            case 1:
                mClubRadioButton.setChecked(true);
                break;
            case 2:
                mCarRadioButton.setChecked(true);
                break;
            case 3:
                mFindRadioButton.setChecked(true);
                break;
            case 4:
                mOwnerRadioButton.setChecked(true);
                break;
            default:
                break;
        }

    }

    private void resetAnimView(int tabIndex) {
        // Each case checks one animated icon and unchecks the other four; an index outside 0 to 4
        // changes nothing.
        switch (tabIndex) {
            case 0:
                mArticleAnimView.setChecked(true);
                mClubAnimView.setChecked(false);
                mCarAnimView.setChecked(false);
                mFindAnimView.setChecked(false);
                mOwnerAnimView.setChecked(false);
                break;
            case 1:
                mClubAnimView.setChecked(true);
                mArticleAnimView.setChecked(false);
                mCarAnimView.setChecked(false);
                mFindAnimView.setChecked(false);
                mOwnerAnimView.setChecked(false);
                break;
            case 2:
                mCarAnimView.setChecked(true);
                mArticleAnimView.setChecked(false);
                mClubAnimView.setChecked(false);
                mFindAnimView.setChecked(false);
                mOwnerAnimView.setChecked(false);
                break;
            case 3:
                mFindAnimView.setChecked(true);
                mCarAnimView.setChecked(false);
                mArticleAnimView.setChecked(false);
                mClubAnimView.setChecked(false);
                mOwnerAnimView.setChecked(false);
                break;
            case 4:
                mOwnerAnimView.setChecked(true);
                mArticleAnimView.setChecked(false);
                mClubAnimView.setChecked(false);
                mCarAnimView.setChecked(false);
                mFindAnimView.setChecked(false);
                break;
            default:
                break;
        }
    }

    public void setTabScheme(String scheme, String name) {
        // Only stores the values. The focus tab picks up the new scheme on the next rebuild in
        // checkToResetTabIntent, and tab-3 clicks use it when the user-car config is on.
        LogUtil.d("MainTabConfig", "设置底部Tab scheme:" + scheme);
        usedcarScheme = scheme;
        usedcarName = name;
    }

    public void setTabConfigDrawable(StateListDrawable tabDrawable) {
        LogUtil.d("MainTabConfig", "设置底部Tab mCurrIndex:" + mCurrIndex);
        // Ignored once a skin icon has been applied. Otherwise it shows the radio button with the
        // config drawable and hides the animated view.
        if (mFindRadioButton != null) {
            if (!mIsUpdateBySkin) { //已换肤时不再使用Tab配置图标
                mFindRadioButton.setBackgroundDrawable(tabDrawable);
                mFindRadioButton.setVisibility(View.VISIBLE);
                mFindAnimView.setVisibility(View.GONE);
            }
        }
    }

    public void setNavSkinIcon() {
        // Each loaded skin index is posted to the main thread. Indexes 1 to 5 map to article,
        // club, car, find and owner, and any other value updates the refresh icon. Each tab
        // prefers a skin composition over a static skin drawable.
        LogUtil.d("NavSkinModule", "显示换肤后的导航图标 mEnableAnimTabIcon:" + mEnableAnimTabIcon);
        mNavSkinModule.setLoadCompositionListener(
                new NavSkinModuleNew.LoadCompositionListener() {
                    @Override
                    public void onCompositionLoaded(final int index) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("NavSkinModule", "显示底部导航换肤图标 index:" + index);
                                switch (index) {
                                    case 1:
                                        // A skin composition for the article tab clears the
                                        // article skin drawable, so refreshArticleTabIcon and
                                        // switchActivity go back to the animated view.
                                        if (mNavSkinModule.mArticleComposition != null) {
                                            mArticleAnimView.setComposition(mNavSkinModule.mArticleComposition);
                                            mArticleAnimView.setVisibility(View.VISIBLE);
                                            mArticleRadioButton.setVisibility(View.GONE);
                                            mArticleRadioButton.setChecked(true);
                                            if (mNavSkinModule.mArticleListsDrawable != null) {
                                                mNavSkinModule.mArticleListsDrawable = null;
                                            }
                                        } else if (mNavSkinModule.mArticleListsDrawable != null) {
                                            // Posted on the radio button itself, so the swap runs
                                            // on the main thread in a later message.
                                            mArticleRadioButton.post(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mArticleRadioButton.setVisibility(View.VISIBLE);
                                                            mArticleAnimView.setVisibility(View.GONE);
                                                            mArticleRadioButton.setBackgroundDrawable(mNavSkinModule.mArticleListsDrawable);
                                                            mArticleRadioButton.setChecked(true);
                                                        }
                                                    }
                                            );
                                        }
                                        break;
                                    case 2:
                                        if (mNavSkinModule.mClubComposition != null) {
                                            mClubAnimView.setComposition(mNavSkinModule.mClubComposition);
                                            mClubAnimView.setVisibility(View.VISIBLE);
                                            mClubRadioButton.setVisibility(View.GONE);
                                        } else if (mNavSkinModule.mClubListsDrawable != null) {
                                            mClubRadioButton.setBackgroundDrawable(mNavSkinModule.mClubListsDrawable);
                                            mClubAnimView.setVisibility(View.GONE);
                                            mClubRadioButton.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case 3:
                                        if (mNavSkinModule.mCarComposition != null) {
                                            mCarAnimView.setComposition(mNavSkinModule.mCarComposition);
                                            mCarAnimView.setVisibility(View.VISIBLE);
                                            mCarRadioButton.setVisibility(View.GONE);
                                        } else if (mNavSkinModule.mCarListsDrawable != null) {
                                            mCarRadioButton.setBackgroundDrawable(mNavSkinModule.mCarListsDrawable);
                                            mCarAnimView.setVisibility(View.GONE);
                                            mCarRadioButton.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case 4:
                                        // Checked in this order: user-car drawable, find
                                        // composition, find drawable, tab composition. Each
                                        // applied branch sets mIsUpdateBySkin, which stops later
                                        // tab-config icons from replacing it.
                                        if (mNavSkinModule.mIsEnableUserCarConfig && mNavSkinModule.mUserCarDrawable != null) { //二手车界面优先使用换肤图标
                                            setTabDrawable(mFindAnimView, mNavSkinModule.mUserCarDrawable);
                                            mFindAnimView.setVisibility(View.VISIBLE);
                                            mFindRadioButton.setVisibility(View.GONE);
                                            mIsUpdateBySkin = true;
                                        } else if (mNavSkinModule.mFindComposition != null) {
                                            mFindAnimView.setComposition(mNavSkinModule.mFindComposition);
                                            mFindAnimView.setVisibility(View.VISIBLE);
                                            mFindRadioButton.setVisibility(View.GONE);
                                            mIsUpdateBySkin = true;
                                        } else if (mNavSkinModule.mFindListsDrawable != null) {
                                            mFindRadioButton.setBackgroundDrawable(mNavSkinModule.mFindListsDrawable);
                                            mFindAnimView.setVisibility(View.GONE);
                                            mFindRadioButton.setVisibility(View.VISIBLE);
                                            mIsUpdateBySkin = true;
                                        } else if (mNavSkinModule.mTabComposition != null) {
                                            mFindAnimView.setComposition(mNavSkinModule.mTabComposition);
                                            mFindAnimView.setVisibility(View.VISIBLE);
                                            mFindRadioButton.setVisibility(View.GONE);
                                            mIsUpdateBySkin = true;
                                        }
                                        break;
                                    case 5:
                                        if (mNavSkinModule.mOwnerComposition != null) {
                                            mOwnerAnimView.setComposition(mNavSkinModule.mOwnerComposition);
                                            mOwnerAnimView.setVisibility(View.VISIBLE);
                                            mOwnerRadioButton.setVisibility(View.GONE);
                                        } else if (mNavSkinModule.mOwnerListsDrawable != null) {
                                            mOwnerRadioButton.setBackgroundDrawable(mNavSkinModule.mOwnerListsDrawable);
                                            mOwnerAnimView.setVisibility(View.GONE);
                                            mOwnerRadioButton.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    default:
                                        // Falls back to the built-in refresh composition when the
                                        // skin provides neither a rocket composition nor a rocket
                                        // drawable.
                                        if (mNavSkinModule.mRocketComposition != null) {
                                            mArticleRefreshView.setComposition(mNavSkinModule.mRocketComposition);
                                        } else if (mNavSkinModule.mRocketDrawable != null) {
                                            mArticleRefreshView.setImageDrawable(mNavSkinModule.mRocketDrawable);
                                        } else {
                                            mArticleRefreshView.setComposition(mArticleRefreshComposition);
                                        }
                                        break;
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * 换肤包给出的底部导航背景
     */
    public void setBottomBackground(final Drawable drawable) {
        // The skin drawable is aligned to the top of the bar, and the side line is hidden on the
        // main thread.
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mBottomLayout != null) {
                            mBottomLayout.setAlignType(AlignedCropImageView.AlignType.TOP);
                            mBottomLayout.setImageDrawable(drawable);
                            mTabLayoutSideLine.setVisibility(View.GONE);
                        }
                    }
                }
        );
    }

    public void setBottomBackground(final BusinessModuleBean moduleBean) {
        // A null bean, or a bean without a bottom background drawable, leaves the current
        // background unchanged.
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "显示底部导航背景图");
                        if (moduleBean == null) {
                            return;
                        }
                        if (mBottomLayout != null) {
                            Drawable drawable = moduleBean.getBottomNavBarBackgroundDrawable();
                            if (drawable != null) {
                                mBottomLayout.setAlignType(AlignedCropImageView.AlignType.TOP);
                                mBottomLayout.setImageDrawable(drawable);
                                mTabLayoutSideLine.setVisibility(View.GONE);
                            }
                        }
                    }
                }
        );
    }

    public void showDefaultIcon() {
        // Posted at the front of mHandler's queue, so the reset runs ahead of messages already
        // waiting there, such as pending skin icon updates. For each tab it resets whichever view,
        // animated or radio button, is currently visible.
        mHandler.postAtFrontOfQueue(
                new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "显示默认图标");
                        if (isShow(mArticleAnimView)) {
                            mArticleAnimView.setComposition(mArticleComposition);
                        } else if (isShow(mArticleRadioButton)) {
                            // The article radio button gets its refresh icon while a refresh
                            // prompt is pending, and the plain icon otherwise.
                            if (isArticlRefresh) {
                                mArticleRadioButton.setBackgroundResource(R.drawable.nav_icon_article_refresh);
                            } else {
                                mArticleRadioButton.setBackgroundResource(R.drawable.nav_icon_article);
                            }
                        }

                        if (isShow(mClubAnimView)) {
                            mClubAnimView.setComposition(mClubComposition);
                        } else if (isShow(mClubRadioButton)) {
                            mClubRadioButton.setBackgroundResource(R.drawable.nav_icon_forum);
                        }

                        if (isShow(mCarAnimView)) {
                            mCarAnimView.setComposition(mCarComposition);
                        } else if (isShow(mCarRadioButton)) {
                            mCarRadioButton.setBackgroundResource(R.drawable.nav_icon_findcar);
                        }

                        if (mNavSkinModule.mIsEnableUserCarConfig && userCarDrawable != null) { //二手车界面优先使用换肤图标
                            setTabDrawable(mFindAnimView, userCarDrawable);
                        } else if (isShow(mFindAnimView)) {
                            mFindAnimView.setComposition(mFindComposition);
                        } else if (isShow(mFindRadioButton)) {
                            if (mNavSkinModule != null) {
                                if (mNavSkinModule.mTabListDrawable != null) {
                                    mFindRadioButton.setBackgroundDrawable(mNavSkinModule.mTabListDrawable);
                                } else {
                                    mFindRadioButton.setBackgroundResource(R.drawable.nav_icon_usedcar_fail);
                                }
                            } else {
                                mFindRadioButton.setBackgroundResource(R.drawable.nav_icon_usedcar_fail);
                            }
                        }

                        if (isShow(mOwnerAnimView)) {
                            mOwnerAnimView.setComposition(mOwnerComposition);
                        } else if (isShow(mOwnerRadioButton)) {
                            mOwnerRadioButton.setBackgroundResource(R.drawable.nav_icon_my);
                        }
                    }
                }
        );
    }

    private boolean isShow(View view) {
        // Only VISIBLE counts; INVISIBLE, GONE and null give false.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private void startInAnimation(View view) {
        // The rotation animation uses a linear interpolator, so it turns at a constant speed.
        LogUtil.i(TAG, "startInAnimation");
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            Animation ani_slide_in = AnimationUtils.loadAnimation(this,
                    R.anim.anim_rotate_arctile_refresh);
            // 创建并设置Interpolator

            LinearInterpolator lin = new LinearInterpolator();

            ani_slide_in.setInterpolator(lin);

            view.startAnimation(ani_slide_in);
            ani_slide_in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public static int getBottomLayoutHeight() {
        // Static, so it uses the application context for the dp conversion and works without an
        // activity instance.
        return ScreenUtils.dpToPxInt(MyApplication.getInstance(), BOTTOM_LAYOUT_HEIGHT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBottomLayout(MainBottomVisibility bottomVisibility) {
        if (bottomVisibility == null) {
            return;
        }
        boolean isShow = bottomVisibility.isShow();

        View mBottomTabLayout = findViewById(R.id.bottom_tab_Layout);
        if (mBottomLayout != null && mBottomTabLayout != null) {
            if (isShow) {
                mBottomLayout.setVisibility(View.VISIBLE);
                mBottomTabLayout.setVisibility(View.VISIBLE);
                mTabLayoutSideLine.setVisibility(View.VISIBLE);
            } else {
                mBottomLayout.setVisibility(View.GONE);
                mBottomTabLayout.setVisibility(View.GONE);
                mTabLayoutSideLine.setVisibility(View.GONE);
            }

            if (mEnableAnimTabIcon) {
                mTabLayoutSideLine.setVisibility(View.GONE);
            }

            mOperateBusinessModule.showFullScreenAd(!isShow, mCurrIndex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTabIcon(MainTabIconEntity tabIconEntity) {
        if (tabIconEntity == null) {
            LogUtil.e(TAG, "refreshArticleTabIcon tabIconEntity is null");
        } else {
            refreshArticleTabIcon(tabIconEntity.getStatus());
            mArticleTabIconStatus = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the share drawer when it exists, and always to the operations
        // module for its login flow.
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareDrawer != null) {
            mShareDrawer.onActivityResult(this, requestCode, resultCode, data);
        }
        mOperateBusinessModule.onArticleHomePageLoginResult(this, requestCode, resultCode, data);
    }

    /**
     * Static, so a pending message does not keep a strong reference to the activity; the
     * WeakReference is checked when the message arrives. The message content is never read.
     */
    static class StaticHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        StaticHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
            // Does nothing once the activity has been collected; otherwise it requests emoji
            // update data.
            if (activity != null) {
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "->StaticHandler->handleMessage->request emoji API");
                }
                // 请求emoji更新
                EmojiUpdateServant emojiUpdateServant = new EmojiUpdateServant();
                emojiUpdateServant.getEmojiUpdateData();
            }
        }
    }

    private void resolvePluginActivity(Intent intent) {
        // Called after every change to a tab Intent's data, so PluginIntentResolver always sees
        // the current URI; the resulting Intent is logged.
        PluginIntentResolver.resolveActivity(intent);
        LogUtil.w(MainActivity.class.getSimpleName() + ".resolvePluginActivity(), newIntent-->" + intent.toString());
    }


    /**
     * Non-static, so it can read and update this activity's fields directly. Creating it registers
     * it for eleven actions; onDestroy unregisters it.
     */
    public class MainActivityReceiver extends BroadcastReceiver {
        /**
         * ACTION 登录状态 广播消息
         */
        public static final String ACTION_LOGIN_STATE_CHANGE = "com.miravex.autohome.ACTION_LOGIN_STATE";
        public static final String PLAY_STATUE_ACTION = "org.autohome.palyer.pause";

        /**
         * ACTION 定时消息刷新广播
         */
        public static final String ACTION_OWNER_UNREADCOUNT_STATE_CHANGE = "com.cublic.autohome.update.maintab.msgcount.action";

        public static final String NEW_FUNCTION_PRO_ACTION = "com.miravex.autohome.NEW_FUNCTION_PRO_ACTION";

        /**
         * 隐藏论坛红点
         */
        private static final String ACTION_HIDEBADGE_CLUB_POINT = "com.miravex.autohome.ACTION_HIDEBADGE_CLUB_POINT";
        public static final String ACTION_GUIDE_VIEW_BUNDLE = "com.miravex.autohome.ACTION_GUIDE_VIEW_BUNDLE";

        /**
         * 应用前后台状态变化广播
         */
        public final static String ACTION_STATUS_CHANGE = "com.calbedor.push.ACTION_APP_STATUS_CHANGE";
        public final static String ACTION_HOTFIX_FINISH = "com.miravex.autohome.ACTION_HOTFIX_FINISH";

        public MainActivityReceiver() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_LOGIN_STATE_CHANGE);
            intentFilter.addAction(ACTION_OWNER_UNREADCOUNT_STATE_CHANGE);
            intentFilter.addAction("com.miravex.autohome.ACTION_HIDE_SALE_HOTPOINT_PROMPT");
            intentFilter.addAction(NEW_FUNCTION_PRO_ACTION);
            intentFilter.addAction(ACTION_GUIDE_VIEW_BUNDLE);
            intentFilter.addAction(PLAY_STATUE_ACTION);
            intentFilter.addAction(ACTION_HIDEBADGE_CLUB_POINT);
            intentFilter.addAction("com.miravex.autohome.ACTION_MAIN_TAB_REFRESH");
            intentFilter.addAction(ACTION_HOTFIX_FINISH);
            intentFilter.addAction("com.miravex.autohome.ACTION_MAIN_TAB_RED_DOT");
            intentFilter.addAction(ACTION_STATUS_CHANGE);
            registerReceiver(this, intentFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before onCreate has set the init flag, or after onDestroy
            // cleared it, are ignored.
            if (!SysUtil.hasInitMainActivity()) {
                return;
            }
            LogUtil.d(TAG, "receive broadcast:" + intent.getAction());
            if (ACTION_OWNER_UNREADCOUNT_STATE_CHANGE.equals(intent.getAction())) {
                updateUnReadCount();
            } else if (ACTION_LOGIN_STATE_CHANGE.equals(intent.getAction())) {
                updateUnReadCount();
                mPushModule.loginCheck(intent);
                AHFloatManager.updateUserId(intent);
            } else if (ACTION_HIDEBADGE_CLUB_POINT.equals(intent.getAction())) {
                SpHelper.setClubRedHotState(false);
            } else if ("com.miravex.autohome.ACTION_MAIN_TAB_REFRESH".equals(intent.getAction())) {
                // Refresh type 1 with a count of 0 or more sets the refresh prompt, caps the count
                // at 99 (250 shows as 99) and shows it on the article badge. Type 0 clears the
                // prompt and hides the badge. Both hide the rocket animation.
                int type = intent.getIntExtra("refreshtype", -1);
                if (type == 1) {
                    int count = intent.getIntExtra("count", -1);
                    if (count >= 0) {
                        // 标记火箭刷新处于 显示提醒提醒状态
                        isArticlRefresh = true;
                        articlMessageCount = count > 99 ? 99 : count;
                        if (mArtcileBadgeView.getTag() != null) {
                            final int messageCount = articlMessageCount;
                            mArtcileBadgeView.setTag(new TabRedDotHiddenCallback() {
                                @Override
                                public void onTabRedDotHiddenCallback() {
                                    mArtcileBadgeView.setBadgeTextSize(9.0F);
                                    mArtcileBadgeView.showTextBadge(String.valueOf(messageCount));
                                }
                            });
                        } else {
                            mArtcileBadgeView.setBadgeTextSize(9.0F);
                            mArtcileBadgeView.showTextBadge(String.valueOf(articlMessageCount));
                        }

                        hideArticleRefreshAnimationView();
                    }
                } else if (type == 0) {
                    // 标记火箭刷新处于 默认提醒状态
                    isArticlRefresh = false;

                    if (null != mArtcileBadgeView.getTag()) {
                        mArtcileBadgeView.setTag(new TabRedDotHiddenCallback() {
                            @Override
                            public void onTabRedDotHiddenCallback() {
                                mArtcileBadgeView.hideBadge();
                            }
                        });
                    } else {
                        mArtcileBadgeView.hideBadge();
                    }

                    hideArticleRefreshAnimationView();
                }
            } else if (ACTION_HOTFIX_FINISH.equals(intent.getAction())) {
                // The process-kill result is stored, so onDestroy calls System.exit(0) when it is
                // true.
                isSystemExit = SysUtil.killProcess3(MainActivity.this);
            } else if ("com.miravex.autohome.ACTION_MAIN_TAB_RED_DOT".equals(intent.getAction())) {
                mHomeTabRedHotManage.showTabRedHot(MainActivity.this, mNavSkinModule, intent);
            } else if (ACTION_STATUS_CHANGE.equals(intent.getAction())) {
                // The "Foreground" extra defaults to true. Coming to the foreground while
                // automatic night mode is on notifies skin observers.
                mOperateBusinessModule.onForeground(intent.getBooleanExtra("Foreground", true));
                boolean isForeground = intent.getBooleanExtra("Foreground", true);
                if (isForeground && ResUtil.isAutoNightMode()) {
                    AtSkinObserable.getInstance().notifySkinChange();
                }
            }
        }
    }

    /**
     * Sizes the icon like the club animated view once that view is laid out; before layout it uses
     * 48 by 53 dp. A null drawable shows the fallback used-car icon.
     */
    public void setTabDrawable(AnimationRadioView animationTabIcon, Drawable drawable) {
        if (animationTabIcon != null) {
            LogUtil.i("NavSkinModule", "设置运营活动图标 setTabDrawable " + drawable);
            if (drawable != null) {
                animationTabIcon.setImageDrawable(drawable);
                animationTabIcon.setScaleType(ImageView.ScaleType.FIT_XY);

                ViewGroup.LayoutParams carLP = animationTabIcon.getLayoutParams();
                if (carLP != null) {
                    if (mClubAnimView.getWidth() != 0 && mClubAnimView.getHeight() != 0) {
                        carLP.width = mClubAnimView.getWidth();
                        carLP.height = mClubAnimView.getHeight();
                    } else {
                        carLP.width = ScreenUtils.dpToPxInt(this, 48.0F);
                        carLP.height = ScreenUtils.dpToPxInt(this, 53.0F);
                    }
                    animationTabIcon.setLayoutParams(carLP);
                }
            } else {
                animationTabIcon.setImageResource(R.drawable.nav_icon_usedcar_fail);
            }
        }
    }

    private void initTabBadge() {
        // One second later, on variant "B", the first run of a new day resets the stored used-car
        // badge state to true; other runs read the stored state.
        mHandler.postDelayed
                (
                        new Runnable() {
                            @Override
                            public void run() {
                                String userCarSwitch = SdkUtil.getSdkABVersionSync("used_car_red_dot_switch");
                                if ("B".equals(userCarSwitch)) {
                                    boolean isNextDay = SysUtil.isNextDay("used_car_badge_timestamp");
                                    boolean isUserCarBadge = false;
                                    if (isNextDay) {
                                        isUserCarBadge = true;
                                        SpHelper.setUserCarState(isUserCarBadge);
                                    } else {
                                        isUserCarBadge = SpHelper.getUserCarState();
                                    }

                                    if (isUserCarBadge && mFindBadgeView != null && !mNavSkinModule.mIsEnableUserCarConfig) {

                                    }
                                }
                            }
                        },
                        1000
                );

    }

    private void lottieSyncLoad() {
        // Reads the Lottie JSON assets named by the constants at the bottom, synchronously on the
        // calling thread. Each is loaded only while its field is null, so repeat calls cost
        // nothing.
        if (mArticleComposition == null) {
            mArticleComposition = LottieComposition.Factory.fromFileSync(this, ACTION_ARTICLE_ICON);
        }

        if (mClubComposition == null) {
            mClubComposition = LottieComposition.Factory.fromFileSync(this, ACTION_CLUB_ICON);
        }

        if (mCarComposition == null) {
            mCarComposition = LottieComposition.Factory.fromFileSync(this, ACTION_CAR_ICON);
        }

        if (mFindComposition == null) {
            mFindComposition = LottieComposition.Factory.fromFileSync(this, ACTION_USED_CAR_ICON);
        }

        if (mOwnerComposition == null) {
            mOwnerComposition = LottieComposition.Factory.fromFileSync(this, ACTION_OWNER_ICON);
        }

        if (mArticleRefreshComposition == null) {
            mArticleRefreshComposition = LottieComposition.Factory.fromFileSync(this, ACTION_ARTICLE_REFRESH_ICON);
        }

        if (userCarDrawable == null) {
            userCarDrawable = mNavSkinModule.mUserCarDrawable;
        }
    }

    public DebugModule getDebugModule() {
        return mDebugModule;
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return getApplicationContext().getSharedPreferences(name, mode);
    }

    /**
     * Progress of a jump2AppHome tab switch: NONE when idle, DOING while switching, DONE until the
     * next switchActivity resets the tabs.
     */
    private enum AppTabSwitchState {
        NONE,
        DOING,
        DONE
    }

    /**
     * Asset file names of the built-in tab icon animations, read by lottieSyncLoad.
     */
    private static final String ACTION_ARTICLE_ICON = "tab_article.json";
    private static final String ACTION_CLUB_ICON = "tab_club.json";
    private static final String ACTION_CAR_ICON = "tab_car.json";
    private static final String ACTION_USED_CAR_ICON = "tab_used_car.json";
    private static final String ACTION_OWNER_ICON = "tab_me.json";
    private static final String ACTION_ARTICLE_REFRESH_ICON = "tab_article_refresh.json";
}
