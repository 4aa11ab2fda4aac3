package com.pingan.mini.sdk.network.api.params;

import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.utils.RequestSigner;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.module.login.ADLoginManager;
import com.pingan.mini.sdk.module.login.model.LoginInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of the SDK's login requests: the device and app fields, and for the signed requests
 * the key encrypted with the server's public key, the signature and the encrypted body, signed
 * as the container's requests are (see HttpConstants).
 */
public class RequestParamsBuilder {

    /**
     * The device and app fields of the login status request.
     */
    public static Map<String, String> build() {
        PAMiniConfigManager config = PAMiniConfigManager.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", config.getDeviceId());
        params.put("deviceType", "android");
        params.put("osVersion", android.os.Build.VERSION.RELEASE);
        params.put("appVersion", config.getAppVersion());
        return params;
    }

    /**
     * The signed fields of the logout request, with the ticket of the current login.
     */
    public static Map<String, String> build(String aesKey) {
        LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();
        return build(aesKey, loginInfo == null ? "" : loginInfo.accessTicket);
    }

    /**
     * The signed fields with the given ticket, as rebuilding the login sends them.
     */
    public static Map<String, String> build(String aesKey, String accessTicket) {
        Map<String, String> params = new HashMap<>();
        String timeMillis = String.valueOf(new Date().getTime());
        params.put("sdkAccessSign", RequestSigner.buildSignature(aesKey, HttpConstants.maamchanId, accessTicket, timeMillis));
        params.put("sdkAccessK", RequestSigner.rsaEncryptBase64(aesKey, HttpConstants.publicKey));
        params.put("sdkAccessT", RequestSigner.buildEncryptedRequestBody(aesKey, HttpConstants.maamchanId, timeMillis, ""));
        params.put("jtSafeKey", "");
        params.put("deviceId", PAMiniConfigManager.getInstance().getDeviceId());
        return params;
    }
}
