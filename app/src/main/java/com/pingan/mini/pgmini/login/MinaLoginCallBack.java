/*
 * Exchanges a login callback value for an access token. login reads one AES key and uses it for
 * the X-MINA-SK header, for encrypting the request and for decrypting the reply, then stores the
 * decrypted "data" through LoginInfoManager. requestlogin wraps it: on success it triggers a token
 * sync, and on failure it clears the stored access token.
 */
package com.pingan.mini.pgmini.login;

import android.util.Base64;

import com.pingan.mini.common.AesKeyProvider;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.pgmini.utils.HttpClient;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.account.sync.TokenSyncManager;
import com.pingan.mini.sdk.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 安全登录
 */
public class MinaLoginCallBack {

    private static final String TAG = "MinaLoginCallBack";


    private static final String URL_LOGIN = "/pub/login/callback";


    /**
     * Chooses the staging or production base on every call, so a change of the staging flag takes
     * effect on the next request.
     */
    private static String getRequestUrl() {
        String url = PAMiniConfigManager.getInstance().isStgEnvironment() ?
                "https://mina-core-stg1.host.example/mina-store" + URL_LOGIN :
                "https://mina-core.host.example/mina-store" + URL_LOGIN;
        return url;
    }

    /**
     * Returns true only when the HTTP status is successful, responseCode is "0" and decryption and
     * storage finish without an exception; every other path returns false.
     */
    private static boolean login(String appId, String loginCallBack) {

        try {
            // Fetched once so the header, the encryption and the decryption all use the same key.
            String aesKeys = AesKeyProvider.getKey();
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("Content-Type", "application/json");
            headerMap.put("X-MINA-SK", LoginInfoManager.getInstance().getSk(aesKeys));
            Headers headers = Headers.of(headerMap);
            Map<String, String> deviceInfo = RequestTools.getAnydoorInfoRequestParams(appId);
            JSONObject reqDataJson = new JSONObject();
            JSONObject jsonParams = new JSONObject(deviceInfo);
            String jtSafeKey = CommonUtils.getJtSafeKey();
            jsonParams.put("jtSafeKey", jtSafeKey == null ? "" : jtSafeKey);
            jsonParams.put("loginCallback", loginCallBack);
            String reqData = jsonParams.toString();
            // The key's UTF-8 bytes are Base64-encoded before being handed to AESUtils. The body
            // is {"reqData": ciphertext} of the JSON holding the device info, safe key and
            // callback.
            reqDataJson.put("reqData", AESUtils.encrypt(reqData, Base64.encodeToString(aesKeys.getBytes("UTF-8"), Base64.DEFAULT)));
            Request request = new Request.Builder()
                    .headers(headers)
                    .url(getRequestUrl())
                    .post(RequestBody.create(null, reqDataJson.toString()))
                    .build();
            Response response = HttpClient.execute(request);
            if (response.isSuccessful()) {
                String body = response.body().string();
                JSONObject jsonObject = new JSONObject(body);
                if ("0".equals(jsonObject.optString("responseCode"))) {
                    String result = jsonObject.getString("data");
                    // Decrypts with the same Base64-encoded key used for the request.
                    String deResult = AESUtils.decrypt(result, Base64.encodeToString(aesKeys.getBytes("UTF-8"), Base64.DEFAULT));
                    LoginInfoManager.getInstance().setAccessTokenInfo(deResult);
                    return true;
                }
            } else {
                response.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    /**
     * A successful login is followed by TokenSyncManager.sync. A failed one calls
     * clearAccessToken, so no earlier token is left in place after the attempt.
     */
    public static boolean requestlogin(String appid, String loginCallBack) {

        boolean success = login(appid, loginCallBack);
        if (success) {
            TokenSyncManager.getInstance().sync();
            return true;
        } else {
            LoginInfoManager.getInstance().clearAccessToken();
        }
        return false;
    }

}
