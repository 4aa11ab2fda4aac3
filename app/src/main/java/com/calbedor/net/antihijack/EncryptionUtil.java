package com.calbedor.net.antihijack;

import com.calbedor.commontools.java.MD5Utils;

/**
 * MD5 of the login service's parameters.
 */
public class EncryptionUtil {

    public static String md5s(String text) {
        return MD5Utils.md5(text);
    }
}
