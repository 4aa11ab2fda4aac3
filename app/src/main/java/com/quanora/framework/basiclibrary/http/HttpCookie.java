package com.quanora.framework.basiclibrary.http;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cookies that servers set, kept per host for the process and sent back to that host.
 */
public class HttpCookie {
    private static final Map<String, Map<String, String>> sCookies = new HashMap<String, Map<String, String>>();

    public static synchronized void getResponseCookies(HttpURLConnection connection, String requestName) {
        List<String> setCookies = new ArrayList<String>();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                setCookies.addAll(header.getValue());
            }
        }
        if (setCookies.isEmpty()) {
            return;
        }
        Map<String, String> cookies = sCookies.get(connection.getURL().getHost());
        if (cookies == null) {
            cookies = new LinkedHashMap<String, String>();
            sCookies.put(connection.getURL().getHost(), cookies);
        }
        for (String setCookie : setCookies) {
            String pair = setCookie.split(";", 2)[0];
            int eq = pair.indexOf('=');
            if (eq > 0) {
                cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    /**
     * "k1=v1; k2=v2" for the url's host, or null when it has none.
     */
    public static synchronized Object getRequestCookies(String url, String requestName) {
        Map<String, String> cookies;
        try {
            cookies = sCookies.get(new URL(url).getHost());
        } catch (Exception e) {
            return null;
        }
        if (cookies == null || cookies.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
