package com.calbedor.video.bgm.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicSlidingViewTest {

    @Test
    public void aNewThumbWidthResizesTheShownThumb() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MusicSlidingView bar = new MusicSlidingView(activity);
        bar.setThumb(new ColorDrawable(Color.WHITE));
        activity.setContentView(bar);
        shadowOf(Looper.getMainLooper()).idle();

        bar.setThumbWidth(50);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(50, bar.getChildAt(0).getWidth());
    }
}
