/*
 * Exchanges the host's login data for a session over HTTP. get moves the work to TaskExecutor.
 * request copies the caller's fields into a JSON body, adds the app id and source, and POSTs it to
 * the staging or production URL. getResult accepts only HTTP 200 with responseCode "0"; it then
 * AES-decrypts data.salt in place and returns the whole response as text. Every outcome reaches
 * the SessionCallback through a main-looper Handler, so callers run on the main thread.
 */
package com.pingan.mini.pgmini.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.pingan.mini.base.TaskExecutor;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.pgmini.utils.HttpClient;
import com.pingan.mini.sdk.PAMiniConfigManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HostLoginSessionGet {

    /**
     * Keys and URLs are paired by environment; getKey and getRequestUrl read the same flag, so the
     * staging key goes with the staging endpoint.
     */
    private static final String KEY_ENV_STG = "YOUR_STG_AES_KEY";
    private static final String KEY_ENV_PRODUCT = "YOUR_PRODUCT_AES_KEY";
    private static final String URL_STG = "https://login-stg.example/mina-promo/api/token/login";
    private static final String URL_PRODUCT = "https://login.example/mina-promo/api/token/login";
    /**
     * Bound to the main looper when the class loads, so callbacks are posted to the main thread
     * whichever thread runs request.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static final String TAG = "HostLoginSessionGet";

    public static void get(JSONObject requestParams, SessionCallback callback) {

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                request(requestParams, callback);
            }
        });
    }

    /**
     * Runs on a worker thread. A JSONException while building the body is only logged, and the
     * request still goes out with whatever fields were copied. sourceAppId and source are written
     * after the copy, so they override caller keys of the same name.
     */
    private static void request(JSONObject requestParams, SessionCallback callback) {
        Map<String, String> headerMap = new HashMap<>(2);
        headerMap.put("Content-Type", "application/json");
        JSONObject requestBody = new JSONObject();
        try {
            Logger.log(TAG, "request params :" + requestParams.toString());
            Iterator<String> sIterator = requestParams.keys();
            while (sIterator.hasNext()) {
                String key = sIterator.next();
                requestBody.put(key, requestParams.opt(key));
            }
            requestBody.put("sourceAppId", PAMiniConfigManager.getInstance().getMiniConfig().yztAppId);
            requestBody.put("source", "1");
        } catch (JSONException e) {
            Logger.log(TAG, e.getMessage());
        }
        Logger.log(TAG, "request body :" + requestBody.toString());
        try {
            // The body is created with no media type, so the Content-Type header supplies it; an
            // exception from the call or from reading the body is reported as failure.
            Response response = HttpClient.execute(new Request.Builder()
                    .headers(Headers.of(headerMap))
                    .url(getRequestUrl())
                    .post(RequestBody.create(null, requestBody.toString()))
                    .build());
            // Only 200 counts; any other code, 204 included, closes the response and fails without
            // reading it.
            if (200 != response.code()) {
                Logger.log(TAG, "response code:" + response.code());
                response.close();
                failCallback(callback);
            } else {
                getResult(response.body().string(), callback);
            }
        } catch (Exception e) {
            failCallback(callback);
            Logger.log(TAG, e.getMessage());
        }
    }

    private static void getResult(String result, SessionCallback callback) {
        Logger.log(TAG, "getResult :" + result);
        try {
            JSONObject resultJsonObject = new JSONObject(result);
            if (TextUtils.equals(resultJsonObject.optString("responseCode"), "0")) {
                decryptSalt(resultJsonObject);
                successCallback(callback, resultJsonObject.toString());
            } else {
                failCallback(callback);
            }

        } catch (Exception e) {
            failCallback(callback);
            Logger.log(TAG, e.getMessage());
        }
    }

    /**
     * A response without a data object throws here, and getResult reports that as failure. The
     * key's UTF-8 bytes are Base64-encoded before AESUtils.decrypt gets them. An empty decryption
     * result leaves the encrypted salt in place.
     */
    private static void decryptSalt(JSONObject jsonObject) throws Exception {
        String salt = jsonObject.optJSONObject("data").optString("salt");
        Logger.log(TAG, "salt:" + salt);
        String keyBase64 = Base64.encodeToString(getKey().getBytes("UTF-8"), Base64.DEFAULT);
        String realSalt = AESUtils.decrypt(salt, keyBase64);
        Logger.log(TAG, "decrypted salt");
        if (!TextUtils.isEmpty(realSalt)) {
            jsonObject.optJSONObject("data").put("salt", realSalt);
        }
    }

    private static String getKey() {
        if (PAMiniConfigManager.getInstance().isStgEnvironment()) {
            return KEY_ENV_STG;
        } else {
            return KEY_ENV_PRODUCT;
        }
    }

    private static String getRequestUrl() {
        if (PAMiniConfigManager.getInstance().isStgEnvironment()) {
            return URL_STG;
        } else {
            return URL_PRODUCT;
        }
    }

    /**
     * Both helpers skip a null callback and post the call instead of running it, so the caller
     * never hears back on the network thread.
     */
    private static void failCallback(SessionCallback callback) {
        if (null != callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail();
                }
            });
        }
    }

    private static void successCallback(SessionCallback callback, String result) {
        if (null != callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    public interface SessionCallback {
        void onSuccess(String data);

        void onFail();

    }
}
