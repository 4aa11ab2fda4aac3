/*
 * Base fragment for the article, lobbyist (说客) and video detail pages, which show server HTML in
 * an AHArticleWebView with a bottom comment bar, a page picker, a share/settings drawer and a
 * comment-editing drawer. onCreate reads the page identity from the host activity's intent.
 * onCreateView then runs findview, bindview (which ends in initWebView), initData and changBGMode
 * in that order. Subclasses supply loadPage and favoriteOnClick, and can replay a stored page
 * through the useXxxCache helpers, which rewrite cached HTML to the current font and night
 * settings. Page scripts report back through the "accessor" bridge, which hops to mBaseHandler to
 * build page-view parameters. Display settings reach the server through the cookie written by
 * setWebCookie.
 */
package com.miravex.autohome.business.article.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.ArticlePageParams;
import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.bean.PageDataCacheDbEntity;
import com.miravex.autohome.business.article.dataService.request.ArticlePageJSRequest;
import com.miravex.autohome.business.article.dataService.request.ArticleRequestManager;
import com.miravex.autohome.business.article.ui.activity.ArticleSubActivity;
import com.miravex.autohome.business.article.ui.view.AHArticleWebView;
import com.miravex.autohome.business.article.ui.view.AHSummaryUpDrawer;
import com.miravex.autohome.business.car.dataService.request.UpCommentRequest;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.dataService.request.FavoritiesRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.IF.OnChangedListener;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.bean.PageEntity;
import com.miravex.autohome.common.bean.ShareEventEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.cache.NewsCacheDb;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NewsUtils;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.util.WebLoadProgressHelper;
import com.miravex.autohome.common.view.AHBaseWebView;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHEditDrawer;
import com.miravex.autohome.common.view.AHOptionUpdrawer;
import com.miravex.autohome.common.view.AHUnifiedComment;
import com.miravex.autohome.common.view.AHUpDrawer;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.WebLoadProgressBar;
import com.miravex.autohome.common.view.adapter.BaseListDataAdapter;
import com.miravex.autohome.common.view.singleMultiple.AHSingleORMultipleView;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedList;

/**
 * 文章最终页
 * @desc 
 * <ul>
 * <li>新闻最終页</li>
 * <li>外链文章最终页</li>
 * <li>说客最终页</li>
 * <li>视频最终页</li>
 * </ul>
 */
public abstract class BaseArticlePageFragment extends BaseFragment implements OnChangedListener, AHEditDrawer.EditDrawerCallBack, AHUpDrawer.IUpDrawerListener{
	/**
	 * Set from getActivity() in onCreateView, so it is null until the view exists; setWebCookie
	 * checks it, and the title adapter and night-mode colouring read it.
	 */
	protected Activity mContext=null;
	private ImageView mTitleArray=null;
  private ImageView mMoreView=null;
	private View fragmentRoot = null;
	private ViewGroup mParentView=null;
	private RelativeLayout mRelativeLayoutTitle=null;
	protected RelativeLayout mReplyLayout = null;
	private LinearLayout rightView = null;
	private ProgressBar mProgressBar = null;
	private TextView mReplyCount = null;
	private EditText mUrlInpter=null;
	private AHDrawableLeftCenterTextView mReturn=null;
	private ImageView mFavoritorView=null;
	private WebLoadProgressBar mWebLoadProgressBar = null;
	/**
	 * Couples the web view with the thin load progress bar; created at the end of findview and
	 * released in onDestroyView through onDestory.
	 */
	public WebLoadProgressHelper	mWebLoadProgressHelper = null;
	/**
	 * Rebuilt by setSpMode from mArticlePageParams just before loadPage runs, so subclasses can
	 * read the new address inside loadPage.
	 */
	protected String mCurPageUrl = null;
	/**
	 * Set to null in onDestroyView after destroy(), which is why most helpers below check it for
	 * null before calling into the page.
	 */
	public AHArticleWebView mWebView = null;
	/**网页容器**/
	private FrameLayout mWebPageContainer=null;
	/**视频的容器**/
	protected FrameLayout mCustomViewContainer=null;
	/**
	 * Page-picker drawer; its list is filled by setDataForTitleArray and opened from the
	 * title-array icon.
	 */
	private AHSummaryUpDrawer mSummaryUpDrawer=null;
	private AHOptionUpdrawer mMoreDrawr = null;
	private AHUnifiedComment mUnifiedComment=null;
	/**
	 * Comment input drawer; this fragment is both its send callback and its open/close listener.
	 */
	private AHEditDrawer drawer=null;
	/**
	 * Copied from the intent's "from" extra; the value "QuotationListFragment" makes initData hide
	 * the share and favourite buttons.
	 */
	protected String mPageFrom=null;
	/**当前进入详情页的类型 1文章 2说客 3视频**/
	private int mNewsType = 1;
	/**
	 * Name of a page JavaScript function saved by clickPraise, so that after a login round trip
	 * setClickForActivityResult can still call it.
	 */
	public String praiseCallBackMeth;
	/**
	 * Built in bindview; its fling handler turns a mostly horizontal swipe into either "open
	 * comment list" or "finish activity".
	 */
	public GestureDetector detector;
	/**
	 * Never null after onCreate: it either comes from the "newsinfo" extra or is assembled from
	 * loose extras there.
	 */
	protected NewsEntity newsEntity=null;
	/**
	 * One-based page number from the "pageIndex" extra, default 1; the page picker maps it to list
	 * position pageIndex - 1.
	 */
	protected int pageIndex = 1;
	protected int newsId = 0;
	protected String title;
	protected String imageUrl;
	protected String shareUrl;
	protected String time;
	protected String publishTime;
	protected String newsTypeID;
	protected String mValueReplyCount;
	protected int mediaType = 0;
	protected boolean isSyncing = false;
	protected FavoritiesRequestManager syncRequestManager = null;
	private int mFontSizeMode;
	private int mSpMode;
	private int mNightMode = 0;
	private int userId;
	/**
	 * True while the zoomed content is wider than the screen; swipe handling in onFling is skipped
	 * then so panning a zoomed page does not close it.
	 */
	protected boolean mWebViewScaleChanged = false;

	private ArticlePageTitleArrayAdapter mArticlePageTitleArrayAdapter =null;

	/**
	 * Called by setSpMode after the URL and cookie have been rebuilt, so implementations should
	 * load mCurPageUrl.
	 */
	abstract void loadPage();
	
	/**收藏*/
	abstract public void favoriteOnClick();

	/**
	 * Holds the last raw JSON string the page pushed through the accessor bridge; starts as
	 * "empty" until the first callback.
	 */
	protected String jsonText = "empty";// 页面传回来的json文本串
	/**
	 * Filled from element 1 of the parsed bridge JSON and sent as the "serial" page-view parameter
	 * for articles.
	 */
	protected String serialId = null;
	protected String mCurrentData = null;
	protected PageEntity pageEntity = null;
	/**
	 * Picture-reading page-view label computed alongside the article label in setArticlePvLabel.
	 */
	protected String pvLabelReadPicForArticle = null;
	/**
	 * State flags for subclasses; isShow gates whether a bridge callback ends the current page
	 * view at once through message 1.
	 */
	protected boolean isCachestatusWithNoNetWork =false; 
	protected boolean isUseCache =false;
	protected boolean isChangeSpMode =false;
	protected boolean isShow=false;
	/**网络监听**/
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("BaseArticlePageFragment", "action:" + action);
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {// 网络变化
				
			}
		}
	};

	/**
	 * UI-thread handler. Message 902 carries a Boolean that switches wide-viewport and overview
	 * mode together; message 1 closes the current page view with mPvParams, which the
	 * createPvParams methods fill.
	 */
	protected Handler mBaseHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 902:
				// msg.obj must be a Boolean; a null object would fail on unboxing.
				boolean scalable = (Boolean) msg.obj;
				if (mWebView != null) {
					mWebView.getSettings().setUseWideViewPort(scalable);
					mWebView.getSettings().setLoadWithOverviewMode(scalable);
				}
				break;
			// Sent by the bridge handlers once page-view parameters exist and the page is showing.
			case 1:
				endCurrentDataBeginPv(mPvParams);
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * Listener that only logs; it is passed to the more-drawer's night-mode calls in changBGMode
	 * and OnChanged alongside this fragment.
	 */
	private OnChangedListener mNothingOnChangedListener =new OnChangedListener() {
		
		@Override
		public void OnChanged(String strName, boolean CheckState) {
			LogUtil.d("TEST", "nothingonchange");
		}
	};
	
	/**
	 * Registers the connectivity receiver, then takes the page identity from the host activity's
	 * intent; it must run before onCreateView, which uses newsId and mNewsType.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		/**网络监听*/
        IntentFilter mFilter = new IntentFilter();  
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the activity rather than the fragment, so onDestroyView must unregister it
        // on getActivity() while the fragment is still attached.
        getActivity().registerReceiver(mReceiver, mFilter);
        
		Intent pageIntent = getActivity().getIntent();
		pageEntity = (PageEntity) pageIntent.getSerializableExtra("pageEntity");
		mPageFrom = pageIntent.getStringExtra("from");
		/**如果news数据实体不为空取出来。不为空取出下面各数据*/
		newsEntity = (NewsEntity) pageIntent.getSerializableExtra("newsinfo");
		// When a whole entity is passed, its fields win; the publish time falls back to the
		// entity's plain time when the publish time is empty.
		if (newsEntity != null) {
			newsId=newsEntity.getId();
			title=newsEntity.getTitle();
			imageUrl=newsEntity.getSmallpic();
			if(TextUtils.isEmpty(newsEntity.getPublishTime())){
				publishTime=newsEntity.getTime();
			}else{
				publishTime=newsEntity.getPublishTime();
			}
			updateTime=newsEntity.getUpdateTime();
		} else {
			// Without an entity the loose extras are used: "newsid" defaults to 0, and an empty
			// "publishTime" falls back to "time".
			newsId = pageIntent.getIntExtra("newsid", 0);
			title = pageIntent.getStringExtra("title");
			imageUrl = pageIntent.getStringExtra("imageurl");
			time = pageIntent.getStringExtra("time");
			publishTime = pageIntent.getStringExtra("publishTime");
			updateTime = pageIntent.getStringExtra("updateTime");
			int newstype = pageIntent.getIntExtra("newstype", 0);
			if(TextUtils.isEmpty(publishTime)){
				publishTime = time;
			}
			// A synthetic entity is built so later code, such as the comment-list intent and
			// initNewsEntityFromPush, can use newsEntity without null checks.
			newsEntity = new NewsEntity();
			newsEntity.setId(newsId);
			newsEntity.setTitle(title);
			newsEntity.setSmallpic(imageUrl);
			newsEntity.setPublishTime(publishTime);
			newsEntity.setNewstype(newstype);
			newsEntity.setUpdateTime(updateTime);
		}
		// "listId" is kept in newsTypeID; the value "2" hides the comment bar, blocks the comment
		// list and hides the font option in the more-drawer.
		pageIndex = pageIntent.getIntExtra("pageIndex",1);
		newsTypeID = pageIntent.getStringExtra("listId");
		// Captured once here and reused in every page-view parameter set.
		userId = UmsAnalytics.getUserId();
	}
	
	/**
	 * Order matters: mContext must be set before findview and bindview (the title adapter is built
	 * with it), views must be found before bindview wires them, and changBGMode(true) only colours
	 * the views and leaves the page's night mode alone.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		fragmentRoot = inflater.inflate(R.layout.fragment_articlepage, null);
		// In developer debug mode the article_mode strip (URL box plus go button) is shown so any
		// address can be loaded into the web view.
		if(SpHelper.getDevDebugMode(getActivity())){
			fragmentRoot.findViewById(R.id.article_mode).setVisibility(View.VISIBLE);
		}else {
			fragmentRoot.findViewById(R.id.article_mode).setVisibility(View.GONE);
		}
		mParentView=(ViewGroup)fragmentRoot.findViewById(R.id.about_view);
		mContext = getActivity();
		findview();
		bindview();
		initData();
		changBGMode(true);
		return fragmentRoot;
	};
	
	/**初始化Article Entity*/
	public void initNewsEntityFromPush(){
		// Replaces id and title with those of the "pageEntity" extra; it needs that extra to have
		// been present in onCreate.
		newsId = pageEntity.getPageId();
		newsEntity.setId(newsId);
		newsEntity.setTitle(pageEntity.getTitle());
	}
	
	/**
	 * initData reads this during onCreateView to pick the favourites table, so a type set later
	 * does not change the initial favourite icon.
	 */
	public void setNewsType(int type){
		this.mNewsType = type;
	}
	
	public View getFragmentRoot() {
		return fragmentRoot;
	}
	
	public int getFontSize(){
		return mFontSizeMode;
	}
	
	public int getNightMode(){
		return mNightMode;
	}
	
	public int getSpMode(){
		return mSpMode;
	}

	/**
	 * Looks up every view and wires the title bar, the debug go button and the favourite icon; the
	 * web view is taken from inside mWebPageContainer so onDestroyView can remove it from that
	 * container.
	 */
	private void findview() {
		mCustomViewContainer = (FrameLayout) fragmentRoot.findViewById(R.id.main_view);
		mMoreDrawr = (AHOptionUpdrawer) fragmentRoot.findViewById(R.id.optionupdrawer);
		mSummaryUpDrawer =(AHSummaryUpDrawer)fragmentRoot.findViewById(R.id.summaryupdrawer);
		mWebPageContainer = (FrameLayout) fragmentRoot.findViewById(R.id.web_page_container);
		mWebView = (AHArticleWebView)mWebPageContainer.findViewById(R.id.web);
		mWebView.setFromType(11);
		/** 设置可加载网址的白名单 */
		mWebView.setWhiteList(MyApplication.getInstance().getWhitleList());
		mUnifiedComment = (AHUnifiedComment)fragmentRoot.findViewById(R.id.commentbutton);
		drawer = (AHEditDrawer) fragmentRoot.findViewById(R.id.edit_comment_drawer);
		drawer.setCallBack(this);
		drawer.setOnDrawerListener(this);
		drawer.setCommentTitleTip();
		/**返回*/
		mReturn=(AHDrawableLeftCenterTextView)fragmentRoot.findViewById(R.id.back);
		/**标题数组*/
		mTitleArray=(ImageView)fragmentRoot.findViewById(R.id.centertitle);
		mTitleArray.setVisibility(View.GONE);
		/**更多*/
		mMoreView=(ImageView)fragmentRoot.findViewById(R.id.righttitle);
		/**标题*/
		mRelativeLayoutTitle=(RelativeLayout)fragmentRoot.findViewById(R.id.title_layout);
		// Tapping the title bar scrolls the page up; posting to the handler runs pageUp on a later
		// pass of the UI loop rather than inside the click.
		mRelativeLayoutTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView!= null) {
					mBaseHandler.post(new Runnable() {
						@Override
						public void run() {
							mWebView.pageUp(true);
						}
					});
				}
			}
		});
		/**测试webview*/
		mUrlInpter=(EditText)fragmentRoot.findViewById(R.id.input);
		// Loads whatever text is typed, without checks; this control is only visible in developer
		// debug mode.
		fragmentRoot.findViewById(R.id.gotobutton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.loadUrl(mUrlInpter.getText().toString());
			}
		});
		/**收藏*/
		mFavoritorView=(ImageView)fragmentRoot.findViewById(R.id.favorite);
		mFavoritorView.setVisibility(View.VISIBLE);
		// The analytics count is taken only for plain articles (type 1); the actual favourite
		// toggle is left to the subclass.
		mFavoritorView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNewsType == 1) {
					UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章最终页-收藏(外展)");
				}
				favoriteOnClick();
			}
		});
		
		mWebLoadProgressBar = (WebLoadProgressBar) fragmentRoot.findViewById(R.id.webview_progressbar);
		mWebLoadProgressHelper = new WebLoadProgressHelper(getActivity(), mWebView, mWebLoadProgressBar);
	}

	/**
	 * Wires the drawers, gesture detector, buttons and option listeners, then calls initWebView;
	 * it relies on findview having run.
	 */
	private void bindview() {
		mMoreDrawr.setOnDrawerListener(this);
		mMoreDrawr.setShowFavorite(false);
		mMoreDrawr.setPicDrawer();
		mSummaryUpDrawer.setOnDrawerListener(this);

		detector = new GestureDetector(getActivity(),new GestureDetector.OnGestureListener() {
			private float firstY;
			private float secondY;
			private float firstX;
			private float secondX;
			@Override
			public boolean onDown(MotionEvent event) {
				return false;
			}
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
				// Swipes are ignored while the page is zoomed past screen width or the more-drawer
				// is open; both events must be present since the first can be null.
				if (!mWebViewScaleChanged && !mMoreDrawr.isOpenDrawer() ) {
					if (e1 != null && e2 != null) {
						firstX = e1.getX();
						firstY = e1.getY();
						secondX = e2.getX();
						secondY = e2.getY();
						// The outer test fails only for a single-finger fling that moves right by
						// more than 150px with |dy|/|dx| below 0.4. Inside, a leftward move of
						// more than 150px with the same slope limit opens the comment list, e.g. x
						// 400→200, y 300→350 gives dx 200 and slope 0.25, provided the comment bar
						// is visible.
						if ((mWebView != null && mWebView.isInMultiTouch)
								|| secondX - firstX <= 150 || firstX - secondX == 0 || (Math.abs(firstY - secondY)/ Math.abs(firstX - secondX)) >= 0.4) {
							if (mUnifiedComment.getVisibility() == View.VISIBLE
									&& (mWebView == null || !mWebView.isInMultiTouch)
									&& firstX - secondX > 150
									&& (firstX - secondX) != 0
									&& (Math.abs(firstY - secondY)/ Math.abs(firstX - secondX)) < 0.4) {
								Activity mActivity = getActivity();
								if (mActivity != null) {
									int orientation = mActivity.getRequestedOrientation();
									if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && !isTouchViewHolder) {
										UMengConstants.addUMengCount("v400_article_articlePage","文章-文章最终页-右滑进评论列表");
										if (!drawer.isOpenDrawer())
											gotoCommlistView();
									}
								}
							}
						} else {
							// Reached for a rightward fling, e.g. x 100→300, y 200→240 (dx 200,
							// slope 0.2): in portrait, and unless the comment drawer is open, the
							// activity finishes.
							Activity mActivity = getActivity();
							if (mActivity != null) {
								int orientation = mActivity.getRequestedOrientation();
								if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && !isTouchViewHolder) {
									UMengConstants.addUMengCount("v400_article_articlePage","文章-文章最终页-左滑返回");
									if (!drawer.isOpenDrawer())
										mActivity.finish();
								}
							}
						}
					}
				}

				// Returning false leaves the fling unconsumed, so the web view still scrolls
				// normally.
				return false;
			}
			@Override
			public void onLongPress(MotionEvent e) {
			}
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
				// Scrolls report themselves handled to the detector, while onDown returns false.
				return true;
			}
			@Override
			public void onShowPress(MotionEvent e) {
			}
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

		});

		mMoreDrawr.setColorMode(getActivity());
		// The send button counts the event under the page type, then posts whatever text the edit
		// drawer currently holds.
		drawer.setOnFinishClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNewsType == 3) {
					UMengConstants.addUMengCount("v400_article_videoPage","文章-视频最终页-评论发送");
				} else if (mNewsType == 2) {
					UMengConstants.addUMengCount("v430_article_lobbyist","文章-说客-评论发送");
				} else {
					UMengConstants.addUMengCount("v400_article_articlePage","文章-文章最终页-评论发送");
				}

				onClickUpload(drawer.getEditContent());
			}
		});

		mArticlePageTitleArrayAdapter=new ArticlePageTitleArrayAdapter(mContext);
		mSummaryUpDrawer.setListAdapter(mArticlePageTitleArrayAdapter);
		// List positions are zero-based while the page script expects one-based pages, so position
		// 0 jumps to page 1; the open page view is ended first so each page is counted separately.
		mSummaryUpDrawer.setListOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				int pgIndex =position + 1;
				endCurrentDataBeginPv(mPvParams);
				gotoPgIndex(pgIndex);
				mSummaryUpDrawer.closeDrawer();
			}
		});

		mUnifiedComment.setCommentText("发表评论");
		// Checks login and phone verification in postComment, then hides any soft keyboard;
		// failures while hiding it are ignored.
		mUnifiedComment.setCommentListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNewsType == 3) {
					UMengConstants.addUMengCount("v400_article_videoPage","文章-视频最终页-评论");
				} else if (mNewsType == 2) {
					UMengConstants.addUMengCount("v430_article_lobbyist","文章-说客-评论");
				} else {
					UMengConstants.addUMengCount("v400_article_articlePage","文章-文章最终页-评论");
				}
				postComment();
				try {
					Activity activity = getActivity();
					if (activity != null) {
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null)
							imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
					}
				} catch (Exception e) {
				}

			}
		});

		mReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount("v400_article_articlePage","文章-文章最终页-返回");
				getActivity().finish();
			}
		});

		// Reply-count view inflated on its own and attached to the comment bar by setRightView
		// below; tapping it opens the comment list.
		rightView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_unifiedcomment, null);
		mReplyLayout = (RelativeLayout) rightView.findViewById(R.id.layoutReply);
		mReplyLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UMengConstants.addUMengCount("v400_article_articlePage","文章-文章最终页-进评论列表");
				gotoCommlistView();
			}
		});
		mProgressBar = (ProgressBar) rightView.findViewById(R.id.relieving_progressBar);
		mReplyCount = (TextView) rightView.findViewById(R.id.txtReplyCount);

		mTitleArray.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount("v400_article_articlePage","文章-文章最终页-选页");
				UMengConstants.addUMengCount("v400_article_articlePage","文章-文章最终页-页码");
				/** 如果未设置check,则设置选中 */
				if (mSummaryUpDrawer.getCheckItemPosition() == -1) {
					// On first open nothing is checked yet, so the current page is preselected:
					// pageIndex 3 with 5 entries checks position 2, while pageIndex 7 with 5
					// entries falls back to position 0.
					int count =mSummaryUpDrawer.getListCount();
					int itemposition = pageIndex-1;
					if(itemposition < count){
						mSummaryUpDrawer.setItemChecked(itemposition);
					}else{
						mSummaryUpDrawer.setItemChecked(0);
					}
				} else {
					mSummaryUpDrawer.setItemChecked(mSummaryUpDrawer.getCheckItemPosition());
				}
				mSummaryUpDrawer.openDrawer();
				LogUtil.d("BaseArticlePageFragment", "mTitleArray....");
			}
		});

		// Fills the more-drawer with share data before opening it; the share event id differs from
		// mNewsType for two types: article 1 → 1, lobbyist 2 → 3, video 3 → 2.
		mMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (mNewsType) {
				case 1:
					ShareEventEntity shareEvent1 = RecordShareClickPV(1,newsId, "", "");
					mMoreDrawr.setShareInfo(title, articleShareImage,shareUrl, 1,shareEvent1);
					mMoreDrawr.setImageUrlLogo(articleShareImageLogo);
					break;
				case 2:
					ShareEventEntity shareEvent2 = RecordShareClickPV(3,newsId, "", "");
					mMoreDrawr.setShareInfo(title, articleShareImage,shareUrl, 2,shareEvent2);
					mMoreDrawr.setImageUrlLogo(articleShareImageLogo);
					break;
				case 3:
					ShareEventEntity shareEvent3 = RecordShareClickPV(2,newsId, "", "");
					mMoreDrawr.setShareInfo(title, articleShareImage,shareUrl, 3,shareEvent3);
					mMoreDrawr.setImageUrlLogo(articleShareImageLogo);
					break;
				default:
					break;
				}
				
				if (mNewsType == 3) {
					UMengConstants.addUMengCount("v400_article_videoPage","文章-视频-视频最终页-分享");
				} else if (mNewsType == 2) {
					UMengConstants.addUMengCount("v430_article_lobbyist","文章-说客-说客最终页-分享");
				} else {
					UMengConstants.addUMengCount("v400_article_articlePage","文章-文章最终页-分享（外展）");
				}
				
				// Any other mNewsType opens the drawer without refreshing its share data.
				mMoreDrawr.openDrawer();
			}
		});

		// The drawer's night switch is seeded from the stored skin mode, and this fragment
		// receives its toggles through OnChanged.
		mNightMode = SkinsUtil.getNightMode();
		mMoreDrawr.setNightMode(mNightMode);
		mMoreDrawr.setModeListener(this);
		// Font codes used throughout: large is 1, medium 0, small 2; the same codes are compared
		// with cached pages in the cache helpers.
		mMoreDrawr.setBigSizeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount("v400_article_articlePage","文章-文章最终页-字体大");
				setFontForWebView(mWebView,1);
			}
		});
		mMoreDrawr.setMiddleSizeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount("v400_article_articlePage","文章-文章最终页-字体中");
				setFontForWebView(mWebView,0);
			}
		});
		mMoreDrawr.setSmallSizeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount("v400_article_articlePage","文章-文章最终页-字体小");
				setFontForWebView(mWebView,2);
			}
		});

		mMoreDrawr.setFavoritor(new OnClickListener() {
			@Override
			public void onClick(View v) {
				favoriteOnClick();
			}
		});
		// Must follow the rightView inflation above so the reply count and progress views live
		// inside the comment bar.
		mUnifiedComment.setRightView(rightView);
		// Called last so the JavaScript bridge and touch listener are in place before any subclass
		// loads a page.
		initWebView();

		// "2" pages never show the comment bar; gotoCommlistView makes the same check.
		if ("2".equals(newsTypeID)) {// 外链特殊处理
			mUnifiedComment.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 分享点击PV 
	 */
	private ShareEventEntity RecordShareClickPV(int objecttypeid, int objectid, String seriesid, String specid) {
		// Posts a "share_event" with object type, object id, series and spec at positions 1 to 4,
		// then returns the same values as an entity for the share drawer.
		UmsParams params = new UmsParams();
		params.put("objecttypeid", new StringBuilder(String.valueOf(objecttypeid)).toString(), 1);
		params.put("objectid", new StringBuilder(String.valueOf(objectid)).toString(), 2);
		params.put("seriesid", seriesid, 3);
		params.put("specid", specid, 4);
		UmsAnalytics.postEventWithParams("share_event", params);

		ShareEventEntity mShareEntity = new ShareEventEntity();
		mShareEntity.objecttypeid = objecttypeid;
		mShareEntity.objectid = objectid;
		mShareEntity.seriesid = seriesid;
		mShareEntity.specid = specid;
		
		return mShareEntity;
	}
	/**
	 * 设置可交互状态
	 * @param isEnable
	 */
	public void setBottomUiEnable(boolean isEnable){
		// Toggles both the comment button and the reply-count area; setLabelHaveCacheForNoNet
		// disables them while an offline copy is showing.
		mUnifiedComment.setCommentEnable(isEnable);
		mUnifiedComment.setCommentClickable(isEnable);
		
		rightView.setEnabled(isEnable);
		rightView.setClickable(isEnable);
	}
	/**
	 * rightView部分控件的状态
	 * @param isEnable
	 */
	public void setRightViewUIEnable(boolean isEnable){
		// Affects the reply area, page picker, more button and comment bar together; the top
		// variant below touches only the more button.
		mReplyLayout.setEnabled(isEnable);
		mTitleArray.setEnabled(isEnable);
		mMoreView.setEnabled(isEnable);
		mUnifiedComment.setCommentEnable(isEnable);
	}
	
	/**
	 * rightView部分控件的top状态
	 * @param isEnable
	 */
	public void setRightViewUIEnableFortop(boolean isEnable){
		mMoreView.setEnabled(isEnable);
	}
	
	/**
	 * 跳转到某一页
	 * @param pgIndex
	 */
	public void gotoPgIndex(int pgIndex){
		// Calls the page's own GetALocation('news', n) script, e.g. n = 3 runs
		// GetALocation('news',3); nothing happens once the web view is destroyed.
		if(mWebView!=null){
			mWebView.loadUrl("javascript:GetALocation('news',"+pgIndex+")");
		}
	}
	/*
	 * 广告加载
	 */
	protected void loadAdJs(){
		// Hands network provider, device identifiers, city id, brand, model and user agent to the
		// page's LoadAdvert script; provider and city id go in unquoted, the rest in single
		// quotes.
		LogUtil.i("oylog", "文章最终页调用ad");
		if(mWebView!=null){
			 mWebView.loadUrl("javascript:LoadAdvert(" + PhoneHelper.getNetProvider()+ ",'0','" + PhoneHelper.getIMEI()+ "','" + PhoneHelper.getMACAddress()+ "',"+DataCache.getRealLocationCityID()+",'"+ Build.BRAND+ "','" + Build.MODEL+ "','" + NetConstant.USER_AGENT + "')");
		}
	}
	/**
	 * 跳转到评论列表页面
	 */
	public void gotoCommlistView() {
		// Skipped for "2" pages. Each type opens ArticleSubActivity with its own extras: article
		// pageTo 1/from 2 with entity and share URL, lobbyist pageTo 3/from 1 with entity, video
		// pageTo 2/from 4 with only the video id; other types open nothing.
		if (!(newsTypeID != null && newsTypeID.equals("2"))) {// 外链特殊处理
			LogUtil.d("TEST", "mNewsType:" + mNewsType);
			Intent intent = new Intent();
			switch (mNewsType) {
			case 1:
				intent.putExtra("pageTo", 1);
				intent.putExtra("newsinfo",newsEntity);
				intent.putExtra("shareUrl", shareUrl);
				intent.putExtra("from", 2);
				/** 跳转到评论列表页 */
				intent.setClass(getActivity(),ArticleSubActivity.class);
				getActivity().startActivity(intent);
				break;
			case 2:
				intent.putExtra("pageTo", 3);
				intent.putExtra("newsinfo",newsEntity);
				intent.putExtra("from", 1);
				/** 说客跳转到评论列表页 */
				intent.setClass(getActivity(),ArticleSubActivity.class);
				getActivity().startActivity(intent);
				break;
			case 3:
				intent.putExtra("pageTo", 2);
				intent.putExtra("videoid", newsId);
				intent.putExtra("from", 4);
				/** 跳转到评论列表页 */
				intent.setClass(getActivity(),ArticleSubActivity.class);
				getActivity().startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Needs findview to have run; calling it after onDestroyView fails because mWebView is null.
	 */
	public void setWebViewClient(WebViewClient client) {
		mWebView.setWebViewClient(client);
	}

	/**
	 * The client is given both to the framework and to AHArticleWebView's own setter, which keeps
	 * its own reference.
	 */
	public void setWebChromeClient(WebChromeClient client) {
		mWebView.setWebChromeClient(client);
		mWebView.setChromeClient(client);
	}

	/**
	 * Same as showProgress: true shows the spinner next to the reply count.
	 */
	public void showReplyCountImage(boolean isShow) {
		showProgress(isShow);
	}

	public void showProgress(boolean isShow) {
		if (isShow) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-reads font, picture and night settings from storage and pushes all three into the
	 * more-drawer.
	 */
	protected void initMode() {
		mFontSizeMode = SpHelper.getFontSize();
		mSpMode = SpHelper.getSpMode();
		mNightMode = SkinsUtil.getNightMode();
		initOptionDrawer();
	}

	/**
	 * Sync only; it reads the fields and does not apply anything to the page.
	 */
	protected void initOptionDrawer() {
		mMoreDrawr.setNightMode(mNightMode);
		mMoreDrawr.setFontSize(mFontSizeMode);
		mMoreDrawr.setSpMode(mSpMode);
	}

	/**
	 * Runs during onCreateView. The favourite icon state comes from the favourites database, with
	 * a table per type (video, news, lobbyist); any other type leaves the icon unselected by
	 * default.
	 */
	protected void initData() {
		mFontSizeMode = SpHelper.getFontSize();
		mSpMode = SpHelper.getSpMode();
		mMoreDrawr.setFontSize(mFontSizeMode); /** 设置字体气泡状态 */
		if (mNewsType == 3) {
			if (FavoritesDb.getInstance().isExist(newsId, DBTypeEnum.Video.value())) {
				setFavoritorBg();
			} else {
				setUnFavoritorBg();
			}
		} else if (mNewsType == 1) {
			if (FavoritesDb.getInstance().isExist(newsId, DBTypeEnum.News.value())) {
				setFavoritorBg();
			} else {
				setUnFavoritorBg();
			}
		} else if (mNewsType == 2) {
			if (FavoritesDb.getInstance().isExist(newsId, DBTypeEnum.ShuoKe.value())) {
				setFavoritorBg();
			} else {
				setUnFavoritorBg();
			}
		}
		if ("QuotationListFragment".equals(mPageFrom)) {
			mMoreView.setVisibility(View.GONE);
			mFavoritorView.setVisibility(View.GONE);
		}
	}

	private void initWebView() {
		// JavaScript is required for the accessor bridge, GetALocation, LoadAdvert and praise
		// callbacks; zoom is enabled but the on-screen zoom buttons are hidden.
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.hideZoomControls();
		// LOAD_NO_CACHE makes every load hit the network; offline display goes through the
		// database cache helpers instead.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 添加缩放变化的监听
		mWebView.setOnZoomChangeListener(new AHBaseWebView.OnZoomChangeListener() {
			@Override
			public void zoomChanges(int width) {
				// Content wider than the screen counts as zoomed, e.g. width 1500 on a 1080 screen
				// sets the flag, and width 1080 clears it.
				int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
				if (width > screenWidth) {
					mWebViewScaleChanged = true;
				} else {
					mWebViewScaleChanged = false;
				}

			}
		});

		// Page scripts reach ClsAccessor under the name "accessor".
		mWebView.addJavascriptInterface(new ClsAccessor(), "accessor");

		// Clears isTouchViewHolder on every press and release, which the fling handler requires to
		// be false before it reacts.
		mWebView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isTouchViewHolder = false;
						break;
					case MotionEvent.ACTION_UP:
						isTouchViewHolder = false;
						break;
				}
				// Returning false lets the web view process the touch as usual.
				return false;
			}
		});
	}
	
	/**
	 * Updates the drawer bubble, stores the code for later sessions and cache checks, and restyles
	 * the page in place without reloading it.
	 */
	private void setFontForWebView(WebView webview, int fontSize) {
		mMoreDrawr.setSelectTextSize(fontSize);
		mFontSizeMode = fontSize;
		SpHelper.setFontSize(mFontSizeMode);// 保存到配置文件
		SkinsUtil.setFontSizeForPage(webview,fontSize);
	}

	public void LoadUrlPage(String url) {
		LogUtil.d("BaseArticlePageFragment", "httpUrl:" + url);

		// An empty address is treated like a missing web view: nothing loads and the same message
		// is logged.
		if (mWebView != null && !TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		} else {
			LogUtil.d("BaseArticlePageFragment", "webview is null!!!");
		}
	}

	public void LoadUrlPageData(String url, String data) {
		LogUtil.d("BaseArticlePageFragment", "httpUrl: cache" + url);
		// The URL is only the base for the stored HTML; without data nothing is loaded.
		if (mWebView != null && !TextUtils.isEmpty(data)) {
			mWebView.loadPageData(url, data);
		} else {
			LogUtil.d("BaseArticlePageFragment", "webview is null!!!");
		}
	}

	public AHArticleWebView getWebView() {
		return mWebView;
	}

	private ArticlePageParams mArticlePageParams = null;

	/**
	 * Must be called before setSpMode, which writes into this object without a null check.
	 */
	public void setArticleParams(ArticlePageParams articlePageParams) {
		this.mArticlePageParams = articlePageParams;
	}

	/** 切换模式 **/
	public void changBGMode(boolean isInit) {
		/** 处理背景 **/
		mWebView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		// Background colours come from the current skin each time, so this method serves both
		// first display and later skin switches.
		mParentView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mRelativeLayoutTitle.setBackgroundColor(SkinsUtil.getColor(mContext,"bgcolor01"));
		mUnifiedComment.setColorForPackageName(getActivity());
		mMoreDrawr.setColorMode(getActivity());
		mSummaryUpDrawer.changeColor();
		// With isInit true only colours change; otherwise the drawer's switch is synced and the
		// page gets night mode 1 or 0 applied directly.
		if (SkinsUtil.isNightMode()) {
			if (!isInit) {
				mMoreDrawr.setNightMode(this, mNothingOnChangedListener, true);
				SkinsUtil.setNightModeForPage(getActivity(),mWebView, 1);
			}
		} else {
			if (!isInit) {
				mMoreDrawr.setNightMode(this, mNothingOnChangedListener, false);
				SkinsUtil.setNightModeForPage(getActivity(),mWebView, 0);
			}
		}
	}

	/**
	 * Skin changes reuse changBGMode with isInit false so the loaded page is restyled as well.
	 */
	@Override
	public void onSkinChangedFragment() {
		changBGMode(false);
	}

	@Override
	public void onDestroyView(){
		// Loading about:blank first stops scripts and media of the current page before the view is
		// torn down.
		if (mWebView != null) {
			try{
				mWebView.loadUrl("about:blank");
				LogUtil.v("hh", "BaseArticlePageFragment onDestroyView:load url-->about:blank");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Called without a null check; it relies on findview having created the helper.
		mWebLoadProgressHelper.onDestory();
		if (mWebView != null) {
			mWebView.stopLoading();
			// The view is detached from its container before destroy(), and the field is nulled so
			// later calls see no web view.
			mWebPageContainer.removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		// The receiver field is nulled so a second onDestroyView does not unregister it twice.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		// Removes pending delayed runnables, such as the keyboard and drawer tasks posted by
		// gotoCommentDrawer, so they cannot run after teardown.
		if (_handler != null) {
			_handler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}
	
	/** 切换大小图样式 **/
	public void setSpMode(WebView webview, int mode) {
		// Copies the new picture mode plus the stored night and font settings into the page
		// parameters and stores the mode; the URL and cookie are then rebuilt and the subclass
		// reloads.
		mArticlePageParams.setSpMode(mode);
		mArticlePageParams.setNightMode(SkinsUtil.getNightMode());
		mArticlePageParams.setFontSize(SpHelper.getFontSize());
		SpHelper.setSpMode(mode);
		/**切换协议 **/
		mCurPageUrl = ArticleRequestManager.getInstance().makeArticlePageUrl(mArticlePageParams);

		// The cookie carries the picture mode as well, so it must be rewritten before loadPage
		// fetches the page.
		setWebCookie();
		loadPage();
	}

	@Override
	public void OnChanged(String strName, boolean CheckState) {
		// Night mode is stored and the cookie refreshed, but the open page is not reloaded here;
		// the skin-change path restyles it through changBGMode.
		if (strName.equals("nightmode")) {
			mMoreDrawr.revertNightMode(this, mNothingOnChangedListener, CheckState);
			if (CheckState == true) {
				LogUtil.d("BaseArticlePageFragment", "夜间模式....");
				UMengConstants.addUMengCount("v400_article_articlePage","文章-文章最终页-夜间模式开");
				SkinsUtil.setNightMode(getActivity(), 1);
			} else {
				LogUtil.d("BaseArticlePageFragment", "白天模式....");
				UMengConstants.addUMengCount("v400_article_articlePage","文章-文章最终页-夜间模式关");
				SkinsUtil.setNightMode(getActivity(), 0);
			}
			setWebCookie();
		}
		// Picture mode needs a fresh page: checked means small pictures (1), unchecked large (0),
		// and isChangeSpMode marks that the reload came from this switch.
		if (strName.equals("spmode")) {
			if (CheckState) {
				UMengConstants.addUMengCount("v400_article_articlePage","文章-文章最终页-小图模式开");
				LogUtil.d("BaseArticlePageFragment", "小图模式....");
				isChangeSpMode = true;
				setSpMode(mWebView,1);
			} else {
				UMengConstants.addUMengCount("v400_article_articlePage","文章-文章最终页-小图模式关");
				LogUtil.d("BaseArticlePageFragment", "大图模式....");
				isChangeSpMode = true;
				setSpMode(mWebView,0);
			}
		}
	}
	public void setReplyCount(String count) {
		mReplyCount.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
		// Empty or null shows "0评"; "12" shows "12评".
		if (TextUtils.isEmpty(count)) {
			mReplyCount.setText("0评");
		} else {
			mReplyCount.setText(new StringBuilder(String.valueOf(count)).append("评").toString());
		}
	}
	
	public void setUnifiedCommentVisible(boolean isVisible) {
		if (isVisible) {
			mUnifiedComment.setVisibility(View.VISIBLE);
		} else {
			mUnifiedComment.setVisibility(View.GONE);
		}
	}

	/**
	 * Used when an offline copy is shown: the count becomes the plain label, the bottom controls
	 * are disabled and the spinner hidden.
	 */
	public void setLabelHaveCacheForNoNet() {
		mReplyCount.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
		mReplyCount.setText("评论");
		setBottomUiEnable(false);
		showProgress(false);
	}
	
	public void setDataForTitleArray(LinkedList<String> list) {
		// An empty or null list hides the picker icon, so single-page content shows no picker.
		if (list != null && list.size() > 0) {
			mTitleArray.setVisibility(View.VISIBLE);
			mArticlePageTitleArrayAdapter.setList(list);
			mArticlePageTitleArrayAdapter.notifyDataSetChanged();
		} else {
			mTitleArray.setVisibility(View.GONE);
		}
		// "2" pages also lose the font option in the more-drawer.
		if("2".equals(newsTypeID)){
			mMoreDrawr.setShowfs(false);
		}
	}
	
	/**
	 * Adapter for the page picker; each row is an AHSingleORMultipleView reused through its tag.
	 */
	public class ArticlePageTitleArrayAdapter extends BaseListDataAdapter<String> {
		public ArticlePageTitleArrayAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			if (v == null) {
				holder = new ViewHolder();
				AHSingleORMultipleView singleMultipleView =new AHSingleORMultipleView(mContext, false);
				holder.singleMultipleView = singleMultipleView;
				v = singleMultipleView;
				v.setTag(holder);
			}else{
				holder = (ViewHolder) v.getTag();
			}
			holder.singleMultipleView.setText((String) getList().get(position));
			holder.singleMultipleView.setChangeModeForBg(mContext);
			// The drawer's checked row is drawn in textcolor02 and every other row in textcolor01.
			if (mSummaryUpDrawer.getCheckItemPosition() == position) {
				holder.singleMultipleView.setTextColor(SkinsUtil.getColor(mContext,"textcolor02"));
			} else {
				holder.singleMultipleView.setTextColor(SkinsUtil.getColor(mContext,"textcolor01"));
			}
			
			return v;
		}

		class ViewHolder {
			AHSingleORMultipleView singleMultipleView;
		}
	}

	public void setUnFavoritorBg() {
		mFavoritorView.setSelected(false);
	}

	public void setFavoritorBg() {
		mFavoritorView.setSelected(true);
	}

	/******************************** 提交评论 ***************************************/
	private int appId = 1;// Article:1 说客：7 ； 视频：4
	/**
	 * Stays 0 in this class and is sent as the string "0".
	 */
	private int targetId = 0;
	/**
	 * Remembers across onStop/onResume that the comment drawer was open, so the drawer and
	 * keyboard come back; cleared after a successful post.
	 */
	private boolean isDrawerOpen=false;
	/**
	 * Unsent draft kept through getEditText and written back into the drawer each time it opens;
	 * emptied only after a successful post.
	 */
	private String commentText="";

	/**
	 * 提交评论
	 * 
	 * @param text
	 */
	public void onClickUpload(String text) {
		// Reset before the switch, so an unknown mNewsType posts with appId 1.
		appId = 1;
		switch (mNewsType) {
		case 1:
			appId = 1;
			break;
		case 2:
			appId = 7;
			break;
		case 3:
			appId = 4;
			break;
		default:
			break;
		}
		// Network call runs in the background with a progress dialog; resultEntity stays null when
		// the request throws.
		new AsyncTask<String, String, String>() {
			private ListDataResult<Comment> resultEntity;

			@Override
			protected void onPreExecute() {
				showProgressDialog();
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					// postData's result is cast to a raw ListDataResult; the page id goes as a
					// string built from newsId.
					resultEntity = (ListDataResult) new UpCommentRequest(
							getActivity(), null, appId, newsId + "", text,
							targetId + "", "").postData();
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
					// On success the count is bumped locally, e.g. "41" becomes "42" and an empty
					// count becomes "1"; a non-numeric count would make parseInt throw.
					if (resultEntity.success == 0) {// 成功
						commentText="";
						int currentCount = 0;
						if(!TextUtils.isEmpty(mValueReplyCount)){
							currentCount=Integer.parseInt(mValueReplyCount);
						}
						mValueReplyCount = String.valueOf(currentCount + 1);

						setReplyCount(mValueReplyCount);
						drawer.setEditText("");
						drawer.closeDrawer();
						isDrawerOpen=false;
						ToastUtils.showMessage(getActivity(),"评论成功", true);
					} else {
						ToastUtils.showMessage(getActivity(),resultEntity.message, false);
					}
				} else {
					// A null result means the request threw, so only the generic failure toast is
					// shown.
					ToastUtils.showMessage(getActivity(),"评论失败", false);
				}
			}

		}.execute("");
	}
	
	/**
	 * Three states. Not logged in: the login page is opened for result with code 1239, answered in
	 * setClickForActivityResult. Logged in and phone-verified: the drawer opens. Logged in without
	 * verification: the verification page (pageTo 7) opens.
	 */
	public void postComment() {
		
		boolean isHaveLogin = MyApplication.getInstance().getIsLogin();
		if (!isHaveLogin) {// 没登录
			UMengConstants.addUMengCount("v400_other_login_register","登录注册来源-文章最终页评论");
			Intent intent = new Intent();
			intent.putExtra("pageTo", 1);
			intent.setClass(getActivity(), OwnerSubActivity.class);
			getActivity().startActivityForResult(intent, 1239);
		} else if (MyApplication.getInstance().getPhoneAuth()) {// 有登录有认证
			gotoCommentDrawer();
		}
		else {// 登录无认证
			// Verification is started from the fragment without waiting for a result, so the
			// drawer is not reopened afterwards.
			final Intent currentlIntent = new Intent();
			if (getActivity() != null){
				currentlIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				currentlIntent.setClass(getActivity(),OwnerSubActivity.class);
				currentlIntent.putExtra("pageTo", 7);
				startActivity(currentlIntent);
			}
		}
	}
	
	/**
	 * On API 20 and below the keyboard is requested first and the drawer opens 100 ms later; on
	 * newer versions the drawer opens first and the keyboard follows 400 ms later. Both paths
	 * restore the draft and put the cursor at its end.
	 */
	public void gotoCommentDrawer() {
		try{
			// API 20及以下先弹出软键盘再打开输入框
			if(Build.VERSION.SDK_INT <= 20){
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(drawer.getEdit(), InputMethodManager.SHOW_IMPLICIT);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);

				_handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						drawer.openDrawer();
						drawer.getEdit().setText(commentText);
						drawer.getEdit().setSelection(commentText.length());
					}
				}, 100L);
			}else{
				drawer.openDrawer();
				drawer.getEdit().setText(commentText); 
				drawer.getEdit().setSelection(commentText.length());
				
				_handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(drawer.getEdit(), InputMethodManager.RESULT_SHOWN);
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, 400L);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Records whether the comment drawer was open when the fragment stopped.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(drawer!=null){
			if(drawer.isOpenDrawer()){
				isDrawerOpen=true;
			}else{
				isDrawerOpen=false;
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reopens the drawer, and with it the keyboard, if it was open at onStop.
		if(isDrawerOpen&&drawer!=null){
			gotoCommentDrawer();
		}
	}
	
    /**
     * Forces the keyboard up; used after login on API 20 and below, where the delayed drawer
     * opening alone may not show it.
     */
    private void openInputMethod() { 
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.showSoftInput(drawer.getEdit(), InputMethodManager.RESULT_SHOWN); 
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY); 
    } 
	
	public void  setClickForActivityResult(int requestCode, int resultCode, Intent data){
		// 1239 is the login started by postComment; codes 1, 2 and 3 are the praise logins of
		// clickPraise for article, lobbyist and video; only RESULT_OK continues either flow.
		if (requestCode == 1239 && resultCode == Activity.RESULT_OK) {
			gotoCommentDrawer();
			if(Build.VERSION.SDK_INT <= 20){
				openInputMethod();
			}
		} else {
			if(resultCode==Activity.RESULT_OK && (requestCode==1 || requestCode==3 || requestCode==2)){
				callBack4Praise(praiseCallBackMeth);
			}
		}
		
		/** 友盟 **/ 
		UMSocialService controller = UMServiceFactory.getUMSocialService(
				"http://app.carportal.example/apps/1.html",
				com.umeng.socialize.bean.RequestType.SOCIAL);

		 // 根据requestCode获取相应的SsoHandler
	    UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode);
	    // Every result is also offered to the social SDK, whose SSO handler, if one is registered
	    // for this request code, completes a share login.
	    if(ssoHandler != null){
	    	ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    	LogUtil.d("BaseArticlePageFragment", "#### ssoHandler.authorizeCallBack");
	    }
	}
	/**
	 * 视频 处理回调的 JSON 视频的handler
	 * 
	 * @param jsonTxt
	 */
	public void handlerDataForClsAccessor(String jsonTxt) {
		// Video branch of the bridge: the video page-view parameters are stored, and the view is
		// closed at once only when isShow is set.
		jsonText = jsonTxt;
		createPvParamsForVideo();
		if(isShow){
			mBaseHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Video and lobbyist parameters hold only object id and user id; each sets its own page-view
	 * label.
	 */
	public void createPvParamsForVideo() {
		UmsParams params = new UmsParams();
		params.put("objectid", String.valueOf(newsId), 1);
		params.put("userid",String.valueOf(userId), 2);
		mPvParams = params;
		setPvLabel("video_page");
    }
	
	public void createPvParamsForPersuader() {
		UmsParams params = new UmsParams();
		params.put("objectid", String.valueOf(newsId), 1);
		params.put("userid",String.valueOf(userId), 2);
		mPvParams = params;
		setPvLabel("persuader_page");
    }

	/**
	 * Articles add the serial id from the bridge JSON, and the label parsed from the page decides
	 * the page-view tag.
	 */
	public void createPvParamsForArticle(String label) {
		UmsParams params = new UmsParams();
		params.put("objectid", String.valueOf(newsId), 1);
		params.put("userid", String.valueOf(userId), 2);
		params.put("serial", serialId, 3);
		mPvParams = params;
		setArticlePvLabel(label);
    }
	
	public void handlerDataForClsAccessorForArticle(String jsonTxt) {
		jsonText = jsonTxt;

		try {
			// The parser returns an array: element 1 is the serial id, and for articles element 2
			// is the label; a parse failure is logged and leaves the previous parameters in place.
			String[] info = new ArticlePageJSRequest().parserJson(jsonText);
			if (info != null && info.length > 1) {
				serialId = info[1];
				if (mNewsType == 1) {
					createPvParamsForArticle(info[2]);
					if(isShow){
						mBaseHandler.sendEmptyMessage(1);
					}
				} else if (mNewsType == 2) {
					createPvParamsForPersuader();
					if(isShow){
						mBaseHandler.sendEmptyMessage(1);
					}
				}

			}
		} catch (ApiException e) {
			e.printStackTrace();
		} 
		
	}

	/**
	 * 0为自定义横屏全屏 1为竖屏小屏
	 * 
	 * @param fullScreenFlag
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setPortraitScreen(int fullScreenFlag) {
		// 0 enters landscape full screen and hides the title and comment bars; 1 returns to
		// portrait and shows them; other values do nothing. A detached activity leads to the
		// caught NullPointerException.
		switch (fullScreenFlag) {
		case 0:// 横屏大屏
			try {
				// Orientation and system UI change only when needed, so repeated calls just
				// re-apply view visibility.
				if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					getActivity().getWindow().getDecorView()
							.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				mRelativeLayoutTitle.setVisibility(View.GONE);
				mUnifiedComment.setVisibility(View.GONE);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			break;
		case 1:// 回到竖屏小屏
			try {
				if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				mRelativeLayoutTitle.setVisibility(View.VISIBLE);
				mUnifiedComment.setVisibility(View.VISIBLE);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	/*****************************************************JS回调webview接口**********************************************/
	class ClsAccessor {
		/**
		 * Bridge methods are called on the WebView's JavaScript thread, so each one posts its work
		 * to mBaseHandler before touching views.
		 */
		@JavascriptInterface
        public void setValue(final String value) {
			// Stored once on the bridge thread and again inside the handler call on the UI thread.
			jsonText = value;
			mBaseHandler.post(new Runnable() {
				@Override
				public void run() {
					switch (mNewsType) {
					case 1:
					case 2:
						handlerDataForClsAccessorForArticle(value);
						break;
					case 3:
						handlerDataForClsAccessor(value);
						break;
					}
				}
			});

		}

		/**
		 * All three page types handle the full-screen flag the same way.
		 */
		@JavascriptInterface
		public void changeValue(final int fullScreenFlag) {
			final int fScreenFlag = fullScreenFlag;
			mBaseHandler.post(new Runnable() {
				@Override
				public void run() {
					switch (mNewsType) {
					case 1:
					case 2:
					case 3:
						LogUtil.d("BaseArticlePageFragment", "VIDEO_TYPE fScreenFlag:" + fScreenFlag);
						setPortraitScreen(fScreenFlag);
						break;
					}
				}
			});
		}
	}
	/**
	 * Must be false for the fling handler to react; the web view's touch listener resets it on
	 * every press and release.
	 */
	private boolean isTouchViewHolder = false;

	@Override
	public void getEditText(String content){
		// Empty content is ignored, so emptying the edit box does not clear the kept draft.
		if(!TextUtils.isEmpty(content)){
			commentText=content;
		}
	} 

	@Override
	public void onConfigurationChanged(Configuration newConfig){
	}
	public View helperView = null;
	/**
	 * Removes the overlay from the activity's decor view and drops the reference so it is removed
	 * only once.
	 */
	public void hideHelperLayer(){
		if(helperView!=null){
			((ViewGroup) getActivity().getWindow().getDecorView()).removeView(helperView);
			helperView = null;
		}
	}

	/** 缓存更新时间 **/
	private String updateTime;
	/**文章页缓存 **/
	public boolean useArticleCache(String currentUrl, int newsId,int newstype, String updateTime) {
		// Cache key is "1:" + id + ":" + updateTime, e.g. id 1234 and time "t" give "1:1234:t", so
		// a changed update time misses the cache.
		boolean isUseCache = true;
		boolean isChangeFsOrNt = false;
        String key = "1:" + newsId + ":" + updateTime;
        LogUtil.d("PAGECACHE", "KEYGET Id:"+key);
        PageDataCacheDbEntity pgCachedData = NewsCacheDb.getInstance().getPageData(key);
        if(pgCachedData!=null){
        	String curPageUrlFromDb = pgCachedData.getUrl();
        	String data = pgCachedData.getData();
        	if(curPageUrlFromDb!=null&&data!=null){
        		/**规则*/
        		String[] modes = NewsUtils.parseConfigForArticle(curPageUrlFromDb);
        		// Modes are parsed from the stored URL: [0] picture mode, [1] font size, [2] night
        		// mode; an empty entry means that check is skipped.
        		if (!TextUtils.isEmpty(modes[0])) {// 判断大小图
					int spModeFromDb = Integer.parseInt(modes[0]);
					
					// A picture-mode mismatch rejects the cache outright, since the layout
					// differs; font and night differences are rewritten in the HTML instead.
					if(spModeFromDb != SpHelper.getSpMode()){
						isUseCache = false;
					}
				}
				if (isUseCache && !TextUtils.isEmpty(modes[1])) {// 判断字体大小
					int fsModeFromDb = Integer.parseInt(modes[1]);
					int fsMode = SpHelper.getFontSize();
					// Example: stored font 0 with current font 1 rewrites the HTML from 0 to 1 and
					// marks the load to use the current URL.
					if (fsModeFromDb!=fsMode) {
						isChangeFsOrNt = true;
						data = NewsUtils.replaceFsMode(data, fsModeFromDb, fsMode,false);
					}
				}
				if (isUseCache && !TextUtils.isEmpty(modes[2])) {// 判断夜间模式
					int ntModeFromDb = Integer.parseInt(modes[2]);
					int ntMode = SkinsUtil.getNightMode();
					if (ntModeFromDb!=SkinsUtil.getNightMode()) {
						isChangeFsOrNt = true;
						data = NewsUtils.replaceArticleNightMode(data, ntModeFromDb,ntMode, false);
					}
				}
        	}else{
        		isUseCache = false;
        	}
			
			/**加载缓存数据**/
			if(isUseCache){
				// The method returns true only when the cached page was actually handed to the web
				// view; otherwise the caller must load from the network.
				loadCacheData(currentUrl, curPageUrlFromDb, data,isChangeFsOrNt, 1);
			}
        }else{
        	isUseCache = false;
        }
		return isUseCache;
	}
	
	/**视频缓存**/
	public boolean useVideoCache(String currentUrl, int newsId,int newsType, String updateTime) {
		// Video entries use prefix "3:" and store only font [0] and night [1] in their URL, so
		// there is no picture-mode check.
		boolean isUseCache = true;
		boolean isChangeFsOrNt=false;
		String key = "3:" + newsId + ":" + updateTime;
		PageDataCacheDbEntity pgCachedData = NewsCacheDb.getInstance().getPageData(key);
        if(pgCachedData!=null){
        	String curPageUrlFromDb = pgCachedData.getUrl();
        	String data = pgCachedData.getData();
        	if(curPageUrlFromDb!=null&&data!=null){
        		/**规则*/
            	String[] modes = NewsUtils.parseConfigForVideo(curPageUrlFromDb);
            	/**判断字体大小*/
            	if (isUseCache && !TextUtils.isEmpty(modes[0])) {
        			int fsModeFromDb = Integer.parseInt(modes[0]);
        			int fsMode = SpHelper.getFontSize();
        			if (fsModeFromDb!=fsMode) {
        				isChangeFsOrNt = true;
        				data = NewsUtils.replaceFsMode(data, fsModeFromDb, fsMode,false);
        			}
        		}
        		/**判断夜间模式*/
        		if (isUseCache && !TextUtils.isEmpty(modes[1])) {
        			int ntModeFromDb = Integer.parseInt(modes[1]);
        			int ntMode = SkinsUtil.getNightMode();
        			if (ntModeFromDb!=SkinsUtil.getNightMode()) {
        				isChangeFsOrNt = true;
        				data = NewsUtils.replaceArticleNightMode(data, ntModeFromDb,ntMode, false);
        			}
        		}
        	}else{
        		isUseCache = false;
        	}
			/**加载缓存数据**/
        	if(isUseCache){
        		loadCacheData(currentUrl, curPageUrlFromDb, data,isChangeFsOrNt,3);
        	}
	    }else{
        	isUseCache =false;
        }
		return isUseCache;
	}
	
	/**说客缓存**/
	public boolean usePersuaderCache(String currentUrl, int newsId,int newsType, String updateTime) {
		// Lobbyist entries use prefix "2:"; the checks match the video path, with modes parsed by
		// the lobbyist rules.
		boolean isUseCache = true;
		boolean isChangeFsOrNt = false;
		String key = "2:" + newsId + ":" + updateTime;
		PageDataCacheDbEntity pgCachedData = NewsCacheDb.getInstance().getPageData(key);
        if(pgCachedData!=null){
        	String curPageUrlFromDb = pgCachedData.getUrl();
        	String data = pgCachedData.getData();
        	if(curPageUrlFromDb!=null&&data!=null){
        		/**规则*/
        		String[] modes = NewsUtils.parseConfigForPersuader(curPageUrlFromDb);
        		/**判断字体大小*/
            	if (isUseCache && !TextUtils.isEmpty(modes[0])) {
        			int fsModeFromDb = Integer.parseInt(modes[0]);
        			int fsMode = SpHelper.getFontSize();
        			if (fsModeFromDb!=fsMode) {
        				isChangeFsOrNt = true;
        				data = NewsUtils.replaceFsMode(data, fsModeFromDb, fsMode,false);
        			}
        		}
        		/**判断夜间模式*/
        		if (isUseCache && !TextUtils.isEmpty(modes[1])) {
        			int ntModeFromDb = Integer.parseInt(modes[1]);
        			int ntMode = SkinsUtil.getNightMode();
        			if (ntModeFromDb!=SkinsUtil.getNightMode()) {
        				isChangeFsOrNt = true;
        				data = NewsUtils.replaceArticleNightMode(data, ntModeFromDb,ntMode, false);
        			}
        		}
			}else{
				isUseCache = false;
			}
        	/**加载缓存数据*/
			if(isUseCache){
				loadCacheData(currentUrl, curPageUrlFromDb, data,isChangeFsOrNt, 2);
			}
	    }else{
        	isUseCache =false;
        }
        
		return isUseCache;
	}
	
	public void loadUrlFromDbDataWithNONet(String curUrl, String data, int type) {
		// Stored pages have their CSS/JS references replaced according to type (1 article, 2
		// lobbyist, 3 video) before loading through LoadUrlPageData.
		String resData = NewsUtils.replaceCssOrJs(MyApplication.getContext(),
				data, type);// 替换页面数据中的css/js
		LoadUrlPageData(curUrl, resData);// 加载本地缓存数据
	}

	public void loadCacheData(String curPageUrl, String urlFromDb,String data, boolean isChangeFsOrNt, int type) {
		// If the HTML was rewritten for new font or night settings, the current URL is used as
		// base; otherwise the stored URL matches the stored settings and is used as is.
		if (data != null && urlFromDb != null) {
			if (isChangeFsOrNt) {// 字体大小/夜间模式不同，使用当前url加载数据
				loadUrlFromDbDataWithNONet(curPageUrl, data, type);
			} else {// 字体大小/夜间模式相同，使用数据库url,加载数据
				loadUrlFromDbDataWithNONet(urlFromDb, data, type);
			}
		}
	}

	
	/**
	 * 文章页pv标签
	 * @param label
	 * @return
	 */
	private String composePvLabel(String label){
   	 // "news" gives "aritlce_news_article_page"; null or empty gives null.
   	 return !TextUtils.isEmpty(label)?"aritlce_"+label+"_article_page":null;
	}
	
	/**
	 * 看图
	 */
	private String composePvLabelForPic(String label){
		// "culture" and "travels" both give "aritlce_culture_travels_read_pic_mode"; any other
		// label, e.g. "news", gives "aritlce_news_read_pic_mode". Trimming applies only to the
		// comparison, not to the output.
		return !TextUtils.isEmpty(label)?
				(label.trim().equals("culture")?"aritlce_"+label+"_travels_read_pic_mode":(label.trim().equals("travels")?"aritlce_culture_"+label+"_read_pic_mode":"aritlce_"+label+"_read_pic_mode")):null;
	}
	
	/**
	 * Both labels come from the same page label; only the article tag goes to setPvLabel, and the
	 * picture tag is kept for subclasses.
	 */
	private void setArticlePvLabel(String label) {
		String pvTag = composePvLabel(label);
		pvLabelReadPicForArticle = composePvLabelForPic(label);
		setPvLabel(pvTag);
    }
	
	public void setWebCookie(){
		// CookieSyncManager.getInstance throws unless createInstance has run once, so the sync
		// manager is created here while an activity exists.
		if (mContext != null) {// Activity
			CookieSyncManager.createInstance(mContext);
		}
		CookieSyncManager.getInstance();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Every cookie in the app's web cookie store is removed before the single newsinfo cookie
		// is written.
		cookieManager.removeAllCookie();
		// JSON cookie describing the client: version, picture mode, night mode, a font-size field
		// fixed at 0, page screen width, device ids, user key, network, provider and stored
		// location.
		String cookie = String.format(
				"newsinfo=\"{\"appid\":2," 
						+ "\"pm\":2,"
						+ "\"version\":\"%s\"," 
						+ "\"smallpicmodule\":%s," 
						+ "\"nightmodule\":%s,"
						+ "\"fountsize\":%s," 
						+ "\"screenwidth\":%s, " 
						+ "\"deviceid\":\"%s\","
                        + "\"au\":\"%s\"," 
						+ "\"network\":\"%s\","
						+ "\"netprovider\":\"%s\"," 
						+ "\"imsi\":\"%s\"," 
						+ "\"lng\":\"%s\"," 
						+ "\"lat\":\"%s\"}\"; " 
						+ "domain=carportal.example",
				SysUtil.getVersionCode(), 
				SpHelper.getSpMode(), 
				getNightMode(),
				0,
				DataCache.getScreenWidthForPage(), 
				PhoneHelper.getIMEI(),
                MyApplication.getInstance().getUser_2().getKey(),
				PhoneHelper.getNetWorkMode(), 
				PhoneHelper.getNetProvider(), 
				PhoneHelper.getIMSI(),
				SpHelper.getLocalLo(), 
				SpHelper.getLocalLa());
		LogUtil.d("PAGECACHE", "web cookie set");
		cookieManager.setCookie("carportal.example", cookie);
		// Sync writes the cookie store so the next page request carries the new values.
		CookieSyncManager.getInstance().sync();
	}

/***************************************************分享图片*******************************************************/
	 private String articleShareImage;
	 /**
	  * Image and logo passed to the share drawer when the more button is tapped; set by subclasses
	  * from page data.
	  */
	 protected void setShareImgUrl(String url) {
	 	articleShareImage = url;
	 }
	 
	 private String articleShareImageLogo;
	 protected void setShareImgUrlLogo(String url) {
		 articleShareImageLogo = url;
	}

/****************************************************新闻点赞*****************************************************/
	protected void clickPraise(String callback, AHArticleWebView webView) {

		// The callback is stored before any login so setClickForActivityResult can still call it
		// when the login returns.
		praiseCallBackMeth = callback;

		Intent intent = new Intent();
		intent.putExtra("pageTo", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(getActivity(), OwnerSubActivity.class);
		// Not logged in: login starts for result with code 3 for video, 2 for lobbyist, else 1.
		if (!MyApplication.getInstance().getIsLogin()) {
			if (mNewsType == 3) {
				UMengConstants.addUMengCount("v400_other_login_register","登录注册来源-视频点赞");
				getActivity().startActivityForResult(intent, 3);
			} else if (mNewsType == 2) {
				UMengConstants.addUMengCount("v400_other_login_register","登录注册来源-说客点赞");
				getActivity().startActivityForResult(intent, 2);
			} else {
				UMengConstants.addUMengCount("v400_other_login_register","登录注册来源-文章点赞");
				getActivity().startActivityForResult(intent, 1);
			}
		} else {
			
			// Already logged in: the page is told at once.
			callBack4Praise(callback);
		}
	}
	
	private void callBack4Praise(String callback){
		String au = MyApplication.getInstance().getUser_2().getKey();
		// Calls the page's named function with the user key, e.g. "praiseDone" runs
		// praiseDone('key'); without a name onlogin('key') is used.
		if (!TextUtils.isEmpty(callback)) {
			mWebView.loadUrl("javascript:" + callback + "('" + au+ "')");
		} else {
			mWebView.loadUrl("javascript:onlogin('" + au + "')");
		}
	}
	
}
