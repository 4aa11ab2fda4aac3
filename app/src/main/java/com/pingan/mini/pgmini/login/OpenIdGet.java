/*
 * Fetches the openIDHash for an app and caches it in LoginInfoManager. Nothing is returned, so
 * callers read the result from that cache. An empty appId does nothing. An expired token first
 * clears the app's cached hash and is then refreshed, and a failed refresh stops the call. A
 * non-empty cached hash skips the request. Otherwise a signed request like the one-time token call
 * is sent, and an unhandled "0" code stores data.openIDHash.
 */
package com.pingan.mini.pgmini.login;

import android.text.TextUtils;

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
 * 获取openIdHash
 */
public class OpenIdGet {

    private static final String TAG = "OpenIdGet";

    private static final String URL = "/app/uuid";

    private static String getRequestUrl() {
        String url = PAMiniConfigManager.getInstance().isStgEnvironment() ?
                "https://mina-core-stg1.host.example/mina-store" + URL :
                "https://mina-core.host.example/mina-store" + URL;
        return url;
    }

    /**
     * Declared with a void return, so this is a static method sharing the class name, not a
     * constructor.
     */
    public static void OpenIdGet(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }


        // 1. 判断AccessToken是否过期
        if (!LoginInfoManager.getInstance().isValid()) {
            // Cleared before the refresh so the cache check below does not return early on the
            // value held under the old token.
            LoginInfoManager.getInstance().setOpenIDHash(appId, null);
            boolean result = AccessTokenRefresh.refreshAccessToken(appId);
            if (!result) {
                return;
            }
        }

        // 2. 查询是否已存在
        String openIdHash = LoginInfoManager.getInstance().getOpenIDHash(appId);
        if (!TextUtils.isEmpty(openIdHash)) {
            return;
        }

        // 3. 查询openIdHash
        try {

            Map<String, String> deviceInfo = RequestTools.getAnydoorInfoRequestParams(appId);
            JSONObject jsonParams = new JSONObject(deviceInfo);
            // appId is added after copying the device info, and the signature covers exactly this
            // jsonParams text.
            jsonParams.put("appId", appId);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reqData", jsonParams.toString());
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type", "application/json");
            map.put("X-MINA-ACCESS-TOKEN",
                    LoginInfoManager.getInstance().getAccessToken());
            map.put("X-MINA-SIGN",
                    LoginInfoManager.getInstance().getSign(jsonParams.toString()));

            Request request = new Request.Builder()
                    .headers(Headers.of(map))
                    .url(getRequestUrl())
                    .post(RequestBody.create(null, jsonObject.toString()))
                    .build();

            Response response = HttpClient.execute(request);
            try {

            Logger.log(TAG, String.format("response: %s", response.toString()));

            if (response.isSuccessful()) {
                String body = response.body().string();
                JSONObject object = new JSONObject(body);
                // Unlike optString, getString throws when responseCode is absent; the outer catch
                // logs it.
                String responseCode = object.getString("responseCode");
                if (!ErrorCodeHandler.handle(responseCode)) {
                    if ("0".equals(responseCode)) {
                        String openIdHashValue = object.getJSONObject("data")
                                .getString("openIDHash");
                        LoginInfoManager.getInstance().setOpenIDHash(appId, openIdHashValue);
                    }
                }
            }
            } finally {
                // The inner finally closes the response on every path, and any exception then
                // reaches the outer catch.
                response.close();
            }
        } catch (Exception e) {
            // Failures are only logged, and the cache keeps whatever value it held before the
            // request.
            Logger.error(e);
        }
    }
}
