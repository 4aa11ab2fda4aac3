package com.calbedor.mainlib.business.cardbox.operate.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SchemeUtilTest {

    @Test
    public void platformLinkKeepsItsPlatformIdParameter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeUtil.turnToDetail(activity, "autohome://platform?platformid=7");

        Uri started = Shadows.shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("platformdetail", started.getHost());
        assertEquals("7", started.getQueryParameter("platformid"));
    }
}
