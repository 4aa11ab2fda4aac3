package com.pingan.anydoor.rymlogin.sdk.crypto;

import com.pingan.anydoor.sdk.common.utils.RequestSigner;

/**
 * The password as the sign-in request carries it: encrypted with the server's public key (Base64);
 * empty when there is no key.
 */
public class PasswordCipher {

    public static String encrypt(String password, String publicKey) {
        if (password == null || publicKey == null || publicKey.length() == 0) {
            return "";
        }
        return RequestSigner.rsaEncryptBase64(password, publicKey);
    }
}
