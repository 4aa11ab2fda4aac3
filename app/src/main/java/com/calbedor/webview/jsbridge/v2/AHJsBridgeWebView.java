/*
 * Wraps a WebView so that pages can talk to native code through a bridge client. Once an
 * AHJsBridgeWebViewClient is set as the WebView client, the view keeps a reference to it. It
 * relays the client's framework-ready event to an overridable hook and forwards method binding,
 * unbinding and app-to-page calls to that client. Those forwarding calls need setWebViewClient
 * with a bridge client first; before that they only log a warning and do nothing.
 */
package com.calbedor.webview.jsbridge.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

public class AHJsBridgeWebView extends WebView {
    private static final String TAG = "AHJsBridgeWebView";

    /**
     * Set only by setWebViewClient when the client is a bridge client; setting a plain client
     * later leaves the earlier bridge client here.
     */
    private AHJsBridgeWebViewClient mJsBridgeWebViewClient;

    public AHJsBridgeWebView(Context context) {
        super(context);
    }

    public AHJsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHJsBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);

        // Other client types are still passed to WebView as usual but get no bridge wiring.
        if (client instanceof AHJsBridgeWebViewClient) {
            mJsBridgeWebViewClient = (AHJsBridgeWebViewClient) client;
            mJsBridgeWebViewClient.setOnJsBridgeFrameworkReady(new AHJsBridgeWebViewClient.OnJsBridgeFrameworkReady() {
                @Override
                public void onJsBridgeFrameworkReady(Object obj, AHJsBridgeWebViewClient.Callback callback) {
                    AHJsBridgeWebView.this.onJsBridgeFrameworkReady(obj, callback);
                }
            });
        }
    }

    /**
     * Empty hook for subclasses, called with the client's arguments whenever the bridge client
     * reports its page framework ready.
     */
    public void onJsBridgeFrameworkReady(Object obj, AHJsBridgeWebViewClient.Callback callback) {

    }

    /**
     * 协议方法绑定
     *
     * @param action
     * @param callback
     */
    public void bindProtocolMethod(String action, AHJsBridgeWebViewClient.Method callback) {
        if (mJsBridgeWebViewClient == null) {
            LogUtil.w(TAG, "mJsBridgeWebViewClient null");
            return;
        }

        mJsBridgeWebViewClient.bindMethod(action, callback);
    }

    /**
     * 协议方法解绑
     *
     * @param action
     */
    public void unBindProtocolMethod(String action) {
        if (mJsBridgeWebViewClient == null) {
            LogUtil.w(TAG, "mJsBridgeWebViewClient null");
            return;
        }

        mJsBridgeWebViewClient.unbindMethod(action);
    }

    /**
     * app主动调用js方法
     *
     * @param action
     * @param params
     * @param callback
     */
    public void invokeMethod(String action, JSONObject params, AHJsBridgeWebViewClient.Callback callback) {
        if (mJsBridgeWebViewClient == null) {
            LogUtil.w(TAG, "mJsBridgeWebViewClient null");
            return;
        }

        mJsBridgeWebViewClient.invokeMethod(action, params, callback);
    }
}
