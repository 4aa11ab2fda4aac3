package com.miravex.autohome;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainStartsWithItsTabBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(android.R.id.tabhost));
        assertNotNull(activity.findViewById(R.id.article_main_RadioButton));
        // each tab of the bar has its page in the tab host
        for (String tag : new String[]{"article", "club", "car", "focus", "me"}) {
            assertNotNull(tag, shadowOf(activity.getTabHost()).getSpecByTag(tag));
        }
    }
}
