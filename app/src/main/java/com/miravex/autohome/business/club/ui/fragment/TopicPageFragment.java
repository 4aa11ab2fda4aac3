/*
 * Shows one forum topic in a container of three web views that hold neighbouring pages, and links
 * the page's JavaScript to native screens. onCreate reads the topic id, starting page and reply
 * target from the host intent; onCreateView wires the views, sets the container's URL parameters
 * and loads the first page URL. Each web view's client turns custom action URLs (reply to a floor,
 * open a user, image, video, series or price screen, login-gated praise and answer actions) into
 * native navigation. The injected accessor object receives the page JSON, which sets the page
 * count, records a history favorite and preloads the neighbouring pages. The fields pageIndex,
 * pageCount and replyCount, the mIsFirst and mIsReply flags, and the jsFinish and pageFinish flags
 * that gate the toolbar are shared across these paths. A reply-count JSON starts
 * TopicInfoDataTask, which recomputes the page count through gotoFloor.
 */
package com.miravex.autohome.business.club.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.PictureContentActivity;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.ui.activity.CarTransitActivity;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.bean.TopicInfoEntity;
import com.miravex.autohome.business.club.bean.TopicPageEntity;
import com.miravex.autohome.business.club.bean.TopicPageManagerOp;
import com.miravex.autohome.business.club.bean.UploadJobManager;
import com.miravex.autohome.business.club.dataService.request.AnserRequest;
import com.miravex.autohome.business.club.dataService.request.ClubRequestManager;
import com.miravex.autohome.business.club.dataService.request.TopicPageJSRequest;
import com.miravex.autohome.business.club.ui.activity.ManagerOpActivity;
import com.miravex.autohome.business.club.ui.activity.PublishTopicActivity;
import com.miravex.autohome.business.club.ui.activity.TopicPageActivity;
import com.miravex.autohome.business.club.ui.activity.play.VideoViewPlayingActivity;
import com.miravex.autohome.business.club.ui.adapter.TopicPageManagerOpAdapter;
import com.miravex.autohome.business.club.ui.view.AHManagerOpDrawer;
import com.miravex.autohome.business.club.ui.view.AHTopicWebView;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.Posts;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.dataService.request.FavoritiesRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.car.ui.SeriesMainActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.IF.OnBackPressedListener;
import com.miravex.autohome.common.IF.OnChangedListener;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.bean.PageEntity;
import com.miravex.autohome.common.bean.ShareEventEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.helper.storage.UserDb;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.MD5;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.StringHelper;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.util.WebLoadProgressHelper;
import com.miravex.autohome.common.view.AHBaseWebView;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHMultipleWebViewContainer;
import com.miravex.autohome.common.view.AHOptionUpdrawer;
import com.miravex.autohome.common.view.AHUnifiedComment;
import com.miravex.autohome.common.view.AHUpDrawer;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.WebLoadProgressBar;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;
import com.miravex.autohome.common.view.wheelview.AHWheelMain;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as several listeners: back presses (onAttach), drawer option
 * switches and drawer open events (bindview), upload events (bindview), and page text updates from
 * the container (setPageTextInfo). Each interface method below is reached through one of those
 * registrations.
 */
@SuppressLint("NewApi")
public class TopicPageFragment extends BaseFragment implements UploadJobManager.UploadListener,
		OnBackPressedListener, OnChangedListener, AHMultipleWebViewContainer.PageInfo,
		AHUpDrawer.IUpDrawerListener {
	/**
	 * Set by the cast in onAttach, so the host must be a TopicPageActivity or attaching throws
	 * ClassCastException.
	 */
	private TopicPageActivity activity;
	private View fragmentRoot;
	/**
	 * Built in bindview; its onFling finishes the activity on a long, mostly horizontal swipe to
	 * the right.
	 */
	public GestureDetector detector;
	private AHMultipleWebViewContainer mContainer;
	private AHUnifiedComment mUnifiedComment;
	private WebLoadProgressBar mWebLoadProgressBar;
	private Map<AHBaseWebView, WebLoadProgressHelper> webLoadProgressHelpers;
	private RelativeLayout mRelativeLayoutTitle;
	private LinearLayout rightView;
	protected RelativeLayout mReplyLayout;
	private FrameLayout mVideoFullView;
	private ProgressBar mProgressBar;
	private TextView mPageIndexView;
	private ImageView mMoreView;
	private ImageView mManageView;
	private ImageView mFavoritorView;
	private ImageView mOnlyLookView;
	/**
	 * Floor of the reply target; 0 means a reply to the main post, which makes publish send source
	 * code 103 instead of 102.
	 */
	public int mfloor = 0;
	public String mName = "";
	/**
	 * Kept as a string but passed to Integer.parseInt in initFirstUrl and in the reply-link
	 * handler, so it must hold digits; "0" targets the main post.
	 */
	public String targetReplyId = "0";
	private LinearLayout mPageSelectRootView;
	private AHOptionUpdrawer mMoreDrawr;
	private RelativeLayout pageSelectContainer;
	private LinearLayout pageSelectLayout;
	private ImageView mIvLine;
	private ImageView mIvLineBottom;
	public boolean mIsUP = false;
	/**
	 * True when replying to the main post (publishMainFloor) and false when a reply link in the
	 * page is tapped; sent to the publish screen as "isHost".
	 */
	public boolean mIsHost;
	public String mTopicFrom;
	public boolean mIsFromCar;
	private AHManagerOpDrawer mManagerUpDrawer;
	/**
	 * Set and cleared by handler messages 200, 201 and 202 around a favorites sync; both favorite
	 * paths check it so that a second sync does not start while one is running.
	 */
	private boolean isSyncing = false;
	private TopicPageManagerOpAdapter mPageManagerOpAdapter;
	private ArrayList<TopicPageManagerOp> opList;
	private ImageView mPageListLine, mPageListBeforeLine;
	/**
	 * Filled by the accessor's setValue from the page JSON; setTopicEntity copies page count,
	 * reply count and topic id out of it.
	 */
	private TopicPageEntity mTopicPageEntity = null;
	/**
	 * One-based page shown in the current web view; set from the intent, the page picker, the
	 * title tap and setPagetext.
	 */
	private int pageIndex = 1;
	/**
	 * Never below 1 once gotoFloor or topicJump has run; both compute it as a ceiling of
	 * replyCount over pageSize.
	 */
	private int pageCount = 1;
	private int replyCount = 0;
	/**
	 * Replies per page, used in the page-count ceiling and passed to the container with
	 * setPageSize.
	 */
	private int pageSize = 20;
	/**
	 * Picker labels, one per page, rebuilt by setPageCountList and copied into the wheel by
	 * resetPageList.
	 */
	private LinkedList<String> mPageCountList = new LinkedList<String>();

	/**
	 * Starts as the string form of the intent's integer extra ("0" when absent), is overwritten by
	 * the first field of a pvstatistics link, and is sent as topicType in PV params and with the
	 * answer request.
	 */
	private String mTopicType = "0";
	private String shareUrl = null;
	private String shareTitle = null;
	private String shareImageUrl = null;
	private String shareImageLogoUrl = null;
	/**
	 * Raw JSON last pushed by the page through accessor.setValue; the posted runnable parses this
	 * field rather than the method argument.
	 */
	private String jsonText = "empty";
	/**
	 * Guard for the 60% progress step: it is only ever set to true, so that PV fires at most once
	 * per fragment instance.
	 */
	private boolean isShow = false;
	/**
	 * Guard for the 100% progress step; onPageStarted clears it, so advert injection runs once per
	 * page load.
	 */
	private boolean isfinish = false;
	private PageEntity pageEntity = null;
	private int topicPageId = 0;
	private String mJumpUrl = "";
	private String mTitle;
	private AHDrawableLeftCenterTextView mReturn;
	private int mBbsId;
	private String mBbsType;
	private int userId = 0;
	private AHErrorLayout mFirstErrorLayout;
	/**
	 * Set in onCreateView and not cleared in this class, so every onPageStarted hides the client's
	 * own error layout.
	 */
	private boolean isFirstLoad = false;
	public static int REFRESH_ACTION = 1;
	public static int LOAD_MORE_ACTION = 2;
	public static int JUMP_LOAD_ACTION = 3;
	public static int INIT_ACTION = 0;
	public static String TOPIC_TYPE = "TOPIC_TYPE";
	/**
	 * jsFinish becomes true when the accessor's first setValue is handled; pageFinish tracks the
	 * current load. setUIEnable combines them.
	 */
	private boolean jsFinish = false;
	private boolean pageFinish = false;
	private boolean isReply = false;
	private boolean isClickReply = false;
	private String replyid = "";
	private String r_memberid = "";
	/**
	 * JavaScript function name taken from a praise or answer link; kept so callBack4Praise can
	 * call it after the login screen returns with request code 110.
	 */
	private String callbackName;
	private boolean isTopAndFocus = false;// 是否是置顶贴

	/**
	 * Read from the intent only when the topic is a pinned one; otherwise stays -1.
	 */
	private int topType = -1;// 顶帖类型

	/**
	 * Set when onPause pauses the web view, so onResume resumes it only after a matching pause.
	 */
	private boolean isOnPause = false;

	public TopicEntity topic;
	/**
	 * The host activity's own intent, reused and mutated for the login and publish launches;
	 * extras put on it stay there for later launches from the same object.
	 */
	private Intent intent;
	private boolean isFromClubReplyList;

	/**
	 * Only-look mode: 0 shows all replies, 1 shows only the topic starter's posts; passed into the
	 * container's URL parameters and TopicInfoDataTask.
	 */
	private int mOnlyLook;
	private int mDayNightMode;
	private int mFontSizeMode;
	private int mSpMode;
	private String mReplyNameFromPage;
	private int mReplyFloor;
	private String mReplyID;

	/**
	 * Runs on the main thread; UI work from JavaScript callbacks, the web client and the favorites
	 * sync is routed through it by message code.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by the appevent:refresh link: reloads the container's URL for the current page
			// into the current view.
			case 1:
				String currentUrl = mContainer.getUrl(mContainer
						.getCurrentPageIndex());
				if (!TextUtils.isEmpty(currentUrl)) {
					mContainer.getCurrentView().loadUrl(currentUrl);
				}
				break;
			// Sent when a decoded URL contains error.htm; obj carries that decoded URL, which is
			// loaded into the current view.
			case 2:
				String errorUrl = (String) msg.obj;
				if (!TextUtils.isEmpty(errorUrl)) {
					mContainer.getCurrentView().loadUrl(errorUrl);
				}
				break;
			// Sent 100 ms after a page finishes when the view asked for scroll restore; the flag
			// is cleared first so the restore runs once for that load.
			case 12:
				AHTopicWebView webviewCurrent = (AHTopicWebView) msg.obj;
				if (webviewCurrent != null) {
					int scrollY = webviewCurrent.getLastScrollY();
					LogUtil.d("TEST", "scroll 216:" + scrollY);
					webviewCurrent.setIsLastScrollY(false);
					webviewCurrent.scrollTo(0, scrollY);
				}
				break;
			// Codes 200 to 202 are handled as favorites-sync states: started, ended, and ended
			// with a result array; all but 200 clear isSyncing.
			case 200:
				isSyncing = true;
				break;
			case 201:
				isSyncing = false;
				break;
			case 202:
				String[] result = (String[]) msg.obj;

				if (result != null) {
					int size = result.length;
				}
				isSyncing = false;
				break;
			// Shows the toast for a failed answer adoption.
			case 222:
				ToastUtils.showMessage(MyApplication.getContext(), "采纳答案失败");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 防止ThemeFilterTextView接口调用多次
	 */
	private OnChangedListener mNothingOnChangedListener = new OnChangedListener() {
		// No-op listener handed to the drawer's night-mode setters so that switching the drawer
		// state from code does not call back into OnChanged.
		@Override
		public void OnChanged(String strName, boolean CheckState) {
			LogUtil.d("TEST", "nothingonchange");
		}
	};
	private int pageAction = INIT_ACTION;
	/**
	 * Raised whenever the page labels are rebuilt; showPopupWindow then copies them into the wheel
	 * once and clears it.
	 */
	private boolean resetPageListFlag = false;
	/**
	 * Created lazily on the first page-picker tap; setOnlyLookMode drops it so the next tap builds
	 * a new one for the changed page list.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Set in onDestroyView and onDestroy; the web client callbacks return early once it is set,
	 * because the progress helpers are destroyed by then.
	 */
	private boolean mHasCalledOnDestroy = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.activity = (TopicPageActivity) activity;
		// Registers this fragment so the host's back handling asks onBackPressed first.
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setOnBackPressedListener(this);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Intent values are read here, before onCreateView, because findview, initData and
		// initFirstUrl depend on them.
		intent = getActivity().getIntent();
		isFromClubReplyList = intent.getBooleanExtra("fromClubReplyList", false);
		pageEntity = (PageEntity) intent.getSerializableExtra("pageEntity");
		isTopAndFocus = intent.getBooleanExtra("IS_TOP_FOCUS", false);
		// Integer extra turned into a string; a missing extra gives "0".
		mTopicType = new StringBuilder(String.valueOf(intent.getIntExtra(
				TOPIC_TYPE, 0))).toString();
		if (isTopAndFocus) {
			topType = intent.getIntExtra("_TYPE", -1);
		}

		// Two entry shapes: a PageEntity opens page 1 with its id, title and club; otherwise a
		// serialized topic and an optional page index are used.
		if (pageEntity != null) {
			pageIndex = 1;
			topicPageId = pageEntity.getPageId();
			mTitle = pageEntity.getTitle();
			mBbsId = pageEntity.getBbsId();
			mBbsType = pageEntity.getBbsType();
		} else {
			topic = (TopicEntity) intent.getSerializableExtra("topicinfo");
			// 以后翻页的方式加载数据
			pageIndex = intent.getIntExtra("pageindex", 1);
			// A topic from a reply list carries the reply id and floor to jump to.
			if (topic != null) {
				targetReplyId = topic.getReplyid();
				mfloor = topic.getFloor();
			}
		}

		int fromTag = intent.getIntExtra("from", 0);
		// Maps source codes 1 to 9 to an analytics label; any other value records nothing.
		switch (fromTag) {
		case 1:
			UMengConstants.addUMengCount("v400_club_topicPage", "帖子最终页来源-精选日报");
			break;
		case 2:
			UMengConstants.addUMengCount("v400_club_topicPage", "帖子最终页来源-帖子列表页");
			break;
		case 3:
			UMengConstants.addUMengCount("v400_club_topicPage", "帖子最终页来源-论坛内搜索");
			break;
		case 4:
			UMengConstants.addUMengCount("v400_club_topicPage", "帖子最终页来源-我的主帖");
			break;
		case 5:
			UMengConstants.addUMengCount("v400_club_topicPage", "帖子最终页来源-论坛回复");
			break;
		case 6:
			UMengConstants.addUMengCount("v400_club_topicPage", "帖子最终页来源-文章最新推荐");
			break;
		case 7:
			UMengConstants.addUMengCount("v400_club_topicPage", "帖子最终页来源-文章最新焦点图");
			break;
		case 8:
			UMengConstants.addUMengCount("v400_club_topicPage", "帖子最终页来源-帖子搜索");
			break;
		case 9:
			UMengConstants.addUMengCount("v400_club_topicPage",
					"论坛-帖子最终页-来源-口碑详情推荐");
			break;
		}
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// openThread is an inherited flag set from the login state each time the view is built.
		if (MyApplication.getInstance().getIsLogin()) {
			openThread = true;
		} else {
			openThread = false;
		}

		fragmentRoot = inflater.inflate(R.layout.topic_main, null);
		UMengConstants.addUMengCount("v400_club_topicPage", "论坛-帖子最终页");
		// The topic exists only on the no-PageEntity path, so these assignments replace the
		// defaults with the list item's id, title, club and jump URL.
		if (topic != null) {
			// 这些应该是从帖子列表页带过来的
			topicPageId = topic.getTopicId();
			mTitle = topic.getTitle();
			mBbsId = topic.getBbsId();
			mBbsType = topic.getBbsType();
			mJumpUrl = topic.getJumpUrl();
		}

		mTopicFrom = intent.getStringExtra("topicfrom");
		mIsFromCar = intent.getBooleanExtra("isfromcar", false);
		LogUtil.d("TopicPageFragment", "topicPageId:" + topicPageId);
		isFirstLoad = true;
		// The order matters: findview creates the views bindview wires, bindview reads the night
		// mode that initData passes to initUrlParams, and initData must run before the container
		// builds any URL.
		findview();
		bindview();
		initData();

		// The share link always points at page 1, whatever page opens first.
		shareUrl = mContainer.getShareUrl(1);
		shareTitle = mTitle;
		jsFinish = false;
		pageFinish = false;

		// With both finish flags false this disables the toolbar buttons and the comment box until
		// the first load and the first JSON arrive.
		setUIEnable();
		mContainer.setCurPageIndex(pageIndex);
		initFirstUrl(pageIndex);
		return fragmentRoot;
	}

	@Override
	public void onResume() {
		// Resumes the web view only if onPause paused it; any exception is logged so that resuming
		// the fragment still proceeds.
		try {
			WebView webView = mContainer.getCurrentView();
			if (webView != null && isOnPause) {
				webView.onResume();
				isOnPause = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();

		// PV recording may have been switched off for video playback, so it is turned on again
		// here for both activity and fragment.
		activity.setPvEnabled(true);
		setPvEnabled(true);
	}

	@Override
	public void onPause() {
		final WebView webView = mContainer.getCurrentView();
		if (webView != null) {
			try {
				// Orientation value 2 is landscape; on API 19 and later the page's onNormalScreen
				// script is asked to leave full-screen video before pausing.
				int currentOrientation = getResources().getConfiguration().orientation;
				if (Build.VERSION.SDK_INT >= 19
						&& currentOrientation == 2) {
					mContainer.getCurrentView().loadUrl(
							"javascript:onNormalScreen()");
				}

				if (Build.VERSION.SDK_INT > 10) {
					webView.onPause();
					isOnPause = true;
				}
				// Closes any full-screen custom view so it does not stay over the paused page.
				mContainer.getCurrentView().hideCustomView();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		super.onPause();
	}

	@Override
	public void loadData() throws ApiException {
		super.loadData();

		// 获取方向盘数据
		ListDataResult<TopicPageManagerOp> listData = ClubRequestManager
				.getInstance().getMasterOp(getActivity(), topicPageId);
		opList = listData.resourceList;
	}

	@Override
	public void fillUI() {
		super.fillUI();
		// The manage button shows only with at least one operation; with a null or empty list it
		// is hidden.
		if (opList != null && opList.size() > 0) {
			mManageView.setVisibility(View.VISIBLE);
			mPageManagerOpAdapter.setList(opList);
			mPageManagerOpAdapter.notifyDataSetChanged();
			mManageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mManagerUpDrawer.openDrawer();
				}
			});
		} else {
			mManageView.setVisibility(View.GONE);
		}
	}

	private void findview() {

		// The container is told whether the topic is pinned before any URL is built.
		mContainer = (AHMultipleWebViewContainer) fragmentRoot
				.findViewById(R.id.begin_topicpage_web);
		mContainer.setIsTop(isTopAndFocus);
		mRelativeLayoutTitle = (RelativeLayout) fragmentRoot
				.findViewById(R.id.rl_topic_title);
		mIvLine = (ImageView) fragmentRoot
				.findViewById(R.id.iv_topic_by_step_line);
		mIvLineBottom = (ImageView) fragmentRoot
				.findViewById(R.id.iv_topic_by_step_line_bottom);
		mVideoFullView = (FrameLayout) fragmentRoot
				.findViewById(R.id.video_fullView);

		LayoutInflater.from(activity).inflate(
				R.layout.topics_list_item_page_layout, null);

		mMoreDrawr = (AHOptionUpdrawer) fragmentRoot
				.findViewById(R.id.moredrawr);

		mUnifiedComment = (AHUnifiedComment) fragmentRoot
				.findViewById(R.id.topic_view_comments);
		// The page picker layout is inflated on its own, unattached, and later becomes the popup's
		// content.
		mPageSelectRootView = (LinearLayout) getActivity()
				.getLayoutInflater()
				.inflate(R.layout.comm_select_page, null, false);
		pageSelectContainer = (RelativeLayout) mPageSelectRootView
				.findViewById(R.id.public_select_navbar);
		pageSelectLayout = (LinearLayout) mPageSelectRootView
				.findViewById(R.id.public_select_main);
		mPageListLine = (ImageView) mPageSelectRootView
				.findViewById(R.id.comm_cicle);
		mPageListBeforeLine = (ImageView) mPageSelectRootView
				.findViewById(R.id.beforeline);

		mMoreView = (ImageView) fragmentRoot.findViewById(R.id.img_more);

		mManageView = (ImageView) fragmentRoot
				.findViewById(R.id.topic_manage_op);
		mFavoritorView = (ImageView) fragmentRoot
				.findViewById(R.id.img_favoritor);
		mOnlyLookView = (ImageView) fragmentRoot.findViewById(R.id.img_look);
		mManagerUpDrawer = (AHManagerOpDrawer) fragmentRoot
				.findViewById(R.id.managerDrawer);
		mReturn = (AHDrawableLeftCenterTextView) fragmentRoot
				.findViewById(R.id.topic_return);

		mFirstErrorLayout = (AHErrorLayout) fragmentRoot
				.findViewById(R.id.root_errorlayout);
		// Tapping the error layout reloads the current page and asks for both neighbours; the load
		// methods skip neighbours that fall outside the page range.
		mFirstErrorLayout.setNoLoadingAnim(true);
		mFirstErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadCurrentPage();
				loadPrePage(mContainer.getCurrentPageIndex());
				loadNextPage(mContainer.getCurrentPageIndex());
			}
		});

		mWebLoadProgressBar = (WebLoadProgressBar) fragmentRoot
				.findViewById(R.id.root_top_progress);
		// One progress helper per web view, all driving the same top progress bar; the web client
		// forwards events only for the current view, so the bar follows the visible page.
		webLoadProgressHelpers = new HashMap<AHBaseWebView, WebLoadProgressHelper>();
		AHBaseWebView fWebView = mContainer.getFirstWebView();
		webLoadProgressHelpers.put(fWebView, new WebLoadProgressHelper(
				getActivity(), fWebView, mWebLoadProgressBar));
		AHBaseWebView sWebView = mContainer.getSecondWebView();
		webLoadProgressHelpers.put(sWebView, new WebLoadProgressHelper(
				getActivity(), sWebView, mWebLoadProgressBar));
		AHBaseWebView tWebView = mContainer.getThreeWebView();
		webLoadProgressHelpers.put(tWebView, new WebLoadProgressHelper(
				getActivity(), tWebView, mWebLoadProgressBar));
	}

	@Override
	public void onSkinChangedFragment() {
		changeBg(false);
	}

	/**
	 * Recolors the title, comment bar, separators, container and picker from the current skin.
	 * isInit is true only from bindview, where the drawer and pages already get the starting mode,
	 * so the night-mode reapplication runs only on later skin changes.
	 */
	public void changeBg(boolean isInit) {
		mRelativeLayoutTitle.setBackgroundColor(SkinsUtil.getColor(activity,
				"bgcolor01"));
		mUnifiedComment.setColorForPackageName(getActivity());
		mMoreDrawr.setColorMode(getActivity());
		mIvLine.setBackgroundColor(SkinsUtil.getColor(activity, "bgcolor02"));
		mIvLineBottom
				.setBackgroundColor(SkinsUtil.getColor(activity, "bgcolor02"));
		mContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor01"));
		mPageSelectRootView.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor02"));
		pageSelectContainer.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor05"));
		pageSelectLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor01"));
		mPageListLine.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor02"));
		mPageListBeforeLine.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor02"));

		// wheelMain is recolored only once the popup exists, since resetPageList recolors it on
		// creation.
		if (mPopupWindow != null) {
			wheelMain.changeBgForPageList();
		}
		/** 这里要换成用可以统一换肤的方法 */
		if (SkinsUtil.isNightMode()) {
			// On a later skin change the drawer switch is set without firing OnChanged and every
			// cached page gets the new mode (1 night, 0 day).
			if (!isInit) {
				mMoreDrawr.setNightMode(this, mNothingOnChangedListener, true);
				setCacheViewNightMode(1);
			}
		} else {
			if (!isInit) {
				mMoreDrawr
						.setNightMode(this, mNothingOnChangedListener, false);
				setCacheViewNightMode(0);
			}
		}

		mManagerUpDrawer.changeColor();
	}

	/**
	 * The argument is only null-checked; values are read from mTopicPageEntity, which the single
	 * caller sets to the same object.
	 */
	private void setTopicEntity(TopicPageEntity topicPageEntity) {
		if (topicPageEntity != null) {
			pageCount = mTopicPageEntity.getPageCount();
			replyCount = mTopicPageEntity.getReplyCount();
			topicPageId = mTopicPageEntity.getTopicId();
		}
	}

	/**
	 * 去第几楼
	 */
	public void gotoFloor() {
		// 计算出页数
		int count = replyCount % pageSize;
		// Ceiling of replyCount over pageSize with a minimum of 1. Example: 45 replies give 45 %
		// 20 = 5, so 45 / 20 + 1 = 3 pages; 40 replies give 2 pages; 0 replies give 1 page.
		if (count == 0) {
			if (replyCount != 0) {
				pageCount = replyCount / pageSize;
			} else {
				pageCount = 1;
			}
		} else {
			pageCount = replyCount / pageSize + 1;
		}
		// 必须设置,否则分页不正确
		mContainer.setPageCount(pageCount);
		// Updates pageIndex, pageCount and the page label before deciding which pages to reload.
		displayPageText(pageIndex, pageCount);
		// New replies land at the end, so only the last page or the page before it needs
		// reloading. Example: the reply count goes from 40 to 41, pageCount becomes 3, and a
		// reader on page 2 gets page 3 preloaded as the next page.
		if (count >= 0) {
			// 加载当前页
			if (pageIndex == pageCount) {
				// Flags the current view so onPageFinished schedules a return to its last scroll
				// position after the reload.
				AHTopicWebView webView = mContainer.getCurrentView();
				if (webView != null) {
					webView.setIsLastScrollY(true);
				}
				loadCurrentPage();

			}
			// On the page before the last, the next-page view is refreshed so the new reply is
			// there when the reader turns the page.
			if ((pageIndex + 1) == pageCount) {
				loadNextPage(pageIndex);
			}
		}
		setPageCountList();

	}

	/**
	 * 去第几楼
	 * 
	 * @param floor
	 * @param pageIndex
	 */
	public void topicJump(int floor, int pageIndex) {
		// 计算出页数
		int count = replyCount % pageSize;
		// Same ceiling as gotoFloor. Here the target floor and page go into the container before
		// any load, so the current, previous and next URLs are all built for the jump.
		if (count == 0) {
			if (replyCount != 0) {
				pageCount = replyCount / pageSize;
			} else {
				pageCount = 1;
			}
		} else {
			pageCount = replyCount / pageSize + 1;
		}
		mContainer.setFloor(floor);
		mContainer.setCurPageIndex(pageIndex);
		// 必须设置,否则分页不正确
		mContainer.setPageCount(pageCount);
		displayPageText(pageIndex, pageCount);
		loadCurrentPage();
		loadPrePage(pageIndex);
		loadNextPage(pageIndex);
		setPageCountList();
	}

	// 网络加载url
	public void initFirstUrl(int pgIndex) {
		// From a reply list the reply id and floor go into the container first, so the first URL
		// opens at that floor; Integer.parseInt throws on a non-numeric reply id.
		AHBaseWebView webView = mContainer.getCurrentView();
		if (isFromClubReplyList) {
			mContainer.setReplyId(Integer.parseInt(targetReplyId));
			mContainer.setFloor(mfloor);
		}
		LogUtil.d("devlog", "url==" + mContainer.getUrl(pgIndex));
		// Loads straight into the current view, so page pgIndex appears without a flip animation.
		webView.loadUrl(mContainer.getUrl(pgIndex));

	}

	/**
	 * Reloads the current view with page pgIndex without changing the container's page indices;
	 * the caller sets those itself.
	 */
	public void initWebViewUrl(int pgIndex) {
		AHBaseWebView webView = mContainer.getCurrentView();
		webView.loadUrl(mContainer.getUrl(pgIndex));
	}

	public void loadNextPage(int pageIndex) {
		LogUtil.d("RADIO", "加载下一页");
		// Skips single-page topics and the last page. Example: with 3 pages, index 2 loads page 3
		// and index 3 does nothing. Message 1 goes to the container's own handler.
		if (pageCount > 1 && pageIndex < pageCount) {
			mContainer.setNextPageIndex(pageIndex);
			mContainer.mHander.sendEmptyMessage(1);
		}
	}

	public void loadPrePage(int pageIndex) {
		// Requires a previous page that is at least 1 and below pageCount. Example: index 1 gives
		// 0 and is skipped; index 3 of 3 loads page 2. Message 2 goes to the container's handler.
		if (pageCount > 0 && (pageIndex - 1) > 0 && (pageIndex - 1) < pageCount) {
			mContainer.setPrePageIndex(pageIndex);
			mContainer.mHander.sendEmptyMessage(2);
		}
	}

	public void loadCurrentPage() {
		// Message 3 asks the container to reload its current page.
		mContainer.mHander.sendEmptyMessage(3);
	}

	public void initJumpWebViewUrl(int pgIndex) {
		// Jumping needs more than one page; with a single page this call does nothing, so modes
		// changed through it do not reload that page.
		if (pageCount > 1) {
			mContainer.jumpPageIndexForSpMode(pgIndex);
		}
	}

	private void setPageCountList() {
		resetPageListFlag = true;
		mPageCountList.clear();
		// Builds one label per page, for example "第1页" through "第3页" for three pages, and flags
		// the popup wheel to reload them.
		for (int i = 0; i < pageCount; i++) {
			mPageCountList.add("第" + String.valueOf(i + 1) + "页");
		}
	}

	/**
	 * 收藏贴子
	 * 
	 * @param isfavorite
	 *            贴子状态，0 为收藏
	 */
	private void addfavorite(int isfavorite) {
		// Writes an unsynced insert record whose content is the JSON of a Posts object with topic
		// id, title and club. The setValue path calls it with 1 when a topic is first opened, and
		// the favorite button calls it with 0; only the 0 case syncs and shows a toast.
		FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
		fadbEntity.setTypeId(DBTypeEnum.Topic.value());
		fadbEntity.setAction(0);
		fadbEntity.setContentId(topicPageId);
		fadbEntity.setIsHistory(isfavorite);
		fadbEntity.setIsSync(0);
		Posts posts = new Posts();
		posts.setId(topicPageId);
		posts.setName(mTitle);
		posts.setBbsid(mBbsId);
		posts.setBbstype(mBbsType);
		Gson gson = new Gson();
		fadbEntity.setContent(gson.toJson(posts));
		FavoritesDb db = FavoritesDb.getInstance();
		db.insert(fadbEntity);
		if (isfavorite == 0) {
			// Skips starting another sync while the handler reports one in progress; the local
			// record is written either way and picked up by a later sync.
			if (!isSyncing) {
				FavoritiesRequestManager.getInstance().syncFavoritesRequest(
						mHandler);
			}
			ToastUtils.showMessage(getActivity(), "收藏成功", true);
		}
	}

	// 帖子详情内回复内的点击事件
	private void publish(String replyId) {

		// Three outcomes: a logged-out user goes to the login screen with request code 1235
		// (setClickForActivityResult then opens the publish screen); a logged-in user with phone
		// auth goes to the publish screen; a logged-in user without it is sent to phone binding
		// with pageTo 7.
		if (!MyApplication.getInstance().getIsLogin()) {
			if (mfloor == 0) {
				UMengConstants.addUMengCount("v400_other_login_register",
						"登录注册来源-论坛-帖子最终页回帖");
			} else {
				UMengConstants.addUMengCount("v400_other_login_register",
						"登录注册来源-论坛-帖子最终页回复某楼");
			}
			// Extras go on the shared intent, so the publish screen launched after login still
			// receives floor, name, reply id and topic.
			intent.putExtra("floor", mfloor);
			intent.putExtra("replyName", mName);
			intent.putExtra("targetReplyId", replyId);
			intent.putExtra("topic", topic);
			intent.putExtra("pageTo", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 设置不要刷新将要跳到的界面
			intent.setClass(getActivity(), OwnerSubActivity.class);
			getActivity().startActivityForResult(intent, 1235);
		} else {
			if (MyApplication.getInstance().getPhoneAuth()) {
				intent.putExtra("floor", mfloor);
				intent.putExtra("replyName", mName);
				intent.putExtra("targetReplyId", replyId);
				intent.putExtra("topic", topic);
				intent.putExtra("isHost", mIsHost);
				intent.putExtra("type", 4);
				// Source code 103 marks a reply to the main post, 102 a reply to a given floor.
				if (mfloor == 0) {
					intent.putExtra("from", 103);
				} else {
					intent.putExtra("from", 102);
				}
				if (getActivity() != null) {
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 设置不要刷新将要跳到的界面
					intent.setClass(getActivity(), PublishTopicActivity.class);
					getActivity().startActivity(intent);
				}
			} else {
				// A fresh intent here, so none of the reply extras reach the phone-binding screen.
				Intent currentlIntent = new Intent();
				if (getActivity() != null) {
					currentlIntent
							.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 设置不要刷新将要跳到的界面
					currentlIntent.setClass(getActivity(),
							OwnerSubActivity.class);
					currentlIntent.putExtra("pageTo", 7);
					getActivity().startActivity(currentlIntent);
				}
			}
		}
	}

	private void bindview() {
		mMoreDrawr.setOnDrawerListener(this);
		// Tapping the title bar returns to page 1: the view scrolls to the top, the container
		// jumps to page 1 if there are several pages, and the page label updates; posting to the
		// handler runs this after the touch event.
		mRelativeLayoutTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AHTopicWebView webView = mContainer.getCurrentView();
				if (webView != null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							pageIndex = 1;
							webView.pageUp(true);
							initJumpWebViewUrl(pageIndex);
							displayPageText(pageIndex, pageCount);
						}
					});

				}

			}
		});

		// All three container views get the same clients, accessor and cookies, since any of them
		// can become the current page.
		initWebView(mContainer.getFirstWebView());
		initWebView(mContainer.getSecondWebView());
		initWebView(mContainer.getThreeWebView());

		mMoreDrawr.setColorMode(getActivity());
		// Registers for upload callbacks; onDestroy removes the registration.
		UploadJobManager.getInstance().OnReceive(this);

		detector = new GestureDetector(getActivity(),
				new GestureDetector.OnGestureListener() {

					private float secondY;
					private float firstY;
					private float firstX;
					private float secondX;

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
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {

						// Swipes are ignored while the more-options drawer is open.
						if (!mMoreDrawr.isOpenDrawer()) {
							if (e1 != null && e2 != null) {
								firstX = e1.getX();
								firstY = e1.getY();

								secondX = e2.getX();
								secondY = e2.getY();
								// A right swipe longer than 150 px with a vertical-to-horizontal
								// ratio under 0.4 closes the page. Example: from x 100 to x 300
								// with 50 px vertical travel gives 200 px and a ratio of 0.25, so
								// the activity finishes; 100 px of vertical travel gives 0.5 and
								// it stays open.
								if (secondX - firstX > 150
										&& firstX - secondX != 0
										&& Math.abs(firstY - secondY)
												/ Math.abs(firstX - secondX) < 0.4) {
									getActivity().finish();
								} else if ((firstX - secondX) > 150
										&& (firstX - secondX) != 0) {

								}
							}
						}
						// Returns false so the fling is not marked as consumed.
						return false;
					}

				});

		mUnifiedComment.setCommentText("发表回帖");
		mReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount("v400_club_topicPage",
						"论坛-帖子最终页-返回");
				getActivity().finish();
			}
		});
		mUnifiedComment.setCommentListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount("v400_club_topicPage",
						"论坛-帖子最终页-回贴");
				publishMainFloor();
			}
		});
		// The page-index label and the progress spinner live in a separate layout attached to the
		// comment bar's right side by setRightView.
		rightView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.topic_item_progress, null);
		mReplyLayout = (RelativeLayout) rightView
				.findViewById(R.id.topic_item_progress);
		mProgressBar = (ProgressBar) rightView
				.findViewById(R.id.topic_item_progress_style);
		mPageIndexView = (TextView) rightView.findViewById(R.id.topic_comments);
		mPageIndexView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
				LogUtil.d("TopicPageFragment", "pageindex....");
			}
		});

		mMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records a share PV with object type 7 and this topic id, and passes the returned
				// entity to the drawer together with the share title, images and page-1 URL.
				ShareEventEntity mShareEventEntity = RecordShareClickPV(
						7,
						topicPageId);
				mMoreDrawr.setShareInfo(shareTitle, shareImageUrl, shareUrl, 5,
						mShareEventEntity);
				mMoreDrawr.setImageUrlLogo(shareImageLogoUrl);
				mMoreDrawr.openDrawer();
				UMengConstants.addUMengCount("v400_club_topicPage",
						"论坛-帖子最终页-外露分享");
			}
		});

		mFavoritorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The local favorites table decides the toggle: an existing favorite gets an
				// update record with action 1 followed by a sync, while a missing one is inserted
				// through addfavorite(0).
				if ((FavoritesDb.getInstance().isExist(topicPageId, DBTypeEnum.Topic
						.value()))) {
					// 当帖子页面被收藏，调用取消接口
					UMengConstants.addUMengCount("v400_club_topicPage",
							"论坛-帖子最终页-取消收藏");
					FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
					fadbEntity.setAction(1);// 取消
					fadbEntity.setContentId(topicPageId);
					fadbEntity.setTypeId(DBTypeEnum.Topic.value());
					FavoritesDb.getInstance().updateSyncData(fadbEntity);
					if (!isSyncing) {
						FavoritiesRequestManager.getInstance()
								.syncFavoritesRequest(mHandler);
					}
					mFavoritorView.setSelected(false);
					ToastUtils.showMessage(getActivity(), "取消收藏", true);
				} else {
					UMengConstants
							.addUMengCount("v400_club_topicPage", "论坛-帖子最终页-收藏");
					addfavorite(0);
					mFavoritorView.setSelected(true);
				}
			}
		});

		mOnlyLookView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling switches between modes 0 and 1; setOnlyLookMode reloads from page 1 in
				// the new mode.
				if (mOnlyLook == 0) {
					// 加载只看楼主的操作
					mMoreDrawr.setOnlyLookMode(1);
					setOnlyLookMode(1);
					UMengConstants.addUMengCount("v400_club_topicPage",
							"论坛-帖子最终页-只看楼主开");
				} else {
					// 取消只看楼主的操作
					mMoreDrawr.setOnlyLookMode(0);
					setOnlyLookMode(0);
					UMengConstants.addUMengCount("v400_club_topicPage",
							"论坛-帖子最终页-只看楼主关");
				}
			}
		});
		// Must run before initData, which passes mDayNightMode into the container's URL
		// parameters.
		mDayNightMode = SkinsUtil.getNightMode();
		mMoreDrawr.setNightMode(mDayNightMode);
		setNightModeListener();
		initFontListener();
		setOnlyLookListener();
		setSpModeListener();
		mUnifiedComment.setRightView(rightView);
		mContainer.setPageTextInfo(this);
		// The page label stays hidden until setPagetext first runs with real page numbers.
		mPageIndexView.setVisibility(View.INVISIBLE); // 默认进来的时候是隐藏状态，当能正确加载完成后，再显示

		/**
		 * 分页
		 */
		wheelMain = new AHWheelMain(mPageSelectRootView, getActivity());

		// Called after wheelMain exists; isInit true skips reapplying night mode to the drawer and
		// pages.
		changeBg(true);
		/**
		 * 方向盘
		 */
		mManagerUpDrawer.setOnDrawerListener(this);
		// 绑定数据
		mPageManagerOpAdapter = new TopicPageManagerOpAdapter(getActivity());
		// Moderator operations fill the drawer list; fillUI gives the adapter its data after
		// loadData.
		mManagerUpDrawer.setListAdapter(mPageManagerOpAdapter);
		mManagerUpDrawer
				.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View parent1,
							int position, long id) {
						mManagerUpDrawer.closeDrawer();
						Intent browerIntent = new Intent();
						browerIntent.setClass(getActivity(),
								ManagerOpActivity.class);
						// 将选中的操作记录类型传过去
						browerIntent.putExtra("ManagerOpEntity", (Serializable) opList
								.get(position));
						// The selected operation object is passed to the operation screen, which
						// is opened for a result with request code 1.
						startActivityForResult(browerIntent, 1);
					}
				});

	}

	/**
	 * Posts a share_event with the object type and id, then returns an entity carrying the same
	 * values with empty series and spec ids for the drawer's share flow.
	 */
	private ShareEventEntity RecordShareClickPV(int objecttypeid, int objectid) {

		UmsParams params = new UmsParams();
		params.put("objecttypeid", new StringBuilder(String.valueOf(
				objecttypeid)).toString(), 1);
		params.put("objectid",
				new StringBuilder(String.valueOf(objectid)).toString(), 2);

		UmsAnalytics.postEventWithParams("share_event", params);
		ShareEventEntity mShareEntity = new ShareEventEntity();
		mShareEntity.objecttypeid = objecttypeid;
		mShareEntity.objectid = objectid;
		mShareEntity.seriesid = "";
		mShareEntity.specid = "";

		return mShareEntity;
	}

	private void publishMainFloor() {
		// 楼主回复(点击右下角回复按钮)
		mfloor = 0;
		mIsHost = true;
		publish("0");
	}

	private void setNightModeListener() {
		mMoreDrawr.setNightModeListener(this);
	}

	private void setSpModeListener() {
		mMoreDrawr.setModeListener(this);
	}

	private void initFontListener() {
		mMoreDrawr.setFontSize(SpHelper.getFontSize());
		// Font codes used by the drawer and the pages: 1 large, 0 medium, 2 small.
		mMoreDrawr.setBigSizeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount("v400_club_topicPage",
						"论坛-帖子最终页-字体大");
				mMoreDrawr.setSelectTextSize(1);
				mFontSizeMode = 1;
				setCacheViewFontSize(mFontSizeMode);
			}
		});
		mMoreDrawr.setMiddleSizeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount("v400_club_topicPage",
						"论坛-帖子最终页-字体中");
				mMoreDrawr.setSelectTextSize(0);
				mFontSizeMode = 0;
				setCacheViewFontSize(mFontSizeMode);
			}
		});
		mMoreDrawr.setSmallSizeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount("v400_club_topicPage",
						"文章-文章最终页-字体小");
				mMoreDrawr.setSelectTextSize(2);
				mFontSizeMode = 2;
				setCacheViewFontSize(mFontSizeMode);
			}
		});
	}

	private void setCacheViewFontSize(int fs) {
		// Applies the font to every view in the flipper, not just the visible one, so pages
		// already loaded off screen match after a flip.
		int count = mContainer.flipper.getChildCount();
		for (int i = 0; i < count; i++) {
			AHBaseWebView view = (AHBaseWebView) mContainer.flipper
					.getChildAt(i);
			if (view != null) {
				setFontForWebView(view, fs);
			}
		}
	}

	public void setOnlyLookListener() {
		mMoreDrawr.setOnlyLookListener(this);
	}

	/**
	 * Request 1235 with OK means login succeeded, so the publish screen opens for request 1236
	 * with the saved reply target. Result 101 means the topic was deleted: the host returns 100
	 * with the topic id and closes. Result 100 means a reply was deleted: page 1 reloads and the
	 * moderator operations are fetched again. Request 110 with OK resumes a praise that needed
	 * login.
	 */
	public void setClickForActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 1235) {
			if (resultCode == getActivity().RESULT_OK) {
				intent.putExtra("targetReplyId", targetReplyId);
				intent.putExtra("topic", topic);
				intent.putExtra("type", 4);
				intent.setClass(getActivity(), PublishTopicActivity.class);
				getActivity().startActivityForResult(intent, 1236);
				return;
			}

		}
		if (requestCode == 1236) {
			if (resultCode == getActivity().RESULT_OK) {
				// 从登陆绑定手机返回
				return;
			}
		}

		// These branches check only the result code, so any request returning 101 or 100 reaches
		// them.
		if (resultCode == 101) {
			// 已成功删除贴子，关闭此activity
			Intent intent = new Intent();
			intent.putExtra("topicId", topicPageId);
			getActivity().setResult(100, intent);
			getActivity().finish();
		} else if (resultCode == 100) {
			// 删除回帖返回主题
			initWebViewUrl(1);
			// Clears the moderator operations before reLoadData asks for them again.
			opList.clear();
			reLoadData();
		} else if (requestCode == 110) {
			if (resultCode == getActivity().RESULT_OK) {

				// 点赞 需要判断用户是否登陆
				callBack4Praise(callbackName);
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Loading a blank page stops the current content before the progress helpers are
		// destroyed; the flag makes late web callbacks return before they reach the emptied helper
		// map.
		super.onDestroyView();
		if (mContainer.getCurrentView() != null) {
			try {
				mContainer.getCurrentView().loadUrl("about:blank");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mHasCalledOnDestroy = true;
		webLoadProgressHelpers.get(mContainer.getFirstWebView()).onDestory();
		webLoadProgressHelpers.get(mContainer.getSecondWebView()).onDestory();
		webLoadProgressHelpers.get(mContainer.getThreeWebView()).onDestory();
		webLoadProgressHelpers.clear();
	}

	@Override
	public void onDestroy() {
		// Stops and destroys every web view in the flipper, removes the container's pending
		// message 11, unregisters the upload listener and finishes the host activity.
		mHasCalledOnDestroy = true;
		if (mContainer != null) {
			if (mContainer.mHander != null) {
				mContainer.mHander.removeMessages(11);
			}
			if (mContainer.flipper != null) {
				int childCount = mContainer.flipper.getChildCount();
				for (int i = 0; i < childCount; i++) {
					AHBaseWebView webView = (AHBaseWebView) mContainer.flipper
							.getChildAt(i);
					webView.stopLoading();
					webView.removeAllViews();
					webView.destroy();
				}
				mContainer.flipper.removeAllViews();
			}

		}
		UploadJobManager.getInstance().removeReceive(this);
		getActivity().finish();
		super.onDestroy();
	}

	/**
	 * 初始数据
	 */
	private void initData() {
		// Saved font and small-picture modes are read before the container's URL parameters are
		// set, so the first load already uses them.
		mFontSizeMode = SpHelper.getFontSize();
		mSpMode = SpHelper.getSpMode();
		mMoreDrawr.setFontSize(mFontSizeMode);
		mMoreDrawr.setSpMode(mSpMode);

		mMoreDrawr.setPicDrawer();
		mMoreDrawr.showOnlyLook(false);
		mMoreDrawr.showSpMode(true);
		mMoreDrawr.setShowFavorite(false);
		// The favorite icon starts in the state stored in the local favorites table.
		if ((FavoritesDb.getInstance().isExist(topicPageId, DBTypeEnum.Topic
				.value()))) {
			mFavoritorView.setSelected(true);
		} else {
			mFavoritorView.setSelected(false);
		}

		// mOnlyLook is still 0 here, so the first load shows all replies; mDayNightMode was set in
		// bindview.
		mContainer.initUrlParams(topicPageId, mOnlyLook, mDayNightMode,
				mFontSizeMode, mSpMode);
	}

	private void setCacheViewNightMode(int mode) {
		// Sends mode 1 (night) or 0 (day) to every page view in the flipper.
		int count = mContainer.flipper.getChildCount();
		for (int i = 0; i < count; i++) {
			AHBaseWebView view = (AHBaseWebView) mContainer.flipper
					.getChildAt(i);
			if (view != null) {
				SkinsUtil.setNightModeForPage(getActivity(), view, mode);
			}
		}
	}

	private void setFontForWebView(WebView webview, int fontSize) {
		// Also stores the font code in preferences and the drawer, so a later reopen starts with
		// the same size.
		mMoreDrawr.setSelectTextSize(fontSize);
		mFontSizeMode = fontSize;
		SpHelper.setFontSize(mFontSizeMode);
		SkinsUtil.setFontSizeForPage(webview, fontSize);

	}

	private void setSpMode(int spMode) {
		// Stores the small-picture mode, updates the container's URL parameter and reloads the
		// current page through a jump; a single-page topic is not reloaded.
		SpHelper.setSpMode(spMode);
		mContainer.setSpMode(spMode);

		initJumpWebViewUrl(pageIndex);
	}

	/**
	 * 只看楼主
	 * 
	 * @param mode
	 *            0是全部，1是只看楼主
	 */
	private void setOnlyLookMode(int mode) {
		// Resets to page 1 and raises mIsFirst, so the next setValue JSON is parsed as a new topic
		// and the page count reflects the filtered reply set.
		mOnlyLook = mode;
		mContainer.setIsOwner(mOnlyLook);
		mIsFirst = true;
		pageIndex = 1;
		initWebViewUrl(pageIndex);
		mContainer.setCurPageIndex(pageIndex);
		mPopupWindow = null;
		if (mode == 1) {
			mOnlyLookView.setSelected(true);
			ToastUtils.showMessage(getActivity(), "只看楼主", true);
		} else {
			mOnlyLookView.setSelected(false);
			ToastUtils.showMessage(getActivity(), "取消只看楼主", true);
		}
	}

	@SuppressWarnings("deprecation")
	private void initWebView(AHBaseWebView webview) {
		// Page scripts need JavaScript for the accessor bridge and for the injected calls such as
		// LoadAdvert and onNormalScreen.
		webview.getSettings().setJavaScriptEnabled(true);
		// Each call clears and rewrites all cookies, so calling it for each of the three views
		// leaves the same set.
		setWebCookie();

		// Before API 11 the page cache is turned off for these views.
		if (Build.VERSION.SDK_INT < 11) {
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		webview.setWebViewClient(new SampleWebViewClient(getActivity(), webview));
		WebChromeClient chromeClient = new SampleWebViewChromeClient(
				getActivity(), mVideoFullView);
		webview.setWebChromeClient(chromeClient);
		webview.setChromeClient(chromeClient);
		// The page reaches native code through the object name "accessor": setValue delivers topic
		// JSON and changeValue switches full screen.
		webview.addJavascriptInterface(new ClsAccessor(), "accessor");
		webview.setWhiteList(MyApplication.getInstance().getWhitleList());
	}

	/**
	 * Chrome client shared by all three views; it drives the progress bar, the one-time PV, advert
	 * injection and the neighbour-page scroll calls.
	 */
	private class SampleWebViewChromeClient extends AHBaseWebView.MyWebViewChromeClient {

		public SampleWebViewChromeClient(Activity context,
				FrameLayout frameLayout) {
			super(context, frameLayout);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (mHasCalledOnDestroy) {
				return;
			}
			AHBaseWebView currentView = mContainer.getCurrentView();
			// Progress from an off-screen neighbour does not move the top bar.
			if (view == currentView) {
				webLoadProgressHelpers.get(currentView).onProgressChanged(
						newProgress);
			}
			// The first time any load reaches 60%, a PV is sent for topics opened with a topic
			// object on page 1.
			if (newProgress >= 60 && !isfinish && !isShow) {
				isShow = true;
				// 第一次打开帖子，发送统计
				if (topic != null && pageIndex == 1) {
					flipPagePv(pageIndex);
				}
			}
			// Once per load at 100%, the advert script is called after a 200 ms delay with network
			// provider, device id, MAC address, city id, brand, model and user agent, and a jump
			// URL, when present, is passed to the second advert function.
			if (newProgress >= 100 && !isfinish) {
				isfinish = true;
				// 插入贴子广告js方法
				final WebView webview = mContainer.getCurrentView();
				if (webview != null) {
					try {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (webview != null)
									webview.loadUrl("javascript:"
											+ "LoadAdvert("
											+ PhoneHelper.getNetProvider() + ","
											+ "'0'" + ",'"
											+ PhoneHelper.getIMEI() + "','"
											+ PhoneHelper.getMACAddress() + "',"
											+ DataCache
													.getRealLocationCityID()
											+ ",'" + Build.BRAND + "','"
											+ Build.MODEL + "','"
											+ NetConstant.USER_AGENT + "'" + ")");
							}
						}, 200);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(mJumpUrl) && webview != null)
						webview.loadUrl("javascript:" + "callSuperDriverAdvert('"
								+ mJumpUrl + "')");
				}
			}

			// Each topic view's Integer tag identifies it. When a view that matches the
			// container's previous-page view finishes, the previous-page scroll runs; otherwise a
			// match with the next-page view runs the next-page scroll, so at most one of them
			// runs.
			if (view instanceof AHTopicWebView) {
				AHTopicWebView topicWebView = (AHTopicWebView) view;
				int tag = (Integer) topicWebView.getTag();
				if (newProgress >= 100 && view instanceof AHTopicWebView) {
					boolean isScrolled = false;
					if (mContainer.prePageView != null) {
						int preTag = (Integer) mContainer.prePageView.getTag();
						if (preTag == tag) {
							mContainer.scrollBottomForPreviosPage();
							isScrolled = true;
						}
					}
					if (mContainer.nextPageView != null && !isScrolled) {
						int preTag = (Integer) mContainer.nextPageView.getTag();
						if (preTag == tag) {
							mContainer.scrollBottomForNextPage();
						}
					}
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	private class SampleWebViewClient extends AHBaseWebView.AHWebViewClient {

		public SampleWebViewClient(Context context, WebView webview) {
			super(context, webview);
			// The client's own error layout skips its loading animation, as the fragment's first
			// error layout does.
			mErrorLayout.setNoLoadingAnim(true);
		}

		/**
		 * Layout state: 0 initial, 2 after a normal start (wrap content), 1 after an error (match
		 * parent); the check avoids resetting the same layout params on every callback.
		 */
		private int isFullLayout = 0;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The undecoded URL is kept for reloading plain http links, since the decoded one is
			// used only for matching.
			String rawUrl = url;
			try {
				// If decoding fails the exception is logged and matching continues on the raw URL.
				url = URLDecoder.decode(url, "UTF-8");
				LogUtil.v("url", url);

				// Error pages are not shown as navigation; the decoded URL is loaded again through
				// handler message 2.
				if (url.toLowerCase().contains("error.htm")) {
					view.stopLoading();
					view.clearView();
					Message msg = mHandler.obtainMessage();
					msg.obj = url;
					msg.what = 2;
					mHandler.sendMessage(msg);
					return true;
				}

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			}

			LogUtil.d("TopicActivity", "shouldOverrideUrlLoading : url = "
					+ url);

			boolean result = false;
			// A pvstatistics link carries fields after its first colon, split by the separator
			// character. Field 0 replaces mTopicType, the values "3" and "1" are counted, and any
			// second field records a position display.
			if (url.contains("pvstatistics")) {

				String[] contentPrams = url.split(":");
				if (contentPrams.length > 1) {
					String[] typePrams = contentPrams[1].split("\u32a3");
					mTopicType = typePrams[0];
					if ("3".equals(mTopicType)) {
						UMengConstants.addUMengCount("v400_club_topicPage",
								"论坛-帖子最终页-蓝v回复置顶");
					}
					if ("1".equals(mTopicType)) {
						UMengConstants.addUMengCount("v400_club_topicPage",
								"论坛-帖子最终页-问答帖");
					}
					if (typePrams.length > 1) {
						UMengConstants.addUMengCount("v400_club_topicPage",
								"论坛-帖子最终页-位置显示");// 楼层推广
					}
				}
				result = true;
			} else {

				// 拦截tel和geo Intent.ACTION_DIAL
				if (url.contains("tel:") || url.contains("geo:")) {
					return super.shouldOverrideUrlLoading(view, url);
				}

				// Native actions arrive as an action name and arguments joined by the separator
				// character; at least two parts are required to enter this branch.
				String[] info = url.split("\u32a3");
				if (info.length > 1) {
					if (info[0].equals("actionfrom:Topic")) {
						// 帖子详情内回复内的点击事件
						UMengConstants.addUMengCount("v400_club_topicPage",
								"论坛-帖子最终页-回复某楼");
						// info[1]~info[3] 依次为回复id、回复人名称、楼层
						mReplyID = info[1];
						mReplyNameFromPage = info[2];
						// An unreadable floor falls back to 0, which later reads as a reply to the
						// main post.
						try {
							mReplyFloor = Integer.parseInt(info[3]);
						} catch (Exception e) {
							mReplyFloor = 0;
						}
						targetReplyId = mReplyID;
						mIsHost = false;
						mName = mReplyNameFromPage;
						mfloor = mReplyFloor;
						// Stores the reply target in the container before publish, so the page
						// reloaded after publishing can open at that floor.
						mContainer.setReplyId(Integer.parseInt(targetReplyId));
						mContainer.setFloor(mfloor);
						publish(targetReplyId);
						return true;
					} else if (info[0].equals("actionfrom:browser")) {

						BuiltinActivity.invoke(getActivity(), info[1]);
						return true;
					} else if (info[0].equals("actionfrom:advert")) {
						UMengConstants.addUMengCount("v400_other_ad", "帖子最终页");
						BuiltinActivity.invoke(getActivity(), info[1]);
						return true;
					} else if (info[0].equals("actionfrom:appbrowser")) {
						// 直接交给app调起应用市场等
						Uri apkUri = Uri.parse(info[1]);
						Intent returnIt = new Intent(Intent.ACTION_VIEW, apkUri);
						getActivity().startActivity(returnIt);
						return true;
					} else if (info[0].equals("actionfrom:user")) {
						// Opens the current user's own page when the ids match, otherwise the
						// other user's page with name and id; an unreadable id becomes 0.
						int userid = StringHelper.getInt(info[1], 0);
						String userName = StringHelper.getString(info[2]);
						Intent userIntent = new Intent();
						if (userid == MyApplication.getInstance().getUser_2()
								.getUserid()) {
							userIntent.setClass(getActivity(),
									OwnerSubActivity.class);
							userIntent.putExtra("pageTo", 3);
							userIntent.putExtra("is_mine", true);
						} else {
							UMengConstants
									.addUMengCount("v400_userCenter_other_root",
											"个人中心-他的主页来源-帖子评论列表");
							// 别人的最终页，进入个人中心-别人最终页
							userIntent.setClass(getActivity(),
									OwnerSubActivity.class);
							userIntent.putExtra("pageTo", 3);
							userIntent.putExtra("userName", userName);
							userIntent.putExtra("userid", userid);
						}
						getActivity().startActivity(userIntent);
						return true;
					} else if (info[0].equals("actionfrom:apptuiguang")) {
						BuiltinActivity.invoke(getActivity(), info[1]);
						return true;
					} else if (info[0].equals("callplayer:")) {
						// PV recording is paused while the video screen is open; onResume turns it
						// back on.
						setPvEnabled(false);
						activity.setPvEnabled(false);// pv统计关闭
						UMengConstants.addUMengCount("v400_club_topicPage",
								"论坛-帖子最终页-视频播放");
						VideoViewPlayingActivity.invoke(activity, info[1],
								String.valueOf(topicPageId), 2);
						UmsAnalytics.postEventWithParams(
								"club_topic_page_video_topic_play",
								generatePVEventForVideoPlay(topicPageId));
						return true;
					} else if (info[0].equals("actionfrom:clubTarget")) {
						// The club target must split by colons into exactly three parts: id, type
						// and name. A non-numeric id throws NumberFormatException from
						// Integer.parseInt.
						String[] params = info[1].split(":");
						if (params.length == 3) {
							ClubEntity ce = new ClubEntity();
							ce.setBbsId(Integer.parseInt(params[0]));
							ce.setBbsType(params[1]);
							ce.setBbsName(params[2]);
							Intent mIntent = new Intent(getActivity(),
									CarTransitActivity.class);
							mIntent.putExtra("TRANSIT_FROM", 3);
							mIntent.putExtra("M_FROM_TOPICLIST_KEY", 1);
							mIntent.putExtra("clubinfo", ce);
							startActivity(mIntent);
							UMengConstants.addUMengCount("v400_club_topicPage",
									"论坛-帖子最终页-进论坛");
						}
						return true;
					} else if (info[0].contains("actionfrom:topicjump")) {
						// Needs exactly a page and a floor. Example: an action with arguments 4
						// and 65 calls topicJump(65, 4), opening page 4 at floor 65.
						if (info.length == 3) {
							int pageIndex = Integer.valueOf(info[1]);
							int floor = Integer.valueOf(info[2]);
							topicJump(floor, pageIndex);
						}
						return true;
					}
				} else {
					// The marker is matched without regard to case, and the video URL is the text
					// after a prefix of the marker's length.
					if (url.toLowerCase().contains("targetvidoeplayurl:")) {
						String vidoePlayUrl = url.substring("targetvidoeplayurl:"
								.length());
						Intent intent = new Intent(getActivity(),
								VideoViewPlayingActivity.class);
						intent.putExtra("playVideoUrl", vidoePlayUrl);
						getActivity().startActivity(intent);
						return true;
					} else if (url.toLowerCase().contains("targetimg:")) {
						// The (?i) pattern removes the image marker in any case; topic images open
						// the viewer with fromType 3 and reply images with fromType 8.
						String urlpic = url.replaceAll("(?i)targetimg:",
								"");
						UMengConstants.addUMengCount("v400_club_topicPage",
								"论坛-帖子最终页-读图模式");
						Intent intent = new Intent(getActivity(),
								PictureContentActivity.class);
						intent.putExtra("id", topicPageId);
						intent.putExtra("title", mTitle);
						intent.putExtra("bt", mBbsType);
						intent.putExtra("b", mBbsId);
						intent.putExtra("shareUrl", shareUrl);
						intent.putExtra("imageUrl", urlpic);
						intent.putExtra("fromType", 3);

						getActivity().startActivity(intent);
						return true;
					} else if (url.contains("replyimg:")) {
						String urlpic = url.replace("replyimg:", "");
						UMengConstants.addUMengCount("v400_club_topicPage",
								"论坛-帖子最终页-读图模式");
						Intent intent = new Intent(getActivity(),
								PictureContentActivity.class);
						intent.putExtra("id", topicPageId);
						intent.putExtra("title", mTitle);
						intent.putExtra("bt", mBbsType);
						intent.putExtra("b", mBbsId);
						intent.putExtra("shareUrl", shareUrl);
						intent.putExtra("imageUrl", urlpic);
						intent.putExtra("fromType", 8);

						getActivity().startActivity(intent);
						return true;
					} else if (url.startsWith("appevent:")) {
						String refresh = url.replace("appevent:", "");
						// Only refresh is acted on; any other appevent value is still consumed
						// without loading.
						if (refresh.equals("refresh")) {
							view.stopLoading();
							view.clearView();
							mHandler.sendEmptyMessage(1);// 添加错误处理
						}
						return true;
					}
				}
				// Query-style actions: the part before "?" names the action and the part after
				// carries name=value pairs read by position.
				if (url.contains("?")) {
					String[] hrefInfo = url.split("\\?");
					// The callback is the value after the first "=", with "onlogin" as the
					// default. Example: "actionfrom:requestclientlogin?cb=onPraise" sets
					// callbackName to onPraise. A logged-out user goes to login with request 110
					// and the callback runs afterwards.
					if (hrefInfo[0].contains("actionfrom:requestclientlogin")) {
						// 点赞 需要判断用户是否登陆
						if (hrefInfo.length >= 2) {
							String[] callback = hrefInfo[1].split("=");
							callbackName = callback.length > 1 ? callback[1]
									: "onlogin";
							if (!MyApplication.getInstance().getIsLogin()) {
								UMengConstants.addUMengCount(
										"v400_other_login_register", "登录注册来源-帖子点赞");
								intent.putExtra("pageTo", 1);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.setClass(getActivity(),
										OwnerSubActivity.class);
								getActivity().startActivityForResult(intent,
										110);
							} else {
								callBack4Praise(callbackName);
							}
						}
						result = true;
					} else if (hrefInfo[0]
							.contains("actionfrom:requestclientanswer")) {
						// Positional parameters: callback, reply id, member id. Example:
						// "?cb=onAnswer&rid=55&mid=9" sets onAnswer, 55 and 9. Missing parameters
						// keep the previous reply id and member id. For a logged-out user the
						// login screen opens without a request code, so the answer does not resume
						// by itself.
						if (hrefInfo.length >= 2) {
							String[] parameters = hrefInfo[1].split("&");
							String[] callback = parameters[0].split("=");
							callbackName = callback.length > 1 ? callback[1]
									: "onlogin";
							if (parameters.length > 1) {
								String[] replyidParam = parameters[1]
										.split("=");
								if (replyidParam.length > 1) {
									replyid = replyidParam[1];
								}
							}
							if (parameters.length > 2) {
								String[] memberidParam = parameters[2]
										.split("=");
								if (memberidParam.length > 1) {
									r_memberid = memberidParam[1];
								}
							}
							if (!MyApplication.getInstance().getIsLogin()) {
								UMengConstants.addUMengCount(
										"v400_other_login_register", "登录注册来源-帖子点赞");
								intent.putExtra("pageTo", 1);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.setClass(getActivity(),
										OwnerSubActivity.class);
								getActivity().startActivity(intent);
							} else {
								callBackAnswer(callbackName, r_memberid, replyid);
							}
						}
						result = true;
					} else if (hrefInfo[0]
							.contains("actionfrom:usefulCountAdd")) {
						// The callback name is fixed to helpcount and the first parameter is
						// skipped; the reply and member ids are read in the same positions as for
						// an answer.
						if (hrefInfo.length >= 2) {
							String[] parameters = hrefInfo[1].split("&");
							callbackName = "helpcount";
							if (parameters.length > 1) {
								String[] replyidParam = parameters[1]
										.split("=");
								if (replyidParam.length > 1) {
									replyid = replyidParam[1];
								}
							}
							if (parameters.length > 2) {
								String[] memberidParam = parameters[2]
										.split("=");
								if (memberidParam.length > 1) {
									r_memberid = memberidParam[1];
								}
							}
							if (!MyApplication.getInstance().getIsLogin()) {
								intent.putExtra("pageTo", 1);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.setClass(getActivity(),
										OwnerSubActivity.class);
								getActivity().startActivity(intent);
							} else {
								callBackAnswer(callbackName, r_memberid, replyid);
							}
						}
						result = true;
					} else if (hrefInfo[0]
							.contains("actionfrom:requestclientuseful")) {
						if (hrefInfo.length >= 2) {
							String[] callback = hrefInfo[1].split("=");
							callbackName = callback.length > 1 ? callback[1]
									: "onlogin";
							// A logged-out user goes to login with request 110, which resumes
							// through callBack4Praise with the stored callback.
							if (!MyApplication.getInstance().getIsLogin()) {
								UMengConstants.addUMengCount(
										"v400_other_login_register", "登录注册来源-帖子点赞");
								intent.putExtra("pageTo", 1);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.setClass(getActivity(),
										OwnerSubActivity.class);
								getActivity().startActivityForResult(intent,
										110);
							}
						}
						result = true;
					} else if (hrefInfo[0].contains("actionfrom:solvetrue")) {
						ToastUtils.showMessage(MyApplication.getContext(),
								"采纳答案成功", true);
						loadPrePage(pageIndex);
						loadNextPage(pageIndex);
						result = true;

					} else if (hrefInfo[0].contains("actionfrom:solvefalse")) {
						ToastUtils.showMessage(MyApplication.getContext(),
								"采纳答案失败");
						result = true;
					} else if (hrefInfo[0]
							.contains("actionfrom:openseriessummary")) {
						UMengConstants.addUMengCount("v400_club_topicPage",
								"论坛-帖子最终页-车系内容-进车系综述");
						// Values are read by position: series id, name, image and level; name and
						// level are URL-encoded before being passed on.
						String[] values = parseArrayData(hrefInfo[1]);
						if (values.length >= 4) {
							SeriesEntity seriesEntity = new SeriesEntity();
							seriesEntity.setSeriesId(Integer.valueOf(values[0]));
							seriesEntity.setImgUrl(values[2]);
							try {
								seriesEntity.setName(URLEncoder.encode(
										values[1], "utf-8"));
								seriesEntity.setLevel(URLEncoder.encode(
										values[3], "utf-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							SeriesMainActivity.invoke(getActivity(),
									seriesEntity, false,
									"TopicPageFragment");
						}
						result = true;
					}

					else if (hrefInfo[0]
							.contains("actionfrom:openspecparam")) {
						UMengConstants.addUMengCount("v400_club_topicPage",
								"论坛-帖子最终页-车系内容-参数配置");
						String[] values = parseArrayData(hrefInfo[1]);
						// Only the first value, the series id, is used for the parameter screen.
						if (values.length >= 2) {
							CarTransitActivity.invoke(getActivity(),
									Integer.valueOf(values[0]),
									0, "",
									"");
						}
						result = true;
					}

					else if (hrefInfo[0]
							.contains("actionfrom:openseriesalibi")) {
						UMengConstants.addUMengCount("v400_club_topicPage",
								"论坛-帖子最终页-车系内容-口碑");
						String[] values = parseArrayData(hrefInfo[1]);
						// Needs five positional values; the fifth, the price range, is URL-encoded
						// along with name and level.
						if (values.length >= 5) {
							SeriesEntity seriesEntity = new SeriesEntity();
							seriesEntity.setSeriesId(Integer.valueOf(values[0]));
							seriesEntity.setImgUrl(values[2]);
							try {
								seriesEntity.setName(URLEncoder.encode(
										values[1], "utf-8"));
								seriesEntity.setLevel(URLEncoder.encode(
										values[3], "utf-8"));
								seriesEntity.setPricebetween(URLEncoder.encode(
										values[4], "utf-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							SeriesMainActivity.invoke(getActivity(),
									seriesEntity, false,
									4);
						}
						result = true;
					}
					else {
						// A price action opens the inquiry screen with the series id, spec id and
						// spec name from positions 0 to 2; other query-style action URLs are
						// consumed here without navigation.
						if (hrefInfo[0].contains("actionfrom:openspecprice")) {
							UMengConstants.addUMengCount(
									"v400_other_saleKey",
									"询价来源-帖子页车系内容");
							UmsAnalytics
									.postEventWithUserIdParams("market_clue_askprice_club_detail");
							String[] values = parseArrayData(hrefInfo[1]);
							if (values.length >= 3) {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										SaleSubActivity.class);
								intent.putExtra("pageTo", 3);
								intent.putExtra("EID",
										"3|1412003|47|1344|200066|300000");
								intent.putExtra("inquiry_from", 8);
								intent.putExtra("inquiry_type", 2);
								intent.putExtra("series_id", values[0]);
								intent.putExtra("series_name", "");
								intent.putExtra("spec_id", values[1]);
								intent.putExtra("spec_name", values[2]);
								intent.putExtra("dealer_id", "");
								startActivity(intent);
							}
						}
						result = true;
					}
				} else {
					// A plain http or https link loads in the same view using the undecoded URL;
					// any other scheme goes to the base client.
					if (!TextUtils.isEmpty(url)
							&& (url.startsWith("http:") || url
									.startsWith("https:"))) {
						view.loadUrl(rawUrl);
						result = true;
					} else {
						result = super.shouldOverrideUrlLoading(view, url);
					}
				}
			}

			return result;
		}

		@Override
		protected void reloadData() {
			// Clears the error flag before the base reload so the new load starts clean.
			isError = false;
			super.reloadData();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (mHasCalledOnDestroy) {
				return;
			}
			AHBaseWebView currentView = mContainer.getCurrentView();
			if (view == currentView) {
				// When the helper reports an error or finishes on its own, the full-screen error
				// layout is shown with type 1 and the error flag is cleared.
				webLoadProgressHelpers.get(currentView).onPageStarted(false,
						new WebLoadProgressHelper.Callback() {

							@Override
							public void onCallback(boolean initiativeFinish) {
								if (isError || initiativeFinish) {
									mFirstErrorLayout.setVisibility(View.VISIBLE);
									mFirstErrorLayout
											.setErrorType(1);
									isError = false;
								}
							}
						});
			}
			// Both finish flags reset, so setUIEnable disables the toolbar until this load
			// finishes.
			isfinish = false;
			pageFinish = false;
			setUIEnable();
			super.onPageStarted(view, url, favicon);

			if (isFirstLoad) {
				mErrorLayout.setVisibility(View.GONE);
			}
			// A successful start sets wrap-content height once.
			if (!isError) {
				if (isFullLayout != 2) {
					isFullLayout = 2;
					view.setLayoutParams(new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT));
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The base runs first, then the guard, so base bookkeeping still happens after
			// destruction.
			super.onPageFinished(view, url);
			if (mHasCalledOnDestroy) {
				return;
			}
			AHBaseWebView currentView = mContainer.getCurrentView();
			if (view == currentView) {
				webLoadProgressHelpers.get(currentView).onPageFinished(
						new WebLoadProgressHelper.Callback() {

							@Override
							public void onCallback(boolean initiativeFinish) {
								if (isError || initiativeFinish) {
									mFirstErrorLayout.setVisibility(View.VISIBLE);
									mFirstErrorLayout
											.setErrorType(1);
									isError = false;
								}
							}
						});
			}
			// Only a load without error counts as finished: it asks the page for its type
			// statistics and re-enables the UI.
			if (!isError) {

				pageFinish = true;
				requestContentType();
				setUIEnable();
			}
			if (view instanceof AHTopicWebView) {
				AHTopicWebView topicWebView = (AHTopicWebView) view;
				boolean isLastScrollY = topicWebView.getIsLastScrollY();
				// When gotoFloor marked this view, the scroll is restored 100 ms later because the
				// content may still be laying out.
				if (isLastScrollY) {
					// 内容可能尚未加载完成，通过handler延时跳转到lastscrollY值
					checkCurrentHeight(topicWebView);
				}

				// Each finished topic page gets the current skin, since every load draws it fresh.
				if (SkinsUtil.isNightMode()) {
					SkinsUtil.setNightModeForPage(getActivity(), view, 1);
				} else {
					SkinsUtil.setNightModeForPage(getActivity(), view, 0);
				}
			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (mHasCalledOnDestroy) {
				return;
			}
			// The flag stays set until the error layout shows or reloadData clears it; it also
			// keeps pageFinish false in onPageFinished.
			isError = true;
			AHBaseWebView currentView = mContainer.getCurrentView();
			if (view == currentView) {
				webLoadProgressHelpers.get(currentView).onReceivedError();
			}
			showProgress(false);

			if (isError) {
				// An error page gets match-parent height so its layout fills the view.
				if (isFullLayout != 1) {
					isFullLayout = 1;
					view.setLayoutParams(new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT));
				}
			}

		}

		@Override
		@SuppressLint("NewApi")
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			// Http and https requests that NetUtil's whitelist filter does not accept get an empty
			// in-memory response and never reach the network; other schemes use the default
			// handling.
			if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {

				boolean isIntercept = NetUtil.isWhitelistFiltering(url);
				if (!isIntercept) {
					return new WebResourceResponse("*/*", "utf-8",
							new ByteArrayInputStream("".getBytes()));
				}

			}
			return super.shouldInterceptRequest(view, url);
		}
	}

	private String[] parseArrayData(String string) {
		// Keeps only the values of name=value pairs, in order, with "" where no "=" appears.
		// Example: "id=12&name=A&img" gives ["12", "A", ""].
		String[] strings = string.split("&");
		String[] values = new String[strings.length];
		for (int i = 0; i < strings.length; i++) {
			String[] keyvalue = strings[i].split("=");
			values[i] = keyvalue.length > 1 ? keyvalue[1] : "";
		}
		return values;
	}

	public void setWebCookie() {

		// Cookies are set against the URL of the current page index, which is why this reads the
		// container after the URL parameters exist.
		String url = mContainer.getUrl(pageIndex);
		if (getActivity() != null) {
			CookieSyncManager.createInstance(getActivity());
		}
		CookieSyncManager.getInstance();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		// Every call starts from an empty cookie store, so cookies set by other pages or an
		// earlier call are dropped.
		cookieManager.removeAllCookie(); // 清空cookie

		StringBuffer value = new StringBuffer();

		// 加入固定数据
		String addValue = String
				.format("newsinfo=\"{\"appid\":2,\"pm\":2,\"version\":\"%s\",\"smallpicmodule\":%s,\"nightmodule\":%s,"
						+ "\"fountsize\":%s,\"screenwidth\":%s, \"deviceid\":\"%s\",\"au\":\"%s\",\"network\":\"%s\",\"netprovider\":\"%s\","
						+ "\"imsi\":\"%s\",\"lng\":\"%s\",\"lat\":\"%s\",\"userid\":\""
						+ "%s\"}\"; domain=autohome.com.cn",
						SysUtil.getVersionCode(), SpHelper.getSpMode(),
						mDayNightMode, 0, DataCache.getScreenWidthForPage(),
						PhoneHelper.getIMEI(), getUserAu(),
						PhoneHelper.getNetWorkMode(),
						PhoneHelper.getNetProvider(), PhoneHelper.getIMSI(),
						SpHelper.getLocalLo(), SpHelper.getLocalLa(),
						MyApplication.getInstance().getUser_2().getUserid());

		// 认证cookie,把认证cookie传入页面
		cookieManager.setCookie(url, SpHelper.getClubUserShow());

		// addValue is the newsinfo JSON built above, filled in order with version, small-picture
		// mode, night mode, a fixed font value of 0, screen width, device id, user au, network,
		// provider, IMSI, longitude, latitude and user id; here it is stored with a one-hour
		// Max-Age.
		cookieManager.setCookie(
				url,
				new StringBuilder(addValue).append(";Max-Age=3600")
						.append(";Domain=.calbedor.com.cn").append(";Path=/")
						.toString());

		// 独立出来pcpopclub 需要添加这个key
		String key = UserDb.getInstance().getAutoLoginUser().getKey();
		// The logged-in user's key is also sent as its own cookie with a one-hour lifetime.
		String cookie_pcpopclub = "pcpopclub=" + key;
		cookieManager.setCookie(url,
				new StringBuilder(cookie_pcpopclub).append(";Max-Age=3600")
						.append(";Domain=.calbedor.com.cn").append(";Path=/")
						.toString());

		// 签名内容
		StringBuffer signContent = new StringBuffer();
		try {
			// The signature input is the app_* names and values joined with no separators, in
			// alphabetical order of name: device id, device name, key, platform, system version,
			// user id, app version.
			signContent.append("app_deviceid").append(PhoneHelper.getIMEI())
					.append("app_devicename")
					.append(URLEncoder.encode(Build.MODEL, "utf-8"))
					.append("app_key").append("auto_android")
					.append("app_platform").append("android")
					.append("app_sysver")
					.append(URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"))
					.append("app_userid")
					.append(MyApplication.getInstance().getUser_2().getUserid())
					.append("app_ver")
					.append(AHClientConfig.getInstance().getAhClientVersion());
			// 添加homeapp_cookie
			cookieManager.setCookie(
					".calbedor.com.cn",
					"app_userid="
							+ MyApplication.getInstance().getUser_2()
									.getUserid());
			cookieManager.setCookie(".calbedor.com.cn", "app_key=auto_android");
			cookieManager.setCookie(".calbedor.com.cn", "app_platform=android");
			cookieManager.setCookie(".calbedor.com.cn",
					"app_ver="
							+ AHClientConfig.getInstance().getAhClientVersion());
			cookieManager.setCookie(".calbedor.com.cn", "app_deviceid="
					+ PhoneHelper.getIMEI());
			cookieManager.setCookie(".calbedor.com.cn", "app_sysver="
					+ URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"));
			cookieManager.setCookie(".calbedor.com.cn", "app_devicename="
					+ URLEncoder.encode(Build.MODEL, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String keys = DataCache.getAppKey();
		// Signature: MD5 of the app key, then the joined content, then the app key again. Example:
		// key K and content C give md5 of "K" + C + "K". If URL encoding failed above, the content
		// is whatever was appended before the exception.
		String temp = new StringBuilder(String.valueOf(keys)).append(signContent).append(keys)
				.toString();
		String signtemp = MD5.md5(temp);
		String sign = signtemp;
		cookieManager.setCookie(".calbedor.com.cn", "app_sign=" + sign);

		// The newsinfo value is set again for the domain without a Max-Age.
		cookieManager
				.setCookie(
						".calbedor.com.cn",
						addValue);
		// Pushes the cookie changes to the WebView store, which older APIs need before the next
		// request.
		CookieSyncManager.getInstance().sync();
	}

	private String getUserAu() {
		// Both an empty key and the literal text "null" become "", so pages never receive the word
		// null as au.
		String au = MyApplication.getInstance().getUser_2().getKey();
		if (TextUtils.isEmpty(au)) {
			au = "";
		} else if ("null".equals(au)) {
			au = "";
		}
		return au;
	}

	/**
	 * Flag 0 hides the system bar, title, comment bar and separators, switches to landscape if
	 * portrait was requested and stops page turning; flag 1 undoes each step. The orientation
	 * switches only when the current request matches, and other flags do nothing.
	 */
	@TargetApi(11)
	public void setPortraitScreen(final int fullScreenFlag) {
		if (getActivity() != null) {
			final Activity mActivity = getActivity();
			switch (fullScreenFlag) {
			case 0:
				// 全屏
				if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					mActivity.getWindow().getDecorView()
							.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}

				mRelativeLayoutTitle.setVisibility(View.GONE);
				mUnifiedComment.setVisibility(View.GONE);
				mIvLineBottom.setVisibility(View.GONE);
				mIvLine.setVisibility(View.GONE);
				mContainer.setCanPageTurn(false);
				break;
			case 1:
				// 退出全屏
				if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					mActivity.getWindow().getDecorView()
							.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				mRelativeLayoutTitle.setVisibility(View.VISIBLE);
				mUnifiedComment.setVisibility(View.VISIBLE);
				mIvLineBottom.setVisibility(View.VISIBLE);
				mIvLine.setVisibility(View.VISIBLE);
				mContainer.setCanPageTurn(true);
				break;
			default:
				break;
			}
		}
	}

	private void setUIEnable() {
		// While mIsFirst is true the toolbar waits for the page JSON, afterwards only for the page
		// load. Example: on first open with the page finished and no JSON yet, the buttons stay
		// disabled. The comment box needs both.
		mMoreView.setEnabled(mIsFirst ? jsFinish : pageFinish);
		mManageView.setEnabled(mIsFirst ? jsFinish : pageFinish);
		mFavoritorView.setEnabled(mIsFirst ? jsFinish : pageFinish);
		mOnlyLookView.setEnabled(mIsFirst ? jsFinish : pageFinish);
		mUnifiedComment.setEnabled(jsFinish && pageFinish);
	}

	/**
	 * 登录后回调页面js，传入用户au
	 */
	private void callBack4Praise(String callback) {
		WebView webview = mContainer.getCurrentView();
		String au = getUserAu();
		// The callback name from the page runs only if it is a plain script identifier; otherwise
		// OnLogin receives the au.
		if (!TextUtils.isEmpty(callback) && isCallbackName(callback)) {
			webview.loadUrl("javascript:" + callback + "('" + au + "')");
		} else {
			webview.loadUrl("javascript:OnLogin('" + au + "')");
		}
	}

	/**
	 * 采纳答案请求
	 */
	private void callBackAnswer(String callback, String r_memberid,
			String replyid) {
		WebView webview = mContainer.getCurrentView();
		String au = getUserAu();
		// A callback name that is not a plain identifier becomes onlogin before it is handed to
		// the request.
		if (!isCallbackName(callback)) {
			callback = "onlogin";
		}
		// The request runs as an AsyncTask with the handler, the current view and the page's ids,
		// so its results reach the UI through those.
		new AnserRequest(mHandler, webview, callback, r_memberid, replyid, au,
				new StringBuilder(String.valueOf(topicPageId)).toString(),
				new StringBuilder(String.valueOf(mTopicType)).toString())
				.execute(new Void[0]);
		UMengConstants.addUMengCount("v400_club_topicPage",
				"论坛-帖子最终页-问答帖-采纳");
	}

	/**
	 * 回调名只能是js函数名（可带点号的标识符）
	 */
	private static boolean isCallbackName(String name) {
		// Accepts identifiers joined by dots, such as onLogin or page.cb_1; strings such as
		// alert(1), 1abc or a..b fail, so only a function reference is put into the javascript:
		// URL.
		return name != null
				&& name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	}

	/**
	 * Methods here are called by page scripts off the main thread, so each posts its UI work to
	 * mHandler.
	 */
	class ClsAccessor {
		@JavascriptInterface
		public void setValue(String value) {
			jsonText = value;
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					try {
						// The JSON is processed only right after opening, a mode reset (mIsFirst),
						// or a reply-count refresh (mIsReply); later pushes update jsonText but
						// change nothing else.
						if ((mIsFirst || mIsReply)) {
							mIsFirst = false;
							if (mIsReply) {
								mIsReply = false;
								// After a reply refresh gotoFloor has already recomputed the
								// pages; this only passes the count and page size to the
								// container.
								if (pageCount > 0) {
									mContainer.setPageCount(pageCount);
									mContainer.setPageSize(pageSize);
								}
							} else {
								// A null parse result skips the entity fields, but the history
								// record, progress hiding and page setup below still run.
								mTopicPageEntity = new TopicPageJSRequest()
										.parserJson(jsonText);
								if (mTopicPageEntity != null) {
									setTopicEntity(mTopicPageEntity);
									setPageCountList();
									shareImageUrl = mTopicPageEntity
											.getSharePic();
									shareImageLogoUrl = mTopicPageEntity
											.getLogoPic();
									if (mTopicPageEntity.isHasClubVideo()) {
										UmsAnalytics
												.postEventWithParams(
														"club_topic_list_video_topic",
														generatePVEventForVideoPlay(topicPageId));
									}
								}
								// 第一次进入帖子页面就执行收藏的操作
								addfavorite(1);
								showProgress(false);
								// With a known page count the container gets count and size, the
								// neighbours are preloaded and the label shows, for example, 2/5页.
								if (pageCount > 0) {
									mContainer.setPageCount(pageCount);
									mContainer.setPageSize(pageSize);
									loadPrePage(pageIndex);
									loadNextPage(pageIndex);
									setPagetext(pageIndex, pageCount);
								}
							}
							// Enables the toolbar and, once the page has also finished, the
							// comment box.
							jsFinish = true;
							setUIEnable();

						}
					} catch (ApiException e) {
						// A parse failure hides the spinner; jsFinish stays false, so the controls
						// stay disabled.
						showProgress(false);
						e.printStackTrace();
					}
				}
			});
		}

		/**
		 * 切换全屏/普通显示
		 * 
		 * @param fullScreenFlag
		 *            0：全屏 1：退出全屏
		 */
		@JavascriptInterface
		public void changeValue(final int fullScreenFlag) {
			// Orientation and visibility changes must run on the main thread, so the flag is
			// posted to the handler.
			final int fScreenFlag = fullScreenFlag;
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					setPortraitScreen(fScreenFlag);
				}
			});

		}

	}

	@Override
	public void onBackReplyJson(String json) {
		try {
			if (topic != null) {
				int localId = topicPageId;
				JSONObject mObject = new JSONObject(json);

				JSONObject result = mObject.getJSONObject("result");

				int topicId = result.getInt("topicid");
				if (topicId == localId) {
					replyCount = result.getInt("replycount");
				}

				if (mTopicInfoDataTask != null) {
					mTopicInfoDataTask.cancel(true);
					mTopicInfoDataTask = null;
				}
				mTopicInfoDataTask = new TopicInfoDataTask(getActivity(),
						localId, mOnlyLook);

				// From API 11 the task runs on the thread pool executor so it does not wait behind
				// other AsyncTasks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mTopicInfoDataTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
								""
							});
				} else {
					mTopicInfoDataTask.execute(new String[] {
						""
					});
				}
			}
		} catch (JSONException e) {
			showException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Fetches topic info in the background and updates paging on the main thread.
	 */
	private class TopicInfoDataTask extends
			AsyncTask<String, Void, String> {
		private TopicInfoEntity mTopicInfoEntity;

		private boolean mFailed = false;

		private int mIsOwner;

		private int mTopicId;

		private Context mContext;

		/**
		 * 
		 * @param context
		 * @param topicid
		 *            帖子id
		 * @param isOwner
		 *            是否只看楼主
		 */
		public TopicInfoDataTask(Context context, int topicid, int isOwner) {
			mContext = context;
			mTopicId = topicid;
			mIsOwner = isOwner;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public String doInBackground(String... params) {
			try {
				// An ApiException marks the task failed, which onPostExecute tells apart from an
				// empty result.
				mTopicInfoEntity = ClubRequestManager.getInstance().getTopicInfo(mContext, mTopicId, mIsOwner);
			} catch (ApiException e) {
				mFailed = true;
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);

			if (null != mTopicInfoEntity) {
				// The reply count changes only when the returned topic id matches the open one.
				if (mTopicInfoEntity.getId() == topicPageId) {
					replyCount = mTopicInfoEntity.getReplyCount();
				}

				// mIsReply makes the next setValue JSON reapply the page count instead of being
				// ignored.
				mIsReply = true;

				gotoFloor();

			} else if (!mFailed) {
				mMoreDrawr.setOnlyLookMode(0);
				setOnlyLookMode(0);
			}
		}
	}

	@Override
	public void onUploadStart(String draftId, int topicId) {

	}

	@Override
	public void onUploading(String draftId, String percent) {

	}

	@Override
	public void onUploadFinish(String draftId, int topicid, boolean success) {
		// A pending action value of 0 is reset to -1 when any upload finishes.
		if (DataCache.isAction == 0) {
			DataCache.isAction = -1;
		}

	}

	@Override
	public void onNotifyList() {

	}

	@Override
	public boolean onBackPressed() {
		boolean result = false;
		// Consumes back only when attached: landscape on API 19 and later asks the page to leave
		// full screen, and an open custom view is closed; otherwise false lets the activity handle
		// it.
		if (isAdded()) {
			int currentOrientation = getActivity().getResources()
					.getConfiguration().orientation;
			AHBaseWebView webview = mContainer.getCurrentView();
			if (webview != null && Build.VERSION.SDK_INT >= 19
					&& currentOrientation == 2) {
				webview.loadUrl("javascript:onNormalScreen()");
				result = true;
			}
			if (webview != null && webview.inCustomView()) {
				webview.hideCustomView();
				result = true;
			}
		}

		return result;
	}

	@Override
	public void OnChanged(String strName, boolean CheckState) {
		// strName is compared with equals on the argument, so the drawer must send a non-null
		// name.
		if (strName.equals("nightmode"))// 进入夜间模式
		{
			// Switches the drawer without re-entering this method, through the no-op listener.
			mMoreDrawr.revertNightMode(this, mNothingOnChangedListener,
					CheckState);

			if (CheckState) {
				LogUtil.d("TopicPageFragment", "夜间模式....");
				// 夜间模式
				UMengConstants.addUMengCount("v400_club_topicPage",
						"论坛-帖子最终页-夜间模式开");
				mDayNightMode = 1;
				// The container's URL parameters and the app skin both take the new mode; pages
				// pick it up on load and through the skin-change callback.
				mContainer.setNightMode(mDayNightMode);
				SkinsUtil.setNightMode(getActivity(), 1);

			} else {
				LogUtil.d("TopicPageFragment", "白天模式....");
				// 白天模式
				UMengConstants.addUMengCount("v400_club_topicPage",
						"论坛-帖子最终页-夜间模式关");
				mDayNightMode = 0;
				mContainer.setNightMode(mDayNightMode);
				SkinsUtil.setNightMode(getActivity(), 0);
			}
		}
		if (strName.equals("spmode")) {
			if (CheckState) {
				UMengConstants.addUMengCount("v400_club_topicPage",
						"论坛-帖子最终页-小图模式开");
				LogUtil.d("TopicPageFragment", "小图模式....");
				// Mode 1 uses small pictures, 0 large; setSpMode stores it and reloads the current
				// page.
				setSpMode(1);
			} else {
				UMengConstants.addUMengCount("v400_club_topicPage",
						"论坛-帖子最终页-小图模式关");
				LogUtil.d("TopicPageFragment", "大图模式....");
				setSpMode(0);
			}
		}
		if (strName.equals("onlylookmode")) {
			// The container resets to page 1 and the spinner shows until setPagetext hides it for
			// the reloaded topic.
			mContainer.initCurrPageIndex(1);
			showProgress(true);
			if (CheckState) {
				UMengConstants.addUMengCount("v400_club_topicPage",
						"论坛-帖子最终页-只看楼主开");
				LogUtil.d("TopicPageFragment", "只看楼主模式....");
				// Clearing mIsReply sends the next JSON through the fresh-topic branch, since
				// setOnlyLookMode raises mIsFirst.
				mIsReply = false;
				mOnlyLook = 1;
				setOnlyLookMode(mOnlyLook);
			} else {
				UMengConstants.addUMengCount("v400_club_topicPage",
						"论坛-帖子最终页-只看楼主关");
				LogUtil.d("TopicPageFragment", "全部模式....");
				mIsReply = false;
				mOnlyLook = 0;
				setOnlyLookMode(mOnlyLook);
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

	public void setPagetext(int pgIndex, int pgCount) {
		// Besides showing "index/count页", this overwrites pageIndex and pageCount, so container
		// page turns keep the fragment's fields in step.
		pageIndex = pgIndex;
		pageCount = pgCount;
		mPageIndexView.setVisibility(View.VISIBLE);
		mPageIndexView.setText(new StringBuilder(String.valueOf(pageIndex))
				.append("/").append(pageCount).append("页").toString());
		if (mPageIndexView.getVisibility() == View.VISIBLE) {
			showProgress(false);
		}
	}

	@Override
	public void displayPageText(int pageIndex, int pageCount) {
		setPagetext(pageIndex, pageCount);
	}

	/**
	 * 页码选择弹出框
	 */
	private void showPopupWindow() {
		// The popup is built lazily and rebuilt after an only-look change; the page labels reload
		// only when they changed since the last show.
		if (mPopupWindow == null) {
			initPopupWindow();
		}
		if (resetPageListFlag) {
			resetPageListFlag = false;
			resetPageList();
		}

		wheelMain.setCurrentPage(pageIndex);
		mPopupWindow.showAtLocation(fragmentRoot, Gravity.BOTTOM, 0, 0);
	}

	private AHWheelMain wheelMain;

	private void resetPageList() {
		// The wheel receives the labels and the current page as its start position.
		String[] list = mPageCountList.toArray(new String[0]);
		wheelMain.initPageList(list, pageIndex);
		wheelMain.changeBgForPageList();
	}

	private void initPopupWindow() {
		mPopupWindow = new PopupWindow(mPageSelectRootView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup takes focus, so the back key reaches the root view's key listener, which
		// dismisses it.
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);

		mPageSelectRootView.setFocusable(true);
		mPageSelectRootView.setFocusableInTouchMode(true);

		mPageSelectRootView.setOnKeyListener(new View.OnKeyListener() {// 解决popupwindow内点击返回，弹出取消pb的问题；
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& keyCode == KeyEvent.KEYCODE_BACK) {
							mPopupWindow.dismiss();
						}
						return false;

					}
				});

		resetPageList();

		mPageSelectRootView.findViewById(R.id.public_select_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
		mPageSelectRootView.findViewById(R.id.public_select_sure)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UMengConstants.addUMengCount("v400_club_topicPage",
								"论坛-帖子最终页-选页");
						// Confirming jumps to the selected page; a single-page topic does not
						// reload.
						pageIndex = wheelMain.getCurrentPage();
						initJumpWebViewUrl(pageIndex);
						LogUtil.d("TEST",
								"getCurrPage:" + wheelMain.getCurrentPage());
						mPopupWindow.dismiss();
					}
				});
	}

	/**
	 * 发贴子成功后返回列表处理
	 */
	private boolean mIsFirst = true;
	/**
	 * Set by TopicInfoDataTask so the next JSON from the page reapplies paging; cleared by
	 * setValue and by only-look changes.
	 */
	private boolean mIsReply = false;
	/**
	 * Kept so onBackReplyJson can cancel the previous fetch before starting a new one.
	 */
	private TopicInfoDataTask mTopicInfoDataTask = null;

	public WindowManager wManager = null;
	public View helperView = null;

	public void flipPagePv(int pgIndex) {
		// The PV carries topic, club and user ids regardless of the page passed in, then ends the
		// current PV period and starts a new one.
		createPvParams(topicPageId, mBbsId, mBbsType, userId);
		endCurrentDataBeginPv(mPvParams);
	}

	private void createPvParams(int topicId, int clubId, String clubType,
			int userId) {
		UmsParams params = new UmsParams();
		params.put("objectid", String.valueOf(topicId), 1);
		params.put("clubId", String.valueOf(clubId), 2);
		params.put("clubType", clubType, 3);
		params.put("userid", String.valueOf(userId), 4);
		params.put("seriesid", "0", 5);
		params.put("specid", "0", 6);
		params.put("topicType", mTopicType, 7);
		mPvParams = params;
		setPvLabel("club_topic_page");
	}

	@Override
	public void sendPv(int index) {
		flipPagePv(index);
	}

	@Override
	public void endPvInDrawer() {

	}

	@Override
	public void beginPvInDrawer() {

	}

	/**
	 * 调用js获取帖子类型统计信息
	 */
	private void requestContentType() {

		// Calls the page's statistics function on the current view after each successful load.
		mContainer.getCurrentView().loadUrl("javascript:pvtopicinfostatistics()");
	}

	/**
	 * 延时滚动到上次记录的位置
	 */
	private void checkCurrentHeight(final AHTopicWebView webView) {
		// Message 12 runs after 100 ms and scrolls the view back to its recorded position.
		Message msg = new Message();
		msg.obj = webView;
		msg.what = 12;
		mHandler.sendMessageDelayed(msg, 100);
	}

	private UmsParams generatePVEventForVideoPlay(int topicid) {
		// Video events carry the user id and topic id at positions 1 and 2.
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		params.put("objectid", String.valueOf(topicid), 2);
		return params;
	}
}
