/*
 * Decrypts Base64 text with an RSA public key. decryptString turns the input into UTF-8 bytes.
 * decryptBytes loads the key through loadPublicKey, Base64-decodes the payload and runs the Cipher
 * in DECRYPT_MODE, and decryptString reads the plaintext bytes back as UTF-8. The cipher
 * transformation comes from a static field set once at class load.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA算法
 */

public class RsaUtil {
    public static final String pemHeader;
    public static final String pemFooter;
    public static final String transformation;
    public RsaUtil() {
    }

    public static String decryptString(String encryptedString, String publicKey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encryptedBytes = encryptedString.getBytes("UTF-8");
        byte[] decryptedBytes = decryptBytes(encryptedBytes, publicKey);
        return new String(decryptedBytes, "UTF-8");
    }

    /**
     * Expects the bare Base64 body of an X.509 SubjectPublicKeyInfo key, decoded with flag 0,
     * DEFAULT; text that is not Base64 makes Base64.decode throw IllegalArgumentException.
     */
    public static PublicKey loadPublicKey(String publicKey) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes = publicKey.getBytes("UTF-8");
        keyBytes = Base64.decode(keyBytes, 0);
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        return factory.generatePublic(publicKeySpec);
    }

    public static byte[] decryptBytes(byte[] encryptedBytes, String publicKey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PublicKey pub = loadPublicKey(publicKey);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, pub);
        // The payload is Base64-decoded here, so callers pass the encoded text bytes rather than
        // raw ciphertext.
        byte[] encryptedBytes1 = Base64.decode(encryptedBytes, 0);
        return cipher.doFinal(encryptedBytes1);
    }

    static {
        pemHeader = null;
        pemFooter = null;
        // Decoded with flag 2, NO_WRAP, once when the class loads; every decryptBytes call reuses
        // this value for Cipher.getInstance.
        transformation = new String(Base64.decode("", 2));
    }
}
