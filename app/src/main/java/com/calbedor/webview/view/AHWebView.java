/*
 * A WebView that sets up its own settings and page clients, and serves pages from a local HTML
 * cache before going to the network. Every constructor runs init, which builds the chrome and page
 * clients and applies the settings. Later calls forward lists, views and listeners to the current
 * page client. Replacing that client carries the lists over and binds the "sendevent" bridge
 * method again. A broadcast receiver marks the page for reload when a matching action arrives, and
 * autoRefresh acts on that mark.
 */
package com.calbedor.webview.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.calbedor.logsystem.web2.IWebClientHolder;
import com.calbedor.ums.UmsAgent;
import com.calbedor.webview.cache.WebViewCacheManager;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebView;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;
import com.calbedor.webview.listener.WebViewSampleListener;
import com.calbedor.webview.util.LogUtil;
import com.calbedor.webview.util.URLUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * JavaScript is switched on in init, so the lint warning about it is silenced for the whole class.
 */
@SuppressLint({"SetJavaScriptEnabled"})
public class AHWebView extends AHJsBridgeWebView implements AHWebViewClient.OnDefaultErrorViewClickListener, IWebClientHolder {
    private static final String TAG = "AHWebView";
    private AHWebChromeClient mWebChormeClient;
    private AHWebViewClient mWebViewClient;
    private JavaScriptObject mJsObject;
    // Set to true by mBroadcastReceiver and cleared by autoRefresh after it reloads, so one
    // broadcast causes at most one reload.
    private boolean isNeedRefresh = false;
    // When null or empty, loadUrl(String) falls back to a plain load with no extra headers.
    private Map<String, String> mAdditionalHttpHeaders;
    private Context mContext;

    public AHWebView(Context context) {
        super(context);
        init(context);
    }

    public AHWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AHWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        disableAccessibility(mContext);
        mWebChormeClient = new AHWebChromeClient();
        // The page client must exist before buildDefaultView runs, so that its null check passes
        // and the error-view click listener gets attached.
        mWebViewClient = new AHWebViewClient(this);
        mWebViewClient.setDefaultView(buildDefaultView(context));
        WebSettings webSettings = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }

        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // The WebView's own HTTP cache is bypassed here; cached pages are served only by the
        // WebViewCacheManager path inside loadUrl.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSavePassword(false);


        // These interface names are ones the platform WebView itself registers on some older
        // versions; removing them keeps those objects out of page scripts.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        mWebViewClient.setOnDefaultErrorViewClickListener(this);

        // Both calls go through the overrides below. They cast the clients, copy lists from the
        // current client (here the same object) and bind "sendevent" when the client is a bridge
        // client.
        setWebChromeClient(mWebChormeClient);
        setWebViewClient(mWebViewClient);
        enableMixedContent();
    }

    // On API 17 only, switches the accessibility manager off through its hidden setState method
    private void disableAccessibility(Context context) {
        if (context == null) return;
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) return;
        try {
            AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (!manager.isEnabled()) return;
            Method setStateMethod = AccessibilityManager.class.getDeclaredMethod("setState", int.class);
            setStateMethod.setAccessible(true);
            setStateMethod.invoke(manager, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    private void disableLongClick() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return;
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private void enableMixedContent() {
        WebSettings webSettings = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources instead of
            // blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }


    // A null argument is ignored and any earlier object stays in place. Otherwise the object
    // receives the refresh receiver and is exposed to page scripts as "accessor".
    public void setJSBuiltinObj(JavaScriptObject obj) {
        if (obj == null) {
            return;
        }
        mJsObject = obj;
        obj.setBroadcastReceiver(mBroadcastReceiver);
        addJavascriptInterface(obj, "accessor");
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is handled. The refresh mark is set when the extra equals the JS
            // object's action name, for example extra "orderChanged" against action name
            // "orderChanged".
            if ("com.calbedor.notify.action".equals(action)) {
                String content = intent.getStringExtra("NOTIFY_PARAME_VALUE_KEY");
                // A broadcast that arrives before setJSBuiltinObj has run is dropped.
                if (mJsObject == null) {
                    return;
                }
                if (mJsObject.getActionName().equals(content)) {
                    isNeedRefresh = true;
                }
            }
        }
    };

    // Call this when the page becomes visible again; without a pending mark it does nothing.
    public void autoRefresh() {
        if (isNeedRefresh) {
            reload();
            isNeedRefresh = false;
        }
    }

    public void kjPayProcess(JSONObject jsonObject) {

    }

    public void payFinish(JSONObject jsonObject) {

    }

    // validateCookies runs before the CookieManager is touched, so a missing required key throws
    // and no cookie is written. Each entry is written to both fixed domains; an empty or null
    // value is written as "key=".
    public void setCookies(Map<String, String> cookies) {
        if (cookies == null) return;
        if (mContext == null) {
            return;
        }
        validateCookies(cookies);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String key : cookies.keySet()) {
            String value = cookies.get(key);
            if (TextUtils.isEmpty(value)) {
                cookieManager.setCookie(".calbedor.com.cn", key + "=");
                cookieManager.setCookie(".che168.com", key + "=");
            } else {
                cookieManager.setCookie(".calbedor.com.cn", key + "=" + value);
                cookieManager.setCookie(".che168.com", key + "=" + value);
            }
        }
    }


    // Each entry is appended to the current user agent as " key/value". For example "Mozilla/5.0"
    // with {app: "1.2"} becomes "Mozilla/5.0 app/1.2", and a null value gives "app/". The current
    // string is read on every call, so repeated calls keep adding more entries.
    public void setUserAgent(Map<String, String> keyValue) {
        if (keyValue == null || keyValue.isEmpty()) return;
        Set<String> keySet = keyValue.keySet();

        WebSettings webSettings = this.getSettings();
        final String oldUA = webSettings.getUserAgentString();

        StringBuilder sb = new StringBuilder(oldUA);
        for (String key : keySet) {
            sb.append(" ");
            String value = keyValue.get(key);
            sb.append(key).append("/").append(TextUtils.isEmpty(value) ? "" : value);
        }
        webSettings.setUserAgentString(sb.toString());
    }

    // The map is kept as given and is read on each later loadUrl(String).
    public void setAdditionalHeaders(Map<String, String> response) {
        this.mAdditionalHttpHeaders = response;
    }

    // Only the presence of the eight keys is checked, in this order, and empty values pass. The
    // first missing key raises a NullPointerException whose message names that key.
    private void validateCookies(Map<String, String> cookies) {
        if (!cookies.containsKey("app_userid"))
            throw new NullPointerException("缺少用户中心app_userid cookie");
        if (!cookies.containsKey("app_key"))
            throw new NullPointerException("缺少统计sdk产品app_key key");
        if (!cookies.containsKey("app_sign")) throw new NullPointerException("缺少签名 app_sign");
        if (!cookies.containsKey("app_platform"))
            throw new NullPointerException("缺少平台 app_platform");
        if (!cookies.containsKey("app_sysver"))
            throw new NullPointerException("缺少手机操作系统版本 app_sysver");
        if (!cookies.containsKey("app_ver")) throw new NullPointerException("缺少app版本号 app_ver");
        if (!cookies.containsKey("app_deviceid"))
            throw new NullPointerException("缺少设备号 app_deviceid");
        if (!cookies.containsKey("app_devicename"))
            throw new NullPointerException("缺少设备名称 app_devicename");
    }


    // The layout fills its parent. When a page client already exists, this view's click handler is
    // attached to it as well.
    private AHErrorLayout buildDefaultView(Context context) {
        AHErrorLayout errorLayout = new AHErrorLayout(context);
        errorLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mWebViewClient != null) {
            mWebViewClient.setOnDefaultErrorViewClickListener(this);
        }
        return errorLayout;
    }

    public void setWebViewCallBack(WebViewSampleListener mWebViewListener) {
        if (mWebViewClient != null) {
            mWebViewClient.setWebViewSampleListener(mWebViewListener);
        }
    }

    public void setErrorView(View view) {
        if (mWebViewClient != null) {
            mWebViewClient.setErrorView(view);
        }
    }

    public void setLoadingView(View view) {
        if (mWebViewClient != null) {
            mWebViewClient.setLoadingView(view);
        }
    }

    public void setWhiteList(List<String> whiteList) {
        if (mWebViewClient != null) {
            mWebViewClient.setWhiteList(whiteList);
        }
    }

    public void setBlackWhiteList(List<String> blackList, List<String> whiteList) {
        if (mWebViewClient != null) {
            mWebViewClient.setBlackWhiteListPack(whiteList, blackList);
        }
    }

    // The receiver is unregistered only when a JS object is set and reports that it registered for
    // notifications.
    public void destory() {
        getParent();
        if (mJsObject == null) return;
        if (mJsObject.isRegisterNotify()) {
            if (mContext != null) {
                mContext.unregisterReceiver(mBroadcastReceiver);
            }
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // A client that is not an AHWebChromeClient throws ClassCastException here, before
        // anything is installed.
        mWebChormeClient = (AHWebChromeClient) client;
        super.setWebChromeClient(mWebChormeClient);
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        // Any client that is not an AHWebViewClient throws ClassCastException here.
        AHWebViewClient client = (AHWebViewClient) webViewClient;
        // The white list and the black/white list pack of the previous client are copied over, so
        // replacing the client keeps the URL filtering.
        if (mWebViewClient != null) {
            client.setWhiteList(mWebViewClient.getWhiteList());
            client.setPack(mWebViewClient.getBlackWhiteListPack());
        }

        mWebViewClient = client;
        // When the cache configuration asks for a custom view, a fresh default error layout is
        // built for the new client.
        if (WebViewCacheManager.getInstence().getWebViewConfig().isUseCustomView()) {
            mWebViewClient.setDefaultView(buildDefaultView(getContext()));
        }

        mWebViewClient.setContext(mContext);
        super.setWebViewClient(mWebViewClient);

        // The bridge method is bound only when the passed client is a JS bridge client.
        if (webViewClient instanceof AHJsBridgeWebViewClient) {
            bindProtocolMethod("sendevent", new AHJsBridgeWebViewClient.Method() {
                @Override
                public void execute(Object args, AHJsBridgeWebViewClient.Callback callback) {
                    if (args == null) {
                        LogUtil.w(TAG, "sendevent args null");
                        return;
                    }

                    if (args instanceof JSONObject) {
                        JSONObject jsonArgs = (JSONObject) args;

                        String eventId = jsonArgs.optString("eventid");
                        if (!TextUtils.isEmpty(eventId)) {
                            String type = jsonArgs.optString("type");
                            // optString returns an empty string for an absent key, so an event is
                            // posted when "type" is "1" or missing. For example {"eventid":"e1"}
                            // posts "e1", while {"eventid":"e1","type":"2"} posts nothing.
                            if ("1".equals(type) || "".equals(type)) {
                                UmsAgent.postEventH5(mContext,eventId);
                            }
                        }
                    } else {
                        LogUtil.w(TAG, "sendevent args not json object");
                    }
                }
            });
        }
    }

    @Override
    public void loadUrl(String url) {
        // The chrome client is given the URL and this view only when the URL passes URLUtils
        // validation.
        if(mWebChormeClient != null && URLUtils.isValidURL(url)){
            mWebChormeClient.setUrl(url);
            mWebChormeClient.setWebView(this);
        }

        // A cache hit needs caching to be on, a ".html" entry for the URL, and that entry to be
        // within the configured expiry. The content is then loaded with the URL as its base, so
        // relative links resolve against it, and the method returns without touching the network.
        if(WebViewCacheManager.getInstence().getWebViewConfig().ismCacheEnable() && URLUtils.isValidURL(url)) {
            if (WebViewCacheManager.getInstence().hasCache(url, ".html", false) &&
                    !WebViewCacheManager.getInstence().isExpired(url, WebViewCacheManager.getInstence().getWebViewConfig().getmCacheExpireValidity(), ".html", false)) {
                String cachePath = WebViewCacheManager.getInstence().getCachePath(url, ".html", false);
                String content = WebViewCacheManager.getInstence().readCacheContent(cachePath);
                loadDataWithBaseURL(url, content, "text/html", "utf-8", null);
                return;
            }
        }

        // Non-empty stored headers are sent with the request; otherwise the plain load is used.
        if (mAdditionalHttpHeaders != null && !mAdditionalHttpHeaders.isEmpty()) {
            super.loadUrl(url, mAdditionalHttpHeaders);
        } else {
            super.loadUrl(url);
        }
    }

    @Override
    public void onDefaultViewClick() {
        // Reloading through loadUrl(String) means the retry uses the cache check and the stored
        // headers.
        loadUrl(getUrl());
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // This overload skips the cache lookup and the stored headers, and sends only the headers
        // passed in.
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


    @Override
    public WebViewClient getWebViewClient() {
        // Returns the client last installed through setWebViewClient, which is the one all the
        // list and view setters act on.
        return mWebViewClient;
    }


    @Override
    public WebChromeClient getWebChromeClient() {
        return mWebChormeClient;
    }
}
