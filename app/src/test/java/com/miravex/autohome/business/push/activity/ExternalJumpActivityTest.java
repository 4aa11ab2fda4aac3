package com.miravex.autohome.business.push.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalJumpActivityTest {

    /** A push link of the app's inside scheme written without "//" has no host; the screen closes instead of crashing. */
    @Test
    public void anInsideLinkWithoutHostClosesTheScreen() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohomeinside:articledetail?newsid=1"));

        ExternalJumpActivity activity = Robolectric.buildActivity(ExternalJumpActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
    }
}
