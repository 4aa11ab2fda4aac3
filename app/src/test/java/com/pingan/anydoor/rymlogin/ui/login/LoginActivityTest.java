package com.pingan.anydoor.rymlogin.ui.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pingan.anydoor.rymlogin.ui.YztLoginSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void leavingTheSignInUnsignedTellsTheCaller() {
        final boolean[] failed = new boolean[1];
        YztLoginSdkManager.getInstance().mLoginResult = new YztLoginSdkManager.LoginResult() {
            @Override
            public void fail() {
                failed[0] = true;
            }
        };
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("tag", "account");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("account"));

        activity.onBackPressed();

        assertTrue(failed[0]);
        assertTrue(activity.isFinishing());
    }
}
