/*
 * Adds navigation filtering, custom-scheme dispatch and a file cache for static resources to a
 * JS-bridge WebView client. Two separate filters guard navigations and resource requests: a plain
 * host whitelist and a pack of black and white lists. A blocked navigation stops the page and may
 * show a toast, while a blocked resource gets an empty response. URLs that start with the scheme
 * prefixes in Constant never load; their query parameters go to the matching listener, and some
 * are also broadcast as notifications. Requests that pass the filters may be served from files
 * managed by the WebViewCacheManager singleton, while isError, set in onPageStarted, keeps error
 * pages out of that cache.
 */
package com.calbedor.webview.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;

import com.calbedor.webview.R;
import com.calbedor.webview.cache.WebViewCacheManager;
import com.calbedor.webview.jsbridge.v2.X5JsBridgeWebViewClient;
import com.calbedor.webview.listener.WebViewInsidebrowserListener;
import com.calbedor.webview.listener.WebViewLoginListener;
import com.calbedor.webview.listener.WebViewNativeListener;
import com.calbedor.webview.listener.WebViewSampleListener;
import com.calbedor.webview.listener.X5WebViewPayListener;
import com.calbedor.webview.meta.BlackWhiteListPack;
import com.calbedor.webview.util.ToastUtils;
import com.calbedor.webview.util.URLUtils;
import com.calbedor.webview.util.WebViewHttpDNSHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class X5WebViewClient extends X5JsBridgeWebViewClient implements View.OnClickListener {


    private View mLoadingView;

    private WebViewInsidebrowserListener mInsidebrowserListener;
    private WebViewLoginListener mLoginListener;
    private WebViewNativeListener mNativeListener;
    private X5WebViewPayListener mPayListener;
    private WebViewSampleListener mCallBack;

    private AHErrorLayout mDefaultView;
    private View mErrorView;
    private Context mContext;
    /**
     * Host whitelist checked before the pack. Null turns the check off, while an empty list lets
     * through only URLs that WebViewHttpDNSHelper recognizes.
     */
    private List<String> mWhiteList;
    /**
     * Black/white pack: IP hosts need a whitelist match, and other hosts are refused when they
     * contain a blacklist entry. Null turns the check off.
     */
    private BlackWhiteListPack mBlackWhiteListPack;
    /**
     * 是否拦截非 http/https/autohome 协议的跳转
     */
    private static boolean sEnableNotAllowed = false;
    /**
     * 页面是否加载失败
     */
    public boolean isError = false;
    /**
     * Static, so the flag and this listener are shared by every client instance in the process;
     * both feed the foreign-scheme check at the end of shouldOverrideUrlLoading.
     */
    private static NotAllowedListener sNotAllowedListener;
    private View.OnClickListener mOnClickListener;
    private OnDefaultErrorViewClickListener mDefaultViewClickListener;
    private static final String GOOGLE_WEBVIEW_PACKAGENAME = "com.google.android.webview";

    /**
     * Tells the pay listener which of the three pay schemes produced the call.
     */
    public enum PAY_TYPE {
        ALIPAY, WXPAY, KJPAY
    }


    /**
     * Passes the WebView to the bridge base class. The context, views, lists and listeners are
     * attached afterwards through setters, and each stays null until set.
     */
    public X5WebViewClient(WebView view) {
        super(view);
    }

    /**
     * Setters return this so calls can be chained. A null listener turns its scheme into a no-op
     * that still blocks the load.
     */
    public X5WebViewClient setInsidebrowserListener(WebViewInsidebrowserListener inSiseBrowserListener) {
        mInsidebrowserListener = inSiseBrowserListener;
        return this;
    }

    public X5WebViewClient setLoginListener(WebViewLoginListener webViewLoginListener) {
        mLoginListener = webViewLoginListener;
        return this;
    }

    public X5WebViewClient setNativeListener(WebViewNativeListener nativeListener) {
        mNativeListener = nativeListener;
        return this;
    }

    public X5WebViewClient setPayListener(X5WebViewPayListener payListener) {
        mPayListener = payListener;
        return this;
    }

    /**
     * note::set whitelist
     *
     * @param urls
     */
    public void setWhiteList(List<String> urls) {
        mWhiteList = urls;
    }

    public List<String> getWhiteList() {
        return mWhiteList;
    }

    public BlackWhiteListPack getBlackWhiteListPack() {
        return mBlackWhiteListPack;
    }

    /**
     * Replaces the pack outright, unlike setBlackWhiteListPack, so passing null here turns the
     * pack check off.
     */
    public void setPack(BlackWhiteListPack blackWhitePack) {
        mBlackWhiteListPack = blackWhitePack;
    }

    /**
     * note::set blackwhitelist
     *
     * @param whiteList
     * @param blackList
     */
    public void setBlackWhiteListPack(List<String> whiteList, List<String> blackList) {

        // The pack is created or updated only when at least one list has entries. Both lists are
        // then replaced together, so (list, null) clears an earlier blacklist, while two null or
        // empty lists leave the pack as it was.
        if ((whiteList != null && !whiteList.isEmpty()) || (blackList != null && !blackList.isEmpty())) {
            if (mBlackWhiteListPack == null) {
                mBlackWhiteListPack = new BlackWhiteListPack();
            }
            mBlackWhiteListPack.setmBlackList(blackList);
            mBlackWhiteListPack.setmWhiteList(whiteList);
        }

    }

    /**
     * Needed for the intercept toast and for notify broadcasts; both do nothing while it is null.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setWebViewSampleListener(WebViewSampleListener callBack) {
        mCallBack = callBack;
    }

    public void setErrorView(View errorView) {
        mErrorView = errorView;
    }

    public void setLoadingView(View loadsView) {
        mLoadingView = loadsView;
    }


    /**
     * The layout must be non-null because this client registers itself as its click listener. Once
     * it is set, onClick ignores the custom error view.
     */
    public void setDefaultView(AHErrorLayout errorView) {
        mDefaultView = errorView;
        mDefaultView.setOnLayoutClickListener(this);

    }

    /**
     * Shows the toast only for http or https URLs and only while the cache manager allows it, then
     * clears that flag so later blocks stay silent until something sets it again.
     */
    private void showLinkInterceptInfoDialog(Context appContext, String url) {
        if (appContext == null) {
            return;
        }
        if (WebViewCacheManager.getInstence().isCanShowToast() && valiteUrl(url)) {
            Log.d("", "tomurl====" + url);
            ToastUtils.showMessage(appContext, appContext.getString(R.string.autohome_intercept_info));
            WebViewCacheManager.getInstence().setCanShowToast(false);
        }

    }

    /**
     * The list checks run before isError is reset and before super, so a blocked page stops
     * without reaching the base client. isError is set when the URL contains "error.htm" or
     * "error-n0.html", and it turns off caching in shouldInterceptRequest.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A navigation blocked here never reaches super, so the bridge base class sees no page
        // start for it.
        if (mWhiteList != null) {
            boolean isAllow = isWhitelistFiltering(url, mWhiteList);
            if (!isAllow) {
                view.stopLoading();
                showLinkInterceptInfoDialog(mContext, url);
                return;
            }
        }

        if (mBlackWhiteListPack != null) {

            boolean isAllow = isAllowReach(mBlackWhiteListPack, url);
            if (!isAllow) {
                view.stopLoading();
                showLinkInterceptInfoDialog(mContext, url);
                return;
            }
        }
        isError = false;
        // Lower-casing makes the test case-insensitive. Because "error.htm" is a prefix of
        // "error.html", a URL such as .../Error.HTML also marks the page as an error.
        if (url.toLowerCase().contains("error.htm") || url.toLowerCase().contains("error-n0.html")) {
            isError = true;
        }
        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // Only http and https requests are checked against the whitelist here, so data:, file: or
        // bridge URLs pass this step.
        if (mWhiteList != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
            //判断是否需要拦截
            boolean isNeedIntercept = !isWhitelistFiltering(url, mWhiteList);
            if (isNeedIntercept) {
                // An empty body answers the request without going to the network; returning null
                // would let the WebView fetch it instead.
                WebResourceResponse webResourcerResponse = new WebResourceResponse("*/*", "utf-8", new ByteArrayInputStream("".getBytes()));
                return webResourcerResponse;
            }
        }
        boolean isNeedInterceptBlackWhite = false;
        //增加blackwhitebypack 黑白名單類型
        if (mBlackWhiteListPack != null) {

            List<String> blackList = mBlackWhiteListPack.getmBlackList();
            List<String> whiteList = mBlackWhiteListPack.getmWhiteList();
            int blackListLength = blackList != null ? blackList.size() : 0;
            int whiteListLength = whiteList != null ? whiteList.size() : 0;

            String urlHost = getHostName(url);
            if (isIp(urlHost)) {
                isNeedInterceptBlackWhite = true;
                for (int i = 0; i < whiteListLength; i++) {
                    boolean contains = urlHost.contains(whiteList.get(i));

                    if (contains) {
                        isNeedInterceptBlackWhite = false;
                        break;
                    }
                }
            } else {

                // The flag ends true exactly when some blacklist entry is a substring of the host,
                // because a match breaks out before a later miss can reset it. A null or empty
                // blacklist leaves it false.
                for (int i = 0; i < blackListLength; i++) {
                    boolean contains = urlHost.contains(blackList.get(i));

                    if (contains) {
                        isNeedInterceptBlackWhite = true;
                        break;
                    } else {
                        isNeedInterceptBlackWhite = false;
                    }
                }


            }
            if (isNeedInterceptBlackWhite) {
                WebResourceResponse webResourcerResponse = new WebResourceResponse("*/*", "utf-8", new ByteArrayInputStream("".getBytes()));
                return webResourcerResponse;
            }
        }


        // Caching is skipped for the current error page and for URLs that URLUtils rejects.
        if (WebViewCacheManager.getInstence().getWebViewConfig().ismCacheEnable() && !isError && URLUtils.isValidURL(url)) {//判断是否为合法URL
            // Runs first, so a matching resource that is missing from the cache or expired is
            // handed to saveCache before the lookup below.
            cacheQueue(url, isError);
            boolean isCached = false;
            String strValue = null;
            String[] filters = WebViewCacheManager.getInstence().getWebViewConfig().getCacheFilter();
            if (filters != null) {
                // Takes the first filter key whose cache file exists and tries no later keys, so
                // the order returned by getCacheFilter decides which entry is used.
                for (String cacheKey : filters) {
                    if (WebViewCacheManager.getInstence().hasCache(url, cacheKey, true)) {
                        isCached = true;
                        strValue = cacheKey;//retrieve key
                        break;
                    } else {
                        isCached = false;
                    }

                }
                //当前URL如果不存在缓存文件或者 缓存文件已经过期
                boolean isExpired = true;
                if (isCached) {//*****如果判断该文件为存在状态，继续判断是否为过期**
                    // An expired entry counts as absent, and the request falls through to super.
                    isExpired = WebViewCacheManager.getInstence().isExpired(url, WebViewCacheManager.getInstence().getWebViewConfig().getmCacheExpireValidity(), strValue, true);//拿到存在的文件，继续判断是否过期
                    if (isExpired) {
                        isCached = false;
                    }//如果过期，则设定缓存文件不存在
                }

                //如果url存在于缓存队列中并且没有过期，则直接读取返回Webview展示
                if (isCached && !isExpired) {
                    // cachePath holds the local cache file path; url keeps the request URL.
                    String cachePath = WebViewCacheManager.getInstence().getCachePath(url, strValue, true);
                    try {
                        FileInputStream fis = null;
                        fis = new FileInputStream(cachePath);
                        //将缓存文件转化为字节流返回
                        final int CSS = 1000;
                        final int JAVASCRIPT = 1001;
                        final int IMAGE = 1002;
                        // The MIME type comes from the filter key, not the URL; for example, key
                        // "app.css" gives text/css. A key that matches none of the three branches
                        // closes the stream and falls back to super.
                        if (strValue.contains(".js")) {
                            //读取buffer,由不同类型生成不同类型的WebResourceResponse
                            WebResourceResponse webResourcerResponse = getWebResourceResponse(fis, JAVASCRIPT);
                            return webResourcerResponse;
                        } else if (strValue.contains(".css")) {
                            //读取buffer,由不同类型生成不同类型的WebResourceResponse
                            WebResourceResponse webResourcerResponse = getWebResourceResponse(fis, CSS);
                            return webResourcerResponse;
                        } else if (strValue.contains(".png") || strValue.contains(".jpg")) {
                            //如果是图片，直接返回
                            WebResourceResponse webResourcerResponse = getWebResourceResponse(fis, IMAGE);
                            return webResourcerResponse;
                        }
                        fis.close();


                    } catch (FileNotFoundException e) {
                        // A missing or unreadable file is only logged. The request then goes to
                        // super and loads normally.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return super.shouldInterceptRequest(webView, url);
    }


    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
    }


    /**
     * Returning true keeps the WebView from loading the URL. Checks run in order: whitelist, pack,
     * custom scheme prefixes, javascript: URLs, then the foreign-scheme test. So a blocked https
     * link never reaches the scheme dispatch.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {


        if (mWhiteList != null) {
            boolean isAllow = isWhitelistFiltering(url, mWhiteList);
            if (!isAllow) {
                view.stopLoading();
                showLinkInterceptInfoDialog(mContext, url);

                return true;
            }
        }

        //增加blackwhitebypack 黑白名單類型
        if (mBlackWhiteListPack != null) {
            boolean isAllow = isAllowReach(mBlackWhiteListPack, url);

            if (!isAllow) {
                view.stopLoading();
                showLinkInterceptInfoDialog(mContext, url);
                return true;
            }
        }

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            // Each custom scheme is consumed whether or not its listener is set. insidebrowser and
            // nativeaction also broadcast a notify when actiontype equals "notify", before their
            // listener runs.
            if (url.startsWith(Constant.INSIDEBROWSER_SCHEME)) {
                String actionType = uri.getQueryParameter(Constant.ACTION_TYPE_KEY);
                if (Constant.NOTIFY_VALUE.equals(actionType)) {
                    String actionName = uri.getQueryParameter(Constant.ACTION_NAME_KEY);
                    sendNotify(actionName);
                }
                if (mInsidebrowserListener != null) {
                    mInsidebrowserListener.transOperal(url);
                }
                return true;
            } else if (url.startsWith(Constant.LOGIN_SCHEME)) {
                if (mLoginListener != null) {
                    mLoginListener.loginOperal(getParameters(uri));
                }

                return true;
            } else if (url.startsWith(Constant.NATIVE_SCHEME)) {
                String actionType = uri.getQueryParameter(Constant.ACTION_TYPE_KEY);
                if (Constant.NOTIFY_VALUE.equals(actionType)) {
                    String actionName = uri.getQueryParameter(Constant.ACTION_NAME_KEY);
                    sendNotify(actionName);
                }
                if (mNativeListener != null) {
                    mNativeListener.nativeOperal(getParameters(uri));
                }
                return true;

            } else if (url.startsWith(Constant.ALIPAY_SCHEME)) {
                if (mPayListener != null) {
                    mPayListener.payListener(getParameters(uri), PAY_TYPE.ALIPAY);
                }
                return true;

            } else if (url.startsWith(Constant.WXPAY_SCHEME)) {//wxpay
                if (mPayListener != null) {
                    mPayListener.payListener(getParameters(uri), PAY_TYPE.WXPAY);
                }
                return true;

            } else if (url.startsWith(Constant.KJPAY_SCHEME)) {//kjpay
                if (mPayListener != null) {
                    mPayListener.payListener(getParameters(uri), PAY_TYPE.KJPAY);
                }
                return true;
            }
        }
        // javascript: URLs skip the foreign-scheme test and go straight to the base class.
        if (url.startsWith("javascript:")) {
            return super.shouldOverrideUrlLoading(view, url);

        } else {
            if (url.contains("://")) {
                if (!url.startsWith("https://") && !url.startsWith("http://") && !url.startsWith("autohomeinside://") && !url.startsWith("autohome://")) {
                    if (sEnableNotAllowed) {
                        Log.e("AHWebViewClient", "NOT ALLOWED:" + url);
                        if (sNotAllowedListener != null) {
                            sNotAllowedListener.onNotAllowed(url);
                        }
                        return true;
                    }
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Static switch shared by all instances; it starts off.
     */
    public static void setEnableNotAllowed(boolean enable) {
        sEnableNotAllowed = enable;
    }


    public static void setNotAllowedListener(NotAllowedListener listener) {
        sNotAllowedListener = listener;
    }

    /**
     * Called synchronously from shouldOverrideUrlLoading with the refused URL.
     */
    public interface NotAllowedListener {
        void onNotAllowed(String url);
    }


    ///
    /// args analysic
    ///

    private Map<String, String> getParameters(Uri uri) {
        // Builds a map of decoded query parameters. getQueryParameter returns the first value, so
        // a repeated name keeps only that one, and a URL without a query yields an empty map.
        Map<String, String> biz = new HashMap<String, String>();

        Set<String> nameSet = uri.getQueryParameterNames();
        for (String name : nameSet) {
            String value = uri.getQueryParameter(name);
            biz.put(name, value);
        }
        return biz;
    }

    private void sendNotify(String actionName) {
        if (mContext == null) {
            return;
        }
        // The broadcast carries the actionname value under NOTIFY_PARAME_VALUE_KEY, and only
        // receivers holding the named permission get it. actionName is null when the query lacks
        // that key.
        Intent intent = new Intent();
        intent.setAction(Constant.NOTIFY_ACTION);
        intent.putExtra(Constant.NOTIFY_PARAME_VALUE_KEY, actionName);
        mContext.sendBroadcast(intent, "com.calbedor.permissions.broadcast.AH_BROADCAST");
    }

    /**
     * Only logs before delegating. isError is driven by the URL in onPageStarted, not by this
     * callback.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String url) {
        Log.d("", "onReceivedError");

        super.onReceivedError(view, errorCode, description, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load and the handler is never told to proceed, so pages with
        // certificate errors do not load.
        handler.cancel();
    }

    public interface OnDefaultErrorViewClickListener {
        void onDefaultViewClick();
    }

    @Override
    public void onClick(View v) {
        // A default layout takes precedence when set. Only clicks on its error image child reach
        // both mDefaultViewClickListener and mCallBack, and the custom error view is matched only
        // when no default layout exists.
        if (mDefaultView != null) {
            if (v.equals(mDefaultView.findViewById(R.id.autohome_img_error_layout))) {
                if (mDefaultViewClickListener != null) {
                    mDefaultViewClickListener.onDefaultViewClick();
                }


                if (mCallBack != null) {
                    mCallBack.onDefaultErrorViewClick(v);
                }
            }
        } else {
            // mCallBack must be set before a custom error view can be clicked, because it is
            // called here without a null check.
            if (v.equals(mErrorView)) {

                mCallBack.onCustomErrorViewClick(v);
            }
        }


    }

    /**
     * 设置默认的错误页面点击回调
     *
     * @param defaultViewClickListener defaultViewClickListener
     */
    public void setOnDefaultErrorViewClickListener(OnDefaultErrorViewClickListener defaultViewClickListener) {
        mDefaultViewClickListener = defaultViewClickListener;
    }


    /**
     * 按资源类型生成对应的 WebResourceResponse
     */
    private WebResourceResponse getWebResourceResponse(InputStream fis, int type) {
        // Maps the local type code to a MIME type with UTF-8 encoding, and the stream becomes the
        // response body. An unknown code returns null, but shouldInterceptRequest only passes the
        // three codes.
        final int CSS = 1000;
        final int JAVASCRIPT = 1001;
        final int IMAGE = 1002;
        switch (type) {
            case CSS:
                return new WebResourceResponse("text/css", "UTF-8", fis);
            case JAVASCRIPT:
                return new WebResourceResponse("text/javascript", "UTF-8", fis);
            case IMAGE:
                return new WebResourceResponse("image/*", "UTF-8", fis);

        }
        return null;
    }

    ///
    /// 以下是处理资源缓存相关的代码
    ///

    /**
     * 将匹配缓存过滤规则的资源加入缓存
     */
    private void cacheQueue(String url, boolean isError) {
        if (WebViewCacheManager.getInstence().getWebViewConfig().ismCacheEnable() && !isError) {//在没有错误的情况下来做缓存
            String[] filterCache = WebViewCacheManager.getInstence().getWebViewConfig().getCacheFilter();
            boolean isCached = false;
            if (filterCache != null && filterCache.length > 0) {
                // Unlike the lookup, every filter key contained in the URL is checked. A URL
                // matching two keys may therefore be saved under both.
                for (String cacheKey : filterCache) {
                    // Saving only needs the key to occur anywhere in the URL; for example, key
                    // ".js" covers .../app.js?v=2.
                    if (url.contains(cacheKey)) {
                        isCached = WebViewCacheManager.getInstence().hasCache(url, cacheKey, true);
                        //不存在缓存文件，或者缓存文件已过期时保存
                        if (!isCached || WebViewCacheManager.getInstence().isExpired(url, WebViewCacheManager.getInstence().getWebViewConfig().getmCacheExpireValidity(), cacheKey, true)) {
                            if (URLUtils.isValidURL(url)) {
                                WebViewCacheManager.getInstence().saveCache(url, cacheKey, null, true);
                            }
                        }// end urlisvalid
                    }//end contains
                }
            }


        }
    }

    /**
     * 处理是否是白名单过滤
     *
     * @param url  url
     * @param list url whitelist
     * @return true表示允许访问，false表示需要拦截
     */
    private boolean isWhitelistFiltering(String url, List<String> list) {
        // Returns true to allow. A null list allows everything. Otherwise the host from
        // getHostName must match an entry through isHostMatched, but a URL that
        // WebViewHttpDNSHelper reports as HTTP DNS is allowed even without a match.
        if (list == null) {
            return true;
        }
        // Starts as intercept, so an empty list blocks every URL except HTTP DNS ones.
        boolean isNeedIntercept = true;
        int length = list.size();

        String urlWebsite = getHostName(url);

        for (int i = 0; i < length; i++) {
            boolean contains = isHostMatched(urlWebsite, list.get(i));
            if (contains) {
                isNeedIntercept = false;
                break;
            } else {
                isNeedIntercept = true;
            }
        }

        if (isNeedIntercept) {//如果要拦截，再去判断是否是httpdns
            isNeedIntercept = !WebViewHttpDNSHelper.getInstance().isHttpDNSURL(url);
        }
        return !isNeedIntercept;
    }

    private boolean isHostMatched(String hostName, String entry) {
        if (TextUtils.isEmpty(hostName) || TextUtils.isEmpty(entry)) {
            return false;
        }
        String host = hostName;
        int end = host.length();
        // getHostName cuts only at the first '/', so a query, fragment or backslash can still be
        // attached to the host and is trimmed here.
        for (char c : new char[]{'\\', '?', '#'}) {
            int index = host.indexOf(c);
            if (index != -1 && index < end) {
                end = index;
            }
        }
        host = host.substring(0, end);
        host = host.substring(host.lastIndexOf('@') + 1).toLowerCase();
        String domain = entry.trim().toLowerCase();
        // An entry with a port, such as "example.com:8080", keeps the host's port. Only that exact
        // host:port, or a subdomain with the same port, then matches.
        if (domain.indexOf(':') == -1) {
            int portIndex = host.indexOf(':');
            if (portIndex != -1) {
                host = host.substring(0, portIndex);
            }
        }
        // A leading dot matches the bare domain and any subdomain. Without it, "ample.com" still
        // fails against "example.com" because the suffix test requires the dot.
        if (domain.startsWith(".")) {
            return host.endsWith(domain) || host.equals(domain.substring(1));
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private String getHostName(String url) {
        // Empty or null input gives "", which isHostMatched never matches; about:blank is returned
        // whole.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if ("about:blank".equals(url)) {
            return url;
        }

        String headStr = "://";

        int indexOf = url.indexOf(headStr);
        if (indexOf != -1) {
            url = url.substring(indexOf + headStr.length());
        }

        String tailStr = "/";
        int last = url.indexOf(tailStr);
        if (last != -1) {
            url = url.substring(0, last);
        }
        return url;
    }

    private boolean isIp(String str) {
        TextUtils.isEmpty(str);
        //带有端口的类型，获取冒号前面的地址
        boolean isnon_negative = -1 == str.indexOf(":");
        boolean pattern;
        if (isnon_negative) {
            pattern = str.matches("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
        } else {
            String urlArrays[] = str.split(":");
            String urlEl = urlArrays[0];
            pattern = urlEl.matches("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
        }
        return pattern;

    }

    private boolean isAllowReach(BlackWhiteListPack isWhiteListPack, String url) {
        boolean isAllow = true;
        List<String> blackList = mBlackWhiteListPack.getmBlackList();
        List<String> whiteList = mBlackWhiteListPack.getmWhiteList();
        int blackListLength = 0;
        int whiteListLength = 0;
        if (blackList != null) {
            blackListLength = blackList.size();
        }
        if (whiteList != null) {
            whiteListLength = whiteList.size();
        }
        String urlAdress = getHostName(url);
        if (isIp(urlAdress)) {
            // IP 地址只允许访问白名单中的
            isAllow = false;
            for (int i = 0; i < whiteListLength; i++) {
                boolean contains = isHostMatched(urlAdress, whiteList.get(i));
                if (contains) {
                    isAllow = true;
                    break;
                }
            }
        } else {

            for (int i = 0; i < blackListLength; i++) {
                boolean contains = urlAdress.contains(blackList.get(i));
                if (contains) {
                    isAllow = false;
                    break;
                }
            }
        }


        return isAllow;
    }


    private boolean valiteUrl(String url) {
        return URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url);
    }


    /**
     * The scheme constants are matched as string prefixes in shouldOverrideUrlLoading, and
     * getParameters parses the query that follows them.
     */
    public static final class Constant {
        public static final String INSIDEBROWSER_SCHEME = "autohome://insidebrowser";

        //插件
        public static final String LOGIN_SCHEME = "autohome://login";
        public static final String NATIVE_SCHEME = "autohome://nativeaction";
        public static final String ALIPAY_SCHEME = "autohome://alipay";
        public static final String WXPAY_SCHEME = "autohome://wxpay";
        public static final String KJPAY_SCHEME = "autohome://kjpay";

        public static final String DOMAIN_NAME = ".carportal.example";
        public static final String DOMAIN_NAME02 = ".usedcars.example";

        //JS name
        public static final String JS_OBJ_NAME = "accessor";


        //注册刷新（页面内容）
        public static final String REGISTER_KEY = "refresh";
        //获取app的跳转页面地址
        public static final String URL_KEY = "url";
        //notify
        public static final String NOTIFY_ACTION = "com.calbedor.notify.action";
        //默认的根据参数获取的公共参数名key与前台js保持一致

        public static final String APP_USER_ID = "app_userid";
        public static final String APP_DEVICE_NAME = "app_devicename";
        public static final String APP_DEVICE_ID = "app_deviceid";
        public static final String APP_VER = "app_ver";
        public static final String APP_SYSVER = "app_sysver";
        public static final String APP_PLATFORM = "app_platform";
        public static final String APP_SIGN = "app_sign";
        public static final String APP_KEY = "app_key";

        //本地notify所需的属性定义
        public static final String ACTION_TYPE_KEY = "actiontype";
        public static final String ACTION_NAME_KEY = "actionname";
        public static final String ACTION_NAVIGATION_KEY = "navigationbarstyle";
        public static final String NOTIFY_VALUE = "notify";
        public static final String NOTIFY_PARAME_VALUE_KEY = "NOTIFY_PARAME_VALUE_KEY";
    }
}
