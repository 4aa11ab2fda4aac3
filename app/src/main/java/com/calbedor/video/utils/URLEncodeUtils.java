package com.calbedor.video.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes the non-ASCII and space characters of a url while keeping its structure, so
 * "http://a.com/歌 曲.mp3" becomes "http://a.com/%E6%AD%8C%20%E6%9B%B2.mp3". Reserved characters
 * (: / ? & = # %) and other ASCII stay as they are.
 */
public class URLEncodeUtils {

    public static String encode(String url, String charset) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder out = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == ' ') {
                out.append("%20");
            } else if (c > 0x7f) {
                int end = i + 1;
                if (Character.isHighSurrogate(c) && end < url.length()) {
                    end++;
                }
                try {
                    out.append(URLEncoder.encode(url.substring(i, end), charset));
                } catch (UnsupportedEncodingException e) {
                    out.append(url, i, end);
                }
                i = end - 1;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
