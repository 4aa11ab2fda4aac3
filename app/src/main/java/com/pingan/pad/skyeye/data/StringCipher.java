/*
 * Obscures strings by passing their UTF-8 bytes through StringUtils2.xorWithKey with a fixed key
 * decoded at class load, then Base64-encoding without line breaks; decrypt runs the same steps in
 * reverse order.
 */
package com.pingan.pad.skyeye.data;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class StringCipher {
    private static final String key = new String(Base64.decode("YTEyMzQ1Njc4OTA=", Base64.NO_WRAP));

    public static String encrypt(String plainText) throws UnsupportedEncodingException {
        // Null or empty input is returned unchanged.
        if (StringUtils2.isEmpty(plainText)) {
            return plainText;
        }
        final byte[] bytes = plainText.getBytes("UTF-8");
        byte[] cipherBytes = StringUtils2.xorWithKey(bytes, key);
        return Base64.encodeToString(cipherBytes, Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText) throws UnsupportedEncodingException {
        if (StringUtils2.isEmpty(cipherText)) {
            return cipherText;
        }
        byte[] cipherBytes = Base64.decode(cipherText, Base64.NO_WRAP);
        byte[] plainBytes = StringUtils2.xorWithKey(cipherBytes, key);
        return new String(plainBytes, "UTF-8");
    }

}
