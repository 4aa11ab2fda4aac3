// Stand-in for volley's HttpHeaderParser (shadowing the served 1.2.1 class), in the changed form the
// app was written against: the charset is read from a Content-Type header of any spelling, since
// the app's OkHttpStack keeps each header name as a string of its own (an identity map, in which a
// lookup by a literal name misses) and its anti-hijack engine reads the body in this charset
// before checking its Content-Hash.
package com.android.volley.toolbox;

import java.util.Map;

public class HttpHeaderParser {

    /** The charset that the Content-Type names, else HTTP's default ISO-8859-1. */
    public static String parseCharset(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (!"Content-Type".equalsIgnoreCase(header.getKey()) || header.getValue() == null) {
                    continue;
                }
                for (String parameter : header.getValue().split(";")) {
                    String[] pair = parameter.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                        return pair[1];
                    }
                }
            }
        }
        return "ISO-8859-1";
    }
}
