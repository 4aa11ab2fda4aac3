/*
 * Callback reporting a web view load, flagged by whether the page has finished.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import com.calbedor.mainlib.common.view.AHLoadProgressWebView;

public interface BrowserLoadListener {
    void onBrowserLoad(AHLoadProgressWebView webView, boolean isPageFinished);
}
