/*
 * Turns a value into a fixed-format string in three steps. The value goes through
 * PlatformEncryption.encode, that result is MD5-hashed with only the middle 16 hex digits kept,
 * and the literal "ah" is put in front. The class is a lazily created, double-checked singleton
 * that holds no other state.
 */
package com.calbedor.mainlib.common.openshare;

import com.calbedor.mainlib.common.util.PlatformEncryption;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OpenShareUtils {
    private volatile static OpenShareUtils instance;

    public static OpenShareUtils getInstance() {
        if (instance == null) {
            synchronized (OpenShareUtils.class) {
                if (instance == null) {
                    instance = new OpenShareUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 非登陆信息需要加密
     * 1.平台加密
     * 2.Md5加密 16位
     * 3.加个ah的前缀
     */
    public String getEncodeData(String value) {
        String platformEncodeValue = PlatformEncryption.encode(value);
        String md5EncodeValue = encrypt16(platformEncodeValue);
        // With MD5 available the result is 18 characters: "ah" plus 16 lowercase hex digits. If
        // encrypt16 hits NoSuchAlgorithmException it returns an empty string, and the result is
        // just "ah".
        String finalValue = ("ah" + md5EncodeValue);
        return finalValue;
    }

    /**
     * md5加密32位
     */
    private String encrypt32(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so for non-ASCII input the digest
            // depends on that charset.
            byte[] messageDigest = md.digest(key.getBytes());
            StringBuffer hexStr = new StringBuffer();
            int digital;
            for (int i = 0; i < messageDigest.length; i++) {
                digital = messageDigest[i];
                // Java bytes are signed, so a byte of -1 becomes 255 here. Values under 16 get a
                // leading zero, so every byte gives exactly two hex digits; for example, 10
                // becomes "0a".
                if (digital < 0) {
                    digital += 256;
                }
                if (digital < 16) {
                    hexStr.append("0");
                }
                hexStr.append(Integer.toHexString(digital));
            }
            return hexStr.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * md5加密16位
     */
    private String encrypt16(String key) {
        String val = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(key.getBytes());
            byte b[] = md5.digest();
            int i;
            StringBuilder buf = new StringBuilder();
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            // Characters 8 through 23 of the 32-digit hex string are the middle 8 of the 16 digest
            // bytes.
            val = buf.toString().substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            // Unlike encrypt32, which wraps any exception in a RuntimeException, this method
            // prints the trace and returns the empty val.
            e.printStackTrace();
        }
        return val;
    }
}
