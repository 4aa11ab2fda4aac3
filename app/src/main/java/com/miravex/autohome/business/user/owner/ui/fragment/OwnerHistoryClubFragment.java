/*
 * Lists the current user's locally stored forum browsing history and opens the tapped forum
 * through CarTransitActivity. onCreate reads the user id. fillStaticUIData binds the error layout,
 * list and adapter and registers the fragment itself as the click listener. loadData rebuilds
 * clubList from FavoritesDb history rows of the Club type, converting rows in the older JSON
 * format to Gson JSON and writing them back. fillUI passes the list to the adapter, signals the
 * result through _handler and builds page-view parameters.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.ui.activity.CarTransitActivity;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.business.user.owner.bean.Club;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerClubAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.JsonReflectMapper;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.BaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 个人 --> 历史浏览---> 浏览的论坛
 */
public class OwnerHistoryClubFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Filled by loadData and given to the adapter in fillUI; adapterClear and adapterNotify work
	 * on this same list.
	 */
	private ArrayList<Club> clubList = new ArrayList<Club>();
	View mainView;
	private OwnerClubAdapter ownerClubAdapter;
	private AHListView owner_history_club_list;
	private int userId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = UmsAnalytics.getUserId();
	}

	/**
	 * 添加pv参数
	 * 
	 * @param userId
	 */
	private void createPvParams(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", userId + "", 1);
		mPvParams = params;
		// Unlike the article history there is one fixed label, since this fragment has no kind
		// flag.
		setPvLabel("history_browse_club");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.frag_owner_history_club_layout, null);

		openThread = true;
		isShowErrorLayout = true;

		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void changedSkin() {
		owner_history_club_list.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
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

		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.mErrorLayout);
		// The same empty text is set on the error layout and, below, on the list itself.
		mErrorLayout.setNoDataContent("暂无论坛浏览历史");

		owner_history_club_list = (AHListView) mainView.findViewById(R.id.owner_history_club_list);
		ownerClubAdapter = new OwnerClubAdapter(getActivity());
		owner_history_club_list.setAdapter(ownerClubAdapter);
		owner_history_club_list.setNoDataWords("暂无论坛浏览历史");
		owner_history_club_list.showFooterView(false);
		owner_history_club_list.setOnItemClickListener(this);

		// Runs after the list is assigned, since changedSkin dereferences it.
		changedSkin();
	}

	@Override
	public void loadData() throws ApiException {

		// Cleared first so reloading does not append duplicates.
		clubList.clear();

		Club c = null;
		FavoritesDb fadb = FavoritesDb.getInstance();
		JsonReflectMapper mapper = new JsonReflectMapper();
		Gson gson = new Gson();
		ArrayList<FavoritesDBEntity> history = fadb.displayHistoryData(DBTypeEnum.Club.value());

		for (FavoritesDBEntity h : history) {
			// Reset per row so a failed parse is skipped rather than re-adding the previous club.
			c = null;

			String json = h.getContent();

			// An isNewData of 0 marks the older format: the row is parsed with JsonReflectMapper,
			// reserialized with Gson and written back under the row's type id, content id and
			// history flag.
			if (h.getIsNewData() == 0) {
				// 旧格式数据，解析后以 Gson 格式回写数据库
				try {
					c = (Club) mapper.readJson(json, Club.class);
					String newjson = gson.toJson(c);
					FavoritesDb.getInstance().updateContent(newjson, h.getTypeId(), h.getContentId(), h.getIsHistory());
				} catch (JsonReflectMapper.JsonSerializeException e) {

					e.printStackTrace();
				}
			} else {
				try {
					// Any Gson exception is caught and printed, leaving c null so the row is
					// dropped.
					c = gson.fromJson(json, Club.class);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			if (c != null) {
				clubList.add(c);
			}
		}

	}

	@Override
	public void fillUI() {

		if (clubList.size() > 0) {
			// Everything is loaded at once, so the total is the list size and the list is marked
			// ended; message 4 goes out when there are rows, 3 when there are none.
			owner_history_club_list.totalNum = clubList.size();
			owner_history_club_list.setIsEnd(true);
			ownerClubAdapter.setList(clubList);
			_handler.sendEmptyMessage(4);
		} else {
			_handler.sendEmptyMessage(3);
		}
		// mPvParams is first set here, so a setMenuVisibility call before this uses whatever the
		// field held earlier.
		createPvParams(this.userId);
		addPvForMenuVisible(mPvParams);
	}

	public void adapterNotify() {
		if (ownerClubAdapter != null)
			ownerClubAdapter.notifyDataSetChanged();
		// Lets a caller that emptied the list through adapterClear show the same empty state
		// fillUI uses.
		if (clubList.size() == 0) {
			_handler.sendEmptyMessage(3);
		}
	}

	public void adapterClear() {
		clubList.clear();
	}

	// 打开论坛页
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked club is copied into a ClubEntity and sent as "clubinfo", with TRANSIT_FROM 3
		// and M_FROM_TOPICLIST_KEY 1 as extra flags for CarTransitActivity.
		Club c = (Club) ownerClubAdapter.getItem(position);
		ClubEntity clubEntity = new ClubEntity();
		clubEntity.setBbsId(c.getId());
		clubEntity.setBbsName(c.getName());
		clubEntity.setBbsType(c.getBbstype());
		clubEntity.setFirstLetter(c.getFirstletter());
		Intent mIntent = new Intent(getActivity(), CarTransitActivity.class);
		mIntent.putExtra("TRANSIT_FROM", 3);
		mIntent.putExtra("M_FROM_TOPICLIST_KEY", 1);
		mIntent.putExtra("clubinfo", clubEntity);
		startActivity(mIntent);

		UMengConstants.addUMengCount("v400_userCenter_history", "个人中心-历史浏览-浏览的论坛-内容点击");
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {

		super.setMenuVisibility(menuVisible);
		// A page view is added on each visibility change; the forum count is added only when the
		// fragment is visible.
		addPvForMenuVisible(mPvParams);
		if (isMenuVisable()) {
			UMengConstants.addUMengCount("v400_userCenter_history", "个人中心-历史浏览-浏览的论坛");
		}
	}

}
