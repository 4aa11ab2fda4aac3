/*
 * Shows one car owner's review in detail. onCreate reads ids and names from the host activity's
 * intent. loadData fetches the detail through CarRequestManager, records a page view and a history
 * entry, and fills the adapter with the review and its appended parts. fillStaticUIData and fillUI
 * then hand the adapter its section titles and build a list footer with the helpful count,
 * purchase info, a score radar chart and related topics. A comment bar opens an edit drawer whose
 * text is posted by an AsyncTask, and a successful post raises the shown reply count. The favorite
 * icon toggles a FavoritesDb row and starts a sync, and mHandler tracks that sync through
 * isSyncing.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.ui.activity.ArticleSubActivity;
import com.miravex.autohome.business.car.bean.KoubeiAppendEntity;
import com.miravex.autohome.business.car.bean.KoubeiDetailResultEntity;
import com.miravex.autohome.business.car.bean.KoubeiHelpfulResultEntity;
import com.miravex.autohome.business.car.bean.KoubeiPinnedHeadData;
import com.miravex.autohome.business.car.bean.KoubeiTopicEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.dataService.request.KoubeiHelpfulPostRequest;
import com.miravex.autohome.business.car.dataService.request.UpCommentRequest;
import com.miravex.autohome.business.car.ui.activity.KoubeiDetailMainActivity;
import com.miravex.autohome.business.car.ui.adapter.KoubeiDetailAdapter;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.ui.activity.TopicPageActivity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.KoubeiResultEntity;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.dataService.request.FavoritiesRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHAchartView;
import com.miravex.autohome.common.view.AHEditDrawer;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHUnifiedComment;
import com.miravex.autohome.common.view.AHUpDrawer;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.quickindex.CombinePinnedHeaderListView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Implements the drawer callback interfaces because initView registers this fragment with
 * mUpDrawer as both its edit callback and its drawer listener, so getEditText, beginPvInDrawer and
 * endPvInDrawer are entered from the drawer.
 */
public class KoubeiDetailFragment extends BaseFragment implements AHEditDrawer.EditDrawerCallBack,
		AHUpDrawer.IUpDrawerListener {
	private View mainView;
	/**
	 * Re-read from UmsAnalytics on every createPvParams call and used only as the userid page-view
	 * parameter.
	 */
	private int userId = 0;
	/**
	 * Defaults to 0 when the intent lacks the extra; it is the favorite content id, the comment
	 * target, the helpful-vote fallback key and the page-view objectid.
	 */
	private int koubeiId = 0;
	private String userName = "";
	private String reportDate = "";
	private boolean isNoNet = false;
	private TextView mReplyCount;
	protected boolean menuVisible = false;
	private ImageView mFavoritorView;

	private ImageView mFooterline_a;// 有帮助 底部分割线
	private ImageView mFooterline_b;// 购车信息 顶部分割线
	private ImageView mFooterline_c;// 购车信息 底部分割线
	private ImageView mFooterline_d;// 雷达图 底部分割线
	private ImageView mFooterline_e;// 图表 底部分割线
	private ImageView mFooterline_f;// 话题标题 底部分割线 话题列表 底部分割线
	private ImageView mImgHelpfulCount;

	private TextView mTxthelpful;// 口碑有帮助
	private TextView mTxthelpfulcount;// 口碑有帮助数
	private ImageView mLine_helpful;// 口碑有帮助下分隔线
	private TextView mTxtpricetitle;// 口碑购车信息标题
	private TextView mTxtprice;// 口碑购车价格
	private TextView mTxtdatetitle;// 口碑提车时间标题
	private TextView mTxtdate;// 口碑提车时间内容
	private TextView mTxtaddresstitle;// 口碑提车地点标题
	private TextView mTxtaddress;// 口碑提车地点内容
	private AHAchartView mAchartview;// 口碑评分雷达图控件
	private TextView mEndContent;
	private RelativeLayout mTopicTitleContainer;// 话题标题容器
	private TextView mTxtGroupname;// 话题标题“车友口碑原创话题”
	private LinearLayout mTopicContainer;// 话题列表的容器
	private RelativeLayout mFooterContainer;// 口碑详情底部容器

	private ImageView mLine1;// 报告列表分隔线（报告列表先于帮助数展示那条线）
	private ImageView mLine2;// 报告列表分隔线（帮助数下面的那条线）
	private ImageView mPinnedHeadLine1;// 口碑字样上下分隔线（上线）
	private ImageView mPinnedHeadLine2;// 口碑字样上下分隔线（下线）
	private RelativeLayout mPinnedHeadContainer;// 口碑字样容器
	private TextView mPinnedHeadTxtupcount;// 口碑字样更新了词语
	private CombinePinnedHeaderListView mListviewKoubei; // 口碑详情list
	private RelativeLayout mBtnHelpfulContainer;// 口碑用户好评数容器

	private ProgressBar mProgressBar;
	private LinearLayout mRightView;
	private RelativeLayout mReplyLayout;
	private KoubeiDetailAdapter mAdapter;
	private AHUnifiedComment mCommentBottombar;
	private AHEditDrawer mUpDrawer;
	/**
	 * Stays null until loadData gets a result, which is why setFooterView, fillUI and the
	 * pinned-title builder all test it first.
	 */
	private KoubeiDetailResultEntity mainResult;
	/**
	 * Cleared at the start of each loadData and refilled from the result's appendings before being
	 * handed to the adapter.
	 */
	private ArrayList<KoubeiAppendEntity> mAppendList = new ArrayList<KoubeiAppendEntity>();
	/**
	 * Built by setmAdapterPinnedHeadData in the same order as the appendings, so index 0 is the
	 * main review and index i+1 is the i-th append.
	 */
	private ArrayList<KoubeiPinnedHeadData> mAdapterPinnedHeadData = new ArrayList<KoubeiPinnedHeadData>();// 口碑及追加口碑的标题
	/**
	 * Holds a single row of eight scores whose order fixes which chart axis each score lands on.
	 */
	private ArrayList<double[]> mScoreList = null;
	/**
	 * Unsent comment draft: restored into the drawer by gotoCommentDrawer and onResume, refreshed
	 * from the drawer on failure, and emptied only after a successful post.
	 */
	private String mCommentText = "";
	/**
	 * Kept as a decimal string because onPostExecute parses it with Integer.parseInt and adds one,
	 * so anything that isn't a plain integer throws there.
	 */
	protected String mValueReplyCount = "0";
	private int seriesId;
	private int specId;
	private String seriesName;
	private String specName;
	/**
	 * Passed unchanged as the app id argument of UpCommentRequest.
	 */
	private int appId = 5;
	/**
	 * Snapshot of whether the drawer was open at onStop, read in onResume to reopen it.
	 */
	private boolean isDrawerOpen = false;
	/**
	 * Set after the first helpful tap, so one fragment instance raises the count and sends the
	 * vote at most once.
	 */
	private Boolean isClickhelpful = false;
	/**
	 * Inflated in initView, but added to the list only by setFooterView once a result exists.
	 */
	private View mFooterView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		seriesId = getActivity().getIntent().getIntExtra("seriesId", 0);
		seriesName = getActivity().getIntent().getStringExtra("seriesName");
		specId = getActivity().getIntent().getIntExtra("specid", 0);
		specName = getActivity().getIntent().getStringExtra("specname");
		koubeiId = getActivity().getIntent().getIntExtra("koubeiId", 0);
		userName = getActivity().getIntent().getStringExtra("userName");
		reportDate = getActivity().getIntent().getStringExtra("reportDate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root layout params in the XML are not resolved
		// against the container.
		mainView = inflater.inflate(R.layout.koubei_detail_main, null);
		initView();
		openThread = true;
		return mainView;
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return mErrorLayout;
	}

	/**
	 * Every view field must be looked up here before changeUIMode runs at the end, because that
	 * method dereferences each of them.
	 */
	private void initView() {
		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.error_layout);
		mErrorLayout.setNoDataContent(getResources()
				.getText(R.string.no_data_tip_koubei).toString());
		mErrorLayout.setErrorType(2);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});
		// This icon is searched in the host activity's view tree, not in mainView, so the activity
		// layout has to contain favoritor_btn_icon or the next line throws a NullPointerException.
		mFavoritorView = (ImageView) getActivity().findViewById(
				R.id.favoritor_btn_icon);// 收藏按钮
		mFavoritorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				favoriteOnClick();
			}
		});
		mLine1 = (ImageView) mainView.findViewById(R.id.post_detail_line1);
		mLine2 = (ImageView) mainView.findViewById(R.id.post_detail_line2);
		mListviewKoubei = (CombinePinnedHeaderListView) mainView
				.findViewById(R.id.listview_koubei);
		// Inflated with the list as parent only to get matching layout params; attachToRoot is
		// false, and the list draws it through setPinnedHeaderView.
		View koubei_detail_list_pinned_header = LayoutInflater.from(
				getActivity()).inflate(R.layout.koubei_detail_list_pinned_header,
				mListviewKoubei, false);

		mPinnedHeadContainer = (RelativeLayout) koubei_detail_list_pinned_header
				.findViewById(R.id.rl_koubei_detail_list_pinned_header);
		mPinnedHeadLine1 = (ImageView) koubei_detail_list_pinned_header
				.findViewById(R.id.post_detail_line1);
		mPinnedHeadLine2 = (ImageView) koubei_detail_list_pinned_header
				.findViewById(R.id.post_detail_line2);
		mPinnedHeadTxtupcount = (TextView) koubei_detail_list_pinned_header
				.findViewById(R.id.txt_upcount);
		mListviewKoubei.setPinnedHeaderView(koubei_detail_list_pinned_header);

		mCommentBottombar = (AHUnifiedComment) mainView
				.findViewById(R.id.btn_comment);
		mUpDrawer = (AHEditDrawer) mainView.findViewById(R.id.up_drawer);
		// The cast ties this fragment to KoubeiDetailMainActivity; any other host throws
		// ClassCastException here.
		mAdapter = new KoubeiDetailAdapter((KoubeiDetailMainActivity) getActivity());
		mListviewKoubei.setAdapter(mAdapter);

		mCommentBottombar.setCommentText(getResources()
				.getText(R.string.info_detail_write_comment_hint).toString());
		mCommentBottombar.setCommentListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount("v480_koubei", "口碑-口碑详情-评论");
				postComment();
			}
		});
		// A separate row holding the reply count and progress bar, attached to the comment bar
		// through setRightView further down.
		mRightView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.listitem_replycount, null);
		mReplyLayout = (RelativeLayout) mRightView
				.findViewById(R.id.replycount_layout);
		mReplyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount("v480_koubei", "口碑-口碑详情-进评论列表");
				gotoCommentlistView();
			}
		});
		mReplyCount = (TextView) mRightView.findViewById(R.id.reply_count);
		mProgressBar = (ProgressBar) mRightView.findViewById(R.id.progress_bar);
		mCommentBottombar = (AHUnifiedComment) mainView
				.findViewById(R.id.btn_comment);
		mUpDrawer = (AHEditDrawer) mainView.findViewById(R.id.up_drawer);
		// Registering this fragment is what routes drawer text back into mCommentText through
		// getEditText.
		mUpDrawer.setCallBack(this);
		mUpDrawer.setOnDrawerListener(this);
		mUpDrawer.setCommentTitleTip();

		// The drawer's finish button sends whatever is in the edit field at that moment.
		mUpDrawer.setOnFinishClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount("v480_koubei", "口碑-口碑详情-评论发送");
				onClickUpload(mUpDrawer.getEditContent());
			}
		});
		mCommentBottombar.setRightView(mRightView);

		// 底部容器
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// The list itself is the parent so footer params match, but attaching waits for
		// setFooterView.
		mFooterView = inflater.inflate(R.layout.koubei_detail_footer,
				mListviewKoubei, false);
		mFooterContainer = (RelativeLayout) mFooterView
				.findViewById(R.id.linearlayout_footer);
		mBtnHelpfulContainer = (RelativeLayout) mFooterView
				.findViewById(R.id.koubei_helpful_button_container);

		mImgHelpfulCount = (ImageView) mFooterView.findViewById(R.id.img_helpful_count);

		mFooterline_a = (ImageView) mFooterView
				.findViewById(R.id.post_detail_line1);
		mFooterline_b = (ImageView) mFooterView
				.findViewById(R.id.post_detail_line2);
		mFooterline_c = (ImageView) mFooterView
				.findViewById(R.id.post_detail_line3);
		mFooterline_d = (ImageView) mFooterView
				.findViewById(R.id.post_detail_line4);
		mFooterline_e = (ImageView) mFooterView
				.findViewById(R.id.post_detail_line5);
		mFooterline_f = (ImageView) mFooterView
				.findViewById(R.id.post_detail_line6);

		mTxthelpful = (TextView) mFooterView
				.findViewById(R.id.koubei_helpful_txt);
		mTxthelpfulcount = (TextView) mFooterView
				.findViewById(R.id.koubei_helpful_count);
		mLine_helpful = (ImageView) mFooterView
				.findViewById(R.id.koubei_detail_line_helpful);
		mTxtpricetitle = (TextView) mFooterView
				.findViewById(R.id.koubei_detail_price_title);
		mTxtprice = (TextView) mFooterView.findViewById(R.id.koubei_detail_price);
		mTxtdatetitle = (TextView) mFooterView
				.findViewById(R.id.koubei_detail_date_title);
		mTxtdate = (TextView) mFooterView.findViewById(R.id.koubei_detail_date);
		mTxtaddresstitle = (TextView) mFooterView
				.findViewById(R.id.koubei_detail_address_title);
		mTxtaddress = (TextView) mFooterView
				.findViewById(R.id.koubei_detail_address);
		mAchartview = (AHAchartView) mFooterView.findViewById(R.id.koubei_detail_achartview);
		mEndContent = (TextView) mFooterView.findViewById(R.id.koubei_detail_end_content);
		mTopicTitleContainer = (RelativeLayout) mFooterView.findViewById(R.id.linearlayout_topic_title);
		mTxtGroupname = (TextView) mFooterView.findViewById(R.id.txt_groupname);
		mTopicContainer = (LinearLayout) mFooterView.findViewById(R.id.linearlayout_topic_container);

		mBtnHelpfulContainer.setOnClickListener(new helpfulButtenClick());

		// Nothing in this class calls mDetector.onTouchEvent, so these callbacks fire only for
		// touch events the host passes into the public field.
		mDetector = new GestureDetector(getActivity(),
				new GestureDetector.OnGestureListener() {
					private float firstX, firstY, secondX, secondY;

					@Override
					public boolean onDown(MotionEvent e) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {

					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// Claims scroll events so the detector keeps tracking the gesture until
						// fling.
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {

					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// A fling counts only while the comment bar is visible and the drawer is
						// closed, so swiping inside an open drawer never leaves the page.
						if (mCommentBottombar.getVisibility() == View.VISIBLE
								&& !mUpDrawer.isOpenDrawer()) {
							firstX = e1.getX();
							firstY = e1.getY();
							secondX = e2.getX();
							secondY = e2.getY();
							// Needs a right-to-left swipe of more than 150 px that is mostly
							// horizontal, in portrait: x from 600 to 400 with y from 300 to 350
							// gives 200 > 150 and 50/200 = 0.25 < 0.4, so the comment list opens.
							if ((firstX - secondX) > 150.0F
									&& ((firstX - secondX) != 0)
									&& ((Math.abs(firstY - secondY) / Math
											.abs(firstX - secondX)) < 0.4)
									&& getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
									&& !mUpDrawer.isOpenDrawer()) {
								UMengConstants.addUMengCount("v480_koubei","口碑-口碑详情-滑动进评论列表");
								gotoCommentlistView();
							}
						}
						// Returning false leaves the fling unconsumed even when it navigated.
						return false;
					}
				});
		// Runs last, after all view lookups, so every recolored view already exists.
		changeUIMode();
		// The icon's selected state mirrors whether FavoritesDb already has a KouBei row for
		// koubeiId.
		if(FavoritesDb.getInstance().isExist(koubeiId,DBTypeEnum.KouBei.value())){
			mFavoritorView.setSelected(true);
		}else{
			mFavoritorView.setSelected(false);
		}
	}

	/**
	 * @Description(收藏按钮单击事件)
	 */
	private void favoriteOnClick() {
		// If a row exists, the tap marks it with action 1 and syncs; otherwise it stores a
		// favorite through addfavorite(0). Both branches then reach addfavorite(1), which writes a
		// history row.
		FavoritesDb db = FavoritesDb.getInstance();
		if (db.isExist(koubeiId, DBTypeEnum.KouBei.value())) {
			UMengConstants.addUMengCount("v480_koubei", "口碑-口碑详情-取消收藏");
			FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
			fadbEntity.setAction(1);
			fadbEntity.setContentId(koubeiId);
			fadbEntity.setTypeId(DBTypeEnum.KouBei.value());
			db.updateSyncData(fadbEntity);
			// isSyncing is true between mHandler receiving message 200 and receiving 201 or 202,
			// so a tap during that window skips starting a second sync.
			if (!isSyncing) {
				syncRequestManager = FavoritiesRequestManager.getInstance();
				syncRequestManager.syncFavoritesRequest(mHandler);
			}
			mFavoritorView.setSelected(false);
			ToastUtils.showMessage(getActivity(), "取消收藏", true);
		} else {
			UMengConstants.addUMengCount("v480_koubei", "口碑-口碑详情-收藏");
			mFavoritorView.setSelected(true);
			addfavorite(0);
		}
		addfavorite(1);
	}

	/**
	 * @Description(收藏本地数据操作)
	 * @param isfavorite
	 *            0:收藏 1:历史
	 */
	public void addfavorite(int isfavorite) {
		// Builds an action-0 row with isSync 0, whose content is the Gson JSON of a KoubeiEntity
		// made from the intent fields, so the stored text is only as complete as those extras.
		FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
		fadbEntity.setTypeId(DBTypeEnum.KouBei.value());
		fadbEntity.setAction(0);
		fadbEntity.setContentId(koubeiId);
		fadbEntity.setIsHistory(isfavorite);
		fadbEntity.setIsSync(0);
		KoubeiResultEntity.KoubeiEntity entity = new KoubeiResultEntity.KoubeiEntity();
		entity.setId(koubeiId);
		entity.setAuthor(userName);
		entity.setPosttime(reportDate);
		entity.setSeriesid(seriesId);
		entity.setSeriesname(seriesName);
		entity.setSpecId(specId);
		entity.setSpecname(specName);
		Gson gson = new Gson();
		fadbEntity.setContent(gson.toJson(entity));
		FavoritesDb db = FavoritesDb.getInstance();
		db.insert(fadbEntity);
		// Only history writes set RESULT_OK on the host, and only while the fragment is still
		// attached.
		if (getActivity() != null && isfavorite == 1) {
			getActivity().setResult(Activity.RESULT_OK);
		}
		// Only the favorite path (0) triggers a sync and a toast; history writes stay local.
		if (isfavorite == 0) {
			if (!isSyncing) {
				syncRequestManager = FavoritiesRequestManager.getInstance();
				syncRequestManager.syncFavoritesRequest(mHandler);
			}
			ToastUtils.showMessage(getActivity(), "收藏成功", true);
		}
	}

	/**
	 * Called from the reply-count row and from the swipe gesture; the list screen receives only
	 * koubeiId, with an empty title.
	 */
	public void gotoCommentlistView() {
		NewsEntity newsEntity = new NewsEntity();
		newsEntity.setId(koubeiId);
		newsEntity.setTitle("");
		Intent intent = new Intent();
		intent.putExtra("pageTo", 7);
		intent.putExtra("newsinfo", newsEntity);
		intent.putExtra("from", 7);
		intent.setClass(getActivity(), ArticleSubActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * @Description(底部内容赋值)
	 */
	private void setFooterView() {
		// A null result makes this a no-op, which also means the footer is never attached.
		if (mainResult != null) {
			mTxthelpfulcount.setText(mainResult.getHelpfulcount() + "");
			// The price is shown with the 万 (ten thousand) unit appended, so 12.5 is displayed as
			// "12.5万".
			mTxtprice.setText(mainResult.getCarBoughtPrice() + "万");
			mTxtdate.setText(mainResult.getCarBoughtDate());
			mTxtaddress.setText(mainResult.getCarBoughtAddress());
			mScoreList = new ArrayList<double[]>();
			// Each score is turned into a string and parsed, so a numeric 4 becomes "4" and then
			// 4.0; a null getter result would become "null" and throw NumberFormatException.
			mScoreList.add(new double[] { Double.parseDouble(mainResult.getCarSpace() + ""),
					Double.parseDouble(mainResult.getCarPower() + ""), Double.parseDouble(mainResult.getCarManeuverability() + ""),
					Double.parseDouble(mainResult.getConsumptionscore() + ""), Double.parseDouble(mainResult.getCarComfortabelness() + ""),
					Double.parseDouble(mainResult.getCarApperance() + ""), Double.parseDouble(mainResult.getCarInternal() + ""),
					Double.parseDouble(mainResult.getCarCostefficient() + "") });
			mAchartview.addAChartView(mScoreList);
			mAchartview.setColorMode(getActivity());
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// Each topic picks the image layout when topicimg is non-null and non-empty, otherwise
			// the text-only layout; both store the topic as the view tag that TopicItemClick
			// reads.
			if (mainResult.getTopics() != null
					&& mainResult.getTopics().size() > 0) {
				for (int i = 0; i < mainResult.getTopics().size(); i++) {
					KoubeiTopicEntity topic = mainResult.getTopics().get(i);
					if (topic.getTopicimg() != null
							&& topic.getTopicimg().length() != 0) {
						View topicHaveimg = inflater.inflate(
								R.layout.listitem_koubei_detail_topic_haveimg,
								mTopicContainer, false);
						RelativeLayout topic_haveimg_container = (RelativeLayout) topicHaveimg
								.findViewById(R.id.topic_haveimg_listitem_container);
						ImageView topicline1 = (ImageView) topicHaveimg
								.findViewById(R.id.post_detail_line1);
						ImageView imgtopic = (ImageView) topicHaveimg
								.findViewById(R.id.koubei_detail_img_topic);
						RemoteImageView topicImage = (RemoteImageView) topicHaveimg
								.findViewById(R.id.iv_topic);
						TextView txttopicTitle = (TextView) topicHaveimg
								.findViewById(R.id.koubei_detail_txt_topic_title);
						TextView txtposttime = (TextView) topicHaveimg
								.findViewById(R.id.koubei_detail_txt_topic_posttime);
						TextView txtreplynum = (TextView) topicHaveimg
								.findViewById(R.id.koubei_detail_txt_topic_replynum);
						TextView txttopic = (TextView) topicHaveimg
								.findViewById(R.id.koubei_detail_txt_topic_topic);

						topicImage.setImageUrl(topic.getTopicimg());
						txttopicTitle.setText(topic.getTopictitle());
						txtposttime.setText(topic.getTopicposttime());
						// Shows the reply count followed by the replynum string resource, e.g. 8
						// and that suffix.
						txtreplynum.setText(topic.getReplycount()
								+ getResources().getText(R.string.replynum)
										.toString());

						// Topic rows are colored only here when they are created; changeUIMode
						// does not revisit them.
						topic_haveimg_container.setBackgroundColor(SkinsUtil
								.getColor(getActivity(), "bgcolor01"));
						topicline1.setBackgroundColor(SkinsUtil.getColor(
								getActivity(), "bgcolor33"));

						txttopicTitle.setTextColor(SkinsUtil.getColor(
								getActivity(), "textcolor06"));
						txtposttime.setTextColor(SkinsUtil.getColor(
								getActivity(), "textcolor01"));
						txtreplynum.setTextColor(SkinsUtil.getColor(
								getActivity(), "textcolor01"));
						txttopic.setTextColor(SkinsUtil.getColor(
								getActivity(), "textcolor01"));
						imgtopic.setImageDrawable(SkinsUtil.getDrawable(
								getActivity(), "icon_chat_small"));
						topicHaveimg.setTag(topic);
						topicHaveimg.setOnClickListener(new TopicItemClick());
						mTopicContainer.addView(topicHaveimg);
					} else {
						View topicNotimg = inflater.inflate(
								R.layout.listitem_koubei_detail_topic_notimg,
								mTopicContainer, false);
						RelativeLayout topic_notimg_container = (RelativeLayout) topicNotimg
								.findViewById(R.id.topic_noimg_listitem_container);
						ImageView topicline1 = (ImageView) topicNotimg
								.findViewById(R.id.post_detail_line1);
						ImageView imgtopic = (ImageView) topicNotimg
								.findViewById(R.id.koubei_detail_img_topic);
						TextView txttopicTitle = (TextView) topicNotimg
								.findViewById(R.id.koubei_detail_txt_topic_title);
						TextView txtposttime = (TextView) topicNotimg
								.findViewById(R.id.koubei_detail_txt_topic_posttime);
						TextView txtreplynum = (TextView) topicNotimg
								.findViewById(R.id.koubei_detail_txt_topic_replynum);
						TextView txttopic = (TextView) topicNotimg
								.findViewById(R.id.koubei_detail_txt_topic_topic);
						txttopicTitle.setText(topic.getTopictitle());
						txtposttime.setText(topic.getTopicposttime());
						txtreplynum.setText(topic.getReplycount()
								+ getResources().getText(R.string.replynum)
										.toString());

						topic_notimg_container.setBackgroundColor(SkinsUtil.getColor(getActivity(),
													"bgcolor01"));
						topicline1.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
						txttopicTitle.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
						txtposttime.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
						txtreplynum.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
						txttopic.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
						imgtopic.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "icon_chat_small"));
						topicNotimg.setTag(topic);
						topicNotimg.setOnClickListener(new TopicItemClick());
						mTopicContainer.addView(topicNotimg);
					}
				}
			} else {
				// With no topics the topic header is hidden, and the container stays empty.
				mTopicTitleContainer.setVisibility(View.GONE);
			}
			// Added with null data and isSelectable false, so taps on the footer itself don't
			// count as list item clicks.
			mListviewKoubei.addFooterView(mFooterView, null, false);
		}
	}

	/**
	 * @Description(日间、夜间模式切换)
	 */
	private void changeUIMode() {
		// Called from initView and on every skin change; it re-reads each color from SkinsUtil, so
		// it is safe to repeat.
		mLine1.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mLine2.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor04"));
		mListviewKoubei.setDivider(new ColorDrawable(SkinsUtil.getColor(getActivity(), "bgcolor33")));
		mFooterContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(),"bgcolor01"));
		mTxthelpful.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mTxthelpfulcount.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mLine_helpful.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mTxtpricetitle.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mTxtprice.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor07"));

		mTxtdatetitle.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mTxtdate.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		mTxtaddresstitle.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		mTxtaddress.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		mFooterline_a.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mFooterline_b.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mFooterline_c.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mFooterline_d.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mFooterline_e.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor30"));
		mFooterline_f.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor28"));
		mAchartview.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mEndContent.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor05"));
		mTopicTitleContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor35"));
		mTxtGroupname.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor01"));
		mTopicContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(),"bgcolor01"));
		mPinnedHeadContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mPinnedHeadLine1.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mPinnedHeadLine2.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
        mBtnHelpfulContainer.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "shape_koubei_helpful"));
		mPinnedHeadTxtupcount.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		
		// The adapter has to reset its cached drawables before notifyDataSetChanged, or rebound
		// rows would keep the old skin.
		if(mAdapter != null){
			mAdapter.resetDrawableAndColor();
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onSkinChangedFragment() {
		changeUIMode();
	}

	@Override
	public void loadData() throws ApiException {
		try {
			mAppendList.clear();
			mainResult = CarRequestManager.getInstance().getKoubeiDetail(
					getActivity(), seriesId, seriesName, koubeiId, null,
					false, false);
			if (mainResult != null) {
				setmAdapterPinnedHeadData();
				// This reads the same appendings as setmAdapterPinnedHeadData, so each append's
				// title and body share one index.
				mAppendList.addAll(mainResult.getAppendings());
				mAdapter.setAppendList(mAppendList);
				mAdapter.setLabelPositionList(mainResult.labelPositionList);
				mAdapter.setTextList(mainResult.labelTextList);
				mAdapter.setDetauilEntity(mainResult);
				mListviewKoubei.page = 1;
				// The page view and the history row are recorded only when a result came back.
				addPv();
				addfavorite(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			_handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void fillStaticUIData() {
		// Gives the adapter the section titles built in loadData.
		mAdapter.setList(mAdapterPinnedHeadData);
	}

	@Override
	public void fillUI() {
		// The footer, reply count and progress state are touched only for a result with a positive
		// id; the list is refreshed either way.
		if (mainResult != null && mainResult.getId() > 0) {
			setFooterView();
			mValueReplyCount = mainResult.getCommentcount() + "";
			setReplyCount(mValueReplyCount);
			showProgress(false);
			_handler.sendEmptyMessage(4);
		}
		mAdapter.notifyDataSetChanged();
		// The detail arrives in one request, so the list is flagged as ended and its footer is
		// turned off.
		mListviewKoubei.setShowFooter(false);
		mListviewKoubei.setIsEnd(true);
		mListviewKoubei.showFooterView(false);
		// The no-network toast is shown even when data was filled.
		if (!NetUtil.CheckNetState()) {
			ToastUtils.showMessage(getActivity(), "当前网络不可用，请检查网络设置", false);
		}
	}

	/**
	 * @Description(口碑及追加口碑标题赋值)
	 */
	private void setmAdapterPinnedHeadData() {
		// With two appends titled A and B this produces (0, "口碑"), (1, A), (1, B).
		if (mainResult != null) {
			KoubeiPinnedHeadData pinnedData = new KoubeiPinnedHeadData(0, "口碑");
			mAdapterPinnedHeadData.add(pinnedData);
			for (int i = 0; i < mainResult.getAppendings().size(); i++) {
				KoubeiAppendEntity appendEntity = mainResult.getAppendings().get(i);
				KoubeiPinnedHeadData pinnedDataAppend = new KoubeiPinnedHeadData(1, appendEntity.getTitle());
				mAdapterPinnedHeadData.add(pinnedDataAppend);
			}
		}
	}

	public void showProgress(boolean isShow) {
		if (isShow) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Not logged in opens OwnerSubActivity for a result. Logged in with phone auth opens the
	 * drawer. Logged in without phone auth opens OwnerSubActivity as a single-top page.
	 */
	public void postComment() {
		boolean isHaveLogin = MyApplication.getInstance().getIsLogin();
		if (!isHaveLogin) {
			Intent intent = new Intent();
			intent.putExtra("pageTo", 1);
			intent.setClass(getActivity(), OwnerSubActivity.class);
			startActivityForResult(intent, 1239);
		} else {
			if (MyApplication.getInstance().getPhoneAuth()) {
				gotoCommentDrawer();
			} else {
				Intent currentlIntent = new Intent();
				if (this != null) {
					currentlIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					currentlIntent.setClass(getActivity(), OwnerSubActivity.class);
					currentlIntent.putExtra("pageTo", 7);
					startActivity(currentlIntent);
				}
			}
		}
	}

	/**
	 * Forces the soft keyboard for the drawer's edit field, then opens the drawer 100 ms later on
	 * a Handler bound to the calling thread's Looper, so this must run on a Looper thread such as
	 * the UI thread.
	 */
	public void gotoCommentDrawer() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method"); 
		imm.showSoftInput(mUpDrawer.getEdit(), InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				mUpDrawer.openDrawer();
				mUpDrawer.setEditText(mCommentText);
			}
		}, 100L);
	}

	/**
	 * A null or empty count shows as "0"; otherwise the count text is used as-is, e.g. "12" plus
	 * the pcommented suffix.
	 */
	public void setReplyCount(String count) {
		mReplyCount.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor02"));
		if (TextUtils.isEmpty(count))
			mReplyCount.setText("0"+ getResources().getText(R.string.pcommented).toString());
		else
			mReplyCount.setText(count+ getResources().getText(R.string.pcommented).toString());
	}

	/**
	 * The text is posted against koubeiId with appId. An ApiException leaves resultEntity null,
	 * which onPostExecute reports as a generic failure.
	 */
	public void onClickUpload(String text) {
		new AsyncTask<String, String, String>() {
			private ListDataResult<Comment> resultEntity;

			protected void onPreExecute() {
				showProgressDialog();
			}

			protected String doInBackground(String... params) {
				try {
					resultEntity = (ListDataResult<Comment>) new UpCommentRequest(getActivity(), null, appId, koubeiId
					 				+ "", text, "0", "").postData();
				} catch (ApiException e) {
					e.printStackTrace();
					showException(e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				hideProgressDialog();
				if (resultEntity != null) {
					// A success value of 0 means the post went through. The count goes from "12"
					// to "13", the draft and drawer are cleared, and isDrawerOpen is reset so
					// onResume won't reopen it.
					if (resultEntity.success == 0) {
						int currentCount = Integer.parseInt(mValueReplyCount);
						mValueReplyCount = String.valueOf(currentCount + 1);
						setReplyCount(mValueReplyCount);

						mCommentText = "";
						mUpDrawer.setEditText("");
						mUpDrawer.closeDrawer();
						isDrawerOpen = false;
						ToastUtils.showMessage(getActivity(), "评论成功", true);
					} else {
						// On a server rejection the drawer's text is kept as the draft, and the
						// server's message is shown.
						mCommentText = mUpDrawer.getEditContent();
						ToastUtils.showMessage(getActivity(),resultEntity.message, false);
					}
				} else {
					mCommentText = mUpDrawer.getEditContent();
					ToastUtils.showMessage(getActivity(), "评论失败", false);
				}
			}
		}.execute("");
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mUpDrawer != null) {
			if (mUpDrawer.isOpenDrawer()) {
				isDrawerOpen = true;
			} else {
				isDrawerOpen = false;
			}
		}
	}

	public void onResume() {
		// Page-view params are rebuilt before super.onResume, so userId is re-read on every
		// resume.
		createPvParams();
		super.onResume();
		// Reopens the drawer and puts the saved draft back only if it was open at the last onStop.
		if (isDrawerOpen && mUpDrawer != null) {
			mUpDrawer.openDrawer();
			if (mUpDrawer.getEdit() != null) {
				mUpDrawer.setEditText(mCommentText);
			}
		}
	}

	@Override
	public void getEditText(String content) {
		if (!TextUtils.isEmpty(content))
			mCommentText = content;
	}

	@Override
	public void endPvInDrawer() {
	};

	@Override
	public void beginPvInDrawer() {
	};

	/**
	 * Reads mainResult's id; this is reached only from the helpful button inside the footer, which
	 * setFooterView attaches only when mainResult is non-null.
	 */
	private void PushApproval(TextView mTxthelpfulcount) {
		PushTask task = new PushTask(mainResult.getId(), mTxthelpfulcount);
		task.execute();
	}

	@Override
	public void onDestroy() {
		// Destroying the fragment also finishes its host activity, so the two always end together.
		if (getActivity() != null) {
			getActivity().finish();
		}
		super.onDestroy();
	}

	public void addPv() {
		// Params are rebuilt first so the base endCurrentDataBeginPv receives the current ids.
		createPvParams();
		endCurrentDataBeginPv(mPvParams);
	}

	/**
	 * Four values go in at positions 1 to 4 (object, spec, user, series), tagged with the
	 * reputation_detail_page label.
	 */
	public void createPvParams() {
		userId = UmsAnalytics.getUserId();
		UmsParams params = new UmsParams();
		params.put("objectid", String.valueOf(koubeiId), 1);
		params.put("specid", String.valueOf(specId), 2);
		params.put("userid", String.valueOf(userId), 3);
		params.put("seriesid", String.valueOf(seriesId), 4);
		mPvParams = params;
		setPvLabel("reputation_detail_page");
	}

	/**
	 * Sends the helpful vote for one review id with the device id. The shown count was already
	 * raised by the click handler, and nothing here changes it whatever the request returns.
	 */
	class PushTask extends AsyncTask<String, Integer, String> {
		private int koubeiID;
		private TextView mTxthelpfulcount;
		private KoubeiHelpfulResultEntity mKoubeiHelpfulResultEntity;

		public PushTask(int koubeiID, TextView mTxthelpfulcount) {
			this.koubeiID = koubeiID;
			this.mTxthelpfulcount = mTxthelpfulcount;
		}

		@Override
		protected String doInBackground(String... params) {
			KoubeiHelpfulPostRequest request = new KoubeiHelpfulPostRequest(
					getActivity(), null, koubeiID, UmsAnalytics.getDeviceID());
			try {
				mKoubeiHelpfulResultEntity = (KoubeiHelpfulResultEntity) request
						.getData(false, false);
			} catch (Exception ex) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	class TopicItemClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag was set to the topic in setFooterView; a view without that tag yields null
			// and is ignored.
			KoubeiTopicEntity koubeiTopic = (KoubeiTopicEntity) v.getTag();
			if (koubeiTopic != null) {
				TopicEntity topic = new TopicEntity();
				// The topic id is copied into both the id and topicId fields of the TopicEntity.
				topic.setId(koubeiTopic.getTopicId());
				topic.setTitle(koubeiTopic.getTopictitle());
				topic.setImgUrl(koubeiTopic.getTopicimg());
				topic.setTopicId(koubeiTopic.getTopicId());
				topic.setBbsName(koubeiTopic.getBbsname());
				topic.setPostUserName("");
				topic.setReplyCounts(koubeiTopic.getReplycount());
				topic.setBbsId(koubeiTopic.getBbsId());

				TopicPageActivity.invoke(getActivity(), topic, 9, false);
			}
		}

	}

	/**
	 * @Description(口碑用户好评数处理类)
	 */
	class helpfulButtenClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The first tap plays the animation and swaps icon and colors when it ends; the count
			// text is parsed and raised right away, e.g. "27" becomes "28", before the vote is
			// sent.
			if (!isClickhelpful) {
				Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.koubei_helpful_animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mImgHelpfulCount.setImageResource(R.drawable.koubei_icon_clickhelpful);
						mTxthelpful.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor02"));
						mTxthelpfulcount.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor02"));
						mLine_helpful.setBackgroundColor(SkinsUtil.getColor(getActivity(),"bgcolor13"));
					}
				});
				mImgHelpfulCount.startAnimation(animation);
				// The text was set from getHelpfulcount, so it parses as an integer here; any
				// other text would throw NumberFormatException.
				mTxthelpfulcount.setText(Integer.valueOf(mTxthelpfulcount.getText().toString()) + 1 + "");
				PushApproval(mTxthelpfulcount);
				isClickhelpful = true;
				UMengConstants.addUMengCount("v480_koubei", "口碑-口碑详情-有帮助");
			}
		}
	}

	/**
	 * Public so the host can forward touch events; see the listener built in initView.
	 */
	public GestureDetector mDetector;

	protected boolean isSyncing = false;

	/**
	 * Fetched from FavoritiesRequestManager.getInstance() just before each sync is started.
	 */
	protected FavoritiesRequestManager syncRequestManager = null;

	/**
	 * Created at field init, so it runs on the thread that constructed the fragment. The sync
	 * request reports status here: 200 raises isSyncing, and 201 and 202 lower it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				isSyncing = true;
				break;

			case 201:// 成功请求成功,更新状态值
				isSyncing = false;
				break;

			case 202:// 失败
				isSyncing = false;
				break;
			}
			super.handleMessage(msg);
		}
	};

}
