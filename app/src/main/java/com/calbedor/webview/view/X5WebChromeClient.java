/*
 * A chrome client that saves page HTML to the WebView cache when the page writes it to the
 * console. The view, and the context if none was given, are captured from progress callbacks.
 * setUrl records the address whose content may be saved. A console message starting with
 * "MAGICWEBVIEW" is stored as an .html cache entry, and then consumed, only when that recorded
 * address is valid and equals the view's current URL.
 */
package com.calbedor.webview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.calbedor.webview.R;
import com.calbedor.webview.cache.WebViewCacheManager;
import com.calbedor.webview.util.URLUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class X5WebChromeClient extends WebChromeClient {

    private String url;
    private Context mContext;
    private WebView mWebView;

    public X5WebChromeClient() {
    }

    public X5WebChromeClient(Context context) {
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
        // mWebView stays null until the first progress callback, so console content logged before
        // then is not cached.
        mWebView = view;
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, requestedOrientation, customViewCallback);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private boolean onWebViewConsoleMessage(ConsoleMessage consoleMessage) {
        // Copied into a local so that the check and the save use the same address.
        String url = this.url;
        if (consoleMessage != null && consoleMessage.message() != null && consoleMessage.message().startsWith("MAGICWEBVIEW") && URLUtils.isValidURL(url)
                && mWebView != null && url.equals(mWebView.getUrl())) {
            String content = consoleMessage.message().substring("MAGICWEBVIEW".length());
            WebViewCacheManager.getInstence().saveCache(url, ".html", content, false);
            // Returning true marks the message as handled; every other message falls through with
            // false.
            return true;
        }

        return false;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (mContext != null) {
            // The icon is decoded only for its size and config, and the returned bitmap is a new
            // empty one with those dimensions; without a context, the default poster is used.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_play_circle_outline_black_48dp);
            return Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        }
        return super.getDefaultVideoPoster();
    }
}
