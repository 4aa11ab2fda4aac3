/*
 * Handles page-load callbacks for the hybrid WebView. It routes clicked URLs, reports page start,
 * finish and load failures on the event bus, and decides how SSL certificate errors are handled.
 * shouldOverrideUrlLoading sends PDF links back into the same view, passes non-HTTP schemes to
 * native login handling, the container route or an external app, and leaves HTTP(S) to the
 * WebView. onPageStarted records pageStartTime, which classifyError later reads to tell a late DNS
 * failure from an early one. setContext must be called before use, because routing, intents,
 * dialogs and the network check all depend on that context. Every bus event carries the view's
 * hashCode as a string, so listeners can tell which WebView sent it.
 */
package com.pingan.anydoor.hybird.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.anydoor.hybird.H5ContainerModule;
import com.pingan.anydoor.hybird.utils.WebViewUtils;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFWebView;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.config.OpenFlags;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;

import org.json.JSONObject;

public class RYMWebViewClient extends WebViewClient {
    private static String TAG = "RYMWebViewClient";
    /**
     * This is set only through setContext. While it is null, non-HTTP URLs fall through to the
     * default handling, and SSL warnings are cancelled instead of shown.
     */
    private Context context = null;
    //    WebViewClient Page Loading
    private long pageStartTime;

    /**
     * 初始化
     *
     * @param context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    @SuppressLint({"NewApi"})
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // This only logs the URL. The super call returns null, so the WebView fetches the resource
        // itself.
        Logger.d(TAG, "拦截到 uri：" + url);
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * 这方法是H5中接口声明的<a><href>中进行调用
     *
     * @param view
     * @param url
     * @return
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.i(TAG, "url===>>" + url);
        // A null URL becomes empty so the string tests below cannot throw; the empty string then
        // takes the non-HTTP branch.
        if (url == null) {
            url = "";
        }
        // PDF links are loaded into this same view and reported as handled, before any scheme
        // check.
        if (isPdfUrl(url)) {
            view.loadUrl(url);
            return true;
        }
        // Anything not beginning with http is tried against these native routes in order: login
        // callback, container route, then external app.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            Logger.d("checkLogin", "checkLogin URL=" + url);
            if (handleNativeLogin(url, view)) {
                return true;
            }
            // The anydoorsdk scheme is posted to the container route with this client's context.
            // If no route is set, the URL falls through to the external-app intent.
            if (url.startsWith("anydoorsdk") && (H5ContainerModule.getInstance().getRoute() != null)) {
                H5ContainerModule.getInstance().getRoute().postEvent(url, context, null);
                return true;
            }
            // 避免s5中跳到其他app失败崩溃
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK allows the intent to start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context != null) {
                // A failure, such as no app for the scheme, is only logged. The URL still counts
                // as handled, so the WebView never tries to load it.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger.e(TAG + ":" + e);
                }
                return true;
            }
        }
        // HTTP(S) URLs, and non-HTTP URLs when context is null, reach the default, which returns
        // false and lets the WebView load them.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.i(TAG, "onPageFinished====》");
        // Posts finish event code 28 tagged with the view's hash, the same tag onPageStarted uses
        // for code 27.
        WebViewBusEvent webViewBusEvent = new WebViewBusEvent(28, url);
        webViewBusEvent.setmWebview(view.hashCode() + "");
        EventBus.getDefault().post(webViewBusEvent);
        // 注入JS
        HFWebView rymWebView = (HFWebView) view;
        // The cast above requires the view to be an HFWebView. Scripts are injected after each
        // finished page, but only when a chrome client is set.
        if (rymWebView.getMChromeClient() != null){
            rymWebView.getMChromeClient().injectJs(view);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // This is recorded first so that classifyError can measure the time elapsed for errors in
        // this load.
        pageStartTime = System.currentTimeMillis();
        Logger.i(TAG, "onPageStarted====》" + url);
        WebViewUtils.prepare(view);

        WebViewBusEvent webViewBusEvent = new WebViewBusEvent(27, url);
        webViewBusEvent.setmWebview(view.hashCode() + "");
        EventBus.getDefault().post(webViewBusEvent);
    }


    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // This legacy callback passes the full failing URL to reportError.
        reportError(view.hashCode(), errorCode, failingUrl);
    }

    private void reportError(int viewCode, int errorCode, String failingUrl) {
        if (failingUrl != null && !failingUrl.startsWith("http") && !failingUrl.startsWith("https")) {
            Logger.i(TAG, "不是HTTP(s)开头，H5打开异常不处理");
            return;
        }
        if (failingUrl != null && (failingUrl.endsWith(".png") || failingUrl.endsWith(".jpg") ||
                failingUrl.endsWith(".jpeg") || failingUrl.endsWith(".gif") || failingUrl.endsWith(".bmp"))) {
            Logger.i(TAG, "图片加载失败，H5打开异常不处理");
            return;
        }
        // Both events go through the same bus, plugin event 51 first.
        EventBus.getDefault().post(new PluginBusEvent(51, null));
        WebViewBusEvent webViewBusEvent = new WebViewBusEvent(29,
                failingUrl, classifyError(errorCode));
        webViewBusEvent.setmWebview(viewCode + "");
        EventBus.getDefault().post(webViewBusEvent);
        Logger.i(TAG, "onReceivedError====》code=" + errorCode);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // The guard is needed because WebResourceError.getErrorCode exists only from API 23. A
        // missing error gives code 0, and a missing request gives an empty path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int errorCode = error != null ? error.getErrorCode() : 0;
            String path = request != null && request.getUrl() != null ? request.getUrl().getPath() : "";
            reportError(view.hashCode(), errorCode, path);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        Logger.i(TAG, "onReceivedSslError");

        // The warning dialog appears only in the prd environment with flag 22 open. Every other
        // case takes the default, which cancels the load.
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            if (OpenFlags.getInstance().isOpen(22)) {
                showSslWarningDialog(view, handler);
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * 显示SSL证书错误提示对话框
     *
     * @param handler
     */
    private void showSslWarningDialog(final WebView view, final SslErrorHandler handler) {
        // Event 160 is posted before the context check, so it goes out even when no dialog can be
        // shown. The URL is captured once, so the button events report the page that raised the
        // error.
        final String url = view.getUrl();
        WebViewBusEvent webViewBusEvent = new WebViewBusEvent(160,
                url);
        webViewBusEvent.setmWebview(view.hashCode() + "");
        EventBus.getDefault().post(webViewBusEvent);
        // An AlertDialog needs an Activity context. Without one, the request is cancelled at once
        // so the handler is still resolved.
        if (!(context instanceof Activity)) {
            Logger.i(TAG, "showSelectDialog====》 current is not activity return");
            handler.cancel();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("继续浏览可能存在风险，是否需要继续？");
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // proceed lets this load continue past the certificate error, and event 161
                // follows.
                handler.proceed();

                WebViewBusEvent webViewBusEvent = new WebViewBusEvent(
                        161,
                        url);
                webViewBusEvent.setmWebview(view.hashCode() + "");
                EventBus.getDefault().post(webViewBusEvent);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling posts event 30 carrying 3, then event 162 with the URL.
                handler.cancel();

                WebViewBusEvent webViewBusEvent = new WebViewBusEvent(
                        30,
                        Integer.valueOf(3));
                webViewBusEvent.setmWebview(view.hashCode() + "");
                EventBus.getDefault().post(webViewBusEvent);

                webViewBusEvent = new WebViewBusEvent(
                        162,
                        url);
                webViewBusEvent.setmWebview(view.hashCode() + "");
                EventBus.getDefault().post(webViewBusEvent);
            }
        });
        builder.create().show();
    }

    /**
     * 判断是不是PDF打开链接
     *
     * @param url
     * @return
     */
    private boolean isPdfUrl(String url) {

        return url != null ? url.endsWith(".pdf") : false;
    }

    /**
     * 打开异常分类：无网络返回5；超时，或页面开始加载2秒后域名解析失败返回1；其余返回2
     *
     * @param errorCode
     * @return
     */
    private int classifyError(int errorCode) {
        // The network check comes first, so with no connection every error code gives 5.
        if (!Tools.isNetworkAvailable(context)) {
            return 5;
        }

        // ERROR_TIMEOUT and ERROR_HOST_LOOKUP are inherited WebViewClient constants. Example: a
        // host lookup failure 2500 ms after onPageStarted gives 1, the same failure after 1500 ms
        // gives 2, and a timeout gives 1 at any time.
        if (ERROR_TIMEOUT == errorCode
                || (ERROR_HOST_LOOKUP == errorCode && (System.currentTimeMillis() - pageStartTime > 2000))) {
            return 1;
        }
        return 2;
    }

    /**
     * 是否是本地登录请求，本地处理回调
     *
     * @return
     */
    private boolean handleNativeLogin(String urlStr, WebView view) {
        boolean processed = false;
        try {
            String localUrl = urlStr.substring(0, urlStr.indexOf("//"));
            if ("nativeApp:".equalsIgnoreCase(localUrl)) {
                String messageStr = urlStr.substring(urlStr.indexOf("{"));
                JSONObject jsonObject = new JSONObject(messageStr);
                // optString gives an empty string when the key is absent, which counts as failure.
                String assert_code = jsonObject.optString("assert");
                // The postAuthCloseEvent event is posted whatever the assert value is.
                postAuthCloseEvent(view);
                if (assert_code.equals("0")) {
                    Logger.d("checkLogin", "checkLogin result 0");
                    OpenPluginManager.getInstance().openOauthPluginAfterLogin();
                } else {
                    Logger.d("checkLogin", "checkLogin --failed");
                }
                Logger.d("checkLogin", "checkLogin app result=" + assert_code);
                // Any nativeApp URL whose JSON parses counts as handled, even if login failed. A
                // parse error is caught instead, returns false and lets the caller keep routing.
                processed = true;
            }
        } catch (Throwable e) {
            Logger.d("checkLogin", "checkLogin --failed");
        }
        return processed;
    }

    private void postAuthCloseEvent(WebView view) {
        // Event code 2 has an empty payload and carries the view hash like the other events.
        WebViewBusEvent webViewBusEvent = new WebViewBusEvent(2, "");
        webViewBusEvent.setmWebview(view.hashCode() + "");
        EventBus.getDefault().post(webViewBusEvent);
        Logger.e("close---vv--", " authcode page close --- ");
    }
}
