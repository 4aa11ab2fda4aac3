/*
 * Provides static AES-256 helpers in CBC mode with PKCS5 padding. genKey creates a random key and
 * returns it as Base64, encode turns UTF-8 text into hex ciphertext, and decode reverses that.
 * Keys pass between them as Base64 strings and ciphertexts as hex strings, converted by Base64Util
 * and HEXUtil, and every failure is printed and returned as null.
 */
package com.miravex.autohome.logsystem.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具.
 *
 * 秘钥长度：256位
 */
public class AESUtil {
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String CHARSET = "UTF-8";
    private static final int KEY_SIZE = 256;
    /**
     * Sixteen bytes, the AES block size that CBC requires for an IV; encode and decode must use
     * the same IV for decryption to work.
     */
    private static final byte[] BLANK_IV = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * 生成秘钥.
     *
     * @return Base64化的秘钥，<CODE>null<CODE>表示失败
     */
    public static String genKey() {
        try {
            KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM);
            kg.init(KEY_SIZE);
            SecretKey secretKey = kg.generateKey();
            byte[] keyBytes = secretKey.getEncoded();

            return Base64Util.encode(keyBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 加密.
     *
     * @param key Base64化的key，参考{@link #genKey()}
     * @param content 加密明文
     * @return 密文，<CODE>null<CODE>表示失败
     */
    public static String encode(String key, String content) {
        if (content == null) {
            return null;
        }

        if (key == null) {
            return null;
        }

        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);

            byte[] keyBytes = Base64Util.decode(key);
            // The key length comes from the decoded bytes, not KEY_SIZE, so 16-, 24- or 32-byte
            // keys all work; other lengths throw in init and give null.
            Key aesKey = new SecretKeySpec(keyBytes, ALGORITHM);
            IvParameterSpec paramSpec = new IvParameterSpec(BLANK_IV);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, paramSpec);

            // Padding rounds up to whole 16-byte blocks, so 5 bytes of UTF-8 become 16 bytes, or
            // 32 hex characters.
            return HEXUtil.bytes2HexString(cipher.doFinal(content.getBytes(CHARSET)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 解密.
     *
     * @param key Base64化的key
     * @param hexContent 加密密文，16进制化
     * @return 返回解密后的数据，<CODE>null<CODE>表示失败
     */
    public static String decode(String key, String hexContent) {
        if (hexContent == null) {
            return null;
        }

        if (key == null) {
            return null;
        }

        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);

            byte[] keyBytes = Base64Util.decode(key);
            Key aesKey = new SecretKeySpec(keyBytes, ALGORITHM);
            IvParameterSpec paramSpec = new IvParameterSpec(BLANK_IV);
            cipher.init(Cipher.DECRYPT_MODE, aesKey, paramSpec);

            // A wrong key or altered hex can fail the padding check, which throws and gives null.
            return new String(cipher.doFinal(HEXUtil.hexString2Bytes(hexContent)), CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
