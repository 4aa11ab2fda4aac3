package com.pingan.mini.pgmini.widget.webview;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Hides the error layer of the view.
 */
final class HideErrorRunnable implements Runnable {

    private final WeakReference<MinaCommonWebView> viewRef;

    HideErrorRunnable(MinaCommonWebView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void run() {
        MinaCommonWebView view = viewRef.get();
        if (view != null && view.errorLayout != null) {
            view.errorLayout.setVisibility(View.GONE);
        }
    }
}
