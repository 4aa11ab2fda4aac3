/*
 * Callback that hands outside code an X5LoadProgressWebView when the browser initialises its
 * WebView.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import com.calbedor.mainlib.common.view.X5LoadProgressWebView;

/**
 * browser对外WebView init
 *
 */

public interface X5BrowserWebViewListener {
    void onInitWebView(X5LoadProgressWebView webView);
}
