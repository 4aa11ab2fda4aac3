package com.calbedor.videoplayer.utils;

import android.text.TextUtils;

/**
 * StringUtils
 */
public class StringUtils {

    /**
     * 限制数据长度
     *
     * @param src       String
     * @param maxLength int
     * @return String
     */
    public static String limitStringLen(String src, int maxLength) {
        // Cuts to maxLength characters and then appends "...", so the result is maxLength + 3
        // long. For example, ("abcdef", 3) gives "abc...". A negative maxLength, null, empty or
        // short input is returned unchanged.
        return (maxLength >= 0 &&
                !TextUtils.isEmpty(src) &&
                src.length() > maxLength)
                ? src.substring(0, maxLength) + "..." : src;
    }

}
