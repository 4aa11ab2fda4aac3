/*
 * Callback that hands a progress-tracking web view to the implementer so it can configure it.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import com.calbedor.mainlib.common.view.AHLoadProgressWebView;

/**
 * webview的监听器,配置webview初始化动作
 */
public interface BrowserWebViewListener {
    public void onInitWebView(AHLoadProgressWebView webView);
}
