/*
 * Shows one plugin's web page in a WebView, with a presenter that holds the plugin info, loads the
 * URLs and handles back navigation. Before the first load it may run a login, ticket or OAuth
 * step; a 2-second timeout on the main-looper handler and the isGetSSOTimeOut flag make sure that
 * either the async reply or the timeout loads the page. After that, the page drives the screen
 * through event-bus events filtered by this WebView's hash. Those events cover navigation bar
 * modes, including a half-screen mode, close-button placement, loading spinners, ads and OAuth
 * results. Other parts of the class animate the progress bar, swap in error pages, place an ad
 * banner above or below the page, and answer the page's file-chooser callbacks from the camera,
 * the gallery or a video capture. Title updates pass through a priority gate held in curPriority,
 * so a lower-priority source cannot overwrite a title set by a higher one.
 */
package com.pingan.anydoor.hybird.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.h5container.R;
import com.pingan.anydoor.hybird.activity.view.RYMManifestWebView;
import com.pingan.anydoor.hybird.activity.view.RYMProgressBar;
import com.pingan.anydoor.hybird.activity.view.floatingview.FloatingViewManager;
import com.pingan.anydoor.hybird.activity.view.title.PAKitchenTitle;
import com.pingan.anydoor.hybird.activity.view.tucao.TuCaoView;
import com.pingan.anydoor.hybird.bridge.ADH5IfCommon;
import com.pingan.anydoor.hybird.bridge.ADH5IfLogin;
import com.pingan.anydoor.hybird.bridge.ADH5IfManager;
import com.pingan.anydoor.hybird.bridge.ADH5IfShare;
import com.pingan.anydoor.hybird.bridge.ADH5Interface;
import com.pingan.anydoor.hybird.model.PluginData;
import com.pingan.anydoor.hybird.model.PluginLinkInfo;
import com.pingan.anydoor.hybird.model.pluginad.PluginAdInfo;
import com.pingan.anydoor.hybird.model.pluginad.TuchaoInfo;
import com.pingan.anydoor.hybird.presenter.CacheWebViewPresenter;
import com.pingan.anydoor.hybird.utils.AdShowRecorder;
import com.pingan.anydoor.hybird.utils.PluginAdManager;
import com.pingan.anydoor.hybird.utils.QrScannerLauncher;
import com.pingan.anydoor.hybird.utils.WebActivityStack;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFDeviceUtils;
import com.pingan.anydoor.library.hfutils.HFPhotoUtils;
import com.pingan.anydoor.library.hfutils.ToastUtils;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.library.hybrid.HFWebChromeClientInterface;
import com.pingan.anydoor.mina.PAMinaProxy;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.CheckAuthCallback;
import com.pingan.anydoor.sdk.GlobalConfigManager;
import com.pingan.anydoor.sdk.IOauthCallbak;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.SSOTicketCallback;
import com.pingan.anydoor.sdk.common.config.ClassTypeConfig;
import com.pingan.anydoor.sdk.common.config.OpenFlags;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ClickThrottle;
import com.pingan.mini.sdk.common.utils.MFileProvider;
import com.pingan.anydoor.sdk.common.utils.MediaSaver;
import com.pingan.anydoor.sdk.common.utils.PermissionResultForwarder;
import com.pingan.anydoor.sdk.common.utils.PermissionUtils;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.common.utils.ViewTools;
import com.pingan.mini.sdk.extramodule.share.listener.IShareH5DataListener;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareEntity;
import com.pingan.anydoor.sdk.module.AuthInfo2;
import com.pingan.anydoor.sdk.module.channel.NewPluginRequestManager;
import com.pingan.anydoor.sdk.module.login.LoginInfoManager;
import com.pingan.anydoor.sdk.module.login.LoginManager;
import com.pingan.anydoor.sdk.module.login.LoginRebuildManager;
import com.pingan.anydoor.sdk.module.login.LoginTalkingData;
import com.pingan.anydoor.sdk.module.login.OpenLoginManager;
import com.pingan.anydoor.sdk.module.login.model.AuthLoginInfo;
import com.pingan.anydoor.sdk.module.pic.IPicCallBack;
import com.pingan.anydoor.sdk.module.pic.PicLoaderProvider;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.StayInfoRequestManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CacheableWebViewActivity extends BaseMvpActivity<CacheWebViewPresenter> {

	private static final String TAG = "CacheableWebViewActivity";

	/**
	 * Request codes that route camera, gallery and video results in onActivityResult back to the
	 * page's pending file chooser; they differ from START_ACTIVITY_REQUEST_CODE (101) and from the
	 * permission request code 106 used in requestPermission.
	 */
	private static final int PHOTO_TAKE_REQUEST = 110;

	private static final int PHOTO_ALBUM_REQUEST = 111;

	private static final int VIDEO_TAKE_REQUEST = 112;

	private RYMManifestWebView mWebview;

	private FrameLayout mLinkPageFrame;

	private FrameLayout mHidePageFrame;

	private LoadingPageView mLoadingPageView;

	private HideWebView mHideWebview;

	private LinkPageView mLinkPageView;

	private ObjectAnimator finishProgressAnim;

	private long startTime;

	/**
	 * URL of the last page start that was checked for ads; onPageStart repeats the ad lookup only
	 * when a new start has a different URL.
	 */
	private String lastUrlPath = "";

	/**
	 * Static, so the last value computed in createView is shared by all instances; it is 0 below
	 * API 19.
	 */
	public static int mTileHSize;

	/**
	 * Static colour applied to the progress bar in initView; it must be set through
	 * setProgressBarColor before the activity starts, and it stays 0 if never set.
	 */
	private static int PROGRESS_COLOR;

	/**
	 * At most one of the two chooser callbacks is stored per request; whichever is set is answered
	 * and then cleared, so the page can open the chooser again.
	 */
	private ValueCallback<Uri> mUploadMessage;

	private ValueCallback<Uri[]> mUploadCallbackAboveL;

	private final int START_ACTIVITY_REQUEST_CODE = 101;

	/**
	 * "N" stops the close button from following page scrolls and "Y" lets it move; event 31 sets
	 * it from PluginLinkInfo.title.
	 */
	protected String canMove = "N";

	/**
	 * Right margin of the close button in pixels, read from resources in initCloseBtn;
	 * setWebCloseButton uses it as the smallest offset from the right edge.
	 */
	protected int closeRight;

	private TextView mTvAd, mCacheWebViewTxtADTop, mCacheWebViewTxtADBottom;

	private ImageView mIvAd, mCaheWebViewClose, mCacheWebViewCloseTop,
			mCacheWebViewCloseBottom;

	private FrameLayout mAdContainer, mWebViewADcontainerTop,
			mWebViewADcontainerBottom;

	private Button mKnowBtn, mErrBtn;

	private TuCaoView mTucaoBtn;

	private PAKitchenTitle mTitle;

	private FrameLayout mFlRoot;

	private RelativeLayout mRelRoot;

	private View emptyTitleView;

	private ImageView mErrImage;

	private TextView mErrText, mErrNoNetTip;

	private View mErrorFrame;

	private View mBlackHostView;

	private RYMProgressBar mProgressBar;

	private ShareEntity mShareEntity;

	private View mCloseBtn;

	private View mCircleLoadingView;

	private IShareH5DataListener mH5ShareDataListener;

	private Uri imageUri;

	private int mErrCode;

	/**
	 * Position is a percentage string clamped to 0..100 and direction is "right" or "left"; both
	 * come from event 31 and are read in setWebCloseButton.
	 */
	private String mPosition = "0", mDirection = "right";

	/**
	 * translationX that setWebCloseButton computes for the close button; startCloseBtnAnim returns
	 * the button to it when the page is scrolled back to the top.
	 */
	private float mOffset = 0;

	/**
	 * True while the close button sits at mOffset, which is while the page is at the top; it lets
	 * each scroll transition animate only once.
	 */
	private boolean ismove = true;

	boolean isOpenByHost = false;

	private boolean isScreenBrightnessAuto;

	private int mBrightness = 0;

	private boolean isFinished = false;

	public static final int DEFAULT = 0;

	public static final int LOW = 1;

	public static final int HIGH = 2;

	/**
	 * Callback handle of the page that last asked to open a plugin; success (1001) and failure
	 * (1002) replies are posted to it.
	 */
	private HFJsCallbackParam concactParam;

	/**
	 * Once the user closes an ad, onPageStart stops checking for ads until onNewIntent clears this
	 * flag for a new plugin.
	 */
	private boolean hasClickCloseAd;

	private ObjectAnimator mInitProgressAnim;

	protected int mScreenWidth;

	int boundMargin;

	int moveOffset;

	/**
	 * Height-to-width ratio of the image ad; on a 1080-pixel-wide screen the banner is (int)(1080
	 * * ratio) = 288 pixels high.
	 */
	private static final float ratio = 0.26666668f;

	private boolean hasInvokeOnPageStart;

	/**
	 * Main-looper handler that runs the ticket timeout and the page loads that follow login, so
	 * the WebView is touched on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Set when the 2-second timeout has already loaded the page; ticket and OAuth replies that
	 * arrive after that only report and return.
	 */
	private boolean isGetSSOTimeOut = false;

	/**
	 * URL the timeout runnable will load; setTimeOut fills it, and it is cleared whenever the
	 * runnable is cancelled or has run.
	 */
	private String mTempUrl = "";

	/** 获取ssoTicket超时后直接加载url */
	private Runnable loadUrlRunnable = new Runnable() {
		@Override
		public void run() {
			// Setting the flag before loading means a ticket reply that arrives later sees it and
			// does not load the page a second time.
			isGetSSOTimeOut = true;
			LoginTalkingData.getInstance().reportNeedSSOTicketTimeOutLoadUrl(getPluginId());
			// A null ticket makes the presenter load the page without one; when the login flow
			// started with "", the URL passed here is empty too.
			releaseLoadingThenloadUrl(null, mTempUrl);
			mTempUrl = "";
		}
	};
    /**
     * isNativeClose is true only while a native back or close action runs, and isShowPop records
     * that the hidden web view has already been shown; finish reads both so the hidden view pops
     * up at most once.
     */
    private boolean isShowPop,isNativeClose;
	/**
	 * The start animation stops at this value; WebView progress reports take over only above it,
	 * so the bar never jumps backwards.
	 */
	private static final int PROGRESS_FIX_NUM = 50;

	/**
	 * Records initTime, which onResume uses once for the initialisation-time report and
	 * sendStayTDData uses for the stay-time report.
	 */
	@Override
	public CacheWebViewPresenter createPresenter() {
		initTime = System.currentTimeMillis();
		isInit = false;
		return new CacheWebViewPresenter(this);
	}

	@Override
	protected void createView(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置键盘模式
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The layout must be set before the findViewById calls below, or they all return null.
		setContentView(R.layout.activity_cacheable_webview);
		WebActivityStack.addActivity(this);
		if (Build.VERSION.SDK_INT >= 19) {
			float dn = getResources().getDisplayMetrics().density;
			if (dn > 0.0) {
				// ceil(25 * density) / density is about 25; for example, density 2.75 gives
				// ceil(68.75) = 69, and 69 / 2.75 = 25.09, which truncates to 25.
				mTileHSize = (int) (Math.ceil(25 * getResources()
						.getDisplayMetrics().density) / dn);
			} else {
				mTileHSize = 0;
			}
		} else {
			mTileHSize = 0;
		}
		mFlRoot = (FrameLayout) findViewById(R.id.fl_root);
		mRelRoot = (RelativeLayout) findViewById(R.id.cache_webview_content);
		emptyTitleView = findViewById(R.id.rym_empty_title);

		mWebViewADcontainerTop = (FrameLayout) findViewById(R.id.webview_ad_container_top);
		mCacheWebViewTxtADTop = (TextView) findViewById(R.id.cache_webview_txt_ad_top);
		mCacheWebViewCloseTop = (ImageView) findViewById(R.id.cache_webview_close_top);

		mWebview = (RYMManifestWebView) findViewById(R.id.webview_webview);

		mWebViewADcontainerBottom = (FrameLayout) findViewById(R.id.webview_ad_container_bottom);
		mCacheWebViewTxtADBottom = (TextView) findViewById(R.id.cache_webview_txt_ad_bottom);
		mCacheWebViewCloseBottom = (ImageView) findViewById(R.id.cache_webview_close_bottom);

		mTitle = (PAKitchenTitle) findViewById(R.id.webview_title);

		mCloseBtn = findViewById(R.id.webview_close);

		mProgressBar = (RYMProgressBar) findViewById(R.id.webview_pro);
		mErrorFrame = findViewById(R.id.webview_error);
		mErrImage = (ImageView) findViewById(R.id.webview_err_img);
		mErrText = (TextView) findViewById(R.id.webview_err_txt);
		mErrBtn = (Button) findViewById(R.id.refreshBtn);
		mErrNoNetTip = (TextView) findViewById(R.id.rym_webview_timeout_tip);

		mBlackHostView = findViewById(R.id.rym_webview_layout_blackhost);
		mKnowBtn = (Button) findViewById(R.id.knowBtn);
		// Kept hidden until onPageBlackHost shows it; onPageError hides it again.
		mBlackHostView.setVisibility(View.GONE);

		mCircleLoadingView = findViewById(R.id.webview_circle_loading);

		// The ad image view is created in code and only added to the chosen ad container by
		// showADImage.
		mIvAd = new ImageView(CacheableWebViewActivity.this);
		mTucaoBtn = (TuCaoView) findViewById(R.id.float_btn);
		mLinkPageFrame = (FrameLayout) findViewById(R.id.rym_link_page_webview);
		mHidePageFrame = (FrameLayout) findViewById(R.id.rym_hide_plugin_webview);
		// Registration lets onEventMainThread receive page events; onDestroy unregisters before
		// the views are released.
		EventBus.getDefault().register(this);
		if (mTitle != null && mTitle.isMinaMode()) {
			GlobalConfigManager.loadGlobalConfig(getApplicationContext());
		}
		FloatingViewManager.getInstance().prepare();

	}

	/**
	 * Picks the first overlay: a jump page when isJump is "Y", a branded loading page on a first
	 * open without a navigation bar when flag 31 is on, and otherwise the generic loading page
	 * from setProgressBar.
	 */
	@Override
	protected void initLinkPageView() {
		PluginInfo pluginInfo = mPresenter.getPluginInfo();
		if (pluginInfo == null) {
			return;
		}
		if ("Y".equals(pluginInfo.isJump)) {
			// Start time of the jump page; removePageView keeps the page on screen for at least
			// 500 ms from this moment.
			startTime = System.currentTimeMillis();
			mLinkPageView = new LinkPageView(CacheableWebViewActivity.this,
					mPresenter.getPluginInfo());
			mLinkPageFrame.addView(mLinkPageView, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));

			mLinkPageView.setPageCloseCallBack(new LinkPageView.CloseListener() {
				@Override
				public void onClose() {
					if (mPresenter != null) {
						mPresenter.reportCloseClick();
					}
					finish();
				}
			});
		} else {
			Logger.d(TAG,"info.isFrist=" + pluginInfo.isFrist+"  info.showNavigation：" + pluginInfo.showNavigation+"  31："+OpenFlags.getInstance().isOpen(31, true));
			if (pluginInfo.isFrist && "N".equals(pluginInfo.showNavigation) && OpenFlags.getInstance().isOpen(31, true)) {

				mLoadingPageView = new LoadingPageView(
						CacheableWebViewActivity.this);
				mLinkPageFrame.addView(mLoadingPageView, new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				// A transparent frame lets only the loading page's own content cover the WebView.
				mLinkPageFrame.setBackgroundColor(Color.TRANSPARENT);
				mLoadingPageView.setTip("您正在前往示例账户管家...");
				mLoadingPageView.showLoadingImg(R.drawable.rym_h5_zhgj_bd);
				mLoadingPageView.setAlpha(1f);
				mLoadingPageView.setVisibility(View.VISIBLE);
			} else {
				// Because this path leaves no overlay visible, setProgressBar builds the generic
				// loading page; later calls return early while it is visible.
				setProgressBar();
			}
		}
	}

	/**
	 * 隐藏引导页
	 */
	public void removePageView() {
		long handTime = 500;
		long time = System.currentTimeMillis() - startTime;
		if (time >= handTime) {
			Logger.d(TAG, "页面加载超过"+handTime);
			removeLinkPage();
		} else {
			if (mLinkPageView != null) {
				mLinkPageView.postDelayed(new Runnable() {

					@Override
					public void run() {
						removeLinkPage();
					}
				}, handTime - time);
				Logger.d(TAG, "页面加载不足" + handTime+"，time=" + time);
			}
		}

		if (mLoadingPageView != null) {
			mLoadingPageView.isLoadFish();
		}

	}

	/**
	 * Fades the jump page out over 500 ms, then removes it and drops the reference; the null
	 * checks in the listener cover a second call that already removed it.
	 */
	private void removeLinkPage() {
		if (mLinkPageView != null) {
			mLinkPageView.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (mLinkPageView != null && mLinkPageFrame != null) {
						mLinkPageFrame.removeView(mLinkPageView);
						mLinkPageView = null;
					}
				}
			});
		}
	}

	/**
	 * Runs updateViews(null, false) first, so that the ad view fields point at the top or bottom
	 * slot before any ad is shown. Version "4" leaves through setNavVersion in half-screen mode;
	 * otherwise the title, its menus and the float bounds are set up.
	 */
	@Override
	protected void initView() {
		updateViews(null, false);
		PluginInfo plugin = getPluginInfo();
		if(plugin==null){
			return;
		}
		if(!isNeedHideNavAndDownUp()) {
			OpenPluginManager.getInstance().setLoginPending(false);
		}
		mProgressBar.setForColor(PROGRESS_COLOR);
		String navVersion = mPresenter.getNavigationVersion();
		if (setNavVersion()) {
			return;
		}
		/** 设置更多菜单 */
		mTitle.bindMoreMenu(plugin);
		if("3".equals(navVersion)){
			mTitle.setNavConfig(navVersion,plugin.isNeedHideNavAndDownUp());
		}
		/** 设置标题栏是否显示（兼容老项目） */
		if (mPresenter.isOldNavigation()) {
			showNavigationBar();
		} else {
			hideNavigationBar();
		}
		/** 设置标题栏的标题 */
		mTitle.setTitleText(TextUtils.isEmpty(plugin.naviBarTitle) ? plugin.title : plugin.naviBarTitle);
		mTitle.enableMore();
		// Posted to the decor view, so the title and spacer have been laid out and their getBottom
		// values are real when the float bounds are set.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				updateFloatTop();
			}
		});
	}

	/**
	 * Image ads go to showADImage and every other type goes to showADText. Clicks are throttled to
	 * one per 1500 ms and ignored when the ad has no open type.
	 */
	private void showPluginAd(final PluginAdInfo pluginAdInfo) {
		if("img".equals(pluginAdInfo.getType())){
			/** 如果是图片广告 */
			showADImage(pluginAdInfo);
		}else{
			/** 如果是文字广告 */
			showADText(pluginAdInfo);
		}
        mAdContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 非法点击判断 */
				if(ClickThrottle.isRapidClick(1500)){
					return;
				}
				if(pluginAdInfo==null || TextUtils.isEmpty(pluginAdInfo.getOpenType())){
					return;
				}
				mPresenter.openPluginAd(pluginAdInfo);
			}
		});
	}

	private void showADText(PluginAdInfo pluginAdInfo) {
		// The ad text is rendered as HTML, so markup in the ad content is shown as styled text.
		mTvAd.setText(Html.fromHtml(pluginAdInfo.getContext()));
		mAdContainer.setVisibility(View.VISIBLE);
		// 文字关闭广告图标
		mCaheWebViewClose.setImageDrawable(getResources().getDrawable(R.drawable.chahao_blue));
	}

	/**
	 * Only the first image URL is used. The banner spans the full screen width, and the container
	 * becomes visible only after the image loads in imageLoader.
	 */
	private void showADImage(PluginAdInfo pluginAdInfo) {
		if (pluginAdInfo.getImgUrl() != null
				&& pluginAdInfo.getImgUrl().length > 0) {
			/** 需要下载并展示图片 */
			final int w = HFDeviceUtils.getScreenWidth(getApplicationContext());
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					w, (int) (w * ratio));
			layoutParams.bottomMargin = 1;
			mIvAd.setScaleType(ImageView.ScaleType.FIT_XY);
			// The same ImageView is reused across ads, and a view can have only one parent, so it
			// is detached before it is added to the current container.
			ViewGroup parent1 = (ViewGroup) mIvAd.getParent();
			if (parent1 != null && parent1 instanceof ViewGroup) {
				Logger.i("yztest", "addIvAD mIvAd 加载检查是否需要显示广告 从父view中移除");
				parent1.removeView(mIvAd);
			}
			mAdContainer.addView(mIvAd, 1, layoutParams);
			imageLoader(pluginAdInfo.getImgUrl()[0], mIvAd);
			hasShowADImage = true;
		}
	}

	/**
	 * 在打开插件以前设置导航栏是否显示
	 *
	 * @param flag
	 * <li>true 设置显示
	 * <li>false 设置隐藏
	 */
	public static void setNavigationBarVisible(boolean flag) {
		CacheWebViewPresenter.sHasPendingLogin = flag;
	}

	/**
	 * The colour is static and read in initView, so it has to be set before the activity is
	 * created.
	 */
	public static void setProgressBarColor(int colorID) {
		PROGRESS_COLOR = colorID;
	}

	/**
	 * A reused instance reloads the new plugin's extras and URL, and clears hasClickCloseAd so ads
	 * can show again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		hasClickCloseAd = false;
		if (intent != null) {
			/** 打开新插件，需要重新读取Intent传入的数据 */
			mPresenter.readIntentExtras(intent);
			/** 重新load新的路径 */
            mPresenter.loadDefaultUrl();
		}
	}

	/**
	 * Picks the entry transition: half-screen mode and "BOTTOM_TOP" slide in from the bottom,
	 * "LEFT_RIGHT" from the left, and anything else from the right; finish plays the reverse. Then
	 * it starts loading, or shows the offline error page.
	 */
	@Override
	protected void enterAnim() {
		try {
			// A missing or unreadable extra leaves isOpenByHost false.
			isOpenByHost = getIntent().getBooleanExtra("isFromHost", false);
		} catch (Exception e) {
		}
		// 获取屏幕宽度
		mScreenWidth = HFDeviceUtils.getScreenWidth(getApplicationContext());

		if ("BOTTOM_TOP".equals(AnydoorInfoInternal.getInstance().openPluginAnim)||isNeedHideNavAndDownUp()) {
			overridePendingTransition(R.anim.rym_in_from_bottom, 0);
		} else if ("LEFT_RIGHT".equals(AnydoorInfoInternal.getInstance().openPluginAnim)) {
			overridePendingTransition(R.anim.rym_in_from_left,
					R.anim.rym_out_to_right);
		} else {
			overridePendingTransition(R.anim.rym_in_from_right,
					R.anim.rym_out_to_left);
		}
		if (Tools.isNetworkAvailable(this)) {
			initLoadUrl();
		} else {
			// The plugin URL is kept in the WebView tag, so the share entry and a later retry have
			// a URL even though nothing was loaded.
			mWebview.setTag(mPresenter.getPluginInfo().url);
			mErrorFrame.setVisibility(View.VISIBLE);
			// 5: 无网络
			setErrImg(5);
			mProgressBar.setVisibility(View.GONE);
		}
	}

    /**
     * 初始化加载url
     */
    public void initLoadUrl() {
        // upgradeStatus -100 means the pending login upgrade was already handled. Status 1 fetches
        // the login info inside the plugin, 2 runs a "Silent" rebuild and any other value a
        // "Verify" rebuild; then both markers are reset, so this branch runs once per pending
        // request.
        if (OpenPluginManager.getInstance().hasPendingRequest() && (LoginManager.getInstance().upgradeStatus != -100)) {
            if (1 != LoginManager.getInstance().upgradeStatus) {
                Logger.i(TAG, "登录成功  宿主登录成功－－－－－－－当前没有有打开插件记录，验证登录(非首次登录场景)，rebuildRymLoginStatus =" + LoginManager.getInstance().upgradeStatus);
                String rebuildType = 2 == LoginManager.getInstance().upgradeStatus ? "Silent" : "Verify";
                getRebuildLoginStatus(rebuildType, "app", getLoadUrl());
            } else {
                getLoginInfoManagerInPlugin(getLoadUrl());
            }
            LoginManager.getInstance().upgradeStatus = -100;
            OpenPluginManager.getInstance().clearPendingRequest();
			return;
        }

        // A ticket is fetched only when the plugin needs one and the host is logged in or
        // source-app info exists; the empty URL makes the presenter load its default page.
        if (mPresenter.needsSso() && ((LoginManager.getInstance().getHostLoginStatus() == 1) || LoginManager.getInstance().buildSourceAppInfo() != null)) {
			getSSOTicket("");
		} else {
			mPresenter.loadDefaultUrl();
			startProgress();
		}
		OpenPluginManager.getInstance().clearPendingRequest();
	}

	/**
	 * Returns "" instead of null when the presenter or plugin info is missing, so the analytics
	 * reports always get a string.
	 */
	private String getPluginId(){
		return mPresenter != null && mPresenter.getPluginInfo() != null ? mPresenter.getPluginInfo().pluginUid : "";
	}

	/**
	 * Shows the loading page, then tries OAuth when source-app info exists; otherwise it arms the
	 * 2-second timeout and asks for a ticket. The reply either finds the timeout already fired and
	 * only reports, or cancels the timeout and loads the page with the ticket.
	 */
	private void getSSOTicket(final String url) {
		Logger.d(TAG, "getSSOTicket begin : ");
		setProgressBar();
		/** 上报开始 */
		LoginTalkingData.getInstance().reportNeedSSOTicketBegin(getPluginId());
		if(getOauthCode(url))return;

		setTimeOut(url);
		LoginManager.getInstance().requestSsoTicket(getPluginId(), new SSOTicketCallback() {

			@Override
			public void sendResult(int errorCode, String ticket, int loginStatus) {
				/** 上报结束 */
				LoginTalkingData.getInstance().reportNeedSSOTicketEnd(getPluginId(), errorCode, loginStatus,isGetSSOTimeOut);
				if (isGetSSOTimeOut) {
					Logger.e(TAG, "getSSOTicket timeout...");
					return;
				}
				Logger.d(TAG, "getSSOTicket return result= " + (ticket != null));
				if (handler != null && loadUrlRunnable != null) {
					mTempUrl = "";
					handler.removeCallbacks(loadUrlRunnable);
				}
				if (isFinishing()) {
					return;
				}
				// The ticket passes through LoginManager.toFlag before use; the later logs and the
				// page load only see the converted value.
				ticket = LoginManager.getInstance().toFlag(ticket);
				Logger.d(TAG, "getSSOTicket ssoTicket= " + !TextUtils.isEmpty(ticket));
				LoginTalkingData.getInstance().reportNeedSSOTicketLoadUrl(getPluginId(), ticket);
				releaseLoadingThenloadUrl(ticket,url);
			}
		});
	}

	/**
	 * Returns false when there is no source-app info, and the caller then uses the ticket path.
	 * Otherwise it returns true at once and the outcome arrives in the callback, which either
	 * opens the authorisation page or passes the result to handleOauth.
	 */
	private boolean getOauthCode(final String url) {

		if(LoginManager.getInstance().buildSourceAppInfo()==null)return false;
		setTimeOut(url);
		LoginManager.getInstance().buildSourceAppInfo().checkOauth(new IOauthCallbak() {
			@Override
			public void callBack(AuthLoginInfo result) {
				if(!removeTimeOutCallback()) {
					Logger.e("getAuthCode", "getCheckOauth...timeout");
					return;
				}
				Logger.e("getAuthCode"," check...");
				LoginTalkingData.getInstance().reportNeedSSOTicketEnd(getPluginId(), 0, 1, isGetSSOTimeOut);

				// With no auth string, the authorisation page opens; 200 ms later the wrapper is
				// given the requested URL, or the plugin URL when the request passed "". Event 168
				// later carries the result back.
				if(LoginManager.getInstance().toJsonObject()!=null&&(result==null||TextUtils.isEmpty(result.getAuthStr()))){
					Logger.e("getAuthCode", "open oautPage...");
					String redircUrl="";
					if (getPluginInfo() != null) {
						redircUrl = getPluginInfo().url;
					}
					String authUrl = NewPluginRequestManager.getInstance().getAppAuthCodeUrl();
					if(!TextUtils.isEmpty(authUrl)) {
						LoginManager.getInstance().toJsonObject().openOauthPage(authUrl);
						final String pluginUrlFinal = redircUrl;
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								OpenLoginManager.getInstance().updateAuthCodeWrapper(TextUtils.isEmpty(url)?pluginUrlFinal:url);

							}
						}, 200);
					}else {
						Logger.e(TAG,"zzzz getOauthCode null authUrl");
					}
				}else{
					Logger.e("getAuthCode","getCheckOauth...success="+(result != null));
					handleOauth(result, url);
				}
			}
		});
		return true;
	}

	/**
	 * An empty auth string loads without a ticket. Otherwise the timeout is re-armed for the login
	 * check, and its result code decides what happens: open the binding page and finish, load with
	 * the returned ticket, or load without one.
	 */
	private void handleOauth(AuthLoginInfo result,final String url) {
		if(result==null||TextUtils.isEmpty(result.getAuthStr()))
		{
			releaseLoadingThenloadUrl("",url);
			return;
		}
		Logger.d("getAuthCode"," authcode received");

		setTimeOut(url);
		OpenLoginManager.getInstance().checkOauthLogin(result.getAuthStr(), new CheckAuthCallback() {
			@Override
			public void onCallback(boolean isLoginSuccess, String resultCode, AuthInfo2 authLoginInfo) {
				if(!removeTimeOutCallback())return;
				if(authLoginInfo==null){
					releaseLoadingThenloadUrl("",url);
					return;
				}
				String expr = authLoginInfo.authUrl;

				// "BIND_NOT_EXISTS" with a URL opens that page and saves this plugin as pending,
				// so it can be reopened after binding; this activity then closes.
				if("BIND_NOT_EXISTS".equals(resultCode) && !TextUtils.isEmpty(expr)) {
					Logger.d("getAuthCode", "open oauth page 111");
					LoginManager.getInstance().openPluginWithUrl(expr);
					OpenPluginManager.getInstance().savePendingOauthPlugin(getPluginInfo());
					finish();
				} else if("0".equals(resultCode)) {
					if(!TextUtils.isEmpty(authLoginInfo.ssoTicket)) {
						Logger.d("getAuthCode", "getSSOTicket ssoTicket= " + true);
						LoginTalkingData.getInstance().reportNeedSSOTicketLoadUrl(getPluginId(), authLoginInfo.ssoTicket);
						releaseLoadingThenloadUrl(authLoginInfo.ssoTicket,url);
					}else {
						releaseLoadingThenloadUrl("",url);
					}
				} else {
					releaseLoadingThenloadUrl("",url);
				}
			}
		});
	}

	/**
	 * Gate that every async login reply calls first. It returns false when the timeout already
	 * loaded the page, reporting the late reply, or when the activity is finishing; otherwise it
	 * cancels the pending timeout.
	 */
	private boolean removeTimeOutCallback() {
		if(isGetSSOTimeOut){
			/** 上报结束 */
			LoginTalkingData.getInstance().reportNeedSSOTicketEnd(getPluginId(), -1, 1, isGetSSOTimeOut);
			Logger.e("getAuthCode","getSSOTicket timeout...");
			return false;
		}
		if (handler != null && loadUrlRunnable != null) {
			mTempUrl ="";
			handler.removeCallbacks(loadUrlRunnable);
		}
		return !isFinishing();
	}

	/**
	 * Removes any earlier runnable first, so only the newest 2000 ms deadline and URL apply;
	 * handleOauth re-arms it to give the second step its own 2 seconds.
	 */
	private void setTimeOut(final String url) {
		if(handler!=null&&loadUrlRunnable!=null){
			handler.removeCallbacks(loadUrlRunnable);
			mTempUrl = url;
			handler.postDelayed(loadUrlRunnable, 2000);
		}
	}

	/**
	 * Posts to the main-looper handler, so the presenter touches the WebView on the UI thread
	 * whichever thread the reply used; nothing loads once the activity is finishing.
	 */
	private void releaseLoadingThenloadUrl(final String ticket,final String url) {

		if(handler!=null){
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(isFinishing())return;

					if (mPresenter != null) {
						mPresenter.loadUrl2(ticket,url);
					}
					startProgress();
				}
			});
		}
	}

	/**
	 * Redirect URL of the pending open request, or null when there is none; callBack then reloads
	 * the page or loads the default.
	 */
	private String getLoadUrl() {
		return OpenPluginManager.getInstance().getPendingRequest() != null ? (OpenPluginManager.getInstance().getPendingRequest().redirectUrl) : null;
	}

	/**
	 * 插件内部获取登录信息
	 *
	 * @param url
	 */
	private void getLoginInfoManagerInPlugin(final String url) {
		LoginInfoManager.getInstance()
				.getLoginInfo2(true,PAAnydoorInternal.getInstance().getContext(),
						null, new IModuleCallback() {
							@Override
							public void callback(boolean flag, String result) {
								callBack(flag, result, url);
							}
						});
	}

	/**
	 * 尝试升级流程
	 */
	private void getRebuildLoginStatus(String silent, String from, final String url) {
		LoginRebuildManager.getInstance().rebuildLoginStatus(silent, from, new IModuleCallback() {
			@Override
			public void callback(boolean isSu, String result) {
				callBack(isSu, result, url);
			}
		});
	}

	/**
	 * 插件加载时的加载页
	 */
	private void setProgressBar() {
		if (mLinkPageView != null && mLinkPageView.getVisibility() == View.VISIBLE) {
			return;
		}
		if (mLoadingPageView != null && mLoadingPageView.getVisibility() == View.VISIBLE) {
			return;
		}
		mLoadingPageView = new LoadingPageView(CacheableWebViewActivity.this);
		mLinkPageFrame.addView(mLoadingPageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mLoadingPageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		mLoadingPageView.setReurnVisiable();
		mLoadingPageView.setPageCloseCallBack(new LoadingPageView.PageCloseListener() {
			@Override
			public void onClose() {
				finish();
			}
		});
		mLoadingPageView.setTip("正在努力加载中");
		mLoadingPageView.setVisibility(View.VISIBLE);
	}

	/**
	 * 登录结果的回调
	 *
	 * @param isSu
	 * @param result
	 */
	private void callBack(boolean isSu, String result, final String url) {
		if (isFinishing()) {
			return;
		}
		Logger.d(TAG,"isSu = " + isSu + ", result = " + (result != null));
		if (isSu) {
			if (!TextUtils.isEmpty(result)) {
				if (mPresenter != null && mPresenter.needsSso()) {
					getSSOTicket(url);
				} else {
					if (!TextUtils.isEmpty(url)) {
						mWebview.loadUrl(url);
					} else if (mWebview.getUrl() != null) {
						mWebview.reload();
					} else if (mPresenter != null){
						mPresenter.loadDefaultUrl();
					}
					startProgress();
				}
			} else {
				if (mPresenter != null && !mPresenter.skipsRymLogin()) {
					/** 弹出登录升级页面 */
					Logger.d(TAG,"isSu =  弹出登录升级页面");
					mPresenter.finishWithLoginFallback(url);
				} else if(mPresenter != null && mPresenter.needsSso() && LoginManager.getInstance().getHostLoginStatus() == 1){
					/** 宿主已登录，重新请求ssoticket */
					getSSOTicket(url);
                } else {
					/** 直接loadurl */
					releaseLoadingThenloadUrl(null,url);
				}
			}
		} else {
			// The plugin URL goes into the tag because nothing was loaded; error type 6 becomes
			// the refresh button's tag through setErrImg.
			mWebview.setTag(mPresenter.getPluginInfo().url);
			mErrorFrame.setVisibility(View.VISIBLE);
			// 6: 登录失败
			setErrImg(6);
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 关闭页面
	 */
	public void finishActivty() {
		finish();
	}

	/**
	 * 返回当前的WebView
	 */
	public WebView getWebview() {
		return mWebview;
	}

	/**
	 * 返回当前的HideWebViewHashCode
	 */
	public String getHideWebViewHashCode() {
		if (mHideWebview != null) {
			return mHideWebview.getWebViewHashCode();
		}
		return "";
	}

    public void removeHideWebView() {
        if (mHideWebview != null) {
            mHideWebview.release();
        }
    }

	public boolean getIsOpenByHost() {
		return isOpenByHost;
	}

	/**
	 * Raises the title priority to 2 and sets isLoadFinish, which lets onStart re-attach the float
	 * guide. It completes the progress bar, then removes overlays; the share panel is refreshed
	 * only when onPageStart's reset of mErrCode was not undone by onPageError.
	 */
	public void onPageFinish() {
		setKitchenTitleText(2);
		isLoadFinish = true;
		//进度条动画 完成逐渐向左慢慢变为100% 等待两百毫秒后消失
		startFinishProgress();
		//首屏是否加载完毕，( 引导页补充逻辑 )
		removePageView();
		//出错时不需要刷新标题
		if (0 == mErrCode) {
			mTitle.refreshSharePanel();
		}
		hideCircleProgressBar();
		showFloatGuide();
	}

	private boolean isLoadFinish;

	/**
	 * Attaches the marketing float only when the plugin's isMarketGuide is "Y"; onStart calls this
	 * again after the load finished, so the float returns when the user comes back.
	 */
	private void showFloatGuide() {
		if(mPresenter!=null&&mPresenter.getPluginInfo()!=null&&"Y".equals(mPresenter.getPluginInfo().isMarketGuide)&&!isFinishing()){
			FloatingViewManager.getInstance().setPluginInfo(mPresenter.getPluginInfo());
			FloatingViewManager.getInstance().attachToActivity(this);
		}
	}

	/**
	 * Clears the error state and shows the bar according to the navigation rules. After 200 ms it
	 * checks for ads: the first start always looks one up, and later starts do so only when an ad
	 * config exists and the URL changed. For example, /index then /detail triggers a lookup, and a
	 * reload of /detail does not.
	 */
	public void onPageStart(final String url) {
		mErrCode = 0;
		mErrorFrame.setVisibility(View.GONE);
		setProgressBarShow();
		mTitle.setCurUrl(url);
		//////////////////广告显示处理////////////////////
		if(hasClickCloseAd){
			return;
		}
		Logger.d(TAG, "页面加载 onPageStart");
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!hasInvokeOnPageStart) {
					Logger.i("yztest", "第一次加载检查是否需要显示广告");
					showPluginAD(mPresenter.findPluginAd());
					hasInvokeOnPageStart = true;
					Logger.i("yztest", "lastUrl = " + lastUrlPath);
					Logger.i("yztest", "url = " + url);
					lastUrlPath = url;
				} else {
					Logger.i("yztest", "lastUrl = " + lastUrlPath);
					Logger.i("yztest", "url = " + url);
					if (!TextUtils.isEmpty(mPresenter.getAdConfig())
							&& !TextUtils.isEmpty(lastUrlPath)
							&& !lastUrlPath.equals(url)) {
						Logger.i("yztest", "检查是否需要显示广告");
						showPluginAD(mPresenter.findPluginAd());
					}
					lastUrlPath = url;
				}
			}
		}, 200);
	}

	/**
	 * Only ever makes the bar visible, and never for navigation versions "3" and "4" or when
	 * showNavigation is "N"; hiding is left to startFinishProgress and the error paths.
	 */
	private void setProgressBarShow() {
		if (mPresenter != null) {
			String navigationVersion = mPresenter.getNavigationVersion();
			if (mPresenter.getPluginInfo() != null) {
				String showNavigation = mPresenter.getPluginInfo().showNavigation;
				if (!TextUtils.equals("3", navigationVersion) && !TextUtils.equals("4", navigationVersion) && !TextUtils.equals("N", showNavigation)) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * The failing URL is kept in the tag, unless it is about:blank, so that share and retry still
	 * have it; the page is then replaced with about:blank to clear the failed content.
	 */
	public void onPageError(int errcode) {
		mErrorFrame.setVisibility(View.VISIBLE);
		mErrBtn.setVisibility(View.VISIBLE);
		mBlackHostView.setVisibility(View.GONE);
		setErrImg(errcode);
		mErrCode = errcode;
		String url = mWebview.getUrl();
		if (url != null && !url.equalsIgnoreCase("about:blank")) {
			mWebview.setTag(mWebview.getUrl());
		}
		Logger.i(TAG, errcode+" onPageError webUrl=" + url);
		mWebview.loadUrl("about:blank");
	}

	public void onPageBlackHost() {
		mErrorFrame.setVisibility(View.GONE);
		mBlackHostView.setVisibility(View.VISIBLE);
	}

	/**
	 * The initialisation-time report is sent once, because createPresenter clears isInit and this
	 * method sets it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mPresenter != null) {
			mPresenter.onPluginClosed();
		}
		ADH5IfShare.regH5ShareDataListener(mH5ShareDataListener);
		if (!isInit) {
			Map<String, String> map = new HashMap<>();
			map.put("TimeConsume", "" + (System.currentTimeMillis() - initTime));
			if (mPresenter != null && mPresenter.pluginInfo != null) {
				map.put("PluginId", mPresenter.pluginInfo.pluginUid);
				map.put("Category", ClassTypeConfig.getClassType());
			} else {
				map.put("PluginId", "");
				map.put("Category", ClassTypeConfig.getClassType());
			}
			TDManager.setTalkingData("插件耗时", "WebView组件初始化", map);
			isInit = true;
		}
		Logger.d("getAuthCode"," onresume=");
		OpenLoginManager.getInstance().finishPendingActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPresenter != null) {
			mPresenter.onPageResume();
		}
	}

	/**
	 * Back is always consumed here and routed through backPress, so web history is popped before
	 * the activity closes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.d(TAG, "onKeyDown");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.backPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * When the presenter has nowhere to go back to, the close is reported and the activity
	 * finishes. Otherwise it shows the left close button, requests the title at priority 1 and
	 * drops the previous page's share data.
	 */
	private void backPress() {
		if (!mPresenter.handleBack()) {
			mPresenter.reportCloseClick();
			finish();
		} else {
			setKitchenTitleCloseBtnVisible();
			setKitchenTitleText(1);

			if (mPresenter.shareData != null) {
				mPresenter.shareData.clear();
				mPresenter.shareData = null;
			}
		}

	}

	/**
	 * Unregisters from the event bus first, so no page event reaches views that are released
	 * below. The ticket timeout is cancelled last, so a pending timeout cannot load into the
	 * destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		WebActivityStack.removeActivity(this);
		if (mPresenter != null) {
			// Only the plugin with id "PAAdrProtocolView" gets the extra close report.
			if(mPresenter.getPluginInfo()!=null&&"PAAdrProtocolView".equals(mPresenter.getPluginInfo().getPluginUid())){
				Map<String, String> map = new HashMap<>();
				map.put("PluginId", mPresenter.getPluginInfo().getPluginUid());
				map.put("IdeaId", mPresenter.getPluginInfo().getIdeaId());
				map.put("Category",  ClassTypeConfig.getClassType());
				TDManager.setPluginLinkTalkingData("插件内容页","协议关闭",map);
			}

			sendStayTDData();
			mPresenter.release();
		}
		ADH5IfShare.unregH5ShareDataListener(mH5ShareDataListener);
		PermissionUtils.reset();
		/** 对象回收 */
		mH5ShareDataListener = null;
		if (mTucaoBtn != null) {
			mTucaoBtn.setImageDrawable(null);
			mTucaoBtn = null;
		}
		if (mTitle != null) {
			mTitle.release();// 对title单独处理
			mTitle = null;
		}
		if (mIvAd != null) {
			mIvAd.setImageDrawable(null);
		}
		mShareEntity = null;
		if (mWebview != null) {
			// 需要设置一下关闭 webview 调用逻辑
			mWebview.releaseLocal();
			mWebview = null;
		}
		isShowTalkingToCao = false;
		super.onDestroy();

		if (handler != null && loadUrlRunnable != null) {
			mTempUrl = "";
			handler.removeCallbacks(loadUrlRunnable);
		}
	}

	/**
	 * Reports the time since createPresenter as the stay duration, with "" as the plugin id when
	 * the info is missing.
	 */
	private void sendStayTDData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("TimeConsume", "" + (System.currentTimeMillis() - initTime));
		if (mPresenter.pluginInfo != null) {
			map.put("PluginId", mPresenter.pluginInfo.pluginUid);
			map.put("Category", ClassTypeConfig.getClassType());
		} else {
			map.put("PluginId", "");
			map.put("Category", ClassTypeConfig.getClassType());
		}
		TDManager.setTalkingData("插件耗时", "插件停留", map);
	}

	/**
	 * The first close that comes from a native button, while a ready hidden web view exists, shows
	 * that view instead of closing; the next finish call closes for real. Closing cancels the
	 * progress animations, notifies the presenter, clears the login-pending flag only if this
	 * activity set the mask, and plays the reverse of the entry transition.
	 */
	@Override
	public void finish() {
		Logger.i("CacheableWebViewActivity", "走到了CacheableViewActivity的finish方法");

		// isShowPop makes the interception happen at most once; isNativeClose limits it to the
		// title, close-button and back actions that set it.
		if(!isShowPop){
			if(mHideWebview!=null&&mHideWebview.checkReady()&&isNativeClose){
				mHideWebview.showWebView();
				isShowPop = true;
				StayInfoRequestManager.getInstance().saveShowCount();
				LoginTalkingData.getInstance().reportHiddenTileTriggered();
				Logger.i("CacheableWebViewActivity", "is showHidePlugin success");
				return;
			}

		}

		LoginTalkingData.getInstance().reportHiddenTileStrategyRejected();
		Logger.i("CacheableWebViewActivity", "is showHidePlugin faild 策略不通过");
		if(isShowPop){
			LoginTalkingData.getInstance().reportHiddenTileAlreadyShown();
			Logger.i("CacheableWebViewActivity", "is showHidePlugin faild 已展示");
		}
		isFinished = true;
		if (mProgressBar != null){
			mProgressBar.clearAnimation();
		}
		if (finishProgressAnim != null && finishProgressAnim.isRunning()) {
			finishProgressAnim.cancel();
			finishProgressAnim = null;
		}
		super.finish();
		if (mPresenter != null) {
			mPresenter.notifyPluginOpened();
		}
		// isHasMask is true only when setHalfScreen set the shared login-pending flag, so only the
		// activity that set it clears it.
		if(isHasMask) {
			OpenPluginManager.getInstance().setLoginPending(false);
		}

		if ("BOTTOM_TOP".equals(AnydoorInfoInternal.getInstance().openPluginAnim)||isNeedHideNavAndDownUp()) {
			overridePendingTransition(0, R.anim.rym_out_to_bottom);
		} else if ("LEFT_RIGHT".equals(AnydoorInfoInternal.getInstance().openPluginAnim)) {
			overridePendingTransition(R.anim.rym_in_from_right,
					R.anim.rym_out_to_left);
		} else {
			overridePendingTransition(R.anim.rym_in_from_left,
					R.anim.rym_out_to_right);
		}
	}

	/**
	 * Points mAdContainer, mTvAd and mCaheWebViewClose at the bottom slot when the presenter's ad
	 * position is "plugin_down", and at the top slot otherwise. The bottom slot is shown at once,
	 * while the top slot is shown only when isRealShow. A null ad stops after choosing the slot.
	 */
	private void updateViews(PluginAdInfo pluginAdInfo, boolean isRealShow) {
		if (mPresenter != null && mPresenter.findPluginAd() != null
				&& mPresenter.findPluginAd().getPosition() != null
				&& "plugin_down".equals(mPresenter.findPluginAd().getPosition())) {
			mWebViewADcontainerTop.setVisibility(View.GONE);
			mWebViewADcontainerBottom.setVisibility(View.VISIBLE);
            mAdContainer = mWebViewADcontainerBottom;
			mTvAd = mCacheWebViewTxtADBottom;
			mCaheWebViewClose = mCacheWebViewCloseBottom;
		} else {
			if (isRealShow) {
				mWebViewADcontainerTop.setVisibility(View.VISIBLE);
				mWebViewADcontainerBottom.setVisibility(View.GONE);
			}
			mAdContainer = mWebViewADcontainerTop;
			mTvAd = mCacheWebViewTxtADTop;
			mCaheWebViewClose = mCacheWebViewCloseTop;
		}

		if (pluginAdInfo == null) {
			return;
		}
		showPluginAd(pluginAdInfo);
		// The close button is placed after the ad, because initCloseBtn measures the filled
		// container to push the button below it.
		initCloseBtn();
	}

	/**
	 * Records the show time under the ad code, shows the ad, wires its close button and reports an
	 * exposure; a null ad hides the current container.
	 */
	public void showPluginAD(final PluginAdInfo pluginAdInfo) {
		if (pluginAdInfo != null) {
			Logger.i("yztest", "显示广告");
			AdShowRecorder.recordShowTime(CacheableWebViewActivity.this,
					pluginAdInfo.getAdCode(), System.currentTimeMillis());
			updateViews(pluginAdInfo, true);
			mCaheWebViewClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Setting this flag stops onPageStart from bringing the ad back on later
					// pages.
					hasClickCloseAd = true;
					mAdContainer.setVisibility(View.GONE);
					PluginAdManager.getInstance().reportAdEventFromIntent(
							getIntent(), pluginAdInfo,
							"关闭广告点击",
							mPresenter.getCurrentUrl());
				}
			});
			PluginAdManager.getInstance().reportAdEventFromIntent(getIntent(),
					pluginAdInfo, "广告曝光",
					mPresenter.getCurrentUrl());
		} else {
			Logger.i("yztest", "不显示广告");
			mAdContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Wires the title bar, the chrome-client callbacks, the error and close buttons, the share
	 * listener and the WebView back key, then shows the floating button. Several of these handlers
	 * read mPresenter.getPluginInfo() without a null check.
	 */
	@Override
	protected void initEvent() {
		mTitle.setPAKitchenTitleListener(new PAKitchenTitle.PAKitchenTitleListener() {
			@Override
			public void onBack() {
				// isNativeClose is set only while backPress runs, so a finish triggered inside it
				// may show the hidden web view.
				isNativeClose = true;
				CacheableWebViewActivity.this.backPress();
				isNativeClose = false;
			}

			@Override
			public void onClose() {

				mPresenter.reportCloseClick();
				isNativeClose = true;
				CacheableWebViewActivity.this.finish();

			}

			@Override
			public ShareEntity getShareEntity2() {
				// Share data comes from one of three sources, in order: the entity the page
				// supplied when the title shows page-driven sharing, the presenter's share data
				// when it is valid, or a default built from the titles and the current URL, with
				// the tag used when the URL is empty.
				if (mTitle.isShowByH5() && mShareEntity != null) {
					return mShareEntity;
				} else if (mPresenter
						.isValidMessage(mPresenter.shareData)) {
					return new ShareEntity(mPresenter.shareData.get("title"), mPresenter.shareData.get("content"),
							adUrl(mPresenter.shareData.get("url")), mPresenter.shareData.get("imageUrl"),mPresenter.shareData.get("thumbImage"));
				} else {
					ShareEntity shareEntity = new ShareEntity(mPresenter.getDisplayTitle(), mPresenter.getPageTitle(),
							adUrl(TextUtils.isEmpty(mWebview.getUrl()) ? (String) mWebview.getTag() : mWebview.getUrl()),
							mPresenter.getTitleByOriginalUrl());
					shareEntity.isDefautShare = true;
					return shareEntity;
				}
			}

			@Override
			public void onReload() {
				mPresenter.retryLoad();
				startProgress();
			}

			@Override
			public void onRefresh() {
				mPresenter.openPersonalCenter();
			}

			@Override
			public boolean isShareEnabled() {
				return mPresenter.checkLogin(mTitle.isShowByH5());
			}

			@Override
			public void onTrack(String action, String lable) {
				if (null == getResources()) {
					return;
				}
				if(mPresenter == null) {
					return;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("PluginId", mPresenter.getPluginInfo().pluginUid);
				map.put("IdeaId", mPresenter.getPluginInfo().getIdeaId());
				map.put("Category", ClassTypeConfig.getClassType());
				map.put("PageURL", mWebview.getUrl() != null ? mWebview.getUrl() : mPresenter.getPluginInfo().getUrl());
				if("图片按钮曝光".equals(lable)) {
					if(TextUtils.isEmpty(mPresenter.getPluginInfo().navigationUrl)){
						mPresenter.getPluginInfo().navigationUrl = "https://portal.example/userCenter/index.html";
					}
					map.put("ClickURL",mPresenter.getPluginInfo().navigationUrl);
					TDManager.setTalkingData(action, lable, map);
				}else{
					TDManager.setPluginLinkTalkingData(action, lable, map);
				}
			}

			@Override
			public void onMoreClicked() {
                // Builds a setH5ShareData request inside the page, carrying the data-share value
                // of the element with id shareAnyDoor ('' when it is absent) and this WebView's
                // toString() as its identifier, and passes the JSON to prompt().
                String js = "JSON.stringify({\"method\":\"setH5ShareData\",\"types\":[\"string\",\"string\",\"string\"],\"args\":[\"\",\"\",{\"title\":(document.getElementById('shareAnyDoor'))?((document.getElementById('shareAnyDoor').dataset)?(document.getElementById('shareAnyDoor').dataset.share):''):'',\"webview\":\"" + mWebview.toString() + "\"}]})";
                mWebview.loadUrl("javascript:var s = prompt(" + js + ")");
			}

			@Override
			public PluginInfo getPluginInfo() {
				return CacheableWebViewActivity.this.getPluginInfo();
			}

			// "clear" is ignored. An empty URL falls back to the plugin's configured URL for
			// positions 1 to 3, and any other position stays empty and returns.
			@Override
			public void onRightButtonClick(int pos, String url) {
				if("clear".equals(url)){
					return;
				}
				if(TextUtils.isEmpty(url)){
					PluginInfo pluginInfo = getPluginInfo();
					if(pluginInfo==null){
						return;
					}
					switch (pos) {
						case 1:
							url = pluginInfo.barRightTileUrl;
							break;

						case 2:
							url = pluginInfo.barRightImgurl1;
							break;

						case 3:
							url = pluginInfo.barRightImgurl2;
							break;
					}
				}
				if(TextUtils.isEmpty(url)){
					return;
				}
				PluginInfo info = new PluginInfo();
				info.setUrl(url);
				OpenPluginManager.getInstance().openPlugin(info);
			}
		});

		// The default navigation URL is written back into the plugin info, so later analytics and
		// clicks read the same value.
		if (("Y").equalsIgnoreCase(mPresenter.getPluginInfo().isShowIcon)) {
			if(TextUtils.isEmpty(mPresenter.getPluginInfo().navigationUrl)){
				mPresenter.getPluginInfo().navigationUrl = "https://portal.example/userCenter/index.html";
			}
			mTitle.setRightPicButton(mPresenter.getPluginInfo().navigationImg, mPresenter.getPluginInfo().navigationUrl,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(TextUtils.isEmpty(mPresenter.getPluginInfo().navigationUrl)){
								mPresenter.getPluginInfo().navigationUrl = "https://portal.example/userCenter/index.html";
							}
							PluginInfo info = new PluginInfo();
							info.setUrl(mPresenter.getPluginInfo().navigationUrl);
							OpenPluginManager.getInstance().openPlugin(info);

							HashMap<String, String> map = new HashMap<>();
							if (!TextUtils.isEmpty(mPresenter.getPluginInfo().pluginUid)) {
								map.put("PluginId", mPresenter.getPluginInfo().pluginUid);
							} else {
								map.put("PluginId", "");
							}
							map.put("IdeaId", mPresenter.getPluginInfo().getIdeaId());
							map.put("Category", mPresenter.getPluginInfo().getCategory());
							map.put("PageURL", mPresenter.getPluginInfo().getUrl());
							map.put("ClickURL", info.getUrl());
							TDManager.setPluginLinkTalkingData("新导航",
									"图片按钮", map);

						}
					});

		}

		webViewScroolChangeListener(mWebview);

		mWebview.setHFWebCharomClient(new HFWebChromeClientInterface() {

			@Override
			public void receiveTitle(String title) {
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Reports at or below 50 are dropped; above 50 the start animation is cancelled
				// first, so it cannot write a lower value after this one.
				if (newProgress > PROGRESS_FIX_NUM) {
					try {
						// 先停止初始进度动画，避免进度条回跳
					        if (mInitProgressAnim!=null&&mInitProgressAnim.isRunning()) {
								mInitProgressAnim.cancel();
							}
							mProgressBar.setProgress(newProgress);
					} catch (Exception e) {
						Logger.d("CacheableWebView", e.toString());
					}catch (Throwable throwable) {
						Logger.d("CacheableWebView", throwable.toString());
					}

				}
			}

			@Override
			public void takePhoto(ValueCallback<Uri> uploadMsgBelow, ValueCallback<Uri[]> uploadMsgAboveL) {
				// 4.0和5.0的回调不能同时存在
				if (uploadMsgAboveL != null && uploadMsgBelow != null) {
					return;
				}
				if (uploadMsgAboveL != null) {
					mUploadCallbackAboveL = uploadMsgAboveL;
				}
				if (uploadMsgBelow != null) {
					mUploadMessage = uploadMsgBelow;
				}
				dispatchType("picture");
			}

			@Override
			public void takeVideo(ValueCallback<Uri> uploadMsgBelow, ValueCallback<Uri[]> uploadMsgAboveL) {
				// 4.0和5.0的回调不能同时存在
				if (uploadMsgAboveL != null && uploadMsgBelow != null) {
					return;
				}
				if (uploadMsgAboveL != null) {
					mUploadCallbackAboveL = uploadMsgAboveL;
				}
				if (uploadMsgBelow != null) {
					mUploadMessage = uploadMsgBelow;
				}
				dispatchType("video");
			}

			// There is no permission step here; each type goes straight to requestSuccess, and the
			// pickers ask for their own permissions.
			private void dispatchType(final String type) {

				requestSuccess(type);
			}

			private void requestSuccess(String type) {

				try {

					if ("picture".equals(type)) {
						showPhotoPicker();
					} else if ("video".equals(type)) {
						startVideoCapture();
					}
				} catch (Exception e) {
					Logger.d("CacheableWebViewActivity", "requestSuccess:" + type + e.toString());
				}
			}

			private void startVideoCapture() {
				requestPermission(new String[]{Manifest.permission.CAMERA}, new PermissionUtils.BooleanCallback() {
					@Override
					public void onResult(boolean pGranted) {
						if (pGranted) {
							Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
							startActivityForResult(intent, VIDEO_TAKE_REQUEST);
						}
					}
				});
			}

			private void showPhotoPicker() {
				AlertDialog dialog = new AlertDialog.Builder(CacheableWebViewActivity.this).setTitle("选择图片：").setItems(
						new String[]{"相机", "图库"}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case 0:
										requestPermission(
												new String[]{
														Manifest.permission.CAMERA,
														Manifest.permission.WRITE_EXTERNAL_STORAGE
												}, new PermissionUtils.BooleanCallback() {

													@Override
													public void onResult(boolean pGranted) {

														// The target file is chosen before the permission
														// result is checked; if no file can be made, the
														// pending chooser is left unanswered.
														if (!checkPicFileUriOK()) {
															Logger.d("checkPicFileUriOK is false");
															return;
														}

														if (!pGranted) {
															ToastUtils.showMessage(CacheableWebViewActivity.this, "拍照功能需授权相机、读写存储权限方可使用");
															Logger.d("requestPermission is false");
															answerPendingUpload();

														} else {

															// imageUri goes from a file URI, to a content URI
															// from the file provider on API 24+, to a new
															// MediaStore entry on API 29+; onActivityResult
															// returns this final value for a camera shot.
															imageUri = Uri.fromFile(fileUri);
															if (Build.VERSION.SDK_INT >= 24) {
																imageUri = MFileProvider.getUriForFile(
																		CacheableWebViewActivity.this,
																		CacheableWebViewActivity.this.getPackageName() + ".anydoor.fileProvider", fileUri);
															}
															Logger.d("CacheableWebViewActivity&file:", "file:" + imageUri);
															if (Build.VERSION.SDK_INT >= 29) {
																imageUri = MediaSaver.insertPictureUri(CacheableWebViewActivity.this, System.currentTimeMillis() + "");
																HFPhotoUtils.takePicture(CacheableWebViewActivity.this, imageUri, PHOTO_TAKE_REQUEST);
															} else {
																HFPhotoUtils.takePicture(CacheableWebViewActivity.this, imageUri, PHOTO_TAKE_REQUEST);
															}
														}
													}
												});

										break;
									case 1:
										requestPermission(
												new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
												new PermissionUtils.BooleanCallback() {

													@Override
													public void onResult(boolean pGranted) {

														if (pGranted) {
															HFPhotoUtils.openPic(CacheableWebViewActivity.this,
																	PHOTO_ALBUM_REQUEST);
														} else {
															answerPendingUpload();
														}
													}
												});

										break;
								}
							}
						}).create();
				dialog.show();
				// Cancelling the dialog answers whichever callback is pending with null, so the
				// page can open the chooser again.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (mUploadMessage != null) {
							mUploadMessage.onReceiveValue(null);
							mUploadMessage = null;
						} else if (mUploadCallbackAboveL != null) {
							mUploadCallbackAboveL.onReceiveValue(null);
							mUploadCallbackAboveL = null;
						}
					}
				});
			}
		});

		mErrBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.d(TAG, "start refresh--1");
				// While offline, the error page stays and only a toast appears.
				if (!Tools.isNetworkAvailable(CacheableWebViewActivity.this)) {
					ToastUtils.showMessage(CacheableWebViewActivity.this, "请检查您的网络！");
					return;
				}
				if (mErrorFrame != null && mProgressBar != null) {
					mErrorFrame.setVisibility(View.GONE);
					setProgressBarShow();
				}
				if (mLoadingPageView != null) {
					mLoadingPageView.setAlpha(1f);
					mLoadingPageView.setVisibility(View.VISIBLE);
					mLoadingPageView.startAnimation();
				}
				// 登录失败时重新走登录流程，通过tag确定错误码的类型
				try {
					// Error type 6 (login failure) reruns the whole login flow; a missing tag
					// throws during the cast, the exception is swallowed, and a plain retry
					// follows.
					if ((Integer) mErrBtn.getTag() == 6) {
						initLoadUrl();
						return;
					}
				} catch (Exception e) {
				}
				Logger.d(TAG, "start refresh--2");
				mPresenter.retryLoad();
				startProgress();
			}
		});
		mKnowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPresenter != null) {
					mPresenter.reportCloseClick();
				}
				finish();
			}
		});

		if (mPresenter.hasPluginInfo()) {
			mCloseBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPresenter.reportCloseClick();
					isNativeClose = true;
					finish();
				}
			});
		}

        // Consuming every touch keeps taps from reaching the page while the spinner is shown.
        mCircleLoadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

		mH5ShareDataListener = new IShareH5DataListener() {
			@Override
			public void onUpdate(Bundle msg) {
				try {
					// The pluginId parameter is added to the page-supplied URL before the share
					// entity is built, as with every share URL here.
					msg.putString("url", adUrl(msg.getString("url")));
					mShareEntity = new ShareEntity(msg);
					mTitle.showMoreAt(getWebview(), false);
				} catch (RuntimeException e) {
					Logger.e(TAG, e.toString());
				}
			}
		};

		mWebview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed on both down and up but acted on only on ACTION_UP, so one
				// press runs backPress once.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						Logger.d(TAG, "WEBVIEW ONKEY");
						backPress();
					}
					return true;
				}
				return false;
			}
		});
		showTucao();
	}

	/**
	 * Does nothing when the presenter has no floating-button info. The exposure is reported once
	 * per activity, because isShowTalkingToCao is cleared only in onDestroy.
	 */
	private void showTucao() {
		final TuchaoInfo tuchao = mPresenter.findTuchaoInfo();
		if (tuchao == null) {
			return;
		}
		mTucaoBtn.initData(tuchao);

		mTucaoBtn.setImageDrawable(getResources().getDrawable(R.drawable.ad_default));
		imageLoader(tuchao.getIconImg(), mTucaoBtn);
		if (!isShowTalkingToCao) {
			mPresenter.reportBuoyExposure(tuchao);
			isShowTalkingToCao = true;
		}
		mTucaoBtn.setTuCaoListener(new TuCaoView.TuCaoListener() {
			@Override
			public void onTucaoClick(TuchaoInfo tuchao) {
				mPresenter.openBuoyTarget(tuchao);
			}
		});
	}

	private String adUrl(String url) {
		if (url != null && mPresenter != null && mPresenter.getPluginInfo() != null) {
			if (url.contains("?")) {
				return url + "&pluginId=" + mPresenter.getPluginInfo().pluginUid;
			} else {
				return url + "?pluginId=" + mPresenter.getPluginInfo().pluginUid;
			}
		}
		return "";
	}

	private File fileUri = null;

	/** Answers a waiting file chooser with null so the page can open it again. */
	private void answerPendingUpload() {
		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
		// Unlike the dialog's cancel listener, this checks both callbacks, so a denied permission
		// always frees the chooser.
		if (mUploadCallbackAboveL != null) {
			mUploadCallbackAboveL.onReceiveValue(null);
			mUploadCallbackAboveL = null;
		}
	}

	/** 检查拍照文件地址是否合法 */
	private boolean checkPicFileUriOK() {
		try {
			fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/"
					+ SystemClock.currentThreadTimeMillis() + ".jpg");
		} catch (Exception e) {
		}
		return fileUri != null;
	}

	/**
	 * The float's top bound is the title's bottom, or the title plus the half-screen spacer when
	 * both are visible, or the spacer alone; with neither visible the bounds are left unchanged.
	 */
	private void updateFloatTop() {
		if (mTitle.getVisibility() == View.VISIBLE) {
			FloatingViewManager.getInstance().setBounds(mTitle.getBottom(), 0);
			if (emptyTitleView.getVisibility() == View.VISIBLE) {
				FloatingViewManager.getInstance().setBounds(mTitle.getBottom() + emptyTitleView.getBottom(), 0);
			}
		} else {
			if (emptyTitleView.getVisibility() == View.VISIBLE) {
				FloatingViewManager.getInstance().setBounds(emptyTitleView.getBottom(), 0);
			}
		}
	}

	private boolean isInit;

	private long initTime;
	private boolean isShowTalkingToCao = false;
	private boolean hasShowADImage;

	/**
	 * Events carrying another WebView's hash are dropped, while events with no hash reach every
	 * open instance. Each case handles one page request: opening plugins, navigation and title
	 * changes, spinners, ads, OAuth results, the scanner and close-button placement.
	 */
	public void onEventMainThread(WebViewBusEvent event) {
		if (event.getmWebview() != null && !event.getmWebview().equals("" + mWebview.hashCode())) {
			return;
		}
		switch (event.getType()) {
			case 152: {
				// H5 请求打开插件
				concactParam = (HFJsCallbackParam) event.getParam();
				// The reply is 1001 once the plugin opens. isCloseCurPlugin "Y" also closes this
				// page, "N" keeps it, and any other value, including a missing one read as "",
				// adds a 1002 complaint; a parse error or failed open replies 1002.
				try {
					String strParam = event.getStrParam();
					JSONObject workspaceJson = new JSONObject(strParam);
					String pluginUrl = workspaceJson.optString("pluginUrl");
					PluginInfo info = mPresenter.getPluginInfo();
					if(info == null) {
						info = new PluginInfo();
						info.navigationVersion = "2";
					}
					if (!TextUtils.isEmpty(pluginUrl)) {
						info.url = pluginUrl;
					}

					String isCloseCurPluginStr = workspaceJson.optString("isCloseCurPlugin");
					if (OpenPluginManager.getInstance().openPluginWithSource(info, pluginUrl)) {
						String jsonStr = "{\"success\":\"open plugin successfully\"}";
						ADH5IfManager.postEventJson(concactParam, 1001, jsonStr);
						if ("Y".equalsIgnoreCase(isCloseCurPluginStr)) {
							finishActivty();
						} else if (!"N".equalsIgnoreCase(isCloseCurPluginStr)){
							ADH5IfManager.postEventJson(concactParam, 1002, "{\"fail\":\"[isCloseCurPlugin] value is wrong\"}");
						}

					} else {
						ADH5IfManager.postEventJson(concactParam, 1002, "{\"fail\":\"open plugin failed\"}");
					}
				} catch (Exception e) {
					Logger.e(TAG + ":" + e);
					ADH5IfManager.postEventJson(concactParam, 1002, "{\"fail\":\"open plugin failed\"}");
				}

				break;
			}

			case 94: {
				// 设置导航栏是否显示
				if (event.getParam() == null) {
					break;
				}
				// Navigation version "4" ignores page requests to show or hide the bar. "y" shows
				// the title unless in half-screen mode, where only version "3" may show it; "n"
				// hides it and clears the web title.
				if (setNavVersion()) {
					return;
				}
				String visible = (String) event.getParam();
				if (!TextUtils.isEmpty(visible)) {
					if (visible.equalsIgnoreCase("y")) {
						if(!isNeedHideNavAndDownUp()){
							mTitle.setVisibility(View.VISIBLE);
						}

						if(isNeedHideNavAndDownUp()&&"3".equals(mPresenter.getNavigationVersion())) {
							mTitle.setVisibility(View.VISIBLE);
						}
						if (event.getStrParam() != null)
							mPresenter.setWebTitle(event.getStrParam());

					} else if (visible.equalsIgnoreCase("n")) {
						mTitle.setVisibility(View.GONE);
						mPresenter.setWebTitle("");
					}
				}
				updateFloatTop();
				setKitchenTitleText(2);
				break;
			}
			case 100:
				if ("y".equalsIgnoreCase(event.getStrParam())) {
					setKitchenTitleCloseBtnVisible();
				}
				break;

			case 93:
				backPress();
				break;

			case 80:
				showCircleProgressBar();
				break;

			case 81:
				hideCircleProgressBar();
				break;
			case 105: {
				String webView = (String) event.getParam();
				try {
					// The title is applied only when the JSON's webview field matches this
					// WebView's toString(). The priority is then reset to 0, so the next update of
					// any priority wins, and a page-visit report is sent.
					JSONObject workspaceJson = new JSONObject(webView);
					String title = workspaceJson.getString("title");
					String webviewcode = workspaceJson.getString("webview");
					if (mWebview.toString().equals(webviewcode) && !TextUtils.isEmpty(title)) {
						mPresenter.setWebTitle(title);
						setKitchenTitleText(1);
					}
					defaultKitchenTitlePriority();
					Map<String, String> map = new HashMap<String, String>();
					map.put("URL", mWebview.getUrl());
					if (mPresenter.getPluginInfo() != null) {
						map.put("PluginId", mPresenter.getPluginInfo().pluginUid);
						map.put("IdeaId", mPresenter.getPluginInfo().getIdeaId());
						map.put("Category", mPresenter.getPluginInfo().getCategory());
					} else {
						map.put("PluginId", "");
						map.put("IdeaId", "");
					}
					map.put("PageTitle", title);
					TDManager.setPluginLinkTalkingData("插件内容页",
							"插件页面访问", map);
				} catch (Exception e) {
					Logger.e(TAG + ":" + e);
				}
				break;
			}
			case 168: {
				// 授权页面关闭后的回调
				OpenLoginManager.AuthWrapper wrapper = (OpenLoginManager.AuthWrapper) event.getParam();
				Logger.e("getAuthCode", " auth page finish...message wrapper.authCode=" + wrapper.authCode
						+ " wrapper.callbackParam==null is" + (wrapper.callbackParam == null));
				// A pending page callback gets the login info directly; otherwise a non-empty auth
				// code continues the login through handleOauth. Both are cleared and the shared
				// wrapper is reset, so the result is used once.
				if (wrapper.callbackParam != null) {
					ADH5IfLogin.onAuthLoginInfo(wrapper.loginInfo, wrapper.callbackParam);
					wrapper.callbackParam = null;
				} else if (!TextUtils.isEmpty(wrapper.authCode)) {
					if (wrapper.loginInfo != null && !TextUtils.isEmpty(wrapper.loginInfo.getAuthStr())) {
						Logger.e("getAuthCode", " auth page finish...message wrapper. handleoauth");
						handleOauth(wrapper.loginInfo, wrapper.authCode);
					} else {
						Logger.e("getAuthCode", " auth page finish...message wrapper. finish");
					}
					wrapper.authCode = "";
				}
				OpenLoginManager.getInstance().resetAuthWrapper();
				break;
			}
			case 98:
				// 打开扫码页面
				if (!isFinishing()) {
					QrScannerLauncher.startScan(START_ACTIVITY_REQUEST_CODE, this);
				}
				break;
			case 154:
				if(event.getParam()==null)break;
				modificationFullWindow((String) event.getParam());
				updateFloatTop();
				break;
			case 97:
				PluginData pluginData = (PluginData) event.getParam();
				setNavigationBar(pluginData);
				break;
			case 159: {
				Boolean show = (Boolean) event.getParam();
				if (show != null) {
					if (show) {
						showNavigationBar();
					} else {
						hideNavigationBar();
					}
				}
				updateFloatTop();
				break;
			}
			case 155:
				getRebuildLoginStatus("Silent", "H5", event.getParam() != null ? event.getParam().toString() : null);
				break;
			case 156: {
				// H5 控制加载框的显示与隐藏
				try {
					JSONObject loadingJson = new JSONObject(event.getStrParam());
					Logger.i("devtag", "setLoadingControlListener====》" + loadingJson.toString());
					// optInt gives 0 when showOrNot is missing, so a bare request shows the
					// spinner; values other than 0 and 1 change nothing.
					int showOrNot = loadingJson.optInt("showOrNot");
					if (showOrNot == 0) {
						showCircleProgressBar();
						Logger.i("showOrNot", "showOrNot=>" + showOrNot);
					} else if (showOrNot == 1) {
						hideCircleProgressBar();
						Logger.i("showOrNot", "showOrNot=>" + showOrNot);
					}
				} catch (Exception e) {
					Logger.e(e.toString());
				}
				break;
			}
			case 166: {
				String params = event.getParam()!=null?event.getParam().toString():"";
				Logger.d(TAG, "EVENT_SETWEBVIEWBACKGROUNDMASK=>" + params);
				if(TextUtils.isEmpty(params))return;
				// Only half-screen mode reacts: "Y" makes the WebView background transparent (0)
				// and anything else opaque white (-1).
				if(isNeedHideNavAndDownUp() && mWebview != null) {
					if ("Y".equalsIgnoreCase(params)) {
						mWebview.setBackgroundColor(0);
					} else {
						mWebview.setBackgroundColor(-1);
					}
				}
				break;
			}
			case 153:
				showPluginAD(mPresenter.findPluginAd());
				break;

			case 158:
				setKitchenTitleText(2);
				break;
			case 165: {
				String stringParam = event.getParam() != null ? event.getParam().toString() : "";
				if (TextUtils.isEmpty(stringParam)) return;
				if(mHidePageFrame != null) {
					// Each event adds another hidden web view and keeps only the newest in
					// mHideWebview, which finish may later show.
					mHideWebview = new HideWebView(this, stringParam);
					mHidePageFrame.addView(mHideWebview);
				}
				break;
			}
			case 55:
				setCloseButtonIsShow((String) event.getParam());
				break;
			case 31: {
				Object object = event.getParam();
				if (object instanceof PluginLinkInfo) {
					PluginLinkInfo info = (PluginLinkInfo) object;
					// The PluginLinkInfo fields are reused: title carries the Y/N move flag, type
					// the percentage and url the direction.
					canMove = info.title;
					mPosition = info.type;
					mDirection = info.url;
					setWebCloseButton();
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Only "y" acts. On API 21+ content is drawn under transparent system bars and the root
	 * margins are cleared; on API 19 and 20 the bars are made translucent.
	 */
	private void modificationFullWindow(String barVisible) {
		if (TextUtils.isEmpty(barVisible) || !barVisible.equalsIgnoreCase("y")) {
			return;
		}
		if (mTitle.getVisibility() == View.VISIBLE) {
			mTitle.setVisibility(View.GONE);
		}
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFlRoot.getLayoutParams();
			params.setMargins(0,0,0,0);
			mFlRoot.setLayoutParams(params);
		} else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	/**
	 * Each "Y" field enables a menu feature and anything else disables it: name for the more menu,
	 * value for the share entry and extra for tag adding; kind, when present, becomes the web
	 * title.
	 */
	private void setNavigationBar(final PluginData data) {
		if (data == null) {
			return;
		}
		/** 设置显示更多 */
		if (("Y").equalsIgnoreCase(data.getName())) {
			mTitle.enableMore();
		} else {
			mTitle.disableMore();
		}
		/** 设置更多按钮中是否显示分享 */
		if (("Y").equalsIgnoreCase(data.getValue())) {
			mTitle.setSharePanelFlag(true);
		} else {
			mTitle.setSharePanelFlag(false);
		}
		/** 设置更多菜单中是否能添加标签 */
		if (("Y").equalsIgnoreCase(data.getExtra())) {
			mTitle.updateMenus(true);
		} else {
			mTitle.updateMenus(false);
		}
		/** 设置导航栏显示标题 */
		if (data.getKind() != null) {
			mPresenter.setWebTitle(data.getKind());
		}
		setKitchenTitleText(2);
	}

	/**
	 * In normal mode it shows the title on a white root. In half-screen mode, version "3" shows a
	 * rounded title, and other versions round the content instead. Either way the floating close
	 * button is hidden, because the title carries its own.
	 */
	private void showNavigationBar() {
		if (mTitle != null) {
			if (!isNeedHideNavAndDownUp()) {
				mTitle.setVisibility(View.VISIBLE);
				if(mFlRoot!=null)mFlRoot.setBackgroundColor(Color.parseColor("#ffffff"));
				setNavBarConfig("", getPluginInfo());
			} else {
				if (mPresenter != null && "3".equals(mPresenter.getNavigationVersion())) {
					mTitle.setVisibility(View.VISIBLE);
					setNavBarOutLineArc();
					setNavBarConfig("", getPluginInfo());
				} else {
					mTitle.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.GONE);
					setOutLineArc(mRelRoot);
					setOutLineArc(mLinkPageFrame);
				}
				setHalfScreen(false);
			}
			setCloseButtonIsShow("n");
		}
	}

	/**
	 * The first half-screen activity paints a translucent mask and sets the shared login-pending
	 * flag; later ones stay transparent so masks do not stack. A spacer 12% of the screen height
	 * sits on top: on a 2340-pixel screen (int)(2340 * 0.12) = 280, and tapping it closes the
	 * half-screen page and the web activity stack.
	 */
	private void setHalfScreen(boolean isTitleOrWebView) {
		if (!isNeedHideNavAndDownUp()) return;
		if (isTitleOrWebView) {
			mTitle.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			setOutLineArc(mRelRoot);
			setOutLineArc(mLinkPageFrame);
		}

		if (mFlRoot != null) {
			if(!OpenPluginManager.getInstance().getLoginPending()){
				mFlRoot.setBackgroundColor(Color.parseColor("#45454545"));
				emptyTitleView.setBackgroundColor(Color.parseColor("#45454545"));
				OpenPluginManager.getInstance().setLoginPending(true);
				isHasMask = true;
			}else{
				mFlRoot.setBackgroundColor(Color.parseColor("#00000000"));
				emptyTitleView.setBackgroundColor(Color.parseColor("#00000000"));
			}
		}
		// 顶部留白为屏幕高度的 0.12
		double height = ViewTools.getScreenHeight(this) * 0.12;
		if (ViewTools.hasForceFsgNavBar(CacheableWebViewActivity.this)) {
			height = ViewTools.getFullScreenHeight(this) * 0.12;
			Logger.d(TAG, "height2=" + height);
		}
		Logger.d("0.12height=", "0.12height=" + height);
		LinearLayout.LayoutParams layoutParams =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
		emptyTitleView.setLayoutParams(layoutParams);
		emptyTitleView.invalidate();
		emptyTitleView.setVisibility(View.VISIBLE);
		emptyTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPresenter != null) {
					mPresenter.reportCloseClick();
				}
				PAMinaProxy.closeHalfScreenMina(CacheableWebViewActivity.this.getApplicationContext());
				finish();
				WebActivityStack.closeActivity();
			}
		});
    }

	private boolean isHasMask;

	/**
	 * Without a title bar, the floating close button is shown so the user can still leave.
	 */
	private void hideNavigationBar() {
		if (mTitle != null) {
			mTitle.setVisibility(View.GONE);
			setCloseButtonIsShow("y");
		}
	}

	/**
	 * 设置左边关闭按钮始终显示
	 */
	private void setKitchenTitleCloseBtnVisible() {
		if (mWebview != null && mTitle != null) {
			if (mTitle.getLeftCloseBtnVisible() != View.VISIBLE) {
				mTitle.setLeftCloseBtnVisible(View.VISIBLE);
				setKitchenTitleText(2);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(isLoadFinish){
			showFloatGuide();
		}
	}

	public void setKitchenTitleCloseBtnVisibleByOnStart() {
		if (mWebview != null && mTitle != null) {
			if (mTitle.getLeftCloseBtnVisible() != View.VISIBLE) {
				mTitle.setLeftCloseBtnVisible(View.VISIBLE);
				setKitchenTitleText(1);
			}
		}
	}

	/**
	 * Current title priority; setKitchenTitleText ignores lower values, and
	 * defaultKitchenTitlePriority resets it to 0.
	 */
	int curPriority = 1;

	private void defaultKitchenTitlePriority() {
		curPriority = 0;
		mPresenter.setWebTitle("");

	}

	/**
	 * 设置导航栏title
	 *
	 * @param priority
	 *            优先级，低于当前优先级时不更新<br/>
	 *            0 获取规则被重置<br/>
	 */
	private void setKitchenTitleText(int priority) {
		if (mWebview != null && mTitle != null) {
			if (priority < curPriority) {
				return;
			}
			curPriority = priority;
			mTitle.setTitleText(mPresenter.getDisplayTitle());
		}
	}

	/**
	 * Example: width 1080, closeRight 24, button 96, position "30" and "right". offsetX = 324,
	 * which stays 324 as it is at least 24, and becomes 1080 - 324 - 96 = 660; the rest spot is
	 * 1080 - 24 - 96 = 960, so mOffset = -300. For "left", offsetX = 324 and mOffset = -636. An
	 * unparsable position leaves the button where it is.
	 */
	protected void setWebCloseButton() {
		try {
			double position = Double.parseDouble(mPosition);
			if (position < 0) {
				position = 0;
			}
			if (position > 100) {
				position = 100;
			}
			double offsetX = 0;
			if (mDirection.equals("right")) {
				offsetX = position * mScreenWidth / 100;
				if (offsetX < closeRight) {
					offsetX = closeRight;
				}
				offsetX = mScreenWidth - offsetX - mCloseBtn.getWidth();
			} else if (mDirection.equals("left")) {
				offsetX = position * mScreenWidth / 100;
			}

			mOffset= (int) offsetX - (mScreenWidth - closeRight - mCloseBtn.getWidth());
			ObjectAnimator move = ObjectAnimator.ofFloat(mCloseBtn, "translationX", mCloseBtn.getTranslationX(),mOffset);
			move.setInterpolator(new AccelerateInterpolator());
			move.setDuration(300);
			move.start();

		} catch (NumberFormatException e) {
			Logger.e("adrWebview", e);
		}

	}

	/**
	 * Only lowercase "y" shows the button; other values make it INVISIBLE, so it keeps its layout
	 * space, and an unchanged state is skipped.
	 */
	private void setCloseButtonIsShow(String value) {
		if (mCloseBtn == null || TextUtils.isEmpty(value)) {
			return;
		}
		int visible;
		if ("y".equals(value)) {
			visible = View.VISIBLE;
		} else {
			visible = View.INVISIBLE;
		}
		if (mCloseBtn.getVisibility() == visible) {
			return;
		}
		mCloseBtn.setVisibility(visible);
	}

	/**
	 * Measures the ad container at exact screen width and free height to get its height before
	 * layout, then places the close button that far below its normal top margin.
	 */
	private void initCloseBtn() {
		closeRight = (int) getResources().getDimension(R.dimen.rym_webview_closebtn_marginRight);
		int closeTop = (int) getResources().getDimension(R.dimen.rym_webview_closebtn_marginTop);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCloseBtn.getLayoutParams();
		mAdContainer.measure(View.MeasureSpec.makeMeasureSpec(HFDeviceUtils.getScreenWidth(getApplicationContext()), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		closeTop += mAdContainer.getMeasuredHeight();
		params.topMargin = closeTop;
		params.rightMargin = closeRight;
		mCloseBtn.setLayoutParams(params);
		mCloseBtn.setContentDescription("closeButton");
		mCloseBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rym_anydoor_webview_close_btn));
		if (mPresenter.hasPluginInfo()) {

			getScreenWidth();
		}
	}

	/**
	 * Overwrites the width from enterAnim with the display's current pixel width; it is left
	 * unchanged when no display is available.
	 */
	private void getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		if (getWindowManager() == null || getWindowManager().getDefaultDisplay() == null) {
			return;
		}
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;

	}

	/**
	 * Scrolling to the very top (t == 0) animates the button to mOffset, and any other scroll
	 * position animates it back to 0. ismove flips each time, so each change animates once.
	 */
	protected void webViewScroolChangeListener(RYMManifestWebView webview) {
		if (webview == null) {
			return;
		}
		webview.setOnCustomScroolChangeListener(new RYMManifestWebView.OnCustomScrollListener() {
			@Override
			public void onCustomScroll(int l, int t, int oldl, int oldt) {
				if (canMove.equalsIgnoreCase("N")) {
					return;
				}
				if (canMove.equalsIgnoreCase("Y")) {
					if (t == 0) {
						if (!ismove) {
                            ismove = true;
                            startCloseBtnAnim(false);
						}
					} else {
						if (ismove) {
                            startCloseBtnAnim(true);
                            ismove = false;
                        }
					}
				}
			}
		});
	}

    /**
     * The parameter shadows the field of the same name: false moves the button to mOffset and true
     * moves it back to 0, over 300 ms.
     */
    protected void startCloseBtnAnim(boolean ismove) {
        ObjectAnimator rightout;
        if (!ismove) {
            rightout = ObjectAnimator.ofFloat(mCloseBtn, "translationX", mCloseBtn.getTranslationX(), mOffset);
        } else {
            rightout = ObjectAnimator.ofFloat(mCloseBtn, "translationX", mCloseBtn.getTranslationX(), 0);
        }
        rightout.setInterpolator(new AccelerateInterpolator());
        rightout.setDuration(300);
        rightout.start();
    }


    /**
     * Removes overlays first, then stores the type as the refresh button's tag. Type 1 shows the
     * timeout page and its tip, type 5 the offline page without a report, and every other type the
     * server-error page.
     */
    private void setErrImg(int errType) {
		removePageView();
		// SDK网络异常数据统计
		Map<String, String> map = new HashMap<>();
		map.put("PluginId", mPresenter.pluginInfo.pluginUid);
		map.put("Category", ClassTypeConfig.getClassType());
		map.put("PageURL", mWebview.getUrl());
		map.put("ErrorSource", ADH5IfCommon.getPluginError());
		mErrBtn.setTag(errType);
		if (errType == 1) {
			// 网络超时
			mErrImage.setImageDrawable(this.getResources().getDrawable(R.drawable.rym_timeout));
			mErrText.setText("页面迷路了,请刷新重试或按照指引自检");
			mErrNoNetTip.setVisibility(View.VISIBLE);
			TDManager.setTalkingData("插件异常",
					"网络超时", map);
		} else if (errType == 5) {
			// 无网络
			mErrImage.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_no_net));
			mErrText.setText(getResources().getString(R.string.rym_h5_webview_no_net));
			mErrNoNetTip.setVisibility(View.GONE);
		} else {
			// 服务器异常统计
			mErrImage.setImageDrawable(this.getResources().getDrawable(R.drawable.rym_server_exception));
			mErrText.setText(this.getResources().getString(R.string.rym_h5_web_server_error));
			mErrNoNetTip.setVisibility(View.GONE);
			TDManager.setTalkingData("插件异常",
					"服务器异常", map);
		}
	}

	/**
	 * 开始进度条的加载动画
	 */
	private void startProgress() {
		// Animates the progressValue property from 0 to 50 over 400 ms; its setter,
		// setProgressValue below, forwards each value to the bar.
		mInitProgressAnim = ObjectAnimator.ofInt(CacheableWebViewActivity.this, "progressValue", 0, PROGRESS_FIX_NUM);
		mInitProgressAnim.setDuration(400);
		mInitProgressAnim.start();
	}

	/**
	 * 开始进度条完成的加载动画
	 */
	private void startFinishProgress() {
		// Cancels the start animation so it cannot overwrite the end animation, then runs from the
		// current value to 100 in 200 ms and hides the bar; a bar already at 100 is hidden at
		// once.
		if (mProgressBar.getProgress() < 100) {
			//如果上次 动画还在进行中，取消
			if(mInitProgressAnim != null && mInitProgressAnim.isRunning()){
				mInitProgressAnim.cancel();
			}
			finishProgressAnim = ObjectAnimator.ofInt(CacheableWebViewActivity.this, "progressValue", mProgressBar.getProgress(), 100);
			finishProgressAnim.setDuration(200);
			finishProgressAnim.start();
			//html加载完毕动画结束后隐藏进度条
			finishProgressAnim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					mProgressBar.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	private void setProgressValue(int value) {
		mProgressBar.setProgress(value);
	}

	private void showCircleProgressBar() {
		mCircleLoadingView.setVisibility(View.VISIBLE);
	}

	private void hideCircleProgressBar() {
		mCircleLoadingView.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("onActivityResult=" + requestCode + ";data=" + data);
		// A scan reply passes the "result" extra to the scan listener, or "" when no data came
		// back.
		if (requestCode == START_ACTIVITY_REQUEST_CODE) {
			if (data != null && data.getExtras() != null) {
				String message = data.getExtras().getString("result");
				if (ADH5Interface.getScanQRCodeListener() != null) {
					ADH5Interface.getScanQRCodeListener().scanQRCode(message);
				}
			} else {
				// 安全扫码未返回有效url，返回空
				if (ADH5Interface.getScanQRCodeListener() != null) {
					ADH5Interface.getScanQRCodeListener().scanQRCode("");
				}
			}
		} else if (requestCode == PHOTO_TAKE_REQUEST || requestCode == PHOTO_ALBUM_REQUEST) {
			if (mUploadMessage == null && mUploadCallbackAboveL == null) {
				return;
			}
			Uri result = null;
			if (requestCode == PHOTO_TAKE_REQUEST) {
				// A camera shot returns no reliable data, so the URI prepared before launching the
				// camera is used; a gallery pick uses data.getData().
				result = resultCode == RESULT_OK ? imageUri : null;
			} else if (data != null && resultCode == RESULT_OK) {
				result = data.getData();
			}

			if (mUploadCallbackAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, data);
			} else if (mUploadMessage != null) {
				Logger.d("4.0result", "4.0:" + result);
				mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
		} else if (requestCode == VIDEO_TAKE_REQUEST) {
			if (mUploadMessage == null && mUploadCallbackAboveL == null) {
				return;
			}
			Uri result = null;
			if (data != null && resultCode == RESULT_OK) {
				result = data.getData();
			}
			if (mUploadCallbackAboveL != null) {
				// A cancelled video gives the new-style callback an empty array and the old-style
				// one Uri.EMPTY, so the page is still answered.
				if (resultCode == RESULT_OK) {
					mUploadCallbackAboveL.onReceiveValue(new Uri[] { result });
					mUploadCallbackAboveL = null;
				} else {
					mUploadCallbackAboveL.onReceiveValue(new Uri[] {});
					mUploadCallbackAboveL = null;
				}
			} else if (mUploadMessage != null) {
				if (resultCode == RESULT_OK) {
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				} else {
					mUploadMessage.onReceiveValue(Uri.EMPTY);
					mUploadMessage = null;
				}
			}
		}
	}

	/**
	 * With no returned data, a successful result is taken as the camera shot in imageUri. A
	 * multi-item ClipData is collected, but a non-null data string replaces it with a single URI;
	 * a cancel answers null.
	 */
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
		if (requestCode != PHOTO_TAKE_REQUEST && requestCode != PHOTO_ALBUM_REQUEST || mUploadCallbackAboveL == null) {
			return;
		}
		Uri[] results = null;
		if (resultCode == RESULT_OK) {
			if (data == null || data.getData() == null) {
				results = new Uri[] { imageUri };
			} else {
				String dataString = data.getDataString();
				ClipData clipData = null;
				if (Build.VERSION.SDK_INT >= 16) {
					clipData = data.getClipData();
				}
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null) {
					results = new Uri[] { Uri.parse(dataString) };
				}
			}
		}
		if (results != null && results[0] != null) {
			Logger.d("5.0result", "5.0:" + results[0].toString());
		}
		mUploadCallbackAboveL.onReceiveValue(results);
		mUploadCallbackAboveL = null;
	}

	private void imageLoader(String url, final ImageView view) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// After a successful load, only the ad image makes its container visible, on the main
		// thread; the floating-button icon needs no extra step, and failures are ignored.
		PicLoaderProvider.getPicLoader().loadPic(CacheableWebViewActivity.this, url, view, new IPicCallBack() {
			@Override
			public void onPicLoadSuccess(Drawable drawable) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (view == null) {
							return;
						}
						if (view == mIvAd && mAdContainer != null) {
							mAdContainer.setVisibility(View.VISIBLE);
							mIvAd.setVisibility(View.VISIBLE);
						}

					}
				});
			}

			@Override
			public void onPicLoadFaild() {

			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Every result is forwarded to PermissionUtils, which calls the callbacks registered in
		// requestPermission.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Logger.d("permission--","permissionsResult== code="+requestCode+" :permissions="+permissions.toString()+"  :grantResults="+grantResults);
		PermissionUtils.dispatchPermissionResult(requestCode, permissions, grantResults);
	}



	/**
	 * False while there is no presenter; otherwise it reports the presenter's half-screen
	 * decision.
	 */
	public boolean isNeedHideNavAndDownUp() {

		boolean isOpen = false;
		if (mPresenter != null) {
			isOpen = mPresenter.shouldHideNavBar();
		}

		return isOpen;
	}

    private void setOutLineArc(View view) {
        if (view == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        view.setClipToOutline(true);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
        		if(Build.VERSION.SDK_INT >= 21){
        			// The rounded rectangle reaches 30 pixels below the view, so its bottom
        			// corners fall outside and only the top corners are rounded with radius 30.
        			outline.setRoundRect(0,  0, view.getWidth(), view.getHeight()+30, 30);
        		}
            }
        });
    }

    private void setNavBarOutLineArc() {
        if (mTitle == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        mTitle.setClipToOutline(true);
        mTitle.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
        		if(Build.VERSION.SDK_INT >= 21){
        			outline.setRoundRect(0,  0, view.getWidth(), view.getHeight()+30, 30);
        		}
            }
        });
    }

    /**
     * Navigation version "4" means half-screen mode with no title and no close button; true tells
     * the callers to stop their own setup.
     */
    private boolean setNavVersion(){

    	if("4".equals(mPresenter.getNavigationVersion())){
    		mTitle.setVisibility(View.GONE);
    		mCloseBtn.setVisibility(View.GONE);
    		setHalfScreen(true);
    		return true;
    	}

    	return false;
    }

    public void setNavBarConfig(String naviBarColor, PluginInfo pluginInfo) {
        // Returns only when both the colour and the plugin info are missing; either one alone is
        // passed on to the title.
        if (TextUtils.isEmpty(naviBarColor)&&pluginInfo==null) {
            return;
        }
        if (mTitle != null) {
            mTitle.applyNavConfig(naviBarColor,pluginInfo);
        }
    }

    private PluginInfo getPluginInfo(){
        return mPresenter != null ? mPresenter.getPluginInfo() : null;
    }

	/**
	 * Uses request code 106. The fallback path counts as granted, and the two callback sets both
	 * forward grant or denial to the caller. The returned boolean is a fixed false, so callers
	 * rely on the callback alone.
	 */
	public boolean requestPermission(String[] permissions, final PermissionUtils.BooleanCallback callback) {
		PermissionUtils.requestPermissions(this, permissions, 106, null, new PermissionUtils.FallbackCallback() {

			@Override
			public void onFallback(int requestCode, String[] permissions) {

				callback.onResult(true);
			}
		}, new PermissionResultForwarder(new PermissionUtils.PermissionCallback() {

			@Override
			public void onGranted2(int requestCode, String[] permissions) {
				if (106 == requestCode) {
					callback.onResult(true);
				}
			}

			@Override
			public void onDenied2(final int requestCode, final String[] permissions) {


				callback.onResult(false);
			}
		}),
				"需要获取您的拍摄权限，以便用于当前业务所需的人脸识别、照片、视频拍摄等服务，请确认授权", new PermissionUtils.PermissionCallback() {

					@Override
					public void onGranted2(int requestCode, String[] permissions) {

						callback.onResult(true);
					}

					@Override
					public void onDenied2(int requestCode, String[] permissions) {

						callback.onResult(false);
					}
				});
		return false;
	}
}
