package com.calbedor.webview.view;

/**
 * Told when a web view refuses to open a url that its lists do not allow.
 */
public interface NotAllowedListener {
    void onNotAllowed(String url);
}
