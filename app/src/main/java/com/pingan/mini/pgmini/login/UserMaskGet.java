/*
 * Requests masked versions of the named user fields for an app id. It delivers the data string on
 * success, or an errCode/msg JSON string on failure, through ResultCallback on the main thread.
 * The flow matches UserInfoGet: the network check and optional token refresh come first, then a
 * signed enqueue, then parsing on the OkHttp thread with the result reposted to the main looper.
 * Unlike UserInfoGet, ErrorCodeHandler is not consulted, and non-"0" server codes are returned
 * with the server's own responseMsg.
 */
package com.pingan.mini.pgmini.login;

import android.os.Handler;
import android.os.Looper;

import com.pingan.mini.base.log.Logger;
import com.pingan.mini.pgmini.interfaces.ResultCallback;
import com.pingan.mini.pgmini.utils.HttpClient;
import com.pingan.mini.sdk.PAMiniConfigManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 屏蔽用户敏感信息
 */
public class UserMaskGet {

    private static final String USER_MASK_API = "/app/user/masked";

    /**
     * 请求地址
     */
    private static String getRequestUrl() {
        return PAMiniConfigManager.getInstance().isStgEnvironment() ?
                "https://mina-core-stg1.example/mina-store" + USER_MASK_API :
                "https://mina-core.example/mina-store" + USER_MASK_API;
    }

    /**
     * fieldNames is forwarded unchanged as a single string inside reqData.
     */
    public static void request(String appId, String fieldNames, ResultCallback callBack) {
        if (!PAMiniConfigManager.getInstance().isHasNetWork()) {
            // Offline, HTTP errors, a null body and parse errors all report "10002" with the same
            // message, so callers cannot tell them apart by code.
            failedCallBack(callBack, "10002","网络请求失败");
            return;
        }
        // Any token refresh runs synchronously on the caller's thread before the request is
        // enqueued.
        if (!LoginInfoManager.getInstance().isValid() && !AccessTokenRefresh.refreshAccessToken(appId)) {
            return;
        }
        requestUserMask(appId, fieldNames, callBack);
    }

    private static void requestUserMask(final String appId, final String fieldNames, final ResultCallback callBack) {
        Map<String, String> params = RequestTools.getAnydoorInfoRequestParams(appId);

        JSONObject request = new JSONObject();
        JSONObject requestData = new JSONObject(params);
        try {
            requestData.put("appId", appId);
            // Both keys are added after the anydoor parameters, so they replace any same-named
            // entries.
            requestData.put("fieldNames", fieldNames);
            request.put("reqData", requestData.toString());
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("X-MINA-ACCESS-TOKEN", LoginInfoManager.getInstance().getAccessToken());
        // The signature covers requestData.toString(), the same text sent under reqData.
        headers.put("X-MINA-SIGN", LoginInfoManager.getInstance().getSign(requestData.toString()));

        Request.Builder builder = new Request.Builder();
        Request nativeRequest = builder.headers(Headers.of(headers))
                .url(getRequestUrl())
                .post(RequestBody.create(null, request.toString())).build();
        HttpClient.enqueue(nativeRequest, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug("UserMask request onFailure" + e.toString());
                failedCallBack(callBack, "10002","网络请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.debug("UserMask request response=" + response.toString());
                // Only status 200 is accepted.
                if (HttpURLConnection.HTTP_OK != response.code()) {
                    Logger.debug("UserMask request fail=" + response.message().toString());
                    response.close();
                    failedCallBack(callBack, "10002","网络请求失败");
                    return;
                }

                if (null == response.body()) {
                    failedCallBack(callBack, "10002","网络请求失败");
                    Logger.debug("UserMask response.body() fail=response.message() == null");
                    return;
                }
                // body().string() consumes the body, so it is read only once here.
                String bodyStr = response.body().string();
                Logger.debug("UserMask response.body() = " + bodyStr);
                try {
                    JSONObject jsonResult = new JSONObject(bodyStr);
                    String responseCode = jsonResult.optString("responseCode");
                    String responseMsg = jsonResult.optString("responseMsg");
                    // Only "0" is success. optString yields "" when data is absent, and that empty
                    // string is still delivered as success.
                    if ("0".equals(responseCode)) {
                        String data = jsonResult.optString("data");
                        successCallBack(callBack, data);
                    } else {
                        // The server's own code and message are forwarded unchanged, for example a
                        // code other than "10002".
                        failedCallBack(callBack, responseCode, responseMsg);
                    }
                } catch (Exception e) {
                    failedCallBack(callBack, "10002","网络请求失败");
                }
            }
        });
    }

    private static void failedCallBack(final ResultCallback callBack, final String errCode, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != callBack) {
                    JSONObject failResult = new JSONObject();
                    // A failed put is swallowed, and the callback still fires with whichever
                    // fields were set.
                    try {
                        failResult.put("errCode", errCode);
                        failResult.put("msg", msg);
                    } catch (Exception e) {
                    }
                    callBack.result(false, failResult.toString());
                }
            }
        });
    }

    /**
     * Delivers the raw data string with true, posted to the main looper.
     */
    private static void successCallBack(final ResultCallback callBack, final String userInfo) {
        if (null != callBack) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.result(true, userInfo);
                }
            });
        }
    }
}
