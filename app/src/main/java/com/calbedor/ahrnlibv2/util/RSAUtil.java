/*
 * Generates 2048-bit RSA key pairs and encrypts or decrypts UTF-8 text with them. Keys travel as
 * Base64 strings of the standard encodings, X.509 for public keys and PKCS#8 for private ones,
 * which is what genKeys produces. Ciphertext travels as a hex string through HEXUtil. Each call
 * rebuilds its key and cipher, so calls share no state. Text encrypted with one half of a pair is
 * read back by the method that takes the other half; for example, encodeWithPri pairs with
 * decodeWithPub.
 */
package com.calbedor.ahrnlibv2.util;

import com.calbedor.logsystem.net.v2.utils.HEXUtil;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    private static final int KEY_SIZE = 2048;
    private static final String ALGORITHM = "RSA";
    /**
     * PKCS#1 v1.5 padding uses 11 bytes of each block. With a 2048-bit key, one call therefore
     * handles at most 256 - 11 = 245 bytes of UTF-8 input; longer text makes doFinal throw, and
     * the method returns null.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String CHARSET = "UTF-8";

    /**
     * Returns {public, private}. If generation throws, both slots stay null, and the encode and
     * decode methods then return null when given them.
     */
    public static String[] genKeys() {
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

    /**
     * 私钥加密
     *
     * @param privateKey 私钥
     * @param plainText  明文
     * @return 密文
     */
    public static String encodeWithPri(String privateKey, String plainText) {
        if (plainText == null) return null;
        if (privateKey == null) return null;
        try {
            //base64 解码私钥
            byte[] bytes = Base64Util.decode(privateKey);
            // The private key string must be Base64 of a PKCS#8 encoding, as genKeys writes into
            // slot 1.
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(bytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PrivateKey key = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The output is one block as long as the key modulus, 256 bytes for keys from genKeys,
            // and is then hex-encoded.
            byte[] out = cipher.doFinal(plainText.getBytes(CHARSET));
            return HEXUtil.bytes2HexString(out);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 公钥加密
     *
     * @param publicKey 公钥
     * @param plainText 明文
     * @return 密文
     */
    public static String encodeWithPub(String publicKey, String plainText) {
        if (plainText == null) return null;
        if (publicKey == null) return null;
        try {
            //base64 解码公钥
            byte[] bytes = Base64Util.decode(publicKey);
            // The public key string must be Base64 of an X.509 encoding, as genKeys writes into
            // slot 0.
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(bytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PublicKey key = keyFactory.generatePublic(x509EncodedKeySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] out = cipher.doFinal(plainText.getBytes(CHARSET));
            return HEXUtil.bytes2HexString(out);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 公钥解密
     *
     * @param publicKey  公钥
     * @param cipherText 密文
     * @return 明文
     */
    public static String decodeWithPub(String publicKey, String cipherText) {
        if (cipherText == null) return null;
        if (publicKey == null) return null;
        try {
            byte[] bytes = Base64Util.decode(publicKey);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(bytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PublicKey key = keyFactory.generatePublic(x509EncodedKeySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // The hex text is turned back into bytes before decryption. A key from another pair or
            // altered ciphertext fails the padding check in doFinal, and the method returns null.
            byte[] out = cipher.doFinal(HEXUtil.hexString2Bytes(cipherText));
            return new String(out, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 私钥解密
     *
     * @param privateKey 私钥
     * @param cipherText 密文
     * @return 明文
     */
    public static String decodeWithPri(String privateKey, String cipherText) {
        if (cipherText == null) return null;
        if (privateKey == null) return null;
        try {
            byte[] bytes = Base64Util.decode(privateKey);
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(bytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PrivateKey key = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // The bytes are read back as UTF-8, the same charset the encode methods used to turn
            // the text into bytes.
            byte[] out = cipher.doFinal(HEXUtil.hexString2Bytes(cipherText));
            return new String(out, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
