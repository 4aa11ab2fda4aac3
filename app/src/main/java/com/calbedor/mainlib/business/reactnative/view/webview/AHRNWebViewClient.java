package com.calbedor.mainlib.business.reactnative.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.calbedor.mainlib.business.ui.commonbrowser.util.CommonBrowserUtils;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.webview.view.AHWebView;
import com.calbedor.webview.view.AHWebViewClient;

class AHRNWebViewClient extends AHWebViewClient {
    private Activity mActivity;
    private final static String TAG = AHRNWebView.TAG;

    public AHRNWebViewClient(Activity activity, AHWebView webView) {
        super(webView);
        mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.i(TAG, "shouldOverrideUrlLoading " + url);
        // Checks run in order: tel, video, then deep link. Returning true stops the WebView from
        // loading the URL, so "tel:123" goes only to callTel.
        if(mActivity != null && (url.startsWith("tel:"))){
            CommonBrowserUtils.callTel(mActivity, url);
            return true;
        }
        // A pure suffix test: "a.mp4" matches, but "a.mp4?x=1" does not and is loaded normally.
        if(mActivity != null && (url.endsWith("3gp") || url.endsWith("mp4"))){
            CommonBrowserUtils.goMp4And3gp(mActivity, url);
            return true;
        }
        // Opened as an ACTION_VIEW intent. A failure is only printed, but true is still returned,
        // so the WebView never tries to load this scheme.
        if(mActivity != null && (url.startsWith("autohome://"))){
            try{
                IntentHelper.startActivity(mActivity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }catch (Throwable e){
                e.printStackTrace();
            }

            return true;
        }
        // Any other URL, and every URL when mActivity is null, is loaded by the WebView itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        WebViewUtils.sendEvent2RNProp(view, "onLoadStart", url);

        LogUtil.i(TAG, "LoadStart " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        WebViewUtils.sendEvent2RNProp(view, "onLoadFinish", url);
        LogUtil.i(TAG, "onPageFinished " + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // React Native receives the failing URL; the error code and description are only logged.
        WebViewUtils.sendEvent2RNProp(view, "onLoadError", failingUrl);

        LogUtil.i(TAG, "onReceivedError " + errorCode);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The base client decides whether to proceed or cancel; this override only logs the error
        // and its URL.
        super.onReceivedSslError(view, handler, error);
        if(error != null){
            LogUtil.e(TAG, "onReceivedSslError " + error.getPrimaryError() + " " + error.getUrl());
        }
    }

}
