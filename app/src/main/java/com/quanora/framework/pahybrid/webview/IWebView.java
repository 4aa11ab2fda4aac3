package com.quanora.framework.pahybrid.webview;

import android.webkit.WebBackForwardList;

/**
 * What the page manager does with a page's web view: its history, loading, and calls into the
 * page's script.
 */
public interface IWebView {

    WebBackForwardList copyBackForwardList();

    boolean canGoBackOrForward(int steps);

    void goBackOrForward(int steps);

    void loadUrl(String url);

    void callJS(String callback, String data);

    void onBack(String referer, String data, String callback);
}
