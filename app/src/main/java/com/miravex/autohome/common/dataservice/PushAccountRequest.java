/*
 * Request that reports one push delivery outcome. It sends the category, OID, device token and
 * result given by the caller, plus client version, channel, user, city, network type, carrier and
 * device details gathered at the moment makeParams runs. The raw response body is returned
 * unparsed, and the URL is fixed rather than built from UrlConstant.
 */
package com.miravex.autohome.common.dataservice;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.helper.AntiHiJackHelper;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PushAccountRequest extends AHDispenseRequest<String> {


	/**
	 * Sent as DeviceToken, OID and Result respectively.
	 */
	private String mDevtoken,mOId,mResult;
	/**
	 * Sent as CategoryId.
	 */
	private int mCategoryId;
	public PushAccountRequest(Context context,int categoryId,String deviceToken ,String oId ,String result, IApiDataListener mListener) {
		super(context, mListener);
		mCategoryId = categoryId;
		mDevtoken = deviceToken;
		mOId = oId;
		mResult = result;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams=new RequestParams(4);
		List<NameValuePair> getParams = new LinkedList<>();

		getParams.add(new BasicNameValuePair("AppId", "YOUR_APP_ID"));
		getParams.add(new BasicNameValuePair("CategoryId", String.valueOf(mCategoryId)));// push类型  自定义的key
		getParams.add(new BasicNameValuePair("OID", mOId));//push的oid
		getParams.add(new BasicNameValuePair("DeviceType", "2"));//设备类型 
		getParams.add(new BasicNameValuePair("DeviceToken", mDevtoken));//返回的deviceToken
		getParams.add(new BasicNameValuePair("Result", mResult));//返回的结果 默认是success fial
		getParams.add(new BasicNameValuePair("Version", AHClientConfig.getInstance().getAhClientVersion()));//客户端版本号
		getParams.add(new BasicNameValuePair("Channel", MyApplication.getInstance().getUMSChannelValue()));//渠道号
		getParams.add(new BasicNameValuePair("UserId", String.valueOf(UmsAnalytics.getUserId())));//用户ID
		getParams.add(new BasicNameValuePair("CityId", String.valueOf(DataCache.getMycityid())));//城市id
		// Every non-Wi-Fi state, including no connection at all, is reported as "2G/3G".
		getParams.add(new BasicNameValuePair("Network", NetUtil.isWifi()?"WIFI":"2G/3G"));//联网方式
		getParams.add(new BasicNameValuePair("NetProvider", AntiHiJackHelper.getNetWorkProvider()));//网络运营商
		getParams.add(new BasicNameValuePair("DeviceId", PhoneHelper.getIMEI()));//设备ID，IMEI号
		getParams.add(new BasicNameValuePair("DeviceModel", PhoneHelper.getDeviceMode()));//设备型号
		getParams.add(new BasicNameValuePair("OSVersion", PhoneHelper.getOSVersion()));//系统版本
		rqParams.setParams(getParams);
		// Absolute address, not derived from API_URL240 like the other requests here.
		rqParams.setUrl("http://push.example/history/postmessage");
		return rqParams;
	}
	 

	/**
	 * 缓存数据 已经不用缓存了 返回缓存KEY为空
	 */
	@Override
	public String getCachekey() {
		// Returns null, where LaunchCountRequest returns an empty string.
		return null;
	}

	@Override
	public String parseData(String jsonTxt) throws ApiException {
		// The body is handed back unchanged; the caller gets no error-code check.
		return jsonTxt;
	}

}
