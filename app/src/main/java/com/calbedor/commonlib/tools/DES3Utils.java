package com.calbedor.commonlib.tools;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES encryption of the parameters the app passes to its pages.
 */
public class DES3Utils {

    /**
     * Encrypts with DESede/ECB/PKCS5 under the shared key; null on failure.
     */
    public static byte[] encryptMode(byte[] src) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(EncryptionUtil.CRYPT_KEY, "DESede"));
            return cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
