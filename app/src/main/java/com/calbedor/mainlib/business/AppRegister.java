/*
 * On every broadcast it receives, creates an IWXAPI through WXAPIFactory and registers a fixed app
 * id string with it.
 */
package com.calbedor.mainlib.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{       
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
	    api.registerApp("YOUR_WECHAT_APP_ID"); 
	}
}
