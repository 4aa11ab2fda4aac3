/*
 * Watches the accelerometer while the app is in the foreground and, on a strong enough shake,
 * either opens the assistant chat deep link or launches AutoAssistantShakeActivity. start supplies
 * the application context, subscribes to foreground and background switches, and registers the
 * sensor listener. A switch to the background unregisters the listener, and a switch to the
 * foreground registers it again. Each sensor event passes a rate limit, a speed threshold, the
 * remote on/off setting, a background check and a re-entry flag. The activity path also passes a
 * component blacklist and whitelist.
 */
package com.miravex.autohome.business.shake;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.uianalysis.AHUIAnalysis;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 摇一摇唤起自动求助
 * 
 *
 */
public class AutoAssistantShakeManage implements SensorEventListener {
	/**
	 * Created lazily by getInstance and set back to null by clearInstance, which also stops sensor
	 * updates.
	 */
	private static AutoAssistantShakeManage mInstance;
	private final String TAG = "AutoAssistantShakeManage";
	/**
	 * The application context, set by start; registerAssistantShake dereferences it, so start must
	 * run first.
	 */
	Context mContext;
	SensorManager mSensorManager;
	private Sensor mAccelerometerSensor;
	/**
	 * Acceleration from the last event that passed the rate limit; the first event compares
	 * against zero, but mLastUpdateTime also starts at zero, so the huge interval makes its value
	 * tiny.
	 */
	float mLastX, mLastY, mLastZ;
	long mLastUpdateTime;
	Application.ActivityLifecycleCallbacks mLifecycleCallBacks;
	/**
	 * Blocks a second launch; it is set before a screen opens and checked before every launch. The
	 * direct-chat path clears it after 200 ms, while the activity path leaves it set until
	 * setShake(false) is called.
	 */
	private boolean isShake = false;
	/**
	 * When true, a shake opens the chat deep link and fires the pop-up callback instead of running
	 * the whitelist check and opening the activity.
	 */
	private boolean isNowJumpAutoAssistant = false;
	private ShakePopUp mShakePopUpCallback;
	/**
	 * Minimum milliseconds between processed events; closer events are dropped without updating
	 * the stored readings.
	 */
	static final int UPDATE_INTERVAL = 100;
	public static final int SHAKE_FROM = 0;
	/**
	 * Compared with the scaled speed in onSensorChanged; at a 100 ms interval the acceleration
	 * change must reach 30 to score 3000.
	 */
	public int shakeThreshold = 3000;

	/**
	 * Components on which WhetherIntercept always blocks a shake; this list is checked before the
	 * whitelist.
	 */
	private final String[] BLACK_LIST = {
	        //摇一摇黑名单
			"com.calbedor.plugin.assistant.mvp.ui.activity.ChatActivity",
			"com.miravex.autohome.business.shake.AutoAssistantShakeActivity",
			"com.calbedor.plugin.argame.activity.ARGameActivity"
	};

	/**
	 * Only components listed here let a shake reach AutoAssistantShakeActivity; any other
	 * component, including a null name, is intercepted.
	 */
	private final String[] WHITE_LIST = {
	        //摇一摇白名单
			"com.calbedor.main.article.fragment.FirstListFragment",
			"com.calbedor.main.club.fragment.DailyFragment",
			"com.calbedor.main.club.fragment.ClubFragment",
			"com.calbedor.main.club.fragment.TopicPageFragment",
			"com.calbedor.main.car.fragment.CarFindCarFragment",
			"com.calbedor.main.car.fragment.UsedCarFilterH5Fragment",
			"com.calbedor.main.discovery.fragment.DiscoveryHomePageFragment",
			"com.calbedor.main.me.ui.fragment.OwnerGuestFragment",
			"com.calbedor.main.me.ui.fragment.OwnerUserFragment",
			"com.calbedor.main.discovery.fragment.DiscoveryFinancialH5Fragment",
			"com.calbedor.main.article.fragment.FirstIntellListFragment",
			"com.calbedor.main.club.fragment.JingxuanFragment",
			"com.calbedor.main.club.fragment.ConcernFragment",
			"com.calbedor.main.club.fragment.ClubYoungIntelItemFragment",
			"com.calbedor.plugin.interesting.fragment.OwnerGarageCarFragment",
			"com.calbedor.plugin.interesting.activity.OwnerGarageSupportActivity",
			"com.calbedor.main.club.fragment.DailyFragmentNew"
	};

	public static final String FRAGMENT_1 = "com.calbedor.main.article.fragment.FirstListFragment";
	public static final String FRAGMENT_2 = "com.calbedor.main.club.fragment.DailyFragment";
	public static final String FRAGMENT_3 = "com.calbedor.main.club.fragment.ClubFragment";
	public static final String FRAGMENT_4 = "com.calbedor.main.club.fragment.TopicPageFragment";
	public static final String FRAGMENT_5 = "com.calbedor.main.car.fragment.CarFindCarFragment";
	public static final String FRAGMENT_6 = "com.calbedor.main.car.fragment.UsedCarFilterH5Fragment";
	public static final String FRAGMENT_7 = "com.calbedor.main.discovery.fragment.DiscoveryHomePageFragment";
	public static final String FRAGMENT_8 = "com.calbedor.main.me.ui.fragment.OwnerGuestFragment";
	public static final String FRAGMENT_9 = "com.calbedor.main.me.ui.fragment.OwnerUserFragment";
	public static final String FRAGMENT_10 = "com.calbedor.main.discovery.fragment.DiscoveryFinancialH5Fragment";
	public static final String FRAGMENT_11 = "com.calbedor.main.article.fragment.FirstIntellListFragment";
	public static final String FRAGMENT_12 = "com.calbedor.main.club.fragment.DailyFragmentNew";
	public static final String FRAGMENT_13 = "com.calbedor.plugin.argame.activity.ARGameActivity";
	public static final String FRAGMENT_14 = "com.calbedor.plugin.interesting.activity.OwnerGarageSupportActivity";
	public static final String FRAGMENT_15 = "com.calbedor.main.club.fragment.JingxuanFragment";
	public static final String FRAGMENT_16 = "com.calbedor.main.club.fragment.ConcernFragment";
	public static final String FRAGMENT_17 = "com.calbedor.main.club.fragment.ClubYoungIntelItemFragment";
	public static final String FRAGMENT_18 = "com.calbedor.plugin.interesting.fragment.OwnerGarageCarFragment";

	private AutoAssistantShakeManage() {
	}

	public static AutoAssistantShakeManage getInstance() {
		if (mInstance == null) {
			synchronized (AutoAssistantShakeManage.class) {
				if (mInstance == null) {
					mInstance = new AutoAssistantShakeManage();
				}
			}
		}
		return mInstance;
	}

	public static void clearInstance() {
		if (mInstance != null) {
			synchronized (AutoAssistantShakeManage.class) {
				if (mInstance != null) {
					mInstance.unregisterAssistantShake();
					mInstance = null;
				}
			}
		}
	}

	public void start(Context context) {
		mContext = context.getApplicationContext();
		AHUIAnalysis.getInstance().addAppForeBackSwitchListener(mAppForeBackSwitchListener);
		registerAssistantShake();
	}

	/**
	 * 监听App前后台切换
	 */
	AHUIAnalysis.AppForeBackSwitchListener mAppForeBackSwitchListener = new AHUIAnalysis.AppForeBackSwitchListener() {
		@Override
		public void onAppSwitchToForeground() {
			// Only the current singleton registers again, so an instance dropped by clearInstance
			// does not resume listening when the app returns to the foreground.
			if (mInstance == AutoAssistantShakeManage.this) {
				registerAssistantShake();
			}
		}

		@Override
		public void onAppSwitchToBackground() {
			unregisterAssistantShake();
		}
	};

	/***
	 * 开始检测手机摇动
	 */
	public void registerAssistantShake() {
		try {
			// Looks up the sensor service and the default accelerometer on every call; if either
			// is missing, nothing is registered. Exceptions, including a null mContext before
			// start, are caught and printed.
			mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
			if (mSensorManager != null) {
				mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				if (mAccelerometerSensor != null) {
					// SENSOR_DELAY_UI sets the requested delivery rate; UPDATE_INTERVAL thins the
					// events further in onSensorChanged.
					mSensorManager.registerListener(this, mAccelerometerSensor, SensorManager.SENSOR_DELAY_UI);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 停止检测手机摇动
	 */
	public void unregisterAssistantShake() {
		try {
			// Null until registerAssistantShake has run, in which case there is nothing to
			// unregister.
			if (mSensorManager != null) {
				mSensorManager.unregisterListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			long currentUpdateTime = System.currentTimeMillis();
			long timeInterval = currentUpdateTime - mLastUpdateTime;
			// Drops events that arrive less than 100 ms after the last processed one;
			// mLastUpdateTime changes only after this check.
			if (timeInterval < UPDATE_INTERVAL) {
				return;
			}

			mLastUpdateTime = currentUpdateTime;

			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			float deltaX = x - mLastX;
			float deltaY = y - mLastY;
			float deltaZ = z - mLastZ;

			mLastX = x;
			mLastY = y;
			mLastZ = z;

			// The magnitude of the acceleration change, divided by the elapsed milliseconds and
			// scaled by 10000. Example: deltas 20, 20 and 10 over 100 ms give a magnitude of 30,
			// and 30 / 100 * 10000 = 3000, which equals the default threshold and is not rejected.
			float value = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
					/ timeInterval * 10000);
			// 对比手机摇动距离偏移量
			if (value < shakeThreshold) {
				return;
			}
			LogUtil.d(TAG, "onSensorChanged: 摇动");
			// The setting lookup runs only after the threshold is passed, so ordinary motion does
			// not query the provider.
			if (!getShakeState()) {
				return;
			}

			if(AHUIAnalysis.getInstance().isAppBackground()) {
				return;
			}
			//避免重复跳转问题
			if(isShake) {
				return;
			}


			// This path skips WhetherIntercept, so it opens the chat from any component,
			// blacklisted ones included.
			if (isNowJumpAutoAssistant){
				GoAutoAssistant();
				if (mShakePopUpCallback != null){
					mShakePopUpCallback.pop();
				}
				isShake = true;
				// After 200 ms the task clears isShake, so a later shake can open the chat again.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isShake = false;
					}
				},200);
				return;
			}

			if(WhetherIntercept()) {
				return;
			}
			
			// Set before the launch; on this path nothing in this class clears it.
			isShake = true;

			Intent intent = new Intent(mContext, AutoAssistantShakeActivity.class);
			// Needed because mContext is the application context, which can start an activity only
			// in a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Returns true to block the launch if the current component is blacklisted, and otherwise
	 * unless it matches a whitelist entry. For example, DailyFragment gives false, ChatActivity
	 * gives true, and an unlisted component gives true.
	 */
	private boolean WhetherIntercept() {
		String AssistantComponentName = AHUIAnalysis.getInstance().getCurrComponentName();

		//黑名单
		for (String BLACK : BLACK_LIST) {
			if (BLACK.equals(AssistantComponentName)) {
				LogUtil.d(TAG, "黑名单--" + BLACK);
				return true;
			}
		}

		boolean leadToPay = true;

		//白名单
		for (String WHITE : WHITE_LIST) {
			if (WHITE.equals(AssistantComponentName)) {
				LogUtil.d(TAG, "白名单--" + WHITE);
				leadToPay = false;
			}
		}

		return leadToPay;
	}

	private void GoAutoAssistant() {
		Uri uri = Uri.parse("autohome://assistant/chat").buildUpon().appendQueryParameter("from", String.valueOf(SHAKE_FROM)).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentHelper.startActivity(mContext, intent);
	}

	public boolean isNowJumpAutoAssistant() {
		return isNowJumpAutoAssistant;
	}

	public void setNowJumpAutoAssistant(boolean nowJumpAutoAssistant) {
		isNowJumpAutoAssistant = nowJumpAutoAssistant;
	}

	public ShakePopUp getShakePopUpCallback() {
		return mShakePopUpCallback;
	}

	public void setShakePopUpCallback(ShakePopUp shakePopUpCallback) {
		mShakePopUpCallback = shakePopUpCallback;
	}

	public boolean isShake() {
		return isShake;
	}

	public void setShake(boolean shake) {
		isShake = shake;
	}

	//摇一摇是否开启
	public boolean getShakeState() {
		boolean isOpen = false;
		String uriString = "content://com.calbedor.plugin.setting.data.settings/getshakestate";
		Uri uri = Uri.parse(uriString);
		// Reads the setting from the settings content URI; an empty or null result means shake is
		// off.
		String resultStr = PluginDataHelper.getData(uri);

		if(TextUtils.isEmpty(resultStr)) {
			return false;
		}

		try {
			JSONObject jsonObject = new JSONObject(resultStr);
			// Requires returncode 0 and a result entry, and a missing shakestate counts as 1,
			// which means on. A missing returncode or a result that is not an object throws
			// JSONException, which is treated as off.
			if(jsonObject.getInt("returncode") == 0 && jsonObject.has("result")) {
							isOpen = jsonObject.getJSONObject("result").optInt("shakestate", 1) == 1;
			}
		} catch (JSONException e) {
            e.printStackTrace();
            isOpen = false;
		}

		return isOpen;

	}

	/**
	 * Notified right after the direct-chat path opens the chat.
	 */
	public interface ShakePopUp{
		public void pop();
	}
}
