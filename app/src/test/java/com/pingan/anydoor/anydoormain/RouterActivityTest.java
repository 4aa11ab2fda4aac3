package com.pingan.anydoor.anydoormain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RouterActivityTest {

    @Test
    public void openAppForwardsToTheTargetAddress() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("anydoor://router?action=openApp&target=http%3A%2F%2F127.0.0.1%2Fpage%3Fid%3D7"));
        ActivityController<RouterActivity> controller = Robolectric.buildActivity(RouterActivity.class, intent).create();
        RouterActivity activity = controller.get();
        assertTrue(activity.isFinishing());

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent forwarded = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, forwarded.getAction());
        assertEquals("http://127.0.0.1/page?id=7", forwarded.getDataString());
    }
}
