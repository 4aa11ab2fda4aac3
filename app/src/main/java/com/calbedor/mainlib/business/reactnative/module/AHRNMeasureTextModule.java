package com.calbedor.mainlib.business.reactnative.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The text measuring module as JS looks it up by name.
 */
public class AHRNMeasureTextModule extends ReactContextBaseJavaModule {

    public AHRNMeasureTextModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AHRNMeasureTextModule";
    }
}
