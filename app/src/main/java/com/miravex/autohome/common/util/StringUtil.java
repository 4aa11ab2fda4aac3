package com.miravex.autohome.common.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null、空串或 "null" 都算空
     */
    public static boolean isNull(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 32 位小写 md5
     */
    public static String md5s(String str) {
        return EncryptionUtil.md5s(str);
    }

    /**
     * url 的主机名；取不到时为空串
     */
    public static String getHostName(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "" : host;
    }
}
