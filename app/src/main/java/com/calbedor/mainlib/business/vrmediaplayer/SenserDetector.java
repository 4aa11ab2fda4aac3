/*
 * Listens to the accelerometer and the magnetic field sensor and turns their readings into
 * listener callbacks and a stored compass heading. start registers both sensors at game rate and
 * stop unregisters them. Each accelerometer event tells every registered listener two states in
 * order: in or out of the track area, then facing up or down. After every event from either
 * sensor, the heading is recomputed into the static angelSouth, which static getters expose
 * together with deviceTowards. Events are throttled to one per 100 ms, but only once a heading
 * other than 180 has been computed.
 */
package com.calbedor.mainlib.business.vrmediaplayer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

public class SenserDetector implements SensorEventListener {

    /** 屏幕轨迹内 */
    public static final int IN_TRACK_AREA = 0;
    /** 屏幕轨迹外 */
    public static final int OUT_TRACK_AREA = 1;
    /** 设备朝上 */
    public static final int DEVICE_UP_TOWARDS = 3;
    /** 设备朝下 */
    public static final int DEVICE_DOWN_TOWARDS = 4;

    Context mContext;
    SensorManager mSensorManager;
    ArrayList<OnSenserListener> mListeners;
    static final int UPDATE_INTERVAL = 100;// 更新一次的时间间隔 单位毫秒
    long mLastUpdateTime;
    float mLastX;
    float mLastY;
    float mLastZ;
    public int shakeThreshold = 1000;
    private Sensor magnetic; //磁场传感器
    private Sensor accelerometer;//加速度传感器
    //因为SensorEventListener回调函数的执行频率太高，需要刻意减速
    private boolean blocked = false;
    private float[] accelerometerValues = new float[3];
    private float[] magneticFieldValues = new float[3];
    /**
     * Static, so shared by all instances; 180 is the starting and reset value and is treated as no
     * heading yet.
     */
    private static float angelSouth = 180;
    private static int deviceTowards = DEVICE_UP_TOWARDS;

    public SenserDetector(Context context) {
        mContext = context;
        // 获得系统的传感器管理实例
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mListeners = new ArrayList<OnSenserListener>();
    }

    public void registerOnSenserListener(OnSenserListener onSenserListener) {
        // A listener already in the list is not added again, so it is never notified twice per
        // state.
        if (!mListeners.contains(onSenserListener)) {
            mListeners.add(onSenserListener);
        }
    }

    public void unregisterOnSenserListener(OnSenserListener onSenserListener) {
        mListeners.remove(onSenserListener);
    }

    public void start() {
        try {
            if (mSensorManager == null) {
                // With no sensor manager or no accelerometer, the exception is caught below and
                // nothing is registered.
                throw new UnsupportedOperationException();
            }
            Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (accelerometer == null) {
                throw new UnsupportedOperationException();
            }
            mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            mSensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_GAME);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
            }
            // Resetting both values means that after the next start every event is processed again
            // until a heading is found.
            angelSouth = 180;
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

        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - mLastUpdateTime;
        // Before blocked is set, every event passes; the interval is measured from the last
        // processed event of either sensor.
        if (diffTime < UPDATE_INTERVAL && blocked) {
            return;
        }
        mLastUpdateTime = currentTime;

        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){ //识别是加速度传感器
            accelerometerValues = event.values;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float deltaX = x - mLastX;
            float deltaY = y - mLastY;
            float deltaZ = z - mLastZ;
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            float speed = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime;

            // The z band is exclusive: a device lying flat reads about 9.8 and gives
            // IN_TRACK_AREA, while z = 2 gives OUT_TRACK_AREA.
            if (z < 10.5 && z > 3.5) {
                notifyListeners(IN_TRACK_AREA);
            } else {
                notifyListeners(OUT_TRACK_AREA);
            }

            // x equal to 0 counts as up.
            if (x >= 0) {
                //上
                deviceTowards = DEVICE_UP_TOWARDS;
                notifyListeners(DEVICE_UP_TOWARDS);
            } else {
                //下
                deviceTowards = DEVICE_DOWN_TOWARDS;
                notifyListeners(DEVICE_DOWN_TOWARDS);
            }
        }

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){ //识别是磁场传感器
            magneticFieldValues = event.values;
        }
        calculateOrientation();
    }

    private void calculateOrientation(){
        float[] values = new float[3];
        float[] R = new float[9];
        SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
        SensorManager.getOrientation(R, values);
        // getOrientation gives azimuth in radians, so after conversion it lies between -180 and
        // 180 degrees.
        values[0] = (float) Math.toDegrees(values[0]);

        //得到的是正南的角度变化
        //180 00 -180
        if (values[0]>=0){
         //  0 到 180
            angelSouth = 180 - values[0];
        }else {
         // 180 到 0
            angelSouth = -values[0] - 180;
        }
       // Only an azimuth of exactly 0 leaves 180, so throttling starts with almost the first
       // computed heading and stays on until stop.
       if (angelSouth!=180)
       blocked = true;
    }
    public static float getAngelSouth(){
        return angelSouth;
    }
    public static int getDeviceTowards(){
        return deviceTowards;
    }

    private void notifyListeners(int state) {
        for (OnSenserListener listener : mListeners) {
            listener.onSenserReceived(state);
        }
    }

    /**
     * 传感器响应监听
     */
    public interface OnSenserListener {
        /**
         * 传感器信息接收后调用
         *
         * @param state  传感器的当前状态
         */
        void onSenserReceived(int state);
    }

}
