package com.pingan.anydoor.library.hfendecrypt;

import android.util.Base64;

/**
 * Base64 text (standard or url-safe) to bytes.
 */
public class Base64Decoder {

    public static byte[] decodeToBytes(String text) {
        return Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
    }
}
