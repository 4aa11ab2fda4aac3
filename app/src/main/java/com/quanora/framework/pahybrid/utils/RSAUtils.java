package com.quanora.framework.pahybrid.utils;

import com.quanora.framework.basiclibrary.utils.RSA;
import com.quanora.framework.pahybrid.PAConfig;

/**
 * Values that the update server signs with its private key, read with the public key of the
 * config ("rsa_modulus", "rsa_exponent").
 */
public class RSAUtils {

    public static String RSADecodeSection(String data) throws Exception {
        return RSA.decryptByPublicKey(data, RSA.getPublicKey(PAConfig.getConfig("rsa_modulus"), PAConfig.getConfig("rsa_exponent")));
    }
}
