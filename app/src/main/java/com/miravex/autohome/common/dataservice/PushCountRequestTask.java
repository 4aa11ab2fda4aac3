/*
 * Background task that sends a PushAccountRequest built from the constructor values with no
 * listener, calling getData(false, false). Any ApiException is printed and swallowed, and the task
 * always returns an empty string.
 */
package com.miravex.autohome.common.dataservice;

import android.os.AsyncTask;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.util.LogUtil;

public class PushCountRequestTask extends  AsyncTask<String, Void, String>{


	private String mDeviceToken,mOid,mResult;
	private int mCategoryId;
	/**
	 * The values are kept and passed through to PushAccountRequest on the worker thread.
	 */
	public PushCountRequestTask(int categoryId, String deviceToken ,String oId,String result) {
		mCategoryId = categoryId;
		mDeviceToken = deviceToken;
		mOid = oId;
		mResult = result;
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		try {
			LogUtil.d("PushCountRequestTask", "categoryId:"+mCategoryId +" deviceToken:"+mDeviceToken+" oId:" +mOid +" result:"+mResult);
			new PushAccountRequest(MyApplication.getContext(), mCategoryId, mDeviceToken, mOid, mResult, null).getData(false, false);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return "";
	}

}
