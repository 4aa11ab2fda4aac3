package com.pingan.anydoor.rymlogin.library.hybrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The sign-in pages' web view: script on, the bridge by prompt through HFWebChromeClient, and the
 * results of native calls handed back to the page.
 */
public class HFWebView extends WebView {

    public HFWebView(Context context) {
        super(context);
        init();
    }

    public HFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(false);
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        setWebChromeClient(new HFWebChromeClient());
    }

    public void onEventMainThread(final HFHybridEvent event) {
        final String script = event == null ? null : event.getScript();
        if (script == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl(script);
            }
        });
    }
}
