/*
 * Hosts the app's five-tab home screen. A TabHost holds the article, club, car, discovery and me
 * child activities, and the user switches them either with the bottom RadioGroup or, when
 * SysUtil.findActionBarTabsShowAtBottom() is true, with ActionBar tabs. onCreate sets things up in
 * a fixed order: the broadcast receiver, the views, the startup CountTask, a background
 * ConfigThread, the GexinServiceimpl binding, the location lookup and the network/DNS setup;
 * onDestroy undoes the bindings and registrations. The broadcast receiver, the startup callback
 * and the location callback all update the shared badge and guide-overlay state, and the location
 * result, matched against the province list that ConfigThread fills, triggers at most one
 * operate-dialog request that is re-shown on every tab switch.
 */
package com.miravex.autohome.business;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.antihijack.AntiHiJackHelper;
import com.calbedor.net.antihijack.DNSPodConfig;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.webview.cache.WebViewCacheManager;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.BulletinReminderEntity;
import com.miravex.autohome.business.article.dataService.request.BulletinReminderRequest;
import com.miravex.autohome.business.article.ui.activity.ArticleActivity;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.business.car.ui.activity.CarActivity;
import com.miravex.autohome.business.club.ui.activity.ClubActivity;
import com.miravex.autohome.business.club.ui.activity.TopicPageActivity;
import com.miravex.autohome.business.operate.AHOperateDialogManager;
import com.miravex.autohome.business.platform.common.bean.OperatePropaBean;
import com.miravex.autohome.business.platform.common.dataService.CommonRequestManager;
import com.miravex.autohome.business.platform.common.dataService.NetSpeedDiagnoseRequest;
import com.miravex.autohome.business.platform.common.util.Ah2SPCache;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.miravex.autohome.business.sale.dataService.request.SaleRequestManager;
import com.miravex.autohome.business.sale.ui.activity.DiscoveryActivity;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.StartUpEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.dataservice.CountTask;
import com.miravex.autohome.common.dataservice.PushCountRequestTask;
import com.miravex.autohome.common.dataservice.SetCookieRequestTask;
import com.miravex.autohome.common.helper.storage.GexinData;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.map.AHLocation;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.map.IAHMapLocation;
import com.miravex.autohome.common.map.ILocationOKListener;
import com.miravex.autohome.common.service.GexinServiceimpl;
import com.miravex.autohome.common.service.IGexinService;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NewFunctions;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.view.BadgeRadioButton;
import com.miravex.autohome.common.view.BadgeView;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabActivity implements View.OnClickListener, TabHost.OnTabChangeListener, ISkinUIObserver {

    /**
     * Static, so it outlives a single activity instance; only gexinConnection.onServiceConnected
     * assigns it, and every caller in this class checks it for null first because it stays null
     * until the binding completes.
     */
    public static IGexinService iGxService = null;
    private TabHost tabHost;
    private RadioGroup radioGroup;
    private BadgeView mBadgeView;
    /**
     * Status bar height in pixels, used as top padding on the guide overlays so their content
     * starts below the status bar; 0 means no padding is applied.
     */
    private int statusBarHeight = 0;
    private BadgeRadioButton meRbt, saleRbt, clubRbt;
    /**
     * guideView is the guide overlay currently attached to the window's decor view, or null; while
     * it is non-null the back key dismisses it instead of counting toward exit.
     */
    private View mSideline, guideView = null;
    /**
     * Both heights come from ACTION_GUIDE_VIEW_BUNDLE extras and default to -1; only a value above
     * 0 selects which guide is shown.
     */
    private int viewHeightForGuideFM = 0;
    private int viewHeightForGuideSale = 0;
    /**
     * Set by initGuideForFM and cleared when the user taps the FM guide away; showGuideForFM uses
     * it to choose between a first layout (139dp offset) and a relayout (124dp offset).
     */
    private boolean isFMGuideViewShowed = false;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * finishes the activity.
     */
    private long backTimestamp = 0;
    /**
     * Becomes true on the first operate-config request, so the location callbacks request it at
     * most once per activity instance.
     */
    private boolean isReqAD = false;
    /**
     * Set to 1 when the launch URI carried a brandid, which makes the back key end the process
     * instead of asking for a second press.
     */
    private int fromType = -1;
    /**
     * Starts empty and is replaced by ConfigThread from a background thread; a location result
     * that arrives before that matches no city.
     */
    private List<ProvinceEntity> provinceList = new ArrayList<>();
    private RadioButton articleRbt, carRbt;

    /**
     * Tab index last handed to the operate dialog manager, updated before each operateShow call so
     * the manager sees the new tab.
     */
    private int mCurrIndex;
    /**
     * Last operate configuration received; it stays null until the response arrives, and
     * operateShow passes it on unchanged either way.
     */
    private OperatePropaBean mOperatePropaBean;


    public static boolean isAlreadyShowAd = false;

    /**
     * Lifecycle entry point: the window feature request must precede initViews because initViews
     * calls setContentView, and registrations made here (receiver, service binding, skin observer,
     * count task, location) are released in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isAlreadyShowAd = false;
        MyApplication tmpApplication = MyApplication.getInstance();
        tmpApplication.bindRadioService();

        // requestWindowFeature only works before content is set, so this stays ahead of initViews;
        // the title bar is kept when tabs go into the ActionBar because that mode needs the
        // ActionBar.
        if (!SysUtil.findActionBarTabsShowAtBottom()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        statusBarHeight = SysUtil.getStatusBarHeight(this);
        // Every action below is dispatched in mBroadcastReceiver.onReceive; the receiver stays
        // registered until onDestroy.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.miravex.autohome.ACTION_LOGIN_STATE");
        mFilter.addAction("com.cublic.autohome.msgcount.action");
        mFilter.addAction("com.miravex.autohome.ACTION_HIDE_SALE_HOTPOINT_PROMPT");
        mFilter.addAction("com.miravex.autohome.ACTION_NEW_VIOLATIONS_HOTPOINT_PROMPT");
        mFilter.addAction("com.miravex.autohome.NEW_FUNCTION_PRO_ACTION");
        mFilter.addAction("com.miravex.autohome.ACTION_GUIDE_VIEW_BUNDLE");
        mFilter.addAction("org.autohome.palyer.pause");
        mFilter.addAction("com.miravex.autohome.HIDEBADGE_CLUB_POINT");
        registerReceiver(mBroadcastReceiver, mFilter);

        AHNetConfigs.getInstance().regist(this.getApplicationContext());

        initSettingItem();
        initViews();
        // Pushed onto the stack manager here and popped again in finish().
        ActivityStackMgr.getActivityStackMgr().pushActivity(this);

        // 进入首页是请求启动接口
        mCountTask = new CountTask(this);
        // StartUpListener receives the startup response and uses its new-function flag to drive
        // the discovery badge; the task is cancelled in onDestroy if still running.
        mCountTask.setTuanGouLastPublishTimeListener(new StartUpListener());
        mCountTask.execute("");

        // Province and bulletin requests block on the network, so they run on their own thread
        // rather than the main thread.
        new ConfigThread().start();

        // Only a logged-in user whose club user-show value is still empty gets the cookie request.
        if (TextUtils.isEmpty(SpHelper.getClubUserShow()) && tmpApplication.getIsLogin()) {
            SetCookieRequestTask mSetCookieRequestTask = new SetCookieRequestTask(tmpApplication);
            mSetCookieRequestTask.execute("");
        }

        // 在onCreate方法里面绑定服务
        Intent gxIntetnt = new Intent(this, GexinServiceimpl.class);

        // Binding failures are caught and only printed, so the activity still starts; iGxService
        // then stays as it was.
        try {
            bindService(gxIntetnt, gexinConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }

        // The binding result is delivered later through gexinConnection, so at this point
        // iGxService is non-null only if the static field still holds a service from an earlier
        // connection.
        registerDevice();
        SpHelper.setIsSwitchedFlag(false);
        SpHelper.setIsSwitchedLocationFlag(false);

        // The skin must be initialised before isNightMode is read for the two analytics events
        // below.
        SkinsUtil.initSkin();
        UMengConstants.addUMengCount("v400_other_special_event", SkinsUtil.isNightMode() ? "夜间模式开"
                : "夜间模式关");
        UmsAnalytics.postEvent(SkinsUtil.isNightMode() ? "special_event_night_mode_open" : "special_event_night_mode_close");

        // Registering as a skin observer makes the skin observable call onSkinChanged; onDestroy
        // unregisters it.
        tmpApplication.getAtSkinObserable().registered(this);
        UMengConstants.addUMengCount("v400_other_special_event", MyApplication.getInstance().getIsLogin() ? "已登录"
                : "未登录");
        UmsAnalytics.postEvent(tmpApplication.getIsLogin() ? "special_event_logined" : "special_event_unlogin");

        // The update check pops its dialog automatically and is allowed on any network, not only
        // Wi-Fi.
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);

        initLocationClient();

        UmsAnalytics.setClientLocation(true);

        //网络诊断
        NetSpeedDiagnoseRequest.getInstance().new DiagnoseTask().execute("http://comm.app.api.example/ashx/speedcheck.json");

        //设置DNSPod
        DNSPodConfig.setDNSPodEnable(AHClientConfig.isEnableDNSPod);
        // The enable flag must be set before requestDNSPod so the request sees the configured
        // value.
        AntiHiJackHelper.getInstance().requestDNSPod();

    }

    /**
     * The location instance is keyed by this activity's hashCode, and onDestroy looks up the same
     * key to release it. In onComplete every province and city is scanned and a city matches when
     * the located city name starts with its name, e.g. a located name "Xcity Urban" matches a city
     * named "Xcity". Each match overwrites the app's current city and province fields, so the last
     * match wins, while only the first match sends the operate request because isReqAD is set
     * synchronously. onError falls back to the id "-1".
     */
    private void initLocationClient() {
        final IAHMapLocation iahMapLocation= AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()),true,this);
        iahMapLocation.initLocation(new ILocationOKListener() {
            @Override
            public void onComplete(AHLocation location) {
                try {
                    for (ProvinceEntity province : provinceList) {
                        List<CityEntity> cities = province.getCityList();
                        for (CityEntity city : cities) {
                            if (location.getCity().startsWith(city.getName())) {
                                MyApplication myApplication = MyApplication.getInstance();
                                myApplication.setmCurrentCityId(city.getId());
                                myApplication.setmCurrentCity(city.getName());
                                myApplication.setmCurrentProvinceId(province.getId());
                                myApplication.setmCurrentProvinceName(province.getName());

                                if (!isReqAD) {
                                    reqOperatePropaConfigInfo(city.getId());
                                }
                            }
                        }
                    }
                    iahMapLocation.locationRelease();
                } catch (NullPointerException ex) {
                    LogUtil.e("MainActivity", null, ex);
                }
            }
            @Override
            public void onError(AHLocation location) {
                if(!isReqAD){
                    reqOperatePropaConfigInfo("-1");
                }
                iahMapLocation.locationRelease();
            }
        });
        // Low-accuracy mode is chosen before the request is issued so the single request uses it.
        iahMapLocation.setHightAccuracyMode(false);
        iahMapLocation.locationRequest();
    }

    /**
     * The flag is set before the request so that any later location callback skips a second
     * request; the response is stored and shown at once for the current tab.
     */
    private void reqOperatePropaConfigInfo(String id) {
        isReqAD = true;
        CommonRequestManager.getInstance().getOperatePropaConfigInfo(this, id,
                new ResponseListener<OperatePropaBean>() {
            @Override
            public void onReceiveData(OperatePropaBean data, EDataFrom from, Object exception) {
                mOperatePropaBean = data;
                operateShow();
            }
        });
    }

    /**
     * Called on every tab switch and when the operate response arrives; it hands the manager this
     * activity as context plus the current tab index, and swallows any exception so a dialog
     * failure never breaks tab switching.
     */
    private void operateShow() {
        try {
            AHOperateDialogManager instance = AHOperateDialogManager.getInstance();
            instance.setmContext(MainActivity.this);
            instance.executeShowOperateLogic(mOperatePropaBean, mCurrIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the layout, the five tabs and the badges. A launch URI with a brandid query parameter
     * writes from=1 and brandid into the launch intent, and that same intent object becomes the
     * car tab's content intent via setClass, so CarActivity receives those extras; tmpTab then
     * makes the car tab the selected one at the end.
     */
    private void initViews() {
        setContentView(R.layout.activity_main);
        // 从外部链接进入时要切换到的tab
        int tmpTab = -1;
        // Counts the first tab as visited, because it is shown by default without a click.
        addUMeng(0);
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String brandid = uri.getQueryParameter("brandid");
                if (brandid != null) {
                    intent.putExtra("from", 1);
                    tmpTab = 1;
                    fromType = 1;
                    intent.putExtra("brandid", brandid);
                }
            }
        } else {
            // A fresh intent keeps the car tab's setClass call below working when there is no
            // launch intent.
            intent = new Intent();
        }

        // The flag is stored on the application so every badge toggle and guide method reads the
        // same decision.
        MyApplication.getInstance().isMEIZU = SysUtil
                .findActionBarTabsShowAtBottom();

        // These pixel sizes are shared by all three BadgeRadioButtons whenever a dot badge is
        // shown.
        mHotPointX = (int) getResources().getDimension(R.dimen.hotpoint_x);
        mHotPointY = (int) getResources().getDimension(R.dimen.hotpoint_y);
        mHotRadius = (int) getResources().getDimension(R.dimen.badge_radius);
        mSideline = findViewById(R.id.sideline);
        // Tabs are added in the order 0 article, 1 club, 2 car, 3 discovery, 4 me; the RadioGroup
        // mapping, the ActionBar tab order and addUMeng all rely on these indices.
        tabHost = getTabHost();
        // 添加第一个View界面
        tabHost.addTab(tabHost.newTabSpec("article").setIndicator("article").setContent(new Intent(this, ArticleActivity.class)));

        // 添加第二个View界面
        tabHost.addTab(tabHost.newTabSpec("club").setIndicator("club").setContent(new Intent(this, ClubActivity.class)));

        // 添加第三个View界面
        tabHost.addTab(tabHost.newTabSpec("car").setIndicator("car").setContent(intent.setClass(this, CarActivity.class)));
        // The discovery tab at index 3 is driven by the button with id rb_article (saleRbt).
        tabHost.addTab(tabHost.newTabSpec("discovery").setIndicator("discovery").setContent(new Intent(this, DiscoveryActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("me").setIndicator("me").setContent(new Intent(this, OwnerActivity.class)));
        tabHost.setOnTabChangedListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.rg_main);
        // Maps the checked button to a tab index; an id outside the five cases leaves index at -1,
        // which is still passed to switchActivity.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = -1;
                switch (checkedId) {
                    case R.id.rb_comprehensive:
                        index = 0;
                        break;
                    case R.id.rb_club:
                        index = 1;
                        break;
                    case R.id.rb_car:
                        index = 2;
                        break;
                    case R.id.rb_article:
                        index = 3;
                        break;
                    case R.id.rb_me:
                        index = 4;
                        break;
                    default:
                        break;
                }
                switchActivity(index);
            }
        });
        // Click listeners are added on top of the checked-change listener because a click on an
        // already checked button produces no checked change; onClick is what sends the list
        // refresh broadcast.
        articleRbt = (RadioButton) findViewById(R.id.rb_comprehensive);
        articleRbt.setOnClickListener(this);
        clubRbt = (BadgeRadioButton) findViewById(R.id.rb_club);
        clubRbt.setOnClickListener(this);
        carRbt = (RadioButton) findViewById(R.id.rb_car);
        carRbt.setOnClickListener(this);
        saleRbt = (BadgeRadioButton) findViewById(R.id.rb_article);
        saleRbt.setOnClickListener(this);
        meRbt = (BadgeRadioButton) findViewById(R.id.rb_me);
        meRbt.setOnClickListener(this);
        // In this mode the RadioGroup is hidden and five icon-only ActionBar tabs are built in the
        // same order as the TabHost tabs, so Actionlistener can use the tab position directly as
        // the TabHost index.
        if (MyApplication.getInstance().isMEIZU) {
            radioGroup.setVisibility(View.GONE);
            getWindow().setUiOptions(0);
            ActionBar ab = getActionBar();
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            SmartBarUtils.setActionBarViewCollapsable(ab, true);
            Actionlistener listener = new Actionlistener();
            ab.setDisplayOptions(0);
            ab.addTab(ab.newTab()
                    .setIcon(R.drawable.tag_review_tab_selector).setTabListener(listener));
            ab.addTab(ab.newTab()
                    .setIcon(R.drawable.tag_forum_tab_selector).setTabListener(listener));
            ab.addTab(ab.newTab()
                    .setIcon(R.drawable.tag_tab_selector).setTabListener(listener));
            ab.addTab(ab.newTab()
                    .setIcon(R.drawable.tag_info_tab_selector).setTabListener(listener));
            ab.addTab(ab.newTab()
                    .setIcon(R.drawable.tag_mine_tab_selector).setTabListener(listener));
            SmartBarUtils.setActionBarTabsShowAtBottom(ab, true);
        }

        // 初始化BadgeView
        mBadgeView = new BadgeView(this, findViewById(2131364964));
        // The message-count badge starts hidden; toggleBadgeView shows it with a number when there
        // are messages.
        mBadgeView.setBackgroundResource(R.drawable.galleri_notifications);
        mBadgeView.setSingleLine();
        mBadgeView.hide();

        /**
         * 显示论坛红点提示
         */
        toggleClubBadgeRadioButton(SpHelper.hasClubHotPositionStatus(),
                MyApplication.getInstance().isMEIZU);

        /**
         * 显示发现红点提示
         */
        toggleDiscoveryBadgeRadioButton(MyApplication.getInstance().isIs_fm_player() ? false : NewFunctions.hasCommonNewFunctions(),
                                        MyApplication.getInstance().isMEIZU);

        /**
         * 显示我的界面的消息数提示
         */
        int count = GexinData.getMsgAllCount();
        // Initial badge states: the club dot from its stored status, the discovery dot suppressed
        // while the FM player flag is set, and the me tab either showing a message count or a dot
        // for drafts or new violations.
        toggleBadgeView(count, SpHelper.getDraftCount() > 0, MyApplication.getInstance().isMEIZU);

        /**
         * 我的界面显示新违章红点提示
         */
        toggleNewViolationsBadgeView(Ah2SPCache.hasNewViolations(),
                MyApplication.getInstance().isMEIZU);

        // Applies the current skin colours once here, since the observer only fires on later skin
        // changes.
        onSkinChanged();

        // Clearing first makes the check call an actual change, so the checked listener fires;
        // switchActivity(2) is also called directly to show the car tab for the deep link.
        if (tmpTab == 1) {
            radioGroup.clearCheck();
            radioGroup.check(R.id.rb_car);
            switchActivity(2);
        }

    }

    /**
     * Does nothing when isMEIZU is set. A logged-in user with a positive count gets the numeric
     * badge and the me dot is hidden, e.g. count 7 shows "7" and count 150 shows "99+"; otherwise
     * the numeric badge is hidden and the me dot shows when there are drafts or new violations.
     */
    private void toggleBadgeView(int count, boolean issHasDraftCount, boolean isMEIZU) {
        if (mBadgeView == null) {
            return;
        }
        if (!isMEIZU) {
            if (count > 0 && MyApplication.getInstance().getIsLogin()) {
                // 如果存在消息，移除发表小点点
                mBadgeView.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                // WRAP_CONTENT width with an 18dp minimum keeps the badge round for one digit and
                // lets it grow for "99+".
                mBadgeView.setMinimumWidth(ScreenUtils.dpToPxInt(MainActivity.this, 18));
                mBadgeView.setHeight(ScreenUtils.dpToPxInt(MainActivity.this, 18));
                mBadgeView.setBadgeMargin(ScreenUtils.dpToPxInt(MainActivity.this, 8),
                                          ScreenUtils.dpToPxInt(MainActivity.this, 10));
                mBadgeView.setText((count > 99) ? "99+" : String.valueOf(count));
                mBadgeView.show();
                meRbt.hideBadge();
            } else {
                // 如果没有消息，添加发表小点点
                mBadgeView.hide();
                if (!issHasDraftCount && !Ah2SPCache.hasNewViolations()) {
                    meRbt.hideBadge();
                } else {
                    meRbt.showBadge();
                    meRbt.setBadgePadding(mHotPointX, mHotPointY);
                    meRbt.setBadgeRadius(mHotRadius);
                }
            }
        }
    }

    /**
     * Registers the device only when the IMEI is non-empty and differs from the stored device id;
     * storing it afterwards means later launches skip registration until the IMEI changes. A
     * non-null getUser_2() selects registration tied to the user.
     */
    private void registerDevice() {
        // 注册上传DeviceID
        if (iGxService != null) {
            if (!TextUtils.isEmpty(PhoneHelper.getIMEI())
                    && !PhoneHelper.getIMEI().equals(
                            SpHelper.getLocalDeviceID())) {

                if (MyApplication.getInstance().getUser_2() != null) {
                    iGxService.regitstDeviceByUser();
                } else {
                    iGxService.registDevice();
                }
                SpHelper.setLocalDeviceID(PhoneHelper.getIMEI());
            }
        }
    }

    /**
     * Both the double back press and the deep-link back path end here. It pops the stack entry,
     * marks appStatus 3, stops the push service and releases the radio binding and dialog manager
     * data before super.finish().
     */
    @Override
    public void finish() {
        ActivityStackMgr.getActivityStackMgr().popNofinishActivity(this);
        GexinData.appStatus = 3;
        if (iGxService != null) {
            iGxService.stopService();
        }
        MyApplication tmpApplication = MyApplication.getInstance();
        tmpApplication.unBindRadioService();
        AHOperateDialogManager.getInstance().releaseOperateDialogManagerData();

        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Routes notification extras from the current intent, using the current child activity as the
     * launch context. With fromnotification set, pageType picks the screen: 1–3 open
     * ArticlePageActivity with that articleType, 4 a topic page, 5 SaleSubActivity with pageTo 1,
     * and anything else, including a missing pageType read as 0, opens the built-in browser on the
     * "url" extra. Handled extras are removed so a later onResume does not open the same screen
     * again.
     */
    private void pushSetting() {
        Activity currActivity = this.getCurrentActivity();
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if (null != intent && null != bundle) {
            UMengConstants.addUMengCount("v400_other_special_event", "打开推送");
            UmsAnalytics.postEvent("special_event_open_push");
            int iClubFlag = bundle.getInt("club", 0);// 2 论坛回复，提醒

            int iCommentFlag = bundle.getInt("comment", 0);// 1 后台评论，回复提醒
            int iLetterFlag = bundle.getInt("letter", 0);// 5 系统推送
            String msgOID = bundle.getString("msgOID");// 推送id
            String pushFlag = bundle.getString("pushcount");

            boolean blink = bundle.getBoolean("fromnotification", false);
            if (blink) {
                // Notification opens are counted with message type 3, separately from the reply
                // and letter flags below.
                pushCountTask(3, msgOID, pushFlag);

                int type = bundle.getInt("pageType");
                switch (type) {
                    case 1:// 新的文章
                        Intent toArticle = new Intent(currActivity,
                                ArticlePageActivity.class);
                        toArticle.putExtra("articleType", 1);
                        toArticle.putExtras(bundle);
                        startActivity(toArticle);
                        intent.removeExtra("pageEntity");
                        intent.removeExtra("fromnotification");
                        break;
                    case 2:// 汽车资讯
                        Intent toPersuader = new Intent(currActivity,
                                ArticlePageActivity.class);
                        toPersuader.putExtra("articleType", 2);
                        toPersuader.putExtras(bundle);
                        startActivity(toPersuader);
                        intent.removeExtra("pageEntity");
                        intent.removeExtra("fromnotification");
                        break;
                    case 3: // 视频
                        Intent mIntent = new Intent(currActivity,
                                ArticlePageActivity.class);
                        mIntent.putExtra("articleType", 3);
                        mIntent.putExtras(bundle);
                        startActivity(mIntent);
                        intent.removeExtra("pageEntity");
                        intent.removeExtra("fromnotification");
                        break;
                    case 4: // 论坛
                        Intent mIntent2 = new Intent(currActivity,
                                TopicPageActivity.class);
                        mIntent2.putExtra("topicType", 1);
                        mIntent2.putExtras(bundle);
                        startActivity(mIntent2);
                        intent.removeExtra("pageEntity");
                        intent.removeExtra("fromnotification");
                        break;
                    case 5: // 寻车优惠
                        Intent toFindVehicleOffer = new Intent(currActivity,
                                SaleSubActivity.class);
                        toFindVehicleOffer.putExtra("pageTo",
                                1);
                        toFindVehicleOffer.putExtras(bundle);
                        startActivity(toFindVehicleOffer);
                        intent.removeExtra("pageEntity");
                        intent.removeExtra("fromnotification");
                        break;
                    default:// 浏览器
                        if (bundle != null) {
                            BuiltinActivity.invoke(currActivity, bundle.getString("url"));
                        }
                        intent.removeExtra("fromnotification");
                    break;
                }
            }

            if (null != currActivity) {
                // Only one reminder is handled per resume, in priority order: comment flag 1, then
                // club flag 2, then letter flag 5.
                if (iCommentFlag == 1) {
                    pushCountTask(iCommentFlag, msgOID, pushFlag);
                    // 后台评论，回复消息推送
                    startMyInfoForType(currActivity, iCommentFlag);
                    intent.removeExtra("comment");
                } else {
                    if (iClubFlag == 2) {// 我的界面论坛回复提醒
                        pushCountTask(iClubFlag, msgOID, pushFlag);
                        startMyInfoForType(currActivity, iClubFlag);
                        intent.removeExtra("club");
                    } else if (iLetterFlag == 5) {// 系统通知：
                        pushCountTask(iLetterFlag, msgOID, pushFlag);
                        startMyInfoForType(currActivity, iLetterFlag);
                        intent.removeExtra("letter");
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isforegroud = MyApplication.getInstance().isRunningForeground();
        if (isforegroud) {
            GexinData.appStatus = 1;
        } else {
            GexinData.appStatus = 2;
        }

        pushSetting();
    }

    /**
     * Reports a push only when pushFlag is exactly "1"; msgType is 3 for notification opens or the
     * reminder flag value otherwise.
     */
    private void pushCountTask(int msgType, String msgOID, String pushFlag) {
        Log.d("MainActivity", "msgType:" + msgType + " msgOID:" + msgOID
                + " pushFlag:" + pushFlag);
        if (!TextUtils.isEmpty(pushFlag) && pushFlag.equals("1")) {
            String deviceToken = GexinData.getDeviceToken();
            PushCountRequestTask pushRequestTask = new PushCountRequestTask(
                    msgType, deviceToken, msgOID, "10");
            pushRequestTask.execute("");
        }
    }

    /**
     * A flag of 0 or a null activity does nothing. Any other flag switches to the me tab (index 4)
     * and checks its button; flags 1, 2 and 5 then open OwnerSubActivity with pageTo 4, 5 and 6,
     * and other flags only switch the tab.
     */
    private void startMyInfoForType(Activity currActivity, int iFlag) {
        if (iFlag != 0 && currActivity != null) {

            // 进入我的界面
            switchActivity(4);// 个人中心
            meRbt.setChecked(true);
            Intent it = new Intent();
            switch (iFlag) {
                case 1:// 点评提醒
                    it.setClass(currActivity, OwnerSubActivity.class);
                    it.putExtra("pageTo", 4);// 点评提醒-车主提醒
                    startActivity(it);
                    break;
                case 2:// 论坛回复
                    it.setClass(currActivity, OwnerSubActivity.class);
                    it.putExtra("pageTo", 5);// 论坛回复-论坛提醒
                    startActivity(it);
                    break;
                case 5:// 系统通知
                    it.setClass(currActivity, OwnerSubActivity.class);
                    it.putExtra("pageTo", 6);// 系统通知-系统维护：
                    startActivity(it);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        boolean isforegroud = MyApplication.getInstance().isRunningForeground();
        if (isforegroud) {
            GexinData.appStatus = 1;
        } else {
            GexinData.appStatus = 2;
        }
        super.onStop();
    }

    /**
     * Static connection shared by every instance; it is bound in onCreate and unbound in
     * onDestroy. A binder of another type raises a ClassCastException that is caught, leaving
     * iGxService unchanged; disconnection only logs and does not clear iGxService.
     */
    public static ServiceConnection gexinConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d("MainActivity", "MainActivity ->" + "Disconnected the LocalService");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                iGxService = ((GexinServiceimpl.MyBind) service).getService();
                if (iGxService != null) {
                    LogUtil.d("MainActivity", "获取连接的个信服务对象");
                    iGxService.initService();
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Teardown mirrors onCreate: it stops the push service, unbinds it, unregisters the receiver
     * and skin observer, and cancels the startup task, then looks up the location instance by the
     * same hashCode key (without creating one) to release it.
     */
    @Override
    protected void onDestroy() {
        if (iGxService != null) {
            iGxService.stopService();
        }
        unbindService(gexinConnection);
        unregisterReceiver(mBroadcastReceiver);
        MyApplication tmpApplication = MyApplication.getInstance();
        tmpApplication.getAtSkinObserable().unregistered(MainActivity.this);
        WebViewCacheManager.getInstence().setCanShowToast(true);
        if (mCountTask != null)
            mCountTask.cancel(true);
        super.onDestroy();
        IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), false, this);
        if (iahMapLocation != null) {
            iahMapLocation.locationRelease();
        }
    }

    /**
     * Loads notification settings from "SettingPrefs" into application fields and reports each
     * one; a value of 0, the default, is reported as push on and any other value as push off.
     */
    private void initSettingItem() {
        MyApplication myapp = MyApplication.getInstance();
        SharedPreferences settings = getSharedPreferences("SettingPrefs", Context.MODE_PRIVATE);
        // 通知->个人消息
        myapp.mode_noti_user_msg = settings.getInt("NotiUserMsg", 0);
        // 通知->系统消息
        myapp.mode_noti_sys_msg = settings.getInt("NotiSysMsg", 0);
        if (myapp.mode_noti_user_msg == 0) {
            UMengConstants.addUMengCount("v400_other_special_event", "个人消息推送开");
            UmsAnalytics.postEvent("special_event_owner_info_push_open");
        } else {
            UMengConstants.addUMengCount("v400_other_special_event", "个人消息推送关");
            UmsAnalytics.postEvent("special_event_owner_info_push_close");
        }
        if (myapp.mode_noti_sys_msg == 0) {
            UMengConstants.addUMengCount("v400_other_special_event", "系统消息推送开");
            UmsAnalytics.postEvent("special_event_sys_info_push_open");
        } else {
            UMengConstants.addUMengCount("v400_other_special_event", "系统消息推送关");
            UmsAnalytics.postEvent("special_event_sys_info_push_close");
        }

        // 通知->通知时间段
        myapp.noti_start_time = settings.getInt("NotiStartTime", 600);
        // The start and end values default to 600 and 2400 when the keys are absent.
        myapp.noti_end_time = settings.getInt("NotiEndTime", 2400);
        DataCache.getAppKey();
    }

    /**
     * The index is stored before operateShow so the dialog manager sees the new tab; setCurrentTab
     * then fires onTabChanged when the tab actually changes.
     */
    protected void switchActivity(int index) {
        mCurrIndex = index;
        operateShow();
        tabHost.setCurrentTab(index);
    }

    /**
     * Indices 0–4 match the tab order; any other index records nothing.
     */
    private void addUMeng(int index) {
        switch (index) {
            case 0:
                UMengConstants.addUMengCount("v400_overview",
                        "文章");
                break;
            case 1:
                UMengConstants.addUMengCount("v400_overview",
                        "论坛");
                break;
            case 2:
                UMengConstants.addUMengCount("v400_overview",
                        "找车");
                break;
            case 3:
                UMengConstants.addUMengCount("v400_overview",
                        "发现");
                break;
            case 4:
                UMengConstants.addUMengCount("v400_overview",
                        "个人中心");
                break;
        }

    }

    /**
     * Only the first ACTION_DOWN of the back key is handled, and super is not called for it, so
     * the default back handling never runs. A deep-link launch ends the process; an open guide is
     * dismissed through its click handler; otherwise the first press at t=10000 ms shows the
     * toast, a press at 11500 ms (1500 ≤ 2000) finishes, and a press at 12500 ms would instead
     * restart the window.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        int action = event.getAction();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0 && action == KeyEvent.ACTION_DOWN) {
            if (fromType == 1) {
                this.finish();
                System.exit(0);
                fromType = -1;
            }
            if (guideView != null) {
                guideView.performClick();
            } else {
                if (System.currentTimeMillis() - backTimestamp <= 2000) {
                    finish();
                } else {
                    backTimestamp = System.currentTimeMillis();
                    Toast.makeText(this, "再按一次退出汽车之家", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    @Override
    public void onSkinChanged() {
        mSideline.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
        radioGroup.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View v = radioGroup.getChildAt(i);
            if (v instanceof RadioButton) {
                RadioButton rb = (RadioButton) v;
                rb.setTextColor(SkinsUtil.getColorStateList(this,
                        "dir_primarybar_txt"));
            }
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        isRefeshList = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_comprehensive:
                sendBroadcastForRefreshList();
                addUMeng(0);
            break;
            case R.id.rb_article:
                sendBroadcastForRefreshList();
                addUMeng(3);
            break;
            case R.id.rb_club:
                sendBroadcastForRefreshList();
                addUMeng(1);
            break;
            case R.id.rb_car:
                addUMeng(2);
                break;
            case R.id.rb_me:
                sendBroadcastForRefreshList();
                addUMeng(4);
            break;
        }
    }

    /**
     * Login, message-count and new-function actions all recompute the me badge. The club action
     * stores false before hiding the dot so it stays hidden on the next start. The player action
     * swaps the discovery button's icon and hides its dot while playing. For the guide bundle the
     * FM guide wins when both heights are positive.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.miravex.autohome.ACTION_LOGIN_STATE".equals(intent.getAction())) {
                toggleBadgeView(GexinData.getMsgAllCount(),
                        SpHelper.getDraftCount() > 0,
                        MyApplication.getInstance().isMEIZU);

            } else if ("com.cublic.autohome.msgcount.action".equals(intent.getAction())) {
                toggleBadgeView(GexinData.getMsgAllCount(),
                        SpHelper.getDraftCount() > 0,
                        MyApplication.getInstance().isMEIZU);
            } else if ("com.miravex.autohome.HIDEBADGE_CLUB_POINT".equals(intent.getAction())) {
                SpHelper.setClubHotPositionStatus(false);
                toggleClubBadgeRadioButton(false,
                        MyApplication.getInstance().isMEIZU);
            } else if ("com.miravex.autohome.NEW_FUNCTION_PRO_ACTION".equals(intent.getAction())) {
                toggleBadgeView(GexinData.getMsgAllCount(),
                        SpHelper.getDraftCount() > 0,
                        MyApplication.getInstance().isMEIZU);
            } else if ("org.autohome.palyer.pause".equals(intent.getAction())) {
                boolean isFMPlaying = intent.getBooleanExtra("fm_is_playing", false);
                if (isFMPlaying){
                    Drawable img = getResources().getDrawable(R.drawable.bg_article_tag_play);
                    saleRbt.setCompoundDrawablesRelativeWithIntrinsicBounds(null, img, null, null);
                    toggleDiscoveryBadgeRadioButton(false, MyApplication.getInstance().isMEIZU);
                } else {
                    Drawable img = getResources().getDrawable(R.drawable.ic_tag_exertcar_selector);
                    saleRbt.setCompoundDrawablesRelativeWithIntrinsicBounds(null, img, null, null);
                    toggleDiscoveryBadgeRadioButton(NewFunctions.hasCommonNewFunctions(),
                            MyApplication.getInstance().isMEIZU);
                }
            } else if ("com.miravex.autohome.ACTION_HIDE_SALE_HOTPOINT_PROMPT".equals(intent.getAction())) {
                toggleDiscoveryBadgeRadioButton((!MyApplication.getInstance().isIs_fm_player()) ? NewFunctions.hasCommonNewFunctions() : false,
                                                MyApplication.getInstance().isMEIZU);
            } else if ("com.miravex.autohome.ACTION_GUIDE_VIEW_BUNDLE".equals(intent.getAction())) {
                viewHeightForGuideFM = intent.getIntExtra("bundle_discovery_banner_view_height", -1);
                viewHeightForGuideSale = intent.getIntExtra("bundle_sale_textview_margin_left", -1);
                if (viewHeightForGuideFM > 0) {
                    showGuideForFM();
                } else if (viewHeightForGuideSale > 0) {
                    showGuideForSale(viewHeightForGuideSale);
                }
            }
            else if ("com.miravex.autohome.ACTION_NEW_VIOLATIONS_HOTPOINT_PROMPT".equals(intent.getAction())) {
                toggleNewViolationsBadgeView(
                        Ah2SPCache.hasNewViolations(),
                        MyApplication.getInstance().isMEIZU);
            }
        }
    };

    /**
     * Shown only when SpHelper allows it and isMEIZU is false. Any existing guide is removed first
     * so only one overlay is attached, and the marginLeft from the broadcast lines the text up
     * horizontally. A tap stores the current version code and removes the overlay.
     */
    private void showGuideForSale(int marginLeft) {
        if (SpHelper.isShowGuideForSale()
                && !MyApplication.getInstance().isMEIZU) {
            if (guideView != null) {
                ((ViewGroup) getWindow().getDecorView()).removeView(guideView);
                guideView = null;
            }
            guideView = LayoutInflater.from(this).inflate(R.layout.guide_main_sale, null);
            if (statusBarHeight > 0) {
                guideView.setPadding(0, statusBarHeight, 0, 0);
            }
            View v = guideView.findViewById(R.id.tv_guide_main_sale);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(marginLeft, 0, 0, 0);
                v.setLayoutParams(layoutParams);
            }
            ((ViewGroup) getWindow().getDecorView()).addView(guideView);
            guideView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (guideView != null && guideView.getParent() != null) {
                        SpHelper.setShowGuideForSale(DataCache.getVersionCode());
                        ((ViewGroup) getWindow().getDecorView()).removeView(guideView);
                        guideView = null;
                    }
                }
            });
        }
    }

    /**
     * A first call builds the guide through initGuideForFM. A later call with a guide attached
     * rebuilds it with a 124dp offset and no status-bar padding, while a later call with none
     * attached falls back to initGuideForFM. For example, with a 200px banner height and 2 px per
     * dp, the relayout top margin is 248 + 200 = 448px.
     */
    private void showGuideForFM() {
        if (SpHelper.isShowGuideForFM() && !MyApplication.getInstance().isMEIZU) {

            if (!isFMGuideViewShowed) {
                initGuideForFM();

            } else {
                if (guideView != null) {
                    ((ViewGroup) getWindow().getDecorView()).removeView(guideView);
                    guideView = null;
                    guideView = LayoutInflater.from(this).inflate(
                            R.layout.guide_for_fm_sale_space,
                            null);
                    View v = guideView.findViewById(R.id.tv_sale_fm_space);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(ScreenUtils.dpToPxInt(MainActivity.this, 45),
                                            ScreenUtils.dpToPxInt(MainActivity.this, 124) + viewHeightForGuideFM,
                                            0, 0);
                    v.setLayoutParams(layoutParams);
                    ((ViewGroup) getWindow().getDecorView()).addView(guideView);
                    guideView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (guideView != null && guideView.getParent() != null) {
                                SpHelper.setShowGuideForFM(DataCache.getVersionCode());
                                ((ViewGroup) getWindow().getDecorView()).removeView(guideView);
                                guideView = null;
                                isFMGuideViewShowed = false;
                            }
                        }
                    });
                } else {
                    initGuideForFM();
                }
            }
        }
    }

    /**
     * Replaces any attached guide and sets the text's top margin to 139dp plus the banner height,
     * e.g. 278 + 200 = 478px at 2 px per dp. Tapping stores the version code, removes the overlay
     * and clears isFMGuideViewShowed so the next showGuideForFM builds it from scratch.
     */
    private void initGuideForFM() {
        if (guideView != null) {
            ((ViewGroup) getWindow().getDecorView()).removeView(guideView);
            guideView = null;
        }
        guideView = LayoutInflater.from(this).inflate(R.layout.guide_for_fm_sale_space, null);
        if (statusBarHeight > 0) {
            guideView.setPadding(0, statusBarHeight, 0, 0);
        }
        View v = guideView.findViewById(R.id.tv_sale_fm_space);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ScreenUtils.dpToPxInt(MainActivity.this, 45),
                ScreenUtils.dpToPxInt(MainActivity.this, 139) + viewHeightForGuideFM, 0, 0);
        v.setLayoutParams(layoutParams);
        ((ViewGroup) getWindow().getDecorView()).addView(guideView);
        guideView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (guideView != null && guideView.getParent() != null) {
                    SpHelper.setShowGuideForFM(DataCache.getVersionCode());
                    ((ViewGroup) getWindow().getDecorView()).removeView(guideView);
                    guideView = null;
                    isFMGuideViewShowed = false;
                }
            }
        });
        isFMGuideViewShowed = true;
    }

    /**
     * 我的界面新违章红点提示
     */
    private void toggleNewViolationsBadgeView(boolean isShowBadge, boolean isMeizu) {
        // 我的RadioButton控制红点
        LogUtil.d("RADIO", "控制发现红点");
        // meRbt's dot is also driven by toggleBadgeView, which hides it when the numeric badge is
        // showing, so the most recent call decides what is visible.
        if (isMeizu) {
            meRbt.hideBadge();
        } else {
            if (isShowBadge) {
                meRbt.showBadge();
                meRbt.setBadgePadding(mHotPointX, mHotPointY);
                meRbt.setBadgeRadius(mHotRadius);
            } else {
                meRbt.hideBadge();
            }
        }
    }

    /**
     * Public so other code can drive the discovery dot; in isMEIZU mode it is always hidden,
     * otherwise it shows with the shared padding and radius when hasNewFaction is true.
     */
    public void toggleDiscoveryBadgeRadioButton(boolean hasNewFaction, boolean isMeizu) {
        // 发现的RadioButton控制红点
        LogUtil.d("RADIO", "控制发现红点");
        if (isMeizu) {
            saleRbt.hideBadge();
        } else {
            if (hasNewFaction) {
                saleRbt.showBadge();
                saleRbt.setBadgePadding(mHotPointX, mHotPointY);
                saleRbt.setBadgeRadius(mHotRadius);
            } else {
                saleRbt.hideBadge();
            }
        }
    }

    /**
     * Same rule for the club button: always hidden in isMEIZU mode, otherwise shown only when
     * hasNewFaction is true.
     */
    public void toggleClubBadgeRadioButton(boolean hasNewFaction, boolean isMeizu) {
        // 论坛的RadioButton控制红点
        if (isMeizu) {
            clubRbt.hideBadge();
        } else {
            if (hasNewFaction) {
                clubRbt.showBadge();
                clubRbt.setBadgePadding(mHotPointX, mHotPointY);
                clubRbt.setBadgeRadius(mHotRadius);
            } else {
                clubRbt.hideBadge();
            }
        }

    }

    /**
     * Mirrors switchActivity for ActionBar tabs, using the tab position as the TabHost index; it
     * records no analytics and sends no refresh broadcast.
     */
    private class Actionlistener implements ActionBar.TabListener {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            if (tab != null) {
                mCurrIndex = tab.getPosition();
                operateShow();
                getTabHost().setCurrentTab(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }

    class ConfigThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                provinceList = SaleRequestManager.getInstance().getProvinceList(getApplicationContext(),
                        true, false);
            } catch (ApiException e) {
                LogUtil.e("MainActivity", "" + e.toString());
            }
            try {
                String lasttime = SpHelper.getNewBulletinsLasttime();
                BulletinReminderRequest bulletinReminderRequest = new BulletinReminderRequest(MainActivity.this, lasttime, "0");
                BulletinReminderEntity bulletinEntity = bulletinReminderRequest.getData(false, false);
                if (bulletinEntity != null) {
                    if (bulletinEntity.getReturnCode() == 0) {
                        try {
                            int beforeLasttime = Integer.parseInt(lasttime);
                            int afterLasttime = Integer.parseInt(bulletinEntity.getLastUpdateTime());
                            if (bulletinEntity.getCount() > 0 && beforeLasttime <= afterLasttime) {
                                SpHelper.sethasNewBulletins(true);
                                SpHelper.setNewBulletinsLasttime(bulletinEntity.getLastUpdateTime());
                                sendBroadcast(new Intent("com.miravex.autohome.ACTION_BULLETIN_LIST_REMINDER"));
                            }
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            } catch (ApiException e) {
                LogUtil.e("MainActivity", "" + e.toString());
            }
        }
    }

    /**
     * A second tap on the current tab broadcasts a refresh carrying that tab's tag. The first tap
     * after onTabChanged only re-arms the flag. Because the flag starts true, tapping the
     * initially shown tab refreshes at once.
     */
    private void sendBroadcastForRefreshList() {
        if (isRefeshList) {
            Intent intent = new Intent("com.miravex.autohome.ACTION_REFRESH_CURRENT_LIST");
            intent.putExtra("bundle_tab_id", tabHost.getCurrentTabTag());
            sendBroadcast(intent);
        } else {
            isRefeshList = true;
        }
    }

    /**
     * 切换tab后的第一次点击不发送刷新列表的广播
     */
    private boolean isRefeshList = true;

    /**
     * Pixel sizes read from dimens in initViews and applied to every dot badge.
     */
    private int mHotPointX;
    private int mHotPointY;
    private int mHotRadius;

    private CountTask mCountTask;

    /**
     * Callback passed to CountTask through setTuanGouLastPublishTimeListener to receive the
     * startup response.
     */
    public interface IStartUpListener {
        public void onStartUpListener(StartUpEntity entity);
    }

    public class StartUpListener implements IStartUpListener {
        /**
         * 启动接口回调
         *
         * @param entity 启动接口返回数据
         */
        @Override
        public void onStartUpListener(StartUpEntity entity) {
            // A null entity changes nothing; otherwise the discovery dot follows the response's
            // new-function flag unless the FM player flag is set, in which case it is hidden.
            if (entity != null) {
                // 用接口返回的是否有新功能来控制发现红点
                toggleDiscoveryBadgeRadioButton(!MyApplication.getInstance().isIs_fm_player() ?
                                                entity.isHasNewFunction() : false, MyApplication.getInstance().isMEIZU);
            }
        }
    }

}
