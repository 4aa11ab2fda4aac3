/*
 * Routes JavaScript prompt() calls from a page into native code over two text protocols. A prompt
 * whose default value starts with pahybridkit is decoded: the script-ready event makes the
 * BaseWebView add its dynamic plugins, and any other pahybridkit call is forwarded to the Bridge
 * singleton. A prompt whose message starts with call is passed to this client's
 * InvokeNativeForCallProtocol, which only knows plugins registered through
 * addJavascriptInterfaceSafe. Other prompts get the stock WebChromeClient handling.
 */
package com.quanora.framework.pahybrid.webview.client;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.bridge.Bridge;
import com.quanora.framework.pahybrid.plugin.IPlugin;
import com.quanora.framework.pahybrid.utils.ParamDecoder;
import com.quanora.framework.pahybrid.utils.UrlParse;
import com.quanora.framework.pahybrid.webview.BaseWebView;

import java.util.Map;

public class BaseWebChromeClient extends WebChromeClient {

    private final String TAG = BaseWebChromeClient.class.getName();
    private BaseWebView baseWebView;

    /**
     * getInstance builds a new object on each call, so every chrome client keeps its own plugin
     * registry and sees only the plugins added through it.
     */
    private InvokeNativeForCallProtocol invokeNativeForCallProtocol = InvokeNativeForCallProtocol.getInstance();

    public BaseWebChromeClient(BaseWebView baseWebView) {
        this.baseWebView = baseWebView;
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the requested storage, e.g. a 4 MB request sets an 8 MB quota; the current
        // quota value plays no part.
        quotaUpdater.updateQuota(requiredStorage * 2);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        PALog.i(TAG, "h5调用native的onJsPrompt方法， 传入的url是:" + url + " 传入的message是:" + message);
        boolean jsSucess = true;
        // The default value is checked before the message, so a pahybridkit default wins even if
        // the message also starts with call; confirm() with no argument answers the prompt without
        // a value.
        if (isCustomProtocol(defaultValue)) {
            handleLoadResource(defaultValue);
            result.confirm();
        } else if (isCallProtocol(message)) {
            result.confirm(invokeNativeForCallProtocol.callNative(view, message));
        } else {
            jsSucess = super
                    .onJsPrompt(view, url, message, defaultValue, result);
        }
        return jsSucess;
    }

    public boolean handleLoadResource(String url) {
        boolean result = false;
        String protUrl = UrlParse.getProtocol(url);
        if (!UrlParse.isStandardProtocol(protUrl)) {
            Map<String, String> urlMap = ParamDecoder.decodeUrl(url);
            String protocolType = urlMap.get(ParamDecoder.PROTOCOL_TYPE);
            // Only this protocol type makes the method return true; other non-standard types are
            // just logged, and standard-protocol URLs skip decoding, both leaving false.
            if ("pahybridkit".equals(protocolType)) {
                result = true;
                String plugin = urlMap.get(ParamDecoder.PLUGIN_NAME);
                String action = urlMap.get(ParamDecoder.FUNCTION_NAME);
                if ("event.domEvent".equals(plugin)
                        && "onPAHybridKitJSReady".equals(action)) {
                    // The ready event stops here and never reaches the Bridge.
                    baseWebView.addDynamicPlugins();
                } else {
                    jsCallNative(baseWebView, url);
                }

            } else {
                PALog.d(TAG, "This protocol is not support.---->" + protocolType);
            }
        }
        return result;
    }

    public void jsCallNative(BaseWebView baseWebView, String url) {
        Bridge.getInstance().jsCallNative(baseWebView, url);
    }

    /**
     * Registers a plugin so that its methods can be called via the call:// protocol
     *
     * @param obj  The plugin to register
     * @param name The name under which the plugin is registered
     */
    public void addJavascriptInterfaceSafe(IPlugin obj, String name) {
        invokeNativeForCallProtocol.addJavascriptInterfaceSafe(obj, name);
    }

    /**
     * 是否是自定义的协议
     */
    private boolean isCustomProtocol(String url) {
        return TextUtils.isEmpty(url) ? false : url.startsWith("pahybridkit");
    }

    private boolean isCallProtocol(String url) {
        return TextUtils.isEmpty(url) ? false : url.startsWith("call");
    }

}
