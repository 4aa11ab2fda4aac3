/*
 * Shows a web page inside a fragment and adds a toolbar with close, back, forward, refresh and
 * share buttons. The URL and the close-time navigation flags come from the hosting activity's
 * intent. The share title and the ad flag come from the fragment arguments. onCreateView builds
 * the views, configures the WebView and starts loading right away. Two inner clients share the
 * fragment's fields: the chrome client swaps full-screen video views into a container and rotates
 * the screen, and the web client sends special URL schemes to system intents and toggles the error
 * layout. onActivityResult turns camera or gallery images into base64 data URIs and hands them to
 * page JavaScript.
 */
package com.miravex.autohome.common.view.commonBrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.calbedor.webview.view.AHWebChromeClient;
import com.calbedor.webview.view.AHWebViewClient;
import com.miravex.autohome.R;
import com.miravex.autohome.business.StartMain;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.ImageUtils;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHBaseWebView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHOptionUpdrawer;
import com.miravex.autohome.common.view.BaseFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class CommonBrowserFragment extends BaseFragment implements OnClickListener {

    /**
     * Set to null by finish(), so onStop, onResume, onDestroyView and the error-layout click check
     * it before use.
     */
    private AHBaseWebView mWebView;
    private TextView mtvClose;
    private TextView mtvNext;
    private TextView mtvPrevious;
    private TextView mtvRefresh;
    private ImageView mShareView;
    private FrameLayout mCustomViewContainer;
    private WebChromeClient mWebChromeClient;
    private Activity mContext;
    /**
     * Upload callback used only on the pre-KitKat path of onActivityResult; it is cleared after
     * each delivery so it fires once.
     */
    private ValueCallback<Uri> mUploadMessage;
    boolean isfinish = false;

    /**
     * Full-screen view shown by the chrome client; while it is non-null, further show requests are
     * refused.
     */
    private View mCustomView;
    /**
     * Callback that arrived with mCustomView; onHideCustomView invokes it after the view is
     * removed.
     */
    private CustomViewCallback mCustomViewCallback;

    private WebSettings webSet;

    private ImageView topIvline;

    private ImageView bottomIvline;

    private View fragmentRoot;

    private ViewGroup mParentView;

    /**
     * Both lists are only forwarded to the web view once, in initWebView, so they must be set
     * before onCreateView runs.
     */
    private List<String> mBlackList;
    private List<String> mWhiteList;
    private AHErrorLayout mErrorLayout;
    private String url;
    /**
     * These three intent flags are only read when the close button is tapped.
     */
    private boolean isStartMain = false;
    private boolean isgotoNextPage = false;
    private boolean isShowIntroduce = false;
    private String type; // 点击来源

    private boolean isActivity = false;

    /**
     * After onCreate with arguments this is never null (it defaults to ""); an empty value makes
     * sharing fall back to the page title.
     */
    private String shareTitle;

    private boolean isAD = false;

    /**
     * The camera result is read from this file rather than from the result intent.
     */
    File cameraDir;
    File chooseDir;
    /**
     * An empty value selects the global appUploadImg JavaScript function; any other value selects
     * pc_certInfo.appUploadImg and passes this string as its third argument.
     */
    private String javaScriptType = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Values are read from the host activity's intent, not from fragment arguments; url may be
        // null if the extra is absent.
        url = getActivity().getIntent().getStringExtra("url");
        isStartMain = getActivity().getIntent().getBooleanExtra("isStartMain", false);
        isgotoNextPage = getActivity().getIntent().getBooleanExtra("isgotoNextPage", false);
        isShowIntroduce = getActivity().getIntent().getBooleanExtra("isShowIntroduce", false);
        type = getActivity().getIntent().getStringExtra("type");
        LogUtil.d("KEVIN", "type : " + type);
        LogUtil.d("KEVIN", "url in CommonBrowserFragment:" + url);

        Bundle b = getArguments();
        if (b != null) {
            isActivity = b.getBoolean("isActivity", false);
            // Bundle.getString(key, default) is not available below API 12, so the same "" default
            // is produced by hand there.
            if (Build.VERSION.SDK_INT < 12) {
                shareTitle = b.getString("share_title");
                shareTitle = TextUtils.isEmpty(shareTitle)?"":shareTitle;
            } else {
                shareTitle = (b.getString("share_title","")) ;
            }

            isAD = b.getBoolean("is_ad" ,false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentRoot = inflater.inflate(R.layout.fragment_common_webview, null);
        mParentView = (ViewGroup) fragmentRoot.findViewById(R.id.parent_view);
        mContext = getActivity();
        // initView ends by loading url, so onCreate must already have read it.
        initView();
        return fragmentRoot;
    }

    /**
     * Only stores the lists; calling this after onCreateView does not reach the web view, because
     * initWebView reads them once.
     */
    public void setBlackWhiteList(List<String> blackList, List<String> whiteList) {
        mBlackList = blackList;
        mWhiteList = whiteList;
    }

    private void initView() {
        mCustomViewContainer = (FrameLayout) fragmentRoot.findViewById(R.id.video_view);
        mWebView = (AHBaseWebView) fragmentRoot.findViewById(R.id.common_webview);

        mtvClose = (TextView) fragmentRoot.findViewById(R.id.tv_close);
        mtvPrevious = (TextView) fragmentRoot.findViewById(R.id.tv_previous);
        mtvNext = (TextView) fragmentRoot.findViewById(R.id.tv_next);
        mtvRefresh = (TextView) fragmentRoot.findViewById(R.id.tv_refresh);
        topIvline = (ImageView) fragmentRoot.findViewById(R.id.top_ivline);
        bottomIvline = (ImageView) fragmentRoot.findViewById(R.id.bottom_ivline);
        mErrorLayout = (AHErrorLayout) fragmentRoot.findViewById(R.id.browser_errorlayout);
        mShareView = (ImageView) fragmentRoot.findViewById(R.id.iv_share) ;
        // The share button is hidden for ad pages or when the client config flag is set, and shown
        // otherwise.
        if ( isAD || AHClientConfig.getInstance().isActivityAPK()) { // 如果是activityAPK，不要分享按钮
            mShareView.setVisibility(View.GONE);
        } else {
            mShareView.setVisibility(View.VISIBLE);
        }

        // The drawer must exist before the share listener below can fire, because the iv_share
        // click uses it.
        mShareDrawer = (AHOptionUpdrawer) fragmentRoot.findViewById(R.id.ahOptionview);
        mShareDrawer.setPicDrawer();
        mShareDrawer.setShowFavorite(false);
        //事件监听
        mtvClose.setOnClickListener(this);
        mtvNext.setOnClickListener(this);
        mtvPrevious.setOnClickListener(this);
        mtvRefresh.setOnClickListener(this);
        mShareView.setOnClickListener(this);

        initWebView();

    }

    private void initWebView() {
        webSet = mWebView.getSettings();
        webSet.setDefaultTextEncodingName("UTF-8");
        webSet.setAppCacheEnabled(true);
        webSet.setDomStorageEnabled(true);
        // When url is null, or contains the checked substring, the WebView keeps its default user
        // agent.
        if (url != null && !url.contains("youku")) {
            webSet.setUserAgentString(NetConstant.USER_AGENT);
        }
        webSet.setCacheMode(WebSettings.LOAD_DEFAULT);//修改默认缓存模式
        webSet.setUseWideViewPort(true);//启用支持meta labs
        webSet.setSupportZoom(true);//支持缩放
        webSet.setBuiltInZoomControls(true);//使内置的控制缩放功能可启用
        webSet.setLoadWithOverviewMode(true);//启用或禁用显示加载的网页视图模式
        webSet.setJavaScriptEnabled(true);

        // Built-in zoom stays enabled for pinch gestures; this only removes the on-screen zoom
        // buttons.
        hideZoomControls();

        // The chrome client gets the video container so that it can host full-screen views outside
        // the web view.
        mWebChromeClient = new CommonWebChromeClient(getActivity(), mCustomViewContainer);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(new CommonWebClient(mWebView));
        // Back is consumed only on ACTION_DOWN and only while history exists; otherwise it returns
        // false and the activity handles back as usual.
        mWebView.setOnKeyListener(new OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {// 按下的如果是BACK
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        mWebView.goBack();// 后退
                        flag = true;
                    }
                }
                return flag;
            }
        });
        // Registers the JavaScriptObject instance so page scripts see it as window.androidApp.
        mWebView.addJavascriptInterface(new JavaScriptObject(), "androidApp");
        // Tapping the error layout retries the current page.
        mErrorLayout.setOnLayoutClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    mWebView.reload();
                }

            }
        });
        if (mWebView != null) {
            mWebView.setBlackWhiteList(mBlackList, mWhiteList);
        }
        // Loading starts here, during onCreateView, before the fragment is resumed.
        mWebView.loadUrl(url);

        changeColorAndDrawable();
    }

    public void hideZoomControls() {
        // HONEYCOMB is API 11, where setDisplayZoomControls exists; older versions use the
        // reflection path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getSettings().setDisplayZoomControls(false);
        } else {
            setZoomControlGone(mWebView);
        }

    }

    /**
     * Replaces WebView's private zoom controller with a new one whose controls are hidden; any
     * reflection failure is logged and ignored, leaving the default controls.
     */
    private void setZoomControlGone(View view) {
        Field field;
        try {
            field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps its own Activity and container references, but writes the outer fragment's mCustomView
     * and mCustomViewCallback, so onStop can hide video through mWebChromeClient.
     */
    private class CommonWebChromeClient extends AHWebChromeClient {

        private View mVideoProgressView;
        private Activity mContext;
        private FrameLayout mCustomViewContainer;

        public CommonWebChromeClient(Activity context, FrameLayout customViewContainer) {
            mContext = context;
            mCustomViewContainer = customViewContainer;
        }

        // 设置竖屏
        public void setPortraitScreen() {
            // Only an exact landscape request is switched; unspecified or sensor-based
            // orientations are left alone.
            if (mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // 设置横屏
        public void setLandScapeScreen() {
            if (mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // A second show request while one view is displayed is declined at once, by telling
            // the WebView that the new view is already hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomViewContainer.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.setVisibility(View.VISIBLE);

            // Full-screen video always forces landscape, but only when the current request is
            // exactly portrait.
            setLandScapeScreen();
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomViewContainer.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;

            mCustomViewContainer.setVisibility(View.VISIBLE);

            setLandScapeScreen();

        }

        @Override
        public void onHideCustomView() {
            System.out.println("customview hideeeeeeeeeeeeeeeeeeeeeeeeeee");
            // Orientation is restored before the null check, so every onStop call forces portrait
            // if the screen is landscape, even with no video showing.
            setPortraitScreen();
            if (mCustomView == null || mContext == null)
                return;
            mCustomView.setVisibility(View.GONE);
            mCustomViewContainer.removeView(mCustomView);
            mCustomView = null;
            mCustomViewContainer.setVisibility(View.GONE);
            // The WebView is told last, after the view has left the container, so that inline
            // playback can resume.
            mCustomViewCallback.onCustomViewHidden();
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once on first request and reused on later calls.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Each page title becomes the activity title.
            mContext.setTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                LogUtil.d("TEST", "onProgressChanged:" + newProgress);
            }
            // The window progress bar runs from 0 to 10000, so the 0–100 value is scaled: 37
            // becomes 3700, and 100 becomes 10000, which ends the bar.
            mContext.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // These three JavaScript dialog hooks delegate unchanged to AHWebChromeClient.
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

    }

    private class CommonWebClient extends AHWebViewClient {
        CommonWebClient(WebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // true stops the WebView from loading the URL itself; every special branch below
            // leaves it true.
            boolean flag = true;

            // The suffix test covers the whole URL, so "a.mp4?x=1" does not match and falls
            // through to the base client; a .3gp link also opens with type video/mp4.
            if (url.endsWith("3gp") || url.endsWith("mp4")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "video/mp4");
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.endsWith("apk")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (url.startsWith("wtai://wp/mc")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    String NUM = url.substring(url.indexOf(";")+1, url.length());
                    intent.setData(Uri.parse("tel:" + NUM));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 用外部浏览器打开
            else if(url.startsWith("browser:"))
            {
                // replace removes every occurrence of "browser:", not just the prefix, and the
                // rest opens in an external app through a VIEW intent.
                String myurl = url.replace("browser:", "");

                if (!myurl.startsWith("http://dealer.carportal.example")
                        && !myurl.startsWith("http://tuan.carportal.example")) {
                    myurl.startsWith("http://m.youku.com");
                }

                Intent viewIntent =new Intent("android.intent.action.VIEW",Uri.parse(myurl));
                getActivity().startActivity(viewIntent);
            }
            else if (url.startsWith("youku://download")){
                // 拦截，不加载
            }else {
                // All other URLs are decided by AHWebViewClient.
                flag = super.shouldOverrideUrlLoading(view, url);
            }
            return flag;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // isError is inherited from AHWebViewClient; when it is unset, the error layout is
            // shown with type 2 while the page loads.
            if (!isError) {
                if (mErrorLayout != null) {
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mErrorLayout.setErrorType(2);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // When the load ends with no error, the layout is hidden; after an error it stays
            // visible with type 1.
            if (!isError) {
                if (mErrorLayout != null) {
                    mErrorLayout.setVisibility(View.GONE);
                }
            }
            // On KitKat and later, these two page prefixes get setSpecialVersion(1) called once
            // loading finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (url.startsWith("http://m.usedcar.example/user/carmanager/salecar.aspx")) {
                    mWebView.loadUrl("javascript:setSpecialVersion(1)");
                } else if (url.startsWith("http://m.usedcar.example/user/carmanager/salecaredit.aspx")) {
                    mWebView.loadUrl("javascript:setSpecialVersion(1)");
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.d("TEST","onReceivedError:" + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The flag is set first so that later onPageStarted and onPageFinished calls leave the
            // error layout alone.
            isError = true;
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setErrorType(1);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            // Requests pass through to AHWebViewClient unchanged.
            return super.shouldInterceptRequest(view, url);
        }
    }

    private AHOptionUpdrawer mShareDrawer;

    /**
     * Colors are looked up by name in the current skin; this runs at setup and on every skin
     * change.
     */
    private void changeColorAndDrawable() {
        mParentView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        topIvline.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor02"));
        bottomIvline.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor02"));
        mErrorLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
    }

    @Override
    public void onSkinChangedFragment() {
        changeColorAndDrawable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                // When the screen was opened as an entry point, StartMain moves on to the next
                // page before this activity closes.
                if (isStartMain) {
                    new StartMain(getActivity()).go2NextPage(isgotoNextPage, isShowIntroduce);
                }
                finish();
                break;
            case R.id.tv_previous:
                mWebView.goBack();// 返回前一个页面
                break;
            case R.id.tv_next:
                mWebView.goForward();// 前进下一个页面
                break;
            case R.id.tv_refresh:
                mWebView.reload();
                break;
            case R.id.iv_share:
                LogUtil.d("xiaoming" , "title : " + shareTitle);
                // The shared URL is always the one loaded at start, not the page currently shown;
                // the share type is passed as 5.
                mShareDrawer.setShareInfo( TextUtils.isEmpty(shareTitle) ? mWebView.getTitle() : shareTitle , "" , url ,5, null);
                mShareDrawer.openDrawer();
                break;
        }
    }

    /**
     * finish() : 结束当前的fragment以及释放其占用的资源
     */
    private void finish() {
        // Teardown order is stop loading, detach from parent, clear children, destroy, then null
        // the field so that later lifecycle calls skip the WebView.
        if (mWebView != null) {
            mWebView.stopLoading();
            mParentView.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        // The host activity always finishes, whether or not a WebView was present.
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebView != null) {
            // A blank document replaces the page before finish() destroys the WebView, which halts
            // page media and scripts.
            mWebView.loadData("<a></a>", "text/html", "utf-8");
        }
        // Destroying the view also finishes the host activity, through finish().
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // WebView.onPause is looked up by name and invoked reflectively; the listed exceptions
            // are logged and the state is still saved.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null)
                    .invoke(mWebView, (Object[]) null);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            // WebView.onPause is public from API 11, hence the > 10 check; any full-screen video
            // is then hidden, which also forces portrait.
            if (Build.VERSION.SDK_INT > 10)
                mWebView.onPause();
            mWebChromeClient.onHideCustomView();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Resumes timers and media that onStop or onSaveInstanceState paused.
            mWebView.onResume();
        }
    }

    // 扩展浏览器相关

    private static final int REQUEST_CODE_CAMERA = 111;
    /**
     * onActivityResult compares these codes to tell a camera result from a gallery pick.
     */
    private static final int REQUEST_CODE_CHOOSE = 112;

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are processed; a cancel reaches the pre-KitKat branch below.
        if (resultCode == Activity.RESULT_OK) {
            Uri value = null;

            if (REQUEST_CODE_CAMERA == requestCode) {
                // The camera writes to cameraDir, while a gallery pick returns its content Uri in
                // the result intent.
                value = Uri.fromFile(cameraDir);
            } else if (REQUEST_CODE_CHOOSE == requestCode) {
                value = data.getData();
            }
            // 处理上传图片----start
            // 先判断编辑信息的类型，如果是信息完善类型javaScriptType为空，走之前的逻辑。不为空需要调用不同的js
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (REQUEST_CODE_CAMERA == requestCode) {
                    try {
                        // The photo is decoded once and compressed twice as JPEG at quality 60:
                        // into memory for base64, and into compress_cut.jpg, whose length is
                        // reported as the size.
                        FileInputStream is = new FileInputStream(cameraDir);
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(CompressFormat.JPEG, 60, baos);
                        byte[] bytes = baos.toByteArray();
                        baos.flush();
                        baos.close();
                        File cameraDirCut = new File(DiskUtil.SaveDir.getSDCARDCarcme(), "compress_cut.jpg");
                        FileOutputStream cameraDirCutOut = new FileOutputStream(cameraDirCut);
                        if (bitmap.compress(CompressFormat.JPEG, 60, cameraDirCutOut)) {
                            cameraDirCutOut.flush();
                        }
                        cameraDirCutOut.close();
                        // NO_WRAP keeps line breaks out of the base64 text, so it fits inside the
                        // single-quoted JavaScript string built below.
                        String fileBase64 = "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
                        long fileSize = cameraDirCut.length();
                        int picWidth = bitmap.getWidth();
                        int picHeight = bitmap.getHeight();
                        // For an 800x600 photo whose file is 50000 bytes, the default call is
                        // appUploadImg('data:image/jpeg;base64,…',50000,800,600); the other form
                        // passes the size and javaScriptType but no dimensions.
                        if ("".equals(javaScriptType)) {
                            mWebView.loadUrl("javascript:appUploadImg('" + fileBase64 + "'," + fileSize + ","
                                    + picWidth + "," + picHeight + ")");
                        } else {
                            mWebView.loadUrl("javascript:pc_certInfo.appUploadImg('" + fileBase64 + "'," + fileSize
                                    + ",'" + javaScriptType + "')");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure, such as a null bitmap from an undecodable file failing at
                        // compress, ends in this toast.
                        ToastUtils.showMessage(getActivity(), "您选择的不是有效的图片", true);
                    }

                } else if (REQUEST_CODE_CHOOSE == requestCode) {
                    InputStream inputFile = null;
                    Cursor cursor = null;
                    try {
                        // The stream supplies the pixels; the MediaStore DATA column supplies a
                        // file path, used only for its extension.
                        inputFile = getActivity().getContentResolver().openInputStream(value);
                        String[] projection = { Media.DATA };
                        cursor = getActivity().getContentResolver().query(value, projection, null, null, null);
                        if (cursor != null) {
                            int colunm_index = cursor.getColumnIndexOrThrow(Media.DATA);
                            cursor.moveToFirst();
                            String path = cursor.getString(colunm_index);
                            // The extension test ignores case: "IMG_1.PNG" takes the PNG branch
                            // with a data:image/png prefix (PNG ignores the quality value), and
                            // gif is re-encoded as JPEG.
                            if (path.toLowerCase().endsWith("jpg") || path.toLowerCase().endsWith("jpeg")
                                    || path.toLowerCase().endsWith("png") || path.toLowerCase().endsWith("gif")) {
                                chooseDir = new File(path);
                                Bitmap bitmap = BitmapFactory.decodeStream(inputFile);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                String fileBase64 = "";
                                if (path.toLowerCase().endsWith("jpg") || path.toLowerCase().endsWith("jpeg")) {
                                    bitmap.compress(CompressFormat.JPEG, 60, baos);
                                    fileBase64 = "data:image/jpeg;base64,";
                                } else if (path.toLowerCase().endsWith("png")) {
                                    bitmap.compress(CompressFormat.PNG, 60, baos);
                                    fileBase64 = "data:image/png;base64,";
                                } else {
                                    bitmap.compress(CompressFormat.JPEG, 60, baos);
                                    fileBase64 = "data:image/jpeg;base64,";
                                }
                                byte[] bytes = baos.toByteArray();
                                baos.flush();
                                baos.close();
                                fileBase64 += Base64.encodeToString(bytes, Base64.NO_WRAP);
                                // The on-disk copy is always JPEG, whatever format the base64 data
                                // uses, and its length becomes the reported size.
                                File chooseDirCut = new File(DiskUtil.SaveDir.getSDCARDCarcme(), "choosePic_cut.jpg");
                                FileOutputStream cameraDirCutOut = new FileOutputStream(chooseDirCut);
                                if (bitmap.compress(CompressFormat.JPEG, 60, cameraDirCutOut)) {
                                    cameraDirCutOut.flush();
                                }
                                cameraDirCutOut.close();

                                long fileSize = chooseDirCut.length();
                                int picWidth = bitmap.getWidth();
                                int picHeight = bitmap.getHeight();
                                if ("".equals(javaScriptType)) { // 信息完善
                                    mWebView.loadUrl("javascript:appUploadImg('" + fileBase64 + "'," + fileSize + ","
                                            + picWidth + "," + picHeight + ")");
                                } else { // 实地认证
                                    mWebView.loadUrl("javascript:pc_certInfo.appUploadImg('" + fileBase64 + "',"
                                            + fileSize + ",'" + javaScriptType + "')");
                                }
                            } else {
                                ToastUtils.showMessage(getActivity(), "您选择的不是有效的图片", true);
                            }
                        } else {
                            ToastUtils.showMessage(getActivity(), "您选择的不是有效的图片", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(getActivity(), "您选择的不是有效的图片", true);
                    } finally {
                        // The cursor and the input stream are closed on every path, success or
                        // failure.
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (inputFile != null) {
                            ImageUtils.closeStream(inputFile);
                        }
                    }
                }
            }
            // 处理上传图片----end
            else {
                // value is null when the request code matches neither constant; either way the
                // callback is cleared after one delivery.
                mUploadMessage.onReceiveValue(value);
                mUploadMessage = null;
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // On pre-KitKat a cancel still completes the pending chooser with null; on KitKat and
            // later a cancel does nothing here.
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public class JavaScriptObject
    {
    }
}
