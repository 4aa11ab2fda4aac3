/*
 * Decides which URLs a WebView may load and what happens to custom-scheme links, and serves
 * selected subresources from a local cache. Page loads, link clicks and subresource requests are
 * checked against an optional host whitelist and an optional pack holding a block list and an IP
 * whitelist. Blocked pages are stopped, with a one-time toast, and blocked requests get an empty
 * body. Fixed app-scheme links are parsed and handed to login, native, in-browser or payment
 * listeners. Several callbacks first pass a prebuilt AspectJ join point to monitoring aspects. The
 * shared isError flag links error callbacks to the cache path.
 */
package com.calbedor.webview.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.calbedor.ahwebdegrade.RetryConnectionMonitor;
import com.calbedor.logsystem.web.AHWebMonitor;
import com.calbedor.logsystem.web2.WebAspecter;
import com.calbedor.webview.R;
import com.calbedor.webview.cache.WebViewCacheManager;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;
import com.calbedor.webview.listener.WebViewInsidebrowserListener;
import com.calbedor.webview.listener.WebViewLoginListener;
import com.calbedor.webview.listener.WebViewNativeListener;
import com.calbedor.webview.listener.WebViewPayListener;
import com.calbedor.webview.listener.WebViewSampleListener;
import com.calbedor.webview.meta.BlackWhiteListPack;
import com.calbedor.webview.util.ToastUtils;
import com.calbedor.webview.util.URLUtils;
import com.calbedor.webview.util.WebViewHttpDNSHelper;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Lifecycle hooks run in the same order each time: aspects first, then URL filtering, then the
 * optional sample callback and custom views, then the superclass.
 */
public class AHWebViewClient extends AHJsBridgeWebViewClient implements View.OnClickListener {
    private WebViewInsidebrowserListener mInsidebrowserListener;
    private WebViewLoginListener mLoginListener;
    private WebViewNativeListener mNativeListener;
    private Context mContext;
    private WebViewPayListener mPayListener;
    private WebViewSampleListener mCallBack;
    private BlackWhiteListPack mBlackWhiteListPack;
    /**
     * Host whitelist. While null, no whitelist check happens in onPageStarted or
     * shouldInterceptRequest, and isWhitelistFiltering passes every URL.
     */
    private List<String> mWhiteList;
    private View mErrorView;
    /**
     * Set by onReceivedError and by onPageStarted for the two error pages, cleared at each page
     * start, and read by shouldInterceptRequest to skip the cache while in error.
     */
    public boolean isError = false;
    private AHErrorLayout mDefaultView;
    private View mLoadingView;
    private View.OnClickListener mOnClickListener;

    /**
     * Both static fields are shared by every instance, so enabling the not-allowed check or
     * setting its listener affects all clients at once.
     */
    private static com.calbedor.webview.view.NotAllowedListener sNotAllowedListener;
    private static boolean sEnableNotAllowed = false;

    public void setWhiteList(List<String> mWhiteList) {
        this.mWhiteList = mWhiteList;
    }

    public AHWebViewClient setInsidebrowserListener(WebViewInsidebrowserListener mInsidebrowserListener) {
        this.mInsidebrowserListener = mInsidebrowserListener;
        return this;
    }

    public AHWebViewClient setLoginListener(WebViewLoginListener mLoginListener) {
        this.mLoginListener = mLoginListener;
        return this;
    }

    public AHWebViewClient setNativeListener(WebViewNativeListener mNativeListener) {
        this.mNativeListener = mNativeListener;
        return this;
    }

    public AHWebViewClient setPayListener(WebViewPayListener mPayListener) {
        this.mPayListener = mPayListener;
        return this;
    }

    public List<String> getWhiteList() {
        return mWhiteList;
    }

    public BlackWhiteListPack getBlackWhiteListPack() {
        return mBlackWhiteListPack;
    }

    public void setPack(BlackWhiteListPack mBlackWhiteListPack) {
        this.mBlackWhiteListPack = mBlackWhiteListPack;
    }

    /**
     * Does nothing when both lists are null or empty, so an existing pack is kept. Otherwise it
     * creates the pack if needed and replaces both lists, so a null list clears that side.
     */
    public void setBlackWhiteListPack(List<String> whiltList, List<String> blackList) {
        if ((whiltList == null || whiltList.isEmpty())
                && (blackList == null || blackList.isEmpty())) {
            return;
        }
        if (mBlackWhiteListPack == null) {
            this.mBlackWhiteListPack = new BlackWhiteListPack();
        }
        mBlackWhiteListPack.setmBlackList(blackList);
        mBlackWhiteListPack.setmWhiteList(whiltList);
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setWebViewSampleListener(WebViewSampleListener callBack) {
        this.mCallBack = callBack;
    }

    public void setErrorView(View errorView) {
        this.mErrorView = errorView;
    }

    public void setLoadingView(View loadingView) {
        this.mLoadingView = loadingView;
    }

    /**
     * Registers this client as the layout's click listener so onClick can react to the error
     * image. A null argument throws here.
     */
    public void setDefaultView(AHErrorLayout defaultView) {
        this.mDefaultView = defaultView;
        this.mDefaultView.setOnLayoutClickListener(this);
    }

    public AHWebViewClient(WebView webView) {
        super(webView);
    }

    /**
     * Passed to the pay listener to tell the three payment schemes apart.
     */
    public enum PAY_TYPE {
        ALIPAY,
        WXPAY,
        KJPAY
    }

    /**
     * Scheme prefixes are matched with startsWith in shouldOverrideUrlLoading. The action keys are
     * query parameter names read from those links.
     */
    public static final class Constant {
        public static final String JS_OBJ_NAME = "accessor";
        public static final String ACTION_TYPE_KEY = "actiontype";
        public static final String ACTION_NAME_KEY = "actionname";
        public static final String ACTION_NAVIGATION_KEY = "navigationbarstyle";
        public static final String INSIDEBROWSER_SCHEME = "autohome://insidebrowser";
        public static final String LOGIN_SCHEME = "autohome://login";
        public static final String NATIVE_SCHEME = "autohome://nativeaction";
        public static final String ALIPAY_SCHEME = "autohome://alipay";
        public static final String WXPAY_SCHEME = "autohome://wxpay";
        public static final String KJPAY_SCHEME = "autohome://kjpay";
        public static final String NOTIFY_VALUE = "notify";
        public static final String NOTIFY_PARAME_VALUE_KEY = "NOTIFY_PARAME_VALUE_KEY";
        public static final String APP_PLATFORM = "app_platform";
        public static final String APP_VER = "app_ver";
        public static final String APP_SYSVER = "app_sysver";
        public static final String APP_DEVICE_ID = "app_deviceid";
        public static final String APP_DEVICE_NAME = "app_devicename";
        public static final String APP_SIGN = "app_sign";
        public static final String APP_KEY = "app_key";
        public static final String REGISTER_KEY = "refresh";
        public static final String APP_USER_ID = "app_userid";
        public static final String DOMAIN_NAME = ".calbedor.com.cn";
        public static final String DOMAIN_NAME02 = ".che168.com";

        public static final String NOTIFY_ACTION = "com.calbedor.notify.action";
        public static final String URL_KEY = "url";
    }

    private static final String GOOGLE_WEBVIEW_PACKAGENAME = "com.google.android.webview";

    /**
     * Shows the toast only for http or https URLs, and only while the cache manager's flag allows
     * it. The flag is then cleared, so later blocks stay silent until other code sets it again.
     */
    private void showLinkInterceptInfoDialog(Context context, String url) {
        if (context == null)
            return;
        if (WebViewCacheManager.getInstence().isCanShowToast() && valiteUrl(url)) {
            Log.d("", "jackurl====" + url);
            ToastUtils.showMessage(context, context.getString(R.string.autohome_intercept_info));
            WebViewCacheManager.getInstence().setCanShowToast(false);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // Builds a join point from the static part set up in initJoinPoints plus the live
        // arguments. The monitors' Throwable is wrapped in a RuntimeException, so a failing aspect
        // stops the callback.
        JoinPoint point = Factory.makeJP(onPageStartedPoint, this, this, new Object[]{webView, url, favicon});
        WebAspecter.aspectOf().onPageStartedBefore(point);
        try {
            AHWebMonitor.aspectOf().onWebViewClientMethodOnPageStartedBefore(point);
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
        // A rejected page is stopped and the method returns early, so neither the sample callback
        // nor super.onPageStarted sees it.
        if (mWhiteList != null) {
            if (!isWhitelistFiltering(url, mWhiteList)) {
				webView.stopLoading();
				showLinkInterceptInfoDialog(mContext, url);
                return;
            }
        }
		if (mBlackWhiteListPack != null) {
			if (!isAllowReach(mBlackWhiteListPack, url)) {
                webView.stopLoading();
				showLinkInterceptInfoDialog(mContext, url);
				return;
			}
		}
        if (mCallBack != null) {
            mCallBack.onPageStart(webView, url, favicon);
        }
        // Reset at every start, so an error from the previous page does not keep the cache
        // disabled. Example: loading error.htm sets it back to true.
        isError = false;
        if (url.toLowerCase().contains("error.htm") || url.toLowerCase().contains("error-n0.html")) {
			isError = true;
        }
        // Custom loading, default and error views are managed only when the shared config asks for
        // them.
        if (WebViewCacheManager.getInstence().getWebViewConfig().isUseCustomView()) {
            ViewManager.webViewLoadStart(webView, mLoadingView, mDefaultView, mErrorView, isError, url, mOnClickListener);
        }
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        JoinPoint point = Factory.makeJP(onPageFinishedPoint, this, this, webView, url);
        WebAspecter.aspectOf().onPageFinishedBefore(point);
        try {
            AHWebMonitor.aspectOf().onWebViewClientMethodOnPageFinishedBefore(point);
            RetryConnectionMonitor.aspectOf().onWebViewClientMethodOnPageFinishedBefore(point);
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        boolean mFilterState = false;
        if (mWhiteList != null && ((URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)))) {
            if (!isWhitelistFiltering(url, mWhiteList)) {
                return new WebResourceResponse("*/*", "utf-8", new ByteArrayInputStream(("").getBytes()));
            }
        }
        // Repeats the pack rule of isAllowReach, with one difference: an IP host passes when it
        // contains a whitelist entry as a substring, not through isHostInList. A named host is
        // blocked when it contains any block-list entry. Example: entry "ads" blocks "ads.x.com"
        // and also "roads.x.com".
        if (mBlackWhiteListPack != null) {
            List<String> mBlackList = mBlackWhiteListPack.getmBlackList();
            List<String> mWhiteList = mBlackWhiteListPack.getmWhiteList();
            int blackListSize = mBlackList != null ? mBlackList.size() : 0;
            int whiteListSize = mWhiteList != null ? mWhiteList.size() : 0;
            boolean isInBlackList = false;
            boolean isInWhiteList = false;
            String hostName = getHostName(url);
            if (isIp(hostName)) {
                for (int i = 0; i < whiteListSize; i++) {
                    if (hostName.contains(mWhiteList.get(i))) {
                        isInWhiteList = true;
                    }
                }
                mFilterState = !isInWhiteList;
            } else {
                for (int i = 0; i < blackListSize; i++) {
                    if (hostName.contains(mBlackList.get(i))) {
                        isInBlackList = true;
                    }
                }
                if (isInBlackList) {
                    mFilterState = true;
                }
            }
        }
        if (mFilterState) {
            return new WebResourceResponse("*/*", "utf-8", new ByteArrayInputStream(("").getBytes()));
        }
        // The cache is used only when enabled in config, not in error, and for a URL that URLUtils
        // accepts.
        if (WebViewCacheManager.getInstence().getWebViewConfig().ismCacheEnable() && !isError && URLUtils.isValidURL(url)) {
            // First queues a save for every filter the URL contains whose cache entry is missing
            // or expired. Then it checks which filter already has a stored copy.
            cacheQueue(url, isError);
            boolean mHashCaches = false;
            String poststfix = null;
            String[] mFilters = WebViewCacheManager.getInstence().getWebViewConfig().getCacheFilter();
            // Takes the first filter, in config order, for which hasCache reports a stored copy.
            // The URL itself need not contain that filter here.
            if(mFilters != null){
                for (String filter : mFilters) {
                    if (WebViewCacheManager.getInstence().hasCache(url, filter, true)) {
                        poststfix = filter;
                        mHashCaches = true;
                        break;
                    }
                }
                if (mHashCaches) {
                    boolean isExpired = WebViewCacheManager.getInstence().isExpired(url,
                            WebViewCacheManager.getInstence().getWebViewConfig().getmCacheExpireValidity(),
                            poststfix, true);
                    // An expired or missing copy falls through to the network. Only a fresh one is
                    // opened from disk.
                    if (!isExpired) {
                        String cachePath = WebViewCacheManager.getInstence().getCachePath(url, poststfix, true);
                        try {
                            FileInputStream mFileInputStream = new FileInputStream(cachePath);
                            // Chooses the MIME type from the filter text. Example: ".js" maps to
                            // 1001, which getWebResourceResponse turns into text/javascript. The
                            // open stream goes into the response.
                            if (poststfix.contains(".js")) {
                                return getWebResourceResponse(mFileInputStream, 1001);
                            } else if (poststfix.contains(".css")) {
                                return getWebResourceResponse(mFileInputStream, 1000);
                            } else if (poststfix.contains(".png") || poststfix.contains(".jpg")) {
                                return getWebResourceResponse(mFileInputStream, 1002);
                            }
                            // Reached only when the filter names none of js, css, png or jpg. The
                            // stream is closed and the request goes to the network.
                            mFileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        JoinPoint point = Factory.makeJP(shouldOverrideUrlLoadingPoint, this, this, webView, url);
        try {
            AHWebMonitor.aspectOf().onWebViewClientMethodShouldOverrideUrlLoadingBefore(point);
            RetryConnectionMonitor.aspectOf().onWebViewClientMethodShouldOverrideUrlLoadingBefore(point);
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
        // Runs even when mWhiteList is null, in which case it passes. Custom-scheme links also go
        // through both checks, so they must pass them before the scheme dispatch below.
        if (!isWhitelistFiltering(url, mWhiteList)) {
            webView.stopLoading();
            showLinkInterceptInfoDialog(mContext, url);
            return true;
        }

		if (mBlackWhiteListPack != null) {
			if (!isAllowReach(mBlackWhiteListPack, url)) {
                webView.stopLoading();
				showLinkInterceptInfoDialog(mContext, url);
				return true;
			}
		}

        // Each app scheme returns true so the WebView never tries to load it. This holds even when
        // no listener is set, which drops the link silently.
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> params = null;
            Uri uri = Uri.parse(url);
            if (url.startsWith(Constant.INSIDEBROWSER_SCHEME)) {
                // A link with actiontype=notify also sends a broadcast carrying its actionname
                // value, before the listener is called.
                if (Constant.NOTIFY_VALUE.equals(uri.getQueryParameter(Constant.ACTION_TYPE_KEY))) {
                    sendNotify(uri.getQueryParameter(Constant.ACTION_NAME_KEY));
                }
                if (mInsidebrowserListener != null) {
                    mInsidebrowserListener.transOperal(url);
                }
                return true;
            } else if (url.startsWith(Constant.LOGIN_SCHEME)) {
                if (mLoginListener != null) {
                    params = getParameters(uri);
                    mLoginListener.loginOperal(params);
                }
                return true;
            } else if (url.startsWith(Constant.NATIVE_SCHEME)) {
                if (Constant.NOTIFY_VALUE.equals(uri.getQueryParameter(Constant.ACTION_TYPE_KEY))) {
                    sendNotify(uri.getQueryParameter(Constant.ACTION_NAME_KEY));
                }
                if (mNativeListener != null) {
                    params = getParameters(uri);
                    mNativeListener.nativeOperal(params);
                }
                return true;
            } else if (url.startsWith(Constant.ALIPAY_SCHEME)) {
                if (mPayListener != null) {
                    params = getParameters(uri);
                    mPayListener.payListener(params, PAY_TYPE.ALIPAY);
                }
                return true;
            } else if (url.startsWith(Constant.WXPAY_SCHEME)) {
                if (mPayListener != null) {
                    params = getParameters(uri);
                    mPayListener.payListener(params, PAY_TYPE.WXPAY);
                }
                return true;
            } else if (url.startsWith(Constant.KJPAY_SCHEME)) {
                if (mPayListener != null) {
                    params = getParameters(uri);
                    mPayListener.payListener(params, PAY_TYPE.KJPAY);
                }
                return true;
            }
        }
        // javascript: URLs skip the not-allowed check.
        if(url.startsWith("javascript:")){
            return super.shouldOverrideUrlLoading(webView, url);
        }
        if (!url.contains("://") || url.startsWith("https://")
        		|| url.startsWith("http://")
        		|| url.startsWith("autohomeinside://")
				|| url.startsWith("autohome://")
        		|| !sEnableNotAllowed) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
        Log.e("AHWebViewClient", "NOT ALLOWED:" + url);
        if (sNotAllowedListener != null) {
			sNotAllowedListener.onNotAllowed(url);
		}
        return true;
    }

    /**
     * Static, so it switches the check on or off for every client.
     */
    public static void setEnableNotAllowed(boolean enable)
    {
		sEnableNotAllowed = enable;
	}

    public static void setNotAllowedListener(com.calbedor.webview.view.NotAllowedListener notAllowedListener)
    {
		sNotAllowedListener = notAllowedListener;
	}

    /**
     * The listener under the name the app gives it; setNotAllowedListener takes either form.
     */
    public interface NotAllowedListener extends com.calbedor.webview.view.NotAllowedListener {
    }

    /**
     * Collects every query parameter into a map. For repeated keys, Uri.getQueryParameter keeps
     * only the first value.
     */
    private Map<String, String> getParameters(Uri uri) {
        Map<String, String> keyMap = new HashMap<String, String>();
        Set<String> keys = uri.getQueryParameterNames();
        for (String key : keys) {
            keyMap.put(key, uri.getQueryParameter(key));
        }
        return keyMap;
    }

    /**
     * 发送通知广播
     */
    private void sendNotify(String actionName) {
        if (mContext == null) {
            return;
        }
        // Only receivers holding the permission named in sendBroadcast will get this. Without a
        // context, nothing is sent.
        Intent intent = new Intent();
        intent.setAction(Constant.NOTIFY_ACTION);
        intent.putExtra(Constant.NOTIFY_PARAME_VALUE_KEY, actionName);
        mContext.sendBroadcast(intent, "com.calbedor.permissions.broadcast.AH_BROADCAST");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        JoinPoint point = Factory.makeJP(onReceivedErrorPoint, this, this,
                new Object[]{view, Conversions.intObject(errorCode), description, failingUrl});
        WebAspecter.aspectOf().onReceivedErrorBefore(point);
        try {
            AHWebMonitor.aspectOf().onWebViewClientMethodOnReceivedErrorOldBefore(point);
            RetryConnectionMonitor.aspectOf().onWebViewClientMethodOnReceivedErrorOldBefore(point);
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
        Log.d("", "onReceivedError");
        if (mCallBack != null) {
            mCallBack.onReceivedError(view, errorCode, description, failingUrl);
        }
        // Stays true until the next onPageStarted, which keeps shouldInterceptRequest off the
        // cache for the rest of this page.
        isError = true;
        if (WebViewCacheManager.getInstence().getWebViewConfig().isUseCustomView()) {
            ViewManager.webViewLoadOnError(view, errorCode, mErrorView, mLoadingView, mDefaultView, mOnClickListener, isError, description);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onClick(View v) {
        // With a default layout set, only clicks on its error image are handled, notifying the
        // default-view listener first and then the sample callback. Otherwise only a click on the
        // custom error view is forwarded.
        if (mDefaultView != null) {
            if (v.equals(mDefaultView.findViewById(R.id.autohome_img_error_layout))) {
                if (this.mDefaultViewClickListener != null) {
                    this.mDefaultViewClickListener.onDefaultViewClick();
                }
                if (this.mCallBack != null) {
                    this.mCallBack.onDefaultErrorViewClick(v);
                }
            }
        } else {
            if (v.equals(mErrorView)) {
                this.mCallBack.onCustomErrorViewClick(v);
            }
        }
    }

    /**
     * Optional, so it is null-checked before use in onClick.
     */
    private OnDefaultErrorViewClickListener mDefaultViewClickListener;

    public interface OnDefaultErrorViewClickListener {
        public void onDefaultViewClick();
    }

    public void setOnDefaultErrorViewClickListener(OnDefaultErrorViewClickListener listener) {
        this.mDefaultViewClickListener = listener;
    }

    /**
     * Type codes come from shouldInterceptRequest: 1000 gives css, 1001 javascript, 1002 any image
     * type. Any other code returns null.
     */
    private WebResourceResponse getWebResourceResponse(InputStream InputStream, int type) {
        WebResourceResponse resp = null;
        switch (type) {
            case 1000:
                resp = new WebResourceResponse("text/css", "UTF-8", InputStream);
                break;
            case 1001:
                resp = new WebResourceResponse("text/javascript", "UTF-8", InputStream);
                break;
            case 1002:
                resp = new WebResourceResponse("image/*", "UTF-8", InputStream);
                break;
        }
        return resp;
    }

    /**
     * 加入缓存队列
     */
    private void cacheQueue(String url, boolean isError) {
        // Repeats the enable and error checks, so calling it directly still saves nothing while
        // caching is off or the page is in error.
        if (WebViewCacheManager.getInstence().getWebViewConfig().ismCacheEnable() && !isError) {
            String[] caches = WebViewCacheManager.getInstence().getWebViewConfig().getCacheFilter();
            if (caches != null && caches.length > 0) {
                for (String cache : caches) {
                    // Matches by substring, so one URL can queue a save under more than one
                    // filter.
                    if (url.contains(cache)) {
                        boolean hasResourceCache = WebViewCacheManager.getInstence().hasCache(url, cache, true);
                        if (hasResourceCache) {
                            boolean isExpired = WebViewCacheManager.getInstence().isExpired(url,
                                    WebViewCacheManager.getInstence().getWebViewConfig().getmCacheExpireValidity(),
                                    cache, true);
                            // A fresh cached copy skips the save. A missing or expired one is
                            // saved again.
                            if (!isExpired)
                                continue;
                        }
                        if (URLUtils.isValidURL(url)) {
                            WebViewCacheManager.getInstence().saveCache(url, cache, null, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true (allowed) when the list is null or the host matches an entry. Otherwise the
     * result comes from the HTTP DNS helper, so a URL that helper accepts passes even if unlisted.
     */
    private boolean isWhitelistFiltering(String url, List<String> whiteList) {
        boolean mFilterState = true;
        if (whiteList == null) {
            return mFilterState;
        }
        //先过白名单
        int whiteListSize = whiteList.size();
        String hostName = getHostName(url);
        for (int i = 0; i < whiteListSize; i++) {
            if (isHostInList(hostName, whiteList.get(i))) {
                return mFilterState;
            }
        }
        //再过httpDNS
        mFilterState = WebViewHttpDNSHelper.getInstance().isHttpDNSURL(url);
        return mFilterState;
    }

    private String getHostName(final String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if ("about:blank".equals(url)) {
            return url;
        }
        String host = url;
        int schemeEndIndex = host.indexOf("://");
        if (schemeEndIndex != -1) {
            host = host.substring(schemeEndIndex + 3);
        }
        int domainEndIndex = host.indexOf("/");
        return domainEndIndex != -1 ? host.substring(0, domainEndIndex) : host;
    }

    /**
     * Normalizes the host before a domain match. It lowercases, cuts at the first '?', '#' or
     * '\\', drops user info up to the last '@', and drops the port.
     */
    private boolean isHostInList(String hostName, String entry) {
        if (TextUtils.isEmpty(hostName) || TextUtils.isEmpty(entry)) {
            return false;
        }
        String host = hostName.toLowerCase();
        for (char c : new char[]{'?', '#', '\\'}) {
            int index = host.indexOf(c);
            if (index != -1) {
                host = host.substring(0, index);
            }
        }
        int atIndex = host.lastIndexOf('@');
        if (atIndex != -1) {
            host = host.substring(atIndex + 1);
        }
        int portIndex = host.indexOf(':');
        if (portIndex != -1) {
            host = host.substring(0, portIndex);
        }
        String domain = entry.toLowerCase();
        // A leading dot in the entry is ignored, so ".b.com" and "b.com" act alike.
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        if (domain.length() == 0) {
            return false;
        }
        // Matches the domain itself or any subdomain, but not a host that only ends with the same
        // letters. Example: entry "b.com" matches "a.b.com" and "b.com", not "xb.com".
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private boolean isIp(final String hostName) {
        if (!TextUtils.isEmpty(hostName)) {
        }
        if (-1 == hostName.indexOf(":")) {
            return hostName.matches("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
        }

        String host = hostName.split(":")[0];
        return host.matches("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
    }

    /**
     * Reads its lists from the mBlackWhiteListPack field. An IP host is allowed only if it matches
     * a whitelist entry, so an empty whitelist blocks every IP host. A named host is allowed
     * unless it contains a block-list entry.
     */
    private boolean isAllowReach(BlackWhiteListPack packs, String url) {
		List<String> mBlackList = mBlackWhiteListPack.getmBlackList();
		List<String> mWhiteList = mBlackWhiteListPack.getmWhiteList();
		int blackListSize = 0;
		int whiteListSize = 0;
		if (mBlackList != null) {
			blackListSize = mBlackList.size();
		}
		if (mWhiteList != null) {
			whiteListSize = mWhiteList.size();
		}
		String hostName = getHostName(url);
		if (isIp(hostName)) {
			for (int i = 0; i < whiteListSize; i++) {
				if (isHostInList(hostName, mWhiteList.get(i))) {
					return true;
				}
			}
			return false;
		} else {
			for (int i = 0; i < blackListSize; i++) {
				if (hostName.contains(mBlackList.get(i))) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * True only for http and https URLs, so the intercept toast never shows for other schemes.
	 */
	private boolean valiteUrl(String url) {
		if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
			return true;
		}
		return false;
	}

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        JoinPoint point = Factory.makeJP(onReceivedSslErrorPoint, this, this, new Object[]{view, handler, error});
        WebAspecter.aspectOf().onReceivedSSLErrorBefore(point);
        try {
            RetryConnectionMonitor.aspectOf().onWebViewClientMethodOnReceivedSslErrorBefore(point);
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
        // Logs the primary error code and the failing URL before the superclass decides.
        Log.w("ahwebssl", error.getPrimaryError() + " " + error.getUrl());
        try{
            // Looks up the system WebView package. Any exception, including a missing package or a
            // null context, is swallowed so it cannot stop the callback.
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(GOOGLE_WEBVIEW_PACKAGENAME,0);
            if (pi != null) {
                String sVersionName = pi.versionName;
            }
        }catch (Exception e){
        }
        // The default WebViewClient cancels the load on an SSL error, so the page does not
        // proceed.
        super.onReceivedSslError(view, handler, error);
    }
/****************************************AOP动态切面部分******************************************/
	private static JoinPoint.StaticPart onPageStartedPoint;
	/**
	 * These static parts have no initializers, so the assignments made in the static block below
	 * are not overwritten.
	 */
	private static JoinPoint.StaticPart onPageFinishedPoint;
	private static JoinPoint.StaticPart shouldOverrideUrlLoadingPoint;
	private static JoinPoint.StaticPart onReceivedErrorPoint;
	private static JoinPoint.StaticPart onReceivedSslErrorPoint;

	/** Aspect Oriented Programming 此方法用于初始化动态切面的，AspectJ aop */
	private static void initJoinPoints() {
		// Builds one method-execution static part per hooked callback from its name, declaring
		// class, parameter types, parameter names and return type. The hooks pass these to
		// Factory.makeJP.
		Factory factory = new Factory("AHWebViewClient.java",AHWebViewClient.class);
		onPageStartedPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onPageStarted",
						"com.calbedor.webview.view.AHWebViewClient",
						"android.webkit.WebView:java.lang.String:android.graphics.Bitmap",
						"view:url:favicon", "", "void"), 217);
		onPageFinishedPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onPageFinished",
						"com.calbedor.webview.view.AHWebViewClient",
						"android.webkit.WebView:java.lang.String",
						"view:url", "", "void"), 257);
		shouldOverrideUrlLoadingPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "shouldOverrideUrlLoading",
						"com.calbedor.webview.view.AHWebViewClient",
						"android.webkit.WebView:java.lang.String",
						"view:url", "", "boolean"), 383);
		onReceivedErrorPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onReceivedError",
						"com.calbedor.webview.view.AHWebViewClient",
						"android.webkit.WebView:int:java.lang.String:java.lang.String",
						"view:errorCode:description:failingUrl", "", "void"), 584);
		onReceivedSslErrorPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onReceivedSslError",
						"com.calbedor.webview.view.AHWebViewClient",
						"android.webkit.WebView:android.webkit.SslErrorHandler:android.net.http.SslError",
						"view:handler:error", "", "void"), 1195);
	}
	static {
		 // Runs once when the class loads, so every static part exists before any instance
		 // callback can use it.
		 initJoinPoints();
	}
/*************************************************************************************************/

}
