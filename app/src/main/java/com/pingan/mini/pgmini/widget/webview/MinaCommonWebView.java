/*
 * Wraps a BaseWebView with an error overlay and a progress bar. The constructor inflates the
 * layout, installs the chrome and web view clients, registers two JsBridge objects and tags the
 * user agent. loadUrl and loadUrlWithHeaders pass through the optional UrlCheckListener; a
 * rejected URL shows the illegal-domain overlay instead of loading. Page calls reach JsBridge, are
 * posted to the UI thread, and results go back through sendCallbackToJs as a PAMinaJSBridgeMethod
 * call. dispatchApiInvoke hands each API call to the ApiInvokeCallback. destroy tears the WebView
 * down and runs on detach, after which webView is null.
 */
package com.pingan.mini.pgmini.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pingan.mini.library.widget.BaseWebView;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.core.image.ImageFetcher;
import com.pingan.mini.pgmini.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MinaCommonWebView extends FrameLayout {

    /**
     * Set to null by destroy.
     */
    BaseWebView webView;
    FrameLayout errorLayout;
    TextView errorTextView;
    private ProgressBar progressBar;
    private UrlCheckListener urlChecker;
    /**
     * Names recorded by addJsInterface so destroy can remove each one from the WebView.
     */
    private List<String> jsInterfaces;
    private BackPressedListener backPressedListener = null;
    /**
     * Counts back-key down events since the last up. The listener runs only when exactly one down
     * came before the up.
     */
    private int backKeyCount = 0;
    private IllegalViewListener illegalViewListener;
    private MinaWebViewClient webViewClient;

    boolean released;

    private ImageFetcher.Callback imageLoadCallback = new ImageLoadCallback(this);
    private ApiInvokeCallback apiInvokeCallback;
    /**
     * True while the illegal-domain overlay is shown; handleBack clears it.
     */
    private boolean illegalDomain;
    private DownloadListener downloadListener = new WebViewDownloadListener(this);

    /**
     * One shared instance, so removeCallbacks in showErrorLayout and delayHideError can cancel a
     * hide that is already posted.
     */
    private Runnable hideErrorRunnable = new HideErrorRunnable(this);

    public MinaCommonWebView(Context context) {
        this(context, null);
    }

    void showIllegalDomain(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            url = String.format("%s://%s", uri.getScheme(), uri.getAuthority());
        }
        errorTextView.setText(getContext().getString(R.string.__pamina_format_illegal_domain, url));
        showErrorLayout();
        // 自己静态加载
        ImageFetcher.fetch(imageLoadCallback, "https://files.example/download/mina-core-dmz-prd/error-deafult.png");
        // Set after the overlay is shown; the listener is then told the illegal view became
        // visible.
        illegalDomain = true;
        if (illegalViewListener != null) {
            illegalViewListener.onVisibilityChanged(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;
        // Only the back key is tracked; every other key goes straight to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            int action = event.getAction();
            switch (action) {
                case KeyEvent.ACTION_DOWN:
                    backKeyCount++;
                    break;
                case KeyEvent.ACTION_UP:
                    // A long press sends repeated downs, for example DOWN, DOWN, UP leaves the
                    // count at 2, so the listener is skipped and the count resets.
                    if (backKeyCount == 1 && backPressedListener != null) {
                        consumed = backPressedListener.onBackPressed();
                    }
                    backKeyCount = 0;
                    break;
                default:
                    backKeyCount = 0;
            }
        }
        // When the listener consumed the press, the default dispatch is skipped.
        return consumed || super.dispatchKeyEvent(event);
    }

    void delayHideError() {
        if (errorLayout != null) {
            // Removing before posting means repeated calls restart the 500 ms delay instead of
            // stacking several hides.
            errorLayout.removeCallbacks(hideErrorRunnable);
            errorLayout.postDelayed(hideErrorRunnable, 500);
        }
    }

    public void onPageShow() {
        if (webViewClient != null) {
            webViewClient.onPageShow();
        }
    }

    public void onPageHide() {
        if (webViewClient != null) {
            webViewClient.onPageHide();
        }
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public MinaCommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot is true, so the inflated children become children of this layout and
        // findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.__pamina_mina_common_webview, this, true);
        webView = (BaseWebView) findViewById(R.id.webView);
        errorLayout = (FrameLayout) findViewById(R.id.errorLayout);
        errorTextView = (TextView) findViewById(R.id.errorTipTextView);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        errorLayout.setClickable(true); // 不然点透

        // setWebChromeClient also links the client back to this view, which its progress and
        // geolocation handling need.
        setWebChromeClient(new MinaCommonWebChromeClient());
        setWebViewClient(new MinaWebViewClient());

        // Two separate JsBridge objects under the names "android" and "__pamina_js_bridge"; each
        // holds only a weak reference to this view, and both names are recorded for removal in
        // destroy.
        addJsInterface(new JsBridge(this), "android");
        addJsInterface(new JsBridge(this), "__pamina_js_bridge");

        webView.setDownloadListener(downloadListener);

        // The default user agent is read first so the marker is appended to it rather than
        // replacing it.
        String userAgent = webView.getSettings().getUserAgentString();
        // UserAgent：标记
        webView.getSettings().setUserAgentString(String.format("%s %s", userAgent, "IS_PAMINA"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, lets the page mix secure and insecure content in compatibility
            // mode.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public void setUrlDomainLegalCheck(UrlCheckListener urlChecker) {
        this.urlChecker = urlChecker;
    }

    public void markReleased() {
        released = true;
    }

    public interface UrlCheckListener {
        boolean checkUrl(String url);
    }

    public void setApiInvokeCallback(ApiInvokeCallback apiInvokeCallback) {
        this.apiInvokeCallback = apiInvokeCallback;
    }

    public void loadUrl(String url) {
        if (isUrlLegal(url)) {
            webView.loadUrl(url);
        } else {
            showIllegalDomain(url);
        }
    }

    /**
     * 设置WebChromeClient
     *
     * @param client 如果为null，使用默认的
     */
    public void setWebChromeClient(MinaCommonWebChromeClient client) {
        // Null is replaced with a default client, so the WebView always has one linked to this
        // view.
        if (client == null) {
            client = new MinaCommonWebChromeClient();
        }
        webView.setWebChromeClient(client);
        client.setWebView(this);
    }


    public void setOnBackPressedListener(BackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }

    public void setOnIllegalViewVisibilityChangedListener(IllegalViewListener illegalViewListener) {
        this.illegalViewListener = illegalViewListener;
    }

    public void setProgress(int progress) {
        // Both 0 and 100 hide the bar. For example, 45 shows it at 45, with animation on API 24
        // and later.
        if (progress == 0 || progress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(progress, true);
            } else {
                progressBar.setProgress(progress);
            }
        }
    }

    public void setWebViewClient(MinaWebViewClient client) {
        if (client == null) {
            client = new MinaWebViewClient();
        }
        webView.setWebViewClient(client);
        client.setWebView(this);
        // Kept so onPageShow, onPageHide and destroy can reach the client.
        webViewClient = client;
    }

    public void loadUrlWithHeaders(String url, Map<String, String> additionalHttpHeaders) {
        if (isUrlLegal(url)) {
            webView.loadUrl(url, additionalHttpHeaders);
        } else {
            showIllegalDomain(url);
        }
    }

    boolean isUrlLegal(String url) {
        // With no checker set, every URL counts as legal.
        return urlChecker == null || urlChecker.checkUrl(url);
    }

    public void destroy() {
        // Only the field is cleared here; the WebView's own download listener is removed inside
        // the block below.
        downloadListener = null;
        urlChecker = null;
        // After the first call webView is null, so a second destroy skips the WebView teardown.
        if (webView != null) {
            webViewClient.release();
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.setWebViewClient(null);
            if (jsInterfaces != null && !jsInterfaces.isEmpty()) {
                for (String jsInterface : jsInterfaces) {
                    // Each name registered through addJsInterface is removed before the WebView is
                    // destroyed.
                    webView.removeJavascriptInterface(jsInterface);
                }
            }
            webView.destroy();
            webView = null;
        }

        imageLoadCallback = null;
    }

    public void evaluateScript(String javascriptScript) {
        evaluateScriptWithCallback(javascriptScript, null);
    }

    @SuppressLint("NewApi")
    public void evaluateScriptWithCallback(String javascriptScript, ValueCallback<String> resultCallback) {
        webView.evaluateJavascript(javascriptScript, resultCallback);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    public void addJsInterface(Object interfaceObject, String jsInterface) {
        // The list is created on first use; adding the same name again appends it a second time.
        if (jsInterfaces == null) {
            jsInterfaces = new ArrayList<>();
        }
        jsInterfaces.add(jsInterface);

        webView.addJavascriptInterface(interfaceObject, jsInterface);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching always destroys the WebView, so this view cannot load pages after it leaves
        // the window.
        destroy();
    }

    public boolean handleBack() {
        // Leaving the illegal-domain state hides the overlay after 500 ms and tells the listener
        // it is gone. The WebView history is then still checked for a step back.
        if (illegalDomain) {
            delayHideError();
            illegalDomain = false;
            if (illegalViewListener != null) {
                illegalViewListener.onVisibilityChanged(false);
            }
        }

        // Returns true when the WebView went back a page; false lets the caller handle the back
        // press.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    void showNetworkError() {
        errorTextView.setText(R.string.__pamina_network_error_click_retry);
        // A new RetryClickListener is set each time; the overlay already takes clicks because the
        // constructor made it clickable.
        errorLayout.setOnClickListener(new RetryClickListener(this));
        showErrorLayout();
        // 自己静态加载
        ImageFetcher.fetch(imageLoadCallback, "https://assets.example/web/about_mina/img/advice.48811b2a.png");
    }

    void showErrorLayout() {
        if (errorLayout != null) {
            // cancel a pending delayed hide
            errorLayout.removeCallbacks(hideErrorRunnable);
            // Shown at once, and any hide still pending was removed just before.
            errorLayout.setVisibility(VISIBLE);
        }
    }

    public interface ApiInvokeCallback {
        void invoke(String apiName, String apiInfo, String callbackId);
    }

    /**
     * Logs each call, then forwards it; with no callback set, the call is dropped after logging.
     */
    final void dispatchApiInvoke(String apiName, String apiInfo, String callbackId) {
        Logger.d("MinaCommonWebView", String.format("api invoke, event=%s, params=%s, callbackId=%s", apiName, apiInfo, callbackId));
        if (apiInvokeCallback != null) {
            apiInvokeCallback.invoke(apiName, apiInfo, callbackId);
        }
    }

    public void sendCallbackToJs(String callbackId, String argumentsAsJSON){
        Logger.d("MinaCommonWebView", String.format("callback callbackId = %s, result = %s", callbackId, argumentsAsJSON));
        try {
            JSONObject callbackJS = new JSONObject();
            callbackJS.put("callbackId", callbackId);
            JSONObject argumentObject = new JSONObject(argumentsAsJSON);
            // errMsg is required and must contain a colon. The part after the first colon decides
            // the code, for example "getInfo:ok" gives 0 and "getInfo:fail" gives 1. A missing
            // errMsg or a missing colon throws, is logged below, and nothing is sent to the page.
            String errorMessage = argumentObject.getString("errMsg");
            if ("ok".equals(errorMessage.split(":")[1])) {
                callbackJS.put("code", 0);
            } else {
                callbackJS.put("code", 1);
            }
            // When msg is already present, errMsg is dropped; otherwise it is moved to msg. For
            // example, {"errMsg":"getInfo:ok","a":1} becomes data {"a":1,"msg":"getInfo:ok"} with
            // code 0.
            if (argumentObject.has("msg")) {
                argumentObject.remove("errMsg");
            } else {
                argumentObject.put("msg", argumentObject.remove("errMsg"));
            }
                    
            callbackJS.put("data", argumentObject);
            // The JSON object is built into a javascript: string and run through evaluateScript
            // with no result callback.
            String fToken = String.format("javascript:PAMinaJSBridgeMethod(%s)", callbackJS.toString());
            evaluateScript(fToken);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public interface IllegalViewListener {
        void onVisibilityChanged(boolean show);
    }

    public interface BackPressedListener {
        boolean onBackPressed();
    }

    /**
     * Object exposed to page script; it holds the view weakly so the page cannot keep a released
     * view alive.
     */
    static class JsBridge {

        private final WeakReference<MinaCommonWebView> viewRef;

        public JsBridge(MinaCommonWebView view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * @param jsonString 格式如下，此处默认为android 提供
         *                   {
         *                   "command": "",
         *                   "param": "",
         *                   "callbackId": “当回调得时候，需要将该标识符传给h5”
         *                   }
         */
        @JavascriptInterface
        public void PAWebMinaJSBridgePublishHandler(String jsonString) {

            // JavascriptInterface methods are called on a WebView background thread, so the
            // command is posted to the view's UI thread. command and callbackId are required and
            // param defaults to an empty string. Bad JSON is printed and ignored, so no callback
            // reaches the page.
            Logger.d("MinaCommonWebView", String.format("PAWebMinaJSBridgePublishHandler: %s", jsonString));
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String command = jsonObject.getString("command");
                String param = jsonObject.optString("param");
                String callbackId = jsonObject.getString("callbackId");

                MinaCommonWebView view = viewRef.get();
                // If the view has been collected, the command is dropped without a reply.
                if (view != null) {
                    view.post(new JsBridgeCommandRunnable(this, view, command, param, callbackId));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

}
