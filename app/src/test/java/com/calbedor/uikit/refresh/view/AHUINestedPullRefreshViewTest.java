package com.calbedor.uikit.refresh.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AHUINestedPullRefreshViewTest {

    @Test
    public void aPullFromRestFollowsTheFingerWithoutALeap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AHUINestedPullRefreshView view = new AHUINestedPullRefreshView(activity);

        touch(view, MotionEvent.ACTION_DOWN, 100);
        touch(view, MotionEvent.ACTION_MOVE, 120);
        touch(view, MotionEvent.ACTION_MOVE, 140);

        // 40 px of finger travel at half friction moves the header by 20 px.
        assertEquals(-20, view.getScrollY());
    }

    private static void touch(AHUINestedPullRefreshView view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 500, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
