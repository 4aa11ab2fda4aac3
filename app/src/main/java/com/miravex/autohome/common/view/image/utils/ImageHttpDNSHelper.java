/*
 * Rewrites an image URL so its host is replaced by an IP obtained by reflection from an HTTP DNS
 * manager class, and remembers which domain each IP replaced. getHttpDNSUrl fills the shared
 * IP-to-domain map; isHttpDNSURL and markHttpDNSFailed look hosts up in that map. As a result they
 * only recognize IPs that this singleton handed out earlier.
 */
package com.miravex.autohome.common.view.image.utils;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装与HttpDNS交互逻辑
 */
public class ImageHttpDNSHelper {

    private static final String TAG = "ImageHttpDNSHelper";   // log tag
    private static ImageHttpDNSHelper sImageHttpDNSHelper = new ImageHttpDNSHelper();

    /**
     * The map is filled by getHttpDNSUrl and no method here removes from it; if the same IP is
     * later given for another domain, the newer domain replaces the older one.
     */
    private Map<String, String> mDNSIPDomains = new HashMap<String, String>();  // key为dns ip，value为请求的domain

    private ImageHttpDNSHelper() {
    }

    /**
     * 返回对象实例
     *
     * @return
     */
    public static ImageHttpDNSHelper getInstance() {
        return sImageHttpDNSHelper;
    }

    /**
     * 根据原始URL，生产httpdns URL
     *
     * @param originalUrl
     * @return 无可用IP时返回原始URL，出错时为空
     */
    public String getHttpDNSUrl(String originalUrl) {
        LogUtil.i(TAG, "get httpdns url url:" + originalUrl);
        String url = new String(originalUrl);
        try {
            URI originalUri = new URL(url).toURI();
            String domain = originalUri.getHost();
            String ip = queryValidHttpDNSIP(domain);
            // With no usable IP the URL comes back unchanged, while a malformed URL ends in the
            // catch below and yields null.
            if (ip == null) {
                LogUtil.w(TAG, "no valid dns ip url:" + originalUrl);
                return url;
            }

            // 设置httpdns key - domain value，方便mark httpdns failure
            mDNSIPDomains.put(ip, domain);

            // 替换url的host为httpdns
            URI httpdnsUri = new URI(originalUri.getScheme(), originalUri.getUserInfo(), ip, originalUri.getPort(),
                    originalUri.getPath(), originalUri.getQuery(), originalUri.getFragment());
            url = httpdnsUri.toURL().toString();
            LogUtil.i(TAG, "httpdns url:" + url + " url:" + originalUrl);

            // http头信息，未被使用
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Host", domain);
            return url;
        } catch (Exception ignored) {
            LogUtil.e(TAG, null, ignored);
            return null;
        }
    }

    /**
     * 根据domain，查询有效的IP地址
     *
     * @param domain
     * @return
     */
    private String queryValidHttpDNSIP(String domain) {
        boolean isDNSEnable = false;
        if (!isDNSEnable) {
            LogUtil.w(TAG, "dns not enabled domain:" + domain);
            return null;
        }
        Object dnsIP = null;
        try {
            // The manager singleton and its queryValidIP method are found by reflection. Any
            // failure there is logged and leaves dnsIP null, so the caller falls back to the
            // original URL.
            Class<?> dnsmanagerClass = Class.forName("com.calbedor.net.dns.DNSManager");
            Method getInstanceMethod = dnsmanagerClass.getDeclaredMethod("getInstance");
            Object dnsmanagerObj = getInstanceMethod.invoke(null);

            Method queryValidIPMethod = dnsmanagerClass.getDeclaredMethod("queryValidIP", String.class);
            dnsIP = queryValidIPMethod.invoke(dnsmanagerObj, domain);
        } catch (Exception ignored) {
            LogUtil.e(TAG, null, ignored);
        }
        if (dnsIP == null) {
            LogUtil.w(TAG, "no valid ip domain:" + domain);
            return null;
        }

        String ip = null;
        try {
            // The returned object's getIP supplies the address string; if that call fails, ip
            // stays null.
            Class<?> dnsipClass = Class.forName("com.calbedor.net.dns.bean.DNSIP");
            Method getIPMethod = dnsipClass.getDeclaredMethod("getIP");
            ip = (String) getIPMethod.invoke(dnsIP);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }

        return ip;
    }

    /**
     * 根据URL判断是否为httpdns地址
     *
     * @param url
     * @return
     */
    public boolean isHttpDNSURL(String url) {
        try {
            // A malformed URL is reported as not rewritten rather than throwing.
            URI uri = new URL(url).toURI();
            String host = uri.getHost();
            return mDNSIPDomains.containsKey(host);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
            return false;
        }
    }

    /**
     * 设置开发过程打印调试信息
     *
     * @param debug
     */
    public void enableDebugLog(boolean debug) {
        LogUtil.sLogEnable = debug;
    }

    /**
     * 标记HTTPDNS URL失败，供下次重新选择其他IP
     *
     * @param url
     */
    public void markHttpDNSFailed(String url) {
        LogUtil.i(TAG, "mark httpdns failed url:" + url);
        try {
            URI uri = new URL(url).toURI();
            String httpdnsip = uri.getHost();
            // Only hosts issued earlier by getHttpDNSUrl can be reported; any other URL is logged
            // and ignored.
            if (!mDNSIPDomains.containsKey(httpdnsip)) {
                LogUtil.w(TAG, "not httpdns urlurl:" + url);
                return;
            }

            // 获取key对应的原始domain
            String domain = mDNSIPDomains.get(httpdnsip);

            // 调用DNSManager实例，将IP标记为无效
            Class<?> dnsmanagerClass = Class.forName("com.calbedor.net.dns.DNSManager");
            Method getInstanceMethod = dnsmanagerClass.getDeclaredMethod("getInstance");
            Object dnsmanagerObj = getInstanceMethod.invoke(null);

            // Passes the original domain together with the IP so the manager invalidates that
            // pair; reflection and URL errors are logged and swallowed.
            Method markDNSIPInvalidMethod = dnsmanagerClass.getDeclaredMethod("markIPInvalid", String.class, String.class);
            markDNSIPInvalidMethod.invoke(dnsmanagerObj, domain, httpdnsip);
        } catch (Exception ignored) {
            LogUtil.e(TAG, null, ignored);
        }
    }
}
