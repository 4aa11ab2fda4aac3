/*
 * Callback interface that passes a map of string keys and values to its implementer.
 */
package com.calbedor.webview.listener;

import java.util.Map;

public interface WebViewNativeListener {
    void nativeOperal(Map<String, String> result);
}
