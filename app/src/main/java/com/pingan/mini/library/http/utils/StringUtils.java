/*
 * Formats byte counts as readable sizes and trims a URL down to its scheme and host.
 */
package com.pingan.mini.library.http.utils;

import java.text.DecimalFormat;

/**
 * 字符操作类
 */
public class StringUtils {

    public static String getDataSize(long size) {
        // The pattern always prints two decimals, so 1536 bytes becomes 1.50KB and 512000 bytes
        // becomes 500.00KB.
        DecimalFormat df = new DecimalFormat("###.00");
        if (size < 1024) {
            return size + "bytes";
        } else if (size < 1024 * 1024) {
            return df.format((float) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((float) size / 1024 / 1024) + "MB";
        } else if (size >= 1024L * 1024 * 1024) {
            return df.format((float) size / 1024 / 1024 / 1024) + "GB";
        } else {
            return "error";
        }
    }

    public static String getHostName(String url) {
        String head = "";
        int index = url.indexOf("://");
        if (index != -1) {
            head = url.substring(0, index + 3);
            url = url.substring(index + 3);
        }
        index = url.indexOf("/");
        if (index != -1) {
            url = url.substring(0, index + 1);
        }
        return head + url;
    }
}
