package com.calbedor.mainlib.common.view.slide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SlideFinishLayoutTest {

    @Test
    public void dragFromTheLeftEdgePastAThirdClosesThePage() {
        SlideFinishLayout layout = new SlideFinishLayout(RuntimeEnvironment.getApplication());
        layout.addView(new FrameLayout(RuntimeEnvironment.getApplication()));
        final int[] closes = new int[1];
        layout.setSlideToCloseLayoutAction(new SlideFinishLayout.SlideToCloseLayoutAction() {
            @Override
            public void onCloseAction() {
                closes[0]++;
            }

            @Override
            public boolean inChild(Rect rect, Point point) {
                return false;
            }

            @Override
            public View getChild() {
                return null;
            }

            @Override
            public boolean onScrollToClose() {
                return true;
            }

            @Override
            public void onTouchAnim(int openX, int openY, int dx, int dy, int duration) {
            }
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1920);

        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 300, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_MOVE, 500, 500, 0));
        assertEquals(-490, layout.getScrollX());
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 1200, MotionEvent.ACTION_UP, 500, 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout.computeScroll();
        layout.computeScroll();

        assertEquals(-1080, layout.getScrollX());
        assertEquals(1, closes[0]);
    }
}
