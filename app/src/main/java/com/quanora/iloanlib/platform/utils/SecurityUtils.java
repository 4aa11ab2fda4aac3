package com.quanora.iloanlib.platform.utils;

import android.util.Base64;

import com.quanora.framework.basiclibrary.utils.RSA;
import com.quanora.framework.pahybrid.PAConfig;

import java.io.ByteArrayOutputStream;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * Encrypts what the SDK sends to its server (phone number, name, id…) with the server's RSA
 * public key from the config ("rsa_modulus", "rsa_exponent"); the result is Base64.
 */
public class SecurityUtils {

    public static String RSAEncode(String text) {
        return RSAEncodeSection(text);
    }

    /**
     * Text longer than one RSA block is encrypted block by block.
     */
    public static String RSAEncodeSection(String text) {
        if (text == null) {
            return null;
        }
        try {
            RSAPublicKey key = RSA.getPublicKey(PAConfig.getConfig("rsa_modulus"), PAConfig.getConfig("rsa_exponent"));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] bytes = text.getBytes("UTF-8");
            int block = key.getModulus().bitLength() / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < bytes.length; i += block) {
                out.write(cipher.doFinal(bytes, i, Math.min(block, bytes.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
