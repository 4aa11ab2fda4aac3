/*
 * Converts the argument arrays of React Native commands into web view calls and sends results back
 * to JS as events. Load helpers read positional arguments through getString, which replaces any
 * non-string entry with an empty string. Some helpers skip the load when required values come out
 * empty. Event helpers post to the view's message queue, build a map tagged with the view id, and
 * emit it through RCTEventEmitter. The event name must be registered by the view manager to reach
 * a JS handler.
 */
package com.calbedor.mainlib.business.reactnative.view.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.webview.view.AHWebView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;

class WebViewUtils {
    private static final String TAG = AHRNWebView.TAG;
    public static void loadData(final AHWebView view, int commandId, ReadableArray args){
        String data = getString(args,0);
        String mimeType = getString(args,1);
        String encoding = getString(args,2);
        // Nothing loads unless all three are non-empty, but the log line below runs either way.
        // For example, a numeric encoding becomes "" and the load is skipped.
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(encoding)) {
            view.loadData(data, mimeType, encoding);
        }
        LogUtil.i(TAG, "receiveCommand loadData " + data);
    }
    public static void loadDataWithBaseUrl(final AHWebView view, int commandId, ReadableArray args){
        String baseUrl = getString(args,0);
        String data = getString(args,1);
        String mimeType = getString(args,2);
        String encoding = getString(args,3);
        String historyUrl = getString(args,4);
        // Only mimeType, encoding and historyUrl are required; baseUrl and data may be empty
        // strings and are passed through as they are.
        if (!TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(encoding) && !TextUtils.isEmpty(historyUrl)) {
            view.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
        LogUtil.i(TAG, "receiveCommand loadDataWithBaseUrl " + baseUrl + " " + data+" "+mimeType+" "+encoding+" "+historyUrl);
    }
    public static void loadUrlWithHeaders(final AHWebView view, int commandId, ReadableArray args){
        String url = getString(args,0);
        ReadableArray arrayHeaders = null;
        // Index 1 must be an array of maps with "key" and "value" strings; any other type leaves
        // arrayHeaders null.
        if (ReadableType.Array.equals(args.getType(1))){
            arrayHeaders = args.getArray(1);
        }
        Map<String,String> headers = new HashMap<String,String>();
        // Without a header array the url is not loaded at all, not even without headers.
        if (arrayHeaders != null) {
            for (int i = 0; i < arrayHeaders.size(); i++) {
                ReadableMap item = arrayHeaders.getMap(i);
                String key = item.getString("key");
                String value = item.getString("value");
                LogUtil.i(TAG, "receiveCommand key " + key + " value " + value);
                // A repeated key overwrites the earlier value, so only the last one is sent.
                headers.put(key, value);
            }
            view.loadUrl(url, headers);
            LogUtil.i(TAG, "receiveCommand loadUrlWithHeaders " + url + " " + headers.size());
        }
    }
    public static void loadUrl(final AHWebView view, int commandId, ReadableArray args){
        String url = getString(args,0);
        // There is no check here, so a missing or non-string url arrives as an empty string and is
        // still passed to loadUrl.
        view.loadUrl(url);
        LogUtil.i(TAG, "receiveCommand loadUrl " + url);
    }
    public static void setUserAgentString(final AHWebView view, int commandId, ReadableArray args){
        String userAgent = getString(args,0);
        // The value is applied as given; the log reads the setting back so the applied string can
        // be compared with the requested one.
        view.getSettings().setUserAgentString(userAgent);
        LogUtil.i(TAG, "receiveCommand setUserAgentString " + userAgent + " " + view.getSettings().getUserAgentString());
    }

    public static void sendEvent2RNProp(final WebView view, final String key, final String value) {
        if (view == null || TextUtils.isEmpty(key))return;
        // The emit runs later from the view's message queue, using the value captured when this
        // method was called.
        view.post(new Runnable() {
            @Override
            public void run() {
                // The view's context is assumed to be a ReactContext; any other context makes this
                // cast fail at run time.
                ReactContext reactContext = (ReactContext) view.getContext();
                WritableMap event = Arguments.createMap();
                event.putInt("target", view.getId());
                // This variant stores the value under "url", while the sendEvent2RNVariable
                // overloads use "result".
                event.putString("url",value);
                // The key becomes the event name delivered to this view id, and it reaches JS only
                // if it matches an entry in the view manager's bubbling map.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        key,
                        event);
                LogUtil.i(TAG, "sendEvent2RN event = " + key);
            }
        });
    }
    public static void sendEvent2RNVariable(final WebView view, final String key, final String value) {
        if (view == null || TextUtils.isEmpty(key))return;
        view.post(new Runnable() {
            @Override
            public void run() {
                ReactContext reactContext = (ReactContext) view.getContext();
                WritableMap event = Arguments.createMap();
                event.putInt("target", view.getId());
                event.putString("result",value);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        key,
                        event);
                LogUtil.i(TAG, "sendEvent2RN event = " + key+" "+value);
            }
        });
    }
    /**
     * The boolean overload answers canGoBack and canGoForword; it matches the string version
     * except that "result" holds a boolean.
     */
    public static void sendEvent2RNVariable(final WebView view, final String key, final boolean value) {
        if (view == null || TextUtils.isEmpty(key))return;
        view.post(new Runnable() {
            @Override
            public void run() {
                ReactContext reactContext = (ReactContext) view.getContext();
                WritableMap event = Arguments.createMap();
                event.putInt("target", view.getId());
                event.putBoolean("result",value);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        key,
                        event);
                LogUtil.i(TAG, "sendEvent2RN event = " + key+" "+value);
            }
        });
    }

    /**
     * Progress is forwarded as given under the fixed name "onLoadProgress", which the view manager
     * registers for JS.
     */
    public static void sendRNLoadProgress(final WebView view,final int progress) {
        if (view == null) return;
        view.post(new Runnable() {
            @Override
            public void run() {
                ReactContext reactContext = (ReactContext) view.getContext();
                WritableMap event = Arguments.createMap();
                event.putInt("target", view.getId());
                event.putInt("progress", progress);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "onLoadProgress",
                        event);
            }
        });
    }

    /**
     * Falls back to "" whenever args is null or the entry is not a string, and logs the array. For
     * example, for args ["a", 5], index 1 logs an error and returns "".
     */
    private static String getString(ReadableArray args, int index){
        String result = "";
        if (args != null && ReadableType.String.equals(args.getType(index))){
            result = args.getString(index);
        }else {
            LogUtil.e(TAG, "getString args = " + args);
        }
        return result;
    }

}
