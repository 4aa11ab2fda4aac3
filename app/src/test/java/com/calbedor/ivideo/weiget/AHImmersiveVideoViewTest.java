package com.calbedor.ivideo.weiget;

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
public class AHImmersiveVideoViewTest {

    @Test
    public void aNewRatioResizesTheShownView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AHImmersiveVideoView view = new AHImmersiveVideoView(activity);
        view.setRatio(9, 16);
        activity.setContentView(view, new ViewGroup.LayoutParams(320, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(180, view.getHeight());

        view.setRatio(3, 4);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(240, view.getHeight());
    }
}
