/*
 * Exposes the mini-program login and authorization APIs: invoke maps each supported method name to
 * a private handler. Each handler checks LoginInfoManager state, then answers at once, hands off
 * to the auth and user-info helpers, or starts background work. Session renewal and once-token
 * fetching run as ActivityAsyncTask subclasses tied to the host activity. Interactive login
 * launches BaseLoginActivity with a main-thread ResultReceiver. Results reach the caller through
 * the ApiCallback given to invoke, directly or wrapped, and a result that arrives after the
 * activity or callback is gone is dropped.
 */
package com.pingan.mini.pgmini.api.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.pingan.mini.base.log.Logger;
import com.pingan.mini.pgmini.api.ApiModule;
import com.pingan.mini.pgmini.base.ActivityAsyncTask;
import com.pingan.mini.pgmini.interfaces.ApiCallback;
import com.pingan.mini.pgmini.interfaces.api.ApiContext;
import com.pingan.mini.pgmini.login.AccessTokenRefresh;
import com.pingan.mini.pgmini.login.Authorize;
import com.pingan.mini.pgmini.login.LoginInfoManager;
import com.pingan.mini.pgmini.login.OnceTokenGet;
import com.pingan.mini.pgmini.login.SessionCheak;
import com.pingan.mini.pgmini.login.UserInfoGet;
import com.pingan.mini.pgmini.login.activity.BaseLoginActivity;
import com.pingan.mini.pgmini.login.auth.AuthManager;
import com.pingan.mini.pgmini.login.auth.AuthType;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.core.track.AuthTracker;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModule extends ApiModule {
   
    public LoginModule(ApiContext apiContext) {
        super(apiContext);
    }

    @Override
    public String[] apis() {
        // A new API name must be added both here and to invoke's first switch; a name missing from
        // that switch is never dispatched.
        return new String[]{"authorize", "login", "getUserInfo", "checkSession", "isLogin", "loginOut"};
    }

    @Override
    public void invoke(String method, JSONObject data, ApiCallback callback) {
        super.invoke(method, data, callback);
        // -1 matches no case in the second switch, so an unrecognized method returns without ever
        // calling the callback.
        int action = -1;
        switch (method) {
            case "authorize":
                action = 0;
                break;
            case "login":
                action = 1;
                break;
            case "getUserInfo":
                action = 2;
                break;
            case "checkSession":
                action = 3;
                break;
            case "isLogin":
                action = 4;
                break;
            case "loginOut":
                action = 5;
                break;
        }

        switch (action) {
            case 0:
                authorize(data, callback);
                break;
            case 1:
                loginWithActivity(data, callback);
                break;
            case 2:
                getUserInfo(data, callback);
                break;
            case 3:
                checkSession(data, callback);
                break;
            case 4:
                reportLoginState(data, callback);
                break;
            // loginOut only reports success with a null payload; no login state is changed here.
            case 5:
                callback.onSuccess(null);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ApiCallback callback) {
        super.onActivityResult(requestCode, resultCode, data, callback);
    }

    /**
     * A scope that does not parse fails with 10001 when a callback exists. scope.userInfo goes
     * through the local user-info flow, and any other recognized scope is delegated to
     * AuthManager, wrapped with this module in AuthorizeCallback.
     */
    private void authorize(JSONObject data, ApiCallback callback){
        AuthType type = parseAuthType(data);
        if(type == null && callback !=null){
            callback.onFail(10001, "scope不合法");
            return;
        }
        if(type == AuthType.userInfo){
            authorizeUserInfo(data, callback);
        }else{
            AuthManager.authorize(apiContext, type, apiContext.getMinaInfo(), new AuthorizeCallback(this, callback));
        }
    }

    /**
     * A missing key defaults to scope.userInfo; the prefix is stripped and the rest must match an
     * AuthType constant name exactly. Example: "scope.userInfo" gives "userInfo" and
     * AuthType.userInfo, while "userInfo" without the prefix, "scope.UserInfo" or an unknown name
     * gives null, the last two because valueOf throws.
     */
    private AuthType parseAuthType(JSONObject data) {
        String scope = data.optString("scope", "scope.userInfo");
        if (!scope.startsWith("scope.")) {
            return null;
        }
        String scopeStr = scope.replace("scope.", "");
        try {
            return AuthType.valueOf(scopeStr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null callback aborts because there is nowhere to report. Without valid login info,
     * refreshAccessToken's boolean is awaited on the calling thread, and Authorize starts only if
     * the refresh succeeded; otherwise the call fails with 10001.
     */
    private void authorizeUserInfo(JSONObject data, ApiCallback callback) {
        if (callback == null){
            return;
        }
        if (LoginInfoManager.getInstance().isValid()) {
            Authorize.start(apiContext.getContext(), data, apiContext.getMinaInfo(), callback);
        } else {
            if (AccessTokenRefresh.refreshAccessToken(apiContext.getMinaId())) {
                Authorize.start(apiContext.getContext(), data, apiContext.getMinaInfo(), callback);
            } else {
                callback.onFail(10001, "授权失败");
            }
        }
    }

    /**
     * Requires a logged-in user, else 10004; the renewal request then runs off the main thread in
     * SessionRenewTask, keyed by the mini-program id.
     */
    private void checkSession(JSONObject data, ApiCallback callback) {
        if (!LoginInfoManager.getInstance().isLogin()) {
            failNotLoggedIn(callback);
            return;
        }
        AuthTracker.trackCheckSession(apiContext.getMinaId());
        new SessionRenewTask(apiContext.getContext(), callback).execute(apiContext.getMinaId());
    }

    private void getUserInfo(JSONObject data, ApiCallback callback) {
        // Tracking happens before the token check, so calls that fail for lack of a token are
        // still counted.
        AuthTracker.trackGetUserInfo(apiContext.getMinaId());
        // A null or empty access token counts as not logged in here, a different test from the
        // isLogin check used by checkSession and loginWithActivity.
        if (TextUtils.isEmpty(LoginInfoManager.getInstance().getAccessToken())) {
            failNotLoggedIn(callback);
        } else {
            UserInfoGet.request(apiContext.getMinaId(), new UserInfoCallback(this, callback));
        }
    }

    private void reportLoginState(JSONObject data, ApiCallback callback) {
        JSONObject obj = new JSONObject();
        try {
            // isLogin is sent as the string "1" or "0", not as a JSON boolean.
            obj.put("isLogin", LoginInfoManager.getInstance().isLogin() ? "1" : "0");
            callback.onSuccess(obj);
        } catch (Exception e) {
            Logger.logException(e);
            callback.onFail();
        }
    }

    /**
     * Shared not-logged-in failure with code 10004; a null callback is skipped rather than
     * dereferenced.
     */
    private void failNotLoggedIn(ApiCallback callback) {
        if (callback != null) {
            callback.onFail(10004, "用户未登录");
        }
    }

    private void loginWithActivity(JSONObject data, ApiCallback callback) {
        AuthTracker.trackLogin(apiContext.getMinaId());
        // Already logged in: skip the UI and fetch a once token in the background for this
        // mini-program and the host appId. Otherwise the login activity opens and its outcome
        // arrives through LoginResultReceiver.
        if (LoginInfoManager.getInstance().isLogin()) {
            new OnceTokenTask(apiContext.getContext(), callback).execute(apiContext.getMinaId(), PAMiniConfigManager.getInstance().getMiniConfig().appId);
        } else {
            BaseLoginActivity.start(apiContext.getContext(), apiContext.getMinaInfo(), new LoginResultReceiver(this, callback));
        }
    }

    /**
     * Runs the synchronous session renewal off the main thread and relays its JSON; the callback
     * is held strongly here, unlike in LoginResultReceiver.
     */
    private static class SessionRenewTask extends ActivityAsyncTask<String, Void, JSONObject> {
        private final ApiCallback callback;

        public SessionRenewTask(Activity activity, ApiCallback callback) {
            super(activity);
            this.callback = callback;
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // args[0] is the mini-program id passed by checkSession's execute call.
            return SessionCheak.requestRenewSync(args[0]);
        }

        @Override
        protected void onResult(JSONObject result) {
            // If the activity tied to this task is gone, the result is dropped and the callback is
            // never called.
            if (getActivity() == null) {
                return;
            }
            // A null result and an object with no keys both count as a failed renewal.
            if (result == null || result.length() == 0) {
                callback.onFail();
            } else {
                callback.onSuccess(result);
            }
        }
    }

    /**
     * A successful fetch is reported as {"code": token}, the same shape LoginResultReceiver
     * produces after interactive login.
     */
    private static class OnceTokenTask extends ActivityAsyncTask<String, Void, String> {
        private final ApiCallback callback;

        public OnceTokenTask(Activity activity, ApiCallback callback) {
            super(activity);
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... args) {
            // args[0] is the mini-program id and args[1] the host appId, in the order
            // loginWithActivity passes them.
            return OnceTokenGet.requestOnceToken(args[0], args[1]);
        }

        @Override
        protected void onResult(String result) {
            if (getActivity() == null) {
                return;
            }
            // A null or empty token is treated as failure.
            if (TextUtils.isEmpty(result)) {
                callback.onFail();
            } else {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("code", result);
                    callback.onSuccess(ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail();
                }
            }
        }
    }

    /**
     * The Handler is built on the main looper, so onReceiveResult runs on the main thread
     * whichever thread sends the result.
     */
    private static class LoginResultReceiver extends ResultReceiver {

        /**
         * Both references are weak, so this receiver does not keep the module or the callback
         * alive; if either has been collected when the result arrives, nothing is reported.
         */
        private WeakReference<ApiCallback> mCallbackRef;
        private WeakReference<LoginModule> mModuleRef;

        public LoginResultReceiver(LoginModule loginModule, ApiCallback callback) {
            super(new Handler(Looper.getMainLooper()));
            mModuleRef = new WeakReference<>(loginModule);
            mCallbackRef = new WeakReference<>(callback);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            LoginModule module = mModuleRef.get();
            ApiCallback callback = mCallbackRef.get();
            if (module == null || callback == null) {
                return;
            }
            // Success needs RESULT_OK plus a non-empty onceToken in the bundle. RESULT_OK with no
            // bundle or no token fails just like any other result code. Example: RESULT_OK with
            // onceToken "abc" gives {"code":"abc"}.
            if (resultCode == Activity.RESULT_OK) {
                if (resultData != null) {
                    String onceToken = resultData.getString("onceToken");
                    if (!TextUtils.isEmpty(onceToken)) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("code", onceToken);
                        } catch (JSONException e) {
                            Logger.logException(e);
                        }
                        callback.onSuccess(ret);
                        return;
                    }
                }
                callback.onFail();
            } else {
                callback.onFail();
            }
        }
    }
}
