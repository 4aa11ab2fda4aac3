/*
 * Serves as the base WebViewClient for BaseWebView pages. It logs each resource load and hands the
 * URL to the module scanner when the isCheckFileMD5 config equals true in any letter case. It logs
 * load errors, and when a page finishes it turns automatic image loading on and records the
 * finished URL on the top web page. The bridge-injecting client builds on its onLoadResource.
 */
package com.quanora.framework.pahybrid.webview.client;

import android.view.InputEvent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.manager.ModulesScaner;
import com.quanora.framework.pahybrid.webview.BaseWebView;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.framework.pahybrid.webview.manager.WebManager;

public class BaseWebViewClient extends WebViewClient {

    protected final String TAG = getClass().getSimpleName();
    public static final String NO_WIFI_HTML = "file:///android_asset/noWifi.html";
    protected BaseWebView baseWebView;

    public BaseWebViewClient(BaseWebView baseWebView) {
        this.baseWebView = baseWebView;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        PALog.d("BaseWebViewClient", "URL---->" + url);
        super.onLoadResource(view, url);

        if ("true".equalsIgnoreCase(PAConfig.getConfig("isCheckFileMD5"))) {
            ModulesScaner.getInstance().onLoadResource(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        PALog.d("onReceivedError", "errorCode " + errorCode + "description " + description + "failingUrl " + failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The setting is written only when it is currently off, so pages that finish with images
        // already enabled leave the settings untouched.
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }
        updateCurShowingUrl(view, url);
    }

    /**
     * 更新顶层页面正在显示的URL
     */
    private void updateCurShowingUrl(WebView view, String url) {
        IWebPage webPage = WebManager.getInstance().getTopWebPage();
        // Compares WebView identity, so a page finishing in a WebView other than the top page's
        // leaves the top page's showing URL unchanged; with no top page nothing is stored.
        boolean sameWebView = webPage != null && webPage.getWebView() == view;
        if (sameWebView) {
            webPage.getWebInfo().setUrlShowing(url);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    }

    @Override
    public void onUnhandledInputEvent(WebView view, InputEvent event) {
    }
}
