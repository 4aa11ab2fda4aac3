package com.pingan.mini.base.download.codec;

/**
 * Base64 for the share parameters; null stays null.
 */
public class Base64Util extends Base64Utils {

    public static String encode(byte[] data) {
        return data == null ? null : encodeToString(data);
    }
}
