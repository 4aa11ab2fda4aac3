/*
 * Builds the discovery tab from three parts: a banner fetched from the server, groups of commonly
 * used functions taken from the application's cached CommonUseResultEntity, and up to four
 * recommended app slots read from SpHelper. onCreateView inflates the layout, and initViews wires
 * the views and starts two AsyncTasks. One task fetches the server timestamp so radio hours can be
 * checked against server time; the other fetches the banner and reveals it only when the response
 * is valid. Row taps and adapter child taps both end in onItemClickPublic, which picks the target
 * screen by the entity's id, while a broadcast receiver toggles the app section and the radio
 * animation.
 */
package com.miravex.autohome.business.sale.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.ui.activity.UsedCarFilterActivity;
import com.miravex.autohome.business.radio.activitys.RadioMainActivity;
import com.miravex.autohome.business.radio.dataService.RadioRequestManager;
import com.miravex.autohome.business.sale.bean.DiscoveryBanner;
import com.miravex.autohome.business.sale.bean.DiscoveryGroupEntity;
import com.miravex.autohome.business.sale.dataService.request.SaleRequestManager;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.sale.ui.adapter.DiscoveryFunctionAdapter;
import com.miravex.autohome.business.user.owner.bean.AppRecommandEntity;
import com.miravex.autohome.business.user.owner.bean.CommonUseEntity;
import com.miravex.autohome.business.user.owner.bean.CommonUseResultEntity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NewFunctions;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.util.TimeHelper;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.NoScrollListView;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.commonBrowser.CommBrowserActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener for the banner and the more-apps link, and the adapter's child
 * callback, so that taps inside a group reach the same handler as whole-row taps.
 */
public class DiscoveryFragment extends BaseFragment implements View.OnClickListener, DiscoveryFunctionAdapter.IOnItemClickListener {

    private View mainView;
    private RemoteImageView banner;
    private View bannerDivider;
    private View bannerDividerBottom;
    private NoScrollListView mNoScrollListView;
    
	private TextView appLabel;
	private TextView appMore;
    private TextView[] appTexts;
    private RemoteImageView[] appImages;
    private View appContainer;
    private View appLabelContainer;
    private View appDivider;

    private DiscoveryFunctionAdapter mAdapter;
    private DiscoveryBanner discoveryBanner;
    
	private List<AppRecommandEntity> appList;
	/**
	 * Read once in onCreate and sent as the userid page-view parameter.
	 */
	private int userId = 0;
	/**
	 * One third of the screen width, truncated to int; a 1080 px wide screen gives 360 px.
	 */
	private int bannerHeight;

    private int groupCount;

    /**
     * Shared with the adapter; functionOnItemClickListener indexes it by row position, so it must
     * keep the order the adapter shows.
     */
    private List<DiscoveryGroupEntity> mList = new ArrayList<DiscoveryGroupEntity>();

    private int screenWidth;
    /**
     * Seeded from the application in onCreate and then updated by the player broadcast; passed to
     * the adapter on each initItemView pass.
     */
    private boolean isPlayedFM;
    /**
     * Server clock minus local clock in milliseconds, kept as a decimal string; null until
     * ServerTimestampAsyncTask succeeds, and isFMOnline treats null as unknown.
     */
    private String mistiming;
    /**
     * Radio hours in HH:mm, copied from the cached entity in initItemView and read by isFMOnline
     * and the off-air toast.
     */
    private String radioStartTime;
    private String radioEndTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        userId = UmsAnalytics.getUserId();
        
        // The receiver is registered before any view exists, which is why its handler checks the
        // views for null; onDestroy unregisters it from the same activity.
        IntentFilter filters = new IntentFilter();
        filters.addAction("com.miravex.autohome.ACTION_DISPLAY_APP");
        filters.addAction("org.autohome.palyer.pause");
        getActivity().registerReceiver(mBroadcastReceiver, filters);

        screenWidth = DataCache.getScreenWidth();
        bannerHeight = (int) (screenWidth / 3f);
        isPlayedFM = MyApplication.getInstance().isIs_fm_player();
        super.onCreate(savedInstanceState);
    }
	
    @Override
    public void onResume() {
        super.onResume();
        // addPv clears mPvParams when it finishes, so in this class every resume records a new
        // page view.
        if (mPvParams == null) {
            addPv();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; both go through getActivity().
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		openThread = true;
		// Inflated with no parent; DiscoveryBannerAsyncTask later casts mainView to ScrollView, so
		// the layout root must be a ScrollView.
		mainView = inflater.inflate(R.layout.view_discovery_main, null);

		initViews();
		return mainView;
	}

	private void initViews() {
        banner = (RemoteImageView) mainView.findViewById(R.id.view_discovery_banner);
        bannerDivider = mainView.findViewById(R.id.view_discovery_banner_divider);
        bannerDividerBottom = mainView.findViewById(R.id.view_discovery_banner_bottom);
		
        // The banner starts hidden and has no click listener; only a valid result in
        // DiscoveryBannerAsyncTask shows it and attaches this fragment as its listener. Until then
        // the divider keeps a fixed 15 dp height.
        banner.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
        banner.setDefaultImage(SkinsUtil.getDrawable(getActivity(), "discovery_banner_default"));
        if (discoveryBanner != null && !TextUtils.isEmpty(discoveryBanner.getImg())) {
            banner.setImageUrl(discoveryBanner.getImg());
        }
        banner.setOnClickListener(null);
        banner.setVisibility(View.GONE);
        bannerDivider.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(getActivity(), 15f)));
        
		//正常功能
        initItemView(true);
		
		//应用推荐
		appLabelContainer = mainView.findViewById(R.id.view_discovery_app_label);
		appLabel = (TextView) mainView.findViewById(R.id.view_discovery_app_text);
		appMore = (TextView) mainView.findViewById(R.id.view_discovery_app_more);
        appContainer = mainView.findViewById(R.id.view_discovery_app_container);
        appDivider = mainView.findViewById(R.id.view_discovery_app_divider);
        appMore.setOnClickListener(this);

        initAppViews();

		// A flag of zero hides both the label and the slots, and any other value shows them; the
		// receiver and fillUI repeat the same check.
		appLabelContainer.setVisibility(SpHelper.getIsShowApp() == 0 ? View.GONE : View.VISIBLE);
		appContainer.setVisibility(SpHelper.getIsShowApp() == 0 ? View.GONE : View.VISIBLE);

		onSkinChangedFragment();

        // Both tasks run each time the view is created; the timestamp only feeds isFMOnline, and
        // the banner result only changes the header.
        new ServerTimestampAsyncTask().execute();
        new DiscoveryBannerAsyncTask().execute();
	}

    @Override
    public void onSkinChangedFragment() {
        // Colors come from skin key names, so this runs once at setup and again on each skin
        // change; the adapter refresh repaints the rows, and setImageUrls reloads the app icons.
        mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor31"));
        bannerDivider.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor31"));
        bannerDividerBottom.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
        
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		
        appLabelContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor31"));
		appLabel.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		appMore.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
		appContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		appDivider.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		
		setImageUrls();
    }
	
	@Override
	public void loadData() throws ApiException {
		// Only reads the stored list into appList; the slots are bound in fillUI.
		appList = SpHelper.getAppRecommand();
	}

    /**
     * 本地获取常用功能
     * 
     * @param init 是否首次初始化
     */
    private void initItemView(boolean init) {

        // If the application holds no CommonUseResultEntity or its data map is null, the
        // NullPointerException is caught and the list and adapter stay as they were.
        try {
            if (init) {
                mNoScrollListView = (NoScrollListView) mainView.findViewById(R.id.view_discovery_noScrollListView);
                mNoScrollListView.setFocusable(false);
            }

            CommonUseResultEntity commonUseResultEntity = MyApplication.getInstance().getmCommonUseResultEntity();
            String radioDatetime = null;
            groupCount = commonUseResultEntity.getData().size();

            // Returning here keeps the previous groups and adapter, so an empty update never
            // clears what is on screen.
            if (groupCount == 0) {
                return;
            }
            radioStartTime = commonUseResultEntity.getRadioStartTime();
            radioEndTime = commonUseResultEntity.getRadioEndTime();
            // The range is built only when both hours exist; for example "07:30" and "22:00"
            // become "07:30-22:00". Otherwise the adapter receives null.
            if (!TextUtils.isEmpty(radioStartTime) && !TextUtils.isEmpty(radioEndTime)) {
                radioDatetime = radioStartTime + "-" + radioEndTime;
            }
            // Old groups are dropped before the current data is rebuilt.
            mList.clear();
            // Each map entry becomes one group, in the map's iteration order; a group with exactly
            // one entity is single type, and any other size, zero included, is not.
            for (Map.Entry<String, List<CommonUseEntity>> item : commonUseResultEntity.getData().entrySet()) {
                DiscoveryGroupEntity itemList = new DiscoveryGroupEntity();
                itemList.list = item.getValue();
                if (itemList.list.size() == 1) {
                    itemList.isSingleType = true;
                } else {
                    itemList.isSingleType = false;
                }
                mList.add(itemList);
            }
            // 判断进入还是更新UI
            if (init || mAdapter == null) {
                // On the first pass or when no adapter exists, a new adapter carries the play
                // state and radio hours, both click paths are registered, and the hot-point prompt
                // is hidden; later passes only push the new state into the existing adapter.
                mAdapter = new DiscoveryFunctionAdapter(getActivity(), isPlayedFM, radioDatetime);
                mAdapter.setOnItemClickListener(this);
                mNoScrollListView.setOnItemClickListener(functionOnItemClickListener);
                getActivity().sendBroadcast(new Intent("com.miravex.autohome.ACTION_HIDE_SALE_HOTPOINT_PROMPT"));
            } else {
                mAdapter.setPlayedState(isPlayedFM);
                mAdapter.setRadioDatetime(radioDatetime);
            }

            // The list and adapter are set again on every pass, updates included, so the view
            // picks up the rebuilt mList.
            mAdapter.setList(mList);
            mNoScrollListView.setAdapter(mAdapter);

        } catch (NullPointerException e) {
        }
    }

    /**
     * Skips the refresh when the view is gone or the fragment is detached, since initItemView
     * needs both mainView and getActivity().
     */
    public void updateDataForListViews(){
        if (mainView != null && getActivity() != null) {
            initItemView(false);
        }
    }

    /** 常用功能点击事件 */
    private AdapterView.OnItemClickListener functionOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Only the first entity of the tapped group is opened; empty groups and null entities
            // are ignored.
            DiscoveryGroupEntity mDiscoveryEntity = mList.get(position);

            if (mDiscoveryEntity.list == null || mDiscoveryEntity.list.size() <= 0) {
                return;
            }

            CommonUseEntity entity = mDiscoveryEntity.list.get(0);

            if (entity == null) {
                return;
            }
            onItemClickPublic(entity);
        }
    };
    

    /**
     *
     * 点击事件公用方法
     *
     * @param entity
     */
    private void onItemClickPublic(CommonUseEntity entity) {

        // 作为区分常用功能的唯一码
        int fucID = entity.getId();
        // The intent defaults to OwnerSubActivity. Ids 6 and 7 keep it and add a page extra; the
        // other listed ids replace it, and any unlisted id opens the entity's URL in the browser.
        Intent intent = new Intent(getActivity(), OwnerSubActivity.class);
        // 其他全部走webview
        switch (fucID) {
        case 6:
            intent.putExtra("pageTo", 13);
            break;
        case 7:
            intent.putExtra("pageTo", 23);
            break;
        case 8:
            intent = new Intent(getActivity(), CommBrowserActivity.class);
            intent.putExtra("share_title", "违章查询_随时随地查违章");
            intent.putExtra("url", entity.getUrl());
            break;
        case 9:
            intent = new Intent(getActivity(), UsedCarFilterActivity.class);
            break;
        case 10:
            intent = new Intent(getActivity(), CommBrowserActivity.class);
            intent.putExtra("share_title", "养车特惠_省心到家");
            intent.putExtra("url", entity.getUrl());
            break;

        case 11:
            intent = new Intent(getActivity(), CommBrowserActivity.class);
            intent.putExtra("share_title", "车商城_买车只买最划算");
            intent.putExtra("url", entity.getUrl());
            break;
        case 12:
            intent = new Intent(getActivity(), CommBrowserActivity.class);
            intent.putExtra("share_title", "电动车之家");
            intent.putExtra("url", entity.getUrl());
            break;
        case 13:
            // Id 13 opens the radio screen whether or not it is on air; off air, a toast first
            // names radioStartTime as the return time, or shows fixed text when no start time is
            // known.
            if (!isFMOnline()) {
                String prmpMsg;
                if (TextUtils.isEmpty(radioStartTime)) {
                    prmpMsg = "电台已经休息了~7点半再见";
                } else {
                    StringBuilder mSB = new StringBuilder();
                    mSB.append("电台已经休息了~").append(radioStartTime).append("再见");
                    prmpMsg = mSB.toString();
                }
                ToastUtils.showMessage(getActivity(), prmpMsg, true);
            }
            intent = new Intent(getActivity(), RadioMainActivity.class);
            intent.putExtra("RADIO_FROM", 1);
            break;
        case 14:
            intent = new Intent(getActivity(), SaleSubActivity.class);
            intent.putExtra("pageTo", 5);
            break;
        default:
            intent = new Intent(getActivity(), CommBrowserActivity.class);
            intent.putExtra("url", entity.getUrl());
            break;
        }
        // After launch, the entity's bubble is cleared, the use is counted through NewFunctions,
        // and the adapter is refreshed so the bubble disappears.
        getActivity().startActivity(intent);

        entity.setShowbubble(0);

		// 新功能使用次数
		NewFunctions.addNewFunction(fucID);
		mAdapter.notifyDataSetChanged();
        
        // The analytics event is sent only when both the key and the name are present.
        if(!TextUtils.isEmpty(entity.getPvkey()) && !TextUtils.isEmpty(entity.getPvname())){
            UMengConstants.addUMengCount(entity.getPvkey(), entity.getPvname());
        }

        // Sent on every tap, as it is when the adapter is first created.
        getActivity().sendBroadcast(new Intent("com.miravex.autohome.ACTION_HIDE_SALE_HOTPOINT_PROMPT"));
    }
	
    private void initAppViews(){
    	
    	// Four fixed slots; the slot index must match the appList index, because fillUI and
    	// setImageUrls use the same index for both.
    	appImages = new RemoteImageView[4];
    	appImages[0] = (RemoteImageView) mainView.findViewById(R.id.view_discovery_app_image1);
    	appImages[1] = (RemoteImageView) mainView.findViewById(R.id.view_discovery_app_image2);
    	appImages[2] = (RemoteImageView) mainView.findViewById(R.id.view_discovery_app_image3);
    	appImages[3] = (RemoteImageView) mainView.findViewById(R.id.view_discovery_app_image4);
    	
    	appTexts = new TextView[4];
    	appTexts[0] = (TextView) mainView.findViewById(R.id.view_discovery_app_text1);
    	appTexts[1] = (TextView) mainView.findViewById(R.id.view_discovery_app_text2);
    	appTexts[2] = (TextView) mainView.findViewById(R.id.view_discovery_app_text3);
    	appTexts[3] = (TextView) mainView.findViewById(R.id.view_discovery_app_text4);
    }
    
    private void setImageUrls(){

    	// Only a list of exactly four refreshes the icons here; fillUI handles shorter lists.
    	if(appList == null || appList.size() != 4){
    		return;
    	}
    	
    	for (int i = 0; i < 4; i++) {
    		
    		appImages[i].setImageUrl(appList.get(i).getIconUrl());
		}
    }

	private View.OnClickListener appsOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// fillUI sets each image's view id to its slot index, so getId() is the list index;
			// tapping the third image gives id 2 and launches appList.get(2). Empty lists and
			// lists of more than four are ignored.
			if(appList == null || appList.size() <= 0 || appList.size() > 4){
				return;
			}
			AppRecommandEntity entity = appList.get((Integer)v.getId());
			SysUtil.launchApp(getActivity(), entity);
			
			doUmengEvent((Integer)v.getId());
		}
		
		private void doUmengEvent(int viewId){
			
			// The label follows the slot position; ids outside 0 to 3 record nothing.
			switch (viewId) {
			case 0:
				UMengConstants.addUMengCount("v400_userCenter", "个人中心-应用推荐-第一位");
				break;
			case 1:
				UMengConstants.addUMengCount("v400_userCenter", "个人中心-应用推荐-第二位");
				break;
			case 2:
				UMengConstants.addUMengCount("v400_userCenter", "个人中心-应用推荐-第三位");
				break;
			case 3:
				UMengConstants.addUMengCount("v400_userCenter", "个人中心-应用推荐-第四位");
				break;
			default:
				break;
			}
		}
	};

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Reapplies the show-app flag and reloads the data so the slots match the current
                // setting.
                if ("com.miravex.autohome.ACTION_DISPLAY_APP".equals(action)) {
                    if (appLabelContainer != null && appContainer != null) {
                        appLabelContainer.setVisibility(SpHelper.getIsShowApp() == 0 ? View.GONE : View.VISIBLE);
                        appContainer.setVisibility(SpHelper.getIsShowApp() == 0 ? View.GONE : View.VISIBLE);
                        reLoadData();
                    }
                } else if ("org.autohome.palyer.pause".equals(action)) {
                    // A missing extra counts as not playing; the adapter starts or stops its FM
                    // animation to match.
                    isPlayedFM = intent.getBooleanExtra("fm_is_playing", false);
                    if (mAdapter != null) {
                        if (isPlayedFM) {
                            mAdapter.startFMAnimation();
                        } else {
                            mAdapter.stopFMAnimation();
                        }
                    }
                }
            }
        }
    };
	
    @Override
    public void fillUI() {
        // An empty or missing list hides the slots, while the label below still follows the flag.
        // Slots past the list size become INVISIBLE rather than GONE, so they keep their place in
        // the row; a list of two leaves slots 2 and 3 blank.
        if (appList == null || appList.size() <= 0) {
            appContainer.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < 4; i++) {

                if (i < appList.size()) {
                    appImages[i].setImageUrl(appList.get(i).getIconUrl());
                    appImages[i].setOnClickListener(appsOnClickListener);
                    appImages[i].setId(i);
                    appTexts[i].setText(appList.get(i).getAppName());
                } else {
                    appImages[i].setVisibility(View.INVISIBLE);
                    appTexts[i].setVisibility(View.INVISIBLE);
                }
            }

            appContainer.setVisibility(SpHelper.getIsShowApp() == 0 ? View.GONE : View.VISIBLE);
        }

        appLabelContainer.setVisibility(SpHelper.getIsShowApp() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The banner gets this listener only after a valid banner arrives; the URL check repeats
        // that condition.
        case R.id.view_discovery_banner:
            if (discoveryBanner != null && !TextUtils.isEmpty(discoveryBanner.getUrl())) {
                Intent bannerIntent = new Intent(getActivity(), CommBrowserActivity.class);
                bannerIntent.putExtra("is_ad", false);
                bannerIntent.putExtra("url", discoveryBanner.getUrl());
                getActivity().startActivity(bannerIntent);
                UMengConstants.addUMengCount("v470_discovery", "发现-团购活动banner");
            }
            break;
        case R.id.view_discovery_app_more:
            Intent appIntent = new Intent(getActivity(), OwnerSubActivity.class);
            // The more link opens OwnerSubActivity with a fixed page extra, whatever the list
            // holds.
            appIntent.putExtra("pageTo", 17);
            getActivity().startActivity(appIntent);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClickChild(CommonUseEntity entity) {
        onItemClickPublic(entity);
    }

    private class DiscoveryBannerAsyncTask extends AsyncTask<String, String, DiscoveryBanner> {

        @Override
        protected DiscoveryBanner doInBackground(String... params) {
            // An ApiException is logged and null is returned, which onPostExecute treats as no
            // banner.
            DiscoveryBanner discoveryBanner = null;
            try {
                discoveryBanner = SaleRequestManager.getInstance().getDiscoveryBanner(getActivity(), false, false);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return discoveryBanner;
        }

        @Override
        protected void onPostExecute(DiscoveryBanner result) {
            try {
                // A banner is accepted only with return code 0, a non-empty URL and an attached
                // activity; otherwise it stays hidden and unclickable.
                if (result != null && result.getReturnCode() == 0 && !TextUtils.isEmpty(result.getUrl()) && getActivity() != null) {
                    discoveryBanner = result;
                    banner.setImageUrl(discoveryBanner.getImg());
                    banner.setOnClickListener(DiscoveryFragment.this);
                    bannerDivider.setVisibility(View.VISIBLE);
                    banner.setVisibility(View.VISIBLE);
                    // Once the banner shows, the divider drops its fixed 15 dp height and wraps
                    // its content.
                    bannerDivider.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The scroll is posted so it runs after the layout change from showing the
                    // banner, which returns the view to the top.
                    mainView.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ScrollView) mainView).fullScroll(ScrollView.FOCUS_UP);
                        }
                    });
                    // Tells the adapter that a banner is present.
                    mAdapter.setIsHaveAD();
                }
            } catch (NullPointerException e) {
            }
            super.onPostExecute(result);
        }
    }

    private boolean isFMOnline() {
        boolean isOnline = true;
        // The radio counts as online unless the offset and both hours are known; number or parse
        // failures also leave it online.
        if (!TextUtils.isEmpty(mistiming) && !TextUtils.isEmpty(radioStartTime) && !TextUtils.isEmpty(radioEndTime)) {
            DateFormat format = new SimpleDateFormat("HH:mm");// 24小时制
            try {
                // Local time corrected by the server offset; if the local clock is 5000 ms behind,
                // 5000 ms is added before formatting to HH:mm.
                Date currentDate = new Date(System.currentTimeMillis() + Long.parseLong(mistiming));
                // Parsing and then reformatting puts both hours in two-digit HH:mm form, the same
                // form as curDate, before TimeHelper.isInDatesHHmm compares them.
                Date startDate = format.parse(radioStartTime);
                Date endDate = format.parse(radioEndTime);

                String curDate = format.format(currentDate);
                isOnline = TimeHelper.isInDatesHHmm(curDate, format.format(startDate), format.format(endDate));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isOnline;
    }


    private void createPvParams(int userId) {
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(userId), 1);
        mPvParams = params;
        setPvLabel("discovery_page");
    }

    /**
     * Builds the params, hands them to endCurrentDataBeginPv, then clears them so the null check
     * in onResume passes again.
     */
    private void addPv() {
        createPvParams(userId);
        endCurrentDataBeginPv(mPvParams);
        mPvParams = null;
    }

    class ServerTimestampAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String timestamp = null;
            try {
                // Returned as a string; onPostExecute reads it as seconds.
                timestamp = RadioRequestManager.getInstance().getServerTimestamp(getActivity());
                LogUtil.d("DiscoveryFragment", "ServerTimestamp : " + timestamp);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return timestamp;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    // Seconds times 1000 minus local milliseconds: server 1700000005 against local
                    // 1700000000000 gives "5000". A non-numeric result leaves mistiming unchanged.
                    mistiming = String.valueOf(Long.parseLong(result) * 1000 - System.currentTimeMillis());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }
}
