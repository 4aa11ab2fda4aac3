package com.calbedor.logsystem.net.v2.utils;

import android.util.Base64;

/**
 * Base64 of keys, without line breaks.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
