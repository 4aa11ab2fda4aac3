/*
 * Adds to the base chrome client by passing each load-progress value to React Native through
 * WebViewUtils and logging it.
 */
package com.calbedor.mainlib.business.reactnative.view.webview;

import android.webkit.WebView;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.webview.view.AHWebChromeClient;

class AHRNWebViewChromeClient extends AHWebChromeClient {


    /**
     * Shares the web view manager's log tag.
     */
    private final static String TAG = AHRNWebView.TAG;


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        WebViewUtils.sendRNLoadProgress(view, newProgress);
        LogUtil.i(TAG, "onProgressChanged " + newProgress);
    }


}
