package com.calbedor.fingerprintagent.utils;

import com.calbedor.commontools.java.MD5Utils;

/**
 * The checksum of the uploaded content.
 */
public class MD5Util {

    public static String md5Content(String content) {
        return MD5Utils.md5(content);
    }
}
