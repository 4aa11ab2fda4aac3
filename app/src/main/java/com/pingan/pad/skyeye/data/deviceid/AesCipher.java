/*
 * Encrypts and decrypts strings with AES and moves them as Base64 text without line breaks. Both
 * directions use the same fixed cipher transformation and IV. The key comes from the Base64 value
 * that Prefs.getTokenValue returns, if there is one. Otherwise it is a SHA-256 digest of a seed
 * from LocationState, and deriving it writes it back to that same slot. So once a key has been
 * derived, later calls reuse the stored key and no longer consult the seed. Failures are logged
 * and turn into a null result rather than an exception.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES Encryption
 */
public final class AesCipher {
    /**
     * Read from a Base64 constant when the class loads. Both aesEncrypt and aesDecrypt build their
     * Cipher from it, so they must stay in step.
     */
    private static final String CIPHER_TRANSFORMATION =
            new String(Base64.decode("QUVTL0NCQy9QS0NTN1BhZGRpbmc=",
                    Base64.NO_WRAP));
    /**
     * One IV shared by every encrypt and decrypt call. A ciphertext can only be decrypted if the
     * same IV is passed back in.
     */
    private static final byte[] IV = Base64.decode("AAAAAAAAAAAAAAAAAAAAAA==",
            Base64.NO_WRAP);

    /**
     * Converts src to UTF-8, encrypts it and Base64-encodes the result. Any Throwable, including a
     * null src, is logged and produces null, so callers must check for null.
     */
    public static String encrypt(String src) {
        try {
            String s = LocationState.getKeySeed(LocationState.context);
            SecretKeySpec key = getKey(s);
            byte[] raw = aesEncrypt(key, IV, src.getBytes("UTF-8"));
            String encrypted = Base64.encodeToString(raw, Base64.NO_WRAP);
            return encrypted;
        } catch (Throwable e) {
            Logger3.logThrowable(e);
        }
        return null;
    }

    private static byte[] aesEncrypt(SecretKeySpec key, byte[] iv, byte[] clear)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        IvParameterSpec ivParam = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, key, ivParam);
        return cipher.doFinal(clear);
    }

    /**
     * Prefers the stored token as a ready-made raw key and derives from the seed only when none is
     * stored. This mirrors getKey, so text encrypted by encrypt decrypts here as long as the
     * stored key has not changed in between. A bad Base64 input, a wrong key or bad padding all
     * yield null.
     */
    static String decrypt(String str) {
        try {
            SecretKeySpec aesKey;
            String s = Prefs.getTokenValue();
            if (s == null) {
                s = LocationState.getKeySeed(LocationState.context);
                aesKey = getKey(s);
            } else {
                aesKey = new SecretKeySpec(Base64.decode(s, Base64.NO_WRAP), "AES");
            }
            byte[] encrypted = Base64.decode(str, Base64.NO_WRAP);
            byte[] decrypted = aesDecrypt(aesKey, IV, encrypted);
            return new String(decrypted, "UTF-8");
        } catch (Throwable e) {
            Logger3.logThrowable(e);
        }
        return null;
    }

    private static byte[] aesDecrypt(SecretKeySpec key, byte[] iv, byte[] encrypted)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        IvParameterSpec ivParam = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, key, ivParam);
        return cipher.doFinal(encrypted);
    }

    /**
     * SHA-256 always yields 32 bytes, so the key is 256-bit whatever the password length. Storing
     * it through setCacheValue fills the slot that getTokenValue reads. From then on, getKey and
     * decrypt take the stored branch.
     */
    private static SecretKeySpec deriveKey(String password)
            throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        MessageDigest digester = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digester.update(bytes, 0, bytes.length);
        byte[] key = digester.digest();
        // cache the key
        Prefs.setCacheValue(Base64.encodeToString(key, Base64.NO_WRAP));
        return new SecretKeySpec(key, "AES");
    }

    /**
     * The stored value wins whenever it is non-null. The seed is used, and cached, only the first
     * time.
     */
    private static SecretKeySpec getKey(String seed)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        SecretKeySpec aesKey;
        String tokenValue = Prefs.getTokenValue();
        if (tokenValue != null) {
            aesKey = new SecretKeySpec(Base64.decode(tokenValue, Base64.NO_WRAP), "AES");
        } else {
            aesKey = deriveKey(seed);
        }
        return aesKey;
    }
}
