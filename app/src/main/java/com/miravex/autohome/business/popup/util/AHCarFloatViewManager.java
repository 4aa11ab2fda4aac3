/*
 * Runs the home screen's floating overlays from one process-wide instance: a car banner pinned to
 * the bottom of the activity's content view, a login guide image dialog and a
 * notification-permission guide dialog. init stores the host activity, clears the banner's shown
 * counts when the client version changed, creates the handler and registers a local receiver; it
 * must run before onArticleHomePageResume, which posts to that handler. On each home resume, after
 * a 3-second delay, an A/B value picks the flow: "A" fetches login-guide config, "C" fetches
 * notification config, and any other value shows nothing. Both guide flows go through PopHelper
 * under the same guide id, and their counts, times and flags persist through SpHelper and
 * AHSpOperateHelper so the display rules hold across launches.
 */
package com.miravex.autohome.business.popup.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.setting.PushJumpTool;
import com.calbedor.mainlib.business.switchcoltrol.Switch4Festival818;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.panel.Callback;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.uikit.toast.AHUIToast;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.bean.CarFloatBean;
import com.miravex.autohome.business.popup.bean.LoginSignConfig;
import com.miravex.autohome.business.popup.bean.NotifyConfigBean;
import com.miravex.autohome.business.popup.servant.UserGrowthLoginSignServant;
import com.miravex.autohome.business.popup.servant.UserGrowthNotifyServant;
import com.miravex.autohome.business.popup.view.CarFloatBannerView;
import com.miravex.autohome.business.popup.view.ImageDialog;
import com.miravex.autohome.business.popup.view.OperateNotifyGuideView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements CarFloatBannerView.CloseHandler so the banner's own close action is routed to hide(),
 * which detaches it and releases its PopHelper slot.
 */
public class AHCarFloatViewManager implements CarFloatBannerView.CloseHandler {
    public static final String TAG = AHCarFloatViewManager.class.getSimpleName();
    //用户登录的广播
    public static final String LOGINACTION = "com.miravex.autohome.ACTION_VIOLATION_LOGIN_STATE_CHANGE";
    /**
     * Host activity, null before init and after releaseCarFloatData; every show and hide method
     * returns early while it is null.
     */
    private Activity activity;
    /**
     * Banner currently managed, set by show and cleared by hide and releaseCarFloatData; isShowing
     * also checks that it is still attached to a parent.
     */
    private CarFloatBannerView bannerView;
    /**
     * Login guide dialog built by the latest showUserLoginGuideNew call; it is never reset to
     * null, so hideUserLoginGuide may dismiss an already dismissed dialog.
     */
    private ImageDialog userLoginGuideView;
    private BroadcastReceiver localReceiver;
    /**
     * Created once in init; onArticleHomePageResume posts to it without a null check, so calling
     * that method before init throws a NullPointerException.
     */
    private Handler mHandler;
    /**
     * Created on the first eligible "A" resume; because the config request runs only while this is
     * null, the login config is fetched at most once per instance lifetime.
     */
    private UserGrowthLoginSignServant userGrowthLoginSignServant;
    /**
     * In-memory guard set after the login dialog is shown, so it resets only when the process
     * restarts, unlike the persisted click and login records.
     */
    private boolean isUserLoginGuideShowed = false;
    /**
     * Set when PopHelper grants the notification guide and cleared again if PopHelper rejects it;
     * while true, the "C" flow returns at once.
     */
    private boolean isNoticeGuideShowed = false;
    /**
     * PopHelper id released when the banner is hidden.
     */
    public static final int POP_ID = 18;
    /**
     * One PopHelper id shared by the login guide and the notification guide, so PopHelper handles
     * them as a single slot.
     */
    public static final int USERGROWTH_USER_LOGIN_GUIDE_ID = 19;
    private UserGrowthNotifyServant userGrowthNotifyServant;
    /**
     * Notification guide dialog from the latest showNotifyDialog call; hideUserLoginGuide
     * dismisses it as well.
     */
    private OperateNotifyGuideView mOperateNotifyGuideView;
    public boolean isBlocked = false;//用户在特定页面如果不应该出现此弹框的话设置为true
    private boolean switchNotifyFlag = false;//二次开关回来是否要传递事件到系统通知开关页

    /**
     * Private so the only instance is the one held by InstanceHolder.
     */
    private AHCarFloatViewManager() {
    }

    /**
     * Holder idiom: the instance is created when InstanceHolder is first loaded, and the JVM's
     * class initialisation makes that creation happen once.
     */
    public static AHCarFloatViewManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Compares the running client version with the version stored alongside the banner's shown
     * counts; a changed, non-empty version clears those counts, while an empty client version
     * leaves them untouched.
     */
    public void init(Activity activity) {
        this.activity = activity;
        String clientVersion = AHClientConfig.getInstance().getAhClientVersion();
        String shownVersion = AHCarFloatHelper.getShownVersion();
        if (!TextUtils.isEmpty(clientVersion) && !clientVersion.equals(shownVersion)) {
            AHCarFloatHelper.clearShownTimes();
        }
        // Reused across repeated init calls so delayed runnables already posted stay on the same
        // handler.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Registration here pairs with the unregister in releaseCarFloatData.
        registerReceiver();
    }

    /**
     * Listens through LocalBroadcastManager, so only broadcasts sent inside this process arrive. A
     * login broadcast persists the login record that later stops the "A" login guide, and the hide
     * action removes the banner.
     */
    private void registerReceiver() {
        if (activity != null) {
            // The receiver is kept in a field because releaseCarFloatData needs the same object to
            // unregister it.
            localReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (LOGINACTION.equals(intent.getAction())) {
                        //表明是用户登录后的回调
                        LogUtil.i(TAG, "user login action");
                        AHSpOperateHelper.commitBoolean("user_growth_login_record", true);
                    } else if ("autohome_car_float_view_hide_action".equals(intent.getAction())) {
                        LogUtil.i(TAG, "car float receive hide action");
                        hide();
                    }
                }
            };
            LocalBroadcastManager localBroadcastManager =
                    LocalBroadcastManager.getInstance(activity);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("autohome_car_float_view_hide_action");
            intentFilter.addAction(LOGINACTION);
            localBroadcastManager.registerReceiver(localReceiver,
                    intentFilter);
        }

    }

    public void onArticleHomePageLoginResult(MainActivity mainActivity, int requestCode,
                                             int resultCode, Intent data) {
    }

    /**
     * 首页activity onResume监听
     */
    public void onArticleHomePageResume(final int type) {
        // Login state is read at resume time, before the delay, so a login during the 3 seconds is
        // not seen by this run.
        final boolean isLogin = UserHelper.isLogin();
        //设置系统弹框开关二次返回开关页面的回调
        if (switchNotifyFlag) {
            // Cleared before the check, so the event is posted at most once per return from the
            // settings screen opened by the notification dialog's commit.
            switchNotifyFlag = false;
            // The event counts only when both the system-wide and the app-level notification
            // switches are on after the return.
            if (OperateUtil.getSysNotificationSwitchState() && OperateUtil.getAppNotificationSwitchState()) {
                UmsAnalytics.postEventWithParamsStatus("push_recall_homepage_system", new UmsParams());
            }
        }

        // Everything below waits 3000 ms on mHandler's looper; a pending run can still fire after
        // the user leaves the home page, which is why the show callbacks check the top activity
        // again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The A/B value selects the flow: "A" is the login guide and "C" is the
                // notification guide.
                final String abVersion = SdkUtil.getSdkABVersion("usergrowth_login_guide_popups_android_switch");
                final boolean isClickRecord = AHSpOperateHelper.getBoolean("user_growth_click_record");
                final boolean isLoginRecord = AHSpOperateHelper.getBoolean("user_growth_login_record");
                if ("A".equals(abVersion)) {
                    if (isLogin) {
                        // A logged-in user gets the login record persisted here, so the
                        // isLoginRecord check keeps the guide off on later resumes even after
                        // logout.
                        AHSpOperateHelper.commitBoolean("user_growth_login_record", true);
                    } else {
                        //未登录
                        //判断是否需要展示弹框
                        if (Switch4Festival818.isSwitchOn4Platform()) {
                            //开关打开不弹框
                            return;
                        }
                        // All three gates must pass: not shown in this process, the guide's commit
                        // never tapped, and no login ever recorded.
                        if (!isUserLoginGuideShowed && !isClickRecord && !isLoginRecord) {
                            if (userGrowthLoginSignServant == null) {
                                userGrowthLoginSignServant = new UserGrowthLoginSignServant();
                                userGrowthLoginSignServant.getLandPage(new ResponseListener<LoginSignConfig>() {
                                    @Override
                                    public void onReceiveData(LoginSignConfig data, EDataFrom eDataFrom, Object requestTag) {
                                        if (data != null) {
                                            try {
                                                // Integer.parseInt throws NumberFormatException for
                                                // a null or non-numeric value; the catch below
                                                // absorbs it and the guide is simply not shown.
                                                int notShownday = Integer.parseInt(data.getNotshownday());
                                                int maxdisplay = Integer.parseInt(data.getMaxdisplay());
                                                // For example, with maxdisplay 3 and notshownday 2,
                                                // a guide shown twice whose last record is one day
                                                // old is blocked until the interval check passes.
                                                if (isLoginGuideThisTimeCanShow(maxdisplay, notShownday)) {
                                                    // The PopHelper request is posted as a separate
                                                    // message instead of being made inside the network
                                                    // callback.
                                                    new Handler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            PopHelper.requestShow(USERGROWTH_USER_LOGIN_GUIDE_ID, new Callback() {
                                                                @Override
                                                                public Activity getContext() {
                                                                    return activity;
                                                                }

                                                                @Override
                                                                public boolean onShowSuccess() {
                                                                    // Checked again when PopHelper grants the slot,
                                                                    // because the user may have navigated away since the
                                                                    // request; returning false with requestDismiss hands
                                                                    // the slot back.
                                                                    boolean isMainActivity = AHCarFloatHelper.isMainActivityTop(activity);
                                                                    if (isMainActivity) {
                                                                        PopHelper.notifyShow(USERGROWTH_USER_LOGIN_GUIDE_ID, null);

                                                                        // notifyShow is sent before the image loads;
                                                                        // showUserLoginGuideNew itself releases the slot if
                                                                        // loading fails or the guide is blocked.
                                                                        showUserLoginGuideNew(data);
                                                                    } else {
                                                                        //当前的页面不是首页,直接返回false,且通知管理器
                                                                        PopHelper.requestDismiss(USERGROWTH_USER_LOGIN_GUIDE_ID);
                                                                    }

                                                                    return isMainActivity;
                                                                }

                                                                @Override
                                                                public void onShowRejected(int code, String msg) {

                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                });
                            }
                        } else {
                            LogUtil.d("GKTEST23", "已经展示过了，不展示");
                        }

                    }
                } else if ("C".equals(abVersion)) {
                    //开启系统弹框,判定规则是,只要开启的版本,只显示一次,默认是会显示的
                    if (isNoticeGuideShowed)
                        return;
                    // As in the "A" flow, the notification config is requested only once, while
                    // the servant is null.
                    if (userGrowthNotifyServant == null) {
                        userGrowthNotifyServant = new UserGrowthNotifyServant();
                        userGrowthNotifyServant.getLandPage(new ResponseListener<NotifyConfigBean>() {
                            @Override
                            public void onReceiveData(final NotifyConfigBean data, EDataFrom eDataFrom, Object requestTag) {
                                String backgroundimage = data.getBackgroundimage();
                                // An empty background address means no image load and no PopHelper
                                // request for this run.
                                if (!TextUtils.isEmpty(backgroundimage)) {//拿到地址,开始下载地址
                                    AHPictureHelper.getInstance().loadBitmap(backgroundimage, new BitmapLoadListener() {
                                        @Override
                                        public void onSuccess(String url, final Bitmap bitmap) {
                                            // Both the top-activity check and the display rules
                                            // are evaluated only after the bitmap has loaded, so
                                            // they reflect the state at that moment.
                                            boolean isMainActivity = AHCarFloatHelper.isMainActivityTop(activity);
                                            final boolean noticeGuideCanShow = isNoticeGuideCanShow(data);
                                            if (isMainActivity && noticeGuideCanShow) {//主页面顶端显示出来
                                                PopHelper.requestShow(USERGROWTH_USER_LOGIN_GUIDE_ID, new Callback() {
                                                    @Override
                                                    public Activity getContext() {
                                                        return activity;
                                                    }

                                                    @Override
                                                    public boolean onShowSuccess() {
                                                        // Set before the top check, so even when the dialog
                                                        // is not shown because another page is on top, this
                                                        // process makes no further "C" attempts; the method
                                                        // returns true in both branches.
                                                        isNoticeGuideShowed = true;
                                                        boolean topActivity = AHCarFloatHelper.isMainActivityTop(activity);
                                                        if (topActivity) {
                                                            PopHelper.notifyShow(USERGROWTH_USER_LOGIN_GUIDE_ID, null);
                                                            showNotifyDialog(bitmap);
                                                        } else {
                                                            //当前的页面不是首页,通知管理器
                                                            PopHelper.requestDismiss(USERGROWTH_USER_LOGIN_GUIDE_ID);
                                                        }
                                                        return true;
                                                    }

                                                    @Override
                                                    public void onShowRejected(int code, String msg) {
                                                        // Rejection clears the guard, but the servant is no
                                                        // longer null, so no new request is made in this
                                                        // process.
                                                        isNoticeGuideShowed = false;
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onFailure(String url, Throwable throwable) {
                                            // A failed image load hands the shared guide slot back
                                            // to PopHelper.
                                            PopHelper.requestDismiss(USERGROWTH_USER_LOGIN_GUIDE_ID);
                                        }
                                    });
                                }
                            }
                        });
                    }

                }
            }
        }, 3000);
    }

    /**
     * 判断登录弹框在该次是否可以展示
     *
     * @param maxdisplay  最大展示次数
     * @param notShownday 距上次拒绝需间隔的天数
     */
    private boolean isLoginGuideThisTimeCanShow(int maxdisplay, int notShownday) {
        // The shown flag is false until the guide has been displayed once, so a first display
        // skips both the count limit and the interval.
        if (!SpHelper.getUserGrowthLoginGuidePopupsShow()) {
            return true;
        }
        int showCount = SpHelper.getUserGrowthLoginGuidePopupsShowCount();
        // A count at or above maxdisplay blocks. For example, maxdisplay 3 with a stored count of 3
        // returns false.
        if (showCount >= maxdisplay) {
            return false;
        }
        //既不是第一次,也没有达到最大的次数,则需要判断该次展示离上次上次拒绝是否超过notShownday天
        String preTime = SpHelper.getUserGrowthLoginGuidePopupsShowLastDeniedTime();
        // preTime is the time recordDeniedDate last wrote, which happens on display, close and
        // commit, so the interval starts from the latest of these.
        String currentTime = OperateUtil.getCurrentTime();
        boolean lessthanday = OperateUtil.islessthanday(preTime, currentTime, notShownday);
        // Reached only when the shown flag was already true, so the result comes down to whether
        // OperateUtil.islessthanday returned false.
        if (SpHelper.getUserGrowthLoginGuidePopupsShow() && !lessthanday) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * 判断在C的开关状态下是否要展示系统通知弹框
     * 1.sp中没有值,且运行天数大于notrunday 展示
     * 2.存在最近一次展示日期,且离上次展示的日期已经大于notshownday,显示
     */
    private boolean isNoticeGuideCanShow(NotifyConfigBean notifyConfigBean) {
        // Two paths, chosen by whether a notification guide was ever shown: the interval since
        // that show, or the run-day check for first time.
        int notShownday = notifyConfigBean.getNotshownday();
        boolean showNotifyGuideThisTime = false;
        int notRunDay = notifyConfigBean.getNotrunday();
        // Written by showNotifyDialog each time the dialog is shown.
        String preTime = AHSpOperateHelper.getString("user_growth_notification_record");
        String currentTime = OperateUtil.getCurrentTime();

        // Counts as enabled only when both the app-level and the system-wide switches are on; a
        // single off switch keeps the guide eligible.
        final boolean isEnabled = OperateUtil.getAppNotificationSwitchState() && OperateUtil.getSysNotificationSwitchState();
        if (!TextUtils.isEmpty(preTime)) { //曾经展示过引导弹框,判定日期是否可以再展现
            boolean lessthanday = OperateUtil.islessthanday(preTime, currentTime, notShownday);
            // Both conditions are needed: the interval check must not block, and notifications
            // must not already be fully enabled.
            if (!lessthanday && !isEnabled) {//间隔已够且通知没有全部打开
                showNotifyGuideThisTime = true;
            }
        } else {//没展示过,按运行天数和通知开关判定
            showNotifyGuideThisTime = isLessThreeDayAndNotEnable(notRunDay, isEnabled);

        }
        return showNotifyGuideThisTime;
    }

    //判定是否运行天数已满且一次没打开过系统通知
    private boolean isLessThreeDayAndNotEnable(int notRunDay, boolean isEnabled) {
        String callbackStartTime = AHSpOperateHelper.getString("user_growth_lastopenapptime_record");
        if (TextUtils.isEmpty(callbackStartTime)) {
            callbackStartTime = OperateUtil.getCurrentTime();
            AHSpOperateHelper.commitString("user_growth_lastopenapptime_record", OperateUtil.getCurrentTime());
        }
        boolean isOpenMoreThanThreeDay = OperateUtil.islessthanday(callbackStartTime, OperateUtil.getCurrentTime(), notRunDay);
        // Rewritten unconditionally, so two calls in a row measure almost no elapsed time.
        AHSpOperateHelper.commitString("user_growth_lastopenapptime_record", OperateUtil.getCurrentTime());
        return (!isEnabled && !isOpenMoreThanThreeDay);
    }

    /**
     * Stores the device's local time as "yyyy-MM-dd HH:mm:ss"; isLoginGuideThisTimeCanShow
     * measures its interval from this value.
     */
    private void recordDeniedDate() {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        SpHelper.setUserGrowthLoginGuidePopupsShowLastDeniedTime(formater.format(date));
    }

    private void showNotifyDialog(Bitmap bitmap) {
        // Written before showing, so the next isNoticeGuideCanShow call measures its interval from
        // this display.
        AHSpOperateHelper.commitString("user_growth_notification_record", OperateUtil.getCurrentTime());

        NotifyConfigBean notifyConfigBean = new NotifyConfigBean();

        // The dialog receives a freshly constructed NotifyConfigBean; its background comes from
        // the bitmap loaded by the caller.
        mOperateNotifyGuideView = new OperateNotifyGuideView(activity, R.style.usegrowth_notify_dialog, notifyConfigBean);
        mOperateNotifyGuideView.setBg(bitmap);
        mOperateNotifyGuideView.setClickHandler(new OperateNotifyGuideView.ClickHandler() {
            @Override
            public void close() {
                hideUserLoginGuide();
                UmsAnalytics.postEventWithParams("push_recall_homepage_close", new UmsParams());
            }

            @Override
            public void commit() {
                // Set before leaving for settings so the next resume can check the switches;
                // cleared in the app-settings branch, which posts its own event right away.
                switchNotifyFlag = true;
                UmsParams umsParams = new UmsParams();
                // System-wide switch off: jump to the phone's notification settings and tag
                // page_id "1". System-wide on but app switch off: open the app switch, show a
                // toast, post the system event and tag "2". Both on: no page_id is added.
                if (!PushJumpTool.getInstance().isMoibleSysNotificationEnabled()) {//总开关不在
                    PushJumpTool.getInstance().jumpToMobileNotify(false,
                            PushJumpTool.getInstance().appSysIsOk());
                    umsParams.put("page_id", "1");
                } else {
                    if (!PushJumpTool.getInstance().appSysIsOk()) {
                        PushJumpTool.getInstance().openAppSettingSysSwtich();
                        switchNotifyFlag = false;
                        umsParams.put("page_id", "2");
                        AHUIToast.makeTopIconText(activity, 1, "开启成功", "", 1);
                        UmsAnalytics.postEventWithParamsStatus("push_recall_homepage_system", new UmsParams());
                    }

                }
                UmsAnalytics.postEventWithParams("push_recall_homepage_open", umsParams);
                hideUserLoginGuide();
            }
        });
        // The show event is posted before show() is called on the dialog.
        UmsAnalytics.postEventWithShowParams("push_recall_homepage", new UmsParams());
        mOperateNotifyGuideView.show();
    }

    public void showUserLoginGuideNew(LoginSignConfig data) {
        if (activity == null) {
            return;
        }
        if (data == null) {
            return;
        }

        // Built before the image loads so the click handler is attached. Close and commit both
        // dismiss and record the time, and commit also persists the click record that stops the
        // "A" flow for good.
        userLoginGuideView = new ImageDialog(activity, R.style.usegrowth_login_dialog, data);
        userLoginGuideView.setClickHandler(new ImageDialog.ClickHandler() {
            @Override
            public void close() {
                hideUserLoginGuide();
                recordDeniedDate();
            }

            @Override
            public void commit() {
                hideUserLoginGuide();
                recordDeniedDate();
                AHSpOperateHelper.commitBoolean("user_growth_click_record", true);
            }
        });

        View decorView = activity.getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        // While blocked, no image is loaded and the shared slot is handed straight back to
        // PopHelper.
        if (!isBlocked) {
            if (!TextUtils.isEmpty(data.getImageurl())) {
                // The landing scheme is set only when an image address exists, since the dialog is
                // not shown otherwise.
                userLoginGuideView.setLandPageScheme(data.getJumpurl());
                String url = data.getImageurl();
                AHPictureHelper.getInstance().loadBitmap(url, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        // Checked after the download, because the user may have left the home page
                        // while it ran.
                        boolean topActivity = AHCarFloatHelper.isMainActivityTop(activity);
                        if (!topActivity) {
                            //当前的页面不是首页,直接返回,且通知管理器
                            PopHelper.requestDismiss(USERGROWTH_USER_LOGIN_GUIDE_ID);
                            return;
                        }
                        //显示
                        userLoginGuideView.setBg(bitmap);
                        userLoginGuideView.show();
                        // Recorded on display as well as on a tap, so the interval runs from the
                        // last display even if the user never interacts.
                        recordDeniedDate();
                        isUserLoginGuideShowed = true;

                        SpHelper.setUserGrowthLoginGuidePopupsShow(true);
                        int showCount = SpHelper.getUserGrowthLoginGuidePopupsShowCount();
                        // For example, a stored count of 2 becomes 3; with maxdisplay 3 the next
                        // isLoginGuideThisTimeCanShow call returns false.
                        SpHelper.setUserGrowthLoginGuidePopupsShowCount(showCount + 1);
                        LogUtil.d("GKTEST23","展示");
                        UmsAnalytics.postEventWithShowParams("auto_activity_101_allhongbao", new UmsParams());
                    }

                    @Override
                    public void onFailure(String url, Throwable throwable) {
                        if (AHClientConfig.getInstance().isDebug()) {
                            Toast.makeText(activity, "用户增长图片下载失败，不展示红包弹框", Toast.LENGTH_SHORT).show();
                        }
                        // Dismissed even though it was never shown, then the shared slot is
                        // released.
                        userLoginGuideView.dismiss();
                        PopHelper.requestDismiss(USERGROWTH_USER_LOGIN_GUIDE_ID);
                        LogUtil.d("GKTEST23","图片下载失败，不展示");

                    }
                });
            } else {
                //没有图片地址,通知管理器
                PopHelper.requestDismiss(USERGROWTH_USER_LOGIN_GUIDE_ID);
            }
        } else {
            //弹框被屏蔽,通知管理器
            PopHelper.requestDismiss(USERGROWTH_USER_LOGIN_GUIDE_ID);
        }
    }

    /**
     * Expects at least one bean: the first bean's type drives the page-view tracking and the
     * stored shown type, and get(0) throws on an empty list.
     */
    public void show(List<CarFloatBean> carFloatBeans) {
        if (activity == null) {
            return;
        }
        // A new banner replaces the field on every call; an earlier banner still attached is not
        // removed here.
        bannerView = new CarFloatBannerView(activity, carFloatBeans);
        bannerView.setCloseHandler(this);
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            ViewGroup contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            // Pinned to the bottom of the content view with a 50 dp bottom margin, converted to
            // pixels for this activity's density.
            layoutParams.bottomMargin = ScreenUtils.dpToPxInt(activity, 50.0F);
            contentView.addView(bannerView, layoutParams);
            bannerView.startAutoLoop();

            int type = carFloatBeans.get(0).type;
            AHCarFloatHelper.startPV(type);
            // Increments the shown counter that init clears when the client version changes.
            AHCarFloatHelper.setCarFloatShownTimes();
            //保存展示过的类型
            AHCarFloatHelper.putInt("car_float_shown_type", type);
            LogUtil.i(TAG, "car float show success");
        }
    }

    @Override
    public void close() {
        hide();
    }

    /**
     * A banner that exists but has been detached counts as not showing.
     */
    public boolean isShowing() {
        return bannerView != null && bannerView.getParent() != null;
    }

    //设置用户增长红包弹框是否被屏蔽
    public void setUserLoginGuidePopupsBlock(boolean isBlock) {
        this.isBlocked = isBlock;
    }

    /**
     * Dismisses whichever guide dialogs exist. When both exist, the shared slot is released only
     * in the login-dialog branch, so requestDismiss is not sent twice for the same id.
     */
    public void hideUserLoginGuide() {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            if (userLoginGuideView != null) {
                userLoginGuideView.dismiss();
                PopHelper.requestDismiss(USERGROWTH_USER_LOGIN_GUIDE_ID);
            }
        }
        if (mOperateNotifyGuideView != null) {
            mOperateNotifyGuideView.dismiss();
            if (userLoginGuideView == null) {
                PopHelper.requestDismiss(USERGROWTH_USER_LOGIN_GUIDE_ID);
            }
        }

    }

    /**
     * Acts only while the banner is attached; nulling the field afterwards makes repeated calls
     * no-ops, so the POP_ID slot and page-view tracking are released once per banner.
     */
    public void hide() {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null && bannerView != null && bannerView.getParent() != null) {
            ViewGroup contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
            contentView.removeView(bannerView);
            bannerView = null;
            PopHelper.requestDismiss(POP_ID);
            AHCarFloatHelper.endPV();
        }
    }

    /**
     * Unregisters the receiver and drops the activity and banner; a second call does nothing
     * because activity is already null. mHandler and any runnable already posted to it are kept.
     */
    public void releaseCarFloatData() {
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(localReceiver);
            activity = null;
            bannerView = null;
        }
    }



    /**
     * Loaded on the first getInstance call, which creates the single instance.
     */
    private static final class InstanceHolder {
        private static final AHCarFloatViewManager instance = new AHCarFloatViewManager();
    }
}
