package com.miravex.autohome.debug;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RNAdaptTestActivityTest {

    @Test
    public void showsTheScreenDensity() {
        RNAdaptTestActivity activity = Robolectric.buildActivity(RNAdaptTestActivity.class).setup().get();

        float density = activity.getResources().getDisplayMetrics().density;
        // among every toast shown: other threads (an earlier test's requests too) may toast after it
        assertTrue(ShadowToast.showedToast("density:" + density));
    }
}
