package com.pingan.anydoor.library.hfendecrypt;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 of a text, in lower-case hex.
 */
public class SHACoder {

    /**
     * Empty when the text cannot be signed.
     */
    public static String encodeHmacSHA1toString(String data, String key) {
        byte[] digest;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            digest = mac.doFinal(data.getBytes("UTF-8"));
        } catch (Exception e) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
