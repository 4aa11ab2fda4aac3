/*
 * Shows the parameter and configuration list of one car spec and lets the user add that spec to a
 * stored comparison list or open a price inquiry. onCreate reads the spec and page options from
 * the hosting Activity's intent. loadData fetches a SpecConfigEntity for the spec and the cached
 * city id, then copies its groups into configDataMap2 and builds one chooseList entry per group.
 * fillUI rebuilds the adapter and picks the error layout state. The drawer, the scroll listener
 * and fillUI all keep the first filter tab's text on the current group. Comparison state is read
 * from SpHelper and refreshed when the comparison page returns with request code 1003.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.ConfigEntity;
import com.miravex.autohome.business.car.bean.SpecConfigEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.adapter.ConfigAdapter;
import com.miravex.autohome.business.car.ui.view.SpecConfigDrawer;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHFilterView;
import com.miravex.autohome.common.view.BadgeView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SpecConfigFragment extends BaseFragment implements View.OnClickListener {

	private int						seriesId;
	/**
	 * onCreate replaces this with the intent extra, which defaults to 0, so -1 only holds before
	 * onCreate.
	 */
	private int						specId	    = -1;
	private String					specName;
	private String					seriesName;
	private TextView				textHeader;
	private QuickIndexListView		lvConfigs;
	private SpecConfigEntity		specConfigEntity;
	/**
	 * Raw groups as fetched, in the map's own order; searchIndex walks this map, not
	 * configDataMap2.
	 */
	private Map<String, List<ConfigEntity>>			configDataMap	= new LinkedHashMap<String, List<ConfigEntity>>();
	/**
	 * Adapter data; keys are "group,legend" and lists are copies of the raw group lists. On a
	 * reload, an equal key replaces the earlier list.
	 */
	private Map<String, List<QuickIndexBaseEntity>>	configDataMap2	= new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
	/**
	 * Drawer entries whose ids are the group indexes as strings ("0", "1", ...). The drawer keeps
	 * this same list, so a refill in loadData shows on its next open.
	 */
	private List<ChooseEntity>		chooseList	= new ArrayList<ChooseEntity>();
	private AHFilterView			callDrawBtn;
	private SpecConfigDrawer		drawer;
	private MyOnItemClick			listener;
	private ConfigAdapter			configAdapter;
	private BadgeView				mBadgeView;
	private TextView				mBtnOption;
	private TextView				mBtnOption2;
	private AHErrorLayout			errorLayout;
	/**
	 * Value 2 hides the ask bar and the compare buttons; in createPvParams only 1 picks the
	 * new-car page label.
	 */
	private int						m_from;				    // 数据的来源。表示新车参数页和二手车某一个车型参数配置页
	private int						userId;
	/**
	 * When false, the error layout shows the "not published" message and openThread is set to
	 * false.
	 */
	private boolean					paramIsShow	= true;

	private View					mainView;
	private AHDrawableLeftCenterTextView mBtnBack;
	private TextView				mTitleView;
	private LinearLayout			mFunctionLayout;
	private RelativeLayout			mAskContainer;
	private Button					mAskPriceButton;
	private boolean					hasObject;			    // 当前车型是否已加入对比
	private RelativeLayout			mTopbarLayout;
	private int						canAskPrice; // 询价意向节点，0 为无，此时隐藏询价栏
	/**
	 * Spec name taken from the first row of the basic group and shown in the list header.
	 */
	private String careName                  = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All options come from getActivity().getIntent(), so the fragment must be attached first.
		// A missing m_from or canAskPrice defaults to 1, a missing paramIsShow to true, and the
		// ids to 0.
		userId = UmsAnalytics.getUserId();
		this.seriesId = this.getActivity().getIntent()
				.getIntExtra("M_SPEC_SERIESID_KEY", 0);
		this.specId = this.getActivity().getIntent()
				.getIntExtra("M_SPEC_SPECID_KEY", 0);
		this.specName = this.getActivity().getIntent()
				.getStringExtra("M_SPEC_SPECNAME_KEY");
		this.seriesName = this.getActivity().getIntent()
				.getStringExtra("M_SPEC_SERIESNAME_KEY");

		this.m_from = this.getActivity().getIntent()
				.getIntExtra("M_FROM_SPEC_CONFIG_KEY", 1);
		this.paramIsShow = this.getActivity().getIntent()
				.getBooleanExtra("M_SPEC_CONFIG_ISSHOW_KEY", true);
		this.canAskPrice = this.getActivity().getIntent()
				.getIntExtra("M_ISCAN_ASK_PRICE_KEY", 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout params are not applied.
		mainView = inflater.inflate(R.layout.spec_configs_layout, null);
		this.openThread = paramIsShow;
        // Cleared on each view rebuild; loadData sets it again only if the basic group starts with
        // the name row.
        this.careName                  = "";
		this.initView();
		this.onSkinChangedFragment();

		return mainView;
	}

	private void initView() {
		this.mTopbarLayout = (RelativeLayout) mainView
				.findViewById(R.id.topbar_layout);
		this.mBtnBack = (AHDrawableLeftCenterTextView) mainView
				.findViewById(R.id.btn_back);
		this.mBtnBack.setOnClickListener(this);
		this.mTitleView = (TextView) mainView
				.findViewById(R.id.title_view);
		this.mTitleView.setText("参数配置");
		this.mBtnOption = (TextView) mainView.findViewById(R.id.btn_option);
		this.mBtnOption2 = (TextView) mainView.findViewById(R.id.btn_option2);
		this.mBtnOption.setText("对比");
		this.mBtnOption.setOnClickListener(this);
		this.mBtnOption2.setOnClickListener(this);
		this.mFunctionLayout = (LinearLayout) mainView
				.findViewById(R.id.function_layout);
		this.mAskContainer = (RelativeLayout) mainView
				.findViewById(R.id.ask_container);
		this.mAskPriceButton = (Button) mainView.findViewById(R.id.ask_price_button);
		this.mAskPriceButton.setOnClickListener(this);
		// 如果不允许填写意向，则不显示。
		if (this.canAskPrice == 0){
			this.mAskContainer.setVisibility(View.GONE);
		}
		
		this.lvConfigs = (QuickIndexListView) mainView
				.findViewById(R.id.lv_configData);
		textHeader = (TextView) this.getActivity().getLayoutInflater()
				.inflate(R.layout.text_tag_layout, null);
		textHeader.setEnabled(false);
		// This header counts toward getHeaderViewsCount, which onScroll subtracts before mapping a
		// position to a section.
		lvConfigs.getPinnedHeaderListView().addHeaderView(this.textHeader);
		this.configAdapter = new ConfigAdapter(this.getActivity());
		this.configAdapter.setData(this.configDataMap2);
		lvConfigs.setAdapter(this.configAdapter);
		lvConfigs.setLetterListViewShowed(false);
		lvConfigs.getPinnedHeaderListView().setPinHeaders(false);
		lvConfigs.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with the one header and firstVisibleItem 5, the adapter position is 4.
				int firstRealPositon = firstVisibleItem - lvConfigs.getPinnedHeaderListView().getHeaderViewsCount();
				int section = configAdapter.getSectionForFuzzyPosition(firstRealPositon);
				if(section >= 0){
				    String newSection = (String) configAdapter.getSection(section);
				    // Section keys are built in loadData as "group,legend". For example,
				    // "基本参数,●标配\t○选配\t-无" splits into two parts, so the tab shows "基本参数". A group
				    // name that itself holds a comma gives more parts and leaves the tab
				    // unchanged.
				    if(newSection.contains(",")){
				        String[] news = newSection.split(",");
				        if(news.length == 2){
				            callDrawBtn.setText(0, news[0]);
				        }
				    }
				}

			}
		});
		this.callDrawBtn = (AHFilterView) mainView.findViewById(R.id.btn_callDraw);
		LinkedHashMap<String, View.OnClickListener> tabsStrListener = new LinkedHashMap<String, View.OnClickListener>();
		this.listener = new MyOnItemClick();
		this.errorLayout = (AHErrorLayout) mainView.findViewById(R.id.errLayout);
		this.errorLayout.setOnLayoutClickListener(this);
		// The only tab. On its first click it creates the drawer, sharing chooseList and listener.
		// Each later click reuses that drawer.
		tabsStrListener.put("全部", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengConstants
						.addUMengCount("v400_car_spec",
								"找车-车型页-参数配置-参数选项");
				if (drawer == null) {
					drawer = new SpecConfigDrawer(getActivity());
					drawer.setList(chooseList);
					drawer.setOnItemClickListener(listener);
				}
				// Preselects the drawer row whose text matches the tab, which the scroll listener
				// and choose keep current.
				drawer.setSelectionByText(callDrawBtn.getText(0).trim());
				drawer.openDrawer();
			}
		});

		callDrawBtn.setSampleStyeBackgroundColor(true);
		callDrawBtn.setTabsStrListener(tabsStrListener);
		
		
		// Error type 3 is the same state fillUI sets when the fetched map is empty.
		if(!paramIsShow){
			this.errorLayout.setNoDataContent("该车型参数未公布");
			this.errorLayout.setErrorType(3);
		}
		
		// INVISIBLE keeps the function layout's space. mBadgeView stays null here, so
		// displayVsBadgeView changes nothing for this source.
		if (m_from == 2) {
			this.mAskContainer.setVisibility(View.GONE);
			this.mFunctionLayout.setVisibility(View.INVISIBLE);
		}else{
			this.mAskContainer.setVisibility(this.canAskPrice == 0 ? View.GONE : View.VISIBLE);
			this.mFunctionLayout.setVisibility(View.VISIBLE);
			this.mBadgeView = new BadgeView(this.getActivity(),
					mFunctionLayout);
			// A 16dp square badge anchored on the function layout, hidden until the stored
			// comparison count is above 0.
			this.mBadgeView.setWidth(ScreenUtils.dpToPxInt(
					this.getActivity(), 16.0F));
			this.mBadgeView.setHeight(ScreenUtils.dpToPxInt(
					this.getActivity(), 16.0F));
			this.mBadgeView.setBadgePosition(2);
			this.mBadgeView.hide();
		}

		this.updateCompareState();
	}

	private void updateCompareState() {
		// A probe entity with only the id set is found by indexOf, which relies on
		// SpecEntity.equals.
		ArrayList<SpecEntity> compareCarsList = SpHelper.getCompareCars();
		SpecEntity specEntitiy = new SpecEntity();
		specEntitiy.setId(this.specId);
		if (compareCarsList.indexOf(specEntitiy) != -1) {
			hasObject = true;
		} else {
			hasObject = false;
		}
		this.displayVsBadgeView();
	}

	/**
	 * 更新对比徽章和添加对比配置
	 */
	public void displayVsBadgeView() {
		// Null when m_from is 2 or before initView; then neither the badge nor the add button is
		// updated.
		if (mBadgeView != null) {
			int count = SpHelper.getCompareCars().size();
			if (count > 0) {
				mBadgeView.setText(String.valueOf(count));
				mBadgeView.show();
			} else {
				mBadgeView.hide();
			}

			// onSkinChangedFragment repeats this text and colour choice so a skin change keeps the
			// same state.
			if (hasObject) {
				mBtnOption2.setText("已添加");
				this.mBtnOption2.setTextColor(SkinsUtil.getColor(
						getActivity(), "textcolor10"));
			} else {
				mBtnOption2.setText("添加对比");
				this.mBtnOption2.setTextColor(SkinsUtil.getColor(
						getActivity(), "textcolor02"));
			}
		}
	}

	@Override
	public void LoadDataBegin() {
		this.errorLayout.setErrorType(2);
	}

	@Override
	public void loadData() throws ApiException {
		// The spec id and the cached city id are passed as decimal strings.
		specConfigEntity = CarRequestManager.getInstance().getCarSpecConfig(
				getActivity(), new StringBuilder(String.valueOf(specId))
						.toString(), new StringBuilder(String.valueOf(
						DataCache.getMycityid())).toString(), null);
		configDataMap = specConfigEntity.getConfigEntityMap();
		// Cleared so that the drawer ids restart at 0 on each load.
		chooseList.clear(); // 筛选列表清空
		int i = 0;
		for (Map.Entry<String, List<ConfigEntity>> entry : configDataMap.entrySet()) {
		    List<QuickIndexBaseEntity> sublist = new ArrayList<QuickIndexBaseEntity>();
			sublist.addAll(entry.getValue());
			
            // Only the first row is checked. It is removed from the copy only, so configDataMap
            // and searchIndex still count it.
            if(entry.getKey().trim().equals("基本参数")){ // 基本参数有一个名称，在前面显示，不在此显示
                if(sublist.size() > 0){
                    if(((ConfigEntity) sublist.get(0)).getName().trim().equals("车型名称")){
                        careName = ((ConfigEntity) sublist.get(0)).getDesc();
                        sublist.remove(0);
                    }
                }
            }
			// Each key gets the fixed legend after a comma, which the scroll listener splits off
			// again.
			configDataMap2.put(entry.getKey()+ "," +"●标配\t○选配\t-无", sublist);
			chooseList.add(new ChooseEntity(new StringBuilder(String.valueOf(i)).toString(), entry.getKey()));
			i++;
		}
		// Page-view params are built only after a fetch that did not throw.
		this.createPvParams();
		this.endCurrentDataBeginPv(this.mPvParams);
	}
	
	private void createPvParams() {
		UmsParams params = new UmsParams();
		params.put("specid", String.valueOf(specId), 1);
		params.put("userid", String.valueOf(userId), 2);
		this.mPvParams = params;
		// Only 1 gives the new-car label; any other value, including 2, gives the used-car label.
		if (m_from == 1) {
			this.setPvLabel("car_spec_channel_spec_config_page");
		} else {
			this.setPvLabel("car_used_car_config");
		}
	}

	@Override
	public void fillUI() {
		// Three cases. With data present, the layout is dismissed. With an empty fetch, it shows
		// no data. On a failed fetch with nothing loaded before, it shows reload. A failed fetch
		// with earlier data leaves the layout as it was.
		if (specConfigEntity != null) {
			if (configDataMap2.size() > 0) {
				this.errorLayout.dismiss();
			} else {
				this.errorLayout.setErrorType(3);
			}
		} else {
			if(configDataMap2.size() <= 0){ // 没取到数据，并且原来也没有数据，就显示重新加载
			    this.errorLayout.setErrorType(1);    
			}
		}
		addPvForMenuVisible(mPvParams);
        this.textHeader.setText(this.careName);
		// A new adapter is made on each fill. The scroll listener reads the configAdapter field,
		// so it follows the new one.
		this.configAdapter = new ConfigAdapter(this.getActivity());
		this.configAdapter.setData(this.configDataMap2);
		lvConfigs.setAdapter(this.configAdapter);
		lvConfigs.setLetterListViewShowed(false);
		lvConfigs.getPinnedHeaderListView().setPinHeaders(false);
		// Starts the tab on the first group, matching the top of the list.
		if(chooseList.size() > 0){
		    callDrawBtn.setText(0, chooseList.get(0).getName());
		}
	}

	@Override
	public void onSkinChangedFragment() {
		mainView.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor01"));
		// Colours are looked up by skin key names through SkinsUtil.
		this.mAskContainer.setBackgroundColor(SkinsUtil.getColor(this
				.getActivity(), "bgcolor01"));
		this.textHeader.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor04"));
		this.mTopbarLayout.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor05"));

		this.mBtnBack.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor02"));
		this.mTitleView.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor04"));

		if (hasObject) {
			mBtnOption2.setText("已添加");
			this.mBtnOption2.setTextColor(SkinsUtil.getColor(
					getActivity(), "textcolor10"));
		} else {
			mBtnOption2.setText("添加对比");
			this.mBtnOption2.setTextColor(SkinsUtil.getColor(
					getActivity(), "textcolor02"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: // 返回
			this.getActivity().finish();
			break;
		case R.id.btn_option: // 对比
		{
			Intent mIntent = new Intent(getActivity(), OwnerSubActivity.class);
			mIntent.putExtra("pageTo", 13);
			// Started from the fragment so that onActivityResult here receives request 1003 and
			// rereads the comparison state.
			startActivityForResult(mIntent, 1003);
			UMengConstants
					.addUMengCount("v400_other_contrastLib",
							"车型对比来源-车型参数配置");
		}
			break;
		case R.id.btn_option2: {
            this.addCompare();
		}
			break;
		case R.id.errLayout: // 重新加载页面
			reLoadData();
			break;
		case R.id.ask_price_button: {
            this.jumpInquiryPrice(this.seriesId, this.specId, this.specName);
        }
            break;
		default:
			break;
		}
	}

	private void addCompare() {
		// 判断车型加入对比是否存在，如果不存在则添加节点信息
		if (!hasObject) {
			ArrayList<SpecEntity> compareCarsList = SpHelper.getCompareCars();
			if (compareCarsList.size() >= 9) {
				showToast("最多9个车型");
			} else {
				SpecEntity specEntity = new SpecEntity();
				specEntity.setId(specId);
				specEntity.setName(specName);
				specEntity.setSeriesId(seriesId);
				specEntity.setSeriesName(seriesName);

				compareCarsList.add(specEntity);
				// The whole updated list is written back through SpHelper.
				SpHelper.saveCompareCars(compareCarsList);
				showToast("车型添加成功");
				hasObject = true;
			}
		} else {
			showToast("该车型已添加过");
		}
		// 进行UMeng统计
		UMengConstants
				.addUMengCount("v400_car_spec",
						"找车-车型页-参数配置-对比");
		// Refreshes the badge count and the add button text from the stored list and hasObject.
		displayVsBadgeView();
	}

	/**
	 * 点进去填写询价信息
	 */
	private void jumpInquiryPrice(int seriesid, int specid, String specName) {
		// Ids are sent as decimal strings, while series_name and dealer_id are empty. The page is
		// started without waiting for a result.
		Intent intent = new Intent(this.getActivity(), SaleSubActivity.class);
		intent.putExtra("pageTo", 3);
		intent.putExtra("EID", "3|1412002|572|3286|200072|300000");
		intent.putExtra("inquiry_from", 12);
		intent.putExtra("inquiry_type", 2);
		intent.putExtra("series_id", new StringBuilder(String.valueOf(seriesid)).toString());
		intent.putExtra("series_name", "");
		intent.putExtra("spec_id", new StringBuilder(String.valueOf(specid)).toString());
		intent.putExtra("spec_name", specName);
		intent.putExtra("dealer_id", "");
		this.getActivity().startActivity(intent);
		
		UMengConstants.addUMengCount("v400_other_saleKey","询价来源-参数配置");
		UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_spec_config");
	}

	/**
	 * Returns the list position of a group's title row by counting one title row plus the entries
	 * for each earlier group. Example: groups A with 3 entries and B with 5, title B gives 3 + 1 =
	 * 4. An unknown title gives 0. The title must equal the raw key, which is the chooseList name
	 * without the legend.
	 */
	private int searchIndex(String title,
			Map<String, List<ConfigEntity>> configDataMap) {
		int pos = 0;
		boolean found = false;
		for (Map.Entry<String, List<ConfigEntity>> m : configDataMap.entrySet()) {
			if (title.equals(m.getKey())) {
				found = true;
				break;
			}
			pos += m.getValue().size() + 1;
		}
		if (!found) {
			pos = 0;
		}

		return pos;
	}

	/**
	 * Handles a drawer choice by showing its group in the tab and jumping the list to that group's
	 * position.
	 */
	private class MyOnItemClick implements
			SpecConfigDrawer.onItemSelectListener {

		@Override
		public void choose(ChooseEntity entity) {
			String title = entity.getName();
			int index = searchIndex(title, configDataMap);
			callDrawBtn.setText(0, entity.getName());
			lvConfigs.setSelection(index);
			
			// Also records a page view, as fillUI and setMenuVisibility do.
			addPvForMenuVisible(mPvParams);
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		addPvForMenuVisible(mPvParams);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1003:// 比较车时返回来的
			this.updateCompareState();
			break;
		}
	}

	/**
	 * onCreate overwrites m_from from the intent, so a value set before then is lost. Set later,
	 * it still reaches createPvParams on the next load, and initView only if the view is not yet
	 * built.
	 */
	public void setFrom(int from) {
		this.m_from = from;
	}
}
