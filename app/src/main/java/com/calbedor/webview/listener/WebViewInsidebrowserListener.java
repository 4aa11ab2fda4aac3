/*
 * Callback interface through which a single url string is handed to an implementing class.
 */
package com.calbedor.webview.listener;

/**
 * Webview
 */
public interface WebViewInsidebrowserListener {
    void transOperal(String url);
}
