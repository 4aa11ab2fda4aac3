/*
 * Shows a paged list of news entities inside ArticleActivity and is the shared base for its
 * concrete list tabs, which supply the first-page loader. onCreate reads type and id, onCreateView
 * builds the views and registers a reload receiver, and fillStaticUIData wires an empty adapter.
 * loadData and fillUI then fetch the first page and push it into the adapter. Pull-to-refresh and
 * load-more run as fetch/apply callback pairs that pass rows through the list's temp field and
 * keep the shared mLastId cursor and mIsLoadMore flag current. Around this the class records
 * page-view and UMeng events, queues offline downloads of listed items, and inserts ads that a
 * background task fetches and hands back through mHandler message 9.
 */
package com.miravex.autohome.business.article.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.InformationAdvertEntity;
import com.miravex.autohome.business.article.bean.NewsAdvertEntity;
import com.miravex.autohome.business.article.bean.NewsDataResult;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.dataService.request.NewsAdvertRequest;
import com.miravex.autohome.business.article.ui.activity.ArticleActivity;
import com.miravex.autohome.business.article.ui.adapter.ArticleListAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.NewsUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;
import com.letv.component.player.AutoHomePlayerControl;
import com.letv.component.player.AutoHomeVideoViewBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AHListView.IPullToRefresh, AHListView.IRefeshListData {

	/**
	 * Set in onAttach by a plain cast, so the host activity must be an ArticleActivity or
	 * attaching throws ClassCastException.
	 */
	protected ArticleActivity mActivity;
	protected List<NewsEntity> articleList;
	protected ArticleListAdapter adapter;
	protected AHListView mAHListView;
	protected AHErrorLayout mAHErrorLayout;
	protected View mRootView;
	protected FrameLayout mVideoModel;
	/**
	 * type picks both the data source and the analytics category: "5" routes every load to
	 * loadBulletinData, and any other value, including null or empty, uses the abstract loadData.
	 * Several methods parse type and id with Integer.parseInt, so they must be numeric there.
	 */
	protected String type, id, articleTitle;
	/**
	 * Written by onLoadMoreListData and read by onLoadMoreListDataComplete; it is true only when
	 * the fetch returned a result and set lv.temp from it.
	 */
	protected boolean isMoreLoadSucccess = false;
	/**
	 * Becomes true on the first pull refresh and is kept across instance-state saves. Until then
	 * loadNewData keeps scheduling an automatic reload, and the reload broadcast is ignored.
	 */
	protected boolean isRefreshed = false;

	protected String mBrandId = "0";
	protected int mLevelId = 0;
	/**
	 * mIsLoadMore and mLastId are replaced after every successful fetch; mLastId is the paging
	 * cursor, and "0" asks for the list from its start.
	 */
	protected Boolean mIsLoadMore = false;
	protected String mLastId = "0";
	/**
	 * Used only for the first bulletin load; bulletin refresh and load-more pass lv.PAGE_SIZE
	 * instead.
	 */
	protected int mPageSize = 20;
	protected AHPullView mAHPullView;

	/**
	 * Holds the latest first-page or refresh result and is volatile so its writes are visible
	 * across threads; load-more results stay in a local variable and never replace it.
	 */
	protected volatile NewsDataResult newsDataResult;

	@Override
	public void onAttach(Activity activity) {
		mActivity = (ArticleActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are read first, then any saved state overrides type and id; articleTitle comes
		// only from the arguments.
		Bundle b = getArguments();
		if (b != null) {
			type = b.getString("type");
			id = b.getString("id");
			articleTitle = b.getString("articleTitle");
		}
		if (savedInstanceState != null) {
			type = savedInstanceState.getString("type");
			id = savedInstanceState.getString("id");
			isRefreshed = savedInstanceState.getBoolean("isRefreshed", false);
		}
		
		// 是否ViewPage显示PV标记
		setIsExistViewPage(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered on every view creation and unregistered in onDestroyView, so the two calls
		// must stay paired.
		mActivity.registerReceiver(mReloadBroadcastReceiver,
				new IntentFilter("com.miravex.autohome.ACTION_REFRESH_CURRENT_LIST"));
		openThread = true;
		mRootView = inflater
				.inflate(R.layout.layout_fragment_article_list, null);
		mAHPullView = (AHPullView) mRootView.findViewById(R.id.article_pullview);
		mAHListView = (AHListView) mRootView.findViewById(R.id.article_listview);
		mAHErrorLayout = (AHErrorLayout) mRootView.findViewById(R.id.error_layout);

		
        // A new player view is built for each view creation; removeAllViews first clears the
        // container so a recreated view does not stack a second player.
        AutoHomePlayerControl mPlayerControl = AutoHomeVideoViewBuilder.getInstants().build(getActivity() , AutoHomeVideoViewBuilder.Type.MOBILE_H264_M3U8);
        mVideoModel = (FrameLayout)mRootView.findViewById(R.id.fl_replace);
        mVideoModel.removeAllViews();
        mVideoModel.addView(mPlayerControl.getView());
        
		
		// The pull view and list stay hidden until fillUI has data. PAGE_SIZE set here drives the
		// page-size strings sent to loadData and the totalPage arithmetic.
		mAHListView.setAutoLoadData(true);
		mAHListView.PAGE_SIZE = 20;
		mAHPullView.setVisibility(View.GONE);
		mAHListView.setVisibility(View.GONE);
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		mActivity.unregisterReceiver(mReloadBroadcastReceiver);
		// Drops pending delayed reloads (1) and loadNewData retries (2) so they do not run against
		// a destroyed view.
		mHandler.removeMessages(1);
        mHandler.removeMessages(2);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mVideoModel != null){
			mVideoModel.removeAllViews();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("type", type);
		outState.putString("id", id);
		outState.putBoolean("isRefreshed", isRefreshed);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void fillStaticUIData() {
		adapter = new ArticleListAdapter(mActivity);
		adapter.setId(id);
		// The adapter starts with an empty list; later loads either adopt the fetched list or copy
		// rows into the one the list view's adapter already holds.
		articleList = new ArrayList<NewsEntity>();
		adapter.setList(articleList);
		mAHListView.setAdapter(adapter);

		// 加载下一页数据
		mAHListView.setRefeshListListener(this, 0, mAHPullView);
		mAHListView.setOnPullRefreshListener(this);
		mAHListView.setOnItemClickListener(this);
		changeBgColorAndDrawable();
	}

	private void changeBgColorAndDrawable() {
		mRootView
				.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mAHListView.changeListViewBg(getActivity());
	}

	@Override
	public void onSkinChangedFragment() {
		changeBgColorAndDrawable();
		mAHListView.adapter.notifyDataSetChanged();
		if (adapter != null) {
			adapter.resetDrawbleAndColor();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return mAHErrorLayout;
	}

	@Override
	public void loadData() throws ApiException {
		// First page: pageIndex "1", extraId "0", isFirst true, isRefresh false. On success the
		// cursor and more-flag come from the result, and a null result leaves them unchanged.
		if (TextUtils.isEmpty(type) || !type.equals("5")) {
			//新闻文章数据加载
			newsDataResult = loadData(String.valueOf(mAHListView.PAGE_SIZE), "1", "0",
					mLastId, true, false);
			
			if (newsDataResult != null) {
				mLastId = newsDataResult.getmLastIdCurrentPage();
				mIsLoadMore = newsDataResult.getIsLoadMore();
				LogUtil.d("BaseListFragment",
						"BaseListFragment  load data  lastid========== " + mLastId);
			} else
				LogUtil.d("BaseListFragment", "newDataResult  ==  null");
		} else {
			//快报数据加载
			newsDataResult = loadBulletinData(mBrandId, mLevelId, mPageSize, mLastId,
					true, false);
			if (newsDataResult != null) {
				mLastId = newsDataResult.getmLastIdCurrentPage();
				mIsLoadMore = newsDataResult.getIsLoadMore();
				_handler.sendEmptyMessage(4);
			} else
				LogUtil.d("BaseListFragment", "newDataResult  ==  null");
		}
		// Runs even when the fetch returned null; afterLoadData then does nothing.
		afterLoadData();
	}

	protected void afterLoadData() {
		if (newsDataResult != null) {
			mAHListView.page = 1;
			mAHListView.temp = newsDataResult.newlist.resourceList;
			// Ceiling of Total / PAGE_SIZE: Total 45 with page size 20 gives 45 % 20 = 5, so 45 /
			// 20 + 1 = 3 pages; Total 40 gives exactly 2.
			mAHListView.totalPage = newsDataResult.newlist.Total
					% mAHListView.PAGE_SIZE == 0 ? newsDataResult.newlist.Total
					/ mAHListView.PAGE_SIZE : newsDataResult.newlist.Total
					/ mAHListView.PAGE_SIZE + 1;

			mAHListView.totalNum = newsDataResult.newlist.Total;
		}
	}

	@Override
	public void fillUI() {
		// Offline download runs before the list is filled; downloadPage itself skips bulletins and
		// hidden tabs.
		downloadPage(newsDataResult);
		mAHPullView.setVisibility(View.VISIBLE);
		mAHListView.setVisibility(View.VISIBLE);
		// When newsDataResult is null the check stops before temp is read, because afterLoadData
		// set temp only for a non-null result.
		if (newsDataResult != null && mAHListView.temp.size() > 0) {
			@SuppressWarnings("unchecked")
			ArrayListAdapter<NewsEntity> adp = (ArrayListAdapter<NewsEntity>) mAHListView.adapter;
			// With no list the adapter adopts temp directly; otherwise the rows are copied into
			// the existing list so the adapter keeps its own list object.
			if (adp.mList == null) {
				adp.setList((ArrayList<NewsEntity>) mAHListView.temp);
			} else {
				adp.mList.clear();
				adp.mList.addAll(mAHListView.temp);
				mAHListView.adapter.notifyDataSetChanged();
			}
			mAHListView.setIsEnd(!mIsLoadMore);

			generatePVEvent(type, id);
			// Page-view recording, the UMeng event and the automatic reload are started only when
			// this tab is the visible page and PV parameters were built.
			if (isMenuVisable() && mPvParams != null) {
				addPV();
				addUMengEvent(type, id);
				loadNewData();
			}

		} else {
			// An empty or failed first page ends paging; for bulletins it also shows the "no
			// matching bulletins" message when the adapter holds no rows.
			setErrorLayoutForBulletin(mAHListView);
			mAHListView.setIsEnd(true);
		}

		// Runs after either branch, so for bulletins the end flag always follows mIsLoadMore.
		setIsEndForBulletin();
		setLastTime();
	}

	private void setLastTime() {
		if (newsDataResult != null) {
			ArrayList<NewsEntity> newsList = newsDataResult.newlist.resourceList;
			if (newsList != null && newsList.size() > 0) {
				// The first row of the page supplies the publish time stored through SpHelper; an
				// empty or missing list stores nothing.
				String iptime = newsList.get(0).getPublishTipTime();
				SpHelper.setNewBulletinsLasttime(iptime);
			}
		}
	}

	protected void downloadPage(NewsDataResult data) {
		// Downloads happen only for non-bulletin types, with non-null data, while this tab is
		// visible.
		if(TextUtils.isEmpty(type) || !type.equals("5")){
			if (isMenuVisable() && data != null) {
				LogUtil.d("BaseListFragment", "BaseListFragment:" + type);
				newsArticleDownload(data);
			}
		}
		
	}

	private void setErrorLayoutForBulletin(AHListView lv) {
		if (type != null && type.equals("5")) {
			@SuppressWarnings("unchecked")
			ArrayListAdapter<NewsEntity> adp = (ArrayListAdapter<NewsEntity>) lv.adapter;
			// Only the bulletin type reaches this point, and it reads the adapter's list size, so
			// that list must already exist.
			int bulletinSize = adp.mList.size();
			if (bulletinSize == 0) {
				mErrorLayout.setErrorMessage("抱歉，暂无符合条件的快报");
				mErrorLayout.setErrorType(1);
				mErrorLayout.setVisibility(View.VISIBLE);
			} else {
				mErrorLayout.setVisibility(View.GONE);
			}
		}
	}

	private void setIsEndForBulletin() {
		if (type != null && type.equals("5")) {
			mAHListView.setIsEnd(!mIsLoadMore);
		}
	}

	/**
	 * The default returns null, so a subclass that serves type "5" must override this or every
	 * bulletin load takes the null-result path.
	 */
	protected NewsDataResult loadBulletinData(String brandId, int levelId, int pageSize,
			String lastId, boolean readCache, boolean isAddCache)
			throws ApiException {
		return null;
	}

	/**
	 * Subclasses implement the non-bulletin fetch. The three calls here use isFirst/isRefresh as
	 * true/false for the first page, false/true for pull refresh, and false/false for load more,
	 * with lastid as the paging cursor.
	 */
	protected abstract NewsDataResult loadData(String pageSize, String pageIndex,
			String extraId, String lastid, boolean isFirst, boolean isRefresh)
			throws ApiException;

	@Override
	public void beginListData(AHListView lv) {

	}

	@Override
	public void onRefreshListData(AHListView lv) {
		// Set before the guards below, so even a refresh that returns early stops the automatic
		// reload and enables the broadcast reload.
		isRefreshed = true;
		UMengConstants.addUMengCount("v400_article_articleList", "文章-文章列表页-下拉刷新");
		
		if (lv == null || lv.adapter == null) {
			return;
		}
		// The refresh fetch runs only when id is non-null; otherwise lv.temp and newsDataResult
		// keep their previous values.
		String id = this.id;
		try {
			if (id != null) {

				if (TextUtils.isEmpty(type) || !type.equals("5")) {
					// The cursor is reset so the refresh fetches from the top of the list.
					mLastId = "0";
					newsDataResult = loadData(String.valueOf(mAHListView.PAGE_SIZE),
							"1", "0", mLastId, false, true);
					if (newsDataResult != null) {
						mLastId = newsDataResult.getmLastIdCurrentPage();
						mIsLoadMore = newsDataResult.getIsLoadMore();
					}
				} else {
					mLastId = "0";
					newsDataResult = loadBulletinData(mBrandId, mLevelId, lv.PAGE_SIZE,
							mLastId, false, true);
					if (newsDataResult != null) {
						mLastId = newsDataResult.getmLastIdCurrentPage();
						mIsLoadMore = newsDataResult.getIsLoadMore();
					}
				}

				// A null result clears temp so the completion step leaves the adapter untouched.
				if (newsDataResult == null) {
					lv.temp = null;
					return;
				}
				lv.page = 1;
				lv.temp = newsDataResult.newlist.resourceList;
				lv.totalPage = newsDataResult.newlist.Total % lv.PAGE_SIZE == 0 ? newsDataResult.newlist.Total
						/ lv.PAGE_SIZE
						: newsDataResult.newlist.Total / lv.PAGE_SIZE + 1;

				lv.totalNum = newsDataResult.newlist.Total;
			}
		} catch (ApiException e) {
			lv.temp = null;
			LogUtil.e("BaseListFragment", e.toString());
			showException(e);
		}
	}

	@Override
	public void onRefreshListDataComplete(AHListView lv) {
		// Both checks are needed: a null temp marks a failed or null fetch, while an empty temp
		// still reaches the bulletin empty-message branch.
		if (newsDataResult != null && lv.temp != null) {

			if (lv.temp.size() > 0) {
				@SuppressWarnings("unchecked")
				ArrayListAdapter<NewsEntity> adp = (ArrayListAdapter<NewsEntity>) lv.adapter;
				if (adp.mList == null) {
					adp.setList((ArrayList<NewsEntity>) lv.temp);
				} else {
					adp.mList.clear();
					adp.mList.addAll(lv.temp);
					lv.adapter.notifyDataSetChanged();
				}
				lv.setIsEnd(!mIsLoadMore);
			} else {
				setErrorLayoutForBulletin(lv);
				lv.setIsEnd(true);
			}
			downloadPage(newsDataResult);
			generatePVEvent(type, id);
			addPV();
		}
		// Message 1 sets this flag before its reload, and it is cleared once the refresh
		// completes.
		if (isAutoRefreshPv) {
			isAutoRefreshPv = false;
		}
		setIsEndForBulletin();
		setLastTime();
		
	}

	@Override
	public void onBeginPullRefreshListData(AHListView lv) {

	}

	@Override
	public void onBeginLoadMoreListData(AHListView lv) {

	}

	@Override
	public void onLoadMoreListData(AHListView lv) {
		LogUtil.d("GKTEST", "reach base onloadmore=================");
		UMengConstants.addUMengCount("v400_article_articleList", "文章-文章列表页-上拉加载");
		
		if (lv == null || lv.adapter == null) {
			return;
		}
		// Reset first so a null result or an exception leaves it false for the completion step.
		isMoreLoadSucccess = false;
		try {
			NewsDataResult newsData = null;
			if (TextUtils.isEmpty(type) || !type.equals("5")) {
				// Requests the page after mAHListView.page; with page at 1 the pageIndex string is
				// "2".
				newsData = loadData(String.valueOf(mAHListView.PAGE_SIZE),
						String.valueOf(mAHListView.page + 1), "0", mLastId, false,
						false);
				if (newsData != null) {
					mLastId = newsData.getmLastIdCurrentPage();
					mIsLoadMore = newsData.getIsLoadMore();
				}
			} else {
				newsData = loadBulletinData(mBrandId, mLevelId, lv.PAGE_SIZE, mLastId,
						false, false);
				if (newsData != null) {
					mLastId = newsData.getmLastIdCurrentPage();
					mIsLoadMore = newsData.getIsLoadMore();
				}
			}

			// The result stays local, so newsDataResult still holds the first or refreshed page
			// used by later refresh completion and by setLastTime.
			if (newsData == null) {
				lv.temp = null;
				return;
			}
			lv.temp = newsData.newlist.resourceList;
			isMoreLoadSucccess = true;
			downloadPage(newsData);
		} catch (ApiException e) {
			lv.temp = null;
			isMoreLoadSucccess = false;
			LogUtil.e("BaseListFragment", e.toString());
			showException(e);
		}
	}

	@Override
	public void onLoadMoreListDataComplete(AHListView lv) {
		// lv.temp is read only when the fetch succeeded, which is the only case where it was
		// assigned from a result.
		if (isMoreLoadSucccess && lv.temp.size() > 0) {
			@SuppressWarnings("unchecked")
			ArrayListAdapter<NewsEntity> adp = (ArrayListAdapter<NewsEntity>) lv.adapter;
			// Rows are appended to the adapter's existing list, not replaced as in refresh.
			adp.mList.addAll(lv.temp);
			lv.setIsEnd(!mIsLoadMore);
			// Type "4" appends without a page-view record, and type must be numeric here.
			if (Integer.parseInt(type) != 4) {
				addPV();
			}
			lv.adapter.notifyDataSetChanged();
		} else {
			setErrorLayoutForBulletin(lv);
		}
		setIsEndForBulletin();
	}

	/**
	 * Message codes: 1 runs a list reload flagged as an automatic refresh, 2 retries loadNewData,
	 * and 9 carries a NewsAdvertEntity from LoadAdvertListsTask to initAdvert.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Flag set before doReload so the resulting refresh completion can see and clear
				// it.
				isAutoRefreshPv = true;
				mAHListView.doReload();
				break;
				
			case 2:
				loadNewData();
				break;
			case 9:
                NewsAdvertEntity mNewestListsAdResult = (NewsAdvertEntity)msg.obj;
                initAdvert(mNewestListsAdResult);
                break;
			default:
				break;
			}
		}
	};

	private BroadcastReceiver mReloadBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			LogUtil.d("BaseListFragment", "mReloadBroadcastReceiver");
			// Reloads only for this action, the "article" tab extra, a visible tab with a shown
			// list, and only after a first refresh has already happened.
			if (intent != null
					&& "com.miravex.autohome.ACTION_REFRESH_CURRENT_LIST".equals(intent.getAction())
					&& "article".equals(intent.getStringExtra("bundle_tab_id"))
					&& isMenuVisable() && mAHListView != null
					&& mAHListView.getVisibility() == View.VISIBLE && isRefreshed) {
				// Scrolls to the top before reloading so the refreshed first page is in view.
				mAHListView.requestFocusFromTouch();
				mAHListView.setSelection(0);
				mAHListView.doReload();
			}
		}
	};

	

	/**
	 * Schedules one reload, 1 s later, until the first refresh sets isRefreshed. A visible list
	 * clears pending 1 and 2 messages first so reloads never pile up. A hidden list posts message
	 * 2, which calls this method again, so the check repeats about once a second until the list is
	 * shown or a refresh has run.
	 */
	private void loadNewData() {
		if (mAHListView != null) {
			if (!isRefreshed) {
				if (mAHListView.getVisibility() == View.VISIBLE) {
					mHandler.removeMessages(1);
					mHandler.removeMessages(2);
					mHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					mHandler.sendEmptyMessageDelayed(2, 1000);
				}
			}
		}
		LogUtil.d("BaseListFragment", "loadNewData()");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UMengConstants.addUMengCount("v400_article_articleList", "文章-文章列表页-文章标题点击");
		
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		
		// addPV is called whether menuVisible is true or false.
		addPV();
	}
	

	/**
	 * Maps a (type, id) pair to a UMeng label, for example type "1", id "60" gives "文章-导购". Pairs
	 * with no case leave value null and record nothing. Both strings must be numeric once
	 * non-empty.
	 */
	private void addUMengEvent(String type, String id){
		String value = null;
		if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)){
			switch (Integer.parseInt(type)) {
			case 1:
				switch (Integer.parseInt(id)) {
				case 0:
					value = "文章-最新";
					break;
				case 1:
					value = "文章-新闻";
					break;
				case 2:
					value = "文章-行情";
					break;
				case 3:
					value = "文章-评测";
					break;
				case 60:
					value = "文章-导购";
					break;
				case 82:
					value = "文章-用车";
					break;
				case 97:
					value = "文章-文化";
					break;
				case 100:
					value = "文章-游记";
					break;
				case 102:
					value = "文章-技术";
					break;
				case 107:
					value = "文章-改装";
					break;
				}
				break;
			case 2:
				switch (Integer.parseInt(id)) {
				case 0:
					value = "文章-视频";
					break;
				}
				break;
			case 3:
				switch (Integer.parseInt(id)) {
				case 8:
					value = "文章-原创视频";
					break;
				}
				break;
			case 4:
				switch (Integer.parseInt(id)) {
				case 109:
					value = "文章-说客";
					break;
				}
				break;
			case 5:
				switch (Integer.parseInt(id)) {
				case 117:
					value = "文章-快报";
					break;
				}
				break;
			}
			
			if(!TextUtils.isEmpty(value)){
				UMengConstants.addUMengCount("v400_article", value);
			}
		}
	}

	/**
	 * The second parameter receives the fragment's id from its callers. Categories outside 1 to 5
	 * build nothing and leave mPvParams as it was.
	 */
	protected void generatePVEvent(String category, String type) {
		int icategory = Integer.parseInt(category);
		switch (icategory) {
		case 1:
			generatePVEventForArticle(type);
			break;
		case 2:
			generatePVEventForVideo(type);
			break;
		case 3:
			generatePVEventForOriginVideo(type);
			break;
		case 4:
			generatePVEventForSpeaker();
			break;
		case 5:
			generatePVEventForBulletin();
			break;
		}
	}

	private void generatePVEventForArticle(String newstype) {
		try {
			UmsParams params = new UmsParams();
			params.put("nt_articleType", newstype, 1);
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()),
					2);
			// mPvParams is stored before newstype is parsed, so a non-numeric newstype keeps these
			// params but sets no label.
			mPvParams = params;
			pvBeginForArticle(Integer.valueOf(newstype));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void pvBeginForArticle(int type) {
		String pvTag = null;
		// An article type with no case passes a null label to setPvLabel.
		switch (type) {
		case 0:
			pvTag = "aritlce_newest_article_list";
			break;
		case 1:
			pvTag = "aritlce_news_article_list";
			break;
		case 2:
			pvTag = "aritlce_price_article_list";
			break;
		case 3:
			pvTag = "aritlce_evaluate_article_list";
			break;
		case 60:
			pvTag = "aritlce_guide_article_list";
			break;
		case 82:
			pvTag = "aritlce_useCar_article_list";
			break;
		case 97:
			pvTag = "aritlce_culture_article_list";
			break;
		case 100:
			pvTag = "aritlce_travels_article_list";
			break;
		case 102:
			pvTag = "aritlce_tech_article_list";
			break;
		case 107:
			pvTag = "aritlce_change_article_list";
			break;
		}
		setPvLabel(pvTag);
	}

	private void generatePVEventForOriginVideo(String videotype) {
		try {
			UmsParams params = new UmsParams();
			params.put("vt_videoType", videotype, 1);
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()),
					2);
			mPvParams = params;
			setPvLabel("aritlce_originalVideo_list");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void generatePVEventForVideo(String videotype) {
		try {
			UmsParams params = new UmsParams();
			params.put("vt_videoType", videotype, 1);
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()),
					2);
			mPvParams = params;
			setPvLabel("video_list");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void generatePVEventForSpeaker() {
		try {
			UmsParams params = new UmsParams();
			// Speaker lists always report article type "1" rather than the fragment id.
			params.put("nt_articleType", "1", 1);
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()),
					2);
			mPvParams = params;
			setPvLabel("persuader_list");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void generatePVEventForBulletin() {
		try {
			UmsParams params = new UmsParams();
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()),
					1);
			mPvParams = params;
			setPvLabel("aritlce_bulletin_article_list");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	protected void addPV() {
		addPvForMenuVisible(mPvParams);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("BaseListFragment", "onActivityResult");
		// Redraws rows when control returns from another activity.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void newsLatestDownload() {
		if (isMenuVisable()) {
			boolean isWifi = NetUtil.isWifi();
			if (isWifi) {
				ArrayList<String> keylist = getLatestCacheKeyList(newsDataResult);
				// A running download is stopped and restarted so the new key list replaces the old
				// one; off Wi-Fi any download is stopped.
				if (NewsUtils.isDownloading()) {
					NewsUtils.stopDownload();
					NewsUtils.startDownload(keylist);
				} else
					NewsUtils.startDownload(keylist);
			} else
				NewsUtils.stopDownload();
		}

	}

	/**
	 * Joins the four parts with colons, for example (1, 123, 4, "t") gives "1:123:4:t".
	 */
	public static String createKey(int type, int newsId, int newstype,
			String updateTime) {
		return type + ":" + newsId + ":" + newstype + ":" + updateTime;
	}

	public static ArrayList<String> getLatestCacheKeyList(
			NewsDataResult newsData) {
		ArrayList<String> cacheKey = new ArrayList<String>();
		if (newsData != null) {
			ListDataResult<NewsEntity> listResult = newsData.newlist;
			ArrayList<NewsEntity> keyList = listResult.resourceList;
			for (int i = 0; i < keyList.size(); i++) {
				NewsEntity newsEntity = keyList.get(i);
				int jumpto = newsEntity.getJumpTo();
				// Entries whose jumpTo is 1 or 2 get no key, and only media types 1 to 3 produce
				// one; the media type must be numeric and becomes the key's first part.
				if (jumpto == 2 || jumpto == 1)
					continue;
				String type = newsEntity.getMediaType();
				if (!TextUtils.isEmpty(type)) {
					int newsId = newsEntity.getId();
					int newstype = newsEntity.getNewstype();
					String key = null;
					switch (Integer.parseInt(type)) {
					case 1:
					case 2:
					case 3:
						key = createKey(Integer.parseInt(type), newsId,
								newstype, newsEntity.getUpdateTime());
						LogUtil.d("BaseListFragment", "Key:" + key);
						cacheKey.add(key);
						break;
					}
				}
			}
		}
		return cacheKey;
	}

	public void newsArticleDownload(NewsDataResult data) {
		if (isMenuVisable()) {
			boolean isWifi = NetUtil.isWifi();
			if (isWifi) {
				ArrayList<String> keylist = getArticleCacheKeyList(data);
				if (NewsUtils.isDownloading()) {
					NewsUtils.stopDownload();
					NewsUtils.startDownload(keylist);
				} else
					NewsUtils.startDownload(keylist);
			} else
				NewsUtils.stopDownload();
		}
	}

	public ArrayList<String> getArticleCacheKeyList(NewsDataResult newsData) {
		ArrayList<String> cacheKey = new ArrayList<String>();
		if (newsData != null) {
			ListDataResult<NewsEntity> listResult = newsData.newlist;
			ArrayList<NewsEntity> keyList = listResult.resourceList;
			// Unlike the latest-list variant, every entry gets a key. The first part comes from
			// the fragment type: "2" or "3" give 3, "4" gives 2, and anything else gives 1. So
			// type "2" with id 500, newstype 0 and update time u yields "3:500:0:u".
			for (int i = 0; i < keyList.size(); i++) {
				int switchkey = 1;
				NewsEntity newsEntity = keyList.get(i);
				int newsId = newsEntity.getId();
				String key = null;
				switch (Integer.parseInt(type)) {
				case 2:
					switchkey = 3;
					break;
				case 3:
					switchkey = 3;
					break;
				case 4:
					switchkey = 2;
					break;
				}
				switch (switchkey) {
				case 1:
					key = createKey(1, newsId, newsEntity.getNewstype(),
							newsEntity.getUpdateTime());
					break;
				case 2:
					key = createKey(2, newsId, newsEntity.getNewstype(),
							newsEntity.getUpdateTime());
					break;
				case 3:
					key = createKey(3, newsId, newsEntity.getNewstype(),
							newsEntity.getUpdateTime());
					break;
				}
				LogUtil.d("BaseListFragment", "Key:" + key);
				cacheKey.add(key);
			}
		}
		return cacheKey;
	}

	public void reFreshTheLatestData() {
		// Schedules the automatic reload, which runs only before the first refresh, and records
		// the tab's UMeng event.
		loadNewData();
		addUMengEvent(type, id);
	}
	
	
	/**
     * 初始化广告
     * @param mNewestListsAdResult
     */
    private void initAdvert(NewsAdvertEntity mNewestListsAdResult) {
        //设置广告
        NewsEntity mADNewsEntity = null;
        // Each ad's posindex is treated as 1-based: posindex 3 is inserted at adapter position 2.
        // Ads are inserted in list order.
        List<NewsEntity> mADLists = getInformationLists(mNewestListsAdResult.getInformationList());
        if (mADLists != null && mADLists.size() > 0) {
	            for (int i = 0; i < mADLists.size(); i++) {
	                mADNewsEntity = mADLists.get(i);
	                int position = mADNewsEntity.getPosindex() - 1;
	               adapter.insertDataAtPosition(position, mADNewsEntity);
	            }
        }
    }
	
    /**
     * Converts each advert record into a NewsEntity flagged as an ad, copying display, video,
     * dealer and click fields with an empty indexdetail; the input list must be non-null.
     */
    private List<NewsEntity> getInformationLists(List<InformationAdvertEntity> list) {
        List<NewsEntity> informationList = new ArrayList<NewsEntity>();
        for (int i = 0; i < list.size(); i++) {
            InformationAdvertEntity iftEntity = list.get(i);
            NewsEntity newsEntity = new NewsEntity();
            newsEntity.setId(iftEntity.getId());
            newsEntity.setType(String.valueOf(iftEntity.getType()));
            newsEntity.setTitle(iftEntity.getTitle());
            newsEntity.setTime(iftEntity.getPubtime());
            newsEntity.setSmallpic(iftEntity.getImgpath());
            newsEntity.setJumpBrowserUrl(iftEntity.getUrl());
            newsEntity.setIndexdetail("");
            newsEntity.setAD(true);
            newsEntity.setPosindex(iftEntity.getPosindex());
            newsEntity.setAdtype(iftEntity.getAdtype());
            newsEntity.setVideourl(iftEntity.getVideourl());
            newsEntity.setVideonumber(iftEntity.getVideonumber());
            newsEntity.setSeriesname(iftEntity.getSeriesname());
            newsEntity.setDealername(iftEntity.getDealername());
            newsEntity.setDealertel(iftEntity.getDealertel());
            newsEntity.setClickurl(iftEntity.getClickurl());
            newsEntity.setClickvideo(iftEntity.getClickvideo());
            newsEntity.setClickphone(iftEntity.getClickphone());
            informationList.add(newsEntity);
        }
        return informationList;
    }
    
    
    
    /**
     * 加载广告
     * @param cityid
     * @param newstype
     * @param lastid
     */
    public void LoadAdvert(String cityid , int newstype , String lastid){
    	// Each call starts a new thread, and the result returns through mHandler message 9, so
    	// initAdvert runs on the handler's thread.
    	LoadAdvertListsTask mTask = new LoadAdvertListsTask(cityid , newstype , lastid);
    	Thread mThread = new Thread(mTask);
    	mThread.start();
    }
    
  //请求广告数据内容
    private class LoadAdvertListsTask implements Runnable {
        /**
         * pageIndex starts at 0 and becomes 1 only when the cursor is "0". Each call builds a new
         * task, so the increment after a success never reaches a later request.
         */
        private int pageIndex;
        private String cityid = "0";
        private int newstype = 0;
        private String mLastid = "0";

        private LoadAdvertListsTask(String cityid , int newstype , String mLastid) {
        	this.cityid = cityid;
        	this.newstype = newstype;
        	this.mLastid = mLastid;
        }

        @Override
        public void run() {
            // The lock is an interned string literal, so all these tasks run their requests one at
            // a time, as does any other code that locks the same literal.
            synchronized ("BaseListFragment") {
                if ("0".equals(mLastid)) {
                    this.pageIndex = 1;
                }
                try {
                	NewsAdvertRequest mADRequest = new NewsAdvertRequest(MyApplication.getInstance(),String.valueOf(this.pageIndex),cityid,this.newstype,"","");
                    NewsAdvertEntity mNewestListsAdResult = mADRequest.getData(false,false);
                    // Only a zero return code posts the ads to the handler; a request failure is
                    // only logged.
                    if(mNewestListsAdResult.getReturncode() == 0){
                    	Message mADMsg = mHandler.obtainMessage();
            	        mADMsg.what = 9;
            	        mADMsg.obj = mNewestListsAdResult;
            	        mHandler.sendMessage(mADMsg);
            	        this.pageIndex +=1;
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                    LogUtil.d("JIMMY", "视频列表广告请求失败");
                }
            }
        }
    }

}
