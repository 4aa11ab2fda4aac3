package com.quanora.iloanlib.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quanora.framework.pahybrid.manager.update.callback.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SDKExternalAPITest {

    @Test
    public void startWithoutEnvironmentIsRefused() {
        // SDKExampleActivityTest's start() may be under a second ago, and the SDK would drop this one
        ReflectionHelpers.setStaticField(SDKExternalAPI.class, "lastClickTime", 0L);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] error = new Object[2];
        SDKExternalAPI.getInstance().fromActivity(activity)
                .prepare(new KeplerPolicy.Builder().build())
                .error(new Action<Object>() {
                    @Override
                    public void doAction(int code, String msg, Object result) {
                        error[0] = code;
                        error[1] = msg;
                    }
                })
                .start();

        assertEquals(11, error[0]);
        assertEquals("没有设置环境配置", error[1]);
    }
}
