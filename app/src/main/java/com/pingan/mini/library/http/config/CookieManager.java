package com.pingan.mini.library.http.config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Holds cookies in memory only, keyed by exact host string, so subdomains never share them.
 */
public class CookieManager implements CookieJar{
    private final ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<String, List<Cookie>>();

    public CookieManager() {
    }

    public void clearCookie() {
        this.cookieStore.clear();
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = this.cookieStore.get(url.host());
        return cookies != null?cookies:new ArrayList();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Replaces the host's whole list with this response's cookies; cookies stored earlier for
        // that host are dropped.
        this.cookieStore.put(url.host(), cookies);
    }
}
