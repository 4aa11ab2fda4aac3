package com.calbedor.main.article.view;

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
public class EqualRatioRelativeLayoutTest {

    @Test
    public void aNewRatioOfEitherFormResizesTheShownView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EqualRatioRelativeLayout view = new EqualRatioRelativeLayout(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(320, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(320, view.getHeight());

        view.setRatio(9, 16);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(180, view.getHeight());

        view.setRatio(0.75F);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(240, view.getHeight());
    }
}
