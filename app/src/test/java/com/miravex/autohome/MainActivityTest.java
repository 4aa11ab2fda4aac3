package com.miravex.autohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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

    @Test
    public void theFocusTabIsTheInsideBrowserOnItsBlankPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(shadowOf(activity.getTabHost()).getSpecByTag("focus")).getContentAsIntent();

        // the tab host starts the activity that the page's intent resolves to
        ResolveInfo resolved = activity.getPackageManager().resolveActivity(page, 0);
        assertNotNull(page.getDataString(), resolved);
        assertEquals(CommBrowserActivity.class.getName(), resolved.activityInfo.name);

        CommBrowserActivity browser = Robolectric.buildActivity(CommBrowserActivity.class, page).create().start().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(browser.isFinishing());
        assertEquals("about:blank", browser.getBrowserFragment().getLoadUrl());
    }

    @Test
    public void anInsideLinkWithoutHostKeepsMainOpen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("autohomeinside:/apphomepage")));
        assertFalse(main.get().isFinishing());
    }
}
