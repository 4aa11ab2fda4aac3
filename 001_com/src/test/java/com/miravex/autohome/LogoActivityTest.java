package com.miravex.autohome;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    @Test
    public void logoStartsUnderTheManifestsApplication() {
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());

        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.iv_logo_icon));
        assertNotNull(activity.findViewById(R.id.splash_advert_view));
    }
}
