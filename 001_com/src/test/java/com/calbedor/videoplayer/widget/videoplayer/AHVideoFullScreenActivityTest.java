package com.calbedor.videoplayer.widget.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The full-screen player opens in landscape; going back with no small player to return to closes
 * it and reports that it was full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AHVideoFullScreenActivityTest {

    @Test
    public void backWithoutSmallPlayerClosesWithFullScreenResult() {
        AHVideoFullScreenActivity activity = Robolectric.buildActivity(AHVideoFullScreenActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(AHVideoFullScreenActivity.AHVIDEO_FULL_SCREEN_ACTIVITY_FOR_RESULT_CODE, shadowOf(activity).getResultCode());
        assertEquals(AHVideoFullScreenActivity.FULL_SCREEN,
                shadowOf(activity).getResultIntent().getStringExtra(AHVideoFullScreenActivity.FULL_SCREEN));
    }
}
