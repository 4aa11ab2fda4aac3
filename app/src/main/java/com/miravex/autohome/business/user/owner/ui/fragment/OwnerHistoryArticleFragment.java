/*
 * Lists the current user's locally stored browsing history for one content kind, chosen by the int
 * argument "fromFlag" (0, 1 or 3), and opens the matching detail screen on tap. onCreate reads the
 * user id and the flag. fillStaticUIData binds the error layout, list, adapter and click handler.
 * loadData rebuilds newsList from FavoritesDb history rows, converting rows still in the older
 * JSON format to Gson JSON and writing them back. fillUI hands that list to the adapter, signals
 * the result through _handler and builds the page-view parameters that setMenuVisibility reuses.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.PictureContentActivity;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.News;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerArticleAdapter;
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
 * 个人 --> 历史浏览---> 浏览的文章（说客，视频）
 */
public class OwnerHistoryArticleFragment extends BaseFragment {

	/**
	 * Rebuilt by loadData and handed to the adapter in fillUI; adapterClear empties it and
	 * adapterNotify checks its size to fall back to the empty state.
	 */
	private ArrayList<News> newsList = new ArrayList<News>();
	View mainView;
	private OwnerArticleAdapter owmerArticleAdapter;
	private AHListView owner_history_article_list;
	/**
	 * Read once in onCreate and sent as the "userid" page-view parameter.
	 */
	private int userId = 0;
	/**
	 * 0,文章，1，说客，3，视频
	 */
	private int fromFlag;
	/**
	 * Looked up in the host activity's layout rather than mainView, so that activity must contain
	 * R.id.right_clear.
	 */
	private TextView clear;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = UmsAnalytics.getUserId();
		// Without arguments fromFlag stays 0, so the fragment behaves as the article history.
		if (getArguments() != null) {
			fromFlag = getArguments().getInt("fromFlag");
		}
	}

	/**
	 * 添加pv参数
	 * 
	 * @param userId
	 */
	private void createPvParams(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", userId + "", 1);
		// Stored in the shared mPvParams field, which fillUI and setMenuVisibility pass to
		// addPvForMenuVisible.
		mPvParams = params;
		// A fromFlag outside 0, 1 and 3 keeps whatever page-view label was set before.
		switch (fromFlag) {
		case 0:
			setPvLabel("history_browse_article");
			break;
		case 1:
			setPvLabel("history_browse_shuoke");
			break;
		case 3:
			setPvLabel("history_browse_video");
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.frag_owner_history_article_layout, null);

		openThread = true;
		isShowErrorLayout = true;

		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void changedSkin() {
		// The list is assigned in fillStaticUIData, so this must not run before that method.
		owner_history_article_list.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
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
		// Assigned here and returned by getErrorLayout, so getErrorLayout returns null until this
		// has run.
		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.mErrorLayout);
		switch (fromFlag) {
		case 0:
			mErrorLayout.setNoDataContent("暂无文章浏览历史");
			break;
		case 1:
			mErrorLayout.setNoDataContent("暂无说客浏览历史");
			break;
		case 3:
			mErrorLayout.setNoDataContent("暂无视频浏览历史");
			break;
		default:
			break;
		}
		owner_history_article_list = (AHListView) mainView.findViewById(R.id.owner_history_article_list);
		owmerArticleAdapter = new OwnerArticleAdapter(getActivity());
		owner_history_article_list.setAdapter(owmerArticleAdapter);
		owner_history_article_list.showFooterView(false);
		owner_history_article_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				News n = (News) owmerArticleAdapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("newsid", n.getId());
				intent.putExtra("title", n.getTitle());
				intent.putExtra("type", n.getNewstype());
				intent.putExtra("imageurl", n.getImgURL());
				intent.putExtra("time", n.getTime());
				intent.putExtra("publishTime", n.getPublishtime());
				intent.putExtra("updateTime", n.getUpdateTime());
				switch (fromFlag) {
				case 0:
					// Picture items (type id 2) bypass the shared intent: they go to
					// PictureContentActivity with a NewsEntity and fromType 12, and the early
					// return skips the startActivity at the end.
					if (n.getTypeId() == 2) { // 当为图文时
						Intent intentTuwen = new Intent(getActivity(), PictureContentActivity.class);
						NewsEntity item = new NewsEntity();
						item.setId(n.getId());
						item.setTitle(n.getTitle());
						item.setIndexdetail(n.getImgURL());
						item.setReplycount(n.getReplyCount() + "");
						item.setPublishTime(n.getPublishtime());
						item.setNewstype(n.getNewstype());
						intentTuwen.putExtra("newsinfo", item);
						intentTuwen.putExtra("newId", n.getId());
						intentTuwen.putExtra("imageUrl", n.getImgURL());
						intentTuwen.putExtra("title", n.getTitle());
						intentTuwen.putExtra("pvLabel", "");
						intentTuwen.putExtra("fromType", 12);
						getActivity().startActivity(intentTuwen);
						UMengConstants.addUMengCount("v400_userCenter_history",
								"个人中心-历史浏览-浏览的文章-内容点击");
						return;
					}
					// Each case sets its own articleType (1, 2 or 3) on the same
					// ArticlePageActivity intent; only the video case also adds the reply count.
					intent.putExtra("articleType", 1);
					intent.setClass(getActivity(), ArticlePageActivity.class);
					UMengConstants.addUMengCount("v400_userCenter_history",
							"个人中心-历史浏览-浏览的文章-内容点击");
					break;
				case 1:
					intent.putExtra("articleType", 2);
					intent.setClass(getActivity(), ArticlePageActivity.class);
					UMengConstants.addUMengCount("v400_userCenter_history",
							"个人中心-历史浏览-浏览的说客-内容点击");
					break;
				case 3:
					intent.putExtra("articleType", 3);
					intent.setClass(getActivity(), ArticlePageActivity.class);
					intent.putExtra("replycount", n.getReplyCount());
					UMengConstants.addUMengCount("v400_userCenter_history",
							"个人中心-历史浏览-浏览的视频-内容点击");
					break;
				default:
					break;
				}
				getActivity().startActivity(intent);
			}
		});

		clear = (TextView) getActivity().findViewById(R.id.right_clear);
		clear.setVisibility(View.VISIBLE);

		changedSkin();
	}

	@Override
	public void loadData() throws ApiException {
		// Cleared first so a repeated load does not append duplicate rows.
		newsList.clear();

		News n = null;
		FavoritesDb fadb = FavoritesDb.getInstance();
		JsonReflectMapper mapper = new JsonReflectMapper();
		Gson gson = new Gson();
		DBTypeEnum mDBTypeEnum = null;
		switch (fromFlag) {
		case 0:
			mDBTypeEnum = DBTypeEnum.News;
			break;
		case 1:
			mDBTypeEnum = DBTypeEnum.ShuoKe;
			break;
		case 3:
			mDBTypeEnum = DBTypeEnum.Video;
			break;
		default:
			break;
		}
		ArrayList<FavoritesDBEntity> history = fadb.displayHistoryData(mDBTypeEnum.value());

		for (FavoritesDBEntity h : history) {
			// Reset per row so a failed parse leaves null and the previous row's item is not added
			// twice.
			n = null;

			String json = h.getContent();

			// An isNewData of 0 marks the older format: the row is parsed with JsonReflectMapper,
			// reserialized with Gson and written back under the same type id, content id and
			// history flag.
			if (h.getIsNewData() == 0) {
				// 旧格式数据，解析后以 Gson 格式回写数据库
				try {
					n = (News) mapper.readJson(json, News.class);
					String newjson = gson.toJson(n);
					FavoritesDb.getInstance().updateContent(newjson, h.getTypeId(), h.getContentId(), h.getIsHistory());
				} catch (JsonReflectMapper.JsonSerializeException e) {

					e.printStackTrace();
				}
			} else {
				try {
					// Any exception from Gson is caught and printed, leaving n null so the row is
					// skipped.
					n = gson.fromJson(json, News.class);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			if (n != null) {
				newsList.add(n);
			}
		}

	}

	@Override
	public void fillUI() {
		if (newsList.size() > 0) {
			// All history is loaded in one pass, so the count is the full list size and the list
			// is marked as ended with no further page to fetch.
			owner_history_article_list.totalNum = newsList.size();
			owner_history_article_list.setIsEnd(true);
			owmerArticleAdapter.setList(newsList);
			// Message 4 is sent when there are rows and 3 when there are none; adapterNotify
			// reuses 3 once the list is empty.
			_handler.sendEmptyMessage(4);
		} else {
			_handler.sendEmptyMessage(3);
		}
		// Page-view parameters are built only here, so before the first fillUI, setMenuVisibility
		// passes whatever mPvParams held earlier.
		createPvParams(this.userId);
		addPvForMenuVisible(mPvParams);
	}

	public void adapterNotify() {
		if (owmerArticleAdapter != null)
			owmerArticleAdapter.notifyDataSetChanged();
		// After adapterClear empties the list, this switches the screen to the same empty-state
		// message fillUI uses.
		if (newsList.size() == 0) {
			_handler.sendEmptyMessage(3);
		}
	}

	public void adapterClear() {
		newsList.clear();
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {

		super.setMenuVisibility(menuVisible);
		// Reports a page view on every visibility change, before the analytics count that is added
		// only while visible.
		addPvForMenuVisible(mPvParams);
		if (isMenuVisable()) {
			switch (fromFlag) {
			case 0:
				UMengConstants.addUMengCount("v400_userCenter_history", "个人中心-历史浏览-浏览的文章");
				break;
			case 1:
				UMengConstants.addUMengCount("v400_userCenter_history", "个人中心-历史浏览-浏览的说客");
				break;
			case 3:
				UMengConstants.addUMengCount("v400_userCenter_history", "个人中心-历史浏览-浏览的视频");
				break;
			default:
				break;
			}
		}
	}
}
