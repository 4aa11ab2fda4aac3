package com.calbedor.ahcrashanalysis.util;

import com.calbedor.commontools.java.MD5Utils;

/**
 * MD5 of the crash texts, to group equal crashes.
 */
public class Md5Util {

    public static String md5(String text) {
        return MD5Utils.md5(text);
    }
}
