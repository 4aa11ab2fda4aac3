package com.pingan.anydoor.hybird.utils;

import android.webkit.WebView;

import com.pingan.anydoor.library.hybrid.HFWebView;

/**
 * Settings a plugin page needs again each time a new page starts loading.
 */
public class WebViewUtils {

    public static void prepare(WebView view) {
        if (view == null) {
            return;
        }
        view.getSettings().setJavaScriptEnabled(true);
        if (view instanceof HFWebView) {
            ((HFWebView) view).setHFWebViewTextZoom();
        }
    }
}
