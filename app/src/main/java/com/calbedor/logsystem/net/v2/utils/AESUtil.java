/*
 * Static AES-256 helpers: genKey makes a random key as a Base64 string, encode turns a UTF-8
 * string into CBC/PKCS5-padded ciphertext rendered by HEXUtil, and decode reverses that with the
 * same Base64 key. Both directions use one fixed IV. Every failure is printed and returned as null
 * instead of an exception.
 */
package com.calbedor.logsystem.net.v2.utils;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    private static final String ALGORITHM = "AES";
    private static final int KEY_SIZE = 256;
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String CHARSET = "UTF-8";

    /**
     * CBC needs an IV exactly one 16-byte AES block long, and encode and decode must pass the same
     * array, or the first decrypted block comes out wrong.
     */
    private static final byte[] BLANK_IV = new byte[]{
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0
    };

    public static String genKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);
            // 256 bits gives a 32-byte key, which encode and decode later rebuild with
            // SecretKeySpec from the decoded Base64.
            keyGenerator.init(KEY_SIZE);
            SecretKey secretKey = keyGenerator.generateKey();
            byte[] encodedKey = secretKey.getEncoded();
            return Base64Util.encode(encodedKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encode(String key, String plain) {
        if (plain == null) {
            return null;
        }
        if (key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            byte[] keyBytes = Base64Util.decode(key);
            SecretKey secretKey = new SecretKeySpec(keyBytes, ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(BLANK_IV);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
            // PKCS5 padding always adds 1 to 16 bytes, so a 20-byte UTF-8 input becomes 32 cipher
            // bytes and a 32-byte input becomes 48.
            byte[] result = cipher.doFinal(plain.getBytes(CHARSET));
            return HEXUtil.bytes2HexString(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decode(String key, String cipher) {
        if (cipher == null) {
            return null;
        }
        if (key == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance(TRANSFORMATION);
            byte[] keyBytes = Base64Util.decode(key);
            SecretKey secretKey = new SecretKeySpec(keyBytes, ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(BLANK_IV);
            c.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            byte[] result = c.doFinal(HEXUtil.hexString2Bytes(cipher));
            return new String(result, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
