/*
 * Mirrors WebChromeClient's hooks as an interface, covering page progress, title and icon, custom
 * views, windows, JavaScript dialogs, storage quota, geolocation, console and video callbacks.
 * AHBrowserPluginManager implements it to forward each call to its plugins, and every plugin
 * implements it through IBrowserBasePlugin.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.uikit;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

public interface IWebChromeClient {

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(WebView view, String title);

    void onReceivedIcon(WebView view, Bitmap icon);

    void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed);

    /**
     * There are two overloads, and the manager forwards each to the plugin overload with the same
     * signature, so implementers must cover both.
     */
    void  onShowCustomView(View view,WebChromeClient.CustomViewCallback callback);

    void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    /**
     * Boolean results follow WebChromeClient's meaning of handled, but the manager ignores what
     * plugins return.
     */
    boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

    void onRequestFocus(WebView view);

    void onCloseWindow(WebView window);

    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    boolean onJsConfirm(WebView view, String url, String message, JsResult result);

    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result);

    /**
     * All sizes here are byte counts, and the QuotaUpdater is how a new quota is reported back.
     */
    void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                                 long estimatedDatabaseSize,
                                 long totalQuota,
                                 WebStorage.QuotaUpdater quotaUpdater);

    void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                  WebStorage.QuotaUpdater quotaUpdater);

    void onGeolocationPermissionsShowPrompt(String origin,
                                            GeolocationPermissions.Callback callback);

    void onGeolocationPermissionsHidePrompt();

    boolean onJsTimeout();

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    /**
     * The manager calls both of these getters on each plugin but returns null itself.
     */
    Bitmap getDefaultVideoPoster();

    View getVideoLoadingProgressView();

    void getVisitedHistory(ValueCallback<String[]> callback);

}
