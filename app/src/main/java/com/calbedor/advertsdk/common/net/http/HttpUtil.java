/*
 * Static helpers used by the HTTP client: reading a stream fully into a byte array, and building
 * query strings with UTF-8 form encoding of the values. It also classifies status codes and turns
 * unsafe characters in header values into spaces. `appendQueryString` and `appendMultiQueryString`
 * choose the separator from the URL, then delegate to `queryString` and `multiQueryString`. Both
 * go through `appendParam`, which encodes values but leaves keys as they are.
 */
package com.calbedor.advertsdk.common.net.http;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        // A null stream gives null rather than an empty array. The stream is not closed here.
        if (inputStream == null) {
            return null;
        }

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        HttpUtil.copyStream(inputStream, byteStream);
        return byteStream.toByteArray();
    }

    /**
     * Copies until end of stream in 1 KB chunks and closes neither stream.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
    }

    /**
     * Ignores null and swallows IOException, so it can be called freely in cleanup paths.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {}
        }
    }

    public static String appendMultiQueryString(String url, Map<String, String[]> params) {
        if (params != null && !params.isEmpty()) {
            StringBuilder builder = new StringBuilder(url);
            if (!url.contains("?")) {
                builder.append("?");
            } else if (!url.endsWith("?")) {
                builder.append("&");
            }
            builder.append(HttpUtil.multiQueryString(params));
            return builder.toString();
        }
        return url;
    }

    public static String multiQueryString(Map<String, String[]> params) {
        // `encoding` holds the separator: it is empty before the first pair and '&' after it. For
        // a multi-value key, each value becomes its own key=value pair, and a key with an empty
        // array adds nothing.
        String encoding = "";

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String[]> entry : params.entrySet()) {
            String[] values = entry.getValue();
            for (String value : values) {
                HttpUtil.appendParam(builder, encoding, entry.getKey(), value);
                encoding = "&";
            }
        }

        return builder.toString();
    }
    
    public static String appendQueryString(String url, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            StringBuilder builder = new StringBuilder(url);
            if (!url.contains("?")) {
                builder.append("?");
            } else if (!url.endsWith("?")) {
                builder.append("&");
            }
            builder.append(HttpUtil.queryString(params));
            return builder.toString();
        }
        return url;
    }
    
    public static String queryString(Map<String, String> params) {
        String encoding = "";
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            HttpUtil.appendParam(builder, encoding, entry.getKey(), value);
            encoding = "&";
        }
        return builder.toString();
    }
    
    private static void appendParam(StringBuilder builder, String encoding, String key, String value) {
        if (value == null) {
            value = "";
        }
        // Only the value is URL-encoded; the key is appended as given. A null value becomes
        // "key=".
        builder.append(encoding).append(key).append('=').append(HttpUtil.urlEncode(value));
    }

    private static String urlEncode(String value) {
        try {
            // Form encoding: a space becomes '+', and non-ASCII characters become UTF-8 %XX
            // escapes. If the exception is thrown, the original value is returned unchanged.
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {}
        return value;
    }

    /**
     * 判断 HTTP 状态码是否是异常代码
     */
    public static boolean isStatusCodeError(int httpCode) {
        // Only 2xx and 3xx count as non-errors: 304 → false, while 199, 404 and 0 → true.
        int i = httpCode / 100;
        if (i != 2 && i != 3) {
            return true;
        }
        return false;
    }

    /**
     * 将 HTTP 请求头中的控制字符及非 ASCII 字符替换为空格
     */
    public static String filterValue(String value) {
        if (value != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0, len = value.length(); i < len; i++) {
                char c = value.charAt(i);
                // Keeps only 0x20–0x7E and works per UTF-16 char, so "a\tb" becomes "a b" and a
                // character outside the BMP becomes two spaces. A null value is returned as null.
                if (c > 0x1F && c < 0x7F) {
                    builder.append(c);
                } else {
                    builder.append(" ");
                }
            }
            value = builder.toString();
        }
        return value;
    }
}
