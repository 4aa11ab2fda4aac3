package com.calbedor.commonlib.tools;

import com.calbedor.commontools.java.MD5Utils;

import java.io.File;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 and the 3DES of the app's own data exchanges.
 */
public class EncryptionUtil {

    /**
     * The 24-byte DESede key shared with the app's servers.
     */
    public static final byte[] CRYPT_KEY = "calbedor.commonlib.3des!".getBytes();

    public static String md5s(String text) {
        return MD5Utils.md5(text);
    }

    public static String getFileMD5String(File file) throws IOException {
        return MD5Utils.getFileMD5String(file);
    }

    /**
     * Decrypts DESede/ECB/PKCS5 data; null when it can't be decrypted.
     */
    public static byte[] des3Decode(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CRYPT_KEY, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
