package com.pingan.anydoor.sdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnimationUtils2Test {

    @Test
    public void panelWidthAndCornerAreAnimatedToTheirEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View panel = new View(activity);
        GradientDrawable background = new GradientDrawable();
        panel.setBackground(background);
        activity.setContentView(panel, new FrameLayout.LayoutParams(10, 10));
        final boolean[] ended = new boolean[2];

        AnimationUtils2.animateWidth(panel, 10, 200, 300, new AnimationUtils2.AnimationCallback() {
            @Override
            public void onAnimationStart2() {
            }

            @Override
            public void onAnimationEnd2() {
                ended[0] = true;
            }
        });
        AnimationUtils2.animateCornerRadius(panel, 0, 24, 300, new AnimationUtils2.AnimationCallback() {
            @Override
            public void onAnimationStart2() {
            }

            @Override
            public void onAnimationEnd2() {
                ended[1] = true;
            }
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(ended[0] && ended[1]);
        assertEquals(200, panel.getLayoutParams().width);
        float[] radii = ((GradientDrawable) panel.getBackground()).getCornerRadii();
        assertEquals(24f, radii[6], 0f);
        assertEquals(0f, radii[0], 0f);
    }
}
