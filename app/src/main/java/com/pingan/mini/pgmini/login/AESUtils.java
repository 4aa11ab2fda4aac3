/*
 * AES/CBC/PKCS5Padding helpers for encrypting and decrypting data, plus random AES key generation.
 * The String overloads convert between UTF-8 text, Base64 ciphertext and a Base64 key, then
 * delegate to the byte-array methods. The two-argument forms use the class-wide default IV, and
 * the three-argument forms take the IV from the caller. The byte-level cipher methods catch every
 * exception and return null. A Base64 string from getKeyStr can be passed back as the key argument
 * of the String methods.
 */
package com.pingan.mini.pgmini.login;

import com.pingan.mini.base.download.codec.Base64Utils;
import com.pingan.mini.base.log.Logger;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类
 */
public class AESUtils {
    public final static String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * 密钥算法
     */
    private static final String KEY_ALGORITHM = "AES";
    /**
     * 密钥长度 AES -128-192-256
     */
    private static final int KEY_SIZE = 128;
    /**
     * The IV string's bytes, in the platform default charset, must be exactly 16 bytes (the AES
     * block size), or cipher.init throws and the caller gets null.
     */
    private static String ivParameter = "MinaApp2019ApiIv";

    /**
     * 解密
     *
     * @param content 待解密内容
     * @param key     解密密钥
     * @return
     */
    public static String decrypt(byte[] content, byte[] key) throws Exception {
        return decrypt(content, key, ivParameter);
    }

    /**
     * AES 加密
     *
     * @param content：加密内容
     * @param key：加密的密钥
     * @return 加密之后的数据
     */
    public static byte[] encrypt(byte[] content, byte[] key) {
        return encrypt(content, key, ivParameter);
    }


    /**
     * 生成加密秘钥
     *
     * @param keySize 密钥长度 AES -128-192-256
     * @return
     */
    private static Key getKey(int keySize) throws Exception {
        // 实例化密钥生成器
        KeyGenerator kg = KeyGenerator.getInstance(KEY_ALGORITHM);
        // 初始化密钥生成器
        kg.init(keySize);
        // 生成密钥
        SecretKey secretKey = kg.generateKey();
        return secretKey;
    }

    /**
     * 获取秘钥的String
     *
     * @return
     */
    public static String getKeyStr() throws Exception {
        // Uses KEY_SIZE, so the encoded key is 128 bits, which is 16 raw bytes before Base64.
        Key key = getKey();
        byte[] keyByte = key.getEncoded();
        return Base64Utils.encodeToString(keyByte);
    }

    /**
     * 获取秘钥的String
     *
     * @param keySize 密钥长度 AES -128-192-256
     * @return
     */
    public static String getKeyStr(int keySize) throws Exception {
        // keySize must be one the AES KeyGenerator accepts (128, 192 or 256), or getKey throws out
        // of this method.
        Key key = getKey(keySize);
        byte[] keyByte = key.getEncoded();
        return Base64Utils.encodeToString(keyByte);
    }

    /**
     * 生成加密秘钥（默认）
     *
     * @return
     */
    private static Key getKey() throws Exception {
        // 实例化密钥生成器
        KeyGenerator kg = KeyGenerator.getInstance(KEY_ALGORITHM);
        // 初始化密钥生成器
        kg.init(KEY_SIZE);
        // 生成密钥
        SecretKey secretKey = kg.generateKey();
        return secretKey;
    }

    /**
     * 解密
     *
     * @param content 待解密内容
     * @param key     解密密钥
     * @return 解密之后的数据
     */
    private static String decrypt(byte[] content, byte[] key, String ivParameter) {
        try {
            // The key must be 16, 24 or 32 bytes long. Any other length makes init throw, and this
            // returns null rather than propagating the error.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(ivParameter.getBytes()));// iv 为16位
            // doFinal removes the PKCS5 padding. Input whose padding does not check out after
            // decryption throws and so yields null.
            byte[] bytes = cipher.doFinal(content);// 解密
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * AES 加密
     *
     * @param content：加密内容
     * @param key：加密的密钥
     * @return 加密之后的数据
     */
    public static byte[] encrypt(byte[] content, byte[] key, String aesIvParam) {
        try {
            // 创建加密对象
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(aesIvParam.getBytes()));// iv 为16位
            // Ciphertext length is the input rounded up to the next multiple of 16, with a full
            // extra block when the input is already aligned. For example, 5 bytes become 16 and 16
            // bytes become 32.
            byte[] result = cipher.doFinal(content);
            return result; // 加密
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        return null;
    }

    public static String decrypt(String str, String key) throws Exception {
        // Both the ciphertext and the key are expected as Base64 text.
        return decrypt(Base64Utils.decode(str), Base64Utils.decode(key));
    }

    public static String decrypt(String str, String key, String aesIvParam) {
        return decrypt(Base64Utils.decode(str), Base64Utils.decode(key), aesIvParam);
    }

    public static String encrypt(String str, String key) throws Exception {
        // UTF-8 here matches the UTF-8 decoding in decrypt, so non-ASCII text survives a round
        // trip.
        byte[] bytes = str.getBytes("UTF-8");
        bytes = encrypt(bytes, Base64Utils.decode(key));
        return Base64Utils.encodeToString(bytes);
    }

    public static String encrypt(String str, String key, String aesIvParam) throws Exception {
        byte[] bytes = str.getBytes("UTF-8");
        bytes = encrypt(bytes, Base64Utils.decode(key), aesIvParam);
        return Base64Utils.encodeToString(bytes);
    }

}
