package com.calbedor.videodlna.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The projection help page opens in the orientation of the page that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class DlNAHelpActivtyTest {

    @Test
    public void opensInTheCallersLandscapeOrientation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DlNAHelpActivty.class)
                .putExtra(DlNAHelpActivty.KEY_ORIENTATION, 3);
        DlNAHelpActivty activity = Robolectric.buildActivity(DlNAHelpActivty.class, intent).setup().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(!activity.isFinishing());
    }
}
