package com.calbedor.uikit.slider;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AHRangeSliderViewTest {

    @Test
    public void draggingTheLeftThumbReportsTheNewRangeFromTheUser() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        AHRangeSliderView slider = new AHRangeSliderView(RuntimeEnvironment.getApplication());
        parent.addView(slider);
        final List<String> heard = new ArrayList<>();
        slider.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(AHRangeSliderView view, float leftValue, float rightValue, boolean isFromUser) {
                heard.add("changed " + Math.round(leftValue) + "-" + Math.round(rightValue) + " " + isFromUser);
            }

            @Override
            public void onStartTrackingTouch(AHRangeSliderView view, boolean isLeft) {
                heard.add("start " + isLeft);
            }

            @Override
            public void onStopTrackingTouch(AHRangeSliderView view, boolean isLeft) {
                heard.add("stop " + isLeft);
            }
        });
        slider.setRange(0, 100);
        slider.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        slider.layout(0, 0, 500, slider.getMeasuredHeight());
        // The track runs between the thumbs' centres at either end; its middle is x = 250.
        touch(slider, MotionEvent.ACTION_DOWN, 10);
        touch(slider, MotionEvent.ACTION_MOVE, 250);
        touch(slider, MotionEvent.ACTION_UP, 250);

        assertEquals(Arrays.asList("changed 0-100 false", "start true", "changed 50-100 true", "stop true"), heard);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
