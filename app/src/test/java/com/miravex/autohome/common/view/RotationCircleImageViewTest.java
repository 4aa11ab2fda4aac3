package com.miravex.autohome.common.view;

import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RotationCircleImageViewTest {

    @Test
    public void takesAShapeWithoutASize() {
        new RotationCircleImageView(RuntimeEnvironment.getApplication()).setImageDrawable(new GradientDrawable());
    }
}
