/*
 * Builds a URL by appending a map of parameters to a base URL as a query string of UTF-8
 * URL-encoded values.
 */
package com.calbedor.advertsdk.common.net;

import com.calbedor.advertsdk.common.util.L;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class URLParamFormat {
    private String url;
    private HashMap<String, String> params;

    public URLParamFormat(String url, HashMap<String, String> params) {
        this.url = url;
        this.params = params;
    }

    @Override
    public String toString() {

        // A null or empty map returns the base URL unchanged.
        if (params == null || params.size() <= 0) {
            return url;
        }

        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = params.keySet().iterator();
        String key;
        String value;
        int i = 0;
        // Order follows HashMap iteration and is not defined, and keys are written unencoded. A
        // null value is written as "key=" with nothing after it, and an encoding failure writes an
        // empty value. For base "b" and {q: "x y"}, the result is "b?q=x+y".
        while (iterator.hasNext()) {
            key = iterator.next();
            if (i != 0) {
                sb.append("&");
            }
            sb.append(key).append("=");
            value = params.get(key);
            if (value != null) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch(Exception e) {
                    value = "";
                    L.e(e.getMessage());
                }
                sb.append(value);
            }
            i = 1;
        }

        String result = sb.toString();
        if (!"".equals(result)) {
            result = url + "?" + result;
        } else {
            result = url;
        }
        return result;
    }

}
