/*
 * Drives host-app login through HostLoginActivity. Each public entry point stores its listener in
 * static fields, sets the in-progress flags, and starts the activity with a task type and a
 * request code. The caller must then pass the activity result back through onActivityResult, which
 * picks a process method by request code. User-info requests first try the session cached in
 * LoginDataStore; otherwise they send the activity's data to HostLoginSessionGet and cache the
 * session it returns. After a successful login whose result enables is108, the session is fetched
 * again and the host is told whether that worked.
 */
package com.pingan.mini.pgmini.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.pingan.mini.util.ProcessUtils;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.pgmini.interfaces.ApiCallback;
import com.pingan.mini.pgmini.login.activity.HostLoginActivity;
import com.pingan.mini.pgmini.main.SessionGuard;
import com.pingan.mini.sdk.storage.login.LoginDataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HostLoginHelper {

    private static final String TAG = "HostLoginHelper";
    /**
     * Request codes passed to HostLoginActivity and matched again in onActivityResult; each code
     * selects both the process method and the cleanup that runs, so a new code needs a branch in
     * both places.
     */
    private static final int REQUEST_IS_LOGIN = 1001;
    private static final int REQUEST_LOGIN = 1002;
    private static final int REQUEST_GET_USER_INFO = 1003;
    private static final int REQUEST_GET_USER_INFO_AFTER_LOGIN = 1004;
    private static final int REQUEST_NOTIFY_SESSION_REQUEST_COMPLETE = 1005;
    private static final int REQUEST_GET_USER_INFO_REFRESH = 1006;
    /**
     * Single pending listener for the login-state query; it is set to null once told the outcome,
     * so only the latest caller of getHostLoginState is notified, and only once.
     */
    private static OnHostLoginStateCallback hostLoginStateCallback;
    /**
     * Listener for hostLogin; it is replaced only by the next hostLogin call, so every later
     * REQUEST_LOGIN result reaches it.
     */
    private static OnHostLoginCallback hostLoginCallback;
    /**
     * Every user-info listener added since the last hostLogin. Network success or failure is
     * reported to all of them, while a cache hit answers only the one just added.
     */
    private static List<OnHostGetUserInfoCallback> hostGetUserInfoCallbacks = new ArrayList<>();
    /**
     * While true, processLoginState holds back its ApiCallback result; set by hostLogin and
     * cleared by getHostLoginState, a failed login result, or the end of the after-login session
     * fetch.
     */
    private static boolean startHostLogin = false;
    /**
     * True from the start of a user-info request until its cache hit or activity result; it also
     * holds back processLoginState's ApiCallback result.
     */
    private static boolean startGetUserInfo = false;
    //标记登录后正在再次获取宿主session，此时忽略普通获取用户信息请求的结果
    private static boolean isRequestingSessionAfterLogin = false;
    /**
     * Activity of the last hostLogin call, reused to launch the after-login fetch and the
     * completion notice, which start from result callbacks that have no activity of their own.
     */
    private static Activity sContext;
    /**
     * Global listener, told of each outcome before the per-call callback; see failCallback.
     */
    public static ApiCallback apiCallback;
    /**
     * Added to the login request's extras only when non-empty.
     */
    public static String minaId;

    /**
     * 获取宿主是否登录
     */
    public static void getHostLoginState(Activity activity, OnHostLoginStateCallback callback) {
        // Resets all three flags so the state result reaches the ApiCallback, unless a login or
        // user-info request starts before that result arrives.
        startHostLogin = false;
        startGetUserInfo = false;
        isRequestingSessionAfterLogin = false;
        hostLoginStateCallback = callback;
        HostLoginActivity.start(activity, 1, REQUEST_IS_LOGIN);
    }

    /**
     * 获取宿主用户信息，有缓存session时直接使用缓存
     */
    public static void getHostUserInfo(Activity activity, ApiCallback callback, OnHostGetUserInfoCallback hostGetUserInfoCallback) {
        // Uses REQUEST_GET_USER_INFO, so a cached session answers at once, and a network result
        // can be dropped while an after-login fetch is running.
        getHostUserInfo(activity, callback, REQUEST_GET_USER_INFO, hostGetUserInfoCallback);
    }

    /**
     * Refetches the session under REQUEST_GET_USER_INFO_AFTER_LOGIN. Whether that succeeds or
     * fails, it clears startHostLogin and sends the outcome to the host as task type 4. The flag
     * is set before the context check, so plain user-info results are held back from this point
     * on.
     */
    private static void getSessionAfterHostLogin() {
        isRequestingSessionAfterLogin = true;
        Logger.log(TAG, "getSessionAfterHostLogin start");
        if (null == sContext) {
            Logger.log(TAG, "getSessionAfterHostLogin context empty");
            return;
        }
        // With a cached session this listener fires at once with ORIGIN_CACHE, so the host is told
        // of success without a new activity request.
        getHostUserInfo(sContext, null, REQUEST_GET_USER_INFO_AFTER_LOGIN, new OnHostGetUserInfoCallback() {
            @Override
            public void onFail(int origin) {
                Logger.log(TAG, "getSessionAfterHostLogin getHostUserInfo onFail:" + origin);
                startHostLogin = false;
                notifySessionRequestComplete(sContext, false);
            }

            @Override
            public void onSuccess(String result, int origin) {
                Logger.log(TAG, "getSessionAfterHostLogin getHostUserInfo onSuccess:" + origin);
                startHostLogin = false;
                notifySessionRequestComplete(sContext, true);
            }
        });
    }

    /**
     * Registers the listener, then answers from the cached session unless this is a refresh.
     * Otherwise, or when the cached text is not valid JSON, it starts HostLoginActivity with task
     * type 3, and the answer comes later through onActivityResult. Example: a cached session with
     * REQUEST_GET_USER_INFO gives an immediate ORIGIN_CACHE result, while the same cache with
     * REQUEST_GET_USER_INFO_REFRESH goes to the activity.
     */
    private static void getHostUserInfo(Activity activity, ApiCallback callback, int requestCode, OnHostGetUserInfoCallback hostGetUserInfoCallback) {
        startGetUserInfo = true;
        hostGetUserInfoCallbacks.add(hostGetUserInfoCallback);
        String cacheSession = LoginDataStore.getInstance().getUserInfoSession();
        if (!TextUtils.isEmpty(cacheSession) && requestCode != REQUEST_GET_USER_INFO_REFRESH) {
            try {
                Logger.log(TAG, "get user info cache session");
                // The ApiCallback may be null, as in the after-login fetch; the listener is called
                // without a null check, so callers must pass one.
                if (null != callback) {
                    callback.onSuccess(new JSONObject(cacheSession));
                }
                hostGetUserInfoCallback.onSuccess(cacheSession, OnHostGetUserInfoCallback.ORIGIN_CACHE);
            } catch (JSONException e) {
                Logger.log(TAG, "get user info cache session error:" + e.getMessage());
                HostLoginActivity.start(activity, 3, requestCode);
            }
            startGetUserInfo = false;
        } else {
            HostLoginActivity.start(activity, 3, requestCode);
        }
    }

    /**
     * Both dispatchers report ORIGIN_NETWORK, even for a failed activity result, and leave the
     * list as it is, so each listener hears every later outcome until hostLogin clears it.
     */
    private static void hostGetUserInfoFailCallback() {
        if (null != hostGetUserInfoCallbacks && hostGetUserInfoCallbacks.size() != 0) {
            for (OnHostGetUserInfoCallback callback : hostGetUserInfoCallbacks) {
                callback.onFail(OnHostGetUserInfoCallback.ORIGIN_NETWORK);
            }
        }
    }

    private static void hostGetUserInfoSuccessCallback(String userInfo) {
        if (null != hostGetUserInfoCallbacks && hostGetUserInfoCallbacks.size() != 0) {
            for (OnHostGetUserInfoCallback callback : hostGetUserInfoCallbacks) {
                callback.onSuccess(userInfo, OnHostGetUserInfoCallback.ORIGIN_NETWORK);
            }
        }
    }

    private static void removeHostGetUserInfoCallbacks() {
        if (null != hostGetUserInfoCallbacks) {
            hostGetUserInfoCallbacks.clear();
        }
    }

    /**
     * The host reports login state as the text "1" for logged in; anything else, null included,
     * means not logged in.
     */
    private static boolean isHostLogin(String result) {
        return TextUtils.equals(result, "1");
    }

    /**
     * Starts a login, or with isRefresh a session refresh that skips the cache. Earlier user-info
     * listeners and flags are cleared first, so old listeners are not told of this request's
     * result. The refresh listener does nothing; the refresh outcome reaches callers only through
     * the ApiCallbacks in processGetSessionSuccess and processGetSessionFail.
     */
    public static void hostLogin(Activity activity, boolean isRefresh, OnHostLoginCallback callback) {
        sContext = activity;
        isRequestingSessionAfterLogin = false;
        startHostLogin = true;
        startGetUserInfo = false;
        hostLoginCallback = callback;
        removeHostGetUserInfoCallbacks();
        if (isRefresh) {
            getHostUserInfo(activity, null, REQUEST_GET_USER_INFO_REFRESH, new OnHostGetUserInfoCallback() {
                @Override
                public void onFail(int origin) {

                }

                @Override
                public void onSuccess(String data, int origin) {

                }
            });
        } else {
            startHostLogin(activity);
            // Any stored access token and session are cleared after the login activity has been
            // started.
            if (LoginInfoManager.getInstance().isLogin()) {
                LoginInfoManager.getInstance().clearAccessToken();
            }
        }

    }

    /**
     * Tells the host which process and activity to return to. processName stays null when no
     * activity is given, while processActivityName falls back to an empty string.
     */
    private static void startHostLogin(Activity activity) {
        Class<?> processActivityClass = null;
        String processName = null;
        if (null != activity) {
            processActivityClass = SessionGuard.getProcessActivityClass(activity);
            processName = ProcessUtils.getProcessName(activity);
        }
        HashMap<String, String> map = new HashMap<>(8);
        map.put("processName", processName);
        map.put("processActivityName", processActivityClass == null ? "" : processActivityClass.getName());
        if (!TextUtils.isEmpty(minaId)) {
            map.put("minaId", minaId);
        }
        HostLoginActivity.start(activity, 2, REQUEST_LOGIN, map);
    }

    /**
     * Sends the after-login fetch outcome to the host as task type 4, with isSuccess as "true" or
     * "false"; onActivityResult runs no process method for this request code.
     */
    private static void notifySessionRequestComplete(Activity activity, boolean isSuccess) {
        HashMap<String, String> map = new HashMap<>(8);
        map.put("isSuccess", String.valueOf(isSuccess));
        HostLoginActivity.start(activity, 4, REQUEST_NOTIFY_SESSION_REQUEST_COMPLETE, map);
    }

    /**
     * Must receive every HostLoginActivity result. A null callback returns at once and leaves
     * flags and listeners untouched. A non-OK result fails both ApiCallbacks and then the listener
     * for that request. Otherwise the task_result extra is routed by request code.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent, ApiCallback callback) {
        Logger.log(TAG, "onActivityResult");
        if (null == callback) {
            Logger.log(TAG, "callback empty");
            return;
        }
        // Any result code other than Activity.RESULT_OK is treated as a failure.
        if (resultCode != Activity.RESULT_OK) {
            Logger.log(TAG, "resultCode error :" + requestCode);
            failCallback(callback);
            if (requestCode == REQUEST_IS_LOGIN) {
                if (hostLoginStateCallback != null) {
                    hostLoginStateCallback.onFail();
                    hostLoginStateCallback = null;
                }
            } else if (requestCode == REQUEST_LOGIN) {
                startHostLogin = false;
                if (hostLoginCallback != null) {
                    hostLoginCallback.onFail();
                }
            } else if (requestCode == REQUEST_GET_USER_INFO || requestCode == REQUEST_GET_USER_INFO_AFTER_LOGIN || requestCode == REQUEST_GET_USER_INFO_REFRESH) {
                startGetUserInfo = false;
                if (requestCode == REQUEST_GET_USER_INFO_AFTER_LOGIN) {
                    isRequestingSessionAfterLogin = false;
                }
                hostGetUserInfoFailCallback();
            }
            return;
        }
        String data = "";
        // If reading the extra fails, data stays empty; processLoginState then reads not logged
        // in, and the other process methods hit a JSONException and report failure.
        try {
            data = intent.getStringExtra("task_result");
        } catch (Exception e) {
            Logger.log(TAG, "getStringExtra Exception:" + e.getMessage());
        }
        Logger.log(TAG, String.format("requestCode : %s , data : %s", requestCode, data));
        if (requestCode == REQUEST_IS_LOGIN) {
            processLoginState(callback, data);
        } else if (requestCode == REQUEST_LOGIN) {
            processHostLogin(callback, data);
        } else if (requestCode == REQUEST_GET_USER_INFO || requestCode == REQUEST_GET_USER_INFO_AFTER_LOGIN || requestCode == REQUEST_GET_USER_INFO_REFRESH) {
            processUserInfo(callback, data, requestCode);
        }

    }

    /**
     * wasHostLogin is read before the store is updated, so it chooses between the refresh and
     * first-login messages. Example: a stored flag of true with loginResult "1" gives code "0"
     * with the refresh message; loginResult "2" gives -2 whatever the stored flag.
     */
    private static void processHostLogin(ApiCallback callback, String data) {
        try {
            boolean wasHostLogin = LoginDataStore.getInstance().isHostLogin();
            JSONObject loginResult = new JSONObject(data);
            boolean isLoginSuccess = TextUtils.equals(loginResult.optString("loginResult"), "1");
            boolean is108Enable = TextUtils.equals(loginResult.optString("is108Enable"), "true");
            Logger.log(TAG, String.format("processHostLogin isLoginSuccess : %s , is108Enable : %s", isLoginSuccess, is108Enable));
            if (isLoginSuccess) {
                if (hostLoginCallback != null) {
                    hostLoginCallback.onSuccess();
                }
                if (wasHostLogin) {
                    JSONObject result = new JSONObject()
                            .put("code", "0")
                            .put("msg", "刷新sessionId成功");
                    successCallback(callback, result);
                } else {
                    LoginDataStore.getInstance().setHostLogin(true);
                    JSONObject result = new JSONObject()
                            .put("code", "0")
                            .put("msg", "宿主登录成功");
                    successCallback(callback, result);
                }
                // Runs on both success paths, after the ApiCallbacks have been told.
                LoginDataStore.getInstance().onHostLoginSuccess();
                // Only this path starts the after-login session fetch.
                if (is108Enable) {
                    getSessionAfterHostLogin();
                }
            } else {
                if (hostLoginCallback != null) {
                    hostLoginCallback.onFail();
                }
                if (TextUtils.equals(loginResult.optString("loginResult"), "2")) {
                    failCallback(callback, -2, "宿主没有实现相关代理");
                } else if (wasHostLogin) {
                    failCallback(callback, -1, "刷新sessionId失败");
                } else {
                    failCallback(callback, -1, "宿主登录失败");
                }
            }
        } catch (JSONException e) {
            failCallback(callback);
            Logger.log(TAG, "request login result:" + e.getMessage());
        }
    }

    /**
     * Tells the state listener first. It then answers the ApiCallbacks only when neither a login
     * nor a user-info request is marked running, and finally stores the state in LoginDataStore.
     */
    private static void processLoginState(ApiCallback callback, String data) {
        try {
            boolean hostIsLogin = isHostLogin(data);
            if (hostLoginStateCallback != null) {
                hostLoginStateCallback.onSuccess(hostIsLogin);
                hostLoginStateCallback = null;
            }
            Logger.log(TAG, String.format("processLoginState startHostLogin : %s ,startGetUserInfo : %s", startHostLogin, startGetUserInfo));
            if (!startHostLogin && !startGetUserInfo) {
                JSONObject result = new JSONObject()
                        .put("isHostLogin", hostIsLogin ? "1" : "0")
                        .put("msg", hostIsLogin ? "已经登录" : "未登录");
                successCallback(callback, result);
            }
            LoginDataStore.getInstance().setHostLogin(hostIsLogin);
        } catch (Exception e) {
            failCallback(callback);
            if (hostLoginStateCallback != null) {
                hostLoginStateCallback.onFail();
                hostLoginStateCallback = null;
            }
            Logger.log(TAG, "is login error:" + e.getMessage());
        }
    }

    /**
     * Both flags are cleared before the check, so the after-login fetch's own result is never
     * dropped. Example: while an after-login fetch runs, the first REQUEST_GET_USER_INFO result is
     * discarded and clears the flag, and no listener or ApiCallback hears of it; a second such
     * result is processed.
     */
    private static void processUserInfo(ApiCallback callback, String data, int requestCode) {
        startGetUserInfo = false;
        if (requestCode == REQUEST_GET_USER_INFO_AFTER_LOGIN) {
            isRequestingSessionAfterLogin = false;
        }
        if (isRequestingSessionAfterLogin && requestCode == REQUEST_GET_USER_INFO) {
            Logger.log(TAG, " isRequestingSessionAfterLogin : true");
            isRequestingSessionAfterLogin = false;
            return;
        }
        try {
            Logger.log(TAG, "processUserInfo requestParams: " + data);
            JSONObject requestPostBody = new JSONObject(data);
            // HostLoginSessionGet answers on the main thread, so these handlers run after this
            // method has returned.
            HostLoginSessionGet.get(requestPostBody, new HostLoginSessionGet.SessionCallback() {
                @Override
                public void onFail() {
                    processGetSessionFail(callback, requestCode);
                }

                @Override
                public void onSuccess(String data) {

                    processGetSessionSuccess(data, callback, requestCode);
                }
            });
        } catch (JSONException e) {
            processGetSessionFail(callback, requestCode);
            Logger.log(TAG, "get user info error:" + e.getMessage());
        }
    }

    /**
     * Notifies the global apiCallback before the per-call one. An exception from either is logged
     * and ends the method, so a throwing apiCallback keeps the per-call callback from hearing
     * anything.
     */
    private static void failCallback(ApiCallback callback, int code, String message) {
        try {
            if (null != apiCallback) {
                apiCallback.onFail(code, message);
            }
            if (null != callback) {
                callback.onFail(code, message);
            }
        } catch (Exception e) {
            Logger.log(TAG, "failCallback with code error:" + e.getMessage());
        }
    }

    /**
     * Same order and handling, without a code or message; used for activity and parse failures.
     */
    private static void failCallback(ApiCallback callback) {
        try {
            if (null != apiCallback) {
                apiCallback.onFail();
            }
            if (null != callback) {
                callback.onFail();
            }
        } catch (Exception e) {
            Logger.log(TAG, "failCallback error:" + e.getMessage());
        }
    }

    /**
     * Same order and handling as the failure helpers; both listeners receive the same JSONObject.
     */
    private static void successCallback(ApiCallback callback, JSONObject result) {
        try {
            if (null != apiCallback) {
                apiCallback.onSuccess(result);
            }
            if (null != callback) {
                callback.onSuccess(result);
            }
        } catch (Exception e) {
            Logger.log(TAG, "successCallback error:" + e.getMessage());
        }
    }

    /**
     * A refresh failure keeps the refresh message; every other request reports -1 as not logged
     * in. All registered listeners are then told of the failure.
     */
    private static void processGetSessionFail(ApiCallback callback, int requestCode) {
        Logger.log(TAG, "get user info session fail ,requestCode : " + requestCode);
        if (requestCode == REQUEST_GET_USER_INFO_REFRESH) {
            failCallback(callback, -1, "刷新sessionId失败");
        } else {
            failCallback(callback, -1, "宿主未登录");
        }
        hostGetUserInfoFailCallback();
    }

    /**
     * A refresh gives callers a fixed success code instead of the session, while other requests
     * receive the parsed session itself. Listeners get the re-serialised JSON, but the raw text is
     * what gets cached, so the next non-refresh request is answered from it.
     */
    private static void processGetSessionSuccess(String data, ApiCallback callback, int requestCode) {

        if (TextUtils.isEmpty(data)) {
            if (requestCode == REQUEST_GET_USER_INFO_REFRESH) {
                failCallback(callback, -1, "刷新sessionId失败");
            } else {
                failCallback(callback, -1, "请登录");
            }
        } else {
            try {
                Logger.log(TAG, String.format("requestCode : %s, get user info session result received", requestCode));
                JSONObject requestResult = new JSONObject(data);
                if (requestCode == REQUEST_GET_USER_INFO_REFRESH) {
                    JSONObject result = new JSONObject()
                            .put("code", "0")
                            .put("msg", "刷新sessionId成功");
                    successCallback(callback, result);
                } else {
                    successCallback(callback, requestResult);
                }
                hostGetUserInfoSuccessCallback(requestResult.toString());
                LoginDataStore.getInstance().setUserInfoSession(data);
            } catch (Exception e) {
                if (requestCode == REQUEST_GET_USER_INFO_REFRESH) {
                    failCallback(callback, -1, "刷新sessionId失败");
                } else {
                    failCallback(callback, -1, "请登录");
                }
                hostGetUserInfoFailCallback();
                Logger.log(TAG, "get user info session error:" + e.getMessage());
            }
        }
    }

    /** Outcome of a host login, for a page that waits on it. */
    public interface Callback {
        void success();

        void error(String errorMsg);
    }

    /**
     * Adapts ApiCallback results to Callback. onResult becomes success. Both onFail forms and
     * onCancel become error, carrying a message only when a code and message were given. Progress
     * and activity-start events are dropped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent, final Callback callback) {
        onActivityResult(requestCode, resultCode, intent, new ApiCallback() {
            @Override
            public void onProgress(int step, String name, JSONObject progress) {
            }

            @Override
            public void onResult(JSONObject result) {
                callback.success();
            }

            @Override
            public void onCancel() {
                callback.error(null);
            }

            @Override
            public void onFail(int code, String error) {
                callback.error(error);
            }

            @Override
            public void onFail() {
                callback.error(null);
            }

            @Override
            public void onStartActivity(Intent startIntent, int code) {
            }
        });
    }

    public interface OnHostLoginStateCallback {
        void onSuccess(boolean isLogin);

        void onFail();
    }

    public interface OnHostLoginCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * ORIGIN_CACHE marks an answer from the stored session; ORIGIN_NETWORK marks any answer that
     * came through an activity result, failures included.
     */
    public interface OnHostGetUserInfoCallback {
        int ORIGIN_CACHE = 1;
        int ORIGIN_NETWORK = 2;

        void onSuccess(String result, int origin);

        void onFail(int origin);
    }
}
