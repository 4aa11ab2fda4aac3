package com.calbedor.common.panoramalib;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GLPanoramaViewTest {

    private final int[] mClicks = new int[1];

    private void touch(GLPanoramaView view, int action, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aTapIsAClickButADragOnlyTurnsTheView() {
        GLPanoramaView view = new GLPanoramaView(RuntimeEnvironment.getApplication());
        view.setOnGLPanoramaClickListener(new GLPanoramaView.OnGLPanoramaClickListener() {
            @Override
            public void onclick() {
                mClicks[0]++;
            }
        });

        touch(view, MotionEvent.ACTION_DOWN, 0, 100, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 101, 100);
        assertEquals(1, mClicks[0]);

        touch(view, MotionEvent.ACTION_DOWN, 1000, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 1050, 300, 100);
        touch(view, MotionEvent.ACTION_UP, 1100, 300, 100);
        assertEquals(1, mClicks[0]);
    }
}
