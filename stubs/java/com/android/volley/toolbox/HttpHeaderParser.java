// Stand-in for the volley HTTP library: reads the charset from a response's Content-Type header.
package com.android.volley.toolbox;

import java.util.Map;

public class HttpHeaderParser {

    /**
     * The charset parameter of Content-Type, or UTF-8 when there is none. Header names are matched
     * without regard to case, by walking the entries, since a stack may key them by identity.
     */
    public static String parseCharset(Map<String, String> headers) {
        if (headers == null) {
            return "UTF-8";
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (!"Content-Type".equalsIgnoreCase(header.getKey()) || header.getValue() == null) {
                continue;
            }
            for (String param : header.getValue().split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }
}
