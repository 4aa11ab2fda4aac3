/*
 * Sends a logout request to the server and allows at most one request in flight. getLoginOut sets
 * isRequest to false before scheduling doNetwork on the executor, and both response callbacks set
 * it back to true. Calls that arrive in between return without scheduling anything, and their
 * callbacks are never invoked. The callback is called only when the response code is "0", with a
 * null result; failures and other codes are just logged.
 */
package com.pingan.mini.sdk.module.login;

import com.pingan.mini.base.TaskExecutor;
import com.pingan.mini.common.AesKeyProvider;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.login.LoginResultCallback;
import com.pingan.mini.library.http.INetCallback;
import com.pingan.mini.library.http.NetAPI;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.network.api.LoginApiService;
import com.pingan.mini.sdk.network.api.params.RequestParamsBuilder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ADLoginOutManager {
    private static  final String TAG="ADLoginOutManager";
    /**
     * True when no logout is pending; volatile so that the reset made on the network callback
     * thread is seen by later getLoginOut calls.
     */
    private volatile boolean isRequest=true;


    private ADLoginOutManager() {

    }
    private static class SingletonHolder{
        private static final ADLoginOutManager INSTANCE = new ADLoginOutManager();
    }
    public static ADLoginOutManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * synchronized makes the check and the set a single step, so two concurrent calls cannot both
     * start a request.
     */
    public synchronized void getLoginOut(final LoginResultCallback callback){
        if(!isRequest){
            return;
        }
        isRequest=false;
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                doNetwork(callback);
            }
        });
    }

    private String getURL() {
        // "prd" picks the production endpoint; any other environment picks the other host.
        if ("prd".equals(PAMiniConfigManager.getInstance().getMiniConfig().environment)) {
            return "https://maam.vendor.example/pcenter/getLoginOutStatus.do";
        } else {
            return "https://maam-dmzstg3.vendor.example:56443/pcenter/getLoginOutStatus.do";
        }
    }



    private void doNetwork(final LoginResultCallback callback){
        Map<String,String> map= RequestParamsBuilder.build(AesKeyProvider.get());
        NetAPI.getInstance()
                .sendRequest(NetAPI.getInstance()
                                .create(LoginApiService.class)
                                .logout(getURL(), map),
                        new INetCallback<String>() {

                            @Override
                            public void onSuccess(String errorString) {
                                // Reset before parsing, so a malformed body still frees the next
                                // logout.
                                isRequest=true;
                                Logger.info(TAG,"result="+errorString);
                                try {
                                    JSONObject mObject = new JSONObject(errorString);
                                    String statusCode = mObject.optString("code");
                                    if ("0".equals(statusCode)) {
                                            // callback is used without a null check, so callers
                                            // must pass one.
                                            callback.callback(true,null);
                                    }
                                } catch (JSONException e) {
                                    Logger.info(TAG+"JSONException:"+e.toString());
                                }
                            }

                            @Override
                            public void onFailed(int errorCode, String errorString) {
                                isRequest=true;
                                Logger.info(TAG, "fail:" + errorCode + "/" + errorString);
                            }

                        });
    }
}
