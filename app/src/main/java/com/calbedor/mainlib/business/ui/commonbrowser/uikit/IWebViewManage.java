/*
 * Contract for creating a WebView, configuring its WebSettings, and supplying cookies for H5 pages
 * as a string-to-string map.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.uikit;

import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;

/**
 * @Description : 创建WebWiew以及配置
 */
public interface IWebViewManage {

    WebView initWebView();

    WebSettings initWebSettings(WebView webView);

    /**
     * 获取h5页面所需要的cookie
     *
     * @return
     */
    Map<String, String> getCookies();
}
