package com.calbedor.plugin.usedcar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UsedCarMainActivityTest {

    /** Opened from a car page, the list shows the matching count and hands it back on finish. */
    @Test
    public void handsTheCountBackToTheCarPage() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UsedCarMainActivity.class)
                .putExtra("USED_CAR_FROM_KEY", 1);
        UsedCarMainActivity activity = Robolectric.buildActivity(UsedCarMainActivity.class, start).create().get();

        activity.showSecondHandCarNumber(12);
        activity.finish();

        TextView count = (TextView) activity.findViewById(R.id.usedcar_list_main_usedcarnumbers_textview);
        assertEquals("共12辆车符合要求", count.getText().toString());
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(12, shadow.getResultIntent().getIntExtra("USED_CAR_COUNT_KEY", 0));
    }
}
