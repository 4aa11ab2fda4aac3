/*
 * Loads the koubei result for the series id taken from the hosting SeriesMainActivity and copies
 * its sell groups and stop groups into two ordered maps, each from group name to entries. It shows
 * one map in a QuickIndexListView whose header holds a two-tab bar, an average score and a
 * participant count. loadData fetches the result and builds the maps, and fillUI then picks the
 * map to show, labels the tabs and fills the header. Tab clicks swap the adapter between the two
 * maps, and item clicks open SpecMainActivity for the tapped entry. Page views are reported
 * through addPv only while menuVisible is true.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.KoubeiEntity;
import com.miravex.autohome.business.car.bean.KoubeiGroupEntity;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.bean.SeriesKoubeiResultEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.activity.SpecMainActivity;
import com.miravex.autohome.business.car.ui.adapter.SeriesKoubeiChildAdapter;
import com.miravex.autohome.car.ui.SeriesMainActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHTabBar;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SeriesKoubeiFragment extends BaseFragment {

	private RelativeLayout mSeriesKoubei;
	private QuickIndexListView lvSpec;
	private AHTabBar bar;
	private TextView tvKoubei;
	private TextView tvPersonCount;
	private TextView tvKoubeiLabel;
	private RelativeLayout rLayout;

	private View mainView;
	private SeriesKoubeiResultEntity mSeries = null;
	private SeriesEntity mSeriesEntity;

	/**
	 * Holds the last value passed to setMenuVisibility; all analytics counting and page-view
	 * reporting in this class is gated on it.
	 */
	protected boolean menuVisible = false;

	/**
	 * LinkedHashMap keeps groups in the order the result lists them, so sections appear in that
	 * order; a repeated group name replaces the earlier list but keeps its original position.
	 */
	private Map<String/* 分组名称 */, List<QuickIndexBaseEntity>/* 口碑数据 */> specSellMap;
	private Map<String/* 分组名称 */, List<QuickIndexBaseEntity>/* 口碑数据 */> specStopMap;
	private SeriesKoubeiChildAdapter adapter;

	/**
	 * Set to a non-null marker at the end of loadData and cleared in onDestroyView, so
	 * setMenuVisibility reports a page view only after a load has finished and while the view
	 * exists.
	 */
	private Object pvObj = null;

	private int seriesId;
	private String seriesName;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	private int dataType = 1;
	private int userId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Read once per fragment instance, so every later addPv sends this value even if the user
		// id changes afterwards.
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.car_seriesfragment_seriesoption,
				null);
		// Requires the host activity to be a SeriesMainActivity with a non-null series entity;
		// otherwise the cast or the next line throws.
		mSeriesEntity = ((SeriesMainActivity) getActivity())
				.getSeriesEntity();
		seriesId = mSeriesEntity.getSeriesId();
		seriesName = mSeriesEntity.getName();
		initView();
		isShowErrorLayout = true;
		openThread = true;
		return mainView;
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return mErrorLayout;
	}

	private void initView() {
		adapter = new SeriesKoubeiChildAdapter(getActivity());

		mErrorLayout = (AHErrorLayout) mainView
				.findViewById(R.id.option_errorlayout);
		mErrorLayout.setNoDataContent("暂无口碑");
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error layout retries the load.
				reLoadData();
			}
		});

		mSeriesKoubei = (RelativeLayout) mainView
				.findViewById(R.id.car_series_options);
		lvSpec = (QuickIndexListView) mainView
				.findViewById(R.id.car_series_lv_specs);

		RelativeLayout headView = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.car_series_kouhei_header,
				null);

		bar = (AHTabBar) headView.findViewById(R.id.tab);
		bar.setOnItemClickListener(new AHTabBar.OnBarItemClickListener() {

			@Override
			public void onItemClick(View view, int index, String[] cell) {
				// cell[1] is the code fillUI writes into the tab rows: "0" for the sell tab and
				// "1" for the stop tab; an empty code matches neither branch, so the click does
				// nothing.
				if (cell[1].toUpperCase().equals("0")) {
					// The UMeng count needs a non-empty map, but addPv runs whenever the fragment
					// is visible.
					if (menuVisible) {
						if (specSellMap != null && specSellMap.size() > 0)
							UMengConstants.addUMengCount("v400_car_series",
									"找车-车系页-口碑-在售");
						addPv();
					}
					displayInSaleData();
				} else if (cell[1].toUpperCase().equals("1")) {
					if (menuVisible) {
						if (specStopMap != null && specStopMap.size() > 0)
							UMengConstants.addUMengCount("v400_car_series",
									"找车-车系页-口碑-停售");
						addPv();
					}
					displayInStopData();
				}
			}
		});
		rLayout = (RelativeLayout) headView
				.findViewById(R.id.view_koubeihead);
		tvKoubei = (TextView) headView.findViewById(R.id.tv_koubei);
		tvKoubeiLabel = (TextView) headView
				.findViewById(R.id.tv_koubeiLabel);
		tvPersonCount = (TextView) headView
				.findViewById(R.id.tv_koubeiPersonCount);

		// The header is added to the inner list before any adapter is set, so it stays above every
		// section.
		lvSpec.getPinnedHeaderListView().addHeaderView(headView);
		lvSpec.setListItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onSectionClick(AdapterView<?> parent, View view,
					int section, long id) {
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int section, int position, long id) {
				// Negative positions are ignored, so only real entries open a detail page.
				if (position >= 0) {
					UMengConstants.addUMengCount("v400_car_series", "找车-车系页-口碑-进入车型口碑");
					QuickIndexBaseEntity mQuickIndexBaseEntity = ((QuickIndexBaseEntity) lvSpec
							.getItem(section, position));
					// The cast requires every entry in both maps to be a KoubeiEntity.
					KoubeiEntity spec = (KoubeiEntity) mQuickIndexBaseEntity;
					Intent intent = new Intent();
					Bundle bd = new Bundle();
					bd.putSerializable("seriesentity", mSeriesEntity);
					intent.putExtras(bd);
					// The same spec id is stored under two keys that differ only in case.
					intent.putExtra("specId", spec.getSpecId());
					intent.putExtra("from", 2);
					intent.putExtra("specid", spec.getSpecId());
					intent.putExtra("specname", spec.getSpecName());
					intent.putExtra("seriesId", seriesId);
					intent.putExtra("seriesName", seriesName);
					intent.setClass(getActivity(), SpecMainActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});

		changeBg();

	}

	/**
	 * Colors are looked up by skin name on each call, so onSkinChangedFragment can reapply them
	 * after a theme switch.
	 */
	private void changeBg() {
		mSeriesKoubei.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor03"));

		rLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor01"));

		tvKoubei.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		tvPersonCount.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor01"));
		tvKoubeiLabel.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor06"));

		mErrorLayout.changeErrorLayoutBgMode(getActivity());
	}

	@Override
	public void loadData() throws ApiException {
		// An ApiException from the request propagates to the caller. The maps are rebuilt on every
		// load, so a reload replaces old data, and a null result leaves both maps empty.
		mSeries = CarRequestManager.getInstance().getSeriesListForKouBei(
				getActivity(), seriesId, null, false, false);
		specSellMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		specStopMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		if (mSeries != null) {
			// When the result is non-null, both group lists must be non-null, or the loops throw.
			List<KoubeiGroupEntity> lstSpecGroup = mSeries.getKoubeiSellGroupEntities();
			for (int i = 0; i < lstSpecGroup.size(); i++) {
				List<QuickIndexBaseEntity> lstQ = new ArrayList<QuickIndexBaseEntity>();
				KoubeiGroupEntity mSpecGroupEntity = lstSpecGroup.get(i);
				// Entries are copied into a new list, so the map does not share the group's own
				// list.
				lstQ.addAll(mSpecGroupEntity.getList());
				specSellMap.put(mSpecGroupEntity.getName(), lstQ);
			}
			List<KoubeiGroupEntity> lstSpecStopGroup = mSeries.getKoubeiStopGroupEntities();
			for (int i = 0; i < lstSpecStopGroup.size(); i++) {
				List<QuickIndexBaseEntity> lstQ = new ArrayList<QuickIndexBaseEntity>();
				KoubeiGroupEntity mSpecGroupEntity = lstSpecStopGroup.get(i);
				lstQ.addAll(mSpecGroupEntity.getList());
				specStopMap.put(mSpecGroupEntity.getName(), lstQ);
			}
		}
		// The marker is set even when the result was null, so later visibility changes still
		// report page views.
		pvObj = new Object();
		if (menuVisible) {
			UMengConstants.addUMengCount("v400_car_series", "找车-车系页-口碑");
			addPv();
		}
	}

	public void addPv() {
		// The spec type is always "1", regardless of which tab is shown.
		createPvParams("1", seriesId, userId);
		endCurrentDataBeginPv(mPvParams);
	}

	private void createPvParams(String specType, int mSeriesId, int mUserId) {
		UmsParams mParams = new UmsParams();
		// The third argument gives each parameter its order: 1, 2, 3.
		mParams.put("specid_Type", specType, 1);
		mParams.put("seriesid", String.valueOf(mSeriesId), 2);
		mParams.put("userid", String.valueOf(mUserId), 3);
		mPvParams = mParams;
		setPvLabel("reputation_series_reputation_list");
	}

	@Override
	public void fillUI() {
		// Does nothing if the load returned null. Message 3 is sent when both maps are empty and
		// message 4 otherwise. The sell map is shown first when it has data, and the stop map is
		// used only as a fallback.
		if (mSeries != null) {
			if ((specSellMap != null && specSellMap.size() == 0)
					&& (specStopMap != null && specStopMap.size() == 0)) {
				_handler.sendEmptyMessage(3);
			} else {
				if (specSellMap != null && specSellMap.size() > 0) {
					_handler.sendEmptyMessage(4);
					displayInSaleData();
				} else if (specStopMap != null && specStopMap.size() > 0) {
					_handler.sendEmptyMessage(4);
					displayInStopData();
				}
			}

			// Each row is {label, code}. A side with no data gets empty strings, which leaves that
			// tab blank and unclickable through the listener above.
			String[][] group = new String[2][2];
			if (specSellMap != null && specSellMap.size() > 0) {
				group[0][0] = "在售";
				group[0][1] = "0";
			} else {
				group[0][0] = "";
				group[0][1] = "";
			}
			if (specStopMap != null && specStopMap.size() > 0) {
				group[1][0] = "停售";
				group[1][1] = "1";
			} else {
				group[1][0] = "";
				group[1][1] = "";
			}
			bar.setList(group);

			String sss = mSeries.getAverage();
			// Only the exact string "0.00" gets the placeholder and a blank unit label. Any other
			// value, including null or empty, is shown as is, so "4.35" displays as "4.35" with
			// the unit label.
			if (!TextUtils.isEmpty(sss) && sss.equals("0.00")) {
				tvKoubei.setText("暂无评分");
				tvKoubeiLabel.setText("");
			} else {
				tvKoubei.setText(sss);
				tvKoubeiLabel.setText("分");
			}
			tvPersonCount.setText(mSeries.getParticipants() + "人参与");
		}
	}

	@Override
	public void onSkinChangedFragment() {
		changeBg();
	}

	private void displayInSaleData() {
		if (specSellMap != null && specSellMap.size() > 0) {
			// A fresh adapter is built on each switch, so the list never shows stale sections from
			// the other map.
			adapter = new SeriesKoubeiChildAdapter(getActivity());
			adapter.setData(specSellMap);
			lvSpec.setAdapter(adapter);
			lvSpec.setLetterListViewShowed(false);
		}
	}

	private void displayInStopData() {
		if (specStopMap != null && specStopMap.size() > 0) {
			adapter = new SeriesKoubeiChildAdapter(getActivity());
			adapter.setData(specStopMap);
			lvSpec.setAdapter(adapter);
			lvSpec.setLetterListViewShowed(false);
		}
	}

	@Override
	public void onDestroyView() {
		// Clearing the marker stops setMenuVisibility from reporting after the view is gone, until
		// the next loadData sets it again.
		pvObj = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		mPvParams = null;
		super.onDestroy();
		Log.i("oylog", "onDestroy");
	}

	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
		Log.i("oylog", "onDestroyOptionsMenu");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i("oylog", "onDetach");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.i("oylog", "onHiddenChanged:" + hidden);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		Log.i("oylog", "koubei menu" + menuVisible);
		this.menuVisible = menuVisible;

		// If the tab becomes visible before loadData finishes, pvObj is still null and nothing is
		// reported here. loadData reports at its end instead, because menuVisible is already true
		// by then.
		if (this.menuVisible && pvObj != null) {
			UMengConstants.addUMengCount("v400_car_series", "找车-车系页-口碑");
			addPv();
		}
	}
}
