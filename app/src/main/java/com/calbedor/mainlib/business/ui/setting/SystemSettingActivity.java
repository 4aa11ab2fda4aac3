/*
 * Invisible trampoline activity: on creation it opens the runtime permission settings screen
 * through AHPermission and finishes at once, with enter and exit animations set to none so no
 * transition shows.
 */
package com.calbedor.mainlib.business.ui.setting;

import android.os.Bundle;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.mainlib.core.BaseActivity;

public class SystemSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        AHPermission.with(this).runtime().setting().start();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSkinChangedActivity() {

    }
}
