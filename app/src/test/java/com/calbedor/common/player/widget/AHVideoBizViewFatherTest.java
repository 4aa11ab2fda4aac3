package com.calbedor.common.player.widget;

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
public class AHVideoBizViewFatherTest {

    @Test
    public void aNewRatioResizesTheShownFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AHVideoBizViewFather father = new AHVideoBizViewFather(activity);
        father.setRatio(9, 16);
        activity.setContentView(father, new ViewGroup.LayoutParams(320, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(180, father.getHeight());

        father.setRatio(3, 4);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(240, father.getHeight());
    }
}
