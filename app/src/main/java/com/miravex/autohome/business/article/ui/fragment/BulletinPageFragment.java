/*
 * Shows one live bulletin: a header with title, editor, viewer count and live state, followed by a
 * list built from typed rows. The row types are an article card, related car series, message
 * headers, attachments, action bars, comment previews and a summary. loadBulletinPageData fetches
 * a page and flattens it into rows staged in mMessageListView.temp. loadDataComplete and
 * onLoadMoreListDataComplete then copy those rows into the adapter, either replacing or appending.
 * A bound BulletinReminderService and a broadcast receiver share mIpTime, the last known update
 * time, and show a "new content" banner. sortOrder decides row placement, and comments are posted
 * by CommentUploadAsyncTask and inserted locally into the matching preview row.
 */
package com.miravex.autohome.business.article.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.BulletinPageAdapterViewData;
import com.miravex.autohome.business.article.bean.BulletinPageArticleCarSeriesEntity;
import com.miravex.autohome.business.article.bean.BulletinPageArticleCarSeriesList;
import com.miravex.autohome.business.article.bean.BulletinPageArticleModeEntity;
import com.miravex.autohome.business.article.bean.BulletinPageAttachmentEntity;
import com.miravex.autohome.business.article.bean.BulletinPageCommentEntity;
import com.miravex.autohome.business.article.bean.BulletinPageCommentItemEntity;
import com.miravex.autohome.business.article.bean.BulletinPageDataResult;
import com.miravex.autohome.business.article.bean.BulletinPageListItemHeader;
import com.miravex.autohome.business.article.bean.BulletinPageMessageEntity;
import com.miravex.autohome.business.article.bean.BulletinPageNewsDataEntity;
import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.dataService.request.ArticleRequestManager;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.business.article.ui.activity.BulletinCommentPageActivity;
import com.miravex.autohome.business.article.ui.activity.BulletinReminderService;
import com.miravex.autohome.business.article.ui.adapter.BulletinMessageListAdapter;
import com.miravex.autohome.business.article.ui.view.AHExListView;
import com.miravex.autohome.business.car.dataService.request.UpCommentRequest;
import com.miravex.autohome.business.club.ui.activity.play.VideoViewPlayingActivity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.News;
import com.miravex.autohome.business.user.owner.bean.UserInfo;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.bean.ShareEventEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHEditDrawer;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHOilAnimView;
import com.miravex.autohome.common.view.AHOptionUpdrawer;
import com.miravex.autohome.common.view.AHUpDrawer;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment hosted only by ArticlePageActivity. It is also the list's refresh and load-more
 * callback, the adapter's action listener and the comment drawer's callback.
 */
public class BulletinPageFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		BulletinMessageListAdapter.BulletinMessageAction,
		AHExListView.IRefreshListDataForImageUI, AHExListView.RefreshImageUIListener,
		AHEditDrawer.EditDrawerCallBack, AHUpDrawer.IUpDrawerListener {

	private static final String TAG = "BulletinPageFragment";
	private View fragmentRoot;
	/**
	 * Set in onAttach by casting the host activity, so hosting this fragment elsewhere fails with
	 * a ClassCastException.
	 */
	private ArticlePageActivity mContext = null;
	/**
	 * Rows handed to the adapter in fillStaticUIData. resetResourceList scans it to find a
	 * message's comment preview row.
	 */
	private ArrayList<BulletinPageAdapterViewData> mAdapterData = new ArrayList<BulletinPageAdapterViewData>();
	private AHErrorLayout mAHErrorLayout;
	private RelativeLayout mPageContainer;
	private ImageView mHeaderBackBtn, mHeaderShareBtn, mHeaderSortBtn,mHeaderBgView;
	private RelativeLayout mHeaderContainer;
	private RemoteImageView mHeaderImage;
	private TextView mHeaderTitle;
	private TextView mHeaderEditor, mHeaderReviewCount, mHeaderState,
			mProgressTxt;
	private TextView mNewMessageFrameLayout;
	private AHOilAnimView mOilViewProgress;
	private AHExListView mMessageListView;
	private BulletinMessageListAdapter mMessageListAdapter;
	private ListDataResult<BulletinPageMessageEntity> mMessageList = null;
	/**
	 * Copied from each page result. setIsEnd(!mIsLoadMore) uses it to stop the load-more footer.
	 */
	private boolean mIsLoadMore = false;
	/**
	 * Paging cursor sent with each request. It is reset to "0" for a first page and replaced by
	 * the result's last id after each successful load.
	 */
	private String mLastId;
	/**
	 * "1" lists newest first and "0" oldest first. It drives header visibility, divider hiding,
	 * summary placement and the sort icon.
	 */
	private String sortOrder = "1";
	private AHEditDrawer mCommentDrawer;
	private AHOptionUpdrawer mShareDrawer;
	private String mBulletinId;
	private String mBulletinTypeName;
	private String mBulletinImg;
	private String mBulletinTitle;
	/**
	 * 0, 1 and 2 select the preparing, playing and ended header styles in bindNewsData. The intent
	 * value picks the initial sort order.
	 */
	private int mNewsStateFlag;
	private UserInfo myInfoEntity;
	/**
	 * Message that the next posted comment targets. It is set by commentAction or by a click on an
	 * empty comment row before commentClick.
	 */
	private int mMessageId;
	private int mPageMessageId;
	private int mPageTargetId;
	private int mReplayCommentId = 0;
	/**
	 * Comment draft restored when the drawer reopens. It is cleared only after a successful post.
	 */
	private String mCommentText = "";
	private boolean isCommentDrawerOpen = false;
	private String mCommentTitle = "";
	/**
	 * Last update time as a numeric string, starting at "0". The receiver parses it with
	 * Integer.parseInt and replaces it only with a later time.
	 */
	private String mIpTime = "0";
	/**
	 * True between onResume and onPause. launchReminder refuses to start while it is false.
	 */
	private boolean isResumed = false;
	private int userId = 0;
	/**
	 * 1 for a normal page. It becomes 0 when the server marks the bulletin hidden, and fillUI and
	 * onRefreshListDataComplete then skip rebinding.
	 */
	private int showState = 1;
	private int mHeadViewHeight;
	/**
	 * Author id and name that the author clicks in onClick pass to gotoOtherInfo.
	 */
	private int AuthorIdForSummary = 0;
	private String AuthorNameForSummary = "";

	/**
	 * Null until onServiceConnected runs and again after a disconnect. Both reminder helpers check
	 * it first.
	 */
	private BulletinReminderService mBulletinReminderService;
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBulletinReminderService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BulletinReminderService.BulletinReminderBinder binder = (BulletinReminderService.BulletinReminderBinder) service;
			mBulletinReminderService = binder.getService();
			// onResume may run before the binding completes, and its launchReminder call returns
			// early on a null service. Launching here starts the reminder once the service becomes
			// available.
			launchReminder(mIpTime);
		}
	};
	private BulletinPageAdapterViewData mBulletinSummaryData;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Ignores any intent other than the reminder action this receiver was registered for.
			if (intent == null
					|| !"action_bulletin_reminder_new"
							.equals(intent.getAction())) {
				return;
			}

			// A missing count reads as 0, which updates the time but does not show the banner.
			int count = intent
					.getIntExtra(
							"bundle_bulletin_reminder_count",
							0);
			String datetime = intent
					.getStringExtra("bundle_bulletin_reminder_last_update_time");

			// mIpTime only moves forward. For example, a stored "120" with an incoming "100" stays
			// "120", and an incoming "150" replaces it. An unparsable time returns before the
			// banner check.
			if (!TextUtils.isEmpty(datetime)) {
				try {
					int beforeLasttime = Integer.parseInt(mIpTime);
					int afterLasttime = Integer.parseInt(datetime);
					if (beforeLasttime < afterLasttime) {
						mIpTime = datetime;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return;
				}
			}
			// Any positive count reveals the banner. Clicking the banner or a full reload hides it
			// again.
			if (count > 0) {
				LogUtil.d(TAG, "onReceive count:" + count);
				if (mNewMessageFrameLayout.getVisibility() != View.VISIBLE) {
					mNewMessageFrameLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	private BulletinPageDataResult mBulletinPageDataResult;
	private List<BulletinPageArticleCarSeriesEntity> mSeriesModeList;

	/**
	 * Called from onCreate, before the views exist. It is paired with unbindService in onDestroy,
	 * so binding and registration happen once per fragment instance.
	 */
	private void bindService() {
		mContext.bindService(new Intent(mContext,
				BulletinReminderService.class), mServiceConnection,
				Context.BIND_AUTO_CREATE);
		mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(
				"action_bulletin_reminder_new"));
	}

	private void unbindService() {
		mContext.unbindService(mServiceConnection);
		mContext.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = UmsAnalytics.getUserId();
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			// A missing extra becomes id 0, so mBulletinId is "0". addHistory later parses it back
			// to an int.
			mBulletinId = String.valueOf(intent.getIntExtra("bulletinId", 0));
			mNewsStateFlag = intent.getIntExtra("newsState", 0);
			LogUtil.d(TAG, "mNewsStateFlag:" + mNewsStateFlag);
			// An ended bulletin (state 2) opens in order "1". Any other state opens in order "0".
			if (mNewsStateFlag == 2) {
				sortOrder = "1";
			} else {
				sortOrder = "0";
			}
		}
		bindService();

	}

	@Override
	public void onAttach(Activity activity) {
		mContext = (ArticlePageActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Creates a fresh row list for each view. fillStaticUIData then hands this new list to the
		// adapter.
		mAdapterData = new ArrayList<BulletinPageAdapterViewData>();
		fragmentRoot = inflater
				.inflate(R.layout.fragment_bulletin_main, null);
		mPageContainer = (RelativeLayout) fragmentRoot
				.findViewById(R.id.ll_article_bulletin_container);
		mPageContainer.setBackgroundColor(SkinsUtil.getColor(mContext,
				"bgcolor29"));
		// Both flags are inherited from BaseFragment and set before the view is returned.
		isShowErrorLayout = true;
		openThread = true; // 默认开启多线程
		return fragmentRoot;
	}

	@Override
	public void fillStaticUIData() {
		// initView assigns every view used below, so it must run before any listener is wired.
		initView();
		mMessageListAdapter = new BulletinMessageListAdapter(mContext);
		mMessageListAdapter.setList(mAdapterData);
		mMessageListAdapter.setBulletinMessageActionListener(this);
		mMessageListView.setLoadActionFootView();
		mMessageListView.setAdapter(mMessageListAdapter);
		// This fragment receives both the refresh and the load-more callbacks.
		mMessageListView.setRefeshListListener(this, 0);
		mMessageListView.setOnItemClickListener(this);
		mMessageListView.setRefreshListener(this);
		// The list starts marked as ended until the first load reports more pages.
		mMessageListView.setIsEnd(true);

		mHeaderBackBtn.setOnClickListener(this);
		mHeaderShareBtn.setOnClickListener(this);
		mHeaderSortBtn.setOnClickListener(this);
		mCommentDrawer.setCallBack(this);
		mCommentDrawer.setOnDrawerListener(this);
		mCommentDrawer.setCommentTitleTip();
		mCommentDrawer.setEditorHint("输入评论内容");
		mCommentDrawer.setOnFinishClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posts the drawer text against mMessageId as a top-level comment, with reply id
				// 0.
				BulletinPageFragment.this.onClickUpload(
						mCommentDrawer.getEditContent(), mMessageId, 0); // 评论
				UMengConstants.addUMengCount("v460_article_bulletinPage",
						"文章-快报最终页-发送评论 ");
			}
		});
		mCommentDrawer.setOnCancelClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount("v460_article_bulletinComment",
						"文章-快报评论页-评论-取消");
			}
		});
		mShareDrawer.setPicDrawer();
		mShareDrawer.setShowFavorite(false);
		mAHErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return mAHErrorLayout;
	}

	public AHExListView getExListView() {
		return mMessageListView;
	}

	@Override
	public void onResume() {
		// isResumed must be true before launchReminder runs, because it returns early otherwise.
		isResumed = true;
		launchReminder(mIpTime);
		super.onResume();
		mContext.setPvEnabled(true);
		setPvEnabled(true);
	}

	@Override
	public void onPause() {
		isResumed = false;
		// The reminder runs only while the page is visible and is relaunched by onResume.
		cancelReminder();
		super.onPause();
	}

	private void initView() {
		mHeaderBackBtn = (ImageView) fragmentRoot
				.findViewById(R.id.article_bulletin_topbar_back);
		mHeaderShareBtn = (ImageView) fragmentRoot
				.findViewById(R.id.article_bulletin_topbar_share);
		mHeaderSortBtn = (ImageView) fragmentRoot
				.findViewById(R.id.article_bulletin_topbar_sort);
		// The header is inflated separately and attached as a list header view, so its widgets are
		// looked up in mHeaderContainer rather than fragmentRoot.
		mHeaderContainer = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.article_bulletin_header, null);
		mHeaderBgView = (ImageView) mHeaderContainer.findViewById(R.id.img_header_bensediconbg);
		// The header background stays hidden until bindNewsData sees a non-empty image URL.
		mHeaderBgView.setVisibility(View.INVISIBLE);
		mHeaderContainer.setBackgroundColor(SkinsUtil.getColor(mContext,
				"bgcolor28"));
		mHeaderImage = (RemoteImageView) mHeaderContainer
				.findViewById(R.id.article_bulletin_headicon);
		mHeaderTitle = (TextView) mHeaderContainer
				.findViewById(R.id.article_bulletin_headtitle);
		mHeaderEditor = (TextView) mHeaderContainer
				.findViewById(R.id.article_bulletin_headtxteditor);
		mHeaderReviewCount = (TextView) mHeaderContainer
				.findViewById(R.id.article_bulletin_headtxttraffic);
		mHeaderState = (TextView) mHeaderContainer
				.findViewById(R.id.article_bulletin_newsstate);
		mOilViewProgress = (AHOilAnimView) mHeaderContainer
				.findViewById(R.id.ah_oil_progress);
		mProgressTxt = (TextView) mHeaderContainer
				.findViewById(R.id.tv_progress_value);

		mNewMessageFrameLayout = (TextView) fragmentRoot
				.findViewById(R.id.flayout_bulletin_newmsg);
		mNewMessageFrameLayout.setOnClickListener(this);
		mMessageListView = (AHExListView) fragmentRoot
				.findViewById(R.id.listview_bulletin_msglist);
		// add header for mMessageListView
		mMessageListView.setParallaxImageView(mHeaderImage);
		mMessageListView.setParallaxOilView(mOilViewProgress);
		mMessageListView.setParallaxOilText(mProgressTxt);
		// The header becomes list position 0, which is why onItemClick ignores position 0.
		mMessageListView.addHeaderView(mHeaderContainer);
		mCommentDrawer = (AHEditDrawer) fragmentRoot
				.findViewById(R.id.drawer_bulletin_comment);
		mShareDrawer = (AHOptionUpdrawer) fragmentRoot
				.findViewById(R.id.drawer_bulletin_share);
		mAHErrorLayout = (AHErrorLayout) fragmentRoot
				.findViewById(R.id.error_bulletin_layout);
		// Needs mHeaderSortBtn, assigned above, to show the icon for the intent-derived sort
		// order.
		updateSortState();
	}

	/**
	 * Always starts from the first page with the leading article and series rows. It also records
	 * history and a page view.
	 */
	@Override
	public void loadData() throws ApiException {
		mLastId = "0";
		loadBulletinPageData(true);
		addHistory();
		addPV();
	}

	/**
	 * Copies the bulletin's news data into the header. It also stores the type name, title and
	 * image that share and comment navigation reuse.
	 */
	private void bindNewsData() {
		if (mBulletinPageDataResult != null) {
			BulletinPageNewsDataEntity newsData = mBulletinPageDataResult
					.getNewsData();
			if (newsData != null) {
				mBulletinTypeName = newsData.getNewsTypeName();
				mBulletinTitle = newsData.getTitle();
				mCommentTitle = mBulletinTitle;
				mBulletinImg = newsData.getImg();
				String title = newsData.getNewsTypeName() + " "
						+ newsData.getTitle();
				mHeaderTitle.setText(title);
				mHeaderEditor.setText("编辑:" + newsData.getNewsAuthor());
				mHeaderReviewCount.setText(newsData.getReviewCount() + "位观众");
				// The state arrives as a string. A value outside 0 to 2 leaves the state label's
				// text and colours unchanged.
				mNewsStateFlag = Integer.parseInt(newsData.getNewsState());
				switch (mNewsStateFlag) {
				case 0:
					String prepareState = getResources().getText(
							R.string.article_bulletin_prepare_action)
							.toString();
					mHeaderState.setText(prepareState);
					int textColorPrepare = SkinsUtil.getColor(mContext,
							"textcolor09");
					int backGroudColorPrepare = SkinsUtil.getColor(mContext,
							"bgcolor21");
					mHeaderState.setTextColor(textColorPrepare);
					mHeaderState.setBackgroundColor(backGroudColorPrepare);
					break;
				case 1:
					String playing = getResources().getText(
							R.string.article_bulletin_playing_action)
							.toString();
					mHeaderState.setText(playing);
					int textColorPlaying = SkinsUtil.getColor(mContext,
							"textcolor09");
					int backGroudColorPlaying = SkinsUtil.getColor(mContext,
							"bgcolor12");
					mHeaderState.setTextColor(textColorPlaying);
					mHeaderState.setBackgroundColor(backGroudColorPlaying);
					break;
				case 2:
					String bulletinEnd = getResources().getText(
							R.string.article_bulletin_end_action).toString();
					mHeaderState.setText(bulletinEnd);
					int textColorEnd = SkinsUtil.getColor(mContext,
							"textcolor09");
					int backGroudColorEnd = SkinsUtil.getColor(mContext,
							"bgcolor40");
					mHeaderState.setTextColor(textColorEnd);
					mHeaderState.setBackgroundColor(backGroudColorEnd);
					break;
				}
				try {
					String imageUrl = newsData.getImg();
					if(!TextUtils.isEmpty(imageUrl)){
						mHeaderBgView.setVisibility(View.VISIBLE);
						mHeaderImage.setImageUrl(newsData.getImg());
					}else{
						mHeaderBgView.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Series data is fetched once and cached. Refreshes and load-more requests reuse the first
	 * result.
	 */
	private void loadBulletinSeriesData() throws ApiException {
		// get series data ...
		if (mSeriesModeList == null) {
			mSeriesModeList = ArticleRequestManager.getInstance()
					.getBulletinPageSeriesData(mContext, mBulletinId, false,
							false);
		}
		LogUtil.d(TAG, "mSeriesModeList size:" + mSeriesModeList.size());
	}

	/**
	 * Requests one page with the current cursor and sort order, then builds the typed rows into
	 * mMessageListView.temp. init adds the leading article and series rows and is false for
	 * load-more.
	 */
	private void loadBulletinPageData(boolean init) throws ApiException {

		// get series data ...
		loadBulletinSeriesData();
		// Reset on every load, so a page that was hidden can become visible again on refresh.
		showState = 1;
		mBulletinPageDataResult = ArticleRequestManager
				.getInstance()
				.getBulletinPageData(mContext, mBulletinId, mLastId, sortOrder,
						false, false);
		if (mBulletinPageDataResult != null) {
			// add series data ...
			if (mSeriesModeList != null && mSeriesModeList.size() > 0) {
				UmsAnalytics.postEvent("bulletin_series_car_show");
				mBulletinPageDataResult.setSeriesList(mSeriesModeList);
			}
			// Advances the cursor, so the next onLoadMoreListData continues after this page.
			mLastId = mBulletinPageDataResult.getLastId();
			BulletinPageNewsDataEntity newsData = mBulletinPageDataResult
					.getNewsData();
			if (newsData != null) {
				mIpTime = newsData.getPublishtiptime();
				// A hidden bulletin sets the no-data text, sends message 3 to the inherited
				// handler and returns. No rows are built, so temp keeps its previous contents.
				if (newsData.getShowState() == 0) {
					showState = 0;
					mAHErrorLayout
							.setNoDataContent(getResources()
									.getText(R.string.error_bulletinpage_nodata)
									.toString());
					_handler.sendEmptyMessage(3);
					return;
				}
			}
		}
		mIsLoadMore = mBulletinPageDataResult.isLoadMore();
		mMessageList = mBulletinPageDataResult.msgList;
		LogUtil.d(TAG, "mIsLoadMore:" + mIsLoadMore);
		ArrayList<BulletinPageMessageEntity> msgList = mMessageList.resourceList;
		ArrayList<BulletinPageAdapterViewData> adapterData = new ArrayList<BulletinPageAdapterViewData>();
		// add bulletinpagearticle data ...
		if (init) {
			if (mBulletinPageDataResult.getArticleMode() != null) {
				BulletinPageArticleModeEntity articleModel = mBulletinPageDataResult
						.getArticleMode();
				adapterData.add(new BulletinPageAdapterViewData(
						0, articleModel));
			}
			// add series data ...
			if (mSeriesModeList != null && mSeriesModeList.size() > 0) {
				BulletinPageArticleCarSeriesList bulletinSeriesList = new BulletinPageArticleCarSeriesList();
				bulletinSeriesList.list = mSeriesModeList;
				// With two or more series the row shows a footer titled "更多相关车系". A single series
				// shows none.
				if (mSeriesModeList.size() > 1) {
					bulletinSeriesList.isShowFootView = true;
					bulletinSeriesList.title = "更多相关车系";
				} else {
					bulletinSeriesList.isShowFootView = false;
				}
				adapterData.add(new BulletinPageAdapterViewData(
						5, bulletinSeriesList));
			}
		}
		// Number of leading rows before the messages: 0 to 2 on a first page and 0 on load-more.
		// In order "1" the summary row is inserted at this index.
		mSeriesDataSummarySortStartIndex = adapterData.size();
		int msgEntitySize = msgList.size();
		// Each message adds an optional header (type 1), one row per attachment (type 2), an
		// action row (type 3) and a comment row (type 4). For example, a header plus two
		// attachments yields five rows.
		for (int i = 0; i < msgEntitySize; i++) {
			BulletinPageMessageEntity msgEntity = msgList.get(i);
			if (msgEntity.getHeader() != null) {
				BulletinPageListItemHeader bulletinHeader = msgEntity
						.getHeader();
				// Only the first message's header is adjusted: it is hidden in order "1" and shown
				// in order "0".
				if (i == 0) {
					if (sortOrder.equals("1")) { // 是否为倒序
						bulletinHeader.setShowHeadView(false);
					} else {
						bulletinHeader.setShowHeadView(true);
					}
				}
				adapterData.add(new BulletinPageAdapterViewData(
						1, bulletinHeader));
			}
			ArrayList<BulletinPageAttachmentEntity> attachmentList = msgEntity
					.getAttachmentList();
			if (attachmentList != null) {
				int attachmentSize = attachmentList.size();
				for (int j = 0; j < attachmentSize; j++) {
					adapterData.add(new BulletinPageAdapterViewData(
							2, attachmentList
									.get(j)));
				}
			}
			adapterData
					.add(new BulletinPageAdapterViewData(
							3, msgEntity
									.getViewAction()));
			BulletinPageCommentItemEntity commentItemEntity = msgEntity
					.getCommentEntity();
			// In order "1" the last message's comment row hides its divider.
			if (sortOrder.equals("1") && i == msgEntitySize - 1) {// 倒序
				commentItemEntity.isShowDevierView = false;
			}
			adapterData.add(new BulletinPageAdapterViewData(
					4, commentItemEntity));
		}
		if (mBulletinPageDataResult.getNewsData() != null) {
			BulletinPageNewsDataEntity summaryModel = mBulletinPageDataResult
					.getNewsData();
			if (msgList != null && msgList.size() > 0) {
				if (sortOrder.equals("1")) {// 正序逆序结合标题显示/隐藏
					summaryModel.isShowBottomView = true;
				}

			} else {
				summaryModel.isShowBottomView = false;
			}
			// In order "0" the summary (type 6) is appended after the messages, and its title
			// shows only when the page has no messages. In order "1" it is inserted at the start
			// index, after the article and series rows.
			if (sortOrder.equals("0")) {
				// 正序最终页最上面显示‘评论’
				if (msgList != null && msgList.size() > 0) {
					summaryModel.isShowTitleView = false;

				} else {
					summaryModel.isShowTitleView = true;
				}
				mBulletinSummaryData = new BulletinPageAdapterViewData(
						6, summaryModel);
				adapterData.add(mBulletinSummaryData);
			} else {
				// 倒叙最终页+车系在评论正上面显示‘评论’
				summaryModel.isShowTitleView = true;
				mBulletinSummaryData = new BulletinPageAdapterViewData(
						6, summaryModel);
				adapterData.add(mSeriesDataSummarySortStartIndex,
						mBulletinSummaryData);
			}
		}
		// Staged rows for the completion callbacks. A failed load sets temp to null instead,
		// leaving the current list untouched.
		mMessageListView.temp = adapterData;
	}

	private int mSeriesDataSummarySortStartIndex;

	@Override
	public void fillUI() {
		if (showState == 1) {
			loadDataComplete();
		}
	}

	/**
	 * Replaces the whole adapter list with the staged rows and hides the new-content banner. It
	 * then updates the end state, relaunches the reminder and records the header height.
	 */
	private void loadDataComplete() {
		bindNewsData();
		mMessageListView.setVisibility(View.VISIBLE);

		// An empty or null staging list leaves the shown rows unchanged.
		if (mMessageListView.temp != null && mMessageListView.temp.size() > 0) {
			((ArrayListAdapter<BulletinPageAdapterViewData>) mMessageListAdapter).mList
					.clear();
			((ArrayListAdapter<BulletinPageAdapterViewData>) mMessageListAdapter).mList
					.addAll(mMessageListView.temp);
			mMessageListView.adapter.notifyDataSetChanged();
			if (mNewMessageFrameLayout.getVisibility() == View.VISIBLE) {
				mNewMessageFrameLayout.setVisibility(View.GONE);
			}
			// Sent only after the rows have been replaced. The inherited handler receives message
			// 4.
			_handler.sendEmptyMessage(4);
		}

		mMessageListView.setIsEnd(!mIsLoadMore);
		launchReminder(mIpTime);
		mHeadViewHeight = mHeaderContainer.getHeight();
	}

	/**
	 * Starts polling only when page data and news data exist, the fragment is resumed and the
	 * service is bound. It does nothing if the service already reports itself looping.
	 */
	private void launchReminder(String lastDateTime) {

		if (mBulletinPageDataResult == null
				|| mBulletinPageDataResult.getNewsData() == null
				|| !isResumed || mBulletinReminderService == null
				|| mBulletinReminderService.isLooped()) {
			return;
		}
		String newsId = String.valueOf(mBulletinPageDataResult.getNewsData()
				.getNewsId());
		mBulletinReminderService.launchReminder(newsId, lastDateTime);
	}

	private void cancelReminder() {
		if (mBulletinReminderService != null) {
			mBulletinReminderService.cancelReminder();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the binding and receiver registration from onCreate, then finishes the host
		// activity together with this fragment.
		unbindService();
		if (mContext != null) {
			mContext.finish();
		}
	}

	@Override
	public void onSkinChangedFragment() {

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.d(TAG, "onItemClick......");
		// Position 0 is the header view added in initView. parent.getAdapter() returns the
		// header-wrapping adapter, so positions line up with getItem.
		if (position == 0) {
			return;
		} else {
			BulletinPageAdapterViewData item = (BulletinPageAdapterViewData) ((Adapter) parent
					.getAdapter()).getItem(position);
			if (item == null) {
				return;
			}
			int type = item.getType();

			switch (type) {
			// An article card opens a new ArticlePageActivity built from the card's id, title,
			// image, times and reply count.
			case 0:
				Object articleObj = item.getListItem();
				if (articleObj != null
						&& articleObj instanceof BulletinPageArticleModeEntity) {
					BulletinPageArticleModeEntity articleItem = (BulletinPageArticleModeEntity) item
							.getListItem();
					NewsEntity newsentity = new NewsEntity();
					newsentity.setId(articleItem.getId());
					newsentity.setTitle(articleItem.getTitle());
					newsentity.setSmallpic(articleItem.getImg());
					newsentity.setType(String.valueOf(1));
					newsentity.setTime(articleItem.getCreateTime());
					newsentity.setUpdateTime(articleItem.getUpdateTime());
					newsentity.setJumpPage(articleItem.getJumpPage());
					newsentity.setReplycount(articleItem.getReplyCount() + "");
					Intent intent = new Intent(mContext,
							ArticlePageActivity.class);
					intent.putExtra("articleType", 1);
					intent.putExtra("newsinfo", newsentity);
					intent.putExtra("pageIndex", newsentity.getJumpPage());
						intent.putExtra("listType", 1);
						intent.putExtra("listId", 1);
					
					mContext.startActivity(intent);
					UMengConstants.addUMengCount(
							"v460_article_bulletinComment", "文章-快报最终页-最终成文推荐");
				}
				break;
			// A message header opens the comment page for that message with mode 0 and records the
			// click.
			case 1:
				Object headerObj = item.getListItem();
				if (headerObj != null
						&& headerObj instanceof BulletinPageListItemHeader) {
					BulletinPageListItemHeader header = (BulletinPageListItemHeader) item
							.getListItem();
					String strMessageId = String.valueOf(header.getMsgId());
					BulletinCommentPageActivity
							.invokeForBulletinCommentPage(mContext, mBulletinId,
									strMessageId, mBulletinTypeName,
									mBulletinTitle, mBulletinImg, mLastId,
									0);

					RecordClickPV(strMessageId, mBulletinId,
							new StringBuilder(String.valueOf(userId))
									.toString());

					UMengConstants.addUMengCount("v460_article_bulletinComment",
							"文章-快报评论页-来源-最终页卡片区");

				}
				break;
			// Only a comment row with an empty, non-null list opens the comment entry for its
			// message.
			case 4:
				Object commentListObj = item.getListItem();
				if (commentListObj != null
						&& commentListObj instanceof BulletinPageCommentItemEntity) {
					BulletinPageCommentItemEntity commentItemEntity = (BulletinPageCommentItemEntity) commentListObj;
					ArrayList<BulletinPageCommentEntity> commentList = commentItemEntity
							.getCommentList();
					if (commentList != null && commentList.size() == 0) {

						int messageId = commentItemEntity.getMessageId();
						mMessageId = messageId;
						commentClick();
					}
				}
				break;
			case 2:
				Object attachmentObj = item.getListItem();
				if (attachmentObj != null
						&& attachmentObj instanceof BulletinPageAttachmentEntity) {
					BulletinPageAttachmentEntity listItem = (BulletinPageAttachmentEntity) item
							.getListItem();

				}
			}

		}

	}

	// 来源 结束 打点
	private void RecordClickPV(String messageId, String expressid,
			String userid) {
		// Sends message id, bulletin id and user id as the ordered parameters of the bulletin page
		// event.
		UmsParams params = new UmsParams();
		params.put("expressmessageid", messageId, 1);
		params.put("expressid", expressid, 2);
		params.put("userid", userid, 3);
		UmsAnalytics.postEventWithParams("article_event_bulletinpage", params);

	}

	@Override
	public void refreshImageUI() {

	}

	@Override
	public void unRefreshImageUI() {

	}

	@Override
	public void beginListData(AHExListView lv) {

	}

	/**
	 * Pull-to-refresh restarts from the first page. On ApiException temp is set to null, so the
	 * completion callback keeps the old rows.
	 */
	@Override
	public void onRefreshListData(AHExListView lv) {

		LogUtil.d(TAG, "-----------onRefreshListData------------");
		try {
			mLastId = "0";
			loadBulletinPageData(true);
			addPV();
		} catch (ApiException e) {
			lv.temp = null;
			showException(e);
			e.printStackTrace();
		}

	}

	@Override
	public void onRefreshListDataComplete(AHExListView lv) {
		LogUtil.d(TAG, "-----------onRefreshListDataComplete------------");
		if (showState == 1) {
			loadDataComplete();
		}

	}

	@Override
	public void onLoadMoreListData(AHExListView lv) {
		LogUtil.d(TAG, "-----------onLoadMoreListData------------");
		try {
			loadBulletinPageData(false);
			addPV();
		} catch (ApiException e) {
			lv.temp = null;
			showException(e);

		}

	}

	@Override
	public void onLoadMoreListDataComplete(AHExListView lv) {
		LogUtil.d(TAG, "-----------onLoadMoreListDataComplete------------");
		mMessageListView.setVisibility(View.VISIBLE);
		if (mMessageListView.temp != null && mMessageListView.temp.size() > 0) {

			ArrayListAdapter<BulletinPageAdapterViewData> adp = (ArrayListAdapter) mMessageListView.adapter;
			// In ascending order the trailing summary is removed and placed again after the new
			// page, unless the new page already ends with it.
			if (sortOrder.equals("0")) {
				// Each load creates a new summary object and stores it in mBulletinSummaryData. An
				// identity check therefore tells whether the new page already ends with the
				// summary; if it does not, the previous summary is appended again.
				adp.mList.remove(adp.mList.size() - 1);
				adp.mList.addAll(mMessageListView.temp);
				if (mMessageListView.temp.get(mMessageListView.temp.size() - 1) != mBulletinSummaryData) {
					adp.mList.add(mBulletinSummaryData);
				}
			} else {
				// The staged page is appended whole, including the summary row that
				// loadBulletinPageData placed at its start index.
				adp.mList.addAll(mMessageListView.temp);
			}
			mMessageListView.adapter.notifyDataSetChanged();

		}
		mMessageListView.setIsEnd(!mIsLoadMore);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.article_bulletin_topbar_back:
			getActivity().finish();
			break;
		case R.id.article_bulletin_topbar_share:
			// 接入分享
			ShareEventEntity mShareEventEntity = RecordShareClickPV(4,
					Integer.valueOf(mBulletinId));
			mShareDrawer.openDrawer();

			mShareDrawer.setShareInfo(mBulletinTypeName + " " + mBulletinTitle,
					mBulletinImg, generateBulletinShareUrl(),
					11, mShareEventEntity);
			break;
		case R.id.article_bulletin_topbar_sort:
			// Toggling the sort restarts paging from "0", updates the icon, asks the adapter to
			// rebuild its series view, reloads and scrolls to the top.
			mLastId = "0";
			if (sortOrder.equals("0")) {
				sortOrder = "1";
			} else {
				sortOrder = "0";
			}
			updateSortState();
			mMessageListAdapter
					.setInitSeriesView(true);
			mMessageListView.reload();
			mMessageListView.setSelection(0);
			UMengConstants
					.addUMengCount("v460_article_bulletinPage", "文章-快报最终页-排序");
			break;
		case R.id.flayout_bulletin_newmsg:
			// Hides the banner before reloading. loadDataComplete would also hide it once rows
			// arrive.
			mNewMessageFrameLayout.setVisibility(View.GONE);
			mMessageListView.reload();
			UMengConstants.addUMengCount("v460_article_bulletinPage",
					"文章-快报最终页-新内容提醒");
			break;

		case R.id.article_image:
		case R.id.bulletin_author_title:
			gotoOtherInfo(AuthorIdForSummary, AuthorNameForSummary);
			break;
		default:
			break;
		}
	}

	// 接入分享打点
	private ShareEventEntity RecordShareClickPV(int objecttypeid, int objectid) {
		UmsParams params = new UmsParams();
		params.put("objecttypeid", objecttypeid + "", 1);
		params.put("objectid", objectid + "", 2);
		UmsAnalytics.postEventWithParams("share_event", params);

		ShareEventEntity mShareEntity = new ShareEventEntity();
		mShareEntity.objecttypeid = objecttypeid;
		mShareEntity.objectid = objectid;
		mShareEntity.seriesid = "";
		mShareEntity.specid = "";
		return mShareEntity;
	}

	private void updateSortState() {
		if (sortOrder.equals("0")) {
			mHeaderSortBtn.setImageResource(R.drawable.article_index_sort1);

		} else {
			mHeaderSortBtn.setImageResource(R.drawable.article_index_sort2);

		}
	}

	// 作者个人主页
	private void gotoOtherInfo(int userId, String userName) {
		Intent intent = new Intent(mContext, OwnerSubActivity.class);
		intent.putExtra("pageTo", 3);
		intent.putExtra("userName", userName);
		if (userId == MyApplication.getInstance().getUser_2().getUserid()) {
			intent.putExtra("is_mine", true);
		} else {
			intent.putExtra("userid", userId);
		}
		mContext.startActivity(intent);
		UMengConstants.addUMengCount("v460_article_bulletinPage",
				"文章-快报最终页-进编辑个人主页");
	}

	/**
	 * For bulletin id 25 this yields API_URL400_CONT followed by
	 * "/news/fastnewsshared-pm2-n25.html".
	 */
	private String generateBulletinShareUrl() {

		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstant.API_URL400_CONT).append(
				"/news/fastnewsshared");
		sb.append("-pm2");
		sb.append("-n").append(mBulletinId);
		sb.append(".html");
		return sb.toString();
	}

	/**
	 * For bulletin 25 and message 7 this yields API_URL400_CONT followed by
	 * "/news/fastnewsdetailshared-n25-m7.html".
	 */
	private String generateBulletinCommentShareUrl(int messageId) {

		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstant.API_URL400_CONT).append(
				"/news/fastnewsdetailshared");
		sb.append("-n").append(mBulletinId);
		sb.append("-m").append(messageId);
		sb.append(".html");
		return sb.toString();
	}

	@Override
	public void onStop() {
		super.onStop();
		onStopForCommendDrawer();

	}

	/**
	 * Records whether the comment drawer was open when the fragment stopped.
	 */
	private void onStopForCommendDrawer() {
		if (mCommentDrawer != null) {

			if (mCommentDrawer.isOpenDrawer()) {
				isCommentDrawerOpen = true;
			} else {
				isCommentDrawerOpen = false;
			}
		}
	}

	/**
	 * Shows the soft keyboard first, then after 100 ms opens the drawer and restores the saved
	 * draft with the cursor at its end.
	 */
	private void gotoCommentDrawer() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE); // 评论编辑框延迟弹出
		imm.showSoftInput(mCommentDrawer.getEdit(),
				InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
				InputMethodManager.HIDE_NOT_ALWAYS);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mCommentDrawer.openDrawer();
				// 评论编辑框,关闭时保存内容
				mCommentDrawer.getEdit().setText(mCommentText);
				mCommentDrawer.getEdit().setSelection(mCommentText.length());
			}
		}, 100);
	}

	/**
	 * Posts a comment for one message, then fetches the user's profile so the new comment can be
	 * shown with name, avatar and car details.
	 */
	public class CommentUploadAsyncTask extends
			AsyncTask<String, String, String> {

		private int mReplycommentId;
		private ListDataResult<Comment> resultEntity;
		private int mMessageId;
		private String mText;

		public CommentUploadAsyncTask(String text, int messageId,
				int replymsgId) {
			mMessageId = messageId;
			mReplayCommentId = replymsgId;
			mText = text;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				resultEntity = (ListDataResult<Comment>) new UpCommentRequest(
						getActivity(), null, 17,
						mMessageId + "", mText, mReplayCommentId + "", "")
						.postData();
			
				myInfoEntity = OwnerRequestManager.getInstance().getUserInfo(
						getActivity(),
						MyApplication.getInstance().getUser_2().getUserid(), 0,
						MyApplication.getInstance().getUser_2().getKey(),
						1,
						4, false, false, null);
			} catch (ApiException e) {
				e.printStackTrace();
				showException(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// success equal to 0 means the post worked. Only then is the comment inserted locally,
			// the draft cleared and the drawer closed.
			hideProgressDialog();
			mPageMessageId = mMessageId;
			mPageTargetId = mReplycommentId;
			if (resultEntity != null) {
				if (resultEntity.success == 0) {
					resetResourceList();
					mCommentText = "";
					mCommentDrawer.setEditText(mCommentText);
					mCommentDrawer.closeDrawer();

					ToastUtils.showMessage(getActivity(), "评论成功", true);
				} else {
					// Shows the server's message when it sent one and a generic failure text
					// otherwise. A null result also counts as failure.
					if (!TextUtils.isEmpty(resultEntity.message)) {
						showException(resultEntity.message);
					} else {
						showException("评论失败");
					}
				}
			} else {
				showException("评论失败");
			}
		}

		/**
		 * Takes the first returned comment and overlays it with the fetched profile when
		 * available. It then inserts it at the front of the matching message's preview, capped at
		 * three. For example, a preview [a, b, c] becomes [new, a, b].
		 */
		private void resetResourceList() {
			if (resultEntity.resourceList.size() == 0) {
				return;
			}
			Comment commentEntity = resultEntity.resourceList.get(0);
			if (myInfoEntity != null) {
				commentEntity.setUserId(myInfoEntity.userid);
				commentEntity.setUsername(myInfoEntity.name);
				commentEntity.setIsCarAuth(myInfoEntity.iscarowner);
				commentEntity.setCarName(myInfoEntity.mycarname);
				commentEntity.setUserHead(myInfoEntity.maxpic);
			}
			BulletinPageCommentEntity commentRevert = new BulletinPageCommentEntity();
			commentRevert.setUserId(commentEntity.getUserId());
			commentRevert.setUserName(commentEntity.getUsername());
			commentRevert.setHeadPic(commentEntity.getUserHead());
			commentRevert.setContent(commentEntity.getReplycontent());
			int size = mAdapterData.size();
			for (int i = 0; i < size; i++) {
				Object entity = mAdapterData.get(i);
				if (entity != null) {
					BulletinPageAdapterViewData viewData = (BulletinPageAdapterViewData) entity;
					Object itemObject = viewData.getListItem();
					if (viewData != null
							&& viewData.getListItem() instanceof BulletinPageCommentItemEntity) {
						BulletinPageCommentItemEntity commentItem = (BulletinPageCommentItemEntity) itemObject;
						// This mMessageId is the task's own field, the message the comment was
						// posted to.
						if (commentItem.getMessageId() == mMessageId) {
							ArrayList<BulletinPageCommentEntity> commentItemList = commentItem
									.getCommentList();
							if (commentItemList.size() == 3) {
								commentItemList.remove(2);
							}
							commentItemList.add(0, commentRevert);
							commentItem.setCommentList(commentItemList);
							break;
						}
					}
				}
			}
			// Redraws the list so the inserted preview appears without reloading from the server.
			mMessageListAdapter.notifyDataSetChanged();
		}
	}

	public void onClickUpload(String text, int messageId, int replymsgId) {
		new CommentUploadAsyncTask(text, messageId, replymsgId).execute("");
	}

	/**
	 * Logged-out users go to login with request code 1239. Users without a verified phone go to
	 * phone verification (pageTo 7). Only logged-in, verified users get the comment drawer.
	 */
	private void commentClick() {
		// 判断用户是否登录
		boolean isHaveLogin = MyApplication.getInstance().getIsLogin();
		if (!isHaveLogin) {
			Intent intent = new Intent();
			intent.putExtra("pageTo", 1);
			// 登录页面入口来源 owner
			intent.setClass(getActivity(), OwnerSubActivity.class);
			startActivityForResult(intent, 1239);

			UMengConstants.addUMengCount("v400_other_login_register",
					"登录注册来源-文章最终页评论");

			return;

		} else if (MyApplication.getInstance().getPhoneAuth()) {
			gotoCommentDrawer();
		} else {
			// 未验证手机，跳转验证
			Intent currentlIntent = new Intent();
			if (mContext != null) {
				currentlIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				currentlIntent.setClass(mContext, OwnerSubActivity.class);
				currentlIntent.putExtra("pageTo",
						7);
				startActivity(currentlIntent);
			}
			return;
		}
	}

	@Override
	public void commentAction(int messageId) {
		mMessageId = messageId;
		commentClick();

	}

	@Override
	public void shareActin(int messageId) {
		// Shares a single message: tracking object type 5 with the message id, and share type 12
		// with the message URL.
		ShareEventEntity mShareEventEntity = RecordShareClickPV(5, messageId);
		mShareDrawer.openDrawer();
		mShareDrawer.setShareInfo(mBulletinTypeName + " " + mBulletinTitle,
				mBulletinImg, generateBulletinCommentShareUrl(messageId),
				12, mShareEventEntity);

	}

	@Override
	public void commentBtnJump(int messageId) {
		// Opens the comment page in mode 1. Header and picture clicks use mode 0.
		BulletinCommentPageActivity.invokeForBulletinCommentPage(mContext,
				mBulletinId, String.valueOf(messageId), mBulletinTypeName,
				mBulletinTitle, mBulletinImg, mLastId,
				1);

		UMengConstants.addUMengCount("v460_article_bulletinComment",
				"文章-快报评论页-来源-最终页评论数");
	}

	@Override
	public void commentListLayoutOnclick(int messageId) {
		BulletinCommentPageActivity.invokeForBulletinCommentPage(mContext,
				mBulletinId, String.valueOf(messageId), mBulletinTypeName,
				mBulletinTitle, mBulletinImg, mLastId,
				1);

		UMengConstants.addUMengCount("v460_article_bulletinComment",
				"文章-快报评论页-来源-最终页卡片区");

	}

	@Override
	public void endPvInDrawer() {

	}

	@Override
	public void beginPvInDrawer() {

	}

	@Override
	public void getEditText(String content) {

		// An empty value never clears the saved draft. The draft is reset only after a successful
		// post.
		if (!TextUtils.isEmpty(content)) {
			mCommentText = content;
		}
	}

	@Override
	public void attachClick(BulletinPageAttachmentEntity mAttachment) {
		if (mAttachment != null) {
			String videoUrl = mAttachment.getVideoPageUrl();
			String picUrl = mAttachment.getPicUrl();
			// Attachments of type 1 with a video page URL play the video, with page-view tracking
			// disabled first. Attachments of type 0 with a picture URL open the comment page for
			// their message.
			if (!TextUtils.isEmpty(videoUrl)
					&& mAttachment.getType() == 1) {
				setPvEnabled(false);
				mContext.setPvEnabled(false);

				VideoViewPlayingActivity.invoke(mContext, videoUrl,
						1);

				UMengConstants.addUMengCount("v460_article_bulletinPage",
						"文章-快报最终页-视频播放");

			}
			if (!TextUtils.isEmpty(picUrl)
					&& mAttachment.getType() == 0) {
				BulletinCommentPageActivity.invokeForBulletinCommentPage(
						mContext, mBulletinId,
						String.valueOf(mAttachment.getMessageId()),
						mBulletinTypeName, mBulletinTitle, mBulletinImg,
						mLastId, 0);
				UMengConstants.addUMengCount("v460_article_bulletinComment",
						"文章-快报评论页-来源-最终页卡片区");
			}
		}
	}

	@Override
	public void onGoBackTop(int topIndex) {
		LogUtil.d(TAG, "onGoBackTop topIndex:" + topIndex);
		if (mMessageListView != null) {
			mMessageListView.setSelection(topIndex);
		}
	}

	/**
	 * Page-view parameters are the bulletin id and the user id read in onCreate, under the
	 * bulletin page label.
	 */
	public void createPvParams() {
		UmsParams params = new UmsParams();
		params.put("objectid", String.valueOf(mBulletinId), 1);
		params.put("userid", String.valueOf(userId), 2);
		mPvParams = params;
		setPvLabel("aritlce_bulletin_article_page");
	}

	/**
	 * Ends any running page view before starting a new one, so each load or refresh counts as one
	 * view.
	 */
	private void addPV() {
		endPv();
		createPvParams();
		endCurrentDataBeginPv(mPvParams);
	}

	/**
	 * Adds the bulletin to local history once. A later visit finds the existing entry and inserts
	 * nothing. The stored content is a News object holding only the id, serialized with Gson.
	 */
	private void addHistory() {
		int contentId = Integer.parseInt(mBulletinId);
		if (!FavoritesDb.getInstance().isExistHistory(contentId,
				DBTypeEnum.LastedBulletin.value())) {
			FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
			fadbEntity.setTypeId(DBTypeEnum.LastedBulletin.value());
			fadbEntity.setAction(0);
			fadbEntity.setContentId(contentId);
			fadbEntity.setIsHistory(1);
			fadbEntity.setIsSync(0);
			News news = new News();
			news.setId(contentId);
			Gson gson = new Gson();
			fadbEntity.setContent(gson.toJson(news));
			FavoritesDb db = FavoritesDb.getInstance();
			db.insert(fadbEntity);
		}
	}
}
