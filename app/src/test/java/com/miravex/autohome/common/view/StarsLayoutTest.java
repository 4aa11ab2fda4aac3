package com.miravex.autohome.common.view;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StarsLayoutTest {

    @Test
    public void aLowerRatingEmptiesTheStarsOfTheHigherOne() {
        StarsLayout stars = new StarsLayout(RuntimeEnvironment.getApplication());
        stars.setCounts(5);
        stars.setCounts(2);

        LinearLayout row = (LinearLayout) stars.getChildAt(0);
        for (int i = 0; i < 5; i++) {
            float progress = ReflectionHelpers.getField(row.getChildAt(i), "mProgress");
            assertEquals("star " + i, i < 2 ? 1f : 0f, progress, 0f);
        }
    }
}
