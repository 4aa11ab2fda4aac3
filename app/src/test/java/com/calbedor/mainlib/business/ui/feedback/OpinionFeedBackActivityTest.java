package com.calbedor.mainlib.business.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calbedor.mainlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OpinionFeedBackActivityTest {

    @Test
    public void theExitPageIsBuiltAgainAfterARotationInsteadOfEndingTheProcess() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OpinionFeedBackActivity.launch(from, OpinionFeedBackActivity.FEED_BACK, 1);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        ActivityController<OpinionFeedBackActivity> controller =
                Robolectric.buildActivity(OpinionFeedBackActivity.class, intent).setup();
        OpinionFeedBackActivity first = controller.get();

        // Without the finishing check, destroying the old instance ends the whole test JVM here.
        controller.recreate();

        assertNotSame(first, controller.get());
        assertEquals("关闭", ((TextView) controller.get().findViewById(R.id.comment_back_TextView)).getText().toString());
    }
}
