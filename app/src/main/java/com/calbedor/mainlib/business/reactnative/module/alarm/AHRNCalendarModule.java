package com.calbedor.mainlib.business.reactnative.module.alarm;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The calendar module as JS looks it up by name. The package forwards the permission results to it.
 */
public class AHRNCalendarModule extends ReactContextBaseJavaModule {

    public AHRNCalendarModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AHRNCalendarModule";
    }

    /**
     * This module asks for no permission, so no result waits here.
     */
    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }
}
