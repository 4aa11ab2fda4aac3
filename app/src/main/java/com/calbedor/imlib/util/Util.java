package com.calbedor.imlib.util;

import android.text.TextUtils;

import java.net.URI;
import java.util.regex.Pattern;

/**
 * Url helpers for the websocket connection.
 */
public class Util {

    private static final Pattern IPV4 = Pattern.compile("(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}");

    /**
     * Scheme and host of a url, for example "wss://im.example.com:443/ws" gives
     * "https://im.example.com" (ws becomes http, wss becomes https), as the Origin header wants it.
     * Returns "" for an empty or malformed url.
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            URI uri = URI.create(url);
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return "";
            }
            String scheme = uri.getScheme();
            if ("wss".equalsIgnoreCase(scheme)) {
                scheme = "https";
            } else if ("ws".equalsIgnoreCase(scheme) || scheme == null) {
                scheme = "http";
            }
            return scheme + "://" + host;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whether the url contains an IPv4 address, e.g. "ws://10.0.0.8:8080/im".
     */
    public static boolean isContainIp(String url) {
        return !TextUtils.isEmpty(url) && IPV4.matcher(url).find();
    }
}
