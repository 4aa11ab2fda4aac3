/*
 * Refreshes the access token synchronously and reports whether a valid token is available
 * afterwards. Calls are serialized on the class lock. With no network or no login it returns
 * false, and with a token that is still valid it returns true without a request. Otherwise it
 * posts the request parameters as plain JSON with SK, token and signature headers. It then
 * decrypts a code-0 reply with the key derived from the same random string.
 */
package com.pingan.mini.pgmini.login;

import android.util.Base64;

import com.pingan.mini.base.log.Logger;
import com.pingan.mini.pgmini.utils.HttpClient;
import com.pingan.mini.sdk.PAMiniConfigManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * token刷新方法
 */
public class AccessTokenRefresh {
    private final static String URL_TOKEN_REFRESH = "/login/accessToken/refresh";

    private final static String TAG = "AccessTokenRefresh";

    /**
     * 获取拼接请求后的URL地址
     *
     * @return
     */
    private static String getRequestUrl() {
        // 根据环境返回不同的host地址
        String requestUrl;
        String host;
        if (PAMiniConfigManager.getInstance().isStgEnvironment()) {
            host = "https://stg.api.example/mina-store";
        } else {
            host = "https://api.example/mina-store";
        }
        requestUrl = host + URL_TOKEN_REFRESH;
        return requestUrl;
    }

    /**
     * 刷新accessToken
     *
     * @return 是否获取token成功
     */
    public synchronized static boolean refreshAccessToken(String appId) {
        //网络不通并未登陆时，直接返回失败
        if (!PAMiniConfigManager.getInstance().isHasNetWork() || !LoginInfoManager.getInstance().isLogin()) {
            return false;
        }

        // A token that isValid accepts short-circuits here without any network call.
        if (LoginInfoManager.getInstance().isValid()) {
            return true;
        }

        try {
            //随机生成字符串作为AES密钥
            String randomAesKey = LoginInfoManager.getInstance().getStringRandom();

            Map<String, String> fields = RequestTools.getAnydoorInfoRequestParams(appId);

            JSONObject reqJsonObject = new JSONObject();
            JSONObject reqData = new JSONObject(fields);
            // Unlike AccessTokenGet, reqData here is sent as a plain JSON string, not encrypted.
            reqJsonObject.put("reqData", reqData.toString());

            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("X-MINA-SK", LoginInfoManager.getInstance().getSk(randomAesKey));
            headers.put("X-MINA-ACCESS-TOKEN", LoginInfoManager.getInstance().getAccessToken());

            // The signature covers reqData.toString(), the same string placed in the body.
            headers.put("X-MINA-SIGN", LoginInfoManager.getInstance().getSign(reqData.toString()));
            Request.Builder builder = new Request.Builder().headers(Headers.of(headers)).url(getRequestUrl()).post(RequestBody.create(null, reqJsonObject.toString()));
            Response response = HttpClient.execute(builder.build());

            // isSuccessful accepts any 2xx status, not only 200.
            if (!response.isSuccessful()) {
                response.close();
                return false;
            }

            String result = response.body().string();

            JSONObject resJson = new JSONObject(result);
            String responseCode = resJson.optString("responseCode");

            //响应码处理 0：成功
            if (ErrorCodeHandler.handle(responseCode)) {
                // When ErrorCodeHandler handles the code, the refresh counts as failed.
                return false;
            }

            if (!"0".equals(responseCode)) {
                return false;
            }

            // getString throws when data is missing, which lands in the catch and returns false.
            String reqData2 = resJson.getString("data");
            // Decrypted with the Base64 of the random string's UTF-8 bytes, the key tied to this
            // request's SK header.
            String accessToken = AESUtils.decrypt(reqData2, Base64.encodeToString(randomAesKey.getBytes("UTF-8"), Base64.DEFAULT));
            LoginInfoManager.getInstance().setAccessTokenInfo(accessToken, true);
            return true;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }
}
