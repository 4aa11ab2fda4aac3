/*
 * Rewrites an image URL so its host is replaced by an IP from an HTTP DNS lookup, and remembers
 * which domain each IP replaced. The single shared instance keeps that IP-to-domain map:
 * getHttpDNSUrl fills it, and isHttpDNSURL and markHttpDNSFailed read it. So these two only
 * recognise URLs that getHttpDNSUrl rewrote earlier. As shown, queryValidHttpDNSIP returns null,
 * so getHttpDNSUrl hands back the input URL.
 */
package com.calbedor.mainlib.imageloader;

import com.nostra13.universalimageloader.utils.LogUtil;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageHttpDNSHelper {
    private static final String TAG = "ImageHttpDNSHelper";
    private static ImageHttpDNSHelper sImageHttpDNSHelper = new ImageHttpDNSHelper();
    /**
     * Keyed by the substituted IP, valued by the domain it replaced; an IP reused for another
     * domain overwrites the earlier entry.
     */
    private Map<String, String> mDNSIPDomains = new HashMap<>();

    private ImageHttpDNSHelper() {

    }

    public static ImageHttpDNSHelper getInstance() {
        return sImageHttpDNSHelper;
    }

    /**
     * 获得httpDns的地址
     *
     * @param url
     * @return
     */
    public String getHttpDNSUrl(String url) {
        String realUrlStr = new String(url);
        try {
            URL realUrl = new URL(realUrlStr);
            URI uri = realUrl.toURI();
            String domain = uri.getHost();
            String dnsIP = queryValidHttpDNSIP(domain);
            // With no IP the caller gets the original URL back, so it can load it directly.
            if (dnsIP == null) {
                LogUtil.w(TAG, "no valid dns ip url:" + url);
                return realUrlStr;
            }
            mDNSIPDomains.put(dnsIP, domain);
            URI dnsuri = new URI(uri.getScheme(), uri.getUserInfo(), dnsIP, uri.getPort(), uri.getPath(), uri.getQuery(), uri.getFragment());
            realUrlStr = dnsuri.toURL().toString();
            LogUtil.i(TAG, "httpdns url:" + realUrlStr + " url:" + url);
            Map<String, String> headers = new HashMap<>();
            headers.put("Host", domain);
            return realUrlStr;
        } catch (Exception ex) {
            LogUtil.e(TAG, null, ex);
        }
        // Null is returned only when parsing or rebuilding the URL throws, unlike the no-IP case.
        return null;
    }

    private String queryValidHttpDNSIP(String domain) {
        LogUtil.w(TAG, "dns not enabled domain:" + domain);
        return null;
    }

    /**
     * 判断该url是否是httpdns返回的地址
     *
     * @param url
     */
    public boolean isHttpDNSURL(String url) {
        try {
            URL realUrl = new URL(url);
            URI uri = realUrl.toURI();
            String host = uri.getHost();
            // The host of a rewritten URL is the IP, which is why the lookup is by key.
            if (mDNSIPDomains.containsKey(host)) return true;
        } catch (Exception ex) {
            LogUtil.e(TAG, null, ex);
        }
        return false;
    }

    public void enableDebugLog(boolean enable) {
        LogUtil.sLogEnable = enable;
    }

    /**
     * 标记HttpDNS IP失败
     *
     * @param url
     */
    public void markHttpDNSFailed(String url) {
        LogUtil.i(TAG, "mark httpdns failed url:" + url);
        try {
            URL realUrl = new URL(url);
            URI uri = realUrl.toURI();
            String host = uri.getHost();
            if (!mDNSIPDomains.containsKey(host)) {
                LogUtil.w(TAG, "not httpdns urlurl:" + url);
                return;
            }
            // The stored value is the domain for this IP; both are passed to markIPInvalid in this
            // order.
            String ip = mDNSIPDomains.get(host);
            // DNSManager is looked up by reflection
            String dmname = "com.calbedor.net.dns.DNSManager";
            // Class, method and invocation errors all land in the catch below and are only logged.
            Class cls = Class.forName(dmname);
            Method method = cls.getDeclaredMethod("getInstance");
            Object object = method.invoke(null, new Object[0]);
            method = cls.getDeclaredMethod("markIPInvalid", String.class, String.class);
            method.invoke(object, new Object[]{ip, host});
        } catch (Exception ex) {
            LogUtil.e(TAG, null, ex);
        }
    }
}
