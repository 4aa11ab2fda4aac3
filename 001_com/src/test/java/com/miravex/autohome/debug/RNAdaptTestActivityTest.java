package com.miravex.autohome.debug;

import static org.junit.Assert.assertEquals;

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
        assertEquals("density:" + density, ShadowToast.getTextOfLatestToast());
    }
}
