package com.calbedor.advertsdk.common.web.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.business.view.common.LoadingLayout;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.web.browser.jsbridge.IJsBridge;
import com.calbedor.advertsdk.common.web.browser.jsbridge.JBCallback;
import com.calbedor.advertsdk.common.web.browser.jsbridge.JBCommand;
import com.calbedor.advertsdk.common.web.browser.jsbridge.JBMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用浏览器 ( 仅供广告内部使用 ): a WebView with a header (back, title), a progress bar, an
 * error view and a loading layout, for landing pages and H5 ads. With the JS bridge on, the page
 * and the app exchange JBCommand messages: the page posts them to window.AdvertJsBridge
 * (postMessage), the app answers through the page's window.onAdvertNativeMessage.
 */
public class AdvertBaseBrowser {

    private static final String TAG = "ad_js";
    private static final String JS_OBJECT = "AdvertJsBridge";

    /**
     * Asked before the page opens a url; true keeps the page from opening it.
     */
    public interface AdvertWebLoadUrlLoadListener {
        boolean shouldOverrideUrlLoading(WebView webView, String url);
    }

    /**
     * Asked when the browser is to close; true if the listener closed it.
     */
    public interface OnWebCloseListener {
        boolean onClose();
    }

    private Activity mActivity;
    private View mRootView;
    private WebView mWebView;
    private View mHeader;
    private TextView mTitle;
    private ProgressBar mProgressBar;
    private View mErrorLayout;
    private LoadingLayout mLoadingLayout;
    private boolean mShowHeader = true;
    private boolean mShowProgressBar = true;
    private boolean mEnableErrorLayout = true;
    private boolean mUseLoadingLayout;
    private boolean mUserAcceptSSLRisk;
    private boolean mEnableJsBridge;
    private Integer mBackgroundColor;
    private AdvertWebLoadUrlLoadListener mUrlLoadListener;
    private OnWebCloseListener mOnWebCloseListener;
    private final JsBridge mJsBridge = new JsBridge();

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setEnableJsBridge(boolean enable) {
        mEnableJsBridge = enable;
    }

    public IJsBridge getJsBridge() {
        return mJsBridge;
    }

    public void setAdvertWebLoadUrlLoadListener(AdvertWebLoadUrlLoadListener listener) {
        mUrlLoadListener = listener;
    }

    public void setOnWebCloseListener(OnWebCloseListener listener) {
        mOnWebCloseListener = listener;
    }

    public void setUseLoadingLayout(boolean use) {
        mUseLoadingLayout = use;
    }

    /**
     * Whether pages with certificate errors still load.
     */
    public void setUserAcceptSSLRisk(boolean accept) {
        mUserAcceptSSLRisk = accept;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        if (mWebView != null) {
            mWebView.setBackgroundColor(color);
        }
    }

    public void showHeader(boolean show) {
        mShowHeader = show;
        if (mHeader != null) {
            mHeader.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showProgressBar(boolean show) {
        mShowProgressBar = show;
        if (mProgressBar != null && !show) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void enableErrorLayout(boolean enable) {
        mEnableErrorLayout = enable;
    }

    public void showLoading() {
        if (mLoadingLayout != null && mUseLoadingLayout) {
            mLoadingLayout.showLoadingView();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public View initView(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.advert_browser_layout, null);
        mWebView = (WebView) mRootView.findViewById(R.id.advert_browser_webview);
        mHeader = mRootView.findViewById(R.id.advert_browser_web_nav_header);
        mTitle = (TextView) mRootView.findViewById(R.id.advert_browser_web_center_title);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.advert_browser_progress);
        mErrorLayout = mRootView.findViewById(R.id.advert_browser_error);
        mLoadingLayout = new LoadingLayout(inflater.getContext());
        mLoadingLayout.hideLoadingView();
        if (mRootView instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) mRootView).addView(mLoadingLayout);
        }
        mRootView.findViewById(R.id.advert_browser_web_nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canGoBack()) {
                    goBack();
                } else {
                    close();
                }
            }
        });
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorLayout.setVisibility(View.GONE);
                mWebView.reload();
            }
        });
        mErrorLayout.setVisibility(View.GONE);
        showHeader(mShowHeader);
        if (mBackgroundColor != null) {
            mWebView.setBackgroundColor(mBackgroundColor);
        }

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (mEnableJsBridge) {
            mWebView.addJavascriptInterface(mJsBridge, JS_OBJECT);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return mUrlLoadListener != null && mUrlLoadListener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mLoadingLayout != null) {
                    mLoadingLayout.hideLoadingView();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame() && mEnableErrorLayout) {
                    mErrorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (mUserAcceptSSLRisk) {
                    handler.proceed();
                } else {
                    handler.cancel();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mShowProgressBar) {
                    mProgressBar.setProgress(newProgress);
                    mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mTitle != null) {
                    mTitle.setText(title);
                }
            }
        });
        return mRootView;
    }

    public void load(String url) {
        if (mWebView != null && url != null) {
            mWebView.loadUrl(url);
        }
    }

    public boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    private void close() {
        if (mOnWebCloseListener != null && mOnWebCloseListener.onClose()) {
            return;
        }
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    public void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.removeJavascriptInterface(JS_OBJECT);
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * The two ends of the JS bridge: commands from the page run the bound methods, whose answers
     * (and the app's own calls) go back to the page.
     */
    private class JsBridge implements IJsBridge {

        private final Map<String, JBMethod> mMethods = new HashMap<>();
        private final Map<String, JBCallback> mCallbacks = new HashMap<>();
        private int mNextCallbackId;

        @Override
        public void bindProtocolMethod(String protocol, JBMethod method) {
            mMethods.put(protocol, method);
        }

        @Override
        public void unBindProtocolMethod(String protocol) {
            mMethods.remove(protocol);
        }

        @Override
        public void invokeMethod(String name, JSONObject args, JBCallback callback) {
            String callbackId = null;
            if (callback != null) {
                callbackId = "native_" + (mNextCallbackId++);
                mCallbacks.put(callbackId, callback);
            }
            send(new JBCommand(name, args, callbackId));
        }

        @JavascriptInterface
        public void postMessage(final String json) {
            if (mWebView == null) {
                return;
            }
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    handle(json);
                }
            });
        }

        private void handle(String json) {
            final JBCommand command;
            try {
                command = new JBCommand(new JSONObject(json));
            } catch (JSONException e) {
                L.e(TAG, "not a command: " + json);
                return;
            }
            if (command.returnCallbackId != null) {
                JBCallback callback = mCallbacks.remove(command.returnCallbackId);
                if (callback != null) {
                    callback.execute(command.returnCallbackData);
                }
                return;
            }
            JBMethod method = command.methodName == null ? null : mMethods.get(command.methodName);
            if (method == null) {
                L.w(TAG, "no method " + command.methodName);
                return;
            }
            method.execute(command.methodArgs, new JBCallback() {
                @Override
                public void execute(Object returnCallbackData) {
                    if (command.callbackId != null) {
                        send(new JBCommand(command.callbackId, returnCallbackData));
                    }
                }
            });
        }

        private void send(final JBCommand command) {
            if (mWebView == null) {
                return;
            }
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.evaluateJavascript("window.onAdvertNativeMessage && window.onAdvertNativeMessage("
                                + command + ")", null);
                    }
                }
            });
        }
    }
}
