package com.pingan.mini.sdk.module.pcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pingan.mini.login.LoginResultCallback;
import com.pingan.mini.sdk.PAMiniConfig;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.module.login.ADLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ADPersonalCenterManagerTest {

    @Test
    public void withoutALoginTheUserInfoIsRefusedAtOnce() {
        PAMiniConfigManager.createInstance(RuntimeEnvironment.getApplication(), new PAMiniConfig());
        // log out: ADLoginManager's singleton keeps the ticket that an earlier test (ADGetLoginInfoManagerTest) saved
        ADLoginManager.getInstance().cleanOnlyLoginInfo();
        final Object[] answer = new Object[2];
        ADPersonalCenterManager.getInstance().requestPCenterInfo(new LoginResultCallback() {
            @Override
            public void callback(boolean isSuccess, String result) {
                answer[0] = isSuccess;
                answer[1] = result;
            }
        }, "k", "t", "sign", "plugin-1", "host");
        assertFalse((Boolean) answer[0]);
        assertEquals("", answer[1]);
    }
}
