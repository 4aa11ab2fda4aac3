package com.miravex.autohome.business.platform.violation.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VioTransitActivityTest {

    @Test
    public void violationPictureSurvivesRotation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VioTransitActivity.class)
                .putExtra("imgurl", "http://localhost:1/violation.png");
        ActivityController<VioTransitActivity> controller = Robolectric.buildActivity(VioTransitActivity.class, intent)
                .setup();

        controller.recreate();

        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
