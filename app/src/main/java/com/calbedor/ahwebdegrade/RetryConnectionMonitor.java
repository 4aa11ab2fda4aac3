/*
 * Woven into the app's WebView and WebViewClient subclasses, it reloads a page over plain http
 * when its https load fails with one of two connect or handshake error codes, and probes each new
 * host in the background. Every advice runs on the single instance from aspectOf and does nothing
 * extra while degrade is false. loadUrl advice records originalUrl and its chain in forwordMap,
 * which shouldOverrideUrlLoading extends. An error on originalUrl sets reLoadFlag, and the next
 * onPageFinished loads the http form. The first loadUrl of a host runs two handshake probes, and
 * checkDegrade puts the host in hostCache if both fail.
 */
package com.calbedor.ahwebdegrade;

import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.WebView;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * WebView 的 https 请求出错时降级为 http 重新加载的切面
 *
 */
@Aspect
public class RetryConnectionMonitor {

    /**
     * Global switch read at the start of every advice; when false, the woven methods run
     * unchanged.
     */
    public static boolean degrade = true;

    private static final String POINTCUT_WEBVIEW_METHOD_LOADURL
            = "execution(void com.calbedor.webview.view.AHWebView.loadUrl(java.lang.String))" +
            " && within(com.calbedor.webview.view.*)";


    private static final String POINTCUT_WEBVIEW_METHOD_LOADURL_WITH_HEADERS
            = "execution(void com.calbedor.webview.view.AHWebView.loadUrl(" +
            "java.lang.String, java.util.Map<java.lang.String,java.lang.String>))" +
            " && within(com.calbedor.webview.view.*)";
    //webview前进后退等页面跳转拦截点
    private static final String POINTCUT_WEBVIEWCLIENT_METHOD_SHOULDOVERRIDEURLLOADING
            = "execution(boolean com.calbedor.webview.view.AHWebViewClient.shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String))" +
            " && within(com.calbedor.webview.view.*)";

    private static final String POINTCUT_WEBVIEW_METHOD_LOADURL_AROUND
            = "execution(void com.calbedor.webview.view.AHWebView.loadUrl(java.lang.String))" +
            " && within(com.calbedor.webview.view.*)";

    private static final String POINTCUT_WEBVIEWCLIENT_METHOD_ONPAGESTARTED =
            "execution(void com.calbedor.webview.view.AHWebViewClient.onPageStarted(" +
                    "android.webkit.WebView, java.lang.String, android.graphics.Bitmap))" +
                    " && within(com.calbedor.webview.view.*)";


    private static final String POINTCUT_WEBVIEWCLIENT_METHOD_ONPAGEFINISHED =
            "execution(void com.calbedor.webview.view.AHWebViewClient.onPageFinished(" +
                    "android.webkit.WebView, java.lang.String))" +
                    " && within(com.calbedor.webview.view.*)";

    //旧版的错误回调
    private static final String POINTCUT_WEBVIEWCLIENT_METHOD_ONRECEIVEDERROR_OLD =
            "execution(void com.calbedor.webview.view.AHWebViewClient.onReceivedError(" +
                    "android.webkit.WebView, int, java.lang.String, java.lang.String))" +
                    " && within(com.calbedor.webview.view.*)";
    //Https ssl错误回调
    private static final String POINTCUT_WEBVIEWCLIENT_METHOD_ONRECEIVEDSSLERROR =
            "execution(void com.calbedor.webview.view.AHWebViewClient.onReceivedSslError(" +
                    "android.webkit.WebView, android.webkit.SslErrorHandler, android.net.http.SslError))";

    public static HashSet<String> degradeUrlSet = new HashSet<>();

    private static HashSet<String> httpSet = new HashSet<>();

    /**
     * Hosts judged to need http, added by checkDegrade on pool threads and by ifReloadH5 on the
     * caller's thread. Writes, the clear, and the iteration in printSet lock on this set itself.
     */
    public static HashSet<String> hostCache = new HashSet<>();

    /**
     * Hosts already seen by the loadUrl around advice, so each host is probed only once until
     * cleanCachedHost runs; it is used without a lock.
     */
    private static HashSet<String> allHostCache = new HashSet<>();


    // 线程池参数
    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = 4;
    private static final int KEEP_ALIVE_SECONDS = 1;
    private static final int TASK_QUEUE_SIZE = 4 * 4;
    /**
     * At most 4 threads and 16 queued tasks. Each new host submits two tasks, and a submission
     * beyond that capacity throws RejectedExecutionException, which the caller logs before letting
     * the load go on.
     */
    private static final ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>(TASK_QUEUE_SIZE));

    /**
     * Probe results keyed by host plus thread name, e.g. "a.com" + "thread1". A value of -1 means
     * not finished yet, and is also RESULT_ERROR_OTHER. Probe threads write this map, so all
     * access locks on the map itself.
     */
    public HashMap<String, Integer> socketRequestResultMap = new HashMap<>();

    private String socketTestThreadName1 = "thread1";

    private String socketTestThreadName2 = "thread2";

    /**
     * Chain per starting URL: the first element is the URL passed to loadUrl, and later elements
     * are URLs seen in shouldOverrideUrlLoading while that URL was originalUrl. Entries are never
     * removed.
     */
    private HashMap<String, ArrayList<String>> forwordMap = new HashMap<>();
    //标识符
    private boolean reLoadFlag = false;


    /**
     * Latest http(s) URL passed to loadUrl; the error callbacks act only when the failing URL
     * equals it.
     */
    private String originalUrl;


    @Before("webViewMethodLoadUrl()")
    public void onWebViewMethodLoadUrlBefore(final JoinPoint joinPoint) throws Throwable {
        if (!degrade) {
            return;
        }
        // A null argument becomes "", which fails the http prefix test, so it is neither recorded
        // nor used.
        String url = joinPoint.getArgs()[0] != null ? (String) joinPoint.getArgs()[0] : "";
        printSet();

        if (url.startsWith("http")) {
            LogUtil.i(TAG, "onWebViewMethodLoadUrlBefore" + url);
            originalUrl = url;

            //如果没有原始Url则添加进来
            if (forwordMap.get(url) == null) {
                // An existing chain is kept, so loading the same URL again keeps appending to the
                // old list.
                ArrayList<String> value = new ArrayList<>();
                value.add(url);
                forwordMap.put(url, value);
            }
        }
        LogUtil.i(TAG, "onWebViewMethodLoadUrlBefore" + joinPoint.getArgs()[0]);

    }


    @Around("webViewMethodLoadUrlAround()")
    public void onWebviewMethodLoadUrlAround(final ProceedingJoinPoint joinPoint) throws Throwable {
        if (!degrade) {
            joinPoint.proceed();
            return;
        }
        LogUtil.i(TAG, "onWebviewMethodLoadUrlAround" + joinPoint.getArgs()[0]);
        String url = (String) joinPoint.getArgs()[0];
        // Every branch calls proceed exactly once, so the real loadUrl always runs and never waits
        // for the probes; only http and https URLs reach the probe logic.
        if (TextUtils.isEmpty(url) == false && url.startsWith("http")) {
            final String[] info = getHostAndPort(url);
            if (info == null) {//出错
                joinPoint.proceed();
                return;
            }
            if (allHostCache.contains(info[0])) {
                joinPoint.proceed();
            } else {//该域名第一次请求
                LogUtil.i(TAG, "新域名，判断是否需要降级:" + url);
                allHostCache.add(info[0]);
                InetAddressRunnable thread1 = new InetAddressRunnable(url, info[0] + socketTestThreadName1);
                InetAddressRunnable thread2 = new InetAddressRunnable(url, info[0] + socketTestThreadName2);
                thread1.setName(socketTestThreadName1);
                thread2.setName(socketTestThreadName2);
                synchronized (socketRequestResultMap) {
                    // Both slots are set to -1 before the tasks start, so checkDegrade never reads
                    // a missing key, which would fail when unboxed.
                    socketRequestResultMap.put(info[0] + socketTestThreadName1, -1);
                    socketRequestResultMap.put(info[0] + socketTestThreadName2, -1);
                }
                try {
                    poolExecutor.execute(thread1);
                    poolExecutor.execute(thread2);
                } catch (RejectedExecutionException e) {
                    LogUtil.e(TAG, null, e);
                }
                joinPoint.proceed();
            }
        } else {
            joinPoint.proceed();
        }
    }



    /**
     * Used only as a Runnable handed to the pool. run renames the pool worker to name, and
     * startHandShakeTestTask reads that thread name back as its result key, so name must be the
     * host plus a thread suffix.
     */
    class InetAddressRunnable extends Thread {

        private String url;

        private String name;

        public InetAddressRunnable(String url, String name) {
            this.url = url;
            this.name = name;
        }

        @Override
        public void run() {
            try {
                Thread.currentThread().setName(name);
                startHandShakeTestTask(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 前进后退等回调
     *
     * @param joinPoint
     * @throws Throwable
     */
    @Before("webViewClientMethodShouldOverrideUrlLoading()")
    public void onWebViewClientMethodShouldOverrideUrlLoadingBefore(final JoinPoint joinPoint) throws Throwable {
        LogUtil.i(TAG, "302 跳转" + joinPoint.getArgs()[1]);
        if (!degrade) {
            return;
        }
        String nextUrl = joinPoint.getArgs()[1] != null ? (String) joinPoint.getArgs()[1] : "";
        if (!nextUrl.startsWith("http")) {
            return;
        }
        //获取可以服用的key值
        if (forwordMap.get(originalUrl) != null) {
            // Redirects are appended to the chain of the current originalUrl, not to the chain of
            // the URL being left.
            ArrayList<String> value = forwordMap.get(originalUrl);
            value.add(nextUrl);
        }
    }


    @Before("webViewClientMethodOnReceivedErrorOld()")
    public void onWebViewClientMethodOnReceivedErrorOldBefore(final JoinPoint joinPoint) throws Throwable {
        if (!degrade) {
            return;
        }
        // 旧版错误回调，针对https判断是否需要降级重新加载
        WebView webView = (WebView) joinPoint.getArgs()[0];
        // Argument 3 is the failing URL; argument 2, the description, is not read.
        int errorCode = (int) joinPoint.getArgs()[1];
        String failingUrl = joinPoint.getArgs()[3] != null ? (String) joinPoint.getArgs()[3] : "";
        if (!failingUrl.startsWith("http")) {
            return;
        }
        //判断是否需要重新加载
        ifReloadH5(failingUrl, webView, errorCode);
    }


    @Before("webViewClientMethodOnReceivedSslError()")
    public void onWebViewClientMethodOnReceivedSslErrorBefore(final JoinPoint joinPoint) throws Throwable {
        if (!degrade) {  // 不需要降级，直接return
            return;
        }
        LogUtil.i(TAG, "SSL ERROR====>>>");
        WebView webView = (WebView) joinPoint.getArgs()[0];
        SslError sslError = (SslError) joinPoint.getArgs()[2];
        // The URL comes from the SslError itself, and its primary error is passed as the error
        // code. SslError codes are non-negative, so ifReloadH5 never sets the reload flag from
        // this path.
        String failingUrl = sslError.getUrl();
        if (TextUtils.isEmpty(failingUrl) == false && failingUrl.startsWith("http")) {
            ifReloadH5(failingUrl, webView, sslError.getPrimaryError());
        }
    }

    /**
     * 页面加载完成后重新加载
     *
     * @param joinPoint
     * @throws Throwable
     */
    @Before("webViewClientMethodOnPageFinished()")
    public void onWebViewClientMethodOnPageFinishedBefore(final JoinPoint joinPoint) throws Throwable {
        if (!degrade) {
            return;
        }
        LogUtil.i(TAG, "onPageFinish-->>>" + joinPoint.getArgs()[1]);
        WebView webView = (WebView) joinPoint.getArgs()[0];
        String failingUrl = joinPoint.getArgs()[1] != null ? (String) joinPoint.getArgs()[1] : "";
        if (!failingUrl.startsWith("http")) {
            return;
        }
        // The flag is cleared after one reload is issued, so one failure leads to one http load.
        if (reLoadFlag) { // 判断是否需要重新加载
            // For https this is the http form of failingUrl; for http it is unchanged; it is null
            // if parsing fails.
            String loadUrl = getUrl(failingUrl);
            ArrayList<String> forwardUrlList = forwordMap.get(failingUrl);//获取前进后退等跳转地址列表
            // The loop finds the first position of failingUrl in its chain. Above position 0, the
            // entry just before it is sent as the referer header; at position 0 the URL is loaded
            // with no extra headers.
            if (forwardUrlList != null && forwardUrlList.size() > 1) {
                int linkSize = forwardUrlList.size();
                int findIndex = 0;
                for (int i = 0; i < linkSize; i++) {
                    if (failingUrl != null && failingUrl.equals(forwardUrlList.get(i))) {
                        findIndex = i;
                        break;
                    }
                }
                if (findIndex > 0) {//从中间插入，取前一个url作为referer，如果是首个就不用处理了
                    String refererUrl = forwardUrlList.get(findIndex - 1);
                    HashMap<String, String> headMaps = new HashMap<>();
                    headMaps.put("referer", refererUrl);
                    webView.loadUrl(loadUrl, headMaps);
                } else {
                    webView.loadUrl(loadUrl);
                }
            } else {//未改变过，直接加载url
                LogUtil.i(TAG, "onReloadDegradeUrl start-->>>" + loadUrl);
                webView.loadUrl(loadUrl);
            }

            reLoadFlag = false;
        }
    }


    /**
     * Maps http URLs to themselves and https URLs to their http form through getDegradeUrl; any
     * other scheme, or a string URI cannot parse, returns null.
     */
    public String getUrl(String url) {
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            if ("http".equals(scheme)) {
                LogUtil.i(TAG, "GETURL---->>>" + url);
                return url;
            } else if ("https".equals(scheme)) {
                return getDegradeUrl(uri);
            }
        } catch (Exception e) {
            LogUtil.e(RetryConnectionMonitor.TAG, null, e);
        }
        return null;
    }

    public String getDegradeUrl(URI uri) {
        StringBuilder builder = new StringBuilder();
        builder.append("http");
        builder.append(":");
        builder.append("//");
        String userInfo = uri.getRawUserInfo();
        if (TextUtils.isEmpty(userInfo) == false) {
            builder.append(userInfo);
            builder.append("@");
        }
        builder.append(uri.getHost());
        int port = uri.getPort();
        if (port != -1) {
            builder.append(":");
            builder.append(port);
        }
        builder.append(uri.getRawPath());
        String query = uri.getRawQuery();
        if (TextUtils.isEmpty(query) == false) {
            builder.append("?");
            builder.append(query);
        }
        String fragment = uri.getRawFragment();
        if (TextUtils.isEmpty(fragment) == false) {
            builder.append("#");
            builder.append(fragment);
        }
        return builder.toString();
    }

    // errorCode -6 / -11 时需要降级重试；sslError 的证书错误不降级为 http
    private void ifReloadH5(String url, WebView webView, int errorCode) {
        LogUtil.i(TAG, "ifReloadH5====>>>" + errorCode);
        LogUtil.i(TAG, "ifReloadH5====>>>" + url);
        // Only the two listed negative codes, for an https URL exactly equal to originalUrl, set
        // the flag; failures on redirect targets or other URLs are ignored. The reload itself
        // happens later, in the onPageFinished advice.
        if ((errorCode == -6 || errorCode == -11) && url != null) {
            if (url.startsWith("https") && url.equals(originalUrl)) {//是https且与原始Url一致
                LogUtil.i(TAG, "ifReloadH5--->>> 需要立刻降级重试");
                reLoadFlag = true;
                webView.stopLoading();
                String[] hostAndPort = getHostAndPort(url);
                if (hostAndPort != null && hostAndPort.length > 0) {
                   // Marking the host here also keeps the loadUrl around advice from starting
                   // probes for it.
                   allHostCache.add(hostAndPort[0]);
                   synchronized (hostCache) {
                       hostCache.add(hostAndPort[0]);
                   }
                }
            }
        }
    }


    /**
     * Runs on a pool thread and probes only https URLs, trying only the first address that DNS
     * returns. The result is stored under the current thread's name, which InetAddressRunnable set
     * to host plus suffix. An unknown host leaves that slot at -1.
     */
    private void startHandShakeTestTask(String url) {
        if (TextUtils.isEmpty(url) == false && url.startsWith("https")) {
            String[] info = getHostAndPort(url);
            if (info == null) {
                return;
            }
            InetAddress inetAddresses[];
            try {
                inetAddresses = InetAddress.getAllByName(info[0]);
                if (inetAddresses != null && inetAddresses.length > 0) {
                    InetAddress inetAddress = inetAddresses[0];
                    int result = HandShakeTest.startHandShakeTest(info[0], inetAddress, Integer.valueOf(info[1]));
                    LogUtil.i(TAG, "THREAD NAME-------------->>>" + Thread.currentThread().getName());
                    LogUtil.i(TAG, "result-------------->>>" + result);
                    synchronized (socketRequestResultMap) {
                        socketRequestResultMap.put(Thread.currentThread().getName(), result);
                    }
                    checkDegrade(info[0]);
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();

            }

        }
    }

    /**
     * url here holds a host name. Each of the two probes calls this after storing its result, and
     * the host is degraded only when both stored results are above 0. The first probe to finish
     * still sees -1 for the other and declines, so the one that finishes second decides.
     */
    private void checkDegrade(String url) {
        LogUtil.i(TAG, "checkDegrade(判断是否降级)" + url);
        synchronized (socketRequestResultMap) {
            if (socketRequestResultMap.get(url + socketTestThreadName1) > 0 &&
                    socketRequestResultMap.get(url + socketTestThreadName2) > 0) {
                LogUtil.i(TAG, "checkDegrade(降级)");
                // 双连接
                synchronized (hostCache) {
                    hostCache.add(url);
                }
            } else {
                LogUtil.i(TAG, "checkDegrade(不降级)");
            }
        }
    }

    /**
     * Returns {host, port} as strings, filling in 443 for https and 80 for http when the URL gives
     * no port. It returns null for empty or non-http input, a URI without a scheme, or a parse
     * failure. Any other scheme starting with "http" and given no port keeps port -1.
     */
    private String[] getHostAndPort(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http") == false) {
            return null;
        }
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            int port = uri.getPort();
            if (port != -1) {
                return new String[]{host, String.valueOf(port)};
            } else {
                if (!TextUtils.isEmpty(scheme)) {
                    if ("https".equals(scheme)) {
                        port = 443;
                    } else if ("http".equals(scheme)) {
                        port = 80;
                    }
                    return new String[]{host, String.valueOf(port)};
                }
            }
            return null;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }


    private void printSet() {
        synchronized (hostCache) {
            Iterator it = hostCache.iterator();
            LogUtil.i("UrlCacheTag", "print host list ====>>>> start");

            while (it.hasNext()) {
                LogUtil.i("UrlCacheTag", "====>>>>" + ((String) it.next()));
            }
        }
        LogUtil.i("UrlCacheTag", "print host list ====>>>> end");

    }

    /**
     * Resets both host sets, so each host is probed again on its next load; socketRequestResultMap
     * and forwordMap are left as they are.
     */
    public static void cleanCachedHost() {
        synchronized (hostCache) {
            hostCache.clear();
        }
        allHostCache.clear();

    }


    public static final String TAG = "RetryConnectionMonitor";

    /**
     * The empty bodies of these pointcut methods never run; their annotation strings define which
     * woven methods each advice name refers to.
     */
    @Pointcut(POINTCUT_WEBVIEWCLIENT_METHOD_ONRECEIVEDERROR_OLD)
    public void webViewClientMethodOnReceivedErrorOld() {

    }

    @Pointcut(POINTCUT_WEBVIEWCLIENT_METHOD_ONRECEIVEDSSLERROR)
    public void webViewClientMethodOnReceivedSslError() {

    }


    @Pointcut(POINTCUT_WEBVIEWCLIENT_METHOD_ONPAGEFINISHED)
    public void webViewClientMethodOnPageFinished() {

    }


    @Pointcut(POINTCUT_WEBVIEWCLIENT_METHOD_ONPAGESTARTED)
    public void webViewClientMethodOnPageStarted() {

    }

    @Pointcut(POINTCUT_WEBVIEW_METHOD_LOADURL)
    public void webViewMethodLoadUrl() {

    }

    @Pointcut(POINTCUT_WEBVIEWCLIENT_METHOD_SHOULDOVERRIDEURLLOADING)
    public void webViewClientMethodShouldOverrideUrlLoading() {

    }


    @Pointcut(POINTCUT_WEBVIEW_METHOD_LOADURL_AROUND)
    public void webViewMethodLoadUrlAround() {

    }

    @Pointcut(POINTCUT_WEBVIEW_METHOD_LOADURL_WITH_HEADERS)
    public void webViewMethodLoadUrlWithHeaders() {

    }

    public static final String URL_CACHE_TAG = "UrlCacheTag";




    /**
     * Created once in the static initializer below. It stays null if construction throws, and the
     * throwable is kept in ajc$initFailureCause for aspectOf to report.
     */
    public static RetryConnectionMonitor ajc$perSingletonInstance = null;
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$perSingletonInstance = new RetryConnectionMonitor();
        } catch (Throwable initFailureCauseCandidate) {
            ajc$initFailureCause = initFailureCauseCandidate;
        }
    }

    /**
     * The single instance that woven code calls, as the aspect compiler gives every aspect.
     */
    public static RetryConnectionMonitor aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com.calbedor.ahwebdegrade.RetryConnectionMonitor", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    /**
     * Reports whether that instance exists, without throwing.
     */
    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }
}
