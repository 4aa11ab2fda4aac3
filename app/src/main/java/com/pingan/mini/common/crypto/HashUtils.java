package com.pingan.mini.common.crypto;

import com.pingan.mini.utils.crypto.Md5Utils;

/**
 * The hash of the login logs' ids.
 */
public class HashUtils {

    public static String encode(String text) {
        return Md5Utils.getMd5(text == null ? "" : text);
    }
}
