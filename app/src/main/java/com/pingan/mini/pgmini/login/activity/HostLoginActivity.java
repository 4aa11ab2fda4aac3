/*
 * Short-lived, transparent activity that another process starts for a result so that host-side
 * login calls can run here. onCreate reads a task type, runs one of four tasks and answers through
 * callback, which sets RESULT_OK with a string under TASK_RESULT and finishes. For TASK_LOGIN it
 * first sets shared static state (the mini-app id, SessionGuard.sessionInfo and
 * AccessTokenGet.interceptAccessTokenLogin), registers a result listener, then triggers the host
 * login. User-info requests are answered either by the host callback or, after 5000 ms, by an
 * empty result, and isCallbackExecuted keeps the timeout from answering a second time.
 */
package com.pingan.mini.pgmini.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pingan.mini.base.log.Logger;
import com.pingan.mini.pgmini.login.AccessTokenGet;
import com.pingan.mini.pgmini.main.SessionGuard;
import com.pingan.mini.sdk.core.mina.MinaManager;
import com.pingan.mini.sdk.module.login.HostUserInfoCallback;
import com.pingan.mini.sdk.module.login.IHostLoginResultListener;
import com.pingan.mini.sdk.module.login.PAMinaLogin;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HostLoginActivity extends Activity {
    private static final String TAG = "HostLoginActivity";
    /**
     * Intent extra key holding one of the TASK_* values below.
     */
    private final static String TASK_TYPE = "task_type";
    public static final String TASK_RESULT = "task_result";

    /**
     * Values of the "loginResult" field in the TASK_LOGIN answer, sent as strings.
     */
    public static final String LOGIN_RESULT_SUCCESS = "1";
    public static final String LOGIN_RESULT_FAIL = "0";
    public static final String LOGIN_RESULT_UNAVAILABLE = "2";
    public static final int TASK_IS_LOGIN = 1;
    public static final int TASK_LOGIN = 2;
    public static final int TASK_GET_USER_INFO = 3;
    public static final int TASK_NOTIFY_SESSION_REQUEST_COMPLETE = 4;
    /**
     * Set when the host user-info answer arrives, so the 5-second timeout does not answer too.
     */
    private boolean isCallbackExecuted;

    /**
     * The result code is always RESULT_OK; success or failure is carried only in the string, and
     * null becomes "".
     */
    private void callback(String result) {
        try {
            setResult(Activity.RESULT_OK, new Intent().putExtra(TASK_RESULT, result == null ? "" : result));
            finish();
        } catch (Exception e) {
            Logger.log(TAG, "HostLoginActivity callback Exception : " + e.getMessage());
        }
    }

    /**
     * 入口函数
     *
     * @param context     当前页面上下文
     * @param task_type   任务类型
     * @param requestCode 调用startActivityForResult方法时的requestCode
     */
    public static void start(Activity context, int task_type, int requestCode) {
        // With no context, nothing is started and the caller gets no result.
        if (context == null) {
            Logger.log(TAG, "context null");
            return;
        }
        Intent intent = new Intent(context, HostLoginActivity.class).putExtra(TASK_TYPE, task_type);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 入口函数，附带额外参数
     *
     * @param context     当前页面上下文
     * @param task_type   任务类型
     * @param requestCode 调用startActivityForResult方法时的requestCode
     * @param params      作为extra传入页面的kv
     */
    public static void start(Activity context, int task_type, int requestCode, Map<String, String> params) {
        if (context == null) {
            Logger.log(TAG, "context null");
            return;
        }
        Intent intent = new Intent(context, HostLoginActivity.class).putExtra(TASK_TYPE, task_type);
        // Without params this behaves like the three-argument overload.
        if (params == null || params.size() == 0) {
            context.startActivityForResult(intent, requestCode);
            return;
        }
        // Each entry becomes a String extra; onCreate reads keys such as "minaId",
        // "processActivityName", "processName" and "isSuccess".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String valus = entry.getValue();
            intent.putExtra(key, valus);
        }
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            transparencyBar();
            // The -1 default for a missing extra matches no branch, so no result is set in
            // onCreate.
            int taskType = getIntent().getIntExtra(TASK_TYPE, -1);
            if (taskType == TASK_IS_LOGIN) {
                // The host login status is turned into its String form and returned at once.
                callback(String.valueOf(PAMinaLogin.getInstance().getHostAPPLoginStatus()));
            } else if (taskType == TASK_LOGIN) {
                String minaId = getIntent().getStringExtra("minaId");
                // Shared state for the login flow is set before the host is asked to log in.
                MinaManager.getInstance().setMinaId(minaId);

                SessionGuard.sessionInfo = new SessionGuard.SessionInfo();
                SessionGuard.sessionInfo.processActivityName = getIntent().getStringExtra("processActivityName");
                SessionGuard.sessionInfo.processName = getIntent().getStringExtra("processName");

                AccessTokenGet.interceptAccessTokenLogin = true ;
                // 宿主未注册登录监听时直接返回不可用
                if (null == PAMinaLogin.getInstance().hostLoginListener) {
                    // Answers {"loginResult":"2","is108Enable":"false"} when no host listener
                    // exists.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("loginResult", HostLoginActivity.LOGIN_RESULT_UNAVAILABLE);
                        jsonObject.put("is108Enable", "false");
                        callback(jsonObject.toString());
                    } catch (JSONException jsonException) {
                        Logger.log(TAG, "hostLoginListener empty JSONException :" + jsonException.getMessage());
                    }

                    return;
                }
                // 监听宿主返回登录状态
                PAMinaLogin.getInstance().setHostLoginResultListener(new IHostLoginResultListener() {
                    @Override
                    public void onFail(final int onfailMode, final boolean is108Enable) {
                        // The host may call back on any thread, so setResult and finish are moved
                        // to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("loginResult", HostLoginActivity.LOGIN_RESULT_FAIL);
                                    // is108Enable is sent as the string "true" or "false", not as
                                    // a JSON boolean.
                                    jsonObject.put("is108Enable", String.valueOf(is108Enable));
                                    callback(jsonObject.toString());
                                } catch (JSONException jsonException) {
                                    Logger.log(TAG, "setHostLoginResultListener onFail JSONException :" + jsonException.getMessage());
                                }
                            }
                        });

                    }

                    @Override
                    public void onSuccess(final int onSuccessMode, final boolean is108Enable) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("loginResult", HostLoginActivity.LOGIN_RESULT_SUCCESS);
                                    jsonObject.put("is108Enable", String.valueOf(is108Enable));
                                    callback(jsonObject.toString());
                                } catch (JSONException jsonException) {
                                    Logger.log(TAG, "setHostLoginResultListener onSuccess JSONException :" + jsonException.getMessage());
                                }
                            }
                        });
                    }
                });

                // Called only after the listener is set, so a result delivered during this call
                // still reaches it.
                PAMinaLogin.getInstance().onCallbackHostLogin(0);
            } else if (taskType == TASK_GET_USER_INFO) {
                // With no host user-info listener the answer is an empty string right away.
                if (null == PAMinaLogin.getInstance().hostUserInfoListener) {
                    callback(null);
                    return;
                }
                PAMinaLogin.getInstance().getHostUserInfo(new HostUserInfoCallback() {
                    @Override
                    public void sendResult(final String jsonObject, final String errorCode) {
                        // The flag is set before posting, so the timeout check sees it even if the
                        // posted runnable has not run yet.
                        isCallbackExecuted = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // errorCode is itself JSON; only "code":"0" passes the user
                                    // info through, and any other code or bad JSON answers "".
                                    JSONObject optJsonObject = new JSONObject(errorCode);
                                    String code = optJsonObject.optString("code");
                                    if (TextUtils.equals(code, "0")) {
                                        callback(jsonObject);
                                    } else {
                                        callback(null);
                                    }
                                } catch (JSONException jsonException) {
                                    Logger.log(TAG, "getHostUserInfo JSONException :" + jsonException.getMessage());
                                    callback(null);
                                }
                            }
                        });

                    }
                });
                // The Handler is created on the main thread in onCreate, so the 5000 ms timeout
                // runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCallbackExecuted) {
                            callback(null);
                        }
                    }
                }, 5000);
            } else if (taskType == TASK_NOTIFY_SESSION_REQUEST_COMPLETE) {
                // The session listener is optional, but a result is always returned for this task.
                if (null != PAMinaLogin.getInstance().sessionRequestListener) {
                    String isSuccess = getIntent().getStringExtra("isSuccess");
                    // Only the exact string "true" counts as success; null or any other value
                    // calls onFail.
                    if(TextUtils.equals(isSuccess, "true")){
                        PAMinaLogin.getInstance().sessionRequestListener.onSuccess();
                    }else{
                        PAMinaLogin.getInstance().sessionRequestListener.onFail();
                    }
                }
                callback(null);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.getMessage());
        }
    }

    /**
     * Makes the status bar transparent with content drawn behind it on Lollipop and later, and
     * translucent on KitKat; older versions are left unchanged and errors are only logged.
     */
    public void transparencyBar() {
        try {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Clear the translucent status flag
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Lay out content behind the status bar
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(option);
                // Draw a transparent status bar background
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // KitKat has no status bar color setter, so the translucent flag is the closest
                // effect.
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } catch (Exception e) {
            Logger.log(TAG, "HostLoginActivity transparencyBar Exception : " + e.getMessage());
        }
    }
}
