package com.calbedor.mainlib.business.reactnative.view.rangeseekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AHRNRangeSeekBarTest {

    @Test
    public void draggedThumbStopsReserveAwayFromTheOther() {
        AHRNRangeSeekBar bar = new AHRNRangeSeekBar(RuntimeEnvironment.getApplication(), "module");
        bar.setThumbSize(0);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        bar.setRange(0, 100);
        bar.setReserveValue(10);
        bar.setValue(20, 80);
        final float[] reported = new float[3];
        bar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                reported[0] = leftValue;
                reported[1] = rightValue;
                reported[2] = isFromUser ? 1 : 0;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });

        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 790, 50, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 50, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 50, 0));

        assertEquals(20f, reported[0], 0.01f);
        assertEquals(30f, reported[1], 0.01f);
        assertTrue(reported[2] == 1);
    }

    @Test
    public void layoutRequestKeepsThePlaceInTheParent() {
        AHRNRangeSeekBar bar = new AHRNRangeSeekBar(RuntimeEnvironment.getApplication(), "module");
        bar.setPadding(8, 4, 8, 4);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(40, 300, 1040, 400);

        bar.requestLayout();

        assertEquals(40, bar.getLeft());
        assertEquals(300, bar.getTop());
        assertEquals(1040, bar.getRight());
    }
}
