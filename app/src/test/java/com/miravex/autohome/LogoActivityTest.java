package com.miravex.autohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.miravex.autohome.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    @Test
    public void logoStartsUnderTheManifestsApplication() {
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());

        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.iv_logo_icon));
        assertNotNull(activity.findViewById(R.id.splash_advert_view));
    }

    /** A push open whose "pushentity" extra is an empty string, so no entity, goes on to the main screen. */
    @Test
    public void pushOpenWithAnEmptyEntityGoesOnToTheMainScreen() {
        // a main screen that an earlier test in this JVM left undestroyed would route the open elsewhere
        SysUtil.setInitMainActivity(false);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class)
                .setData(Uri.parse("autohomeinside://apphomepage")).putExtra("pushentity", "");
        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
