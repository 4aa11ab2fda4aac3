package com.pingan.mini.pgmini.widget.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of MinaCommonWebView: loads only the addresses that pass the view's domain check
 * and shows the network error page when the main frame fails.
 */
public class MinaWebViewClient extends WebViewClient {

    protected MinaCommonWebView webView;

    public void setWebView(MinaCommonWebView webView) {
        this.webView = webView;
    }

    public void onPageShow() {
    }

    public void onPageHide() {
    }

    public void release() {
        webView = null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (webView != null && !webView.isUrlLegal(url)) {
            webView.showIllegalDomain(url);
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webView != null) {
            webView.delayHideError();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (webView != null && request.isForMainFrame()) {
            webView.showNetworkError();
        }
    }
}
