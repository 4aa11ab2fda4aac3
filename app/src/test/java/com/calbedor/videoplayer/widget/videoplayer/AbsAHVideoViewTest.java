package com.calbedor.videoplayer.widget.videoplayer;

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
public class AbsAHVideoViewTest {

    @Test
    public void aNewRatioResizesTheShownView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbsAHVideoView view = new AHVideoView(activity);
        view.setRatio(16, 9);
        activity.setContentView(view, new ViewGroup.LayoutParams(320, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(180, view.getHeight());

        view.setRatio(4, 3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(240, view.getHeight());
    }
}
