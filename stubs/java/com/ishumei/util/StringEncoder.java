/*
 * Stand-in for the device-fingerprint SDK's encoder: the MD5 of the text, in hex.
 */
package com.ishumei.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class StringEncoder {

    public static String encode(String text) throws Exception {
        if (text == null) {
            return null;
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
