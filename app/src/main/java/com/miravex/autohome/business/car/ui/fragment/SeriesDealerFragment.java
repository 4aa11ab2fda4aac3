/*
 * Shows the dealers that sell one car series in the chosen city as a paged, pull-to-refresh list.
 * The list has a row of sort tabs, a city-picking drawer, a map button and an optional ad header.
 * onCreate reads the series from the host activity's intent and the city from DataCache.
 * fillStaticUIData wires the views, loadData fetches the first page and the ad, and fillUI then
 * builds the sort tabs and starts locating. Later reloads go through the AHListView refresh and
 * load-more callbacks, which stage rows in lv.temp until the matching Complete method copies them
 * into dealerList. Each location fix rewrites the distance text of every loaded dealer.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.AdvertEntity;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.dataService.request.OverViewAdRequest;
import com.miravex.autohome.business.car.ui.adapter.SeriesDealerAdapter;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.miravex.autohome.business.sale.bean.SaleDealerEntity;
import com.miravex.autohome.business.sale.dataService.request.SaleRequestManager;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.sale.ui.activity.SaleSubMapActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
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
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDesignTextView;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, item-click, dealer-id and list-refresh listener, so every callback below
 * reads and writes the same fields.
 */
public class SeriesDealerFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, SeriesDealerAdapter.IReturnDealerId, AHListView.IRefeshListData {

	private AHPullView series_dealer_pullview;

	private AHListView series_dealer_list;

	private SeriesDealerAdapter seriesDealerAdapter;

	private View mainView;

	private View bottomFooter;

	private RadioGroup mRadioGroup;

	private LocationDrawer locationDrawer;

	/**
	 * Stays 0 when the intent carries no SeriesEntity, and 0 is then sent in every dealer and ad
	 * request.
	 */
	private int seriesId = 0;

	/**
	 * Never assigned in this class, so every request and every inquiry intent carries 0 for the
	 * spec.
	 */
	private int specId = 0;

	/**
	 * Reset to 0 in loadData and reported as searchCategory in each page-view event.
	 */
	private int scopeStatus = 0;

	private int cityId = 0;

	private String cityName = "";

	/**
	 * Holds the numeric sid of the checked sort tab: 0 until initCarFilter runs, then the id of
	 * whichever RadioButton is checked.
	 */
	private int orderType = 0;

	private List<ChooseEntity> orderList;

	/**
	 * lon and lat stay null until the first location fix, so requests made before then send null
	 * coordinates.
	 */
	private String lon = null;

	private String lat = null;

	private RelativeLayout mTopBarLayout;

	private AHDrawableLeftCenterTextView mBackTextView;

	private TextView mTitleTextView;

	private TextView mLocationTextView;

	private TextView mMapTextView;

	/**
	 * The adapter holds this same list through setList, so it is only cleared and refilled in
	 * place, never reassigned, and each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<SaleDealerEntity> dealerList = new ArrayList<SaleDealerEntity>();

	private List<ProvinceEntity> provinceList = new ArrayList<ProvinceEntity>();

	/**
	 * Cleared in onCreateView and set by the first location fix; onNetSuccess starts locating only
	 * while it is false.
	 */
	private boolean locationOk = false;

	private int userId = 0;

	/**
	 * 广告头部
	 */
	private View mAdvertHeader;

	private TextView mAdvertTitle;

	private AHDesignTextView mAdvertLable;

	private View mAdvertContent;

	/**
	 * Changes only when an ad response has return code 0, so a failed or empty ad request keeps
	 * the previous ad; while it is null the header content stays hidden.
	 */
	private AdvertEntity adEntity;

	private final int MESSAGE_NOTIFY_DEALER_ADAPTER = 100001;

	/**
	 * loadData only posts this message, so the list change and adapter refresh run on the thread
	 * that created this handler rather than the loading thread.
	 */
	private Handler notifyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_NOTIFY_DEALER_ADAPTER) {
				// A message whose payload is not a List only refreshes the adapter. A List payload
				// replaces the contents of dealerList in place, because the adapter keeps that
				// same list reference.
				if (msg.obj instanceof List) {
					dealerList.clear();
					dealerList.addAll((List<SaleDealerEntity>) msg.obj);
				}
				if (seriesDealerAdapter != null) {
					seriesDealerAdapter.notifyDataSetChanged();
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the series passed by the opening activity under this extra key.
		SeriesEntity mSeries = (SeriesEntity) getActivity().getIntent()
				.getSerializableExtra("M_FROM_OVERVER_DATA_KEY");
		if (mSeries != null) {
			seriesId = mSeries.getSeriesId();
		}
		userId = UmsAnalytics.getUserId();
		cityId = DataCache.getMycityid();
		cityName = DataCache.getMycityname();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.car_series_dealer, null);
		openThread = true;
		isShowErrorLayout = true;
		// Resetting the flag for each new view makes onNetSuccess locate again after the view is
		// rebuilt.
		locationOk = false;
		return mainView;
	}

	/**
	 * 变换皮肤
	 */
	public void changedSkin() {
		series_dealer_pullview.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor01"));
		series_dealer_list.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor03"));
		bottomFooter.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor03"));
		mTopBarLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor05"));
		mBackTextView.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor02"));
		mTitleTextView.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor04"));
		mAdvertContent.setBackgroundDrawable(SkinsUtil.getDrawable(
				getActivity(), "bg_list_item"));
		mAdvertTitle.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor04"));
		mAdvertLable.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor06"));

		// textcolor09 is applied after textcolor06 a few lines above, so the label ends up with
		// textcolor09.
		mAdvertLable.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"textcolor07"));
		mAdvertLable.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor09"));
	}

	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}

	/**
	 * Registers the fix listener on the location instance keyed by this fragment's hashCode, then
	 * requests a fix. startLocating and onDestroy look up the instance with the same key, so all
	 * three address one instance. It is called from fillUI, after each refresh or load-more, and
	 * from onNetSuccess.
	 */
	private void initLocationClient() {
		IAHMapLocation iahMapLocation;
		iahMapLocation = AHMapLocationFactory.getLocationInstance(
				String.valueOf(hashCode()), true, getActivity());
		iahMapLocation.initLocation(new ILocationOKListener() {
			@Override
			public void onComplete(AHLocation location) {
				// Keeping the fix as strings lets later dealer requests send the user's
				// coordinates.
				lon = Double.toString(location.getLongitude());
				lat = Double.toString(location.getLatitude());
				locationOk = true;
				locationDrawer.setLocationCity(location.getCity());
				// Distances of 1 km or more are shown as whole kilometres and shorter ones with
				// one decimal. For example, 3400 m becomes "距离3km" and 420 m becomes 0.42,
				// formatted as "距离0.4km".
				for (SaleDealerEntity sd : dealerList) {
					try {
					LatLng dealer = new LatLng(Double.parseDouble(sd.getLat()),
							Double.parseDouble(sd.getLon()));
					LatLng me = new LatLng(location.getLatitude(),
							location.getLongitude());

					double dis = DistanceUtil.getDistance(me, dealer);
					if (dis >= 1000) {
						DecimalFormat df = new DecimalFormat("#");
						sd.setDistance("距离" + df.format(dis / 1000.0) + "km");
					} else {
						DecimalFormat df = new DecimalFormat("#.#");
						sd.setDistance("距离" + df.format(dis / 1000.0) + "km");
					}

					// A dealer stored at 0,0 gets the no-location text, overriding the distance
					// computed above; unparsable coordinates end in the same text through the
					// catch.
					if (Double.parseDouble(sd.getLat()) == 0
							&& Double.parseDouble(sd.getLon()) == 0) {
						sd.setDistance("无法获取位置信息");
					}
					} catch (NumberFormatException e) {
						sd.setDistance("无法获取位置信息");
					}
				}
				seriesDealerAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(AHLocation location) {

			}

		});
		startLocating();
	}

	private void startLocating() {
		IAHMapLocation iahMapLocation;
		iahMapLocation = AHMapLocationFactory.getLocationInstance(
				String.valueOf(hashCode()), true, getActivity());
		// Reuses the instance registered in initLocationClient, since it asks for the same
		// hashCode key, and switches it to high-accuracy mode before requesting.
		iahMapLocation.setHightAccuracyMode(true);
		iahMapLocation.locationRequest();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		IAHMapLocation iahMapLocation;
		// Looks the instance up under the same hashCode key; the null check covers the factory
		// returning none.
		iahMapLocation = AHMapLocationFactory.getLocationInstance(
				String.valueOf(hashCode()), false, getActivity());
		if (iahMapLocation != null) {
			iahMapLocation.locationRelease();
		}
	}

	@Override
	public void fillStaticUIData() {
		mTopBarLayout = (RelativeLayout) mainView
				.findViewById(R.id.car_series_top_bar_layout);
		mBackTextView = (AHDrawableLeftCenterTextView) mainView
				.findViewById(R.id.back_button);
		mBackTextView.setOnClickListener(this);

		mTitleTextView = (TextView) mainView
				.findViewById(R.id.car_series_title_textview);
		mTitleTextView.setText("经销商");

		mMapTextView = (TextView) mainView
				.findViewById(R.id.car_series_map_textview);
		mMapTextView.setText("地图");
		mMapTextView.setOnClickListener(this);

		mLocationTextView = (TextView) mainView
				.findViewById(R.id.car_series_location_textview);
		// Falls back to a default city label when DataCache holds no city name.
		mLocationTextView.setText(TextUtils.isEmpty(cityName) ? "北京" : cityName);
		mLocationTextView.setOnClickListener(this);

		mRadioGroup = (RadioGroup) mainView
				.findViewById(R.id.car_series_dealer_group);
		mRadioGroup.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor35"));
		mErrorLayout = (AHErrorLayout) mainView
				.findViewById(R.id.dealer_list_error_layout);
		mErrorLayout.setNoDataContent("当前城市暂无经销商");
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});
		locationDrawer = new LocationDrawer(getActivity());
		locationDrawer.initOverlay(getActivity(), mainView);

		series_dealer_pullview = (AHPullView) mainView
				.findViewById(R.id.series_dealer_pullview);
		series_dealer_list = (AHListView) mainView
				.findViewById(R.id.series_dealer_list);
		// Passes this fragment as the IReturnDealerId callback; seriesId has already been read in
		// onCreate, so the adapter gets the real series id.
		seriesDealerAdapter = new SeriesDealerAdapter(getActivity(), this, 1,
				"", String.valueOf(specId), String.valueOf(seriesId));
		seriesDealerAdapter.setFromSpec(false);
		seriesDealerAdapter.setList(dealerList);
		// Adds the ad header before setAdapter below, an order ListView required on older Android
		// versions.
		initAdvertHeaderView();
		series_dealer_list.setAdapter(seriesDealerAdapter);
		series_dealer_list.showFooterView(false);
		series_dealer_list.setRefeshListListener(this, 0, series_dealer_pullview);
		series_dealer_list.setOnItemClickListener(this);
		cityId = DataCache.getMycityid();

		// Inflated but left detached here; the footer is attached only once the last page is
		// reached.
		bottomFooter = LayoutInflater.from(getActivity()).inflate(
				R.layout.bottom_list_footer, null);

		changedSkin();
	}

	private void initAdvertHeaderView() {
		mAdvertHeader = LayoutInflater.from(getActivity()).inflate(
				R.layout.series_advert_header, null);
		mAdvertContent = mAdvertHeader
				.findViewById(R.id.series_advert_content);
		mAdvertTitle = (TextView) mAdvertHeader
				.findViewById(R.id.series_advert_title);
		mAdvertLable = (AHDesignTextView) mAdvertHeader
				.findViewById(R.id.series_advert_lable);
		mAdvertLable.setTextSize(10);
		mAdvertLable.setText(getString(R.string.ad_tag));

		// Hidden until fillAdvertData finds an ad; the header itself is added as a non-selectable
		// row.
		mAdvertContent.setVisibility(View.GONE);
		mAdvertContent.setOnClickListener(this);
		series_dealer_list.addHeaderView(mAdvertHeader, null, false);
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return mErrorLayout;
	}

	@Override
	public void loadData() throws ApiException {
		scopeStatus = 0;
		provinceList = SaleRequestManager.getInstance().getProvinceList(
				getActivity(), true, false);
		// Posts an empty list first, so the adapter is cleared before the new page arrives.
		notifyHandler.obtainMessage(MESSAGE_NOTIFY_DEALER_ADAPTER,
				new ArrayList<SaleDealerEntity>()).sendToTarget();
		ListDataResult<SaleDealerEntity> ret = CarRequestManager.getInstance()
				.getSeriesDealerList(getActivity(), specId, seriesId, cityId,
						scopeStatus, orderType, lon, lat, 1, 20);
		savePV();
		// Computes the page count by ceiling division. With a page size of 20, a Total of 45 gives
		// 45 % 20 = 5, so 45 / 20 + 1 = 3 pages, while a Total of 40 gives 2. A null result sends
		// neither handler message, and a non-null empty one sends message 3.
		if (ret != null && ret.resourceList.size() > 0) {
			if (notifyHandler != null) {
				notifyHandler.obtainMessage(MESSAGE_NOTIFY_DEALER_ADAPTER,
						ret.resourceList).sendToTarget();
			}
			series_dealer_list.totalNum = ret.Total;
			series_dealer_list.totalPage = ret.Total
					% series_dealer_list.PAGE_SIZE == 0 ? ret.Total
					/ series_dealer_list.PAGE_SIZE : ret.Total
					/ series_dealer_list.PAGE_SIZE + 1;
			series_dealer_list.page = 1;
			_handler.sendEmptyMessage(4);
		} else if (ret != null) {
			_handler.sendEmptyMessage(3);
		}

		// Runs after the list request; an ApiException from the ad request propagates out of
		// loadData.
		loadAdvertData();
	}

	/**
	 * 加载广告数据
	 */
	private void loadAdvertData() throws ApiException {
		OverViewAdRequest mOverViewAdRequest = new OverViewAdRequest(
				MyApplication.getInstance(), String.valueOf(cityId), "24",
				String.valueOf(seriesId));
		SeriesEntity mAdvertDataEntity = mOverViewAdRequest.getData(false, false);
		if (null != mAdvertDataEntity
				&& 0 == mAdvertDataEntity.getReturncode()) {
			adEntity = mAdvertDataEntity.getAdvertObj();
		}
	}

	@Override
	public void fillUI() {
		seriesDealerAdapter.notifyDataSetChanged();

		// When the last page is shown, the loading footer is hidden and bottomFooter is attached.
		// The getParent check keeps it from being added twice. With a Total of 0, totalPage is 0
		// and page 1 already counts as the end.
		if (series_dealer_list.page >= series_dealer_list.totalPage) {
			series_dealer_list.setIsEnd(true);
			series_dealer_list.showFooterView(false);
			if (bottomFooter != null && bottomFooter.getParent() == null) {
				series_dealer_list.removeFooterView(bottomFooter);
				series_dealer_list.addFooterView(bottomFooter, null, false);
			}
		} else {
			series_dealer_list.setIsEnd(false);
			series_dealer_list.showFooterView(true);
			if (bottomFooter != null) {
				series_dealer_list.removeFooterView(bottomFooter);
			}
		}

		// Selecting "all cities" does nothing. A concrete city is saved to DataCache and to
		// cityId, shown on the label, and followed by a reload of the list.
		locationDrawer
				.setOnItemClickListener(new LocationDrawer.ItemClickCity() {
					@Override
					public void onItemClick(boolean isAllCity, int _provinceId,
							CityEntity result) {
						if (!isAllCity) {
							String provinceId = String.valueOf(_provinceId);
							DataCache.setMyProvinceId(provinceId);
							cityId = Integer.parseInt(result.getId());
							DataCache.setMycityid(Integer.parseInt(result
									.getId()));
							DataCache.setMycityname(result.getName());
							locationDrawer.closeDrawer();
							mLocationTextView.setText(result.getName());
							series_dealer_list.doReload();
						}
					}
				});

		// Each sid becomes the id of its RadioButton and then orderType; for example, checking
		// "距离最近" sets orderType to 5.
		orderList = new ArrayList<ChooseEntity>();
		orderList.add(new ChooseEntity("0", "综合排序"));
		orderList.add(new ChooseEntity("8", "销量最多"));
		orderList.add(new ChooseEntity("5", "距离最近"));

		initCarFilter(getActivity().getLayoutInflater());
		initLocationClient();

		fillAdvertData();

	}

	/**
	 * 填充广告数据
	 */
	private void fillAdvertData() {
		if (adEntity != null) {
			mAdvertContent.setVisibility(View.VISIBLE);
			mAdvertTitle.setText(adEntity.getTitle());
		} else {
			mAdvertContent.setVisibility(View.GONE);
		}
	}

	private void initCarFilter(LayoutInflater inflater) {
		int mItemWidth;
		int currIndex;
		RadioButton mRadioButton;
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		int screenWidth = mDisplayMetrics.widthPixels;

		// Splits the screen width evenly across the tabs; for example, 1080 px over three tabs
		// gives 360 px each.
		mItemWidth = screenWidth / orderList.size();// 条目宽度

		for (int i = 0; i < orderList.size(); i++) {
			try {
				currIndex = Integer.parseInt(orderList.get(i).getSid());
				mRadioButton = (RadioButton) inflater.inflate(
						R.layout.tab_radiobutton, null);
				// The first tab is checked before the change listener is attached below, so it
				// sets orderType without starting a reload.
				if (i == 0) {
					orderType = currIndex;
					mRadioButton.setChecked(true);
				}
				mRadioButton.setId(currIndex);
				mRadioButton.setText(orderList.get(i).getName());

				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(mItemWidth,
						LinearLayout.LayoutParams.MATCH_PARENT);
				mRadioGroup.addView(mRadioButton, llp);
			} catch (NumberFormatException e) {

			}
		}

		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId is the tab's sid, so orderType changes and the list reloads;
						// the tab text then chooses which analytics counter to add.
						orderType = checkedId;
						series_dealer_list.doReload();

						RadioButton mRadioButton = (RadioButton) group
								.findViewById(checkedId);
						if (mRadioButton != null) {
							String tabFilter = mRadioButton.getText().toString();
							if ("综合排序".equals(tabFilter)) {
								UMengConstants.addUMengCount(
										"v400_car_series",
										"找车-车系页-经销商-综合排序");
							} else if ("销量最多".equals(tabFilter)) {
								UMengConstants.addUMengCount(
										"v400_car_series",
										"找车-车系页-经销商-销量最多");
							} else if ("距离最近".equals(tabFilter)) {
								UMengConstants.addUMengCount(
										"v400_car_series",
										"找车-车系页-经销商-距离最近");
							}
						}
					}
				});

	}

	@Override
	public void beginListData(AHListView lv) {

	}

	@Override
	public void onRefreshListData(AHListView lv) {
		// Fetches page 1 into lv.temp, then the ad. A failed ad request is only printed, so the
		// refresh still completes with the previous adEntity.
		loadDealerList(lv, true);
		try {
			loadAdvertData();
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefreshListDataComplete(AHListView lv) {
		// A non-empty result replaces the list, an empty one clears it and sends message 3, and a
		// null result from a failed request leaves the current rows shown.
		if (lv.temp != null && lv.temp.size() > 0) {
			dealerList.clear();
			dealerList.addAll(lv.temp);
			seriesDealerAdapter.notifyDataSetChanged();
			savePV();
		} else if (lv.temp != null) {
			dealerList.clear();
			seriesDealerAdapter.notifyDataSetChanged();
			_handler.sendEmptyMessage(3);
			savePV();
		}

		if (lv.page >= lv.totalPage) {
			lv.setIsEnd(true);
			lv.showFooterView(false);
			if (bottomFooter != null && bottomFooter.getParent() == null) {
				lv.removeFooterView(bottomFooter);
				lv.addFooterView(bottomFooter, null, false);
			}
		} else {
			lv.setIsEnd(false);
			lv.showFooterView(true);
			if (bottomFooter != null) {
				lv.removeFooterView(bottomFooter);
			}
		}
		// Requests a new fix so that the freshly loaded dealers get distance text.
		initLocationClient();

		fillAdvertData();
	}

	@Override
	public void onLoadMoreListData(AHListView lv) {
		loadMoreDealerList(lv, true);
	}

	@Override
	public void onLoadMoreListDataComplete(AHListView lv) {
		// Appends only a non-empty page; a null or empty lv.temp leaves the list and footer state
		// unchanged.
		if (lv.temp != null && lv.temp.size() > 0) {
			dealerList.addAll(lv.temp);
			seriesDealerAdapter.notifyDataSetChanged();

			if (lv.page >= lv.totalPage) {
				lv.setIsEnd(true);
				lv.showFooterView(false);
				if (bottomFooter != null && bottomFooter.getParent() == null) {
					lv.removeFooterView(bottomFooter);
					lv.addFooterView(bottomFooter, null, false);
				}
			} else {
				if (bottomFooter != null) {
					lv.removeFooterView(bottomFooter);
				}
				lv.setIsEnd(false);
				lv.showFooterView(true);
			}
			initLocationClient();
			savePV();
		}
	}

	/**
	 * Resets lv.page to 1 and recomputes totalPage with the same ceiling division as loadData. On
	 * a null result or an ApiException it sets lv.temp to null, which the Complete callback treats
	 * as "keep the current rows".
	 */
	private void loadDealerList(AHListView lv, boolean isRefresh) {
		try {
			lv.page = 1;
			ListDataResult<SaleDealerEntity> result = CarRequestManager
					.getInstance().getSeriesDealerList(getActivity(), specId,
							seriesId, cityId, scopeStatus, orderType, lon, lat,
							lv.page, lv.PAGE_SIZE);
			if (result == null) {
				lv.temp = null;
				return;
			}
			lv.temp = result.resourceList;
			lv.totalNum = result.Total;

			lv.totalPage = result.Total % lv.PAGE_SIZE == 0 ? result.Total
					/ lv.PAGE_SIZE : result.Total / lv.PAGE_SIZE + 1;
			_handler.sendEmptyMessage(4);
		} catch (ApiException e) {
			lv.temp = null;
			showException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Requests the page after lv.page and leaves lv.page and totalPage unchanged; on failure
	 * lv.temp becomes null, so nothing is appended.
	 */
	private void loadMoreDealerList(AHListView lv, boolean isRefresh) {
		try {
			ListDataResult<SaleDealerEntity> result = CarRequestManager
					.getInstance().getSeriesDealerList(getActivity(), specId,
							seriesId, cityId, scopeStatus, orderType, lon, lat,
							lv.page + 1, lv.PAGE_SIZE);
			if (result == null) {
				lv.temp = null;
				return;
			}
			lv.temp = result.resourceList;
			lv.totalNum = result.Total;
		} catch (ApiException e) {
			lv.temp = null;
			e.printStackTrace();
			showException(e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the parent's adapter, which for a ListView with a header maps the position past the
		// ad header.
		SaleDealerEntity de = (SaleDealerEntity) parent.getAdapter().getItem(
				position);
		boolean isHaveMapPosition = false;
		if (de != null) {
			try {
				double lat = Double.parseDouble(de.getLat());
				double lon = Double.parseDouble(de.getLon());
				// Coordinates of 0,0 or unparsable ones count as having no map position. The
				// message is shown, but the map screen still opens with this one dealer.
				isHaveMapPosition = 0.0 == lat && 0.0 == lon ? false : true;
			} catch (NumberFormatException e) {

			}
		}

		if (!isHaveMapPosition) {
			showException("无法获取地图坐标");
		}
		ArrayList<SaleDealerEntity> dealerListTemp = new ArrayList<SaleDealerEntity>();
		dealerListTemp.add(de);
		Intent locIntent = new Intent(getActivity(), SaleSubMapActivity.class);
		locIntent.putExtra("pageTo", 2);
		locIntent.putExtra("dealerList", dealerListTemp);
		UMengConstants.addUMengCount("v400_car_series",
				"找车-车系页-经销商-经销商点击");
		getActivity().startActivity(locIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			getActivity().finish();
			break;
		case R.id.car_series_location_textview:
			UMengConstants.addUMengCount("v400_car_series",
					"找车-车系页-经销商-地区选择");
			// Sets the switched flag before the city drawer opens.
			SpHelper.setIsSwitchedFlag(true);
			locationDrawer.openDrawer();
			break;
		case R.id.car_series_map_textview:
			UMengConstants.addUMengCount("v400_car_series",
					"找车-车系页-经销商-地图显示");
			Intent locIntent = new Intent(getActivity(),
					SaleSubMapActivity.class);
			locIntent.putExtra("pageTo", 2);
			// Hands the map screen every dealer loaded so far, across all fetched pages.
			locIntent.putExtra("dealerList", dealerList);
			getActivity().startActivity(locIntent);
			break;
		case R.id.series_advert_content:
			// Reports the ad click with the ad's id, pvid and type before opening its link in the
			// built-in browser.
			UmsParams params = new UmsParams();
			params.put("adtype", "5", 1);
			params.put("materialid", adEntity.getId() + "", 2);
			params.put("pvid", adEntity.getPvid(), 3);
			params.put("splashid", adEntity.getType() + "", 4);
			UmsAnalytics.postEventWithParams(" ad_infolist", params);
			startBrowserActivity(adEntity.getAdUrl());
			break;
		}
	}

	@Override
	public void returnDealerId(String dealerId) {
		Intent intent = new Intent(getActivity(), SaleSubActivity.class);
		intent.putExtra("pageTo", 3);
		intent.putExtra("EID", "3|1412004|68|2812|200008|300000");
		intent.putExtra("inquiry_from", 2);
		intent.putExtra("inquiry_type", 3);
		intent.putExtra("series_id", String.valueOf(seriesId));
		intent.putExtra("series_name", "");
		intent.putExtra("spec_id", String.valueOf(specId));
		intent.putExtra("spec_name", "");
		intent.putExtra("dealer_id", dealerId);
		getActivity().startActivity(intent);

		/**
		 * 询价来源：车系下的经销商
		 */
		UMengConstants.addUMengCount("v400_other_saleKey",
				"询价来源-车系经销商");

		UmsAnalytics
				.postEventWithUserIdParams("market_clue_enquiry_root_series_dealer");
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Records a page view on each visibility change, as well as after loads.
		savePV();
	}

	private void savePV() {
		// Stores the params in mPvParams, then ends the current page-view record and starts a new
		// one under the dealer-list label.
		UmsParams params = new UmsParams();
		params.put("seriesid", seriesId + "", 1);
		params.put("userid", userId + "", 2);
		params.put("searchCategory", scopeStatus + "", 3);
		mPvParams = params;
		setPvLabel("car_series_channel_dealer_list");
		endCurrentDataBeginPv(mPvParams);
	}

	@Override
	protected void onNetSuccess() {
		// Retries locating after the network recovers, but only while no fix has arrived.
		if (!locationOk) {
			initLocationClient();
		}
	}

	/**
	 * 广告点击跳转
	 * 
	 * @param adLink
	 */
	private void startBrowserActivity(final String adLink) {

		BuiltinActivity.invoke(getActivity(), adLink);
	}
}
