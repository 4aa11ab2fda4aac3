/*
 * Turns accelerometer and magnetic field readings into callbacks for registered OnSenserListener
 * objects and into a compass heading. Each accelerometer reading sends two notifications:
 * IN_TRACK_AREA or OUT_TRACK_AREA from the Z value, and DEVICE_UP_TOWARDS or DEVICE_DOWN_TOWARDS
 * from the sign of X. Every processed event of either sensor then recomputes angelSouth from the
 * latest stored readings. Heading and device direction are static, so the static getters return
 * what the last active detector wrote; start registers the sensors, and stop unregisters them and
 * resets the heading.
 */
package com.calbedor.platform.player.vrmediaplayer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

public class SenserDetector implements SensorEventListener {

    private Sensor accelerometer, magnetic;// 加速度感应器,地磁场感应器

    // 晃动阈值时间
    long mLastUpdateTime;
    /**
     * Minimum spacing in milliseconds between processed events; it applies only once blocked is
     * true.
     */
    static final int UPDATE_INTERVAL = 100;
    float mLastX, mLastY, mLastZ;// 上次晃动记录的X、Y、Z值
    public static final int IN_TRACK_AREA = 0;
    public static final int OUT_TRACK_AREA = 1;
    public static final int DEVICE_UP_TOWARDS = 3; // 设备向上放置（手机镜头向下）
    public static final int DEVICE_DOWN_TOWARDS = 4; // 设备项下放置（手机镜头向上）

    public int shakeThreshold = 1000;
    /**
     * Static and shared by all instances; it reads DEVICE_UP_TOWARDS until the first accelerometer
     * event.
     */
    private static int deviceTowards = DEVICE_UP_TOWARDS; // 设备向上放置（手机镜头向下）, DEVICE_DOWN_TOWARDS
    /**
     * Heading in degrees set by calculateOrientation. 180 is both the reset value and the result
     * for an azimuth of 0, and only a different value turns on throttling.
     */
    private static float angelSouth = 180f;
    /**
     * Stays false, so every sensor event is processed, until the first heading other than 180 is
     * computed; stop clears it again.
     */
    private boolean blocked = false;
    private float[] accelerometerValues = new float[3];// X,Y,Z轴加速度值
    private float[] magneticFieldValues = new float[3];

    Context mContext;
    SensorManager mSensorManager;

    public SenserDetector(Context context) {
        this.mContext = context;
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mListeners = new ArrayList<>();
    }

    // 传感器回调
    public static interface OnSenserListener {
        void onSenserReceived(int type);
    }

    ArrayList<OnSenserListener> mListeners;

    /**
     * Duplicates are ignored, so a listener is called at most once per notification.
     */
    public void registerOnSenserListener(OnSenserListener listener) {
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }

    public void unregisterOnSenserListener(OnSenserListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        try {
            // A missing sensor manager or accelerometer only prints the exception, and nothing is
            // registered.
            if (mSensorManager == null) {
                throw new UnsupportedOperationException();
            }
            // 获取加速度感应器
            accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // 获取地磁场感应器
            magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (accelerometer == null) {
                throw new UnsupportedOperationException();
            }
            // 注册监听
            mSensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_GAME);
            mSensorManager.registerListener(this, magnetic,
                    SensorManager.SENSOR_DELAY_GAME);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    // 停止检测
    public void stop() {
        try {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
            }
            // Resetting these lets the next start process events without throttling again.
            angelSouth = 180f;
            blocked = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        // 两次检测的时间间隔
        long timeInterval = currentUpdateTime - mLastUpdateTime;
        // 判断是否达到了检测时间间隔
        if (timeInterval < UPDATE_INTERVAL && blocked) {
            return;
        }
        // 现在的时间变成last时间
        mLastUpdateTime = currentUpdateTime;

        // Both sensors share one throttle clock, so once throttling is on, a magnetic event can
        // cause an accelerometer event arriving within 100 ms to be dropped.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // 获得x,y,z坐标
            accelerometerValues = event.values;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // 获得x,y,z的变化值
            float deltaX = x - mLastX;
            float deltaY = y - mLastY;
            float deltaZ = z - mLastZ;

            // 将现在的坐标变成last坐标
            mLastX = x;
            mLastY = y;
            mLastZ = z;

            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
            // 判断是否在轨道上
            if (z < 10.5 && z > 3.5) {
                // With gravity along Z, a device lying flat face up reads z near 9.8 and gets
                // IN_TRACK_AREA; z at or below 3.5 or at or above 10.5 gets OUT_TRACK_AREA.
                notifyListeners(IN_TRACK_AREA);
            } else {
                notifyListeners(OUT_TRACK_AREA);
            }

            // An x of exactly 0 counts as DEVICE_UP_TOWARDS; the static field is updated before
            // listeners are told.
            if (x >= 0) {
                deviceTowards = DEVICE_UP_TOWARDS;
                notifyListeners(DEVICE_UP_TOWARDS);
            } else {
                deviceTowards = DEVICE_DOWN_TOWARDS;
                notifyListeners(DEVICE_DOWN_TOWARDS);
            }
        }

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticFieldValues = event.values;
        }

        // Runs after either sensor type, using whichever readings were stored most recently.
        calculateOrientation();
    }

    //计算方向
    private void calculateOrientation() {
        float[] values = new float[3];
        float[] R = new float[9];
        // Builds a rotation matrix from gravity and the magnetic field; getOrientation then puts
        // the azimuth, in radians, in values[0].
        SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
        SensorManager.getOrientation(R, values);

        values[0] = (float) Math.toDegrees(values[0]);
        // Maps azimuth to angelSouth: 30 degrees gives 150, -30 gives -150, 0 gives 180 and ±180
        // gives 0, so the result stays within -180 to 180.
        if (values[0] >= 0) {
            angelSouth = 180f - values[0];
        } else {
            angelSouth = -values[0] - 180f;
        }
        if (angelSouth != 180f) blocked = true;
    }

    public static float getAngelSouth() {
        return angelSouth;
    }

    public static int getDeviceTowards() {
        return deviceTowards;
    }

    /**
     * Adding or removing a listener from inside onSenserReceived would make this for-each loop
     * over the ArrayList throw ConcurrentModificationException.
     */
    private void notifyListeners(int type) {
        for (OnSenserListener listener : mListeners) {
            listener.onSenserReceived(type);
        }
    }

}
