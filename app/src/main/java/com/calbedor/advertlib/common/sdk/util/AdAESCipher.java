/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, and carries the ciphertext
 * as a hex string. The String methods turn the text and key into UTF-8 bytes and pass them through
 * aesEncryptBytes or aesDecryptBytes to cipherOperation. Encryption hex-encodes the result;
 * decryption hex-decodes its input first. Overloads without a key argument use KY_STRING. Every
 * call uses the same IV from IV_STRING, so the same plaintext under the same key always gives the
 * same ciphertext.
 */
package com.calbedor.advertlib.common.sdk.util;

import com.miravex.autohome.logsystem.utils.HEXUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AdAESCipher {

    private static final String charset = "UTF-8";
    /**
     * cipher.init throws InvalidAlgorithmParameterException unless the UTF-8 bytes of this string
     * are exactly one AES block (16 bytes) long.
     */
    private static final String IV_STRING = "IV_PLACEHOLDER16";
    /**
     * Used as the key by the overloads that take no key argument; its UTF-8 byte length must be a
     * valid AES key size, or init throws InvalidKeyException.
     */
    private static final String KY_STRING = "AES_KEY_16_BYTES";

    public static String aesEncryptString(String content) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        byte[] keyBytes = KY_STRING.getBytes(charset);
        byte[] bytes = aesEncryptBytes(content.getBytes(charset), keyBytes);
        String result= HEXUtil.bytes2HexString(bytes);
        return result;
    }

    /**
     * The key text is used as raw UTF-8 bytes with no hashing or stretching, so a key whose byte
     * length is not a valid AES size fails in cipherOperation.
     */
    public static String aesEncryptString(String content,String strKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        byte[] keyBytes = strKey.getBytes(charset);
        byte[] bytes = aesEncryptBytes(content.getBytes(charset), keyBytes);
        String result= HEXUtil.bytes2HexString(bytes);
        return result;
    }

    public static String aesDecryptString(String content) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        byte[] keyBytes = KY_STRING.getBytes(charset);
        // Decrypts what aesEncryptString produced: the hex text is turned back into bytes first. A
        // wrong key or changed text usually shows up as BadPaddingException.
        byte[] bytes = HEXUtil.hexString2Bytes(content);
        bytes = aesDecryptBytes(bytes, keyBytes);
        String result = new String(bytes, charset);
        return result;
    }

    public static String aesDecryptString(String content,String strkey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        byte[] keyBytes = strkey.getBytes(charset);
        byte[] bytes = HEXUtil.hexString2Bytes(content);
        bytes = aesDecryptBytes(bytes, keyBytes);
        String result = new String(bytes, charset);
        return result;
    }

    public static byte[] aesEncryptBytes(byte[] contentBytes, byte[] keyBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(contentBytes, keyBytes, Cipher.ENCRYPT_MODE);
    }
    public static byte[] aesDecryptBytes(byte[] contentBytes, byte[] keyBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(contentBytes, keyBytes, Cipher.DECRYPT_MODE);
    }


    /**
     * A new Cipher is built on each call, so calls and threads share no cipher state; mode alone
     * decides between encrypting and decrypting with the same key and IV.
     */
    private static byte[] cipherOperation(byte[] contentBytes, byte[] keyBytes, int mode) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        byte[] initParam = IV_STRING.getBytes(charset);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, ivParameterSpec);
        return cipher.doFinal(contentBytes);
    }
}
