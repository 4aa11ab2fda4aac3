/*
 * Shows the comment list for one article, video, picture or other item, and posts new comments to
 * it. Intent extras read in onCreate set the item ids and the `from` flag, and `from` picks the
 * ArticleRequestManager call, the id sent and the paging scheme: a lastid cursor for most sources,
 * a page number for 5. fillStaticUIData must bind the views and adapter before loadData runs,
 * because loadData's case 5 and fillUI use commentView. Pull-to-refresh and load-more arrive
 * through the AHListView callbacks, and each fetch method is followed by its matching Complete
 * method. New rows move between them through lv.temp, and the refresh state moves through
 * commentList, mLastId, mIsLoadMore and isLoadException.
 */
package com.miravex.autohome.business.article.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.business.article.bean.CommentList;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.dataService.request.ArticleRequestManager;
import com.miravex.autohome.business.article.ui.activity.ArticleSubActivity;
import com.miravex.autohome.business.article.ui.adapter.ArticleCommentListAdapter;
import com.miravex.autohome.business.car.dataService.request.UpCommentRequest;
import com.miravex.autohome.business.user.owner.bean.UserInfo;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHEditDrawer;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.AHUpDrawer;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.quickindex.CombinePinnedHeaderListView;

/**
 * The casts in onFling and onPostExecute need the host activity to be an ArticleSubActivity, or
 * they throw ClassCastException.
 */
public class ArticleCommentListFragment extends BaseFragment implements AHEditDrawer.EditDrawerCallBack,
		AHListView.IRefeshListData, AHUpDrawer.IUpDrawerListener {
	private View mainView;
	private int newsId; // 文章ID
	private NewsEntity newsEntity;// 文章实体
	/**
	 * Stays 2 when the intent has no "from" extra; every switch in this class branches on it.
	 */
	private int from = 2;// 来源标识
	private String title; // 文章标题
	private String shareUrl;// 分享页面URL
	/**
	 * Set only in onClickUpload from `from`, and sent with UpCommentRequest.
	 */
	private int appId ;

	private CombinePinnedHeaderListView commentView;
	private AHPullView pullView;
	private ArticleCommentListAdapter mCommentListAdapter;
	/**
	 * Paging cursor for the cursor-based sources: reset to "0" for a first page, then replaced by
	 * each response's lastid and sent as the next request's cursor.
	 */
	private String mLastId;
	private UserInfo myInfoEntity;
	/**
	 * Boxed Boolean; its negation is passed to setIsEnd after every load.
	 */
	private Boolean mIsLoadMore = true;
	private String content;
	private RelativeLayout mRelativeLayoutContainer;
	public GestureDetector detector;
	/**
	 * Read from the "targetId" extra (default 0) and sent as a string with each posted comment.
	 */
	public int targetId = 0;
	private int videoId;
	/**
	 * These two URLs are copied onto a newly posted comment before it is inserted locally.
	 */
	public String targetBigPicUrl = "";
	public String targetSmallPicUrl = "";
	/**
	 * Filled from the intent only when from is 5; otherwise the empty string is sent with uploads.
	 */
	private String picUrl = "";
	/**
	 * Starts empty so the adapter built in fillStaticUIData has a list before the first load;
	 * first-page loads replace it wholesale, and load-more appends to its displayList.
	 */
	private CommentList commentList = new CommentList();
	/**
	 * Set to 1 by loadData and used as the page number for source 5.
	 */
	private int pageIndex;
	/**
	 * Set by the refresh loaders so that onRefreshListDataComplete skips pushing a list after a
	 * failed refresh.
	 */
	private boolean isLoadException = false;
	private int userId;
	/**
	 * Draft comment text, kept by getEditText and cleared after a successful post.
	 */
	private String commentText = "";
	/**
	 * A value of 2 selects the video-page analytics events in the loaders.
	 */
	public int pageTo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		newsEntity = (NewsEntity) intent.getSerializableExtra("newsinfo");
		// Without a "newsinfo" entity only the title comes from "newstitle", and newsId stays 0.
		if (newsEntity != null) {
			newsId = newsEntity.getId();
			title = newsEntity.getTitle();
		} else {
			title = intent.getStringExtra("newstitle");
		}
		shareUrl = intent.getStringExtra("shareUrl");
		videoId = intent.getIntExtra("videoid", 0);
		targetId = intent.getIntExtra("targetId", 0);
		from = intent.getIntExtra("from", 2);
		pageTo = intent.getIntExtra("pageTo", 0);
		// Only source 5 records an event and reads picUrl from the intent.
		switch(from){
			case 5:
				UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章最终页-读图模式-进评论列表");
				picUrl = getActivity().getIntent().getStringExtra("picUrl");
				break;
			default:
				break;
		}
		// Captured once here; createPvParams sends it as "userid".
		userId = UmsAnalytics.getUserId();
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the `from` flag.
	 */
	public int getRootFlag() {
		return from;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_ attributes are not resolved
		// against the container.
		mainView = inflater.inflate(R.layout.activity_articlecommentlist, null);
		openThread = true;
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSkinChangedFragment() {
		changeBgMode();
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return mErrorLayout;
	}

	/**
	 * Needs mRelativeLayoutContainer to be bound, so it runs only from the end of fillStaticUIData
	 * and on skin changes; the adapter is refreshed only once it exists.
	 */
	private void changeBgMode() {
		mRelativeLayoutContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(),"bgcolor01"));
		if(mCommentListAdapter!=null){
			mCommentListAdapter.resetDrawableAndColor();
			mCommentListAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void fillStaticUIData() {
		mRelativeLayoutContainer = (RelativeLayout) mainView
				.findViewById(R.id.relativeLayoutContainer);
		mErrorLayout = (AHErrorLayout) mainView
				.findViewById(R.id.lay_error);
		// Tapping the error layout starts a full reload.
		mErrorLayout
				.setOnLayoutClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reLoadData();
					}
				});
		mErrorLayout.setNoDataContent("留下评论，你就是楼主...");

		pullView = (AHPullView) mainView
				.findViewById(R.id.lstView_refresh_view);
		commentView = (CombinePinnedHeaderListView) mainView
				.findViewById(R.id.lstView);
		// The adapter receives this fragment and `from`; because loadData replaces commentList,
		// fillUI must hand it the new list through setList.
		mCommentListAdapter = new ArticleCommentListAdapter(getActivity(),
				this, commentList, from);
		commentView.setAdapter(mCommentListAdapter);
		commentView.setPinnedHeaderView(LayoutInflater.from(getActivity())
				.inflate(R.layout.header, commentView, false));
		commentView.showFooterView(true);
		// Registers this fragment for the refresh and load-more callbacks, with pullView as the
		// pull view.
		commentView.setRefeshListListener(ArticleCommentListFragment.this, 0,
				pullView);
		// Only onFling acts; the other listener methods return fixed values.
		detector = new GestureDetector(getActivity(),
				new GestureDetector.OnGestureListener() {
					private float firstX;
					private float secondX;
					private float firstY;
					private float secondY;

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
											float distanceX, float distanceY) {
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
											float velocityX, float velocityY) {
						// Example: from (100,200) to (300,250), dx is 200 > 150 and dy/dx is
						// 50/200 = 0.25 < 0.4, so a mostly horizontal rightward fling finishes the
						// activity unless its drawer is open.
						firstX = e1.getX();
						firstY = e1.getY();
						secondX = e2.getX();
						secondY = e2.getY();
						// 向右水平滑动且抽屉未打开时关闭页面
						if (secondX - firstX > 150
								&& (firstX - secondX) != 0
								&& Math.abs(firstY - secondY)
								/ Math.abs(firstX - secondX) < 0.4) {
							if (!((ArticleSubActivity) getActivity())
									.isOpenDrawer()) {
								getActivity().finish();
							}
						}
						// Returns false whether or not the activity was finished.
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {
					}

					@Override
					public boolean onDown(MotionEvent e) {
						return false;
					}
				});
		// Applied after binding so the container and adapter exist.
		changeBgMode();
	}

	@Override
	public void loadData() throws ApiException {
		// Resets the cursor and page so every initial load starts at the first page.
		mLastId = "0";
		pageIndex = 1;
		try {
			// Message 2 goes out before the request; 4, 3 or 1 follows depending on the outcome.
			_handler.sendEmptyMessage(2);
			// Each branch asks for 20 rows and stores the new cursor and more flag only when the
			// response is non-null; an unknown `from` leaves commentList as it was.
			switch (from) {
				case 1: // 劝了么评论
					commentList = ArticleRequestManager.getInstance() .getPersuaderCommentList(
							getActivity(), newsId, mLastId, 20, 0);
					if (commentList != null) {
						mLastId = commentList.lastid;
						mIsLoadMore = commentList.isloadmore;
					}
					LogUtil.d("ArticleCommentListFragment", "mLastId=============" + mLastId);
					break;
				case 2: // 新闻评论
					commentList = ArticleRequestManager.getInstance().getCommentList(
							getActivity(), newsId, mLastId, 20, 0);
					if (commentList != null) {
						mLastId = commentList.lastid;
						mIsLoadMore = commentList.isloadmore;
					}
					LogUtil.d("ArticleCommentListFragment", "mLastId=============" + mLastId);
					break;
				case 7: // 口碑评论
					commentList = ArticleRequestManager.getInstance().getKoubeiCommentRequest(
								getActivity(), newsId, mLastId, 20, 0);
					if (commentList != null) {
						mLastId = commentList.lastid;
						mIsLoadMore = commentList.isloadmore;
					}
					LogUtil.d("ArticleCommentListFragment", "mLastId=============" + mLastId);
					break;
				// Video comments are keyed by videoId, not newsId.
				case 4: // 视频评论
					commentList = ArticleRequestManager.getInstance().getVideoCommentList(
								getActivity(), videoId, mLastId, 20, 0);
					if (commentList != null) {
						mLastId = commentList.lastid;
						mIsLoadMore = commentList.isloadmore;
					}
					LogUtil.d("ArticleCommentListFragment", "mLastId=============" + mLastId);
					break;
				// Uses page numbers instead of the cursor: totalPage is the ceiling of recentCount
				// / PAGE_SIZE. With a PAGE_SIZE of 20, 45 gives 2 + 1 = 3 pages and 40 gives
				// exactly 2.
				case 5: // 图片评论
					commentList = ArticleRequestManager.getInstance().getPicReplyData(getActivity(),
									picUrl, pageIndex, 20, newsId);
					if (commentList != null) {
						mLastId = commentList.lastid;
						commentView.totalPage = commentList.recentCount % commentView.PAGE_SIZE == 0 ? commentList.recentCount
								/ commentView.PAGE_SIZE
								: commentList.recentCount / commentView.PAGE_SIZE + 1;
						commentView.totalNum = commentList.recentCount;
						mIsLoadMore = commentView.page < commentView.totalPage;
					}
					LogUtil.d("ArticleCommentListFragment", "mLastId=============" + mLastId);
					break;
				case 8:
					commentList = ArticleRequestManager.getInstance().getCommentList(
							getActivity(), newsId, mLastId, 20, 0);
					if (commentList != null) {
						mLastId = commentList.lastid;
						mIsLoadMore = commentList.isloadmore;
					}
					LogUtil.d("ArticleCommentListFragment", "mLastId=============" + mLastId);
					break;
				default:
					break;
			}
			// Hot and recent comments are counted together, so a list with only hot comments still
			// shows (message 4); a null or empty list sends 3.
			if (commentList != null && commentList.recentCommentList.size()+commentList.hotCommentList.size()> 0) {
				_handler.sendEmptyMessage(4);
			} else {
				_handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			_handler.sendEmptyMessage(1);
			e.printStackTrace();
		}
	}

	@Override
	public void fillUI() {
		// Hands the freshly loaded list to the adapter and marks the list ended when no more pages
		// remain.
		mCommentListAdapter.setList(commentList);
		commentView.showFooterView(true);
		commentView.setIsEnd(!mIsLoadMore);
		// The selection is posted so it runs after the adapter change has been processed, and the
		// flag is cleared so later loads keep the scroll position.
		if (commentView.getScrollTop()) {

			_handler.post(new Runnable() {
				@Override
				public void run() {
					commentView.setSelection(0);
				}
			});
			commentView.setScrollTop(false);
		}
		addPv();
	}

	private void addPv() {
		// Page views are recorded only for sources 1, 2, 4 and 7; 5 and 8 record none.
		switch (from) {
			case 2:
			case 1:
			case 4:
			case 7:
				mPvParams = createPvParams();
				endCurrentDataBeginPv(mPvParams);
				break;
			default:
				break;
		}
	}

	/**
	 * Sets the label for the source and fills objectid (videoId for 4, newsId otherwise) and
	 * userid; other sources get empty params, but addPv never asks for those.
	 */
	private UmsParams createPvParams() {
		UmsParams params = new UmsParams();
		switch (from) {
		case 2:
			setPvLabel("aritlce_comment_page");
			params.put("objectid", String.valueOf(newsId), 1);
			params.put("userid", String.valueOf(userId), 2);
			break;
		case 1:
			setPvLabel("persuader_comment_page");
			params.put("objectid", String.valueOf(newsId), 1);
			params.put("userid", String.valueOf(userId), 2);
			break;
		case 4:
			setPvLabel("video_comment_page");
			params.put("objectid", String.valueOf(videoId), 1);
			params.put("userid", String.valueOf(userId), 2);
			break;
		case 7:
			setPvLabel("reputation_comment_page");
			params.put("objectid", String.valueOf(newsId), 1);
			params.put("userid", String.valueOf(userId), 2);
			break;
		default:
			break;
		}
		return params;
	}

	@Override
	public void beginListData(AHListView lv) {

	}

	/**
	 * Sources 2 and 8 share the plain comment loader; each loader runs before
	 * onRefreshListDataComplete.
	 */
	@Override
	public void onRefreshListData(AHListView lv) {
		switch (from) {
			case 2: // 新闻评论
			case 8:
				loadCommentList(lv, false, true);
				break;
			case 1:// 劝了么评论
				loadPersuaderCommentList(lv, false, true);
				break;
			case 4: // 视频评论
				loadVideoCommentList(lv, false, true);
				break;
			case 7: // 口碑评论
				loadKoubeiCommentList(lv, false, true);
				break;
			case 5: // 图片吐槽评论
				loadPicCommentList(lv, false, true);
				break;
			default:
				break;
		}

	}

	@Override
	public void onRefreshListDataComplete(AHListView lv) {
		// After a failed refresh the adapter keeps its current list and no page view is recorded.
		if(!isLoadException){
			mCommentListAdapter.setList(commentList);
			lv.showFooterView(true);
			lv.setIsEnd(mIsLoadMore ? false : true);
			// 刷新列表完成调用
			addPv();
		}

	}

	/**
	 * Each loader stages the next page in lv.temp for onLoadMoreListDataComplete.
	 */
	@Override
	public void onLoadMoreListData(AHListView lv) {
		switch (from) {
			case 2: // 新闻评论
			case 8:
				loadMoreCommentList(lv);
				break;
			case 1:// 劝了么评论
				loadMorePersuaderCommentList(lv);
				break;
			case 4: // 视频评论
				loadMoreVideoCommentList(lv);
				break;
			case 7: // 口碑评论
				loadMoreKoubeiCommentList(lv);
				break;
			case 5: // 图片吐槽评论
				loadMorePicCommentList(lv);
				break;
			default:
				break;
		}

	}

	@Override
	public void onLoadMoreListDataComplete(AHListView lv) {
		try {
			// Rows from lv.temp are appended to the shown list and then cleared so they cannot be
			// appended twice. A failed load leaves temp null: nothing is added, and the end flag
			// keeps its previous value.
			if (lv.temp != null && lv.temp.size() > 0) {
				commentList.displayList.addAll(lv.temp);
				lv.adapter.notifyDataSetChanged();
				lv.temp.clear();
				addPv();
			}
			lv.setIsEnd(mIsLoadMore ? false : true);
		} catch (Exception e) {
			showException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Refresh restarts from page 1 and cursor "0" and replaces commentList with 20 fresh rows.
	 * Only an ApiException is caught; it sets isLoadException so the completion step leaves the
	 * old list in place.
	 */
	private void loadCommentList(AHListView lv, boolean readCache,
			boolean addCache) {
		try {
			isLoadException = false;
			lv.page = 1;
			mLastId = "0";
			commentList = ArticleRequestManager.getInstance().getCommentList(
					getActivity(), newsId, mLastId, 20, 0);
			mLastId = commentList.lastid;
			mIsLoadMore = commentList.isloadmore;
			LogUtil.d("GKTEST", "on refresh  loadCommentList lastid========="
					+ mLastId);
			//视频评论
			if (pageTo == 2) {
				UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频评论列表-下拉刷新");
			} else {
				UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章评论列表-下拉刷新");
			}
		} catch (ApiException e) {
			isLoadException = true;
			showException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Continues from the current mLastId with lv.PAGE_SIZE rows. The rows go only into lv.temp,
	 * and the cursor advances only on success.
	 */
	private void loadMoreCommentList(AHListView lv) {
		try {
			CommentList result = ArticleRequestManager.getInstance()
					.getCommentList(getActivity(), newsId, mLastId,
							lv.PAGE_SIZE, 0);
			mLastId = result.lastid;
			lv.temp = result.displayList;
			mIsLoadMore = result.isloadmore;
			//视频评论
			if (pageTo == 2) {
				UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频评论列表-上拉加载");
			} else {
				UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章评论列表-上拉加载");
			}
		} catch (ApiException e) {
			lv.temp = null;
			e.printStackTrace();
			showException(e);
		}
	}

	/**
	 * Same refresh sequence as loadCommentList, using the persuader request.
	 */
	private void loadPersuaderCommentList(AHListView lv, boolean readCache,
			boolean addCache) {
		try {
			isLoadException = false;
			lv.page = 1;
			mLastId = "0";
			commentList = ArticleRequestManager.getInstance()
					.getPersuaderCommentList(getActivity(), newsId, mLastId,
							20, 0);

			mLastId = commentList.lastid;
			mIsLoadMore = commentList.isloadmore;
			LogUtil.d("GKTEST",
					"on refresh  loadPersuaderCommentList lastid========="
							+ mLastId);
			//视频评论
			if (pageTo == 2) {
				UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频评论列表-下拉刷新");
			} else {
				UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章评论列表-下拉刷新");
			}
		} catch (ApiException e) {
			isLoadException = true;
			showException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Same refresh sequence, using the Koubei request, but records no analytics event.
	 */
	private void loadKoubeiCommentList(AHListView lv, boolean readCache,
			boolean addCache) {
		try {
			isLoadException = false;
			lv.page = 1;
			mLastId = "0";
			commentList = ArticleRequestManager.getInstance()
					.getKoubeiCommentRequest(getActivity(), newsId, mLastId,
							20, 0);
			mLastId = commentList.lastid;
			mIsLoadMore = commentList.isloadmore;
			LogUtil.d("GKTEST", "on refresh  loadKoubeiCommentList lastid========="
					+ mLastId);
		} catch (ApiException e) {
			isLoadException = true;
			showException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Persuader load-more, cursor-based like loadMoreCommentList.
	 */
	private void loadMorePersuaderCommentList(AHListView lv) {
		try {
			CommentList result = ArticleRequestManager.getInstance()
					.getPersuaderCommentList(getActivity(), newsId, mLastId,
							lv.PAGE_SIZE, 0);
			mLastId = result.lastid;
			lv.temp = result.displayList;
			mIsLoadMore = result.isloadmore;
			//视频评论
			if (pageTo == 2) {
				UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频评论列表-上拉加载");
			} else {
				UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章评论列表-上拉加载");
			}
		} catch (ApiException e) {
			lv.temp = null;
			e.printStackTrace();
			showException(e);
		}
	}

	/**
	 * Koubei load-more, cursor-based; it records no analytics event.
	 */
	private void loadMoreKoubeiCommentList(AHListView lv) {
		try {
			CommentList result = ArticleRequestManager.getInstance()
					.getKoubeiCommentRequest(getActivity(), newsId, mLastId,
							lv.PAGE_SIZE, 0);
			mLastId = result.lastid;
			lv.temp = result.displayList;
			mIsLoadMore = result.isloadmore;
		} catch (ApiException e) {
			lv.temp = null;
			e.printStackTrace();
			showException(e);
		}
	}

	/**
	 * Same refresh sequence, but the request is keyed by videoId.
	 */
	private void loadVideoCommentList(AHListView lv, boolean readCache,
			boolean addCache) {
		try {
			isLoadException = false;
			lv.page = 1;
			mLastId = "0";
			commentList = ArticleRequestManager.getInstance()
					.getVideoCommentList(getActivity(), videoId, mLastId,
							20, 0);
			mLastId = commentList.lastid;
			mIsLoadMore = commentList.isloadmore;
			LogUtil.d("GKTEST", "on refresh  loadVideoCommentList lastid========="
					+ mLastId);
			//视频评论
			if (pageTo == 2) {
				UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频评论列表-下拉刷新");
			} else {
				UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章评论列表-下拉刷新");
			}
		} catch (ApiException e) {
			isLoadException = true;
			showException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Video load-more, continuing from mLastId for videoId.
	 */
	private void loadMoreVideoCommentList(AHListView lv) {
		try {
			CommentList result = ArticleRequestManager.getInstance()
					.getVideoCommentList(getActivity(), videoId, mLastId,
							lv.PAGE_SIZE, 0);
			mLastId = result.lastid;
			lv.temp = result.displayList;
			mIsLoadMore = result.isloadmore;
			//视频评论
			if (pageTo == 2) {
				UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频评论列表-上拉加载");
			} else {
				UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章评论列表-上拉加载");
			}
		} catch (ApiException e) {
			lv.temp = null;
			e.printStackTrace();
			showException(e);
		}
	}

	/**
	 * Page-based: requests page lv.page + 1 and leaves mLastId untouched. The more check compares
	 * the lv.page and lv.totalPage that AHListView holds, with totalPage set by the last
	 * first-page load.
	 */
	private void loadMorePicCommentList(AHListView lv) {
		try {
			CommentList result = ArticleRequestManager.getInstance().getPicReplyData(getActivity(), picUrl, lv.page + 1, lv.PAGE_SIZE, newsId);
			lv.temp = result.displayList;
			lv.totalNum = result.recentCount;
			mIsLoadMore = lv.page < lv.totalPage;
			//视频评论
			if (pageTo == 2) {
				UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频评论列表-上拉加载");
			} else {
				UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章评论列表-上拉加载");
			}
		} catch (ApiException e) {
			lv.temp = null;
			e.printStackTrace();
			showException(e);
		}
	}

	/**
	 * Requests page pageIndex (1 after loadData) and recomputes totalPage as the ceiling of
	 * recentCount / lv.PAGE_SIZE, as loadData does.
	 */
	private void loadPicCommentList(AHListView lv, boolean readCache,
			boolean addCache) {
		try {
			isLoadException = false;
			lv.page = 1;
			commentList = ArticleRequestManager.getInstance()
					.getPicReplyData(getActivity(), picUrl, pageIndex,
							20, newsId);
			LogUtil.d("GKTEST", "on refresh  loadPicCommentList lastid========="
					+ mLastId);
			lv.totalPage = commentList.recentCount % lv.PAGE_SIZE == 0 ? commentList.recentCount
					/ lv.PAGE_SIZE
					: commentList.recentCount / lv.PAGE_SIZE + 1;
			lv.totalNum = commentList.recentCount;
			mIsLoadMore = lv.page < lv.totalPage;
			//视频评论
			if (pageTo == 2) {
				UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频评论列表-下拉刷新");
			} else {
				UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章评论列表-下拉刷新");
			}
		} catch (ApiException e) {
			isLoadException = true;
			showException(e);
			e.printStackTrace();
		}
	}

	/**
	 * 上传评论
	 */
	public void onClickUpload(final String text) {
		//评论内容
		content = text;
		// appId defaults to 1 and is remapped by source: 2→1, 1→7, 4→4, 7→5, 5→1; any other
		// source, such as 8, keeps 1.
		appId = 1;
		//来源
		switch (from) {
			case 2:
				appId = 1;
				break;
			case 1:// 劝了么评论
				appId = 7;
				break;
			case 4:
				// For videos the upload targets videoId, and newsId keeps that value afterwards.
				newsId = videoId;
				appId = 4;
				break;
			case 7: // 口碑评论
				appId = 5;
				break;
			case 5:
				appId = 1;
				break;
			default:
				break;
		}
		// onPreExecute and onPostExecute run on the UI thread around the background requests; the
		// "" argument is not read.
		new AsyncTask<String, String, String>() {
			// Stays null if either request throws, and onPostExecute then reports failure.
			private ListDataResult<Comment> resultEntity;

			@Override
			protected void onPreExecute() {
				mProgressDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					// User info is fetched first, in the same try, so if it fails the comment is
					// never posted.
					myInfoEntity = OwnerRequestManager
							.getInstance()
							.getUserInfo(
									getActivity(),
									MyApplication.getInstance()
											.getUser_2().getUserid(),
									0,
									MyApplication.getInstance().getUser_2()
											.getKey(), 1, 4, false, false,null);
					// Sends appId, the target id as a string, the text, targetId and picUrl.
					resultEntity = (ListDataResult<Comment>) new UpCommentRequest(getActivity(), null,
							appId, newsId + "", text, targetId + "", picUrl)
							.postData();
				} catch (ApiException e) {
					e.printStackTrace();
					showException(e);
				}
				return null;
			}

			// Inserts the first returned comment locally so the list does not have to be reloaded.
			private void resetResourceList() {
				if (resultEntity.resourceList.size() != 0) {
					final Comment commentEntity = resultEntity.resourceList.get(0);
					// A missing isadd flag becomes false; it turns true only once user details are
					// copied in.
					if (commentEntity.getIsadd() == null)
						commentEntity.setIsadd(false);
					// For picture comments the floor is the count before the increment below, e.g.
					// 12 existing comments give floor 13.
					if(from==5){
						commentEntity.setFloor(commentList.recentCount+1);
					}
					if (myInfoEntity != null) {
						commentEntity.setUserId(myInfoEntity.userid);
						commentEntity
								.setUsername(myInfoEntity.name);
						commentEntity
								.setIsCarAuth(myInfoEntity.iscarowner);
						commentEntity
								.setCarName(myInfoEntity.mycarname);
						commentEntity
								.setUserHead(myInfoEntity.maxpic);
						commentEntity.setBigPicUrl(targetBigPicUrl);
						commentEntity
								.setSmallPicUrl(targetSmallPicUrl);
						commentEntity.setIsadd(true);
					}

					// The local insert works only on a list that already has sections. The comment
					// goes first in recentCommentList and into displayList at the recent label's
					// index: element 0 of labelPositionList when it has one entry, element 1 when
					// it has two (e.g. [0,6] → 6), else 0.
					if(commentList.recentCommentList.size()+commentList.hotCommentList.size()!=0){
						commentList.recentCommentList.add(0, commentEntity);// 最新评论加数据
						commentList.recentCount = commentList.recentCount + 1;
						//设置最新评论
						commentView.totalNum = commentList.recentCount;
						//最新评论header的位置
						int recentPosition=0;
						if(commentList.labelPositionList.size()==1){
							recentPosition = commentList.labelPositionList.get(0);
						}else if(commentList.labelPositionList.size()==2){
							recentPosition = commentList.labelPositionList.get(1);
						}
						commentList.displayList.add(recentPosition,commentEntity);
						//最新评论
						mCommentListAdapter.notifyDataSetChanged();
					}else{
						// With no comments yet there are no sections to insert into, so the whole
						// list is reloaded.
						reLoadData();
					}
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// The dialog is dismissed before any outcome is shown.
				mProgressDialog.dismiss();
				if (resultEntity != null) {
					// A success value of 0 clears the draft in both this fragment and the drawer,
					// inserts the comment and closes the drawer; any other value shows the
					// server's message.
					if (resultEntity.success == 0) {
						commentText = "";
						((ArticleSubActivity) getActivity()).setDrawerText("");
						ToastUtils.showMessage(getActivity(), "评论成功", true);
						resetResourceList();
						((ArticleSubActivity) getActivity()).closeDrawer();
					} else {
						ToastUtils.showMessage(getActivity(),
								resultEntity.message, false);
					}

				} else {
					ToastUtils.showMessage(getActivity(), "评论失败", false);
				}
			}
		}.execute("");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Returns the draft kept by getEditText.
	 */
	public String getEditTextForComment() {
		return commentText;
	}

	@Override
	public void beginPvInDrawer() {

	}

	@Override
	public void endPvInDrawer() {

	}

	@Override
	public void getEditText(String content) {
		// Empty or null text is ignored, so the draft is cleared only by a successful post.
		if (!TextUtils.isEmpty(content))
			commentText = content;
	}
}
