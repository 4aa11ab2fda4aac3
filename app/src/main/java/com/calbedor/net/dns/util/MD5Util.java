package com.calbedor.net.dns.util;

import com.calbedor.commontools.java.MD5Utils;

/**
 * MD5 of a text, in lower-case hex.
 */
public class MD5Util {

    public static String md5(String text) {
        return MD5Utils.md5(text);
    }
}
