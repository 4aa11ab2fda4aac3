package com.calbedor.mainlib.common.view.input;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class WaveViewTest {

    @Test
    public void resetWaveSlowBringsTheLinesBackAStepAtATime() {
        WaveView.random = new Random(1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaveView view = new WaveView(activity);
        // 300 x 100 px: 13 lines, 10 px high at rest.
        activity.setContentView(view, new FrameLayout.LayoutParams(300, 100));
        shadowOf(Looper.getMainLooper()).idle();
        view.setVolume(10);
        assertTrue(tallestLine(view) > 10);

        view.resetWaveSlow();
        assertTrue("the first step already ended the reset", tallestLine(view) > 10);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(tallestLine(view) <= 10);
    }

    private static float tallestLine(WaveView view) {
        final float[] tallest = new float[1];
        view.onDraw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                tallest[0] = Math.max(tallest[0], Math.abs(stopY - startY));
            }
        });
        return tallest[0];
    }
}
