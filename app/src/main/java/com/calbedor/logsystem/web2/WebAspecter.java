/*
 * Intercepts WebView load and destroy calls, plus the page, error and title callbacks of
 * WebViewClient and WebChromeClient subclasses, then filters them and forwards the ones that pass
 * to one shared WebCallback. Every advice checks WebErrorMonitor's enable flag. The callback
 * advices also drop a call that arrives within DUPLICATE_CALL_INTERVAL of the previous call of the
 * same kind. Most of them also drop a call whose WebView-plus-payload key equals the last key
 * accepted. Because aspectOf exposes a single instance, those timestamps and keys are shared by
 * every WebView whose callbacks reach this aspect. Exceptions from WebCallback are printed, and
 * they reach the caller only while LogUtil logging is enabled.
 */
package com.calbedor.logsystem.web2;

import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.webkit.WebResourceError;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

/**
 * Each advice runs before the matched WebView call or client method body. It only reads the join
 * point's target and arguments, so the intercepted call itself always proceeds unchanged
 * afterwards.
 */
@Aspect
public class WebAspecter {

    /**
     * Single delegate that every advice forwards to; it keeps no per-call state of its own, and
     * the records it writes live in WebErrorMonitor.
     */
    private static WebCallback sWebCallback = new WebCallback();

    // singleton instance handed out to woven advice calls
    public static WebAspecter ajc$perSingletonInstance;
    /**
     * Set only when creating the singleton throws; aspectOf passes it on as the cause of
     * NoAspectBoundException.
     */
    private static Throwable ajc$initFailureCause;

    /**
     * Calls arriving within this interval (ms) after the previous one are treated as duplicates and skipped.
     */
    private long DUPLICATE_CALL_INTERVAL = 5;
    /**
     * Last accepted key per callback kind, built as the WebView's toString followed by the
     * payload. Only the immediately preceding key is compared, so a sequence of keys A, B, A is
     * accepted three times, while A, A drops the second A.
     */
    private String duplicateError;
    private String duplicateResError;
    private String duplicateHTTPError;
    private String duplicateSSLError;
    private String duplicatePage;
    private String duplicateTitle;
    /**
     * Elapsed-realtime millisecond stamps of the last accepted call per kind. They start at 0, so
     * the first call passes as long as the device has been up for at least 5 ms.
     */
    private long pageStartTime;
    private long receiveErrorTime;
    private long receiveResErrorTime;
    private long receiveHttpErrorTime;
    private long receiveSSLErrorTime;
    private long pageFinishedTime;
    private long receiveTitleTime;

    static {
        // Catching here lets the class still load when construction fails; aspectOf then reports
        // the stored cause instead of returning null.
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new WebAspecter();
    }

    /**
     * Returns the one shared instance; WebCallback.addJsScript also calls this directly to run
     * onLoadUrlBefore by hand.
     */
    public static WebAspecter aspectOf() {
        WebAspecter aspecter = ajc$perSingletonInstance;
        if (aspecter == null) {
            throw new NoAspectBoundException("com.calbedor.logsystem.web2.WebAspecter", ajc$initFailureCause);
        }
        return aspecter;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /**
     * Matches call sites of loadUrl(String) on WebView or any subclass; the join point's target is
     * the WebView, and argument 0 is the URL.
     */
    @Before("call(void android.webkit.WebView+.loadUrl(java.lang.String))")
    public void onLoadUrlBefore(JoinPoint joinPoint) {
        if (!WebErrorMonitor.getInstance().isEnableMonitor()) {
            return;
        }
        String webViewLoadUrl = (String) joinPoint.getArgs()[0];
        if (null == webViewLoadUrl || (!webViewLoadUrl.startsWith("http") && !webViewLoadUrl.startsWith("file://"))) {
            return;
        }
        if (LogUtil.sLogEnable) {
            LogUtil.d("onLoadUrlBefore,"
                    + "WebView@" + joinPoint.getTarget().hashCode()
                    + ",url=" + webViewLoadUrl);
        }
        // When logging is enabled the exception propagates out of the advice and so out of the
        // intercepted call; otherwise it is only printed and the load continues.
        try {
            sWebCallback.loadUrl((WebView) joinPoint.getTarget(), webViewLoadUrl);
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtil.sLogEnable) {
                throw e;
            }
        }
    }

    /**
     * The headers map in argument 1 is ignored; the call is recorded exactly like a plain loadUrl.
     */
    @Before("call(void android.webkit.WebView+.loadUrl(java.lang.String, java.util.Map))")
    public void onLoadUrlWithHeadersBefore(JoinPoint joinPoint) {
        if (!WebErrorMonitor.getInstance().isEnableMonitor()) {
            return;
        }
        String webViewLoadUrl = (String) joinPoint.getArgs()[0];
        if (null == webViewLoadUrl || (!webViewLoadUrl.startsWith("http") && !webViewLoadUrl.startsWith("file://"))) {
            return;
        }
        if (LogUtil.sLogEnable) {
            LogUtil.d("onLoadUrlWithHeadersBefore,"
                    + "WebView@" + joinPoint.getTarget().hashCode()
                    + ",url=" + webViewLoadUrl);
        }
        try {
            sWebCallback.loadUrl((WebView) joinPoint.getTarget(), webViewLoadUrl);
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtil.sLogEnable) {
                throw e;
            }
        }
    }

    /**
     * Argument 0 is the HTML data itself, not a URL, so no scheme filter applies here; only null
     * data is skipped.
     */
    @Before("call(void android.webkit.WebView+.loadData(java.lang.String, java.lang.String, java.lang.String))")
    public void onLoadDataBefore(JoinPoint joinPoint) {
        if (!WebErrorMonitor.getInstance().isEnableMonitor()) {
            return;
        }
        String htmlData = (String) joinPoint.getArgs()[0];
        if (null == htmlData) {
            return;
        }
        // For example, 250 characters of HTML become their first 100, and that snippet is what
        // WebCallback stores as the WebView's load URL.
        if (htmlData.length() > 100) {
            htmlData = htmlData.substring(0, 100);
        }
        if (LogUtil.sLogEnable) {
            LogUtil.d("onLoadDataBefore,"
                    + "WebView@" + joinPoint.getTarget().hashCode()
                    + ",htmlData=" + htmlData);
        }
        try {
            sWebCallback.loadUrl((WebView) joinPoint.getTarget(), htmlData);
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtil.sLogEnable) {
                throw e;
            }
        }
    }

    /**
     * Argument 0 is the base URL, so the load is tracked only when the base URL is http or file
     * based; the data argument is not inspected.
     */
    @Before("call(void android.webkit.WebView+.loadDataWithBaseURL(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String))")
    public void onLoadDataWithBaseURLBefore(JoinPoint joinPoint) {
        if (!WebErrorMonitor.getInstance().isEnableMonitor()) {
            return;
        }
        String webViewLoadUrl = (String) joinPoint.getArgs()[0];
        if (null == webViewLoadUrl || (!webViewLoadUrl.startsWith("http") && !webViewLoadUrl.startsWith("file://"))) {
            return;
        }
        if (LogUtil.sLogEnable) {
            LogUtil.d("onLoadDataWithBaseURLBefore,"
                    + "WebView@" + joinPoint.getTarget().hashCode()
                    + ",url=" + webViewLoadUrl);
        }
        try {
            sWebCallback.loadUrl((WebView) joinPoint.getTarget(), webViewLoadUrl);
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtil.sLogEnable) {
                throw e;
            }
        }
    }

    /**
     * Matches executions of onPageStarted in WebViewClient subclasses, so the WebView comes from
     * argument 0 and the URL from argument 1, not from the target.
     */
    @Before("execution(void android.webkit.WebViewClient+.onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap))")
    public void onPageStartedBefore(JoinPoint joinPoint) {
        long ts = SystemClock.elapsedRealtime();
        // Example: last accepted at 1000 ms, then a call at 1003 ms gives 3 < 5 and is dropped,
        // while a call at 1005 ms passes.
        if (ts - pageStartTime < DUPLICATE_CALL_INTERVAL) {//duplicate call
            return;
        }
        // The stamp is updated before the enable check, so calls made while monitoring is off
        // still move the throttle window.
        pageStartTime = ts;
        if (!WebErrorMonitor.getInstance().isEnableMonitor()) {
            return;
        }
        String webViewPageStartUrl = (String) joinPoint.getArgs()[1];
        if (null == webViewPageStartUrl || (!webViewPageStartUrl.startsWith("http") && !webViewPageStartUrl.startsWith("file://"))) {
            return;
        }
        WebView webView = (WebView) joinPoint.getArgs()[0];
        // The key pairs this WebView with this URL, so a second onPageStarted for the same page on
        // the same WebView is dropped even if it arrives much later than 5 ms.
        String currentPageStartError = "" + webView + webViewPageStartUrl;
        if (duplicatePage != null && duplicatePage.equals(currentPageStartError)) {
            if (LogUtil.sLogEnable) {
                LogUtil.e("onPageStartedBefore,duplicate"
                        + joinPoint.getTarget()
                        + ",WebView@" + webView.hashCode()
                        + ",url=" + webViewPageStartUrl);
            }
            return;
        }
        duplicatePage = currentPageStartError;
        if (LogUtil.sLogEnable) {
            LogUtil.d("onPageStartedBefore,"
                    + joinPoint.getTarget()
                    + ",WebView@" + webView.hashCode()
                    + ",url=" + webViewPageStartUrl);
        }
        try {
            // The favicon bitmap is not forwarded; null is passed in its place.
            sWebCallback.onPageStarted(webView, webViewPageStartUrl, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtil.sLogEnable) {
                throw e;
            }
        }
    }

    /**
     * Matches the older int-code variant of onReceivedError; a null description skips the call
     * before any key is built.
     */
    @Before("execution(void android.webkit.WebViewClient+.onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String))")
    public void onReceivedErrorBefore(JoinPoint joinPoint) {
        long ts = SystemClock.elapsedRealtime();
        if (ts - receiveErrorTime < DUPLICATE_CALL_INTERVAL) {//duplicate call
            return;
        }
        receiveErrorTime = ts;
        if (!WebErrorMonitor.getInstance().isEnableMonitor()) {
            return;
        }
        WebView webView = (WebView) joinPoint.getArgs()[0];
        String desc = (String) joinPoint.getArgs()[2];
        if (null == desc) {
            return;
        }
        String currentError = "" + webView + desc;
        if (duplicateError != null && duplicateError.equals(currentError)) {
            if (LogUtil.sLogEnable) {
                LogUtil.e("onReceivedErrorBefore,duplicate "
                        + joinPoint.getTarget()
                        + ",WebView@" + webView.hashCode()
                        + ",desc:" + desc);
            }
            return;
        }
        duplicateError = currentError;
        if (LogUtil.sLogEnable) {
            LogUtil.d("onReceivedErrorBefore, "
                    + joinPoint.getTarget()
                    + ",WebView@" + webView.hashCode()
                    + ",desc:" + desc);
        }
        try {
            // Argument 1 is unboxed from Integer to the int error code, and argument 3 is the
            // failing URL.
            sWebCallback.onReceivedError(webView, (Integer) joinPoint.getArgs()[1], desc, (String) joinPoint.getArgs()[3]);
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtil.sLogEnable) {
                throw e;
            }
        }
    }

    @Before("execution(void android.webkit.WebViewClient+.onReceivedError(android.webkit.WebView, android.webkit.WebResourceRequest, android.webkit.WebResourceError))")
    public void onReceivedResourceErrorBefore(JoinPoint joinPoint) {
        // WebResourceError only exists from API 23. This gate and the enable check come before the
        // throttle, so here skipped calls do not update receiveResErrorTime.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        if (!WebErrorMonitor.getInstance().isEnableMonitor()) {
            return;
        }
        long ts = SystemClock.elapsedRealtime();
        if (ts - receiveResErrorTime < DUPLICATE_CALL_INTERVAL) {//duplicate call
            return;
        }
        receiveResErrorTime = ts;
        WebView webView = (WebView) joinPoint.getArgs()[0];
        WebResourceError webResourceError = (WebResourceError) joinPoint.getArgs()[2];
        if (null == webResourceError) {
            return;
        }
        // The key relies on WebResourceError's toString, so two distinct errors with equal string
        // forms on the same WebView count as duplicates.
        String currentError = "" + webView + webResourceError.toString();
        if (duplicateResError != null && duplicateResError.equals(currentError)) {
            if (LogUtil.sLogEnable) {
                LogUtil.e("onReceivedResourceErrorBefore,duplicate "
                        + joinPoint.getTarget()
                        + ",WebView@" + webView.hashCode()
                        + ",getDescription:" + webResourceError.getDescription());
            }
            return;
        }
        duplicateResError = currentError;
        if (LogUtil.sLogEnable) {
            LogUtil.d("onReceivedResourceErrorBefore,"
                    + joinPoint.getTarget()
                    + ",WebView@" + webView.hashCode()
                    + ",getDescription:" + webResourceError.getDescription());
        }
        try {
            // The WebResourceRequest is not forwarded; WebCallback only reads the error's code and
            // description.
            sWebCallback.onReceivedError(
                    webView,
                    null,
                    webResourceError);
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtil.sLogEnable) {
                throw e;
            }
        }
    }

    @Before("execution(void android.webkit.WebViewClient+.onReceivedHttpError(android.webkit.WebView, android.webkit.WebResourceRequest, android.webkit.WebResourceResponse))")
    public void onReceivedHTTPErrorBefore(JoinPoint joinPoint) {
        if (!WebErrorMonitor.getInstance().isEnableMonitor()) {
            return;
        }
        // WebResourceResponse status and reason are read only on API 23 and later; older devices
        // return here.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        long ts = SystemClock.elapsedRealtime();
        if (ts - receiveHttpErrorTime < DUPLICATE_CALL_INTERVAL) {//duplicate call
            return;
        }
        receiveHttpErrorTime = ts;
        WebView webView = (WebView) joinPoint.getArgs()[0];
        WebResourceResponse webResourceResponse_Err = (WebResourceResponse) joinPoint.getArgs()[2];
        if (null == webResourceResponse_Err) {
            return;
        }
        // Same last-key rule as the other callbacks, keyed on the response's toString.
        String currentError = "" + webView + webResourceResponse_Err.toString();
        if (duplicateHTTPError != null && duplicateHTTPError.equals(currentError)) {
            if (LogUtil.sLogEnable) {
                LogUtil.e("onReceivedHTTPErrorBefore,duplicate "
                        + joinPoint.getTarget()
                        + ",WebView@" + webView.hashCode()
                        + ",getReasonPhrase:" + webResourceResponse_Err.getReasonPhrase());
            }
            return;
        }
        duplicateHTTPError = currentError;
        if (LogUtil.sLogEnable) {
            LogUtil.d("onReceivedHTTPErrorBefore "
                    + joinPoint.getTarget()
                    + ",WebView@" + webView.hashCode()
                    + ",getReasonPhrase:" + webResourceResponse_Err.getReasonPhrase());
        }
        try {
            // The request is passed as null; only the response's status code and reason phrase are
            // used downstream.
            sWebCallback.onReceivedHttpError(
                    webView,
                    null,
                    webResourceResponse_Err);
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtil.sLogEnable) {
                throw e;
            }
        }
    }

    /**
     * The SslErrorHandler is not forwarded, and null is passed in its place. The original client
     * still receives its own handler, because the advice runs before its body.
     */
    @Before("execution(void android.webkit.WebViewClient+.onReceivedSslError(android.webkit.WebView, android.webkit.SslErrorHandler, android.net.http.SslError))")
    public void onReceivedSSLErrorBefore(JoinPoint joinPoint) {
        long ts = SystemClock.elapsedRealtime();
        if (ts - receiveSSLErrorTime < DUPLICATE_CALL_INTERVAL) {//duplicate call
            return;
        }
        receiveSSLErrorTime = ts;
        if (!WebErrorMonitor.getInstance().isEnableMonitor()) {
            return;
        }
        WebView webView_sslErr = (WebView) joinPoint.getArgs()[0];
        SslError sslError = (SslError) joinPoint.getArgs()[2];
        if (null == sslError) {
            return;
        }
        // The key uses SslError's toString, so a repeated certificate error for the same WebView
        // is reported once until a different SSL error arrives.
        String currentError = "" + webView_sslErr + sslError.toString();
        if (duplicateSSLError != null && duplicateSSLError.equals(currentError)) {
            if (LogUtil.sLogEnable) {
                LogUtil.e("onReceivedSSLErrorBefore,duplicate "
                        + joinPoint.getTarget()
                        + ",WebView@" + webView_sslErr.hashCode()
                        + ",sslError:" + sslError);
            }
            return;
        }
        duplicateSSLError = currentError;
        if (LogUtil.sLogEnable) {
            LogUtil.d("onReceivedSSLErrorBefore "
                    + joinPoint.getTarget()
                    + ",WebView@" + webView_sslErr.hashCode()
                    + ",sslError:" + sslError);
        }
        try {
            sWebCallback.onReceivedSslError(
                    webView_sslErr,
                    null,
                    sslError);
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtil.sLogEnable) {
                throw e;
            }
        }
    }

    /**
     * This advice has only the time throttle, with no URL filter and no last-key check, so every
     * finish more than 5 ms after the previous one is forwarded.
     */
    @Before("execution(void android.webkit.WebViewClient+.onPageFinished(android.webkit.WebView, java.lang.String))")
    public void onPageFinishedBefore(JoinPoint joinPoint) {
        long ts = SystemClock.elapsedRealtime();
        if (ts - pageFinishedTime < DUPLICATE_CALL_INTERVAL) {//duplicate call
            return;
        }
        pageFinishedTime = ts;
        if (!WebErrorMonitor.getInstance().isEnableMonitor()) {
            return;
        }
        if (LogUtil.sLogEnable) {
            LogUtil.d("onPageFinishedBefore,"
                    + joinPoint.getTarget()
                    + ",WebView@" + joinPoint.getArgs()[0].hashCode());
        }
        try {
            sWebCallback.onPageFinished((WebView) joinPoint.getArgs()[0], (String) joinPoint.getArgs()[1]);
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtil.sLogEnable) {
                throw e;
            }
        }
    }

    /**
     * Matches onReceivedTitle in WebChromeClient subclasses; forwarding it is what triggers
     * JavaScript injection in WebCallback.
     */
    @Before("execution(void android.webkit.WebChromeClient+.onReceivedTitle(android.webkit.WebView, java.lang.String))")
    public void onReceivedTitleBefore(JoinPoint joinPoint) {
        long ts = SystemClock.elapsedRealtime();
        if (ts - receiveTitleTime < DUPLICATE_CALL_INTERVAL) {//duplicate call
            return;
        }
        receiveTitleTime = ts;
        if (!WebErrorMonitor.getInstance().isEnableMonitor()) {
            return;
        }
        WebView webView = (WebView) joinPoint.getArgs()[0];
        if (webView == null) {
            return;
        }
        // WebViews whose class name starts with this package prefix are excluded from title
        // handling, and so from script injection.
        if (webView.getClass().getName().startsWith("com.calbedor.plugin.uchuang")) {
            return;
        }
        String title = (String) joinPoint.getArgs()[1];
        // A null title still gives a usable key, because concatenation writes the text "null".
        String currentError = "" + webView + title;
        if (duplicateTitle != null && duplicateTitle.equals(currentError)) {
            if (LogUtil.sLogEnable) {
                LogUtil.e("onReceivedTitleBefore,duplicate "
                        + joinPoint.getTarget()
                        + ",WebView@" + webView.hashCode()
                        + ",title:" + title);
            }
            return;
        }
        duplicateTitle = currentError;
        if (LogUtil.sLogEnable) {
            LogUtil.d("onReceivedTitleBefore,"
                    + joinPoint.getTarget()
                    + ",WebView@" + webView.hashCode()
                    + ",title:" + title);
        }
        try {
            sWebCallback.onReceivedTitle(webView, title);
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtil.sLogEnable) {
                throw e;
            }
        }
    }

    /**
     * Destroy calls are neither throttled nor deduplicated; every destroy made while monitoring is
     * enabled is forwarded.
     */
    @Before("call(void android.webkit.WebView+.destroy())")
    public void onDestroyBefore(JoinPoint joinPoint) {
        if (!WebErrorMonitor.getInstance().isEnableMonitor()) {
            return;
        }
        if (LogUtil.sLogEnable) {
            LogUtil.d("onDestroyBefore,"
                    + "WebView@" + joinPoint.getTarget().hashCode());
        }
        try {
            sWebCallback.destroy((WebView) joinPoint.getTarget());
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtil.sLogEnable) {
                throw e;
            }
        }
    }

}
