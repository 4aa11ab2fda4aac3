/*
 * Singleton that asks a remote endpoint whether the user still has to grant authorization. It
 * copies identifiers from an AuthInfo2 into the request and writes the reply's isNeedAuth, authUrl
 * and state back into that same object. The isRequesting flag lets only one check be in flight: a
 * call made while a check is pending, or with a null authInfo, returns without sending anything or
 * invoking the callback. The staging or production endpoint is chosen by whether the environment
 * is exactly "prd".
 */
package com.pingan.anydoor.sdk.module.login;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.CheckAuthCallback;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.module.AuthInfo2;

import java.util.Map;

import org.json.JSONObject;

public class AuthChecker {
    /**
     * True from the moment a check is sent until its response or failure handler runs; checkAuth2
     * ignores new calls while it is set.
     */
    private volatile boolean isRequesting = false;

    private static final String LOG_TAG = "a";

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization runs only once.
     */
    private static class AuthCheckerHolder {
        private static final AuthChecker instance = new AuthChecker();
    }

    private AuthChecker() {
    }

    public static AuthChecker getInstance() {
        return AuthCheckerHolder.instance;
    }

    // 检查是否已授权
    public void checkAuth2(final AuthInfo2 authInfo, final CheckAuthCallback authCallback) {
        Logger.d(LOG_TAG, "START checkAuth..." + isRequesting);
        // A pending request or a null authInfo drops the call silently, and the callback is not
        // invoked in either case.
        if (!isRequesting && authInfo != null) {
            isRequesting = true;
            // Starts from the shared SDK parameter map; empty identifiers are left out rather than
            // sent as empty values.
            Map<String, String> params = HttpConstants.getAnydoorInfoRequestParams();
            if (!TextUtils.isEmpty(authInfo.pluginUid)) {
                params.put("pluginUid", authInfo.pluginUid);
            }
            if (!TextUtils.isEmpty(authInfo.rymAppId)) {
                params.put("rymAppId", authInfo.rymAppId);
            }
            if (!TextUtils.isEmpty(authInfo.ssoTicket)) {
                params.put("ssoTicket", authInfo.ssoTicket);
            }
            params.put("appFlag", "N");

            NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(IAnydoorNetApi.class).checkAuth(getCheckAuthUrl(), params), new INetCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleResponse((String) result);
                }
                public void handleResponse(String result) {
                    // The flag is cleared before parsing, so a body that throws below still lets
                    // the next check run.
                    isRequesting = false;
                    Logger.d(LOG_TAG, "result=" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        JSONObject body = object.optJSONObject("body");
                        String message = object.optString("message");

                        // Success needs both code "0" and a body object. For example, {"code":"0"}
                        // with no body is reported as failure with an empty message, and authInfo
                        // keeps its old fields.
                        if ("0".equals(code) && body != null) {
                            authInfo.isNeedAuth = body.optString("isNeedAuth");
                            authInfo.authUrl = body.optString("authUrl");
                            authInfo.state = body.optString("state");
                            if (authCallback != null) {
                                authCallback.onCallback(true, message, authInfo);
                            }
                        } else {
                            if (authCallback != null) {
                                authCallback.onCallback(false, message, authInfo);
                            }
                        }

                    } catch (Exception e) {
                        // Parse errors report failure with a fixed message instead of the server's
                        // text.
                        Logger.d(LOG_TAG, "checkAuth error:" + e.toString());
                        if (authCallback != null) {
                            authCallback.onCallback(false, "checkAuth error", authInfo);
                        }
                    }
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    isRequesting = false;
                    Logger.d(LOG_TAG, "fail:" + errorCode + "/" + msg);
                    if (authCallback != null) {
                        authCallback.onCallback(false, msg, authInfo);
                    }
                }
            });
        }
    }

    // 获取认证地址
    private String getCheckAuthUrl() {
        // Any environment other than exactly "prd", including null, selects the staging host.
        if (!"prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            return "https://auth-stg.example:9041/pcenter/is_yzt_granted.do";
        } else {
            return "https://auth.example/pcenter/is_yzt_granted.do";
        }
    }
}
