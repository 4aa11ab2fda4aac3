/*
 * Shows the topics the user has browsed, read from the topic-type history rows of the local
 * favorites database, and opens a topic page when one is tapped. loadData rebuilds postList from
 * the database, then fillUI hands that list to the adapter and signals the handler. The views
 * fillUI and changedSkin use are looked up in fillStaticUIData, so that must run first. postList
 * is shared with adapterClear and adapterNotify, which let callers empty the list and refresh the
 * view from outside. Page-view parameters carry the user id read in onCreate; fillUI builds them
 * and setMenuVisibility reports them again.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.ui.activity.TopicPageActivity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.Posts;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerTopicAdapter;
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

public class OwnerHistoryTopicFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	View mainView;
	private ArrayList<Posts> postList = new ArrayList<Posts>();
	private AHListView owner_history_topic_list;
	private OwnerTopicAdapter owmerTopicAdapter;
	private int userId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once per creation; createPvParams puts this id into the page-view parameters each
		// time fillUI runs.
		userId = UmsAnalytics.getUserId();
	}

	private void createPvParams(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		setPvLabel("history_browse_topic");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(2130903383, null);
		openThread = true;
		isShowErrorLayout = true;
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Uses owner_history_topic_list, which is private and assigned only in fillStaticUIData, so
	 * calling this before that method throws a NullPointerException.
	 */
	public void changedSkin() {
		owner_history_topic_list.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor01"));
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

		mErrorLayout = (AHErrorLayout) mainView
				.findViewById(R.id.owner_error_layout);
		mErrorLayout.setNoDataContent("暂无帖子浏览历史");
		owner_history_topic_list = (AHListView) mainView
				.findViewById(R.id.owner_history_topic_list);

		owmerTopicAdapter = new OwnerTopicAdapter(getActivity());

		owner_history_topic_list.setAdapter(owmerTopicAdapter);
		owner_history_topic_list.setNoDataWords("暂无帖子浏览历史");
		owner_history_topic_list.showFooterView(false);
		owner_history_topic_list.setOnItemClickListener(this);

		changedSkin();
	}

	@Override
	public void loadData() throws ApiException {
		// Cleared first so that a repeated load replaces the previous history instead of appending
		// to it.
		postList.clear();
		Posts p = null;
		FavoritesDb fadb = FavoritesDb.getInstance();
		JsonReflectMapper mapper = new JsonReflectMapper();
		Gson gson = new Gson();
		ArrayList<FavoritesDBEntity> history = fadb
				.displayHistoryData(DBTypeEnum.Topic.value());
		String json = null;
		for (FavoritesDBEntity h : history) {
			// Reset for each row, so a row that fails to parse leaves null and is skipped rather
			// than adding the previous post again.
			p = null;
			json = h.getContent();
			// Rows whose isNewData is 0 are read with JsonReflectMapper, turned back into JSON
			// with Gson and written back with updateContent under the same type id, content id and
			// history flag. If only the write-back fails, the parsed post is still kept. Other
			// rows are parsed with Gson directly.
			if (h.getIsNewData() == 0) {
				try {
					p = (Posts) mapper.readJson(json, Posts.class);
					String newjson = gson.toJson(p);
					FavoritesDb.getInstance().updateContent(newjson,
							h.getTypeId(), h.getContentId(), h.getIsHistory());
				} catch (JsonReflectMapper.JsonSerializeException e) {
					e.printStackTrace();
				}
			} else {
				try {
					p = gson.fromJson(json, Posts.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (p != null) {
				postList.add(p);
			}
		}
	}

	@Override
	public void fillUI() {
		// All history is loaded at once, so the list is marked as ended and totalNum equals the
		// list size; for example, 7 posts give totalNum 7. An empty list sends message 3, the same
		// message adapterNotify sends when the list is empty.
		if (postList.size() > 0) {
			owner_history_topic_list.totalNum = postList.size();
			owner_history_topic_list.setIsEnd(true);
			owmerTopicAdapter.setList(postList);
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
	 * Refreshes the adapter after postList was changed elsewhere, for example by adapterClear, and
	 * sends message 3 if the list is now empty.
	 */
	public void adapterNotify() {
		if (owmerTopicAdapter != null) {
			owmerTopicAdapter.notifyDataSetChanged();
		}
		if (postList.size() == 0)
			_handler.sendEmptyMessage(3);
	}

	public void adapterClear() {
		postList.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Copies the stored post's id, name, forum id, reply count, reply id, floor and forum type
		// into a TopicEntity, which is passed as topicinfo with fromHistory set to true.
		Posts p = (Posts) owmerTopicAdapter.getItem(position);
		Intent intent = new Intent(getActivity(), TopicPageActivity.class);
		TopicEntity topic = new TopicEntity();
		topic.setTopicId(p.getId());
		topic.setTitle(p.getName());
		topic.setBbsId(p.getBbsid());
		topic.setReplyCounts(p.getReplycount());
		topic.setReplyid(p.getReplyid());
		topic.setFloor(p.getFloor());
		topic.setBbsType(p.getBbstype());
		intent.putExtra("topicinfo", topic);
		intent.putExtra("fromHistory", true);
		getActivity().startActivity(intent);
		UMengConstants.addUMengCount("v400_userCenter_history", "个人中心-历史浏览-浏览的帖子-内容点击");
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// The page view is reported on every visibility change, while the visit count is added
		// only when isMenuVisable reports the menu as visible.
		super.setMenuVisibility(menuVisible);
		addPvForMenuVisible(mPvParams);
		if (isMenuVisable()) {
			UMengConstants.addUMengCount("v400_userCenter_history", "个人中心-历史浏览-浏览的帖子");
		}
	}
}
