/*
 * Fetches the user info string for an app id and delivers it to a ResultCallback on the main
 * thread. request checks the network and token validity, refreshing the token if needed.
 * requestUserInfoGet then posts a signed request with HttpClient.enqueue, and the OkHttp callback
 * extracts data.userInfo. Failures are turned into a fixed message chosen by responseCode in
 * faildCallBack.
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

public class UserInfoGet {
    private static final String LOGIN_RENEW = "/app/user";

    /**
     * 请求地址
     */
    private static String getRequestUrl() {
        return PAMiniConfigManager.getInstance().isStgEnvironment() ?
                "https://mina-core-stg1.example/mina-store" + LOGIN_RENEW :
                "https://mina-core.example/mina-store" + LOGIN_RENEW;
    }

    /**
     * Any token refresh runs synchronously on the caller's thread before the request is enqueued.
     */
    public static void request(String appId, ResultCallback callBack) {
        if (!PAMiniConfigManager.getInstance().isHasNetWork()) {
            // "-1" selects the generic fetch-failed message in faildCallBack.
            faildCallBack(callBack, "-1");
            return;
        }
        if (!LoginInfoManager.getInstance().isValid() && !AccessTokenRefresh.refreshAccessToken(appId)) {
            return;
        }
        requestUserInfoGet(appId, callBack);
    }

    private static void requestUserInfoGet(final String appId, final ResultCallback callBack) {
        Map<String, String> params = RequestTools.getAnydoorInfoRequestParams(appId);

        JSONObject request = new JSONObject();
        JSONObject requestData = new JSONObject(params);
        try {
            // appId goes into reqData next to the anydoor parameters, replacing any same-named
            // entry.
            requestData.put("appId", appId);
            request.put("reqData", requestData.toString());
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }

        Map<String, String> headers = new HashMap<>(3);
        headers.put("Content-Type", "application/json");
        headers.put("X-MINA-ACCESS-TOKEN", LoginInfoManager.getInstance().getAccessToken());
        // The signature covers requestData.toString(), the same text sent as reqData.
        headers.put("X-MINA-SIGN", LoginInfoManager.getInstance().getSign(requestData.toString()));

        Request.Builder builder = new Request.Builder();
        Request nativeRequest = builder.headers(Headers.of(headers))
                .url(getRequestUrl())
                .post(RequestBody.create(null, request.toString())).build();
        // enqueue returns immediately. OkHttp runs these callbacks on its own worker thread, which
        // is why results are reposted to the main looper.
        HttpClient.enqueue(nativeRequest, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug("UserInfoGet request onFailure" + e.toString());
                faildCallBack(callBack, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.debug("UserInfoGet request response=" + response.toString());
                // Only status 200 is accepted; any other status reports failure with an empty
                // code.
                if (HttpURLConnection.HTTP_OK != response.code()) {
                    Logger.debug("UserInfoGet request faile=" + response.message().toString());
                    response.close();
                    faildCallBack(callBack, "");
                    return;
                }

                if (null == response.body()) {
                    faildCallBack(callBack, "");
                    Logger.debug("UserInfoGetresponse.body() faile=response.message() == null");
                    return;
                }
                String bodyStr = response.body().string();
                Logger.debug("UserInfoGetresponse.body() = " + bodyStr);
                try {
                    JSONObject jsonResult = new JSONObject(bodyStr);
                    String responseCode = jsonResult.optString("responseCode");

                    // ErrorCodeHandler runs first, and a true result forces failure even when the
                    // code is "0".
                    if (!ErrorCodeHandler.handle(responseCode) && "0".equals(responseCode)) {
                        // A missing data object makes toString throw; the catch below turns that
                        // into a failure with an empty code.
                        JSONObject jsonData = new JSONObject(jsonResult.optJSONObject("data").toString());
                        String strUserinfo = jsonData.getString("userInfo");
                        successCallBack(callBack, strUserinfo);
                    } else {
                        // The server's code is passed on, so "1097601007" can get its own message.
                        faildCallBack(callBack, responseCode);
                    }
                } catch (Exception e) {
                    faildCallBack(callBack, "");
                }
            }
        });
    }

    private static void faildCallBack(final ResultCallback callBack, final String responseCode){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(null != callBack){
                    try {
                        // "1097601007" and "-1" each map to their own message, and every other
                        // code, including "", maps to the third. For example, the offline path
                        // passes "-1" and receives the second message.
                        String strMsg =  "1097601007".equals(responseCode) ? "未授权获取失败" : "-1".equals(responseCode) ? "获取失败" :"后台返回信息异常";
                        JSONObject failResult = new JSONObject();
                        failResult.put("msg", strMsg);
                        // The failure payload is a JSON string with a single msg field, passed
                        // with false.
                        callBack.result(false,failResult.toString());
                    } catch (Exception e){
                    }
                }
            }
        });
    }

    /**
     * The null check happens before posting here, whereas faildCallBack checks inside the posted
     * runnable.
     */
    private static void successCallBack(final ResultCallback callBack, final String userInfo) {
        if(null != callBack){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.result(true, userInfo);
                }
            });
        }
    }
}
