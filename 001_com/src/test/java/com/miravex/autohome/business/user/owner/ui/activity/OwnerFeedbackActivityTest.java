package com.miravex.autohome.business.user.owner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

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
            String expected = activity.getString(R.string.str_feedback_input_none), shown = null;
            for (long deadline = System.currentTimeMillis() + 10000;
                    !expected.equals(shown) && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                Toast toast = ShadowToast.getLatestToast();
                shown = toast == null ? null : ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString();
            }
            assertEquals(expected, shown);
        } finally {
            clock.interrupt();
            clock.join();
        }
    }
}
