/*
 * Reports one push message's receipt result in the background by passing the values given to the
 * constructor to PushCountServant.getPushCount, with no response listener.
 */
package com.miravex.autohome.business.push.request;

import android.os.AsyncTask;

import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.business.push.servant.PushCountServant;

/**
 * 推送接收RequestTask
 */
public class PushCountRequestTask extends AsyncTask<String, Void, String> {
	private static final String TAG = "PushCountRequestTask";
	private String mDeviceType;//推送设备的类别
	private String mDeviceToken;//消息 token
	private String mOid;
	private String mResult;
	private String mSchema;

	public PushCountRequestTask(String deviceType, String deviceToken, String oid, String result, String schema) {
		mDeviceType = deviceType;
		mDeviceToken = deviceToken;
		mOid = oid;
		mResult = result;
		mSchema = schema;
	}

	/**
	 * The varargs given to execute are ignored, since all input comes from the constructor. Any
	 * exception raised while building or sending the request is printed and swallowed, and the
	 * task always returns an empty string.
	 */
	@Override
	protected String doInBackground(String... params) {

		try {
			LogUtil.d(TAG, "deviceType:"+ mDeviceType + " deviceToken:"+mDeviceToken + " oId:"+mOid +" result:"+mResult);
			PushCountServant pushCountServant = new PushCountServant();
			pushCountServant.getPushCount(mDeviceType, mDeviceToken, mOid, mResult, mSchema, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
