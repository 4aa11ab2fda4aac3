package com.pingan.mini.pgmini.main;

import android.webkit.WebView;

import com.pingan.mini.pgmini.widget.webview.MinaCommonWebChromeClient;

/**
 * The web page's chrome client: a page title arriving sets the bar's title when none was given.
 */
final class WebPageChromeClient extends MinaCommonWebChromeClient {

    private final PAMiniaWebActivity activity;

    WebPageChromeClient(PAMiniaWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (activity.titleView != null && title != null && activity.getIntent().getStringExtra("title") == null) {
            activity.titleView.setTitle(title);
        }
    }
}
