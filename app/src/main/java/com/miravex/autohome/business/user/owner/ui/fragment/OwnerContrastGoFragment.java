/*
 * Shows a configuration comparison of two car specs side by side, or one spec's configuration when
 * only one side is chosen, in a list with pinned section headers. onCreate reads spec ids and
 * names from the launching intent. loadData keeps those values and stores them through SysUtil, or
 * reads the stored selection instead; it then fetches data through CarRequestManager according to
 * compareCounts and builds the section lists. fillUI binds the adapters, the titles and the
 * parameter drawer. Two main adapters exist side by side: one shows every item, built from
 * mCompareMap, and the other shows only items whose left and right values differ, built from
 * mHideSameCompare. The hide-same toggle swaps between them, and addSpecEnd(true) reloads
 * everything after a car is added.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.CompareEntity;
import com.miravex.autohome.business.car.bean.CompareHeaderEntity;
import com.miravex.autohome.business.car.bean.ConfigEntity;
import com.miravex.autohome.business.car.bean.SpecCompareEntity;
import com.miravex.autohome.business.car.bean.SpecConfigEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.adapter.SpecCompareAdapter;
import com.miravex.autohome.business.car.ui.adapter.SpecCompareMainAdapter;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailAboutActivity;
import com.miravex.autohome.business.user.owner.ui.view.CompareParamDrawer;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OwnerContrastGoFragment extends BaseFragment implements
		View.OnClickListener, AHMainDrawer.IMainDrawerListener {
	View mainView;
	private PinnedHeaderListView configListView;

	/**
	 * Number of specs being compared: 0, 1 or 2. It is 2 when the fragment is opened from the
	 * compare list and otherwise comes from the stored selection; the branches in loadData, fillUI
	 * and the drawer click all depend on it.
	 */
	private int compareCounts;
	// 对比结果页面数据源 --- start
	private Map<String, List<ConfigEntity>> configDataMapLeft = new HashMap<String, List<ConfigEntity>>();
	private Map<String, List<ConfigEntity>> configDataMapRight = new HashMap<String, List<ConfigEntity>>();
	/**
	 * Section names in list order, appended each time a section is built; fillUI turns them into
	 * the drawer's entries, and the mode switches clear it before they rebuild.
	 */
	private List<String> specParentDataList = new ArrayList<String>();
	// 对比结果页面数据源 --- end

	private boolean isFromCompareList = false;

	/**
	 * Filled by setData with choose 1; loadData then copies each entry into comparelist with an
	 * empty right value.
	 */
	private ArrayList<ConfigEntity> mCompareLeftList = new ArrayList<ConfigEntity>();// 左车型对比数据
	private ArrayList<ConfigEntity> mCompareRightList = new ArrayList<ConfigEntity>();// 右车型对比数据

	/**
	 * Rows for the all-items adapter; in single-spec mode the missing side's value is an empty
	 * string.
	 */
	private ArrayList<CompareEntity> comparelist = new ArrayList<CompareEntity>(); 		// 对比数据(左右车型都有)
	private ArrayList<CompareEntity> comparelist2 = new ArrayList<CompareEntity>(); 		// 隐藏相同的对比数据

	private String leftSeriesName;// 左系列名
	private String leftSpecName;// 左车型名
	private String rightSeriesName;// 右系列名
	private String rightSpecName;// 右车型名

	private SpecConfigEntity specConfigDataListLeft = new SpecConfigEntity();
	private SpecConfigEntity specConfigDataListRight = new SpecConfigEntity();

	private int leftSpecId;
	private int rightSpecId;

	private SpecCompareAdapter compareAdapter; 	// 对比数据 adapter
	private SpecCompareAdapter compareAdapter2; // 隐藏相同的对比数据 adapter

	private RelativeLayout headView;
	private TextView hidden;
	/**
	 * One (section name, item count) pair per section, in list order. fillUI assigns this same
	 * list as mAll of both main adapters, so clearing it, or either adapter's mAll, clears what
	 * both adapters see.
	 */
	ArrayList<Pair<String, Integer>> res = new ArrayList<Pair<String, Integer>>();
	private SpecCompareMainAdapter specCompareMainAdapter; 		// 对比数据 MainAdapter
	private SpecCompareMainAdapter specCompareMainAdapter2;  	// 隐藏相同的对比数据 MainAdapter

	private SpecCompareEntity mSpecCompareEntity = new SpecCompareEntity();
	private CompareParamDrawer cpmCompareParamDrawer;
	private List<ChooseEntity> mList;
	/**
	 * Full comparison result keyed by section. deleteCarNameFromCompareEntity edits these lists in
	 * place, so the spec-name row stays removed for every later rebuild.
	 */
	private Map<String, List<CompareEntity>> mCompareMap = new HashMap<String, List<CompareEntity>>(); // 初始化对比数据
	/**
	 * Null until the hide-same toggle first runs; after that it holds only the sections that have
	 * at least one differing item.
	 */
	private Map<String, List<CompareEntity>> mHideSameCompare; 							  // 存储隐藏后的对比数据
	/**
	 * Set when that side's close button is tapped and reset when loadData finds a stored id for
	 * the side; once both flags are set, the whole comparison is cleared. Both flags are also
	 * passed to the selection activity.
	 */
	private boolean isDeleteLeftCar = false;
	private boolean isDeleteRightCar = false;
	/**
	 * Chooses which map the drawer's jump searches: mCompareMap when true, mHideSameCompare when
	 * false.
	 */
	private boolean isAllConfig = true; // 默认显示全部配置


	private View car_compare_header;
	private View car_compare_header_Slide;
	private ImageView head_tips_divider;
	private ImageView compare_divider1;		// 车型布局下分割线
	private ImageView compare_divider3;		// 车型布局上分割线
	private TextView txtCompareLeft;
	private TextView txtCompareRight;
	private ImageView specCompareLeftClose;
	private ImageView specCompareRightClose;
	private LinearLayout specCompareAddSpecLeftLayout;
	private LinearLayout specCompareAddSpecRightLayout;
	private LinearLayout specCompareAddSpecLeftLayoutClear;
	private LinearLayout specCompareAddSpecRightLayoutClear;
	private RelativeLayout spec_compare_layout;
	private LinearLayout car_clear_layout2;
	private ImageView car_clear_divider;
	private ImageView car_clear_divider2;
	private ImageView car_clear_bottom;
	private TextView specCompareAddSpecLeftTextClear;
	private TextView specCompareAddSpecRightTextClear;
	private TextView specCompareAddSpecLeftText;
	private TextView specCompareAddSpecRightText;
	private ArrayList<ChooseEntity> filterList2;
	/**
	 * Last header text reported by either main adapter's pinned header; it is replaced only when
	 * the text changes.
	 */
	String filterHeadText;

	/**
	 * Captured in onCreate and sent as the page-view parameter.
	 */
	private int userId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both id extras must be numeric strings, because Integer.parseInt throws
		// NumberFormatException on null or non-numeric text. loadData replaces these values from
		// storage unless the fragment was opened from the compare list.
		leftSpecId = Integer.parseInt(getActivity().getIntent().getStringExtra(
				"leftId"));
		rightSpecId = Integer.parseInt(getActivity().getIntent()
				.getStringExtra("rightId"));
		leftSeriesName = getActivity().getIntent().getStringExtra(
				"leftSeriesName");
		leftSpecName = getActivity().getIntent().getStringExtra("leftSpecName");
		rightSeriesName = getActivity().getIntent().getStringExtra(
				"rightSeriesName");
		rightSpecName = getActivity().getIntent()
				.getStringExtra("rightSpecName");
		isFromCompareList = getActivity().getIntent().getBooleanExtra(
				"fromCompareList", false);
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.car_contrast_go, null);
		openThread = true;
		isShowErrorLayout = true;
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	public void changedSkin() {

		// Applies the current skin's colors and drawables to the header, divider, close and
		// add-car views. It dereferences views bound in fillStaticUIData, so it cannot run before
		// that method; fillStaticUIData calls it as its last step.
		mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor01"));
		car_compare_header_Slide.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor03"));
		head_tips_divider.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor02"));
		car_compare_header.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor01"));
		compare_divider1.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor03"));

		compare_divider3.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor03"));
		txtCompareLeft.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor06"));
		txtCompareRight.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor06"));

		specCompareLeftClose.setImageDrawable(SkinsUtil.getDrawable(
				getActivity(), "publish_icon_delete"));
		specCompareRightClose.setImageDrawable(SkinsUtil.getDrawable(
				getActivity(), "publish_icon_delete"));
		car_clear_layout2.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor01"));
		car_clear_divider.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor03"));
		car_clear_divider2.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor03"));
		car_clear_bottom.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor03"));
		specCompareAddSpecLeftTextClear.setTextColor(SkinsUtil.getColor(
				getActivity(), "textcolor02"));
		specCompareAddSpecLeftTextClear.setCompoundDrawablesWithIntrinsicBounds(null,
				SkinsUtil.getDrawable(getActivity(), "bar_btn_icon_addvs"), null, null);
		specCompareAddSpecRightTextClear.setTextColor(SkinsUtil.getColor(
				getActivity(), "textcolor02"));
		specCompareAddSpecRightTextClear.setCompoundDrawablesWithIntrinsicBounds(null,
				SkinsUtil.getDrawable(getActivity(), "bar_btn_icon_addvs"), null, null);
		specCompareAddSpecLeftText.setTextColor(SkinsUtil.getColor(
				getActivity(), "textcolor02"));
		specCompareAddSpecLeftText.setCompoundDrawablesWithIntrinsicBounds(null,
				SkinsUtil.getDrawable(getActivity(), "bar_btn_icon_addvs"), null, null);
		specCompareAddSpecRightText.setTextColor(SkinsUtil.getColor(
				getActivity(), "textcolor02"));
		specCompareAddSpecRightText.setCompoundDrawablesWithIntrinsicBounds(null,
				SkinsUtil.getDrawable(getActivity(), "bar_btn_icon_addvs"), null, null);
	}

	@Override
	public void onSkinChangedFragment() {

		changedSkin();
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return mErrorLayout;
	}

	@Override
	public void fillStaticUIData() {

		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.error_layout);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the error layout runs the load sequence again.
				reLoadData();
			}
		});
		// 隐藏相同配置项
		hidden = (TextView) getActivity().findViewById(R.id.txtFilter2);
		hidden.setVisibility(View.VISIBLE);
		hidden.setOnClickListener(this);

		// 选择参数
		cpmCompareParamDrawer = new CompareParamDrawer(getActivity());
		cpmCompareParamDrawer.setOnDrawerListener(this);
		LinkedHashMap<String, View.OnClickListener> tabsStrListener = new LinkedHashMap<String, View.OnClickListener>();
		tabsStrListener.put("选择参数", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cpmCompareParamDrawer.openDrawer();

			}
		});

		 car_clear_layout2 = (LinearLayout) mainView.findViewById(R.id.car_clear_layout2);
		 car_clear_divider = (ImageView) mainView.findViewById(R.id.car_clear_divider);
		 car_clear_divider2 = (ImageView) mainView.findViewById(R.id.car_clear_divider2);
		 car_clear_bottom = (ImageView) mainView.findViewById(R.id.car_clear_bottom);

		specCompareMainAdapter = new SpecCompareMainAdapter(getActivity());
		specCompareMainAdapter2 = new SpecCompareMainAdapter(getActivity());
		configListView = (PinnedHeaderListView) mainView.findViewById(R.id.lvConfig);

		// This header view takes list position 0, which is why a drawer jump adds 1 to the
		// computed section index.
		headView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.car_compare_head_contrast, null);
		configListView.addHeaderView(headView);

		spec_compare_layout = (RelativeLayout) mainView.findViewById(R.id.spec_compare_layout);
		compare_divider1 = (ImageView) mainView.findViewById(R.id.compare_divider1);
		compare_divider3 = (ImageView) mainView.findViewById(R.id.compare_divider3);
		txtCompareLeft = (TextView) mainView.findViewById(R.id.txtCompareLeft);
		txtCompareRight = (TextView) mainView.findViewById(R.id.txtCompareRight);
		specCompareLeftClose = (ImageView) mainView.findViewById(R.id.spec_compare_left_close);
		specCompareLeftClose.setOnClickListener(this);
		specCompareRightClose = (ImageView) mainView.findViewById(R.id.spec_compare_right_close);
		specCompareRightClose.setOnClickListener(this);

		specCompareAddSpecLeftLayout = (LinearLayout) mainView.findViewById(R.id.spec_compare_add_spec_left_layout);
		specCompareAddSpecLeftLayout.setOnClickListener(this);
		specCompareAddSpecRightLayout = (LinearLayout) mainView.findViewById(R.id.spec_compare_add_spec_right_layout);
		specCompareAddSpecRightLayout.setOnClickListener(this);
		specCompareAddSpecLeftLayoutClear = (LinearLayout) mainView.findViewById(R.id.spec_compare_add_spec_left_layout_clear);
		specCompareAddSpecLeftLayoutClear.setOnClickListener(this);
		specCompareAddSpecRightLayoutClear = (LinearLayout) mainView.findViewById(R.id.spec_compare_add_spec_right_layout_clear);
		specCompareAddSpecRightLayoutClear.setOnClickListener(this);
		specCompareAddSpecLeftTextClear = (TextView) mainView.findViewById(R.id.spec_compare_add_spec_left_text_clear);
		specCompareAddSpecRightTextClear = (TextView) mainView.findViewById(R.id.spec_compare_add_spec_right_text_clear);
		specCompareAddSpecLeftText = (TextView) mainView.findViewById(R.id.spec_compare_add_spec_left_text);
		specCompareAddSpecRightText = (TextView) mainView.findViewById(R.id.spec_compare_add_spec_right_text);

		filterList2 = new ArrayList<ChooseEntity>();
		car_compare_header = mainView.findViewById(R.id.car_compare_header);
		// Inflated with the list as parent for its layout parameters but not attached; fillUI
		// hands it to setPinnedHeaderView.
		car_compare_header_Slide = LayoutInflater.from(getActivity()).inflate(
				R.layout.car_compare_header_slide, configListView, false);
		head_tips_divider = (ImageView) car_compare_header_Slide.findViewById(R.id.head_tips_divider);
		changedSkin();

	}

	@Override
	public void loadData() throws ApiException {
		// 对比车型
		mHandler.sendEmptyMessage(102);
		if (isFromCompareList) {
			compareCounts = 2;

			// Stores the passed pair, with series and spec names joined by a separator character,
			// so that a later load without the compare-list flag sees the same selection.
			SysUtil.setCarCompareLeft(getActivity(), String.valueOf(leftSpecId),
					leftSeriesName + "\u32a3" + leftSpecName);
			SysUtil.setCarCompareRight(getActivity(), String.valueOf(rightSpecId),
					rightSeriesName + "\u32a3" + rightSpecName);
		} else {

			// A stored id overrides the intent id only when it is non-empty; otherwise the current
			// value is kept.
			if (!android.text.TextUtils.isEmpty(SysUtil.getCarCompareLeftSpecID(getActivity()))) {
				leftSpecId = Integer.parseInt(SysUtil.getCarCompareLeftSpecID(getActivity()));
				isDeleteLeftCar = false;
			}
			if (!android.text.TextUtils.isEmpty(SysUtil.getCarCompareRightSpecID(getActivity()))) {
				rightSpecId = Integer.parseInt(SysUtil.getCarCompareRightSpecID(getActivity()));
				isDeleteRightCar = false;
			}

			leftSeriesName = SysUtil.getCarCompareLeftSeriesName(getActivity());
			leftSpecName = SysUtil.getCarCompareLeftSpecName(getActivity());
			rightSeriesName = SysUtil.getCarCompareRightSeriesName(getActivity());
			rightSpecName = SysUtil.getCarCompareRightSpecName(getActivity());

			compareCounts = SysUtil.getCarCompareCounts(getActivity());
		}
		SpHelper.saveLeftCompareCarId(leftSpecId+"");
		SpHelper.saveRightCompareCarId(rightSpecId+"");
		// Two specs: a single request returns the merged comparison. If the returned map is empty,
		// the adapters are not filled here.
		if (compareCounts == 2) {
			mSpecCompareEntity = CarRequestManager
					.getInstance()
					.getSpecCompare(
							getActivity(), leftSpecId, rightSpecId, null);

			mCompareMap = mSpecCompareEntity.getCompareEntityMap(); // 全部配置
			if (mCompareMap.size() > 0)
				setCompareData(mCompareMap);
		}
		if (compareCounts == 1) {
			// With one spec, the side whose stored id is non-empty wins. A stored left id means
			// the right side is empty (message 104); otherwise the right spec is loaded and the
			// left side becomes empty (message 103).
			if (!android.text.TextUtils.isEmpty(SysUtil
					.getCarCompareLeftSpecID(getActivity()))) {
				mHandler.sendEmptyMessage(104);
				specConfigDataListLeft = CarRequestManager.getInstance()
						.getCarSpecConfig(getActivity(), leftSpecId + "", DataCache.getMycityid() + "", null);
				configDataMapLeft = specConfigDataListLeft
						.getConfigEntityMap();
				setData(configDataMapLeft, 1);

				// Example: a left item with desc "5" becomes a row with desc "5" and desc2 "", so
				// the right column stays blank.
				comparelist.clear();
				for (int i = 0; i < mCompareLeftList.size(); i++) {
					CompareEntity compareEntity = new CompareEntity();
					compareEntity.setDesc(mCompareLeftList.get(i).getDesc());
					compareEntity.setDesc2("");
					compareEntity.setName(mCompareLeftList.get(i).getName());
					comparelist.add(compareEntity);
				}

			} else {
				mHandler.sendEmptyMessage(103);
				specConfigDataListRight = CarRequestManager.getInstance()
						.getCarSpecConfig(getActivity(), rightSpecId + "", DataCache.getMycityid() + "", null);
				configDataMapRight = specConfigDataListRight
						.getConfigEntityMap();
				setData(configDataMapRight, 2);

				comparelist.clear();
				for (int i = 0; i < mCompareRightList.size(); i++) {
					CompareEntity compareEntity = new CompareEntity();
					compareEntity.setDesc("");
					compareEntity.setDesc2(mCompareRightList.get(i).getDesc());
					compareEntity.setName(mCompareRightList.get(i).getName());
					comparelist.add(compareEntity);
				}
			}
		}

		_handler.sendEmptyMessage(4);
	}

	@Override
	public void fillUI() {
		// With two specs, the toggle is enabled and its label is reset to the hide-same text,
		// which matches the all-items adapter set below.
		if (compareCounts == 2) {
			txtCompareLeft.setText(mSpecCompareEntity.getLeftCarName());
			txtCompareRight.setText(mSpecCompareEntity.getRightCarName());
			hidden.setEnabled(true);
			hidden.setText("隐藏相同项");

		}
		if (compareCounts == 1) {
			if (!android.text.TextUtils.isEmpty(SysUtil
					.getCarCompareLeftSpecID(getActivity()))) {
				txtCompareLeft.setText(specConfigDataListLeft.getSpecName());
			} else {
				txtCompareRight.setText(specConfigDataListRight.getSpecName());
			}
		}

		// fillUI creates new child adapters on each run. comparelist2 stays empty until hide-same
		// mode fills it.
		compareAdapter = new SpecCompareAdapter(getActivity());
		compareAdapter2 = new SpecCompareAdapter(getActivity());
		compareAdapter2.setList(comparelist2);
		compareAdapter.setList(comparelist);
		specCompareMainAdapter.addChildAdatper(compareAdapter);
		specCompareMainAdapter2.addChildAdatper(compareAdapter2);

		specCompareMainAdapter.mAll = res;
		specCompareMainAdapter2.mAll = res;

		configListView.setAdapter(specCompareMainAdapter);
		configListView.setPinnedHeaderView(car_compare_header_Slide);


		specCompareMainAdapter.setPinnedHeaderChangedListener(new SpecCompareMainAdapter.PinnedHeaderTextChangedListener() {
			@Override
			public void onchanged(String headText) {
				if (!headText.equals(filterHeadText)){
					filterHeadText = headText;
				}
			}
		});
		specCompareMainAdapter2.setPinnedHeaderChangedListener(new SpecCompareMainAdapter.PinnedHeaderTextChangedListener() {
			@Override
			public void onchanged(String headText) {
				if (!headText.equals(filterHeadText)){
					filterHeadText = headText;
				}
			}
		});

		// Column visibility follows which sides hold data. With zero specs neither setter is
		// called.
		if (compareCounts == 2) {

			compareAdapter.setLeftConfigShow(true);
			compareAdapter.setRightConfigShow(true);
		}
		if (compareCounts == 1) {
			if (!android.text.TextUtils.isEmpty(SysUtil
					.getCarCompareLeftSpecID(getActivity()))) {
				compareAdapter.setLeftConfigShow(true);
				compareAdapter.setRightConfigShow(false);
			} else {
				compareAdapter.setLeftConfigShow(false);
				compareAdapter.setRightConfigShow(true);
			}
		}

		// 选择参数
		mList = new ArrayList<ChooseEntity>();

		// Drawer entries follow specParentDataList order, which is the order the sections were
		// added to the list.
		for (String temp : specParentDataList) {
			ChooseEntity entity = new ChooseEntity();
			entity.setName(temp);

			mList.add(entity);
		}
		cpmCompareParamDrawer.setList(mList);
		cpmCompareParamDrawer
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// index stays 0 when no branch applies or the section is not found; with
						// the +1 below, the list then scrolls to the first row after the header
						// view.
						int index = 0;
						ChooseEntity entity = mList.get(position);
						String parentName = entity.getName();
						if (compareCounts == 1
								&& !android.text.TextUtils
										.isEmpty(SysUtil
												.getCarCompareRightSpecID(getActivity())))
							index = searchIndex(parentName, configDataMapRight);
						if (compareCounts == 1
								&& !android.text.TextUtils
										.isEmpty(SysUtil
												.getCarCompareLeftSpecID(getActivity())))
							index = searchIndex(parentName, configDataMapLeft);

						// With two specs the search must use the map currently on screen, because
						// hide-same mode drops rows and whole sections and so shifts positions.
						if (compareCounts == 2) {
							if (isAllConfig) {
								index = searchIndex2(parentName, mCompareMap);
							} else {
								index = searchIndex2(parentName,
										mHideSameCompare);
							}
						}

						configListView.setSelection(index + 1);

						cpmCompareParamDrawer.closeDrawer();

					}
				});

		// With zero specs the comparison area is replaced by the clear layout and its add-car
		// buttons.
		if (compareCounts == 0) {

			spec_compare_layout.setVisibility(View.GONE);
			 car_clear_layout2.setVisibility(View.VISIBLE);
		} else {

			spec_compare_layout.setVisibility(View.VISIBLE);
			 car_clear_layout2.setVisibility(View.GONE);
		}

		// reloadCompare sets this flag before reloading, and each fillUI resets it.
		if (isAutoRefreshPv)
			isAutoRefreshPv = false;

		createPvParams();
		endCurrentDataBeginPv(mPvParams);
	}



	@Override
	public void beginPvInDrawer() {
	}

	@Override
	public void endPvInDrawer() {
	}

	private void createPvParams() {
		// Page-view parameters carry only the user id captured in onCreate.
		UmsParams params = new UmsParams();
		params.put("userid",String.valueOf(userId) , 1);
		mPvParams = params;
		setPvLabel("car_spec_contrast_page");
	}

	// 切换左右车型区域的显示状态
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 102:
				txtCompareRight.setVisibility(View.VISIBLE);
				specCompareRightClose.setVisibility(View.VISIBLE);
				specCompareAddSpecRightLayout.setVisibility(View.GONE);

				txtCompareLeft.setVisibility(View.VISIBLE);
				specCompareLeftClose.setVisibility(View.VISIBLE);
				specCompareAddSpecLeftLayout.setVisibility(View.GONE);
				break;
			case 103:
				txtCompareLeft.setVisibility(View.GONE);
				specCompareLeftClose.setVisibility(View.GONE);
				specCompareAddSpecLeftLayout.setVisibility(View.VISIBLE);
				break;
			case 104:
				txtCompareRight.setVisibility(View.GONE);
				specCompareRightClose.setVisibility(View.GONE);
				specCompareAddSpecRightLayout.setVisibility(View.VISIBLE);
				break;

			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both add layouts, and their twins in the clear layout, open the selection activity; the
		// flag says which side is being filled.
		case R.id.spec_compare_add_spec_left_layout: 		// 添加车型
			startSelectActivity(true);
			UMengConstants.addUMengCount("v400_other_contrastLib","车型对比结果页-添加车型");
			break;
		case R.id.spec_compare_add_spec_right_layout: 		// 添加车型
			startSelectActivity(false);
			UMengConstants.addUMengCount("v400_other_contrastLib","车型对比结果页-添加车型");
			break;
		case R.id.spec_compare_left_close: 					// 删除车型
			// Closing a side disables the hide-same toggle, forgets that side in storage and
			// blanks its column in the all-items adapter.
			hidden.setEnabled(false);
			isDeleteLeftCar = true;
			SysUtil.clearLeftCarCompare(getActivity());
			compareAdapter.setLeftConfigShow(false);
			compareAdapter.notifyDataSetChanged();
			txtCompareLeft.setVisibility(View.GONE);
			specCompareLeftClose.setVisibility(View.GONE);
			specCompareAddSpecLeftLayout.setVisibility(View.VISIBLE);

			// Once both sides are closed, all stored comparison data is cleared and the empty
			// layout is shown. isFromCompareList is reset so that the next load reads storage.
			if (isDeleteRightCar) {
				SysUtil.clearCarCompare(getActivity());
				spec_compare_layout.setVisibility(View.GONE);

				 car_clear_layout2.setVisibility(View.VISIBLE);
				isFromCompareList = false;
			}
			// Returns to all-items mode, rebuilding the sections from mCompareMap, which the close
			// does not change.
			setAllConfigMode();
			UMengConstants.addUMengCount("v400_other_contrastLib","车型对比结果页-删除车型");
			break;

		case R.id.spec_compare_right_close: 		// 删除车型
			hidden.setEnabled(false);
			isDeleteRightCar = true;
			SysUtil.clearRightCarCompare(getActivity());
			compareAdapter.setRightConfigShow(false);
			compareAdapter.notifyDataSetChanged();
			txtCompareRight.setVisibility(View.GONE);
			specCompareRightClose.setVisibility(View.GONE);
			specCompareAddSpecRightLayout.setVisibility(View.VISIBLE);
			if (isDeleteLeftCar) {
				SysUtil.clearCarCompare(getActivity());
				spec_compare_layout.setVisibility(View.GONE);
				 car_clear_layout2.setVisibility(View.VISIBLE);
				isFromCompareList = false;
			}
			setAllConfigMode();
			UMengConstants.addUMengCount("v400_other_contrastLib","车型对比结果页-删除车型");
			break;
		case R.id.spec_compare_add_spec_left_layout_clear: 	// 添加车型
			startSelectActivity(true);
			UMengConstants.addUMengCount("v400_other_contrastLib","车型对比结果页-添加车型");
			break;
		case R.id.spec_compare_add_spec_right_layout_clear:
			startSelectActivity(false); 		// 添加车型
			UMengConstants.addUMengCount("v400_other_contrastLib","车型对比结果页-添加车型");
			break;
		case R.id.txtFilter2: 								// 隐藏相同项
			// The current label text decides the direction: the hide-same label switches to
			// differing items only, and the all-parameters label switches back. Any other text
			// does nothing.
			if (hidden.getText().toString().equals("隐藏相同项")) {
				hidden.setText("对比全部参数");
				setHideSameConfigMode();
				UMengConstants.addUMengCount("v400_other_contrastLib","车型对比结果页-显示全部");
			} else if (hidden.getText().toString().equals("对比全部参数")) {
				hidden.setText("隐藏相同项");
				setAllConfigMode();
				UMengConstants.addUMengCount("v400_other_contrastLib","车型对比结果页-隐藏相同");
			}

		}
	}

	public void setCompareData(Map<String, List<CompareEntity>> configDataMap) {
		// Rebuilds the main adapter's sections, headers and comparelist from the map in its
		// iteration order. For each section it appends the rows (with the spec-name row removed),
		// a header with the section name and a legend, a filter entry with a 1-based sid, the
		// section name in specParentDataList and a (name, count) pair in res. res and
		// specParentDataList are appended to, not cleared, so callers clear them first when
		// rebuilding.
		filterList2.clear();
		int i = 0;
		boolean flag = true;
		comparelist.clear();

		ArrayList<CompareHeaderEntity> headerEntities = new ArrayList<CompareHeaderEntity>();

		// 清除适配器内容
		specCompareMainAdapter.clearSections();
		specCompareMainAdapter.headers.getList().clear();
		specCompareMainAdapter.sections.clear();

		for (Map.Entry<String, List<CompareEntity>> entity : configDataMap.entrySet()) {
			i++;
			String key = entity.getKey();
			List<CompareEntity> value = entity.getValue();

			comparelist.addAll(deleteCarNameFromCompareEntity(key, value));

			CompareHeaderEntity compareEntity = new CompareHeaderEntity();
			specParentDataList.add(entity.getKey());

			// 组装筛选框数据
			ChooseEntity ce = new ChooseEntity();
			ce.setName(entity.getKey());
			// The counter starts at 1 for the first section, so sids run 1, 2, 3 in section order.
			ce.setSid(i + "");
			filterList2.add(ce);

			if (flag) {
				specCompareMainAdapter.addSection(key, value.size());
				compareEntity.setDesc(entity.getKey());
				flag = false;
			} else {
				compareEntity.setDesc(entity.getKey());
				specCompareMainAdapter.addSection(entity.getKey(), value.size());
			}
			compareEntity.setDesc2("注：●标配  ○选配  -无");
			headerEntities.add(compareEntity);

			res.add(new Pair<String, Integer>(key, value.size()));

		}
		specCompareMainAdapter.setData(headerEntities);
	}

	public void setData(Map<String, List<ConfigEntity>> configDataMap, int choose) {

		boolean flag = true;
		ArrayList<CompareHeaderEntity> headerEntities = new ArrayList<CompareHeaderEntity>();
		for (Map.Entry<String, List<ConfigEntity>> entity : configDataMap.entrySet()) {

			String key = entity.getKey();
			List<ConfigEntity> value = entity.getValue();

			if (choose == 1) {
				mCompareLeftList.addAll(deleteCarNameFromConfigEntity(key, value));
			} else {
				mCompareRightList.addAll(deleteCarNameFromConfigEntity(key, value));
			}

			CompareHeaderEntity compareEntity = new CompareHeaderEntity();
			specParentDataList.add(key);
			if (flag) {
				specCompareMainAdapter.addSection(key, value.size());
				compareEntity.setDesc(key);

				flag = false;
			} else {
				compareEntity.setDesc(key);
				specCompareMainAdapter.addSection(key, value.size());
			}
			compareEntity.setDesc2("注：●标配  ○选配  -无");
			headerEntities.add(compareEntity);

			res.add(new Pair<String, Integer>(key, value.size()));
		}
		specCompareMainAdapter.setData(headerEntities);

	}

	public void setCompareData2(Map<String, List<CompareEntity>> configDataMap) {

		filterList2.clear();
		boolean flag = true;
		int i = 0;
		ArrayList<CompareHeaderEntity> headerEntities = new ArrayList<CompareHeaderEntity>();

		// 清除适配器内容
		specCompareMainAdapter2.clearSections();
		specCompareMainAdapter2.headers.getList().clear();
		specCompareMainAdapter2.sections.clear();
		specCompareMainAdapter2.mAll.clear();

		comparelist2.clear();
		for (Map.Entry<String, List<CompareEntity>> entity : configDataMap.entrySet()) {
			i++;
			String key = entity.getKey();
			List<CompareEntity> value = entity.getValue();

			comparelist2.addAll(deleteCarNameFromCompareEntity(key, value));

			CompareHeaderEntity compareEntity = new CompareHeaderEntity();
			specParentDataList.add(key);

			// 组装筛选框数据
			ChooseEntity ce = new ChooseEntity();
			ce.setName(key);
			ce.setSid(i + "");
			filterList2.add(ce);

			if (flag) {
				specCompareMainAdapter2.addSection(key, value.size());
				compareEntity.setDesc(key);

				flag = false;
			} else {
				compareEntity.setDesc(key);

				specCompareMainAdapter2.addSection(key, value.size());
			}
			compareEntity.setDesc2("注：●标配  ○选配  -无");
			headerEntities.add(compareEntity);

			res.add(new Pair<String, Integer>(key, value.size()));
		}
		specCompareMainAdapter2.setData(headerEntities);
	}

	private List<CompareEntity> deleteCarNameFromCompareEntity(String key,
			List<CompareEntity> value) {
		// 基本参数里删除车型名称
		if ("基本参数".equals(key.trim())) {
			Iterator<CompareEntity> iterator = value.iterator();
			while (iterator.hasNext()) {
				CompareEntity ce = iterator.next();
				if ("车型名称".equals(ce.getName().trim())) {
					value.remove(ce);
					break;
				}
			}
		}
		return value;
	}

	private List<ConfigEntity> deleteCarNameFromConfigEntity(String key,
			List<ConfigEntity> value) {
		// 基本参数里删除车型名称
		if ("基本参数".equals(key.trim())) {
			Iterator<ConfigEntity> iterator = value.iterator();
			while (iterator.hasNext()) {
				ConfigEntity ce = iterator.next();
				if ("车型名称".equals(ce.getName().trim())) {
					value.remove(ce);
					break;
				}
			}
		}
		return value;
	}

	// 根据筛选框选项查找position位置
	private int searchIndex(String key, Map<String, List<ConfigEntity>> map) {
		boolean tag = false;
		int index = 0;

		for (Map.Entry<String, List<ConfigEntity>> m : map.entrySet()) {
			if (key.equals(m.getKey())) {
				tag = true;
				break;
			}
			index = index + 1 + m.getValue().size();
		}
		if (!tag) {
			index = 0;
		}
		return index;
	}

	/**
	 * Same offset search over comparison maps, used in two-spec mode.
	 */
	private int searchIndex2(String key, Map<String, List<CompareEntity>> map) {
		boolean tag = false;
		int index = 0;

		for (Map.Entry<String, List<CompareEntity>> m : map.entrySet()) {
			if (key.equals(m.getKey())) {
				tag = true;
				break;
			}
			index = index + 1 + m.getValue().size();
		}
		if (!tag) {
			index = 0;
		}
		return index;
	}

	private void setHideSameConfigMode() {
		// Keeps an item only when its left and right values differ; for example, "5" against "5"
		// is dropped and "5" against "6" kept. Sections left empty are omitted, and the
		// LinkedHashMap keeps mCompareMap's iteration order.
		isAllConfig = false;

		mHideSameCompare = new LinkedHashMap<String, List<CompareEntity>>();
		for (Map.Entry<String, List<CompareEntity>> b : mCompareMap.entrySet()) {
			List<CompareEntity> hideList = new ArrayList<CompareEntity>(); 		// 封装隐藏后的数据
			String name = b.getKey();
			
			for (CompareEntity entity : b.getValue()) {
				//如果左边的数据跟右边的数据一样，则不填入，不相同的才填入
				if (!entity.getDesc().equals(entity.getDesc2())) {
					hideList.add(entity);
				}
			}
			if (hideList.size() > 0) 
				mHideSameCompare.put(name, hideList); 						// 得到隐藏后的数据
		}

		// The shared section lists are cleared before the rebuild so that sections from the
		// all-items view do not remain. If no section differs, setCompareData2 is skipped.
		res.clear();
		specParentDataList.clear();
		if (mHideSameCompare.size() > 0) {
			setCompareData2(mHideSameCompare);
		}
		configListView.setAdapter(specCompareMainAdapter2);

		
	}

	private void setAllConfigMode() {

		// Rebuilds the main adapter from mCompareMap with fresh shared lists and shows it again.
		isAllConfig = true;
		res.clear();
		specParentDataList.clear();
		if (mCompareMap.size() > 0) {
			setCompareData(mCompareMap);
		}
		configListView.setAdapter(specCompareMainAdapter);

	}

	private void startSelectActivity(boolean isLeft) {
		// Started through the host activity, so the result goes to the activity's onActivityResult
		// with request code 10001, not to this fragment. The extras carry the side, both deleted
		// flags and the current ids as ints.
		Intent intent = new Intent(getActivity(), OwnerSubDetailAboutActivity.class);
		intent.putExtra("pageTo", 4);
		intent.putExtra("isNormalMode", false);
		// 左车型还是右车型，true为左边，false为右边
		intent.putExtra("isLeft", isLeft);
		intent.putExtra("isLeftDelete", isDeleteLeftCar);
		intent.putExtra("isRightDelete", isDeleteRightCar);

		intent.putExtra("leftId", leftSpecId);
		intent.putExtra("rightId", rightSpecId);
		getActivity().startActivityForResult(intent, 10001);
	}

	public void addSpecEnd(boolean flag) {
		// Clears the compare-list flag so that the next load reads the stored selection; a reload
		// happens only when flag is true.
		isFromCompareList = false;
		if (flag) {
			reloadCompare();
		}
	}

	public void reloadCompare() {

		// Shows the comparison area again, drops the old per-side data and marks the page view for
		// refresh before the base class reloads.
		spec_compare_layout.setVisibility(View.VISIBLE);
		 car_clear_layout2.setVisibility(View.GONE);
		clearData();
		isAutoRefreshPv = true;
		super.reLoadData();
	}

	public void clearData() {

		// comparelist and mCompareMap are not touched here: setCompareData clears comparelist
		// itself, and loadData replaces mCompareMap in two-spec mode.
		mCompareLeftList.clear();
		mCompareRightList.clear();

		configDataMapLeft.clear();
		configDataMapRight.clear();
		specParentDataList.clear();
		res.clear();

	}


}
