/*
 * Handles open-platform OAuth login. checkOauthLogin builds params with a safe key, the app tag
 * and the auth code, and answers code "3" while a ticket request is pending. requestSsoTicket
 * sends the request and maps the response to a CheckAuthCallback result. Separately, an
 * AuthWrapper holds either an auth code or a JS callback param plus a pending flag. The update
 * methods arm it, setOauthResult disarms it and posts it on the EventBus, and
 * finishPendingActivity closes an activity that is still waiting before resetting the wrapper.
 */
package com.pingan.anydoor.sdk.module.login;

import android.app.Activity;

import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.CheckAuthCallback;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.AuthInfo2;
import com.pingan.anydoor.sdk.module.login.model.AuthLoginInfo;

import java.util.Map;

import org.json.JSONObject;

public class OpenLoginManager {
    private static OpenLoginManager INSTANCE = new OpenLoginManager();
    private String lastAuthCode;
    /**
     * Set when requestSsoTicket sends a request and cleared first thing in both network callbacks.
     */
    private boolean isPending;

    public static OpenLoginManager getInstance() {
        return INSTANCE;
    }


    public void checkOauthLogin(String authCode, final CheckAuthCallback callback) {
        Map<String, String> params = HttpConstants.getAnydoorInfoRequestParams();
        String jtSafeKey = "";
        try {
            // If this throws, jtSafeKey stays empty and the request is still sent.
            jtSafeKey = Tools.getSpart();
        } catch (Exception e) {
            // 获取失败时使用空值
        }
        params.put("jtSafeKey", jtSafeKey);
        params.put("yztAppId", LoginManager.getInstance().loginTag);
        params.put("authCode", authCode);
        // Checked only after the params are built, and a rejected call sends nothing.
        // requestSsoTicket does not check the flag itself, so callers that use it directly skip
        // this guard.
        if (isPending) {
            Logger.d( "checkOauthLogin " + "isPending" + " " + "mLastCode:" + lastAuthCode + " currentCode:" + authCode);
            callback.onCallback(false, "3", null);
            return;
        }

        getInstance().requestSsoTicket(params, callback);
    }


    /**
     * Callback is not invoked on code "0" without a body.
     */
    public void requestSsoTicket(Map<String, String> params, final CheckAuthCallback callback) {

        isPending = true;
        IAnydoorNetApi netApi = NetAPI.getInstance().create(IAnydoorNetApi.class);

        NetAPI.getInstance().sendRequest(netApi.getSsoTicketForOpen(getSsoTicketUrl(), params), new INetCallback<String>() {
            @Override
            public void onSuccess(final String response) {
                try {
                    // Cleared before parsing, so a malformed response still lets the next call
                    // through.
                    isPending = false;
                    Logger.d("checkOauthBind", "checkOauthBind :1");
                    JSONObject jsonObject = new JSONObject(response);
                    String resultCode = jsonObject.optString("code");
                    JSONObject bodyJO = jsonObject.optJSONObject("body");
                    String resultMsg = jsonObject.optString("message");

                    if ("0".equals(resultCode)) {
                        if (bodyJO == null) {
                            return;
                        } else {
                            String ssoTicket = bodyJO.optString("ssoTicket");
                            AuthInfo2 authInfo2 = new AuthInfo2();
                            authInfo2.ssoTicket = ssoTicket;
                            callback.onCallback(true, resultCode, authInfo2);
                        }

                    } else if ("BIND_NOT_EXISTS".equals(resultCode)) {
                        // A null body here throws, and the catch then reports false with an empty
                        // code.
                        String yztLoginH5Url = bodyJO.optString("yztLoginH5Url");
                        AuthInfo2 authInfo2 = new AuthInfo2();
                        authInfo2.authUrl = yztLoginH5Url;
                        authInfo2.isNeedAuth = "Y";
                        callback.onCallback(false, resultCode, authInfo2);

                    } else {
                        callback.onCallback(false, resultCode, null);
                    }

                } catch (Exception e) {
                    Logger.d("OpenLoginManager checkOauthLogin exception:" + e);
                    // Any parse or callback error maps to false with an empty code and no
                    // AuthInfo2.
                    callback.onCallback(false, "", null);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                isPending = false;
                Logger.d("checkOauthBind", "checkOauthBind :error=" + errorMsg);
                // The transport code is passed as a string, so for example 500 becomes "500".
                callback.onCallback(false, String.valueOf(errorCode), null);
            }
        });
    }


    private String getSsoTicketUrl() {

        String ssoTicketUrl;
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            ssoTicketUrl = "https://gateway.example/pcenter/getSsoTicketForOpen.do";
        } else {
            ssoTicketUrl = "https://gateway-stg.example:9041/pcenter/getSsoTicketForOpen.do";
        }
        return ssoTicketUrl;
    }


    /**
     * One wrapper is reused for every auth flow on this singleton.
     */
    private AuthWrapper authWrapper = new AuthWrapper();

    /**
     * Arms the wrapper for the auth-code flow and drops any JS callback param, so the two sources
     * never coexist.
     */
    public void updateAuthCodeWrapper(String authCode) {
        Logger.d("getAuthcode updateAuthWrapper1");
        authWrapper.authCode = authCode;
        authWrapper.callbackParam = null;
        authWrapper.pending = true;
    }

    /**
     * Arms the wrapper for the JS flow and drops any auth code.
     */
    public void updateCallbackWrapper(HFJsCallbackParam callbackParam) {
        Logger.d("getAuthcode updateAuthWrapper2");
        authWrapper.callbackParam = callbackParam;
        authWrapper.authCode = null;
        authWrapper.pending = true;
    }

    public void resetAuthWrapper() {
        Logger.d("getAuthcode resetParamWrapper");

        authWrapper.callbackParam = null;
        authWrapper.authCode = null;
        authWrapper.pending = false;
    }

    public void setOauthResult(AuthLoginInfo authLoginInfo) {
        Logger.d("getAuthCode setOauthResult");
        authWrapper.pending = false;
        // A webview is attached only in the JS flow; in the auth-code flow the event carries none.
        WebViewBusEvent event = new WebViewBusEvent(168, authWrapper);
        if (authWrapper.callbackParam != null) {
            event.setmWebview(authWrapper.callbackParam.getmWebview());
        }
        // loginInfo is set after the event is built but before posting, and the event holds this
        // wrapper, so subscribers see the result.
        authWrapper.loginInfo = authLoginInfo;
        EventBus.getDefault().post(event);
    }


    /**
     * Finishes the activity only if no result has arrived since the wrapper was armed, then always
     * disarms it. The activity must be non-null whenever pending is true.
     */
    public void finishPendingActivity(Activity activity) {
        Logger.d("getAuthCode isPending:" + authWrapper.pending);
        if (authWrapper.pending) {
            activity.finish();
        }

        resetAuthWrapper();
    }

    /**
     * The update methods keep authCode and callbackParam mutually exclusive. Neither the update
     * methods nor resetAuthWrapper clear loginInfo.
     */
    public static class AuthWrapper {
        public String authCode;
        public AuthLoginInfo loginInfo;
        public HFJsCallbackParam callbackParam;
        public boolean pending;

    }


}
