/*
 * Refreshes the access ticket by sending the current one to the server and storing the new ticket
 * it returns. getRebuildLoginStatus schedules doNetwork on the executor, and doNetwork checks the
 * network and the current ticket, then posts a request built with an AES key and that ticket. The
 * response is parsed on the executor again, its data is decrypted with the same key, and the new
 * ticket is saved through ADLoginManager. Results reach the callback on the main thread through
 * mHandler, except in the no-network and HTTP-failure cases, which call back directly.
 */
package com.pingan.mini.sdk.module.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pingan.mini.base.NetworkChecker;
import com.pingan.mini.common.AesKeyProvider;
import com.pingan.mini.base.TaskExecutor;
import com.pingan.mini.base.crypto.AesCrypto;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.login.LoginResultCallback;
import com.pingan.mini.library.http.INetCallback;
import com.pingan.mini.library.http.NetAPI;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.network.api.LoginApiService;
import com.pingan.mini.sdk.network.api.params.RequestParamsBuilder;
import com.pingan.mini.sdk.module.login.model.LoginConstant;
import com.pingan.mini.sdk.module.login.model.LoginInfo;

import java.util.Map;

import org.json.JSONObject;

public class ADLoginRebuildManage {
    private static final String TAG = "ADLoginRebuildManage";
    /**
     * Main-looper handler used to deliver most callbacks on the UI thread.
     */
    private Handler mHandler;


    private ADLoginRebuildManage() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    private static class SingletonHolder {
        private static final ADLoginRebuildManage INSTANCE = new ADLoginRebuildManage();
    }

    public static ADLoginRebuildManage getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns at once; callback may be null, since every use of it is null-checked.
     */
    public void getRebuildLoginStatus(final LoginResultCallback callback) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                doNetwork(callback);
            }
        });
    }

    private String getRebuildURL() {
        // "prd" selects the production endpoint; any other environment, null included, selects the
        // other host.
        if ("prd".equals(PAMiniConfigManager.getInstance().getMiniConfig().environment)) {
            return "https://maam.vendor.example/pcenter/getRebuildLoginStatus.do";
        } else {
            return "https://maam-dmzstg3.vendor.example:56443/pcenter/getRebuildLoginStatus.do";
        }
    }

    private void doNetwork(final LoginResultCallback callback) {
        // With no network the callback reports failure.
        if (!NetworkChecker.isNetworkAvailable(PAMiniConfigManager.getInstance().getContext())) {
            if(callback!=null){
                callback.callback(false,"network unavailable");
            }
            return;
        }
        // getLoginInfo loads the cached login if needed, so a ticket stored in preferences is used
        // even before any login in this process.
        String accessTicket = ADLoginManager.getInstance().getLoginInfo() == null ? "" : ADLoginManager.getInstance().getLoginInfo().accessTicket;
        // With no ticket there is nothing to rebuild, and the callback reports true with a null
        // result.
        if (TextUtils.isEmpty(accessTicket)) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(true, null);
                        }
                    }
                });
            }
            return;
        }
        // Held in a final local so that the response is decrypted with the same key this request
        // was built with.
        final String aeskey = AesKeyProvider.get();
        Map<String, String> map= RequestParamsBuilder.build(aeskey,accessTicket);
        NetAPI.getInstance()
                .sendRequest(NetAPI.getInstance()
                                .create(LoginApiService.class)
                                .sendPostRequest(getRebuildURL(), map),
                        new INetCallback<String>() {

                            @Override
                            public void onSuccess(final String result) {
                                Logger.info(TAG, "重建任意门登陆态成功：" + result);
                                // Decryption and parsing are moved off the network callback thread
                                // onto the executor.
                                TaskExecutor.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject o = new JSONObject(result);
                                            // Only code "0" with non-empty decrypted data and a
                                            // non-empty newAccessTicket updates the login. An
                                            // exception reports failure; any other outcome ends
                                            // without a callback.
                                            if (o.optString("code").equals("0")) {
                                                String decrypt = AesCrypto.decrypt(o.optString("data"), aeskey);
                                                if (!TextUtils.isEmpty(decrypt)) {
                                                    JSONObject object = new JSONObject(decrypt);
                                                    String mAccessTicket = object.optString("newAccessTicket");
                                                    if (!TextUtils.isEmpty(mAccessTicket)) {
                                                        // The shared LoginInfo is updated in place, and its
                                                        // other fields keep their previous values.
                                                        LoginInfo loginInfo = ADLoginManager.getInstance().getLoginInfo();
                                                        loginInfo.accessTicket = mAccessTicket;
                                                        // rymuuid is set to LoginConstant.NEW_RYM_UUID,
                                                        // which saveLoginInfo then writes to storage.
                                                        loginInfo.rymuuid = LoginConstant.NEW_RYM_UUID;
                                                        ADLoginManager.getInstance().saveLoginInfo(loginInfo);
                                                        if (mHandler != null) {
                                                            mHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (callback != null) {
                                                                        Logger.info("getLoginInfo","isSuccess=true： 成功获取登录态");
                                                                        callback.callback(true, "登录成功");
                                                                    }

                                                                }
                                                            });

                                                        }
                                                    }
                                                }

                                            }
                                        } catch (Exception e) {
                                            // Reached on any exception from parsing or decryption;
                                            // the failure is posted to the main thread with an
                                            // empty message.
                                            Logger.info(TAG, "重建任意门登陆态异常：" + e);
                                            if (mHandler != null) {
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (callback != null) {
                                                            callback.callback(false, "");
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                    }
                                });

                            }

                            @Override
                            public void onFailed(int errorCode, String errorString) {
                                // Unlike the other results, this one is not posted through
                                // mHandler, so it arrives on the network layer's callback thread.
                                Logger.info(TAG, "重建任意门登陆态失败：" + errorString);
                                if(callback!=null){
                                    callback.callback(false,"");
                                }
                            }

                        });

    }


}
