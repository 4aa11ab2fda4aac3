/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a Base64-decoded
 * key and writing the ciphertext as hex text. The public encode and decode overloads fall back to
 * the class key, and encode can also take a caller IV. decode always uses the fixed BLANK_IV, so
 * only text encoded without an IV round-trips through decode. A null input or key, and any
 * cryptographic or encoding failure, give null instead of an exception.
 */
package com.calbedor.mainlib.common.util;

import com.miravex.autohome.logsystem.utils.HEXUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 平台接口加密解密类
 */
public class PlatformEncryption {
    private static final String KEY = "YOUR_BASE64_AES_KEY";
    private static final int KEY_SIZE = 256;
    private static final String ALGORITHM = "AES";
    private static final String CHARSET = "UTF-8";
    /**
     * Sixteen bytes, the AES block size that an IvParameterSpec for CBC must match. An IV passed
     * to encode must be 16 bytes too, or init fails and null is returned.
     */
    private static final byte[] BLANK_IV = new byte[]{97, 117, 116, 111, 104, 111, 109, 101, 65, 85, 84, 79, 72, 79, 77, 69};
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encode(String plainText) {
        return encode(KEY, plainText, null);
    }

    public static String encode(String plainText, byte[] iv) {
        return encode(KEY, plainText, iv);
    }

    private static String encode(String secretKey, String plainText, byte[] iv) {
        if (plainText == null) {
            return null;
        }

        if (secretKey == null) {
            return null;
        }

        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            byte[] seed = com.miravex.autohome.logsystem.utils.Base64Util.decode(secretKey);
            SecretKeySpec secretKeySpec = new SecretKeySpec(seed, ALGORITHM);
            if (iv == null) {
                iv = BLANK_IV;
            }
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            // PKCS5 padding always adds 1 to 16 bytes. So 5 bytes of UTF-8 become 16 bytes of
            // ciphertext and 32 hex characters, while 16 bytes become 32 bytes and 64 hex
            // characters.
            byte[] result = cipher.doFinal(plainText.getBytes(CHARSET));

            return HEXUtil.bytes2HexString(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decode(String output) {
        return decode(KEY, output);
    }

    public static String decode(String secretKey, String output) {
        if (output == null) {
            return null;
        }

        if (secretKey == null) {
            return null;
        }

        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            byte[] rawKey = com.miravex.autohome.logsystem.utils.Base64Util.decode(secretKey);
            SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(BLANK_IV);

            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // The hex must decode to a whole number of 16-byte blocks with valid padding, or
            // doFinal throws and the method returns null.
            byte[] result = cipher.doFinal(HEXUtil.hexString2Bytes(output));

            return new String(result, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
