/*
 * Callback interface through which one parsed JSON object is handed to its implementer.
 */
package com.calbedor.webview.listener;

import org.json.JSONObject;

public interface WebViewJSListener {
    void jsListener(JSONObject jsonObj);
}
