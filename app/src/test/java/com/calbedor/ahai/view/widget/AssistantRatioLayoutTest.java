package com.calbedor.ahai.view.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssistantRatioLayoutTest {

    @Test
    public void aWidthToHeightRatioSetOnTheShownLayoutGivesItThatShape() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AssistantRatioLayout layout = new AssistantRatioLayout(activity);
        activity.setContentView(layout, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();

        layout.setRatio(1, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("300x600", layout.getWidth() + "x" + layout.getHeight());
    }
}
