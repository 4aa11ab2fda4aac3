package com.pingan.mini.sdk.common.utils;

import android.app.Activity;

import com.pingan.anydoor.sdk.common.utils.ActivityStack2;

/**
 * The SDK's screen now in front, which permission requests are made on; see ActivityStack2.
 */
public class ContextHolder {

    public static Activity getCurrentActivity() {
        return ActivityStack2.getTopActivity();
    }
}
