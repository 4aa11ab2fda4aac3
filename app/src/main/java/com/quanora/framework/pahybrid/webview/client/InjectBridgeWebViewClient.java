/*
 * Provides a WebViewClient variant that picks up pahybridkit URLs as the page loads resources,
 * rather than through prompt(). Each loaded URL first passes through the base client's logging and
 * optional MD5 check, then is decoded here and dispatched.
 */
package com.quanora.framework.pahybrid.webview.client;

import android.webkit.WebView;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.bridge.Bridge;
import com.quanora.framework.pahybrid.utils.ParamDecoder;
import com.quanora.framework.pahybrid.utils.UrlParse;
import com.quanora.framework.pahybrid.webview.BaseWebView;

import java.util.Map;

public class InjectBridgeWebViewClient extends BaseWebViewClient {


    public InjectBridgeWebViewClient(BaseWebView baseWebView) {
        super(baseWebView);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        PALog.d(TAG, "URL---->" + url);
        super.onLoadResource(view, url);
        handleLoadResource(url);

    }

    public void handleLoadResource(String url) {
        String protUrl = UrlParse.getProtocol(url);
        // URLs whose protocol UrlParse counts as standard are ignored without decoding.
        if (!UrlParse.isStandardProtocol(protUrl)) {
            Map<String, String> urlMap = ParamDecoder.decodeUrl(url);
            String protocolType = urlMap.get(ParamDecoder.PROTOCOL_TYPE);
            if ("pahybridkit".equals(protocolType)) {
                String plugin = urlMap.get(ParamDecoder.PLUGIN_NAME);
                String action = urlMap.get(ParamDecoder.FUNCTION_NAME);
                if ("event.domEvent".equals(plugin)
                        && "onPAHybridKitJSReady".equals(action)) {
                    // For the same ready event the chrome client calls addDynamicPlugins, while
                    // this path calls addPlugins; every other pahybridkit URL goes to the Bridge
                    // singleton.
                    baseWebView.addPlugins();
                } else {
                    Bridge.getInstance().jsCallNative(baseWebView, url);
                }
            } else {
                PALog.d(TAG, "This protocol is not support.---->" + protocolType);
            }
        }
    }

}
