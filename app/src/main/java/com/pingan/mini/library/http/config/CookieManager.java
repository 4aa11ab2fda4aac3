/*
 * Keeps OkHttp cookies in memory, keyed by the request URL's host, so cookies a response sets are
 * sent back on later requests to that same host. Nothing is persisted, and clearCookie drops every
 * host at once.
 */
package com.pingan.mini.library.http.config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieManager implements CookieJar{
    private final ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<String, List<Cookie>>();

    public CookieManager() {
    }

    public void clearCookie() {
        this.cookieStore.clear();
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // The lookup uses the exact host string, so cookies saved under one host are not returned
        // for its subdomains. An unknown host gets a new empty list.
        List<Cookie> cookies = this.cookieStore.get(url.host());
        return cookies != null?cookies:new ArrayList();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Adds this response's cookies to the host's list; each replaces a stored one of the same
        // name, domain and path, and the others stay.
        List<Cookie> merged = new ArrayList<Cookie>(cookies);
        List<Cookie> stored = this.cookieStore.get(url.host());
        if (stored != null) {
            for (Cookie old : stored) {
                boolean replaced = false;
                for (Cookie cookie : cookies) {
                    replaced |= cookie.name().equals(old.name()) && cookie.domain().equals(old.domain())
                            && cookie.path().equals(old.path());
                }
                if (!replaced) {
                    merged.add(old);
                }
            }
        }
        // Stores the merged list in place of the host's old list. For example, stored a=1,b=2 plus
        // a response setting a=3 gives [a=3, b=2].
        this.cookieStore.put(url.host(), merged);
    }
}
