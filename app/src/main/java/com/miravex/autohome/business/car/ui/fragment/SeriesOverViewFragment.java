/*
 * Shows the overview page for one car series: a header with name, price, picture count and a grid
 * of feature shortcuts, a grouped list of the series' models, a footer advert, a floating
 * operational advert, and bottom actions for favourites, sharing and price enquiry. Each load runs
 * the LoadOverViewTask on a worker thread, which posts the result to mHandler on the UI thread;
 * fillOverViewUI and fillOverViewADUI then fill the views from it. A reload starts from the first
 * screen, after a retry, a city change or a tab switch. After each successful load, LocationTask
 * fetches the province list and then starts location lookup, which can offer a switch to the
 * located city. Most click handlers read overViewSeries, the last successful response, and do
 * nothing useful until it is set.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.Toast;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;
import com.calbedor.net.error.EErrorType;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.CarOverViewFuncBean;
import com.miravex.autohome.business.car.bean.CarOverViewFuncBean.IN_TYPE;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.calbedor.mainlib.business.view.branddrawer.bean.ShareInfoEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.car.bean.SpecGroupEntity;
import com.miravex.autohome.business.car.bean.UsedFilterBean;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.dataService.request.OverViewAdRequest;
import com.miravex.autohome.business.car.dataService.request.RecommendAdvertServant;
import com.miravex.autohome.business.car.ui.activity.CarTransitActivity;
import com.miravex.autohome.business.car.ui.activity.SpecMainActivity;
import com.miravex.autohome.business.car.ui.activity.UsedCarMainActivity;
import com.miravex.autohome.business.car.ui.adapter.CarOverViewFuncAdapter;
import com.miravex.autohome.business.car.ui.adapter.SpecAdapter;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.miravex.autohome.business.sale.dataService.request.SaleRequestManager;
import com.miravex.autohome.business.sale.ui.activity.SaleRemitActivity;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.Series;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.dataService.request.FavoritiesRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.business.user.owner.ui.view.CommonUsedGridView;
import com.miravex.autohome.car.ui.SeriesMainActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.bean.RecommendAdvertEntity;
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
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHOptionUpdrawer;
import com.miravex.autohome.common.view.AHTabBar;
import com.miravex.autohome.common.view.BadgeView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.PinnedMainAdapter;
import com.miravex.autohome.common.view.adv.AdvertFlotageLayout;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;
import com.miravex.autohome.common.view.quickindex.AHViewWithQuickIndex;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements SpecAdapter's two callbacks so the model list can refresh the compare badge and open
 * price enquiries for a single model through this fragment.
 */
public class SeriesOverViewFragment extends BaseFragment implements View.OnClickListener, SpecAdapter.BadgeViewListener,SpecAdapter.IClickAskPriceBtnListener{
	/**
	 * 内容主View
	 */
	private View mainView;
	/**
	 * Title栏
	 */
	private RelativeLayout mTopbarLayout;
	private AHDrawableLeftCenterTextView mBackTextView;
	private TextView mTitleTextView, mContrastTextView;
	/**
	 * 显示车系下车型的参数列表
	 */
	private AHViewWithQuickIndex mCarReviewListView;

	/**
	 * 选车圈车商城
	 */
	private RelativeLayout mCarStoreLayout;
	private TextView mSaleTextView, mCarStoreTitleTextView;

	private TextView mCarTypeAndEnginalTextView, mCarPicCountTextView;
	private TextView mCarPricePromptTextView, mCarPriceTextView;

	private LinearLayout infoTopLayout;

	/**
	 * 下方操作按钮效果View
	 */
	private RelativeLayout mBottomLayout;
	private RelativeLayout mCollectionLayout, mShareLayout;
	private View mBottomLineTop;
	// 收藏按钮背景
	private ImageView mCollectionImageView;
	private TextView mCollectionTextView;
	/** 询价 **/
	private Button mAskPriceButton;
	/**
	 * 车系名称
	 */
	private TextView mCarBrandTextView;
	/**
	 * 定位地点
	 */

	private TextView mLocationTextView;
	private LinearLayout mFunctionLayout;

	/**
	 * 车型状态tab
	 **/
	private AHTabBar mCarStateTabBar;
	/** footerview中的广告控件 */
	private View mADBottomFooterView, mADBottomFooterViewInnerLinear, mADBottomFooterViewUpDivideline, mADBottomFooterViewLeftDivideline, mADBottomFooterViewRightDivideline,
							mADBottomFooterViewDownDivideline;
	private TextView mADTitleTextView, mADFromTextView;
	private RemoteImageView mADImageView;
	/** Series */
	private SeriesEntity mSeries;

	private SpecAdapter adapter;

	/**
	 * Price range handed in by the host activity's series entity; when it is non-empty it takes
	 * precedence over the range in each loaded response.
	 */
	private String priceBettwn = "";
	
	/**判断系列下是否有在售或者即将上市的车型*/
	private String insale = "0X000C";

	/**
	 * 加载状态提示
	 */
	private AHErrorLayout errorLayout;

	/**
	 * The PartyGuest block in the header stays GONE until a response carries a PartyGuest object;
	 * its click targets read that object again from overViewSeries.
	 */
	private RelativeLayout mPartyGuestLayout;

	private TextView mPartyGuestTitleTextView, mPartyGuestDiscountTextView, mPartyGuestBrandAreaTextView;

	private TextView mPartyGuestSubTitleTextView;

	/**
	 * Nav-bar shortcut buttons; all but the image button reuse FunctionEvent by passing the grid
	 * position of the matching entry in mLists.
	 */
	private Button mImageButton, mKoubeiButton, mDistributorButton, mSaleButton, mClubButton, mUsedCarButton, mInformationButton, mVideoButton, mDetailedButton, mOwnerPriceButton;

	/**
	 * 数据加载成功后才允许点击操作
	 **/
	private boolean isCanClick = false;

	/**
	 * 参数分组列表
	 **/
	private Map<String, List<QuickIndexBaseEntity>> specMap;

	/**
	 * Last successful response from LoadOverViewTask; mSeries is the entity the host activity
	 * passed in. Stays null until the first successful load, which is why click handlers either
	 * test it or rely on the surrounding NullPointerException catch.
	 */
	private SeriesEntity overViewSeries;

	private AHOptionUpdrawer mShareDrawer;

	/** 手动定位 **/
	private LocationDrawer mLocationDrawer;

	private View mLocationView;

	/** 功能集合 **/
	private CommonUsedGridView mFuncGridView;

	/** 聚客汇 **/
	private RelativeLayout mPartyGuestInfoBannerLayout;
	private RelativeLayout mPartyGuestInfoLayout;
	private LinearLayout mImmediatelyCallLayout, mRegistrationLayout;
	private ImageView mRightArrow, mRightArrow2;

	private View mThirdDividerView, mSpliteView;

	/** 聚客汇操作Layout **/
	private LinearLayout mPartyGuestInfoOperalLayout;

	private LinearLayout mTopNavLayout;

	/** 功能列表 **/
	private List<CarOverViewFuncBean> mLists = new ArrayList<>();
	/**
	 * Feeds mFuncGridView; its list is rebuilt from mLists on every successful load.
	 */
	private CarOverViewFuncAdapter mFuncAdapter;
	private BadgeView mBadgeView;

	private LinearLayout mHeadViewLayout;

	/**
	 * Reads the advert area id once; a zero id (or no arguments) turns off the floating advert
	 * request in requestAdvertData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();

		if (bundle != null)
			mAdvertAreaid = bundle.getInt("ADVERT_AREA_ID", 0);
		
		// Counts page initialisations for analytics only when an advert area is configured and the
		// application's PV switch is on.
		if(bundle != null && mAdvertAreaid != 0){
			boolean isPvSwitch = (MyApplication.getInstance()).getIsPvSwitchOn();
			if(isPvSwitch)
				UMengConstants.addUMengCount("v400_car", "test车系综述页初始化次数");
		}

		userId = UmsAnalytics.getUserId();

	}

	/**
	 * Builds the view, resets per-view load state and starts the first load. The host must be
	 * SeriesMainActivity, because its series entity is read here and its series id is needed by
	 * initView and by the first task.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.activity_carserieslayout_overview, null);

		// mSeries must be set before initView runs, since the SpecAdapter and the favourite check
		// there use its series id.
		mSeries = ((SeriesMainActivity) getActivity()).getSeriesEntity();
		if (mSeries != null)
			priceBettwn = mSeries.getPricebetween();

		// An empty data type asks for the default model list; fillOverViewUI later replaces it
		// with the first spec-type code from the response.
		dataType = "";

		insale = "0X000C";
		
		// The city shown and requested starts from the cached city; onResume compares against this
		// name to detect a city change made elsewhere.
		cityId = DataCache.getMycityid();
		cityName = DataCache.getMycityname();
		locationOk = false;
		// 标志线程未开启
		openThread = false;
		// initView must come first because onSkinChangedFragment colours the views it finds;
		// calling them in the other order would dereference null fields.
		initView();
		onSkinChangedFragment();
		// The error layout covers the page in state 2 until a result arrives; fillOverViewUI then
		// either dismisses it or switches it to state 1.
		errorLayout.setVisibility(View.VISIBLE);
		errorLayout.setErrorType(2);
		mShowAction = new AlphaAnimation(0, 1);
		mShowAction.setDuration(500);
		mHiddenAction = new AlphaAnimation(1, 0);
		mHiddenAction.setDuration(500);
		// Assigning mTask before starting the thread lets run() compare itself with mTask, so a
		// later reload supersedes this one if it is still waiting for the lock.
		mTask = new LoadOverViewTask(String.valueOf(mSeries.getSeriesId()), dataType, cityId, false, false);
		Thread mThread = new Thread(mTask);
		mThread.start();
		return mainView;
	}
	
	/** 广告位的id */
	private int mAdvertAreaid;
	
	/** 运营广告相关信息 */
	private RecommendAdvertEntity.RecommendAdvert mAdvertEntity;
	
	/** 广告浮层view */
	private AdvertFlotageLayout mFlotageLayout;
	
	/**
	 * Requests the floating advert at most once per fragment: nothing is sent when no area id was
	 * given or a response has already been received.
	 */
	private void requestAdvertData() {
		
		// 不开启请求广告或广告已经请求成功
		if (0 == mAdvertAreaid || mRequestAdvSuccess)
			return;
		
		// Uses the real located province and city and stored coordinates, not the city the user
		// picked for prices.
		getRecommendAdvertData(DataCache.getRealLocationProvinceID(), DataCache.getRealLocationCityID(), 2, mAdvertAreaid, SpHelper.getLocalLa(), SpHelper.getLocalLo());
		
	}
	
	/**
	 * 获取运营广告数据
	 */
	private void getRecommendAdvertData(final int provinceid, final int cityid, final int adType, final int areaid, final String lat, final String lon) {
		
		// mRetryCount starts at -1, so the first call makes it 0 and is counted only as a request;
		// a second call, possible only while no response has arrived, makes it 1 and is also
		// counted as a retry.
		mRetryCount++;
		
		final boolean isPvSwitchOn = 	(MyApplication.getInstance()).getIsPvSwitchOn();
		if(isPvSwitchOn){
			UMengConstants.addUMengCount("v400_car", "test车系综述页浮窗展示接口请求次数");
			if(mRetryCount > 0)
				UMengConstants.addUMengCount("v400_car", "test车系综述页浮窗展示接口首次请求失败后再次请求次数");
		}
		RecommendAdvertServant mServant = new RecommendAdvertServant(provinceid, cityid, adType, areaid, lat, lon);
		// The callback marks success before checking the payload, so even an empty advert list
		// stops any further advert requests.
		mServant.getAdvertData(false, false, new ResponseListener<RecommendAdvertEntity>() {

			@Override
			public void onReceiveData(RecommendAdvertEntity data, EDataFrom dataFrom, Object tag) {
				
				mRequestAdvSuccess = true;
				
				if(isPvSwitchOn){
					UMengConstants.addUMengCount("v400_car", "test车系综述页浮窗展示接口请求成功次数");
				}
				// Only the first advert in the list is shown; a null or empty list leaves the page
				// without a floating advert.
				if (data == null || data.getAdverts() == null || data.getAdverts().isEmpty())
					return;

				mAdvertEntity = data.getAdverts().get(0);

				showAdevertView();
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				// http请求失败的统计
				if(MyApplication.getInstance().getIsPvSwitchOn() && error.errorFrom == EErrorFrom.NET_ERROR && error.errorType == EErrorType.NET_INVALID_DATA_ERROR)
					UMengConstants.addUMengCount("v400_car", "test车系综述页浮窗展示接口请求失败次数");
				super.onFailure(error, tag);
			}
		});
	}
	
	/**
	 * Applies one model-list response to the header, tab bar, model list and feature grid. A null
	 * entity or a non-zero return code switches the error layout to state 1. A zero return code
	 * enables clicks, records a browse-history entry and requests the floating advert.
	 */
	private void fillOverViewUI(SeriesEntity mSeriesEntity) {
		if (mSeriesEntity == null)// 数据为空的时候，显示错误状态
		{
			errorLayout.setErrorType(1);
		} else {
			// Return code 0 marks a successful response; only then are the views filled.
			if (mSeriesEntity.getReturncode() == 0) {
				isCanClick = true;

				// Copies the server name into the activity's entity so later intents that read
				// mSeries carry the current name.
				mSeries.setName(mSeriesEntity.getName());
				// Each successful response resets dataType to the code in the first spec-type row,
				// so a later retry or city reload asks for that type.
				if(mSeriesEntity.getSpecTypes() != null){
					if(mSeriesEntity.getSpecTypes().length > 0)
						dataType = mSeriesEntity.getSpecTypes()[0][1];
				}
				// Argument 1 stores the series as a browse-history entry without starting a
				// favourites sync.
				addfavorite(1);
				// LinkedHashMap keeps the server's group order, so the quick-index list shows the
				// groups in the order they arrived; each group's models are copied into a new
				// list.
				specMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
				List<SpecGroupEntity> specList = (mSeriesEntity).getSpecGroup();
				for (int i = 0; i < specList.size(); i++) {
					List<QuickIndexBaseEntity> list = new ArrayList<>();
					SpecGroupEntity specGroupEntity = specList.get(i);

					list.addAll(specGroupEntity.getGroups());
					specMap.put(specGroupEntity.getName(), list);
				}
				// 根据车型状态显示tabbar 当车型填满一次后不显示(下拉列表情况)
				if(mSeriesEntity.getSpecTypes() != null && !mCarStateTabBar.isExistData()){
					
					// The tab bar is filled only the first time, so reloads after a tab or city
					// change keep the tabs and the user's selection.
					String[][] params = mSeriesEntity.getSpecTypes();
					mCarStateTabBar.setList(params);
					if (params.length > 0) {
						// The first tab's code sets the adapter's sale state: 0X000C and 0X0010
						// are kept as they are, and any other code falls back to 0X0002.
						// Comparison is case-insensitive, for example "0x0010" upper-cases to the
						// stop-sale code.
						if (params[0][1].toUpperCase().equals("0X000C")) {
							insale = "0X000C";
							adapter.setInSale(insale);
							adapter.notifyDataSetChanged();
						} else {// 停售是0X0010，其余为即将上市
							if (params[0][1].toUpperCase().equals("0X0010")) {
								insale = "0X0010";
							} else {
								insale = "0X0002";
							}
							
							
							adapter.setInSale(insale);
							adapter.notifyDataSetChanged();
						}
					}
				}
				// specMap was just created, so it is never null here; the list is redrawn with the
				// adapter and its current sale state.
				if (specMap != null) {
					if(mCarReviewListView != null){
					mCarReviewListView.display(specMap, adapter, false);
					}
				}
				sendPv();

				/** 去除loading状态 */
				errorLayout.dismiss();

				// Runs after every successful load, but requestAdvertData returns early once an
				// advert response has been received.
				requestAdvertData();

				mCarBrandTextView.setText(mSeriesEntity.getName());
				// Example: the host passed "10.98-15.98万", so that text is shown even if the
				// response carries another range; an empty string falls back to the response.
				if (TextUtils.isEmpty(priceBettwn))
					mCarPriceTextView.setText(mSeriesEntity.getPricebetween());
				else
					mCarPriceTextView.setText(priceBettwn);

				// Builds text of the form "共" + count + "张图片", e.g. 36 gives "共36张图片".
				mCarPicCountTextView.setText("共" + mSeriesEntity.getSeriesImgNumber() + "张图片");
				if (!TextUtils.isEmpty(mSeriesEntity.getImgUrl()))
					mCarReviewListView.setHeaderImageUrl(mSeriesEntity.getImgUrl());
				// Level and engine come from the response's base-info map under fixed Chinese keys
				// and are joined with a slash, for example "紧凑型车/1.5T".
				String level = mSeriesEntity.getBaseInfos().get("级别");
				String engine = mSeriesEntity.getBaseInfos().get("发动机");
				mCarTypeAndEnginalTextView.setText(level + "/" + engine);
				/** 选车圈 */
				if (mSeriesEntity.isCarMallShow()) {
					mCarStoreLayout.setVisibility(View.VISIBLE);
					mCarStoreTitleTextView.setText(TextUtils.isEmpty(mSeriesEntity.getCarmalltitle()) ? getActivity().getResources().getString(R.string.AHCarStore_title) : mSeriesEntity
							.getCarmalltitle());
					mSaleTextView.setText(mSeriesEntity.getCarmalltext());
				} else {
					mCarStoreLayout.setVisibility(View.GONE);
				}

				/** 聚客汇 **/
				SeriesEntity.PartyGuest mPartyGuest = mSeriesEntity.getmPartyGuest();
				// Each analytics count here happens on every successful load that carries a
				// PartyGuest object, including reloads.
				if (mPartyGuest != null) {
					mPartyGuestLayout.setVisibility(View.VISIBLE);
					mPartyGuestTitleTextView.setText(mPartyGuest.getTitle());
					mPartyGuestSubTitleTextView.setText(mPartyGuest.getShorttitle());
					mPartyGuestBrandAreaTextView.setText(mPartyGuest.getSign());
					mPartyGuestDiscountTextView.setText(mPartyGuest.getTypesign());
					UMengConstants.addUMengCount("v400_car_series", "找车-车系页-综述-聚客汇");
				} else {
					mPartyGuestLayout.setVisibility(View.GONE);
				}
				if (mAskPriceButton != null)
					mAskPriceButton.setText(R.string.ah_car_ask_all_price);
				// canAskPrice 0 greys the enquiry button and makes it unclickable; 2 relabels it
				// for the city-price flow, which the button's click handler also checks; any other
				// value keeps the default label and flow.
				int canAskPrice = mSeriesEntity.getCanaskprice();
				if (canAskPrice == 0) {
					try {
						mAskPriceButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
						mAskPriceButton.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor32"));

					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					mAskPriceButton.setClickable(false);
				} else if (2 == canAskPrice) {
					mAskPriceButton.setText(R.string.ah_car_ask_price_city);
					
					UmsAnalytics.postEventWithShowParams("sale_series_query_city_reserve_price", generatePVEventForCreateSaleSeries(mSeriesEntity.getSeriesId()));
				}

				// The grid entries are rebuilt from scratch on every load, in a fixed order that
				// the nav-bar buttons depend on: positions 0 to 8 are word-of-mouth, dealers,
				// price drop, forum, used cars, news, video, details and owner price.
				mLists.clear();

				// 口碑
				CarOverViewFuncBean mBean = new CarOverViewFuncBean();
				// Each entry's count is shown with a unit suffix, e.g. a word-of-mouth count of
				// 128 shows "128" followed by "篇口碑".
				mBean.setType(IN_TYPE.KOUBEI);
				mBean.setTitle("口碑");
				mBean.setShowSign(false);
				mBean.setSubCount(String.valueOf(mSeriesEntity.getKoubeiCount()));
				mBean.setSubTitle("篇口碑");
				mLists.add(mBean);
				// 经销商
				CarOverViewFuncBean mBean1 = new CarOverViewFuncBean();
				mBean1.setType(IN_TYPE.JINGXIAOSHANG);
				mBean1.setTitle("经销商");
				mBean1.setShowSign(false);
				mBean1.setSubCount(String.valueOf(mSeriesEntity.getDealerCount()));
				mBean1.setSubTitle("家经销商");
				mLists.add(mBean1);
				// 降价
				CarOverViewFuncBean mBean2 = new CarOverViewFuncBean();
				mBean2.setType(IN_TYPE.JIANGJIA);
				mBean2.setTitle("降价");
				// An empty lowest price shows "暂无降价" without the sign; otherwise the price is
				// shown with the sign and the suffix "万起".
				String lowprice = mSeriesEntity.getLowprice();
				if (TextUtils.isEmpty(lowprice)) {
					mBean2.setShowSign(false);
					mBean2.setSubCount("暂无降价");
					mBean2.setSubTitle("");
				} else {
					mBean2.setShowSign(true);
					mBean2.setSubCount(mSeriesEntity.getLowprice());
					mBean2.setSubTitle("万起");
				}
				mLists.add(mBean2);
				// 论坛
				CarOverViewFuncBean mBean3 = new CarOverViewFuncBean();
				mBean3.setType(IN_TYPE.LUNTAN);
				mBean3.setTitle("论坛");
				mBean3.setShowSign(false);
				mBean3.setSubCount(String.valueOf(mSeriesEntity.getClubCount()));
				mBean3.setSubTitle("个帖子");
				mLists.add(mBean3);
				// 二手车
				CarOverViewFuncBean mBean4 = new CarOverViewFuncBean();
				mBean4.setType(IN_TYPE.ERSHOUCHE);
				mBean4.setTitle("二手车");
				mBean4.setShowSign(false);
				mBean4.setSubCount(String.valueOf(mSeriesEntity.getUsedCarCount()));
				mBean4.setSubTitle("辆二手车");
				mLists.add(mBean4);
				// 资讯
				CarOverViewFuncBean mBean5 = new CarOverViewFuncBean();
				mBean5.setType(IN_TYPE.ZIXUN);
				mBean5.setTitle("资讯");
				mBean5.setShowSign(false);
				mBean5.setSubCount(String.valueOf(mSeriesEntity.getNewsCount()));
				mBean5.setSubTitle("条资讯");
				mLists.add(mBean5);
				// 视频
				CarOverViewFuncBean mBean6 = new CarOverViewFuncBean();
				mBean6.setType(IN_TYPE.SHIPIN);
				mBean6.setTitle("视频");
				mBean6.setShowSign(false);
				mBean6.setSubCount(String.valueOf(mSeriesEntity.getVideoCount()));
				mBean6.setSubTitle("条视频");
				mLists.add(mBean6);
				// 详解
				CarOverViewFuncBean mBean7 = new CarOverViewFuncBean();
				mBean7.setType(IN_TYPE.XIANGJIE);
				mBean7.setTitle("详解");
				mBean7.setShowSign(false);
				mBean7.setSubCount(String.valueOf(mSeriesEntity.getExplainCount()));
				mBean7.setSubTitle("个类别详解");
				mLists.add(mBean7);

				// 车主价格
				CarOverViewFuncBean mBean8 = new CarOverViewFuncBean();
				mBean8.setType(IN_TYPE.CHEZHUJIAGE);
				mBean8.setTitle("车主价格");
				mBean8.setShowSign(false);
				mBean8.setSubCount(String.valueOf(mSeriesEntity.getOwnerpricecount()));
				mBean8.setSubTitle("位车主提供");
				mLists.add(mBean8);

				// 个数为奇数时补一个空位
				if (mLists.size() % 2 != 0) {
					// Exactly nine entries are added above, so nine is odd and this NONE filler is
					// always appended, giving ten; FunctionEvent ignores clicks on a NONE entry.
					CarOverViewFuncBean mA = new CarOverViewFuncBean();
					mA.setType(IN_TYPE.NONE);
					mA.setTitle("");
					mA.setShowSign(false);
					mA.setSubCount("");
					mA.setSubTitle("");
					mLists.add(mA);
				}

				// Hands the finished list to the grid adapter; mLists is the same list
				// FunctionEvent reads by position.
				mFuncAdapter.initFunction(mLists);

			} else// 数据请求失败的时候，显示错误状态
			{
				errorLayout.setErrorType(1);
			}
		}
	}

	/**
	 * Parameters for the city-price analytics events: series id, stored latitude and longitude and
	 * the cached city id, in that order.
	 */
	private UmsParams generatePVEventForCreateSaleSeries(final int seriesId) {

		UmsParams params = new UmsParams();
		params.put("seriesid", String.valueOf(seriesId), 1);
		params.put("lat", SpHelper.getLocalLa(), 2);
		params.put("lot", SpHelper.getLocalLo(), 3);
		params.put("cityid", String.valueOf(DataCache.getMycityid()), 4);
		return params;
	}

	/**
	 * Fills the footer advert from the ad response. Without an advert object the footer is removed
	 * from the list; with one, its text is filled and the footer is made visible and clickable.
	 */
	private void fillOverViewADUI(SeriesEntity mADSeriesEntity) {
		/** 运营广告的View */
		if (mADSeriesEntity.getAdvertObj() == null) {
			// Removing the footer rather than hiding it takes it out of the list entirely; nothing
			// adds it back during this view's life.
			mCarReviewListView.removeFooterView(mADBottomFooterView);
		} else {	
			// An empty image path gives a text-only footer: title and short title are set only
			// when present, and the image view is hidden.
			String mADImgURL = mADSeriesEntity.getAdvertObj().getImgpath();
			if (TextUtils.isEmpty(mADImgURL)) {// 广告图为空
				String mTitle = mADSeriesEntity.getAdvertObj().getTitle();
				if (!TextUtils.isEmpty(mTitle)) {
					mADTitleTextView.setText(mTitle);
				}
				String mFromTxt = mADSeriesEntity.getAdvertObj().getShortTitle();
				if (!TextUtils.isEmpty(mFromTxt)) {
					mADFromTextView.setText(mFromTxt);
				}
				// Empty titles leave whatever text the footer layout already shows.
				mADImageView.setVisibility(View.GONE);
			} else {// 广告图不为空
				try {
					String mTitle = mADSeriesEntity.getAdvertObj().getTitle();
					if (!TextUtils.isEmpty(mTitle)) {
						mADTitleTextView.setText(mTitle);
					}
					String mFromTxt = mADSeriesEntity.getAdvertObj().getShortTitle();
					if (!TextUtils.isEmpty(mFromTxt)) {
						mADFromTextView.setText(mFromTxt);
					}
					mADImageView.setVisibility(View.VISIBLE);
					// Shows a skin logo as a placeholder before the remote image loads.
					Drawable mDrawable = SkinsUtil.getDrawable(getActivity(), "logo_80_80");
					mADImageView.setImageDrawable(mDrawable);
					mADImageView.setImageUrl(mADImgURL);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

			// Only an advert with an object makes the footer visible and clickable; initView
			// leaves it hidden and unclickable.
			setAdEnable(true);
		}
	}

	/**
	 * Rebuilds the page-view parameters, refreshes the compare list and badge, and reloads the
	 * page when the cached city was changed elsewhere while this page was in the background.
	 */
	@Override
	public void onResume() {
		
		// Page-view params and label are rebuilt on every resume, ahead of the base-class call.
		createpvParams(mSeries.getSeriesId());
		UMengConstants.addUMengCount("v400_car_series", "找车-车系页-综述");

		super.onResume();
		if (null != adapter) {
			adapter.loadCompareList();
			mCarReviewListView.notifyDataSetChanged();
			displayVsBadgeView();
			// Only a non-empty cached name that differs from the one last used triggers a reload,
			// so returning to the page without a city change costs no request.
			String mcityName = DataCache.getMycityname();
			if(!TextUtils.isEmpty(mcityName)){
				if(!mcityName.equals(cityName))
				{
					// Updates the remembered city before reloading so the next resume does not
					// reload again.
					cityName = mcityName;
					cityId = DataCache.getMycityid();
					mLocationTextView.setText(TextUtils.isEmpty(cityName)?"北京":cityName);
					/**城市切换时，网络加载*/
					mTask = new LoadOverViewTask(String.valueOf(mSeries.getSeriesId()), dataType, cityId, false, false);
					// Each reload starts a new thread; LoadOverViewTask's lock and mTask check
					// make stale tasks that are still waiting return without requesting.
					Thread mThread = new Thread(mTask);
					mThread.start();
				}
			}
				
			
		}
	}

	/** 记录手动定位城市 **/
	private String cityName = "";
	/** 记录手动定位城市id **/
	private int cityId = 0;

	/** 位置获取成功 **/
	private boolean locationOk = false;

	/** 初始化地址获取服务 **/
	private void initLocationClient() {
		// Starts location lookup and, once a city is located, may offer to switch the page to it.
		// Any exception during setup is swallowed, so location is simply not started.
		try {
			final Activity activity = getActivity();
			if (activity != null) {
				// The instance key is this fragment's hash code; startLocating and onDestroy use
				// the same key, so all three reach one location instance.
				IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), true, activity);
				iahMapLocation.initLocation(new ILocationOKListener() {

					@Override
					public void onError(AHLocation location) {
						// On error the drawer still shows whatever city the location object
						// carries.
						mLocationDrawer.setLocationCity(location.getCity());
					}

					@Override
					public void onComplete(AHLocation location) {
						// locationOk stops onNetSuccess from starting location again once a fix
						// has arrived.
						locationOk = true;
						String cCityName = location.getCity();
						mLocationDrawer.setLocationCity(cCityName);
						// 当前定位城市和偏好城市不一样
						if (!TextUtils.isEmpty(cCityName) && !TextUtils.isEmpty(cityName) && !cCityName.contains(cityName) && !com.miravex.autohome.common.helper.storage.SpHelper.getIsSwitchFlag()) {
							// The prompt appears only when both names are non-empty, the located
							// name does not contain the chosen name, and the stored switched flag
							// is false. Example: chosen "北京" and located "上海市" prompt; located
							// "北京市" does not.
							final Activity mDialogActivity = activity;
							if (mDialogActivity != null && !mDialogActivity.isFinishing()) {
								ViewUtils
										.showDialogPrompt(mDialogActivity, "提示", "当前城市与定位城市不一样,是否选择定位城市?", "确定", "取消", new DeffrentLocationPrompt(cCityName))
										.show();
								// Setting the stored flag right after showing the dialog means the
								// prompt is offered at most once, whatever the user answers.
								com.miravex.autohome.common.helper.storage.SpHelper.setIsSwitchedFlag(true);
							}
						}
					}
				});
				// initLocation registers the listener first, so the request issued here reports
				// back to it.
				startLocating();
			}
		} catch (Exception e) {
		}
	}

	/** 查到本地省列表 **/
	private List<ProvinceEntity> provinceList = new ArrayList<>();

	/** 定位至当前城市 **/
	private class DeffrentLocationPrompt implements ViewUtils.PromptListener {

		/**
		 * City name from the location fix, compared by prefix against each city in provinceList.
		 */
		private String cCityName = "";

		public DeffrentLocationPrompt(String cCityName) {
			this.cCityName = cCityName;
		}

		@Override
		public void onClick(ViewUtils.CLICK_LISTENER which) {
			// Only LEFT acts; any other button leaves the city unchanged.
			switch (which) {
			case LEFT:
				// provinceList is filled by LocationTask; if it is still empty, nothing matches
				// and the city stays as it was.
				for (ProvinceEntity provinceEntity : provinceList) {

					List<CityEntity> cityList = provinceEntity.getCityList();
					for (CityEntity cityEntity : cityList) {
						// A city matches when the located name starts with its name, e.g. "杭州市"
						// matches "杭州". It is applied only when a city is already cached (id above
						// 0) and differs from it, so confirming the current city does nothing.
						if (cCityName.startsWith(cityEntity.getName()) && DataCache.getMycityid() > 0
								&& DataCache.getMycityid() != Integer.parseInt(cityEntity.getId())) {

							// Province, city name and id are written to the shared cache, so other
							// pages and later resumes see the switch.
							String provinceId = provinceEntity.getId();
							DataCache.setMyProvinceId(provinceId);
							
							DataCache.setMycityname(cityEntity.getName());
							DataCache.setMycityid(Integer.parseInt(cityEntity.getId()));
							cityId = DataCache.getMycityid();
							cityName = DataCache.getMycityname();
							mLocationTextView.setText(cityEntity.getName());
							/** 定位更新成功，去网络请求服务的信息内容 **/
							mTask = new LoadOverViewTask(String.valueOf(mSeries.getSeriesId()), dataType, cityId, false, false);
							// Reloads the page for the new city with the current data type.
							Thread mThread = new Thread(mTask);
							mThread.start();
						}
					}
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * 开始定位
	 */
	private void startLocating() {
		// Low-accuracy mode is enough here because only the city name is used.
		IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), true, getActivity());
		iahMapLocation.setHightAccuracyMode(false);
		iahMapLocation.locationRequest();
	}

	/**
	 * Shows the number of cars in the stored compare list on the badge, or hides the badge when
	 * the list is empty.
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
	 * Finds and wires every view of the page. mainView must already be inflated and mSeries set;
	 * onSkinChangedFragment relies on every view it colours being assigned here, including the
	 * footer and header views.
	 */
	@SuppressLint("NewApi")
	private void initView() {
		/** 标题栏 ***/
		mTopbarLayout = (RelativeLayout) mainView.findViewById(R.id.topbar);

		mBackTextView = (AHDrawableLeftCenterTextView) mainView.findViewById(R.id.topbar_back_textview);
		mBackTextView.setOnClickListener(this);

		mTitleTextView = (TextView) mainView.findViewById(R.id.topbar_title_textview);
		mTitleTextView.setText("综述");

		mContrastTextView = (TextView) mainView.findViewById(R.id.topbar_other_textview);
		mContrastTextView.setOnClickListener(this);
		mContrastTextView.setText("对比");

		mHorizontalScrollView = (HorizontalScrollView) mainView.findViewById(R.id.conversion_layout);

		mHorizontalScrollView.setVisibility(View.GONE);

		mTopNavLayout = (LinearLayout) mainView.findViewById(R.id.top_nav_linear_layout);

		mImageButton = (Button) mainView.findViewById(R.id.topbar_bottom_bar_image_button);
		mImageButton.setOnClickListener(this);
		mKoubeiButton = (Button) mainView.findViewById(R.id.topbar_bottom_bar_koubei_button);
		mKoubeiButton.setOnClickListener(this);
		mDistributorButton = (Button) mainView.findViewById(R.id.topbar_bottom_bar_distributor_button);
		mDistributorButton.setOnClickListener(this);
		mSaleButton = (Button) mainView.findViewById(R.id.topbar_bottom_bar_sale_button);
		mSaleButton.setOnClickListener(this);
		mClubButton = (Button) mainView.findViewById(R.id.topbar_bottom_bar_club_button);
		mClubButton.setOnClickListener(this);
		mUsedCarButton = (Button) mainView.findViewById(R.id.topbar_bottom_bar_used_car_button);
		mUsedCarButton.setOnClickListener(this);
		mInformationButton = (Button) mainView.findViewById(R.id.topbar_bottom_bar_information_button);
		mInformationButton.setOnClickListener(this);
		mVideoButton = (Button) mainView.findViewById(R.id.topbar_bottom_bar_video_button);
		mVideoButton.setOnClickListener(this);
		mDetailedButton = (Button) mainView.findViewById(R.id.topbar_bottom_bar_detailed_button);
		mDetailedButton.setOnClickListener(this);
		mOwnerPriceButton = (Button) mainView.findViewById(R.id.topbar_bottom_bar_owner_price_button);
		mOwnerPriceButton.setOnClickListener(this);

		mFunctionLayout = (LinearLayout) mainView.findViewById(R.id.function_layout);

		// The compare badge hangs on the function layout, 16 dp square, and starts hidden until
		// displayVsBadgeView finds compared cars.
		mBadgeView = new BadgeView(getActivity(), mFunctionLayout);
		mBadgeView.setWidth(ScreenUtils.dpToPxInt(getActivity(), 16));
		mBadgeView.setHeight(ScreenUtils.dpToPxInt(getActivity(), 16));
		mBadgeView.setBadgePosition(2);
		mBadgeView.hide();
		mLocationTextView = (TextView) mainView.findViewById(R.id.location_textview);
		mLocationTextView.setOnClickListener(this);

		// An empty city name shows "北京" as the default label.
		mLocationTextView.setText(TextUtils.isEmpty(cityName) ? "北京" : cityName);

		/** 底部操作栏 **/
		mBottomLayout = (RelativeLayout) mainView.findViewById(R.id.operate_layout);

		mCollectionLayout = (RelativeLayout) mainView.findViewById(R.id.operate_collection_layout);
		mCollectionLayout.setOnClickListener(this);
		mBottomLineTop = mainView.findViewById(R.id.bottom_line_top);

		mCollectionImageView = (ImageView) mainView.findViewById(R.id.operate_collection_indicate_imageview);
		mCollectionTextView = (TextView) mainView.findViewById(R.id.operate_collection_textview);

		mShareLayout = (RelativeLayout) mainView.findViewById(R.id.operate_share_layout);
		mShareLayout.setOnClickListener(this);

		mShareDrawer = (AHOptionUpdrawer) mainView.findViewById(R.id.share_drawer);
		mShareDrawer.setPicDrawer();
		mShareDrawer.setShowFavorite(false);

		mAskPriceButton = (Button) mainView.findViewById(R.id.operate_ask_price_button);
		mAskPriceButton.setOnClickListener(this);

		// The adapter gets the series id as a string and starts with the sale state in insale;
		// fillOverViewUI and the tab bar update that state later.
		adapter = new SpecAdapter(getActivity(),this,mSeries.getSeriesId()+"");
		adapter.setInSale(insale);
		adapter.setClickAskPriceBtnListener(this);
		
		
		/**广告展示*/
		mADBottomFooterView = View.inflate(getActivity(), R.layout.activity_carserieslayout_overview_ad_item,null);
		mADBottomFooterViewInnerLinear = mADBottomFooterView.findViewById(R.id.carshoplayout);
		mADBottomFooterViewUpDivideline = mADBottomFooterView.findViewById(R.id.carshopupdivideline);
		mADBottomFooterViewLeftDivideline = mADBottomFooterView.findViewById(R.id.carshopleftdivideline);
		mADBottomFooterViewRightDivideline = mADBottomFooterView.findViewById(R.id.carshoprightdivideline);
		mADBottomFooterViewDownDivideline = mADBottomFooterView.findViewById(R.id.carshopdowndivideline);
		mADImageView = (RemoteImageView) mADBottomFooterView.findViewById(R.id.carportor_ad_item_imgview);
		mADTitleTextView = (TextView) mADBottomFooterView.findViewById(R.id.shop_name);
		mADFromTextView = (TextView) mADBottomFooterView.findViewById(R.id.shop_from);
		// The footer's click reads overViewSeries, which is assigned when the first successful
		// response is handled, before any ad message.
		mADBottomFooterView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(overViewSeries.getAdvertObj() != null){
					BuiltinActivity.invoke(getActivity(), overViewSeries.getAdvertObj().getAdUrl());
					UMengConstants.addUMengCount("v400_other_ad", "车系综述页");
				}
			}
		});
		
		// The footer is added before the header and pinning are set up, and is not selectable as a
		// list item.
		mCarReviewListView = (AHViewWithQuickIndex) mainView.findViewById(R.id.carborad_overview_listview);
		if(mADBottomFooterView != null)
			mCarReviewListView.addFooterView(mADBottomFooterView, false);
		
		
		mCarReviewListView.setPicHeaderMode();
		errorLayout = (AHErrorLayout) mainView.findViewById(R.id.error_layout);
		// Tapping the error layout retries with the current series, data type and city.
		errorLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mTask = new LoadOverViewTask(String.valueOf(mSeries.getSeriesId()), dataType, cityId, false, false);
				Thread mThread = new Thread(mTask);
				mThread.start();
			}
		});

		// Header inflated without a parent; initHeadView finds the header widgets in it before it
		// is attached.
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.overview_listview_headview_new, null);

		// When scrolling stops, shows the top navigation bar if the location strip has scrolled up
		// behind the title bar, and hides it otherwise, fading either way.
		mCarReviewListView.setOnScrollListener(new PinnedMainAdapter.OnScrollStateChangedListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// y is the location strip's window top minus the title bar's window top minus
					// the status-bar height. Example: strip at 200, bar at 75, status bar 75 gives
					// 50; with a content padding of 60, 50 - 60 is below zero, so the nav bar is
					// shown.
					int y = 0;
					int[] locations = new int[2];
					mLocationView.getLocationInWindow(locations);
					y = locations[1];
					locations = new int[2];
					mTopbarLayout.getLocationInWindow(locations);
					y -= locations[1];
					y -= ScreenUtils.getStatusBarHeight(getActivity());

					boolean isShowBanner = y - MyApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.content_padding) < 0;

					// Visibility checks ensure the fade and the analytics count run only on an
					// actual change, not on every idle scroll.
					if (isShowBanner) {
						if (mHorizontalScrollView.getVisibility() == View.GONE) {
							mHorizontalScrollView.startAnimation(mShowAction);
							mHorizontalScrollView.setVisibility(View.VISIBLE);
							UMengConstants.addUMengCount("v400_car_spec", "找车-车系页-导航");

						}
					} else {
						if (mHorizontalScrollView.getVisibility() == View.VISIBLE) {
							mHorizontalScrollView.startAnimation(mHiddenAction);
							mHorizontalScrollView.setVisibility(View.GONE);
						}
					}
					break;
				}
			}
		});
		mCarReviewListView.addPicHeaderView(headView);
		mCarReviewListView.setPinned(false);
		mCarReviewListView.setHeaderImgClickListener(this);
		// Opens the model's detail page with both the series entity and the model's id, name and
		// config flag.
		mCarReviewListView.setListItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0) {
					UMengConstants.addUMengCount("v400_car_series", "找车-车系页-综述-车型点击");
					// 车型点击
					QuickIndexBaseEntity entity = ((QuickIndexBaseEntity) mCarReviewListView.getItem(position));
					// Assumes every list item is a SpecEntity, as built from the response's spec
					// groups.
					SpecEntity spec = (SpecEntity) entity;
					Intent intent = new Intent();
					intent.putExtra("seriesentity", mSeries);
					intent.putExtra("M_SPEC_SPECID_KEY", spec.getId());
					intent.putExtra("M_SPEC_SPECNAME_KEY", spec.getName());
					intent.putExtra("M_SPEC_SERIESID_KEY", mSeries.getSeriesId());
					intent.putExtra("M_SPEC_SERIESNAME_KEY", mSeries.getName());
					intent.putExtra("M_SPEC_CONFIG_ISSHOW_KEY", spec.isParamIsShow());
					intent.putExtra("SALE_RANK_FROM", 2);
					intent.setClass(getActivity(), SpecMainActivity.class);
					startActivity(intent);
				}
			}
		});

		// The favourite icon and label are set from the local favourites database before any data
		// loads.
		FavoritesDb dbseries = FavoritesDb.getInstance();
		if (dbseries.isExist(mSeries.getSeriesId(), DBTypeEnum.CarSeries.value())) {
			// 此处改变收藏依赖的图片
			mCollectionImageView.setImageResource(R.drawable.icon_putin_collection_press);
			mCollectionTextView.setText("已收藏");

		} else {
			mCollectionImageView.setImageResource(R.drawable.icon_putin_collection_normal);
			mCollectionTextView.setText("收藏");
		}

		initHeadView(headView);

		mLocationDrawer = new LocationDrawer(getActivity());
		mLocationDrawer.initOverlay(getActivity(), mainView);
		// Picking a specific city in the drawer updates the shared cache and reloads; choosing the
		// all-cities entry does nothing here.
		mLocationDrawer.setOnItemClickListener(new LocationDrawer.ItemClickCity() {

			@Override
			public void onItemClick(boolean isAllCity, int provinceId, CityEntity result) {
				if (!isAllCity) {

					// The province id is stored as text; the city id from the entity is parsed to
					// an int for both the field and the cache.
					String provinceIdText = new StringBuilder(String.valueOf(provinceId)).toString();
					DataCache.setMyProvinceId(provinceIdText);
					cityId = Integer.parseInt(result.getId());
					cityName = result.getName();
					DataCache.setMycityid(Integer.parseInt(result.getId()));
					DataCache.setMycityname(result.getName());
					mLocationTextView.setText(result.getName());
					mLocationDrawer.closeDrawer();
					/** 定位更新成功，去网络请求服务的信息内容 **/
					mTask = new LoadOverViewTask(String.valueOf(mSeries.getSeriesId()), dataType, cityId, false, false);
					Thread mThread = new Thread(mTask);
					mThread.start();
				}

			}
		});

		// The footer starts hidden and unclickable until fillOverViewADUI receives an advert.
		setAdEnable(false);
	}

	private HorizontalScrollView mHorizontalScrollView;

	private AlphaAnimation mShowAction, mHiddenAction;

	/**
	 * Finds the header widgets inside the inflated header view and wires its tab bar, feature
	 * grid, car-mall entry and PartyGuest entries.
	 */
	private void initHeadView(View mHeadView) {

		mHeadViewLayout = (LinearLayout) mHeadView.findViewById(R.id.head_layout);
		infoTopLayout = (LinearLayout) mHeadView.findViewById(R.id.info_top_layout);
		mCarPricePromptTextView = (TextView) mHeadView.findViewById(R.id.car_price_title_textview);
		mCarPriceTextView = (TextView) mHeadView.findViewById(R.id.car_price_textview);
		mCarStateTabBar = (AHTabBar) mHeadView.findViewById(R.id.state_tab_bar);

		// A tab tap updates the adapter's sale state and reloads the model list for that tab's
		// code; no count is recorded for unknown codes and insale keeps its previous value.
		mCarStateTabBar.setOnItemClickListener(new AHTabBar.OnBarItemClickListener() {
			@Override
			public void onItemClick(View view, int position, String[] keyValue) {

				if (keyValue[1].toUpperCase().equals("0X000C")) {

					insale = "0X000C";
					UMengConstants.addUMengCount("v400_car_series", "找车-车系页-综述-在售");

				} else {
					if (keyValue[1].toUpperCase().equals("0X0010")) {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-综述-停售");
						insale = "0X0010";
					} else if (keyValue[1].toUpperCase().equals("0X0002")) {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-综述-即将上市");
						insale = "0X0002";
					}
				}
				adapter.setInSale(insale);

				// The raw code is sent as the data type; a successful response then replaces it
				// with its own first spec-type code.
				dataType = keyValue[1];
				/** 更新就网络请求服务的信息内容 **/
				mTask = new LoadOverViewTask(String.valueOf(mSeries.getSeriesId()), dataType, cityId, false, false);
				Thread mThread = new Thread(mTask);
				mThread.start();
			}
		});
		mCarTypeAndEnginalTextView = (TextView) mHeadView.findViewById(R.id.car_type_and_engine_textview);
		mCarPicCountTextView = (TextView) mHeadView.findViewById(R.id.car_pic_count_textview);
		mCarBrandTextView = (TextView) mHeadView.findViewById(R.id.car_name_textview);
		mLocationView = mHeadView.findViewById(R.id.location_view);
		mThirdDividerView = mHeadView.findViewById(R.id.third_divider);

		// Grid taps go through FunctionEvent with the tapped position and a non-null view, which
		// selects the grid-source analytics label.
		mFuncGridView = (CommonUsedGridView) mHeadView.findViewById(R.id.car_function_gridview);
		mFuncAdapter = new CarOverViewFuncAdapter(getActivity());
		mFuncGridView.setAdapter(mFuncAdapter);
		mFuncGridView.setOnItemClickListener(new FunctionEvent());
		mCarStoreLayout = (RelativeLayout) mHeadView.findViewById(R.id.carstorelayout);
		mSaleTextView = (TextView) mHeadView.findViewById(R.id.salestextview);
		mCarStoreTitleTextView = (TextView) mHeadView.findViewById(R.id.carstore_name);
		mCarStoreLayout.setVisibility(View.GONE);
		mCarStoreLayout.setOnClickListener(this);

		mPartyGuestLayout = (RelativeLayout) mHeadView.findViewById(R.id.title_layout);
		mPartyGuestLayout.setVisibility(View.GONE);
		mSpliteView = mHeadView.findViewById(R.id.spilite_view);
		mSpliteView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor02"));
		mPartyGuestInfoBannerLayout = (RelativeLayout) mHeadView.findViewById(R.id.banner_info_layout);

		mPartyGuestInfoLayout = (RelativeLayout) mHeadView.findViewById(R.id.party_guest_information_layout);

		mPartyGuestInfoLayout.setOnClickListener(this);

		mPartyGuestTitleTextView = (TextView) mHeadView.findViewById(R.id.title_textview);
		mPartyGuestSubTitleTextView = (TextView) mHeadView.findViewById(R.id.sub_title_textview);
		mPartyGuestBrandAreaTextView = (TextView) mHeadView.findViewById(R.id.brand_area_name);
		mPartyGuestDiscountTextView = (TextView) mHeadView.findViewById(R.id.promotional);
		mPartyGuestInfoOperalLayout = (LinearLayout) mHeadView.findViewById(R.id.party_guest_information_layout_sub_layout);

		mImmediatelyCallLayout = (LinearLayout) mHeadView.findViewById(R.id.immediately_call_layout);
		mImmediatelyCallLayout.setOnClickListener(this);

		mRegistrationLayout = (LinearLayout) mHeadView.findViewById(R.id.registration_layout);
		mRegistrationLayout.setOnClickListener(this);

		mRightArrow = (ImageView) mHeadView.findViewById(R.id.car_store_divider_left_imageview);
		mRightArrow2 = (ImageView) mHeadView.findViewById(R.id.party_guest_divider_left_imageview);

	}

	/** 车型参数规格参数集合 **/
	private ArrayList<SpecEntity> getSpecList() {
		// Flattens every spec group of the last successful response into one list of models,
		// keeping group order.
		ArrayList<SpecEntity> list = new ArrayList<SpecEntity>();
		for (int i = 0; i < overViewSeries.getSpecGroup().size(); i++) {
			SpecGroupEntity group = overViewSeries.getSpecGroup().get(i);

			list.addAll(group.getGroups());
		}

		return list;
	}
	
	
	/** 获取询价的车型名称 **/
	private String getSpecName(int specId) {
		// Linear search by spec id; returns "" when no model matches or the list is empty.
		ArrayList<SpecEntity> list = getSpecList();
		if(list != null && list.size() > 0){
			for(SpecEntity entity : list){
				if(specId == entity.getId()){
					return entity.getName();
				}
			}
		}
		return "";
	}
	
	/**
	 * Spec-type code sent with the next load; empty until a response or a tab tap sets it.
	 */
	private String dataType = "";
	private final String typeInSale = "0X000C";
	private final String typeInMarketSoon = "0X0002";
	private final String typeNotInSale = "0X0010";
	/**
	 * True while a favourites sync reported through mHandler is in progress; it stops starting a
	 * second sync.
	 */
	private boolean isSyncing = false;

	private int userId = 0;

	/**
	 * volatile so worker threads see the newest task written by the UI thread when they compare
	 * themselves with it.
	 */
	private volatile LoadOverViewTask mTask = null;

	/**
	 * One page load for a series, data type and city, run on its own thread. Results go back to
	 * the UI thread through mHandler: 4097 on success, followed by 4099 or 4100 for the footer
	 * advert, and 4098 on failure.
	 */
	private class LoadOverViewTask implements Runnable {
		private String mSeriesid = "";
		private String mDatatype = "";
		private int mCityID = -1;
		private boolean isReadCache = false;
		private boolean isAddCache = false;

		public LoadOverViewTask(String mSeriesid, String mDatatype, int mCityID, boolean isReadCache, boolean isAddCache) {
			this.mSeriesid = mSeriesid;
			this.mDatatype = mDatatype;
			this.mCityID = mCityID;
			this.isReadCache = isReadCache;
			this.isAddCache = isAddCache;
		}

		@Override
		public void run() {
			// The string literal is interned, so this lock is shared by every instance of the
			// fragment and runs loads one at a time.
			synchronized ("SeriesOverViewFragment") {
				// A task replaced by a newer one while it waited for the lock is skipped.
				if (this != mTask)
					return;
				SeriesEntity mSeriesEntity;
				try {
					// Both cache flags are false for every task in this file, so each load goes to
					// the network.
					mSeriesEntity = CarRequestManager.getInstance().getSpecList(MyApplication.getInstance(), mSeriesid, mDatatype, String.valueOf(mCityID), null, isReadCache, isAddCache);
					// The ad request is made only after a successful model list, and its message
					// is queued after 4097, so the handler sets overViewSeries before 4099
					// attaches the advert to it.
					if (mSeriesEntity.getReturncode() == 0) {
						Message mSerMsg = mHandler.obtainMessage();
						mSerMsg.what = 4097;
						mSerMsg.obj = mSeriesEntity;
						mHandler.sendMessage(mSerMsg);
						// 如果系列网络请求成功，后去广告请求
						try {
							// An ad response with a non-zero return code sends no message, which
							// leaves the footer hidden as initView set it.
							SeriesEntity mADSeriesEntity = new OverViewAdRequest(MyApplication.getInstance(), "15", mSeriesid).getData(false, false);
							if (mADSeriesEntity.getReturncode() == 0) {
								Message mADMsg = mHandler.obtainMessage();
								mADMsg.what = 4099;
								mADMsg.obj = mADSeriesEntity;
								mHandler.sendMessage(mADMsg);
							}
						} catch (ApiException e) {
							e.printStackTrace();
							LogUtil.d("JIMMY", "车系综述也广告接口请求失败");
							// 广告加载失败的时候，移除广告的footerview
							mHandler.sendEmptyMessage(4100);
						}
					} else {
						// A non-zero return code passes the entity, and fillOverViewUI shows the
						// error state for it.
						Message mSerMsg = mHandler.obtainMessage();
						mSerMsg.what = 4098;
						mSerMsg.obj = mSeriesEntity;
						mHandler.sendMessage(mSerMsg);
					}
				} catch (ApiException e) {
					e.printStackTrace();
					// On an exception no entity is attached, so msg.obj is null and fillOverViewUI
					// shows the error state.
					Message mSerMsg = mHandler.obtainMessage();
					mSerMsg.what = 4098;
					mHandler.sendMessage(mSerMsg);
				}
			}
		}
	}

	/**
	 * Rebuilds the page-view parameters and ends the current page-view with them; called after
	 * each successful load.
	 */
	public void sendPv() {
		createpvParams(mSeries.getSeriesId());
		endCurrentDataBeginPv(mPvParams);
	}

	/**
	 * 统计对象
	 */
	private void createpvParams(int seriesId) {
		// The page-view carries the series id and the user id read in onCreate, and is labelled as
		// the series overview page.
		UmsParams paramsPv = new UmsParams();
		paramsPv.put("seriesid", String.valueOf(seriesId), 1);
		paramsPv.put("userid", String.valueOf(userId), 2);
		mPvParams = paramsPv;
		setPvLabel("car_series_channel_overview_page");
	}

	/**
	 * footerview中的控件是否可以被点击
	 */
	public void setAdEnable(boolean isEnable) {
		// Clickability and visibility of the footer advert change together.
		if (mADBottomFooterView != null){
			mADBottomFooterView.setClickable(isEnable);
			if(isEnable){
				mADBottomFooterView.setVisibility(View.VISIBLE);
			}else{
				mADBottomFooterView.setVisibility(View.GONE);
			
			}
		}
	}

	/** 主题换肤调用 **/
	@Override
	public void onSkinChangedFragment() {
		// Reapplies skin colours and drawables to every themed view; all of them must already be
		// found by initView and initHeadView.
		mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));

		mBottomLineTop.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mTopbarLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor05"));

		mBackTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
		mTitleTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mContrastTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
		
		mLocationTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));

		mCarTypeAndEnginalTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor09"));
		mCarPicCountTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor09"));

		infoTopLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));

		mCarBrandTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		mCarPricePromptTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mCarPriceTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor07"));

		mCarStoreLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));

		mSaleTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor09"));

		mSaleTextView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor12"));

		mCarStoreTitleTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));

		mPartyGuestInfoBannerLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));

		mPartyGuestTitleTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mPartyGuestDiscountTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
		mPartyGuestDiscountTextView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor32"));

		mPartyGuestBrandAreaTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
		mPartyGuestBrandAreaTextView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor32"));
		mPartyGuestSubTitleTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));

		mPartyGuestInfoOperalLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mCarStateTabBar.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));

		mRightArrow.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "arrow_right"));
		mRightArrow2.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "arrow_right"));

		mLocationView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));

		mThirdDividerView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		/** footerview **/
		mADBottomFooterViewInnerLinear.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mADBottomFooterViewUpDivideline.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mADBottomFooterViewLeftDivideline.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mADBottomFooterViewRightDivideline.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mADBottomFooterViewDownDivideline.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));

		mADTitleTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mADBottomFooterView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor31"));
		mADFromTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));

		mHeadViewLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor35"));
		mBottomLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor05"));
		// The grid adapter is redrawn so its items pick up the new skin.
		if (mFuncAdapter != null)
			mFuncAdapter.notifyDataSetChanged();

		mTopNavLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor35"));

		mImageButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mKoubeiButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mDistributorButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mSaleButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mClubButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mUsedCarButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mInformationButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mVideoButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mDetailedButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mOwnerPriceButton.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));

	}

	/** 取所有经销商价格 **/
	private void askAllPrice() {

		/** 询价所针对车型 **/
		int spcid = overViewSeries.getAttentionspecid();
		// Opens the all-dealer price enquiry for the series' attention model with an empty model
		// name and dealer id "0".
		Intent intent = new Intent(getActivity(), SaleSubActivity.class);
		intent.putExtra("pageTo", 3);
		intent.putExtra("EID", "3|1412001|48|33|200069|300000");
		intent.putExtra("inquiry_from", 14);
		intent.putExtra("inquiry_type", 1);
		intent.putExtra("series_id", new StringBuilder(String.valueOf(mSeries.getSeriesId())).toString());
		intent.putExtra("series_name", mSeries.getName());
		intent.putExtra("spec_id", new StringBuilder(String.valueOf(spcid)).toString());
		intent.putExtra("spec_name", "");
		intent.putExtra("dealer_id", "0");
		getActivity().startActivity(intent);

		UMengConstants.addUMengCount("v400_other_saleKey", "询价来源-车系综述（全系）");
		
		UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_series_overview_all");
	}
	
	/**
	 * 去省份议价
	 */
	private void askAllCityPrice() {

		// Opens the city-price flow for the attention model, looking up its name in the loaded
		// model list.
		int specid = overViewSeries.getAttentionspecid();
		Intent intent = new Intent(getActivity(), SaleRemitActivity.class);
		intent.putExtra("SALE_REMIT_SPECID_KEY", String.valueOf(specid));
		intent.putExtra("SALE_REMIT_SPECNAME_KEY", getSpecName(specid));
		intent.putExtra("SALE_REMIT_SERIESID_KEY", String.valueOf(mSeries.getSeriesId()));
		intent.putExtra("SALE_REMIT_BRANDID_KEY", overViewSeries.getBrandId());
		intent.putExtra("SALE_REMIT_INQUIRY_FROM", 1);
		intent.putExtra("SALE_REMIT_ARG_PAGETO", 1);
		getActivity().startActivity(intent);
		UmsAnalytics.postEventWithParams("sale_series_query_city_reserve_price", generatePVEventForCreateSaleSeries(mSeries.getSeriesId()));
	}

	/**
	 * All click targets are handled here inside one NullPointerException catch, so a tap that
	 * reads data not loaded yet does nothing.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.transparency_view:
			case R.id.topbar_bottom_bar_image_button:

				// The image button and the transparency view open the same picture page but record
				// different analytics labels.
				if (v.getId() == R.id.topbar_bottom_bar_image_button) {
					UMengConstants.addUMengCount("v400_car_series", "找车-车系页-导航-图片");
				} else {
					UMengConstants.addUMengCount("v400_car_series", "找车-车系页-图片");
				}

				Intent mIntent = new Intent(getActivity(), CarTransitActivity.class);
				try {
					mIntent.putExtra("TRANSIT_FROM", 8);
					mIntent.putExtra("M_FROM_KEY", 0);
					// The picture page gets the activity's series entity, and its title is the
					// loaded series name plus "图片".
					mIntent.putExtra("M_FROM_OVERVIEW_DATA", ((SeriesMainActivity) getActivity()).getSeriesEntity());

					String title = new StringBuilder(String.valueOf(overViewSeries.getName())).append("图片").toString();
					mIntent.putExtra("M_FROM_TITLE_KEY", title);
					getActivity().startActivity(mIntent);
				} catch (NullPointerException e) {
				}

				break;
			case R.id.topbar_back_textview:
				getActivity().finish();
				break;
			case R.id.topbar_other_textview:
				try {
					Intent mIntent1 = new Intent(getActivity(), OwnerSubActivity.class);
					mIntent1.putExtra("pageTo", 13);
					getActivity().startActivity(mIntent1);
					UMengConstants.addUMengCount("v400_car_series", "找车-车系页-头部对比");

					// 车型对比来源
					UMengConstants.addUMengCount("v400_other_contrastLib", "车型对比来源-" + "车系综述");

				} catch (NullPointerException e) {
				}
				break;
			case R.id.location_textview:
				// The city drawer opens only after a successful load, and each opening also
				// requests a fresh location.
				if (isCanClick) {
					mLocationDrawer.openDrawer();
					startLocating();
					UMengConstants.addUMengCount("v400_car_series", "找车-车系页-城市");
				}
				break;
			case R.id.operate_collection_layout://收藏

				if (isCanClick) {
					// Favourites toggle, allowed only after a successful load; the local database
					// decides which way it goes.
					FavoritesDb dbseries = FavoritesDb.getInstance();
					if (dbseries.isExist(mSeries.getSeriesId(), DBTypeEnum.CarSeries.value())) {

						// Action 1 marks the existing favourite for removal in the sync data, then
						// a sync is started unless one is already running.
						FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
						fadbEntity.setAction(1);
						fadbEntity.setContentId(mSeries.getSeriesId());
						fadbEntity.setTypeId(DBTypeEnum.CarSeries.value());
						dbseries.updateSyncData(fadbEntity);
						if (!isSyncing) {
							FavoritiesRequestManager syncRequestManager = FavoritiesRequestManager.getInstance();
							syncRequestManager.syncFavoritesRequest(mHandler);
						}
						// 此处改变收藏依赖的图片
						mCollectionImageView.setImageResource(R.drawable.icon_putin_collection_normal);
						mCollectionTextView.setText("收藏");
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-综述-取消收藏");
					} else if (null != overViewSeries) {
						// 此处改变收藏依赖的图片
						addfavorite(0);
						mCollectionImageView.setImageResource(R.drawable.icon_putin_collection_press);
						mCollectionTextView.setText("已收藏");
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-综述-收藏");
					} else {
						// This branch is reached only when
						// the data has not arrived yet.
						Toast.makeText(getActivity(), "数据未加载完,操作失败。", Toast.LENGTH_SHORT).show();
					}

					break;
				}
				break;
			// Nav-bar shortcuts pass a null view so FunctionEvent records the navigation analytics
			// label; the positions index mLists.
			case R.id.topbar_bottom_bar_koubei_button:
				new FunctionEvent().onItemClick(null, null, 0, 0);
				break;
			case R.id.topbar_bottom_bar_distributor_button:
				new FunctionEvent().onItemClick(null, null, 1, 0);
				break;
			case R.id.topbar_bottom_bar_sale_button:
				new FunctionEvent().onItemClick(null, null, 2, 0);
				break;
			case R.id.topbar_bottom_bar_club_button:
				new FunctionEvent().onItemClick(null, null, 3, 0);
				break;
			case R.id.topbar_bottom_bar_used_car_button:
				new FunctionEvent().onItemClick(null, null, 4, 0);
				break;
			case R.id.topbar_bottom_bar_information_button:
				new FunctionEvent().onItemClick(null, null, 5, 0);
				break;
			case R.id.topbar_bottom_bar_video_button:
				new FunctionEvent().onItemClick(null, null, 6, 0);
				break;
			case R.id.topbar_bottom_bar_detailed_button:
				new FunctionEvent().onItemClick(null, null, 7, 0);
				break;
			case R.id.topbar_bottom_bar_owner_price_button:
				new FunctionEvent().onItemClick(null, null, 8, 0);
				break;
			case R.id.operate_share_layout: // 分享

				// Share opens only when the response carries share info; the title is prefixed
				// with "汽车之家分享:".
				ShareInfoEntity mShareInfoEntity = overViewSeries.getShareInfo();
				if (mShareInfoEntity != null) {
					mShareDrawer.openDrawer();
					mShareDrawer.setShareInfo("汽车之家分享:" + mShareInfoEntity.title, mShareInfoEntity.logo, mShareInfoEntity.url, 13, null);
				}
				break;
			case R.id.operate_ask_price_button: // 询价
				// canAskPrice 2 goes to the city-price flow; any other value, including 0, goes to
				// the all-dealer enquiry.
				if (isCanClick && overViewSeries != null) {
					int canAskPrice = overViewSeries.getCanaskprice();
					/** 可以询价 **/
					if(2 == canAskPrice){
						askAllCityPrice();
					}else{
						/** 直接go询价 **/
						askAllPrice();
					}

				}

				break;
			case R.id.carstorelayout:
				// A car-mall URL containing pvareaid has its six-digit value replaced, e.g.
				// "pvareaid=100001&a=1" becomes "pvareaid=103543&a=1"; a URL without that
				// parameter is opened as it is.
				String carMallUrl = overViewSeries.getCarMallUrl();
				if (carMallUrl.contains("pvareaid")) {
					carMallUrl = carMallUrl.replaceAll("(pvareaid=)\\d{6}", "pvareaid=103543");
				}
				BuiltinActivity.invoke(getActivity(), carMallUrl);
				UMengConstants.addUMengCount("v425_carShop", "车商城-来源-车系综述");
				break;
			case R.id.party_guest_information_layout: // 进活动详情
				BuiltinActivity.invoke(getActivity(), overViewSeries.getmPartyGuest().getUrl());
				UMengConstants.addUMengCount("v400_car_series", "找车-车系页-综述-聚客汇-进活动详情");
				break;
			case R.id.immediately_call_layout: // 电话
				UMengConstants.addUMengCount("v400_car_series", "找车-车系页-综述-聚客汇-电话");

				// Confirming places the call directly; if that raises SecurityException, the
				// dialer opens with the same number instead.
				ViewUtils.showDialogPrompt(getActivity(), overViewSeries.getmPartyGuest().getTelnumber(), "呼叫", "取消", new ViewUtils.PromptListener() {

					@Override
					public void onClick(ViewUtils.CLICK_LISTENER which) {
						switch (which) {
						case LEFT:
							Intent mIntent = new Intent(Intent.ACTION_CALL);
							mIntent.setData(Uri.parse("tel:" + overViewSeries.getmPartyGuest().getTelnumber()));
							try {
								getActivity().startActivity(mIntent);
							} catch (SecurityException e) {
								getActivity().startActivity(new Intent(Intent.ACTION_DIAL, mIntent.getData()));
							}

							UMengConstants.addUMengCount("v400_car_series", " 找车-车系页-综述-聚客汇-电话二次确认");
							break;
						default:
							break;
						}
					}
				}).show();
				break;
			case R.id.registration_layout:
				BuiltinActivity.invoke(getActivity(), overViewSeries.getmPartyGuest().getSignurl());
				UMengConstants.addUMengCount("v400_car_series", "找车-车系页-综述-聚客汇-报名");
				break;
			default:
				break;
			}
		} catch (NullPointerException e) {
		}
	}

	/**
	 * 添加浏览历史或收藏数据
	 */
	public void addfavorite(int isfavorite) {
		// Writes the series to the local favourites table. An argument of 1 records browse history
		// and 0 a favourite. The stored content is the loaded series' image, level, name and price
		// as JSON. overViewSeries must already be set.
		FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
		fadbEntity.setTypeId(DBTypeEnum.CarSeries.value());
		fadbEntity.setAction(0);
		fadbEntity.setContentId(mSeries.getSeriesId());
		fadbEntity.setIsHistory(isfavorite);
		fadbEntity.setIsSync(0);
		Series series = new Series();
		series.setId(mSeries.getSeriesId());
		series.setImgurl(overViewSeries.getImgUrl());
		series.setLevel(overViewSeries.getLevel());
		series.setName(overViewSeries.getName());
		series.setPrice(overViewSeries.getPricebetween());
		Gson gson = new Gson();
		String content = gson.toJson(series);

		fadbEntity.setContent(content);
		FavoritesDb db = FavoritesDb.getInstance();
		db.insert(fadbEntity);
		// Only a new favourite triggers a server sync, and only when none is in progress.
		if (isfavorite == 0) {
			if (!isSyncing) {
				FavoritiesRequestManager syncRequestManager = FavoritiesRequestManager.getInstance();
				syncRequestManager.syncFavoritesRequest(mHandler);
			}
		}
	}

	/** 车型列表中的询价按钮 **/
	@Override
	public void onClickAskPriceBtn(int specId, String specName, int canAskPrice) {
		// Enquiry from a model row: price flag 2 opens the city-price flow; anything else opens
		// the dealer enquiry, which also gets the full model list.
		ArrayList<SpecEntity> list = getSpecList();
		if (2 == canAskPrice) {
			Intent intent = new Intent(getActivity(), SaleRemitActivity.class);
			intent.putExtra("SALE_REMIT_SPECID_KEY", String.valueOf(specId));
			intent.putExtra("SALE_REMIT_SPECNAME_KEY", specName);
			intent.putExtra("SALE_REMIT_SERIESID_KEY", String.valueOf(mSeries.getSeriesId()));
			intent.putExtra("SALE_REMIT_BRANDID_KEY", overViewSeries.getBrandId());
			intent.putExtra("SALE_REMIT_INQUIRY_FROM", 1);
			intent.putExtra("SALE_REMIT_ARG_PAGETO", 1);
			getActivity().startActivity(intent);
			UmsAnalytics.postEventWithParams("sale_series_query_city_reserve_price", generatePVEventForCreateSaleSeries(mSeries.getSeriesId()));
		} else {
			Intent intent = new Intent(getActivity(), SaleSubActivity.class);
			intent.putExtra("pageTo", 3);
			intent.putExtra("EID", "3|1412001|48|33|200014|300000");
			intent.putExtra("inquiry_from", 1);
			intent.putExtra("inquiry_type", 2);
			intent.putExtra("series_id", new StringBuilder(String.valueOf(mSeries.getSeriesId())).toString());
			intent.putExtra("series_name", "");
			intent.putExtra("spec_id", new StringBuilder(String.valueOf(specId)).toString());
			intent.putExtra("spec_name", specName);
			intent.putExtra("dealer_id", "0");
			intent.putExtra("spec_list", list);
			getActivity().startActivity(intent);
			UMengConstants.addUMengCount("v400_other_saleKey", "询价来源-车系综述");
			UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_series_overview");
		}
	}

	/**
	 * handler消息机制处理通信
	 */
	private Handler mHandler = new Handler() {
		// Runs on the UI thread, handling favourites-sync states (200 to 202) and load results
		// (4097 to 4100).
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 200 marks a sync as running; 201 and 202 both end it.
			case 200:
				isSyncing = true;
				break;
			case 201:
				isSyncing = false;
				break;
			case 202:
				isSyncing = false;
				break;
			// Success: keeps the response as overViewSeries before filling the page, so callbacks
			// reached from fillOverViewUI see the new data.
			case 4097:// 网络请求返回
				SeriesEntity mSeriesEntity = (SeriesEntity) msg.obj;
				overViewSeries = mSeriesEntity;
				fillOverViewUI(mSeriesEntity);
				// After each successful load the province list is fetched in the background;
				// LocationTask then starts location only if the list is non-empty.
				LocationTask mLocationTask = new LocationTask();
				// On API 11 and later AsyncTask runs serially by default, so the pool executor
				// keeps this task from waiting behind others. The arguments are passed to
				// getProvinceList unchanged.
				if (Build.VERSION.SDK_INT >= 11) {
					mLocationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[]{true,false});
				} else {
					mLocationTask.execute(new Boolean[]{true,false});
				}
				break;
			// Failure: shows the error state, and a toast only while the fragment is attached.
			case 4098:// 网络请求返回
				SeriesEntity mSeriesEntity1 = (SeriesEntity) msg.obj;
				fillOverViewUI(mSeriesEntity1);
				if (isAdded())
					ToastUtils.showMessage(getActivity(), getString(R.string.ah_nodata_station_load_err));

				break;
			// Attaches the advert to the current response so the footer click can read its URL,
			// then fills the footer.
			case 4099:

				SeriesEntity mADSeriesEntity = (SeriesEntity) msg.obj;

				if (overViewSeries != null)
					overViewSeries.setAdvertObj(mADSeriesEntity.getAdvertObj());

				fillOverViewADUI(mADSeriesEntity);
				break;
			// Ad request failed: the footer is removed from the list.
			case 4100:
				mCarReviewListView.removeFooterView(mADBottomFooterView);
				break;
			}
		}
	};

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		LogUtil.i("oylog", "overView menu" + menuVisible);
	}
	
	/**
	 * Called by the base class when the network is available; location starts only if no fix has
	 * arrived yet.
	 */
	@Override
	protected void onNetSuccess() {
		if(!locationOk)
			initLocationClient();
	}

	/**
	 * SpecAdapter callback after the compare list changes: refresh the badge and the adapter's
	 * compare state.
	 */
	@Override
	public void onBadge() {
		displayVsBadgeView();
		if (adapter != null)
			adapter.loadCompareList();
	}
	
	@Override
	public void onDestroyView() {		
		super.onDestroyView();
        // Drops queued load results so they are not applied after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 显示广告浮层View
	 */
	private void showAdevertView() {
		// Nothing is shown without an advert or once the fragment is detached.
		if(mAdvertEntity == null || !isAdded())
			return;
		mFlotageLayout = new AdvertFlotageLayout(getActivity());
		mFlotageLayout.show(getActivity(), mAdvertEntity);
	}

	/**
	 * Counts floating-advert requests from -1, so the first request brings it to 0.
	 */
	int mRetryCount = -1;
	
	/**
	 * Set on any advert response, empty or not; from then on requestAdvertData sends nothing.
	 */
	private boolean mRequestAdvSuccess = false;
	
	/**
	 * Releases the shared location instance under the same hash-code key, passing false to the
	 * factory's flag instead of the true used when the instance is set up.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), false, getActivity());
		if (null != iahMapLocation) {
			iahMapLocation.locationRelease();
		}
	}

	/**
	 * Loads the province and city list that the city-switch prompt matches against, then starts
	 * location only if that list has entries.
	 */
	private class LocationTask extends AsyncTask<Boolean, String, Boolean> {

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {

				// Replaces provinceList; on an exception it keeps its previous value and the task
				// returns false.
				provinceList = SaleRequestManager.getInstance().getProvinceList(getActivity(), params[0], params[1]);

				if (null != provinceList && provinceList.size() > 0)
					return true;
			} catch (ApiException e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				initLocationClient();
			}
		}
	}

	/**
	 * Opens the page for a feature entry by its position in mLists. A null view means the call
	 * came from a nav-bar button, and only the analytics label changes. Price drop and used cars
	 * have their own methods and return early; the others fill one transit intent.
	 */
	private class FunctionEvent implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

			// The position must be inside mLists, which holds entries only after a successful
			// load.
			CarOverViewFuncBean mCarOverViewFuncBean = mLists.get(position);
			final Intent mIntent = new Intent(getActivity(), CarTransitActivity.class);
			IN_TYPE mType = mCarOverViewFuncBean.getType();
			// NONE is the grid filler; tapping it opens nothing.
			if (IN_TYPE.NONE != mType) {
				if (IN_TYPE.KOUBEI == mType) {

					if (view != null) {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-口碑");
					} else {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-导航-口碑");
					}
					mIntent.putExtra("TRANSIT_FROM", 0);
					mIntent.putExtra("koubei_from_key", 1);
					mIntent.putExtra("seriesId", mSeries.getSeriesId());
					mIntent.putExtra("seriesName", mSeries.getName());

				} else if (IN_TYPE.JINGXIAOSHANG == mType) {

					if (view != null) {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-经销商");
					} else {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-导航-经销商");
					}
					mIntent.putExtra("TRANSIT_FROM", 1);
					mIntent.putExtra("M_FROM_OVERVER_DATA_KEY", ((SeriesMainActivity) getActivity()).getSeriesEntity());

				} else if (IN_TYPE.JIANGJIA == mType) {
					saleIn();

					if (view != null) {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-综述-降价");
					} else {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-导航-降价");
					}
					return;
				} else if (IN_TYPE.LUNTAN == mType) {

					if (view != null) {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-论坛");
					} else {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-导航-论坛");
					}

					mIntent.putExtra("TRANSIT_FROM", 3);
					mIntent.putExtra("M_FROM_TOPICLIST_KEY", 0);
					ClubEntity clubEntity = new ClubEntity();
					// Builds a club entity for the forum page: club id 0 when the series has none
					// and an empty name when none is loaded, with type "c".
					if (overViewSeries.getClubId() != 0) {
						clubEntity.setBbsId(overViewSeries.getClubId());
					} else {
						clubEntity.setBbsId(0);
					}
					if (!TextUtils.isEmpty(overViewSeries.getName())) {
						clubEntity.setBbsName(overViewSeries.getName());
					} else {
						clubEntity.setBbsName("");
					}
					clubEntity.setBbsType("c");
					clubEntity.setFirstLetter(null);
					clubEntity.setId(0);
					clubEntity.setType(0);
					mIntent.putExtra("clubinfo", clubEntity);
				} else if (IN_TYPE.ERSHOUCHE == mType) {
					usedCar();

					if (view != null) {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-综述-二手车");
					} else {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-导航-二手车");
					}
					return;
				} else if (IN_TYPE.ZIXUN == mType) {

					if (view != null) {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-资讯");
					} else {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-导航-资讯");
					}
					mIntent.putExtra("TRANSIT_FROM", 5);
					mIntent.putExtra("M_FROM_OVERVER_DATA_KEY", ((SeriesMainActivity) getActivity()).getSeriesEntity());

				} else if (IN_TYPE.SHIPIN == mType) {

					if (view != null) {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-视频");
					} else {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-导航-视频");
					}

					mIntent.putExtra("TRANSIT_FROM", 6);
					mIntent.putExtra("M_FROM_OVERVER_DATA_KEY", ((SeriesMainActivity) getActivity()).getSeriesEntity());

				} else if (IN_TYPE.XIANGJIE == mType) {

					if (view != null) {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-详解");
					} else {
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-导航-详解");
					}
					mIntent.putExtra("TRANSIT_FROM", 7);
					mIntent.putExtra("M_FROM_OVERVER_DATA_KEY", ((SeriesMainActivity) getActivity()).getSeriesEntity());

				} else if (IN_TYPE.CHEZHUJIAGE == mType) {

					if (view != null) {
						UMengConstants.addUMengCount("v481_car_owner_price_source", "车主价格-来源-车系综述");
					} else {
						UMengConstants.addUMengCount("v481_car_owner_price_source", "车主价格-来源-车系页导航");
					}
					/** 車主價格 **/
					mIntent.putExtra("TRANSIT_FROM", 10);
					mIntent.putExtra("OwnersPrices_from_key", 1);
					// The brand id is a string in the response and is parsed to int here.
					mIntent.putExtra("brandId", Integer.parseInt(overViewSeries.getBrandId()));
					mIntent.putExtra("seriesId", mSeries.getSeriesId());
					mIntent.putExtra("seriesName", mSeries.getName());

				}
				// Every type that reaches here has set its TRANSIT_FROM value above.
				getActivity().startActivity(mIntent);
			}

		}

	}

	/**
	 * Opens the price-drop list for this series in the currently chosen city.
	 */
	private void saleIn() {
		Intent goSaleIntent = new Intent();
		// Overwrites the activity entity's brand name with the series name, so brand_name carries
		// the series name.
		mSeries.setBrandName(mSeries.getName());
		goSaleIntent.setClass(getActivity(), SaleSubActivity.class);
		goSaleIntent.putExtra("pageTo", 4);
		goSaleIntent.putExtra("SALE_RANK_FROM", 1);
		goSaleIntent.putExtra("brand_id", overViewSeries.getBrandId());
		goSaleIntent.putExtra("series_id", mSeries.getSeriesId() + "");
		goSaleIntent.putExtra("spec_id", "0");
		goSaleIntent.putExtra("brand_name", mSeries.getBrandName());
		goSaleIntent.putExtra("city_id", cityId + "");
		goSaleIntent.putExtra("city_name", cityName);
		goSaleIntent.putExtra("bundle_arg_from", "SeriesOverViewFragment");
		startActivity(goSaleIntent);
	}

	/**
	 * Opens used-car listings pre-filtered to this series and the cached city.
	 */
	private void usedCar() {
		Intent mIntent = new Intent();
		mIntent.putExtra("USED_CAR_FROM_KEY", 2);
		mIntent.putExtra("OVERVIEW_NAME_KEY", mSeries.getName());
		// 设置默认进入页面的查询id
		UsedFilterBean mUsedFilterBean = new UsedFilterBean();
		// Both the province and city filters take the cached city id.
		mUsedFilterBean.setProvinceId(DataCache.getMycityid());
		mUsedFilterBean.setCityId(DataCache.getMycityid());
		mUsedFilterBean.setCityName(DataCache.getMycityname());
		mUsedFilterBean.setSeriesId(mSeries.getSeriesId());
		mUsedFilterBean.setPositionValue(1, mSeries.getName());
		mIntent.putExtra("FILTER_BEAN_KEY", mUsedFilterBean);
		mIntent.setClass(getActivity(), UsedCarMainActivity.class);
		getActivity().startActivity(mIntent);
	}

}
