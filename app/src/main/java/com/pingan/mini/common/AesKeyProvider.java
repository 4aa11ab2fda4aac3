package com.pingan.mini.common;

import java.security.SecureRandom;

/**
 * Random AES keys of the login requests: 16 letters and digits.
 */
public class AesKeyProvider {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generateRandomKey() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String getKey() {
        return generateRandomKey();
    }

    public static String get() {
        return generateRandomKey();
    }
}
