/*
 * Base activity that records each instance in ActivityStack2 on creation and, on destruction,
 * removes it from ActivityStack2 and from WebActivityStack.
 */
package com.pingan.anydoor.hybird.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pingan.anydoor.hybird.utils.WebActivityStack;
import com.pingan.anydoor.sdk.common.utils.ActivityStack2;

public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed after super.onCreate, so the stack only holds activities that have started
        // creating.
        ActivityStack2.push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack2.remove(this);
        WebActivityStack.removeActivity(this);
    }
}
