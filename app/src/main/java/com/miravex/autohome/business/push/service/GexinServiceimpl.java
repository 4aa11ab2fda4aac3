package com.miravex.autohome.business.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.miravex.autohome.business.push.callback.IPushCallback;

/**
 * The push service. Push intents reach it started, or, while it runs, through the in-process
 * callback of PushService; the app binds to it to set it up and to register or log out the
 * device. The work itself is PushServiceModule's.
 */
public class GexinServiceimpl extends Service {
	private PushServiceModule mModule;

	private final IPushCallback mCallback = new IPushCallback() {
		@Override
		public void onReceive(Intent intent) {
			mModule.doStartCommand(intent);
		}
	};

	private final GexinServiceIBinder.Stub mBinder = new GexinServiceIBinder.Stub() {
		@Override
		public void initPushType() {
			mModule.initPushType();
		}

		@Override
		public void initService(GexinServiceIReverseBinder reverseBinder) {
			mModule.setReverseBinder(reverseBinder);
			mModule.initService();
		}

		@Override
		public void stopService() {
			mModule.stopService();
			stopSelf();
		}

		@Override
		public void registDevice(String pushType) {
			mModule.registDevice(pushType);
		}

		@Override
		public void regitstDeviceByUser(String pushType) {
			mModule.regitstDeviceByUser(pushType);
		}

		@Override
		public void logout(int uid, String pushType) {
			mModule.logout(uid, pushType);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mModule = new PushServiceModule(this);
		PushService.registerPushCallback(mCallback);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mModule.doStartCommand(intent);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		PushService.unRegisterPushCallback(mCallback);
		mModule.stopService();
		super.onDestroy();
	}
}
