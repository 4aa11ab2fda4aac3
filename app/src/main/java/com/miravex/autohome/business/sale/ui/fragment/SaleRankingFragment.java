/*
 * Shows a paged list of car price-cut entries, filtered by region, brand/series/spec, level, price
 * range and sort order, with an optional ad row at the top. onCreate settles the filter fields
 * from, in order of preference, the saved bundle, the fragment arguments or DataCache. It also
 * reads stored coordinates and starts a location request when either coordinate is zero.
 * fillStaticUIData then builds one of two filter UIs, chosen by saleRankFrom. Every filter change
 * writes the shared fields and calls doReload on the list. The list's refresh and load-more
 * callbacks, implemented here, send those same fields to SaleRequestManager and move the returned
 * rows into saleList and the adapter. The ad row is fetched on a worker thread and applied through
 * mHandler, and PV parameters are rebuilt from the current filter fields according to the `from`
 * source string.
 */
package com.miravex.autohome.business.sale.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.AHSearchActivity;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.AdvertEntity;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.dataService.request.OverViewAdRequest;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.miravex.autohome.business.sale.bean.SaleDealerEntity;
import com.miravex.autohome.business.sale.bean.SaleInfoEntity;
import com.miravex.autohome.business.sale.bean.SaleSpecEntity;
import com.miravex.autohome.business.sale.dataService.request.SaleRankingOptionsRequest;
import com.miravex.autohome.business.sale.dataService.request.SaleRequestManager;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.sale.ui.activity.SaleSubMapActivity;
import com.miravex.autohome.business.sale.ui.adapter.SaleAdapter;
import com.miravex.autohome.business.sale.ui.view.BrandSaleDrawer;
import com.miravex.autohome.business.sale.ui.view.LevelDrawer;
import com.miravex.autohome.business.sale.ui.view.OrderDrawer;
import com.miravex.autohome.business.sale.ui.view.PriceDrawer;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.location.LocationDrawer;
import com.miravex.autohome.common.map.AHLocation;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.map.IAHMapLocation;
import com.miravex.autohome.common.map.ILocationOKListener;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.AHButtonFilterView;
import com.miravex.autohome.common.view.AHDesignTextView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHFilterView;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.FixedScaleRemoteImageView;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SaleRankingFragment extends BaseFragment implements AdapterView.OnItemClickListener, AHListView.IRefeshListData {
	private LinearLayout mAdContainer;
	private FixedScaleRemoteImageView mAdimage;
	private TextView mAdTitle, mAdCount, mAdDate;
	private AHDesignTextView mAdLabel;
	private Drawable mDefaultImage;
	/**
	 * 传入值
	 */
	private String mLocationCity;
	/**
	 * Read from the host activity's intent extra "SALE_RANK_FROM", not from the fragment
	 * arguments. Only 0 builds the tabbed AHFilterView with its drawers and allows the ad row. Any
	 * other value builds the button order filter, and 2 also shows the spec name row.
	 */
	public int saleRankFrom = 0; // 0,降价首页，1，车系降价页面,2,车型降价页面

	/**
	 * Order options loaded from AppConfigDb under "buyorder" for the button filter. The RadioGroup
	 * checkedId is used directly as an index into this list.
	 */
	private ArrayList<ChooseEntity> mMenuList;
	private SaleInfoEntity saleInfoEntity;

	/**
	 * 头部view
	 */
	private AHFilterView sale_ranking_filter;// 筛选View
	private View mainView;
	private SaleAdapter saleAdapter;
	/**
	 * Rows shown by saleAdapter. A pull refresh clears and refills it, a load-more appends to it,
	 * and the map button copies each row's dealer from it in list order.
	 */
	private ArrayList<SaleSpecEntity> saleList = new ArrayList<SaleSpecEntity>();

	/**
	 * 筛选用到的
	 */
	// 地区
	private List<ProvinceEntity> provinceList = new ArrayList<ProvinceEntity>();
	/**
	 * Region label shown on tab 4 or on the title bar option. It stays "" when neither a cached
	 * city nor a cached province id is positive, so the tab falls back to "地区".
	 */
	private String locationName = "";

	private View headerViewdiver;
	private LocationDrawer locationDrawer;

	// 级别
	private LevelDrawer levelDrawer;
	private List<ChooseEntity> levelDrawerList;

	// 价格
	private PriceDrawer priceDrawer;
	private List<ChooseEntity> priceDrawerList;
	private BrandSaleDrawer brandSaleDrawer;

	// 排序
	private OrderDrawer orderDrawer;
	private List<ChooseEntity> orderDrawerList;

	/**
	 * 过滤用到的 参数
	 */
	private AHPullView sale_ranking_pullview;
	private AHListView sale_ranking_list;
	/**
	 * Both ids are "0" after "全国" (all regions) is picked in the location drawer. LoadAdvert skips
	 * the ad request while cityId is "0".
	 */
	private String provinceId = "0";
	private String cityId = "0";
	private TextView tvTitleRight;
	private TextView tvTitleOption;

	/** 品牌 */
	private String chooseBrandName = "";
	/**
	 * Ids are kept as strings with "0" as the default. loadSaleList rewrites the sentinel values
	 * -1000 and -2000 to "0" before each request.
	 */
	private String brandId = "0";
	private String seriesId = "0";
	private String specId = "0";

	/**
	 * 级别：
	 */
	private int levelId = 0;
	private String levelName = "";

	/**
	 * 价格：
	 */
	private int priceMinId = 0;
	private int priceMaxId = 0;
	private String priceName = "";

	/**
	 * 排序：
	 */
	private String orderId = "0";
	private String orderName = "";
	/**
	 * A value of 0 means no position is known. onError resets both to 0, and onCreate starts
	 * locating unless both are non-zero.
	 */
	private double mLatitude;
	private double mLongitude;
	// 广告刷新条件
	private boolean mIsVisibleToUser;// 是否对用户可见
	/**
	 * Lets onResume start the ad load only once, the first time it runs while mIsVisibleToUser is
	 * true.
	 */
	private boolean isNeedRequestDepreciateAd = true;

	/**
	 * Set by a successful location callback, restored from the saved state, or set when stored
	 * coordinates exist. The region tab only starts a new location request while this is false.
	 */
	private boolean locationOk = false;

	/**
	 * Source tag that selects the analytics keys, the PV parameter set and the title-bar wiring.
	 * "SeriesOverViewFragment", "SpecMainActivity" and "SearchActivity" also stop region choices
	 * from being written back into DataCache.
	 */
	private String from = "";
	private int userId = 0;
	/**
	 * Becomes true only in setMenuVisibility for the home-style sources. After that, each pull
	 * refresh reports a PV before loading.
	 */
	private boolean isOpenPv;
	protected boolean isAutoRefreshPv = false;

	private boolean isInitLoad = true;

	/**
	 * Attached only to the host's title-bar views, which fillStaticUIData wires for the three
	 * non-home sources.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_title_right:// 地图
				if ("SeriesOverViewFragment".equals(from)) {
					UMengConstants.addUMengCount("v440_series_sale", "车系降价-地图");
				} else if ("SpecMainActivity".equals(from)) {
					UMengConstants.addUMengCount("v440_spec_sale", "车型降价-地图");
				}
				// Collects each row's dealer in the same order as saleList and passes them to the
				// map screen with pageTo 2. With no rows, an empty list is sent.
				ArrayList<SaleDealerEntity> dealerList = new ArrayList<SaleDealerEntity>();
				if (saleList != null && saleList.size() > 0) {
					for (int i = 0; i < saleList.size(); i++) {
						SaleSpecEntity item = saleList.get(i);
						dealerList.add(item.getDealer());
					}
				}
				Intent locIntent = new Intent(getActivity(), SaleSubMapActivity.class);
				locIntent.putExtra("pageTo", 2);
				locIntent.putExtra("dealerList", dealerList);
				getActivity().startActivity(locIntent);
				break;
			case R.id.tv_title_option:// 城市
				if ("SeriesOverViewFragment".equals(from)) {
					UMengConstants.addUMengCount("v440_series_sale", "车系降价-城市");
				} else if ("SpecMainActivity".equals(from)) {
					UMengConstants.addUMengCount("v440_spec_sale", "车型降价-城市");
				}
				// The city button opens the drawer and starts a fresh location request on every
				// click, unlike the region tab, which locates only while locationOk is false.
				SpHelper.setIsSwitchedFlag(true);
				locationDrawer.openDrawer();
				location();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the seven-slot parameter set used for every source other than series and spec,
	 * including "SearchActivity". It replaces mPvParams and the PV label together, so addPV always
	 * reports the current filter values.
	 */
	private void createPvParams(String brandId, String provinceId, String cityId, String orderId, int userId,
			String seriesId, String specId) {
		UmsParams params = new UmsParams();
		params.put("objectid", brandId, 1);
		params.put("provinceId", provinceId, 2);
		params.put("c_cityId", cityId, 3);
		params.put("o_rankOrder", orderId, 4);
		params.put("userid", String.valueOf(userId), 5);
		params.put("seriesid", seriesId, 6);
		params.put("specid", specId, 7);
		mPvParams = params;

		setPvLabel("sale_homepage_filter_result_page");

	}

	/**
	 * 车系入口的PV参数
	 * 
	 * @param seriesId
	 * @param userId
	 */
	private void createPvParamsFromSeries(String seriesId, int userId) {
		// Only the series id and the user id are sent for the series entry, under the label
		// "car_series_price_list".
		UmsParams params = new UmsParams();
		params.put("seriesid", seriesId, 1);
		params.put("userid", String.valueOf(userId), 2);

		mPvParams = params;
		setPvLabel("car_series_price_list");

	}

	/**
	 * 车型入口的PV参数
	 * 
	 * @param seriesId
	 * @param specId
	 * @param userId
	 */
	private void createPvParamsFromSpec(String seriesId, String specId, int userId) {
		UmsParams params = new UmsParams();
		params.put("seriesid", seriesId, 1);
		params.put("specid", specId, 2);
		params.put("userid", String.valueOf(userId), 3);

		mPvParams = params;
		setPvLabel("car_spec_price_list");

	}

	/**
	 * Sets up the filter state before any view exists. The saved bundle wins, then the arguments,
	 * then DataCache, and both the stored coordinates and the options prefetch run in every case.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("SaleRankingFragment", "onCreate start  :  " + System.currentTimeMillis());

		userId = UmsAnalytics.getUserId();

		saleRankFrom = getActivity().getIntent().getIntExtra("SALE_RANK_FROM", 0);
		LogUtil.d("SaleRankingFragment", "saleRankFrom:" + saleRankFrom);

		// cityId and locationName are not taken from the saved bundle; they come from DataCache.
		if (savedInstanceState != null) {
			provinceId = savedInstanceState.getString("provinceId") == null ? "0" : savedInstanceState
					.getString("provinceId");
			cityId = DataCache.getMycityid() + "";
			locationName = DataCache.getMycityname();

			chooseBrandName = savedInstanceState.getString("chooseBrandName") == null ? "" : savedInstanceState
					.getString("chooseBrandName");
			brandId = savedInstanceState.getString("brandId") == null ? "0" : savedInstanceState.getString("brandId");
			seriesId = savedInstanceState.getString("seriesId") == null ? "0" : savedInstanceState.getString("seriesId");
			specId = savedInstanceState.getString("specId") == null ? "0" : savedInstanceState.getString("specId");

			levelId = savedInstanceState.getInt("levelId", 0);
			levelName = savedInstanceState.getString("levelName") == null ? "" : savedInstanceState
					.getString("levelName");

			priceName = savedInstanceState.getString("priceName") == null ? "" : savedInstanceState
					.getString("priceName");
			priceMinId = savedInstanceState.getInt("priceMinId", 0);
			priceMaxId = savedInstanceState.getInt("priceMaxId", 0);

			orderId = savedInstanceState.getString("orderId") == null ? "0" : savedInstanceState.getString("orderId");
			orderName = savedInstanceState.getString("orderName") == null ? "" : savedInstanceState
					.getString("orderName");

			from = savedInstanceState.getString("from") == null ? "" : savedInstanceState.getString("from");

			locationOk = savedInstanceState.getBoolean("locationOk", false);
			mLatitude = savedInstanceState.getDouble("latitude");
			mLongitude = savedInstanceState.getDouble("longitude");
		}

		else if (getArguments() != null) {
			from = getArguments().getString("bundle_arg_from");
			from = getArguments().getString("bundle_arg_from") == null ? "" : getArguments().getString("bundle_arg_from");

			// These three sources pass explicit ids. Blank ids become "0", and a non-empty
			// series_name replaces brand_name as the label, so the spec-mode row shows the series
			// name when one is given.
			if ("SeriesOverViewFragment".equals(from) || "SpecMainActivity".equals(from) || "SearchActivity".equals(from)) {

				brandId = (TextUtils.isEmpty(getArguments().getString("brand_id"))) ? "0" : getArguments().getString(
						"brand_id");
				seriesId = (TextUtils.isEmpty(getArguments().getString("series_id"))) ? "0" : getArguments().getString("series_id");
				specId = (TextUtils.isEmpty(getArguments().getString("spec_id"))) ? "0" : getArguments().getString("spec_id");
				
				chooseBrandName = getArguments().getString("brand_name");
				String seriesName = getArguments().getString("series_name");
				if(!TextUtils.isEmpty(seriesName)){
					chooseBrandName = seriesName;
				}
				// A missing city_id becomes "0" and is kept as a real all-city choice. Only an
				// empty string falls back to the current city, so "0" never reaches that branch.
				cityId = getArguments().getString("city_id") == null ? "0" : getArguments().getString("city_id");
				locationName = getArguments().getString("city_name") == null ? "" : getArguments().getString("city_name");
				if(TextUtils.isEmpty(cityId)){//空的就取当前所在位置
					cityId = DataCache.getMycityid()+"";
					locationName = DataCache.getMycityname();
				}
			} else {
				// Other sources take both province and city from DataCache. The label prefers the
				// city name when the cached city id is positive, and otherwise the province name
				// when the province id is positive.
				cityId = DataCache.getLocationCityid() + "";
				provinceId = DataCache.getLocationProvinceid() + "";
				if (DataCache.getLocationCityid() > 0) {
					locationName = DataCache.getLocationCityName();
				} else if (DataCache.getLocationProvinceid() > 0) {
					locationName = DataCache.getLocationProvinceName();
				}

			}
		}

		// Stored coordinates overwrite any restored from the bundle whenever the stored strings
		// are non-empty.
		if (!TextUtils.isEmpty(SpHelper.getLocalLa())) {			
            mLatitude=Double.valueOf(SpHelper.getLocalLa());
            }
        if (!TextUtils.isEmpty(SpHelper.getLocalLo())) {
            mLongitude=Double.valueOf(SpHelper.getLocalLo());
        }
		if (!TextUtils.isEmpty(SpHelper.getLocationCityName())) {
            mLocationCity = SpHelper.getLocationCityName();
        }
		// Both coordinates must be non-zero to count as located. For example, a latitude of 0 with
		// any longitude still triggers location().
		if((mLatitude!=0)&&(mLongitude!=0)){
		    locationOk=true;
		}else{
		    location();
		}
		LogUtil.d("SaleRankingFragment", "onCreate end  :  " + System.currentTimeMillis());

		// Sends true and true to the options request's getData. onPostExecute is empty, so the
		// success flag is never used.
		new SaleRankingOptionsTask().execute(true, true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		LogUtil.d("SaleRankingFragment", "onCreateView start  :  " + System.currentTimeMillis());
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.sale_ranking_layout, null);
		isShowErrorLayout = true;
		openThread = true;
		LogUtil.d("SaleRankingFragment", "onCreateView end  :  " + System.currentTimeMillis());
		return mainView;
	}

	/**
	 * cityId and locationName are left out because onCreate reloads them from DataCache on
	 * restore. Every other filter field and the coordinates are saved under the keys onCreate
	 * reads.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogUtil.d("SaleRankingFragment", "onSaveInstanceState start  :  " + System.currentTimeMillis());
		outState.putString("provinceId", provinceId);

		outState.putString("chooseBrandName", chooseBrandName);
		outState.putString("brandId", brandId);
		outState.putString("seriesId", seriesId);
		outState.putString("specId", specId);

		outState.putInt("levelId", levelId);
		outState.putString("levelName", levelName);

		outState.putInt("priceMinId", priceMinId);
		outState.putInt("priceMaxId", priceMaxId);
		outState.putString("priceName", priceName);

		outState.putString("orderId", orderId);
		outState.putString("orderName", orderName);

		outState.putString("from", from);

		outState.putBoolean("locationOk", locationOk);
		outState.putDouble("latitude", mLatitude);
		outState.putDouble("longitude", mLongitude);

		super.onSaveInstanceState(outState);
		LogUtil.d("SaleRankingFragment", "onSaveInstanceState end  :  " + System.currentTimeMillis());
	}

	/**
	 * The factory key is this fragment's hashCode string. location, startLocating and onDestroy
	 * pass the same key, so all three ask for the instance under one key; only onDestroy passes
	 * false for the second argument.
	 */
	private void location() {
		IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(this.hashCode()), true,
				getActivity());
		iahMapLocation.initLocation(new ILocationOKListener() {

			@Override
			@SuppressLint("NewApi")
			public void onComplete(AHLocation location) {
				// On success the coordinates are stored, the drawer's located city is updated, the
				// switch-city prompt may be shown, and the list reloads so distance-based results
				// can use the new position.
				locationOk = true;
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
				if (locationDrawer != null) {
					locationDrawer.setLocationCity(location.getCity());

				}
				switchCity(location.getCity());

				sale_ranking_list.doReload();
				if (saleAdapter != null) {
					saleAdapter.setDistanceGone(true);
				}
			}

			@Override
			public void onError(AHLocation location) {
				// Failure clears the coordinates but leaves locationOk as it was, so a location
				// that succeeded earlier still counts for the region tab.
				mLatitude = 0;
				mLongitude = 0;
				if (saleAdapter != null) {
					saleAdapter.setDistanceGone(false);
				}
			}
		});
		startLocating();
	}

	/**
	 * Releases the location instance under the same hashCode key used when it was created.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(this.hashCode()), false,
				getActivity());
		if (iahMapLocation != null) {
			iahMapLocation.locationRelease();
		}
	}

	/**
	 * Prompts at most once until a region is picked in the drawer, because the switched flag is
	 * set after showing the dialog and the drawer listener clears it.
	 */
	private void switchCity(final String cityName) {
		if (!TextUtils.isEmpty(cityName) && !SpHelper.getIsSwitchLocationFlag() && getActivity() != null) {
			// 定位城市已是当前城市时不提示
			if (DataCache.getLocationCityid() > 0 && cityName.contains(DataCache.getLocationCityName())) {
				return;
			}
			// The dialog asks whether to use the located city when it differs from the current
			// one. Only the LEFT choice acts; any other choice just closes it.
			ViewUtils.showDialogPrompt(getActivity(), "提示", "当前城市与定位城市不一样,是否选择定位城市?", "确定", "取消",
					new ViewUtils.PromptListener() {

						@Override
						public void onClick(ViewUtils.CLICK_LISTENER whick) {
							switch (whick) {
							case LEFT:
								// Matches by prefix: a located name "北京市" matches a city entry
								// "北京". There is no break, so every matching city writes
								// DataCache, sets cityId and reloads the list. provinceList is
								// empty until loadData has fetched it.
								for (ProvinceEntity provinceEntity : provinceList) {
									List<CityEntity> cityList = provinceEntity.getCityList();
									for (CityEntity cityEntity : cityList) {
										if (cityName.startsWith(cityEntity.getName())) {
											DataCache.setLocationCityName(cityEntity.getName());
											DataCache.setLocationCityid(Integer.parseInt(cityEntity.getId()));
											if (saleRankFrom == 0) {
												sale_ranking_filter.setText(4, DataCache.getLocationCityName());
											}
											cityId = DataCache.getLocationCityid() + "";
											sale_ranking_list.doReload();
										}
									}
								}
								break;
							default:
								break;
							}
						}
					}).show();
			SpHelper.setIsSwitchedLocationFlag(true);
		}
	}

	/**
	 * Low-accuracy mode is set before the request, on the same keyed instance that location() gave
	 * a listener.
	 */
	private void startLocating() {

		IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(this.hashCode()), true,
				getActivity());
		iahMapLocation.setHightAccuracyMode(false);
		iahMapLocation.locationRequest();
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return mErrorLayout;
	}

	/**
	 * Must run before changedSkin, filter clicks or list callbacks, because it assigns every view
	 * and drawer those paths use without null checks.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void fillStaticUIData() {

		// The title bar is wired here, once, as a restored fragment is created before the host
		// sets its content view.
		if (tvTitleRight == null && ("SeriesOverViewFragment".equals(from) || "SpecMainActivity".equals(from) || "SearchActivity".equals(from))) {
			tvTitleRight = (TextView) getActivity().findViewById(R.id.tv_title_right);
			tvTitleOption = (TextView) getActivity().findViewById(R.id.tv_title_option);

			tvTitleOption.setVisibility(View.VISIBLE);
			tvTitleOption.setText(locationName);

			tvTitleRight.setVisibility(View.VISIBLE);
			tvTitleRight.setText("地图");
			tvTitleRight.setBackgroundDrawable(null);

			tvTitleOption.setOnClickListener(mOnClickListener);
			tvTitleRight.setOnClickListener(mOnClickListener);
		}

		// Tapping the error layout calls reLoadData.
		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.sale_ranking_error);
		mErrorLayout.setNoDataContent("当前地区暂无降价活动");
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});

		sale_ranking_filter = (AHFilterView) mainView.findViewById(R.id.sale_ranking_filter);
		sale_ranking_check_filter = (AHButtonFilterView) mainView.findViewById(R.id.sale_ranking_check_filter);
		sale_spec_name = (AHButtonFilterView) mainView.findViewById(R.id.sale_spec_name);
		if (saleRankFrom == 0) {
			sale_ranking_filter.setVisibility(View.VISIBLE);
			sale_ranking_check_filter.setVisibility(View.GONE);
			initBuildFilter();
		} else {
			sale_ranking_filter.setVisibility(View.GONE);
			sale_ranking_check_filter.setVisibility(View.VISIBLE);
			initBuildBtnFilter();
			// Spec mode shows chooseBrandName as a single disabled tab with no position checked,
			// so it acts only as a label above the order buttons.
			if (saleRankFrom == 2) {
				String[] items = { chooseBrandName };
				sale_spec_name.setVisibility(View.VISIBLE);
				sale_spec_name.setCheckPosition(-1);
				sale_spec_name.setTabContent(items);
				sale_spec_name.setTabGravity(Gravity.LEFT);
				sale_spec_name.setViewEnabled(0, false);

				sale_ranking_check_filter.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
			}
		}
		sale_ranking_pullview = (AHPullView) mainView.findViewById(R.id.sale_ranking_pullview);
		sale_ranking_list = (AHListView) mainView.findViewById(R.id.sale_ranking_list);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		mDefaultImage = SkinsUtil.getDrawable(getActivity(), "logo_180_136");
		// The ad header is inflated against the list without attaching it, then added before the
		// adapter is set. LoadAdvert and mHandler remove it later when no ad applies, and
		// setListViewAdbertHead adds it back.
		mAdHeadView = inflater.inflate(R.layout.sale_ad_header, sale_ranking_list, false);
		mAdContainer = (LinearLayout) mAdHeadView.findViewById(R.id.ll_ad_outer);
		mAdimage = (FixedScaleRemoteImageView) mAdHeadView.findViewById(R.id.iv_top_rarent_img);
		mAdTitle = (TextView) mAdHeadView.findViewById(R.id.ad_title);
		mAdDate = (TextView) mAdHeadView.findViewById(R.id.tv_ad_date);

		mAdLabel = (AHDesignTextView) mAdHeadView.findViewById(R.id.ad_label);
		mAdCount = (TextView) mAdHeadView.findViewById(R.id.ad_count);
		headerViewdiver = mAdHeadView.findViewById(R.id.item_diver22);

		sale_ranking_list.addHeaderView(mAdHeadView, null, true);

		// The adapter gets the source and mode, and the list uses this fragment for refresh and
		// load-more callbacks, with the pull view as its pull-to-refresh container.
		saleAdapter = new SaleAdapter(getActivity(), from, saleRankFrom);
		sale_ranking_list.setAdapter(saleAdapter);
		sale_ranking_list.showFooterView(false);
		sale_ranking_list.setRefeshListListener(this, 0, sale_ranking_pullview);
		sale_ranking_list.setOnItemClickListener(this);

		// In every mode, region choices go through this drawer. Home mode opens it from tab 4, and
		// the other modes open it from the title-bar option.
		locationDrawer = new LocationDrawer(getActivity(), true, true);
		locationDrawer.initOverlay(getActivity(), mainView);
		locationDrawer.setLocationCity(mLocationCity);
		locationDrawer.setOnItemClickListener(new LocationDrawer.ItemClickCity() {

			@Override
			public void onItemClick(boolean isAllCity, int _provinceId, CityEntity result) {
				// "All regions" resets both ids to "0". Only the home-style sources clear the
				// cached location, so series, spec and search entries never change the app-wide
				// region.
				if (isAllCity) {
					provinceId = "0";
					cityId = "0";
					locationName = "全国";

					if (saleRankFrom == 0) {
						sale_ranking_filter.setText(4, locationName);
					} else {
						tvTitleOption.setText(locationName);
					}
					locationDrawer.closeDrawer();
					sale_ranking_list.doReload();

					if (!"SeriesOverViewFragment".equals(from) && !"SpecMainActivity".equals(from)
							&& !"SearchActivity".equals(from)) {
						DataCache.setLocationProvinceid(0);
						DataCache.setLocationProvinceName("");
						DataCache.setLocationCityid(0);
						DataCache.setLocationCityName("");
					}
				} else {

					if (result != null) {
						provinceId = _provinceId + "";
						cityId = result.getId();
						// A city id of "0" means a whole-province entry. For example, choosing
						// province 5 with such an entry gives provinceId "5" and cityId "0",
						// labels it with getNameShow, and caches province 5 with no city.
						if ("0".equals(cityId)) {
							locationName = result.getNameShow();
							if (!TextUtils.isEmpty(locationName)) {
								if (saleRankFrom == 0) {
									sale_ranking_filter.setText(4, locationName);
								} else {
									tvTitleOption.setText(locationName);
								}
							}

							if (!"SeriesOverViewFragment".equals(from) && !"SpecMainActivity".equals(from)
									&& !"SearchActivity".equals(from)) {
								DataCache.setLocationProvinceid(Integer.parseInt(provinceId));
								DataCache.setLocationProvinceName(locationName);
								DataCache.setLocationCityid(0);
								DataCache.setLocationCityName("");
							}

						} else {
							locationName = result.getName();
							if (!TextUtils.isEmpty(locationName)) {
								if (saleRankFrom == 0) {
									sale_ranking_filter.setText(4, locationName);
								} else {
									tvTitleOption.setText(locationName);
								}
							}
							if (!"SeriesOverViewFragment".equals(from) && !"SpecMainActivity".equals(from)
									&& !"SearchActivity".equals(from)) {
								DataCache.setLocationProvinceid(0);
								DataCache.setLocationProvinceName("");
								DataCache.setLocationCityid(Integer.parseInt(cityId));
								DataCache.setLocationCityName(locationName);
							}

						}
						// 更换城市后，选择定位城市弹窗可以出现；
						SpHelper.setIsSwitchedLocationFlag(false);
						locationDrawer.closeDrawer();

						sale_ranking_list.doReload();
					}
				}
			}
		});

		// The tab labels fall back to their default words when no region or brand is set.
		if (saleRankFrom == 0) {
			sale_ranking_filter.setText(4, !TextUtils.isEmpty(locationName) ? locationName : "地区");
			sale_ranking_filter.setText(0, !TextUtils.isEmpty(chooseBrandName) ? chooseBrandName : "品牌");
		}
		changedSkin();
	}

	private AHButtonFilterView sale_spec_name;
	private AHButtonFilterView sale_ranking_check_filter;
	private View mAdHeadView = null;

	/**
	 * Used when saleRankFrom is not 0. Each checked button sets orderId from the matching option's
	 * sid, records analytics and reloads.
	 */
	private void initBuildBtnFilter() {
		mMenuList = AppConfigDb.getInstance().getConfig("buyorder", 4);
		if (mMenuList != null) {
			String[] items = new String[mMenuList.size()];
			for (int i = 0; i < mMenuList.size(); i++) {
				items[i] = mMenuList.get(i).getName();
			}
			sale_ranking_check_filter.setTabContent(items);
			sale_ranking_check_filter.setTabCheckedListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					LogUtil.d("SaleRankingFragment", "checkedId" + checkedId);
					// A checkedId at or beyond the option count is ignored, as is a missing or
					// empty option list.
					if (mMenuList != null && mMenuList.size() > 0 && checkedId < mMenuList.size()) {
						ChooseEntity chooseEntity = mMenuList.get(checkedId);
						orderId = chooseEntity.getSid();
						String name = chooseEntity.getName();

						callFilterPv(name);
						sale_ranking_list.doReload();
					}
				}
			});
		}
	}

	/**
	 * Maps the five known order names to an analytics event for the current source. Any other name
	 * records nothing.
	 */
	private void callFilterPv(String name) {
		if ("综合排序".equals(name)) {
			if ("SeriesOverViewFragment".equals(from)) {
				UMengConstants.addUMengCount("v440_series_sale", "车系降价-综合排序");
			} else if ("SpecMainActivity".equals(from)) {
				UMengConstants.addUMengCount("v440_spec_sale", "车型降价-综合排序");
			} else {
				UMengConstants.addUMengCount("v400_sale", "车系降价-综合排序");
			}
		} else if ("价格低".equals(name)) {
			if ("SeriesOverViewFragment".equals(from)) {
				UMengConstants.addUMengCount("v440_series_sale", "车系降价-价格低");
			} else if ("SpecMainActivity".equals(from)) {
				UMengConstants.addUMengCount("v440_spec_sale", "车型降价-价格低");
			} else {
				UMengConstants.addUMengCount("v400_sale", "车系降价-价格低");
			}
		} else if ("销量多".equals(name)) {
			if ("SeriesOverViewFragment".equals(from)) {
				UMengConstants.addUMengCount("v440_series_sale", "车系降价-销量多");
			} else if ("SpecMainActivity".equals(from)) {
				UMengConstants.addUMengCount("v440_spec_sale", "车型降价-销量多");
			} else {
				UMengConstants.addUMengCount("v400_sale", "车系降价-销量多");
			}
		} else if ("降幅大".equals(name)) {
			if ("SeriesOverViewFragment".equals(from)) {
				UMengConstants.addUMengCount("v440_series_sale", "车系降价-降幅大");
			} else if ("SpecMainActivity".equals(from)) {
				UMengConstants.addUMengCount("v440_spec_sale", "车型降价-降幅大");
			} else {
				UMengConstants.addUMengCount("v400_sale", "车系降价-降幅大");
			}
		} else if ("距离近".equals(name)) {
			if ("SeriesOverViewFragment".equals(from)) {
				UMengConstants.addUMengCount("v440_series_sale", "车系降价-距离近");
			} else if ("SpecMainActivity".equals(from)) {
				UMengConstants.addUMengCount("v440_spec_sale", "车型降价-距离近");
			} else {
				UMengConstants.addUMengCount("v400_sale", "车系降价-距离近");
			}
		}
	}

	private void initBuildFilter() {
		// A LinkedHashMap keeps insertion order, so the tabs are indexed brand 0, price 1, level
		// 2, order 3, region 4. Every setText(index, …) call elsewhere depends on this order.
		LinkedHashMap<String, View.OnClickListener> tabsStrListener = new LinkedHashMap<String, View.OnClickListener>();
		tabsStrListener.put("品牌", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("SeriesOverViewFragment".equals(from)) {
					UMengConstants.addUMengCount("v440_series_sale", "车系降价-品牌");
				} else if ("SpecMainActivity".equals(from)) {
					UMengConstants.addUMengCount("v440_spec_sale", "车型降价-品牌");
				} else {
					UMengConstants.addUMengCount("v400_sale", "降价-降价-品牌");
				}
				brandSaleDrawer.openDrawer();
			}
		});
		tabsStrListener.put("价格", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("SeriesOverViewFragment".equals(from)) {
					UMengConstants.addUMengCount("v440_series_sale", "车系降价-价格");
				} else if ("SpecMainActivity".equals(from)) {
					UMengConstants.addUMengCount("v440_spec_sale", "车型降价-价格");
				} else {
					UMengConstants.addUMengCount("v400_sale", "降价-降价-价格");
				}
				priceDrawer.openDrawer();
			}
		});
		tabsStrListener.put("级别", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("SeriesOverViewFragment".equals(from)) {
					UMengConstants.addUMengCount("v440_series_sale", "车系降价-级别");
				} else if ("SpecMainActivity".equals(from)) {
					UMengConstants.addUMengCount("v440_spec_sale", "车型降价-级别");
				} else {
					UMengConstants.addUMengCount("v400_sale", "降价-降价-级别");
				}

				levelDrawer.openDrawer();
			}
		});
		tabsStrListener.put("排序", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("SeriesOverViewFragment".equals(from)) {
					UMengConstants.addUMengCount("v440_series_sale", "车系降价-排序");
				} else if ("SpecMainActivity".equals(from)) {
					UMengConstants.addUMengCount("v440_spec_sale", "车型降价-排序");
				} else {
					UMengConstants.addUMengCount("v400_sale", "降价-降价-排序");
				}

				orderDrawer.openDrawer();
			}
		});
		tabsStrListener.put("地区", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount("v400_sale", "降价-降价-地区");
				locationDrawer.openDrawer();

				// Tapping the region tab starts a location request only when none has succeeded
				// yet.
				if (!locationOk) {
					location();
				}
			}
		});

		sale_ranking_filter.setTabsStrListener(tabsStrListener);

		brandSaleDrawer = new BrandSaleDrawer(getActivity());
		brandSaleDrawer.initOverlay(getActivity(), mainView);
		// The drawer returns int ids, which are stored as strings. The "全部品牌" choice restores the
		// default "品牌" label, and the ids it carries still go through the sentinel mapping in
		// loadSaleList.
		brandSaleDrawer.setOnItemClickListener(new BrandSaleDrawer.ItemClickBrand() {

			@Override
			public void onItemClick(int chooseBrandId, int chooseSeriesId, int chooseSpecId, String name) {
				brandId = chooseBrandId + "";
				seriesId = chooseSeriesId + "";
				specId = chooseSpecId + "";
				chooseBrandName = name;
				if ("全部品牌".equals(chooseBrandName)) {
					sale_ranking_filter.setText(0, "品牌");
				} else {
					sale_ranking_filter.setText(0, chooseBrandName);
				}
				brandSaleDrawer.closeDrawer();
				sale_ranking_list.doReload();
			}
		});

		priceDrawer = new PriceDrawer(getActivity());
		priceDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				priceName = priceDrawerList.get(position).getName();
				String priceBy = priceDrawerList.get(position).getSid();
				// The sid "5|8" gives priceMinId 5 and priceMaxId 8. A sid that does not split
				// into exactly two parts is ignored: nothing changes and the drawer stays open.
				String[] priceBys = priceBy.split("\\|");
				if (priceBys.length == 2) {
					priceMinId = Integer.parseInt(priceBys[0]);
					priceMaxId = Integer.parseInt(priceBys[1]);
					if (priceMinId == 0 && priceMaxId == 0) {
						sale_ranking_filter.setText(1, "价格");
					} else {
						sale_ranking_filter.setText(1, priceName);
					}

					// Only one option stays checked: all are cleared, then the chosen one is set.
					for (ChooseEntity t : priceDrawerList) {
						t.setChecked(false);
					}
					priceDrawerList.get(position).setChecked(true);
					priceDrawer.closeDrawer();

					sale_ranking_list.doReload();
				}
			}
		});

		levelDrawer = new LevelDrawer(getActivity());
		levelDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				levelName = levelDrawerList.get(position).getName();
				String levelBy = levelDrawerList.get(position).getSid();
				// The level sid is parsed as an int. The "不限" choice keeps the default "级别" label.
				levelId = Integer.parseInt(levelBy);
				if ("不限".equals(levelName)) {
					sale_ranking_filter.setText(2, "级别");
				} else {
					sale_ranking_filter.setText(2, levelName);
				}

				for (ChooseEntity t : levelDrawerList) {
					t.setChecked(false);
				}
				levelDrawerList.get(position).setChecked(true);
				levelDrawer.closeDrawer();

				sale_ranking_list.doReload();
			}
		});

		orderDrawer = new OrderDrawer(getActivity());
		orderDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				orderName = orderDrawerList.get(position).getName();
				orderId = orderDrawerList.get(position).getSid();

				if ("降幅大".equals(orderName)) {
					UMengConstants.addUMengCount("v400_sale", "降价-降价-排序-降幅大");
				} else if ("销量多".equals(orderName)) {
					UMengConstants.addUMengCount("v400_sale", "降价-降价-排序-销量多");
				} else if ("价格低".equals(orderName)) {
					UMengConstants.addUMengCount("v400_sale", "降价-降价-排序-价格低");
				} else if ("距离近".equals(orderName)) {
					UMengConstants.addUMengCount("v400_sale", "降价-降价-排序-距离近");
				}

				// Analytics runs twice per choice: once keyed on the option name above and once on
				// the numeric id here. An option whose id is 30 and whose name is "价格低" records
				// both events.
				switch (Integer.parseInt(orderId)) {
				case 31:// 价格高
					if ("SeriesOverViewFragment".equals(from)) {
						UMengConstants.addUMengCount("v440_series_sale", "车系降价-价格最高");
					} else if ("SpecMainActivity".equals(from)) {
						UMengConstants.addUMengCount("v440_spec_sale", "车型降价-价格最高");
					} else {
						UMengConstants.addUMengCount("v400_sale", "降价-降价-价格最高");
					}
					break;
				case 30:// 价格低
					if ("SeriesOverViewFragment".equals(from)) {
						UMengConstants.addUMengCount("v440_series_sale", "车系降价-价格最低");
					} else if ("SpecMainActivity".equals(from)) {
						UMengConstants.addUMengCount("v440_spec_sale", "车型降价-价格最低");
					} else {
						UMengConstants.addUMengCount("v400_sale", "降价-降价-价格最低");
					}
					break;
				case 1:// 关注量最高
					if ("SeriesOverViewFragment".equals(from)) {
						UMengConstants.addUMengCount("v440_series_sale", "车系降价-关注最高");
					} else if ("SpecMainActivity".equals(from)) {
						UMengConstants.addUMengCount("v440_spec_sale", "车型降价-关注最高");
					} else {
						UMengConstants.addUMengCount("v400_sale", "降价-降价-关注最高");
					}
					break;
				case 0:// 降幅最高
					if ("SeriesOverViewFragment".equals(from)) {
						UMengConstants.addUMengCount("v440_series_sale", "车系降价-降幅最高");
					} else if ("SpecMainActivity".equals(from)) {
						UMengConstants.addUMengCount("v440_spec_sale", "车型降价-降幅最高");
					} else {
						UMengConstants.addUMengCount("v400_sale", "降价-降价-降幅最高");
					}
					break;
				}

				sale_ranking_filter.setText(3, orderName);

				for (ChooseEntity t : orderDrawerList) {
					t.setChecked(false);
				}
				orderDrawerList.get(position).setChecked(true);
				orderDrawer.closeDrawer();

				sale_ranking_list.doReload();
			}
		});

		// Called last so the price, level and order drawers exist before initBaseUI fills them.
		initBaseUI();
	}

	/**
	 * Loads the three option lists and restores their checked state. An entry is checked when its
	 * name equals the remembered name; with no remembered name the first entry is checked, and
	 * with no match none is.
	 */
	private void initBaseUI() {

		priceDrawerList = AppConfigDb.getInstance().getConfig("price", 4);

		if (saleRankFrom == 0) {
			if (priceMinId == 0 && priceMaxId == 0) {
				sale_ranking_filter.setText(1, "价格");
			} else {
				sale_ranking_filter.setText(1, priceName);
			}
		}

		// Labels and check marks are set only for non-empty lists. setList is still called when
		// the list is null.
		if (priceDrawerList != null && priceDrawerList.size() > 0) {
			if (!TextUtils.isEmpty(priceName)) {
				for (ChooseEntity t : priceDrawerList) {
					if (t.getName().equals(priceName)) {
						t.setChecked(true);
						break;
					}
				}
			} else {
				priceDrawerList.get(0).setChecked(true);
			}
		}
		priceDrawer.setList(priceDrawerList);

		levelDrawerList = AppConfigDb.getInstance().getConfig("level", 4);
		sale_ranking_filter.setText(2, !TextUtils.isEmpty(levelName) ? levelName : "级别");
		if (levelDrawerList != null && levelDrawerList.size() > 0) {
			if (!TextUtils.isEmpty(levelName)) {
				for (ChooseEntity t : levelDrawerList) {
					if (t.getName().equals(levelName)) {
						t.setChecked(true);
						break;
					}
				}
			} else {
				levelDrawerList.get(0).setChecked(true);
			}

		}
		levelDrawer.setList(levelDrawerList);

		orderDrawerList = AppConfigDb.getInstance().getConfig("buyorder", 4);
		sale_ranking_filter.setText(3, !TextUtils.isEmpty(orderName) ? orderName : "排序");
		if (orderDrawerList != null && orderDrawerList.size() > 0) {
			if (!TextUtils.isEmpty(orderName)) {
				for (ChooseEntity t : orderDrawerList) {
					if (t.getName().equals(orderName)) {
						t.setChecked(true);
						break;
					}
				}
			} else {
				orderDrawerList.get(0).setChecked(true);
			}
		}
		orderDrawer.setList(orderDrawerList);

		if (TextUtils.isEmpty(orderName) && isMenuVisable()) { // 防止orderName没有内容而无法触发PV
			if ("SeriesOverViewFragment".equals(from)) {
				UMengConstants.addUMengCount("v440_series_sale", "车系降价-降幅最高");
			} else if ("SpecMainActivity".equals(from)) {
				UMengConstants.addUMengCount("v440_spec_sale", "车型降价-降幅最高");
			}
		}
	}

	/**
	 * A failure loading provinces is only logged, so the list still loads and switchCity just
	 * finds no match.
	 */
	@Override
	public void loadData() throws ApiException {
		try {
			// The provinces that the located-city prompt matches against.
			provinceList = SaleRequestManager.getInstance().getProvinceList(getActivity(), true, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Home mode passes read true and the other modes false. loadSaleList records this flag
		// through setmIsCache, and the completion handlers skip analytics for data loaded with it
		// set.
		if (saleRankFrom == 0) {
			loadSaleList(sale_ranking_list, true, false);
		} else {
			loadSaleList(sale_ranking_list, false, false);
		}
	}

	@Override
	public void fillUI() {
		LogUtil.e("SaleRankingFragment", "!!!!!!!!!!!!!!!!fillUI!!!!!!!!!!!!!");

		sale_ranking_list.setVisibility(View.VISIBLE);

		if (sale_ranking_list.temp != null && sale_ranking_list.temp.size() > 0) {
			// saleList becomes the same ArrayList object as lv.temp rather than a copy. The cast
			// requires the loaded list to be an ArrayList.
			saleList = (ArrayList<SaleSpecEntity>) sale_ranking_list.temp;
			if (sale_ranking_list.page >= sale_ranking_list.totalPage) {
				sale_ranking_list.setIsEnd(true);
			} else {
				sale_ranking_list.setIsEnd(false);
			}
			this.saleAdapter.setList(saleList);
			_handler.sendEmptyMessage(4);
		} else {
			_handler.sendEmptyMessage(3);
		}



		LoadAdvert();

		// In home mode loadData asked for the cached result, so a reload runs right after it is
		// shown to fetch fresh rows.
		if (saleRankFrom == 0) {
			sale_ranking_list.doReload();
		}

	}

	/**
	 * Reapplies the skin colors to the pull view, the ad row and the divider, and lets the adapter
	 * refresh its drawables. It runs at the end of fillStaticUIData and on each skin change.
	 */
	public void changedSkin() {

		sale_ranking_pullview.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));

		mAdTitle.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		mAdDate.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		mAdCount.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		mAdLabel.setBackgroundColor(SkinsUtil.getColor(getActivity(), "textcolor07"));

		headerViewdiver.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor28"));
		mAdLabel.setTextSize(10);
		mAdLabel.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor09"));

		if (saleAdapter != null) {
		    saleAdapter.resetDrawable();
		}
	}

	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}

	@Override
	public void beginListData(AHListView lv) {

	}

	@Override
	public void onRefreshListData(AHListView lv) {
		try {
			// A PV is reported before the request, so it records the filters that this refresh
			// uses.
			if (isOpenPv) {
				addPV();
			}
			// A refresh asks for uncached data with add true. On ApiException temp is set to null,
			// so the completion step changes nothing on screen.
			loadSaleList(sale_ranking_list, false, true);
		} catch (ApiException e) {
			lv.temp = null;
			e.printStackTrace();
			showException(e);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onRefreshListDataComplete(AHListView lv) {
		if (lv.temp != null) {
			if (lv.temp != null && lv.temp.size() > 0) {
				// The new rows replace the old ones in the same saleList object. The list is
				// marked ended when the page reaches totalPage: with page 1 of 1, load-more is
				// turned off.
				saleList.clear();
				saleList.addAll(lv.temp);
				sale_ranking_list.showFooterView(true);
				if (lv.page >= lv.totalPage) {
					lv.setIsEnd(true);
				} else {
					lv.setIsEnd(false);
				}

				this.saleAdapter.setList(saleList);
				// The result and refresh events are counted only for fresh data while the fragment
				// is showing, which keeps prefetches and cache reads out of the counts.
				if ("SeriesOverViewFragment".equals(from) && !lv.getmIsCache()) {
					if (isMenuVisable()) { // 防止未展现而触发的刷新
						UMengConstants.addUMengCount("v440_series_sale", "车系降价-有结果页");
						UMengConstants.addUMengCount("v440_series_sale", "车系降价-下拉刷新");
					}
				} else if ("SpecMainActivity".equals(from) && !lv.getmIsCache()) {
					if (isMenuVisable()) {
						UMengConstants.addUMengCount("v440_spec_sale", "车型降价-有结果页");
						UMengConstants.addUMengCount("v440_spec_sale", "车型降价-下拉刷新");
					}
				} else {
					if (!lv.getmIsCache()) { // 非缓存数据
						if (isMenuVisable()) { // 处于展现状态才统计
							UMengConstants.addUMengCount("v400_sale", "降价-降价-下拉刷新");
						}
					}
				}
			} else {

				// An empty result clears the rows, shows the footer-less empty state through
				// _handler message 3, and counts the no-result events for the series and spec
				// sources.
				saleList.clear();
				this.saleAdapter.notifyDataSetChanged();
				_handler.sendEmptyMessage(3);

				if ("SeriesOverViewFragment".equals(from) && !lv.getmIsCache()) {
					if (isMenuVisable()) { // 防止未展现而触发的刷新
						UMengConstants.addUMengCount("v440_series_sale", "车系降价-无结果页");
						UMengConstants.addUMengCount("v440_series_sale", "车系降价-下拉刷新");
					}
				} else if ("SpecMainActivity".equals(from) && !lv.getmIsCache()) {
					if (isMenuVisable()) {
						UMengConstants.addUMengCount("v440_spec_sale", "车型降价-无结果页");
						UMengConstants.addUMengCount("v440_spec_sale", "车型降价-下拉刷新");
					}
				}
			}
			// The ad is re-checked after every refresh that returned a list, because the city may
			// have changed. A null temp skips it.
			LoadAdvert();
		}

		// The flag is only cleared here.
		if (isAutoRefreshPv) {
			isAutoRefreshPv = false;
		}
	}

	@Override
	public void onLoadMoreListData(AHListView lv) {
		// Requests page lv.page + 1 without changing lv.page.
		loadMoreSaleList(lv);
	}

	@Override
	public void onLoadMoreListDataComplete(AHListView lv) {
		// Rows are appended in place. A null or empty page leaves the rows and the end flag as
		// they were.
		if (lv.temp != null && lv.temp.size() > 0) {
			saleList.addAll(lv.temp);
			if (lv.page >= lv.totalPage) {
				lv.setIsEnd(true);
			} else {
				lv.setIsEnd(false);
			}
			this.saleAdapter.notifyDataSetChanged();

			if (!lv.getmIsCache()) {
				if ("SeriesOverViewFragment".equals(from)) {
					UMengConstants.addUMengCount("v440_series_sale", "车系降价-上拉加载");
				} else if ("SpecMainActivity".equals(from)) {
					UMengConstants.addUMengCount("v440_spec_sale", "车型降价-上拉加载");
				} else {
					UMengConstants.addUMengCount("v400_sale", "降价-降价-上拉加载");
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the ad only while a header exists and an ad was loaded. Otherwise position
		// 0 falls through to the item branch.
		if (sale_ranking_list.getHeaderViewsCount() > 0 && position == 0 && adEntity != null) {
			// 点击广告
			UmsParams params = new UmsParams();
			params.put("adtype", "6", 1);
			params.put("materialid", adEntity.getId() + "", 2);
			params.put("pvid", adEntity.getPvid(), 3);
			params.put("splashid", adEntity.getType() + "", 4);
			UmsAnalytics.postEventWithParams(" ad_infolist", params);
			BuiltinActivity.invoke(getActivity(), adEntity.getAdUrl());

		} else {
			// The parent's adapter includes the header, so positions line up with header rows
			// counted. A header row's item is null because the header was added with null data,
			// and then no screen opens but the click event is still counted.
			SaleSpecEntity seriesEntity = (SaleSpecEntity) parent.getAdapter().getItem(position);
			if (seriesEntity != null) {
				Intent intent = new Intent(getActivity(), SaleSubActivity.class);
				intent.putExtra("pageTo", 1);
				intent.putExtra("SALE_INFO_FROM", saleRankFrom);
				intent.putExtra("bundle_arg_from", from);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mCurrentSaleSeries", seriesEntity);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
			if ("SeriesOverViewFragment".equals(from)) {
				UMengConstants.addUMengCount("v440_series_sale", "车系降价-点击进详情");
			} else if ("SpecMainActivity".equals(from)) {
				UMengConstants.addUMengCount("v440_spec_sale", "车型降价-点击进详情");
			} else {
				UMengConstants.addUMengCount("v400_sale", "降价-降价-点击进详情页");
			}
		}
	}

	/**
	 * Sentinel ids -1000 and -2000 are written back to the fields as "0", so later load-more calls
	 * and PV params also see "0". The page is reset to 1. The page counts change only when the
	 * response and its sale list are non-null; otherwise lv.temp becomes null.
	 */
	private void loadSaleList(AHListView lv, boolean read, boolean add) throws ApiException {
		if ("-1000".equals(brandId) || "-2000".equals(brandId)) {
			brandId = "0";
		}
		if ("-1000".equals(seriesId)) {
			seriesId = "0";
		}
		if ("-1000".equals(specId)) {
			specId = "0";
		}

		// Empty region ids become "0", so the request never sends a blank province or city.
		if (TextUtils.isEmpty(provinceId)) {
			provinceId = "0";
		}

		if (TextUtils.isEmpty(cityId)) {
			cityId = "0";
		}

		lv.page = 1;
		saleInfoEntity = SaleRequestManager.getInstance().getSaleList(getActivity(), provinceId, cityId, orderId,
				brandId, seriesId, specId, levelId, priceMinId, priceMaxId, lv.page, lv.PAGE_SIZE, mLatitude, mLongitude,
				read, add, null);
		// Handler message 4 is sent for every usable response, and message 3 as well when it holds
		// no rows.
		if (saleInfoEntity != null && saleInfoEntity.getSaleList() != null) {

			lv.setmIsCache(read);

			lv.temp = saleInfoEntity.getSaleList().resourceList;
			lv.totalNum = saleInfoEntity.getSaleList().Total;
			lv.totalPage = saleInfoEntity.getSaleList().pageCount;

			_handler.sendEmptyMessage(4);
			if (lv.temp.size() == 0) {
				_handler.sendEmptyMessage(3);
			}
		} else {
			lv.temp = null;
		}
	}

	private void loadMoreSaleList(AHListView lv) {
		try {
			// Uses the filter fields as they are now, so a filter change between pages would mix
			// results. read and add are both false here.
			SaleInfoEntity sie = SaleRequestManager.getInstance().getSaleList(getActivity(), provinceId, cityId,
					orderId, brandId, seriesId, specId, levelId, priceMinId, priceMaxId, lv.page + 1, lv.PAGE_SIZE,
					mLatitude, mLongitude, false, false, null);
			// A response with no sale list gives a null temp, so the completion step appends
			// nothing. The PV is reported only when the request did not throw.
			lv.temp = (sie != null && sie.getSaleList() != null) ? sie.getSaleList().resourceList : null;

			addPV();
			
		} catch (ApiException e) {
			lv.temp = null;
			e.printStackTrace();
			showException(e);
		}
	}

	/**
	 * The activity starts the search, so the result with request code 10001 goes to the host
	 * activity's onActivityResult, not to this fragment.
	 */
	public void onClickSearchListener() {
		UMengConstants.addUMengCount("v400_sale", "降价-搜索");
		Intent intent = new Intent(getActivity(), AHSearchActivity.class);
		intent.putExtra("from", 2);
		getActivity().startActivityForResult(intent, 10001);
	}

	public void onClickSearchResult(SeriesEntity seriesEntity) {
		if (saleRankFrom == 0) {
			sale_ranking_filter.setText(0, seriesEntity.getName());
		}
		// A chosen series replaces the brand and spec filters. In home mode tab 0 shows the series
		// name.
		brandId = "0";
		specId = "0";
		seriesId = seriesEntity.getSeriesId() + "";
		sale_ranking_list.doReload();
	 }

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);

		// Checked after super so the base class's visibility state is current. Only the home-style
		// sources start PV reporting here; a NullPointerException during reporting is swallowed.
		if (isMenuVisable()) {
			try {
				if (!"SeriesOverViewFragment".equals(from) && !"SpecMainActivity".equals(from)
						&& !"SearchActivity".equals(from)) {
					isOpenPv = true; 
					addPV();
					UMengConstants.addUMengCount("v400_sale", "降价-降价");
				}
			} catch (NullPointerException e) {
			}
		}
	}

	/**
	 * Rebuilds mPvParams from the current filters first, so endCurrentDataBeginPv never sees
	 * values from before the last filter change.
	 */
	private void addPV() {
		savePV();
		endCurrentDataBeginPv(mPvParams);
	}

	/**
	 * Chooses the parameter set by source: series and spec entries report their own ids, and every
	 * other source reports the full filter set.
	 */
	private void savePV() {
		if ("SeriesOverViewFragment".equals(from)) {
			createPvParamsFromSeries(seriesId, userId);
		} else if ("SpecMainActivity".equals(from)) {
			createPvParamsFromSpec(seriesId, specId, userId);
		} else {
			createPvParams(brandId, provinceId, cityId, orderId, userId, seriesId, specId);
		}
	}

	@Override
	public void onResume() {
		// The PV parameters are rebuilt on every resume.
		savePV();
		// The ad loads at most once through this path. Later loads come from fillUI and refresh
		// completion.
		if (isNeedRequestDepreciateAd) {
			if (mIsVisibleToUser) {
				isNeedRequestDepreciateAd = false;
				LoadAdvert();
			}
		}
		super.onResume();
	}

	/**
	 * Last ad received by mHandler. onItemClick uses it to open the ad and to report its ids.
	 */
	private AdvertEntity adEntity = null;

	public void LoadAdvert() {
		// An ad is requested only in home mode, for a specific city, while the fragment is visible
		// to the user. In any other case the header is removed so no empty ad row shows.
		if (saleRankFrom == 0 && !"0".equals(cityId) && mIsVisibleToUser) {
			LoadAdvertListsTask mTask = new LoadAdvertListsTask(); // 开始加载广告数据
			Thread mThread = new Thread(mTask);
			mThread.start();
		} else {
			if (mAdHeadView != null && sale_ranking_list != null) {
				sale_ranking_list.removeHeaderView(mAdHeadView);
			}
		}
	}

	/**
	 * Runs on its own Thread and hands the result to mHandler, which applies it on that handler's
	 * thread.
	 */
	private class LoadAdvertListsTask implements Runnable {

		@Override
		public void run() {
			// 以字符串常量加锁，广告请求依次执行
			synchronized ("SaleRankingFragment") {

				try {
					// Reads cityId when it runs, not when LoadAdvert decided to start it. The
					// string literal lock is interned, so every piece of code that locks this
					// literal shares the same monitor.
					SeriesEntity mADSeriesEntity = new OverViewAdRequest(MyApplication.getInstance(), cityId, "23", "0")
							.getData(false, false);
					// Message 1, carrying the entity, is sent only for return code 0 with an
					// advert object. Any other outcome, including ApiException, sends message 2
					// and removes the header.
					if (mADSeriesEntity.getReturncode() == 0) {
						if (mADSeriesEntity.getAdvertObj() != null) {
							Message mADMsg = mHandler.obtainMessage();
							mADMsg.what = 1;
							mADMsg.obj = mADSeriesEntity;
							mHandler.sendMessage(mADMsg);
						} else {
							Message mADMsg = mHandler.obtainMessage();
							mADMsg.what = 2;
							mADMsg.obj = null;
							mHandler.sendMessage(mADMsg);
						}
					} else {
						Message mADMsg = mHandler.obtainMessage();
						mADMsg.what = 2;
						mADMsg.obj = null;
						mHandler.sendMessage(mADMsg);
					}
				} catch (ApiException e) {
					e.printStackTrace();
					Message mADMsg = mHandler.obtainMessage();
					mADMsg.what = 2;
					mADMsg.obj = null;
					mHandler.sendMessage(mADMsg);
					LogUtil.d("JIMMY", "广告请求失败");
				}
			}
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that constructs the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 拿到广告对象
				SeriesEntity mADSeriesEntity = (SeriesEntity) msg.obj;
				adEntity = mADSeriesEntity.getAdvertObj();
				setListViewAdbertHead();
				break;
			case 2:// 没有拿到广告对象
				sale_ranking_list.removeHeaderView(mAdHeadView);
				break;
			}
		}
	};

	/**
	 * Re-adds the header when the list has none, because a message 2 or LoadAdvert may have
	 * removed it. The default image shows until setImageUrl loads the ad image.
	 */
	private void setListViewAdbertHead() {
		if (adEntity != null) {
			if (sale_ranking_list.getHeaderViewsCount() == 0) {
				sale_ranking_list.addHeaderView(mAdHeadView, null, true);
			}
			mAdimage.setVisibility(View.VISIBLE);
			mAdimage.setImageDrawable(mDefaultImage);
			mAdimage.setImageUrl(adEntity.getImgpath());

			if (adEntity.getTitle() != null)
				mAdTitle.setText(adEntity.getTitle().trim());
			else {
				mAdTitle.setText("");
			}
			mAdTitle.setVisibility(View.VISIBLE);
			mAdLabel.setText("推广");
			mAdLabel.setVisibility(View.VISIBLE);
			mAdCount.setVisibility(View.INVISIBLE);
			mAdDate.setText(adEntity.getPubTime());
			mAdDate.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Only records visibility. LoadAdvert and onResume read the flag to decide whether to fetch
	 * the ad.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		mIsVisibleToUser = isVisibleToUser;
	}
	
	/**
	 * Runs the sale-ranking options request off the main thread. The two Boolean arguments are
	 * passed straight to getData.
	 */
	private class SaleRankingOptionsTask extends AsyncTask<Boolean, String, Boolean>{

		@Override
		protected Boolean doInBackground(Boolean... params) {
			boolean isSuccess = false;
			try {
				new SaleRankingOptionsRequest(getActivity(), null).getData(params[0],params[1]);
				isSuccess = true;
			} catch (ApiException e) {
				e.printStackTrace();
				isSuccess = false;
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
		
	}

}
