package com.calbedor.commonlib.view.refreshableview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.calbedor.commonlib.view.refreshableview.advert.IAdvertDataCallback;
import com.calbedor.commonlib.view.refreshableview.advert.IAdvertPullStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertPullRefreshViewTest {

    @Test
    public void anAdvertClosedWhileItsLandingRunsStaysClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertPullRefreshView view = new AdvertPullRefreshView(activity);
        view.setAdvertDataCallback(new IAdvertDataCallback() {
            @Override
            public boolean hasAdvert() {
                return true;
            }
        });
        final List<Integer> states = new ArrayList<>();
        view.addAdvertPullStateListener(new IAdvertPullStateListener() {
            @Override
            public boolean onPullStateChanged(int pullState) {
                states.add(pullState);
                return true;
            }
        });
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        touch(view, MotionEvent.ACTION_DOWN, 100);
        for (int y = 120; y <= 1800; y += 40) {
            touch(view, MotionEvent.ACTION_MOVE, y);
        }
        touch(view, MotionEvent.ACTION_UP, 1800);
        // The landing starts 100 ms after the release; the user closes the advert half a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.onCloseFullAdvert();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(Arrays.asList(IAdvertPullStateListener.ACTION_UP_TO_FULL_SCREEN, IAdvertPullStateListener.CLOSE_ADVERT), states);
    }

    private static void touch(AdvertPullRefreshView view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 500, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
