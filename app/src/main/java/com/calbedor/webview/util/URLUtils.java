/*
 * Classifies WebView URLs by substring: getExtendsByFilter maps a URL containing a script,
 * stylesheet or image suffix to a short extension, and isValidURL accepts only non-empty http or
 * https URLs.
 */
package com.calbedor.webview.util;

import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * WebView URL判断、提取等工具类
 */
public class URLUtils {

    public static final String JS_SUFFIX = ".js";
    public static final String CSS_SUFFIX = ".css";
    public static final String JPG_SUFFIX = ".jpg";
    public static final String PNG_SUFFIX = ".png";
    public static final String HTML_SUFFIX = ".html";

    public static final int TYPE_CSS = 1000;
    public static final int TYPE_JS = 1001;
    public static final int TYPE_IMAGE = 1002;


    /**
     * 获取需要缓存的内容（CSS，JS，JPG，PNG）
     *
     * @param url
     * @return suffix
     */
    public static String getExtendsByFilter(String url) {
        // Checks run in this order and use contains, not endsWith, so "a.js?v=1.png" yields "js"
        // and a path with ".json" also yields "js"; a null url throws, and no match returns null.
        if (url.contains(JS_SUFFIX)) {
            return "js";
        }
        if (url.contains(CSS_SUFFIX)) {
            return "css";
        }
        if (url.contains(JPG_SUFFIX)) {
            return "jpg";
        }
        if (url.contains(PNG_SUFFIX)) {
            return "png";
        }

        return null;

    }

    public static boolean isValidURL(String url) {
        return !TextUtils.isEmpty(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) && !"about:blank".equals(url);
    }
}
