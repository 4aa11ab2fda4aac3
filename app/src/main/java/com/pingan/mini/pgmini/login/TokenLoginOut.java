/*
 * Deletes an access token on the server and reports the outcome through ApiCallback as a JSON
 * object with a single msg field. logout performs the request on the caller's thread and
 * logoutAsync on the default executor; both fail at once when there is no network. The token being
 * deleted is passed in by the caller, while the signature still comes from LoginInfoManager.
 * Callbacks run on whichever thread made the request; nothing is posted to the main thread.
 */
package com.pingan.mini.pgmini.login;

import com.pingan.mini.base.log.Logger;
import com.pingan.mini.base.TaskExecutor;
import com.pingan.mini.pgmini.interfaces.ApiCallback;
import com.pingan.mini.pgmini.utils.HttpClient;
import com.pingan.mini.sdk.PAMiniConfigManager;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class TokenLoginOut {

    private static final String URL_LOGINOUT = "/login/accessToken/delete";

    /**
     * 请求地址
     */
    private static String getRequestUrl() {
        return PAMiniConfigManager.getInstance().isStgEnvironment() ?
                "https://mina-core-stg1.example/mina-store" + URL_LOGINOUT :
                "https://mina-core.example/mina-store" + URL_LOGINOUT;
    }

    /**
     * A null callback is ignored. An exception while building the JSON is swallowed, and in that
     * case the callback is not called.
     */
    private static void getFailCallBack(ApiCallback callback) {
        if (null != callback) {
            try {
                JSONObject failResult = new JSONObject();
                failResult.put("msg", "退出失败");
                callback.onResult(failResult);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same shape as the failure result; only the msg text differs.
     */
    private static void getSuccessCallBack(ApiCallback callback) {
        if (null != callback) {
            try {
                JSONObject failResult = new JSONObject();
                failResult.put("msg", "退出成功");
                callback.onResult(failResult);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Blocks the caller until the request finishes or fails.
     */
    public static void logout(final String minaId, final String token, ApiCallback callback) {
        if (!PAMiniConfigManager.getInstance().isHasNetWork()) {
            getFailCallBack(callback);
            return;
        }
        requestloginOut(minaId, token, callback);
    }

    public static void logoutAsync(final String minaId, final String token, final ApiCallback callback) {
        if (!PAMiniConfigManager.getInstance().isHasNetWork()) {
            getFailCallBack(callback);
            return;
        }
        // Connectivity is checked only before scheduling, not again inside the task.
        TaskExecutor.defaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                requestloginOut(minaId, token, callback);
            }
        });
    }

    private static void requestloginOut(final String minaId, String token, final ApiCallback callback) {
        Logger.debug("TokenbLoginOut----start ");
        Map<String, String> params = RequestTools.getAnydoorInfoRequestParams(minaId);

        JSONObject request = new JSONObject();
        JSONObject requestData = new JSONObject(params);
        // A failure here is only logged, and the request still goes out with whatever the body
        // holds.
        try {
            request.put("reqData", requestData.toString());
        } catch (Exception e) {
            Logger.debug("TokenbLoginOut request onFailure" + e.toString());
        }

        Map<String, String> headers = new HashMap<>(4);
        headers.put("Content-Type", "application/json");
        headers.put("X-MINA-ACCESS-TOKEN", token);
        // The signature covers requestData.toString(), the same text placed under reqData.
        headers.put("X-MINA-SIGN", LoginInfoManager.getInstance().getSign(requestData.toString()));


        try {
            Request.Builder builder = new Request.Builder();
            Request nativeRequest = builder.headers(Headers.of(headers))
                    .url(getRequestUrl())
                    .post(RequestBody.create(null, request.toString())).build();
            Response response = HttpClient.execute(nativeRequest);
            // Only status 200 counts; any other code, including other 2xx codes, reports failure.
            if (HttpURLConnection.HTTP_OK != response.code()) {
                Logger.debug("TokenbLoginOut request faile=" + response.message().toString());
                response.close();
                getFailCallBack(callback);
                return;
            }

            if (null == response.body()) {
                Logger.debug("TokenbLoginOut request faile= body 无返回值");
                getFailCallBack(callback);
                return;
            }

            // body().string() reads and closes the body, so it can be consumed only once.
            String bodyStr = response.body().string();
            Logger.debug("TokenbLoginOut request = " + bodyStr);
            try {
                JSONObject jsonResult = new JSONObject(bodyStr);
                String responseCode = jsonResult.optString("responseCode");
                String responseMsg = jsonResult.optString("responseMsg");

                // Success needs both ErrorCodeHandler returning false and a code of "0". When the
                // handler returns true, failure is reported even for "0".
                if (!ErrorCodeHandler.handle(responseCode) && "0".equals(responseCode)) {
                    getSuccessCallBack(callback);
                } else {
                    getFailCallBack(callback);
                }
            } catch (Exception e) {
                Logger.debug("PlusAuthNeed request result e=" + e.toString());
                getFailCallBack(callback);
            }
        } catch (Exception e) {
            Logger.debug("LoginOut", "exception e=" + e.toString());
            getFailCallBack(callback);
        }
    }
}
