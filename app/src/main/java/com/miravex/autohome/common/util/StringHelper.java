package com.miravex.autohome.common.util;

import android.text.TextUtils;

import java.net.URLDecoder;

/**
 * 字符串转换：转换失败时返回给定的默认值
 */
public class StringHelper {

    public static int getInt(String str, int defValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long getLong(String str, long defValue) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static float getFloat(String str, float defValue) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * 页面链接里传来的文字（URL 编码）解码后的内容；null 时为空串
     */
    public static String getString(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * 全角的括号、叹号、冒号换成半角，去掉『』，使文字在 TextView 中按半角换行
     */
    public static String StringFilter(String str) {
        if (str == null) {
            return null;
        }
        return str.replace("【", "[").replace("】", "]").replace("！", "!").replace("：", ":")
                .replace("『", "").replace("』", "");
    }

    /**
     * 页面里引用 url 时带的时间戳参数（如 "?v=20150101"）；没有时为空串
     */
    public static String getTimestampForCssJs(String url, String pageData) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageData)) {
            return "";
        }
        int start = pageData.indexOf(url);
        if (start < 0) {
            return "";
        }
        start += url.length();
        if (start >= pageData.length() || pageData.charAt(start) != '?') {
            return "";
        }
        int end = start;
        while (end < pageData.length() && "\"' >".indexOf(pageData.charAt(end)) < 0) {
            end++;
        }
        return pageData.substring(start, end);
    }
}
