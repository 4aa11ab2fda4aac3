/*
 * Lets JavaScript open any URI string through an implicit intent, and exposes two fixed URIs as
 * constants so script code can open the scan and camera screens by passing one of them back to
 * invoke.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.common.util.IntentHelper;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

public class AHRNScanModule extends ReactContextBaseJavaModule {

    private static final String SCHEME_SCAN = "autohomeinside://openscan";
    private static final String SCHEME_CAMERA = "autohomeinside://imgocr/camera";

    public AHRNScanModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AHRNScanModule";
    }


    @ReactMethod
    public void invoke(String name) {
        Activity context = getCurrentActivity();
        if (context == null) return;
        if (TextUtils.isEmpty(name)) return;
        Intent intent = new Intent();
        intent.setData(Uri.parse(name));
        IntentHelper.startActivity(context, intent);
    }

    @Override
    public Map<String, Object> getConstants() {

        final Map<String, Object> constants = new HashMap<>();
        constants.put("scan", SCHEME_SCAN);
        constants.put("camera", SCHEME_CAMERA);

        return constants;
    }

}
