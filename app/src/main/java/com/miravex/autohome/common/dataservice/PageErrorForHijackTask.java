/*
 * Background task that reports a page URL and error code through
 * AHBaseRequest.webviewErrorForHijack. It ignores the arguments passed to execute. A NetException
 * is printed and swallowed, and an empty string is always returned.
 */
package com.miravex.autohome.common.dataservice;

import android.os.AsyncTask;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.Exception.NetException;
import com.miravex.autohome.common.net.AHBaseRequest;
import com.miravex.autohome.common.util.LogUtil;

public class PageErrorForHijackTask extends  AsyncTask<String, Void, String>{
    private String mRequestUrl;
    private String mErrorCode;

    
	/**
	 * Both values are stored now and sent later from the worker thread.
	 */
	public PageErrorForHijackTask(String requestUrl, String errorCode) {
		this.mRequestUrl = requestUrl;
		this.mErrorCode = errorCode;
	}
    @Override
    protected String doInBackground(String... params) {
        try {
        	LogUtil.d("PushCountRequestTask", "mRequestUrl:"+mRequestUrl +" mErrorCode:"+mErrorCode);
        	new AHBaseRequest(MyApplication.getContext(), null).webviewErrorForHijack(mRequestUrl, mErrorCode);
		} catch (NetException e) {
			e.printStackTrace();
		}
        return "";
    }
}
