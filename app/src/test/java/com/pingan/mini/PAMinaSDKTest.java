package com.pingan.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.pingan.mini.core.MinaCore;
import com.pingan.mini.pgmini.main.MinaLaunchActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PAMinaSDKTest {

    @After
    public void tearDown() {
        MinaCore.initState = -1;
    }

    @Test
    public void miniAppAddressOpensTheLaunchScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // as after a successful initPAMina
        MinaCore.initState = 0;

        assertTrue(PAMinaSDK.handleMinaOpenURL(app, "autohome://miniapp/app123/pages/detail?from=push"));

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MinaLaunchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("app123", started.getStringExtra("minaId"));
        assertEquals("pages/detail", started.getStringExtra("pagePath"));
        Map<?, ?> extra = (Map<?, ?>) started.getSerializableExtra("extraData");
        assertEquals("push", extra.get("from"));
    }
}
