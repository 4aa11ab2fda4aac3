package com.calbedor.video.editor.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Dragging the end handle of the cut range changes its end, held to the maximum length, and the
 * new range is reported on release; dragging the middle moves the range but not past the video.
 */
@RunWith(RobolectricTestRunner.class)
public class RangeSliderViewContainerTest {

    private final long[] reported = new long[2];

    private static void drag(RangeSliderViewContainer view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void draggingChangesAndMovesTheRange() {
        RangeSliderViewContainer view = new RangeSliderViewContainer(RuntimeEnvironment.getApplication());
        // 1000 px for a 60 s video: 1 px is 60 ms; the range starts as 0..15 s (250 px).
        view.setThumbsWidth(1000);
        view.setTotalDurationMs(60000);
        view.setMaxDuration(15000);
        view.setDuration(15000);
        view.setMiddleWidth();
        assertEquals(250, view.getMiddleWidth());
        view.setDurationChangeListener(new RangeSliderViewContainer.OnDurationChangeListener() {
            @Override
            public void onDurationChange(long startTimeUs, long endTimeUs) {
                reported[0] = startTimeUs;
                reported[1] = endTimeUs;
            }
        });

        drag(view, 250, 100);
        assertEquals(0, reported[0]);
        assertEquals(6000, reported[1]);
        assertEquals(6000, view.getDuration());

        drag(view, 100, 900);
        assertEquals(15000, view.getDuration());

        drag(view, 50, 2000);
        assertEquals(45000, view.getStartTimeUs());
        assertEquals(60000, view.getmEndTimeMs());
    }

    @Test
    public void aSecondFingerDoesNotThrowTheCoverIndicator() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ThumbnailIndicator indicator = new ThumbnailIndicator(RuntimeEnvironment.getApplication());
        parent.addView(indicator, new FrameLayout.LayoutParams(100, 100));
        indicator.setXScrollLimit(0, 1000);
        final float[] position = {-1};
        indicator.setOnPositionChangedListener(new ThumbnailIndicator.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(float startX) {
                position[0] = startX;
            }

            @Override
            public void onChangeComplete() {
            }
        });

        long t = SystemClock.uptimeMillis();
        indicator.onTouch(indicator, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 10, 0));
        indicator.onTouch(indicator, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 450, 10, 0));
        assertEquals(50, position[0], 0);
        // a second finger touches down while the first keeps dragging
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        indicator.onTouch(indicator, MotionEvent.obtain(t, t + 20, secondDown, 450, 10, 0));
        indicator.onTouch(indicator, MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 460, 10, 0));
        assertEquals(60, position[0], 0);
    }
}
