/*
 * Opens a native floating coupon card when React Native asks for it. callFloat reads a "jsonData"
 * string from the map sent by JavaScript and starts AHFloatCouponActivity from the current
 * activity with that string as an extra. It resolves the promise with a message once the activity
 * is started, and rejects it otherwise.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.ui.couponpage.AHFloatCouponActivity;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;

public class AHRNOneRateModule extends ReactContextBaseJavaModule {
    private static final String TAG = "AHRNOneRateModule";

    public AHRNOneRateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void callFloat(ReadableMap data, Promise promise) {
        LogUtils.d(TAG, "--->callFloat data:" + data);
        if (data == null) {
            promise.reject("入参不能为空");
            return;
        }
        try {
            // The whole ReadableMap becomes a JSONObject so the key can be read with optString.
            // optString gives an empty string when "jsonData" is missing, and that case is
            // rejected just below.
            JSONObject dataJson = new JSONObject(data.toHashMap());

            String jsonDataStr = dataJson.optString("jsonData");
            LogUtils.d(TAG, "--->callFloat 2:" + jsonDataStr);
            if (TextUtils.isEmpty(jsonDataStr)) {
                promise.reject("jsonData为空");
                return;
            }
            if (!TextUtils.isEmpty(jsonDataStr)) {
                Intent intentMain = new Intent(getCurrentActivity(), AHFloatCouponActivity.class);
                // The card payload travels as a plain string under this extra key and is not
                // parsed here.
                intentMain.putExtra("key_from_out_set_data", jsonDataStr);
                getCurrentActivity().startActivity(intentMain);
                promise.resolve("调起浮窗卡片成功");
            }
        } catch (Exception e) {
            // Any exception, including one from building the JSON or starting the activity,
            // rejects with a fixed message and is logged.
            promise.reject("未知异常");
            LogUtils.e(TAG, "--callFloat:e:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
    }

    @Override
    public String getName() {
        return "AHRNOneRateModule";
    }
}
