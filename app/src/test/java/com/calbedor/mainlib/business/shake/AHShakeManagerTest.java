package com.calbedor.mainlib.business.shake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AHShakeManagerTest {

    @Test
    public void aListenerMayStopItselfWhenTheShakeStarts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        AHShakeManager.release();
        final List<Integer> seen = new ArrayList<>();
        AHShakeManager.instance().start(context, new AHShakeManager.OnSensorListener() {
            @Override
            public void onShakeReceive(int status) {
                seen.add(status);
                AHShakeManager.instance().stop(this);
            }
        });

        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 0}).build());
        Thread.sleep(150); // readings under 100 ms apart are dropped
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{1000, 0, 0}).build());
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList(AHShakeManager.STATUS_START), seen);
        AHShakeManager.release();
    }
}
