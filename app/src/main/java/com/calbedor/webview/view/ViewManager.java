/*
 * Static helpers that swap overlay children inside a WebView to reflect page load state: a loading
 * view or the error layout at start, removal or an error display at finish, and an error display
 * when an error code is reported. Overlays are added as children of the WebView itself, and the
 * loading and error paths clear all children first so only one overlay remains. Callers should
 * pass the same views to the start, finished and error calls.
 */
package com.calbedor.webview.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class ViewManager {
    /**
     * 加载loading或者error提示
     */
    public static void webViewLoadStart(WebView mWebview, View loadingView, AHErrorLayout mErrorLayout, View customErrorView, boolean externalLoadError, String url, View.OnClickListener clickListener) {
        if (!url.toLowerCase().contains("error.htm")) {
            url.toLowerCase().contains("error-n0.html");
        }
        // With no loading view, the error layout set to type 2 is shown as the start-of-load
        // display.
        if (null != loadingView) {
            startWebLoading(mWebview, loadingView, customErrorView, clickListener);
        } else {
            // Removing first means repeated starts don't add the same layout to the WebView twice.
            mWebview.removeView(mErrorLayout);
            mWebview.addView(mErrorLayout);
            mErrorLayout.setErrorType(2);
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载结束的时候显示error
     */
    public static void webViewLoadFinished(WebView mWebview, View loadingView, AHErrorLayout mErrorLayout, View customErrorView, boolean loadError, String error, View.OnClickListener clickListener) {
        // On success, whatever start showed is taken down: the loading view is removed, or the
        // error layout is hidden but stays attached.
        if (!loadError) {// 加载外面赋值给errorLayout的view，所以需要首先判别是否有加载失败的
            if (loadingView != null) {
                mWebview.removeView(loadingView);
            } else {
                mErrorLayout.setVisibility(View.GONE);
            }
        } else {
            if (null != customErrorView) {
                setCustomLoadError(mWebview, loadingView, customErrorView, clickListener);
            } else {
                webViewLoadDefaultError(mWebview, error, mErrorLayout);
            }
        }
    }

    /**
     * 加载失败的时候显示error
     */
    public static void webViewLoadOnError(WebView mWebview, int errorCode, View customErrorView, View loadingView,
                                          AHErrorLayout mErrorLayout, View.OnClickListener clickListener, boolean isSuccess, String error) {
        // Any code other than 200 shows an error, preferring the caller's custom view over the
        // default layout.
        if (errorCode != 200) {
            if (null != customErrorView) {
                setCustomLoadError(mWebview, loadingView, customErrorView, clickListener);
            } else {
                webViewLoadDefaultError(mWebview, error, mErrorLayout);
            }
        }
    }

    private static void webViewLoadDefaultError(WebView mWebview, String error, AHErrorLayout mErrorLayout) { // 默认的错误处理方式
        // Clearing all children also removes a loading view still on screen before the shared
        // error layout is re-added with the message.
        mWebview.removeAllViews();
        mWebview.addView(mErrorLayout);
        mErrorLayout.setErrorMessage(error);
        mErrorLayout.setErrorType(1);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 加载失败的时候显示error,这部分需要外部自己实现点击事件
     */
    public static void setCustomLoadError(WebView mWebview, View loadingView, View customErrorView, View.OnClickListener clickListener) {
        mWebview.removeAllViews();
        // The caller's listener supplies the click behavior, such as a retry, for the custom error
        // view.
        customErrorView.setOnClickListener(clickListener);
        mWebview.addView(customErrorView);
    }

    /**
     * 开始加载html页面
     */
    private static void startWebLoading(WebView mWebview, View loadingView, View customErrorView, View.OnClickListener clickListener) {
        mWebview.removeAllViews();
        loadingView.setOnClickListener(clickListener);
        // LinearLayout params make the loading view fill the WebView.
        loadingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebview.addView(loadingView);
    }
}
