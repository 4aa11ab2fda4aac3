package com.pingan.anydoor.rymlogin.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pingan.anydoor.rymlogin.ui.util.ActivityStack2;

/**
 * The sign-in screens: each is kept in ActivityStack2 while it lives.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack2.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack2.removeActivity(this);
    }
}
