package com.miravex.autohome.business.push.request;

import android.os.AsyncTask;

import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.business.push.servant.MeiZuReceiveServant;

/**
 * 调用魅族送达统计接口
 */
public class MeiZuPushReceivePostTask extends AsyncTask<String, Void, String> {

	private String mDeviceToken;
	private String mOid;

	public MeiZuPushReceivePostTask(String deviceToken, String oid) {
		mDeviceToken = deviceToken;
		mOid = oid;
	}
//  送达统计参数：
//  AppId  100010  
//  CategoryId 1
//  OID     消息Id 
//  DeviceType   52 
//  Result 9
//  Version 
//  Channel
//  UserId 用户ID
//  CityId 城市ID
//  Network         网络（WIFI/2G/3G）
//  NetProvider   供应商
//  DeviceId      设备号
//  DeviceModel   设备型号
//  OSVersion     操作系统版本（4.4.2）
	@Override
	protected String doInBackground(String... params) {
		// Any exception is caught and printed, so the task always ends by returning an empty
		// string. The params passed to execute are never read; both values come from the
		// constructor.
		try {
			LogUtil.d("MeiZuPushReceivePostTask", "deviceToken:"+ mDeviceToken
					+ " oid:" + mOid );
			// No listener is passed, so the receipt response never comes back to this task.
			new MeiZuReceiveServant().receive(mDeviceToken, mOid, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
