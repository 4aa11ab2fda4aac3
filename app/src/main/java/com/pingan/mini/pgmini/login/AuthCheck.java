/*
 * Asks the server which authorization fields a mini-program may receive and delivers the outcome
 * to a ResultCallback. requestPlusAuthNeed checks the network and refreshes an invalid access
 * token synchronously. request then posts the appId and requested field names asynchronously,
 * adding token and signature headers when available. Each outcome reaches the callback as
 * result(success, json) posted to the main thread: success carries the data object, and failure
 * carries an object with msg and errCode.
 */
package com.pingan.mini.pgmini.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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
 * plus授权检查，请求需要返回的授权信息
 */
public class AuthCheck {
    private final static String URL_PLUSAUTH = "/app/auth/check";

    /**
     * Main-looper handler through which every ResultCallback invocation is posted, whichever
     * thread the response arrives on.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 获取拼接请求后的URL地址
     * @return
     */
    private static String getRequestUrl() {
        //根据环境返回不同的host地址
        String requestUrl;
        String host;
        if (PAMiniConfigManager.getInstance().isStgEnvironment()) {
            host = "https://stg.api.example/mina-store";
        } else {
            host = "https://api.example/mina-store";
        }

        requestUrl = host + URL_PLUSAUTH;
        return requestUrl;
    }

    private static void request(final String appId, final String code, final ResultCallback callback) {
        Map<String, String> fields = RequestTools.getAnydoorInfoRequestParams(appId);

        JSONObject reqJsonObject = new JSONObject();
        JSONObject reqData = new JSONObject(fields);
        try {
            reqData.put("appId", appId);
            reqData.put("fieldNames", code);
            // If this throws, the error is logged and the request still goes out, possibly without
            // reqData.
            reqJsonObject.put("reqData", reqData.toString());
        } catch (Exception e) {
            Logger.log("PlusAuthNeed request reqData=" + e.toString());
        }

        Map<String, String> headers = new HashMap<>(3);
        headers.put("Content-Type", "application/json");
        // Token and signature headers are only added when non-empty, and the request is sent
        // either way.
        if(!TextUtils.isEmpty(LoginInfoManager.getInstance().getAccessToken())) {
            headers.put("X-MINA-ACCESS-TOKEN", LoginInfoManager.getInstance().getAccessToken());
        }
        // The signature is computed over the same reqData string that goes into the body.
        if(!TextUtils.isEmpty(LoginInfoManager.getInstance().getSign(reqData.toString()))) {
            headers.put("X-MINA-SIGN", LoginInfoManager.getInstance().getSign(reqData.toString()));
        }

        Request.Builder builder = new Request.Builder().headers(Headers.of(headers)).url(getRequestUrl()).post(RequestBody.create(null, reqJsonObject.toString()));

        // The result arrives through the okhttp3 Callback below; anything reaching the
        // ResultCallback is posted to the main handler.
        HttpClient.enqueue(builder.build(), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The IOException message becomes msg, with the default errCode 10002.
                        failedCallback(callback,e.getMessage());
                        Logger.log("PlusAuthNeed request onFailure" + e.getMessage() );
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-200 status fails with the HTTP status message and closes the response.
                if (HttpURLConnection.HTTP_OK != response.code()) {
                    Logger.log("PlusAuthNeed request code not 200 fail=" + response.message());
                    failedCallback(callback, response.message());
                    response.close();
                    return;
                }
                final String result;
                try {
                    // The body is read inside this callback; only the parsing below is posted to
                    // the main handler.
                    result = response.body().string();
                    Logger.log("PlusAuthNeed request success");
                } catch (Exception e) {
                    failedCallback(callback,e.getMessage());
                    Logger.log("PlusAuthNeed request fail e=" + e.toString());
                    return;
                }

                // An empty body also fails, with the HTTP status message as msg.
                if (TextUtils.isEmpty(result)) {
                    failedCallback(callback, response.message());
                    Logger.log("PlusAuthNeed request fail result empty");
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject resJson = new JSONObject(result);
                            String responseCode = resJson.optString("responseCode");
                            String responseMsg = resJson.optString("responseMsg");
                            // A code that ErrorCodeHandler handles, or any code other than 0,
                            // fails with the server's responseCode and responseMsg instead of
                            // 10002.
                            if (ErrorCodeHandler.handle(responseCode) || !"0".equals(responseCode)) {
                                failedCallback(callback, responseCode, responseMsg);
                                return;
                            }

                            // A missing data object makes toString throw, which the catch turns
                            // into a generic failure.
                            JSONObject data = resJson.optJSONObject("data");
                            callback.result(true, data.toString());
                        } catch (Exception e) {
                            Logger.log("PlusAuthNeed request result e=" + e.toString());
                            failedCallback(callback, "请求失败");
                        }
                    }
                });
            }
        });
    }

    private static void failedCallback(final ResultCallback callback, final String message) {
        // Default failure code: failedCallback(cb, "timeout") delivers result false with a JSON
        // object whose msg is timeout and whose errCode is the string 10002.
        failedCallback(callback, "10002", message);
    }

    private static void failedCallback(final ResultCallback callback, final String code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("msg", message);
                    object.put("errCode", code);
                    // A null callback is tolerated; if building the JSON fails, the callback gets
                    // false with null data.
                    if (callback != null) callback.result(false, object.toString());
                } catch (Exception e) {
                    Logger.log("PlusAuthNeed request failedCallback e=" + e.toString());
                    if (callback != null) callback.result(false, null);
                }
            }
        });
    }


    /**
     *
     * @param appId 小程序 appId
     * @param code 需要返回的授权字段
     * @param callback
     */
    public static void requestPlusAuthNeed(final String appId, final String code, final ResultCallback callback) {
        // With no network it fails at once through the posted callback, without any request.
        if (!PAMiniConfigManager.getInstance().isHasNetWork()) {
            failedCallback(callback,  "无网络");
            return;
        }

        //如果没有有效的access token，需要主动获取access token，
        if (!LoginInfoManager.getInstance().isValid()) {
            // The refresh runs synchronously on the caller's thread and holds the
            // AccessTokenRefresh class lock until its network call finishes.
            boolean success = AccessTokenRefresh.refreshAccessToken(appId);
            if (!success) {
                failedCallback(callback, "请求失败");
                return;
            }
        }

        // Reached only with the network available and a token that was valid or was just
        // refreshed.
        request(appId, code, callback);
    }
}
