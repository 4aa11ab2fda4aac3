/*
 * Hashing and decryption helpers: md5 and md5byte digest a string's default-charset bytes with
 * MD5, returning a lowercase hex string or the raw 16 bytes, and aesDecode decrypts bytes with AES
 * in ECB mode with PKCS5 padding.
 */
package com.calbedor.webview.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 *
 * MD5辅助类
 */
public class MD5 {

    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());
            hash = messageDigest.digest();
            StringBuilder hex = new StringBuilder();
            for (byte aHash : hash) {
                // Pads small values so every byte gives two hex characters: 0x0A becomes "0a", and
                // -1 masks to 0xFF and gives "ff", so the result is always 32 characters.
                if ((aHash & 0xFF) < 0x10) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(aHash & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable; callers get an empty string here, whereas md5byte
        // returns null.
        return "";
    }

    public static byte[] md5byte(String string) {
        byte[] hash;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());
            hash = messageDigest.digest();
            return hash;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A key of unsuitable length or src that is not whole padded blocks makes the cipher throw,
     * and that exception reaches the caller.
     */
    public static byte[] aesDecode(byte[] key, byte[] src) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] decryptedBytes = cipher.doFinal(src);
        return decryptedBytes;
    }
}
