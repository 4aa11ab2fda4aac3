/*
 * Drives the main screen's operation placements. It fetches promotion and pop-up configuration for
 * a city, merges the two server sources by tab index, orders each tab's items, and asks
 * AHOperateDialogManager to show the items for the selected tab. The city is resolved from cached
 * data, a location permission prompt or a location fix, and the first path to finish sets
 * isOperateRequested so the other paths skip their request. Lifecycle hooks decide when a hot-boot
 * refresh is sent, while full-screen ads, dialog exit callbacks and tab switches run operateShow
 * again. The class also preloads one-key-login operator keys, shows a car-page float on tab 2, and
 * can rewrite request URLs into an encoded query form.
 */
package com.miravex.autohome.business.popup;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.advertlib.common.sdk.request.MainAppAdvertRequest;
import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.location.main.AHLocationClient;
import com.calbedor.location.main.AHLocationConfig;
import com.calbedor.location.main.IAHLocationListener;
import com.calbedor.location.model.AHLocation;
import com.calbedor.loginservice.manager.AHLoginService;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.location.LocationCallBack;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.panel.Callback;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.PlatformEncryption;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.mainlib.utils.MainTabInfoUtils;
import com.calbedor.mainlib.utils.settinginfo.AHSettingInfoUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.onekeylogin.bean.LoginKeyBean;
import com.calbedor.onekeylogin.bean.PhoneInfo;
import com.calbedor.onekeylogin.contract.IProloadOperateListener;
import com.calbedor.onekeylogin.contract.OperateLoadListener;
import com.calbedor.onekeylogin.manager.AHOperatorLogin;
import com.calbedor.onekeylogin.util.OperateChannelUtils;
import com.calbedor.operatesdk.common.bean.OperateItemBean;
import com.calbedor.operatesdk.common.bean.OperateResponseBean;
import com.calbedor.operatesdk.common.bean.OperateResultBean;
import com.calbedor.operatesdk.common.service.OperateServant;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.popup.bean.CarFloatBean;
import com.miravex.autohome.business.popup.bean.OperatePopBean;
import com.miravex.autohome.business.popup.bean.OperatePropaBean;
import com.miravex.autohome.business.popup.bean.OperateStatistic;
import com.miravex.autohome.business.popup.bean.PageOperateData;
import com.miravex.autohome.business.popup.servant.CarFloatServant;
import com.miravex.autohome.business.popup.servant.LoginGuideServant;
import com.miravex.autohome.business.popup.servant.OperatePopServant;
import com.miravex.autohome.business.popup.servant.OperatorKeysServant;
import com.miravex.autohome.business.popup.util.AHCarFloatHelper;
import com.miravex.autohome.business.popup.util.AHCarFloatViewManager;
import com.miravex.autohome.business.popup.util.AHOperateDialogManager;
import com.miravex.autohome.business.popup.util.AHSpOperateHelper;
import com.miravex.autohome.business.popup.util.OperateDialogLogReporter;
import com.miravex.autohome.business.popup.util.OperateUtil;
import com.miravex.autohome.business.popup.view.OperateBannerImageView;
import com.miravex.autohome.business.popup.view.OperateBottomBubble;
import com.miravex.autohome.business.popup.view.OperatePropaFloatLayout;
import com.miravex.autohome.business.popup.view.rnpopwindow.RNPopWindowManager;
import com.google.gson.reflect.TypeToken;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import okhttp3.NetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperateBusinessModule implements OperatePopListener {
    private static String TAG = "OperateBusinessModule";
    public static final String ACTION_FLOATVIEW_TAG_CHANGE = "com.miravex.autohome.ACTION_FLOATVIEW_TAG_CHANGE";
    public static final String ACTION_FLOATVIEW_HIDE = "com.miravex.autohome.ACTION_FLOATVIEW_HIDE";
    public static final String ACTION_FLOATVIEW_SHOW = "com.miravex.autohome.ACTION_FLOATVIEW_SHOW";
    /**
     * Sent by showFullScreenAd and limited to this app's package.
     */
    private static final String ACTION_SHOW_FULLSCREENAD = "com.miravex.autohome.ACTION_SHOW_FULLSCREENAD";
    /**
     * Sent after a successful location callback, and only when the user has not chosen a city.
     */
    private static final String BROADCAST_LOCATION_CHANGE = "com.miravex.autohome.location_change";

    /**
     * Host activity. It is used for the receiver, broadcasts, permission checks and the
     * MainActivity cast in switchTabActivity.
     */
    private Activity activity;
    /**
     * reqOperatePropaConfigInfo sets this even when there is no network, so the other location
     * paths that check it do not send a second startup request.
     */
    private boolean isOperateRequested = false;
    /**
     * True until the first configuration request. onResume replays a deferred show only after this
     * has been cleared.
     */
    private boolean isFloatViewFirstRequest = true;
    private ArrayList<OperatePropaBean> mOperatePropaBean;
    private List<ProvinceEntity> provinceList = new ArrayList<>();
    /**
     * The platform servant is reused across requests and gets freshly built ad parameters before
     * each one.
     */
    private OperatePopServant operatePropaServant = new OperatePopServant();
    private OperateServant<Void, OperatePopBean> operateServant = new OperateServant<Void, OperatePopBean>();
    /**
     * Index of the selected main tab. operateShow reads the page data stored under this key, and
     * tab 2 enables the car float.
     */
    private int mCurrIndex;
    private boolean mRequestSwitch = false;
    /**
     * Set by the exit-click callbacks when the user acted on a dialog. The next onResume then runs
     * operateShow once and clears it.
     */
    private boolean mExecutionOperateShow = false;
    /**
     * onPause clears this and onResume sets it at its end. onForeground and onResume send a
     * hot-boot refresh only when it is true.
     */
    private boolean isOperateNeedRefresh = false;
    /**
     * Previous foreground state, so onForeground reacts only to a change from background to
     * foreground.
     */
    boolean isForeground = false;
    private boolean isCleanWhenHotBoot = true;//冷启动置为true,冷热启动置为false

    /**
     * Ordered page data keyed by tab index, replaced after each merge. It is null until the first
     * merge, and operateShow does nothing while it is null.
     */
    private HashMap<Integer, PageOperateData> mOperatePropaData;

    /**
     * Maps a tab scheme, or its host for default tabs, to a tab index. initSchemeMap fills it
     * once, and both parsers use it to turn sitedescribe into a page index.
     */
    private HashMap<String, Integer> schemeIndex = new HashMap<>();
    private OperatorKeysServant operatorKeysServant = null;

    /**
     * Set when operateShow is called while a full-screen ad is up. showFullScreenAd(false) replays
     * the show and clears the flag.
     */
    private boolean isPending4FullAd = false;

    private GestureDetector gestureDetector;

    /**
     * Mirrors the last showFullScreenAd value. While it is true, operateShow only marks the
     * pending flag.
     */
    private boolean isExistFullAd = false;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * True once cached operator keys were passed to preLoadCode. The network result is preloaded
     * again only if no cached preload ran or that preload did not succeed.
     */
    boolean preLoadStatus = false;

    private ClipboardDialogManager mClipboardDialogManager;

    /**
     * Both outcomes of the operator phone lookup go to maskPhoneInfoPV. A failure passes null, so
     * the event records the failed result.
     */
    private OperateLoadListener mOperateLoadListener = new OperateLoadListener() {
        @Override
        public void onSuccess(PhoneInfo phoneInfo, int channelType) {
            maskPhoneInfoPV(phoneInfo, channelType);
        }

        @Override
        public void onFailed(int channelType, String errorMsg) {
            maskPhoneInfoPV(null, channelType);
        }


    };

    /**
     * Preloads one-key-login credentials in two stages: first from keys cached under
     * operateNewKeys, then from a network fetch of keys for the current channel type.
     */
    private void getOperatorKeys() {
        if (operatorKeysServant == null) {
            operatorKeysServant = new OperatorKeysServant();
        }

        // The device id is set on the login service before either preload is started.
        AHLoginService.getInstance().setDeviceId(AHDeviceUtils.getDeviceId(AHBaseApplication.getContext()));
        List<LoginKeyBean> data = null;
        try {
            String keys = AHSpOperateHelper.getString("operateNewKeys", "");
            // If parsing throws, data stays null and the cached preload is skipped.
            data = operatorKeysServant.parseData(keys);
            for (LoginKeyBean bean : data) {
                // A single entry without an appid or appkey empties the whole list, so a partly
                // broken cache is not preloaded at all.
                if (TextUtils.isEmpty(bean.getAppid()) || TextUtils.isEmpty(bean.getAppkey())) {
                    data.clear();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered before either preload, so phone-info results from both stages are reported.
        AHOperatorLogin.getInstance().registerOperateLoadListener(mOperateLoadListener);

        if (data != null && data.size() > 0) {
            preLoadStatus = true;
            AHOperatorLogin.getInstance().preLoadCode(data, mProloadOperateListener);
        }
        operatorKeysServant.getOperatorKeys(OperateChannelUtils.getChannelType(), new ResponseListener<List<LoginKeyBean>>() {

            @Override
            public void onReceiveData(List<LoginKeyBean> data, EDataFrom eDataFrom, Object requestTag) {
                // Network keys are preloaded when no cached preload ran or the SDK reports the
                // earlier preload as unsuccessful; otherwise this response is ignored.
                if (!AHOperatorLogin.getInstance().getProloadSuccess() || !preLoadStatus) {
                    AHOperatorLogin.getInstance().preLoadCode(data, mProloadOperateListener);
                    //插件 内容提供器获取授权码
                    if (!"B".equalsIgnoreCase(SdkUtil.getSdkABVersionSync("usecar_silent_login_switch_android"))) {
                        PluginDataHelper.getData(Uri.parse("content://com.calbedor.main.me.data.silent/silentLogin"));
                    }
                }
            }

            @Override
            public void onFailure(AHError ahError, Object requestTag) {
                super.onFailure(ahError, requestTag);
                LogUtil.e("===login", ahError.errorMsg);

            }
        });
    }

    /**
     * Posts the masked-phone event. Success sends result 1 with the masked number; failure sends
     * result 2 with an empty phone. Both add device id, local IP, channel type, current city id
     * and client version, with the third put argument running 1 to 7 in order.
     */
    private void maskPhoneInfoPV(PhoneInfo phoneInfo, int channelType) {
        //打点
        UmsParams loginParams = new UmsParams();
        if (null != phoneInfo) {
            loginParams.put("phone", phoneInfo.phoneMaskNumber, 1);
            loginParams.put("result", "1", 2);
        } else {
            loginParams.put("phone", "", 1);
            loginParams.put("result", "2", 2);
        }
        loginParams.put("deviceid", AHDeviceUtils.getDeviceId(AHBaseApplication.getInstance()), 3);
        // The IP value is built by string concatenation, so a null from getLocalIPAddresses is
        // sent as the text null.
        loginParams.put("ip", NetUtil.getLocalIPAddresses() + "", 4);
        loginParams.put("channeltype", channelType + "", 5);
        loginParams.put("cid", LocationHelper.getInstance().getCurrentCityId(), 6);
        loginParams.put("version", AHClientConfig.getInstance().getAhClientVersion(), 7);
        UmsAnalytics.postEventWithParamsStatus("onekeylongin_maskphone", loginParams);
    }

    /**
     * Preload outcomes from preLoadCode are only logged.
     */
    private IProloadOperateListener mProloadOperateListener = new IProloadOperateListener() {
        @Override
        public void onSuccess() {
            LogUtil.e("===login", "success");
        }

        @Override
        public void onFail(String errorMsg) {
            LogUtil.e("===loginFail", errorMsg);
        }
    };

    /**
     * Order matters here. The key preload starts first. The dialog manager's float and bubble
     * flags are reset before its init. This module then registers itself as click listener and
     * owner, so exit callbacks come back to it.
     */
    public OperateBusinessModule(Activity activity) {
        this.activity = activity;
        isFloatViewFirstRequest = true;
        getOperatorKeys();
        AHOperateDialogManager.getInstance().isFloatViewFirstShow = true;
        AHOperateDialogManager.getInstance().isFloatViewNoLongerDisplay = false;
        AHOperateDialogManager.getInstance().shouldShowBubble = true;
        AHOperateDialogManager.getInstance().init(activity);
        AHOperateDialogManager.getInstance().setImgClickListenner(this);
        AHOperateDialogManager.getInstance().setBussinessModule(this);
        AHCarFloatViewManager.getInstance().init(activity);
        mClipboardDialogManager = new ClipboardDialogManager(activity, this);
        // The receiver stays registered until unregisterReceiver is called; onDestroy does not
        // remove it.
        registerReceiver(activity);
        // listener is a field initializer, which Java runs before the constructor body, so it is
        // already set here even though it is declared at the end of the class.
        gestureDetector = new GestureDetector(listener);
    }

    public void onConfigurationChanged() {
        if (!OperateUtil.isShouldOpenFunction()) {
            return;
        }

        AHOperateDialogManager.getInstance().onConfigurationChanged();
    }

    public boolean isCleanWhenHotBoot() {
        return isCleanWhenHotBoot;
    }

    public void setCleanWhenHotBoot(boolean cleanWhenHotBoot) {
        isCleanWhenHotBoot = cleanWhenHotBoot;
    }

    /**
     * When the float-layout experiment returns variant B, touches are ignored entirely.
     */
    public void onTouchEvent(MotionEvent event) {
        String touchOperateBanner = SdkUtil.getSdkABVersion("autohomemain_float_layout_animate");
        if ("B".equals(touchOperateBanner)) {
            return;
        }

        // Up and cancel call onUp directly, before the detector handles the same event.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            listener.onUp();
        }

        gestureDetector.onTouchEvent(event);
    }

    /**
     * A null activity registers nothing and leaves mBroadcastReceiver null, which
     * unregisterReceiver checks for.
     */
    private void registerReceiver(Activity baseActivity) {
        if (baseActivity != null) {
            mBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (ACTION_FLOATVIEW_TAG_CHANGE.equals(intent.getAction())) {
                        String tag = intent.getStringExtra("tag");
                        LogUtil.d("FloatView", " onReceive " + " mFloatViewTag " + tag);
                        // The new tag is stored on the manager, then operateShow re-evaluates the
                        // current tab with it.
                        AHOperateDialogManager.getInstance().setFloatViewTag(tag);
                        operateShow("registerReceiver");
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_FLOATVIEW_TAG_CHANGE);
            // Hide and show are in the filter, but onReceive acts only on the tag-change action.
            filter.addAction(ACTION_FLOATVIEW_HIDE);
            filter.addAction(ACTION_FLOATVIEW_SHOW);
            baseActivity.registerReceiver(mBroadcastReceiver, filter);
        }
    }

    /**
     * Builds the float layout, banner and bottom bubble for the given activity and hands them to
     * the dialog manager. Banner and bubble report clicks back to this module.
     */
    public void initView(Activity activity) {
        if (!OperateUtil.isShouldOpenFunction()) {
            return;
        }

        OperatePropaFloatLayout floatLayout = new OperatePropaFloatLayout(activity);
        OperateBannerImageView operateBannerImageView = new OperateBannerImageView(activity);
        operateBannerImageView.setImgClickListener(this);
        OperateBottomBubble operateBottomBubble = new OperateBottomBubble(activity);
        operateBottomBubble.setImgClickListenner(this);
        AHOperateDialogManager.getInstance().setFloatView(floatLayout);
        AHOperateDialogManager.getInstance().setOperateBannerView(operateBannerImageView);
        AHOperateDialogManager.getInstance().setOperateBottomBubble(operateBottomBubble);
    }

    /**
     * Chooses a city id and sends the startup request through one of several paths. The work runs
     * through ColdStartupUtil.post rather than on the caller's stack.
     */
    public void getProvinceListAndLocationAndRequestOperateBusiness() {
        if (!OperateUtil.isShouldOpenFunction()) {
            return;
        }
        ColdStartupUtil.post(new Runnable() {
            @Override
            public void run() {
                long lastTime = SpHelper.getLong("dlts-", 0L);//获取上次被拒时间 dlts-denidLocationTimeStamp
                // Within 24 hours (86,400,000 ms) of the last denial, the prompt is not shown and
                // the cached city is used. Math.abs also keeps the window in force when the clock
                // was moved backwards.
                if (Math.abs(System.currentTimeMillis() - lastTime) < 24L * 60L * 60L * 1000L) {
                    LogUtils.d("lastDeniedTime not out of 24 h");
                    getCacheCityIdAndRequest();
                    return;
                }
                int denyCount = SpHelper.getInt("DENIED_REALTIME_LOCATION_TIMES", 0);//用户拒绝定位次数不超过2次
                // After two denials the request always uses -1 and no prompt appears again. Trace:
                // the first denial sets the count to 1 and stores the time; 24 hours later the
                // prompt reappears; a second denial sets the count to 2, and from then on this
                // branch returns.
                if (denyCount >= 2) {
                    if (!OperateBusinessModule.this.isOperateRequested) {
                        reqOperatePropaConfigInfo("-1", false);
                    }
                    return;
                }  //请求位置
                // A denial already recorded by LocationHelper also sends -1 without prompting.
                if (LocationHelper.getInstance().isHasDeniedRealTimeLocation()) {
                    if (!isOperateRequested) {
                        reqOperatePropaConfigInfo("-1", false);
                    }
                    return;
                }
                // If the prompt has already been started, the cached city is used instead of
                // prompting twice.
                if (LocationHelper.getInstance().isHasCalledRealTimeLocation()) {
                    getCacheCityIdAndRequest();
                } else {
                    // Marked before the prompt, so a second call while the prompt is pending takes
                    // the cached path. Granting resets the mark.
                    LocationHelper.getInstance().setHasCalledRealTimeLocation(true);
                    Activity activity = UserHelper.getCurrentActivity();
                    // Without a current activity this path requests nothing, and
                    // isOperateRequested stays false.
                    if (activity == null) {
                        return;
                    }

                    AHPermission.with(activity)
                            .runtime()
                            .permission(Permission.Group.LOCATION)
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // On grant, the mark is cleared and a location fix decides the
                                    // city.
                                    LocationHelper.getInstance().setHasCalledRealTimeLocation(false);
                                    initLocationClient();
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    //拒绝次数加一并记录当前拒绝时间
                                    SpHelper.commitInt("DENIED_REALTIME_LOCATION_TIMES", SpHelper.getInt("DENIED_REALTIME_LOCATION_TIMES", 0) + 1);
                                    SpHelper.commitLong("dlts-", System.currentTimeMillis());
                                    LocationHelper.getInstance().setHasDeniedRealTimeLocation(true);
                                    // The request falls back to city id -1 only if none has been
                                    // sent yet.
                                    if (!OperateBusinessModule.this.isOperateRequested) {
                                        reqOperatePropaConfigInfo("-1", false);
                                    }

                                }
                            })
                            .start();
                }
            }
        });
    }

    /**
     * Reads the stored city asynchronously and requests with it, sending a city id of 0 as -1.
     * Does nothing once a request has been made.
     */
    private void getCacheCityIdAndRequest() {
        if (!isOperateRequested) {
            LocationHelper.getInstance().getSyncCity(new LocationCallBack() {
                @Override
                public void onCallback(String cityId, String gpsProvinceName, String gpsCityName, String gpsCity) {
                    if (!"0".equals(cityId)) {
                        reqOperatePropaConfigInfo(cityId, false);
                    } else {
                        reqOperatePropaConfigInfo("-1", false);
                    }

                }
            });

        }

    }

    /**
     * Records the resume on the manager even when the feature is off. If the manager holds blocked
     * data, this only shows again. Otherwise it either sends a hot-boot refresh or replays a show
     * deferred by an exit click.
     */
    public void onResume() {
        AHOperateDialogManager.getInstance().isMainResume = true;
        if (!OperateUtil.isShouldOpenFunction()) {
            return;
        }
        LogUtil.d(TAG, "onResume isOperateNeedRefresh " + isOperateNeedRefresh);

        if (AHOperateDialogManager.getInstance().isBlockData) {
            operateShow("onResume isBlockData");
        } else {
            if (isOperateNeedRefresh)
                reqOperatePropaConfigInfo(LocationHelper.getInstance().getCurrentCityId(), true);
            else {
                // A deferred show is replayed only after the first request, and only once per exit
                // click.
                if (!isFloatViewFirstRequest && mExecutionOperateShow) {
                    operateShow("onResume");
                    mExecutionOperateShow = false;
                }
            }
        }
        // The flag is set after the check. Trace after onPause cleared it: if onResume runs first
        // it does not refresh but sets true, and onForeground(true) then refreshes. If
        // onForeground runs first it sets true and this onResume refreshes. Either way, one
        // hot-boot request follows a return from background when both run.
        isOperateNeedRefresh = true;
    }

    /**
     * Clearing the flag stops a plain resume after a pause from fetching again.
     */
    public void onPause() {
        AHOperateDialogManager.getInstance().isMainResume = false;
        if (!OperateUtil.isShouldOpenFunction()) {
            return;
        }
        LogUtil.d(TAG, "onPause isOperateNeedRefresh " + isOperateNeedRefresh);
        isOperateNeedRefresh = false;
    }

    /**
     * Releases manager and car-float data and drops both login listener fields. The broadcast
     * receiver is left to unregisterReceiver.
     */
    public void onDestroy() {
        if (!OperateUtil.isShouldOpenFunction()) {
            return;
        }
        LogUtil.d(TAG, "onDestroy ");

        AHOperateDialogManager.getInstance().releaseOperateDialogManagerData();
        AHOperateDialogManager.getInstance().removeHandler();
        AHCarFloatViewManager.getInstance().releaseCarFloatData();
        mProloadOperateListener = null;
        mOperateLoadListener = null;
    }

    /**
     * Clearing the field makes a second call do nothing.
     */
    public void unregisterReceiver() {
        if (mBroadcastReceiver != null && activity != null) {
            activity.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * Requests one location fix with the default configuration. Either callback may send the
     * startup request if none has gone out yet, and both post launch location analytics.
     */
    private void initLocationClient() {
        LogUtil.i("925hotfix0628", "OperateBusinessModule#initLocationClient");
        AHLocationConfig pLocationRequest = new AHLocationConfig.Builder().build();
        AHLocationClient locationClient = new AHLocationClient(pLocationRequest);
        locationClient.locationRequest(new IAHLocationListener() {
            @Override
            public void onLocationError(int errorCode, String errorMsg) {
                // An error falls back to city id -1.
                if (!isOperateRequested) {
                    reqOperatePropaConfigInfo("-1", false);
                }
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("status_code", "0");
                parameters.put("status_desc", "location fail");
                parameters.put("cityid", "0");

                // The diagnostic keys are added inside the try. If anything throws, the event is
                // still posted, carrying only the keys set before the exception.
                try {
                    LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                    boolean netEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    int permission_acl = -1;
                    int permission_afl = -1;

                    // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED
                    // (-1), so acl and afl read 0 or -1, like the gps and net flags.
                    permission_afl = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
                    permission_acl = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);

                    if (com.miravex.autohome.util.LogUtil.isDebug) {
                        LogUtil.i("925hotfix0628", "gpsEnabled:" + gpsEnabled + " netEnabled:" + netEnable + " permission_acl:" + permission_acl + " permission_afl:" + permission_afl + " ");
                    }

                    // Example: GPS off, network on and both permissions granted gives
                    // gps=-1#net=0#acl=0#afl=0.
                    parameters.put("reason_1", "gps=" + (gpsEnabled ? 0 : -1) + "#net=" + (netEnable ? 0 : -1) + "#acl=" + permission_acl + "#afl=" + permission_afl);
                    // URL-encoding turns any # inside the message into %23, so the single # still
                    // separates the code from the message.
                    parameters.put("reason_2", errorCode + "#" + URLEncoder.encode(errorMsg));
                    parameters.put("has_reason", "1");
                } catch (Exception e) {
                }
                UmsAnalytics.postEvent(AHBaseApplication.getContext(), "app_launch_location_status", null, parameters);
            }

            @Override
            public void onLocationSuccess(AHLocation pAHLocation) {

                // For type 2, the fix's city code is used only when the fix carries position info.
                // A type 2 fix without it sends nothing here.
                if (pAHLocation.getType() == 2) {//ip定位
                    if (pAHLocation.isPositionInfo() && !isOperateRequested) {//ip准确
                        reqOperatePropaConfigInfo(pAHLocation.getCityCode(), false);
                    }
                } else {
                    // Any other fix type sends -1 if no request has gone out yet.
                    if (!isOperateRequested) {//定位失败
                        reqOperatePropaConfigInfo("-1", false);
                    }
                }

                reportLocationStatus(pAHLocation);
                //位置更改后通知
                if (TextUtils.isEmpty(LocationHelper.getInstance().getChoseCityId()) || "0".equals(LocationHelper.getInstance().getChoseCityId())) {//未选择城市
                    Intent intent = new Intent(BROADCAST_LOCATION_CHANGE);
                    intent.setPackage(MyApplication.getContext().getPackageName());
                    if (activity != null) {
                        activity.sendBroadcast(intent);
                    }
                }

            }

        });

    }

    private String mCStatus = "";
    private String mNStatus = "";

    /**
     * Posts the launch location status only when both status strings are non-empty. It reports
     * success with the current city id if either string equals location success. Otherwise it
     * reports failure with the fix's city name, or 0 when the name is empty or the unknown-place
     * text.
     */
    private void reportLocationStatus(AHLocation pAHLocation) {
        if (!TextUtils.isEmpty(mCStatus) && !TextUtils.isEmpty(mNStatus)) {//进入条件保证了前面定位失败或者逆地址编码
            LogUtil.i("925hotfix0628", mCStatus + "#" + mNStatus);
            if ("location success".equals(mCStatus) || "location success".equals(mNStatus)) {
                String currentCityId = LocationHelper.getInstance().getCurrentCityId();
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("status_code", "1");
                parameters.put("status_desc", "location success");
                parameters.put("cityid", currentCityId);
                UmsAnalytics.postEvent(AHBaseApplication.getContext(), "app_launch_location_status", null, parameters);
                LogUtil.i("925hotfix0628", "report success#" + LocationHelper.getInstance().getCurrentCityId(false));
            } else {
                String cityname = pAHLocation.getCityName();
                String currentCityId = TextUtils.isEmpty(cityname) ? "0" : ("未知地理位置".equals(cityname) ? "0" : cityname);  //上报cityname，后台自动解析cityid
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("status_code", "0");
                parameters.put("status_desc", mCStatus + "#" + mNStatus);
                parameters.put("cityid", currentCityId);
                UmsAnalytics.postEvent(AHBaseApplication.getContext(), "app_launch_location_status", null, parameters);
                LogUtil.i("925hotfix0628", "report fail");
            }
        } else {
            LogUtil.i("925hotfix0628", "request continue");
        }
    }

    /**
     * Hot-boot requests are dropped while isCleanWhenHotBoot is false. Both flags are set before
     * the network check, so a start without network still counts as requested and later location
     * callbacks do not retry.
     */
    private void reqOperatePropaConfigInfo(String cityId, boolean isHotBoot) {
        if (isHotBoot && !isCleanWhenHotBoot) {
            return;
        }
        isFloatViewFirstRequest = false;
        isOperateRequested = true;
        if (com.calbedor.mainlib.utils.NetUtil.CheckNetState()) {
            oldUserOperate(cityId, isHotBoot);
        }
    }

    /**
     * Reorders each page's list in place. Types 0, 5 and 6 go first, then other items in their
     * original order, then type 4, then global items (type 1 with isallexist 1). The global items
     * are also stored as the page's global list.
     */
    private void orderDataLogic(HashMap<Integer, PageOperateData> map) {
        if (map == null) {
            return;
        }

        /**
         * 排序逻辑：
         * 1. type为0、5、6的数据按position排序后放到list最前面
         * 2. 全局数据（type=1且isallexist=1）从原位置移除，放到list最后
         * 3. type=4的数据放在其他数据之后、全局数据之前
         */
        for (Integer x : map.keySet()) {
            ArrayList<OperatePropaBean> datas = new ArrayList<>();
            ArrayList<OperatePropaBean> LGlobals = new ArrayList<>();
            ArrayList<OperatePropaBean> NGlobals = new ArrayList<>();
            // Sorts by position in descending order, then by type in ascending order. Example:
            // positions 1 and 3 give 3 before 1, and two items at position 2 with types 6 and 0
            // give 0 then 6. The TreeSet treats items equal in both as one element, so it keeps
            // only the first one added.
            TreeSet<OperatePropaBean> treeSet = new TreeSet<>(new Comparator<OperatePropaBean>() {
                @Override
                public int compare(OperatePropaBean o1, OperatePropaBean o2) {
                    if (o1 == null || o2 == null) {
                        return 0;
                    }
                    int result = o2.position - o1.position;

                    if (result == 0) {
                        // position相同时按type升序
                        result = o1.getType() - o2.getType();
                    }

                    return result;

                }
            });
            PageOperateData pageOperateData = map.get(x);

            // Requires a non-null data list on every page in the map.
            for (int i = 0; i < pageOperateData.getDatas().size(); i++) {
                OperatePropaBean data = pageOperateData.getDatas().get(i);
                int type = data.getType();
                int isallexist = data.getIsallexist();

                if (type == 0) {//首页顶部运营位
                    treeSet.add(data);
                    continue;
                }

                if (type == 5) {//新增开店数据
                    treeSet.add(data);
                    continue;
                }

                if (type == 6) {//新增网约车弹窗数据
                    treeSet.add(data);
                    continue;
                }

                // A global item is not skipped here. Each one is passed to
                // setCurrentPageGlobalFloatData in list order, and since its type is not 4 it also
                // lands in datas, from which it is removed below.
                if (type == 1 && isallexist == 1) {
                    pageOperateData.setCurrentPageGlobalFloatData(data);
                    LGlobals.add(data);
                }

                if (type == 4) {
                    NGlobals.add(data);
                } else {
                    datas.add(data);
                }
            }

            // Removal by object keeps each global item only once, at the end.
            for (OperatePropaBean globa2 : LGlobals) {
                datas.remove(globa2);
            }

            datas.addAll(NGlobals);
            datas.addAll(LGlobals);
            // Worked order: input [A type 2, G type 1 global, N type 4, T type 0] becomes [T, A,
            // N, G].
            datas.addAll(0, treeSet);

            pageOperateData.setDatas(datas);
            pageOperateData.setGlobaDatas(LGlobals);
        }
    }


    /**
     * Parses the popup response into page data keyed by page index. Returns null when result is
     * missing. Invalid JSON, or a non-numeric type, msgid, showtype or isallexist, throws and
     * aborts the whole parse; isallexist has no default, so a cell without it throws.
     */
    private HashMap<Integer, PageOperateData> parseData(String result) throws Exception {

        HashMap<Integer, PageOperateData> map = new HashMap<>();

        JSONObject promotionJson = new JSONObject(result);
        JSONObject jsonObject = promotionJson.optJSONObject("result");
        if (jsonObject == null) {
            return null;
        }
        int returncode = promotionJson.optInt("returncode");
        String message = promotionJson.optString("message");
        // requestSwitch and the top-level returncode and message are copied onto every bean.
        boolean requestSwitch = jsonObject.optBoolean("requestSwitch", false);
        JSONArray jsonArray = jsonObject.optJSONArray("cards");

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ArrayList<OperatePropaBean> list = new ArrayList<>();
                JSONObject itemObject = jsonArray.optJSONObject(i);

                JSONArray cardsArray = itemObject.optJSONArray("cells");
                String sitedescribe = itemObject.optString("sitedescribe", "");
                int cardposition = itemObject.optInt("cardposition", -1);
                // A sitedescribe found in schemeIndex overrides cardposition, so the card maps to
                // the tab that owns that scheme. Otherwise cardposition, defaulting to -1, is the
                // key.
                if (!TextUtils.isEmpty(sitedescribe) && schemeIndex.containsKey(sitedescribe)) {  // 需要转换
                    cardposition = schemeIndex.get(sitedescribe);
                }


                PageOperateData pageOperateData = new PageOperateData();
                pageOperateData.setPageIndex(cardposition);
                // A card with no cells still gets a map entry, but no data list is set for it
                // here.
                if (cardsArray != null && cardsArray.length() > 0) {

                    for (int j = 0; j < cardsArray.length(); j++) {
                        JSONObject cardObject = cardsArray.optJSONObject(j);
                        int type = Integer.parseInt(cardObject.optString("type", "-1"));
                        // This source never contributes type 0 or type 1 items.
                        if (type == 1 || type == 0) {//去除全局我的中的登录信息
                            continue;
                        } else {
                            OperatePropaBean bean = new OperatePropaBean();
                            bean.returncode = returncode;
                            bean.message = message;
                            bean.setMsgid(Long.parseLong(cardObject.optString("msgid", "-1")));
                            bean.setLocation(cardposition);
                            bean.position = cardObject.optInt("position");
                            bean.setPicurl(cardObject.optString("picurl"));
                            bean.setImagehscaletype(cardObject.optString("imagehscaletype"));
                            bean.setShowType(Integer.parseInt(cardObject.optString("showtype", "-1")));
                            bean.setZipMd5(cardObject.optString("zipmd5"));
                            bean.setTitle(cardObject.optString("title"));
                            bean.setExtendtip(cardObject.optString("extendtip"));
                            bean.setExtendsubtitle(cardObject.optString("extendsubtitle"));
                            bean.setExtendsubvalue(cardObject.optString("extendsubvalue"));
                            bean.setExtendsubvaluedes(cardObject.optString("extendsubvaluedes"));
                            bean.setExtendsubmittitle(cardObject.optString("extendsubmittitle"));
                            bean.setGuidelocation(cardObject.optString("guidelocation"));
                            int isallexist = Integer.parseInt(cardObject.optString("isallexist"));
                            String existlist = cardObject.optString("existlist");
                            bean.setIsallexist(isallexist);
                            bean.setExistlist(existlist);
                            bean.setTargeturl(cardObject.optString("targeturl"));
                            bean.setRnbundle(cardObject.optString("rnbundle"));
                            bean.setRncomponent(cardObject.optString("rncomponent"));
                            bean.setRninitialprops(cardObject.optString("rninitialprops"));
                            try {
                                //转换pv点
                                JSONObject statisticObj = cardObject.optJSONObject("statistics");
                                if (statisticObj != null) {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    Iterator<String> keys = statisticObj.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        params.put(key, statisticObj.optString(key));
                                    }
                                    OperateStatistic operateStatistic = new OperateStatistic();
                                    operateStatistic.setPvareaid(statisticObj.optString("pvareaid"));
                                    operateStatistic.setActivityid(statisticObj.optString("activityid"));
                                    operateStatistic.setSite_id(statisticObj.optString("site_id"));
                                    operateStatistic.setCategory_id(statisticObj.optString("category_id"));
                                    operateStatistic.setSub_category_id(statisticObj.optString("sub_category_id"));
                                    bean.setOperateStatistic(operateStatistic);
                                    operateStatistic.setParams(params);
                                }
                                bean.setJsonData(cardObject.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            bean.setType(type);
                            bean.setRequestSwitch(requestSwitch);
                            list.add(bean);
                        }
                    }
                    pageOperateData.setDatas(list);
                }
                // A later card with the same page index replaces the earlier one in the map.
                map.put(cardposition, pageOperateData);
            }
        }
        return map;
    }

    /**
     * 初始化Schme index map
     */
    private void initSchemeMap() {
        // Runs only while the map is empty, so later calls keep the first mapping even if the tab
        // info changes.
        if (schemeIndex.isEmpty()) {
            HashMap<Integer, HashMap<String, String>> tabInfos = MainTabInfoUtils.tabInfos;
            HashMap<Integer, HashMap<String, String>> tabDefaultInfos = MainTabInfoUtils.tabDefaultInfos;
            HashMap<String, Integer> tabDScheme = new HashMap<>();
            for (Integer index : tabDefaultInfos.keySet()) {
                // Reverse lookup from default tab scheme to index.
                tabDScheme.put(tabDefaultInfos.get(index).get("scheme"), index);
            }
            for (Integer index : tabInfos.keySet()) {
                String key = tabInfos.get(index).get("scheme");
                if (tabDScheme.containsKey(key)) {
                    key = Uri.parse(key).getHost();
                }
                schemeIndex.put(key, index);
            }
        }

    }

    /**
     * 补充 广告sdk 的 参数
     */
    private void appendAdvertParams(OperateServant operateServant) {
        // Builds the ad SDK parameters from client version, location and user ids. It packs them
        // with MainAppAdvertRequest and URL-encodes every value as UTF-8 before storing them on
        // the servant.
        if (operateServant != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("v", AHClientConfig.getInstance().getAhClientVersion());
            params.put("city", "0");
            params.put("areaid", "8234,8235,8236,8237");
            params.put("lng", LocationHelper.getInstance().getCurrentLongitude());
            params.put("lat", LocationHelper.getInstance().getCurrentLatitude());
            params.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
            HashMap<String, String> advertParams;
            // With personalized push off, device and user ids are sent as -1.
            if (!AHSettingInfoUtil.getInstance().getPersonalizedPushState()) {
                params.put("deviceid", "-1");
                params.put("userid", "-1");
            } else {
                params.put("deviceid", AHDeviceUtils.getDeviceId(this.activity));
                params.put("userid", UserHelper.getUserId() + "");
            }

            advertParams = MainAppAdvertRequest.packAdvertParams(params);

            HashMap<String, String> advertParams2 = new HashMap<>();
            for (String s : advertParams.keySet()) {
                // A value that fails to encode, including a null one, is left out of the map.
                try {
                    advertParams2.put(s, URLEncoder.encode(advertParams.get(s), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            operateServant.setAdvertParams(advertParams2);
        }

    }

    /**
     * Starts three requests for the same city: platform pop and float slots, the popup
     * configuration, and a login guide whose data is not used. The first two report to one
     * DataMerge created for this call, which decides when the merged result is ordered and shown.
     */
    private void oldUserOperate(String cityId, boolean isHotBoot) {

        AHOperateDialogManager.getInstance().showChangeModelView();

        OperateDialogLogReporter.postOperateDialogLog(186003, true, " isHotBoot : " + isHotBoot);

        // The scheme map must exist before either response is parsed or merged, since both use it
        // to turn sitedescribe into a tab index.
        initSchemeMap();
        DataMerge dataMerge = new DataMerge(isHotBoot);
        operateServant.setGsonTypeToken(new TypeToken<OperateResponseBean<Void, OperatePopBean>>() {
        });

        String provinceId = LocationHelper.getInstance().getChoseCityId();
        String deviceid = AHDeviceUtils.getDeviceId(this.activity);
        // With personalized push off, -1 also replaces the device id in this request.
        if (!AHSettingInfoUtil.getInstance().getPersonalizedPushState()) {
            deviceid = "-1";
        }
        appendAdvertParams(operateServant);
        operateServant.getOperateInfo(provinceId, 1, cityId, "app_main_pop1,app_main_pop2,app_main_pop3,app_main_pop4,app_main_pop5,app_main_float1,app_main_float2,app_main_float3,app_main_float4,app_main_float5", deviceid, new ResponseListener<OperateResponseBean<Void, OperatePopBean>>() {
            @Override
            public void onReceiveData(OperateResponseBean<Void, OperatePopBean> pData, EDataFrom pDataFrom, Object pExtra) {
                // Only returncode 0 with a result counts as data. Anything else is passed as an
                // error message, so the merge can go ahead without the platform part.
                if (pData.returncode == 0 && pData.result != null) {
                    dataMerge.mergeDataAndAction(null, pData.result, null);

                } else {
                    dataMerge.mergeDataAndAction(null, null, "error" + pData.message);
                }

            }

            @Override
            public void onFailure(AHError ahError, Object requestTag) {
                super.onFailure(ahError, requestTag);
                dataMerge.mergeDataAndAction(null, null, "error" + ahError);
            }
        });


        // Stays 0 when logged out or when there is no user object.
        int userId = 0;
        if (UserHelper.isLogin() && UserHelper.getUser() != null) {
            userId = UserHelper.getUser().getUserId();
        }

        operatePropaServant.quaryOperateInfo("opreate_popup", cityId, userId + "", LocationHelper.getInstance().getChoseCityId(), new ResponseListener<String>() {
            @Override
            public void onReceiveData(String data, EDataFrom eDataFrom, Object requestTag) {

                // If parsing throws, the empty map set here is merged and counts as received data.
                // A null from parseData leaves the popup part unset.
                HashMap<Integer, PageOperateData> mOperatePropaData = new HashMap<>();
                try {
                    mOperatePropaData = parseData(data);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                dataMerge.mergeDataAndAction(mOperatePropaData, null, null);
                OperateDialogLogReporter.postOperateDialogLog(186004, true, " isHotBoot : " + isHotBoot);

            }

            @Override
            public void onFailure(AHError ahError, Object requestTag) {
                super.onFailure(ahError, requestTag);
                dataMerge.mergeDataAndAction(null, null, "error" + ahError);
                OperateDialogLogReporter.postOperateDialogLog(186004, false, String.format(" %s ; message %s", " isHotBoot : " + isHotBoot, ahError.errorMsg));

            }
        });

        new LoginGuideServant().quaryOperateInfo(cityId, userId + "", LocationHelper.getInstance().getChoseCityId(), new ResponseListener<String>() {

            @Override
            public void onReceiveData(String data, EDataFrom eDataFrom, Object requestTag) {

            }

            @Override
            public void onFailure(AHError ahError, Object requestTag) {
                super.onFailure(ahError, requestTag);
                if (ahError != null) {
                    LogUtil.i("onion", "error" + ahError.errorMsg);
                }
            }
        });
    }

    /**
     * Collects the results of one oldUserOperate call. A null argument does not overwrite what an
     * earlier callback stored. An error message, once set, stays: every later call orders and
     * shows whatever has arrived. Without an error, it waits until both parts are present.
     */
    class DataMerge {
        HashMap<Integer, PageOperateData> data;
        OperateResultBean<Void, OperatePopBean> platData;
        String mErrorMsg;
        boolean isHotBoot;

        public DataMerge(boolean isHotBoot) {
            this.isHotBoot = isHotBoot;
        }

        public void mergeDataAndAction(HashMap<Integer, PageOperateData> data, OperateResultBean<Void, OperatePopBean> platData, String errorMsg) {

            if (data != null) {
                this.data = data;
            }

            if (platData != null) {
                this.platData = platData;
            }

            if (!TextUtils.isEmpty(errorMsg)) {
                this.mErrorMsg = errorMsg;

            }

            try {
                // Error path: merge when the platform part exists, otherwise use the popup part
                // alone, which may be null; orderDataLogic and operateShow do nothing with a null
                // map. Because the error stays set, a part that arrives later runs this branch
                // again and shows a second time.
                if (!TextUtils.isEmpty(mErrorMsg)) {
                    if (this.platData != null) {
                        this.data = merageData();
                    }
                    mOperatePropaData = this.data;

                    // Hot-boot cleanup on the manager happens before the new data is ordered and
                    // shown.
                    if (isHotBoot) {
                        AHOperateDialogManager.getInstance().cleanOperatorForHotBoot();
                    }
                    orderDataLogic(mOperatePropaData); //整理新老数据,根据type和isallexist进行
                    operateShow("mergeDataAndAction+mErrorMsg");

                } else if (this.data != null && this.platData != null) {
                    this.data = merageData();
                    mOperatePropaData = this.data;

                    if (isHotBoot) {
                        AHOperateDialogManager.getInstance().cleanOperatorForHotBoot();
                    }
                    orderDataLogic(mOperatePropaData); //整理新老数据,根据type和isallexist进行
                    operateShow("mergeDataAndAction+data");
                }
            } catch (Exception e) {
                LogUtil.i("onion", "e=" + e);
                e.printStackTrace();
            }
        }


        /**
         * Merges platform cards into a copy of the popup map. Only the map is copied: the
         * PageOperateData objects are the same instances, so cells added here also change the
         * pages held in this.data.
         */
        private HashMap<Integer, PageOperateData> merageData() {

            HashMap<Integer, PageOperateData> temp = new HashMap<>();
            if (this.data != null) {
                temp.putAll(this.data);
            }

            for (int i = 0; i < platData.cards.size(); i++) {
                int position = 0;
                String sitedescribe = platData.cards.get(i).sitedescribe;
                String pagetag = platData.cards.get(i).pagetag;
                // The page index comes from the card's pagetag, unless sitedescribe maps through
                // schemeIndex, in which case that tab index wins.
                position = OperateUtil.getPosition(pagetag);
                //相同站点下，数据需要进行合并
                if (!TextUtils.isEmpty(sitedescribe) && schemeIndex.containsKey(sitedescribe)) {// 需要转换
                    position = schemeIndex.get(sitedescribe);
                }


                if (temp.containsKey(position)) {
                    // Type 0 cells go to the front of an existing page and other types to the end.
                    // orderDataLogic then regroups them.
                    if (OperateUtil.getType(pagetag) == 0) {//首页顶部单独处理，放到list的最前面
                        temp.get(position).getDatas().addAll(0, changePopBean2PropBean(platData.cards.get(i).getCells(), position, OperateUtil.getType(pagetag)));

                    } else {
                        temp.get(position).getDatas().addAll(changePopBean2PropBean(platData.cards.get(i).getCells(), position, OperateUtil.getType(pagetag)));
                    }

                } else {
                    // A page created from platform data gets only its list; its page index is not
                    // set here.
                    PageOperateData pageOperateData = new PageOperateData();
                    pageOperateData.setDatas(changePopBean2PropBean(platData.cards.get(i).getCells(), position, OperateUtil.getType(pagetag))); //把新的运营位对象包装成老的interface
                    temp.put(position, pageOperateData);
                }
            }

            return temp;
        }

        /**
         * Wraps each platform cell in an OperatePropaBean with the page index and the type taken
         * from the pagetag.
         */
        private ArrayList<OperatePropaBean> changePopBean2PropBean(List<OperateItemBean<OperatePopBean>> cells, int position, int type) {

            ArrayList<OperatePropaBean> operatePropaBeans = new ArrayList<>();
            for (int j = 0; j < cells.size(); j++) {
                operatePropaBeans.add(new OperatePropaBean(cells.get(j), position, type));
            }
            return operatePropaBeans;
        }

    }

    /**
     * Records whether a full-screen ad covers the main screen and broadcasts that with the current
     * tab. Showing clears gesture state and stops the manager's handler. Hiding restarts the float
     * loop, then replays any show deferred while the ad was up.
     */
    public void showFullScreenAd(boolean isShow, int currentTab) {
        if (!OperateUtil.isShouldOpenFunction()) {
            return;
        }
        isExistFullAd = isShow;
        Intent intent = new Intent(ACTION_SHOW_FULLSCREENAD);
        intent.putExtra("isShowFullAd", isShow);
        intent.putExtra("currentTab", currentTab);
        intent.setPackage(MyApplication.getContext().getPackageName());
        if (activity != null) {
            activity.sendBroadcast(intent);
        }
        AHOperateDialogManager.getInstance().isShowFullAd = isShow;

        if (isShow) {
            if (listener != null) {
                listener.clearStatus();
            }
            AHOperateDialogManager.getInstance().removeHandler();
        } else {
            AHOperateDialogManager.getInstance().resetFloatLoopHandler();
        }


        if (!isShow && isPending4FullAd) {
            isPending4FullAd = false;
            operateShow("showFullScreenAd");
        }
    }

    /**
     * Shows the clipboard dialog on the current activity when fetchClipboardData reports content.
     * Exceptions are swallowed.
     */
    public void fireClipBoardDialog() {
        if (!OperateUtil.isShouldOpenFunction()) {
            return;
        }
        LogUtil.i("popo", "1. fireClipBoardDialog ");
        try {
            if (mClipboardDialogManager.fetchClipboardData()) {
                Activity parentActivity = UserHelper.getCurrentActivity();
                mClipboardDialogManager.showClipboardDialog(parentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the selected tab's page data to the manager. A missing or empty page is replaced by
     * one with an empty list, so the manager still runs for that tab.
     */
    public void operateShow(String fireReason) {
        LogUtil.d("operateShow", fireReason);
        // While a full-screen ad is showing, the request is remembered and replayed by
        // showFullScreenAd(false).
        if (isExistFullAd) {
            isPending4FullAd = true;
            return;
        }
        try {
            AHOperateDialogManager t = AHOperateDialogManager.getInstance();
            // Nothing is shown before the first merge has stored data.
            if (mOperatePropaData != null) {
                PageOperateData op = mOperatePropaData.get(mCurrIndex);
                if (op == null || op.getDatas() == null || op.getDatas().isEmpty()) {
                    op = new PageOperateData();
                    op.setDatas(new ArrayList<OperatePropaBean>());
                }
                if (listener != null) {
                    listener.clearStatus();
                }
                t.executeShowOperateLogic(op, op.getGlobaDatas(), mCurrIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts only to a change from background to foreground. It refreshes with a hot-boot request
     * if the flag is set, otherwise it sets the flag so the next onResume refreshes. The clipboard
     * dialog is checked on every foreground call.
     */
    public void onForeground(boolean foreground) {
        if (!OperateUtil.isShouldOpenFunction()) {
            return;
        }
        LogUtil.d(TAG, "onForeground isOperateNeedRefresh " + isOperateNeedRefresh);
        if (!isForeground && foreground) { //所有页面进入后台切换到前台

            if (isOperateNeedRefresh)
                reqOperatePropaConfigInfo(LocationHelper.getInstance().getCurrentCityId(), true);
            else isOperateNeedRefresh = true;
        }

        this.isForeground = foreground;

        //弹剪贴板运营位
        if (foreground) {
            fireClipBoardDialog();
        }
    }

    /**
     * Casts the host activity to MainActivity; any other activity type throws ClassCastException.
     */
    @Override
    public void switchTabActivity(int index) {
        ((MainActivity) activity).switchActivity(index);
    }


    /**
     * Stores the new tab, resets the float first-show flag and runs operateShow again so that
     * tab's placements appear.
     */
    public void onSwitchTabActivity(int index) {
        if (!OperateUtil.isShouldOpenFunction()) {
            return;
        }

        mCurrIndex = index;
        RNPopWindowManager.getInstance().setCurrentPosition(mCurrIndex);
        AHOperateDialogManager.getInstance().isFloatViewFirstShow = true;
        operateShow("onSwitchTabActivity");
        AHCarFloatViewManager.getInstance().onArticleHomePageResume(0);

        // Tab 2 fetches the car float only for experiment variant A. Switching to any other tab
        // hides a visible float.
        if (mCurrIndex == 2) {
            String variation = SdkUtil.getSdkABVersion("car_brandlist_sales_inquiry_popups_switch");
            LogUtil.i(AHCarFloatViewManager.TAG, "get ABTest version:" + variation);
            if ("A".equals(variation)) {
                fetchCarFloatConfigInfo();
            }
        } else if (AHCarFloatViewManager.getInstance().isShowing()) {
            AHCarFloatViewManager.getInstance().hide();
        }

    }

    /**
     * A true argument defers the next show to onResume; false shows the current tab again at once.
     */
    @Override
    public void operateDialogExitClick(boolean isExecutionClick) {
        mExecutionOperateShow = isExecutionClick;
        LogUtil.e("qlm", "mExecutionOperateShow = " + mExecutionOperateShow);
        AHOperateDialogManager.getInstance().resetOperateDialogShowState();
        if (!mExecutionOperateShow) {
            operateShow("operateDialogExitClick");
        }
    }

    @Override
    public void operateDealPriceExitClick(boolean isExecutionClick) {
        mExecutionOperateShow = isExecutionClick;
        LogUtil.e("H5", "mExecutionOperateShow = " + mExecutionOperateShow);
        AHOperateDialogManager.getInstance().resetOperateCarPriceDialogShowState();
        if (!mExecutionOperateShow) {
            operateShow("operateDealPriceExitClick");
        }
    }

    /**
     * Reads the mExecutionOperateShow value left by an earlier callback, since this callback does
     * not update it.
     */
    @Override
    public void operateRnPopExitClick(boolean isExecutionClick) {
        AHOperateDialogManager.getInstance().resetRnPopIsShowMapState();
        if (!mExecutionOperateShow) {
            operateShow("operateRnPopExitClick");
        }
    }

    @Override
    public void operateH5ExitClick(boolean isExecutionClick) {
        mExecutionOperateShow = isExecutionClick;
        if (!mExecutionOperateShow) {
            operateShow("operateH5ExitClick");
        }
    }

    @Override
    public void cleanWhenHotBoot(boolean isClean) {
        setCleanWhenHotBoot(isClean);
    }

    //请求优惠活动
    private void fetchCarFloatConfigInfo() {
        // Shows at most once per calendar day. A show earlier today ends here; otherwise a
        // same-day cache is tried before the network.
        try {
            long showTime = AHCarFloatHelper.getLastShowTime();
            if (showTime > 0 && AHCarFloatHelper.isSameDay(showTime, System.currentTimeMillis())) {
                LogUtil.i(AHCarFloatViewManager.TAG, "car float today has shown");
                return;
            }

            String value = AHCarFloatHelper.getString("car_float_save_config_data", "");
            if (!TextUtils.isEmpty(value)) {
                // The cache holds timestamp---json. A value without the separator, or with a
                // non-numeric timestamp, throws and is caught below, which also skips the network
                // fetch.
                String[] temp = value.split("---");
                if (AHCarFloatHelper.isSameDay(Long.valueOf(temp[0]), System.currentTimeMillis())) {
                    List<CarFloatBean> carFloatBeans = CarFloatBean.parseArray(temp[1]);
                    if (carFloatBeans != null && carFloatBeans.size() > 0) {
                        carFloatShow(carFloatBeans);
                        LogUtil.i(AHCarFloatViewManager.TAG, "car float get cached data:" + carFloatBeans.size());
                        return;
                    } else {
                        // An empty or unparsable list removes the cache and falls through to the
                        // network.
                        AHCarFloatHelper.remove("car_float_save_config_data");
                    }
                } else
                    AHCarFloatHelper.remove("car_float_save_config_data");
            }

            // Network results are shown directly; nothing in this method writes the cache.
            CarFloatServant carFloatServant = new CarFloatServant();
            carFloatServant.getCarFloatConfig(new ResponseListener<List<CarFloatBean>>() {
                @Override
                public void onReceiveData(List<CarFloatBean> carFloatBeans, EDataFrom eDataFrom, Object requestTag) {
                    LogUtil.i(AHCarFloatViewManager.TAG, "car float get net data:" + (carFloatBeans != null ? carFloatBeans.size() : 0));
                    if (carFloatBeans != null && carFloatBeans.size() > 0) {
                        carFloatShow(carFloatBeans);
                    }
                }

                @Override
                public void onFailure(AHError error, Object requestTag) {
                    LogUtil.i(AHCarFloatViewManager.TAG, "car float get net data error:" + (error != null ? error.errorMsg : ""));
                    super.onFailure(error, requestTag);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(AHCarFloatViewManager.TAG, "car float get data error:" + e.toString());
        }

    }

    //启动优惠活动显示流程
    private void carFloatShow(final List<CarFloatBean> carFloatBeans) {
        // Nothing is shown once the helper reports that the maximum show count has been reached.
        if (AHCarFloatHelper.isReachMaxShowTime())
            return;

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                LogUtil.i(AHCarFloatViewManager.TAG, "car float start pop queue");
                // Joins the shared pop queue under id 18; requestDismiss uses the same id to give
                // up the slot.
                PopHelper.requestShow(18, new Callback() {

                    @Override
                    public Activity getContext() {
                        return null;
                    }

                    @Override
                    public boolean onShowSuccess() {
                        // When its turn comes, the float appears only if tab 2 is still selected
                        // and the main activity is on top. Otherwise the queue slot is released.
                        boolean isCarPageShow = false;
                        if (mCurrIndex == 2)
                            isCarPageShow = AHCarFloatHelper.isMainActivityTop(activity);

                        LogUtil.i(AHCarFloatViewManager.TAG, "car float pop queue success isCarPageShow:" + isCarPageShow);
                        if (isCarPageShow)
                            AHCarFloatViewManager.getInstance().show(carFloatBeans);
                        else
                            PopHelper.requestDismiss(18);

                        return true;
                    }

                    @Override
                    public void onShowRejected(int errCode, String msg) {

                    }
                });
            }
        });
    }

    public void onArticleHomePageResume() {
        if (!OperateUtil.isShouldOpenFunction()) {
            return;
        }
        AHCarFloatViewManager.getInstance().onArticleHomePageResume(mCurrIndex);
    }

    public void onArticleHomePageLoginResult(MainActivity mainActivity, int requestCode, int resultCode, Intent data) {
        if (!OperateUtil.isShouldOpenFunction()) {
            return;
        }
        AHCarFloatViewManager.getInstance().onArticleHomePageLoginResult(mainActivity, requestCode, resultCode, data);
    }

    /**
     * Query argument that enReqInner appends before encoding.
     */
    private static final String ENREQ_PERSCONT_ARGS = "perscont=0";

    /**
     * Returns the URL unchanged unless the compliance experiment returns a non-empty variant other
     * than A and personalized push is off; in that case enReqInner rewrites the query. Any
     * Throwable returns the URL as it stood.
     */
    public static String enReqCustom(String url) {
        LogUtil.i(TAG, "####enReqCustom###");
        LogUtil.i(TAG, "enReq org url:" + url);
        try {
            //判断AB版本
            String enAbVersion = AHABTesting.get().getTestVersionWithVariable("10195_COMPLIANCE_EN_REQ");
            LogUtil.i(TAG, "###10195_COMPLIANCE_EN_REQ:" + enAbVersion);
            if (!TextUtils.isEmpty(enAbVersion)) {
                if ("A".equals(enAbVersion))//老版本，不做处理
                {
                }
                //获取个性化推送开关状态
                else if (AHSettingInfoUtil.getInstance().getPersonalizedPushState()) {
                } else {
                    url = enReqInner(url);
                }
            }
            LogUtil.i(TAG, "enReq new url:" + url);
            return url;
        } catch (Throwable e) {
            LogUtil.e(TAG, null, e);
            LogUtil.i(TAG, "enReq new url:" + url);
            return url;
        }
    }

    /**
     * Appends perscont=0 to the raw query, encodes the result with PlatformEncryption and replaces
     * everything after ? with chert=<encoded>&mode=1. Example: path?a=1 becomes
     * path?chert=E&mode=1, where E encodes a=1&perscont=0. A fragment after the query is dropped.
     * A URL without ? makes substring throw, and the original URL is returned.
     */
    private static String enReqInner(String url) {
        LogUtil.i(TAG, "####enReqInner###");
        LogUtil.i(TAG, "enReqInner org url:" + url);
        try {
            String querystr = new URI(url).getRawQuery();
            if (!TextUtils.isEmpty(querystr)) {
                querystr += "&" + ENREQ_PERSCONT_ARGS;
            } else {
                querystr = ENREQ_PERSCONT_ARGS;
            }

            String enStr_ = PlatformEncryption.encode(querystr);
            url = url.substring(0, url.indexOf("?"));
            url = url + "?chert=" + enStr_ + "&mode=1";

            LogUtil.i(TAG, "enReqInner new url:" + url);

            return url;
        } catch (Throwable e) {
            LogUtil.i(TAG, "enReqInner new url:" + url);

            return url;
        }
    }

    /**
     * Gesture listener shared by the detector, onTouchEvent (onUp), and operateShow and
     * showFullScreenAd (clearStatus).
     */
    FloatViewGestureListener listener = new FloatViewGestureListener();

}
