/*
 * Runs a web-based mini-app login inside a WebView and reports the outcome through the
 * ResultReceiver passed in the launch intent. start picks the activity subclass that matches the
 * current process, and onCreate checks the intent and the host app id. RequestLoginUrlTask then
 * fetches a page URL and a script, and the script is injected after each page load. The page calls
 * back through the JavaScript interface with a callback value, which RequestOnceTokenTask posts to
 * the login-callback request and, when mNeedOnceToken is set, exchanges for a once token. Close,
 * back and failure paths notify the receiver before finishing, while the no-token path finishes
 * without sending anything.
 */
package com.pingan.mini.pgmini.login.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.mini.util.ProcessUtils;
import com.pingan.mini.utils.ToastUtil;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.pgmini.R;
import com.pingan.mini.pgmini.base.BaseActivity;
import com.pingan.mini.pgmini.login.LoginUrlGet;
import com.pingan.mini.pgmini.login.MinaLoginCallBack;
import com.pingan.mini.pgmini.login.OnceTokenGet;
import com.pingan.mini.sdk.PAMiniConfigManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Name under which JSInterface is exposed to page script as a global object, so the page
     * reaches callPhone through it.
     */
    private static final String JS_INTERFACE_NAME = "android";
    private static final String TAG = "LoginActivity";
    private static final String KEY_MINA_INFO = "minaInfo";
    private static final String KEY_NEED_ONCE_TOKEN = "needOnceToken";
    private static final String KEY_RESULT_RECEIVER = "resultReceiver";
    /**
     * Bundle key under which a successful login delivers the once token with RESULT_OK.
     */
    public static final String RESULT_KEY_ONCE_TOKEN = "onceToken";
    /**
     * Maps the process-name suffix after the package name to the activity subclass that runs in
     * that process.
     */
    private static final Map<String, Class<? extends BaseLoginActivity>> PROCESS_LOGIN_ACTIVITY_MAP;
    private WebView mWebView;
    private TextView mRetryTextView;
    private FrameLayout mErrorLayout;
    /**
     * Script from the login URL response, injected on every finished page; it stays null until a
     * response arrives.
     */
    private String mLoginJS;
    private ImageView mBackButton;

    private MinaInfo mMinaInfo;
    private String mAppId;
    /**
     * Overwritten from the intent extra in onCreate; the extra also defaults to true when missing.
     */
    private boolean mNeedOnceToken = true;
    /**
     * May stay null when the extra is missing, so every send below is guarded.
     */
    private ResultReceiver mResultReceiver;
    static {
        /*占位的LoginActivity，为多进程服务*/
        PROCESS_LOGIN_ACTIVITY_MAP = new HashMap<>();
        // For a process named <package>:pgmini1, the suffix is ":pgmini1" and the activity is
        // LoginActivity.
        PROCESS_LOGIN_ACTIVITY_MAP.put(":pgmini1", com.pingan.mini.pgmini.login.activity.LoginActivity.class);
        PROCESS_LOGIN_ACTIVITY_MAP.put(":pgmini2", com.pingan.mini.pgmini.login.activity.LoginActivity2.class);
        PROCESS_LOGIN_ACTIVITY_MAP.put(":pgmini3", com.pingan.mini.pgmini.login.activity.LoginActivity3.class);
        PROCESS_LOGIN_ACTIVITY_MAP.put(":pgmini4", com.pingan.mini.pgmini.login.activity.LoginActivity4.class);
        PROCESS_LOGIN_ACTIVITY_MAP.put(":pgmini5", com.pingan.mini.pgmini.login.activity.LoginActivity5.class);
    }

    /**
     * Convenience overload that always asks for a once token.
     */
    public static void start(Activity context, MinaInfo minaInfo, ResultReceiver resultReceiver) {
        start(context, minaInfo, true, resultReceiver);
    }

    public static void start(Activity context, MinaInfo minaInfo, boolean needOnceToken, ResultReceiver resultReceiver) {
        String processName = ProcessUtils.getProcessName(context);
        // Only a process whose name starts with the package name qualifies; the package prefix is
        // stripped to leave a suffix such as ":pgmini3".
        if (!TextUtils.isEmpty(processName) && processName.startsWith(context.getPackageName())) {
            String processSuffix = processName.replace(context.getPackageName(), "");
            // A suffix with no map entry, such as the main process with an empty suffix, starts
            // nothing and sends no result.
            if (PROCESS_LOGIN_ACTIVITY_MAP.containsKey(processSuffix)) {
                // The receiver travels as a parcelable extra so the login activity can report back
                // to the caller's process.
                Intent loginIntent = new Intent(context, PROCESS_LOGIN_ACTIVITY_MAP.get(processSuffix))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(KEY_MINA_INFO, minaInfo)
                        .putExtra(KEY_NEED_ONCE_TOKEN, needOnceToken)
                        .putExtra(KEY_RESULT_RECEIVER, resultReceiver);
                context.startActivity(loginIntent);
            }
        }
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__pamina_activity_login);
        mErrorLayout = (FrameLayout) findViewById(R.id.errorLayout);
        mRetryTextView = (TextView) findViewById(R.id.pamini_retry_textview);
        mRetryTextView.setOnClickListener(this);
        findViewById(R.id.pamini_closeimage).setOnClickListener(this);
        mBackButton = findViewById(R.id.pamina_back_button);
        mBackButton.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.pamini_webview);
        mWebView.setWebViewClient(mWebViewClient);
        // JSInterface holds only a weak reference, so the bridge object does not keep this
        // activity reachable.
        mWebView.addJavascriptInterface(new JSInterface(this), JS_INTERFACE_NAME);
        Intent intent = getIntent();
        if (intent != null) {
            // A failing read leaves mMinaInfo null, which the check below turns into a failed
            // finish.
            try {
                mMinaInfo = (MinaInfo) intent.getSerializableExtra(KEY_MINA_INFO);
            } catch (Exception e) {
            }

            mNeedOnceToken = intent.getBooleanExtra(KEY_NEED_ONCE_TOKEN, true);

            try {
                mResultReceiver = intent.getParcelableExtra(KEY_RESULT_RECEIVER);
            } catch (Exception e) {
            }
        }

        // Host app id from the global mini config; an empty value also aborts the launch.
        mAppId = PAMiniConfigManager.getInstance().getMiniConfig().appId;

        // Both values are required because requestLoginUrl dereferences mMinaInfo and sends
        // mAppId.
        if (mMinaInfo == null || TextUtils.isEmpty(mAppId)) {
            Logger.log(TAG, "minaInfo=null或appId为空");
            ToastUtil.show(this, getString(R.string.pamina_launch_login_page_failed));
            loginFailedFinish();
        } else {
            requestLoginUrl();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pamini_closeimage) {
            loginCancelFinish();
        } else if (v.getId() == R.id.pamini_retry_textview) {
            // Retry repeats the whole URL request, which hides the error layout again.
            requestLoginUrl();
        } else if (v.getId() == R.id.pamina_back_button) {
            webViewGoBack();
        }
    }

    private void setBackButtonVisible(boolean isVisible){
        mBackButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both shouldOverrideUrlLoading overloads return false, so every navigation loads inside this
     * WebView and onPageFinished runs for each page.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        @SuppressLint("NewApi")
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!TextUtils.isEmpty(mLoginJS)) {
                // The script runs again on every finished page, including pages reached by links
                // or by going back.
                view.evaluateJavascript(String.format("javascript:%s", mLoginJS), null);
            }
            // The back button appears only when the WebView has history to return to.
            setBackButtonVisible(view.canGoBack());
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    };

    private void loadLoginPage(Map<String, String> jobMap) {
        if (mWebView == null) {
            return;
        }
        // The response map carries the page under "url" and the optional script under "js"; a
        // missing "js" means nothing is injected.
        String url = jobMap.get("url");
        mWebView.loadUrl(url);
        // Setting the script after loadUrl still works for this page because onPageFinished is
        // delivered later on the main thread.
        mLoginJS = jobMap.get("js");
    }

    private void requestLoginUrl() {
        mErrorLayout.setVisibility(View.GONE);
        // Parameter order matters: mini-app id, host app id, then login type, read as params[0..2]
        // by the task.
        new RequestLoginUrlTask(this).execute(mMinaInfo.appId, mAppId, mMinaInfo.appLoginType);
    }

    private void requestLoginPageUrlFailed() {
        // The error view is rebuilt each time it is shown, with the retry text, image and padding.
        mRetryTextView.setText(R.string.__pamina_network_error_click_retry);
        mRetryTextView.setOnClickListener(this);
        mRetryTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pamina_erropage, 0, 0);
        mRetryTextView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.__pamina_space_30));
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Success path: the token goes back under RESULT_KEY_ONCE_TOKEN with RESULT_OK.
     */
    private void requestOnceTokenSuccess(String onceToken) {
        if (mResultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString(RESULT_KEY_ONCE_TOKEN, onceToken);
            mResultReceiver.send(Activity.RESULT_OK, bundle);
        }
        finish();
    }


    private void requestOnceTokenFailed() {
        loginFailedFinish();
    }

    /**
     * 回调取消结果并关闭页面
     */
    private void loginCancelFinish() {
        if (mResultReceiver != null) {
            mResultReceiver.send(Activity.RESULT_CANCELED, null);
        }
        finish();
    }

    /**
     * Failure is sent as RESULT_OK with a null bundle, so it differs from success only by the
     * missing onceToken entry.
     */
    private void loginFailedFinish() {
        if (mResultReceiver != null) {
            mResultReceiver.send(Activity.RESULT_OK, null);
        }
        finish();
    }

    /**
     * Returns true when a history step was taken, so callers know the press was consumed.
     */
    private boolean webViewGoBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web history; only on the first page does it cancel the login.
        if(webViewGoBack()){
            return;
        }
        loginCancelFinish();
    }

    /**
     * Fetches the login page URL and script off the main thread; the weak reference lets a
     * finished activity be collected while the request is pending.
     */
    private static class RequestLoginUrlTask extends AsyncTask<String, Void, Map<String, String>> {
        private final WeakReference<BaseLoginActivity> mActivityWeakRef;

        public RequestLoginUrlTask(BaseLoginActivity loginActivity) {
            mActivityWeakRef = new WeakReference<>(loginActivity);
        }

        @Override
        protected void onPreExecute() {
            BaseLoginActivity loginActivity = mActivityWeakRef.get();
            if (loginActivity != null) {
                loginActivity.showLoadingDialog();
            }
        }

        @Override
        protected Map<String, String> doInBackground(String... params) {
            // Blocking request using the three ids passed by requestLoginUrl.
            return LoginUrlGet.requestLoginUrl(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(Map<String, String> jobMap) {
            BaseLoginActivity loginActivity = mActivityWeakRef.get();
            // When the activity is gone, the result is dropped and no view is touched.
            if (loginActivity == null) {
                return;
            }
            // A null or empty map means the request failed, so the retry layout is shown instead
            // of loading a page.
            if (jobMap == null || jobMap.isEmpty()) {
                loginActivity.requestLoginPageUrlFailed();
            } else {
                loginActivity.loadLoginPage(jobMap);
            }
            // The loading dialog is dismissed in both branches.
            loginActivity.dismissLoadingDialog();
        }

    }

    /**
     * Posts the page's callback value and, if required, fetches the once token; the String
     * progress type carries toast text from the background thread.
     */
    private static class RequestOnceTokenTask extends AsyncTask<String, String, String> {

        private final WeakReference<BaseLoginActivity> mActivityWeakRef;

        public RequestOnceTokenTask(BaseLoginActivity loginActivity) {
            mActivityWeakRef = new WeakReference<>(loginActivity);
        }

        @Override
        protected void onPreExecute() {
            BaseLoginActivity loginActivity = mActivityWeakRef.get();
            if (loginActivity != null) {
                loginActivity.showLoadingDialog();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String appId = params[0];
            String callback = params[1];
            String authedAppId = params[2];
            // The callback request decides the outcome; the once token is only requested after it
            // succeeds.
            boolean success = MinaLoginCallBack.requestlogin(appId, callback);
            if (success) {
                BaseLoginActivity loginActivity = mActivityWeakRef.get();
                if (loginActivity != null) {
                    // Token mode returns the token, and a null or empty token becomes a failure in
                    // onPostExecute.
                    if (loginActivity.mNeedOnceToken) {
                        return OnceTokenGet.requestOnceToken(appId, authedAppId);
                    } else {
                        // Toasts must run on the main thread, so the message goes through
                        // publishProgress to onProgressUpdate.
                        publishProgress(loginActivity.getString(R.string.__pamina_login_success));
                    }
                }
            } else {
                BaseLoginActivity loginActivity = mActivityWeakRef.get();
                if (loginActivity != null && !loginActivity.mNeedOnceToken) {
                    publishProgress(loginActivity.getString(R.string.__pamina_login_failed));
                }
            }
            // Every other case returns null, including a collected activity.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            BaseLoginActivity loginActivity = mActivityWeakRef.get();
            if (loginActivity == null) {
                return;
            }
            // In no-token mode the activity just finishes, after the toast from doInBackground,
            // without calling the receiver.
            if(!loginActivity.mNeedOnceToken){
                loginActivity.finish();
                loginActivity.dismissLoadingDialog();
                return;
            }
            // An empty token is treated the same as a failed request.
            if (!TextUtils.isEmpty(result)) {
                loginActivity.requestOnceTokenSuccess(result);
            } else {
                loginActivity.requestOnceTokenFailed();
            }
            loginActivity.dismissLoadingDialog();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            BaseLoginActivity loginActivity = mActivityWeakRef.get();
            if (loginActivity == null) {
                return;
            }
            ToastUtil.show(loginActivity, values[0]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client and the bridge are detached before destroy, and the null mWebView makes
        // loadLoginPage ignore a late URL result.
        mWebView.setWebViewClient(null);
        mWebView.removeJavascriptInterface(JS_INTERFACE_NAME);
        mWebViewClient = null;
        mWebView.destroy();
        mWebView = null;
    }

    /**
     * Bridge object the login page calls; it holds the activity weakly and forwards the callback
     * value to the token task.
     */
    private static class JSInterface {
        private final WeakReference<BaseLoginActivity> mActivityWeakRef;

        public JSInterface(BaseLoginActivity activity) {
            mActivityWeakRef = new WeakReference<>(activity);
        }

        @JavascriptInterface
        public void callPhone(final String jsonResult) {
            Logger.log(TAG, jsonResult);
            final BaseLoginActivity loginActivity = mActivityWeakRef.get();
            if (loginActivity == null) {
                return;
            }
            loginActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String callback = null;
                    // Expects {"data":{"data":{"callback":"..."}}}; a missing level throws
                    // JSONException and leaves callback null.
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        JSONObject verObj = jsonObject.getJSONObject("data");
                        JSONObject dataObject = verObj.getJSONObject("data");
                        callback = dataObject.getString("callback");
                    } catch (JSONException e) {

                    }
                    // A missing or empty callback ends the login as a failure.
                    if(TextUtils.isEmpty(callback)){
                        loginActivity.getCallbackFailed();
                    }else{
                        loginActivity.getCallbackSuccess(callback);
                    }
                }
            });
        }
    }

    private void getCallbackSuccess(String callback){
        // Parameter order matches RequestOnceTokenTask: mini-app id, callback value, then host app
        // id.
        new RequestOnceTokenTask(BaseLoginActivity.this).execute(mMinaInfo.appId, callback, mAppId);
    }

    private void getCallbackFailed(){
        loginFailedFinish();
    }
}
