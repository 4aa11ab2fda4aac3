/*
 * Listens to the device light sensor, turns each reading into a weak or normal callback, and keeps
 * the latest lux value for polling. One lazily created instance holds all the state. start
 * registers a listener once, guarded by mHasStarted, and stop unregisters it, so repeated start or
 * stop calls do nothing extra. The application Context is used, so no Activity is held.
 */
package com.calbedor.camera.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 光线变化传感器管理类, 调用 {@link #getInstance()} 获取实例。
 * 
 * 首先从系统获取光线传感器，然后注册以 SENSOR_DELAY_UI 间隔为周期接收传感值。 <br>
 * 如果要在接收光线传感器值时做出对光线变化的回调，需要在调用{@link #start(Context)}前调用
 * {@link #setLightChangeListener(LightChangeListener)} 设置 {@link LightChangeListener}。
 * 
 * 不要忘记在使用完后调用{@link #stop()}
 */
public class LightSensorManager {
	private static final String TAG = "LightSensor";
	
	private SensorManager mSensorManager;
	
	private LightChangeListener mLightChangeListener;
	private boolean mHasStarted = false;
	private LightSensorListener mLightSensorListener;
	
	private static LightSensorManager instance;
	
	private LightSensorManager() {}
	
	public static LightSensorManager getInstance() {
		if (instance == null) {
			instance = new LightSensorManager();
		}
		return instance;
	}
	
	
	public void setLightChangeListener(LightChangeListener lightChangeListener) {
		mLightChangeListener = lightChangeListener;
	}

	/**
	 * 开始监听光线传感器
	 */
	public void start(Context context) {
		if (!mHasStarted) {
			mHasStarted = true;
			mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
			Sensor lightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			// With no light sensor, the manager still counts as started but registers no listener,
			// so getLux keeps returning -1.
			if (lightSensor != null) {
				mLightSensorListener = new LightSensorListener();
				mSensorManager.registerListener(mLightSensorListener, lightSensor, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}
	
	/**
	 * 停止监听光线传感器
	 */
	public void stop() {
		if (mHasStarted && mSensorManager != null) {
			mHasStarted = false;
			mSensorManager.unregisterListener(mLightSensorListener);
		}
	}
	
	public float getLux() {
		// -1 means no listener exists yet. After stop, the last reading is still returned.
		return mLightSensorListener != null ? mLightSensorListener.lux : -1;
	}
	
	public interface LightChangeListener {
		void onLightNormal();
		void onLightWeak();
		void onLightStrong();
	}

	/**
	 * 光线传感变化监听器，因为需要判断传感器种类，所以不用匿名内部类。
	 */
	private class LightSensorListener implements SensorEventListener {
		private float lux;

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) { }

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_LIGHT) { // 只处理光线传感器的事件
				// 来自光线传感器的值
				lux = event.values[0];
				// The listener is read on every event, so setting or replacing it after start also
				// takes effect. For example, 0 lux calls onLightWeak and 12.5 calls onLightNormal.
				if (mLightChangeListener != null) {
					if (lux <= 0) {
						mLightChangeListener.onLightWeak();
					} else {
						mLightChangeListener.onLightNormal();
					}
				}
			}
		}
	}
}
