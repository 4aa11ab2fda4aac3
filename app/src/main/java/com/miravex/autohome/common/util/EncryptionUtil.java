package com.miravex.autohome.common.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * md5 与 3DES：与 com.calbedor.commonlib.tools.EncryptionUtil 是同一个类，这里沿用本包的名字，另加 3DES 加密
 */
public class EncryptionUtil extends com.calbedor.commonlib.tools.EncryptionUtil {

    /**
     * 以 DESede/ECB/PKCS5 加密，des3Decode 可解；失败时为 null
     */
    public static byte[] encodeECB(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CRYPT_KEY, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
