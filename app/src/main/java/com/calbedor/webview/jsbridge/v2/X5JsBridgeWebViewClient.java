package com.calbedor.webview.jsbridge.v2;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The JS bridge client of the X5 web views; the same bridge as AHJsBridgeWebViewClient. When a page has loaded it gets the bridge
 * script (window.AHJavascriptBridge). The page calls the app's bound methods with
 * AHJavascriptBridge.invoke(name, args, callback) and binds its own with
 * AHJavascriptBridge.bindMethod(name, fn), which the app calls with invokeMethod. Messages from the
 * page wait in the page's queue; "ahjsbridge://queue" tells the app to fetch them.
 */
public class X5JsBridgeWebViewClient extends WebViewClient {

    private static final String TAG = "X5JsBridgeWebViewClient";
    private static final String SCHEME = AHJsBridgeWebViewClient.SCHEME;
    private static final String READY_METHOD = AHJsBridgeWebViewClient.READY_METHOD;
    private static final String FIELD_METHOD = AHJsBridgeWebViewClient.FIELD_METHOD;
    private static final String FIELD_ARGS = AHJsBridgeWebViewClient.FIELD_ARGS;
    private static final String FIELD_CALLBACK_ID = AHJsBridgeWebViewClient.FIELD_CALLBACK_ID;
    private static final String FIELD_RETURN_ID = AHJsBridgeWebViewClient.FIELD_RETURN_ID;
    private static final String FIELD_RETURN_DATA = AHJsBridgeWebViewClient.FIELD_RETURN_DATA;
    private static final String BRIDGE_SCRIPT = AHJsBridgeWebViewClient.BRIDGE_SCRIPT;

    /**
     * Gets the answer of a call to the other side.
     */
    public interface Callback {
        void execute(Object result);
    }

    /**
     * A method the page can call.
     */
    public interface Method {
        void execute(Object args, Callback callback);
    }

    /**
     * Told when the bridge script runs in a newly loaded page.
     */
    public interface OnJsBridgeFrameworkReady {
        void onJsBridgeFrameworkReady(Object args, Callback callback);
    }

    private final WebView mWebView;
    private final Map<String, Method> mMethods = new HashMap<>();
    private final Map<String, Callback> mCallbacks = new HashMap<>();
    private OnJsBridgeFrameworkReady mOnJsBridgeFrameworkReady;
    private int mNextCallbackId;

    public X5JsBridgeWebViewClient(WebView webView) {
        mWebView = webView;
    }

    public void setOnJsBridgeFrameworkReady(OnJsBridgeFrameworkReady listener) {
        mOnJsBridgeFrameworkReady = listener;
    }

    public void bindMethod(String name, Method method) {
        mMethods.put(name, method);
    }

    public void unbindMethod(String name) {
        mMethods.remove(name);
    }

    /**
     * Calls a method the page bound; its answer comes to the callback.
     */
    public void invokeMethod(String name, JSONObject args, Callback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put(FIELD_METHOD, name);
            message.put(FIELD_ARGS, args);
            if (callback != null) {
                String callbackId = "native_" + (mNextCallbackId++);
                mCallbacks.put(callbackId, callback);
                message.put(FIELD_CALLBACK_ID, callbackId);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "invokeMethod " + name, e);
            return;
        }
        send(message);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.evaluateJavascript(BRIDGE_SCRIPT, null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(SCHEME)) {
            view.evaluateJavascript("window.AHJavascriptBridge?window.AHJavascriptBridge._fetchQueue():'[]'",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            handleQueue(value);
                        }
                    });
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * value is the queue as the page's JSON string of messages, given as a JS value.
     */
    void handleQueue(String value) {
        try {
            Object text = new JSONTokener(value).nextValue();
            JSONArray messages = new JSONArray(String.valueOf(text));
            for (int i = 0; i < messages.length(); i++) {
                handleMessage(messages.getJSONObject(i));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "bad queue " + value, e);
        }
    }

    private void handleMessage(JSONObject message) {
        String returnId = message.optString(FIELD_RETURN_ID, null);
        if (returnId != null) {
            Callback callback = mCallbacks.remove(returnId);
            if (callback != null) {
                callback.execute(message.opt(FIELD_RETURN_DATA));
            }
            return;
        }
        String name = message.optString(FIELD_METHOD, null);
        Object args = message.opt(FIELD_ARGS);
        final String callbackId = message.optString(FIELD_CALLBACK_ID, null);
        Callback reply = new Callback() {
            @Override
            public void execute(Object result) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put(FIELD_RETURN_ID, callbackId);
                    response.put(FIELD_RETURN_DATA, result);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "reply", e);
                    return;
                }
                send(response);
            }
        };
        if (READY_METHOD.equals(name)) {
            if (mOnJsBridgeFrameworkReady != null) {
                mOnJsBridgeFrameworkReady.onJsBridgeFrameworkReady(args, reply);
            }
            return;
        }
        Method method = name == null ? null : mMethods.get(name);
        if (method == null) {
            LogUtil.w(TAG, "no method bound for " + name);
            reply.execute(null);
            return;
        }
        method.execute(args, reply);
    }

    private void send(final JSONObject message) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("window.AHJavascriptBridge&&window.AHJavascriptBridge._handleMessageFromNative("
                        + message + ")", null);
            }
        });
    }
}
