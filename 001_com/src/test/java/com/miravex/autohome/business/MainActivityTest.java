package com.miravex.autohome.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.miravex.autohome.common.service.GexinServiceimpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older main screen runs under the manifest's application and binds the push service. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void olderMainStartsAndBindsThePushService() {
        Application app = RuntimeEnvironment.getApplication();
        GexinServiceimpl push = Robolectric.buildService(GexinServiceimpl.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GexinServiceimpl.class), push.onBind(null));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertSame(push, MainActivity.iGxService);
    }
}
