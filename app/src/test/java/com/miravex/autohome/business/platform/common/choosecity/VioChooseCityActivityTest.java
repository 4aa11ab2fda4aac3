package com.miravex.autohome.business.platform.common.choosecity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.miravex.autohome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VioChooseCityActivityTest {

    /** With no city configuration cached, back returns an empty selection instead of crashing. */
    @Test
    public void backWithNoCityConfigReturnsAnEmptySelection() {
        VioChooseCityActivity activity = Robolectric.buildActivity(VioChooseCityActivity.class).setup().get();

        activity.findViewById(R.id.activity_back).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("", shadow.getResultIntent().getBundleExtra("allData").getString("cityIds"));
    }
}
