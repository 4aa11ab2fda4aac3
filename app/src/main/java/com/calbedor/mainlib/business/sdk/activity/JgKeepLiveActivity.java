/*
 * Acts as an invisible wake-up target for the JPush SDK: on creation it reports the launching
 * intent's extras to JPush along with a wake-up marker to AHPushUtil, logs, and finishes at once.
 * When an already-running instance receives a new intent, it repeats both reports with a different
 * marker string.
 */
package com.calbedor.mainlib.business.sdk.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.sdk.util.AHPushUtil;
import com.calbedor.mainlib.core.BaseFragmentActivity;

public class JgKeepLiveActivity extends BaseFragmentActivity {
    private static final String TAG = JgKeepLiveActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getIntent() != null) {
            JPushInterface.reportWakedData(this, this.getIntent().getExtras(), 8);
            AHPushUtil.getInstance().reportJPushServiceWakeUp("-1");
        }
        LogUtils.d(TAG, "------------->" + "onCreate");
        // Finishes inside onCreate so the activity never stays on screen after reporting.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.getIntent() != null) {
            JPushInterface.reportWakedData(this, this.getIntent().getExtras(), 8);
            // Uses the marker "0" where onCreate passes "-1", so the two entry paths report
            // differently.
            AHPushUtil.getInstance().reportJPushServiceWakeUp("0");
        }
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }
}
