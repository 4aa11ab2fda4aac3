package com.calbedor.video.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calbedor.video.editor.AHVideoEditor;
import com.calbedor.video.editor.AHVideoEditorWrapper;
import com.calbedor.video.editor.activity.AHVideoPreProcessActivity;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cut screen cuts the first 15 s of a 40 s video and hands the cut clip, with the caller's
 * extras, to the pre-process screen, which is not to cut again.
 */
@RunWith(RobolectricTestRunner.class)
public class AHVideoCutActivityTest {

    /** The editing engine does not run here: this one reads a 40 s video and generates at once. */
    private static class Engine extends AHVideoEditor {
        long cutStart = -1;
        long cutEnd = -1;
        TXVideoEditer.TXVideoGenerateListener listener;

        Engine(Context context) {
            super(context);
        }

        @Override
        public TXVideoEditConstants.TXVideoInfo getTXVideoInfo() {
            TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
            info.duration = 40000;
            return info;
        }

        @Override
        public void setVideoGenerateListener(TXVideoEditer.TXVideoGenerateListener listener) {
            this.listener = listener;
        }

        @Override
        public void setCutFromTime(long startTime, long endTime) {
            cutStart = startTime;
            cutEnd = endTime;
        }

        @Override
        public void generateVideo(int videoResolution, String videoOutputPath) {
            listener.onGenerateComplete(new TXVideoEditConstants.TXGenerateResult());
        }
    }

    @After
    public void tearDown() {
        AHVideoEditorWrapper.getInstance().setEditor(null);
    }

    @Test
    public void nextCutsAndHandsTheClipOn() {
        Engine engine = new Engine(RuntimeEnvironment.getApplication());
        AHVideoEditorWrapper.getInstance().setEditor(engine);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AHVideoCutActivity.class)
                .putExtra("key_video_editor_path", "/sdcard/in.mp4").putExtra("source", "record");
        AHVideoCutActivity activity = Robolectric.buildActivity(AHVideoCutActivity.class, intent).setup().get();

        ArrayList<View> next = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(next, "下一步", View.FIND_VIEWS_WITH_TEXT);
        ((TextView) next.get(0)).performClick();

        assertEquals(0, engine.cutStart);
        assertEquals(15000, engine.cutEnd);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AHVideoPreProcessActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("key_video_if_need_cut", true));
        assertFalse("/sdcard/in.mp4".equals(started.getStringExtra("key_video_editor_path")));
        assertEquals("record", started.getStringExtra("source"));
    }
}
