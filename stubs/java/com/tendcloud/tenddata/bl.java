/*
 * Stand-in for the TalkingData SDK's flip-gesture detector. The gesture would open the visual
 * editor, which is not there: it reports no gesture.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class bl implements SensorEventListener {
    private final a listener;
    private Context context;

    /** Told of each flip gesture. */
    public interface a {
        void a();
    }

    public bl(a listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
