/*
 * Holds the SDK's single login state: the host app's listeners, the cached LoginInfo loaded
 * through LoginStorage, and the flags that decide whether a plugin opens after login. The host
 * reports login outcomes through onLoginStatus or handleLoginStatus. These post UI events, then
 * resume or drop a pending plugin open in OpenPluginManager, or start a silent login or a session
 * rebuild. SSO ticket requests go to the host's IGetSSOTicketListener on a pool thread, and the
 * result is reshaped into a code/msg/data.toa JSON; checkAuth feeds that ticket into AuthChecker.
 * saveLoginInfo, clearLoginInfo and cleanOnlyLoginInfo replace or drop the cached info, update
 * storage and notify event subscribers.
 */
package com.pingan.anydoor.sdk.module.login;

import com.pingan.mini.sdk.module.login.IHostLoginListener;

import com.pingan.mini.sdk.module.login.IHostAPPLoginStatusListener;

import com.pingan.mini.sdk.module.login.IAnydoorLoginListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.NewUIBusEvent;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.mina.PAMinaProxy;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.CheckAuthCallback;
import com.pingan.anydoor.sdk.ICheckOauthListener;
import com.pingan.anydoor.sdk.IGetOauthListener;
import com.pingan.anydoor.sdk.IGetSSOTicketListener;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.SSOTicketCallback;
import com.pingan.anydoor.sdk.common.utils.LoginStorage;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.AuthInfo2;
import com.pingan.anydoor.sdk.module.loginflow.LoginFlowState;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.PluginLogin;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance(); the constructor is private and loads login
 * info on creation.
 */
public class LoginManager {
    private static final String TAG = "c";
    public IHostLoginListener hostLoginListener;
    public IAnydoorLoginListener anydoorLoginListener;
    public IHostAPPLoginStatusListener hostAppLoginStatusListener;
    public IShowLoginUpgradeViewListener showLoginUpgradeViewListener;
    public IHostAppValidLoginCallBack hostAppValidLoginCallBack;
    public ICompUserInfoListener compUserInfoListener;
    private IGetSSOTicketListener ssoTicketListener;
    private IGetOauthListener oauthListener;
    private ICheckOauthListener checkOauthListener;
    public String loginTag = "";
    private boolean loginEnabled = true;
    public final int defaultStatus = -100;
    private LoginInfo loginInfo;
    /**
     * Starts at defaultStatus (-100), meaning no status is recorded. handleLoginStatus stores the
     * host status here when it resumes a pending plugin open, and resetUpgradeLogin sets it back
     * to -100.
     */
    public int upgradeStatus = -100;
    /**
     * Read through needsAuth(); clearLoginInfo resets it to false once it clears a stored access
     * ticket.
     */
    private boolean clearPending = false;
    /**
     * handleLoginStatus sets this to true on every host status report, failures included.
     */
    public boolean loginFinished = false;
    /**
     * Whether the sign-in SDK keeps a long login; read by its login model.
     */
    public boolean isInitSuccess = false;
    /**
     * Fallback for getClientNo when the in-memory LoginInfo has no clientNo. It is filled lazily
     * from LoginStorage and is not cleared by any method here.
     */
    private String clientNoCache = "";

    /**
     * Calls getLoginInfo so the first getInstance() already holds stored data. If the SDK context
     * is not set yet, loadLoginInfo gives an empty LoginInfo, which stays cached until it is
     * replaced or nulled.
     */
    private LoginManager() {
        getLoginInfo();
    }


    public void setClearPending(boolean clearFlag) {
        clearPending = clearFlag;
    }


    public boolean needsAuth() {
        return clearPending;
    }


    public void setLoginEnabled(boolean toLogin) {
        loginEnabled = toLogin;
    }


    /**
     * Returns the flag set by setLoginEnabled, which is true by default.
     */
    public boolean toJsonString() {
        return loginEnabled;
    }

    public void setLoginFinished(Boolean loginFinished) {
        this.loginFinished = loginFinished;
    }

    /**
     * Only logs and returns until the SDK context exists, so a listener set before initialisation
     * is dropped and must be set again. getInstance() is this same singleton.
     */
    public void setAnydoorLoginListener(IAnydoorLoginListener anydoorLoginListener) {
        PAAnydoorInternal anydoorManager = PAAnydoorInternal.getInstance();
        if (anydoorManager.getContext() == null) {
            Logger.i(TAG, "任意门没有初始化");
            return;
        }
        Logger.i(TAG, "设置登录监听 setAnydoorLoginListener");
        LoginManager.getInstance().anydoorLoginListener = anydoorLoginListener;
    }


    /**
     * Returns the hostLoginListener field, which is null until the host assigns it.
     */
    public IHostLoginListener appendSourceAppInfo() {
        return hostLoginListener;
    }

    public void setSsoTicketListener(IGetSSOTicketListener listener) {
        ssoTicketListener = listener;
    }

    public void setOauthListener(IGetOauthListener listener) {
        oauthListener = listener;
    }

    public IGetOauthListener toJsonObject() {
        return oauthListener;
    }


    public void setCheckOauthListener(ICheckOauthListener listener) {
        checkOauthListener = listener;
    }

    public ICheckOauthListener buildSourceAppInfo() {
        return checkOauthListener;
    }


    /**
     * Two cases fail before the host is asked. The callback gets -1 when no ticket listener is
     * set, and -2 when the host's status is not 1. Both cases also send the same analytics report.
     * With a null callback the host is never asked at all. Otherwise the host listener runs on a
     * pool thread, so the callback arrives off the calling thread.
     */
    public void requestSsoTicket(final String flag, final SSOTicketCallback callback) {
        final IGetSSOTicketListener listener = ssoTicketListener;
        if (listener == null) {
            Logger.d(TAG, "APP has not realize getSSOTicket...");
            if (null != callback)
                callback.sendResult(-1, "", -1);
            LoginTalkingData.getInstance().reportSSOTicketCallbackUnimplemented(flag);
            return;
        }
        if (!isHostLoggedIn()) {
            Logger.d(TAG, "APP unlogin...");
            if (null != callback)
                callback.sendResult(-2, "", -1);
            LoginTalkingData.getInstance().reportSSOTicketCallbackUnimplemented(flag);
            return;
        }
        if (null != callback) {

            RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Uses the listener read when the request was made, so a later replace or
                    // clear does not drop the request.
                    if (listener != null) {
                        listener.getSSOTicketResult(new SSOTicketCallback() {
                            @Override
                            public void sendResult(int code, String resultJson, int yztUser) {
                                Logger.d(TAG, code + " getSSOTicket finish: " + resultJson);
                                LoginTalkingData.getInstance().reportGetSSOTicketEnd(flag, code, yztUser);
                                if (null != callback) {
                                    // The host's code is passed through unchanged, but the body is
                                    // rebuilt. For example, code 0 with an empty body becomes
                                    // {"code":"0","msg":"","data":{"toa":{"yztUser":n}}}.
                                    callback.sendResult(code, buildAbilityDataJson(flag, code, resultJson, yztUser), yztUser);
                                }
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Reads data.toa.ssoTicket, re-parsing each level from its string form. It returns null for
     * empty input, or when data or toa is missing or not JSON, because new JSONObject("") throws.
     * A missing ssoTicket key gives an empty string instead.
     */
    public String toFlag(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String data = jsonObject.optString("data");
            String toa = new JSONObject(data).optString("toa");

            return new JSONObject(toa).optString("ssoTicket");
        } catch (Exception e) {
            Logger.e(TAG, "getMySSOTicket error:" + e.getMessage());
        }

        return null;
    }


    /**
     * With empty input it builds the shape from the numeric code alone, with an empty msg.
     * Otherwise returnCode and returnMsg become code and msg, and the host's data object becomes
     * toa with yztUser added. If that fails, the original string is returned unchanged and the
     * resolution is reported as failed.
     */
    private String buildAbilityDataJson(String flag, int code, String jsonStr, int yztUser) {
        if (TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsObj = new JSONObject();
                jsObj.putOpt("code", String.valueOf(code));
                jsObj.putOpt("msg", "");

                JSONObject sda = new JSONObject();
                JSONObject toa = new JSONObject();
                toa.putOpt("yztUser", yztUser);
                sda.putOpt("toa", toa);
                jsObj.putOpt("data", sda);
                return jsObj.toString();
            } catch (Exception e) {
                Logger.e(TAG, "getAbilityDataJson empty error:" + e.getMessage());
            }
            // Reached only if building the fallback JSON throws; the empty input is returned as it
            // came in.
            return jsonStr;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject jsObj = new JSONObject();
            jsObj.putOpt("code", jsonObject.optString("returnCode"));
            jsObj.putOpt("msg", jsonObject.optString("returnMsg"));
            String data = jsonObject.optString("data");

            JSONObject sda = new JSONObject();
            // Throws when the host's data field is absent or not an object, because optString then
            // gives an empty or plain string. Control then goes to the failure report below.
            JSONObject toa = new JSONObject(data);
            toa.putOpt("yztUser", yztUser);
            sda.putOpt("toa", toa);
            jsObj.putOpt("data", sda);
            LoginTalkingData.getInstance().reportSSOTicketResolved(flag, true);
            return jsObj.toString();
        } catch (Exception e) {
            Logger.e(TAG, "getAbilityDataJson error:" + e.getMessage());
        }
        LoginTalkingData.getInstance().reportSSOTicketResolved(flag, false);
        return jsonStr;
    }

    /**
     * A nonzero code from requestSsoTicket, including the local -1 or -2, answers with "code 5".
     * Code 0 with no extractable ticket answers with "code 6". Otherwise the ticket is stored on
     * authInfo and checkAuth2 decides the result. authInfo must be non-null on the success path;
     * authCallback may be null.
     */
    public void checkAuth(final AuthInfo2 authInfo, final String flag, final CheckAuthCallback authCallback) {
        requestSsoTicket(flag, new SSOTicketCallback() {
            @Override
            public void sendResult(int code, String resultJson, int yztUser) {
                if (code == 0) {
                    // resultJson here is buildAbilityDataJson output, where data.toa is an object,
                    // so toFlag finds ssoTicket inside the host's original data object.
                    String ssoTicket = getInstance().toFlag(resultJson);
                    if (TextUtils.isEmpty(ssoTicket)) {
                        if (authCallback != null)
                            authCallback.onCallback(false, "{\"code 6\" : \"ssoTicket为空\"}", authInfo);
                    } else {
                        authInfo.ssoTicket = ssoTicket;
                        AuthChecker checker = AuthChecker.getInstance();
                        checker.checkAuth2(authInfo, authCallback);
                    }
                } else {
                    if (authCallback != null)
                        authCallback.onCallback(false, "{\"code 5\" : \"get ssoTicket失败\"}", authInfo);
                }
            }
        });
    }

    /**
     * Initialization-on-demand holder: the JVM creates the instance once, on the first
     * getInstance() call, under class-initialisation locking.
     */
    private static class LoginManagerHolder {
        private static final LoginManager instance = new LoginManager();
    }

    public static LoginManager getInstance() {
        return LoginManagerHolder.instance;
    }


    /**
     * Same as handleLoginStatus with no message; like it, always returns true.
     */
    public boolean onLoginStatus(int status) {
        return handleLoginStatus(status, null);
    }

    public boolean handleLoginStatus(int status, String message) {
        Logger.i(TAG, "登录status= " + status);
        PAMinaProxy.saveAppLoginType(status, message);
        // This runs after saveAppLoginType, so the raw 11 is what gets saved; from here on 11
        // behaves exactly like 1.
        if (11 == status) {
            status = 1;
            Logger.i(TAG, "修正登录status= " + status);
        }

        // Set on every report before branching, so a failed login also ends the requesting state.
        loginFinished = true;
        LoginFlowState.getInstance().loginRequesting = false;

        // Failure path: queued plugin opens are dropped, and subscribers get event 8 with "N"
        // instead of "Y".
        if (-1 == status) {
            //登录失败
            Logger.i(TAG, "登录失败  宿主登录失败－－－－");
            //登录失败,清空插件等待队列
            OpenPluginManager.getInstance().clearPendingRequest();

            EventBus.getDefault().post(new NewUIBusEvent(8, "N"));

            return true;
        }
        EventBus.getDefault().post(new NewUIBusEvent(8, "Y"));
        Logger.i(TAG, "登录成功  宿主登录成功－－－－－－－ ");

        // A pending plugin open takes priority over every other success handling, and it acts only
        // when OpenPluginManager's enabledFlag is "Y". Depending on the pending open mode, the
        // open is either told the new login type or resumed directly.
        if (OpenPluginManager.getInstance().hasPendingRequest()
                && "Y".equals(OpenPluginManager.getInstance().enabledFlag)) {
            Logger.i(TAG, "登录成功  宿主登录成功－－－－－－－当前有打开插件记录，插件唤起的宿主登录，插件内请求 ");

            this.upgradeStatus = status;
            if (OpenPluginManager.getInstance().isPendingPluginOpenMode()) {
                OpenPluginManager.getInstance().onLoginTypeChanged(status);

            } else {

                OpenPluginManager.getInstance().openPluginAfterLogin();
            }
            return true;
        } else if (1 != status) {
            Logger.i(TAG, "登录成功  宿主登录成功－－－－－－－当前没有有打开插件记录，验证登录(非首次登录场景)，rebuildRymLoginStatus ");
            if (hasValidSession()) {
                notifyLoginStatus(status == 0 ? "Verify" : "Silent");
            }
        } else {
            // Status 1 (or 11) with no pending plugin open: login info is fetched silently instead
            // of rebuilt.
            requestSilentLogin();
        }
        return true;
    }

    /**
     * Acts only when a plugin open is pending and enabled; it puts upgradeStatus back to -100 and
     * resumes that open.
     */
    public void resetUpgradeLogin() {
        if (OpenPluginManager.getInstance().hasPendingRequest()
                && "Y".equals(OpenPluginManager.getInstance().enabledFlag)) {
            Logger.i(TAG, "登录成功  宿主登录成功－－－－－－－当前有打开插件记录，插件唤起的宿主登录，插件内请求 ");
            getInstance().upgradeStatus = getInstance().defaultStatus;
            OpenPluginManager.getInstance().openPluginAfterLogin();
        }
    }

    private void requestSilentLogin() {
        Logger.i(TAG, "静默请求一账通");
        LoginInfoManager.getInstance().getLoginInfo2(true, PAAnydoorInternal.getInstance().getContext(), null, null);
    }


    /**
     * Reads the field directly instead of going through getLoginInfo, so a nulled info returns
     * false without reloading from storage. The nested synchronized isHostLoggedIn call re-enters
     * the same lock.
     */
    public synchronized boolean hasValidSession() {
        if (loginInfo == null) {
            return false;
        }
        return isHostLoggedIn() && !TextUtils.isEmpty(loginInfo.accessTicket);
    }

    /**
     * The merge outcome is reported for the pending plugin, with an empty uuid when none is
     * pending: 0 is success, 1 is failure, and any other value means not needed. Status 1 hands
     * the plugin to PluginLogin's login page callback and stops. Other values resume a pending,
     * enabled open. Always returns true.
     */
    public boolean setUpgradeLogin(int status) {
        Logger.i(TAG, "setUpgradeLogin : " + status);
        PluginInfo pluginInfo = OpenPluginManager.getInstance().getPendingPlugin();
        String uuid = "";
        if (pluginInfo != null) {
            uuid = pluginInfo.getPluginUid();
        }
        if (0 == status) {
            LoginTalkingData.getInstance().reportMergeSuccess(uuid);
        } else if (1 == status) {
            LoginTalkingData.getInstance().reportMergeFailure(uuid);
        } else {
            LoginTalkingData.getInstance().reportMergeNotNeeded(uuid);
        }

        if (1 == status) {
            PluginLogin.onLoginPageCallback(pluginInfo);
            return true;

        }
        if (OpenPluginManager.getInstance().hasPendingRequest()
                && "Y".equals(OpenPluginManager.getInstance().enabledFlag)) {
            Logger.i(TAG, "登录成功  宿主登录成功－－－－－－－当前有打开插件记录，插件唤起的宿主登录，插件内请求 ");

            OpenPluginManager.getInstance().openPluginAfterLogin();

        }
        return true;
    }
    /**
     * update the loginInfo and save it through LoginStorage
     */
    public void saveLoginInfo(LoginInfo loginInfo) {
        // loginInfo must be non-null, because its clientNo is read below. Only the field swap is
        // locked; the storage writes and events run outside the lock.
        synchronized (this) {
            this.loginInfo = loginInfo;
        }
        LoginFlowState.getInstance().loginRequesting = false;

        LoginStorage.saveLoginInfo(loginInfo);
        LoginStorage.saveClientNo(loginInfo.clientNo);

        // The SSOTicketChanged "Y" message is posted only when H5 pages need it; event 3 "Y" is
        // always posted.
        if (PAAnydoorInternal.getInstance().isNeedSendMsgToH5()) {
            EventBus.getDefault().post(new PluginBusEvent(42, new String[]{"SSOTicketChanged", "Y"}));
        }
        EventBus.getDefault().post(new NewUIBusEvent(3, "Y"));
    }

    /**
     * 清除登录信息
     *
     * @param isCleanOauth    是否清空插件等待队列
     * @param isCleanOauthAll 是否退出一账通并清除本地登录信息
     */
    public boolean clearLoginInfo(boolean isCleanOauth, boolean isCleanOauthAll) {
        // getLoginInfo never returns null and reloads from storage if the field is null, so in
        // effect this checks for an empty access ticket. With a ticket but no SDK context, nothing
        // is cleared and false is returned.
        synchronized (this) {
            if ((getInstance().getLoginInfo() == null)
                    || (TextUtils.isEmpty(getInstance().getLoginInfo().accessTicket))) {
                Logger.d(TAG, " sdk 没有登录态,不需要清除");
                return true;
            }

            PAAnydoorInternal manager = PAAnydoorInternal.getInstance();
            final Context context = manager.getContext();
            if (context != null) {

                if (isCleanOauth) {

                    //清空插件等待队列
                    OpenPluginManager.getInstance().clearPendingRequest();

                }

                getInstance().setClearPending(false);

                if (isCleanOauthAll) {
                    // Re-enters the monitor already held. The logout runs asynchronously, so
                    // loginInfo is nulled before the server replies.
                    synchronized (this) {
                        //退出成功后清空本地保存的登录信息
                        LoginOutManager.getInstance().logout(new IModuleCallback() {
                            @Override
                            public void callback(boolean success, String result) {
                                if (success) {
                                    // Runs from the network callback only after a reply with code
                                    // "0". If a logout is already in flight, LoginOutManager
                                    // ignores this request and this callback never runs, leaving
                                    // the preferences in place.
                                    clearLoginPreferences(context);
                                }
                            }
                        });
                        // A later getLoginInfo reloads through loadLoginInfo, which can bring back
                        // stored data if the preferences were not cleared.
                        loginInfo = null;
                        Logger.d(TAG, "清除登录态---clearLoginInfo");
                    }
                }

                LoginFlowState.getInstance().loginRequesting = false;
                LoginFlowState.getInstance().reset();
                if (PAAnydoorInternal.getInstance().isNeedSendMsgToH5()) {
                    EventBus.getDefault().post(new PluginBusEvent(42, new String[]{"SSOTicketChanged", "N"}));
                }
                Logger.i(TAG, "clearLoginInfo success");
                EventBus.getDefault().post(new NewUIBusEvent(3, "N"));
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing without the SDK context or when the flag is false. API 21 and above uses
     * removeAllCookies with no completion callback; older versions use removeAllCookie after
     * starting CookieSyncManager. Exceptions are only logged.
     */
    public void clearCookies(boolean clearCookies) {
        if (PAAnydoorInternal.getInstance().getContext() == null) {
            return;
        }
        if (clearCookies) {
            try {
                CookieSyncManager.createInstance(PAAnydoorInternal.getInstance().getContext());
                CookieSyncManager.getInstance().startSync();
                if (Build.VERSION.SDK_INT >= 21) {
                    CookieManager.getInstance().removeAllCookies(null);
                } else {
                    CookieManager.getInstance().removeAllCookie();
                }
            } catch (Exception e) {
                Logger.e("ADLoginManager", "e=" + e.toString());
            }
        }
    }

    /**
     * 清空登录信息
     */
    private void clearLoginPreferences(Context context) {
        // Wipes the whole preferences file that loadLoginInfo reads status from; apply() writes
        // asynchronously.
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Never returns null. An empty LoginInfo is cached when nothing is stored, and loading is not
     * retried until some method nulls the field.
     */
    public synchronized LoginInfo getLoginInfo() {
        if (loginInfo == null) {
            loginInfo = loadLoginInfo();
            if (loginInfo == null) {
                loginInfo = new LoginInfo();
            }
        }
        return loginInfo;
    }

    /**
     * Prefers clientNo from the cached LoginInfo, read without the lock and without triggering a
     * load. Otherwise it uses clientNoCache, which is re-read from LoginStorage on each call while
     * still empty.
     */
    public String getClientNo() {
        LoginInfo info = loginInfo;
        if (info != null && !TextUtils.isEmpty(info.clientNo)) {
            return info.clientNo;
        } else {
            if (TextUtils.isEmpty(clientNoCache)) {
                clientNoCache = LoginStorage.getClientNo();
            }
            return clientNoCache;
        }
    }

    /**
     * With no SDK context this returns an all-empty info. When Tools.isNewKey() returns "-1", each
     * field is read with getSecureString and then written back through saveLoginInfo and
     * saveClientNo. Otherwise fields are copied from the stored LoginInfo and default to empty
     * when none is stored. status comes from the preferences file, or -1 if it is absent.
     */
    private LoginInfo loadLoginInfo() {
        LoginInfo info = new LoginInfo();
        PAAnydoorInternal manager = PAAnydoorInternal.getInstance();
        Context context = manager.getContext();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE);
            //判断加密密钥是新的还是老的
            LoginInfo oldInfo = null;
            if ("-1".equals(Tools.isNewKey())) {
                info.accessTicket = LoginStorage.getSecureString("accessTicketNew");
                info.isPaUser = LoginStorage.getSecureString("isPaUser");
                info.rymuuid = LoginStorage.getSecureString("rymuuid");
                info.loginType = LoginStorage.getSecureString("loginType");
                info.loginWay = LoginStorage.getSecureString("loginWay");
                info.loginTime = LoginStorage.getSecureString("loginTime");
                info.clientNo = LoginStorage.getClientNo();
                LoginStorage.saveLoginInfo(info);
                LoginStorage.saveClientNo(info.clientNo);
            } else {
                oldInfo = LoginStorage.getLoginInfo();
                info.accessTicket = (oldInfo == null ? "" : oldInfo.accessTicket);
                info.isPaUser = (oldInfo == null ? "" : oldInfo.isPaUser);
                info.rymuuid = (oldInfo == null ? "" : oldInfo.rymuuid);
                info.loginType = (oldInfo == null ? "" : oldInfo.loginType);
                info.loginWay = (oldInfo == null ? "" : oldInfo.loginWay);
                info.loginTime = (oldInfo == null ? "" : oldInfo.loginTime);
                info.clientNo = LoginStorage.getClientNo();
            }
            info.status = sp.getInt("status", -1);
        }
        return info;
    }


    /**
     * True only for host status 1. Without a status listener, getHostLoginStatus returns -1, so
     * this is false.
     */
    public synchronized boolean isHostLoggedIn() {
        int status = getHostLoginStatus();

        return 1 == status;
    }

    public int getHostLoginStatus() {
        Logger.d(TAG, "获取登录状态－－－－－:");

        // With no listener registered, -1 is returned, so the host counts as logged out.
        if (hostAppLoginStatusListener == null) {
            Logger.d(TAG, "获取登录状态－－－－－hostAPPLoginSatusListener == null 未登录");
            return -1;
        }

        // The host listener is called twice, once for this log and once for the return, so the two
        // values can differ.
        Logger.d(TAG, "获取登录状态－－－－－:" + hostAppLoginStatusListener.getHostAPPLoginStatus());
        return hostAppLoginStatusListener.getHostAPPLoginStatus();
    }


    /**
     * Clears these five listeners. ssoTicketListener, oauthListener, checkOauthListener and
     * hostAppValidLoginCallBack keep their values.
     */
    public void resetListeners() {
        anydoorLoginListener = null;
        hostLoginListener = null;
        hostAppLoginStatusListener = null;
        showLoginUpgradeViewListener = null;
        compUserInfoListener = null;

    }

    /**
     * Unlike clearLoginInfo, it makes no server logout and leaves the plugin queue and login flow
     * state alone. It wipes the preferences at once and posts SSOTicketChanged "N" whatever the H5
     * setting. The field is written without the lock.
     */
    public void cleanOnlyLoginInfo() {
        if ((getInstance().getLoginInfo() == null) || (TextUtils.isEmpty(getInstance().getLoginInfo().accessTicket))) {
            Logger.d(TAG, "没有登录态不需要清除");
            return;
        }
        loginInfo = null;
        clearLoginPreferences(PAAnydoorInternal.getInstance().getContext());
        Logger.d(TAG, "清除登录态---cleanOnlyLoginInfo");
        EventBus.getDefault().post(new PluginBusEvent(42, new String[]{"SSOTicketChanged", "N"}));
        EventBus.getDefault().post(new NewUIBusEvent(3, "N"));
    }

    /**
     * Passes "app" as the source and no callback to the rebuild.
     */
    private void notifyLoginStatus(String loginType) {
        LoginRebuildManager manager = LoginRebuildManager.getInstance();
        manager.rebuildLoginStatus(loginType, "app", null);
    }

    public void setHostAppValidLoginCallBack(IHostAppValidLoginCallBack hostAppValidLoginCallBack) {
        this.hostAppValidLoginCallBack = hostAppValidLoginCallBack;
    }

    public IHostAppValidLoginCallBack getHostAppValidLoginCallBack() {
        return hostAppValidLoginCallBack;
    }

    /**
     * getLoginInfo never returns null, so this gives the cached or freshly loaded ticket, which
     * may be empty.
     */
    public String getAccessTicket() {
        LoginInfo info = getLoginInfo();
        if (info != null) {
            return info.accessTicket;
        }
        return "";
    }


    /**
     * Wraps a raw ticket string in the same code/msg/data.toa shape that buildAbilityDataJson
     * produces. The values are fixed: code "0", msg "success" and yztUser "1" as a string. An
     * empty string comes back only if building throws.
     */
    public String buildSsoAbilityJson(String flag, String jsonStr) {

        try {

            JSONObject jsObj = new JSONObject();
            jsObj.putOpt("code", "0");
            jsObj.putOpt("msg", "success");

            JSONObject sda = new JSONObject();
            JSONObject toa = new JSONObject();
            toa.putOpt("yztUser", "1");
            toa.putOpt("ssoTicket", jsonStr);
            sda.putOpt("toa", toa);
            jsObj.putOpt("data", sda);
            return jsObj.toString();
        } catch (Exception e) {
            Logger.e(TAG, "getAbilityDataJson empty error:" + e.getMessage());
        }

        return "";
    }

    /**
     * Opens the given H5 URL as a plugin in the web view, with navigationVersion "3" and empty
     * auth info.
     */
    public void openPluginWithUrl(String h5Url) {
        PluginInfo info = new PluginInfo();
        info.url = h5Url;
        info.navigationVersion = "3";
        info.authInfoJson = "";
        OpenPluginManager.getInstance().openPluginInWebView(info);
    }
}
