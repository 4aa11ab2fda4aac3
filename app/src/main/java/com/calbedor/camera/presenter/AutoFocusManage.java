package com.calbedor.camera.presenter;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.calbedor.camera.executor.MainThread;

/**
 * Refocuses the camera after the phone was moved and has come to rest, watching the
 * accelerometer: a change above the movement threshold marks motion, and once the readings stay
 * calm for a while an auto focus runs on the main thread.
 */
public class AutoFocusManage implements SensorEventListener {
    private static final float MOVE_THRESHOLD = 1.2f;
    private static final long STILL_DELAY_MS = 500;

    private final SensorManager mSensorManager;
    private final Camera mCamera;
    private final MainThread mMainThread;
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    private boolean mHasLast;
    private boolean mMoving;
    private boolean mFocusing;

    private final Runnable mFocusRunnable = new Runnable() {
        @Override
        public void run() {
            focus();
        }
    };

    public AutoFocusManage(Context context, Camera camera, MainThread mainThread) {
        mCamera = camera;
        mMainThread = mainThread;
        mSensorManager = context != null ? (SensorManager) context.getSystemService(Context.SENSOR_SERVICE) : null;
        if (mSensorManager != null) {
            Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void unregisterListener() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (!mHasLast) {
            mHasLast = true;
        } else {
            float delta = Math.abs(x - mLastX) + Math.abs(y - mLastY) + Math.abs(z - mLastZ);
            if (delta > MOVE_THRESHOLD) {
                mMoving = true;
            } else if (mMoving) {
                mMoving = false;
                if (mMainThread != null) {
                    mMainThread.postDelay(mFocusRunnable, STILL_DELAY_MS);
                }
            }
        }
        mLastX = x;
        mLastY = y;
        mLastZ = z;
    }

    private void focus() {
        if (mCamera == null || mFocusing || mMoving) {
            return;
        }
        try {
            mFocusing = true;
            mCamera.cancelAutoFocus();
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    mFocusing = false;
                }
            });
        } catch (Exception e) {
            // The camera may already be released.
            mFocusing = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
