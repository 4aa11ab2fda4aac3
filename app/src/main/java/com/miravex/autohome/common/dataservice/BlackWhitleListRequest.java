/*
 * Fetches two string lists, a whitelist and a blacklist, from the whitebacksheet endpoint and
 * turns the JSON reply into a BlackWhitleListEntity. makeParams gives the URL with an empty
 * parameter list. parseData always reads returncode and message, and fills the two lists only when
 * returncode is 0. A reply that is not valid JSON yields null instead of an entity.
 */
package com.miravex.autohome.common.dataservice;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BlackWhitleListEntity;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackWhitleListRequest extends AHDispenseRequest<BlackWhitleListEntity> {

	private String rt;
	private String rid;
	public BlackWhitleListRequest(Context context, IApiDataListener listener,String rt, String rid) {
		super(context, listener);
		this.rt=rt;
		this.rid=rid;
	}

	 @Override
	public RequestParams makeParams() throws ApiException {
		RequestParams mParams = new RequestParams(8);
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		mParams.setParams(params);
		mParams.setUrl(UrlConstant.API_URL240+"/mobile/whitebacksheet");
		return mParams;
	 }

	@Override
	public String getCachekey() {
		// The key does not depend on rt or rid, so every instance shares one cache entry.
		return BlackWhitleListRequest.class.getSimpleName();
	}

	@Override
	public BlackWhitleListEntity parseData(String jsonTxt) throws ApiException {
		 LogUtil.d("JIMMY", "黑白名单返回结果: "+jsonTxt);
		JSONObject mJsonObject;
		// Stays null if the reply is not valid JSON or lacks returncode or message, because the
		// entity is only created after both are read.
		BlackWhitleListEntity mEntity = null;
		try {
			mJsonObject = new JSONObject(jsonTxt);
			int returncode = mJsonObject.getInt("returncode");
			String message = mJsonObject.getString("message");
			mEntity = new BlackWhitleListEntity();
			mEntity.setReturnCode(returncode);
			mEntity.setMessage(message);
			// For any non-zero code the entity carries only the code and message, and both lists
			// stay unset.
			if (returncode == 0) {//请求成功后，解析result内容
				mJsonObject = mJsonObject.getJSONObject("result");
				JSONArray whiteJsonArray = mJsonObject.getJSONArray("whitelist");
				int whiteSize = whiteJsonArray.length();
				List<String> whiteList = new ArrayList<String>();
				String whiteStr;
				for (int i = 0; i < whiteSize; i++) {
					// Each element must be a JSON string. Any other type fails the cast with a
					// ClassCastException, which is not a JSONException and so leaves parseData.
					whiteStr = (String) whiteJsonArray.get(i);
					whiteList.add(whiteStr);
				}
				// A missing blacklist throws JSONException here, so neither list is set even
				// though the whitelist was already read.
				JSONArray blackJsonArray = mJsonObject.getJSONArray("blacklist");
				int blackSize = blackJsonArray.length();
				List<String> blackList = new ArrayList<String>();
				String blackStr;
				for (int i = 0; i < blackSize; i++) {
					blackStr = (String) blackJsonArray.get(i);
					blackList.add(blackStr);
				}
				// Both lists are stored together, only after both arrays have been read in full.
				mEntity.setWhitleList(whiteList);
				mEntity.setBlackList(blackList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mEntity;

	}

}
