/*
 * Sends at most one server logout request at a time. logout() takes the requesting flag and runs
 * the request on a pool thread, and each network callback releases the flag. The caller's callback
 * fires only for a reply whose code is "0"; failures and other replies are only logged. The
 * endpoint depends on whether the configured environment is "prd".
 */
package com.pingan.anydoor.sdk.module.login;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.utils.RandomCodeGenerator;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出一账通管理器
 */
public class LoginOutManager {
    /**
     * true means no logout is in flight. logout clears it under the lock, and the network
     * callbacks set it back from another thread, so it is volatile.
     */
    private volatile boolean requesting = true;


    private LoginOutManager() {
    }

    private static class LoginOutManagerHolder {
        private static final LoginOutManager instance = new LoginOutManager();
    }

    public static LoginOutManager getInstance() {
        return LoginOutManagerHolder.instance;
    }


    /**
     * A call made while a request is in flight returns at once, and its listener is never called.
     */
    public synchronized void logout(final IModuleCallback listener) {
        if (!requesting) {
            return;
        }
        requesting = false;
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                requestLogout(listener);
            }
        });

    }

    private void requestLogout(final IModuleCallback listener) {

        String token = RandomCodeGenerator.generate();
        Map<String, String> params = HttpConstants.getAnydoorLoginOutParams(token);
        IAnydoorNetApi netApi = NetAPI.getInstance().create(IAnydoorNetApi.class);
        NetAPI.getInstance().sendRequest(netApi.getLoginOut(getLogoutUrl(), params), new INetCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((String) result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
               requesting = true;
                Logger.d("ADLoginOutManager", "fail:" + errorCode + "/" + errorMsg);
            }

            public void handleResult(String result) {
               // Released before parsing, so a malformed reply still allows a new logout.
               requesting = true;
                Logger.d("ADLoginOutManager", "result=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        // listener must be non-null here; a JSONException while parsing skips the
                        // call.
                        listener.callback(true, null);
                    }
                } catch (JSONException e) {
                    Logger.d("ADLoginOutManagerJSONException:" + e.toString());
                }
            }
        });
    }


    /**
     * 获取当前登出的url
     */
    private String getLogoutUrl() {
        String url = "";
        String enviroment = AnydoorInfoInternal.getInstance().environment;
        // Any other environment value, including null, selects the staging endpoint.
        if ("prd".equals(enviroment)) {
            url = "https://auth.example/pcenter/getLoginOutStatus.do";
        } else {
            url = "https://auth-stg.example:9041/pcenter/getLoginOutStatus.do";
        }

        return url;
    }


}
