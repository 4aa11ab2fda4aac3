package com.pingan.anydoor.anydoormain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    @Test
    public void openAppOpensThisAppsOwnLinkAndNoOtherAppsLink() {
        // a phone with a browser, and the system refuses a start that no activity takes
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.BrowserActivity");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        RouterActivity own = Robolectric.buildActivity(RouterActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(
                "anydoor://router?action=openApp&target=autohome%3A%2F%2Finsidebrowser%3Furl%3Dhttps%253A%252F%252F127.0.0.1%252Fa.html")))
                .create().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("autohome://insidebrowser?url=https%3A%2F%2F127.0.0.1%2Fa.html",
                Shadows.shadowOf(own).getNextStartedActivity().getDataString());

        RouterActivity other = Robolectric.buildActivity(RouterActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("anydoor://router?action=openApp&target=https%3A%2F%2Fwww.example.org%2Fpay"))).create().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(Shadows.shadowOf(other).getNextStartedActivity());
    }
}
