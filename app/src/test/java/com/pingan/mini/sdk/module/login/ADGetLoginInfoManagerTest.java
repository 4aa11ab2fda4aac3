package com.pingan.mini.sdk.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pingan.mini.login.LoginResultCallback;
import com.pingan.mini.sdk.PAMiniConfig;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.module.login.model.LoginInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ADGetLoginInfoManagerTest {

    /** The silent login, as a plug-in's start asks for it, on a phone that is offline. */
    @Test
    public void offlineLoginAnswersFailedAndKeepsTheTicket() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PAMiniConfigManager.createInstance(app, new PAMiniConfig());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginInfo stored = new LoginInfo();
        stored.accessTicket = "ticket-1";
        ADLoginManager.getInstance().saveLoginInfo(stored);

        final CountDownLatch answered = new CountDownLatch(1);
        final boolean[] success = {true};
        ADGetLoginInfoManager.getInstance().getLoginInfo(app, null, new LoginResultCallback() {
            @Override
            public void callback(boolean isSuccess, String result) {
                success[0] = isSuccess;
                answered.countDown();
            }
        });

        assertTrue("the caller got no answer", answered.await(5, TimeUnit.SECONDS));
        assertFalse(success[0]);
        assertEquals("ticket-1", ADLoginManager.getInstance().getLoginInfo().accessTicket);
    }
}
