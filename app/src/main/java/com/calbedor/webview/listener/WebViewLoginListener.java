/*
 * Callback interface that delivers a result as a map of string keys to string values.
 */
package com.calbedor.webview.listener;

import java.util.Map;

public interface WebViewLoginListener {
    void loginOperal(Map<String, String> result);
}
