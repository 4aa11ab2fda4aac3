package com.quanora.framework.basiclibrary.http;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL building for the HTTP layer.
 */
public class HttpHelper {

    public static boolean hasProtocol(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * The url with the parameters (a map, or text already in query form) appended as its query.
     */
    public static String initURL(String url, Object paramData, String requestName) throws Exception {
        if (!hasProtocol(url)) {
            return null;
        }
        Object param = getRequestURLParam(paramData);
        if (param == null || param.toString().length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + param;
    }

    /**
     * A map as "k1=v1&k2=v2" (URL-encoded); other parameters as they are.
     */
    public static Object getRequestURLParam(Object paramData) throws Exception {
        if (!(paramData instanceof Map)) {
            return paramData;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) paramData).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * "scheme://host[:port]" of the url; "" for a url that is not one.
     */
    public static String getHostFromUrl(String url) {
        try {
            URL u = new URL(url);
            return u.getProtocol() + "://" + u.getHost() + (u.getPort() == -1 ? "" : ":" + u.getPort());
        } catch (MalformedURLException e) {
            return "";
        }
    }
}
