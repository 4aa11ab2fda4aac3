/*
 * Opens native screens from React Native by URL and hands their result back to the JavaScript
 * promise. route builds an Intent from the URL, starts it for result under a request code derived
 * from the promise, and stores the promise in mPromiseMap. When the screen finishes,
 * mActivityEventListener turns the returned Intent into a result map and queues it in
 * mResultQueue. A thread started by route takes one entry, looks up its promise by request code
 * and settles it on the UI thread. Tab-switch URLs skip this wait.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.mainlib.common.util.LogUtil;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNPropertyManager;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.SchemeRecordUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转native的实现
 */
public class AHRNRouteModule extends AHBaseJavaModule {
    private static final String KEY_OF_REQUEST_CODE = "request_code";
    public static final String KEY_OF_NATIVE_ASYNC_DAT = "native_async_dat";
    public static final String KEY_OF_NATIVE_ASYNC_ERR = "native_async_err";
    private static final String TAG = "AHRNRouteModule";

    /**
     * Filled by the listener and drained by the waiting threads, where take blocks until an entry
     * arrives. Each entry carries its own request code, so a thread may settle a promise from a
     * different route call.
     */
    private BlockingQueue<Map<String, Object>> mResultQueue = new LinkedBlockingQueue<Map<String, Object>>();
    /**
     * Keyed by request code. An entry is added just before the activity starts and removed by the
     * thread that settles it, and a later route with a matching code replaces the earlier promise.
     */
    private Map<Integer, Promise> mPromiseMap = new ConcurrentHashMap<Integer, Promise>();

    private ActivityEventListener mActivityEventListener = new ActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            // Results for other activities, or for request codes this module did not start, are
            // ignored.
            if (activity == getCurrentActivity() && mPromiseMap.containsKey(requestCode)) {

                // When no Intent comes back, whatever the result code, the promise resolves with
                // an empty JSON object.
                if (intent == null) {
                    JSONObject responseData = null;
                    try {
                        responseData = new JSONObject("{}");
                    } catch (JSONException e1) {
                    }
                    Map<String, Object> result = new HashMap<String, Object>();
                    result.put(KEY_OF_REQUEST_CODE, requestCode);
                    result.put(KEY_OF_NATIVE_ASYNC_DAT, responseData);
                    mResultQueue.add(result);
                    return;
                }

                if (resultCode == Activity.RESULT_OK) {
                    String data = intent.getStringExtra(KEY_OF_NATIVE_ASYNC_DAT);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject responseData = null;
                    // A missing or empty extra becomes "{}". Text that is not a JSON object leaves
                    // responseData null and is queued as an error with an empty message.
                    data = data != null && !data.isEmpty() ? data : "{}";
                    try {
                        responseData = new JSONObject(data);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "data format error", e);
                    }
                    if (responseData != null) {
                        Map<String, Object> result = new HashMap<String, Object>();
                        result.put(KEY_OF_REQUEST_CODE, requestCode);
                        result.put(KEY_OF_NATIVE_ASYNC_DAT, responseData);
                        mResultQueue.add(result);
                    } else {
                        Map<String, Object> result = new HashMap<String, Object>();
                        result.put(KEY_OF_REQUEST_CODE, requestCode);
                        result.put(KEY_OF_NATIVE_ASYNC_ERR, "");
                        mResultQueue.add(result);
                    }
                    return;
                }

                // Any result code other than RESULT_OK, such as a cancel, becomes an error, using
                // the Intent's error extra or an empty message.
                String error = intent.getStringExtra(KEY_OF_NATIVE_ASYNC_ERR);
                Map<String, Object> result = new HashMap<String, Object>();
                result.put(KEY_OF_REQUEST_CODE, requestCode);
                result.put(KEY_OF_NATIVE_ASYNC_ERR, error != null && !error.isEmpty() ? error : "");
                mResultQueue.add(result);
            }
        }

        @Override
        public void onNewIntent(Intent intent) {
            // NOP
        }
    };

    public AHRNRouteModule(ReactApplicationContext reactContext, ReactInstanceManager reactInstanceManager) {
        super(reactContext, reactInstanceManager);
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @ReactMethod
    public void route(final String argUrl, final Promise promise) {
        // An empty URL, disabled scheme jumps, an unparsable URL or no current activity all reject
        // the promise.
        if (TextUtils.isEmpty(argUrl)) {
            promise.reject("-1", "empty url");
            return;
        }
        if (AHRNPropertyManager.get().isCloseSchemeJump()) {
            LogUtil.e(AHRNPropertyManager.TAG, "AHRNRouteModule is return");
            promise.reject("-1", "scheme jump closed");
            return;
        }
        // Computed before the URL is checked, but only used once the activity is about to start.
        final int requestCode = getRequestCode(promise);
        Uri uri = null;
        try {
            uri = Uri.parse(argUrl);
        } catch (Exception e) {
        }
        if (uri == null) {
            promise.reject("-1", "invalid url");
            return;
        }

        final Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("-1", "no current activity");
            return;
        }
        try {
            // getHost may be null for a URL without a host. The resulting exception is swallowed,
            // and the URL then takes the start-for-result path below.
            if (uri.getHost().equals("apptabswitch")) {
                // 切换Tab，直接跳转，不等待结果
                Intent intent = new Intent().setData(uri);
                IntentHelper.startActivity(activity, intent, false);
                //记录跳转
                SchemeRecordUtils.add(activity, (Intent) intent.clone(), 2, getParamValueString("PARAM_MODULE_NAME"));
                return;
            }
        } catch (Exception e) {
        }

        // 通过URL来创建Intent
        mPromiseMap.put(requestCode, promise);

        Intent intent;
        intent = new Intent().setData(uri);
        IntentHelper.startActivityForResult(activity, intent, requestCode, false);
        //记录跳转
        SchemeRecordUtils.add(activity, (Intent) intent.clone(), 2, getParamValueString("PARAM_MODULE_NAME"));
        // New Thread to wait
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map<String, Object> result = mResultQueue.take();
                    int requestCode = (Integer) result.get(KEY_OF_REQUEST_CODE);
                    final Promise promise = mPromiseMap.remove(requestCode);
                    Activity activity = getCurrentActivity();
                    if (result.containsKey(KEY_OF_NATIVE_ASYNC_ERR)) {
                        // The promise is settled on the UI thread of whichever activity is current
                        // when the result is taken.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (promise != null) {
                                    promise.reject("-1", String.valueOf(result.get(KEY_OF_NATIVE_ASYNC_ERR)));
                                }
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (promise != null) {
                                    // String.valueOf turns the JSONObject into its JSON text, so
                                    // JavaScript receives a string, for example "{}" when no data
                                    // came back.
                                    promise.resolve(String.valueOf(result.get(KEY_OF_NATIVE_ASYNC_DAT)));
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);
                }
            }
        }).start();
    }

    /**
     * Maps the promise's hash code into 0..65535. If any of the upper 16 bits is set, the value is
     * shifted right unsigned by 16, so 0x12345678 becomes 0x1234 (4660) and a negative 0xFFFF0001
     * becomes 0xFFFF (65535). A value below 0x10000 is kept as it is.
     */
    public int getRequestCode(Promise promise) {
        int code = promise.hashCode();

        // 保证requestCode落在低16位且非负
        if ((code & 0xFFFF0000) != 0) {
            code = code >>> 16;
        }

        return code;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Removes the listener added in the constructor, so it no longer receives activity results
        // after the instance is destroyed.
        super.onCatalystInstanceDestroy();
        ReactApplicationContext context = getReactApplicationContext();
        context.removeActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
