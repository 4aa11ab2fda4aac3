/*
 * Sends a user's consent for a set of fields to the store's auth/save endpoint and reports the
 * outcome through a ResultCallback. saveAuth checks for a usable access token and a network,
 * builds a signed JSON request and enqueues it. Every outcome after that passes through
 * sendCallback, which wraps an error code and message in a JSON string and delivers it on the main
 * thread. Server codes that call for a new login go to ErrorCodeHandler before the result is
 * reported.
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
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthSave {

    private static final String URL_PLUSAUTH = "/app/auth/save";
    /**
     * Bound to the main looper, so every result posted through sendCallback reaches the caller on
     * the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /***
     * 获取请求地址
     * @return 请求地址
     */
    private static String getRequestUrl() {
        // Picks the staging or production host on each call, so a change of environment applies
        // from the next request.
        return PAMiniConfigManager.getInstance().isStgEnvironment() ? "https://mina-core-stg1.example/mina-store" + URL_PLUSAUTH : "https://mina-core.example/mina-store" + URL_PLUSAUTH;
    }

    /**
     * 保存用户授权状态
     *
     * @param appId
     * @param callBack
     * @param fieldNames
     */
    public static void saveAuth(final String appId, final String fieldNames, final ResultCallback callBack) {
        //检查是否可以可以直接请求
        if (!LoginInfoManager.getInstance().isValid() && !AccessTokenRefresh.refreshAccessToken(appId)) {
            // Fails only when the token is invalid and a refresh also fails. These early failures
            // call back on the caller's own thread with null content, not through the main-thread
            // handler.
            callBack.result(false, null);
            return;
        }
        if (!PAMiniConfigManager.getInstance().isHasNetWork()) {
            callBack.result(false, null);
            return;
        }

        Map<String, String> parMap = RequestTools.getAnydoorInfoRequestParams(appId);
        JSONObject jsonObjectMain = new JSONObject();
        JSONObject reqParObject = new JSONObject(parMap);
        try {
            reqParObject.put("appId", appId);
            reqParObject.put("fieldNames", fieldNames);
            // reqData carries the parameters as a JSON string, not a nested object. The same
            // string is signed for X-MINA-SIGN below, so reqParObject must not change after this
            // point.
            jsonObjectMain.put("reqData", reqParObject.toString());
        } catch (Exception e) {
            Logger.log("PlusAuth request onFailure" + e.toString());
        }

        Map<String, String> headMap = new HashMap<>(3);
        headMap.put("Content-Type", "application/json");
        headMap.put("X-MINA-ACCESS-TOKEN", LoginInfoManager.getInstance().getAccessToken());
        headMap.put("X-MINA-SIGN", LoginInfoManager.getInstance().getSign(reqParObject.toString()));
        Request request = new Request.Builder()
                .headers(Headers.of(headMap))
                .url(getRequestUrl())
                .post(RequestBody.create(null, jsonObjectMain.toString()))
                .build();
        HttpClient.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log("AuthSave request onFailure" + e.toString());
                sendCallback(callBack, false, "网络请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (200 != response.code()) {
                    Logger.log("AuthSave request code not 200 fail=" + response.message());
                    // Closing here releases the connection, because the body is never read on this
                    // path.
                    response.close();
                    sendCallback(callBack, false, "网络请求失败");
                    return;
                }
                String result = null;
                try {
                    result = response.body().string();
                    Logger.log(result);
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                }
                if (TextUtils.isEmpty(result)) {
                    sendCallback(callBack, false, null);
                    Logger.log("AuthSave request fail result empty");
                    return;
                }
                try {
                    JSONObject resObject = new JSONObject(result);
                    String errorCode = resObject.optString("responseCode");
                    String msg = resObject.optString("responseMsg");
                    // handle runs first for every code, so a re-login code clears the token and
                    // broadcasts even though the result is still reported as a failure. Success
                    // needs the exact code "0".
                    if (!ErrorCodeHandler.handle(errorCode) && TextUtils.equals(errorCode, "0")) {
                        sendCallback(callBack, true, msg);
                    } else {
                        sendCallback(callBack, false, errorCode, msg);
                    }
                } catch (JSONException e) {
                    Logger.log(e.getMessage());
                    sendCallback(callBack, false, "网络请求失败");
                }
            }
        });
    }

    private static void sendCallback(final ResultCallback callBack, final boolean success, final String msg) {
        // Failures that carry no server code are reported with the default code 10002.
        sendCallback(callBack, success, "10002", msg);
    }

    private static void sendCallback(final ResultCallback callBack, final boolean success, final String code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    // Builds the {msg, errCode} shape that Authorize.sendFail parses back. In
                    // org.json, a null msg leaves that key out.
                    object.put("msg", msg);
                    object.put("errCode", code);
                } catch (Exception e) {
                }
                callBack.result(success, object.toString());
            }
        });
    }
}
