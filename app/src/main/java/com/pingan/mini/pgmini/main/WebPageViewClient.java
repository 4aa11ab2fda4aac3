package com.pingan.mini.pgmini.main;

import android.webkit.WebView;

import com.pingan.mini.pgmini.widget.webview.MinaWebViewClient;

/**
 * The web page's client: the title follows the page once it has loaded.
 */
final class WebPageViewClient extends MinaWebViewClient {

    private final PAMiniaWebActivity activity;

    WebPageViewClient(PAMiniaWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity.titleView != null && view.getTitle() != null
                && activity.getIntent().getStringExtra("title") == null) {
            activity.titleView.setTitle(view.getTitle());
        }
    }
}
