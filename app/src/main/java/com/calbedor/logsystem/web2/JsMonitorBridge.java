/*
 * Receives messages from page JavaScript through its @JavascriptInterface method, records when
 * each arrives relative to page load, and forwards it to WebErrorMonitor keyed by the WebView's
 * hash code.
 */
package com.calbedor.logsystem.web2;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

class JsMonitorBridge {
    public static String JS_OBJECT_TAG = "logcollector";
    public int webViewHashCode;

    public JsMonitorBridge(WebView webView) {
        // Only the hash code is kept; it is the key used to look up this view's WebViewInfo.
        webViewHashCode = webView.hashCode();
    }

    @JavascriptInterface
    public void postMessage(final String msg) {
        WebViewInfo info = WebErrorMonitor.getInstance().getWebViewInfo(webViewHashCode);
        if (info != null) {
            info.callbackMethods.add(System.currentTimeMillis() - info.loadStartTime + WebViewInfo.CALLBACK_JS_POST_MESSAGE);
        }
        WebErrorMonitor.getInstance().onReceiveJsMonitorData(webViewHashCode, msg);
    }
}
