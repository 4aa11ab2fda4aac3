/*
 * An X5 bridge WebView set up with its own chrome and view clients, JavaScript, DOM storage and
 * cache mode LOAD_NO_CACHE, plus app-level extras. loadUrl first records the address on the chrome
 * client, which saves any HTML the page writes to the console. It then serves that saved HTML
 * while it is unexpired, and otherwise loads from the network with any extra headers. Cookies,
 * user-agent tags and a notify broadcast that marks the page for a later autoRefresh are layered
 * on top. Replacement clients must be X5WebViewClient and X5WebChromeClient; list settings carry
 * over to a new view client, but views and listeners do not.
 */
package com.calbedor.webview.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;

import com.calbedor.ums.UmsAgent;
import com.calbedor.webview.cache.WebViewCacheManager;
import com.calbedor.webview.jsbridge.v2.X5JsBridgeWebView;
import com.calbedor.webview.jsbridge.v2.X5JsBridgeWebViewClient;
import com.calbedor.webview.listener.WebViewSampleListener;
import com.calbedor.webview.util.LogUtil;
import com.calbedor.webview.util.URLUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * @description: WebView
 */
public class X5WebView extends X5JsBridgeWebView implements X5WebViewClient.OnDefaultErrorViewClickListener {

    private static final String TAG = "AHWebView";

    private X5WebViewClient mWebViewClient;
    private X5WebChromeClient mWebChormeClient;
    private Context mContext;
    /**
     * Set by a matching notify broadcast and cleared by autoRefresh after one reload.
     */
    private boolean isNeedRefresh = false;
    private JavaScriptObject mJsObject;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.calbedor.notify.action".equals(intent.getAction())) {
                //获取事件值
                String value = intent.getStringExtra("NOTIFY_PARAME_VALUE_KEY");
                // Only a broadcast whose value equals the JavaScript object's action name marks
                // the page; with no object set, every broadcast is ignored.
                if (mJsObject == null)
                    return;

                if (mJsObject.getActionName().equals(value)) {
                    isNeedRefresh = true;
                }
            }
        }
    };

    /**
     * addition headers for current webview
     */
    private Map<String, String> mAdditionalHttpHeaders;

    public X5WebView(Context context) {
        super(context);
        init(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        // Assigned before the clients are set because the overridden setWebViewClient passes
        // mContext to the view client.
        mContext = context;
        disableAccessibility(mContext);
        mWebChormeClient = new X5WebChromeClient();
        mWebViewClient = new X5WebViewClient(this);
        // mWebViewClient is already assigned here, so buildDefaultView also attaches this view as
        // the error-click listener.
        mWebViewClient.setDefaultView(buildDefaultView(context));
        WebSettings settings = this.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);// set whether the WebView should support zooming
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(settings.LOAD_NO_CACHE);// no cache
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setDisplayZoomControls(false);
        settings.setSavePassword(false);
        mWebViewClient.setOnDefaultErrorViewClickListener(this);

        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        // Both calls go through the overrides below, so at init the client copies its white list
        // and pack onto itself, and sendevent is bound if it is a bridge client.
        this.setWebChromeClient(mWebChormeClient);
        this.setWebViewClient(mWebViewClient);
        enableMixedContent();
    }

    private void disableAccessibility(Context context) {
        if (context == null) {
            return;
        }
        // This step runs only on API 17 with accessibility enabled. It calls the hidden
        // AccessibilityManager.setState(0) by reflection, and any failure is printed and ignored.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (!accessibilityManager.isEnabled()) {
                return;
            }

            Method setState = AccessibilityManager.class.getDeclaredMethod("setState", int.class);
            setState.setAccessible(true);
            setState.invoke(accessibilityManager, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disableLongClick() {
        // From API 24 onward, long clicks are consumed by a listener that returns true.
        if (Build.VERSION.SDK_INT < 24) {
            return;
        }
        this.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private void enableMixedContent() {
        getSettings();
    }

    public void setJSBuiltinObj(JavaScriptObject jsObj) {
        if (jsObj == null) {
            return;
        }

        // A null object is ignored; otherwise the object is exposed to page scripts as "accessor"
        // and given the receiver that drives isNeedRefresh.
        mJsObject = jsObj;
        jsObj.setBroadcastReceiver(mBroadcastReceiver);
        addJavascriptInterface(jsObj, "accessor");
    }

    public void autoRefresh() {
        if (isNeedRefresh) {
            this.reload();
            isNeedRefresh = false;
        }
    }

    public void setCookies(Map<String, String> cookies) {
        if (cookies == null) {
            return;
        }

        // Nothing happens without a context. validateCookies then throws NullPointerException for
        // the first missing required key, before any cookie is written.
        if (mContext == null) {
            return;
        }

        validateCookies(cookies);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        Set<String> sets = cookies.keySet();
        String value = "";

        // Each entry is written to both domains, and a null or empty value writes just "key="; for
        // example, "app_ver" mapped to "1.2" sets "app_ver=1.2" on each.
        for (String key : sets) {
            value = cookies.get(key);
            if (TextUtils.isEmpty(value)) {
                cookieManager.setCookie(".carsite.example", key + "=");
                cookieManager.setCookie(".usedcarsite.example", key + "=");
            } else {
                cookieManager.setCookie(".carsite.example", key + "=" + value);
                cookieManager.setCookie(".usedcarsite.example", key + "=" + value);
            }
        }
    }

    public void setUserAgent(Map<String, String> userAgent) {
        if (userAgent == null || userAgent.isEmpty()) {
            return;
        }

        Set<String> keys = userAgent.keySet();
        // Built on the current user agent, so each call appends to whatever earlier calls added;
        // for example, "app" mapped to "1.0" turns "UA" into "UA app/1.0", and an empty value
        // gives "app/".
        String originUA = this.getSettings().getUserAgentString();
        StringBuilder builder = new StringBuilder(originUA);
        for (String key : keys) {
            builder.append(" ");
            String value = userAgent.get(key);
            builder.append(key).append("/").append(TextUtils.isEmpty(value) ? "" : value);
        }
        this.getSettings().setUserAgentString(builder.toString());
    }

    public void setAdditionalHeaders(Map<String, String> headers) {
        // Stored without copying, and sent only by loadUrl(String) on the network path when the
        // map is non-empty.
        this.mAdditionalHttpHeaders = headers;
    }

    /**
     * check cookies
     *
     * @param cookies
     */
    private void validateCookies(Map<String, String> cookies) {

        // The eight keys are checked in order and only their presence matters, so a key mapped to
        // null or empty passes.
        if (!cookies.containsKey("app_userid")) {
            throw new NullPointerException("缺少用户中心app_userid cookie");
        }

        if (!cookies.containsKey("app_key")) {
            throw new NullPointerException("缺少统计sdk产品app_key key");
        }

        if (!cookies.containsKey("app_sign")) {
            throw new NullPointerException("缺少签名 app_sign");
        }

        if (!cookies.containsKey("app_platform")) {
            throw new NullPointerException("缺少平台 app_platform");
        }

        if (!cookies.containsKey("app_sysver")) {
            throw new NullPointerException("缺少手机操作系统版本 app_sysver");
        }

        if (!cookies.containsKey("app_ver")) {
            throw new NullPointerException("缺少app版本号 app_ver");
        }

        if (!cookies.containsKey("app_deviceid")) {
            throw new NullPointerException("缺少设备号 app_deviceid");
        }

        if (!cookies.containsKey("app_devicename")) {
            throw new NullPointerException("缺少设备名称 app_devicename");
        }
    }

    public void kjPayProcess(JSONObject args) {

    }

    public void payFinish(JSONObject args) {

    }

    private AHErrorLayout buildDefaultView(Context mContext) {
        AHErrorLayout errorLayout = new AHErrorLayout(mContext);
        // The layout fills its parent; the listener set below is attached only when a view client
        // already exists.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorLayout.setLayoutParams(lp);
        if (mWebViewClient != null)
            mWebViewClient.setOnDefaultErrorViewClickListener(this);
        return errorLayout;
    }

    /**
     * These setters configure the current view client; after a replacement only the white list and
     * pack are carried over, so these must be called again.
     */
    public void setWebViewCallBack(WebViewSampleListener webViewListener) {
        if (mWebViewClient != null) {
            mWebViewClient.setWebViewSampleListener(webViewListener);
        }
    }

    public void setErrorView(View errorView) {
        if (mWebViewClient != null) {
            mWebViewClient.setErrorView(errorView);
        }
    }

    public void setLoadingView(View loadingView) {
        if (mWebViewClient != null) {
            mWebViewClient.setLoadingView(loadingView);
        }
    }

    /**
     * pass the whitelist
     *
     * @param url
     */
    public void setWhiteList(List<String> url) {
        if (mWebViewClient != null) {
            mWebViewClient.setWhiteList(url);
        }
    }

    public void setBlackWhiteList(List<String> url, List<String> pack) {
        if (mWebViewClient != null) {
            // The client method takes the package list first, so the arguments are swapped here.
            mWebViewClient.setBlackWhiteListPack(pack, url);
        }
    }

    public void destory() {
        this.getParent();
        if (mJsObject == null) {
            return;
        }

        // The receiver is unregistered only when the JavaScript object reports it registered;
        // without a JavaScript object, nothing is released.
        if (mJsObject.isRegisterNotify() && mContext != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Any other chrome client type fails this cast with ClassCastException.
        mWebChormeClient = (X5WebChromeClient) client;
        super.setWebChromeClient(mWebChormeClient);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Any client that is not an X5WebViewClient fails the cast. The previous client's white
        // list and pack are copied first so that a swap keeps them.
        X5WebViewClient webViewClient = (X5WebViewClient) client;
        if (mWebViewClient != null) {
            webViewClient.setWhiteList(mWebViewClient.getWhiteList());
            webViewClient.setPack(mWebViewClient.getBlackWhiteListPack());
        }
        mWebViewClient = webViewClient;
        // When custom views are enabled, the new client gets a fresh error layout built with this
        // view's context.
        if (WebViewCacheManager.getInstence().getWebViewConfig().isUseCustomView()) {
            mWebViewClient.setDefaultView(buildDefaultView(getContext()));
        }
        mWebViewClient.setContext(mContext);
        // The base class must receive the client before bindProtocolMethod, which does nothing
        // until a bridge client is stored.
        super.setWebViewClient(mWebViewClient);

        if (!(client instanceof X5JsBridgeWebViewClient)) {
            return;
        }

        bindProtocolMethod("sendevent", new X5JsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object args, X5JsBridgeWebViewClient.Callback callback) {
                if (args == null) {
                    LogUtil.w(TAG, "sendevent args null");
                    return;
                }

                if (args instanceof JSONObject) {
                    JSONObject event = (JSONObject) args;
                    String eventId = event.optString("eventid");
                    if (!TextUtils.isEmpty(eventId)) {
                        String type = event.optString("type");
                        // optString gives "" for a missing type. So {"eventid":"e1"} is posted,
                        // {"eventid":"e1","type":"2"} is not, and an empty eventid is dropped
                        // earlier.
                        if ("1".equals(type) || "".equals(type)) {
                            UmsAgent.postEventH5(mContext, eventId);
                        }
                    }
                } else {
                    LogUtil.w(TAG, "sendevent args not json object");
                }

            }
        });
    }

    @Override
    public void loadUrl(String url) {
        // The chrome client caches console HTML only for the address recorded here, so recording
        // must happen before loading.
        if (mWebChormeClient != null) {
            if (URLUtils.isValidURL(url))
                mWebChormeClient.setUrl(url);
        }
        // Cached HTML is used when caching is on, the address is valid, and its .html entry exists
        // and is within the configured validity.
        if (WebViewCacheManager.getInstence().getWebViewConfig().ismCacheEnable() && URLUtils.isValidURL(url) && WebViewCacheManager.getInstence().hasCache(url, ".html", false)
                && !WebViewCacheManager.getInstence().isExpired(url, WebViewCacheManager.getInstence().getWebViewConfig().getmCacheExpireValidity(), ".html", false)) {
            String cacheFileName = WebViewCacheManager.getInstence().getCachePath(url, ".html", false);
            String content = WebViewCacheManager.getInstence().readCacheContent(cacheFileName);
            // Passing the address as the base URL lets relative links in the cached page resolve
            // against it.
            loadDataWithBaseURL(url, content, "text/html", "utf-8", null);
        } else {
            if (mAdditionalHttpHeaders != null && !mAdditionalHttpHeaders.isEmpty()) {
                super.loadUrl(url, mAdditionalHttpHeaders);
            } else {
                super.loadUrl(url);
            }
        }
    }

    @Override
    public void onDefaultViewClick() {
        // Goes through loadUrl(String), so a retry can be served from cache and records the
        // address again.
        this.loadUrl(this.getUrl());
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Unlike loadUrl(String), this overload skips the cache and does not record the address
        // for console caching.
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    @Override
    public void goForward() {
        super.goForward();
    }

    @Override
    public void goBackOrForward(int steps) {
        super.goBackOrForward(steps);
    }

}
