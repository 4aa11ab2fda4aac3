/*
 * Returns the MD5 digest of a string as lowercase hex.
 */
package com.calbedor.main.article.util;

import java.security.MessageDigest;

public class MD5UtilsAH {
    public static String md5(String string) {
        String md5String = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The bytes use the platform default charset, so non-ASCII input is hashed as that
            // charset encodes it.
            md.update(string.getBytes());
            byte[] buffer = md.digest();
            StringBuilder md5Builder = new StringBuilder();
            for (byte b : buffer) {
                String hex = Integer.toHexString(b & 0xFF);
                // Bytes below 0x10 get a leading zero so every byte takes two digits, giving 32
                // characters in total.
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                md5Builder.append(hex);
            }
            md5String = md5Builder.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return md5String;
    }
}
