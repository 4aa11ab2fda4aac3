package com.pingan.mini.resource.security;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONObject;

/**
 * Checks a signed answer of the mini-program servers: its data holds "content" and "sign", the
 * SHA256withRSA signature of the content under the server's public key (Base64 X.509).
 */
public class SignatureVerifier {

    public static boolean verify(String publicKey, String data) {
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            JSONObject signed = new JSONObject(data);
            String content = signed.optString("content");
            String sign = signed.optString("sign");
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign)) {
                return false;
            }
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(content.getBytes("UTF-8"));
            return signature.verify(Base64.decode(sign, Base64.NO_WRAP));
        } catch (Exception e) {
            return false;
        }
    }
}
