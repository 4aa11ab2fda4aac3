/*
 * Preloads a plugin URL in a hidden WebView so it can be shown later only once loading finished.
 * The WebView is created and the load started during layout, then load start, finish and error
 * events from the EventBus update the isLoading and isPageReady flags, filtered by the WebView's
 * hash code. showWebView makes the view visible only when checkReady passes. Detaching from the
 * window unregisters from the bus and releases the WebView and its helper.
 */
package com.pingan.anydoor.hybird.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pingan.anydoor.hybird.activity.view.RYMManifestWebView;
import com.pingan.anydoor.hybird.utils.WebViewHelper;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.module.login.LoginTalkingData;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

/**
 * 隐藏插件webView
 */
public class HideWebView extends RelativeLayout {

    private RYMManifestWebView webView;
    private WebViewHelper webViewHelper;
    private String url;
    private final String tag = "HideWebView";

    /**
     * Set while a load is in flight; it stops onLayout from starting the same URL again.
     */
    private boolean isLoading = false;
    /**
     * Set once the page counts as loaded (progress at least 50 on finish, or the release event);
     * only this flag lets showWebView succeed.
     */
    private boolean isPageReady = false;

    public HideWebView(Context context, String url) {
        super(context);
        this.url = url;
    }


    /**
     * 检查页面是否加载完成
     *
     * @return 是否加载完成
     */
    public boolean checkReady() {
        // Each failed check reports a hidden-tile "incomplete" event, so repeated calls report
        // repeatedly.
        if (!isPageReady) {
            LoginTalkingData.getInstance().reportHiddenTileLoadIncomplete();
            Logger.i(tag, "is showHidePlugin faild  加载未完成");
        }
        return isPageReady;
    }

    /**
     * Returns false without changing visibility until the page is ready; a null webView still
     * returns true.
     */
    public boolean showWebView() {
        if (!checkReady()) {
            return false;
        }

        if (webView != null) {
            webView.setVisibility(VISIBLE);
        }
        return true;
    }

    /**
     * This string is the same identifier that the event handlers compare against, so callers can
     * match events to this view. It is "" when no WebView exists.
     */
    public String getWebViewHashCode() {
        if (webView == null) {
            return "";
        }
        return webView.hashCode() + "";
    }

    /**
     * 注册事件监听
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.d(tag, "onAttachedToWindow-----");
        // The guard prevents a double registration if the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass; the null checks and flags make later passes no-ops until
        // release or a load failure resets them.
        initWebView(getContext());
        loadUrlIfReady();

    }


    private void loadUrlIfReady() {
        // Loads at most once per WebView: skipped while loading, after success, or when there is
        // no URL.
        if (webView == null  || isLoading || isPageReady || TextUtils.isEmpty(url)) {
            return;
        }


        isLoading = true;
        // Kept GONE while loading; only showWebView reveals it.
        webView.setVisibility(GONE);
        webView.loadUrl(url);

    }

    /**
     * 初始化WebView
     *
     * @param context 上下文
     */
    private synchronized void initWebView(Context context) {
        // A new WebView always starts not ready, even after a release.
        if (webView == null) {
            isPageReady = false;

            webView = new RYMManifestWebView(getContext());
            webView.setHFWebViewTextZoom();
            webView.setBackgroundColor(Color.parseColor("#00000000"));
            FrameLayout.LayoutParams presetLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // Uses this layout's own size when known. Before measurement it falls back to the
            // screen: for example a 1080x1920 screen with a bottom padding of 120 gives 1080x1800.
            presetLayoutParams.width = getWidth();
            presetLayoutParams.height = getHeight();
            if (presetLayoutParams.width <= 0) {
                presetLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
            }
            if (presetLayoutParams.height <= 0) {
                presetLayoutParams.height = getResources().getDisplayMetrics().heightPixels - ViewConfig.getInstance().getBottomPadding();
            }
            // Index 0 places the WebView beneath any other children of this layout.
            addView(webView, 0, presetLayoutParams);

        }
        // The helper is created once per WebView, and release clears both together.
        if (webViewHelper == null) {
            webViewHelper = new WebViewHelper(webView, context);
            webViewHelper.initWebview();
        }
    }

    /**
     * 页面加载监听器
     */
    public void onEventMainThread(WebViewBusEvent event) {
        if (webView == null) {
            return;
        }
        // Events without a WebView id are handled by every instance; events with an id apply only
        // to the WebView with that hash code.
        if (event.getmWebview() != null) {
            if (!event.getmWebview().equals(webView.hashCode() + "")) {
                return;
            }
        }

        switch (event.getType()) {
            case 27:
                Logger.i(tag, "页面开始加载--- ");
                Logger.d("页面开始加载:" + webView.getUrl());
                // 页面开始加载回调
                break;
            case 28:
                Logger.i(tag, "ON_FINISHED  页面开始加载完成--- " + webView.getProgress());
                // 页面加载完成回调
                if (webView.getProgress() >= 50) {
                    onPageLoaded();
                }

                break;

            // Both error types clear the flags, so the next layout pass retries the load.
            case 29:
            case 30:
                Logger.i(tag, "web h5加载异常 ");
                // 加载出错回调
                onLoadFailed();
                isLoading = false;
                break;


        }
    }


    /**
     * 渲染完成 监听器
     */
    public void onEventMainThread(PluginBusEvent event) {
        // 44: EVENT_RELEASE_NATIVE_ANYDOOR
        if (event.getType() != 44) {
            // Only the 44 event type marks readiness here; all other plugin events are ignored.
            return;
        }
        if(!isSameEventWebView(event)){
            Logger.i(tag, "EVENT_RELEASE_NATIVE_ANYDOOR--- is not the SameWebView return");
            return;
        }
        Logger.i(tag, "h5页面渲染完成    开始加载完成--- ");
        onPageLoaded();
    }


    /**
     * The event's param must be an HFJsCallbackParam naming this WebView's hash code; a null
     * event, param or webView yields false.
     */
    private boolean isSameEventWebView(PluginBusEvent event) {
        if (event == null) {
            return false;
        }

        HFJsCallbackParam param = (HFJsCallbackParam) event.getParam();
        if (param == null)
            return false;

        boolean isSame = webView != null && param.isSameWebView(String.valueOf(webView.hashCode()));
        Logger.i(tag, "isSameEventWebview--- " + isSame);
        return isSame;
    }


    /**
     * 加载失败
     */
    private void onLoadFailed() {

        // Clearing both flags lets loadUrlIfReady start the URL again on the next layout.
        isLoading = false;
        isPageReady = false;

        if (webView != null) {
            webView.stopLoading();
            webView.setVisibility(GONE);

        }

        LoginTalkingData.getInstance().reportHiddenTileLoadFailed();

        Logger.i(tag, "is showHidePlugin faild  加载失败");
    }

    /**
     * 加载成功
     */
    private void onPageLoaded() {
        // Idempotent, so a finish event and the release event for the same load do not conflict.
        if (isPageReady) {
            return;
        }

        isLoading = false;
        isPageReady = true;
    }

    /**
     * 注销事件监听并释放WebView
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Releasing on detach means that attaching again creates a fresh WebView and reloads the
        // URL on the next layout.
        release();
    }


    /**
     * Does nothing when no helper exists; otherwise resets the flags and releases the helper
     * before the WebView, then drops both references.
     */
    public void release() {
        if (webViewHelper != null) {
            isLoading = false;
            isPageReady = false;
            webViewHelper.releaseWebView();
            webViewHelper = null;

            if (webView != null) {
                webView.setVisibility(GONE);
                webView.releaseLocal();
                webView = null;
            }
        }


    }
}
