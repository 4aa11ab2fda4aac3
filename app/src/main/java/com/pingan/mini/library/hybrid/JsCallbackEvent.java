package com.pingan.mini.library.hybrid;

import android.webkit.WebView;

/**
 * A result for a page: posted on the event bus, the web view that receives it runs the script.
 */
public class JsCallbackEvent {

    private final WebView webView;
    private final String script;

    public JsCallbackEvent(WebView webView, String script) {
        this.webView = webView;
        this.script = script;
    }

    public void handle() {
        if (webView != null && script != null) {
            webView.loadUrl("javascript:" + script);
        }
    }
}
