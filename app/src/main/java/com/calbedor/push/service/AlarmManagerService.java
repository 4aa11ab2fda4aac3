/*
 * Service whose every start command runs the local push pass with request code 3. Returning
 * START_STICKY asks the system to recreate the service after it is killed, so the pass runs again.
 * Binding is not offered, since onBind returns null.
 */
package com.calbedor.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.push.model.LocalPushManager;

public class AlarmManagerService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d("LocalPushManager","onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d("LocalPushManager","onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LocalPushManager.startLocalPushTask(this,3);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.d("LocalPushManager","onBind");
		return null;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		LogUtil.d("LocalPushManager","onTaskRemoved");
	}
}
