/*
 * Encodes strings by XOR-ing their UTF-8 bytes with a fixed key and then Base64-encoding the
 * result; decrypt runs the same two steps in reverse order. Empty input is returned unchanged.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class StringCipher {
    private static final String key;

    static {
        // The key is decoded once, when the class loads, using the platform default charset.
        key = new String(Base64.decode("YTEyMzQ1Njc4OTA=", Base64.NO_WRAP));
    }

    public static String encrypt(String input) throws UnsupportedEncodingException {
        if (AppUtils2.isEmpty(input))
        {
            return input;
        }
        byte[] data = input.getBytes("UTF-8");
        data = AppUtils2.xor(data, key);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decrypt(String input) throws UnsupportedEncodingException {
        if (AppUtils2.isEmpty(input))
        {
            return input;
        }
        byte[] data = Base64.decode(input, Base64.NO_WRAP);
        data = AppUtils2.xor(data, key);
        return new String(data, "UTF-8");
    }
}
