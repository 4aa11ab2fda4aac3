/*
 * A WebView that routes JavaScript bridge calls through its client. Once an
 * X5JsBridgeWebViewClient is set, named methods can be bound to it or removed from it, and native
 * calls can be sent to the page. The client's framework-ready event is forwarded to
 * onJsBridgeFrameworkReady for subclasses to override. Bridge methods must be bound after that
 * client is set; before then, they only log a warning and do nothing.
 */
package com.calbedor.webview.jsbridge.v2;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.webview.util.LogUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

/**
 * @description: js to android interface
 */
public class X5JsBridgeWebView extends WebView {
    private static final String TAG = "AHJsBridgeWebView";
    private X5JsBridgeWebViewClient mJsBridgeWebViewClient;

    public X5JsBridgeWebView(Context context) {
        super(context);
    }

    public X5JsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5JsBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Every client reaches the base WebView, but only a bridge client is stored and hooked; a
        // later non-bridge client leaves the stored one in place.
        super.setWebViewClient(client);
        if (!(client instanceof X5JsBridgeWebViewClient)) {
            return;
        }
        mJsBridgeWebViewClient = (X5JsBridgeWebViewClient) client;
        // The listener delegates to this instance so that a subclass override of
        // onJsBridgeFrameworkReady receives the data and callback.
        mJsBridgeWebViewClient.setOnJsBridgeFrameworkReady(new X5JsBridgeWebViewClient.OnJsBridgeFrameworkReady() {
            @Override
            public void onJsBridgeFrameworkReady(Object data, X5JsBridgeWebViewClient.Callback callback) {
                X5JsBridgeWebView.this.onJsBridgeFrameworkReady(data, callback);
            }
        });
    }

    /**
     * method name functions
     *
     * @param name     protocol://method
     * @param protocol protocol method
     */
    public void bindProtocolMethod(String name, X5JsBridgeWebViewClient.Method protocol) {
        if (mJsBridgeWebViewClient == null) {
            LogUtil.w(TAG, "mJsBridgeWebViewClient null");
            return;
        }
        mJsBridgeWebViewClient.bindMethod(name, protocol);
    }

    /**
     * unbind protocol method
     *
     * @param name
     */
    public void unBindProtocolMethod(String name) {
        if (mJsBridgeWebViewClient == null) {
            LogUtil.w(TAG, "mJsBridgeWebViewClient null");
            return;
        }
        mJsBridgeWebViewClient.unbindMethod(name);
    }

    public void invokeMethod(String method, JSONObject args, X5JsBridgeWebViewClient.Callback callback) {
        if (mJsBridgeWebViewClient == null) {
            LogUtil.w(TAG, "mJsBridgeWebViewClient null");
            return;
        }
        mJsBridgeWebViewClient.invokeMethod(method, args, callback);
    }

    /**
     * developer method to init the jsbridge framework complate
     */
    public void onJsBridgeFrameworkReady(Object data, X5JsBridgeWebViewClient.Callback callback) {

    }
}
