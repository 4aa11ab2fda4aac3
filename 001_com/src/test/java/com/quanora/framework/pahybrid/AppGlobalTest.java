package com.quanora.framework.pahybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppGlobalTest {

    @Test
    public void pageDataIsKeptUntilRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        PAHappy.getInstance().init(app, app.getResources(), 0);

        assertTrue(AppGlobal.getInstance().setData("token", "abc"));
        assertTrue(AppGlobal.getInstance().setData("token", "def"));
        assertEquals("def", AppGlobal.getInstance().getData("token"));

        AppGlobal.getInstance().removeData("token");
        assertNull(AppGlobal.getInstance().getData("token"));
    }
}
