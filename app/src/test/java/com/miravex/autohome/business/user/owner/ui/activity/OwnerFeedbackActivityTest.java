package com.miravex.autohome.business.user.owner.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miravex.autohome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OwnerFeedbackActivityTest {

    /** A send with no text and no image does not go out: the page says that the text is empty. */
    @Test
    public void emptySendShowsTheEmptyTextMessage() throws InterruptedException {
        // the clock runs with real time, as on a phone: the pull view's header animation posts itself
        // until its time is up, and Robolectric's clock would stand still under it
        Thread clock = new Thread(() -> {
            try {
                for (;; Thread.sleep(10)) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                }
            } catch (InterruptedException e) {
                // the test is over
            }
        });
        clock.start();
        try {
            OwnerFeedbackActivity activity = Robolectric.buildActivity(OwnerFeedbackActivity.class).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();

            activity.findViewById(R.id.activity_owner_feedback_send).performClick();
            // the message goes out as a toast from another thread; the page's own requests may toast too
            String expected = activity.getString(R.string.str_feedback_input_none);
            List<String> shown = OwnerSubActivityTest.toastsUntil(expected);
            assertTrue(shown + " holds no " + expected, shown.contains(expected));
        } finally {
            clock.interrupt();
            clock.join();
        }
    }
}
