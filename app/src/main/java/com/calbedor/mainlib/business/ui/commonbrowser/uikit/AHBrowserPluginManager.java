/*
 * Fans WebView client, chrome client and page-loading calls out to a list of plugins. The manager
 * implements the same three interfaces as each plugin, so a caller holding it can forward any
 * callback and each registered plugin receives it in the order it was added. The plugin list is
 * the only shared state; the WebView given to the constructor is read only by the no-argument
 * teardown call. Every method that returns a value ignores what the plugins return and gives back
 * a fixed false or null.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.uikit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.calbedor.commontools.android.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AHBrowserPluginManager implements IWebViewClient, IWebChromeClient, IWebView {
    /**
     * Plugins in registration order. Being an ArrayList, it keeps duplicates, so one plugin added
     * twice gets every callback twice. Every dispatch walks it with for-each, so a plugin that
     * calls addPlugin or removePlugin from inside a callback makes the iterator throw
     * ConcurrentModificationException.
     */
    private List<IBrowserBasePlugin> mPlugins = new ArrayList<IBrowserBasePlugin>();
    /**
     * Read only by destory(), which hands it to each plugin's destroy(WebView); no other method
     * uses it.
     */
    private WebView mWebView;

    /**
     * The plugin list starts empty, so until addPlugin is called every callback only logs or does
     * nothing.
     */
    public AHBrowserPluginManager(WebView webView) {
        this.mWebView = webView;
    }

    /**
     * 添加功能插件
     *
     * @param plugin
     */
    public void addPlugin(IBrowserBasePlugin plugin) {
        // Appends to the end, so the new plugin runs after all earlier ones. There is no null or
        // duplicate check, and a null entry would throw NullPointerException on the next dispatch.
        mPlugins.add(plugin);
    }

    /**
     * 移除插件
     *
     * @param plugin
     */
    public void removePlugin(IBrowserBasePlugin plugin) {
        // List.remove(Object) drops only the first equal entry, so a plugin added twice stays
        // registered once; removing a plugin that was never added changes nothing.
        mPlugins.remove(plugin);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Each chrome-client and view-client hook logs its own name before dispatching, while the
        // lifecycle and loading calls further down dispatch silently.
        LogUtils.d("jdoe", "FunctionPluginManager-onProgressChanged");
        // With an empty list the loop is skipped, so the call has no effect beyond the log line.
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // The progress value is passed through unchanged; WebChromeClient reports it in
                // the range 0 to 100.
                plugin.onProgressChanged(view, newProgress);
            }
        }
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        LogUtils.d("jdoe", "FunctionPluginManager-onReceivedTitle");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onReceivedTitle(view, title);
            }
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        LogUtils.d("jdoe", "FunctionPluginManager-onReceivedIcon");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onReceivedIcon(view, icon);
            }
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        LogUtils.d("jdoe", "FunctionPluginManager-onReceivedTouchIconUrl");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onReceivedTouchIconUrl(view,url, precomposed);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        LogUtils.d("jdoe", "FunctionPluginManager-onShowCustomView");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // Every plugin receives the same CustomViewCallback object, so any plugin may be
                // the one that calls it back.
                plugin.onShowCustomView(view, callback);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        LogUtils.d("jdoe", "FunctionPluginManager-onShowCustomView");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // This overload forwards to the matching three-argument overload on plugins, not
                // to the two-argument one above, so a plugin must handle both.
                plugin.onShowCustomView(view, requestedOrientation, callback);
            }
        }
    }

    @Override
    public void onHideCustomView() {
        LogUtils.d("jdoe", "FunctionPluginManager-onHideCustomView");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onHideCustomView();
            }
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        LogUtils.d("jdoe", "FunctionPluginManager-onCreateWindow");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // Whatever each plugin returns is discarded.
                plugin.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }
        }
        // The result is false whatever the plugins answered, which in WebChromeClient terms means
        // no new window was created.
        return false;
    }

    @Override
    public void onRequestFocus(WebView view) {
        LogUtils.d("jdoe", "FunctionPluginManager-onRequestFocus");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onRequestFocus(view);
            }
        }
    }

    @Override
    public void onCloseWindow(WebView view) {
        LogUtils.d("jdoe", "FunctionPluginManager-onCloseWindow");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onCloseWindow(view);
            }
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        LogUtils.d("jdoe", "FunctionPluginManager-onJsAlert");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // All plugins share one JsResult; if more than one confirms or cancels it, each of
                // those calls reaches the same result object.
                plugin.onJsAlert(view, url, message, result);
            }
        }
        // The result is false regardless of plugin answers, which WebChromeClient treats as the
        // dialog not being handled here.
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        LogUtils.d("jdoe", "FunctionPluginManager-onJsConfirm");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onJsConfirm(view, url, message, result);
            }
        }
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        LogUtils.d("jdoe", "FunctionPluginManager-onJsPrompt");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // The default value and JsPromptResult are shared by all plugins in turn.
                plugin.onJsPrompt(view, url, message, defaultValue, result);
            }
        }
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        LogUtils.d("jdoe", "FunctionPluginManager-onJsBeforeUnload");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onJsBeforeUnload(view, url, message, result);
            }
        }
        return false;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        LogUtils.d("jdoe", "FunctionPluginManager-onExceededDatabaseQuota");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // The quota sizes are byte counts passed through untouched, and every plugin gets
                // the same QuotaUpdater.
                plugin.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            }
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        LogUtils.d("jdoe", "FunctionPluginManager-onReachedMaxAppCacheSize");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
            }
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        LogUtils.d("jdoe", "FunctionPluginManager-onGeolocationPermissionsShowPrompt");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // The origin and permission callback are forwarded as is; the manager itself
                // neither grants nor denies anything.
                plugin.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        LogUtils.d("jdoe", "FunctionPluginManager-onGeolocationPermissionsHidePrompt");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onGeolocationPermissionsHidePrompt();
            }
        }
    }

    @Override
    public boolean onJsTimeout() {
        LogUtils.d("jdoe", "FunctionPluginManager-onJsTimeout");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onJsTimeout();
            }
        }
        // The result is false however the plugins answered.
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtils.d("jdoe", "FunctionPluginManager-onConsoleMessage");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onConsoleMessage(consoleMessage);
            }
        }
        // The result is false regardless of plugin answers, so in WebChromeClient terms the
        // message is not marked handled.
        return false;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        LogUtils.d("jdoe", "FunctionPluginManager-getDefaultVideoPoster");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // Each plugin's poster is requested and thrown away.
                plugin.getDefaultVideoPoster();
            }
        }
        // The result is always null, even when a plugin supplied a bitmap.
        return null;
    }

    @Override
    public View getVideoLoadingProgressView() {
        LogUtils.d("jdoe", "FunctionPluginManager-getVideoLoadingProgressView");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.getVideoLoadingProgressView();
            }
        }
        // The result is always null, whatever view a plugin built.
        return null;
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        LogUtils.d("jdoe", "FunctionPluginManager-getVisitedHistory");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // Every plugin receives the same ValueCallback for the history array.
                plugin.getVisitedHistory(callback);
            }
        }
    }

    /**
     * Lifecycle and loading calls go to plugins in registration order without logging.
     */
    @Override
    public void onPause() {
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onResume();
            }
        }
    }

    @Override
    public void destory() {
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // Passes the WebView captured by the constructor, so destory() leads to the same
                // plugin calls as destroy(mWebView).
                plugin.destroy(mWebView);
            }
        }
    }

    @Override
    public void destroy(WebView webview) {
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // Uses the caller's WebView, which may differ from the one given to the
                // constructor.
                plugin.destroy(webview);
            }
        }
    }


    @Override
    public void loadUrl(String url) {
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // Only notifies plugins; nothing here loads the url into a WebView, so a page
                // loads only if some plugin does it.
                plugin.loadUrl(url);
            }
        }
    }

    @Override
    public void loadUrl(WebView webView, String url) {
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.loadUrl(webView, url);
            }
        }
    }


    @Override
    public void loadData(String data, String mimeType, String encoding) {
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.loadData(data, mimeType, encoding);
            }
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // All five arguments are forwarded unchanged to each plugin.
                plugin.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.d("jdoe", "FunctionPluginManager-shouldOverrideUrlLoading");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // The plugins' decisions are discarded.
                plugin.shouldOverrideUrlLoading(view, url);
            }
        }
        // The result is false regardless of plugin answers, which WebViewClient reads as letting
        // the WebView load the url itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.d("jdoe", "FunctionPluginManager-onPageStarted");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onPageStarted(view, url, favicon);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtils.d("jdoe", "FunctionPluginManager-onPageFinished");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onPageFinished(view, url);
            }
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        LogUtils.d("jdoe", "FunctionPluginManager-onLoadResource");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onLoadResource(view, url);
            }
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        LogUtils.d("jdoe", "FunctionPluginManager-onPageCommitVisible");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onPageCommitVisible(view, url);
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        LogUtils.d("jdoe", "FunctionPluginManager-shouldInterceptRequest");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // A response built by a plugin is discarded here.
                plugin.shouldInterceptRequest(view, url);
            }
        }
        // The result is null regardless of plugins, which WebViewClient reads as loading the
        // resource normally.
        return null;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtils.d("jdoe", "FunctionPluginManager-onReceivedError");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // This is the errorCode and description form of the error callback, and the values
                // are forwarded unchanged.
                plugin.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        LogUtils.d("jdoe", "FunctionPluginManager-onFormResubmission");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onFormResubmission(view, dontResend, resend);
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogUtils.d("jdoe", "FunctionPluginManager-onReceivedSslError");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // The SslErrorHandler is shared by every plugin; the manager itself calls neither
                // proceed nor cancel on it.
                plugin.onReceivedSslError(view, handler, error);
            }
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        LogUtils.d("jdoe", "FunctionPluginManager-onReceivedHttpAuthRequest");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // The same HttpAuthHandler goes to every plugin in turn.
                plugin.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        LogUtils.d("jdoe", "FunctionPluginManager-shouldOverrideKeyEvent");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.shouldOverrideKeyEvent(view, event);
            }
        }
        // The result is false whatever plugins decide, so in WebViewClient terms the WebView still
        // handles the key.
        return false;
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        LogUtils.d("jdoe", "FunctionPluginManager-onUnhandledKeyEvent");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onUnhandledKeyEvent(view, event);
            }
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        LogUtils.d("jdoe", "FunctionPluginManager-onScaleChanged");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onScaleChanged(view, oldScale, newScale);
            }
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, @Nullable String account, String args) {
        LogUtils.d("jdoe", "FunctionPluginManager-onReceivedLoginRequest");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                // The account may be null, as the annotation states, and is passed to plugins as
                // is.
                plugin.onReceivedLoginRequest(view, realm, account, args);
            }
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        LogUtils.d("jdoe", "FunctionPluginManager-doUpdateVisitedHistory");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.doUpdateVisitedHistory(view, url, isReload);
            }
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        LogUtils.d("jdoe", "FunctionPluginManager-onRenderProcessGone");
        if (!mPlugins.isEmpty()) {
            for (IBrowserBasePlugin plugin : mPlugins) {
                plugin.onRenderProcessGone(view, detail);
            }
        }
        // The result is false regardless of plugin answers, which WebViewClient treats as the
        // renderer loss not being handled.
        return false;
    }
}
