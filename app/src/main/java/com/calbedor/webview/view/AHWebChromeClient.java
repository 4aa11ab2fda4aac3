package com.calbedor.webview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calbedor.webview.R;
import com.calbedor.webview.cache.WebViewCacheManager;
import com.calbedor.webview.util.URLUtils;

/**
 * The WebChromeClient of the web views; the platform twin of X5WebChromeClient. A console message
 * starting with "MAGICWEBVIEW" carries the page's html, which is kept in the page cache.
 */
public class AHWebChromeClient extends WebChromeClient {

    private String url;
    private Context mContext;
    private WebView mWebView;

    public AHWebChromeClient() {
    }

    public AHWebChromeClient(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return onWebViewConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mContext == null)
            mContext = view.getContext();
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    void setWebView(WebView webView) {
        mWebView = webView;
    }

    private boolean onWebViewConsoleMessage(ConsoleMessage consoleMessage) {
        String url = this.url;
        if (consoleMessage != null && consoleMessage.message() != null && consoleMessage.message().startsWith("MAGICWEBVIEW") && URLUtils.isValidURL(url)
                && mWebView != null && url.equals(mWebView.getUrl())) {
            String content = consoleMessage.message().substring("MAGICWEBVIEW".length());
            WebViewCacheManager.getInstence().saveCache(url, ".html", content, false);
            return true;
        }
        return false;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (mContext != null) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_play_circle_outline_black_48dp);
            return Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        }
        return super.getDefaultVideoPoster();
    }
}
