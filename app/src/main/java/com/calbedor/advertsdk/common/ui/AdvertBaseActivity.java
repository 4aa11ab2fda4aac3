/*
 * Base activity that hands itself to the globally configured night mask when it is created and
 * destroyed, so subclasses get the overlay without code of their own.
 */
package com.calbedor.advertsdk.common.ui;

import android.app.Activity;
import android.os.Bundle;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

/**
 * 基类activity，创建和销毁时处理夜间蒙层
 */
public class AdvertBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static field is read again on each callback; a null field skips the mask.
        if (AdvertSDKConfig.sINightMask != null) {
            AdvertSDKConfig.sINightMask.onCreateMask(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AdvertSDKConfig.sINightMask != null) {
            AdvertSDKConfig.sINightMask.onDestroyMask(this);
        }
    }
}
