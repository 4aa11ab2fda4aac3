package com.pingan.mini.pgmini.widget.webview;

import android.view.View;

/**
 * Reloads the page after a network error.
 */
final class RetryClickListener implements View.OnClickListener {

    private final MinaCommonWebView view;

    RetryClickListener(MinaCommonWebView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.webView != null) {
            view.delayHideError();
            view.webView.reload();
        }
    }
}
