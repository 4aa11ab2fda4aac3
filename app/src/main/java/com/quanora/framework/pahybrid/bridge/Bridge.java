/*
 * Routes calls between a WebView's JavaScript and native plugin classes through one shared
 * instance. Outbound, nativeCallJs has ParamEncoder turn a plugin type, callback id and arguments
 * into a string, which it loads into the WebView as a URL. Inbound, jsCallNative decodes a URL
 * into a map, drops any call whose protocol is not JsInject.PROTOCOL and decodes the parameters.
 * callNative then looks up the plugin class by name, uses jOOR to construct it with the
 * BaseWebView as argument, and invokes the named method.
 */
package com.quanora.framework.pahybrid.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.joor.Reflect;
import com.quanora.framework.pahybrid.plugin.manager.PluginClassManager;
import com.quanora.framework.pahybrid.utils.ParamDecoder;
import com.quanora.framework.pahybrid.utils.ParamEncoder;
import com.quanora.framework.pahybrid.webview.BaseWebView;

import java.util.Map;

public class Bridge {

    private static final String TAG = Bridge.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance returns the same object every time; the
     * synchronized modifier only guards that read.
     */
    private static Bridge ourInstance = new Bridge();

    public synchronized static Bridge getInstance() {
        return ourInstance;
    }

    private Bridge() {
    }

    /**
     * native call js
     *
     * @param pluginType 插件类型
     * @param callbackId 回调Id
     * @param objects 参数
     */
    public void nativeCallJs(WebView webView, int pluginType, String callbackId, Object[] objects) {
        if(webView != null) {
            String jsCallData = ParamEncoder.encodeJs(pluginType, callbackId, objects);
            // An empty encoding is skipped, so nothing is loaded into the WebView.
            if (!TextUtils.isEmpty(jsCallData)) {
                webView.loadUrl(jsCallData);
            }
        }
    }

    /**
     * js call native
     */
    public void jsCallNative(BaseWebView baseWebView, String __url) {
        PALog.d(TAG, "URL " + __url);
        Map<String, String> jsCallData = ParamDecoder.decodeUrl(__url);
        String protocolType = jsCallData.get(ParamDecoder.PROTOCOL_TYPE);
        // Only URLs whose decoded protocol equals "pahybridkit" go on. A missing protocol (null)
        // also fails, because equals is called on the constant.
        if (!JsInject.PROTOCOL.equals(protocolType)) {
            PALog.d(TAG, "This protocol is not support.---->" +protocolType);
            return;
        }
        String parametersEncode = jsCallData.get(ParamDecoder.PARAMETERS);
        Object[] paramsDecode;
        // A call with no encoded parameters gets an empty array, so the reflective call still
        // receives a non-null argument list.
        if (TextUtils.isEmpty(parametersEncode)) {
            paramsDecode = new Object[0];
        } else {
            paramsDecode = ParamDecoder.parametersDecode(parametersEncode);
        }
        callNative(baseWebView, jsCallData.get(ParamDecoder.PLUGIN_NAME),
                jsCallData.get(ParamDecoder.FUNCTION_NAME),
                paramsDecode);
    }

    /**
     * utilize reflect to call the specified class's method by the params.
     */
    private void callNative(BaseWebView baseWebView, String pluginName, String fucName, Object[] params) {
        Class ackClass = PluginClassManager.getPluginClass(pluginName);
        // An unknown plugin name (null class) or a null WebView ends the call silently, and
        // nothing is sent back to JavaScript.
        if (ackClass != null && baseWebView != null) {
            Reflect.on(ackClass).create(baseWebView).call(fucName, params);
        }
    }

    /**
     * Maps each argument to its runtime class; for example {"a", 1} gives {String.class,
     * Integer.class}.
     */
    Class[] getClassArray(Object[] args) {
        Class[] classes = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            classes[i] = args[i].getClass();
        }
        return classes;
    }
}
