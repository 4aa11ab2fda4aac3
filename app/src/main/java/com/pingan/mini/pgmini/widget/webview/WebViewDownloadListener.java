package com.pingan.mini.pgmini.widget.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import java.lang.ref.WeakReference;

/**
 * Hands a download that the page starts to the system, when its address passes the domain check.
 */
final class WebViewDownloadListener implements DownloadListener {

    private final WeakReference<MinaCommonWebView> viewRef;

    WebViewDownloadListener(MinaCommonWebView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        MinaCommonWebView view = viewRef.get();
        if (view == null || !view.isUrlLegal(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            // no app takes it
        }
    }
}
