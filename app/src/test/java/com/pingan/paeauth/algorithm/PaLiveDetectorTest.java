package com.pingan.paeauth.algorithm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pingan.paeauth.entity.PAFaceDetectorFrame;
import com.pingan.paeauth.mananger.IPaFaceDetector;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaLiveDetectorTest {

    @Test
    public void withNoFaceInViewItAsksForOneEveryFifthFrame() throws Exception {
        final List<Integer> tips = new ArrayList<>();
        IPaFaceDetector listener = new IPaFaceDetector() {
            @Override
            public void detecting(int errorCode) {
                tips.add(errorCode);
            }

            @Override
            public void detectFailed(int errorCode) {
                tips.add(errorCode);
            }

            @Override
            public void detectSuccess(PAFaceDetectorFrame frame) {
            }
        };
        PaLiveDetector detector = PaLiveDetector.getInstance();
        detector.init(RuntimeEnvironment.getApplication());
        detector.setDetectMode(1);
        detector.startLivnessDetect();
        // ten camera frames of 8x6 (NV21): every second one is queued for detection
        for (int i = 0; i < 10; i++) {
            detector.detectWithImage(new byte[8 * 6 * 3 / 2], 1, 0, 6, 8, listener);
        }
        long end = System.currentTimeMillis() + 5000;
        while (tips.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        detector.stopLivnessDetect();
        detector.deInit();

        assertEquals(1, tips.size());
        assertEquals(107, (int) tips.get(0));
    }
}
