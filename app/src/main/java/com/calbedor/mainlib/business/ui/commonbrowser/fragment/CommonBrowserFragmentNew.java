/*
 * Extends the common browser fragment so that a plugin manager, built around the fragment's
 * WebView, sees lifecycle changes and WebView events. Lifecycle overrides call the superclass and
 * then the manager, except onDestroy, which releases the manager first. setWebClient installs
 * inner clients that run the superclass handler and also pass each event to the manager. Wherever
 * a callback returns a value, the WebView gets the superclass's value, so plugins observe events
 * but do not decide them. Plugins can be added or removed at runtime through addPlugin and
 * removePlugin.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calbedor.commontools.android.concurrent.AHPlatformCPUExecutor;
import com.calbedor.mainlib.business.ui.commonbrowser.uikit.AHBrowserPluginManager;
import com.calbedor.mainlib.business.ui.commonbrowser.uikit.IBrowserBasePlugin;
import com.calbedor.mainlib.business.ui.commonbrowser.uikit.IWebViewManage;
import com.calbedor.mainlib.business.ui.commonbrowser.util.CommonBrowserUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonBrowserFragmentNew extends CommonBrowserFragment implements IWebViewManage {

    private static final String TAG = "CommonBrowserFragmentNew";

    /**
     * Assigned only in onCreateWebView, so every lifecycle and client callback below needs that
     * method to have run first, or it throws a NullPointerException.
     */
    private AHBrowserPluginManager mBrowserPluginManager;

    @Override
    protected void onCreateWebView(WebView webView) {
        super.onCreateWebView(webView);
        // Wraps the mBrowserWebView field rather than the webView argument, so it relies on the
        // field already being set once the superclass call returns.
        mBrowserPluginManager = new AHBrowserPluginManager(mBrowserWebView);
    }

    @Override
    public void onResume() {//必须保留，有埋点切换pv的消息，后续都不会触发
        super.onResume();
        mBrowserPluginManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBrowserPluginManager.onPause();
    }

    /**
     * Both clients are attached to mBrowserWebView and not to the webView parameter.
     */
    @Override
    protected void setWebClient(WebView webView) {
        CommonWebViewClient webViewClient;
        // Android 26 (O) is the first level with onRenderProcessGone. The 26+ client also forwards
        // render-process loss to plugins. Page, request, error and SSL events reach plugins
        // through both clients.
        if (Build.VERSION.SDK_INT >= 26) {
            webViewClient = new CommonWebViewClientVersionO(mBrowserWebView);
        } else {
            webViewClient = new CommonWebViewClientNew(mBrowserWebView);
        }
        // The fragment itself handles login, in-browser and pay events for the client.
        webViewClient.setLoginListener(this);
        webViewClient.setInsidebrowserListener(this);
        webViewClient.setPayListener(this);
        mBrowserWebView.setWebViewClient(webViewClient);

        CommonWebViewChromeClientNew chromeClient = new CommonWebViewChromeClientNew();
        mBrowserWebView.setWebChromeClient(chromeClient);
    }

    @Override
    public WebView initWebView() {
        return super.initWebView();
    }

    @Override
    public WebSettings initWebSettings(WebView webView) {
        return super.initWebSettings(webView);
    }

    @Override
    public Map<String, String> getCookies() {
        // Builds the cookie map from the current province and city ids, the page identity, the
        // car-mall pay helper and the from value.
        return CommonBrowserUtils.getCookie(mCurrentProvinceid, mCurrentCityid, currentPageIdenty, mCarMallPayHelper, from);
    }

    /**
     * The plugin manager always gets the same URL as the WebView, but never the Referer header.
     */
    private void loadCommonBrowserUrl() {
        // An empty or null referer loads the URL without extra headers; otherwise a one-entry
        // header map carries it.
        if (TextUtils.isEmpty(mReferer)) {
            mBrowserWebView.loadUrl(mLoadUrl);
            mBrowserPluginManager.loadUrl(mLoadUrl);
        } else {
            Map<String, String> httpheader = new HashMap<String, String>();
            httpheader.put("Referer", mReferer);
            mBrowserWebView.loadUrl(mLoadUrl, httpheader);
            mBrowserPluginManager.loadUrl(mLoadUrl);
        }
        // Queues a CookieCleanManagement task, keyed by "cookie_from" with the loaded URL and
        // mCookieFromTag, on the shared CPU executor so it runs off the calling thread.
        AHPlatformCPUExecutor.getInstance()
                .execute(new CookieCleanManagement("cookie_from", mLoadUrl, true, mCookieFromTag));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass has torn down the view and passes the WebView so the manager
        // can detach from it; onDestroy later makes a separate destory call.
        mBrowserPluginManager.destroy(mBrowserWebView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Handler binds to the calling thread's looper, so the runnable runs on that thread
        // about 500 ms after onStart.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check runs when the delayed task fires, not when it is posted, which
                // covers a WebView cleared during the delay.
                if (mBrowserWebView != null) {
                    // The javascript: URL goes through the plugin manager, not straight to the
                    // WebView.
                    mBrowserPluginManager.loadUrl("javascript:AHbrowserDisplay()");
                }
            }
        }, 500);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBrowserWebView != null) {
            // Unlike the display call in onStart, the hide call is sent at once, with no delay.
            mBrowserPluginManager.loadUrl("javascript:AHbrowserHide()");
        }
    }

    @Override
    public void onDestroy() {
        // Releases the plugin manager before the superclass finishes destroying the fragment.
        mBrowserPluginManager.destory();
        super.onDestroy();
    }

    public void addPlugin(IBrowserBasePlugin plugin) {
        mBrowserPluginManager.addPlugin(plugin);
    }

    public void removePlugin(IBrowserBasePlugin plugin) {
        mBrowserPluginManager.removePlugin(plugin);
    }

    /**
     * WebView client used on API 26 and above; it adds render-process-loss forwarding to
     * CommonWebViewClientNew.
     */
    private final class CommonWebViewClientVersionO extends CommonWebViewClientNew {
        public CommonWebViewClientVersionO(WebView webview) {
            super(webview);
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Plugins hear of the render-process loss first; their result is ignored and the
            // superclass decides whether the app survives.
            mBrowserPluginManager.onRenderProcessGone(view, detail);
            return super.onRenderProcessGone(view, detail);
        }
    }

    private final class CommonWebViewChromeClientNew extends CommonWebViewChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // For all three JS dialogs, plugins are told before the superclass, and only the
            // superclass's return value reaches the WebView.
            mBrowserPluginManager.onJsAlert(view, url, message, result);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            mBrowserPluginManager.onJsConfirm(view, url, message, result);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            mBrowserPluginManager.onJsPrompt(view, url, message, defaultValue, result);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mBrowserPluginManager.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            mBrowserPluginManager.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback cb) {
            super.onShowCustomView(view, cb);
            mBrowserPluginManager.onShowCustomView(view, cb);

        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation,
                                     CustomViewCallback cb) {
            mBrowserPluginManager.onShowCustomView(view, requestedOrientation, cb);
            super.onShowCustomView(view, requestedOrientation, cb);
        }

        @Override
        public void onHideCustomView() {
            mBrowserPluginManager.onHideCustomView();
            super.onHideCustomView();
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Whatever view the plugins return is discarded; the WebView shows the superclass's
            // view.
            mBrowserPluginManager.getVideoLoadingProgressView();
            return super.getVideoLoadingProgressView();
        }



        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Plugins get the same callback object only after the superclass has had its chance to
            // answer the prompt.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            mBrowserPluginManager.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * WebView client used below API 26, and the base of the 26+ client; it mirrors page, request,
     * error and SSL events to the plugins.
     */
    private class CommonWebViewClientNew extends CommonWebViewClient {

        public CommonWebViewClientNew(WebView webview) {
            super(webview);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mBrowserPluginManager.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the superclass decides whether loading is overridden; plugins are still
            // notified even when it returns true, and their result is ignored.
            boolean override = super.shouldOverrideUrlLoading(view, url);
            mBrowserPluginManager.shouldOverrideUrlLoading(view, url);
            return override;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // The response comes only from the superclass; a plugin cannot substitute its own
            // response through this call.
            WebResourceResponse response = super.shouldInterceptRequest(view, url);
            mBrowserPluginManager.shouldInterceptRequest(view, url);
            return response;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            mBrowserPluginManager.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mBrowserPluginManager.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mBrowserPluginManager.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // The superclass handles the SSL error first and then plugins receive the same
            // handler, so anything they do with it follows the superclass's handling.
            super.onReceivedSslError(view, handler, error);
            mBrowserPluginManager.onReceivedSslError(view, handler, error);
        }

    }
}
