/*
 * Installs the DefaultWebChromeClient and DefaultWebViewClient on a WebView that has no client of
 * its own, and returns at once for a null WebView. Only an instance of exactly the base
 * WebChromeClient or WebViewClient class counts as "not its own", so any subclass the app set is
 * left in place.
 */
package com.calbedor.logsystem.web2;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebClient包装类
 */
public class WebClientPacker {


    /**
     * 将WebView上未设置或为系统默认实现的WebChromeClient/WebViewClient替换为默认监控实现
     */
    public static void tryToReplaceClient(final WebView webView) {
        if (webView == null) {
            return;
        }
        // WebView's getWebChromeClient and getWebViewClient exist from API 26. A null client here
        // is also replaced.
        if (Build.VERSION.SDK_INT >= 26) {
            WebChromeClient webChromeClient = webView.getWebChromeClient();
            if (webChromeClient==null || webChromeClient.getClass() == WebChromeClient.class) {
                LogUtil.e("1 replace chromeClient="+webChromeClient);

                webView.setWebChromeClient(new DefaultWebChromeClient());
            }

            WebViewClient webViewClient = webView.getWebViewClient();
            if (webViewClient==null || webViewClient.getClass() == WebViewClient.class) {
                LogUtil.e("1 replace webClient="+webViewClient);
                webView.setWebViewClient(new DefaultWebViewClient());
            }
        } else if (webView instanceof IWebClientHolder) {
            IWebClientHolder webClientHolder = (IWebClientHolder) webView;

            WebChromeClient webChromeClient = webClientHolder.getWebChromeClient();
            if (webChromeClient!=null && webChromeClient.getClass() == WebChromeClient.class) {
                LogUtil.e("2 replace raw chromeClient="+webChromeClient);
                webView.setWebChromeClient(new DefaultWebChromeClient());
            }

            WebViewClient webViewClient = webClientHolder.getWebViewClient();
            if (webViewClient!=null && webViewClient.getClass() == WebViewClient.class) {
                LogUtil.e("2 replace raw webClient="+webViewClient);
                webView.setWebViewClient(new DefaultWebViewClient());
            }
        }
    }

}
