package com.calbedor.webview.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

/**
 * Webview
 */
public interface WebViewSampleListener {
    //页面开始加载
    void onPageStart(WebView webView, String url, Bitmap favicon);

    //页面加载完成
    void onPageFinished(WebView webView, String url);

    //页面加载错误
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    //默认错误按钮点击
    void onDefaultErrorViewClick(View view);

    //自定义错误按钮点击
    void onCustomErrorViewClick(View view);

    //加载动画的view非空变动监听(如果业务没有添加其他的加载提示动画，可以结合监听控制进度条的加载显示消失)
    void onLoadingViewVisableChange(View view);
}
