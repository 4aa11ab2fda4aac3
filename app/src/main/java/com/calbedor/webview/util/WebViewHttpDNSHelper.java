/*
 * Loads pages in a WebView by replacing the URL's host with an IP address from a DNS library
 * reached by reflection, and sends the original domain in the Host header. The single shared
 * instance records each substituted IP against its domain, so isHttpDNSURL can recognise such URLs
 * and markHttpDNSLoadPageFailed can report the pair back to the library. When no IP is available
 * or any step throws, the page loads with its original URL. Before each loadUrl call the
 * WebAspecter aspect is notified with a join point built from static parts prepared when the class
 * initialises.
 */
package com.calbedor.webview.util;

import android.webkit.WebView;

import com.calbedor.logsystem.web2.WebAspecter;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WebViewHttpDNSHelper {
    private static final String TAG = "WebViewHttpDNSHelper";

    private static WebViewHttpDNSHelper sWebViewHttpDNSHelper = new WebViewHttpDNSHelper();

    /**
     * Filled by loadPageWithHttpDNS and never cleared here; if the same IP is used again, only the
     * latest domain is kept.
     */
    private Map<String, String> mDNSIPDomains = new HashMap<String, String>(); // <dns ip, domain>

    private WebViewHttpDNSHelper() {
    }

    public static WebViewHttpDNSHelper getInstance() {
        return sWebViewHttpDNSHelper;
    }

    public void loadPageWithHttpDNS(WebView webView, String url) {
        LogUtil.i(TAG, "load page with httpdns url:" + url);

        String urlTemp = new String(url);
        try {
            URL urlObj = new URL(urlTemp);
            URI uri = urlObj.toURI();
            String domain = uri.getHost();

            String dnsIp = queryValidHttpDNSIP(domain);
            if (dnsIp == null) {
                LogUtil.w(TAG, "no valid dns ip url:" + url);
                WebAspecter.aspectOf().onLoadUrlBefore(Factory.makeJP(loadUrlPointDirect, this, webView, url));
                webView.loadUrl(url);
                return;
            }

            mDNSIPDomains.put(dnsIp, domain);

            URI httpdnsUri = new URI(uri.getScheme(), uri.getUserInfo(), dnsIp, uri.getPort(), uri.getPath(), uri.getQuery(), uri.getFragment());
            String httpdnsURLStr = httpdnsUri.toURL().toString();
            LogUtil.i(TAG, "httpdns url:" + httpdnsURLStr + " url:" + url);

            Map<String, String> header = new HashMap<String, String>();
            // The Host header carries the original domain, because the request URL now names only
            // the IP.
            header.put("Host", domain);
            WebAspecter.aspectOf().onLoadUrlWithHeadersBefore(Factory.makeJP(loadUrlPointHeaders, this, webView, httpdnsURLStr, header));
            webView.loadUrl(httpdnsURLStr, header);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
            WebAspecter.aspectOf().onLoadUrlBefore(Factory.makeJP(loadUrlPointFallback, this, webView, url));
            webView.loadUrl(url);
        }
    }

    /**
     * Returns null when the library reports DNS disabled, the lookup yields nothing, or any
     * reflective step throws; each failure is logged, not rethrown.
     */
    private String queryValidHttpDNSIP(String domain) {
        //判断dns sdk是否接入
        boolean isDNSEnable = false;
        try {
            Class<?> dnsConfigsClass = Class.forName("com.calbedor.net.dns.DNSConfigs");
            Method isDNSEnableMethod = dnsConfigsClass.getDeclaredMethod("isDNSEnable");
            // A null result fails to unbox and is caught, which leaves the flag false.
            isDNSEnable = (Boolean) isDNSEnableMethod.invoke(null);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }

        if (!isDNSEnable) {
            LogUtil.w(TAG, "dns not enabled domain:" + domain);
            return null;
        }

        //查询ip
        Object dnsIpObj = null;
        try {
            Class<?> dnsMgrClass = Class.forName("com.calbedor.net.dns.DNSManager");

            Method getInstanceMethod = dnsMgrClass.getDeclaredMethod("getInstance");
            Object mgr = getInstanceMethod.invoke(null);

            Method queryValidIPMethod = dnsMgrClass.getDeclaredMethod("queryValidIP", String.class);
            dnsIpObj = queryValidIPMethod.invoke(mgr, domain);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }

        //获取ip地址
        if (dnsIpObj == null) {
            LogUtil.w(TAG, "no valid ip domain:" + domain);
            return null;
        }

        String ip = null;
        try {
            Class<?> dnsIpClass = Class.forName("com.calbedor.net.dns.bean.DNSIP");

            Method getIPMethod = dnsIpClass.getDeclaredMethod("getIP");
            ip = (String) getIPMethod.invoke(dnsIpObj);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }

        return ip;
    }

    public boolean isHttpDNSURL(String url) {
        try {
            URL urlObj = new URL(url);
            URI uri = urlObj.toURI();
            String host = uri.getHost();

            // True only when the URL's host is an IP that this instance substituted.
            return mDNSIPDomains.containsKey(host);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }

        return false;
    }

    public void enableDebugLog(boolean enable) {
        // Sets a static LogUtil flag, so it affects all logging through LogUtil, not just this
        // class.
        LogUtil.sLogEnable = enable;
    }

    public void markHttpDNSLoadPageFailed(String url) {
        LogUtil.i(TAG, "mark httpdns load page failed url:" + url);

        try {
            URL urlObj = new URL(url);
            URI uri = urlObj.toURI();
            String host = uri.getHost();

            if (!mDNSIPDomains.containsKey(host)) {
                LogUtil.w(TAG, "not httpdns urlurl:" + url);
                return;
            }

            // Because the keys are IPs, the URL's host here is the IP and the looked-up value is
            // the domain, so the library receives the domain first and the IP second.
            String ip = mDNSIPDomains.get(host);

            Class<?> dnsMgrClass = Class.forName("com.calbedor.net.dns.DNSManager");

            Method getInstanceMethod = dnsMgrClass.getDeclaredMethod("getInstance");
            Object mgr = getInstanceMethod.invoke(null);

            Method markIPInvalidMethod = dnsMgrClass.getDeclaredMethod("markIPInvalid", String.class, String.class);
            markIPInvalidMethod.invoke(mgr, ip, host);

        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    private static JoinPoint.StaticPart loadUrlPointDirect;
    private static JoinPoint.StaticPart loadUrlPointHeaders;
    private static JoinPoint.StaticPart loadUrlPointFallback;

    static {
        initJoinPoints();
    }

    /**
     * Each static part describes a WebView.loadUrl call: two describe the single-string form and
     * one the string-plus-headers form, matching the three call sites in loadPageWithHttpDNS.
     */
    private static void initJoinPoints() {

        Factory factory = new Factory("WebViewHttpDNSHelper.java", WebViewHttpDNSHelper.class);
        loadUrlPointDirect = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 41);
        loadUrlPointHeaders = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String:java.util.Map", "url:additionalHttpHeaders", "", "void"), 54);
        loadUrlPointFallback = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 57);

    }
}
