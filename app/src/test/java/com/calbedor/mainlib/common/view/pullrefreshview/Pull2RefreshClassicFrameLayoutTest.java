package com.calbedor.mainlib.common.view.pullrefreshview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
public class Pull2RefreshClassicFrameLayoutTest {

    @Test
    public void pullPastTheLineRefreshesUntilComplete() {
        Pull2RefreshClassicFrameLayout frame = new Pull2RefreshClassicFrameLayout(RuntimeEnvironment.getApplication());
        View content = new FrameLayout(RuntimeEnvironment.getApplication());
        frame.addView(content);
        final int[] refreshes = new int[1];
        frame.setPtrHandler(new Pull2RefreshHandler() {
            @Override
            public boolean checkCanDoRefresh(Pull2RefreshFrameLayout f, View c, View header) {
                return true;
            }

            @Override
            public void onRefreshBegin(Pull2RefreshFrameLayout f) {
                refreshes[0]++;
            }
        });
        frame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 1080, 1920);
        int headerHeight = frame.getHeader().getMeasuredHeight();
        assertTrue(headerHeight > 0);

        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 500, 100 + headerHeight * 4, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500, 100 + headerHeight * 4, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, refreshes[0]);
        assertEquals(headerHeight, content.getTop());

        frame.refreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, content.getTop());
    }
}
