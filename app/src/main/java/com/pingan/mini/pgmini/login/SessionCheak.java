/*
 * Synchronously asks the server to renew the login session for one mina and returns a result
 * object built by RequestTools.wrapResultJO. It checks local login state first and may refresh the
 * access token. It then posts a signed request and maps the server's responseCode to 0 or 10002.
 * It blocks the calling thread for the whole exchange.
 */
package com.pingan.mini.pgmini.login;

import com.pingan.mini.base.log.Logger;
import com.pingan.mini.pgmini.R;
import com.pingan.mini.pgmini.utils.HttpClient;
import com.pingan.mini.sdk.PAMiniConfigManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SessionCheak {
    private static final String TAG = "SessionCheak";

    private static final String LOGIN_RENEW = "/app/login/renew";

    /**
     * The environment is read on every call, so a switch between staging and production takes
     * effect on the next request.
     */
    private static String getRequestUrl() {
        return PAMiniConfigManager.getInstance().isStgEnvironment() ?
                "https://mina-core-stg1.example/mina-store" + LOGIN_RENEW :
                "https://mina-core.example/mina-store" + LOGIN_RENEW;
    }

    /**
     * 10004 未登录
     * 10002 登录失效
     * 0 成功
     */
    public static JSONObject requestRenewSync(String minaId) {
        // A user who is not logged in gets 10004 without any network traffic.
        if (!LoginInfoManager.getInstance().isLogin()) {
            return RequestTools.wrapResultJO(10004, PAMiniConfigManager.getInstance().getContext().getString(R.string.__pamina_user_not_login), null);
        }
        // An expired token triggers one refresh attempt, and 10002 is returned only if that
        // refresh fails.
        if (!LoginInfoManager.getInstance().isValid() && !AccessTokenRefresh.refreshAccessToken(minaId)) {
            return RequestTools.wrapResultJO(10002, PAMiniConfigManager.getInstance().getContext().getString(R.string.__pamina_login_invalid), null);
        }
        try {
            Map<String, String> params = RequestTools.getAnydoorInfoRequestParams(minaId);
            JSONObject requestData = new JSONObject(params);
            // appId is added after the anydoor parameters, so it replaces any entry with the same
            // name.
            requestData.put("appId", minaId);

            JSONObject request = new JSONObject();
            // The payload is sent as a string under reqData, and the sign header below is computed
            // over that same requestData.toString() text.
            request.put("reqData", requestData.toString());

            Map<String, String> headers = new HashMap<>(3);
            headers.put("Content-Type", "application/json");
            headers.put("X-MINA-ACCESS-TOKEN", LoginInfoManager.getInstance().getAccessToken());
            headers.put("X-MINA-SIGN", LoginInfoManager.getInstance().getSign(requestData.toString()));

            Request.Builder builder = new Request.Builder();
            Request nativeRequest = builder.headers(Headers.of(headers))
                    .url(getRequestUrl())
                    .post(RequestBody.create(null, request.toString())).build();
            Response response = HttpClient.execute(nativeRequest);
            Logger.debug(TAG, String.format("response: %s", response.toString()));
            if (response.isSuccessful()) {
                String body = response.body().string();
                Logger.debug(TAG, String.format("body: %s", body));
                JSONObject json = new JSONObject(body);
                String responseCode = json.getString("responseCode");
                // ErrorCodeHandler sees every code before it is mapped; its return value is not
                // used here.
                ErrorCodeHandler.handle(responseCode);
                int statusCode;
                // Every code other than "0" becomes 10002, while the server's responseMsg is
                // passed through unchanged.
                statusCode = "0".equals(responseCode) ? 0 : 10002;
                return RequestTools.wrapResultJO(statusCode, json.optString("responseMsg"), null);
            }
            response.close();
        } catch (Exception e) {
            Logger.error(e);
        }
        // null means a non-successful HTTP status or an exception, which callers must tell apart
        // from the 10002 and 10004 results.
        return null;
    }
}
