/*
 * Background task that calls CommRequestManager.setCookieRequest, but only while MyApplication
 * reports a logged-in user. Failures are printed and swallowed.
 */
package com.miravex.autohome.common.dataservice;

import android.content.Context;
import android.os.AsyncTask;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.Exception.ApiException;

/**
 * Cookie单独提交
 */
public class SetCookieRequestTask extends  AsyncTask<String, Integer, Void>{
	private Context ctx;
	public SetCookieRequestTask(Context cx) {
		ctx = cx;
	}
	
	
	@Override
	public Void doInBackground(String... params) {
		// 上传设置cookie
		if(MyApplication.getInstance().getIsLogin()){
			try {
				CommRequestManager.getInstance().setCookieRequest();
			} catch (ApiException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}
}
