/*
 * Request that posts the logged-in user's ticket (the key from getUser_2) to setUserCookie.ashx
 * with fixed pm and _appid values. The reply body is returned raw.
 */
package com.miravex.autohome.common.dataservice;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 上传设置cookie
 */
public class SetUserCookieRequest extends AHDispenseRequest<String> {

	public SetUserCookieRequest(Context context, IApiDataListener mListener) {
		super(context, mListener);
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams=new RequestParams(4);
		List<NameValuePair> getParams = new LinkedList<NameValuePair>();

		getParams.add(new BasicNameValuePair("pm", "2"));
		getParams.add(new BasicNameValuePair("_appid", "app"));
		// getUser_2() must return a user here; the ticket is read when makeParams runs, not when
		// the object is constructed.
		getParams.add(new BasicNameValuePair("uc_ticket", MyApplication.getInstance().getUser_2().getKey()));
	
		rqParams.setParams(getParams);
		rqParams.setUrl(UrlConstant.API_URL240+"/club/setUserCookie.ashx");
		return rqParams;
	}
	 

	/**
	 * 缓存数据 已经不用缓存了 返回缓存KEY为空
	 */
	@Override
	public String getCachekey() {
		// Returns null, like PushAccountRequest.
		return null;
	}

	@Override
	public String parseData(String jsonTxt) throws ApiException {
		// The raw body is returned without checking returncode.
		return jsonTxt;
	}
}
