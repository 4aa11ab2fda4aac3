/*
 * Shows one car spec's price page: a header with the spec's pictures, prices and function
 * shortcuts, above a pull-to-refresh list of dealers for the chosen city that can be sorted by
 * default, price or distance. onCreate reads the spec and series ids from the starting intent.
 * loadData then fetches provinces, the first dealer page and the spec summary, and fillUI builds
 * the header and starts a location fix. Each fix fills in every dealer's distance and may offer to
 * switch to the located city. A city change from the drawer, that prompt or another screen reloads
 * the list. dealerList is the single list the adapter reads; the handler, refresh, load-more and
 * sort-task callbacks replace or extend it in place, and the sort tabs stay disabled while a
 * reload runs.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.CarOverViewFuncBean;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.calbedor.mainlib.business.view.branddrawer.bean.ShareInfoEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.car.bean.SpecInfo;
import com.miravex.autohome.business.car.bean.SpecReviewEntity;
import com.miravex.autohome.business.car.bean.UsedFilterBean;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.activity.CarTransitActivity;
import com.miravex.autohome.business.car.ui.activity.UsedCarMainActivity;
import com.miravex.autohome.business.car.ui.adapter.CarOverViewFuncAdapter;
import com.miravex.autohome.business.car.ui.adapter.SeriesDealerAdapter;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.miravex.autohome.business.sale.bean.SaleDealerEntity;
import com.miravex.autohome.business.sale.dataService.request.SaleRequestManager;
import com.miravex.autohome.business.sale.ui.activity.SaleRemitActivity;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.sale.ui.activity.SaleSubMapActivity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.Spec;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.dataService.request.FavoritiesRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.business.user.owner.ui.view.CommonUsedGridView;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.location.LocationDrawer;
import com.miravex.autohome.common.map.AHLocation;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.map.IAHMapLocation;
import com.miravex.autohome.common.map.ILocationOKListener;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHListViewImage;
import com.miravex.autohome.common.view.AHOptionUpdrawer;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BadgeView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择车型经销商
 */
public class SpecDealerFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		SeriesDealerAdapter.IReturnDealerId, AHListView.IRefeshListData {
	/**
	 * Root view inflated in onCreateView; every findViewById in fillStaticUIData searches it.
	 */
	private View mainView;
	
	/** 图片按钮 */
	private Button mImageButton;
	
	/** 参数配置按钮 */
	private Button mConfigButton;
	
	/** 顶部导航栏 */
	private RelativeLayout mTopbarLayout;
	
	/** 底部导航栏 */
	private RelativeLayout mBottomBarLayout;
	
	/** 返回按钮 */
	private AHDrawableLeftCenterTextView mBackTextView;
	
	/** 标题 */
	private TextView mTitleTextView;
	/** 对比 */
	private TextView mContrastTextView;
	
	/** 定位文字区域 */
	private TextView mLocationTextView;
	
	/** 收藏图标 */
	private ImageView mCollectionImageView;
	
	/** 收藏文字 */
	private TextView mCollectionTextView;
	
	/** 收藏 */
	private RelativeLayout mCollectionLayout;
	
	/** 分享 */
	private RelativeLayout mShareLayout;
	
	/** 分享抽屉组件 */
	private AHOptionUpdrawer mShareDrawer;
	
	/** 询价按钮 */
	private Button mAskPriceButton;
	
	/**	车型报价列表 */
	private AHListViewImage mSpecDealerListView;
	
	/** 刷新组建 */
	private AHPullView mSpecDealerPullView;
	
	/** headerViewg */
	private LinearLayout mDealerHeaderView;
	/**	地图区域 */
	private RelativeLayout mMapLayout;
	
	/**
	 * These header views come from the inflated header layout and are filled by
	 * checkPriceShowAndIsCarMall from specReviewEntity.
	 */
	private TextView mDealerPicCountTextView;
	private TextView mDealerEnginalTextView;
	private TextView mDealerNameTextView;
	private TextView mDealerLowestTitleTextView;
	private TextView mDealerLowestTextView;
	private TextView mDealerSubsidiespriceTextView;
	private TextView mDealerOrignalPriceTextView;
	private TextView mDealerBottomInfoTextView;
	private TextView mAddCompareTextView;
	private View headerCarBottomLine;
	private View mDealerHeaderInfoView;
	private View headerCarMallLayout;
	private TextView mSaleTextView;
	private TextView mCarStoreTitleTextView;
	private ImageView mRightArrow;
	private ImageView mRightArrow2;
	
	/**
	 * Spec summary from getSpecInfo, set in loadData and on each refresh; a failed refresh request
	 * sets it to null, which is why several readers check it for null first.
	 */
	private SpecReviewEntity specReviewEntity;
	
	// 排序
	private View tabOrderContainer;
	private TextView tabOrderDefault;
	private TextView tabOrderPrice;
	private TextView tabOrderDistance;
	
	/**
	 * Message codes for mHandler: SHOW and HIDE toggle the header's bottom info text, and
	 * NOFITY_ADAPTER_CHANGE replaces dealerList with a List carried in msg.obj, or only refreshes
	 * the adapter when obj is not a list.
	 */
	protected final int HEADER_BOTTOM_SHOW = 1;
	protected final int HEADER_BOTTOM_HIDE = 2;
	private final int NOFITY_ADAPTER_CHANGE = 3;
	
	/** 经销商适配器 */
	private SeriesDealerAdapter specDealerAdapter;
	
	/** 顶部导航显示动画 */
    private AlphaAnimation mShowAction;
    
    /** 顶部导航隐藏动画 */
    private AlphaAnimation mHiddenAction;
    
    /**
     * Ids and names come from the starting intent in onCreate; loadData later overwrites seriesId
     * with the value from the spec summary.
     */
    private int seriesId = 0;
    private int specId = 0;
    private String seriesName = "";
    private String specName = "";
    private boolean isShowSpecConfig=true;
    /** 表示来源 */
    private int m_from=-1;
    /**
     * Starts at 0 and is reset to 0 in loadData; it is sent with every dealer request and stored
     * in the page-view parameters.
     */
    private int scopeStatus=0;
    /**
     * Mirrors DataCache's city id; onResume compares the two to notice a city that was chosen on
     * another screen.
     */
    private int cityId=0;
    private String cityName = "";
    /**
     * Sort order sent with each dealer request: 0 default, 1 lowest price, 5 nearest, matching the
     * three tabs styled in setTabOrderTextViewsState.
     */
    private int orderType = 0;
    /**
     * Longitude and latitude as strings, null until the first location fix; any dealer request
     * made before that fix passes them as null.
     */
    private String lon = null;
    private String lat = null;
    /**
     * Becomes true once onComplete runs; onCreateView resets it, and onNetSuccess starts locating
     * only while it is false.
     */
    private boolean locationOk = false;
    
    /**
     * Handed to specDealerAdapter through setList, so it is cleared and refilled in place rather
     * than replaced; location callbacks also write distance text into its entries.
     */
    private ArrayList<SaleDealerEntity> dealerList = new ArrayList<SaleDealerEntity>();
    /**
     * Filled by loadData from getProvinceList; DeffrentLocationPrompt searches it to map a located
     * city name to a city id.
     */
    private List<ProvinceEntity> provinceList = new ArrayList<ProvinceEntity>();
    
    // 定位的布局的view，通过此view 的getLocationInWindow（）值来判断是否显示 头部的顶部导航
  	private View mLocationView; 
  	
  	private LocationDrawer mLocationDrawer;
  	
  	private CommonUsedGridView mFuncGridView;
	
	private CarOverViewFuncAdapter mFuncAdapter;
	
	/**
	 * Function grid entries built in fillUI; FunctionEvent and the top navigation buttons look
	 * entries up by position, so the order in which fillUI adds them decides what each position
	 * opens.
	 */
	private List<CarOverViewFuncBean> mLists = new ArrayList<CarOverViewFuncBean>();
	
	// 聚客汇
	private RelativeLayout mPartyGuestLayout;
	private TextView		mPartyGuestTitleTextView;
	private TextView		mPartyGuestSubTitleTextView;
	private TextView		mPartyGuestBrandAreaTextView;
	private TextView		mPartyGuestDiscountTextView;
	// 聚客汇子组建
	private RelativeLayout mPartyGuestInfoLayout;
	private RelativeLayout mPartyGuestInfoBannerLayout;
	private LinearLayout mPartyGuestInfoOperalLayout;
	private LinearLayout mImmediatelyCallLayout;
	private LinearLayout mRegistrationLayout;
	private View mSpliteView;
	
	// topbar Layout 
	private HorizontalScrollView mTopNavLayout;
	private Button 		mSaleButton; // 降价
	private Button		mKoubeiButton; // 口碑
	private Button		mUsedCarButton; // 二手车
	private Button		mOwnerPriceButton; // 车主价格
	
	// badage 加到function 上
	private BadgeView mBadgeView;
	private LinearLayout mFunctionLayout;
	
	/**
	 * Stays false until fillUI finishes; ask price, favourite, map and city taps do nothing before
	 * then, since they act on loaded data.
	 */
	private boolean isCanClick = false;
	  
	/**
	 * Reads the spec and series ids, names and config flag from the starting intent; missing
	 * extras give ids of 0, null names and true for the config flag. The city comes from
	 * DataCache, not the intent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//初始化 传递数据
		seriesId = getActivity().getIntent().getIntExtra(
				"M_SPEC_SERIESID_KEY", 0);
		specId = getActivity().getIntent().getIntExtra(
				"M_SPEC_SPECID_KEY", 0);
		seriesName =  getActivity().getIntent().getStringExtra("M_SPEC_SERIESNAME_KEY");
		specName =  getActivity().getIntent().getStringExtra("M_SPEC_SPECNAME_KEY");
		isShowSpecConfig = getActivity().getIntent().getBooleanExtra("M_SPEC_CONFIG_ISSHOW_KEY", true);
		
		m_from = getActivity().getIntent().getIntExtra(
				"SALE_RANK_FROM", -1);
		// The userId field is declared further down the class; savePV reads it.
		userId = UmsAnalytics.getUserId();
		cityId = DataCache.getMycityid();
		cityName = DataCache.getMycityname();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent, so the root's own layout_ attributes are not applied against a
		// container.
		mainView = inflater.inflate(R.layout.m_spec_dealerfragment, null);	
		openThread = true;
		isShowErrorLayout = true;
		// Reset so that onNetSuccess starts a new location request for this view.
		locationOk = false;
		return mainView;
	}
	
	/**
	 * Re-reads every themed colour and drawable from SkinsUtil by key; it runs at the end of
	 * fillStaticUIData and on each skin change, so every view it touches must already have been
	 * found.
	 */
	public void changedSkin() {
		mTopbarLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor05"));
		
		mBackTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
		mTitleTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mContrastTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
		
		mLocationTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
		mBottomBarLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor05"));
		
		mDealerHeaderView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor35"));
		mSpecDealerPullView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor04"));
		mDealerHeaderInfoView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		headerCarMallLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		
		headerCarBottomLine.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor04"));
		mDealerEnginalTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor09"));
		mDealerPicCountTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor09"));
		mDealerNameTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		mDealerLowestTitleTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mDealerLowestTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor07"));
		mDealerOrignalPriceTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		mDealerBottomInfoTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mSaleTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor09"));
		mSaleTextView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor12"));
		
		mPartyGuestTitleTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mPartyGuestDiscountTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
		mPartyGuestDiscountTextView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor32"));
		mPartyGuestBrandAreaTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
		mPartyGuestBrandAreaTextView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor32"));
		mPartyGuestSubTitleTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
		mPartyGuestInfoOperalLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mPartyGuestInfoBannerLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		
		mRightArrow.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "arrow_right"));
		mRightArrow2.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "arrow_right"));
		
		tabOrderContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		// Tab colours and backgrounds also come from the skin, so the selected-tab styling is
		// redrawn for the current orderType.
		setTabOrderTextViewsState(orderType);
		mTopNavLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor35"));
		
		mImageButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mConfigButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mSaleButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mKoubeiButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mUsedCarButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mOwnerPriceButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
	}
	
	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}

	/**
	 * Rebuilds the page-view parameters before calling the superclass, then refreshes the compare
	 * badge and compare button, because the saved compare list may have changed on another screen.
	 */
	@Override
	public void onResume()
	{
		// 统计
		savePV();
		super.onResume();
		displayVsBadgeView();
		
		hasCompareList();
		
		// When the city was changed elsewhere, the label is updated, the list reloads, and the
		// sort tabs stay disabled until onRefreshListDataComplete enables them again.
		int mcityId = DataCache.getMycityid();
		if(mcityId != cityId) {
			cityId = DataCache.getMycityid();
			cityName = DataCache.getMycityname();
			if (mLocationTextView != null) {
				// An empty city name shows 北京 as the label.
				mLocationTextView.setText(TextUtils.isEmpty(cityName) ? "北京" : cityName);
			}
			mSpecDealerListView.doReload();
			setTabOrderTextViewsEnabled(false);
		}
	}
	
	/**
	 * Shows the size of the saved compare list, e.g. three saved specs show "3"; an empty list
	 * hides the badge.
	 */
	public void displayVsBadgeView() {
		int count = SpHelper.getCompareCars().size();
		
		if (count > 0) {
			mBadgeView.setText(String.valueOf(count));
			mBadgeView.show();
		} else {
			mBadgeView.hide();
		}
	}
	
	
	/**
	 * Registers a listener on the location instance keyed by this fragment's hashCode, then
	 * requests a fix; startLocating and onDestroy use the same key. It runs from fillUI,
	 * onNetSuccess and after each sort reload, so distances are recomputed for whatever dealerList
	 * holds at that moment.
	 */
	private void initLocationClient()
	{
		IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), true, getActivity());
		iahMapLocation.initLocation(new ILocationOKListener() {
			
			// Errors are ignored: lon and lat keep their previous values and the dealers' distance
			// text is not touched.
			@Override
			public void onError(AHLocation location) {
				
			}
			
			@Override
			public void onComplete(AHLocation location) {
				try
				{
					// Stored so the next dealer request carries this position.
					lon = Double.toString(location.getLongitude());
					lat = Double.toString(location.getLatitude());
					locationOk = true;
					mLocationDrawer.setLocationCity(location.getCity());
					// Each dealer's distance is computed from its own coordinates; a coordinate
					// that does not parse gives 无法获取位置信息 for that dealer only, and the loop goes
					// on.
					for(SaleDealerEntity sd :dealerList)
					{
						try {
						double dis = AHMapLocationFactory.GetLatDistance(Double.parseDouble(sd.getLat()), Double.parseDouble(sd.getLon()), location.getLatitude(), location.getLongitude());
						// Distances of 1000 m or more are shown as whole kilometres, e.g. 2345 m
						// gives 2.345 and "距离2km"; shorter distances keep one decimal place of a
						// kilometre.
						if(dis >= 1000)
						{
							DecimalFormat df = new DecimalFormat("#");
							sd.setDistance("距离" + df.format(dis / 1000) + "km");	
						}else
						{
							DecimalFormat df = new DecimalFormat("#.#");
							sd.setDistance("距离" + df.format(dis / 1000) + "km");
						}
						// A dealer at 0,0 has no real position, so the distance text just set is
						// replaced with the no-location text.
						if(Double.parseDouble(sd.getLat()) == 0 && Double.parseDouble(sd.getLon()) == 0)
						{
							sd.setDistance("无法获取位置信息");
						}
						} catch (NumberFormatException e) {
							sd.setDistance("无法获取位置信息");
						}
					}
					// The entries were changed in place, so the adapter has to be told to redraw.
					specDealerAdapter.notifyDataSetChanged();
					
					// 提示定位城市与 当前城市不一样
					String cCityName = location.getCity();
					String myCityName = DataCache.getMycityname();
					// The prompt appears only when both names exist, the located name does not
					// contain the chosen name, and the switch flag is unset; the flag is then set
					// so later fixes do not prompt again. E.g. located 上海市 with chosen 北京 prompts,
					// while located 北京市 with chosen 北京 does not.
					if (!TextUtils.isEmpty(cCityName) && !TextUtils.isEmpty(myCityName) 
							&& !cCityName.contains(myCityName) && !SpHelper.getIsSwitchFlag()
							) {
						Activity mDialogActivity = getActivity();
						// When the fragment is detached by the time the fix arrives, no dialog is
						// shown and the flag stays unset.
						if(mDialogActivity != null)
						{
							ViewUtils.showDialogPrompt(mDialogActivity, "提示", 
							        "当前城市与定位城市不一样,是否选择定位城市?", "确定", "取消", new DeffrentLocationPrompt(cCityName)).show();
							SpHelper.setIsSwitchedFlag(true);
						}
					} 
				}catch(NumberFormatException e)
				{
					LogUtil.e("SpecDealerFragment",null,e);
				}
				
			}
		});
		// The listener is registered before the request so that the first fix reaches it.
		startLocating();
	}
	
	/**
	 * 定位当前的城市
	 */
	private void startLocating()
	{
		// Requests a high-accuracy fix on the instance under this fragment's key; the result goes
		// to the listener set in initLocationClient. It is called again after each refresh,
		// load-more and city tap, so each list change is followed by a new fix.
		IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), true, getActivity());
		iahMapLocation.setHightAccuracyMode(true);
		iahMapLocation.locationRequest();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        
        // Releases the location instance held under this fragment's key; the null check covers the
        // case where the factory returns none.
        IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), false, getActivity());
		if (iahMapLocation != null) {
			iahMapLocation.locationRelease();
		}
    }
	
	/**
	 * Listener for the switch-city dialog, holding the located city name it was created with.
	 */
	private class DeffrentLocationPrompt implements ViewUtils.PromptListener {
		
		private String cCityName = "";
		
		public DeffrentLocationPrompt(String cCityName) {
			this.cCityName = cCityName;
		}
		
		@Override
		public void onClick(ViewUtils.CLICK_LISTENER whick) {
			switch (whick) {
			case LEFT:
				
				// LEFT searches provinceList for a city whose name starts the located name, e.g.
				// 杭州市 matches 杭州.
				for (ProvinceEntity provinceEntity : provinceList) {
					List<CityEntity> cityList = provinceEntity.getCityList();
					for (CityEntity cityEntity : cityList) {
						if (cCityName.startsWith(cityEntity.getName())) {
							// The city is switched only when one is already set (id > 0) and it
							// differs from the match; DataCache, the label and cityId are updated,
							// then the list reloads with the tabs disabled until the refresh
							// completes.
							if ((DataCache.getMycityid() > 0) && (DataCache.getMycityid() != Integer.parseInt(cityEntity.getId()))) {
								String provinceId = provinceEntity.getId();
								DataCache.setMyProvinceId(provinceId);//已设置省份选择标志量
								DataCache.setMycityname(cityEntity.getName());
								DataCache.setMycityid(Integer.parseInt(cityEntity.getId()));
								mLocationTextView.setText(DataCache.getMycityname());
								cityId = DataCache.getMycityid();
								mSpecDealerListView.doReload();
								setTabOrderTextViewsEnabled(false);
							}
						}
					}
				}
				
				break;
			// RITHT leaves the city unchanged.
			case RITHT:
				
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	protected AHErrorLayout getErrorLayout()
	{
		return mErrorLayout;
	}
	
    /**
     * Finds and wires every view, builds the adapter over dealerList, adds the header and applies
     * the skin; changedSkin and the data methods use these views without null checks, so this must
     * run before them.
     */
    @Override
	public void fillStaticUIData()
	{
		mTopbarLayout = (RelativeLayout) mainView.findViewById(R.id.m_spec_dealertopbarcontainer);
		mBackTextView = (AHDrawableLeftCenterTextView) mainView.findViewById(R.id.m_common_back_tv);
		mBackTextView.setOnClickListener(this);
		
		mTitleTextView = (TextView) mainView.findViewById(R.id.m_common_title_center);
		mTitleTextView.setText("车型报价");
		
		mContrastTextView = (TextView) mainView.findViewById(R.id.m_common_title_right_tv);
		mContrastTextView.setOnClickListener(this);
		mContrastTextView.setText("对比");
		
		// 导航
		mTopNavLayout = (HorizontalScrollView) mainView.findViewById(R.id.m_spec_dealerBottomContainer);
		// The top navigation starts hidden; the scroll listener fades it in once the header has
		// scrolled under the top bar.
		mTopNavLayout.setVisibility(View.GONE);
		
		// 500 ms fades used by the scroll listener.
		mShowAction = new AlphaAnimation(0f, 1f);
		mShowAction.setDuration(500);
		mHiddenAction = new AlphaAnimation(1f, 0f);
		mHiddenAction.setDuration(500);
		
		mImageButton = (Button) mainView.findViewById(R.id.m_top_image_button);
		mImageButton.setOnClickListener(this);
		
		mConfigButton = (Button)mainView.findViewById(R.id.m_top_config_button);
		mConfigButton.setOnClickListener(this);
		
		mSaleButton = (Button)mainView.findViewById(R.id.m_top_sale_button);
		mSaleButton.setOnClickListener(this);
		
		mKoubeiButton = (Button)mainView.findViewById(R.id.m_top_koubei_button);
		mKoubeiButton.setOnClickListener(this);
		
		mUsedCarButton = (Button)mainView.findViewById(R.id.m_top_used_car_button);
		mUsedCarButton.setOnClickListener(this);
		
		mOwnerPriceButton = (Button)mainView.findViewById(R.id.m_top_owner_price_button);
		mOwnerPriceButton.setOnClickListener(this);
		
		// - 加入比较数量 显示
		mFunctionLayout = (LinearLayout)mainView.findViewById(R.id.m_common_title_right_tv_container);
		// The badge is attached to the compare container, 16 dp square, and stays hidden until
		// displayVsBadgeView finds saved compare cars.
		mBadgeView = new BadgeView(getActivity(), mFunctionLayout);
		mBadgeView.setWidth(ScreenUtils.dpToPxInt(getActivity(), 16));
		mBadgeView.setHeight(ScreenUtils.dpToPxInt(getActivity(), 16));
		mBadgeView.setBadgePosition(2);
		mBadgeView.hide();
		
		// 地区
		mLocationTextView = (TextView) mainView.findViewById(R.id.m_common_title_left_tv);
		mLocationTextView.setOnClickListener(this);
		mLocationTextView.setText(TextUtils.isEmpty(cityName) ? "北京" : cityName);
		
		mBottomBarLayout = (RelativeLayout) mainView.findViewById(R.id.m_spec_dealerbarcontainer);
		mCollectionLayout = (RelativeLayout) mainView.findViewById(R.id.m_spec_dealer_collectionbar_container);
		mCollectionLayout.setOnClickListener(this);
		mCollectionImageView = (ImageView) mainView.findViewById(R.id.m_spec_dealer_collection_container_imgv);
		mCollectionTextView = (TextView) mainView.findViewById(R.id.m_spec_dealer_collectiontext_container_tv);
		
		mAskPriceButton = (Button) mainView.findViewById(R.id.m_spec_dealer_askpricebutton);
		mAskPriceButton.setOnClickListener(this);
		
		// 地图显示地图显示
		mMapLayout = (RelativeLayout) mainView.findViewById(R.id.m_spec_dealer_mapbar_container);
		mMapLayout.setOnClickListener(this);
		
		mShareLayout = (RelativeLayout) mainView.findViewById(R.id.m_spec_dealer_sharebar_container);
		mShareLayout.setOnClickListener(this);
		mShareDrawer = (AHOptionUpdrawer) mainView.findViewById(R.id.m_spec_dealer_option_bar);
		mShareDrawer.setPicDrawer();
		mShareDrawer.setShowFavorite(false);
		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.m_used_car_orginal_error_layout);
	    // A tap on the error layout reaches onClick and reloads the data.
	    mErrorLayout.setNoDataContent(getActivity().getResources().getString(R.string.error_nocardata));
	    mErrorLayout.setOnLayoutClickListener(this);
	    
	    mLocationDrawer = new LocationDrawer(getActivity());
	    mLocationDrawer.initOverlay(getActivity(), mainView);
	    // Picking a single city (not all cities) stores the province and city in DataCache, closes
	    // the drawer and reloads; the tabs stay disabled until the refresh completes.
	    mLocationDrawer.setOnItemClickListener(new LocationDrawer.ItemClickCity()
		{
			@Override
			public void onItemClick(boolean isAllCity, int _provinceId, CityEntity result)
	        {
	            if(!isAllCity)
	            {
	                String provinceId = _provinceId + "";
	                DataCache.setMyProvinceId(provinceId);//已设置省份选择标志量
	                cityId = Integer.parseInt(result.getId());
	                DataCache.setMycityid(Integer.parseInt(result.getId()));
	                DataCache.setMycityname(result.getName());
	                mLocationTextView.setText(result.getName());
	                mLocationDrawer.closeDrawer();
	                mSpecDealerListView.doReload();
	                setTabOrderTextViewsEnabled(false);
	            }
	        }
		});

	    mSpecDealerPullView = (AHPullView) mainView.findViewById(R.id.m_used_car_list_view);
	    mSpecDealerListView = (AHListViewImage) mainView.findViewById(R.id.m_used_car_left_listview);
	    // A tap on the header picture reaches onClick as m_common_header_img.
	    mSpecDealerListView.setPicHeaderMode();
	    mSpecDealerListView.setHeaderImgClickListener(this);
	    
		// The header layout is added as list content, so it scrolls with the dealers.
		View mHeadView = (LinearLayout) View.inflate(getActivity(),
				R.layout.m_spec_dealerheaderview, null);
		mDealerHeaderView = (LinearLayout) mHeadView.findViewById(R.id.m_spec_dealerheaderview);
		mDealerHeaderInfoView = mHeadView.findViewById(R.id.m_spec_dealer_titlebar_container);
		mAddCompareTextView = (TextView) mDealerHeaderView.findViewById(R.id.m_specheaderView_addCompare);
		
		mDealerPicCountTextView = (TextView) mHeadView.findViewById(R.id.m_spec_dealertitlePicCount_tv);
		
		mDealerEnginalTextView = (TextView) mHeadView.findViewById(R.id.m_spec_dealertitleEnginal_tv);
		mDealerNameTextView = (TextView) mHeadView.findViewById(R.id.m_spec_dealertitleName_tv);
		mDealerLowestTitleTextView = (TextView) mHeadView.findViewById(R.id.m_spec_dealertitleLowestTitlel);
		mDealerLowestTextView = (TextView) mHeadView.findViewById(R.id.m_spec_dealertitleLowest_tv);
		mDealerSubsidiespriceTextView = (TextView) mHeadView.findViewById(R.id.m_spec_dealerSubsidiesTextView);
		mDealerOrignalPriceTextView = (TextView) mHeadView
				.findViewById(R.id.m_spec_dealertitleOrignalPrice_tv);
		mDealerBottomInfoTextView = (TextView) mHeadView.findViewById(R.id.m_spec_dealer_titlebottombar_container);
		
		headerCarBottomLine = mHeadView.findViewById(R.id.m_spec_dealer_more_bottom_line);
		headerCarMallLayout = mHeadView.findViewById(R.id.m_spec_dealer_more_layout);
		mSaleTextView = (TextView) mHeadView.findViewById(R.id.m_spec_dealer_more_sale_price);
		mCarStoreTitleTextView = (TextView) mHeadView.findViewById(R.id.m_spec_dealer_infor_title);
		mRightArrow = (ImageView) mHeadView.findViewById(R.id.m_spec_more_right_arrow);
		mRightArrow2 = (ImageView) mHeadView.findViewById(R.id.m_spec_more_right_arrow2);
		mSpecDealerListView.addContentView(mHeadView);

		// The adapter receives "series spec" as its name and the spec and series ids as strings;
		// dealer ids come back through returnDealerId.
		specDealerAdapter  = new SeriesDealerAdapter(this.getActivity(), this,2,
				new StringBuilder(String.valueOf(seriesName))
				.append(" ").append(specName).toString(),
				 new StringBuilder(String.valueOf(specId)).toString(),
				  new StringBuilder(String.valueOf(seriesId)).toString());
		specDealerAdapter.setFromSpec(true);
		// 初始化经销商数据
		specDealerAdapter.setList(dealerList);
		mSpecDealerListView.setAdapter(specDealerAdapter);
		
		
		
		// Auto loading and the footer start off; fillUI and the completion callbacks turn the
		// footer on only while pages remain.
		mSpecDealerListView.setAutoLoadData(false);
		mSpecDealerListView.showFooterView(false);
		// This fragment receives the refresh and load-more callbacks, and the pull view supplies
		// the pull gesture.
		mSpecDealerListView.setRefeshListListener(this, 0, mSpecDealerPullView);
		mSpecDealerListView.setOnItemClickListener(this);
		
		mAddCompareTextView.setOnClickListener(this);
		
		// Does nothing yet on first creation, since specReviewEntity is still null.
		hasCompareList();
		// The favourite icon and text come from the local favourites database.
		if (FavoritesDb.getInstance().isExist(specId, DBTypeEnum.CarSpec.value())) {
			mCollectionImageView.setImageResource(R.drawable.collection_icon_used);
			mCollectionTextView.setText("已收藏");
		} else {
			mCollectionImageView.setImageResource(R.drawable.collection_icon);
			mCollectionTextView.setText("收藏");
		}
		
		cityId = DataCache.getMycityid();
		
		// 排序
		tabOrderContainer = mDealerHeaderView.findViewById(R.id.m_spec_dealer_tab_container);
		tabOrderDefault = (TextView) mDealerHeaderView.findViewById(R.id.m_spec_dealer_tab_default);
		tabOrderDefault.setOnClickListener(this);
		tabOrderPrice = (TextView) mDealerHeaderView.findViewById(R.id.m_spec_dealer_tab_price);
		tabOrderPrice.setOnClickListener(this);
		tabOrderDistance = (TextView) mDealerHeaderView.findViewById(R.id.m_spec_dealer_tab_distance);
		tabOrderDistance.setOnClickListener(this);
		
		// 增加滚动监听
		mSpecDealerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Visibility is checked only when scrolling stops, and each branch animates only
				// when the state actually flips, so the stats counter is added once per
				// appearance.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (isShowHeaderTopLayout()) {
						if (mTopNavLayout.getVisibility() == View.GONE) {
							mTopNavLayout.startAnimation(mShowAction);
							mTopNavLayout.setVisibility(View.VISIBLE);
							UMengConstants.addUMengCount("v400_car_series", 
									"找车-车型页-导航");
						}
					} else {
						if (mTopNavLayout.getVisibility() == View.VISIBLE) {
							mTopNavLayout.startAnimation(mHiddenAction);
							mTopNavLayout.setVisibility(View.GONE);
						}
					}
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				

			}
		});
		
		
		initHeadView(mDealerHeaderView);
		changedSkin();
		
		UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-车型综述");
	}
	
	// 降价
	private void saleIn() {
		// Opens the price-drop page for this spec in the current city; it reads the brand and
		// series ids from specReviewEntity, so the summary must already be loaded.
		Bundle saleRankingBundle = new Bundle();
		saleRankingBundle.putString("brand_id", String.valueOf(specReviewEntity.getBrandid()));
		saleRankingBundle.putString("series_id", String.valueOf(specReviewEntity.getSeriesid()));
		saleRankingBundle.putString("spec_id", new StringBuilder(String.valueOf(specId)).toString());
		saleRankingBundle.putString("brand_name", specName); 
		saleRankingBundle.putString("city_id",new StringBuilder(String.valueOf(DataCache.getMycityid())).toString());
		saleRankingBundle.putString("city_name", DataCache.getMycityname());
		saleRankingBundle.putString("bundle_arg_from", "SpecMainActivity");
		Intent mIntent = new Intent(getActivity(), SaleSubActivity.class);
		mIntent.putExtra("mSpecSaleRankBundle", saleRankingBundle);
		mIntent.putExtra("SALE_RANK_FROM", 2);
		mIntent.putExtra("pageTo", 6);
		getActivity().startActivity(mIntent);
	}
	
	/**
	 * Opens the used-car list filtered to this series and spec in the current city, with the spec
	 * name at filter position 1.
	 */
	private void usedCar() {
		Intent mIntent = new  Intent();
		mIntent.putExtra("USED_CAR_FROM_KEY", 3);
		UsedFilterBean mUsedFilterBean  = new UsedFilterBean();
		mUsedFilterBean.setProvinceId(DataCache.getMycityid());
		mUsedFilterBean.setCityId(DataCache.getMycityid());
		mUsedFilterBean.setCityName(DataCache.getMycityname());
		mUsedFilterBean.setSeriesId(seriesId);
		mUsedFilterBean.setSpecId(specId);
		mUsedFilterBean.setPositionValue(1, specName);
		mIntent.putExtra("FILTER_BEAN_KEY",mUsedFilterBean);
		mIntent.setClass(getActivity(), UsedCarMainActivity.class);
		getActivity().startActivity(mIntent);
	}
	
	/**
	 * Finds the function grid and party-guest views in the header; mLocationView, found here, is
	 * the marker that isShowHeaderTopLayout measures.
	 */
	private void initHeadView(View mHeadView) {
		mLocationView = mHeadView.findViewById(R.id.specView);
		mFuncGridView = (CommonUsedGridView) mHeadView.findViewById(R.id.m_spec_section_grid_view);
		mFuncAdapter = new CarOverViewFuncAdapter(getActivity());
		mFuncGridView.setAdapter(mFuncAdapter);
		mFuncGridView.setOnItemClickListener(new FunctionEvent());
		
		// 聚客汇
		mPartyGuestLayout = (RelativeLayout) mHeadView.findViewById(R.id.m_spec_dealerpartyguest_container);
		// The party-guest block starts hidden; hasCompareList shows it once the summary carries
		// party-guest data.
		mPartyGuestLayout.setVisibility(View.GONE);
		mSpliteView = mHeadView.findViewById(R.id.m_spec_dealer_infoSpliteView);
		mSpliteView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor02"));
		
		mPartyGuestInfoBannerLayout = (RelativeLayout) mHeadView.findViewById(R.id.m_spec_dealerpartyguest_info_banner_container);
		mPartyGuestInfoLayout = (RelativeLayout) mHeadView.findViewById(R.id.m_spec_dealerpartyguest_info_container);
		mPartyGuestInfoLayout.setOnClickListener(this);
		mPartyGuestTitleTextView = (TextView) mHeadView.findViewById(R.id.m_spec_dealerpartyguest_title_tv);
		mPartyGuestSubTitleTextView = (TextView) mHeadView.findViewById(R.id.m_spec_dealerpartyguest_subtitle_tv);
		mPartyGuestBrandAreaTextView = (TextView) mHeadView.findViewById(R.id.m_spec_dealerpartyguest_brand_tv);
		mPartyGuestDiscountTextView = (TextView) mHeadView.findViewById(R.id.m_spec_dealerpartyguest_discount_tv);
		
		mPartyGuestInfoOperalLayout = (LinearLayout) mHeadView.findViewById(R.id.m_spec_dealerpartyguest_operal_container);
		mImmediatelyCallLayout = (LinearLayout) mHeadView.findViewById(R.id.m_spec_dealerpartyguest_imediatinoly_call_btn_container);
		mImmediatelyCallLayout.setOnClickListener(this);
		mRegistrationLayout = (LinearLayout) mHeadView.findViewById(R.id.m_spec_dealerpartyguest_registration_btn_container);
		mRegistrationLayout.setOnClickListener(this);

	}
	
	/**
	 * 设置经销商排序标签的选中状态
	 * @param orderType
	 */
	private void setTabOrderTextViewsState(int orderType) {
		// Only the tab that matches orderType gets the _v drawable and highlight colour; e.g.
		// orderType 5 highlights distance and resets default and price, and any other value leaves
		// all three plain.
		tabOrderDefault.setTextColor(orderType == 0 ? 
				SkinsUtil.getColor(getActivity(), "textcolor09")
				: SkinsUtil.getColor(getActivity(), "textcolor12"));
		tabOrderDefault.setBackgroundDrawable(orderType == 0 ?
				SkinsUtil.getDrawable(getActivity(), "tag_three_first_v")
				: SkinsUtil.getDrawable(getActivity(), "tag_three_first"));
		tabOrderPrice.setTextColor(orderType == 1 ? 
				SkinsUtil.getColor(getActivity(), "textcolor09")
				: SkinsUtil.getColor(getActivity(), "textcolor12"));
		tabOrderPrice.setBackgroundDrawable(orderType == 1 ?
				SkinsUtil.getDrawable(getActivity(), "tag_three_second_v")
				: SkinsUtil.getDrawable(getActivity(), "tag_three_second"));
		tabOrderDistance.setTextColor(orderType == 5 ? 
				SkinsUtil.getColor(getActivity(), "textcolor09")
				: SkinsUtil.getColor(getActivity(), "textcolor12"));
		tabOrderDistance.setBackgroundDrawable(orderType == 5 ?
				SkinsUtil.getDrawable(getActivity(), "tag_three_third_v")
				: SkinsUtil.getDrawable(getActivity(), "tag_three_third"));
		
	}
	
	/**
	 * Disabling all three tabs while a reload runs stops a second sort request until the current
	 * one completes.
	 */
	private void setTabOrderTextViewsEnabled(boolean enabled) {
		tabOrderDefault.setEnabled(enabled);
		tabOrderPrice.setEnabled(enabled);
		tabOrderDistance.setEnabled(enabled);
	}
	
	/**
	 * First full load; list changes are posted through mHandler. The order matters: provinces come
	 * first for the city prompt, then an empty list to clear old dealers, then the first page of
	 * 20 dealers and the spec summary, whose series id replaces the one from the intent.
	 */
	@Override
	public void loadData() throws ApiException
	{
		scopeStatus  = 0;
		provinceList = SaleRequestManager.getInstance().getProvinceList(
				getActivity(), true,false);
		mHandler.obtainMessage(NOFITY_ADAPTER_CHANGE, new ArrayList<SaleDealerEntity>()).sendToTarget();
		ListDataResult<SaleDealerEntity> ret = CarRequestManager.getInstance().
				getSeriesDealerList(getActivity(), specId, seriesId, cityId, scopeStatus, orderType, lon,lat,1, 20);
	 
		specReviewEntity = CarRequestManager.getInstance().getSpecInfo(
				getActivity(),
				new StringBuilder(String.valueOf(specId)).toString(),
				new StringBuilder(String.valueOf(cityId)).toString(), false, false, null);
		
		seriesId = specReviewEntity.getSeriesid();
		// The page count rounds up: Total 45 with PAGE_SIZE 20 gives 45/20+1 = 3, and Total 40
		// gives 2.
		if(ret != null && ret.resourceList.size() > 0) {
			mHandler.obtainMessage(NOFITY_ADAPTER_CHANGE, ret.resourceList).sendToTarget();
			mSpecDealerListView.totalNum = ret.Total;
			mSpecDealerListView.totalPage = ret.Total % mSpecDealerListView.PAGE_SIZE == 0 ? ret.Total / mSpecDealerListView.PAGE_SIZE
					: ret.Total / mSpecDealerListView.PAGE_SIZE + 1;
			mSpecDealerListView.page = 1;
			// Records the spec with isHistory 1; addfavorite syncs only for 0, so no sync starts
			// here.
			addfavorite(1);
			_handler.sendEmptyMessage(4);
		} else if(ret != null) {
			_handler.sendEmptyMessage(4);
			mHandler.sendEmptyMessage(HEADER_BOTTOM_SHOW);
		}
		
		// The list change and adapter refresh are posted through mHandler instead of being done
		// here, so they run on the handler's thread.
		mHandler.sendEmptyMessage(NOFITY_ADAPTER_CHANGE);
		// 统计
		savePV();
		endCurrentDataBeginPv(mPvParams);
	}
	
	/**
	 * Runs after loadData: starts locating, updates the footer and header, sets up the ask-price
	 * button and builds the function grid, then allows taps through isCanClick.
	 */
	@Override
	public void fillUI()
	{
		// 获取定位信息
		initLocationClient();
		
		// The sort tabs are hidden when no dealers came back.
		tabOrderContainer.setVisibility((dealerList == null || dealerList.size() <= 0) ? View.GONE : View.VISIBLE);
		specDealerAdapter.notifyDataSetChanged();
		// The footer shows only while pages remain, e.g. page 1 of 3 shows it and page 1 of 1
		// hides it.
		if(mSpecDealerListView.page >= mSpecDealerListView.totalPage) {
			mSpecDealerListView.setIsEnd(true);
			mSpecDealerListView.showFooterView(false);
		} else {
			mSpecDealerListView.setIsEnd(false);
			mSpecDealerListView.showFooterView(true);
		}
		// 价格
		checkPriceShowAndIsCarMall();
		hasCompareList();
		int canaskprice = specReviewEntity.getCanaskprice();
		// canaskprice 2 switches to the other ask-price text and posts a show event; 0 greys the
		// button out and makes it unclickable; any other value keeps the layout's default.
		if(2 == canaskprice){
			mAskPriceButton.setText(getActivity().getResources().getText(R.string.m_spec_askprice_other_text));
			UmsAnalytics.postEventWithShowParams("sale_model_query_city_reserve_price",
					generatePVEventForCreateSaleModel(String.valueOf(seriesId), String.valueOf(specId)));
		} else if(0 == canaskprice){
			mAskPriceButton.setClickable(false);
			mAskPriceButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor10"));
			mAskPriceButton.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor28"));
		}
		
		// Cleared first so that repeated fillUI calls do not stack entries.
		mLists.clear();
		
		CarOverViewFuncBean mBean = new CarOverViewFuncBean();
		mBean.setType(CarOverViewFuncBean.IN_TYPE.PEIZHI);
		mBean.setTitle("配置");
		mBean.setShowSign(false);
		mBean.setSubCount(specReviewEntity.getSpecConfig());
		mBean.setSubTitle("");
		mLists.add(mBean);
		
		CarOverViewFuncBean mBean1 = new CarOverViewFuncBean();
		mBean1.setType(CarOverViewFuncBean.IN_TYPE.KOUBEI);
		mBean1.setTitle("口碑");
		mBean1.setShowSign(false);
		mBean1.setSubCount(new StringBuilder(
				String.valueOf(specReviewEntity.getKoubeiCount())).toString());
		mBean1.setSubTitle("篇口碑");
		mLists.add(mBean1);
		
		CarOverViewFuncBean mBean2 = new CarOverViewFuncBean();
		mBean2.setType(CarOverViewFuncBean.IN_TYPE.JIANGJIA);
		mBean2.setTitle("降价");
		// An empty low price shows 暂无降价 without the sign; otherwise the value is shown with 万起.
		String lowPrice = specReviewEntity.getLowprice();
		if(TextUtils.isEmpty(lowPrice)) {
			mBean2.setShowSign(false);
			mBean2.setSubCount("暂无降价");
			mBean2.setSubTitle("");
		} else {
			mBean2.setShowSign(true);
			mBean2.setSubCount(lowPrice);
			mBean2.setSubTitle("万起");
		}
		
		mLists.add(mBean2);
		CarOverViewFuncBean mBean3 = new CarOverViewFuncBean();
		mBean3.setType(CarOverViewFuncBean.IN_TYPE.ERSHOUCHE);
		mBean3.setTitle("二手车");
		mBean3.setShowSign(false);
		mBean3.setSubCount(new StringBuilder(
				String.valueOf(specReviewEntity.getUsedCarCount())).toString());
		mBean3.setSubTitle("辆二手车");
		mLists.add(mBean3);
		
		CarOverViewFuncBean mBean4 = new CarOverViewFuncBean();
		mBean4.setType(CarOverViewFuncBean.IN_TYPE.CHEZHUJIAGE);
		mBean4.setTitle("车主价格");
		mBean4.setShowSign(false);
		mBean4.setSubCount(new StringBuilder(
				String.valueOf(specReviewEntity.getOwnerpricecount())).toString());
		mBean4.setSubTitle("位车主提供");
		mLists.add(mBean4);
		
		// Five entries are added, so one blank NONE entry pads the grid to six; FunctionEvent
		// ignores taps on it.
		if (mLists.size() % 2 != 0) {
			CarOverViewFuncBean mBean5 = new CarOverViewFuncBean();
			mBean5.setType(CarOverViewFuncBean.IN_TYPE.NONE);
			mBean5.setTitle("");
			mBean5.setShowSign(false);
			mBean5.setSubCount("");
			mBean5.setSubTitle("");
			mLists.add(mBean5);
		}
		
		mFuncAdapter.initFunction(mLists);
		
		isCanClick = true;
	}

	/**
	 * Nothing needs doing before a list load starts.
	 */
	@Override
	public void beginListData(AHListView lv) {
	}

	/**
	 * Reloads page 1 and the spec summary for the current city; a failed summary request leaves
	 * specReviewEntity null, which onRefreshListDataComplete and checkPriceShowAndIsCarMall both
	 * handle.
	 */
	@Override
	public void onRefreshListData(AHListView lv) {
		mHandler.sendEmptyMessage(HEADER_BOTTOM_HIDE);
		loadDealerList(lv, true);
		try {
			specReviewEntity = CarRequestManager.getInstance().getSpecInfo(
					getActivity(),
					new StringBuilder(String.valueOf(specId)).toString(),
					new StringBuilder(String.valueOf(cityId)).toString(), false, false, null);
		} catch (ApiException e) {
			specReviewEntity = null;
			e.printStackTrace();
		}
	}

	@Override
	public void onRefreshListDataComplete(AHListView lv) {
		// canaskprice 2 gets the other text and a show event; any other value, 0 included, gets
		// the normal ask-price text.
		if (specReviewEntity != null) {
			int canaskprice = specReviewEntity.getCanaskprice();
			if(2 == canaskprice){
				mAskPriceButton.setText(getActivity().getResources().getText(R.string.m_spec_askprice_other_text));
				UmsAnalytics.postEventWithShowParams("sale_model_query_city_reserve_price",
						generatePVEventForCreateSaleModel(String.valueOf(seriesId), String.valueOf(specId)));
			}else{
				mAskPriceButton.setText(getActivity().getResources().getText(R.string.m_spec_askprice_text));
			}
		}
		// temp holds the loaded page: a non-empty page replaces dealerList, an empty one clears it
		// and shows the bottom info, and null from a failed or missing result keeps the old list.
		if(lv.temp != null && lv.temp.size() > 0) {
			dealerList.clear();
			dealerList.addAll(lv.temp);
			specDealerAdapter.notifyDataSetChanged();
			// 统计
			endCurrentDataBeginPv(mPvParams);
		} else if (lv.temp != null) {
			dealerList.clear();
			specDealerAdapter.notifyDataSetChanged();
			mHandler.sendEmptyMessage(HEADER_BOTTOM_SHOW);
			// 统计
			endCurrentDataBeginPv(mPvParams);
		}
		if(lv.page >= lv.totalPage) {
			lv.showFooterView(false);
			lv.setIsEnd(true);
		} else {
			lv.showFooterView(true);
			lv.setIsEnd(false);
		}
		tabOrderContainer.setVisibility((dealerList == null || dealerList.size() <= 0) ? View.GONE : View.VISIBLE);

		// Re-enables the tabs that the city change or sort behind this refresh disabled.
		setTabOrderTextViewsEnabled(true);
		checkPriceShowAndIsCarMall();
		
		// 每次刷新也是 穿进来 满足每刷新一次地理位置
		startLocating();
	}

	@Override
	public void onLoadMoreListData(AHListView lv) {
		loadMoreDealerList(lv, true);
	}

	/**
	 * Appends only non-empty pages; an empty or failed page leaves the list, footer and end state
	 * as they were.
	 */
	@Override
	public void onLoadMoreListDataComplete(AHListView lv) {
		if(lv.temp != null && lv.temp.size() > 0) {
			dealerList.addAll(lv.temp);
			specDealerAdapter.notifyDataSetChanged();
			if(lv.page >= lv.totalPage) {
				lv.setIsEnd(true);
				lv.showFooterView(false);
			} else {
				lv.setIsEnd(false);
				lv.showFooterView(true);
			}
			
			// 每次刷新也是 穿进来 满足每刷新一次地理位置
			startLocating();
			endCurrentDataBeginPv(mPvParams);
			UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-报价-上拉加载更多");
		}
	}

	/**
	 * Resets to page 1 and fetches it with the current city, sort and position, leaving the result
	 * in lv.temp for the completion handlers; a null result or an ApiException sets temp to null.
	 */
	private void loadDealerList(AHListView lv, boolean isRefresh)
	{
		try {
			lv.page = 1;
			ListDataResult<SaleDealerEntity> result = CarRequestManager.getInstance().getSeriesDealerList(getActivity(), specId,
					seriesId, cityId, scopeStatus, orderType, lon,lat, lv.page, lv.PAGE_SIZE);
			if (result == null) {
				lv.temp = null;
				return;
			}
			lv.temp = result.resourceList;
			lv.totalNum = result.Total;
			// Same round-up as in loadData.
			lv.totalPage = result.Total % lv.PAGE_SIZE == 0 ? result.Total / lv.PAGE_SIZE
					: result.Total / lv.PAGE_SIZE + 1;
			
			_handler.sendEmptyMessage(4);
		} catch (ApiException e) {
			lv.temp = null;
			showException(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests the page after lv.page; only lv.temp is set here, while page and totals are left
	 * unchanged.
	 */
	private void loadMoreDealerList(AHListView lv, boolean isRefresh)
	{
		try {
			ListDataResult<SaleDealerEntity> result = CarRequestManager.getInstance()
					.getSeriesDealerList(getActivity(), specId,seriesId,cityId,
							scopeStatus, orderType, lon,lat,lv.page + 1, lv.PAGE_SIZE);
			if (result == null) {
				lv.temp = null;
				return;
			}
			lv.temp = result.resourceList;
		} catch (ApiException e) {
			lv.temp = null;
			e.printStackTrace();
			showException(e);
		}
	}
	
	/**
	 * General inquiry with no dealer (empty dealer_id, inquiry_type 2); returnDealerId sends
	 * inquiry_type 3 together with a dealer id.
	 */
	private void askPrice() {
		if (isCanClick) {
			Intent intent = new Intent(getActivity(),SaleSubActivity.class);
			intent.putExtra("pageTo", 3);
			intent.putExtra("EID","3|1412001|108|216|200070|300000");
			intent.putExtra("inquiry_from", 3);
			intent.putExtra("inquiry_type",2);
			intent.putExtra("series_id", new StringBuilder(String.valueOf(seriesId)).toString());
			intent.putExtra("series_name", seriesName);
			intent.putExtra("spec_id", new StringBuilder(String.valueOf(specId)).toString());
			intent.putExtra("spec_name", specName);
			intent.putExtra("dealer_id","");
			getActivity().startActivity(intent);
			
			// 统计
			UMengConstants.addUMengCount("v400_other_saleKey", "询价来源-车型报价（不定经销商）");
			UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_spec_overview_public");
		}
	}
	
	/**
	 * Used when canaskprice is 2; opens the remit page with the spec, series and brand ids as
	 * strings and posts the event along with its parameters.
	 */
	private void askAllCityPrice(){
		Intent intent = new Intent(getActivity(), SaleRemitActivity.class);
		intent.putExtra("SALE_REMIT_SPECID_KEY", String.valueOf(specId));
		intent.putExtra("SALE_REMIT_SPECNAME_KEY", specName);
		intent.putExtra("SALE_REMIT_SERIESID_KEY",String.valueOf(seriesId));
		intent.putExtra("SALE_REMIT_BRANDID_KEY",String.valueOf(specReviewEntity.getBrandid()));
		intent.putExtra("SALE_REMIT_INQUIRY_FROM", 2);
		intent.putExtra("SALE_REMIT_ARG_PAGETO",1);
		getActivity().startActivity(intent);
		
		// 统计
		UmsAnalytics.postEventWithParams("sale_model_query_city_reserve_price",
				generatePVEventForCreateSaleModel(String.valueOf(seriesId), String.valueOf(specId)));
	}

	/**
	 * Builds event parameters in slots 1 to 5; latitude and longitude here are the saved local
	 * values from SpHelper, not the lat and lon fields.
	 */
	private UmsParams generatePVEventForCreateSaleModel(String seriesId, String specId) {
		UmsParams params = new UmsParams();
		params.put("seriesid", seriesId, 1);
		params.put("specid", specId, 2);
		params.put("lat", SpHelper.getLocalLa(), 3);
		params.put("lot", SpHelper.getLocalLo(), 4);
		params.put("cityid", String.valueOf(DataCache.getMycityid()), 5);
		return params;
	}

	/**
	 * A tap on a dealer row opens the map with only that dealer, or shows a message when both of
	 * its coordinates are 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-报价-经销商点击");
		SaleDealerEntity de = (SaleDealerEntity) parent.getAdapter().getItem(position);
		if(0.0 == Double.parseDouble(de.getLat()) && 0.0 == Double.parseDouble(de.getLon()))
		{
			showException("无法获取地图坐标");
		}else
		{
			ArrayList<SaleDealerEntity> dealerListTemp = new ArrayList<SaleDealerEntity>();
			dealerListTemp.add(de);
			Intent locIntent = new Intent(getActivity(), SaleSubMapActivity.class);
			locIntent.putExtra("pageTo", 2);
			locIntent.putExtra("dealerList", dealerListTemp);
			getActivity().startActivity(locIntent);
		}
	}

	/**
	 * Routes every click registered in this class by view id. A NullPointerException from any
	 * branch, such as a share tap before the summary is loaded, is caught and printed, so the tap
	 * simply does nothing.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		try {
			switch(id)
			{
			case R.id.m_common_back_tv:
				getActivity().finish();
				break;
			
			case R.id.m_top_image_button:
			// The top-nav image button and the header picture open the same pictures page; only
			// the stats label differs.
			case R.id.m_common_header_img:
				if (id == R.id.m_top_image_button) {
					UMengConstants.addUMengCount("v400_car_spec","找车-车型页-导航-图片");
				} else {
					UMengConstants.addUMengCount("v400_car_spec","找车-车型页-图片");
				}
				Intent mIntent = new Intent(getActivity(), CarTransitActivity.class);
				mIntent.putExtra("TRANSIT_FROM", 8);
				mIntent.putExtra("M_FROM_KEY", 1);
				mIntent.putExtra("specid", specId);
				// The series entity is passed on from the starting intent's seriesentity extra.
				mIntent.putExtra("M_FROM_SPEC_DATA", (SeriesEntity)(getActivity().getIntent().getSerializableExtra("seriesentity")));
				mIntent.putExtra("M_FROM_TITLE_KEY", "图片");
				getActivity().startActivity(mIntent);
				break;
			case R.id.m_spec_dealer_tab_default:
				// 统计
				UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-报价-默认");
				
				// Each tab sets its order, restyles the tabs, reloads page 1 in an AsyncTask and
				// disables the tabs until onPostExecute.
				orderType = 0;
				setTabOrderTextViewsState(orderType);
				new LoadSpecDealerAsyncTask().execute();
				setTabOrderTextViewsEnabled(false);
				break;
			case R.id.m_spec_dealer_tab_price:
				UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-报价-价格最低");
				
				orderType = 1;
				setTabOrderTextViewsState(orderType);
				new LoadSpecDealerAsyncTask().execute();
				setTabOrderTextViewsEnabled(false);
				break;
			case R.id.m_spec_dealer_tab_distance:
				UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-报价-离我最近");
				
				orderType = 5;
				setTabOrderTextViewsState(orderType);
				new LoadSpecDealerAsyncTask().execute();
				setTabOrderTextViewsEnabled(false);
				break;
			case R.id.m_used_car_orginal_error_layout:
				reLoadData();
				break;
			case R.id.m_spec_dealer_askpricebutton:
				// canaskprice 2 goes to the all-city remit page; every other value goes to the
				// general inquiry.
				if (isCanClick) {
					int canaskprice = specReviewEntity.getCanaskprice();
					if(2 == canaskprice){
						askAllCityPrice();
					}else{
						askPrice();
					}
				}
				break;
			case R.id.m_specheaderView_addCompare:
			{
				// The compare list holds at most 9 specs. A spec that is already present or a full
				// list only shows a toast; otherwise the spec is saved and the button is greyed
				// out. The badge is refreshed in every case.
				ArrayList<SpecEntity> compareCarsList = SpHelper.getCompareCars();
				boolean hasObject = false;
				for(int i = 0; i < compareCarsList.size(); i++){
					if(compareCarsList.get(i).getId() == specId){
						hasObject = true;
					}
				}
				if (!hasObject) {
					if(compareCarsList.size() >= 9){
						showToast("最多9个车型");
					}else{
						SpecEntity specEntity = new SpecEntity();
						specEntity.setId(specId);
						specEntity.setName(specName);
						specEntity.setSeriesName(seriesName);
						compareCarsList.add(specEntity);
						SpHelper.saveCompareCars(compareCarsList);
						mAddCompareTextView.setBackgroundResource(R.drawable.details_addcar_grey);
						mAddCompareTextView.setEnabled(false);
						showToast("车型添加成功");
					}
				} else {
					showToast("该车型已添加过");
				}
				UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-加入对比");
				// 刷新添加数量
				displayVsBadgeView();
			}
				break;
			case R.id.m_common_title_right_tv:
				Intent mIntent1 = new Intent(getActivity(), OwnerSubActivity.class);
				mIntent1.putExtra("pageTo",13);
				getActivity().startActivity(mIntent1);
				UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-头部对比");
				UMengConstants.addUMengCount("v400_other_contrastLib", "车型对比来源-车型综述");
				break;
			case R.id.m_spec_dealerpartyguest_info_container:
				BuiltinActivity.invoke(getActivity(), specReviewEntity.getmPartyGuest().getUrl());
				
				UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-综述-聚客汇-进活动详情");
				break;
			case R.id.m_spec_dealerpartyguest_registration_btn_container:
				BuiltinActivity.invoke(getActivity(), specReviewEntity.getmPartyGuest().getSignurl());
				
				UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-综述-聚客汇-报名");
				break;
			case R.id.m_spec_dealerpartyguest_imediatinoly_call_btn_container:
				// The dialog's RITHT button places a call with ACTION_CALL to the party-guest
				// number; the other buttons do nothing here.
				ViewUtils.showDialogPrompt(getActivity(),specReviewEntity.getmPartyGuest().getTelnumber(),"取消", "呼叫", new ViewUtils.PromptListener() {
					@Override
					public void onClick(ViewUtils.CLICK_LISTENER whick) {
						switch (whick) {
						case RITHT:
							Intent mtIntent = new Intent(Intent.ACTION_CALL);
							String mTel = "tel:"+specReviewEntity.getmPartyGuest().getTelnumber();
							mtIntent.setData(Uri.parse(mTel));
							getActivity().startActivity(mtIntent);
							UMengConstants.addUMengCount("v400_car_spec","找车-车型页-综述-聚客汇-电话二次确认");
							break;
						default:
							break;
						}
					}
				}).show();		
				// 统计
				UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-综述-聚客汇-电话");
				break;
				// 收藏
			case R.id.m_spec_dealer_collectionbar_container:
				if (isCanClick) {
					FavoritesDb db = FavoritesDb.getInstance();
					// An existing favourite is marked with action 1 through updateSyncData and
					// synced unless a sync is already running; otherwise addfavorite(0) stores it
					// and syncs. The icon and text change at once in both cases.
					if (db.isExist(specId, DBTypeEnum.CarSpec.value())) {
						UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-取消收藏");
						
						FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
						fadbEntity.setAction(1);
						fadbEntity.setContentId(specId);
						fadbEntity.setTypeId(DBTypeEnum.CarSpec.value());
						db.updateSyncData(fadbEntity);
						if (!isSyncing) {
							syncRequestManager = FavoritiesRequestManager.getInstance();
							syncRequestManager.syncFavoritesRequest(mHandler);
						}
						mCollectionImageView.setImageResource(R.drawable.collection_icon);
						mCollectionTextView.setText("收藏");
					} else {
						UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-收藏");
						
						addfavorite(0);
						mCollectionImageView.setImageResource(R.drawable.collection_icon_used);
						mCollectionTextView.setText("已收藏");
					}
				}
				break;
			// 分享
			case R.id.m_spec_dealer_sharebar_container:
				ShareInfoEntity mShareInfoEntity=specReviewEntity.getmShareInfoEntity();
				// The share drawer opens only when the summary carries share info.
				if(mShareInfoEntity!=null){
					mShareDrawer.openDrawer();
					mShareDrawer.setShareInfo("示例分享:"+mShareInfoEntity.title, mShareInfoEntity.logo, mShareInfoEntity.url, 14, null);
				}
				break;
			case R.id.m_spec_dealer_mapbar_container:
				if (isCanClick) {
					UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-报价-地图显示");
					
					Intent locIntent = new Intent(getActivity(), SaleSubMapActivity.class);
					locIntent.putExtra("pageTo", 2);
					// The map receives the whole current dealer list.
					locIntent.putExtra("dealerList", dealerList);
					getActivity().startActivity(locIntent);
				}
				break;
			case R.id.m_common_title_left_tv:
				if (isCanClick) {
					UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-城市");
					UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-报价-地区选择");
					// With the switch flag set here, a later location fix will not offer to switch
					// city.
					SpHelper.setIsSwitchedFlag(true);
					mLocationDrawer.openDrawer();
					// A new fix is requested so that onComplete can pass the located city to the
					// drawer.
					startLocating();
				}
				break;
			case R.id.m_top_koubei_button:
				// The top navigation buttons reuse FunctionEvent with a null view and the grid
				// positions that fillUI sets: 0 PEIZHI, 1 KOUBEI, 2 JIANGJIA, 3 ERSHOUCHE, 4
				// CHEZHUJIAGE.
				new FunctionEvent().onItemClick(null, null, 1,0);
				break;
			case R.id.m_top_sale_button:
				new FunctionEvent().onItemClick(null, null, 2,0);
				break;
			case R.id.m_top_used_car_button:
				new FunctionEvent().onItemClick(null, null, 3,0);
				break;
			case R.id.m_top_owner_price_button:
				new FunctionEvent().onItemClick(null, null, 4,0);
				break;
			case R.id.m_top_config_button:
				new FunctionEvent().onItemClick(null, null, 0,0);
				break;
			case R.id.m_spec_dealer_more_layout:
				String carMallUrl = specReviewEntity.getCarMallUrl();
                // Any six-digit pvareaid value in the mall URL is replaced with 103570 before
                // opening, e.g. pvareaid=123456 becomes pvareaid=103570; other URLs open
                // unchanged.
                if (carMallUrl.contains("pvareaid")) {
                    String replace = carMallUrl.replaceAll("(pvareaid=)\\d{6}", "pvareaid=103570");
                    carMallUrl = replace;
                }
				BuiltinActivity.invoke(getActivity(), carMallUrl);
				UMengConstants.addUMengCount("v425_carShop", "车商城-来源-车型报价");
				break;
			}
		}catch (NullPointerException e1) {
			e1.printStackTrace();
		}
		
	}
	
	/**
	 * 显示价格信息，并判断是否显示车商城入口
	 */
	public void checkPriceShowAndIsCarMall(){
		// Everything is reset to the no-price state first, so fields missing from a new summary do
		// not keep values from the previous one.
		mDealerLowestTitleTextView.setVisibility(View.GONE);
		mDealerLowestTextView.setText("暂无报价");
		mDealerOrignalPriceTextView.setVisibility(View.GONE);
		headerCarMallLayout.setVisibility(View.GONE);
		
		if (specReviewEntity != null) {
	    	List<SpecInfo> specInfoList = specReviewEntity.getSpecInfoList();
	    	// The engine line joins the drive and gearbox values in list order; drive followed by
	    	// gearbox gives, e.g., 前驱/自动.
	    	StringBuilder specInfoSB = new StringBuilder();
	    	if (specInfoList != null) {
	    		for(SpecInfo specInfo : specInfoList){
		    		if("驱动方式".equals(specInfo.getName())){
		    			specInfoSB.append(specInfo.getValue()).append("/");
		    		}
		    		if("变速箱".equals(specInfo.getName())){
		    			specInfoSB.append(specInfo.getValue());
		    		}
		    		// A manufacturer pre-sale price fills the lowest-price slot with its name as
		    		// the title; a guide price is shown struck through.
		    		if("厂商预售价".equals(specInfo.getName())){
		    			if(!TextUtils.isEmpty(specInfo.getValue())){
		    				mDealerLowestTitleTextView.setVisibility(View.VISIBLE);
		    				mDealerLowestTitleTextView.setText(specInfo.getName());
		    				mDealerLowestTextView.setText(specInfo.getValue());
		    			}
		    		}
		    		if("厂商指导价".equals(specInfo.getName())){
		    			if(!TextUtils.isEmpty(specInfo.getValue())){
		    				mDealerOrignalPriceTextView.setVisibility(View.VISIBLE);
		    				mDealerOrignalPriceTextView.setText(specInfo.getValue());
		    				Paint paint=mDealerOrignalPriceTextView.getPaint();
		    				paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		    				paint.setAntiAlias(true);
		    			}
		    		}
		    		// Any name ending in 底价 that has a value overrides the lowest-price slot with
		    		// "name :" and the value, so a later matching entry wins; a 底价 entry with an
		    		// empty value hides the guide price.
		    		if(!TextUtils.isEmpty(specInfo.getName())&&!TextUtils.isEmpty(specInfo.getValue())){
		    			if (specInfo.getName().endsWith("底价")) {
		    				mDealerLowestTitleTextView.setVisibility(View.VISIBLE);
							mDealerLowestTitleTextView.setText(specInfo.getName()+" :");
							mDealerLowestTextView.setText(specInfo.getValue());
						}
		    		}
		    		if(!TextUtils.isEmpty(specInfo.getName())&&TextUtils.isEmpty(specInfo.getValue())){
		    			if (specInfo.getName().endsWith("底价")) {
		    				mDealerOrignalPriceTextView.setVisibility(View.GONE);
						}
		    		}
		    	}
	    	}
	    	
			mDealerEnginalTextView.setText(specInfoSB.toString());
			mDealerPicCountTextView.setText("共"+specReviewEntity.getPicCount()+"张图");
	    	mDealerNameTextView.setText(specName);
	    	mSpecDealerListView.setHeaderImageUrl(specReviewEntity.getPicUrl());
	    	
	    	if(specReviewEntity.isCarMallShow()){
	    		headerCarMallLayout.setVisibility(View.VISIBLE);
	    		mCarStoreTitleTextView.setText(TextUtils.isEmpty(specReviewEntity.getCarmalltitle())?getActivity().getResources().getString(R.string.m_spec_carstore_default_title)
	    				:specReviewEntity.getCarmalltitle());
	    		headerCarMallLayout.setOnClickListener(this);
	    		
			}
	    	// When no lowest-price title is showing, the subsidy text is laid out below the lowest
	    	// price; it is then shown with its label, or hidden when empty.
	    	if(!TextUtils.isEmpty(specReviewEntity.getSubsidiesprice())){
	    		if(!mDealerLowestTitleTextView.isShown()){
	    			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mDealerSubsidiespriceTextView.getLayoutParams();
					linearParams.addRule(RelativeLayout.BELOW, R.id.m_spec_dealertitleLowest_tv);
					mDealerSubsidiespriceTextView.setLayoutParams(linearParams);
	    		}
	    		mDealerSubsidiespriceTextView.setVisibility(View.VISIBLE);
	    		mDealerSubsidiespriceTextView.setText("国家/地区补助："+specReviewEntity.getSubsidiesprice());
			}else{
	    		mDealerSubsidiespriceTextView.setVisibility(View.GONE);
			}
	    }
	}
	
	//存在车型
	public void hasCompareList(){
		// Acts only once both the header view and the summary exist. The add button is greyed out
		// when the spec is already in the compare list or paramisShow is not 1, and enabled
		// otherwise; the party-guest block is filled in and shown when the summary has one.
		if (mAddCompareTextView != null && specReviewEntity != null) {
			boolean hasObject = false;
			ArrayList<SpecEntity> compareCarsList = SpHelper.getCompareCars();
			for(int i = 0; i < compareCarsList.size(); i++){
				if(compareCarsList.get(i).getId() == specId){
					mAddCompareTextView.setBackgroundResource(R.drawable.details_addcar_grey);
					mAddCompareTextView.setEnabled(false);
					hasObject = true;
					break;
				}
			}
			if(!hasObject){
				mAddCompareTextView.setBackgroundResource(R.drawable.m_details_addcar_drawable);
				mAddCompareTextView.setEnabled(true);
			}
			if (specReviewEntity.getParamisShow()!=1) {
				mAddCompareTextView.setBackgroundResource(R.drawable.details_addcar_grey);
				mAddCompareTextView.setEnabled(false);
			}
			SpecReviewEntity.PartyGuest mPartyGuest = specReviewEntity.getmPartyGuest();
			// Without party-guest data the block's visibility is left unchanged.
			if (mPartyGuest != null) {
				mPartyGuestLayout.setVisibility(View.VISIBLE);
				mPartyGuestTitleTextView.setText(mPartyGuest.getTitle());
				mPartyGuestSubTitleTextView.setText(mPartyGuest.getShorttitle());
				mPartyGuestBrandAreaTextView.setText(mPartyGuest.getSign());
				mPartyGuestDiscountTextView.setText(mPartyGuest.getTypesign());
				
				UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-综述-聚客汇");
			}
		}
	}

	/**
	 * Called by SeriesDealerAdapter with a dealer id; opens the inquiry for that dealer with
	 * inquiry_type 3.
	 */
	@Override
	public void returnDealerId(String dealerId) {
		Intent intent = new Intent(getActivity(), SaleSubActivity.class);
		intent.putExtra("pageTo", 3);
		intent.putExtra("EID","3|1412001|108|216|200010|300000");
		intent.putExtra("inquiry_from", 3);
		intent.putExtra("inquiry_type",3);
		intent.putExtra("series_id", new StringBuilder(String.valueOf(seriesId)).toString());
		intent.putExtra("series_name", seriesName);
		intent.putExtra("spec_id", new StringBuilder(String.valueOf(specId)).toString());
		intent.putExtra("spec_name", specName);
		intent.putExtra("dealer_id",dealerId);
		getActivity().startActivity(intent);
		
		// 统计
		UMengConstants.addUMengCount("v400_other_saleKey", "询价来源-车型综述");
		UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_spec_overview");
	}
	
	/**
	 * Handles grid taps and the top navigation buttons; the entry is looked up in mLists by
	 * position, and a null view marks a navigation tap, which picks the other stats label.
	 */
	private class FunctionEvent implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CarOverViewFuncBean mCarOverViewFuncBean = mLists.get(position);
			CarOverViewFuncBean.IN_TYPE mType = mCarOverViewFuncBean.getType();
			
			if (CarOverViewFuncBean.IN_TYPE.NONE != mType) {
				// Used cars and price drop open their own pages; every other type goes through
				// CarTransitActivity with TRANSIT_FROM 0, 9 or 10.
				if (mType == CarOverViewFuncBean.IN_TYPE.ERSHOUCHE) {
					usedCar();
					if (view != null) {
						UMengConstants.addUMengCount("v400_car_spec","找车-车型页-二手车");
					} else {
						UMengConstants.addUMengCount("v400_car_spec","找车-车型页-导航-二手车");						
					}
				} else if (mType == CarOverViewFuncBean.IN_TYPE.JIANGJIA) {
					saleIn();
					if (view != null) {
						UMengConstants.addUMengCount("v400_car_spec","找车-车型页-降价");
					} else {
						UMengConstants.addUMengCount("v400_car_spec","找车-车型页-导航-降价");					
					}
				} else {
					Intent mIntent = new Intent(getActivity(), CarTransitActivity.class);
					switch (mType) {
					case KOUBEI:
						mIntent.putExtra("TRANSIT_FROM", 0);
						mIntent.putExtra("koubei_from_key", 2);
						mIntent.putExtra("seriesId",	seriesId);
						mIntent.putExtra("seriesName", seriesName);
						mIntent.putExtra("specid", specId);
						mIntent.putExtra("specname", specName);
						if (view != null) {
							UMengConstants.addUMengCount("v400_car_spec","找车-车型页-口碑");
						} else {
							UMengConstants.addUMengCount("v400_car_spec","找车-车型页-导航-口碑");
						}
						break;
					case PEIZHI:
						mIntent.putExtra("TRANSIT_FROM", 9);
						mIntent.putExtra("M_SPEC_SPECID_KEY", specId);
						mIntent.putExtra("M_SPEC_SERIESID_KEY", seriesId);
						mIntent.putExtra("M_SPEC_SPECNAME_KEY", specName);
						mIntent.putExtra("M_SPEC_SERIESNAME_KEY", seriesName);
						mIntent.putExtra("M_SPEC_CONFIG_ISSHOW_KEY", isShowSpecConfig);
						mIntent.putExtra("M_FROM_SPEC_CONFIG_KEY", 1);
						// canaskprice is passed on only when the summary is loaded.
						if (specReviewEntity != null) {
							mIntent.putExtra("M_ISCAN_ASK_PRICE_KEY", specReviewEntity.getCanaskprice());
						}
						mIntent.putExtra("M_FROM_SPEC_CONFIG_KEY", 1);
						if (view != null) {
							UMengConstants.addUMengCount("v400_car_spec","找车-车型页-参数配置");
						} else {
							UMengConstants.addUMengCount("v400_car_spec","找车-车型页-导航-配置");
						}
						break;
					case CHEZHUJIAGE:
						mIntent.putExtra("TRANSIT_FROM", 10);
						
						mIntent.putExtra("OwnersPrices_from_key", 2);
						mIntent.putExtra("seriesId",	seriesId);
						mIntent.putExtra("seriesName", seriesName);
						mIntent.putExtra("brandId", specReviewEntity.getBrandid());
						mIntent.putExtra("specid", specId);
						mIntent.putExtra("specname", specName);
						if (view != null) {
							UMengConstants.addUMengCount("v481_car_owner_price_source", "车主价格-来源-车型报价");
						} else {
							UMengConstants.addUMengCount("v481_car_owner_price_source", "车主价格-来源-车型页导航");
						}
						break;
					default:
						break;
					}
					getActivity().startActivity(mIntent);
				}
			}
		}
	}
	
	/**
	 * Writes this spec to the favourites database with action 0, not yet synced, using isfavorite
	 * as the history flag and storing the spec's id, name, minimum price, series name and picture
	 * as JSON. Only isfavorite 0 starts a sync, and only when none is running; without a summary
	 * nothing is written.
	 */
	public void addfavorite(int isfavorite){
		
		if (specReviewEntity != null) {
			FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
			fadbEntity.setTypeId(DBTypeEnum.CarSpec.value());
			fadbEntity.setAction(0);
			fadbEntity.setContentId(specId);
			
			fadbEntity.setIsHistory(isfavorite);
			fadbEntity.setIsSync(0);
			
			Spec spec = new Spec();
			spec.setId(specId);
			spec.setName(specName);
			spec.setPrice(specReviewEntity.getMinpirce());
			spec.setSeriesName(seriesName);
			spec.setImgurl(specReviewEntity.getPicUrl());
			Gson gson = new Gson();
			fadbEntity.setContent(gson.toJson(spec));
			
			FavoritesDb db = FavoritesDb.getInstance();
			db.insert(fadbEntity);
			// 同步数据
			if(isfavorite == 0 && !isSyncing) {
				syncRequestManager = FavoritiesRequestManager.getInstance();
				syncRequestManager.syncFavoritesRequest(mHandler);
			}
		}
	}
	
	// 定位布局滚出顶部栏之下时显示顶部导航
	private boolean isShowHeaderTopLayout() {
		// Pixel distance between the marker and the bottom of the top bar: marker y minus top-bar
		// y, status bar height and the 44 dimen. E.g. marker at 400, bar at 0, status bar 60 and
		// dimen 132 leave 208, so the nav stays hidden; once the marker scrolls above 192 the
		// result is negative and the nav shows.
		boolean res = true;
		
		int[] mLocation = new int[2];
		mLocationView.getLocationInWindow(mLocation);
		int y = mLocation[1];
		
		mLocation = new int[2];
		mTopbarLayout.getLocationInWindow(mLocation);
		y -= mLocation[1];
		
		y -= ScreenUtils.getStatusBarHeight(getActivity());
		y -= MyApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.m_spec_dimen_44);
		
		if (y >= 0) {
			res =  false;
		}
		
		return res;
	}
	
	/**
	 * Each visibility change of this fragment ends the current page-view record with mPvParams.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible)
	{
		super.setMenuVisibility(menuVisible);
		/* 统计 */
		endCurrentDataBeginPv(mPvParams);
	}
	
	// 按当前排序方式重新加载经销商列表
	class LoadSpecDealerAsyncTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Loads page 1 in the background; hiding the bottom info goes through mHandler, since this
		 * thread must not touch views.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			mHandler.sendEmptyMessage(HEADER_BOTTOM_HIDE);
			loadDealerList(mSpecDealerListView, true);
			return null;
		}

		/**
		 * Applies the same list handling as onRefreshListDataComplete, then re-enables the tabs
		 * and restarts location so the new dealers get distances.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (mSpecDealerListView.temp != null && mSpecDealerListView.temp.size() > 0) {
				dealerList.clear();
				dealerList.addAll(mSpecDealerListView.temp);
				specDealerAdapter.notifyDataSetChanged();
				// 统计
				endCurrentDataBeginPv(mPvParams);
			} else if (mSpecDealerListView.temp != null) {
				dealerList.clear();
				specDealerAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(HEADER_BOTTOM_SHOW);
				// 统计
				endCurrentDataBeginPv(mPvParams);
			}
			if (mSpecDealerListView.page >= mSpecDealerListView.totalPage) {
				mSpecDealerListView.setIsEnd(true);
				mSpecDealerListView.showFooterView(false);
			} else {
				mSpecDealerListView.setIsEnd(false);
				mSpecDealerListView.showFooterView(true);
			}

			setTabOrderTextViewsEnabled(true);
			initLocationClient();
		}
	}
	
	// 统计
	private void savePV() {
        // Rebuilds mPvParams from the spec, user, scope and city and sets the page label; it runs
        // in onResume and after loadData, so the city is current.
        UmsParams params = new UmsParams();
        params.put("specid", String.valueOf(specId), 1);
        params.put("userid", String.valueOf(userId), 2);
        params.put("searchCategory", String.valueOf(scopeStatus), 3);
        params.put("c_cityId", String.valueOf(cityId), 4);
        mPvParams = params;
        
        setPvLabel("car_spec_channel_dealer_list");
	}
	
	/**
	 * Set in onCreate from UmsAnalytics.
	 */
	private int userId = 0;
	
	// 数据同步
	private boolean isSyncing = false;
	/**
	 * isSyncing prevents a second favourites sync from starting; on mHandler, which is passed to
	 * syncFavoritesRequest, message 200 sets it and 201 or 202 clears it.
	 */
	private FavoritiesRequestManager syncRequestManager = null;
	
	/**
	 * The no-argument Handler is bound to the looper of the thread that creates the fragment, so
	 * list and view updates posted from loadData run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				isSyncing = true;
				break;
			case 201:
				isSyncing = false;
				break;
			case HEADER_BOTTOM_SHOW:
				mDealerBottomInfoTextView.setVisibility(View.VISIBLE);
				break;
			case HEADER_BOTTOM_HIDE:
				mDealerBottomInfoTextView.setVisibility(View.GONE);
				break;
			case 202:{
				String[] errInfo = (String[]) msg.obj;
				if (errInfo != null) {
					int errorCode = errInfo.length;
				}
				isSyncing = false;
				break;
			}
			case NOFITY_ADAPTER_CHANGE:
				// A non-list obj, as in loadData's final message, only refreshes the adapter.
				if (msg.obj instanceof List) {
					dealerList.clear();
					dealerList.addAll((List<SaleDealerEntity>) msg.obj);
				}
				if (specDealerAdapter != null) {
					specDealerAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};

    /**
     * Starts locating only if no fix has arrived since the view was created.
     */
    @Override
    protected void onNetSuccess() {
        if(!locationOk)
        {
        	initLocationClient();
        }
    }

}
