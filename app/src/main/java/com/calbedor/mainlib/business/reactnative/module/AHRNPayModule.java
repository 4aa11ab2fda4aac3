/*
 * Exposes WeChat and Alipay payment to React Native through one shared AHBasePayManager. Each
 * method makes sure the manager exists, then hands it the parameters as a HashMap along with a
 * type code. The promise is settled from the manager's listener: it resolves with the returned id
 * on success and rejects with code "FAILURE" and JSON error text on failure.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.mainlib.common.util.LogUtil;
import android.app.Activity;
import android.support.annotation.NonNull;

import com.calbedor.mainlib.pay.rn.AHBasePayManager;
import com.calbedor.mainlib.pay.rn.AHPayConst;
import com.calbedor.mainlib.pay.rn.AHPayManager;
import com.calbedor.mainlib.pay.rn.AHPayUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;

public class AHRNPayModule extends ReactContextBaseJavaModule {
    private static final String TAG = "AHPay2018";

    /**
     * Created lazily by init from the activity that is current at that moment. It is then kept for
     * the module's lifetime, so later calls reuse it even after the activity changes.
     */
    private AHBasePayManager mPayHelper;

    public AHRNPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void wxpay(final ReadableMap params, final Promise promise) {
        LogUtil.i(TAG, "wxpay");
        // If no manager exists and there is no current activity, the promise is rejected at once.
        if (init()) {
            // Type code 2 is passed here, while alipay passes 1 to the same execute call.
            mPayHelper.execute(AHPayUtils.readableMap2HashMap(params), 2,
                    new AHBasePayManager.PayResultListener() {
                        @Override
                        public void success(String prepayId) {
                            if (promise != null) {
                                promise.resolve(prepayId);
                            }
                        }

                        @Override
                        public void failure(String errorType, String errorMessage) {
                            if (promise != null) {
                                // The rejection message is JSON text with "errortype" and
                                // "errormessage" keys, built by getErrorJson.
                                promise.reject("FAILURE", getErrorJson(errorType, errorMessage));
                            }
                        }
                    });
        } else if (promise != null) {
            // This is the same error shape as a manager failure, so JavaScript can parse both the
            // same way.
            promise.reject("FAILURE", getErrorJson(AHPayConst.FAILURE, "No current activity"));
        }
    }

    @NonNull
    private String getErrorJson(String errorType, String errorMessage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("errortype", errorType);
            jsonObject.put("errormessage", errorMessage);
            return jsonObject.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            // If building the JSON throws, the rejection carries an empty string instead.
            return "";
        }
    }

    @ReactMethod
    public void alipay(final ReadableMap params, final Promise promise) {
        LogUtil.i(TAG, "alipay");
        // Same flow as wxpay, differing only in the type code given to execute.
        if (init()) {
            mPayHelper.execute(AHPayUtils.readableMap2HashMap(params), 1,
                    new AHBasePayManager.PayResultListener() {
                        @Override
                        public void success(String prepayId) {
                            if (promise != null) {
                                promise.resolve(prepayId);
                            }
                        }

                        @Override
                        public void failure(String errorType, String errorMessage) {
                            if (promise != null) {
                                promise.reject("FAILURE", getErrorJson(errorType, errorMessage));

                            }
                        }
                    });
        } else if (promise != null) {
            promise.reject("FAILURE", getErrorJson(AHPayConst.FAILURE, "No current activity"));
        }
    }

    /**
     * Returns true when a manager already exists or one was just built. It returns false only when
     * none exists and there is no current activity, leaving mPayHelper null so a later call can
     * try again.
     */
    private boolean init() {
        if (mPayHelper == null) {
            Activity activity = getCurrentActivity();
            if (activity == null) {
                return false;
            }
            LogUtil.i(TAG, "init");
            mPayHelper = new AHPayManager(activity);
        }
        return true;
    }

    @Override
    public String getName() {
        return "AHRNPayModule";
    }
}
