/*
 * An AspectJ aspect that hooks page loads in the app's web view classes. Each constant is a
 * pointcut expression, an annotated empty method gives each one a name, and a paired @Before
 * method attaches advice that runs ahead of the matched WebView, WebViewClient or WebChromeClient
 * method. Woven code reaches the aspect through aspectOf, which returns the one instance built
 * when the class initializes, so every advised call shares that instance's mWebStack. AHWebInfo is
 * the record type for the request, response and error details of one page load.
 */
package com.calbedor.logsystem.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class AHWebMonitor {

    /**
     * execution(...) matches the running body of the named method, including overrides in
     * subclasses. within(com.calbedor.webview.view.*) then keeps only join points whose code lies
     * in a type of that package, so subclasses declared in other packages are not advised.
     */
    private static final String POINTCUT_WEBVIEWCLIENT_METHOD_ONPAGEFINISHED
            = "execution(void com.calbedor.webview.view.AHWebViewClient.onPageFinished(android.webkit.WebView, java.lang.String)) && within(com.calbedor.webview.view.*)";

    private static final String POINTCUT_WEBVIEWCLIENT_METHOD_ONPAGESTARTED
            = "execution(void com.calbedor.webview.view.AHWebViewClient.onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)) && within(com.calbedor.webview.view.*)";

    /**
     * This constant and the next cover both onReceivedError overloads of WebViewClient: the older
     * one with an int code, a description and the failing URL, and the newer one with
     * WebResourceRequest and WebResourceError. The platform may call either one, so both are
     * hooked.
     */
    private static final String POINTCUT_WEBVIEWCLIENT_METHOD_ONRECEIVEDERROR_OLD
            = "execution(void com.calbedor.webview.view.AHWebViewClient.onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)) && within(com.calbedor.webview.view.*)";

    private static final String POINTCUT_WEBVIEWCLIENT_METHOD_ONRECEIVEDERROR_NEW
            = "execution(void com.calbedor.webview.view.AHWebViewClient.onReceivedError(android.webkit.WebView, android.webkit.WebResourceRequest, android.webkit.WebResourceError)) && within(com.calbedor.webview.view.*)";

    private static final String POINTCUT_WEBVIEWCLIENT_METHOD_ONRECEIVEDHTTPERROR
            = "execution(void com.calbedor.webview.view.AHWebViewClient.onReceivedHttpError(android.webkit.WebView, android.webkit.WebResourceRequest, android.webkit.WebResourceResponse)) && within(com.calbedor.webview.view.*)";

    /**
     * Unlike the others, this pointcut keeps only onReceivedSslError bodies in AHWebViewClient or
     * its subclasses that lie outside com.calbedor.webview.view, so no override inside that
     * package is advised, AHWebViewClient's own included.
     */
    private static final String POINTCUT_WEBVIEWCLIENT_METHOD_ONRECEIVEDSSLERROR
            = "execution(void com.calbedor.webview.view.AHWebViewClient.onReceivedSslError(android.webkit.WebView, android.webkit.SslErrorHandler, android.net.http.SslError)) && within(com.calbedor.webview.view.AHWebViewClient+) && !within(com.calbedor.webview.view.*)";

    /**
     * shouldOverrideUrlLoading returns boolean, so this pattern names boolean where the others
     * name void; a pattern with the wrong return type would match nothing.
     */
    private static final String POINTCUT_WEBVIEWCLIENT_METHOD_SHOULDOVERRIDEURLLOADING
            = "execution(boolean com.calbedor.webview.view.AHWebViewClient.shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)) && within(com.calbedor.webview.view.*)";

    private static final String POINTCUT_WEBCHROMECLIENT_METHOD_ONPROGRESSCHANGED
            = "execution(void com.calbedor.webview.view.AHWebChromeClient.onProgressChanged(android.webkit.WebView, int)) && within(com.calbedor.webview.view.*)";

    private static final String POINTCUT_WEBVIEW_METHOD_GOBACK
            = "execution(void com.calbedor.webview.view.AHWebView.goBack()) && within(com.calbedor.webview.view.*)";

    private static final String POINTCUT_WEBVIEW_METHOD_GOBACKORFORWARD
            = "execution(void com.calbedor.webview.view.AHWebView.goBackOrForward(int)) && within(com.calbedor.webview.view.*)";

    private static final String POINTCUT_WEBVIEW_METHOD_GOFORWARD
            = "execution(void com.calbedor.webview.view.AHWebView.goForward()) && within(com.calbedor.webview.view.*)";

    private static final String POINTCUT_WEBVIEW_METHOD_LOADURL
            = "execution(void com.calbedor.webview.view.AHWebView.loadUrl(java.lang.String)) && within(com.calbedor.webview.view.*)";

    /**
     * Matches only the loadUrl overload whose second parameter is a Map<String,String>; the
     * single-argument loadUrl has its own pointcut above.
     */
    private static final String POINTCUT_WEBVIEW_METHOD_LOADURL_WITH_HEADERS
            = "execution(void com.calbedor.webview.view.AHWebView.loadUrl(java.lang.String, java.util.Map<java.lang.String,java.lang.String>)) && within(com.calbedor.webview.view.*)";

    private static final String POINTCUT_WEBVIEW_METHOD_RELOAD
            = "execution(void com.calbedor.webview.view.AHWebView.reload()) && within(com.calbedor.webview.view.*)";

    /**
     * A single map for the whole process, because the aspect has only one instance; it maps
     * Integer keys to AHWebInfo records and starts empty.
     */
    private Map<Integer, AHWebInfo> mWebStack = new HashMap<>();

    /*
     * webpage load
     */

    @Deprecated
    public static class AHWebInfo {
        /**
         * methodStack and both header maps start as empty mutable collections, and reqId, referer
         * and the description strings start empty, so those getters don't return null unless a
         * setter stored null; oriUrl and curUrl start null, and both times start at 0.
         */
        private List<String> methodStack = new ArrayList<>();
        private String reqId = "";

        private String oriUrl;
        private String curUrl;
        private Map<String, String> reqHeaders = new HashMap<>();
        private String referer = "";
        private long reqTime;

        /**
         * httpCode, netError and sslError each start at -10000 and keep that value until their
         * setter runs.
         */
        private int httpCode = -10000;
        private String httpCodeDesc = "";
        private int netError = -10000;
        private String netErrorDesc = "";
        private int sslError = -10000;
        private String sslErrorDesc = "";
        private Map<String, String> resHeaders = new HashMap<>();
        private long resTime;

        /**
         * Getters return the stored list or map itself, so a caller that adds to it changes this
         * record; setters likewise keep the caller's own collection.
         */
        public List<String> getMethodStack() {
            return methodStack;
        }

        public void setMethodStack(List<String> methodStack) {
            this.methodStack = methodStack;
        }

        public String getReqId() {
            return reqId;
        }

        public void setReqId(String reqId) {
            this.reqId = reqId;
        }

        public String getOriUrl() {
            return oriUrl;
        }

        public void setOriUrl(String oriUrl) {
            this.oriUrl = oriUrl;
        }

        public String getCurUrl() {
            return curUrl;
        }

        public void setCurUrl(String curUrl) {
            this.curUrl = curUrl;
        }

        public Map<String, String> getReqHeaders() {
            return reqHeaders;
        }

        public void setReqHeaders(Map<String, String> reqHeaders) {
            this.reqHeaders = reqHeaders;
        }

        public String getReferer() {
            return referer;
        }

        public void setReferer(String referer) {
            this.referer = referer;
        }

        public long getReqTime() {
            return reqTime;
        }

        public void setReqTime(long reqTime) {
            this.reqTime = reqTime;
        }

        public int getHttpCode() {
            return httpCode;
        }

        public void setHttpCode(int httpCode) {
            this.httpCode = httpCode;
        }

        public String getHttpCodeDesc() {
            return httpCodeDesc;
        }

        public void setHttpCodeDesc(String httpCodeDesc) {
            this.httpCodeDesc = httpCodeDesc;
        }

        public int getNetError() {
            return netError;
        }

        public void setNetError(int netError) {
            this.netError = netError;
        }

        public String getNetErrorDesc() {
            return netErrorDesc;
        }

        public void setNetErrorDesc(String netErrorDesc) {
            this.netErrorDesc = netErrorDesc;
        }

        public int getSslError() {
            return sslError;
        }

        public void setSslError(int sslError) {
            this.sslError = sslError;
        }

        public String getSslErrorDesc() {
            return sslErrorDesc;
        }

        public void setSslErrorDesc(String sslErrorDesc) {
            this.sslErrorDesc = sslErrorDesc;
        }

        public Map<String, String> getResHeaders() {
            return resHeaders;
        }

        public void setResHeaders(Map<String, String> resHeaders) {
            this.resHeaders = resHeaders;
        }

        public long getResTime() {
            return resTime;
        }

        public void setResTime(long resTime) {
            this.resTime = resTime;
        }

    }

    @Pointcut(POINTCUT_WEBVIEW_METHOD_LOADURL)
    public void webViewMethodLoadUrl() {

    }

    /**
     * Runs before each matched loadUrl body, with joinPoint.getThis() as the AHWebView and
     * getArgs()[0] as the URL; anything thrown here stops loadUrl from running and reaches its
     * caller.
     */
    @Before("webViewMethodLoadUrl()")
    public void onWebViewMethodLoadUrlBefore(JoinPoint joinPoint) throws Throwable {

    }

    @Pointcut(POINTCUT_WEBVIEW_METHOD_LOADURL_WITH_HEADERS)
    public void webViewMethodLoadUrlWithHeaders() {

    }

    @Before("webViewMethodLoadUrlWithHeaders()")
    public void onWebViewMethodLoadUrlWithHeadersBefore(JoinPoint joinPoint) throws Throwable {

    }

    @Pointcut(POINTCUT_WEBVIEW_METHOD_RELOAD)
    public void webViewMethodReload() {

    }

    /**
     * reload takes no arguments, so getArgs() is empty and only getThis() identifies the web view.
     */
    @Before("webViewMethodReload()")
    public void onWebViewMethodReloadBefore(JoinPoint joinPoint) throws Throwable {

    }

    @Pointcut(POINTCUT_WEBVIEW_METHOD_GOBACK)
    public void webViewMethodGoBack() {

    }

    @Before("webViewMethodGoBack()")
    public void onWebViewMethodGoBackBefore(JoinPoint joinPoint) throws Throwable {

    }

    @Pointcut(POINTCUT_WEBVIEW_METHOD_GOFORWARD)
    public void webViewMethodGoForward() {

    }

    @Before("webViewMethodGoForward()")
    public void onWebViewMethodGoForwardBefore(JoinPoint joinPoint) throws Throwable {

    }

    @Pointcut(POINTCUT_WEBVIEW_METHOD_GOBACKORFORWARD)
    public void webViewMethodGoBackOrForward() {

    }

    /**
     * getArgs()[0] is the int step count passed to goBackOrForward, negative for back and positive
     * for forward.
     */
    @Before("webViewMethodGoBackOrForward()")
    public void onWebViewMethodGoBackOrForwardBefore(JoinPoint joinPoint) throws Throwable {

    }

    @Pointcut(POINTCUT_WEBCHROMECLIENT_METHOD_ONPROGRESSCHANGED)
    public void webChromeClientMethodOnProgressChanged() {

    }

    /**
     * Hooks AHWebChromeClient rather than the view client; getArgs() gives the WebView and the int
     * progress value.
     */
    @Before("webChromeClientMethodOnProgressChanged()")
    public void onWebViewClientMethodOnProgressChangedBefore(JoinPoint joinPoint) throws Throwable {

    }

    @Pointcut(POINTCUT_WEBVIEWCLIENT_METHOD_SHOULDOVERRIDEURLLOADING)
    public void webViewClientMethodShouldOverrideUrlLoading() {

    }

    @Before("webViewClientMethodShouldOverrideUrlLoading()")
    public void onWebViewClientMethodShouldOverrideUrlLoadingBefore(JoinPoint joinPoint) throws Throwable {

    }

    @Pointcut(POINTCUT_WEBVIEWCLIENT_METHOD_ONPAGESTARTED)
    public void webViewClientMethodOnPageStarted() {

    }

    /**
     * Fires as a load starts, with the WebView, the URL and the favicon Bitmap as arguments.
     */
    @Before("webViewClientMethodOnPageStarted()")
    public void onWebViewClientMethodOnPageStartedBefore(JoinPoint joinPoint) throws Throwable {

    }

    @Pointcut(POINTCUT_WEBVIEWCLIENT_METHOD_ONPAGEFINISHED)
    public void webViewClientMethodOnPageFinished() {

    }

    /**
     * Runs before the body of onPageFinished, so that method has not yet done its own handling of
     * the finished URL.
     */
    @Before("webViewClientMethodOnPageFinished()")
    public void onWebViewClientMethodOnPageFinishedBefore(JoinPoint joinPoint) throws Throwable {

    }

    @Pointcut(POINTCUT_WEBVIEWCLIENT_METHOD_ONRECEIVEDHTTPERROR)
    public void webViewClientMethodOnReceivedHttpError() {

    }

    /**
     * getArgs() holds the WebView, the WebResourceRequest and the WebResourceResponse that
     * triggered the error callback.
     */
    @Before("webViewClientMethodOnReceivedHttpError()")
    public void onWebViewClientMethodOnReceivedHttpErrorBefore(JoinPoint joinPoint) throws Throwable {

    }

    @Pointcut(POINTCUT_WEBVIEWCLIENT_METHOD_ONRECEIVEDERROR_OLD)
    public void webViewClientMethodOnReceivedErrorOld() {

    }

    @Before("webViewClientMethodOnReceivedErrorOld()")
    public void onWebViewClientMethodOnReceivedErrorOldBefore(JoinPoint joinPoint) throws Throwable {

    }

    @Pointcut(POINTCUT_WEBVIEWCLIENT_METHOD_ONRECEIVEDERROR_NEW)
    public void webViewClientMethodOnReceivedErrorNew() {

    }

    @Before("webViewClientMethodOnReceivedErrorNew()")
    public void onWebViewClientMethodOnReceivedErrorNewBefore(JoinPoint joinPoint) throws Throwable {

    }

    @Pointcut(POINTCUT_WEBVIEWCLIENT_METHOD_ONRECEIVEDSSLERROR)
    public void webViewClientMethodOnReceivedSslError() {

    }

    /**
     * Applies only to the subclasses outside the package that the SSL pointcut selects, with the
     * WebView, the SslErrorHandler and the SslError as arguments.
     */
    @Before("webViewClientMethodOnReceivedSslError()")
    public void onWebViewClientMethodOnReceivedSslErrorBefore(JoinPoint joinPoint) throws Throwable {

    }


    public static AHWebMonitor ajc$perSingletonInstance = null;
    private static Throwable ajc$initFailureCause;

    static {
        // Builds the single instance as the class loads; if construction throws, the cause is
        // saved instead of failing class loading, and the instance stays null.
        try {
            ajc$perSingletonInstance = new AHWebMonitor();
        } catch (Throwable initFailureCauseCandidate) {
            ajc$initFailureCause = initFailureCauseCandidate;
        }
    }

    /**
     * The single instance that woven code calls, as the aspect compiler gives every aspect.
     */
    public static AHWebMonitor aspectOf() {
        // A null instance means construction failed, so the exception carries the saved cause to
        // the woven call site.
        if (ajc$perSingletonInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com.calbedor.logsystem.web.AHWebMonitor", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    /**
     * Lets a caller check that the instance exists without triggering the exception from aspectOf.
     */
    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }
}
