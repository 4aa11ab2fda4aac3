/*
 * Fetches personal-center user info from a server and reports it through a LoginResultCallback.
 * requestPCenterInfo first checks network access and stored login data. It then runs
 * getPCenterInfoFromSever on the shared thread pool, unless isRequesting marks a request already
 * in flight. The worker builds parameters from device info, the stored access ticket and the
 * partner credentials, and sends them to an environment-dependent URL. Only a non-empty "data"
 * field in the response counts as success.
 */
package com.pingan.mini.sdk.module.pcenter;

import android.text.TextUtils;

import com.pingan.mini.login.LoginResultCallback;
import com.pingan.mini.library.http.INetCallback;
import com.pingan.mini.library.http.NetAPI;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.module.login.ADLoginManager;
import com.pingan.mini.sdk.module.login.model.LoginInfo;
import com.pingan.mini.sdk.net.api.LoginApiService;
import com.pingan.mini.sdk.net.api.params.RequestParamsBuilder;
import com.pingan.mini.utils.DeviceUtils;
import com.pingan.mini.utils.NetworkUtils;
import com.pingan.mini.utils.ThreadPoolUtils;
import com.pingan.mini.base.log.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息管理类
 */

public class ADPersonalCenterManager {
    private static final String TAG = ADPersonalCenterManager.class.getSimpleName();

    /**
     * Set when the pooled task starts building the request and cleared in both onFailed and
     * onSuccess. requestPCenterInfo reads it to skip new requests while one is in flight.
     */
    private boolean isRequesting = false;

    private ADPersonalCenterManager() {

    }

    private static class SingletonHolder {
        static final ADPersonalCenterManager instance = new ADPersonalCenterManager();
    }

    public static ADPersonalCenterManager getInstance() {
        return ADPersonalCenterManager.SingletonHolder.instance;
    }

    private void callbackFailed(LoginResultCallback callback, String error) {
        if (callback != null) {
            callback.callback(false, error);
        }
    }

    /**
     * 从服务端请求个人中心用户信息
     */
    private void getPCenterInfoFromSever(final LoginResultCallback callback, final String access_k, final String access_t, final String access_sign, final String appId, final String appName) {
        // The stored login info supplies the accessTicket that RequestParamsBuilder places among
        // the common parameters.
        LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();
        try {
            isRequesting = true;

            String url = getURL();

            Map<String, String> paramMap = RequestParamsBuilder.buildParams(DeviceUtils.getDeviceInfo(),
                    loginInfo.accessTicket);
            // The partner credentials, plugin id and request source are added on top of the common
            // device and ticket parameters.
            paramMap.put("partnerAccessK", access_k);
            paramMap.put("partnerAccessT", access_t);
            paramMap.put("partnerAccessSign", access_sign);
            paramMap.put("pluginId", appId);
            paramMap.put("requestSource", appName);

            NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(LoginApiService.class).request(url, paramMap), new INetCallback<String>() {
                @Override
                public void onFailed(int errorCode, String errorInfo) {
                    if (callback != null) {
                        callback.callback(false, errorInfo);
                    }
                    isRequesting = false;
                }

                @Override
                public void onSuccess(String result) {
                    // The flag is cleared before the null check on callback, so a request made
                    // without a callback still frees the slot for later requests.
                    isRequesting = false;
                    if (callback != null) {
                        // Outcomes are traced as follows. An empty body, a missing or empty "data"
                        // field, or unparsable JSON all report false with an empty message. For
                        // example, {"code":1} gives an optString result of "" and so false, while
                        // {"data":"{...}"} passes that raw data string with true.
                        if (TextUtils.isEmpty(result)) {
                            callback.callback(false, "");
                            return;
                        }
                        try {
                            JSONObject root = new JSONObject(result);
                            String data = root.optString("data");

                            if (TextUtils.isEmpty(data)) {
                                callback.callback(false, "");
                            } else {
                                callback.callback(true, data);
                            }
                        } catch (JSONException e) {
                            callback.callback(false, "");
                        }
                    }
                }
            });
        } catch (Throwable e) {
            // An exception thrown while preparing the request is only logged here, and the
            // callback is not called.
            Logger.error(TAG, "getPCenterInfoFromSever error : " + e.toString());
        }
    }

    private String getURL() {
        // The environment value chosen in the mini config picks the production URL when it equals
        // the literal checked here, and the staging URL otherwise.
        if ("".equals(PAMiniConfigManager.getInstance().getMiniConfig().environment)) {
            return "https://prod.example/pcenter/getYztUserInfoForPlugin.do";
        } else {
            return "https://stg3.example:56443/pcenter/getYztUserInfoForPlugin.do";
        }
    }

    /**
     * 获取用户信息
     */
    public void requestPCenterInfo(final LoginResultCallback callback, final String partnerAccessK, final String partnerAccessT, final String partnerAccessSign, final String pluginId, final String requestSource) {
        //没有网络
        if (!NetworkUtils.isNetworkAvailable(PAMiniConfigManager.getInstance().getContext())) {
            Logger.info(TAG, "");

            // Both precondition failures report false on the caller's thread before any work is
            // queued.
            callbackFailed(callback, "");
            return;
        }
        //有没有登录
        if (!ADLoginManager.getInstance().isHasLoginData()) {
            Logger.info(TAG, "");
            callbackFailed(callback, "");
            return;
        }

        // A call rejected because a request is in flight gets no callback at all, only a log
        // entry.
        if (!isRequesting) {
            ThreadPoolUtils.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    getPCenterInfoFromSever(callback, partnerAccessK, partnerAccessT, partnerAccessSign, pluginId, requestSource);
                }
            });
        } else {
            Logger.info(TAG, "getPCenterInfoFromSever isRequesting");
        }
    }

}
