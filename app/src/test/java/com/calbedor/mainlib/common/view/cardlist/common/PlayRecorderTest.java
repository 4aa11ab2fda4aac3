package com.calbedor.mainlib.common.view.cardlist.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayRecorderTest {

    @Test
    public void aVideoKeepsItsProgressWhenAnotherIdInsideItsIdIsRecorded() {
        PlayRecorder recorder = PlayRecorder.getInstance();
        recorder.addProgress(PlayRecorder.KEY_FIRST, "12345", 40);
        recorder.addProgress(PlayRecorder.KEY_FIRST, "234", 10);

        assertEquals(40, recorder.getProgress(PlayRecorder.KEY_FIRST, "12345"));
        assertEquals(10, recorder.getProgress(PlayRecorder.KEY_FIRST, "234"));
        assertEquals(0, recorder.getProgress(PlayRecorder.KEY_FIRST, "23"));
    }
}
