/*
 * Injects the JavaScript bridge into HFWebView pages as they load and answers prompt() calls from
 * the page with the string that HFNativeFunManager.doNativeCall returns. Each prompt call carries
 * the page host and the WebView's hashCode string as its identity. It also posts received titles
 * on the EventBus and hands file chooser requests to an optional HFWebChromeClientInterface set
 * through setHFWebCharomClient. The two injection flags keep state across progress callbacks for
 * one page load. Every call to the interface first checks that it is not null.
 */
package com.pingan.anydoor.library.hybrid;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;

import java.net.MalformedURLException;
import java.net.URL;

public class HFWebChromeClient extends WebChromeClient {
    private final static String TAG = "HFWebChromeClient";

    private HFWebChromeClientInterface mHFWebChromeClientInterface;
    /**
     * mIsInjectedJSA marks the first injection and mIsInjectedJSB the late one. A progress of 25
     * or less clears both flags, so each load cycle injects at most twice.
     */
    private boolean mIsInjectedJSA = false;
    private boolean mIsInjectedJSB = false;
    private volatile boolean mHasShowWebview = false;
    private boolean isH5WebView = false;
    private static final String ANYDOOR_TITLE = "\u4efb\u610f\u95e8";

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        try {
            if (view instanceof HFWebView) {
                HFWebView hfWebView = (HFWebView) view;
                // a low progress means the page may have navigated, so inject again
                if (newProgress <= 25) {
                    mIsInjectedJSA = false;
                    mIsInjectedJSB = false;
                } else if (mIsInjectedJSA == false) {
                    hfWebView.loadUrl(HFNativeFunManager.getInjectedJSString());
                    hfWebView.loadUrl(HFNativeFunManager.getCommonInjectedJS());

                    mIsInjectedJSA = true;
                    mIsInjectedJSB = false;
                } else if (newProgress >= 90 && mIsInjectedJSB == false) {
                    hfWebView.loadUrl(HFNativeFunManager.getInjectedJSString());
                    hfWebView.loadUrl(HFNativeFunManager.getCommonInjectedJS());

                    mIsInjectedJSB = true;
                }
            }

            // The listener sees every progress value, including the low ones that only clear the
            // flags.
            if (mHFWebChromeClientInterface != null) {
                mHFWebChromeClientInterface.onProgressChanged(view, newProgress);
            }

            super.onProgressChanged(view, newProgress);
        } catch (Exception e) {
           // Failures in injection or in the listener are only logged, so this callback never
           // throws into the WebView.
           Logger.d(TAG,e.toString());
        } catch (Throwable e) {
            Logger.d(TAG,e.toString());
        }
    }

    /**
     * Injects the same two scripts on demand but leaves the progress flags untouched.
     */
    public void injectJs(WebView view){
        view.loadUrl(HFNativeFunManager.getInjectedJSString());
        view.loadUrl(HFNativeFunManager.getCommonInjectedJS());
    }

    /**
     * Bridge from JS prompt() to native calls.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Logger.d(TAG, "onJsPrompt : " + message);
        // The domain is null when the URL is empty or malformed. The hashCode string is the same
        // identity that HFWebView.toString returns and that onEventMainThread compares against.
        String nativeRetStr = HFNativeFunManager.doNativeCall(message, getDomain(url), view.hashCode()+"");
        // Confirming with the native result and returning true makes that string the value of
        // prompt() in the page, and no dialog is shown.
        result.confirm(nativeRetStr);
        return true;
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Every origin is denied, and the decision is not retained.
        callback.invoke(origin, false, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    private String getDomain(String url) {
        String domain = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                URL urlObject = new URL(url);
                domain = urlObject.getHost();
            } catch (MalformedURLException e) {
                Logger.e(TAG + ":" + e);
            }
        }
        return domain;
    }

    public void setHFWebCharomClient(HFWebChromeClientInterface hfwcci) {
        mHFWebChromeClientInterface = hfwcci;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

        if (!isH5WebView) {
            // The event is tagged with the WebView's hashCode string so subscribers can tell which
            // view it came from.
            WebViewBusEvent wbe = new WebViewBusEvent(158, title);
            wbe.setmWebview(view.hashCode() + "");
            EventBus.getDefault().post(wbe);
        }
        // hide the default error page on older WebViews
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before API 23, a title such as "404 Not Found" or one containing "Error" replaces
            // the page with about:blank.
            if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                view.loadUrl("about:blank");
            }
        }
        try {
            if (mHFWebChromeClientInterface != null) {
                mHFWebChromeClientInterface.receiveTitle(title);
            }
        } catch (Exception e) {
            Logger.d(TAG,e.toString());
        } catch (Throwable e) {
            Logger.d(TAG,e.toString());
        }
    }

    /**
     * Legacy file chooser entry point.
     *
     * @param uploadMsg upload callback
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        Logger.d(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");

        if (mHFWebChromeClientInterface != null) {
            mHFWebChromeClientInterface.takePhoto(uploadMsg, null);
        }
    }

    /**
     * acceptType is ignored here, so the request always goes to takePhoto.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        Logger.d(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");

        if (mHFWebChromeClientInterface != null) {
            mHFWebChromeClientInterface.takePhoto(uploadMsg, null);
        }
    }

    /**
     * Legacy file chooser entry point with accept type.
     * @param uploadMsg upload callback
     * @param acceptType accepted type
     * @param capture capture hint
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Logger.d(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");

        if (mHFWebChromeClientInterface != null) {
            if (acceptType.startsWith("image")) {
                mHFWebChromeClientInterface.takePhoto(uploadMsg, null);
            } else {
                mHFWebChromeClientInterface.takeVideo(uploadMsg, null);
            }

        }
    }

    /**
     * File chooser for Android 5.0 and above.
     * @param webView the WebView
     * @param filePathCallback upload callback
     * @param fileChooserParams chooser parameters
     * @return true if the chooser was handed on, false otherwise
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Logger.d(TAG, "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");

        String[] arrString = fileChooserParams.getAcceptTypes();
        boolean isTakePhoto = false;
        boolean isTakeVideo = false;
        if (arrString != null && arrString.length > 0) {
            for (String str : arrString) {
                if (str.startsWith("image")) {
                    isTakePhoto = true;
                }
                if (str.startsWith("video")) {
                    isTakeVideo = true;
                }
            }
        }

        if (mHFWebChromeClientInterface != null) {
            if (isTakePhoto) {
                mHFWebChromeClientInterface.takePhoto(null, filePathCallback);
                return true;
            }
            if (isTakeVideo) {
                mHFWebChromeClientInterface.takeVideo(null, filePathCallback);
                return true;
            }
        }
        // Returning false, either with no listener or with neither image nor video types, tells
        // the WebView that this client did not take the callback.
        return false;
    }

}
