package com.calbedor.videodlna.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calbedor.common.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The projection search page's help button opens the help page in the same orientation.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenProjectionDiscoveryActivityTest {

    @Test
    public void helpOpensTheHelpPageWithTheSameOrientation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenProjectionDiscoveryActivity.class)
                .putExtra(ScreenProjectionDiscoveryActivity.KEY_ORIENTATION, 1);
        ScreenProjectionDiscoveryActivity activity =
                Robolectric.buildActivity(ScreenProjectionDiscoveryActivity.class, intent).setup().get();

        activity.findViewById(R.id.tv_help).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DlNAHelpActivty.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(DlNAHelpActivty.KEY_ORIENTATION, -1));
    }
}
