/*
 * Builds the parts of an encrypted, signed request: a JSON body of device, app and login fields
 * encrypted with a caller-supplied AES key, an RSA-then-Base64 helper, and a SHA-256 signature
 * over key/value pairs sorted by key. The methods are static and keep no state. Device details
 * come from AnydoorInfoInternal and login details from LoginManager, both read at call time.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.util.Base64;

import com.pingan.anydoor.library.hfendecrypt.AESCoder;
import com.pingan.anydoor.library.hfendecrypt.RSACoder;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.module.login.LoginManager;

import java.util.Map;
import java.util.TreeMap;

public class RequestSigner {
    /**
     * 生成AES加密的请求参数
     *
     * @param maamchanId 子商户
     */
    public static String buildEncryptedRequestBody(String aesKey, String maamchanId, String timeStamp, String rymUuId) {
        //从SDK内部获取到如下信息
        AnydoorInfoInternal anydoorInfoInternal = AnydoorInfoInternal.getInstance();
        // Without the SDK info singleton the method encrypts nothing and returns an empty string.
        if (null == anydoorInfoInternal) {
            return "";
        }
        String deviceType = anydoorInfoInternal.deviceType;
        String osVersion = anydoorInfoInternal.osVersion;
        String appId = anydoorInfoInternal.appId;
        String appVersion = anydoorInfoInternal.appVersion; // 外部App的版本
        String sdkVersion = anydoorInfoInternal.sdkVersion; // SDK的版本

        String toaAppId = LoginManager.getInstance().loginTag;
        String rymUuid = "";
        String accessTicket = "";
        // When no login info exists, rymuuid and newAccessTicket are sent as empty strings.
        if (LoginManager.getInstance().getLoginInfo() != null) {
            rymUuid = LoginManager.getInstance().getLoginInfo().rymuuid;
            accessTicket = LoginManager.getInstance().getLoginInfo().accessTicket;
        }

        String newAccessTicket = accessTicket;

        // 基础信息
        StringBuffer sb = new StringBuffer();
        // The JSON is assembled by hand, and values are inserted as-is without escaping. A null
        // value appends the text null between the quotes. The rymUuId parameter fills newrymuuid,
        // while the logged-in user's rymuuid fills rymuuid.
        sb.append("{")
                .append("\"deviceType\":\"").append(deviceType).append("\"")
                .append(",\"osVersion\":\"").append(osVersion).append("\"")
                .append(",\"appId\":\"").append(appId).append("\"")
                .append(",\"appVersion\":\"").append(appVersion).append("\"")
                .append(",\"sdkVersion\":\"").append(sdkVersion).append("\"")
                .append(",\"toaAppId\":\"").append(toaAppId).append("\"")
                .append(",\"rymuuid\":\"").append(rymUuid).append("\"")
                .append(",\"newAccessTicket\":\"").append(newAccessTicket).append("\"")
                .append(",\"newrymuuid\":\"").append(rymUuId).append("\"")
                .append(",\"maamchanId\":\"").append(maamchanId).append("\"")
                .append(",\"timestamp\":\"").append(timeStamp).append("\"")
                .append("}");
        String plaintext = sb.toString();

        // The AES key is passed straight to AESCoder, and the ciphertext it returns is the
        // method's result.
        String ciphertext = AESCoder.encrypt(plaintext, aesKey);

        return ciphertext;
    }

    /**
     * RSA公钥加密后，Base64加密
     *
     * @param plaintext 要加密的字符串
     * @param base64PublicKey Base64格式的公钥
     */
    public static String rsaEncryptBase64(String plaintext, String base64PublicKey) {
        // The public key arrives as Base64 without line breaks and is decoded to raw key bytes.
        byte[] publicKey = Base64.decode(base64PublicKey, Base64.NO_WRAP);

        String encryptHex = "";
        try {
            // The plaintext is encoded as UTF-8, encrypted with PKCS#1 padding and re-encoded as
            // single-line Base64. Any failure inside the try returns an empty string.
            byte[] encryptData = RSACoder.encodeByPublicKey(plaintext.getBytes("UTF-8"), publicKey, "RSA/None/PKCS1Padding");
            encryptHex = Base64.encodeToString(encryptData, Base64.NO_WRAP);
        } catch (Exception e) {
            encryptHex = "";
        }

        return encryptHex;
    }

    public static String buildSignature(String aeskey, String maamchanId, String newAccessTicket, String timeStamp) {
        String mapStr = "";
        // TreeMap orders entries by key, so they are always handed over as aeskey, maamchanId,
        // newAccessTicket, timestamp, whatever order the puts use.
        Map<String, String> reqsrts = new TreeMap<String, String>();
        reqsrts.put("aeskey", aeskey);
        reqsrts.put("maamchanId", maamchanId);
        reqsrts.put("newAccessTicket", newAccessTicket);
        reqsrts.put("timestamp", timeStamp);
        try {
            mapStr = Tools.paramAssembly(reqsrts, false, true);
        } catch (Exception e) {
            mapStr = "";
        }
        // The whole assembled string, keys and values alike, is lowercased before hashing, so
        // letter case in the inputs does not change the signature. If assembly threw, an empty
        // string is hashed.
        String signtext = mapStr.toLowerCase();
        String enStr = SHASignUtils.enSHA256Str(signtext);

        return enStr;
    }
}
