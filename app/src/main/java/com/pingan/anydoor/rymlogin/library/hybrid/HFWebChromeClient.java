/*
 * Acts as the WebView's chrome client for a hybrid bridge. It injects bridge scripts from
 * HFNativeFunManager as a page loads, routes JavaScript prompt calls to native code, and forwards
 * progress to an optional listener.
 */
package com.pingan.anydoor.rymlogin.library.hybrid;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pingan.anydoor.rymlogin.library.hflog.YLog;

import java.net.MalformedURLException;
import java.net.URL;

public class HFWebChromeClient extends WebChromeClient{
    private static final String TAG = "HFWebChromeClient";
    private HFWebChromeClientInterface mHFWebChromeClientInterface;
    private boolean mIsInjectedJSA = false;
    private boolean mIsInjectedJSB = false;
    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        // Injects at most twice per load: progress at or below 25 resets both flags, the first
        // update above 25 injects, and one update at 90 or more injects again; for example,
        // updates of 10, 40, 70, 95 and 100 inject at 40 and 95.
        if (newProgress <= 25) {
            mIsInjectedJSA = false;
            mIsInjectedJSB = false;
        } else {
            if (!mIsInjectedJSA) {
                view.loadUrl(HFNativeFunManager.getInjectedJSString());
                view.loadUrl(HFNativeFunManager.getCommonInjectedJS());
                mIsInjectedJSA = true;
                mIsInjectedJSB = false;
            } else if (newProgress >= 90 && !mIsInjectedJSB) {
                view.loadUrl(HFNativeFunManager.getInjectedJSString());
                view.loadUrl(HFNativeFunManager.getCommonInjectedJS());
                mIsInjectedJSB = true;
            }
        }

        if(mHFWebChromeClientInterface!=null){
            mHFWebChromeClientInterface.onProgressChanged(view,newProgress);
        }

        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        YLog.d(TAG, "onJsPrompt : " + message);
        // The prompt message goes to doNativeCall with the page host, which is null for an empty
        // or malformed URL, and its result is returned to the script; returning true keeps the
        // WebView from showing its own prompt dialog.
        String methodName = HFNativeFunManager.doNativeCall(message, getDomain(url), view);
        result.confirm(methodName);
        return true;
    }

    public void setHFWebCharomClient(HFWebChromeClientInterface hFWebChromeClient) {
        mHFWebChromeClientInterface = hFWebChromeClient;
    }

    private String getDomain(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                URL tempUrl = new URL(url);
                return tempUrl.getHost();
            } catch (MalformedURLException e) {
            }
        }
        return null;
    }
}
