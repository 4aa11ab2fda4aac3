package com.calbedor.mainlib.utils;

/**
 * Base64解码（标准字母表）
 */
public class Base64 {

    public static byte[] decode(byte[] input) {
        return android.util.Base64.decode(input, android.util.Base64.DEFAULT);
    }
}
