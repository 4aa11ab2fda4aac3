package com.calbedor.logsystem.web2;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

/**
 * Supplies the WebViewClient and WebChromeClient pair that a WebView should use.
 */
public interface IWebClientHolder {
    WebViewClient getWebViewClient();

    WebChromeClient getWebChromeClient();
}
