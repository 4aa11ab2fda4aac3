/*
 * Rebuilds the SDK login state by trading the stored access ticket for a new one at a gateway
 * endpoint, without blocking the caller. rebuildLoginStatus hands work to the shared thread pool.
 * doRebuildLogin checks the network and the local LoginInfo, then uses a static flag so that only
 * one request is in flight, and posts the old ticket with a fresh random code and UUID. The
 * response is parsed on another pool thread: a decrypted new ticket is saved into LoginInfo, and
 * any other outcome clears local login state. Callers get the outcome through IModuleCallback,
 * mostly posted to the main looper.
 */
package com.pingan.anydoor.sdk.module.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hfendecrypt.AESCoder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.utils.RandomCodeGenerator;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.combiz.CommonBusinessManager;
import com.pingan.anydoor.sdk.module.channel.NewMessageRequestManager;
import com.pingan.anydoor.sdk.module.loginflow.LoginFlowState;
import com.pingan.anydoor.sdk.module.loginflow.model.OldViewModel;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;

import java.util.Map;

import org.json.JSONObject;

public class LoginRebuildManager {

    /**
     * Set by the first notifyLoginChanged call and never cleared here, so the message request
     * fires at most once for the singleton's lifetime.
     */
    private boolean loginNotified;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stops overlapping rebuilds across threads: it is set under the class lock and cleared,
     * without the lock, on each response path so that a later call can proceed.
     */
    private static volatile boolean sRebuildRunning = false;


    /**
     * The holder class defers creation to first use, and the JVM runs its static initializer once.
     */
    public static LoginRebuildManager getInstance() {
        return LoginRebuildManager.SingletonHolder.INSTANCE;
    }

    private LoginRebuildManager() {
    }

    /**
     * Returns at once: the checks and the network call run on a pool thread, so the callback is
     * never invoked on the caller's thread.
     */
    public void rebuildLoginStatus(final String loginWay, final String loginCode, final IModuleCallback callback) {
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                doRebuildLogin(loginWay, loginCode, callback);
            }
        });

    }

    private void doRebuildLogin(final String loginWay, final String loginCode, final IModuleCallback callback) {
        //1 确认网络
        LoginTalkingData.getInstance().reportRebuildLoginState();
        // With no network, no state is reset and the callback is never invoked, so the caller gets
        // no answer at all.
        if (!Tools.isNetworkAvailable(PAAnydoorInternal.getInstance().getContext())) {
            //网络不可用
            LoginTalkingData.getInstance().reportRefreshLoginState(loginCode, "0", "-1");
            LoginTalkingData.getInstance().reportRebuildLoginStateFailure();
            return;
        }
        //检查accessTicket是否存在
        String accessToken = LoginManager.getInstance().getLoginInfo() == null ? "" : LoginManager.getInstance().getLoginInfo().accessTicket;
        String oldUuid = LoginManager.getInstance().getLoginInfo() == null ? "" : LoginManager.getInstance().getLoginInfo().rymuuid;
        // A ticket without a rymuuid is treated as a stale login. For example, accessTicket "abc"
        // with rymuuid "" reports -2, wipes the info, and blanks accessToken, so the next branch
        // then answers callback(true, null).
        if (!TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(oldUuid)) {
            //用户已经存在旧的登录态
            LoginTalkingData.getInstance().reportRefreshLoginState(loginCode, "0", "-2");
            LoginManager.getInstance().cleanOnlyLoginInfo();
            LoginTalkingData.getInstance().clearLoginState();
            accessToken = "";
        }
        // No ticket means there is nothing to rebuild, and success with null data tells the caller
        // there is no login.
        if (TextUtils.isEmpty(accessToken)) {
            //用户当前就没有登录态
            LoginTalkingData.getInstance().reportRefreshLoginState(loginCode, "0", "0");
            LoginTalkingData.getInstance().reportRebuildLoginStateCall("0");
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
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

        // The check and the set happen under one class lock, so two threads cannot both start a
        // request. A call that loses the race returns without ever invoking its callback.
        synchronized (LoginRebuildManager.class) {
            if (sRebuildRunning) {
                //正在刷新登录态，无需重复请求
                return;
            }
            LoginTalkingData.getInstance().reportRebuildLoginStateCall("1");
            sRebuildRunning = true;
        }


        //2 登录态存在，验证是不是过期
        //2.1 获取登录相关的参数

        final String randomCode = RandomCodeGenerator.generate();
        final String newUuid = Tools.getRandomUUID();
        // randomCode is sent in the params and later used as the AES key for the response's data
        // field. newUuid becomes rymuuid only if the rebuild succeeds.
        final Map<String, String> params = HttpConstants.getAnydoorLoginRebuildParams(randomCode, accessToken, newUuid);
        IAnydoorNetApi netApi = NetAPI.getInstance().create(IAnydoorNetApi.class);
        NetAPI.getInstance().sendRequest(netApi.sendPostRequest(getRebuildUrl(), params), new INetCallback<String>() {
            @Override
            public void onSuccess(String response) {
                final String responseData = response;
                Logger.d("ADLoginRebuildManage", "重建任意门登陆态成功：" + responseData);

                // Parsing and saving move off the network callback thread onto the pool.
                RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {

                        // 存入 NEWLY_ACCESS_TICKET
                        try {
                            JSONObject responseObject = new JSONObject(responseData);
                            String result = responseObject.optString("code");
                            // Success needs code "0" and a payload that decrypts to JSON with a
                            // non-empty newAccessTicket. A "0" with empty decryption or no ticket
                            // falls through to the clearing path below.
                            if (result.equals("0")) {
                                //成功 包含NEWLY_ACCESS_TICKET
                                String decryptData =
                                        AESCoder.decrypt(responseObject.optString("data"), randomCode);
                                if (!TextUtils.isEmpty(decryptData)) {
                                    JSONObject jsonObject = new JSONObject(decryptData);
                                    String NEWLY_ACCESS_TICKET_STR = jsonObject.optString("newAccessTicket");
                                    if (!TextUtils.isEmpty(NEWLY_ACCESS_TICKET_STR)) {
                                        // AccessTicket  NEWLY_ACCESS_TICKET
                                        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
                                        // Ticket, uuid, way and time are replaced together before
                                        // saving, so the next rebuild finds a non-empty rymuuid
                                        // and does not treat this login as stale.
                                        loginInfo.accessTicket = NEWLY_ACCESS_TICKET_STR;
                                        loginInfo.rymuuid = newUuid;
                                        loginInfo.loginWay = loginWay;     //登录方式
                                        loginInfo.loginTime = System.currentTimeMillis() + ""; //当前登录时间
                                        LoginManager.getInstance().saveLoginInfo(loginInfo);
                                        LoginTalkingData.getInstance().reportRefreshLoginState(loginCode, "1", "0");
                                        notifyLoginChanged();
                                        if (mainHandler != null) {
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (callback != null) {
                                                        Logger.d("getLoginInfo",
                                                                "isSuccess=true： 重建登录态成功，获取登录态 ");
                                                        callback.callback(true, "登录成功");
                                                        // Runs only when a callback was supplied, and only
                                                        // after the caller has been told of success.
                                                        initLocalSession();
                                                    }
                                                }
                                            });

                                        }
                                        // The flag is reset here on the pool thread while the
                                        // success callback may still be queued on the main looper.
                                        sRebuildRunning = false;
                                        return;
                                    }

                                }
                            } else {
                                String returnMsg = responseObject.optString("returnMsg");
                                LoginTalkingData.getInstance().reportRefreshLoginState(loginCode, "0", result + ":" + returnMsg);
                                // Only this exact message ends with failure and keeps the local
                                // login. Other non-zero codes fall through to clearing.
                                if (returnMsg.equals("jtSafeKey解析失败")) {
                                    sRebuildRunning = false;
                                    if (mainHandler != null) {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (callback != null) {
                                                    callback.callback(false, "");
                                                }
                                            }
                                        });

                                    }
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            // A parse or decrypt error is reported as -3 and then handled like an
                            // invalid login below.
                            LoginTalkingData.getInstance().reportRefreshLoginState(loginCode, "0", "-3");
                        }
                        // Reached on non-zero codes other than the special message, on unusable
                        // "0" payloads, and on exceptions. Login and flow state are wiped, and the
                        // caller still gets true with null, meaning logged out rather than failed.
                        clearLocalLoginState();
                        LoginTalkingData.getInstance().clearLoginState();
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        Logger.d("getLoginInfo",
                                                "isSuccess=true： 接口请求成功没有登录态");
                                        callback.callback(true, null);
                                    }
                                }
                            });
                        }
                        sRebuildRunning = false;
                    }
                });
            }

            @Override
            public void onFailed(int code, String error) {
                LoginTalkingData.getInstance().reportRefreshLoginState(loginCode, "0", "-4:" + code);
                Logger.d("ADLoginRebuildManage",
                        "重建任意门登陆态失败：" + error);
                // Invoked directly on whatever thread NetAPI delivers the failure on, not through
                // mainHandler. Local login state is left as it was.
                if (callback != null) {
                    callback.callback(false, "");
                }
                sRebuildRunning = false;

            }
        });
    }


    private String getRebuildUrl() {
        String loginUrl;
        // Only an environment equal to "prd" selects production. Any other value, including null,
        // selects staging.
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            loginUrl = "https://gateway.example/pcenter/getRebuildLoginStatus.do";
        } else {
            loginUrl = "https://gateway-stg.example:9041/pcenter/getRebuildLoginStatus.do";
        }
        return loginUrl;
    }


    /**
     * 重建登录后，有些业务需要提前调用
     */
    private void initLocalSession() {
        OldViewModel old = LoginFlowState.getInstance().getViewModel();
        // Starts a native login flow only when no session id exists, so a running flow is not
        // restarted. The business data refresh below runs either way.
        if (old == null || TextUtils.isEmpty(old.sessionId)) {
            LoginFlowState.getInstance().start(null, "", "", "", "", "NATIVE");
        }

        CommonBusinessManager.getInstance().refresh(null);
    }

    /**
     * 清除过期的登录态
     */
    private void clearLocalLoginState() {
        // Clears only LoginInfo and the flow state; the reporting state is cleared separately by
        // the caller.
        LoginManager.getInstance().cleanOnlyLoginInfo();
        LoginFlowState.getInstance().reset();
        Logger.d("getLoginInfo",
                " 重建登录态失败----清除本地登录态");
    }

    /**
     * Also public, so other callers share the same once-only guard.
     */
    public void notifyLoginChanged() {
        if (!loginNotified) {
            loginNotified = true;
            NewMessageRequestManager.getInstance().requestForSdkMode();
        }
    }

    private static class SingletonHolder {
        private static final LoginRebuildManager INSTANCE = new LoginRebuildManager();
    }
}
