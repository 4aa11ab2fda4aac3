package com.calbedor.mainlib.business.reactnative.module.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AHRNScreenBroadcastReceiverTest {

    @Test
    public void configurationChangeReportsRotationUntilRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AHRNScreenBroadcastReceiver receiver = new AHRNScreenBroadcastReceiver(activity);
        final List<Integer> rotations = new ArrayList<>();
        receiver.setScreenStateChangeListener(new AHRNScreenBroadcastReceiver.IScreanChangeListener() {
            @Override
            public void onChanged(int rotation) {
                rotations.add(rotation);
            }
        });

        receiver.onReceive(activity, new Intent(Intent.ACTION_SCREEN_ON));
        receiver.onReceive(activity, new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        receiver.removeScreenStateChangeListener();
        receiver.onReceive(activity, new Intent(Intent.ACTION_CONFIGURATION_CHANGED));

        assertEquals(1, rotations.size());
        assertEquals(Surface.ROTATION_0, (int) rotations.get(0));
    }
}
