/*
 * Shows the used-car filter conditions as a list of rows: region, brand, price, mileage, car age,
 * level and source. Tapping a row opens a location drawer, a brand drawer or one shared options
 * drawer. The drawer callbacks write the choice into mFilterBean and the row's label, update the
 * reset button, log a page view and call reload. reload fetches the matching count in the
 * background and shows it on the result button. The result button opens UsedCarMainActivity with
 * the filter bean, and the bean it sends back restores every row label. optionPostion carries the
 * tapped row from the list listener to whichever callback fires next.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.FilterUsedCarResultEntity;
import com.miravex.autohome.business.car.bean.UsedFilterBean;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.dataService.request.SearchUsedCarOptionsRequest;
import com.miravex.autohome.business.car.ui.activity.UsedCarMainActivity;
import com.miravex.autohome.business.car.ui.adapter.FilterConditionAdapter;
import com.miravex.autohome.business.car.ui.view.UsedCarsFilterOptsDrawer;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.miravex.autohome.business.sale.ui.view.BrandSaleDrawer;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.location.LocationDrawer;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二手车过滤fragment
 *
 */
public class UsedCarFilterFragment extends BaseFragment implements
		View.OnClickListener, UsedCarsFilterOptsDrawer.onItemSelectListener,
		BrandSaleDrawer.ItemClickBrandEx, LocationDrawer.ItemClickCity {
	private View mMainView;
	private Button mButtonResult;
	/**
	 * Holds every chosen filter value and is swapped for a new instance on reset and on return
	 * from the result page, so other code should read this field again rather than keep an earlier
	 * reference.
	 */
	private UsedFilterBean mFilterBean = null;
	private Button mButtonReset;
	private ListView mCarFilterListView;
	/**
	 * Row i of the list shows conditionNames[i], so the order of this resource array must match
	 * the switch cases: 0 region, 1 brand, 2 price, 3 mileage, 4 age, 5 level, 6 source.
	 */
	private String[] conditionNames;
	private FilterConditionAdapter mAdapter;

	/**
	 * These five option lists stay null until loadData has filled them from AppConfigDb.
	 */
	private List<ChooseEntity> ages;
	private List<ChooseEntity> prices;
	private List<ChooseEntity> mileages;
	private List<ChooseEntity> levels;
	private List<ChooseEntity> sources;
	private UsedCarsFilterOptsDrawer commonDrawer;
	private LocationDrawer mLocationDrawer;
	private BrandSaleDrawer mBrandSaleDrawer;
	/**
	 * Written by reload's background step and read in onPostExecute on the main thread.
	 */
	private FilterUsedCarResultEntity resultEntity;
	private TextView optionLabel;
	/**
	 * Records the last row tapped, so choose and both onItemClick callbacks know which slot of
	 * mFilterBean to write.
	 */
	private volatile int optionPostion = 0;
	/**
	 * Each entry is a map with exactly one key, the condition name, mapped to the text shown for
	 * the current choice; updateFilterValue and onActivityResult rely on that single key.
	 */
	private List<Map<String, String>> mCarFilterLists;

	/**
	 * Mirrors mFilterBean's city id for analytics, where it is compared with
	 * DataCache.getMycityid() and sent as c_country.
	 */
	private int cityid = 0;
	private int userId = 0;

	/**
	 * Builds the row labels before any view exists, so initViews can hand them straight to the
	 * adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = UmsAnalytics.getUserId();
		conditionNames = getActivity().getResources().getStringArray(
				R.array.used_car_filter_condition_name);
		mCarFilterLists = new ArrayList<Map<String, String>>();
		// Every row starts with the empty-value text as its shown choice.
		for (int i = 0; i < conditionNames.length; i++) {
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put(conditionNames[i], getActivity().getResources().getString(
					R.string.clean_value_empty_text));
			mCarFilterLists.add(mMap);
		}

		mFilterBean = new UsedFilterBean();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.used_car_filter_layout, null);
		openThread = true;
		initViews();
		return mMainView;
	}

	/**
	 * Binds the views and drawers, then seeds the filter with the app's current city and province;
	 * the adapter must exist before clearTempVariableValue runs, because that calls
	 * updateFilterValue.
	 */
	private void initViews() {
		mButtonResult = (Button) mMainView
				.findViewById(R.id.used_car_filter_btn_result);
		mButtonResult.setOnClickListener(this);
		mButtonReset = (Button) mMainView.findViewById(R.id.btn_restore);
		mButtonReset.setOnClickListener(this);
		optionLabel = (TextView) mMainView
				.findViewById(R.id.used_car_filter_condition_label);
		mCarFilterListView = (ListView) mMainView
				.findViewById(R.id.used_car_select_listview);
		mAdapter = new FilterConditionAdapter(getActivity());
		mCarFilterListView.setAdapter(mAdapter);
		this.mAdapter.initData(mCarFilterLists);
		mCarFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored before the drawer opens, because the selection callback arrives later and
				// reads this value instead of receiving a row number.
				optionPostion = position;
				switch (position) {
				// 区域
				case 0:
					UMengConstants.addUMengCount("v400_car",
							"找车-二手车-条件筛选-地区");
					mLocationDrawer.openDrawer();
					break;
				// 品牌
				case 1:
					UMengConstants.addUMengCount("v400_car",
							"找车-二手车-条件筛选-品牌");
					mBrandSaleDrawer.openDrawer();
					break;
				// 价格
				case 2:
					UMengConstants.addUMengCount("v400_car",
							"找车-二手车-条件筛选-价格");
					// Rows 2 to 6 reuse the shared drawer: set its title, give it that row's list
					// with the row number as id, and preselect the index saved in the bean so
					// reopening shows the earlier choice.
					commonDrawer.setTitleText(conditionNames[optionPostion]);
					commonDrawer.setList(prices, 2);
					commonDrawer.setSelectionByPosition(mFilterBean
							.getIndexPositionValue(2));
					commonDrawer.openDrawer();
					break;
				// 里程
				case 3:
					UMengConstants.addUMengCount("v400_car",
							"找车-二手车-条件筛选-里程");
					commonDrawer.setTitleText(conditionNames[optionPostion]);
					commonDrawer.setList(mileages, 3);
					commonDrawer.setSelectionByPosition(mFilterBean
							.getIndexPositionValue(3));
					commonDrawer.openDrawer();
					break;
				// 车龄
				case 4:
					UMengConstants.addUMengCount("v400_car",
							"找车-二手车-条件筛选-车龄");
					commonDrawer.setTitleText(conditionNames[optionPostion]);
					commonDrawer.setList(ages, 4);
					commonDrawer.setSelectionByPosition(mFilterBean
							.getIndexPositionValue(4));
					commonDrawer.openDrawer();
					break;
				// 级别
				case 5:
					UMengConstants.addUMengCount("v400_car",
							"找车-二手车-条件筛选-级别");
					commonDrawer.setTitleText(conditionNames[optionPostion]);
					commonDrawer.setList(levels, 5);
					commonDrawer.setSelectionByPosition(mFilterBean
							.getIndexPositionValue(5));
					commonDrawer.openDrawer();
					break;
				// 来源
				case 6:
					UMengConstants.addUMengCount("v400_car",
							"找车-二手车-条件筛选-来源");
					commonDrawer.setTitleText(conditionNames[optionPostion]);
					commonDrawer.setList(sources, 6);
					commonDrawer.setSelectionByPosition(mFilterBean
							.getIndexPositionValue(6));
					commonDrawer.openDrawer();
					break;
				default:
					break;
				}
			}
		});
		// Needs optionLabel and the list view found above.
		onSkinChangedFragment();
		// 初始化品牌侧边栏
		mBrandSaleDrawer = new BrandSaleDrawer(getActivity());
		this.mBrandSaleDrawer.setFromPageFlag("from_used_car_page");
		mBrandSaleDrawer.initOverlay(getActivity(), mMainView);
		mBrandSaleDrawer.setOnItemExClickListener(this);

		// 初始化地区选择弹窗
		mLocationDrawer = new LocationDrawer(getActivity(), true, true);
		mLocationDrawer.setOnItemClickListener(this);

		// 公共弹窗
		commonDrawer = new UsedCarsFilterOptsDrawer(getActivity());
		commonDrawer.setOnListItemClickListener(this);

		// Resets the bean and all labels, then fills the region row with the current city;
		// Integer.parseInt throws NumberFormatException if the stored city or province id is not
		// numeric.
		clearTempVariableValue();
		cityid = Integer.parseInt(MyApplication.getInstance()
				.getmCurrentCityId());
		mFilterBean.setCityId(cityid);
		String mCurrentCityName = MyApplication.getInstance().getmCurrentCity();
		mFilterBean.setCityName(mCurrentCityName);
		updateFilterValue(0, mCurrentCityName);
		mFilterBean.setPositionValue(0, mCurrentCityName);
		// Shown because a city is now part of the filter, so there is something to clear.
		mButtonReset.setVisibility(View.VISIBLE);
		mLocationDrawer.setLocationCity(mCurrentCityName);
		optionPostion = 0;
		mFilterBean.setCityName(mCurrentCityName);
		String mCurrentProvinceId = MyApplication.getInstance()
				.getmCurrentProvinceId();
		mFilterBean.setProvinceId(Integer.parseInt(mCurrentProvinceId));
	}

	/**
	 * Reads the five option lists from AppConfigDb under their config keys, then starts the
	 * options request; an ApiException is passed on to the caller.
	 */
	@Override
	public void loadData() throws ApiException {
		prices = AppConfigDb.getInstance().getConfig("2scprice",
				5);
		mileages = AppConfigDb.getInstance().getConfig("2scmileage",
				5);
		ages = AppConfigDb.getInstance().getConfig("2sccarage",
				5);
		levels = AppConfigDb.getInstance().getConfig("2sclevel",
				5);
		sources = AppConfigDb.getInstance().getConfig("2scsource",
				5);
		new SearchUsedCarOptionsRequest(getActivity(), null).getData(false,
				true);

	}

	/**
	 * When the page is visible, logs whether the region is the device's city and the saved index
	 * for each of rows 2 to 6, then refreshes the count.
	 */
	@Override
	public void fillUI() {
		if (isMenuVisable()) {
			UMengConstants.addUMengCount(
					"v400_car",
					DataCache.getMycityid() == cityid ? "找车-二手车-筛选-地区-当前城市（默认）"
							: "找车-二手车-筛选-地区-切换城市");
			if (mFilterBean != null) {
				commonDrawer.addUMengEvent(2,
						mFilterBean.getIndexPositionValue(2));
				commonDrawer.addUMengEvent(3,
						mFilterBean.getIndexPositionValue(3));
				commonDrawer.addUMengEvent(4,
						mFilterBean.getIndexPositionValue(4));
				commonDrawer.addUMengEvent(5,
						mFilterBean.getIndexPositionValue(5));
				commonDrawer.addUMengEvent(6,
						mFilterBean.getIndexPositionValue(6));
			}
		}
		reload();
	}

	/**
	 * Recolours the root, label and list divider from the current skin and redraws the rows; the
	 * null check lets this run before an adapter has been set.
	 */
	@Override
	public void onSkinChangedFragment() {
		mMainView
				.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		optionLabel.setTextColor(SkinsUtil
				.getColor(getActivity(), "textcolor03"));
		mCarFilterListView
				.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		mCarFilterListView.setDivider(new ColorDrawable(SkinsUtil.getColor(
				this.getActivity(), "bgcolor04")));
		mCarFilterListView.setDividerHeight(getActivity().getResources()
				.getDimensionPixelOffset(R.dimen.app_base_line_height));
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reset clears every condition, including the city, and hides the button. Either result id
	 * opens the result page with the launching intent's USED_CAR_FROM_KEY (0 if absent) and the
	 * bean; request code 4097 is matched in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 清空
		case R.id.btn_restore:
			UMengConstants.addUMengCount("v400_car", "找车-二手车-条件筛选-清空条件");
			clearTempVariableValue();
			mButtonReset.setVisibility(View.GONE);
			this.addPV();
			reload();
			break;
		case R.id.used_car_filter_btn_result_bg:
		case R.id.used_car_filter_btn_result:
			UMengConstants.addUMengCount("v400_car",
					"找车-二手车-条件筛选-进筛选结果页");
			Intent mIntent = new Intent(getActivity(), UsedCarMainActivity.class);
			mIntent.putExtra("USED_CAR_FROM_KEY", getActivity()
					.getIntent().getIntExtra("USED_CAR_FROM_KEY", 0));
			mIntent.putExtra("FILTER_BEAN_KEY", mFilterBean);
			startActivityForResult(mIntent, 4097);
			break;

		default:
			break;
		}
	}

	/**
	 * Callback from the shared drawer. It stores the chosen index and name in the optionPostion
	 * slot, then turns the entity's sid into the numeric field for that row.
	 */
	@Override
	public void choose(ChooseEntity entity, int position, int id) {
		mFilterBean.setIndexPosition(optionPostion, position);
		String mName = entity.getName();
		mFilterBean.setPositionValue(optionPostion, mName);
		String mSid = entity.getSid();
		switch (optionPostion) {
		// 价格
		case 2:
			// A price sid holds min and max separated by a pipe, e.g. "5|10" gives min 5 and max
			// 10; an empty sid, or one that does not split into two parts, leaves both prices
			// unchanged.
			String priceSection = mSid;
			if (!TextUtils.isEmpty(priceSection)) {
				String[] prices = priceSection.split("\\|");
				if (prices.length == 2) {
					int minPrice = Integer.parseInt(prices[0]);
					int maxPrice = Integer.parseInt(prices[1]);
					mFilterBean.setMinPrice(minPrice);
					mFilterBean.setMaxPrice(maxPrice);
				}
			}
			break;
		// 里程
		case 3:
			// Rows 3 to 6 expect a plain integer sid; a non-numeric sid throws
			// NumberFormatException here.
			int mileage = Integer.parseInt(mSid);
			mFilterBean.setMaxMileage(mileage);
			break;
		// 车龄
		case 4:
			int carAge = Integer.parseInt(mSid);
			mFilterBean.setMaxCarAge(carAge);
			break;

		case 5:
			int level = Integer.parseInt(mSid);
			mFilterBean.setLevel(level);
			break;
		// 来源
		case 6:
			int sourceId = Integer.parseInt(mSid);
			mFilterBean.setSourceId(sourceId);
			break;
		default:
			break;
		}
		// After the bean changes, the label is refreshed, the drawer closed, the reset button
		// re-evaluated and the count reloaded; the analytics event uses the drawer's id and chosen
		// position.
		updateFilterValue(optionPostion, entity.getName());
		commonDrawer.closeDrawer();
		setRestoreButtonVisibility();
		reload();
		addPV();
		commonDrawer.addUMengEvent(id, position);
	}

	/**
	 * Replaces the value under the row map's single key and hands the whole list to the adapter
	 * again; position must be below conditionNames.length.
	 */
	private void updateFilterValue(int position, String value) {
		synchronized ("USED_CAR_COUNT_KEY") {
			Map<String, String> mMap = mCarFilterLists.get(position);
			mMap.put(mMap.keySet().iterator().next(), value);
			this.mAdapter.initData(mCarFilterLists);
		}
	}

	/**
	 * 判断清除按钮有没显示的必要
	 */
	private void setRestoreButtonVisibility() {
		// The reset button hides only when every numeric filter field is zero; for example, any
		// non-zero city id or price keeps it visible.
		if (mFilterBean.getMinPrice() == 0 && mFilterBean.getMaxPrice() == 0
				&& mFilterBean.getLevel() == 0
				&& mFilterBean.getProvinceId() == 0
				&& mFilterBean.getCityId() == 0
				&& mFilterBean.getMaxMileage() == 0
				&& mFilterBean.getMaxCarAge() == 0
				&& mFilterBean.getSeriesId() == 0
				&& mFilterBean.getSpecId() == 0
				&& mFilterBean.getSourceId() == 0
				&& mFilterBean.getBrandId() == 0) {
			mButtonReset.setVisibility(View.GONE);
		} else {
			mButtonReset.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 清空临时变量值
	 */
	private void clearTempVariableValue() {
		// Starts from a fresh bean, so every id and price is zero, then writes the empty-value
		// text into each slot of the bean and each row label, including region and brand.
		mFilterBean = null;
		mFilterBean = new UsedFilterBean();

		for (int i = 0; i < conditionNames.length; i++) {
			String mName = getActivity().getResources().getString(
					R.string.clean_value_empty_text);
			mFilterBean.setPositionValue(i, mName);
			if (i != conditionNames.length) {
				updateFilterValue(i, mFilterBean.getPositionValue(i));
			}
		}

	}

	/**
	 * Location callback with three cases. Whole country shows "全国" and city id 0. A result whose
	 * id is "0" shows its display name and also gets city id 0. Any other result shows its name
	 * and its parsed id. The province id from the callback is stored in every case.
	 */
	@Override
	public void onItemClick(boolean isAllCity, int provinceId, CityEntity result) {
		if (isAllCity) {
			updateFilterValue(optionPostion, "全国");
			mFilterBean.setPositionValue(optionPostion, "全国");
			mFilterBean.setCityName("全国");
			mFilterBean.setCityId(0);
		} else if ("0".equals(result.getId())) {
			updateFilterValue(0, result.getNameShow());
			mFilterBean.setPositionValue(optionPostion, result.getNameShow());
			mFilterBean.setCityId(Integer.parseInt(result.getId()));

		} else {
			updateFilterValue(0, result.getName());
			mFilterBean.setPositionValue(optionPostion, result.getName());
			mFilterBean.setCityId(Integer.parseInt(result.getId()));
		}
		mFilterBean.setProvinceId(provinceId);
		mLocationDrawer.closeDrawer();
		setRestoreButtonVisibility();
		cityid = mFilterBean.getCityId();
		// Logs the device's city first, then city id 0 as a province-wide choice, and anything
		// else as a switched city.
		if (DataCache.getMycityid() == cityid) {
			UMengConstants
					.addUMengCount("v400_car", "找车-二手车-筛选-地区-当前城市（默认）");
		} else if (cityid == 0) {
			UMengConstants.addUMengCount("v400_car",
					"找车-二手车-筛选-地区-切换城市-全省");
		} else {
			UMengConstants.addUMengCount("v400_car", "找车-二手车-筛选-地区-切换城市");
		}
		addPV();
		reload();
	}

	/**
	 * Brand callback. All three ids being zero means no brand limit, so row 1 goes back to the
	 * empty-value text. Otherwise the label is the brand name, or the series name when the brand
	 * name is empty.
	 */
	@Override
	public void onItemClick(int chooseBrandId, int chooseSeriesId,
			int chooseSpecId, String chooseSeriesName, String chooseBrandName) {
		mFilterBean.setBrandId(chooseBrandId);
		mFilterBean.setSeriesId(chooseSeriesId);
		mFilterBean.setSpecId(chooseSpecId);
		// 不限
		if (chooseBrandId == 0 && chooseSeriesId == 0 && chooseSpecId == 0) {
			updateFilterValue(
					1,
					getActivity().getResources().getString(
							R.string.clean_value_empty_text));
			mFilterBean.setPositionValue(optionPostion, getActivity()
					.getResources().getString(
							R.string.clean_value_empty_text));
		} else {
			String name = TextUtils.isEmpty(chooseBrandName) ? chooseSeriesName
					: chooseBrandName;
			updateFilterValue(1, name);
			mFilterBean.setPositionValue(optionPostion, name);
		}
		mBrandSaleDrawer.closeDrawer();
		setRestoreButtonVisibility();
		addPV();
		reload();
	}

	/**
	 * Starts a new AsyncTask on each call. The bean's fields are read in the background step when
	 * it runs, and the query asks for page 1 with 20 per page. If the call throws, resultEntity
	 * keeps its earlier value. The button text changes only when the return code is 0, e.g. a
	 * series count of 12 shows "共12辆车符合要求".
	 */
	private void reload() {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					resultEntity = CarRequestManager.getInstance()
							.getUsedCarFilterResult(
									getActivity(),
									null,
									mFilterBean.getLevel(),
									mFilterBean.getProvinceId(),
									mFilterBean.getCityId(),
									mFilterBean.getMinPrice(),
									mFilterBean.getMaxPrice(),
									0,
									mFilterBean.getMaxMileage(),
									0,
									mFilterBean.getMaxCarAge(),
									mFilterBean.getBrandId(),
									mFilterBean.getSeriesId(),
									mFilterBean.getSpecId(),
									mFilterBean.getSourceId(),
									1,
									20,
									mFilterBean.getOrder());
				} catch (ApiException e) {
					e.printStackTrace();
					showException(e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if (resultEntity != null) {
					if (resultEntity.getReturncode() == 0) {
						mButtonResult.setText("共"
								+ resultEntity.getSeriesCount() + "辆车符合要求");
					}
				}
			}
		}.execute("");

	}

	/**
	 * Builds page-view parameters from the bean's price and level, cityid, a rank order of 0 and
	 * userId, then hands them to endCurrentDataBeginPv; nothing is logged when the bean is null.
	 */
	private void addPV() {
		try {
			if (null != mFilterBean) {
				createPvParams(mFilterBean.getMinPrice(),
						mFilterBean.getMaxPrice(), mFilterBean.getLevel(),
						cityid, 0, userId);
				this.endCurrentDataBeginPv(mPvParams);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each key is put with its order index 1 to 6; the parameters are kept in mPvParams and the
	 * page label is set for the next page-view call.
	 */
	private void createPvParams(int mip, int map, int level, int country,
			int rankOrder, int userid) {
		UmsParams params = new UmsParams();
		params.put("mip", String.valueOf(mip),
				1);
		params.put("map", String.valueOf(map),
				2);
		params.put("l_level", String.valueOf(level),
				3);
		params.put("c_country", String.valueOf(country),
				4);
		params.put("o_rankOrder", String.valueOf(rankOrder),
				5);
		params.put("userid", String.valueOf(userid),
				6);
		mPvParams = params;
		this.setPvLabel("car_used_car_option_filter");
	}

	/**
	 * Handles only request 4097 with RESULT_OK. The returned bean replaces the current one, or a
	 * new bean is used if none came back, and its sort order is cleared. Each row label takes the
	 * bean's stored value, or the empty-value text when that value is empty. The button shows
	 * USED_CAR_COUNT_KEY from the result, defaulting to 0.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 从筛选结果页返回
		if ((requestCode == 4097) && resultCode == Activity.RESULT_OK) {
			mFilterBean = (UsedFilterBean) intent
					.getSerializableExtra("FILTER_BEAN_KEY");
			if (mFilterBean == null) {
				mFilterBean = new UsedFilterBean();
			}
			mFilterBean.clearOrder();// 重置排序方式
			int mUsedCarCount = intent.getIntExtra("USED_CAR_COUNT_KEY",
					0);
			for (int i = 0; i < mCarFilterLists.size(); i++) {
				// 从过滤页返回来时需要更新标签文字
				Map<String, String> mMap = mCarFilterLists.get(i);
				String mTitleName = mFilterBean.getPositionValue(i);
				if (!TextUtils.isEmpty(mTitleName)) {
					mMap.put(mMap.keySet().iterator().next(), mTitleName);
				} else {
					mMap.put(mMap.keySet().iterator().next(),
							getActivity().getResources().getString(
									R.string.clean_value_empty_text));
				}
			}
			this.mAdapter.initData(mCarFilterLists);
			setRestoreButtonVisibility();
			mButtonResult.setText("共" + mUsedCarCount + "辆车符合要求");
		}
	}

	/**
	 * Logs a page view each time the fragment becomes visible.
	 */
	@Override
	public void setMenuVisibility(final boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (menuVisible) {
			addPV();
		}
	}
}
