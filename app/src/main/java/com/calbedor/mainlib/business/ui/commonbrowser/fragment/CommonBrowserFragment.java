package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.AHShareItemAdapter;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.ahshare.bean.ExSharePlatform;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Setting;
import com.calbedor.camera.activity.CameraActivity;
import com.calbedor.commonlib.tools.PermissionTextUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.camera.CameraEntity;
import com.calbedor.mainlib.business.camera.CameraHelper;
import com.calbedor.mainlib.business.samrtvideo.SmartVideoEditCallback;
import com.calbedor.mainlib.business.ui.base.BaseBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BlackWhitleListEntity;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.InvokePluginInfo;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.JsInvokePluginMethodList;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.ShareInfo2;
import com.calbedor.mainlib.business.ui.commonbrowser.preload.VideoPreloadManager;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.business.ui.commonbrowser.test.H5PerformanceManager;
import com.calbedor.mainlib.business.ui.commonbrowser.util.CommonBrowserUtils;
import com.calbedor.mainlib.business.ui.commonbrowser.view.CommonBrowserMenu;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.util.AHWebViewShareUtil;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.util.OrientationUtil;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1.JsCallJavaProtocolV1;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.pay.CarMallPayHelper;
import com.calbedor.mainlib.pay.CarMallPlayCallback;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.calbedor.uikit.toast.AHUIToast;
import com.calbedor.webview.listener.WebViewInsidebrowserListener;
import com.calbedor.webview.listener.WebViewLoginListener;
import com.calbedor.webview.listener.WebViewPayListener;
import com.calbedor.webview.view.AHWebChromeClient;
import com.calbedor.webview.view.AHWebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common browser page: one CommonBrowserWebView with its JS bridge protocols, the page's
 * identity, share info, cookies and user agent, the navigation bar settings that the page asks
 * for (applied to the hosting CommBrowserActivity), image and video upload, payment and login.
 */
public class CommonBrowserFragment extends BaseBrowserFragment implements WebViewLoginListener,
        WebViewInsidebrowserListener, WebViewPayListener {

    private static final String TAG = "CommonBrowserFragment";

    //页面标识
    public enum PAGE_IDENTY {
        GENERAL,        //普通网页
        CAR_MALL_DETAIL,//商品详情
        CAR_MALL_LIST,  //商品列表
        ORDER_LIST,
        ORDER_DETAIL,
        MALL_CASHIER,   //收银台
        PAY_SUCCESS,    //支付成功
        HELP_FEED       //帮助与反馈
    }

    /**
     * 登陆跳转回调数据保存
     */
    public static final class Built_Constant {
        //登陆回调的方式
        public static String CALL_BACK_TYPE_VALUE = "";
        //登陆回调的数值
        public static String CALL_BACK_VALUE = "";
    }

    /**
     * 功能执行: the host's title bar
     */
    public interface ExpandFunction {
        void setShare(boolean flag);

        void setTitle(String title);

        void setArea(boolean flag, String currentarea);
    }

    /**
     * Encrypts the user agent's secret part.
     */
    public interface SecretInterface {
        String secret(String text);
    }

    public interface OnWebViewScrollListener extends OnScrollChangedListener {
    }

    /** 分享内容 */
    public static final class ShareInfo {
        private String shareurl = "";
        private String sharetitle = "";
        private String shareicon = "";

        public String getShareurl() {
            return shareurl;
        }

        public String getSharetitle() {
            return sharetitle;
        }

        public String getShareicon() {
            return shareicon;
        }
    }

    public static final String WX_PAY_RESULT_ACTION = "org.autohome.wx.pay.result";
    public static final String ACTION_SMART_VIDEO_EDIT = "com.calbedor.video.editor.result";

    protected PAGE_IDENTY currentPageIdenty = PAGE_IDENTY.GENERAL;
    protected CommonBrowserWebView mBrowserWebView;
    protected String mLoadUrl = "";
    protected String mReferer;
    protected String mCookieFromTag;
    protected String mCurrentProvinceid = "";
    protected String mCurrentCityid = "";
    protected String mCurrentCityName = "";
    protected CarMallPayHelper mCarMallPayHelper;
    protected String from;

    private Activity mActivity;
    private CommBrowserActivity mBrowserActivity;
    private ExpandFunction mExpandFunction;
    private BrowserWebViewListener mBrowserWebViewListener;
    private SecretInterface mSecretImpl;
    private OnWebViewScrollListener mWebViewScrollListener;
    private ShareInfo mShareInfo;
    private String mScheme;
    private String mFromActivity;
    private String mApkName;
    private String mRotateValue;
    private boolean mWithoutCustomUA;
    private boolean mLoadGrab;
    private boolean isLoadError = false;
    private boolean isWebViewOnPause = true;
    private boolean mAllow3rJump;
    private boolean mQuickAppRouterEnabled;
    private boolean mShowHostLayer;
    private String mHost;
    private int mCityParam;
    private String mPosterUrl;
    private Configuration mCurrConfig;
    private List<Integer[]> mScrollConflictAreas;
    private List<InvokePluginInfo> mInvokePluginInfos;
    private List<JsInvokePluginMethodList.CallMethod> mPluginMethods;
    private SmartVideoEditCallback mSmartVideoEditCallback;
    private boolean isRegistVideoEdit = false;
    private boolean isRegistBro = false;

    // navigation bar, as the page sets it
    private int mNavigationBarStyle = 0;
    private String mNavigationBarColor;
    private String mNavigationBarTitleColor;
    private String mNavigationBarTitleImageUrl;
    private String mNavigationBarTitleBgImageUrl;
    private int[] mNavigationBarGradientColors;
    private float[] mNavigationBarGradientPositions;
    private int mNavigationBarGradientOrientation;
    private int mNavigationBarShareStyle = -1;
    private int mNavigationBarCloseStyle = -1;

    private FrameLayout mRootView;
    private TextView mHostLayerView;
    private CommonBrowserMenu mBrowserWebViewMenu;

    private JsCallJavaProtocolV1.LoginResultCallback mLoginResultCallback;
    private boolean isKitkatWatchLogin = false;
    private View mCustomView = null;
    private WebChromeClient.CustomViewCallback mCustomViewCallback = null;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mNewUploadMessage;
    private int mJSW = -1, mJSH = -1, mJSQ = -1;
    private JsCallJavaProtocolV1.SelectImageCallback mCurrentSelectImageCallback = null;
    private boolean mFromNewProtocol = false;

    //app share
    private AHShare mAHShare;
    private AHShareDrawer mShareDrawer;
    private String mShareOptions = null;
    private String mShareExtOptions = null;

    private BroadcastReceiver mVideoEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !ACTION_SMART_VIDEO_EDIT.equals(intent.getAction())) {
                return;
            }
            JSONObject result = new JSONObject();
            try {
                result.put("videopath", intent.getStringExtra("videopath"));
                result.put("imagepath", intent.getStringExtra("imagepath"));
            } catch (JSONException e) {
                LogUtil.e(TAG, null, e);
            }
            if (mSmartVideoEditCallback != null) {
                mSmartVideoEditCallback.onVideoEditComplete(result.toString());
            }
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WX_PAY_RESULT_ACTION.equals(intent.getAction()) && intent.getBooleanExtra("result", false)) {
                try {
                    mBrowserWebView.payFinish(new JSONObject("{\"returncode\":0,\"message\":\"ok\",\"result\":{}}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mAHShare = new AHShare(mActivity);
        mCookieFromTag = String.valueOf(System.identityHashCode(this));
        mCarMallPayHelper = new CarMallPayHelper(mActivity, new CarMallPlayCallback() {
            @Override
            public void kjPayProcess(JSONObject jsonObject) {
                mBrowserWebView.kjPayProcess(jsonObject);
            }

            @Override
            public void payFinish(JSONObject jsonObject) {
                mBrowserWebView.payFinish(jsonObject);
            }
        });
        if ("0".equals(mRotateValue)) {
            OrientationUtil.setScreenOrientationPortrait(mActivity);
        } else if ("1".equals(mRotateValue)) {
            OrientationUtil.setScreenOrientationSensor(mActivity);
        } else if ("2".equals(mRotateValue)) {
            OrientationUtil.setScreenOrientationSensorLandscape(mActivity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        mRootView = new FrameLayout(context);
        Bundle args = getArguments();
        if (args != null && args.getBoolean(CommBrowserActivity.M_BROWSER_TRANSPARENT_BACKGROUND, false)) {
            mRootView.setBackgroundColor(Color.TRANSPARENT);
        }

        // the host layer lies under the page and shows who provides it
        mHostLayerView = new TextView(context);
        mHostLayerView.setGravity(Gravity.CENTER_HORIZONTAL);
        mHostLayerView.setPadding(0, 30, 0, 0);
        mHostLayerView.setTextColor(Color.GRAY);
        mHostLayerView.setVisibility(View.GONE);
        mRootView.addView(mHostLayerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mBrowserWebView = (CommonBrowserWebView) initWebView();
        mRootView.addView(mBrowserWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mErrorLayout = new AHUILoadingView(context);
        mErrorLayout.setActionListener(new AHUILoadingView.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                isLoadError = false;
                getHander().sendEmptyMessage(4);
                reloadPage();
            }

            @Override
            public void onNoDataStatusAction(View v) {
                getHander().sendEmptyMessage(4);
                reloadPage();
            }
        });
        mErrorLayout.setLoadingType(AHUILoadingView.NETWORK_LOADING);
        if (args != null && args.getBoolean("isBlankPage", false)) {
            mErrorLayout.setVisibility(View.GONE);
        }
        mRootView.addView(mErrorLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initWebSettings(mBrowserWebView);
        onCreateWebView(mBrowserWebView);
        setWebClient(mBrowserWebView);
        addShareDrawer();
        loadCommonBrowserUrl();
        return mRootView;
    }

    /**
     * 创建WebView
     */
    public WebView initWebView() {
        return new CommonBrowserWebView(getActivity());
    }

    /**
     * WebView的设置
     */
    public WebSettings initWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationDatabasePath(webView.getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        if (!mWithoutCustomUA) {
            webSettings.setUserAgentString(CommonBrowserUtils.getUAString(mSecretImpl, webSettings.getUserAgentString(),
                    "1.1", mCurrentProvinceid, mCurrentCityid, CommonBrowserUtils.COMMBROWSER_TYPE));
        }
        return webSettings;
    }

    /**
     * Joins the new web view to this page: protocols, cookies, listeners.
     */
    protected void onCreateWebView(WebView webView) {
        mBrowserWebView.setCommonBrowserFragment(this);
        mBrowserWebView.setCookies(CommonBrowserUtils.getCookie(mCurrentProvinceid, mCurrentCityid, currentPageIdenty, mCarMallPayHelper, from));
        setBlackWhiteLists();
        if (mWebViewScrollListener != null) {
            mBrowserWebView.setOnScrollChangeListener(mWebViewScrollListener);
        }
        mPluginMethods = JsInvokePluginMethodList.bindAllPluginMethod(mBrowserWebView);
        if (mInvokePluginInfos != null) {
            bindInvokePluginInfos();
        }
        mBrowserWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(isInScrollConflictArea(v, event.getRawY()));
                }
                return false;
            }
        });
        mBrowserWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = mBrowserWebView.getHitTestResult();
                if (result == null || (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                        && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    return false;
                }
                CommonBrowserMenu menu = createBrowserWebViewMenu();
                if (menu == null) {
                    return false;
                }
                menu.setImageUrl(result.getExtra());
                menu.openDrawer();
                return true;
            }
        });
        if (mBrowserWebViewListener != null) {
            mBrowserWebViewListener.onInitWebView(mBrowserWebView);
        }
    }

    protected void setWebClient(WebView webView) {
        CommonWebViewClient webViewClient = new CommonWebViewClient(mBrowserWebView);
        webViewClient.setLoginListener(this);
        webViewClient.setInsidebrowserListener(this);
        webViewClient.setPayListener(this);
        mBrowserWebView.setWebViewClient(webViewClient);
        mBrowserWebView.setWebChromeClient(new CommonWebViewChromeClient());
    }

    private void loadCommonBrowserUrl() {
        if (TextUtils.isEmpty(mReferer)) {
            mBrowserWebView.loadUrl(mLoadUrl);
        } else {
            Map<String, String> httpheader = new HashMap<String, String>();
            httpheader.put("Referer", mReferer);
            mBrowserWebView.loadUrl(mLoadUrl, httpheader);
        }
        new Thread(new CookieCleanManagement(CookieCleanManagement.COOKIE_FROM_COOKIE, mLoadUrl, true, mCookieFromTag)).start();
    }

    private void addShareDrawer() {
        try {
            ViewGroup contentView = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            mShareDrawer = new AHShareDrawer(mActivity);
            mShareDrawer.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mShareDrawer.setBackgroundColor(mActivity.getResources().getColor(R.color.black_p50));
            mShareDrawer.setVisibility(View.GONE);
            contentView.addView(mShareDrawer);
        } catch (Exception e) {
            LogUtils.d(TAG, "----->add mShareDrawer e:" + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeFromActivity();
        if (mBrowserWebView != null) {
            if (mBrowserWebView.getCommPrivateJavaCallJsProtocolImplV2() != null) {
                mBrowserWebView.getCommPrivateJavaCallJsProtocolImplV2().onAHForeground();
            }
            mBrowserWebView.loadUrl("javascript:resumeAudiosVideos();");
            mBrowserWebView.onResume();
            mBrowserWebView.autoRefresh();
        }
        if (isKitkatWatchLogin) {
            isKitkatWatchLogin = false;
        } else {
            notifyLoginResult();
        }
        if (mPvParams == null && (currentPageIdenty == PAGE_IDENTY.MALL_CASHIER || currentPageIdenty == PAGE_IDENTY.PAY_SUCCESS)) {
            addPv();
        }
        if (mCommJSLifeCycle != null) {
            mCommJSLifeCycle.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseFromActivity();
        if (mBrowserWebView != null) {
            mBrowserWebView.loadUrl("javascript:pauseAudiosVideos();");
            if (isWebViewOnPause) {
                mBrowserWebView.onPause();
            }
        }
        if (mCommJSLifeCycle != null) {
            mCommJSLifeCycle.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isRegistBro) {
            mActivity.unregisterReceiver(mReceiver);
            isRegistBro = false;
        }
        if (isRegistVideoEdit) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mVideoEditReceiver);
            isRegistVideoEdit = false;
        }
        if (mBrowserWebView != null) {
            JsInvokePluginMethodList.notifyPluginIfExistBeforeDestroy(mBrowserWebView, mPluginMethods);
            mBrowserWebView.stopLoading();
            mBrowserWebView.destory();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onDestroyFromActivity();
        H5PerformanceManager.get().onDestory(this);
        new Thread(new CookieCleanManagement(CookieCleanManagement.COOKIE_FROM_COOKIE, mLoadUrl, false, mCookieFromTag)).start();
    }

    @Override
    public void onSkinChangedFragment() {
    }

    @Override
    public AHUILoadingView getLoadingLayout() {
        return mErrorLayout;
    }

    public CommonBrowserWebView getBrowserWebView() {
        return mBrowserWebView;
    }

    /**
     * The long-press image menu; null until an image was first long-pressed.
     */
    public CommonBrowserMenu getBrowserWebViewMenu() {
        return mBrowserWebViewMenu;
    }

    /**
     * Adds the image menu over the activity's content when it is first needed.
     */
    private CommonBrowserMenu createBrowserWebViewMenu() {
        if (mBrowserWebViewMenu == null && mActivity != null) {
            mBrowserWebViewMenu = new CommonBrowserMenu(mActivity);
            mBrowserWebViewMenu.setImageShareListener(new CommonBrowserMenu.H5ImageShareListener() {
                @Override
                public void onShareImage(String imageUrl) {
                    ShareInfoBean bean = new ShareInfoBean("", "", "", imageUrl);
                    bean.setType(2);
                    setShareInfo(CommJsCallJavaProtocolImplV1.ShareFrom.NATIVE, "all", bean);
                }
            });
            ((ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content)).addView(mBrowserWebViewMenu);
        }
        return mBrowserWebViewMenu;
    }

    public boolean onBackPressed() {
        if (mCustomView != null && mActivity != null) {
            mCustomView.setVisibility(View.GONE);
            getDecorView().removeView(mCustomView);
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
            full(mActivity, false);
            return true;
        }
        if (mShareDrawer != null && mShareDrawer.isOpenDrawer()) {
            mShareDrawer.closeDrawer();
            return true;
        }
        return false;
    }

    // ---- settings from the host ----

    public void setLoadUrl(String url) {
        mLoadUrl = url;
    }

    public String getLoadUrl() {
        return mLoadUrl;
    }

    /**
     * The page that the web view shows now, else the one it was asked to load.
     */
    public String getCurrentPageUrl() {
        if (mBrowserWebView != null && !TextUtils.isEmpty(mBrowserWebView.getUrl())) {
            return mBrowserWebView.getUrl();
        }
        return mLoadUrl;
    }

    public void setReferrer(String referer) {
        mReferer = referer;
    }

    public void setScheme(String scheme) {
        mScheme = scheme;
    }

    public String getScheme() {
        return mScheme;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFromActivity(String fromActivity) {
        mFromActivity = fromActivity;
    }

    public void setApkName(String apkName) {
        mApkName = apkName;
    }

    public void setWithoutCustomUA(boolean withoutCustomUA) {
        mWithoutCustomUA = withoutCustomUA;
    }

    public void setLoadGrab(boolean loadGrab) {
        mLoadGrab = loadGrab;
    }

    public void setRotateValue(String rotateValue) {
        mRotateValue = rotateValue;
    }

    public void setSecretImpl(SecretInterface secretImpl) {
        mSecretImpl = secretImpl;
    }

    public void setBrowserActivity(CommBrowserActivity activity) {
        mBrowserActivity = activity;
    }

    public void setBrowserWebViewListener(BrowserWebViewListener listener) {
        mBrowserWebViewListener = listener;
    }

    public CommonBrowserFragment setmExpandFunction(ExpandFunction expandFunction) {
        mExpandFunction = expandFunction;
        return this;
    }

    public CommonBrowserFragment setmCurrentCityId(String cityId) {
        mCurrentCityid = cityId;
        return this;
    }

    public CommonBrowserFragment setmCurrentProvinceId(String provinceId) {
        mCurrentProvinceid = provinceId;
        return this;
    }

    public CommonBrowserFragment setmCurrentCityName(String cityName) {
        mCurrentCityName = cityName;
        return this;
    }

    public void setCurrentPageIdenty(PAGE_IDENTY pageIdenty) {
        currentPageIdenty = pageIdenty;
    }

    public PAGE_IDENTY getCurrentPageIdenty() {
        return currentPageIdenty;
    }

    public void setWebViewScrollListener(OnWebViewScrollListener listener) {
        mWebViewScrollListener = listener;
        if (mBrowserWebView != null) {
            mBrowserWebView.setOnScrollChangeListener(listener);
        }
    }

    public void setJSBridgeInvokePluginInfo(List<InvokePluginInfo> infos) {
        mInvokePluginInfos = infos;
        if (mBrowserWebView != null) {
            bindInvokePluginInfos();
        }
    }

    private void bindInvokePluginInfos() {
        for (InvokePluginInfo info : mInvokePluginInfos) {
            JsInvokePluginMethodList.CallMethod method = new JsInvokePluginMethodList.CallMethod(mBrowserWebView, info);
            mBrowserWebView.bindProtocolMethod(TextUtils.isEmpty(info.jsMethod) ? info.javaMethod : info.jsMethod, method);
            mPluginMethods.add(method);
        }
    }

    /**
     * 设置黑白名单
     */
    public void setBlackWhiteLists() {
        BlackWhitleListEntity entity = AHBaseApplication.getInstance().getmBlackWhiteEntity();
        if (entity != null && mBrowserWebView != null) {
            mBrowserWebView.setBlackWhiteList(entity.getBlackList(), entity.getWhitleList());
        }
    }

    /**
     * 重新加载页面
     */
    public void reloadPage() {
        if (mBrowserWebView == null) {
            return;
        }
        mBrowserWebView.setCookies(CommonBrowserUtils.getCookie(mCurrentProvinceid, mCurrentCityid, currentPageIdenty, mCarMallPayHelper, from));
        if (!mWithoutCustomUA) {
            WebSettings webSettings = mBrowserWebView.getSettings();
            webSettings.setUserAgentString(CommonBrowserUtils.getUAString(mSecretImpl, WebSettings.getDefaultUserAgent(mActivity),
                    "1.1", mCurrentProvinceid, mCurrentCityid, CommonBrowserUtils.COMMBROWSER_TYPE));
        }
        if (!TextUtils.isEmpty(mBrowserWebView.getUrl())) {
            mBrowserWebView.reload();
        } else {
            loadCommonBrowserUrl();
        }
    }

    public boolean isWebViewOnPause() {
        return isWebViewOnPause;
    }

    public void setWebViewOnPause(boolean webViewOnPause) {
        isWebViewOnPause = webViewOnPause;
    }

    public void registerSmartVideoEditReceiver(SmartVideoEditCallback callback) {
        mSmartVideoEditCallback = callback;
        if (!isRegistVideoEdit) {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mVideoEditReceiver, new IntentFilter(ACTION_SMART_VIDEO_EDIT));
            isRegistVideoEdit = true;
        }
    }

    public void setCityParam(int cityParam) {
        mCityParam = cityParam;
    }

    public int getCityParam() {
        return mCityParam;
    }

    public void setPosterUrl(String posterUrl) {
        mPosterUrl = posterUrl;
    }

    /**
     * 打开第三方链接时是否先弹授权确认
     */
    public void setAllow3rJump(boolean allow3rJump) {
        mAllow3rJump = allow3rJump;
    }

    /**
     * 启用快应用: hap:// links then open the quick app instead of being dropped.
     */
    public void enableQuickAppRouter() {
        mQuickAppRouterEnabled = true;
    }

    /**
     * Areas of the page (x, y, width, height in css pixels) that scroll by themselves: a touch
     * that starts there keeps the parents from taking the gesture.
     */
    public void onScrollConflict(List<Integer[]> areas) {
        mScrollConflictAreas = areas;
    }

    private boolean isInScrollConflictArea(View view, float rawY) {
        if (mScrollConflictAreas == null || mScrollConflictAreas.isEmpty()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float density = view.getResources().getDisplayMetrics().density;
        for (Integer[] area : mScrollConflictAreas) {
            if (area == null || area.length != 4 || area[1] == null || area[3] == null) {
                continue;
            }
            float top = area[1] * density + location[1];
            float bottom = (area[1] + area[3]) * density + location[1];
            if (rawY > top && rawY < bottom) {
                return true;
            }
        }
        return false;
    }

    // ---- host layer ----

    public void showBrowserHostLayer(boolean isShow) {
        mShowHostLayer = isShow;
        updateHostLayer();
    }

    /**
     * 网页提供方, shown in the host layer
     */
    public void setHost(String host) {
        mHost = host;
        updateHostLayer();
    }

    public void showBgView(boolean isShow) {
        mShowHostLayer = isShow;
        updateHostLayer();
    }

    private void updateHostLayer() {
        if (mHostLayerView == null) {
            return;
        }
        String host = mHost;
        if (TextUtils.isEmpty(host)) {
            try {
                host = Uri.parse(getCurrentPageUrl()).getHost();
            } catch (Exception e) {
                host = null;
            }
        }
        mHostLayerView.setText(TextUtils.isEmpty(host) ? "" : "此网页由 " + host + " 提供");
        mHostLayerView.setVisibility(mShowHostLayer && !TextUtils.isEmpty(host) ? View.VISIBLE : View.GONE);
    }

    // ---- navigation bar ----

    public void setNavigationBarStyle(int style) {
        mNavigationBarStyle = style;
    }

    public Configuration getCurrConfig() {
        if (mCurrConfig == null && mActivity != null) {
            mCurrConfig = mActivity.getResources().getConfiguration();
        }
        return mCurrConfig;
    }

    /**
     * Style 1 hides the host's navigation bar; the close button then takes its place.
     */
    public void setHideShowNavigationBar(Configuration configuration) {
        mCurrConfig = configuration;
        if (mBrowserActivity == null) {
            return;
        }
        boolean isHide = mNavigationBarStyle == 1;
        mBrowserActivity.setHideNavigationBar(isHide);
        if (isHide) {
            mBrowserActivity.setCloseViewImage(true);
        }
    }

    public void setNavigationBarColor(String color) {
        mNavigationBarColor = color;
    }

    public void setNavigationBarTitleColor(String color) {
        mNavigationBarTitleColor = color;
    }

    public void setNavigationBarTitleImageUrl(String imageUrl) {
        mNavigationBarTitleImageUrl = imageUrl;
    }

    public void setNavigationBarTitleBgImageUrl(String imageUrl) {
        mNavigationBarTitleBgImageUrl = imageUrl;
    }

    public void setNavigationBarBgGradientColor(int[] colors) {
        mNavigationBarGradientColors = colors;
    }

    public void setNavigationBarBgGradientColorPosition(float[] positions) {
        mNavigationBarGradientPositions = positions;
    }

    public void setNavigationBarBgGradientColorOrientation(int orientation) {
        mNavigationBarGradientOrientation = orientation;
    }

    public void setNavigationBarShareStyle(int style) {
        mNavigationBarShareStyle = style;
    }

    public void setNavigationBarCloseStyle(int style) {
        mNavigationBarCloseStyle = style;
    }

    /**
     * Applies the navigation bar values that the page set to the host activity.
     */
    public void changeNavigationBar() {
        if (mBrowserActivity == null) {
            return;
        }
        if (!TextUtils.isEmpty(mNavigationBarTitleImageUrl)) {
            mBrowserActivity.setNavigationBarTitleImageUrl(mNavigationBarTitleImageUrl);
        } else if (!TextUtils.isEmpty(mNavigationBarTitleColor)) {
            mBrowserActivity.setNavigationBarTitleColor(mNavigationBarTitleColor);
        }
        if (!TextUtils.isEmpty(mNavigationBarTitleBgImageUrl)) {
            mBrowserActivity.setNavigationBarTitleBgImageUrl(mNavigationBarTitleBgImageUrl);
        } else if (mNavigationBarGradientColors != null) {
            mBrowserActivity.setNavigationBarGradientColors(mNavigationBarGradientColors,
                    mNavigationBarGradientPositions, mNavigationBarGradientOrientation);
        } else {
            mBrowserActivity.clearNavigationBarGradientColors();
            mBrowserActivity.setNavigationBarColor(mNavigationBarColor);
        }
        mBrowserActivity.setNavigationBarIconImage(mNavigationBarShareStyle, mNavigationBarCloseStyle);
    }

    public void changeSearchView(int style) {
        if (mBrowserActivity != null) {
            mBrowserActivity.setSearchViewStyle(style);
        }
    }

    public void resetBrowserConfig() {
        if (mBrowserActivity != null) {
            mBrowserActivity.resetBrowserConfig();
        }
    }

    public void setActionBarSearch(String title, String callbackJs) {
        if (mBrowserActivity != null) {
            mBrowserActivity.setSearchView(title, callbackJs);
        }
    }

    /**
     * 设置导航栏: title, one added menu, the stable menus (city, share) and a custom image button.
     */
    public void setActionBarInfo(String title, List<CommBrowserActivity.ActionBarItem> addItems, List<String> stableMenu,
                                 String customImageUrl, String customImageCallback) {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (mBrowserActivity == null) {
            return;
        }
        mBrowserActivity.clearAddMenus();
        mBrowserActivity.clearStableMenu();
        for (CommBrowserActivity.ActionBarItem item : addItems) {
            mBrowserActivity.setAddMenu(item);
        }
        for (String name : stableMenu) {
            mBrowserActivity.setStableMenu(name);
        }
        if (!TextUtils.isEmpty(customImageUrl)) {
            mBrowserActivity.setDynamicPic(customImageUrl, customImageCallback);
        }
    }

    /**
     * The old protocol: the page tells its name (which sets the page identity) and its share info.
     */
    public void setActionBarInfo(JSONObject params) {
        if (params == null) {
            return;
        }
        String pagename = params.optString("name").trim();
        boolean showArea = false;
        if ("malllist".equals(pagename)) {
            setCurrentPageIdenty(PAGE_IDENTY.CAR_MALL_LIST);
            showArea = true;
        } else if ("orderdetail".equals(pagename)) {
            setCurrentPageIdenty(PAGE_IDENTY.ORDER_DETAIL);
        } else if ("orderlist".equals(pagename)) {
            setCurrentPageIdenty(PAGE_IDENTY.ORDER_LIST);
        } else if ("malldetail".equals(pagename)) {
            setCurrentPageIdenty(PAGE_IDENTY.CAR_MALL_DETAIL);
        } else if ("mallcashier".equals(pagename)) {
            setCurrentPageIdenty(PAGE_IDENTY.MALL_CASHIER);
            addPv();
        } else if ("paysuccess".equals(pagename)) {
            setCurrentPageIdenty(PAGE_IDENTY.PAY_SUCCESS);
            addPv();
        } else {
            setCurrentPageIdenty(PAGE_IDENTY.GENERAL);
        }
        if (mExpandFunction != null) {
            mExpandFunction.setArea(showArea, showArea ? mCurrentCityName : " ");
        }
        setSingleShareInfo(params.optJSONObject("shareinfo"));
    }

    /**
     * 设置分享内容: the title bar's share button shares it.
     */
    public void setSingleShareInfo(JSONObject object) {
        if (object != null) {
            mShareInfo = new ShareInfo();
            mShareInfo.shareicon = object.optString("shareicon");
            mShareInfo.sharetitle = object.optString("sharetitle");
            mShareInfo.shareurl = object.optString("shareurl");
        } else {
            mShareInfo = null;
        }
        if (mExpandFunction != null) {
            mExpandFunction.setShare(mShareInfo != null);
        }
    }

    public ShareInfo getShareInfo() {
        return mShareInfo;
    }

    private void setTitle(String title) {
        if (mExpandFunction != null) {
            mExpandFunction.setTitle(title);
        }
    }

    /**
     * 添加 PV 到 ums 后台
     */
    private void addPv() {
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        mPvParams = params;
        setPvLabel(currentPageIdenty == PAGE_IDENTY.PAY_SUCCESS ? "discovery_paysuceess" : "car_mall_cashier");
        endCurrentDataBeginPv(mPvParams);
        mPvParams = null;
    }

    // ---- login, insidebrowser, pay ----

    /**
     * 跳转登陆接口
     */
    @Override
    public void loginOperal(Map<String, String> map) {
        Built_Constant.CALL_BACK_TYPE_VALUE = map.get("callbacktype");
        Built_Constant.CALL_BACK_VALUE = map.get("callback");
        IntentHelper.startActivityForResult(mActivity, new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/login")), 1239);
    }

    @Override
    public void transOperal(String url) {
        IntentHelper.startActivity(mActivity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void setLoginSuccessCallback(JsCallJavaProtocolV1.LoginResultCallback callback) {
        mLoginResultCallback = callback;
        if (Build.VERSION.SDK_INT < 20) {
            isKitkatWatchLogin = true;
        }
    }

    private void notifyLoginResult() {
        if (mLoginResultCallback != null) {
            if (UserHelper.getUser() == null) {
                mLoginResultCallback.onLoginFailure();
            } else {
                mLoginResultCallback.onLoginSuccess(UserHelper.getUser().getUserToken(), UserHelper.getUser().getUserId());
            }
            mLoginResultCallback = null;
        }
    }

    /**
     * 登陆之后设置Cookie和回调执行JS方法
     */
    public boolean loginActivityResult(int requestCode) {
        if (requestCode != 1239) {
            return false;
        }
        if (mBrowserWebView != null) {
            mBrowserWebView.setCookies(CommonBrowserUtils.getCookie(mCurrentProvinceid, mCurrentCityid, currentPageIdenty, mCarMallPayHelper, from));
            if ("refresh".equals(Built_Constant.CALL_BACK_TYPE_VALUE)) {
                reloadPage();
            } else if ("js".equals(Built_Constant.CALL_BACK_TYPE_VALUE)) {
                mBrowserWebView.loadUrl("javascript:" + Built_Constant.CALL_BACK_VALUE + "()");
            }
        }
        notifyLoginResult();
        return true;
    }

    /** 微信支付 */
    public void directlyDoWeixinPay(String timestamp, String appid, String partnerid, String prepayid, String noncestr, String packageValue, String sign, JSONObject json) {
        mCarMallPayHelper.directlyDoWeixinPay(timestamp, appid, partnerid, prepayid, noncestr, packageValue, sign, json);
    }

    /** 支付宝支付 */
    public void directlyDoZhifubaoPay(String payExpand) {
        mCarMallPayHelper.directlyDoZhifubaoPay(payExpand);
    }

    /** 原生支付 */
    @Override
    public void payListener(Map<String, String> params, AHWebViewClient.PAY_TYPE payType) {
        pay(params, payType, true);
    }

    public void pay(Map<String, String> params, AHWebViewClient.PAY_TYPE payType, boolean isOldProtocol) {
        if (!isOldProtocol && !isRegistBro) {
            mActivity.registerReceiver(mReceiver, new IntentFilter(WX_PAY_RESULT_ACTION));
            isRegistBro = true;
        }
        CarMallPayHelper.successUrl = params.get("successurl");
        mCarMallPayHelper.isOldProtocol(isOldProtocol);
        mCarMallPayHelper.executePay(params, payType);
        addPayTypePV(payType, params.get("ordertype"));
    }

    private void addPayTypePV(AHWebViewClient.PAY_TYPE payType, String ordertype) {
        String paytype = "";
        switch (payType) {
            case ALIPAY:
                paytype = "1";
                break;
            case WXPAY:
                paytype = "2";
                break;
            case KJPAY:
                paytype = "3";
                break;
        }
        UmsParams umsParams = new UmsParams();
        umsParams.put("paytype", paytype, 1);
        umsParams.put("ordertype", ordertype, 2);
        UmsAnalytics.postEventSelectWithParams("discovery_paytype", umsParams);
    }

    public void launchMiniProgram(String miniProgramId) {
        if (mAHShare != null) {
            mAHShare.launchMiniProgram(miniProgramId);
        }
    }

    // ---- share ----

    public void setShareOptions(String addJson) {
        mShareOptions = addJson;
    }

    public void setShareExtOptions(String extJson) {
        mShareExtOptions = extJson;
    }

    public void resetSharePlate() {
        if (mShareDrawer != null) {
            mShareDrawer.resetSharePlatform();
        }
    }

    public void setShareInfo(ShareInfoBean shareInfoBean) {
        setShareInfo(CommJsCallJavaProtocolImplV1.ShareFrom.NATIVE, "all", shareInfoBean, null);
    }

    public void setShareInfo(CommJsCallJavaProtocolImplV1.ShareFrom currentShareFrom, String platform, ShareInfoBean shareInfoBean) {
        setShareInfo(currentShareFrom, platform, shareInfoBean, null);
    }

    /**
     * Shares to one platform ("weixin", "weixincircle", "qq", "qqzone", "weibo", "zhifubao"), or
     * opens the share drawer for "all" or a list of platforms joined by "&"; the result goes back
     * to the page.
     */
    public void setShareInfo(final CommJsCallJavaProtocolImplV1.ShareFrom currentShareFrom, String platform,
                             ShareInfoBean shareInfoBean, ShareInfo2 shareInfo2) {
        if (shareInfo2 != null) {
            shareInfoBean = shareInfo2.getShareInfoBean();
        }
        if (shareInfoBean == null || mActivity == null) {
            return;
        }
        AHBaseShareDrawer.ShareCallback callback = new AHBaseShareDrawer.ShareCallback() {
            @Override
            public void onStart(AHBaseShareDrawer.SharePlatform media) {
            }

            @Override
            public void onComplete(AHBaseShareDrawer.SharePlatform media) {
                notifyShareResult(currentShareFrom, AHWebViewShareUtil.getInstance().getPlatformStr(media), true);
            }

            @Override
            public void onError(AHBaseShareDrawer.SharePlatform media, Throwable throwable) {
                notifyShareResult(currentShareFrom, AHWebViewShareUtil.getInstance().getPlatformStr(media) + " share error", false);
            }

            @Override
            public void onCancel(AHBaseShareDrawer.SharePlatform media) {
                notifyShareResult(currentShareFrom, AHWebViewShareUtil.getInstance().getPlatformStr(media) + " share cancel", false);
            }
        };
        final ShareInfoBean bean = shareInfoBean;
        if (TextUtils.isEmpty(platform) || "all".equals(platform) || platform.contains("&")) {
            if (mShareDrawer == null) {
                return;
            }
            if (!TextUtils.isEmpty(platform) && platform.contains("&")) {
                AHWebViewShareUtil.getInstance().setSharePlateform(mActivity, platform.split("&"), mShareDrawer);
            }
            applyShareOptions();
            mShareDrawer.setShareInfo(bean, null, callback);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShareDrawer.openDrawer();
                }
            });
            return;
        }
        mAHShare.setShareCallback(callback);
        if ("weixin".equals(platform)) {
            bean.contentUrl = getSignedUrl(bean.contentUrl, AHBaseShareDrawer.SharePlatform.Wechat.value());
            mAHShare.shareToWechat(bean);
        } else if ("weixincircle".equals(platform)) {
            bean.contentUrl = getSignedUrl(bean.contentUrl, AHBaseShareDrawer.SharePlatform.Wechatfriends.value());
            mAHShare.shareToWechatFriends(bean);
        } else if ("qq".equals(platform)) {
            bean.contentUrl = getSignedUrl(bean.contentUrl, AHBaseShareDrawer.SharePlatform.QQ.value());
            mAHShare.shareToQQ(bean);
        } else if ("qqzone".equals(platform)) {
            bean.contentUrl = getSignedUrl(bean.contentUrl, AHBaseShareDrawer.SharePlatform.QQzone.value());
            mAHShare.shareToQzone(bean);
        } else if ("weibo".equals(platform)) {
            bean.contentUrl = getSignedUrl(bean.contentUrl, AHBaseShareDrawer.SharePlatform.Sina.value());
            mAHShare.shareToSina(bean);
        } else if ("zhifubao".equals(platform)) {
            bean.contentUrl = getSignedUrl(bean.contentUrl, AHBaseShareDrawer.SharePlatform.Alipay.value());
            mAHShare.shareToAlipay(bean);
        }
    }

    /**
     * The page's share options: the WeChat mini program and car friend channels, its own extra
     * platforms (each runs a JS function when clicked) and the poster item.
     */
    private void applyShareOptions() {
        mShareDrawer.setShowCreatePoster(!TextUtils.isEmpty(mPosterUrl));
        try {
            if (!TextUtils.isEmpty(mShareOptions)) {
                JSONObject options = new JSONObject(mShareOptions);
                Map<String, String> opts = new HashMap<>();
                if (options.has("wx_mini_program")) {
                    opts.put("wx_mini_program", options.getString("wx_mini_program"));
                }
                if (options.has("car_friend")) {
                    opts.put("car_friend", options.getString("car_friend"));
                }
                mShareDrawer.setMultiPlatformShareOption(opts);
            }
            if (!TextUtils.isEmpty(mShareExtOptions)) {
                JSONArray exPlatforms = new JSONArray(mShareExtOptions);
                HashSet<ExSharePlatform> exSet = new HashSet<>();
                for (int i = 0; i < exPlatforms.length(); i++) {
                    JSONObject exPlatformJson = exPlatforms.getJSONObject(i);
                    ExSharePlatform exSharePlatform = new ExSharePlatform();
                    exSharePlatform.text = exPlatformJson.optString("title");
                    exSharePlatform.value = 21;
                    exSharePlatform.iconUri = exPlatformJson.optString("image");
                    exSharePlatform.info = exPlatformJson.optString("jsFunction");
                    if (!TextUtils.isEmpty(exSharePlatform.text) && !TextUtils.isEmpty(exSharePlatform.iconUri)) {
                        exSet.add(exSharePlatform);
                    }
                }
                mShareDrawer.setExPlatforms(exSet, new AHShareItemAdapter.OnExItemClickListener() {
                    @Override
                    public void onItemClick(ExSharePlatform item, int position) {
                        if (!TextUtils.isEmpty(item.info) && mBrowserWebView.getJavaCallJsProtocol() != null) {
                            mBrowserWebView.getJavaCallJsProtocol().executeMethod(item.info, null, null);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, null, e);
        }
    }

    private void notifyShareResult(final CommJsCallJavaProtocolImplV1.ShareFrom currentShareFrom, final String platform, final boolean success) {
        getHander().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentShareFrom == CommJsCallJavaProtocolImplV1.ShareFrom.H5) {
                    if (success) {
                        CommJsCallJavaProtocolImplV1.h5ShareSuccessCallback(platform);
                        CommJsCallJavaProtocolImplV2.h5ShareSuccessCallback(platform);
                    } else {
                        CommJsCallJavaProtocolImplV1.h5ShareFailureCallback(platform);
                        CommJsCallJavaProtocolImplV2.h5ShareFailureCallback(platform);
                    }
                } else if (mBrowserWebView != null && mBrowserWebView.getJavaCallJsProtocol() != null) {
                    if (success) {
                        mBrowserWebView.getJavaCallJsProtocol().shareSuccessNotify(platform);
                    } else {
                        mBrowserWebView.getJavaCallJsProtocol().shareFailureNotify(platform);
                    }
                }
            }
        }, 500);
    }

    private String getSignedUrl(String url, int platform) {
        HashMap<String, String> extMap = new HashMap<>();
        extMap.put("go", String.valueOf(platform));
        extMap.put("cont", String.valueOf(CommBrowserActivity.SHARE_FROM_BROWSER));
        return AHShare.generateUrl(url, extMap);
    }

    // ---- the host activity's lifecycle ----

    public void onResumeFromActivity() {
        if (mShareDrawer != null) {
            mShareDrawer.onResume();
        }
        if (mAHShare != null) {
            mAHShare.onResume();
        }
    }

    public void onPauseFromActivity() {
        if (mShareDrawer != null) {
            mShareDrawer.onPause();
        }
        if (mAHShare != null) {
            mAHShare.onPause();
        }
    }

    public void onDestroyFromActivity() {
        if (mShareDrawer != null) {
            mShareDrawer.onDestroy();
        }
        if (mAHShare != null) {
            mAHShare.onDestroy();
        }
    }

    public void onNewIntentFromActivity(Intent intent) {
        if (mShareDrawer != null) {
            mShareDrawer.onNewIntent(intent);
        }
        if (mAHShare != null) {
            mAHShare.onNewIntent(intent);
        }
    }

    public void onConfigurationChangedFromActivity(Configuration configuration) {
        mCurrConfig = configuration;
        if (mShareDrawer != null) {
            mShareDrawer.onConfigurationChanged(configuration);
        }
        setHideShowNavigationBar(configuration);
    }

    public void onActivityResultFromActivity(int requestCode, int resultCode, Intent data) {
        if (mShareDrawer != null) {
            mShareDrawer.onActivityResult(mActivity, requestCode, resultCode, data);
        }
        if (mAHShare != null) {
            mAHShare.onActivityResult(mActivity, requestCode, resultCode, data);
        }
        if (requestCode == 989) {
            if (resultCode == Activity.RESULT_OK && mCurrentSelectImageCallback != null) {
                if (data != null) {
                    mCurrentSelectImageCallback.onSelectImageSuccess(data.getStringExtra(CameraActivity.PHOTO_IMAGE_PATH));
                } else {
                    mCurrentSelectImageCallback.onSelectImageFailure("intent is null");
                }
            }
            mCurrentSelectImageCallback = null;
        }
    }

    // ---- web view clients ----

    protected class CommonWebViewClient extends AHWebViewClient {

        public CommonWebViewClient(WebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isLoadError = false;
            isWebViewOnPause = true;
            if (mBrowserWebView != null) {
                mBrowserWebView.onPageStarted(view, url, favicon);
            }
            H5PerformanceManager.get().onPageStarted(getActivity(), url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!isLoadError) {
                getHander().sendEmptyMessage(5);// 完成加载数据
            }
            if (mBrowserWebView != null && mBrowserWebView.getCommPrivateJavaCallJsProtocolImplV2() != null) {
                mBrowserWebView.getCommPrivateJavaCallJsProtocolImplV2().webViewOnPause();
            }
            H5PerformanceManager.get().onPageFinished(getActivity(), url, "1");
            updateHostLayer();
            setTitle(isLoadError ? "" : titleOf(view.getTitle()));
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isLoadError = true;
            getHander().sendEmptyMessage(1);
            H5PerformanceManager.get().saveError(mLoadUrl, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            final SslErrorHandler currentHandler = handler;
            // 证书错误时由用户决定是否继续访问
            final Activity currentActivity = getActivity();
            if (currentActivity == null) {
                handler.cancel();
                return;
            }
            AHCustomDialog.showOKAndCancelDialog(currentActivity, null, "当前网站的证书来自不可信任的授权中心，是否信任并继续访问？", "继续访问",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentHandler.proceed();
                        }
                    }, "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentHandler.cancel();
                            currentActivity.finish();
                        }
                    });
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (VideoPreloadManager.instance().isPreVideoUrl(url)) {
                WebResourceResponse response = CommonBrowserUtils.loadVideoCache(url);
                if (response != null) {
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        // 页面中的链接或者链接试打开
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            LogUtil.d(TAG, "拦截的URL = " + url);
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (url.startsWith("tel:")) {
                CommonBrowserUtils.callTel(mActivity, url);
                return true;
            } else if (url.endsWith("3gp") || url.endsWith("mp4")) {
                CommonBrowserUtils.goMp4And3gp(mActivity, url);
                return true;
            } else if (url.endsWith("apk")) {
                if (!TextUtils.isEmpty(mApkName)) {
                    IntentHelper.startActivity(mActivity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            } else if (url.startsWith("wtai://wp/mc")) {
                CommonBrowserUtils.callTel(mActivity, "tel:" + url.substring(url.indexOf(";") + 1));
                return true;
            } else if (url.startsWith("browser:")) {
                IntentHelper.startActivity(mActivity, new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("browser:", ""))));
                return true;
            } else if (url.startsWith("youku://download")) {
                return true;
            } else if (url.startsWith("hap://")) {
                if (mQuickAppRouterEnabled) {
                    IntentHelper.startActivity(mActivity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            } else if (url.contains("://") && !url.startsWith("autohome") && !url.startsWith("http://") && !url.startsWith("https://")) {
                // 第三方应用
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    intent.setPackage("com.eg.android.AlipayGphone");
                } else if (url.startsWith("weixin")) {
                    intent.setPackage("com.tencent.mm");
                }
                try {
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);
                }
                return true;
            }
            if (mAllow3rJump && isThirdPartyPage(url)) {
                AHCustomDialog.showOKAndCancelDialog(mActivity, null, "即将打开第三方页面，是否继续？", "继续",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mAllow3rJump = false;
                                view.loadUrl(url);
                            }
                        }, "取消", null);
                return true;
            }
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            } else if (url.startsWith("autohome://")) {
                IntentHelper.startActivity(mActivity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            return false;
        }
    }

    private boolean isThirdPartyPage(String url) {
        String host = Uri.parse(url).getHost();
        String currentHost = Uri.parse(getCurrentPageUrl()).getHost();
        return host != null && !host.equals(currentHost);
    }

    /**
     * The page title, unless it only repeats the host.
     */
    private String titleOf(String title) {
        try {
            if (title != null && title.contains(Uri.parse(mLoadUrl).getHost())) {
                return "";
            }
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
        return title;
    }

    protected class CommonWebViewChromeClient extends AHWebChromeClient {
        //视频播放时显示的动画
        private View mVideoProgressView;

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            H5PerformanceManager.get().onJsAlert(view, url, result);
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || H5PerformanceManager.get().isStart()) {
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            H5PerformanceManager.get().onJsConfirm(view, url, result);
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || H5PerformanceManager.get().isStart()) {
                return true;
            }
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            H5PerformanceManager.get().onJsPrompt(view, mLoadUrl, message, defaultValue, result);
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || H5PerformanceManager.get().isStart()) {
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress >= 100 && !isLoadError) {
                getHander().sendEmptyMessage(5);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            H5PerformanceManager.get().onReceivedTitle(mLoadUrl, view, title);
            if (TextUtils.equals("找不到网页", title) || TextUtils.equals("Webpage not available", title)) {
                isLoadError = true;
            }
            setTitle(isLoadError ? "" : titleOf(title));
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            onShowCustomView(view, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, customViewCallback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            getDecorView().addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mCustomView = view;
            mCustomViewCallback = callback;
            setScreenOrientationLandScape();
            full(getActivity(), true);
        }

        @Override
        public void onHideCustomView() {
            setScreenOrientationPortrait();
            if (mCustomView == null || mActivity == null) {// 不是全屏播放状态
                return;
            }
            mCustomView.setVisibility(View.GONE);
            getDecorView().removeView(mCustomView);
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
            full(getActivity(), false);
        }

        @Override
        public View getVideoLoadingProgressView() {
            if (mVideoProgressView == null) {
                mVideoProgressView = LayoutInflater.from(mActivity).inflate(R.layout.ahlib_video_loading_progress, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            AHCustomDialog.showOKAndCancelDialog(activity, null, origin + " 请求获取您的位置信息，是否允许？", "允许",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.invoke(origin, true, false);
                        }
                    }, "拒绝",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.invoke(origin, false, false);
                        }
                    });
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mJSW = -1;
            mJSH = -1;
            mJSQ = -1;
            mUploadMessage = uploadMsg;
            select(acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mJSW = -1;
            mJSH = -1;
            mJSQ = -1;
            mNewUploadMessage = filePathCallback;
            String accept = "";
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
                accept = TextUtils.join(";", fileChooserParams.getAcceptTypes());
            }
            select(accept);
            return true;
        }
    }

    // ---- screen ----

    public void setScreenOrientationPortrait() {
        if (mActivity != null) {
            OrientationUtil.setScreenOrientationPortrait(mActivity);
        }
    }

    public void setScreenOrientationLandScape() {
        if (mActivity != null) {
            OrientationUtil.setScreenOrientationLandScape(mActivity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.d("uploadimage", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (loginActivityResult(requestCode)) {
                return;
            }

            if(requestCode == 989){
                if(intent!=null){
                    String imgPath = intent.getStringExtra(CameraActivity.PHOTO_IMAGE_PATH);
                    mCurrentSelectImageCallback.onSelectImageSuccess(imgPath);
                }else{
                    mCurrentSelectImageCallback.onSelectImageFailure("intent is null");
                }
                mCurrentSelectImageCallback = null;
                return;
            }

            if (requestCode == REQ_CAMERA_VIDEO || requestCode == REQ_CHOOSE_VIDEO) {
                Uri result = intent != null ? intent.getData() : null;

                if (result != null && "content".equals(result.getScheme())) {
                    result = convertContentUri2FileUri(result);
                }

                if (result == null && requestCode == REQ_CAMERA_VIDEO && mCameraVideoDir != null && mCameraVideoDir.exists()) {
                    result = Uri.fromFile(mCameraVideoDir);
                }

                if (result == null) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }

                    if (mNewUploadMessage != null) {
                        mNewUploadMessage.onReceiveValue(null);
                        mNewUploadMessage = null;
                    }

                    return;
                }

                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }

                if (mNewUploadMessage != null) {
                    mNewUploadMessage.onReceiveValue(new Uri[]{result});
                    mNewUploadMessage = null;
                }
                return;
            }

            //处理照片返回
            Uri result = null;
            if (requestCode == REQ_CAMERA_IMAGE) {
                if (mCameraImageDir == null || !mCameraImageDir.exists()) {
                    AHUIToast.makeNormalText(mActivity, "拍照失败，请从相册选择图片", 0);
                    return;
                }
                result = Uri.fromFile(mCameraImageDir);
            } else if (requestCode == REQ_CHOOSE_IMAGE) {
                result = intent.getData();
            }

            if (mFromNewProtocol && mCurrentSelectImageCallback != null) {
                String path = "";
                if (requestCode == REQ_CAMERA_IMAGE) {
                    path = result.getPath();
                } else if (REQ_CHOOSE_IMAGE == requestCode) {
                    String scheme = result.getScheme();
                    if("content".equals(scheme)){
                        try{
                            String[] proj = { MediaStore.Images.Media.DATA };
                            Cursor cursor = getActivity().getContentResolver().query(result, proj, null, null, null);
                            if(cursor != null){
                                try {
                                    cursor.moveToFirst();
                                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                } finally {
                                    cursor.close();
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else if ("file".equals(scheme)) {
                        path = result.getPath();
                    }
                }
                String lowerPath = path != null ? path.toLowerCase(Locale.CHINA) : "";
                if(lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg") || lowerPath.endsWith("png")|| lowerPath.endsWith("gif")){
                    mCurrentSelectImageCallback.onSelectImageSuccess(path);
                }else{
                    mCurrentSelectImageCallback.onSelectImageFailure("no valid image");
                }
                mCurrentSelectImageCallback = null;
                mFromNewProtocol = false;
                return;
            }

            if (android.os.Build.VERSION.SDK_INT >= 19
                    && this.mUploadMessage == null
                    && this.mNewUploadMessage == null) {
                LogUtil.i("uploadimage", "JS");
                try {
                    //自己进行图片处理

                    if (requestCode == REQ_CAMERA_IMAGE) {
                        InputStream imageStream = new FileInputStream(mCameraImageDir);
                        Bitmap source;
                        try {
                            source = AHBitmapFactory.decodeStream(imageStream);
                        } finally {
                            imageStream.close();
                        }

                        source = orientAndScale(source, mCameraImageDir);

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] bytes;
                        if (source.compress(Bitmap.CompressFormat.JPEG,  mJSQ != -1 ? mJSQ:60, bos))
                            bytes = bos.toByteArray();
                        else
                            bytes = new byte[0];
                        bos.flush();
                        bos.close();

                        String base64Str = "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
                        File file = new File(DiskUtil.SaveDir.getSDCARDCarcme(), "compress_cut.jpg");
                        FileOutputStream fos = new FileOutputStream(file);
                        source.compress(Bitmap.CompressFormat.JPEG, mJSQ != -1 ? mJSQ:60, fos);
                        fos.flush();
                        fos.close();
                        long size = file.length();
                        int width = source.getWidth();
                        int height = source.getHeight();

                        // 上传图片
                        mBrowserWebView.loadUrl("javascript:appUploadImg('" + base64Str + "'," + size + "," + width + "," + height + ")");
                        postSystemUploadImgStatus();
                    } else if (requestCode == REQ_CHOOSE_IMAGE) {
                        LogUtil.i("uploadimage", "CHOOSE PIC");
                        LogUtil.i("uploadimage", "uri:" + result.toString());
                        String path = null;
                        String scheme = result.getScheme();
                        if("content".equals(scheme)){
                            String[] proj = { MediaStore.Images.Media.DATA };
                            Cursor cursor = getActivity().getContentResolver().query(result, proj, null, null, null);
                            if(cursor != null){
                                try {
                                    cursor.moveToFirst();
                                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                } finally {
                                    cursor.close();
                                }
                            }
                        }else if ("file".equals(scheme)) {
                            path = result.getPath();
                        }

                        LogUtil.i("uploadimage", "path:" + path);
                        if (path == null) {
                            AHUIToast.makeNormalText(mActivity, "您选择的不是有效的图片", 0);
                            return;
                        }

                        String lowerPath = path.toLowerCase(Locale.CHINA);
                        if(!(lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg") || lowerPath.endsWith("png")|| lowerPath.endsWith("gif"))){
                            AHUIToast.makeNormalText(mActivity, "您选择的不是有效的图片", 0);
                            return;
                        }

                        mChooseDir = new File(path);
                        Bitmap source = AHBitmapFactory.decodeFile(path);


                        source = orientAndScale(source, mChooseDir);

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        String metaStr = "";
                        byte[] bytes = null;

                        if(lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg") ) {
                            metaStr = "data:image/jpeg;base64,";
                            if (source.compress(Bitmap.CompressFormat.JPEG,  mJSQ != -1 ? mJSQ:60, bos))
                                bytes = bos.toByteArray();
                            else
                                bytes = new byte[0];
                        } else if(lowerPath.endsWith("png")){
                            metaStr = "data:image/png;base64,";
                            if (source.compress(Bitmap.CompressFormat.PNG,  mJSQ != -1 ? mJSQ:60, bos))
                                bytes = bos.toByteArray();
                            else
                                bytes = new byte[0];
                        } else {
                            metaStr = "data:image/jpeg;base64,";
                            if (source.compress(Bitmap.CompressFormat.JPEG, mJSQ != -1 ? mJSQ:60, bos))
                                bytes = bos.toByteArray();
                            else
                                bytes = new byte[0];
                        }

                        bos.flush();
                        bos.close();
                        String base64Str = metaStr + Base64.encodeToString(bytes, Base64.NO_WRAP);

                        File file = new File(DiskUtil.SaveDir.getSDCARDCarcme(), "choosePic_cut.jpg");
                        FileOutputStream fos = new FileOutputStream(file);
                        source.compress(Bitmap.CompressFormat.JPEG, mJSQ != -1 ? mJSQ:60, fos);
                        fos.flush();
                        fos.close();

                        long size = file.length();
                        int width = source.getWidth();
                        int height = source.getHeight();

                        mBrowserWebView.loadUrl("javascript:appUploadImg('" + base64Str + "'," + size + "," + width + "," + height + ")");
                        postSystemUploadImgStatus();
                    }

                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);

                    AHUIToast.makeNormalText(mActivity, "您选择的不是有效的图片", 0);

                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }

                    if (mNewUploadMessage != null) {
                        mNewUploadMessage.onReceiveValue(new Uri[]{result});
                        mNewUploadMessage = null;
                    }
                }
            } else {
                if (this.mUploadMessage == null && this.mNewUploadMessage == null) {
                    return;
                }

                LogUtil.i("uploadimage", "ORIGINAL");
                LogUtil.i("uploadimage", "uri:" + result);

                if ("content".equals(result.getScheme())) {
                    result = convertContentUri2FileUri(result);
                }

                if (result == null) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }

                    if (mNewUploadMessage != null) {
                        mNewUploadMessage.onReceiveValue(null);
                        mNewUploadMessage = null;
                    }
                    return;
                }

                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }

                if (mNewUploadMessage != null) {

                    mNewUploadMessage.onReceiveValue(new Uri[]{result});
                    mNewUploadMessage = null;
                }
            }
        } else {
            if (requestCode == 1239) {
                return;
            }

            if (mCurrentSelectImageCallback != null) {
                mCurrentSelectImageCallback.onSelectImageFailure("cancel");
                mCurrentSelectImageCallback = null;
                mFromNewProtocol = false;
            }

            if (mUploadMessage != null || mNewUploadMessage != null) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }

                if (mNewUploadMessage != null) {
                    mNewUploadMessage.onReceiveValue(null);
                    mNewUploadMessage = null;
                }
            }
        }
    }

    /**
     * 报PV，以便统计JS接入情况(系统调用上传图片接口)
     */
    private void postSystemUploadImgStatus() {
        HashMap<String, String> menu_values = new HashMap<String, String>();
        menu_values.put("url", mBrowserWebView.getUrl());
        UmsAnalytics.postEvent(AHBaseApplication.getContext(), "system_upload_img_status", null, menu_values);
    }

    /**
     * Answers the pending file chooser callbacks with no value.
     */
    private void cancelUploadMessages() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (mNewUploadMessage != null) {
            mNewUploadMessage.onReceiveValue(null);
            mNewUploadMessage = null;
        }
    }


    private Uri convertContentUri2FileUri(Uri uri) {
        Uri result = null;
        try {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
            String value = null;
            if(cursor != null){
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    value = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
                File f = new File(value);
                if(f.exists()) {
                    result = AHPermission.getFileUri(AHBaseApplication.getContext(), f);
                }else{
                    result = uri;
                }
            }else{
                result = uri;
            }
        } catch (Exception e) {
            result = uri;
        }

        return result;
    }


    private static final int REQ_CAMERA_IMAGE = 111;
    private static final int REQ_CHOOSE_IMAGE = 112;
    private static final int REQ_CAMERA_VIDEO = 113;
    private static final int REQ_CHOOSE_VIDEO = 114;

    protected AlertDialog mDialog;
    File mCameraImageDir;
    File mCameraVideoDir;

    File mChooseDir;

    public final synchronized void select(String accept) {
        if(TextUtils.isEmpty(accept)){
            selectImage(null);
            return;
        }

        if(accept.contains("image")){
            selectImage(null);
            return;
        }

        if(accept.contains("video")){
            selectVideo();
            return;
        }
        cancelUploadMessages();
    }
    /**
     * 上传图片
     */
    public final synchronized void selectImage(JsCallJavaProtocolV1.SelectImageCallback callback) {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                return;
            }
        }

        mCurrentSelectImageCallback = callback;
        if(mCurrentSelectImageCallback != null){
            mFromNewProtocol = true;
        }

        final String[] types = new String[]{"马上去拍摄", "从相册选择"};

        Activity activity = getActivity();
        if (activity != null) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: {// 相机拍摄
                            selectImageDirectFromCamera(callback);
                            break;
                        }

                        case 1: {// 相册选照
                            selectImageDirectFromAlbums(callback);
                            break;
                        }

                        default: {
                            break;
                        }
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(types, listener);
            mDialog =  builder.create();
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }

                    if (mNewUploadMessage != null) {
                        mNewUploadMessage.onReceiveValue(null);
                        mNewUploadMessage = null;
                    }

                    mCurrentSelectImageCallback = null;
                    mFromNewProtocol = false;
                }
            });
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }

                        if (mNewUploadMessage != null) {
                            mNewUploadMessage.onReceiveValue(null);
                            mNewUploadMessage = null;
                        }

                        mCurrentSelectImageCallback = null;
                        mFromNewProtocol = false;

                        return false;
                    }

                    return true;
                }
            });
            mDialog.show();
        } else {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }

            if (mNewUploadMessage != null) {
                mNewUploadMessage.onReceiveValue(null);
                mNewUploadMessage = null;
            }

            mCurrentSelectImageCallback = null;
            mFromNewProtocol = false;
        }
    }

    public final synchronized void selectImageFromOpenCamera(CameraEntity param, JsCallJavaProtocolV1.SelectImageCallback callback){
        mCurrentSelectImageCallback = callback;
        final Activity currentActivity = getActivity();
        if(currentActivity == null){
            return;
        }
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            AHUIToast.makeNormalText(currentActivity, "没有检测到内存卡, 无法启动相机", 0);
            return;
        }
        AHPermission.with(currentActivity).runtime().permission(Permission.Group.CAMERA).rationale(new RuntimeRationale()).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                CameraHelper.openCamera(currentActivity,param);
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                if (AHPermission.hasAlwaysDeniedPermission(currentActivity, permissions)) {
                    AHCustomDialog.showOKAndCancelDialog(currentActivity, "提示", PermissionTextUtils.join(currentActivity, permissions),
                            "同意", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AHPermission.with(currentActivity).runtime().setting().onComeback(new Setting.Action() {

                                        @Override
                                        public void onAction() {
                                            CameraHelper.openCamera(currentActivity,param);
                                        }
                                    }).start();
                                }
                            }, "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                } else {
                    AHUIToast.makeNormalText(currentActivity, "系统权限拒绝无法拍摄相片", 0);
                }
            }
        }).start();
    }

    /**
     * 相机拍摄
     */
    public final synchronized void selectImageDirectFromCamera(JsCallJavaProtocolV1.SelectImageCallback callback) {
        mCurrentSelectImageCallback = callback;
        if (mCurrentSelectImageCallback != null) {
            mFromNewProtocol = true;
        }

        final Activity currentActivity = getActivity();
        if (currentActivity == null) {
            return;
        }

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            AHUIToast.makeNormalText(currentActivity, "没有检测到内存卡, 无法启动相机", 0);
            return;
        }

        AHPermission.with(currentActivity).runtime().permission(Permission.Group.CAMERA).rationale(new RuntimeRationale()).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                try {
                    mCameraImageDir = new File(DiskUtil.SaveDir.getSDCARDCarcme(), System.currentTimeMillis() + "compress.jpg");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, AHPermission.getFileUri(AHBaseApplication.getContext(), mCameraImageDir));
                    startActivityForResult(intent, REQ_CAMERA_IMAGE);
                } catch (Exception e) {
                    cancelUploadMessages();
                }
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                if (AHPermission.hasAlwaysDeniedPermission(currentActivity, permissions)) {
                    AHCustomDialog.showOKAndCancelDialog(currentActivity, "提示", PermissionTextUtils.join(currentActivity, permissions),
                            "同意", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AHPermission.with(currentActivity).runtime().setting().onComeback(new Setting.Action() {

                                        @Override
                                        public void onAction() {
                                            try {
                                                mCameraImageDir = new File(DiskUtil.SaveDir.getSDCARDCarcme(), System.currentTimeMillis() + "compress.jpg");
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, AHPermission.getFileUri(AHBaseApplication.getContext(), mCameraImageDir));
                                                startActivityForResult(intent, REQ_CAMERA_IMAGE);
                                            } catch (Exception e) {
                                                cancelUploadMessages();
                                            }
                                        }
                                    }).start();
                                }
                            }, "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelUploadMessages();
                                }
                            });
                } else {
                    AHUIToast.makeNormalText(currentActivity, "系统权限拒绝无法拍摄相片", 0);
                    cancelUploadMessages();
                }
            }
        }).start();
    }

    /**
     * 相册选照
     */
    public final synchronized void selectImageDirectFromAlbums(JsCallJavaProtocolV1.SelectImageCallback callback) {
        mCurrentSelectImageCallback = callback;
        if (mCurrentSelectImageCallback != null) {
            mFromNewProtocol = true;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQ_CHOOSE_IMAGE);
    }

    /**
     * 上传视频
     */
    public final synchronized void selectVideo() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                return;
            }
        }

        final String[] types = new String[]{"马上去拍摄", "从相册选择"};

        Activity activity = getActivity();
        if (activity != null) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: {// 相机拍摄
                            selectVideoDirectFromCamera();
                            break;
                        }

                        case 1: {// 相册选照
                            selectVideoDirectFromAlbums();
                            break;
                        }

                        default: {
                            break;
                        }
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(types, listener);
            mDialog =  builder.create();
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }

                    if (mNewUploadMessage != null) {
                        mNewUploadMessage.onReceiveValue(null);
                        mNewUploadMessage = null;
                    }
                }
            });
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }

                        if (mNewUploadMessage != null) {
                            mNewUploadMessage.onReceiveValue(null);
                            mNewUploadMessage = null;
                        }

                        return false;
                    }

                    return true;
                }
            });
            mDialog.show();
        } else {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }

            if (mNewUploadMessage != null) {
                mNewUploadMessage.onReceiveValue(null);
                mNewUploadMessage = null;
            }
        }
    }

    /**
     * 录像
     */
    public final synchronized void selectVideoDirectFromCamera() {
        final Activity currentActivity = getActivity();
        if (currentActivity == null) {
            return;
        }

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            AHUIToast.makeNormalText(currentActivity, "没有检测到内存卡, 无法启动相机", 0);
            return;
        }

        AHPermission.with(currentActivity).runtime().permission(Permission.Group.CAMERA, Permission.Group.MICROPHONE, Permission.Group.STORAGE).rationale(new RuntimeRationale()).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    mCameraVideoDir = new File(DiskUtil.SaveDir.getSDCARDCarcme(), System.currentTimeMillis() + "compress.mp4");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, AHPermission.getFileUri(AHBaseApplication.getContext(), mCameraVideoDir));
                    startActivityForResult(intent, REQ_CAMERA_VIDEO);
                } catch (Exception e) {
                    cancelUploadMessages();
                }
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                if (AHPermission.hasAlwaysDeniedPermission(currentActivity, permissions)) {
                    AHCustomDialog.showOKAndCancelDialog(currentActivity, "提示", PermissionTextUtils.join(currentActivity, permissions),
                            "同意", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AHPermission.with(mActivity).runtime().setting().onComeback(new Setting.Action() {

                                        @Override
                                        public void onAction() {
                                            try {
                                                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                                mCameraVideoDir = new File(DiskUtil.SaveDir.getSDCARDCarcme(), System.currentTimeMillis() + "compress.mp4");
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, AHPermission.getFileUri(AHBaseApplication.getContext(), mCameraVideoDir));
                                                startActivityForResult(intent, REQ_CAMERA_VIDEO);
                                            } catch (Exception e) {
                                                cancelUploadMessages();
                                            }
                                        }
                                    }).start();
                                }
                            }, "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                } else {
                    AHUIToast.makeNormalText(currentActivity, "系统权限拒绝无法录制视频", 0);
                }
            }
        }).start();
    }

    /**
     * 相册选像
     */
    public final synchronized void selectVideoDirectFromAlbums() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");

        startActivityForResult(Intent.createChooser(intent, "选择视频"), REQ_CHOOSE_VIDEO);
    }


    private ViewGroup getDecorView() {
        Activity mContext = (Activity) getContext();
        ViewGroup decorView;
        if (mContext.getParent() != null && mContext.getParent() instanceof TabActivity) {
            decorView = (ViewGroup) mContext.getParent().getWindow().getDecorView();
        } else {
            decorView = (ViewGroup) mContext.getWindow().getDecorView();
        }
        return decorView;
    }

    /**
     * 隐藏，显示 系统状态栏
     *
     * @param activity
     * @param enable true 全屏， false 非全屏
     */
    public static void full(Activity activity, boolean enable) {
        Activity mContext = activity;
        if (mContext.getParent() != null && mContext.getParent() instanceof TabActivity) {
            mContext = mContext.getParent();
        }
        if (enable) {
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mContext.getWindow().setAttributes(lp);
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (android.os.Build.VERSION.SDK_INT > 11
                    && android.os.Build.VERSION.SDK_INT < 19) {
                mContext.getWindow().getDecorView().setSystemUiVisibility(8);
            } else if (android.os.Build.VERSION.SDK_INT >= 19) {
                mContext.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                mContext.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } else {
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mContext.getWindow().setAttributes(lp);
            mContext.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mContext.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        }
    }

    /** Turns the picture upright by its EXIF orientation, then scales it to the size that JS asked for. */
    private Bitmap orientAndScale(Bitmap source, File file) throws IOException {
        //读取图片EXIF信息
        int digree = 0;
        ExifInterface exif = null;
        exif = new ExifInterface(file.getAbsolutePath());
        if (exif != null) {
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
            }
        }

        if (digree != 0) {
            // 旋转图片
            Matrix m = new Matrix();
            m.postRotate(digree);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                    m, true);
        }

        if(mJSW !=-1 && mJSH !=-1) {
            float scaleWidth = ((float) mJSW) / source.getWidth();
            float scaleHeight = ((float) mJSH) / source.getHeight();
            Matrix m = new Matrix();
            m.setScale(scaleWidth, scaleHeight);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                    m, true);
        }
        return source;
    }
}
