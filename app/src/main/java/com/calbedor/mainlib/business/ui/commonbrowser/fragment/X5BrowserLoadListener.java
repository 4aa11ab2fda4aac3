/*
 * Callback handing outside code an X5LoadProgressWebView and a night-mode flag on browser load.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import com.calbedor.mainlib.common.view.X5LoadProgressWebView;

/**
 * browser对外加载状态
 *
 */

public interface X5BrowserLoadListener {
    void onBrowserLoad(X5LoadProgressWebView webView, boolean isNightMode);
}
