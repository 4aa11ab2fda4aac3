/*
 * Shows a paged list of used cars for a set of filters: region, brand, price, mileage, age, level,
 * source and sort order. onCreate loads the filter fields from saved state or from the fragment
 * arguments. onCreateView builds the three selection drawers and the tab bar. loadData and fillUI
 * then fetch and show page 1, and RefeshListener does the same for pull-to-refresh and load-more
 * through the AHListView fields temp, page and totalPage. Drawer callbacks update the filter
 * fields, subConditionNames and positions, then call doReload. activityFinish and
 * onSaveInstanceState write the filter state back out under the keys that doExtraData and onCreate
 * read.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.FilterUsedCarResultEntity;
import com.miravex.autohome.business.car.bean.UsedCarSeriesEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.activity.SpecMainActivity;
import com.miravex.autohome.business.car.ui.activity.UsedCarDetailActivity;
import com.miravex.autohome.business.car.ui.activity.UsedCarListActivity;
import com.miravex.autohome.business.car.ui.adapter.UsedCarSeriesFilterAdapter;
import com.miravex.autohome.business.car.ui.view.UsedCarsFilterOptsDrawer;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.miravex.autohome.business.sale.ui.view.BrandSaleDrawer;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.location.LocationDrawer;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHFilterView;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as the click listener for the tab bar and the error layout, and as the selection callback
 * for the option drawer, the brand drawer and the city drawer. The drawer open and close hooks are
 * also routed here.
 */
public class UsedCarListFragment extends BaseFragment implements View.OnClickListener,
		UsedCarsFilterOptsDrawer.onItemSelectListener,
		com.miravex.autohome.business.sale.ui.view.BrandSaleDrawer.ItemClickBrand,
		com.miravex.autohome.common.location.LocationDrawer.ItemClickCity,
		AHMainDrawer.IMainDrawerListener {
	/**
	 * Tab bar; the tab at index i shows the title for conditionNames[i].
	 */
	private AHFilterView mCarFilterView;
	private com.miravex.autohome.common.location.LocationDrawer mLocationDrawer;
	private com.miravex.autohome.business.sale.ui.view.BrandSaleDrawer mBrandSaleDrawer;
	/**
	 * One drawer is shared by tabs 2 to 7, and onClick reloads it with the matching option list
	 * each time it opens.
	 */
	private UsedCarsFilterOptsDrawer commonDrawer;
	private AHListView mListView;
	private AHPullView mPullView;
	private UsedCarSeriesFilterAdapter mSeriesFilterAdapter;
	private List<UsedCarSeriesEntity> seriesList = new ArrayList<UsedCarSeriesEntity>();
	private AHErrorLayout mErrorLayout;
	private View mMainView;
	private FilterUsedCarResultEntity resultEntity;

	// 筛选项
	private int minPrice = 0;
	private int maxPrice = 0;
	private int level = 0;
	private int mileage = 0;
	private int brandId = 0;
	private int carAge = 0;
	private int sourceId = 0;
	private int cityid = 0;
	private String cityName;
	private int provinceId;
	private int order;
	private int seriesId;
	private int specId;
	/**
	 * Passed into the page-view parameters together with seriesId and specId.
	 */
	private int userId;

	// 区分1，平台 2 车系 3 车型
	private int from;
	/**
	 * Set from the clicked view's id in onClick. Drawer callbacks use it as the index into
	 * positions and subConditionNames, so a callback always writes to the tab that was last
	 * clicked.
	 */
	private int currentOptionPostion;
	private String[] mFilterLabels;// 显示的筛选项名称
	private String[] conditionNames;// 完整筛选项名称
	private String[] subConditionNames;// 加上选择项目的筛选项名称
	/**
	 * Selected row in each tab's option list, used to restore the drawer selection when that tab
	 * is opened again.
	 */
	private int[] positions;

	/**
	 * Option lists for tabs 2 to 7, filled from the config store in loadData.
	 */
	private List<ChooseEntity> mPriceList;
	private List<ChooseEntity> mMileageList;
	private List<ChooseEntity> mAgeList;
	private List<ChooseEntity> mLevelList;
	private List<ChooseEntity> mSourceList;
	private List<ChooseEntity> mSortList;

	/**
	 * Told in setMenuVisibility whether to show its own view, which is the inverse of this
	 * fragment's visibility.
	 */
	SpecMainActivity.IFragmentSwitchLisener mFragmentSwitchLisener;

	public void setFragmentSwitchLisener(
			SpecMainActivity.IFragmentSwitchLisener lisener) {
		mFragmentSwitchLisener = lisener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Labels must be read before addOrderItemToConditionNames, which sizes its result from
		// mFilterLabels.
		mFilterLabels = getActivity().getResources().getStringArray(
				R.array.used_car_filters);
		conditionNames = addOrderItemToConditionNames();
		// Both arrays take their length from conditionNames, so there is one slot per tab
		// including sort.
		subConditionNames = new String[conditionNames.length];
		positions = new int[conditionNames.length];
		// Read from the host activity's intent, not from the fragment arguments.
		from = getActivity().getIntent().getIntExtra(
				"bundle_used_car_list_from", 0);

		// Saved state takes priority over the arguments and uses the same keys that
		// onSaveInstanceState writes.
		if (savedInstanceState != null) {
			resultEntity = (FilterUsedCarResultEntity) savedInstanceState
					.getSerializable("usedCarFilterEntity");
			minPrice = savedInstanceState.getInt("minPrice", 0);
			maxPrice = savedInstanceState.getInt("maxPrice", 0);
			level = savedInstanceState.getInt("level", 0);
			mileage = savedInstanceState.getInt("mileage", 0);
			provinceId = savedInstanceState.getInt("provinceId", 0);
			cityid = savedInstanceState.getInt("cityid", 0);
			cityName = savedInstanceState.getString("cityname");
			sourceId = savedInstanceState.getInt("source", 0);
			order = savedInstanceState.getInt("order", 0);
			carAge = savedInstanceState.getInt("carage", 0);
			brandId = savedInstanceState.getInt("brandId", 0);
			seriesId = savedInstanceState.getInt("seriesid", 0);
			specId = savedInstanceState.getInt("specId", 0);
			// If a bundle array is present it replaces the freshly allocated one, so the array
			// length then comes from the bundle.
			positions = savedInstanceState.getIntArray("positions") == null ? positions
					: savedInstanceState.getIntArray("positions");
			subConditionNames = savedInstanceState.getStringArray("subnames") == null ? subConditionNames
					: savedInstanceState.getStringArray("subnames");
			// When this flag is present, the region is forced back to the cached current city, and
			// slot 0 (the region tab) gets that city's name.
			String flag = savedInstanceState.getString("specmainactivity");
			if (!TextUtils.isEmpty(flag)) {
				cityid = DataCache.getMycityid();
				cityName = DataCache.getMycityname();
				subConditionNames[0] = cityName;
			}
		} else {
			doExtraData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initViews runs next because it looks up views inside mMainView, and initCarFilter needs
		// the mCarFilterView that initViews finds.
		mMainView = inflater.inflate(R.layout.filter_used_car_list, null);
		initViews();
		initCarFilter();
		openThread = true;
		return mMainView;
	}

	// 从参数中读取筛选条件
	private void doExtraData() {
		// Missing keys fall back to 0 for ints and to null for the city name.
		Bundle bundle = getArguments();
		if (bundle != null) {
			resultEntity = (FilterUsedCarResultEntity) bundle.getSerializable("usedCarFilterEntity");
			minPrice     = bundle.getInt("minPrice", 0);
			maxPrice     = bundle.getInt("maxPrice", 0);
			level        = bundle.getInt("level", 0);
			mileage      = bundle.getInt("mileage", 0);
			provinceId   = bundle.getInt("provinceId", 0);
			cityid       = bundle.getInt("cityid", 0);
			cityName     = bundle.getString("cityname");
			sourceId     = bundle.getInt("source", 0);
			order        = bundle.getInt("order", 0);
			carAge       = bundle.getInt("carage", 0);
			brandId      = bundle.getInt("brandId", 0);
			seriesId     = bundle.getInt("seriesid", 0);
			specId       = bundle.getInt("specId", 0);
			positions     = bundle.getIntArray("positions") == null ? positions: bundle.getIntArray("positions");
			subConditionNames = bundle.getStringArray("subnames") == null ? subConditionNames: bundle.getStringArray("subnames");
		}
		
		// Same city override as the restore path. Slot 0 is written even when the arguments held
		// no subnames, in which case it lands in the freshly allocated array.
		if (getArguments() != null) {
			String flag = getArguments().getString("specmainactivity");
			if (!TextUtils.isEmpty(flag)) {
				cityid = DataCache.getMycityid();
				cityName = DataCache.getMycityname();
				subConditionNames[0] = cityName;
			}
		}
	}

	/**
	 * Creates the three drawers and the list. The location drawer and the option drawer both
	 * report open and close to this fragment, where those hooks do nothing.
	 */
	private void initViews() {

		mBrandSaleDrawer = new BrandSaleDrawer(getActivity());
		mBrandSaleDrawer.setFromPageFlag("from_used_car_page");// 设置区分模块，如二手车
		mBrandSaleDrawer.initOverlay(getActivity(), mMainView);
		mBrandSaleDrawer.setOnItemClickListener(this);
		mLocationDrawer = new LocationDrawer(getActivity(), true, true);
		mLocationDrawer.setOnDrawerListener(this);
		mLocationDrawer.setOnItemClickListener(this);
		commonDrawer = new UsedCarsFilterOptsDrawer(getActivity());// 自定义的底部删选
		commonDrawer.setOnDrawerListener(this);
		commonDrawer.setOnListItemClickListener(this);// 点击事件相应

		mCarFilterView = (AHFilterView) mMainView
				.findViewById(R.id.dealer_list_filter);
		mPullView = (AHPullView) mMainView
				.findViewById(R.id.our_shop_dealer_and_near_pullview);
		mListView = (AHListView) mMainView
				.findViewById(R.id.our_shop_dealer_and_near_listview);

		mListView.setShowFooter(true);

		mErrorLayout = (AHErrorLayout) mMainView
				.findViewById(R.id.our_shop_dealer_and_near_errorlayout);
		// A click on the error layout reaches onClick under its own id, and that case reloads the
		// list.
		mErrorLayout.setOnLayoutClickListener(this);
		mErrorLayout.setNoDataContent("当前城市暂无二手车");
		// Starting error type. fillUI later switches it to 1 when loading fails with no rows, or
		// to 3 when the result is empty.
		mErrorLayout.setErrorType(2);
		

		mSeriesFilterAdapter = new UsedCarSeriesFilterAdapter(getActivity());
		mSeriesFilterAdapter.setList(seriesList);
		// RefeshListener supplies the fetch and apply steps for refresh and load-more, and the
		// pull view is handed over with it.
		mListView.setRefeshListListener(new RefeshListener(), 0, mPullView);
		mListView.setAdapter(mSeriesFilterAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The clicked entity's fields are passed directly to the detail screen. Then an
				// analytics event is chosen by the value of from.
				UsedCarSeriesEntity tem = (UsedCarSeriesEntity) ((AHListView) parent).getItemAtPosition(position);
				UsedCarDetailActivity.invoke(getActivity(), from, tem.getId(), tem.getName(), tem.getPrice(), tem.getSource(), tem.getDealAddr(), tem.getMileage(), tem.getBuyTime(), tem.getImgUrl());

				if (from == 1||from==4) {
					UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-点击进详情");
				} else if (from == 2) {
					UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-点击进详情");
				} else if (from == 3) {
					UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-点击进详情");
				}
			}
		});

		// Gives the location drawer the name of the current located city.
		String name = MyApplication.getInstance().getmCurrentCity();// 当前定位城市
		mLocationDrawer.setLocationCity(name);

	}

	/**
	 * 设置列表查询结果数
	 * 
	 */
	private void setQueryDataToNumberText(int conditionNames) {
		// The count is shown only when the host is UsedCarListActivity. For example, 37 results
		// produce "共37辆车符合要求".
		if (getActivity() instanceof UsedCarListActivity) {
			UsedCarListActivity callbackActivity = (UsedCarListActivity) getActivity();
			if (null != callbackActivity) {
				callbackActivity.setNumberText("共" + conditionNames + "辆车符合要求");
			}
		}
	}

	/**
	 * Adds "排序" after the label array. For example, seven labels give eight entries with sort at
	 * index 7, which matches onClick opening the sort list for tab 7. The method also assigns the
	 * field, and its return value is then assigned again by the caller.
	 */
	private String[] addOrderItemToConditionNames() {
		conditionNames = new String[mFilterLabels.length + 1];
		for (int i = 0; i < conditionNames.length; i++) {
			if (i == (mFilterLabels.length)) {
				conditionNames[i] = "排序";
			} else {
				conditionNames[i] = mFilterLabels[i];
			}
		}
		return conditionNames;
	}

	private void initCarFilter() {
		// Insertion order keeps tab i aligned with index i. Because the titles are map keys, two
		// equal titles would map to one key and leave one fewer tab.
		LinkedHashMap<String, View.OnClickListener> tabsStrListener = new LinkedHashMap<String, View.OnClickListener>();
		int srcSize = conditionNames.length;
		for (int i = 0; i < srcSize; i++) {
			tabsStrListener.put(getTitleBarName(i), this);
		}
		mCarFilterView.setTabsStrListener(tabsStrListener);
	}

	/**
	 * Picks a tab title. With no selection (null), the base label is shown. A selection equal to
	 * "不限" also shows the base label. Any other selection is shown as is. For example, a chosen
	 * price name replaces the price label. An empty string yields an empty title unless the base
	 * label itself is "不限".
	 */
	private String getTitleBarName(int postion) {
		if(subConditionNames == null || subConditionNames[postion] == null){
			return conditionNames[postion];
		}else if(subConditionNames[postion].equals("")){
			return conditionNames[postion].equals("不限")? conditionNames[postion] : subConditionNames[postion];
		}else{
			return subConditionNames[postion].equals("不限")? conditionNames[postion]:subConditionNames[postion];
		}
	}

	/**
	 * Writes the full filter state into the activity's own launch intent under the keys
	 * doExtraData reads, and sets it as the RESULT_OK result. It does not finish the activity.
	 */
	public void activityFinish() {
		Intent intent = getActivity().getIntent();
		intent.putExtra("usedCarFilterEntity", resultEntity);
		intent.putExtra("positions", positions);
		intent.putExtra("subnames", subConditionNames);

		intent.putExtra("maxPrice", maxPrice);
		intent.putExtra("minPrice", minPrice);
		intent.putExtra("level", level);
		intent.putExtra("cityid", cityid);
		intent.putExtra("cityname", cityName);
		intent.putExtra("provinceId", provinceId);
		intent.putExtra("source", sourceId);
		intent.putExtra("order", order);
		intent.putExtra("carage", carAge);
		intent.putExtra("mileage", mileage);
		intent.putExtra("brandId", brandId);
		intent.putExtra("seriesid", seriesId);
		intent.putExtra("specId", specId);

		getActivity().setResult(Activity.RESULT_OK, intent);
	}

	@Override
	public void loadData() throws ApiException {
		mPriceList = AppConfigDb.getInstance().getConfig(
				"2scprice", 5);
		mMileageList = AppConfigDb.getInstance().getConfig(
				"2scmileage", 5);
		mAgeList = AppConfigDb.getInstance().getConfig(
				"2sccarage", 5);
		mLevelList = AppConfigDb.getInstance().getConfig(
				"2sclevel", 5);
		mSourceList = AppConfigDb.getInstance().getConfig(
				"2scsource", 5);
		mSortList = AppConfigDb.getInstance().getConfig(
				"2scsort", 5);
		try {
			resultEntity = CarRequestManager.getInstance().getUsedCarFilterResult(
							getActivity(), null, level, provinceId, cityid,
							minPrice, maxPrice, 0, mileage, 0, carAge, brandId,
							seriesId, specId, sourceId, 1, mListView.PAGE_SIZE, order);
			mListView.temp = resultEntity.getList();
			mListView.totalNum = resultEntity.getSeriesCount();
			// Ceiling division: with a page size of 20, a count of 45 gives 45 % 20 = 5, so 2 + 1
			// = 3 pages. A count of 40 gives exactly 2.
			mListView.totalPage = (resultEntity.getSeriesCount() % mListView.PAGE_SIZE == 0) ? resultEntity.getSeriesCount()/ mListView.PAGE_SIZE: resultEntity.getSeriesCount()/ mListView.PAGE_SIZE + 1;
			addPV();

		} catch (ApiException e) {
			// A null temp marks failure for fillUI, which then keeps any rows already shown.
			mListView.temp = null;
			showException(e);
			e.printStackTrace();
		}

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void fillUI() {
		// Analytics in both blocks below fire only while the fragment is visible.
		UsedCarSeriesFilterAdapter adapter = (UsedCarSeriesFilterAdapter) mListView.adapter;
		// 在第一次加载二手车列表的时候请求这个事件
		if (isMenuVisable()) {
			UMengConstants.addUMengCount("v400_car",
					(DataCache.getMycityid() == cityid) ? "找车-二手车-筛选-地区-当前城市（默认）"
							: "找车-二手车-筛选-地区-切换城市");
			// Indexes 2 to 7 are read directly, so positions needs at least eight entries here.
			if (null != positions) {
				commonDrawer.addUMengEvent(2, positions[2]);
				commonDrawer.addUMengEvent(3, positions[3]);
				commonDrawer.addUMengEvent(4, positions[4]);
				commonDrawer.addUMengEvent(5, positions[5]);
				commonDrawer.addUMengEvent(6, positions[6]);
				commonDrawer.addUMengEvent(7, positions[7]);
			}

		}
		if (isMenuVisable()) {
			if (from == 1)
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-下拉刷新");
			else if (from == 2)
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-下拉刷新");
			else if (from == 3)
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-下拉刷新");
		}
		// On success the adapter contents are replaced, and page resets to 1. The end flag is set
		// when there is only one page in total (totalPage of 0 or 1).
		if (mListView.temp != null) {

			mErrorLayout.dismiss();

			adapter.mList.clear();
			adapter.mList.addAll(mListView.temp);

			mListView.adapter.notifyDataSetChanged();
			mListView.page = 1;
			if (mListView.page >= mListView.totalPage) {
				mListView.setIsEnd(true);
			} else {
				mListView.setIsEnd(false);
			}
		} else if (mListView.page >= mListView.totalPage) {
			mListView.setIsEnd(true);
		} else {
			mListView.setIsEnd(false);
		}

		// The error state is chosen in order: empty result gives type 3, failure with no rows
		// gives type 1, and otherwise the layout is dismissed as long as rows are present.
		if (mListView.temp != null && mListView.temp.size() == 0) {
			mErrorLayout.setErrorType(3);
			if (isMenuVisable() && from != 1) {
				if (from == 2)
					UMengConstants.addUMengCount("v450_series_used_car",
							"车系二手车列表-无结果页");
				else if (from == 3)
					UMengConstants.addUMengCount("v450_spec_used_car",
							"车型二手车列表-无结果页");
			}

		} else if (mListView.temp == null && adapter.mList.size() == 0) {
			mErrorLayout.setErrorType(1);

		} else if (adapter.mList.size() != 0) {
			mErrorLayout.dismiss();
			if (isMenuVisable() && from != 1) {
				if (from == 2)
					UMengConstants.addUMengCount("v450_series_used_car",
							"车系二手车列表-有结果页");
				else if (from == 3)
					UMengConstants.addUMengCount("v450_spec_used_car",
							"车型二手车列表-有结果页");
			}
		}
		// Skipped when no result has ever been fetched.
		if (resultEntity != null) {
			setQueryDataToNumberText(resultEntity.getSeriesCount()); //调用父页面刷新数量
		}
	}

	@Override
	public void onSkinChangedFragment() {

	}

	/**
	 * All three ids are set together, so a new brand choice replaces any earlier series and spec.
	 * The text always goes to tab 1, while the name is stored under currentOptionPostion, which is
	 * 1 when the drawer was opened from that tab.
	 */
	@Override
	public void onItemClick(final int brandId, int seriesId, int specId,
			String condition) {
		this.brandId = brandId;
		this.seriesId = seriesId;
		this.specId = specId;
		mCarFilterView.setText(1, condition);
		subConditionNames[currentOptionPostion] = condition;

		mBrandSaleDrawer.closeDrawer();
		mListView.doReload();

	}

	@Override
	public void onItemClick(final boolean isLocation, final int provinceid,
			final CityEntity city) {
		// Choosing the located option clears the city to 0 and shows "全国". Otherwise the city's id
		// is parsed, and an id of "0" shows getNameShow instead of getName.
		if (isLocation) {
			mCarFilterView.setText(0, "全国");
			subConditionNames[currentOptionPostion] = "全国";
			cityid = 0;
		} else {
			if ("0".equals(city.getId())) {
				mCarFilterView.setText(0, city.getNameShow());
				subConditionNames[currentOptionPostion] = city.getNameShow();
			} else {
				mCarFilterView.setText(0, city.getName());
				subConditionNames[currentOptionPostion] = city.getName();

			}
			// Integer.parseInt throws NumberFormatException if the id is not numeric.
			cityid = Integer.parseInt(city.getId());
		}
		// Set in both branches, so the province always follows the latest pick.
		provinceId = provinceid;

		mLocationDrawer.closeDrawer();
		mListView.doReload();
		// Compares the new city with the cached current city to pick the default or switched
		// analytics event.
		if (DataCache.getMycityid() == cityid) {
			UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选-地区-当前城市（默认）");
		} else {
			UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选-地区-切换城市");
		}

	}

	/**
	 * 选中item
	 *
	 */
	@Override
	public void choose(ChooseEntity item, int position, int type_id) {
		// Records the row and its display name before parsing its sid into the field for this tab.
		// Tabs 0 and 1 have no case here.
		positions[currentOptionPostion] = position;
		subConditionNames[currentOptionPostion] = item.getName();
		switch (currentOptionPostion) {
		case 2:
			// The pipe is escaped because split takes a regex. For example, "5|10" sets minPrice
			// to 5 and maxPrice to 10. A sid without exactly one separator leaves both prices
			// unchanged.
			String[] arg = item.getSid().split("\\|");
			if (arg.length == 2) {
				minPrice = Integer.parseInt(arg[0]);
				maxPrice = Integer.parseInt(arg[1]);
			}
			break;

		case 3:
			// Integer.parseInt throws NumberFormatException on a non-numeric sid.
			mileage = Integer.parseInt(item.getSid());
			break;
		case 4:
			carAge = Integer.parseInt(item.getSid());
			break;
		case 5:
			level = Integer.parseInt(item.getSid());
			break;
		case 6:
			sourceId = Integer.parseInt(item.getSid());
			break;
		case 7:
			order = Integer.parseInt(item.getSid());
			break;
		}

		// Row 0 shows the tab's base label, looked up by type_id. onClick passes the tab index as
		// that id in setList.
		if (position == 0) {
			mCarFilterView.setText(currentOptionPostion, conditionNames[type_id]);
		} else {
			mCarFilterView.setText(currentOptionPostion, item.getName());
		}

		commonDrawer.closeDrawer();
		mListView.doReload();
		// Reported after the reload is requested, using the same type and row pair that fillUI
		// reports.
		commonDrawer.addUMengEvent(type_id, position);
	}

	@Override
	public void onClick(View v) {
		// Stored before the switch so the drawer callbacks know which tab opened them.
		currentOptionPostion = v.getId();
		switch (v.getId()) {
		case R.id.our_shop_dealer_and_near_errorlayout:
			mListView.doReload();
			break;
		case 0:
			if (from == 1) {
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-地区");
			} else if (from == 2) {
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-地区");
			} else if (from == 3) {
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-地区");
			}
			mLocationDrawer.openDrawer();
			break;
		case 1:
			if (from == 1) {
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-品牌");
			} else if (from == 2) {
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-品牌");
			} else if (from == 3) {
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-品牌");
			}
			mBrandSaleDrawer.openDrawer();
			break;
		case 2:
			if (from == 1) {
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-价格");
			} else if (from == 2) {
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-价格");
			} else if (from == 3) {
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-价格");
			}
			// Tabs 2 to 7 each follow the same sequence: hide the cancel button, set finish mode
			// 1, load that tab's list and type, restore the saved row, and open the drawer.
			commonDrawer.setCancelBtnVisable(View.GONE);
			commonDrawer.setFinishMode(1);
			commonDrawer.setList(mPriceList, 2);
			commonDrawer.setSelectionByPosition(positions[2]);
			commonDrawer.openDrawer();
			break;
		case 3:
			if (from == 1) {
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-里程");
			} else if (from == 2) {
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-里程");
			} else if (from == 3) {
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-里程");
			}
			commonDrawer.setCancelBtnVisable(View.GONE);
			commonDrawer.setFinishMode(1);
			commonDrawer.setList(mMileageList, 3);
			commonDrawer.setSelectionByPosition(positions[3]);
			commonDrawer.openDrawer();
			break;
		case 4:
			if (from == 1) {
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-车龄");
			} else if (from == 2) {
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-车龄");
			} else if (from == 3) {
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-车龄");
			}
			commonDrawer.setCancelBtnVisable(View.GONE);
			commonDrawer.setFinishMode(1);
			commonDrawer.setList(mAgeList, 4);
			commonDrawer.setSelectionByPosition(positions[4]);
			commonDrawer.openDrawer();
			break;
		case 5:
			if (from == 1) {
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-级别");
			} else if (from == 2) {
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-级别");
			} else if (from == 3) {
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-级别");
			}
			commonDrawer.setCancelBtnVisable(View.GONE);
			commonDrawer.setFinishMode(1);
			commonDrawer.setList(mLevelList, 5);
			commonDrawer.setSelectionByPosition(positions[5]);
			commonDrawer.openDrawer();
			break;
		case 6:
			if (from == 1) {
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-来源");
			} else if (from == 2) {
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-来源");
			} else if (from == 3) {
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-来源");
			}
			commonDrawer.setCancelBtnVisable(View.GONE);
			commonDrawer.setFinishMode(1);
			commonDrawer.setList(mSourceList, 6);
			commonDrawer.setSelectionByPosition(positions[6]);
			commonDrawer.openDrawer();
			break;
		case 7:
			if (from == 1) {
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-排序");
			} else if (from == 2) {
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-排序");
			} else if (from == 3) {
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-排序");
			}
			commonDrawer.setCancelBtnVisable(View.GONE);
			commonDrawer.setFinishMode(1);
			commonDrawer.setList(mSortList, 7);
			commonDrawer.setSelectionByPosition(positions[7]);
			commonDrawer.openDrawer();
			break;
		}
	}

	@Override
	public void beginPvInDrawer() {
	}

	@Override
	public void endPvInDrawer() {
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (null != mFragmentSwitchLisener) {
			mFragmentSwitchLisener.setIsVisibleSpecifyView(!menuVisible);
		}
		if (isMenuVisable())
			addPvForMenuVisible(mPvParams);
	}

	/**
	 * onRefreshListData and onLoadMoreListData only fetch into lv.temp. The matching Complete
	 * methods apply that data to the adapter and the error layout. These methods catch any
	 * Exception, whereas loadData catches only ApiException.
	 */
	private class RefeshListener implements AHListView.IRefeshListData {

		@Override
		public void beginListData(AHListView lv) {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void onRefreshListData(AHListView lv) {

			try {
				resultEntity = CarRequestManager.getInstance().getUsedCarFilterResult(
								getActivity(), null, level, provinceId, cityid,
								minPrice, maxPrice, 0, mileage, 0, carAge,
								brandId, seriesId, specId, sourceId, 1, lv.PAGE_SIZE, order);
				lv.temp = resultEntity.getList();
				lv.totalNum = resultEntity.getSeriesCount();
				lv.totalPage = (resultEntity.getSeriesCount() % lv.PAGE_SIZE == 0) ? resultEntity.getSeriesCount()/ lv.PAGE_SIZE // 数据总数据除以页码数是否整除。
						: resultEntity.getSeriesCount() / lv.PAGE_SIZE + 1;
				addPV();
			} catch (Exception e) {
				lv.temp = null;
				e.printStackTrace();
				showException(e);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onRefreshListDataComplete(AHListView lv) {
			// Applies the same rules as fillUI, except that its analytics are not gated on
			// visibility.
			UsedCarSeriesFilterAdapter adapter = (UsedCarSeriesFilterAdapter) lv.adapter;
			if (from == 1)
				UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-下拉刷新");
			else if (from == 2)
				UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-下拉刷新");
			else if (from == 3)
				UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-下拉刷新");

			if (lv.temp != null) {
				mErrorLayout.dismiss();

				adapter.mList.clear();
				adapter.mList.addAll(lv.temp);

				lv.adapter.notifyDataSetChanged();
				lv.page = 1;
				if (lv.page >= lv.totalPage) {
					lv.setIsEnd(true);
				} else {
					lv.setIsEnd(false);
				}
			} else if (lv.page >= lv.totalPage) {
				lv.setIsEnd(true);
			} else {
				lv.setIsEnd(false);
			}

			if (lv.temp != null && lv.temp.size() == 0) {
				mErrorLayout.setErrorType(3);
				if (from != 1) {
					if (from == 2)
						UMengConstants.addUMengCount("v450_series_used_car",
								"车系二手车列表-无结果页");
					else if (from == 3)
						UMengConstants.addUMengCount("v450_spec_used_car",
								"车型二手车列表-无结果页");
				}
			} else if (lv.temp == null && adapter.mList.size() == 0) {
				mErrorLayout.setErrorType(1);

			} else if (adapter.mList.size() != 0) {
				mErrorLayout.dismiss();
				if (from != 1) {
					if (from == 2)
						UMengConstants.addUMengCount("v450_series_used_car",
								"车系二手车列表-有结果页");
					else if (from == 3)
						UMengConstants.addUMengCount("v450_spec_used_car",
								"车型二手车列表-有结果页");
				}
			}
			if (resultEntity != null) {
				setQueryDataToNumberText(resultEntity.getSeriesCount()); //调用父页面刷新数量
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onLoadMoreListData(AHListView lv) {
			try {
				resultEntity = CarRequestManager.getInstance().getUsedCarFilterResult(
								getActivity(), null, level, provinceId, cityid,
								minPrice, maxPrice, 0, mileage, 0, carAge,
								brandId, seriesId, specId, sourceId, lv.page + 1, lv.PAGE_SIZE, order);
				lv.temp = resultEntity.getList();
				addPV();
			} catch (Exception e) {
				lv.temp = null;
				e.printStackTrace();
				showException(e);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onLoadMoreListDataComplete(AHListView lv) {
			// Only a non-empty page is appended. An empty or failed page leaves the rows and the
			// end flag unchanged.
			if (lv.temp != null && lv.temp.size() > 0) {
				UsedCarSeriesFilterAdapter adapter = (UsedCarSeriesFilterAdapter) lv.adapter;
				adapter.mList.addAll(lv.temp);
				lv.adapter.notifyDataSetChanged();

				if (lv.page >= lv.totalPage) {
					lv.setIsEnd(true);
				} else {
					lv.setIsEnd(false);
				}
				if (from == 1)
					UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选结果页-上拉加载");
				else if (from == 2)
					UMengConstants.addUMengCount("v450_series_used_car", "车系二手车列表-上拉加载");
				else if (from == 3)
					UMengConstants.addUMengCount("v450_spec_used_car", "车型二手车列表-上拉加载");

			}

		}
	}

	/**
	 * Rebuilds the page-view parameters from the current ids before reporting them.
	 */
	private void addPV() {
		savePV();
		addPvForMenuVisible(mPvParams);
	}

	private void savePV() {
		// Values of from other than 1 to 5 build no new parameters, leaving mPvParams as it was.
		if (from == 1||from==5||from==4) {
			createPvParams(seriesId, specId, userId);
		} else if (from == 2) {
			createPvParamsFromSeries(seriesId, userId);
		} else if (from == 3) {
			createPvParamsFromSpec(seriesId, specId, userId);
		}
	}

	private void createPvParams(int seriesId, int specId, int userId) {
		// The third argument fixes each parameter's position: series, then spec, then user.
		UmsParams pvParams = new UmsParams();
		pvParams.put("seriesid", String.valueOf(seriesId), 1);
		pvParams.put("specid", String.valueOf(specId), 2);
		pvParams.put("userid", String.valueOf(userId), 3);

		mPvParams = pvParams;
		setPvLabel("car_used_car_option_filter");
	}

	private void createPvParamsFromSeries(int seriesId, int userId) {
		// The series variant omits specid, so userid moves to position 2.
		UmsParams pvParams = new UmsParams();
		pvParams.put("seriesid", String.valueOf(seriesId), 1);
		pvParams.put("userid", String.valueOf(userId), 2);

		mPvParams = pvParams;
		setPvLabel("car_series_used_car_list");
	}

	private void createPvParamsFromSpec(int seriesId, int specId, int userId) {
		UmsParams pvParams = new UmsParams();
		pvParams.put("seriesid", String.valueOf(seriesId), 1);
		pvParams.put("specid", String.valueOf(specId), 2);
		pvParams.put("userid", String.valueOf(userId), 3);

		mPvParams = pvParams;
		setPvLabel("car_spec_used_car_list");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("minPrice", minPrice);
		outState.putInt("maxPrice", maxPrice);
		outState.putInt("level", level);
		outState.putInt("mileage", mileage);
		outState.putInt("provinceId", provinceId);
		outState.putInt("cityid", cityid);
		outState.putString("cityname", cityName);
		outState.putInt("source", sourceId);
		outState.putInt("order", order);
		outState.putInt("carage", carAge);
		outState.putInt("brandId", brandId);
		outState.putInt("seriesid", seriesId);
		outState.putInt("specId", specId);
		outState.putIntArray("positions", positions);
		outState.putStringArray("subnames", subConditionNames);
		if (getArguments() != null) {
			outState.putString("specmainactivity",
					getArguments().getString("specmainactivity"));

		}
		super.onSaveInstanceState(outState);
	}
}
