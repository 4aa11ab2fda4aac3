package com.quanora.framework.pahybrid.utils;

import java.security.MessageDigest;

/**
 * MD5 digests as lowercase hex.
 */
public class MD5 {

    public static String GetMD5Code(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
