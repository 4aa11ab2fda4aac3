/*
 * RSA-2048 helpers for encrypting short strings with a key pair: genKeys produces the pair as
 * Base64 strings, encode encrypts UTF-8 text with the public key and renders the result through
 * HEXUtil, and decode takes the private key and the hex text back to a string. The public key
 * travels in X.509 form and the private key in PKCS#8 form, matching the spec each method parses.
 * Failures are printed and returned as null.
 */
package com.calbedor.logsystem.net.v2.utils;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    private static final String ALGORITHM = "RSA";
    private static final int KEY_SIZE = 2048;
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String CHARSET = "UTF-8";

    public static String[] genKeys() {
        // If generation fails, both entries stay null and the caller gets no exception; index 0
        // holds the public key and index 1 the private key.
        String[] keys = new String[2];
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM);
            keyPairGenerator.initialize(KEY_SIZE);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            PublicKey publicKey = keyPair.getPublic();
            PrivateKey privateKey = keyPair.getPrivate();
            keys[0] = Base64Util.encode(publicKey.getEncoded());
            keys[1] = Base64Util.encode(privateKey.getEncoded());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keys;
    }

    public static String encode(String key, String plain) {
        if (plain == null) {
            return null;
        }
        if (key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            byte[] keyBytes = Base64Util.decode(key);
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // With a 2048-bit key and PKCS1 padding, one call takes at most 256 − 11 = 245
            // plaintext bytes and always yields 256 cipher bytes; longer input fails in doFinal
            // and comes back as null.
            byte[] result = cipher.doFinal(plain.getBytes(CHARSET));
            return HEXUtil.bytes2HexString(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decode(String key, String cipher) {
        if (cipher == null) {
            return null;
        }
        if (key == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance(TRANSFORMATION);
            byte[] keyBytes = Base64Util.decode(key);
            PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PrivateKey privateKey = keyFactory.generatePrivate(privateKeySpec);
            c.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] result = c.doFinal(HEXUtil.hexString2Bytes(cipher));
            return new String(result, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
