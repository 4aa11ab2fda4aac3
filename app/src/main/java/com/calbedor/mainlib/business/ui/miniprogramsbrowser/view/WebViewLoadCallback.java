/*
 * Declares page-load event callbacks for a WebView, four matching the signatures of same-named
 * android.webkit.WebViewClient methods.
 */
package com.calbedor.mainlib.business.ui.miniprogramsbrowser.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface WebViewLoadCallback {
    void onPageStarted(WebView view, String url, Bitmap favicon);
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
    void onPageFinished(WebView view, String url);
    /**
     * Unlike the others, it receives no arguments, so implementers get neither the WebView nor the
     * URL.
     */
    void onDomContentLoad();
}
