/*
 * Singleton that fetches the user's login state from a remote endpoint on a background pool and
 * saves a successful result through LoginManager. A status of -999 means not yet loaded, 0 means a
 * fetch is pending and 1 means settled; it is mirrored into the "requestinfo" preferences.
 * retryGetLoginInfo runs only when no fetch is in flight and the status is not 1. A successful
 * fetch refreshes plugin login, restarts the login flow and refreshes business data. Outside
 * "prd", an expired-session reply sets a flag that handleLoginTimeout later turns into a toast.
 */
package com.pingan.anydoor.sdk.module.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.ToastUtils;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.combiz.CommonBusinessManager;
import com.pingan.anydoor.sdk.module.channel.NewMessageRequestManager;
import com.pingan.anydoor.sdk.module.loginflow.LoginFlowState;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;

import java.util.Map;

import org.json.JSONObject;

public class LoginInfoManager {

    /**
     * -999 is only the in-memory start value; canRequestLogin replaces it with the stored value on
     * first use.
     */
    private int loginStatus = -999;

    /**
     * True while a fetch is pending; canRequestLogin refuses retries during that time.
     */
    private boolean isLoggingIn;
    private Handler mainHandler;
    /**
     * Set only outside "prd" when the server reports an expired session; it is consumed by
     * handleLoginTimeout.
     */
    private boolean loginExpired = false;

    private LoginInfoManager() {
        // Bound to the main looper so that result callbacks from pool threads are delivered on the
        // main thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private static class LoginInfoManagerHolder {
        private static final LoginInfoManager instance = new LoginInfoManager();
    }

    public static LoginInfoManager getInstance() {
        return LoginInfoManagerHolder.instance;
    }

    // 获取登录状态，请求失败时按参数重试
    public void getLoginInfo2(final boolean isRetry, final Context context, final String retryFlag, final IModuleCallback callback) {
        // Unlike retryGetLoginInfo, this skips canRequestLogin and always sends a request. It
        // first stores status 0, so a retry stays allowed until a reply settles it.
        this.isLoggingIn = true;
        this.loginStatus = 0;
        saveRequestResult(loginStatus);
        Logger.d("ADGetLoginInfoManager", "getLoginInfo");
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                // With isRetry true, a network failure triggers one retryGetLoginInfo, and success
                // clears the JGJ preference.
                requestLoginInfo(isRetry, context, "", callback);
            }
        });
    }

    public void retryGetLoginInfo(final Context context, final IModuleCallback callback) {
        // Skipped while a fetch is pending or once status is 1. For example, if the stored status
        // is 0 from an earlier fetch that never got a reply, loadRequestResult reads 0 and the
        // retry goes ahead.
        if (!canRequestLogin()) return;
        LoginTalkingData.getInstance().reportRetryGetLoginStateCall();
        this.isLoggingIn = true;
        Logger.d("ADGetLoginInfoManager", "getLoginInfo ---- reTryRequest ");
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                // isRetry is false here, so a failed retry does not start another one; "Y" makes a
                // success count as an active retry.
                requestLoginInfo(false, context, "Y", callback);
            }
        });
    }

    private void requestLoginInfo(boolean isRetry, Context context, final String retryFlag, final IModuleCallback callback) {
        LoginTalkingData.getInstance().reportGetLoginState();

        // Without a network connection the callback is never invoked; only the pending plugin
        // request is cleared and the in-flight flag is reset.
        if (!Tools.isNetworkAvailable(context)) {
            LoginTalkingData.getInstance().reportGetLoginStateFailure();
            OpenPluginManager.getInstance().clearPendingRequest();
            Logger.d("ADGetLoginInfoManager", "getLoginInfo ---- no network ");
            isLoggingIn = false;
            return;
        }

        Map<String, String> params = HttpConstants.getAnydoorInfoRequestParams(true, true);
        params.put("appId", LoginManager.getInstance().loginTag);

        // If the key lookup throws, an empty key is still sent so the request goes out anyway.
        try {
            params.put("jtSafeKey", Tools.getSpart());
        } catch (Exception e) {
            Logger.d("getLoginInfo ----", "获取集团安全key失败-----");
            params.put("jtSafeKey", "");
        }

        // The same uuid is sent with the request and later stored in the LoginInfo, which ties the
        // saved login to this request.
        final String uuid = Tools.getRandomUUID();
        if (!TextUtils.isEmpty(uuid)) {
            params.put("rymuuid", uuid);
        }

        NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(IAnydoorNetApi.class).getLoginInfo(getLoginInfoUrl(), params), new INetCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(final String myResult) {
                // Parsing and preference writes move onto the pool, and callbacks are posted back
                // to the main handler.
                RymThreadPoolUtil.getThreadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        Logger.d("ADGetLoginInfoManager", "success");
                        try {
                            JSONObject json = new JSONObject(myResult);
                            String returnCode = json.optString("returnCode");
                            // returnCode "0" together with a data object is the only success path;
                            // "0" without data falls through to the final callback with a null
                            // result.
                            if (returnCode.equals("0")) {
                                JSONObject dataObject = json.optJSONObject("data");
                                if (dataObject != null) {

                                    LoginInfo loginInfo = new LoginInfo();
                                    loginInfo.accessTicket = dataObject.optString("newAccessTicket");
                                    loginInfo.status = 1;
                                    Logger.i("tester", "tester===rymloginsuccess");
                                    loginInfo.isPaUser = dataObject.optString("isPaUser");
                                    loginInfo.rymuuid = uuid;
                                    loginInfo.loginType = dataObject.optString("loginType");
                                    loginInfo.clientNo = dataObject.optString("clientNo");
                                    loginInfo.loginWay = "First";
                                    loginInfo.loginTime = "" + System.currentTimeMillis();
                                    // The login is saved before status becomes 1, so a stored 1
                                    // implies saved login info.
                                    LoginManager.getInstance().saveLoginInfo(loginInfo);
                                    loginStatus = 1;
                                    saveRequestResult(loginStatus);
                                    refreshPluginLogin();
                                    // Only a fetch started with isRetry clears the JGJ preference,
                                    // after which isJGJLogin returns false for that app.
                                    if (isRetry) {
                                        clearJGJLogin();
                                    }

                                    LoginTalkingData.getInstance().reportGetLoginStateSuccess();
                                    if ("Y".equals(retryFlag)) {
                                        LoginTalkingData.getInstance().reportActiveGetLoginStateSuccess();
                                    }

                                    // The callback gets the raw response first; the login flow and
                                    // business refresh then run on the main thread.
                                    if (mainHandler != null) {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (callback != null) {
                                                    callback.callback(true, myResult);
                                                }
                                                notifyLoginChanged();
                                            }
                                        });
                                    }

                                    isLoggingIn = false;
                                    // This return skips the final null callback, so on success the
                                    // callback fires exactly once.
                                    return;
                                }
                            } else {
                                LoginTalkingData.getInstance().reportGetLoginStateFailureWithCode(json.optString("returnCode") + ":" + json.optString("returnMsg"));
                                // Status becomes 1 unless this is an isRetry fetch failing with
                                // RYM_LOGINSTATUS_GET_KEY_FAIL. For example, isRetry=true with
                                // that code leaves status 0, so retryGetLoginInfo may still run
                                // later.
                                if (!isRetry || !returnCode.equals("RYM_LOGINSTATUS_GET_KEY_FAIL")) {
                                    loginStatus = 1;
                                    saveRequestResult(loginStatus);
                                }
                            }

                            if ("登录态已过期".equals(json.optString("returnMsg")) && !"prd".equals(AnydoorInfoInternal.getInstance().environment)) {
                                loginExpired = true;
                            }
                        } catch (Exception e) {
                            Logger.e("ADGetLoginInfoManager:" + e);
                            LoginTalkingData.getInstance().reportGetLoginStateFailureWithCode("-3");
                        }
                        // Every non-success outcome, including parse errors, ends here with true
                        // and a null result. A null result, not the flag, shows that no login was
                        // obtained.
                        isLoggingIn = false;
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.d("ADGetLoginInfoManager", "isSuccess=true： result=null");
                                    if (callback != null) {
                                        callback.callback(true, null);
                                    }
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // Unlike the success path, the callback is called directly here rather than posted
                // to the main handler.
                isLoggingIn = false;
                Logger.d("getLoginInfo", "fail:" + errorCode + "/" + message);
                LoginTalkingData.getInstance().reportGetLoginStateFailure();
                if (callback != null) {
                    callback.callback(false, message);
                }
                if (isRetry) {
                    // Uses the SDK context and no callback; because isLoggingIn was just cleared,
                    // the retry is gated only by the stored status.
                    retryGetLoginInfo(PAAnydoorInternal.getInstance().getContext(), null);
                }
            }
        });
    }

    private String getLoginInfoUrl() {
        // Any environment other than exactly "prd" selects the staging endpoint.
        if (!"prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            return "https://login-stg.example:30243/paicc-core-web/webapi/sdkGetRymLoginStatus.do";
        } else {
            return "https://login.example/paicc-core-web/webapi/sdkGetRymLoginStatus.do";
        }
    }

    public boolean handleLoginTimeout() {
        // Consumes the expired flag once: it shows the toast, clears the flag and returns true,
        // and later calls return false until another expired reply arrives.
        if (loginExpired && !"prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            ToastUtils.showMessage(PAAnydoorInternal.getInstance().getContext(), "登录态已超时，请核查手机时间");
            loginExpired = false;
            return true;
        }
        return false;
    }

    private void notifyLoginChanged() {
        // Restarts the login flow with the "NATIVE" origin and refreshes shared business data
        // after a new login is saved.
        LoginFlowState.getInstance().start(null, "", "", "", "", "NATIVE");
        CommonBusinessManager.getInstance().refresh(null);
    }

    // 仅对特定宿主应用生效，其他应用返回false
    public static boolean isJGJLogin() {
        // Any app id other than the fixed one returns false. For that app, a missing context or an
        // unwritten key defaults to true until clearJGJLogin stores false.
        if (!"PA00200000000_01_APP".equals(PAAnydoorInternal.getInstance().getAnydoorInfo().appId)) {
            return false;
        }

        Context context = PAAnydoorInternal.getInstance().getContext();
        SharedPreferences sharedPreferences = null;
        if (context != null) {
            sharedPreferences = context.getSharedPreferences("rym_jgj_login", Context.MODE_PRIVATE);
        }
        if (sharedPreferences == null) {
            return true;
        }

        return sharedPreferences.getBoolean("isJGJLogin", true);
    }

    private static void clearJGJLogin() {
        // Same app-id gate as isJGJLogin, so no other host app's preferences are ever written.
        if (!"PA00200000000_01_APP".equals(PAAnydoorInternal.getInstance().getAnydoorInfo().appId)) {
            return;
        }

        Context context = PAAnydoorInternal.getInstance().getContext();

        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("rym_jgj_login", Context.MODE_PRIVATE);

        if (sharedPreferences == null) {
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isJGJLogin", false);
        editor.apply();

    }

    /**
     * Stores the status under "isRequestResult"; when the SDK has no context yet the write is
     * skipped and only the in-memory value changes.
     */
    private void saveRequestResult(int loginStatx) {
        Context context = PAAnydoorInternal.getInstance().getContext();

        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("requestinfo", Context.MODE_PRIVATE);

        if (sharedPreferences == null) {
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("isRequestResult", loginStatx);
        editor.apply();
    }

    private void loadRequestResult() {
        Context context = PAAnydoorInternal.getInstance().getContext();
        SharedPreferences sharedPreferences = null;
        if (context != null) {
            sharedPreferences = context.getSharedPreferences("requestinfo", Context.MODE_PRIVATE);
        }
        if (sharedPreferences == null) {
            return;
        }

        // A status that was never saved reads as 0, which permits a retry.
        loginStatus = sharedPreferences.getInt("isRequestResult", 0);
    }

    private boolean canRequestLogin() {
        if (isLoggingIn) return false;
        if (loginStatus == -999) {
            loadRequestResult();
        }
        // Only status 1 blocks a retry; 0 and any other stored value allow it.
        return (loginStatus != 1);
    }

    public void refreshPluginLogin() {
        // Delegates to the message manager's SDK-mode request.
        NewMessageRequestManager.getInstance().requestForSdkMode();
    }

}
