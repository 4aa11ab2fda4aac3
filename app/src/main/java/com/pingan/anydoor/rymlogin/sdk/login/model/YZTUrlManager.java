package com.pingan.anydoor.rymlogin.sdk.login.model;

import android.net.Uri;

/**
 * Addresses of the sign-in server. The server cannot be had here, so the setting points at this
 * machine (nothing answers there unless a test serves it): every sign-in request fails and nobody
 * is signed in. A full address given by a caller keeps only its path.
 */
public class YZTUrlManager {

    /** Base address of the sign-in requests. */
    public static String baseUrl = "http://127.0.0.1:8080/yzt/";
    /** Base address of the one-time-password requests. */
    public static String otpBaseUrl = "http://127.0.0.1:8080/yzt-otp/";

    private static final YZTUrlManager INSTANCE = new YZTUrlManager();

    public static YZTUrlManager getInstance() {
        return INSTANCE;
    }

    public String getUrl(String path) {
        return baseUrl + relative(path);
    }

    public String getUrlOpt(String path) {
        return otpBaseUrl + relative(path);
    }

    private static String relative(String path) {
        if (path == null) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            String p = Uri.parse(path).getPath();
            path = p == null ? "" : p;
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
