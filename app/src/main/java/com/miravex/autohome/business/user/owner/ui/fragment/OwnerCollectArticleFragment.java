/*
 * Shows one category of the user's saved favorites (fromFlag 0 for articles, 1 for shuoke, 3 for
 * videos) in a pull-to-refresh list. The locally stored favorites are read first, and the server
 * page replaces them when the user is logged in and online. Loading results are written into the
 * AHListView's temp, page, totalNum and totalPage fields, and updateUIData or moreUIData copy them
 * into the adapter. Sync progress and errors are posted as message codes to mHandler, which
 * toggles isSyncing and shows toasts. Edit mode shows selection radios, and delete or clear mark
 * rows in FavoritesDb before a sync request is made.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FaNewsListEntity;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.News;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.dataService.db.UserManager;
import com.miravex.autohome.business.user.owner.dataService.request.FavoritiesRequestManager;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerArticleAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.JsonReflectMapper;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.NewsUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 个人中心-收藏-Fragment用于显示 文章,数客,视频的收藏 0文章 1说客 3视频
 *
 */
public class OwnerCollectArticleFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AHListView.IRefeshListData {
	/**
	 * Root view inflated in onCreateView; fillStaticUIData looks up every child view through it,
	 * so it must be set before that runs.
	 */
	View mainView;
	/**
	 * Set true by message 110 and cleared by 111 through 114, 116 and 117; initDataFromServer
	 * skips the server request while it is true.
	 */
	private boolean isSyncing = false;
	// 来源
	private int fromFlag;

	private AHPullView owner_collect_article_pullview;

	private AHListView owner_collect_article_list;
	private OwnerArticleAdapter ownerArticleAdapter;
	/**
	 * Captured once in onCreate and used only to build the page-view params.
	 */
	private int userId = 0;

	/**
	 * Message codes: 110 marks a sync as started, 111 and 113 mark success, and 112 and 114 mark
	 * failure with arg1 as the error code and obj as the text. Only 114 toasts a generic failure.
	 * 115 reports no network, 116 reports a load failure with optional text, 117 reports success,
	 * and 118 redraws the list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 开始同步
			case 110:
				isSyncing = true;
				break;
			// 同步成功
			case 111:
				isSyncing = false;
				break;
			// 同步失败
			case 112:
				int errorCode = msg.arg1;
				String strError = (String) msg.obj;
				// Code 122 raises the auth alert; it matches neither 10001 nor 10002, so no second
				// toast follows.
				if (errorCode == Integer.parseInt("122")) {
					UserManager.getInstance().alertAuth(getActivity(), "同步失败",
							strError, 1);
				}

				if (errorCode == 10001) {
					ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录",
							false);
				} else if (errorCode == 10002) {
					ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录",
							false);
				}

				isSyncing = false;
				break;
			// 同步成功
			case 113:
				isSyncing = false;
				break;
			// 同步失败
			case 114:
				int errorCodeToast = msg.arg1;
				String strErrorToast = (String) msg.obj;
				// Order matters: after 122, any non-empty server text wins, so the fixed 10001 and
				// 10002 texts show only when the message is empty; an empty message with another
				// code falls to "同步失败!".
				if (errorCodeToast == Integer.parseInt("122")) {
					UserManager.getInstance().alertAuth(getActivity(), "同步失败",
							strErrorToast, 1);
				} else if (!TextUtils.isEmpty(strErrorToast)) {
					showToast(strErrorToast);
				} else if (errorCodeToast == 10001) {
					ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录", false);
				} else if (errorCodeToast == 10002) {
					ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录", false);
				} else {
					showToast("同步失败!");
				}
				isSyncing = false;
				break;
			// 网络不可用
			case 115:
				showToast("网络请求失败，请稍后重试。");
				break;
			// 加载成功
			case 117:
				showToast("加载成功!");
				isSyncing = false;
				break;
			// 加载失败
			case 116:
				// obj is null when 116 comes from sendEmptyMessage in onLoadMoreListData, so the
				// null check guards the cast.
				if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj)) {
					showToast((String) msg.obj);

				} else {
					showToast("加载失败!");
				}
				isSyncing = false;
				break;
			// 刷新列表
			case 118:
				updateUIData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = UmsAnalytics.getUserId();

		if (getArguments() != null) {
			// Without arguments fromFlag stays 0, so the fragment shows articles.
			fromFlag = getArguments().getInt("fromFlag");
		}
	}

	/**
	 * Rebuilds the page-view params; a fromFlag other than 0, 1 or 3 leaves the previous label
	 * unchanged.
	 */
	private void createPvParams(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		switch (fromFlag) {
		case 0:
			setPvLabel("favorite_article");
			break;
		case 1:
			setPvLabel("favorite_shuoke");
			break;
		case 3:
			setPvLabel("favorite_video");
			break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.activity_owner_news_collected,
				null);
		openThread = true;
		isShowErrorLayout = true;
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void changedSkin() {
		// 夜间模式
		owner_collect_article_pullview.setBackgroundColor(SkinsUtil.getColor(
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
		// getErrorLayout returns this field, so it is null until fillStaticUIData has run.
		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.error_layout);
		switch (fromFlag) {
		case 0:
			mErrorLayout.setNoDataContent("暂无收藏文章");
			break;
		case 1:
			mErrorLayout.setNoDataContent("暂无收藏说客");
			break;
		case 3:
			mErrorLayout.setNoDataContent("暂无收藏视频");
			break;
		default:
			break;
		}
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				reLoadData();
			}
		});

		owner_collect_article_pullview = (AHPullView) mainView
				.findViewById(R.id.owner_collect_article_pullview);
		owner_collect_article_list = (AHListView) mainView
				.findViewById(R.id.owner_collect_article_list);
		ownerArticleAdapter = new OwnerArticleAdapter(getActivity());
		owner_collect_article_list.setAdapter(ownerArticleAdapter);
		owner_collect_article_list.showFooterView(true);
		owner_collect_article_list.setRefeshListListener(this, 0,
				owner_collect_article_pullview);
		owner_collect_article_list.setOnItemClickListener(this);

		// Hidden until fillUI makes it visible, after loadData has filled temp.
		owner_collect_article_list.setVisibility(View.GONE);
		// 修改分页
		owner_collect_article_list.PAGE_SIZE = 10;
		// changedSkin uses the pull view, so it must stay after the findViewById call above.
		changedSkin();
	}

	@Override
	public void loadData() throws ApiException {
		// Type 1 is the first load; pull-to-refresh uses type 2, which adds the no-network toast
		// and the 113 or 114 result messages.
		initData(1);
	}

	@Override
	public void fillUI() {
		owner_collect_article_list.setVisibility(View.VISIBLE);
		updateUIData();
	}

	/**
	 * Always reads the database first, so temp holds local favorites even offline. A refresh (type
	 * 2) while offline posts 115 and skips the server. A first load offline, or any load while
	 * logged out, keeps the database result silently. Otherwise a server page replaces temp.
	 */
	private void initData(int type) {
		switch (fromFlag) {
		case 0:
			initDataFromDB(DBTypeEnum.News);
			break;
		case 1:
			initDataFromDB(DBTypeEnum.ShuoKe);
			break;
		case 3:
			initDataFromDB(DBTypeEnum.Video);
			break;
		default:
			break;
		}
		if (type == 2 && !SysUtil.isNetworkAvailable(getActivity())) {

			mHandler.sendEmptyMessage(115);
		} else if (MyApplication.getInstance().getIsLogin()) {
			if (SysUtil.isNetworkAvailable(getActivity())) {
				initDataFromServer(type);
			}
		}

	}

	/**
	 * 加载更多
	 * 
	 * @param lv
	 */
	private void moreUIData(AHListView lv) {
		// A null or empty temp leaves the list untouched; otherwise rows are appended and the end
		// flag follows page against totalPage.
		if (lv.temp != null && lv.temp.size() > 0) {
			ownerArticleAdapter.mList.addAll(lv.temp);
			// The cast assumes temp holds News objects, as both loaders store.
			newsLatestDownload((ArrayList<News>) lv.temp);

			if (lv.page >= lv.totalPage) {
				lv.setIsEnd(true);
			} else {
				lv.setIsEnd(false);
			}
			// Clearing temp stops a later callback from appending the same rows again.
			lv.temp.clear();
			lv.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * There are three cases. A non-empty temp replaces the adapter list and sends 4 to _handler.
	 * An empty temp sends 5 and keeps the old rows. A null temp clears the list and removes the
	 * divider.
	 */
	private void updateUIData() {
		if (owner_collect_article_list.temp != null) {
			if (owner_collect_article_list.temp.size() > 0) {
				ownerArticleAdapter.mList.clear();

				ArrayList<News> newsListTemp = (ArrayList<News>) owner_collect_article_list.temp;
				ownerArticleAdapter.mList.addAll(newsListTemp);

				// For example, with page 1 and totalPage 3 the list is not at its end, so
				// load-more stays enabled.
				if (owner_collect_article_list.page >= owner_collect_article_list.totalPage) {
					owner_collect_article_list.setIsEnd(true);
				} else {
					owner_collect_article_list.setIsEnd(false);
				}
				_handler.sendEmptyMessage(4);
				// 拉取最新
				newsLatestDownload(newsListTemp);

			} else {
				_handler.sendEmptyMessage(5);
			}
		} else {
			ownerArticleAdapter.mList.clear();
			owner_collect_article_list.setDivider(null);
		}

		ownerArticleAdapter.notifyDataSetChanged();
		// The params are rebuilt on every update so the page-view label always matches fromFlag.
		createPvParams(userId);
		addPvForMenuVisible(mPvParams);
	}

	/**
	 * 加载本地数据
	 * 
	 */
	private void initDataFromDB(DBTypeEnum mDBTypeEnum) {
		ArrayList<News> newsList = new ArrayList<News>();
		FavoritesDb fadb = FavoritesDb.getInstance();
		ArrayList<FavoritesDBEntity> faArticle = fadb.displayFavoritesData(mDBTypeEnum
				.value());
		JsonReflectMapper objectMapper = new JsonReflectMapper();
		Gson gson = new Gson();
		// Rows that fail to parse leave newsObj null and are skipped, so the list can be shorter
		// than the table.
		for (FavoritesDBEntity favoritesEntity : faArticle) {
			String strJson = favoritesEntity.getContent();
			News newsObj = null;
			// Rows with isNewData 0 are read with JsonReflectMapper; other rows are read with
			// Gson.
			if (favoritesEntity.getIsNewData() == 0) {
				try {
					newsObj = (News) objectMapper.readJson(strJson, News.class);
					// 旧格式数据用Gson重新序列化后回写数据库
					String newjson = gson.toJson(newsObj);
					FavoritesDb.getInstance().updateContent(newjson,
							favoritesEntity.getTypeId(),
							favoritesEntity.getContentId(),
							favoritesEntity.getIsHistory());
				} catch (JsonReflectMapper.JsonSerializeException e) {
					e.printStackTrace();
				}

			} else {
				try {
					newsObj = gson.fromJson(strJson, News.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (newsObj != null) {
				newsList.add(newsObj);
			}
		}
		// newsList is never null here, so temp is always replaced by the database result.
		if (newsList != null) {
			owner_collect_article_list.temp = newsList;
			int rowCount = newsList.size();
			owner_collect_article_list.totalNum = rowCount;
			// Ceiling division: 23 rows with PAGE_SIZE 10 gives 23 % 10 = 3, so 2 + 1 = 3 pages;
			// 20 rows gives 2; 0 rows gives 0.
			owner_collect_article_list.totalPage = rowCount
					% owner_collect_article_list.PAGE_SIZE == 0 ? rowCount
					/ owner_collect_article_list.PAGE_SIZE : rowCount
					/ owner_collect_article_list.PAGE_SIZE + 1;
		}
	}

	/**
	 * 加载网络数据 获取文章，数客，视频收藏列表
	 * 
	 */
	private void initDataFromServer(int type) {

		try {
			// While a sync is marked as running, only 110 is posted again and temp keeps the
			// database rows.
			if (isSyncing) {
				mHandler.sendEmptyMessage(110);
			} else {
				mHandler.sendEmptyMessage(110);
				FaNewsListEntity faNewsList = FavoritiesRequestManager
						.getInstance().getNewsFavoritesList(fromFlag,
								owner_collect_article_list.page,
								owner_collect_article_list.PAGE_SIZE, true);
				// A null result or null list leaves the database rows in temp.
				if (faNewsList != null && faNewsList.getNewsList() != null) {
					owner_collect_article_list.temp = faNewsList.getNewsList();
					owner_collect_article_list.totalNum = faNewsList
							.getRowCount();
					owner_collect_article_list.totalPage = faNewsList
							.getPageCount();
				}
				// 111 is always posted, and a refresh also posts 113; both clear isSyncing.
				mHandler.sendEmptyMessage(111);
				if (type == 2) {
					mHandler.sendEmptyMessage(113);
				}
			}
		} catch (ApiException e) {
			// sendMessage forwards code and text only for 122, 10001 and 10002. Other codes arrive
			// with arg1 0 and no text, so 112 shows nothing and 114 shows "同步失败!".
			if (type == 2) {
				sendMessage(e.getCode(), e.getMessage(), 114);
			} else {
				sendMessage(e.getCode(), e.getMessage(), 112);
			}
			e.printStackTrace();
		} catch (Exception e) {
			// Any other failure posts 112, and a refresh also posts 114, which then shows the
			// generic failure toast.
			mHandler.sendEmptyMessage(112);
			if (type == 2) {
				mHandler.sendEmptyMessage(114);
			}
			e.printStackTrace();
		}

	}

	private void sendMessage(int code, String message, int msgId) {
		if (mHandler != null) {
			// Integer.parseInt("122") is simply 122, the code the handler turns into an auth
			// alert.
			if (code == Integer.parseInt("122")) {
				// 重复登陆
				Message msg = new Message();
				msg.what = msgId;
				msg.arg1 = code;
				msg.obj = message;
				mHandler.sendMessage(msg);
			} else if (code == 10002) {
				Message msg = new Message();
				msg.what = msgId;
				msg.arg1 = code;
				msg.obj = message;
				mHandler.sendMessage(msg);
			} else if (code == 10001) {
				Message msg = new Message();
				msg.what = msgId;
				msg.arg1 = code;
				msg.obj = message;
				mHandler.sendMessage(msg);
			} else {
				// The code and text are dropped here, so the handler sees arg1 0 and obj null.
				mHandler.sendEmptyMessage(msgId);
			}
		}
	}

	// ---------Pullview的listView回调开始----------
	@Override
	public void beginListData(AHListView lv) {
	}

	@Override
	public void onRefreshListData(AHListView lv) {
		if (lv == null || lv.adapter == null) {
			return;
		}
		// A refresh restarts at page 1. It syncs with the server first and then reloads through
		// initData(2), even if the sync failed and posted 116.
		lv.page = 1;

		try {
			FavoritiesRequestManager.getInstance().syncFavorites(lv.page,
					lv.PAGE_SIZE);
		} catch (ApiException e) {
			e.printStackTrace();
			mHandler.obtainMessage(116, 0, 0, e.getMessage()).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initData(2);
	}

	@Override
	public void onRefreshListDataComplete(AHListView lv) {
		// Runs after onRefreshListData and shows whatever initData(2) left in temp.
		updateUIData();
	}

	@Override
	public void onLoadMoreListData(AHListView lv) {
		try {
			// Asks for the page after lv.page. A null response falls into the generic catch below,
			// which sets temp to null and posts 116.
			lv.temp = FavoritiesRequestManager
					.getInstance()
					.getNewsFavoritesList(fromFlag, lv.page + 1,
							owner_collect_article_list.PAGE_SIZE, false)
					.getNewsList();
		} catch (ApiException e) {
			e.printStackTrace();
			lv.temp = null;
			mHandler.obtainMessage(116, 0, 0, e.getMessage()).sendToTarget();
		} catch (Exception e) {
			lv.temp = null;
			e.printStackTrace();
			mHandler.sendEmptyMessage(116);
		}
	}

	@Override
	public void onLoadMoreListDataComplete(AHListView lv) {
		// moreUIData does nothing when temp is null, so failed loads add no rows.
		moreUIData(lv);
	}

	// --------Pullview的listView回调结束---------

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		News entity = (News) ownerArticleAdapter.getItem(position);
		// In edit mode a tap hands the row to setSelectedRecord instead of opening it.
		if (ownerArticleAdapter.isShowRadio()) {
			ownerArticleAdapter.setSelectedRecord(entity);
		} else {
			switch (fromFlag) {
			case 0:
				// Each branch opens ArticlePageActivity with articleType 1, 2 or 3; request code
				// 1006 makes onActivityResult reload the list.
				Intent intent = new Intent(getActivity(),
						ArticlePageActivity.class);
				intent.putExtra("articleType", 1);
				intent.putExtra("newsid", entity.getId());
				intent.putExtra("title", entity.getTitle());
				intent.putExtra("imageurl", entity.getImgURL());
				intent.putExtra("time", entity.getTime());
				intent.putExtra("publishTime", entity.getPublishtime());
				intent.putExtra("updateTime", entity.getUpdateTime());
				intent.putExtra("seriesArticle", true);
				startActivityForResult(intent, 1006);
				UMengConstants.addUMengCount(
						"v400_userCenter_collected",
						"个人中心-收藏-收藏文章-内容点击");
				break;
			case 1:
				Intent i = new Intent(getActivity(), ArticlePageActivity.class);
				i.putExtra("articleType", 2);
				i.putExtra("newsid", entity.getId());
				i.putExtra("title", entity.getTitle());
				i.putExtra("imageurl", entity.getImgURL());
				i.putExtra("time", entity.getTime());
				i.putExtra("publishTime", entity.getPublishtime());
				i.putExtra("updateTime", entity.getUpdateTime());
				startActivityForResult(i, 1006);
				UMengConstants.addUMengCount(
						"v400_userCenter_collected",
						"个人中心-收藏-收藏说客-内容点击");
				break;
			case 3:
				Intent intentVideo = new Intent(getActivity(),
						ArticlePageActivity.class);
				intentVideo.putExtra("articleType", 3);
				intentVideo.putExtra("newsid", entity.getId());
				intentVideo.putExtra("title", entity.getTitle());
				// Only the video branch passes replycount, and only the article branch sets
				// seriesArticle.
				intentVideo.putExtra("replycount", entity.getReplyCount());
				intentVideo.putExtra("imageurl", entity.getImgURL());
				intentVideo.putExtra("time", entity.getTime());
				intentVideo.putExtra("publishTime", entity.getPublishtime());
				intentVideo.putExtra("updateTime", entity.getUpdateTime());
				startActivityForResult(intentVideo, 1006);
				UMengConstants.addUMengCount(
						"v400_article_videoPage",
						"个人中心-收藏-收藏视频-内容点击");
				break;
			}
		}
	}

	/**
	 * Edit mode is entered only when rows are loaded; the return value tells the caller whether it
	 * started.
	 */
	public boolean collectEdit() {
		boolean editing = false;
		if (ownerArticleAdapter.mList.size() > 0) {
			ownerArticleAdapter.setShowRadio(true);
			ownerArticleAdapter.notifyDataSetChanged();
			editing = true;
		}
		return editing;
	}

	public boolean collectDelete() {
		boolean deleted = false;
		// Each selected row is marked in the database and removed from the list.
		// updateUINewsForDelData(false) then subtracts the selected count before clearing the
		// selection, so the selection must still be present when it is called.
		if (ownerArticleAdapter.getSelectedCount() != 0) {
			for (News temp : ownerArticleAdapter.getIsSelected()) {
				deleteData(temp.getId(), 0);
				ownerArticleAdapter.mList.remove(temp);
			}
			updateUINewsForDelData(false);
			FavoritiesRequestManager.getInstance().syncFavoritesRequest(
					mHandler);
			showToast("删除成功");
			deleted = true;
			switch (fromFlag) {
			case 0:
				UMengConstants.addUMengCount("v400_userCenter_collected",
						"个人中心-收藏-收藏文章-内容删除");
				break;
			case 1:
				UMengConstants.addUMengCount("v400_userCenter_collected",
						"个人中心-收藏-收藏说客-内容删除");
				break;
			case 3:
				UMengConstants.addUMengCount("v400_userCenter_collected",
						"个人中心-收藏-收藏视频-内容删除");
				break;
			default:
				break;
			}
			// When the last row is deleted, 5 is sent to _handler, as updateUIData does for an
			// empty result.
			if (ownerArticleAdapter.mList.size() == 0) {
				_handler.sendEmptyMessage(5);
			}
		} else {
			switch (fromFlag) {
			case 0:
				showToast("请选择需要删除的文章");
				break;
			case 1:
				showToast("请选择需要删除的说客");
				break;
			case 3:
				showToast("请选择需要删除的视频");
				break;
			default:
				break;
			}
		}
		return deleted;
	}

	public void collectClear() {
		// Only the rows currently in the adapter are marked, so favorites on pages not yet loaded
		// are not touched.
		for (News t : ownerArticleAdapter.mList) {
			deleteData(t.getId(), 0);
		}
		ownerArticleAdapter.mList.clear();
		updateUINewsForDelData(true);
		FavoritiesRequestManager.getInstance().syncFavoritesRequest(mHandler);
		showToast("清空成功");
		UMengConstants.addUMengCount("v400_userCenter_collected",
				"个人中心-收藏-收藏文章-内容删除");
		// mList was cleared above and nothing refills it, so this check always passes.
		if (ownerArticleAdapter.mList.size() == 0) {
			_handler.sendEmptyMessage(5);
		}
	}

	public void collectCancel() {
		if (ownerArticleAdapter != null) {
			ownerArticleAdapter.clearSelect();
			ownerArticleAdapter.setShowRadio(false);
			ownerArticleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除本地数据库数据
	 * 
	 */
	private void deleteData(int id, int isHistory) {
		// typeId stays 0 when fromFlag is not 0, 1 or 3.
		int typeId = 0;
		switch (fromFlag) {
		case 0:
			typeId = DBTypeEnum.News.value();
			break;
		case 1:
			typeId = DBTypeEnum.ShuoKe.value();
			break;
		case 3:
			typeId = DBTypeEnum.Video.value();
			break;
		default:
			break;
		}

		FavoritesDb db = FavoritesDb.getInstance();
		// Only the key fields are set: type, history flag and content id, plus action 1 and isSync
		// 0, before the row is passed to updateSyncData.
		FavoritesDBEntity faDbEntity = new FavoritesDBEntity();
		faDbEntity.setTypeId(typeId);
		faDbEntity.setIsHistory(isHistory);
		faDbEntity.setContentId(id);
		faDbEntity.setAction(1);
		faDbEntity.setIsSync(0);
		db.updateSyncData(faDbEntity);
	}

	/**
	 * Recomputes paging after a delete. For example, totalNum 23 with 3 selected gives 20 rows and
	 * 2 pages, so on page 2 the list is marked as ended. After a clear, isAll takes mList's size,
	 * which is already 0.
	 */
	private void updateUINewsForDelData(boolean isAll) {
		int rowCount = 0;
		if (isAll) {
			rowCount = ownerArticleAdapter.mList.size();
		} else {
			rowCount = owner_collect_article_list.totalNum
					- ownerArticleAdapter.getSelectedCount();
		}
		owner_collect_article_list.totalNum = rowCount;
		owner_collect_article_list.totalPage = rowCount
				% owner_collect_article_list.PAGE_SIZE == 0 ? rowCount
				/ owner_collect_article_list.PAGE_SIZE : rowCount
				/ owner_collect_article_list.PAGE_SIZE + 1;

		if (ownerArticleAdapter.mList.size() > 0) {
			if (owner_collect_article_list.page >= owner_collect_article_list.totalPage) {
				owner_collect_article_list.setIsEnd(true);
			} else {
				owner_collect_article_list.setIsEnd(false);
			}
		} else {
			owner_collect_article_list.setNoDataWords("暂无收藏");
		}
		// The selection is cleared only after its count has been used above.
		ownerArticleAdapter.clearSelect();
		ownerArticleAdapter.setShowRadio(false);
		ownerArticleAdapter.notifyDataSetChanged();

	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Page-view params are added on every visibility change; the event counts are recorded
		// only while visible.
		addPvForMenuVisible(mPvParams);
		if (isMenuVisable()) {
			switch (fromFlag) {
			case 0:
				UMengConstants.addUMengCount(
						"v400_userCenter_collected",
						"个人中心-收藏-收藏文章");
				break;
			case 1:
				UMengConstants.addUMengCount(
						"v400_userCenter_collected",
						"个人中心-收藏-收藏说客");
				break;
			case 3:
				UMengConstants.addUMengCount(
						"v400_userCenter_collected",
						"个人中心-收藏-收藏视频");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 文章列表拉取最新
	 * 
	 * @param newsList
	 */
	public void newsLatestDownload(ArrayList<News> newsList) {
		// On Wi-Fi any running download is stopped and restarted with this list's keys; off Wi-Fi
		// downloading is stopped.
		boolean isWifi = NetUtil.isWifi();
		if (isWifi) {
			ArrayList<String> keylist = getLatestCacheKeyList(newsList);
			if (NewsUtils.isDownloading()) {
				NewsUtils.stopDownload();
				NewsUtils.startDownload(keylist);
			} else {
				NewsUtils.startDownload(keylist);
			}
		} else {
			NewsUtils.stopDownload();
		}
	}

	/**
	 * 最新
	 * 
	 * @param newsList
	 * @return
	 */
	public static ArrayList<String> getLatestCacheKeyList(
			ArrayList<News> newsList) {
		// Every key uses type 1 whatever fromFlag is; a null list yields an empty key list.
		ArrayList<String> cacheKey = new ArrayList<String>();
		if (newsList != null) {
			for (int i = 0; i < newsList.size(); i++) {
				News newsEntity = newsList.get(i);
				String key = createKey(1, newsEntity.getId(),
						newsEntity.getUpdateTime());
				cacheKey.add(key);
			}
			return cacheKey;
		} else {
			return cacheKey;
		}
	}

	/**
	 * For example, createKey(1, 1234, "T") returns "1:1234:0:T".
	 */
	public static String createKey(int type, int newsId, String updateTime) {
		return type + ":" + newsId + ":" + 0 + ":" + updateTime;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any page opened from onItemClick uses 1006, so the list reloads on return whatever
		// resultCode is.
		if (requestCode == 1006) {
			owner_collect_article_list.doReload();
		}
	}
}
