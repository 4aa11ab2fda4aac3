package com.calbedor.logsystem.web2;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient whose only override, for page titles, just passes the call on to the base class
 * unchanged.
 */
public class DefaultWebChromeClient extends WebChromeClient {
    @Override
    public void onReceivedTitle(WebView view, final String title) {
        super.onReceivedTitle(view, title);
    }
}
