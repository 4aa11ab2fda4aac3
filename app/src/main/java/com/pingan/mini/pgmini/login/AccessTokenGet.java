/*
 * Requests a new access token in the background when the network is up and the login-sync switch
 * is on. The request parameters plus two extra fields are AES-encrypted with a key derived from a
 * fresh random string. The same key decrypts the token in the response, which is then stored
 * through LoginInfoManager. Non-200 replies and exceptions are only dropped or logged, so the
 * caller is never told of failure.
 */
package com.pingan.mini.pgmini.login;

import android.text.TextUtils;
import android.util.Base64;

import com.pingan.mini.base.TaskExecutor;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.pgmini.main.SessionGuard;
import com.pingan.mini.pgmini.utils.HttpClient;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.common.utils.CommonUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 登录获取accessToken方法
 */
public class AccessTokenGet {
    private final static String URL_ACCESSTOKEN = "/pub/login/accessToken/create";

    /**
     * 是否拦截获取accessToken处理，false不拦截，true表示需要拦截
     */
    public static boolean interceptAccessTokenLogin = false;

    /**
     * 获取拼接请求后的URL地址
     *
     * @return
     */
    private static String getRequestUrl() {
        // 根据环境返回不同的host地址
        String requestUrl;
        String host;
        // The staging flag in PAMiniConfigManager picks which host the path is appended to.
        if (PAMiniConfigManager.getInstance().isStgEnvironment()) {
            host = "https://stg.api.example/mina-store";
        } else {
            host = "https://api.example/mina-store";
        }
        requestUrl = host + URL_ACCESSTOKEN;
        return requestUrl;
    }

    /**
     * 解密获取到的token，并保存到本地
     */
    private static void getResult(String string, String randomAesKey) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            String responseCode = jsonObject.optString("responseCode");

            // While interceptAccessTokenLogin is set, one response skips ErrorCodeHandler and the
            // flag is cleared, so the skip applies to a single response only.
            if (!interceptAccessTokenLogin) {
                if (ErrorCodeHandler.handle(responseCode)) {
                    return;
                }
            } else {
                interceptAccessTokenLogin = false;
            }

            String reqData = jsonObject.optString("data");
            // Only response code 0 is decrypted and stored; other codes leave the saved token
            // unchanged.
            if (TextUtils.equals(responseCode, "0")) {
                // The key is the Base64 of the random string's UTF-8 bytes, the same derivation
                // used to encrypt the request, so it must be the randomAesKey from that same
                // request.
                reqData = AESUtils.decrypt(reqData, Base64.encodeToString(randomAesKey.getBytes("UTF-8"), Base64.DEFAULT));
                LoginInfoManager.getInstance().setAccessTokenInfo(reqData);
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    /**
     * 获取AccessToken
     */
    public static void requestAccessTokenAsync(String appId) {
        SessionGuard.check();
        // 无网络时或未开启登录同步开关时都不请求token
        if (PAMiniConfigManager.getInstance().isHasNetWork() && GlobalConfig.getInstance().appLoginSync._switch) {
            // The HTTP call is blocking, so it runs on the TaskExecutor instead of the caller's
            // thread.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    requestAccessTokenInner(appId);
                }
            });
        }
    }

    /**
     * 获取AccessToken
     */
    private static void requestAccessTokenInner(String appId) {
        //随机生成AES加密信息
        String randomAesKey = LoginInfoManager.getInstance().getStringRandom();

        Map<String, String> headers = new HashMap<>(2);
        headers.put("Content-Type", "application/json");
        // The X-MINA-SK header is only sent when getSk yields a non-empty value for this random
        // key.
        if (!TextUtils.isEmpty(LoginInfoManager.getInstance().getSk(randomAesKey))) {
            headers.put("X-MINA-SK", LoginInfoManager.getInstance().getSk(randomAesKey));
        }

        Map<String, String> fields = RequestTools.getAnydoorInfoRequestParams(appId);

        JSONObject reqJsonObject = new JSONObject();
        JSONObject reqData = new JSONObject(fields);
        try {
            reqData.put("jtSafeKey", CommonUtils.getJtSafeKey());
            reqData.put("sourceAppId", PAMiniConfigManager.getInstance().getMiniConfig().yztAppId);
            String base64Key = Base64.encodeToString(randomAesKey.getBytes("UTF-8"), Base64.DEFAULT);
            // If building or encrypting fails, the exception is logged and reqJsonObject is still
            // sent, without reqData.
            reqJsonObject.put("reqData", AESUtils.encrypt(reqData.toString(), base64Key));
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }

        try {
            // The body has no media type of its own; the Content-Type header supplies it.
            Request.Builder builder = new Request.Builder().headers(Headers.of(headers)).url(getRequestUrl()).post(RequestBody.create(null, reqJsonObject.toString()));
            Response response = HttpClient.execute(builder.build());
            // A non-200 status closes the response and returns without parsing.
            if (HttpURLConnection.HTTP_OK != response.code()) {
                response.close();
                return;
            }
            getResult(response.body().string(), randomAesKey);
            return;
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

}
