/*
 * Connects a MinaCommonWebView to the page's browser events once setWebView has been called. Load
 * progress is sent to the view's progress bar. Geolocation is granted only to origins that pass
 * the view's URL check, and the location permissions are then requested. A file chooser runs
 * through IntentForwardActivity; MultipleResultReceiver turns the returned content URIs into file
 * URIs and passes them to the stored filePathCallback.
 */
package com.pingan.mini.pgmini.widget.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pingan.mini.base.log.Logger;
import com.pingan.mini.pgmini.main.IntentForwardActivity;
import com.pingan.mini.pgmini.main.RequestPermissionActivity;
import com.pingan.mini.pgmini.utils.UriUtils;
import com.pingan.mini.sdk.PAMiniConfigManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Mina WebChromeClient 封装
 */
public class MinaCommonWebChromeClient extends WebChromeClient {

    /**
     * Holds the callback of the latest onShowFileChooser; a newer request replaces it, and the
     * receiver reads it when a result arrives.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Null until setWebView is called; the geolocation and progress handlers check it before use.
     */
    private MinaCommonWebView webView;


    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // 仅允许通过域名校验的来源获取地理位置权限
        boolean allow = webView != null && webView.isUrlLegal(origin);
        // The third argument is false, so the grant is not kept and the page's next request asks
        // again.
        callback.invoke(origin, allow, false);
        //检查权限
        if (allow) {
            // Runtime permissions are requested only after the origin was allowed; a rejected
            // origin gets no permission prompt.
            RequestPermissionActivity.requestPermissions(webView.getContext(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        if (this.webView != null) {
            // Forwards each progress value, and setProgress on the view decides whether the bar is
            // shown.
            this.webView.setProgress(newProgress);
        }
    }

    /**
     * Tell the client to open a file chooser.
     *
     * @param webView           The WebView instance that is initiating the request.
     * @param filePathCallback  Invoke this callback to supply the list of paths to files to upload, or
     *                          NULL to cancel. Must only be called if the
     *                          {@link #onShowFileChooser(WebView, ValueCallback, WebChromeClient.FileChooserParams)} implementation
     *                          returns {@code true}.
     * @param fileChooserParams Describes the mode of file chooser to be opened, and options to be used with it.
     * @return {@code true} if filePathCallback will be invoked, {@code false} to use default handling.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Stored before the chooser starts so the receiver can find it. The chooser uses the
        // WebView passed in, not the webView field, so it works before setWebView too.
        this.filePathCallback = filePathCallback;
        //创建文件选择器
        IntentForwardActivity.startForResult(webView.getContext(), fileChooserParams.createIntent(), new MultipleResultReceiver(this));
        // Returning true means filePathCallback must be called. The receiver calls it for every
        // result it handles, with null for a cancelled or failed pick.
        return true;
    }

    public void setWebView(MinaCommonWebView webView) {
        this.webView = webView;
    }

    /**
     * 文件上传回调处理类
     */
    private static class MultipleResultReceiver extends ResultReceiver {

        /**
         * A weak reference, so a pending result does not keep the client alive. If the client is
         * gone, the result is dropped and the page callback is never called.
         */
        private WeakReference<MinaCommonWebChromeClient> clientRef;

        public MultipleResultReceiver(MinaCommonWebChromeClient client) {
            // A main-looper handler, so onReceiveResult and the page callback run on the UI
            // thread.
            super(new Handler(Looper.getMainLooper()));
            clientRef = new WeakReference<>(client);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            MinaCommonWebChromeClient client = clientRef.get();
            if (client == null) {
                return;
            }

            Uri[] results = null;
            // Any result other than RESULT_OK leaves results null, which tells the page the pick
            // was cancelled.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The forwarded result intent is expected in the bundle under the key "data";
                    // if it is absent, results stay null.
                    Intent intent = (Intent) resultData.getParcelable("data");
                    if (intent != null) {
                        ClipData clipData = intent.getClipData();
                        // A multi-select ClipData wins over the single data URI. Each item is
                        // resolved to a path and wrapped as a file URI, and items with no path are
                        // skipped. For example, three items with one unresolvable give a
                        // two-element array.
                        if (clipData != null && clipData.getItemCount() > 0) {
                            List<Uri> list = new ArrayList<>();
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                String path = UriUtils.getPath(PAMiniConfigManager.getInstance().getContext(), clipData.getItemAt(i).getUri());
                                if (!TextUtils.isEmpty(path)) {
                                    list.add(Uri.fromFile(new File(path)));
                                }
                            }
                            // An empty list keeps results null, so the single-URI fallback below
                            // still gets a chance.
                            if (!list.isEmpty()) {
                                results = list.toArray(new Uri[0]);
                            }
                        }
                        Uri uri = intent.getData();
                        // getData is used only when ClipData gave nothing usable.
                        if (uri != null && results == null) {
                            String filePath = UriUtils.getPath(PAMiniConfigManager.getInstance().getContext(), uri);
                            if (!TextUtils.isEmpty(filePath)) {
                                results = new Uri[]{Uri.fromFile(new File(filePath))};
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception is logged, and results keeps whatever it held by then: the
                    // ClipData array if that step finished, otherwise null.
                    Logger.e(e);
                }
            }
            // Always reached for a live client, so the page gets an answer even when nothing was
            // resolved.
            client.filePathCallback.onReceiveValue(results);
        }
    }
}
