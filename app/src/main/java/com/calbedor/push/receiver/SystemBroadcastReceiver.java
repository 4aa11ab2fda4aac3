/*
 * Restarts the local push pass on any broadcast it receives, passing request code 1 for the
 * wake-up action and 2 for everything else.
 */
package com.calbedor.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.push.model.LocalPushManager;

public class SystemBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.d("LocalPushManager", "SystemBroadcastReceiver");
		// A null intent takes the else branch.
		if (intent != null && intent.getAction().equals("action.wakeup.local.push")) {
			LocalPushManager.startLocalPushTask(context,1);
		} else {
			// 其他广播也再次拉起本地推送
			LocalPushManager.startLocalPushTask(context,2);
		}
	}

}
