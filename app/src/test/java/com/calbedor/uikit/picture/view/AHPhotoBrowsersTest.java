package com.calbedor.uikit.picture.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.uikit.picture.bean.PictureEntity;
import com.calbedor.uikit.picture.listener.ClickInterceptorEvent;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AHPhotoBrowsersTest {

    private final boolean[] mKeepOpen = {true};

    private static PictureEntity video(String url) {
        PictureEntity entity = new PictureEntity();
        entity.setUnknown(url);
        return entity;
    }

    private static void tap(View page) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0);
        page.dispatchTouchEvent(down);
        page.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aTapClosesTheBrowserUnlessTheInterceptorKeepsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AHPhotoBrowsers browsers = new AHPhotoBrowsers(activity);
        activity.setContentView(browsers);
        browsers.setClickInterruptor(new ClickInterceptorEvent() {
            @Override
            public boolean onClickIntercept() {
                return mKeepOpen[0];
            }
        });

        assertTrue(browsers.show(Arrays.asList(video("file:///a.mp4"), video("file:///b.mp4")), 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, browsers.getCurrentPosition());
        assertEquals("file:///b.mp4", browsers.getCurrentUrl(1));
        View page = ((ViewGroup) browsers.getChildAt(0)).getChildAt(0);

        tap(page);
        assertEquals(View.VISIBLE, browsers.getVisibility());

        mKeepOpen[0] = false;
        tap(page);
        assertEquals(View.GONE, browsers.getVisibility());
    }
}
