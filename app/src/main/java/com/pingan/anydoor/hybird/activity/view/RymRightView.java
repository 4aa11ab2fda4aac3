/*
 * Hosts a web page panel inside a FrameLayout that stacks three layers. From bottom to top they
 * are a lazily created web view, a loading layer and an error layer, and the last two sit below a
 * spacer that is 12% of the screen height. loadUrl and showWebView start loading, and progress
 * arrives as bus events filtered by the web view's hashCode; these arm a 10-second timeout and a
 * 500 ms reveal through the main-thread handler. The shared flags urlLoading and pageLoaded block
 * repeat loads and are reset by showErrorPage, retryLoad and releaseWebView. Bus registration
 * follows window attachment, and detaching destroys the web view.
 */
package com.pingan.anydoor.hybird.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pingan.anydoor.h5container.R;
import com.pingan.anydoor.hybird.activity.LoadingPageView;
import com.pingan.anydoor.hybird.bridge.ADH5IfManager;
import com.pingan.anydoor.hybird.utils.WebViewHelper;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.ToastUtils;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.config.OpenFlags;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.common.utils.ViewTools;
import com.pingan.anydoor.sdk.module.channel.ChannelCacheManager;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;
import com.pingan.anydoor.sdk.module.plugin.PluginCacheInfo;

import java.util.ArrayList;
import java.util.List;

public class RymRightView extends FrameLayout {
    private final String tag = "RymRightView";

    /**
     * Invoked by the error view's return button; when it is null, the button does nothing.
     */
    public CloseCallBack closeCallBack;

    private LoadingPageView loadingView;
    protected RYMManifestWebView webView;
    private WebViewHelper webViewHelper;
    private boolean fullScreen;
    private WebErrorView errorView;
    /**
     * Set when a load is issued and cleared on error, on release or on the first render; while it
     * is true, loadUrl issues no new load.
     */
    private boolean urlLoading = false;//加载中
    /**
     * Set once by onPageLoaded on the first render event; while it is true, loadUrl skips loading
     * and onPageLoaded changes nothing.
     */
    private boolean pageLoaded = false;//页面是否加载完毕

    /**
     * Callback handles registered by H5 through event 43 and deduplicated by hashCode; each one
     * receives every later event 42 broadcast, and releaseWebView does not clear the list.
     */
    private List<HFJsCallbackParam> callbackParams;

    /**
     * Negation of OpenFlags flag 27; when true and not full screen, the web view is created and
     * loaded automatically after construction.
     */
    private boolean switchClosed = false;//开关状态是否关闭

    private boolean enabled=true;

    /**
     * Bound to the main looper so the delayed reveal and timeout messages run on the UI thread;
     * message 34 reveals the web view and 33 is the load timeout, and both are removed by
     * showErrorPage and releaseWebView.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 34:
                    Logger.d(tag, "NET_SHOW_WEBVIEW");
                    if (webView != null) {
                        webView.setVisibility(VISIBLE);
                    }
                    break;
                case 33:
                    Logger.d(tag, "10秒钟没有加载完成，显示错误页");
                    // errorView is built in initViews before any message can be sent, so it is not
                    // null here.
                    errorView.setNetErrorType(3);
                    showErrorPage();
                    break;
                default:
                    break;
            }
        }
    };

    public RymRightView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public RymRightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RymRightView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 只加载loadingView webErrorView
     */
    private void initViews(Context context) {

        setBackgroundColor(Color.parseColor("#45454545"));

        loadingView = new LoadingPageView(context);
        loadingView.setBackgroundColor(Color.parseColor("#F9EDDC"));
        String str = "您正在前往平安超市...";
        loadingView.setTip(str);
        //加载布局
        int height = (int) (ViewTools.getScreenHeight(context) * 0.12f);
        Logger.d(tag, "height=" + height);
        if (ViewTools.hasForceFsgNavBar(context)) {
            height = (int) (ViewTools.getFullScreenHeight(context) * 0.12f);
            Logger.d(tag, "height2=" + height);
        }
        // Loading layer: a vertical column of the spacer and the loading view that fills this
        // view; it is added before the error layer, so the error layer draws above it.
        FrameLayout frameLayout = new FrameLayout(context);
        addView(frameLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        frameLayout.addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.addView(new View(context), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        layout.addView(loadingView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        //错误页
        FrameLayout frameLayout1 = new FrameLayout(context);
        addView(frameLayout1, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout layout1 = new LinearLayout(context);
        layout1.setOrientation(LinearLayout.VERTICAL);
        frameLayout1.addView(layout1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout1.addView(new View(context), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        errorView = new WebErrorView(context);
        layout1.addView(errorView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        errorView.setVisibility(GONE);
        // An empty listener still makes the error view clickable, so taps on it are consumed
        // rather than passed to the views beneath.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //错误页重新刷新 返回
        bindErrorListeners();

        switchClosed = !OpenFlags.getInstance().isOpen(27);
        Logger.d(tag, "开关状态：" + switchClosed);
        setOutLineArc(loadingView);
        setOutLineArc(errorView);
        // Deferred with post, so fullScreen is read when the runnable runs rather than during
        // construction; in full-screen mode nothing loads until showWebView is called.
        post(new Runnable() {
            @Override
            public void run() {
                if (switchClosed && (!fullScreen)) {
                    createWebView(getContext());
                    loadUrl();
                }
            }
        });
    }

    /**
     * 获取地址
     */
    private String getCurrentUrl() {
        String url;
        // Full-screen mode takes the URL from the market guide info's description, or an empty
        // string when that info is absent; otherwise it uses the channel guide URL. An empty
        // result makes loadUrl and retryLoad skip loading.
        if (fullScreen) {
            PluginCacheInfo marketGuideInfo = PAAnydoorInternal.getInstance().getMarketGuideInfo();
            url = marketGuideInfo != null ? marketGuideInfo.description : "";
        } else {
            url = ChannelCacheManager.getInstance().getGuideUrl();
        }
        return url;
    }

    /**
     * 加载url
     */
    private void loadUrl() {


        // Without a network, the error page is shown with type 2 (the no-network image and text)
        // and no load is attempted, even if the web view does not exist yet.
        if (!Tools.isNetworkAvailable(getContext())) {
            if (errorView != null) {
                errorView.setNetErrorType(2);
            }
            showErrorPage();
            urlLoading = false;
            return;
        }

        String currentUrl = getCurrentUrl();
        if (webView != null) {
            // Skipped while a load is in flight or after the page has rendered, so repeated calls
            // do not restart the page; with an empty URL nothing happens and the loading layer
            // stays as it is.
            if (!urlLoading && !pageLoaded) {
                {
                    if (!TextUtils.isEmpty(currentUrl)) {
                        urlLoading = true;
                        webView.loadUrl(currentUrl);
                        Logger.d(tag, "加载url：" + currentUrl);
                        errorView.setVisibility(GONE);
                    }
                }
            }
        }
    }


    /**
     * Creates the web view only when none exists and adds it at child index 0, so it draws beneath
     * the loading and error layers.
     */
    private synchronized void createWebView(Context context) {
        if (webView == null) {
            pageLoaded = false;
            webView = new RYMManifestWebView(getContext());
            webView.setHFWebViewTextZoom();
            webView.setBackgroundColor(Color.parseColor("#00000000"));

            int width = FrameLayout.LayoutParams.MATCH_PARENT;
            int height = FrameLayout.LayoutParams.MATCH_PARENT;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            // Full screen keeps MATCH_PARENT; otherwise the current size is fixed in pixels,
            // falling back to the display size when this view has not been laid out yet, e.g.
            // height 0 on a 1920 px display with 120 px bottom padding gives 1800.
            if (!fullScreen) {
                layoutParams.width = getWidth();
                layoutParams.height = getHeight();
                if (layoutParams.width <= 0) {
                    layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                }
                if (layoutParams.height <= 0) {
                    layoutParams.height = getResources().getDisplayMetrics().heightPixels - ViewConfig.getInstance().getBottomPadding();
                }
            }
            addView(webView, 0, layoutParams);
        }


        // The helper is created for the current web view and dropped together with it in
        // releaseWebView, so each new web view gets a new helper.
        if (webViewHelper == null) {
            webViewHelper = new WebViewHelper(webView, context);
            webViewHelper.initWebview();
        }
        Logger.d(tag, "start add webview");

    }


    /**
     * 显示webView
     */
    public void showWebView() {
        //加载webview
        createWebView(getContext());
        loadUrl();
    }

    /**
     * 切换背景 ICON图片展示
     */
    public void showLoadingBg() {
        if (loadingView != null) {
            loadingView.showLoadingImg(R.drawable.rym_bk_right_bd_bg);
        }
    }


    /**
     * Handles web view lifecycle events; events tagged with another web view's hashCode are
     * ignored, while events with no tag are handled.
     */
    public void onEventMainThread(WebViewBusEvent webViewBusEvent) {
        if (webView == null) {
            return;
        }
        if (webViewBusEvent.getmWebview() != null && !webViewBusEvent.getmWebview().equals("" + webView.hashCode())) {
            return;
        }
        switch (webViewBusEvent.getType()) {
            case 27:
                //页面开始加载
                Logger.i(tag, "页面开始加载--- ");
                Logger.d("页面开始加载:" + webView.getUrl());
                loadingView.setAlpha(1);
                loadingView.setVisibility(VISIBLE);
                // Restarts the 10-second timeout and replaces any pending reveal, so the web view
                // becomes visible 500 ms after the latest start.
                cancelTimeout();
                handler.sendEmptyMessageDelayed(33, 10 * 1000);
                handler.removeMessages(34);
                handler.sendEmptyMessageDelayed(34, 500);
                break;
            case 28:
                //页面加载完成
                Logger.i(tag, "ON_FINISHED  页面开始加载完成--- " + webView.getProgress());
                break;
            case 29:
            case 30:
                Logger.i(tag, "web h5加载异常 ");
                // 判断网络状态
                if (Tools.isNetworkAvailable(getContext())) {
                    errorView.setNetErrorType(1);

                } else {
                    errorView.setNetErrorType(2);
                }
                showErrorPage();
                urlLoading = false;
                break;
        }
    }

    /**
     * 接收js回调
     */
    public void onEventMainThread(PluginBusEvent event) {
        // Plugin bus events: 63 releases the web view, 43 registers an H5 callback, 42 broadcasts
        // to the registered callbacks and 44 marks the page as rendered.
        switch (event.getType()) {
            case 63://移除webview
                removeWebView();
                break;
            case 43:
                HFJsCallbackParam hfJsParam = (HFJsCallbackParam) event.getParam();
                if (hfJsParam == null) {
                    return;
                }
                if (!isSameWebView(event)) {
                    Logger.i(tag, "EVENT_H5JS_RECEIVER_PARAM--- is not the SameWebView return");
                    return;
                }
                Logger.i(tag, "EVENT_H5JS_RECEIVER_PARAM--- add");

                if (callbackParams == null) {
                    callbackParams = new ArrayList<HFJsCallbackParam>();
                } else {
                    for (HFJsCallbackParam temp : callbackParams) {
                        // Duplicates are detected by hashCode only, and a duplicate is dropped
                        // without being added.
                        if (temp.hashCode() == hfJsParam.hashCode()) {
                            return;

                        }
                    }
                }
                callbackParams.add(hfJsParam);
                break;
            case 42:
                // Takes the first two strings as the method name and its state and places them in
                // a JSON object, which is sent with code 1001 to each registered callback.
                String[] params = (String[]) event.getParam();
                if (callbackParams != null) {
                    for (HFJsCallbackParam callbackParam : callbackParams) {
                        ADH5IfManager.postEventJson(callbackParam, 1001, "{\"methodName\":\"" + params[0] + "\",\"state\":\"" + params[1] + "\"}");
                        Logger.i(tag, "EVENT_H5JS_RECEIVER==" + "{\"methodName\":\"" + params[0] + "\",\"state\":\"" + params[1] + "\"}");
                    }
                }

                break;
            case 44://页面渲染完成
                if (!isSameWebView(event)) {
                    Logger.i(tag, "EVENT_RELEASE_NATIVE_ANYDOOR--- is not the SameWebView return");
                    return;
                }
                Logger.i(tag, "h5页面渲染完成    开始加载完成--- ");
                // pageLoaded is captured before onPageLoaded changes it: the first render notifies
                // H5 inside onPageLoaded and later renders notify here, so H5 is told on each
                // render event.
                boolean wasLoaded = pageLoaded;
                onPageLoaded();
             // 展示右侧面板
                if (wasLoaded) {
                    notifyPageShown();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断消息是不是自己发送的消息
     */
    private boolean isSameWebView(PluginBusEvent event) {
        boolean flag = false;
        if (event == null) {
            return flag;
        }
        HFJsCallbackParam hfJsParam = (HFJsCallbackParam) event.getParam();
        if (hfJsParam == null) {
            return flag;
        }
        // A match needs a live web view whose hashCode string the callback param accepts.
        flag = webView != null && hfJsParam.isSameWebView("" + webView.hashCode());
        Logger.i(tag, "isSameEventWebview--- " + flag);
        return flag;
    }

    /**
     * 初始化控件点击事件
     */
    private void bindErrorListeners() {
        errorView.setBtRefrshListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries the load and restarts the loading animation; retryLoad makes the loading
                // layer visible only when the network is up.
                retryLoad();
                loadingView.startAnimation();
            }
        });

        errorView.setBtReturnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               if(closeCallBack!=null){
                   closeCallBack.onClose();
               }
            }
        });


    }

    /**
     * 重新加载
     */

    private void retryLoad() {
        Logger.i(tag, "WebView RETRY page ");
        // Reset so that onPageLoaded treats the next render as the first one.
        pageLoaded = false;
        if (Tools.isNetworkAvailable(getContext())) {
            errorView.setVisibility(GONE);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            createWebView(getContext());
            if (webView != null) {
                webView.setVisibility(VISIBLE);
                // A web view that already has a URL is reloaded; a freshly created one gets the
                // current URL, and an empty URL leaves urlLoading unchanged.
                if (!TextUtils.isEmpty(webView.getUrl())) {
                    webView.reload();
                    urlLoading = true;
                } else {
                    String currentUrl=getCurrentUrl();
                    if(!TextUtils.isEmpty(currentUrl)){
                        webView.loadUrl(currentUrl);
                        urlLoading = true;
                    }
                }
            }
        } else {
            ToastUtils.showMessage(getContext(), "请检查您的网络！");
        }
    }

    /**
     * 出错
     */
    private void showErrorPage() {
        // Clearing both flags lets the next loadUrl or retry start a new load; the pending reveal
        // is removed so the hidden web view does not reappear over the error page.
        cancelTimeout();
        urlLoading = false;
        pageLoaded = false;
        if(handler!=null){
            handler.removeMessages(34);
        }
        if (webView != null) {
            webView.stopLoading();
            webView.setVisibility(GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * webview加载完成
     */
    private void onPageLoaded() {
        Logger.d(tag, "isLoaded=" + pageLoaded);
        if (!pageLoaded) {//只执行一次
            //加载完成，移除等待
            loadingView.isLoadFish();
            urlLoading = false;
            pageLoaded = true;
            notifyPageShown();
            cancelTimeout();
            return;
        }
    }

    /**
     * webview加载成功，通知h5
     */
    private void notifyPageShown() {
        // Sends the page name "Right" to H5 through PAAnydoorInternal.
        PAAnydoorInternal.getInstance().sendViewPageToH5("Right");
    }

    /**
     * 移除webview
     */
    public void removeWebView() {
        Logger.d(tag, "removeWebView begin ");
        // The loading layer is shown again before the web view is released.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        releaseWebView();
    }


    @Override
    protected void onAttachedToWindow() {
            // Registration is checked first, so repeated attaches do not register twice.
            super.onAttachedToWindow();
            Logger.d(tag, "onAttachedToWindow-----");
            //添加事件
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Detaching destroys the web view; after a reattach it is rebuilt only by showWebView or
        // retryLoad.
        releaseWebView();
    }

    private void releaseWebView() {
        PAAnydoorInternal.getInstance().setToCenterPageTimeNew(0);
        loadingView.removeWebView();
        cancelTimeout();
        handler.removeMessages(34);
        // The flags and the web view are cleared only when a helper exists, which holds whenever
        // createWebView has run since the last release.
        if (webViewHelper != null) {
            urlLoading = false;
            pageLoaded = false;
            Logger.d(tag, "right web mWebViewHelper releaseWeb  1111 ");
            webViewHelper.releaseWebView();
            webViewHelper = null;
            if (webView != null) {
                webView.releaseLocal();
                webView = null;
            }
        }
    }

    private void cancelTimeout() {
        // Removes only the timeout message 33; callers that need the reveal message 34 removed do
        // that separately.
        handler.removeMessages(33);
    }


    /**
     * Clips the view to a rounded rectangle of radius 30 px that extends 30 px below the view, so
     * only the top corners appear rounded; does nothing below API 21.
     */
    private void setOutLineArc(View view) {
        if (view != null&&Build.VERSION.SDK_INT>=21) {
            view.setClipToOutline(true);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + 30, 30);
                    }
                }
            });
        }
    }

    /**
     * Read when the runnable posted from initViews runs and by getCurrentUrl and createWebView, so
     * it has to be set before those run to take effect.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }


    public interface CloseCallBack{
        void onClose();
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }
}
