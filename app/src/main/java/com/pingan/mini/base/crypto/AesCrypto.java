package com.pingan.mini.base.crypto;

import com.pingan.anydoor.library.hfendecrypt.AESCoder;

/**
 * The AES coder of the login requests under the name mini's login imports; see AESCoder.
 */
public class AesCrypto extends AESCoder {
}
