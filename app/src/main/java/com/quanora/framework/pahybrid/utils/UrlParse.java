/*
 * Inspects the scheme of a URL string. getProtocol returns the text before the first "://".
 * isStandardProtocol accepts only exact, case-sensitive matches of http, https or file.
 */
package com.quanora.framework.pahybrid.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlParse {
    private static final String[] PROTOCOL_HEADER_SET = new String[]{"http", "https", "file"};
    private static String PROTOCOL_HEADER_FLAG = "://";

    public static String getProtocol(String url) {
        String protocol = "";
        if (!TextUtils.isEmpty(url)) {
            int endIndex = url.indexOf(PROTOCOL_HEADER_FLAG);
            // The index must be positive, so "://x" and strings without the marker both give the
            // empty string; HTTP in capitals would then fail isStandardProtocol.
            if (endIndex > 0) {
                protocol = url.substring(0, endIndex);
            }
        }
        return protocol;
    }

    public static boolean isStandardProtocol(String protocol) {
        for (int i = 0; i < PROTOCOL_HEADER_SET.length; i++) {
            if (PROTOCOL_HEADER_SET[i].equals(protocol)) {
                return true;
            }
        }
        return false;
    }

    public static Map<String, String> parse(String url) {
        Map<String, String> urlDataMap = new HashMap<>();
        int startIndex = url.indexOf(PROTOCOL_HEADER_FLAG);
        if (startIndex == -1) {

        }
        return urlDataMap;
    }

    public static int getIndexProtocolSuffix(String url) {
        // Returns -1 when the marker is absent; a null url throws.
        return url.indexOf(PROTOCOL_HEADER_FLAG);
    }
}
