/*
 * Maintains a WebViewInfo record per WebView in WebErrorMonitor, keyed by the WebView's hashCode,
 * and appends a timing entry to it for each intercepted callback. loadUrl is the only method that
 * creates the record, so the other callbacks record something only for WebViews whose load passed
 * through it first. Error callbacks also report a code and a prefixed message to WebErrorMonitor.
 * A received title injects the monitor's JavaScript, using evaluateJavascript on API 19 and later,
 * or a loadUrl call routed through WebAspecter otherwise.
 */
package com.calbedor.logsystem.web2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Holds no instance state; the only field is the static join-point descriptor used by the
 * pre-API-19 injection path.
 */
class WebCallback {

    /**
     * A null WebView is ignored. Otherwise the client is swapped, the JS bridge is registered, and
     * a fresh record is built whose first entry is CALLBACK_LOAD and whose wall-clock start time
     * anchors every later timing entry.
     */
    public void loadUrl(WebView webView, String webViewLoadUrl) {
        if (null == webView) {
            return;
        }
        WebClientPacker.tryToReplaceClient(webView);
        webView.addJavascriptInterface(new JsMonitorBridge(webView), JsMonitorBridge.JS_OBJECT_TAG);
        WebViewInfo webViewInfo = new WebViewInfo();
        webViewInfo.webViewClassName = webView.getClass().getName();// get class
        webViewInfo.webViewContextClassName = webView.getContext().getClass().getName();// get context
        webViewInfo.webViewHashCode = webView.hashCode();
        webViewInfo.webViewLoadUrl = webViewLoadUrl;
        webViewInfo.loadStartTime = System.currentTimeMillis();
        webViewInfo.callbackMethods.add(WebViewInfo.CALLBACK_LOAD);
        // If getSettings returns null, the user agent is stored as null instead of failing.
        WebSettings webSettings = webView.getSettings();
        if (null == webSettings) {
            webViewInfo.userAgent = null;
        } else {
            webViewInfo.userAgent = webSettings.getUserAgentString();// get user-agent
        }
        // The record is stored under the same hashCode that every later callback uses to look it
        // up.
        WebErrorMonitor.getInstance().setWebViewInfo(webViewInfo.webViewHashCode, webViewInfo);
        WebErrorMonitor.getInstance().initActivityWebViewMap(webView);
    }

    public void destroy(WebView webView) {
        if (null != webView) {
            WebErrorMonitor.getInstance().onWebViewDestroy(webView.hashCode());
        }
    }

    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        WebViewInfo webViewInfo = WebErrorMonitor.getInstance().getWebViewInfo(webView.hashCode());
        if (null != webViewInfo) {
            webViewInfo.webViewClassName = webView.getClass().getName();// get class
            webViewInfo.webViewHashCode = webView.hashCode();
            webViewInfo.webViewPageStartUrl = url;
            long callbackTime = System.currentTimeMillis();
            // Left to right, the elapsed milliseconds are computed first and then combined with
            // the callback constant. For example, a load started at 1,000,000 ms and a page start
            // at 1,000,250 ms gives 250 combined with CALLBACK_ON_PAGE_STARTED.
            webViewInfo.callbackMethods.add(callbackTime - webViewInfo.loadStartTime + WebViewInfo.CALLBACK_ON_PAGE_STARTED);
            WebErrorMonitor.getInstance().setWebViewInfo(webViewInfo.webViewHashCode, webViewInfo);
        }
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        WebViewInfo webViewInfo = WebErrorMonitor.getInstance().getWebViewInfo(webView.hashCode());
        if (null != webViewInfo) {
            long callbackTime = System.currentTimeMillis();
            webViewInfo.callbackMethods.add(callbackTime - webViewInfo.loadStartTime + WebViewInfo.CALLBACK_ON_RECEIVED_ERROR);
            // The message carries an "Error:" prefix, which separates this older callback from the
            // resource, HTTP and SSL variants reported below.
            WebErrorMonitor.getInstance().onReceiveError(webView.hashCode(), errorCode, "Error:" + description);
        }
    }

    @SuppressLint("NewApi")
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        WebViewInfo webViewInfo = WebErrorMonitor.getInstance().getWebViewInfo(webView.hashCode());
        if (null != webViewInfo) {
            long callbackTime = System.currentTimeMillis();
            webViewInfo.callbackMethods.add(callbackTime - webViewInfo.loadStartTime + WebViewInfo.CALLBACK_ON_RECEIVED_RESOURCE_ERROR);
            // With a null error only the timing entry is added; a null description is reported as
            // "ResError:null".
            if (null != error) {
                CharSequence charSequence = error.getDescription();
                WebErrorMonitor.getInstance().onReceiveError(
                        webView.hashCode(),
                        error.getErrorCode(),
                        "ResError:" + (charSequence == null ? null : charSequence.toString()));
            }
        }
    }

    @SuppressLint("NewApi")
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse response_err) {
        WebViewInfo webViewInfo_errorResponse = WebErrorMonitor.getInstance().getWebViewInfo(view.hashCode());
        if (null != webViewInfo_errorResponse) {
            long callbackTime = System.currentTimeMillis();
            webViewInfo_errorResponse.callbackMethods.add(callbackTime - webViewInfo_errorResponse.loadStartTime
                    + WebViewInfo.CALLBACK_ON_RECEIVED_HTTP_ERROR);
            // HTTP errors are reported with the response's status code as the error code and the
            // reason phrase in the message.
            if (null != response_err) {
                WebErrorMonitor.getInstance().onReceiveError(
                        view.hashCode(),
                        response_err.getStatusCode(),
                        "HttpError:" + response_err.getReasonPhrase());
            }
        }
    }

    public void onReceivedSslError(WebView view,
                                   SslErrorHandler sslErrorHandler,
                                   SslError sslError) {
        WebViewInfo webViewInfo_sslError = WebErrorMonitor.getInstance().getWebViewInfo(view.hashCode());
        if (null != webViewInfo_sslError) {
            long callbackTime = System.currentTimeMillis();
            webViewInfo_sslError.callbackMethods.add(callbackTime - webViewInfo_sslError.loadStartTime
                    + WebViewInfo.CALLBACK_ON_RECEIVED_SSL_ERROR);
            if (null != sslError) {
                // The error code is SslError's primary error, and the message is its full string
                // form.
                WebErrorMonitor.getInstance().onReceiveError(view.hashCode(), sslError.getPrimaryError(), "SslError:" + sslError.toString());
            }
        }
    }

    public void onPageFinished(WebView webView, String url) {
        WebViewInfo webViewInfo = WebErrorMonitor.getInstance().getWebViewInfo(webView.hashCode());
        if (null != webViewInfo) {
            // The record returned by the lookup is changed in place and is not stored again,
            // unlike in onPageStarted.
            webViewInfo.isFinished = true;
            long callbackTime = System.currentTimeMillis();
            webViewInfo.callbackMethods.add(callbackTime - webViewInfo.loadStartTime + WebViewInfo.CALLBACK_ON_PAGE_FINISHED);
        }

    }

    public void onReceivedTitle(WebView webView, String title) {
        WebViewInfo webViewInfo = WebErrorMonitor.getInstance().getWebViewInfo(webView.hashCode());
        if (null != webViewInfo) {
            long callbackTime = System.currentTimeMillis();
            webViewInfo.callbackMethods.add(callbackTime - webViewInfo.loadStartTime + WebViewInfo.CALLBACK_ON_RECEIVED_TITLE);

            // Injection repeats on every accepted title callback for a tracked WebView; the title
            // value itself is not stored.
            setMJsInterface(webView);
        }
    }

    private void setMJsInterface(final WebView mWebView) {
        String javascript = WebErrorMonitor.getInstance().getJsMonitorScript();
        addJsScript(mWebView, javascript);
    }

    private void addJsScript(final WebView view, String script) {
        // A null WebView or an empty script from WebErrorMonitor means nothing is injected.
        if (view == null || TextUtils.isEmpty(script)) {
            return;
        }
        LogUtil.i("------inject JsScript------");
        if (Build.VERSION.SDK_INT >= 19) {
            // The script's return value is discarded by the empty callback.
            view.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } else {
            // On older devices the advice is invoked by hand with a synthetic join point, so the
            // script goes through the same filter and recording as an intercepted loadUrl call
            // before it is loaded.
            JoinPoint jp_loadUrl = Factory.makeJP(loadUrlJoinPoint, this, view, script);
            WebAspecter.aspectOf().onLoadUrlBefore(jp_loadUrl);
            view.loadUrl(script);
        }
    }

    /**
     * Built once when the class initializes, so it already exists before any call to addJsScript
     * can use it.
     */
    private static JoinPoint.StaticPart loadUrlJoinPoint;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("WebCallback.java", WebCallback.class);
        // Describes a method-call join point for WebView.loadUrl with one String parameter named
        // url that returns void.
        loadUrlJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 200);
    }
}
