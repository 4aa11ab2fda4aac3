package com.pingan.mini.library.http.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;

public class CookieManagerTest {

    @Test
    public void laterCookieOfTheSameHostKeepsTheSessionCookie() {
        CookieManager jar = new CookieManager();
        HttpUrl login = HttpUrl.parse("http://127.0.0.1/login");
        HttpUrl page = HttpUrl.parse("http://127.0.0.1/page");
        jar.saveFromResponse(login, Collections.singletonList(Cookie.parse(login, "SESSION=abc; Path=/")));
        jar.saveFromResponse(page, Collections.singletonList(Cookie.parse(page, "theme=dark; Path=/")));
        jar.saveFromResponse(page, Collections.singletonList(Cookie.parse(page, "theme=light; Path=/")));

        List<Cookie> sent = jar.loadForRequest(HttpUrl.parse("http://127.0.0.1/next"));
        assertEquals(2, sent.size());
        assertTrue(sent.toString(), sent.toString().contains("SESSION=abc") && sent.toString().contains("theme=light"));
    }
}
