/*
 * Detects shakes from the accelerometer and reports each shake's start and end to registered
 * OnSensorListener callbacks. The single instance from instance() looks up the sensor on the first
 * start() and stays registered with SensorManager while any callback is registered. It also adds
 * an AHShakeSwitchListener to AHUIAnalysis, which pauses and resumes sensor updates across
 * background and foreground. onSensorChanged throttles samples to 100 ms and turns the change in
 * x, y and z into a force value. When that value crosses the threshold, it posts STATUS_START and
 * a delayed STATUS_STOP to a main-looper Handler, whose handling flips isShaking and notifies the
 * callbacks. release() undoes all of this and discards the instance.
 */
package com.calbedor.mainlib.business.shake;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.uianalysis.AHUIAnalysis;

import java.util.ArrayList;
import java.util.List;

/**
 * 摇一摇管理类
 * <p/>
 * 使用方法 start()摇一摇之前注册监听 stop()停止时取消监听 release()应用结束时释放资源
 */
@SuppressWarnings("deprecation")
public class AHShakeManager implements SensorEventListener{
    private static final String TAG = "AHShakeManager";
    public static final int STATUS_START = 1;//摇一摇开始
    public static final int STATUS_STOP = 2; //摇一摇结束
    /**
     * 摇动的阈值
     */
    private int shakeThreshold = 3000;
    /**
     * 更新间隔设置为100ms
     */
    private static final int UPDATE_INTERVAL = 100;
    /**
     * 摇一摇间隔设置为500ms
     */
    private static final int SHAKE_INTERVAL = 500;
    /**
     * Context
     */
    private Context mContext;
    /**
     * SensorManager使用
     */
    private SensorManager mSensorManager;
    /**
     * 加速度传感器
     */
    private Sensor mAccelerometerSensor;
    /**
     * SensorEventListener是否已经被注册
     */
    private boolean mIsRegisterSensor = false;
    /**
     * 最后一次传感器更新时间
     */
    private long mLastUpdateTime;
    /**
     * 传感器上一个时间的 x坐标值
     */
    private float mLastX;
    /**
     * 传感器上一个时间的 y坐标值
     */
    private float mLastY;
    /**
     * 传感器上一个时间的 z坐标值
     */
    private float mLastZ;
    /**
     * 是否已经初始化过
     */
    private boolean inited = false;
    /**
     * 是否正在摇晃
     */
    private boolean isShaking = false;
    /**
     * 摇一摇监听回调的List
     */
    private List<OnSensorListener> mSensorListener = new ArrayList<>();
    /**
     * 前后台切换监听,每个实例只添加一次
     */
    private AHShakeSwitchListener mSwitchListener;
    /**
     * 摇一摇检测handler,避免与UI冲突拉在主线程中
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so startShake, stopShake and the callbacks they trigger run on
        // the main thread whatever thread posted the message.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATUS_START:
                    startShake();
                    break;
                case STATUS_STOP:
                    stopShake();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Cleared by release(), after which instance() builds a fresh manager that must be initialized
     * again by start().
     */
    private static AHShakeManager mInstance;

    /**
     * 获取AHShakeManager单例
     *
     * @return AHShakeManager
     */
    public static AHShakeManager instance() {
        // Creates the manager on the first call under the class lock; later calls return the same
        // instance until release().
        if (mInstance == null) {
            synchronized (AHShakeManager.class) {
                if (mInstance == null) {
                    mInstance = new AHShakeManager();
                }
            }
        }
        return mInstance;
    }


    private AHShakeManager() {
    }

    /**
     * Unregisters the sensor, drops all callbacks and the foreground/background listener, and
     * removes pending messages, then clears the instance.
     */
    public static void release() {
        if (mInstance != null) {
            synchronized (AHShakeManager.class) {
                if (mInstance != null) {
                    mInstance.releaseShake();
                    mInstance = null;
                }
            }
        }
    }

    /**
     * 初始化
     * @param context context
     */
    private void init(Context context) {
        // Keeps the application context rather than the caller's; getDefaultSensor returns null on
        // a device without an accelerometer.
        mContext = context.getApplicationContext();
        if(mSensorManager == null) {
            mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        }
        if(mAccelerometerSensor == null && mSensorManager != null) {
            mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    /**
     * 释放资源
     */
    private void releaseShake() {
        if (mSensorListener != null) {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
            }
            mSensorListener.clear();
        }
        if (mSwitchListener != null) {
            AHUIAnalysis.getInstance().remAppForeBackSwitchListener(mSwitchListener);
            mSwitchListener = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mContext = null;
    }

    /**
     * 启用摇一摇时调用此方法
     * @param context context
     * @param l 摇一摇监听
     */
    public boolean start(Context context, OnSensorListener l) {

        // inited is set once per instance, so the context passed to later start() calls is not
        // used.
        if (!inited) {
            init(context);
            inited = true;
        }
        // Clearing isShaking makes the next strong sample post STATUS_START again.
        isShaking = false;
        return registerShakeListener(l);
    }

    /**
     * 停止摇一摇时调用此方法
     * @param l 摇一摇回调
     */
    public boolean stop(OnSensorListener l) {

        return unregisterShakeListener(l);
    }


    /**
     * 注册摇一摇 SensorManager
     *
     * @param sensorListener 摇一摇监听
     * @return 注册是否成功
     */
    private boolean registerShakeListener(OnSensorListener sensorListener) {
        // Returns false for a null callback or an exception, and true when the callback is added
        // or already present; the sensor is registered only on the first successful add.
        LogUtil.i(TAG, "==> registerShakeListener start");
        try {
            if (sensorListener == null) {
                LogUtil.e(TAG, "registerShakeListener failed");
                return false;
            }
            if (mSensorListener.contains(sensorListener)) {
                LogUtil.e(TAG, "listener is exist");
                return true;
            }

            this.mSensorListener.add(sensorListener);

            // The switch listener is added with AHUIAnalysis only once per manager instance.
            if (mSwitchListener == null) {
                mSwitchListener = new AHShakeSwitchListener(this);
                AHUIAnalysis.getInstance().addAppForeBackSwitchListener(mSwitchListener);
            }

            // mIsRegisterSensor stops repeated registrations through this path; it is cleared only
            // when the last callback is removed.
            if (!mIsRegisterSensor && mSensorManager != null) {
                mSensorManager.registerListener(this, mAccelerometerSensor, SensorManager.SENSOR_DELAY_UI);
                mIsRegisterSensor = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        LogUtil.i(TAG, "registerShakeListener end");
        return true;
    }

    /**
     * 取消注册摇一摇
     *
     * @param sensorListener 摇一摇监听
     * @return 取消注册是否成功
     */
    private boolean unregisterShakeListener(OnSensorListener sensorListener) {
        // Returns false for a null or unknown callback; the sensor is unregistered only when the
        // last callback leaves, so the other callbacks keep receiving shakes.
        LogUtil.i(TAG, "==> unregisterShakeListener start");
        try {
            if (sensorListener == null) {
                return false;
            }
            if (mSensorListener.contains(sensorListener)) {
                mSensorListener.remove(sensorListener);
                if (mSensorListener.size() == 0 && mIsRegisterSensor && mSensorManager != null) {
                    mSensorManager.unregisterListener(this);
                    mIsRegisterSensor = false;
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        LogUtil.i(TAG, "unregisterShakeListener end");
        return true;
    }

    /**
     * 摇一摇传感器回调
     *
     * @param event 传感器事件
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // mLastUpdateTime and the last coordinates start at 0, so the first event's interval is
        // the whole epoch time and its force is close to zero. After that, events less than 100 ms
        // apart are dropped before any state changes.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // 现在检测时间
            long currentUpdateTime = System.currentTimeMillis();
            // 两次检测的时间间隔
            long timeInterval = currentUpdateTime - mLastUpdateTime;
            // 判断是否达到了检测时间间隔
            if (timeInterval < UPDATE_INTERVAL) {
                return;
            }
            // 现在的时间变成last时间
            mLastUpdateTime = currentUpdateTime;

            // 获得x,y,z坐标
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
            // force is the change in acceleration per millisecond, scaled by 10000. A change of
            // length 30 over a 100 ms interval gives 30 / 100 * 10000 = 3000, which is not above
            // the threshold, so a larger change is needed at that interval.
            double force = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
            // 当力度值大于指定的值, 认为用户有摇动行为
            if ((float) force > shakeThreshold) {

                // Only the first strong sample of a burst posts STATUS_START; later ones only push
                // the stop back.
                if (!isShaking) {
                    mHandler.sendEmptyMessage(STATUS_START);
                }
                // Removing before re-posting leaves one STATUS_STOP pending, 500 ms after the
                // latest strong sample, so the shake ends 500 ms after shaking stops.
                mHandler.removeMessages(STATUS_STOP);
                mHandler.sendEmptyMessageDelayed(STATUS_STOP, SHAKE_INTERVAL);
            }
        }

    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)    {

    }

    /**
     * 开始摇一摇 由STATUS_START 触发
     */
    private void startShake() {
        isShaking = true;
        // Posts a stop of its own as well; stopShake reports only while isShaking is set, so
        // whichever STATUS_STOP runs second does nothing.
        mHandler.sendEmptyMessageDelayed(STATUS_STOP, SHAKE_INTERVAL);
        notify(STATUS_START);
    }

    /**
     * 取消摇一摇 由STATUS_STOP 触发
     */
    private void stopShake() {
        if (isShaking) {
            notify(STATUS_STOP);
            isShaking = false;
        }
    }

    /**
     * 回调
     *
     * @param status 状态
     */
    private void notify(int status) {
        LogUtil.e(TAG, "-------> notify status:" + status);
        // Iterates a copy of the list, so a callback may call start() or stop() without
        // changing the list being iterated.
        for (OnSensorListener l : new ArrayList<>(mSensorListener)) {
            l.onShakeReceive(status);
        }
    }


    /**
     * 摇一摇回调
     */
    public interface OnSensorListener {
        /**
         * status is STATUS_START or STATUS_STOP.
         */
        void onShakeReceive(int status);
    }

    /**
     * Pauses sensor updates when the app goes to the background and resumes them in the
     * foreground, but only while callbacks are registered; it calls SensorManager directly and
     * does not change mIsRegisterSensor.
     */
    public class AHShakeSwitchListener implements AHUIAnalysis.AppForeBackSwitchListener {


        private SensorEventListener listener;

        public AHShakeSwitchListener(SensorEventListener listener) {
            this.listener = listener;
        }


        @Override
        public void onAppSwitchToForeground() {
            LogUtil.i(TAG, "-------> onAppSwitchToForeground");
            if (mSensorListener != null && !mSensorListener.isEmpty()) {
                mSensorManager.registerListener(listener, mAccelerometerSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }

        @Override
        public void onAppSwitchToBackground() {
            LogUtil.i(TAG, "-------> onAppSwitchToBackground");
            if (mSensorListener != null && !mSensorListener.isEmpty()) {
                mSensorManager.unregisterListener(listener);
            }

        }
    }


}
