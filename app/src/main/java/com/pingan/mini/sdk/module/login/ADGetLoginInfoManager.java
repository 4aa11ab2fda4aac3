/*
 * Fetches the current login state from the server and stores it as the SDK's login. getLoginInfo
 * hands the work to the shared task executor, and doNetwork checks the network, clears the stored
 * login, builds the request parameters and sends them. A successful response is parsed on the
 * executor again and saved through ADLoginManager, and the callback is posted to the main thread
 * through mHandler. No-network and HTTP failures call back with false directly; any other outcome,
 * including a malformed body, calls back true with a null result.
 */
package com.pingan.mini.sdk.module.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pingan.mini.base.NetworkChecker;
import com.pingan.mini.base.TaskExecutor;
import com.pingan.mini.base.UuidProvider;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.login.LoginResultCallback;
import com.pingan.mini.library.http.INetCallback;
import com.pingan.mini.library.http.NetAPI;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.network.api.LoginApiService;
import com.pingan.mini.sdk.network.api.params.RequestParamsBuilder;
import com.pingan.mini.sdk.common.utils.CommonUtils;
import com.pingan.mini.sdk.module.login.model.LoginInfo;

import java.util.Map;

import org.json.JSONObject;

public class ADGetLoginInfoManager {
    private static final String TAG="ADGetLoginInfoManager";
    /**
     * Main-looper handler; every callback after a server response arrives is posted through it, so
     * the caller receives it on the UI thread.
     */
    private Handler mHandler;


    private ADGetLoginInfoManager(){
        mHandler = new Handler(Looper.getMainLooper());
    }
    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization runs that creation only once even with concurrent callers.
     */
    private static class SingletonHolder{
        private static final ADGetLoginInfoManager INSTANCE = new ADGetLoginInfoManager();
    }
    public static ADGetLoginInfoManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns at once; doNetwork runs on an executor thread, which is also the thread that reports
     * the no-network failure.
     */
    public void getLoginInfo(final Context context, final String members, final LoginResultCallback callback){
        Logger.info(TAG,"getLoginInfo");
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                doNetwork(context,members,callback);
            }
        });
    }
    private void doNetwork(Context context, String members, final LoginResultCallback callback){
        // The stored login is cleared only after the network check. With no network the old
        // ticket is kept and the callback reports failure.
        if(!NetworkChecker.isNetworkAvailable(context)) {
            if(callback!=null){
                callback.callback(false,"network unavailable");
            }
            return;
        }
        // Clearing before the request means a failed or rejected request leaves no old ticket
        // behind; cleanOnlyLoginInfo does nothing when no ticket is present.
        ADLoginManager.getInstance().cleanOnlyLoginInfo();
        Map<String, String> map = RequestParamsBuilder.build();
        // toaAppId is empty unless a caller has set it on ADLoginManager beforehand.
        map.put("appId", ADLoginManager.getInstance().toaAppId);
        try {
            map.put("jtSafeKey", CommonUtils.getSafeKey());
        } catch (Exception e) {
            // If the safe key cannot be produced, the request still goes out with an empty value
            // instead of failing.
            map.put("jtSafeKey", "");
        }
        // Kept final so the inner callbacks can copy it into the saved LoginInfo; the parameter is
        // sent only when non-empty.
        final String rymUuid= UuidProvider.get();
        if(!TextUtils.isEmpty(rymUuid)){
            map.put("rymuuid",rymUuid);
        }
        NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(LoginApiService.class).fetchLoginInfo(getURL(), map),
                new INetCallback<String>() {

                    @Override
                    public void onFailed(int code, String error) {
                        // Not posted through mHandler, so this callback runs on whatever thread
                        // the network layer delivers failures on.
                        Logger.info("getLoginInfo","fail:"+code+"/"+error);
                        if(callback!=null){
                            callback.callback(false,error);
                        }
                    }

                    @Override
                    public void onSuccess(final String result) {
                        // JSON parsing and saving are moved off the network callback thread onto
                        // the executor.
                        TaskExecutor.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                Logger.info("getLoginInfo","success");
                                try {
                                    JSONObject obj = new JSONObject(result);
                                    // optString yields an empty string for a missing key, so a
                                    // body without returnCode falls through to the null-result
                                    // path instead of throwing.
                                    if (obj.optString("returnCode").equals("0")) {
                                        JSONObject object = obj.optJSONObject("data");
                                        if (object != null) {
                                            LoginInfo loginInfo = new LoginInfo();
                                            loginInfo.accessTicket = object.optString("newAccessTicket");
                                            // Status is set locally; the response supplies only
                                            // the ticket, user flag, login type and client number.
                                            loginInfo.status = ADLoginManager.LOGIN_SUCCESS;
                                            Logger.debug("jdoe","jdoe===rymloginsuccess");
                                            loginInfo.isPaUser = object.optString("isPaUser");
                                            loginInfo.rymuuid = rymUuid;
                                            loginInfo.loginType = object.optString("loginType");
                                            loginInfo.clientNo = object.optString("clientNo");
                                            // saveLoginInfo replaces the in-memory login and
                                            // writes only rymuuid to storage.
                                            ADLoginManager.getInstance().saveLoginInfo(loginInfo);
                                            if (mHandler != null) {
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (callback != null) {
                                                            callback.callback(true, result);
                                                        }
                                                    }
                                                });
                                            }
                                            // Returning here keeps the fallback below from sending
                                            // a second callback.
                                            return;
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                // Reached for a returnCode other than "0", missing data or any
                                // parse exception; these still report true, but with a null
                                // result.
                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logger.info("getLoginInfo","isSuccess=true： result=null");
                                            if (callback != null) {
                                                callback.callback(true, null);
                                            }

                                        }
                                    });
                                }
                            }
                        });
                    }
                });
    }private String getURL() {
        // Environment "prd" selects the production endpoint; any other value, null included,
        // selects the other host.
        if ("prd".equals(PAMiniConfigManager.getInstance().getMiniConfig().environment)) {
            return "https://paicc-core.vendor.example/paicc-core-web/webapi/sdkGetRymLoginStatus.do";
        } else {
            return "https://paicc-core-stg1.vendor.example:30243/paicc-core-web/webapi/sdkGetRymLoginStatus.do";

        }
    }

}
