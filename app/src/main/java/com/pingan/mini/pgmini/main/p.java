package com.pingan.mini.pgmini.main;

import com.pingan.mini.pgmini.widget.webview.MinaCommonWebView;

/**
 * The web page opens only the addresses its mini-program allows; with no mini-program, any.
 */
final class p implements MinaCommonWebView.UrlCheckListener {

    private final PAMiniaWebActivity activity;

    p(PAMiniaWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean checkUrl(String url) {
        return activity.minaInfo == null || activity.minaInfo.isAllowedDomain(url, "webview");
    }
}
