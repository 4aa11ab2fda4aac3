/*
 * Mirrors WebViewClient's hooks as an interface, covering url routing, page start, commit and
 * finish, resource loads and interception, errors, SSL and HTTP auth, keys, scale, login and
 * history. AHBrowserPluginManager implements it to fan each call out to plugins, and plugins
 * receive it through IBrowserBasePlugin.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.uikit;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface IWebViewClient {

    /**
     * Boolean and response results keep WebViewClient's meaning, but the manager returns fixed
     * values and ignores plugin answers.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onLoadResource(WebView view, String url);

    void onPageCommitVisible(WebView view, String url);

    WebResourceResponse shouldInterceptRequest(WebView view, String url);

    /**
     * This is the integer-code form of the error callback, taking the code, description and
     * failing url.
     */
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onFormResubmission(WebView view, Message dontResend, Message resend);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm);

    boolean shouldOverrideKeyEvent(WebView view, KeyEvent event);

    void onUnhandledKeyEvent(WebView view, KeyEvent event);

    void onScaleChanged(WebView view, float oldScale, float newScale);

    void onReceivedLoginRequest(WebView view, String realm, @Nullable String account,
                                String args);

    void doUpdateVisitedHistory(WebView view, String url,
                                boolean isReload);

    /**
     * Marked for API level 26, the level at which RenderProcessGoneDetail exists.
     */
    @TargetApi(26)
    boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail);
}
