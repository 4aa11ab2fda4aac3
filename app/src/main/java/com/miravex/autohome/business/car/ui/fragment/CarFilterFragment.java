/*
 * Lets the user narrow a car search with a price range bar and ten condition rows, then shows how
 * many series and models match. Each choice is stored as an id string in a field, where an empty
 * string means that field is not filtered. The brand row uses MultiCarBrandDrawer, and rows 1 to 9
 * share one CarFilterOptsDrawer. Their callbacks write the fields, update the row text in
 * mFilterLists, and call reload. reload runs ReloadFilterCarTask, which reads the fields off the
 * UI thread and writes the match count into btnCount. Tapping the count bar opens
 * CarFilterListActivity with the latest result and every filter value.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.FilterCarResultEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.dataService.request.SearchCarOptionsRequest;
import com.miravex.autohome.business.car.ui.activity.CarFilterListActivity;
import com.miravex.autohome.business.car.ui.adapter.FilterConditionAdapter;
import com.miravex.autohome.business.car.ui.view.CarFilterOptsDrawer;
import com.miravex.autohome.business.car.ui.view.MultiCarBrandDrawer;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDrawableRightCenterTextView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.rangebar.RangeBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * New Car Filter
 * 
 */
public class CarFilterFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Latest result written by ReloadFilterCarTask.onPostExecute; it becomes null after a failed
	 * request and is passed unchanged to the result list activity.
	 */
	private FilterCarResultEntity resultEntity;

	// views
	private View mainView;
	private View mHeadView;
	private RelativeLayout mTopPriceLayout;
	private TextView mPriceLabelTextView;
	private ListView mFilterListView;
	private View bottomLayout;
	/**
	 * btnCount shows the match count and opens the results; btnRestore is only visible while some
	 * condition differs from its default.
	 */
	private TextView btnCount, btnRestore;
	/**
	 * One drawer instance serves rows 1 to 9; each row tap sets its title, list and saved
	 * selection again before opening it.
	 */
	private CarFilterOptsDrawer drawer;
	private MultiCarBrandDrawer carBrandDrawer;
	/**
	 * Only the newest count request is kept; reload cancels this one before starting another.
	 */
	private ReloadFilterCarTask mFilterCarTask;
	/**
	 * Passed to createPvParams as the rank-order page-view value.
	 */
	private int order;
	/**
	 * Read once in onCreate and reused for every page-view parameter set.
	 */
	private int userId;

	/**
	 * Slider values below 5 or above 100 are treated as no lower or upper bound; see
	 * onRangeBarListener.
	 */
	private RangeBar priceView;
	private TextView tvPriceRange;

	private View lineTop, line_divider;

	// filter conditions
	private String[] names = new String[] { "品牌", "级别", "国别", "变速箱", "结构", "配置", "排量",
			"燃料", "驱动", "座位数" };
	/**
	 * Display name currently chosen for each row, used to skip a request when the same name is
	 * picked again. It is one slot longer than names, and restore fills all 11 slots.
	 */
	private String[] subnames = new String[names.length + 1];
	/**
	 * Volatile because ReloadFilterCarTask reads both prices on a background thread; 0 means that
	 * end of the range is open.
	 */
	private volatile int minPrice = 0;
	private volatile int maxPrice = 0;
	/**
	 * Condition ids sent with each request and passed to the result list; the select callbacks
	 * turn the drawers' "all" ids into empty strings.
	 */
	private String level = "";
	private String cityid = "";
	private String gearbox = "";
	private String struct = "";
	private String config = "";
	private String fuel = "";
	private String brandId = "";
	private String driv = "";
	private String numseats = "";
	private String oil = "";

	/**
	 * Selection positions the drawer last reported for rows 1 to 9. They are fed back into the
	 * drawer when the row reopens, and stay null until first open or after restore.
	 */
	private int[] multiposition1;
	private int[] multiposition2;
	private int[] multiposition3;
	private int[] multiposition4;
	private int[] multiposition5;
	private int[] multiposition6;
	private int[] multiposition7;
	private int[] multiposition8;
	private int[] multiposition9;

	/**
	 * Option lists for rows 1 to 9, filled by loadData and given to drawer.addList; a row tapped
	 * before loadData runs passes null.
	 */
	private List<ChooseEntity> levelList;
	private List<ChooseEntity> countryList;
	private List<ChooseEntity> displaceList;
	private List<ChooseEntity> gearboxList;
	private List<ChooseEntity> structureList;
	private List<ChooseEntity> configList;
	private List<ChooseEntity> fuelList;
	private List<ChooseEntity> seatList;
	private List<ChooseEntity> driveList;
	/**
	 * Its length (11) sets how many subnames entries restore resets; restore is also where it is
	 * zeroed.
	 */
	private int[] positions = new int[names.length + 1];

	private FilterConditionAdapter mAdapter;
	/**
	 * One map per row, each holding a single entry: the row title as key and the displayed choice
	 * as value. Updates replace that one value.
	 */
	private List<Map<String, String>> mFilterLists;

	// UMeng
	private Boolean Is_PRICE_DEFAULT = false;
	private Boolean Is_BRAND_MULTI = false;
	private Boolean Is_GRADE_MULTI = false;
	private Boolean Is_GEARBOX_MULTI = false;
	private Boolean Is_CONSTRUCT_MULTI = false;
	private Boolean Is_DISPLACEMENT_MULTI = false;
	private Boolean Is_COUNTRY_MULTI = false;
	private Boolean Is_SETTING_MULTI = false;
	private Boolean Is_FUEL_MULTI = false;
	private Boolean Is_DRIVE_MULTI = false;
	private Boolean Is_SEAT_MULTI = false;

	/**
	 * Both callbacks refresh the label, but only onChangedListener stores the prices, updates the
	 * restore button and queries again. For example, (10, 30) sets min 10 and max 30, while (3,
	 * 120) sets both to 0, meaning no price limit.
	 */
	private RangeBar.OnRangeBarChangeListener onRangeBarListener = new RangeBar.OnRangeBarChangeListener() {
		public void onChangedListener(int leftValue, int rightValue) {
			tvPriceRange.setText(getText(leftValue, rightValue));

			priceView.setValue(leftValue, rightValue);

			// Must follow the label update, because the visibility check compares the label text
			// with the "unlimited" string.
			setRestoreButtonVisibility();
			// The slider's lowest notches mean no minimum: 4 gives minPrice 0, while 5 gives
			// minPrice 5.
			if (leftValue < 5)
				minPrice = 0;
			else
				minPrice = leftValue;
			if (rightValue > 100)
				maxPrice = 0;
			else
				maxPrice = rightValue;

			LogUtil.d("RADIO", "minPrice " + " :  " + minPrice + "   "
					+ "maxPrice" + " : " + maxPrice);

			reload();
			Is_PRICE_DEFAULT = true;
			UMengConstants.addUMengCount("v400_car", "找车-条件筛选-价格刻度-调整");

		}

		// Updates only the label, with no request.
		public void onChangeListener(RangeBar rangeBar, int leftValue,
				int rightValue) {

			tvPriceRange.setText(getText(leftValue, rightValue));
		}
	};

	/**
	 * Builds the price label in units of ten thousand. For example, (2, 50) gives "50万以下", (20,
	 * 101) gives "20万以上", (10, 30) gives "10-30万", and (0, 101), as used by restore, gives "不限".
	 */
	private String getText(int leftValue, int rightValue) {
		String text;
		if ((leftValue < 5) && (rightValue > 100))
			text = "不限";
		else if (leftValue < 5)
			text = rightValue + "万以下";
		else if (rightValue > 100)
			text = leftValue + "万以上";
		else
			text = leftValue + "-" + rightValue + "万";
		return text;
	}

	/** 条件筛选点击 */
	private CarFilterOptsDrawer.onFilterItemClickListener onFilterItemClick = new CarFilterOptsDrawer.onFilterItemClickListener() {

		// Analytics only: logs the tapped option for rows 1 to 9 under that row's event id.
		// Position 0 and unknown positions log nothing.
		@Override
		public void click(ChooseEntity chooe_entity, int position,
				int... filterPositions) {

			// Ignores taps the drawer reports without an option or a row.
			if (-1 == position || null == chooe_entity) {
				return;
			}

			switch (position) {
			// 级别
			case 1:
				UMengConstants.addUMengCount("v400_car_filter_grade",
						"找车-条件筛选-级别-" + chooe_entity.getName());
				break;
			// 国别
			case 2:
				UMengConstants.addUMengCount("v400_car_filter_country",
						"找车-条件筛选-国别-" + chooe_entity.getName());
				break;
			// 变速箱
			case 3:
				UMengConstants.addUMengCount("v400_car_filter_gearBox",
						"找车-条件筛选-变速箱-" + chooe_entity.getName());
				break;
			// 结构
			case 4:
				UMengConstants.addUMengCount("v400_car_filter_construct",
						"找车-条件筛选-结构-" + chooe_entity.getName());
				break;
			// 配置
			case 5:
				UMengConstants.addUMengCount("v400_car_filter_setting",
						"找车-条件筛选-配置-" + chooe_entity.getName());
				break;
			// 排量
			case 6:
				UMengConstants.addUMengCount("v400_car_filter_displacement",
						"找车-条件筛选-排量-" + chooe_entity.getName());
				break;
			// 燃料
			case 7:
				UMengConstants.addUMengCount("v400_car_filter_fuel",
						"找车-条件筛选-燃料-" + chooe_entity.getName());
				break;
			// 驱动
			case 8:
				UMengConstants.addUMengCount("v400_car_filter_drive",
						"找车-条件筛选-驱动-" + chooe_entity.getName());
				break;
			// 座位
			case 9:
				UMengConstants.addUMengCount("v400_car_filter_seat",
						"找车-条件筛选-座位-" + chooe_entity.getName());
				break;
			}

		}
	};

	/** 条件筛选回调 */
	private CarFilterOptsDrawer.onItemSelectListener onItemSelectListener = new CarFilterOptsDrawer.onItemSelectListener() {
		// Called with flag set to the row index (1 to 9). It updates the row text and subnames,
		// saves the drawer positions, stores the chosen id (mapping the row's "all" id to an empty
		// string), closes the drawer, then updates the restore button and queries again.
		@Override
		public void choose(ChooseEntity chooseEntity, int flag,
				int... positions) {

			// 当前条件和所点击的条件一致，不重新请求
			if ((null == chooseEntity || -1 == flag)
					|| chooseEntity.getName().equals(subnames[flag])) {
				return;
			}
			// flag must lie in 0 to 9, the size of mFilterLists; -1 has already returned.
			Map<String, String> mMap = mFilterLists.get(flag);
			// Each row map holds exactly one entry, so the first key is the row title.
			mMap.put(mMap.keySet().iterator().next(), chooseEntity.getName());
			mAdapter.initData(mFilterLists);
			subnames[flag] = chooseEntity.getName();
			switch (flag) {
			case 1:
				// The array is kept by reference and handed back to the drawer the next time this
				// row opens.
				multiposition1 = positions; // 保存该条件多选数组
				if ("0".equals(chooseEntity.getSid()))
					level = "";
				else
					level = chooseEntity.getSid();
				drawer.closeDrawer();
				Is_GRADE_MULTI = true; // UMeng Count
				break;
			case 2:
				multiposition2 = positions; // 保存该条件多选数组
				if ("0".equals(chooseEntity.getSid()))
					cityid = "";
				else
					cityid = chooseEntity.getSid();

				drawer.closeDrawer();
				Is_COUNTRY_MULTI = true; // UMeng Count
				break;
			case 3:
				multiposition3 = positions; // 保存该条件多选数组
				// Assigned first and then cleared, which has the same effect as the other rows:
				// "0" means no gearbox filter.
				gearbox = chooseEntity.getSid();
				if ("0".equals(gearbox))
					gearbox = "";
				drawer.closeDrawer();
				Is_GEARBOX_MULTI = true; // UMeng Count
				break;
			case 4:
				multiposition4 = positions; // 保存该条件多选数组
				if ("0".equals(chooseEntity.getSid()))
					struct = "";
				else
					struct = chooseEntity.getSid();

				drawer.closeDrawer();
				Is_CONSTRUCT_MULTI = true; // UMeng Count
				break;
			case 5:
				multiposition5 = positions; // 保存该条件多选数组
				// The config row's "all" id is this exact string, not "0"; any other id is sent
				// as-is.
				if ("0@@@@@@@@@".equals(chooseEntity.getSid()))
					config = "";
				else
					config = chooseEntity.getSid();
				drawer.closeDrawer();
				Is_SETTING_MULTI = true; // UMeng Count
				break;
			case 6:
				multiposition6 = positions; // 保存该条件多选数组
				// Both "0" and "0|0" count as no displacement filter.
				if ("0".equals(chooseEntity.getSid())
						|| "0|0".equals(chooseEntity.getSid()))
					oil = "";
				else
					oil = chooseEntity.getSid();
				drawer.closeDrawer();
				Is_DISPLACEMENT_MULTI = true; // UMeng Count
				break;
			case 7:
				multiposition7 = positions; // 保存该条件多选数组
				if ("0".equals(chooseEntity.getSid()))
					fuel = "";
				else
					fuel = chooseEntity.getSid();
				drawer.closeDrawer();
				Is_FUEL_MULTI = true; // UMeng Count
				break;
			case 8:
				multiposition8 = positions; // 保存该条件多选数组
				if ("0".equals(chooseEntity.getSid()))
					driv = "";
				else
					driv = chooseEntity.getSid();
				drawer.closeDrawer();
				Is_DRIVE_MULTI = true; // UMeng Count
				break;
			case 9:
				multiposition9 = positions; // 保存该条件多选数组
				if ("0".equals(chooseEntity.getSid()))
					numseats = "";
				else
					numseats = chooseEntity.getSid();
				drawer.closeDrawer();
				Is_SEAT_MULTI = true; // UMeng Count
				break;
			default:
				break;
			}

			// Runs after the field is updated, so the check sees the new value.
			setRestoreButtonVisibility();
			reload();
		}
	};

	private MultiCarBrandDrawer.OnItemChooseListener itemChooseListener = new MultiCarBrandDrawer.OnItemChooseListener() {

		@Override
		public void onItemChoose(String brandId, String brandName) {
			String mBrandName = null;
			if (brandId.equals("0")) {
				// The field is written before the same-name check below, so it holds the new id
				// even when that check returns early.
				CarFilterFragment.this.brandId = "";
				mBrandName = getActivity().getResources().getString(
						R.string.text_infinetive);
			} else {
				CarFilterFragment.this.brandId = brandId;
				mBrandName = brandName;
				Is_BRAND_MULTI = true; // UMeng Count
			}

			// 当前条件和所点击的条件一致，不重新请求
			if (mBrandName.equals(subnames[0])) {
				return;
			}

			subnames[0] = mBrandName;

			// Row 0 is the brand row; it is updated the same way as the other rows.
			Map<String, String> mMap = mFilterLists.get(0);
			mMap.put(mMap.keySet().iterator().next(), mBrandName);
			mAdapter.initData(mFilterLists);
			setRestoreButtonVisibility();
			reload();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds one map per row, each with the "unlimited" text as its initial value, before
		// initView gives mFilterLists to the adapter.
		super.onCreate(savedInstanceState);
		userId = UmsAnalytics.getUserId();
		mFilterLists = new ArrayList<Map<String, String>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put(names[i], getActivity().getResources().getString(
					R.string.text_infinetive));
			mFilterLists.add(mMap);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before onSkinChangedFragment, which colors the views initView looks
		// up.
		mainView = inflater.inflate(
				R.layout.activity_car_filter_fragment_layout, null);

		initView();
		onSkinChangedFragment();
		openThread = true;
		return mainView;
	}

	private void initView() {
		// The price header is a separate layout added as the list's first item, so the condition
		// rows follow it.
		mHeadView = LayoutInflater.from(getActivity()).inflate(
				R.layout.car_filter_new_head_view_item, null);
		mTopPriceLayout = (RelativeLayout) mHeadView
				.findViewById(R.id.car_filter_rl_top);
		lineTop = mHeadView.findViewById(R.id.line_top);
		line_divider = mHeadView.findViewById(R.id.line_divider);
		mPriceLabelTextView = (TextView) mHeadView.findViewById(R.id.tv_title);
		priceView = (RangeBar) mHeadView.findViewById(R.id.rllayout);
		tvPriceRange = (TextView) mHeadView.findViewById(R.id.tv_price_range);
		priceView.setOnRangeBarChangeListener(onRangeBarListener);

		drawer = new CarFilterOptsDrawer(getActivity());
		drawer.setOnListItemClickListener(onItemSelectListener);
		drawer.setOnFilterItemClickListener(onFilterItemClick);
		drawer.setCarFilterFrom(true);
		mFilterListView = (ListView) mainView.findViewById(R.id.lv_list);

		// The header is added before setAdapter, which older ListView versions require.
		mFilterListView.addHeaderView(mHeadView);

		btnCount = (AHDrawableRightCenterTextView) mainView.findViewById(R.id.btn_count);

		btnCount.setOnClickListener(this);

		btnRestore = (TextView) mainView.findViewById(R.id.btn_restore);
		btnRestore.setOnClickListener(this);

		bottomLayout = mainView.findViewById(R.id.clease_top_layout);
		bottomLayout.setOnClickListener(this);

		carBrandDrawer = new MultiCarBrandDrawer(getActivity());
		carBrandDrawer.initOverlay(getActivity(), mainView);
		carBrandDrawer.setOnItemChooseListener(itemChooseListener);

		mAdapter = new FilterConditionAdapter(getActivity());
		mFilterListView.setAdapter(mAdapter);
		mAdapter.initData(mFilterLists);
		// The header takes list position 0, so position p is condition row p - 1. For example,
		// tapping the fuel row gives position 8, which uses names[7], fuelList, flag 7 and
		// multiposition7.
		mFilterListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// + 1 : header view is not compute
						switch (position) {
						case 1:
							UMengConstants.addUMengCount("v400_car", "找车-条件筛选-品牌");
							// Passes the current brand id so the brand drawer can mark it as
							// selected.
							carBrandDrawer.addSelectionByPosition(brandId);
							carBrandDrawer.setCancelBtnVisable(View.VISIBLE);
							carBrandDrawer.setBtnLeftText("清除全部");
							carBrandDrawer
									.setFinishMode(2);
							carBrandDrawer.openDrawer();
							break;
						case 2: // 级别
							UMengConstants.addUMengCount("v400_car", "找车-条件筛选-级别");
							drawer.setConfig(false);
							drawer.setTitleText(names[1]);
							// The third argument is the row index, the same index that indexes
							// names and subnames.
							drawer.addList(levelList, false, 1);
							if (multiposition1 != null) {
								drawer.addSelectionByPosition(multiposition1);
							} else {
								// On the first open, a new array of length 10 with slot 0 set to 0
								// is created and kept. Later opens reuse it until choose replaces
								// it or restore clears it.
								multiposition1 = new int[names.length];
								multiposition1[0] = 0;
								drawer.addSelectionByPosition(multiposition1);
							}

							drawer.setCancelBtnVisable(View.VISIBLE);
							drawer.setBtnLeftText("清除全部");
							drawer.setFinishMode(2);
							drawer.openDrawer();
							break;
						case 3: // 国别
							drawer.setConfig(false);
							UMengConstants.addUMengCount("v400_car", "找车-条件筛选-国别");
							drawer.addList(countryList, false, 2);
							drawer.setTitleText(names[2]);
							if (multiposition2 != null) {
								drawer.addSelectionByPosition(multiposition2);
							} else {
								multiposition2 = new int[names.length];
								multiposition2[0] = 0;
								drawer.addSelectionByPosition(multiposition2);
							}

							drawer.setCancelBtnVisable(View.VISIBLE);
							drawer.setBtnLeftText("清除全部");
							drawer.setFinishMode(2);
							drawer.openDrawer();
							break;
						case 4: // 变速箱
							drawer.setTitleText(names[3]);
							drawer.setConfig(false);
							UMengConstants.addUMengCount("v400_car", "找车-条件筛选-变速箱");
							drawer.addList(gearboxList, false, 3);
							if (multiposition3 != null) {
								drawer.addSelectionByPosition(multiposition3);
							} else {
								multiposition3 = new int[names.length];
								multiposition3[0] = 0;
								drawer.addSelectionByPosition(multiposition3);
							}

							drawer.setCancelBtnVisable(View.VISIBLE);
							drawer.setBtnLeftText("清除全部");
							drawer.setFinishMode(2);
							drawer.openDrawer();
							break;
						case 5: // 结构
							drawer.setTitleText(names[4]);
							drawer.setConfig(false);
							UMengConstants.addUMengCount("v400_car", "找车-条件筛选-结构");
							drawer.addList(structureList, false, 4);
							if (multiposition4 != null) {
								drawer.addSelectionByPosition(multiposition4);
							} else {
								multiposition4 = new int[names.length];
								multiposition4[0] = 0;
								drawer.addSelectionByPosition(multiposition4);
							}
							drawer.setCancelBtnVisable(View.VISIBLE);
							drawer.setBtnLeftText("清除全部");
							drawer.setFinishMode(2);
							drawer.openDrawer();
							break;
						case 6: // 配置
							drawer.setTitleText(names[5]);
							// The config row is the only one that switches the drawer into config
							// mode; every other row sets false.
							drawer.setConfig(true);
							UMengConstants.addUMengCount("v400_car", "找车-条件筛选-配置");
							drawer.addList(configList, false, 5);
							if (multiposition5 != null) {
								drawer.addSelectionByPosition(multiposition5);
							} else {
								multiposition5 = new int[names.length];
								multiposition5[0] = 0;
								drawer.addSelectionByPosition(multiposition5);
							}

							drawer.setCancelBtnVisable(View.VISIBLE);
							drawer.setBtnLeftText("清除全部");
							drawer.setFinishMode(2);
							drawer.openDrawer();
							break;
						case 7: // 排量
							drawer.setTitleText(names[6]);
							drawer.setConfig(false);
							UMengConstants.addUMengCount("v400_car", "找车-条件筛选-排量");
							drawer.addList(displaceList, false, 6);
							if (multiposition6 != null) {
								drawer.addSelectionByPosition(multiposition6);
							} else {
								multiposition6 = new int[names.length];
								multiposition6[0] = 0;
								drawer.addSelectionByPosition(multiposition6);
							}
							drawer.setCancelBtnVisable(View.VISIBLE);
							drawer.setBtnLeftText("清除全部");

							drawer.setFinishMode(2);
							drawer.openDrawer();
							break;
						case 8: // 燃料
							drawer.setTitleText(names[7]);
							drawer.setConfig(false);
							UMengConstants.addUMengCount("v400_car", "找车-条件筛选-燃料");
							drawer.addList(fuelList, false, 7);
							if (multiposition7 != null) {
								drawer.addSelectionByPosition(multiposition7);
							} else {
								multiposition7 = new int[names.length];
								multiposition7[0] = 0;
								drawer.addSelectionByPosition(multiposition7);
							}
							drawer.setCancelBtnVisable(View.VISIBLE);
							drawer.setBtnLeftText("清除全部");
							drawer.setFinishMode(2);
							drawer.openDrawer();
							break;
						case 9: // 驱动
							drawer.setTitleText(names[8]);
							drawer.setConfig(false);
							UMengConstants.addUMengCount("v400_car", "找车-条件筛选-驱动");
							drawer.addList(driveList, false, 8);
							if (multiposition8 != null) {
								drawer.addSelectionByPosition(multiposition8);
							} else {
								multiposition8 = new int[names.length];
								multiposition8[0] = 0;
								drawer.addSelectionByPosition(multiposition8);
							}
							drawer.setCancelBtnVisable(View.VISIBLE);
							drawer.setBtnLeftText("清除全部");
							drawer.setFinishMode(2);
							drawer.openDrawer();
							break;
						case 10: // 座位数
							drawer.setTitleText(names[9]);
							drawer.setConfig(false);
							UMengConstants.addUMengCount("v400_car", "找车-条件筛选-座位数");
							drawer.addList(seatList, false, 9);
							if (multiposition9 != null) {
								drawer.addSelectionByPosition(multiposition9);
							} else {
								multiposition9 = new int[names.length];
								multiposition9[0] = 0;
								drawer.addSelectionByPosition(multiposition9);
							}

							drawer.setCancelBtnVisable(View.VISIBLE);
							drawer.setBtnLeftText("清除全部");
							drawer.setFinishMode(2);
							drawer.openDrawer();
							break;
						}

					}
				});
	}

	private void reload() {
		// A cancelled AsyncTask never reaches onPostExecute, so only the newest request writes
		// btnCount and resultEntity.
		if (mFilterCarTask != null) {
			mFilterCarTask.cancel(true);
			mFilterCarTask = null;
		}
		mFilterCarTask = new ReloadFilterCarTask();
		// From API 11, plain execute runs tasks one after another, so the thread pool lets a new
		// request start without waiting for a cancelled one.
		if (Build.VERSION.SDK_INT >= 11) {
			mFilterCarTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
		} else {
			mFilterCarTask.execute(new String[] { "" });
		}
	}

	/**
	 * Runs one count request with the current filter fields and shows its series and model counts
	 * when it finishes.
	 */
	private class ReloadFilterCarTask extends AsyncTask<String, String, String> {
		private FilterCarResultEntity mResult;

		@Override
		protected String doInBackground(String... params) {
			try {

				// Requests page 1 with page size 20. The price and condition fields are read at
				// this moment, so changes made while the request is running apply only to the next
				// reload.
				mResult = CarRequestManager.getInstance()
						.getMultiCarFilterResult(getActivity(), 1, 20,
								minPrice, maxPrice, level, cityid, gearbox,
								struct, 2, config, brandId, fuel, driv,
								numseats, oil);
			} catch (ApiException e) {
				// On ApiException, mResult stays null, so onPostExecute clears resultEntity and
				// shows the "nothing found" text.
				e.printStackTrace();
				showException(e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Replaced even when the request failed, so the result list never receives an older
			// result.
			resultEntity = mResult;
			// A return code of 0 means success and shows "共X个车系Y个车型". A null result or any other
			// code shows the "no matching series" text.
			if (null != (resultEntity)
					&& (resultEntity.getReturncode() == 0)) {
				btnCount.setText("共" + resultEntity.getSeriesCount() + "个车系"
						+ resultEntity.getSpecCount() + "个车型");
			} else
				btnCount.setText("未找到符合条件的车系");

			// Reports a page view with the parameters that createPvParams last stored.
			addPvForMenuVisible(mPvParams);
		}
	}

	@Override
	public void loadData() throws ApiException {
		SearchCarOptionsRequest mSearchCarOptionsRequest = new SearchCarOptionsRequest(
				getActivity(), null);

		mSearchCarOptionsRequest.getData(false, false);
		configList = AppConfigDb.getInstance().getConfig("configs",
				2);
		countryList = AppConfigDb.getInstance().getConfig("country",
				2);
		displaceList = AppConfigDb
				.getInstance()
				.getConfig("displacement", 2);
		gearboxList = AppConfigDb.getInstance().getConfig("gearbox",
				2);
		levelList = AppConfigDb.getInstance().getConfig("level",
				2);
		structureList = AppConfigDb.getInstance().getConfig("structure",
				2);
		fuelList = AppConfigDb.getInstance().getConfig("fueltype",
				2);
		seatList = AppConfigDb.getInstance().getConfig("seat",
				2);
		driveList = AppConfigDb
				.getInstance()
				.getConfig("drive", 2);

	}

	@Override
	public void fillUI() {
		// The first count query happens once data is loaded, before the user changes any filter.
		reload();
	}

	@Override
	public void onSkinChangedFragment() {
		// Applies the current skin's colors by key to the views created in initView, so it only
		// works after initView has run.
		mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor03"));
		mFilterListView.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor03"));
		mFilterListView.setDivider(null);
		mHeadView.setBackgroundColor(SkinsUtil
				.getColor(getActivity(), "bgcolor01"));
		mTopPriceLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor01"));
		lineTop.setBackgroundColor(SkinsUtil
				.getColor(getActivity(), "bgcolor28"));
		line_divider.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));

		bottomLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor01"));

		priceView.setBackgroundColor(SkinsUtil
				.getColor(getActivity(), "bgcolor01"));
		mPriceLabelTextView.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor06"));
		if (null != priceView)
			priceView.changeNightMode();

		if (null != mAdapter)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clease_top_layout:
		case R.id.btn_count: {
			// 查看结果
			addMultiUMeng();
			Intent intent = new Intent(getActivity(),
					CarFilterListActivity.class);
			intent.putExtra("CAR_FILTER_ENTITY", resultEntity);
			intent.putExtra("MAX_PRICE", maxPrice);
			intent.putExtra("MIN_PRICE", minPrice);
			// The extra key for level is spelled "LEVER"; CarFilterListActivity must read that
			// exact key.
			intent.putExtra("LEVER", level);
			intent.putExtra("CITYID", cityid);
			intent.putExtra("GEARBOX", gearbox);
			intent.putExtra("STRUCT", struct);
			intent.putExtra("OIL", oil);
			intent.putExtra("CONFIG", config);
			intent.putExtra("FUEL", fuel);
			intent.putExtra("BRANDID", brandId);
			intent.putExtra("DRIV", driv);
			intent.putExtra("NUMSEATS", numseats);
			startActivity(intent);
			break;
		}
		case R.id.btn_restore:
			// 清除条件 恢复默认值
			UMengConstants.addUMengCount("v400_car", "找车-条件筛选-清空条件");
			minPrice = 0;
			maxPrice = 0;
			level = "";
			cityid = "";
			gearbox = "";
			struct = "";
			oil = "";
			config = "";
			fuel = "";
			brandId = "";
			driv = "";
			numseats = "";
			// Resets all 11 subnames slots, but skips the last index for mFilterLists, which has
			// only 10 rows.
			for (int i = 0; i < positions.length; i++) {
				positions[i] = 0;
				subnames[i] = getActivity().getResources().getString(
						R.string.text_infinetive);
				if (i != (positions.length - 1)) {
					Map<String, String> mMap = mFilterLists.get(i);
					mMap.put(mMap.keySet().iterator().next(), subnames[i]);
				}
			}

			multiposition1 = null;
			multiposition2 = null;
			multiposition3 = null;
			multiposition4 = null;
			multiposition5 = null;
			multiposition6 = null;
			multiposition7 = null;
			multiposition8 = null;
			multiposition9 = null;
			mAdapter.initData(mFilterLists);
			// (0, 101) falls on both open ends, so the label reads "不限" and the slider covers the
			// full range.
			tvPriceRange.setText(getText(0, 101));
			priceView.setValue(0, 101);

			btnRestore.setAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.car_filter_clean_disaper));
			// The button is hidden directly here rather than through setRestoreButtonVisibility.
			btnRestore.setVisibility(View.GONE);
			reload();
			break;

		}
	}

	/** 多选统计 */
	private void addMultiUMeng() {
		if (Is_PRICE_DEFAULT) {
			UMengConstants.addUMengCount("v400_car_filter_price",
					"找车-条件筛选-价格刻度-保持默认");
		}
		if (Is_BRAND_MULTI) {
			UMengConstants.addUMengCount("v400_car_filter_brand",
					"找车-条件筛选-品牌-多选");
		}

		if (Is_GRADE_MULTI) {
			UMengConstants.addUMengCount("v400_car_filter_grade",
					"找车-条件筛选-级别-多选");
		}

		if (Is_GEARBOX_MULTI) {
			UMengConstants.addUMengCount("v400_car_filter_gearBox",
					"找车-条件筛选-变速箱-多选");
		}

		if (Is_CONSTRUCT_MULTI) {
			UMengConstants.addUMengCount("v400_car_filter_construct",
					"找车-条件筛选-结构-多选");
		}

		if (Is_DISPLACEMENT_MULTI) {
			UMengConstants.addUMengCount("v400_car_filter_displacement",
					"找车-条件筛选-排量-多选");
		}

		if (Is_COUNTRY_MULTI) {
			UMengConstants.addUMengCount("v400_car_filter_country",
					"找车-条件筛选-国别-多选");
		}

		if (Is_SETTING_MULTI) {
			UMengConstants.addUMengCount("v400_car_filter_setting",
					"找车-条件筛选-配置-多选");
		}

		if (Is_FUEL_MULTI) {
			UMengConstants.addUMengCount("v400_car_filter_fuel",
					"找车-条件筛选-燃料-多选");
		}
		if (Is_DRIVE_MULTI) {
			UMengConstants.addUMengCount("v400_car_filter_drive",
					"找车-条件筛选-驱动-多选");
		}
		if (Is_SEAT_MULTI) {
			UMengConstants.addUMengCount("v400_car_filter_seat",
					"找车-条件筛选-座位-多选");
		}
	}

	/**
	 * 设置清除按钮的显示和隐藏
	 */
	private void setRestoreButtonVisibility() {
		if (getActivity().getResources().getString(R.string.text_infinetive)
				.equals(tvPriceRange.getText().toString())
				&& TextUtils.isEmpty(level) && TextUtils.isEmpty(cityid)
				&& (TextUtils.isEmpty(gearbox) || "0".equals(gearbox))
				&& TextUtils.isEmpty(struct)
				&& (TextUtils.isEmpty(oil) || "0|0".equals(oil))
				&& (TextUtils.isEmpty(config) || config.equals("0"))
				&& TextUtils.isEmpty(fuel) && TextUtils.isEmpty(brandId)
				&& TextUtils.isEmpty(driv) && TextUtils.isEmpty(numseats)) {
			if (btnRestore.isShown()) {
				btnCount.setVisibility(View.GONE);
				btnRestore.setAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.car_filter_clean_disaper));
				btnRestore.setVisibility(View.GONE);
				btnCount.setVisibility(View.VISIBLE);
			}
		} else {
			if (!btnRestore.isShown()) {
				btnRestore.setAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.car_filter_clean_appear));
				btnRestore.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds the page-view parameters in a fixed order from 1 to 6 and stores them in mPvParams,
	 * which onPostExecute and setMenuVisibility report.
	 */
	private void createPvParams(int minPrice, int maxPrice,
			String mJson_L_Level, String mJson_C_Country, int mJson_O_RankOrder,
			int mJson_UserId) {
		UmsParams params = new UmsParams();
		params.put("mip", String.valueOf(minPrice), 1);
		params.put("map", String.valueOf(maxPrice), 2);
		params.put("l_level", mJson_L_Level, 3);
		params.put("c_country", mJson_C_Country, 4);
		params.put("o_rankOrder", String.valueOf(mJson_O_RankOrder), 5);
		params.put("userid", String.valueOf(mJson_UserId), 6);
		mPvParams = params;
		setPvLabel("car_filter_car_home_result_page");
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Counts an entry into this screen only while the fragment is visible, but reports the
		// page view on every call.
		if (isMenuVisable()) {
			UMengConstants.addUMengCount("v400_car", "找车-条件筛选");
		}
		addPvForMenuVisible(mPvParams);

	}

	@Override
	public void onResume() {
		// Refreshes the page-view parameters from the current filters before the superclass resume
		// runs.
		createPvParams(minPrice, maxPrice, level, cityid, order, userId);
		super.onResume();
	}
}
