package com.calbedor.mainlib.business.voicesdk.input.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.aheventbus.Subscribe;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.voicesdk.input.entity.CallbackResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class VoiceTransparentActivityTest {

    public static class Results {
        final List<CallbackResult> received = new ArrayList<>();

        @Subscribe
        public void onEvent(CallbackResult result) {
            received.add(result);
        }
    }

    /** A final result of more than 100 characters ends recognition and still hands its text on. */
    @Test
    public void longFinalResultIsHandedOn() throws Exception {
        VoiceTransparentActivity activity = Robolectric.buildActivity(VoiceTransparentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Results results = new Results();
        AHEventBus.getDefault().register(results);
        try {
            StringBuilder text = new StringBuilder();
            while (text.length() <= 100) {
                text.append("今天天气很好，我想去看看新车。");
            }
            JSONObject params = new JSONObject()
                    .put("result_type", "final_result")
                    .put("results_recognition", new JSONArray().put(text.toString()))
                    .put("error", 0);
            activity.onEvent("asr.partial", params.toString(), null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, results.received.size());
            assertTrue(results.received.get(0).isSuccess());
            assertEquals(text.toString(), results.received.get(0).getContent());
        } finally {
            AHEventBus.getDefault().unregister(results);
        }
    }

    /** Text that wraps onto three lines shows its first line on top and goes on below it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longTextGoesOnInTheSecondLine() throws Exception {
        VoiceTransparentActivity activity = Robolectric.buildActivity(VoiceTransparentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append("word").append(i).append(' ');
        }
        JSONObject params = new JSONObject()
                .put("result_type", "partial_result")
                .put("results_recognition", new JSONArray().put(text.toString()));
        activity.onEvent("asr.partial", params.toString(), null, 0, 0);

        TextView second = activity.findViewById(R.id.tv_content_extend);
        assertEquals(View.VISIBLE, second.getVisibility());
        String rest = second.getText().toString();
        assertTrue(rest.length() < text.length());
        assertTrue(text.toString().endsWith(rest));
    }
}
