/*
 * Obtains a one-time token for a mini app using the stored access token. It returns null when
 * there is no login and refreshes an expired token through AccessTokenRefresh before calling the
 * server. The request wraps the device info, appId and hostAppId as a "reqData" string and signs
 * that same text in X-MINA-SIGN. The response code goes to ErrorCodeHandler first. Only an
 * unhandled "0" yields data.onceToken; every other outcome is null, and the response is closed in
 * all cases.
 */
package com.pingan.mini.pgmini.login;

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
 * 获取onceToken
 */
public class OnceTokenGet {

    private static final String TAG = "OnceTokenGet";

    private static final String URL_ONCETOKE = "/app/onceToken";

    private static String getRequestUrl() {
        String url = PAMiniConfigManager.getInstance().isStgEnvironment() ?
                "https://mina-core-stg1.host.example/mina-store" + URL_ONCETOKE :
                "https://mina-core.host.example/mina-store" + URL_ONCETOKE;
        return url;
    }

    /**
     * Must run off the main thread when a refresh or the request is needed, because
     * HttpClient.execute returns the response directly.
     */
    public static String requestOnceToken(String appId, String sourceApp) {
        // 1. 查询本地是否有AccessToken
        if (!LoginInfoManager.getInstance().isLogin()) {
            return null;
        }
        // 2. 判断AccessToken是否过期
        if (!LoginInfoManager.getInstance().isValid()) {
            // 3. 若有效则直接调用接口获取onceToken
            // 4. 若过期，则调用登录获取AccessToken，然后获取onceToken
            if (!AccessTokenRefresh.refreshAccessToken(appId)) {
                return null;
            }
        }
        Response response = null;
        try {
            Map<String, String> deviceInfo = RequestTools.getAnydoorInfoRequestParams(appId);
            deviceInfo.put("appId", appId);
            deviceInfo.put("hostAppId", sourceApp);
            JSONObject reqDataJson = new JSONObject(deviceInfo);
            JSONObject jsonObject = new JSONObject();
            // reqData is sent as a JSON string, not a nested object, and the signature below is
            // computed over this same text.
            jsonObject.put("reqData", reqDataJson.toString());

            Logger.log(TAG, String.format("reqData: %s", jsonObject));

            Map<String, String> map = new HashMap<>();
            map.put("Content-Type", "application/json");
            map.put("X-MINA-ACCESS-TOKEN",
                    LoginInfoManager.getInstance().getAccessToken());
            map.put("X-MINA-SIGN",
                    LoginInfoManager.getInstance().getSign(reqDataJson.toString()));

            Request request = new Request.Builder()
                    .headers(Headers.of(map))
                    .url(getRequestUrl())
                    .post(RequestBody.create(null, jsonObject.toString()))
                    .build();

            response = HttpClient.execute(request);

            Logger.log(TAG, String.format("response: %s", response.toString()));

            if (response.isSuccessful()) {
                String body = response.body().string();

                Logger.log(TAG, String.format("body: %s", body));

                JSONObject object = new JSONObject(body);
                String responseCode = object.optString("responseCode");
                // A true result means ErrorCodeHandler dealt with the code itself, and the method
                // then returns null.
                if (!ErrorCodeHandler.handle(responseCode)) {
                    if ("0".equals(responseCode)) {
                        // Throws if "data" or "onceToken" is missing; the catch logs it and null
                        // is returned.
                        return object.getJSONObject("data").getString("onceToken");
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            // Closing here covers the success, failure and exception paths alike.
            if (response != null) {
                response.close();
            }
        }
        return null;
    }
}
