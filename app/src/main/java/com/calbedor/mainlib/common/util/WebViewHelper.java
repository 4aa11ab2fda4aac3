/*
 * Creates and configures one AHWebView for an Activity, then loads URLs or HTML strings into it
 * after setting cookies. The three-argument initWebView builds a view from the Activity and passes
 * it to the four-argument overload. That overload stores the view in mWebView and applies settings
 * and clients only the first time; later calls return the stored view unchanged. The load methods
 * require that view and a non-empty cookie map, and log and return otherwise.
 */
package com.calbedor.mainlib.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.calbedor.webview.view.AHWebChromeClient;
import com.calbedor.webview.view.AHWebView;
import com.calbedor.webview.view.AHWebViewClient;
import com.calbedor.webview.view.JavaScriptObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * WebViewHelper
 * @desc WebView工具
 */
@SuppressLint("NewApi")
public class WebViewHelper {

    private AHWebView mWebView;

    private Map<String, String> mCookieMap = new HashMap<String, String>();

    private Activity mActivity;

    public WebViewHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Throws NullPointerException when the Activity is null. On the first call the overload
     * configures and stores the new view, which is why the result is read back from mWebView.
     */
    public AHWebView initWebView(JavaScriptObject jsBuiltinObject, AHWebViewClient webViewClient,
            AHWebChromeClient webChromeClient) {
        AHWebView webView = null;
        if (mActivity == null) {
            throw new NullPointerException("初始化webview的容器为null");
        }
        if (mWebView != null) {
            webView = mWebView;
        } else {
            webView = new AHWebView(mActivity);
            initWebView(webView, jsBuiltinObject, webViewClient, webChromeClient);
            webView = mWebView;
        }
        return webView;
    }

    /**
     * 初始化WebView
     *
     * @return AHWebView
     */
    public AHWebView initWebView(AHWebView webView, JavaScriptObject jsBuiltinObject,
            AHWebViewClient webViewClient, AHWebChromeClient webChromeClient) {
        AHWebView webView1 = null;
        // Once a view is stored, all arguments, including new clients, are ignored.
        if (mWebView != null) {
            webView1 = mWebView;
        } else {
            if (webView == null) {
                throw new NullPointerException("webview是null");
            }
            mWebView = webView;
            WebSettings webSettings = mWebView.getSettings();
            // setMixedContentMode exists only from API 21, so older versions keep their default
            // handling of HTTP content on HTTPS pages.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setAppCacheEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setUseWideViewPort(false);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDatabaseEnabled(true);
            // Geolocation data goes under the app's private "database" directory; dir stays empty
            // if getDir returns null.
            String dir = "";
            File file = mActivity.getDir("database", Context.MODE_PRIVATE);
            if (file != null) {
                dir = file.getPath();
            }
            webSettings.setGeolocationDatabasePath(dir);
            webSettings.setGeolocationEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDisplayZoomControls(false);
            if (jsBuiltinObject != null) {
                mWebView.setJSBuiltinObj(jsBuiltinObject);
            }
            if (webViewClient != null) {
                mWebView.setWebViewClient(webViewClient);
            }

            if (null != webChromeClient) {
                mWebView.setWebChromeClient(webChromeClient);
            }

            webView1 = mWebView;
        }
        return webView1;
    }

    public void loadUrlWithCookies(String url, Map<String, String> map) {
        if (TextUtils.isEmpty(url) || mWebView == null) {
            LogUtil.e("url或mWebView不能为null");
            return;
        }
        // The stored map is replaced before it is checked, so a rejected null or empty map still
        // overwrites it; without cookies nothing is loaded.
        mCookieMap = map;
        if (mCookieMap == null || mCookieMap.size() == 0) {
            LogUtil.e("cookies不能为null");
            return;
        }
        mWebView.setCookies(mCookieMap);
        mWebView.loadUrl(url);
    }

    /**
     * 使用带有cookies的数据加载
     */
    public void loadDataWithCookies(String baseUrl, String data, String mimeType, String encoding,
            String failUrl, Map<String, String> map) {
        if (TextUtils.isEmpty(data) || mWebView == null) {
            LogUtil.e("cacheData或mWebView不能为null");
            return;
        }
        // As in loadUrlWithCookies, empty data, no view or no cookies each log and skip loading;
        // baseUrl, mimeType, encoding and failUrl pass through unchecked.
        mCookieMap = map;
        if (mCookieMap == null || mCookieMap.size() == 0) {
            LogUtil.e("cookies不能为null");
            return;
        }

        mWebView.setCookies(mCookieMap);
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
    }

    public interface WebViewLoadStatus {

        void onLoadComplete();

        void onJsLoadComplete(JSONObject jso);

        void onLoadError();
    }
}
