/*
 * Shows the used cars the user has browsed, read from the used-car history rows of the local
 * favorites database, and refreshes each car's sale state with a network request before display.
 * loadData parses the rows into seriesList and joins their ids into one comma-separated string. It
 * asks CarRequestManager for the states of those ids, then copies each match onto its entity
 * through updateUsedCarSaleState and getUsedCarStateInfoById. fillUI then gives seriesList to the
 * adapter, whose list view is found in fillStaticUIData. A tap opens UsedCarDetailActivity with
 * the tapped car's fields.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.UsedCarSeriesEntity;
import com.miravex.autohome.business.car.bean.UsedCarSeriesStateEntity;
import com.miravex.autohome.business.car.bean.UsedCarSeriesStateResultEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.activity.UsedCarDetailActivity;
import com.miravex.autohome.business.car.ui.adapter.UsedCarSeriesFilterAdapter;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.JsonReflectMapper;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.BaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class OwnerHistoryUsedCarFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private View mMainView;
	private AHListView mListView;
	private UsedCarSeriesFilterAdapter mListViewAdapter;
	private List<UsedCarSeriesEntity> seriesList = new ArrayList<UsedCarSeriesEntity>();
	private int userId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once per creation and put into the page-view parameters by createPvParams each time
		// fillUI runs.
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(2130903384, null);
		openThread = true;
		isShowErrorLayout = true;
		return mMainView;
	}

	@Override
	public void loadData() throws ApiException {
		// Cleared first so that a repeated load replaces the previous list instead of appending to
		// it.
		seriesList.clear();
		FavoritesDb fadb = FavoritesDb.getInstance();
		ArrayList<FavoritesDBEntity> historyDb = fadb
				.displayHistoryData(DBTypeEnum.UsedCar.value());
		String carids = "";
		JsonReflectMapper mapper = new JsonReflectMapper();
		Gson gson = new Gson();
		// The loop stops after index 50, so at most 51 history rows are read however many the
		// database returns.
		for (int i = 0; i < historyDb.size() && i <= 50; i++) {
			FavoritesDBEntity h = historyDb.get(i);
			String json = h.getContent();
			// Starts as null, so a row that fails to parse is skipped.
			UsedCarSeriesEntity seriesEntity = null;
			// Every parsed row adds its id to carids for the sale-state refresh.
			if (h.getIsNewData() == 0) {
				// Rows whose isNewData is 0 are read with JsonReflectMapper, turned back into JSON
				// with Gson and written back under the same type id, content id and history flag.
				// A failure while reading leaves the entity null, but a failure during the
				// write-back keeps the entity that was already parsed.
				try {
					seriesEntity = (UsedCarSeriesEntity) mapper.readJson(json,
							UsedCarSeriesEntity.class);
					String newjson = gson.toJson(seriesEntity);
					FavoritesDb.getInstance().updateContent(newjson, h
							.getTypeId(), h.getContentId(), h.getIsHistory());
				} catch (JsonReflectMapper.JsonSerializeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// Any exception from Gson is printed and leaves the entity null.
					seriesEntity = gson.fromJson(json,
							UsedCarSeriesEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (seriesEntity != null) {
				seriesList.add(seriesEntity);
				carids += seriesEntity.getId() + ",";
			}
		}
		// No request is made when no row was parsed. For example, ids 12 and 34 build
		// "12,34,", which is sent as "12,34".
		if (!TextUtils.isEmpty(carids)) {
			// drop the trailing comma from the id list
			UsedCarSeriesStateResultEntity stateResultEntity = CarRequestManager
					.getInstance().getUsedCarSeriesStateResult(getActivity(),
							null,
							carids.substring(0, carids.length() - 1));
			// The request returns its result directly, so loadData finishes only after the states
			// have arrived and been applied to seriesList.
			updateUsedCarSaleState(seriesList, stateResultEntity
					.getSeriesStateList());
		}
	}

	/**
	 * Sets sale status and state name on each entity that has a matching state; entities with no
	 * match keep the values they were stored with. Each entity searches the whole state list, so n
	 * cars and m states take up to n times m comparisons; for example, 51 cars against 51 states
	 * take up to 2601.
	 */
	private void updateUsedCarSaleState(List<UsedCarSeriesEntity> seriesList,
			List<UsedCarSeriesStateEntity> saleStateList) {
		for (int i = 0; i < seriesList.size(); i++) {
			UsedCarSeriesEntity seriesEntity = seriesList.get(i);
			if (seriesEntity == null)
				continue;
			UsedCarSeriesStateEntity state = getUsedCarStateInfoById(seriesEntity
					.getId(), saleStateList);
			if (state != null) {
				seriesEntity.setSaleStatus(state.getState());
				seriesEntity.setStateName(state.getStateName());
			}

		}
	}

	/**
	 * Returns the first non-null state whose car id equals carid, or null when none matches or the
	 * list is empty.
	 */
	private UsedCarSeriesStateEntity getUsedCarStateInfoById(int carid,
			List<UsedCarSeriesStateEntity> saleStateList) {
		UsedCarSeriesStateEntity stateEntity;
		for (int i = 0; i < saleStateList.size(); i++) {
			stateEntity = saleStateList.get(i);
			if (stateEntity == null)
				continue;
			if (stateEntity.getCarId() == carid) {
				return stateEntity;
			}
		}

		return null;
	}

	@Override
	public void fillStaticUIData() {

		mErrorLayout = (AHErrorLayout) mMainView
				.findViewById(R.id.owner_used_car_error_layout);
		mErrorLayout.setNoDataContent("暂无二手车浏览历史");
		mListView = (AHListView) mMainView
				.findViewById(R.id.history_used_car_Lv);
		mListViewAdapter = new UsedCarSeriesFilterAdapter(getActivity());

		mListView.setAdapter(mListViewAdapter);
		mListView.setNoDataWords("暂无二手车浏览历史");
		mListView.showFooterView(false);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void fillUI() {
		// All history is loaded at once, so the list is marked as ended and totalNum equals the
		// list size. An empty list sends message 3, the same message adapterNotify sends when the
		// list is empty.
		if (seriesList.size() > 0) {
			mListView.totalNum = seriesList.size();
			mListView.setIsEnd(true);
			mListViewAdapter.setList(seriesList);
			_handler.sendEmptyMessage(4);
		} else {
			_handler.sendEmptyMessage(3);
		}
		// mPvParams is assigned only through createPvParams in this class, so a setMenuVisibility
		// call before the first fillUI reports whatever value it held before.
		createPvParams(userId);
		addPvForMenuVisible(mPvParams);
	}

	/**
	 * Refreshes the adapter after seriesList was changed elsewhere, for example by adapterClear,
	 * and sends message 3 if the list is now empty.
	 */
	public void adapterNotify() {
		if (mListViewAdapter != null) {
			mListViewAdapter.notifyDataSetChanged();
		}
		if (seriesList.size() == 0)
			_handler.sendEmptyMessage(3);
	}

	public void adapterClear() {
		seriesList.clear();
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return mErrorLayout;
	}

	/**
	 * Left empty, so a skin change does not restyle this list.
	 */
	@Override
	public void onSkinChangedFragment() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The entity is read through the list view at the clicked position, not from the adapter.
		// It is passed with the fixed value 4 and its id, name, price, source, dealer address,
		// mileage, purchase time and image URL.
		AHListView listView = (AHListView) parent;
		UsedCarSeriesEntity series = (UsedCarSeriesEntity) listView
				.getItemAtPosition(position);
		UsedCarDetailActivity.invoke(getActivity(),
				4, series.getId(),
				series.getName(), series.getPrice(), series.getSource(),
				series.getDealAddr(), series.getMileage(),
				series.getBuyTime(), series.getImgUrl());
		UMengConstants.addUMengCount("v400_userCenter_history", "个人中心-历史浏览-浏览的二手车-内容点击");
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// The page view is reported on every visibility change, while the visit count is added
		// only when isMenuVisable reports the menu as visible.
		super.setMenuVisibility(menuVisible);
		addPvForMenuVisible(mPvParams);
		if (isMenuVisable()) {
			UMengConstants.addUMengCount("v400_userCenter_history", "个人中心-历史浏览-浏览的二手车");
		}
	}

	/**
	 * Replaces mPvParams with a fresh set holding only the user id, and labels the page view
	 * history_browse_used_car.
	 */
	private void createPvParams(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		setPvLabel("history_browse_used_car");
	}
}
