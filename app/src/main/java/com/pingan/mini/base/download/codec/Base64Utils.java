package com.pingan.mini.base.download.codec;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public class Base64Utils {

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
