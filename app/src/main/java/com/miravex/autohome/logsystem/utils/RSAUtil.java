/*
 * Generates RSA key pairs and encrypts or decrypts strings with them. Keys travel as Base64 text:
 * the public key in X.509 encoding and the private key in PKCS#8 encoding. Ciphertext travels as
 * hex, so the output of encode can be passed to decode together with the private key from the same
 * genKeys pair. Every method catches exceptions and returns null, or null array entries, instead
 * of throwing.
 */
package com.miravex.autohome.logsystem.utils;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA、RSA/ECB/PKCS1Padding
 */
public class RSAUtil {

	/**
	 * With a 2048-bit key and PKCS#1 v1.5 padding, one doFinal accepts at most 256 - 11 = 245
	 * plaintext bytes. Longer UTF-8 text makes encode fail internally and return null.
	 */
	private static final int KEY_SIZE = 2048;
	private static final String ALGORITHM = "RSA";
	private static final String TRANSFORMATION = "RSA" + "/ECB/PKCS1Padding";
	private static final String CHARSET = "UTF-8";

	/**
	 * 生成RSA密钥对
	 * @return
	 */
	public static String[] genKeys() {
		// Index 0 holds the public key and index 1 the private key. If generation fails, the array
		// is still returned with both entries null.
		String[] keys = new String[2];
		try {
			KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(ALGORITHM);
			keyPairGen.initialize(KEY_SIZE);
			KeyPair keyPair = keyPairGen.generateKeyPair();

			keys[0] = Base64Util.encode(keyPair.getPublic().getEncoded());
			keys[1] = Base64Util.encode(keyPair.getPrivate().getEncoded());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return keys;
	}

	/**
	 * 公钥加密
	 * @param publicKey
	 * @param text
	 * @return
	 */
	public static String encode(String publicKey, String text) {
		String encodeText = null;
		try {
			// A null key or null text returns null without building a cipher.
			if (text != null && publicKey != null) {
				Cipher encoder = Cipher.getInstance(TRANSFORMATION);
				byte[] publicKeyData = Base64Util.decode(publicKey);
				EncodedKeySpec x509Spec = new X509EncodedKeySpec(publicKeyData);
				Key pubKey = KeyFactory.getInstance(ALGORITHM).generatePublic(x509Spec);
				encoder.init(Cipher.ENCRYPT_MODE, pubKey);

				// The text is encrypted as UTF-8 bytes, and for a 2048-bit key the raw ciphertext
				// is 256 bytes before hex conversion.
				encodeText = HEXUtil.bytes2HexString(encoder.doFinal(text.getBytes(CHARSET)));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encodeText;

	}

	/**
	 * 私钥解密
	 * @param privateKey
	 * @param encode
	 * @return
	 */
	public static String decode(String privateKey, String encode) {
		String decodeText = null;
		try {
			if (encode != null && privateKey != null) {
				Cipher decoder = Cipher.getInstance(TRANSFORMATION);
				byte[] privateKeyData = Base64Util.decode(privateKey);
				EncodedKeySpec pkcs8Spec = new PKCS8EncodedKeySpec(privateKeyData);
				Key priKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(pkcs8Spec);
				decoder.init(Cipher.DECRYPT_MODE, priKey);

				// Expects hex in the form produced by encode. The decrypted bytes are read as
				// UTF-8 to match the encoding used when encrypting.
				decodeText = new String(decoder.doFinal(HEXUtil.hexString2Bytes(encode)), CHARSET);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decodeText;

	}

}
