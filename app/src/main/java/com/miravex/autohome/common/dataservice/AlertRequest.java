/*
 * Requests the startup prompt list from the main API and turns the JSON reply into AlertEntity
 * objects, each carrying its buttons. makeParams supplies the query parameters and the prompt URL,
 * and parseData converts the response text into the list.
 */
package com.miravex.autohome.common.dataservice;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.AlertEntity;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取启动时的提示弹窗列表
 * 
 */
public class AlertRequest extends AHDispenseRequest<ArrayList<AlertEntity>> {
	
	public AlertRequest(Context context, IApiDataListener mListener) {
		super(context, mListener);
	}
	@Override
	public RequestParams makeParams() throws ApiException {
		// Query parameters app, platform, pf and the current client version go into a LinkedList
		// handed to RequestParams; the request URL is the main API prefix plus
		// /mobile/prompt.ashx.
		RequestParams params = new RequestParams(1);
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();

		urlParams.add(new BasicNameValuePair("app", "2"));
		urlParams.add(new BasicNameValuePair("platform", "2"));
		urlParams.add(new BasicNameValuePair("pf", "1"));
		urlParams.add(new BasicNameValuePair("version", AHClientConfig.getInstance().getAhClientVersion()));
		params.setParams(urlParams);

		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstant.API_URL240);
		sb.append("/mobile");
		sb.append("/startup.ashx");
		params.setUrl(UrlConstant.API_URL240 + "/mobile/prompt.ashx");
		return params;
	}

	@Override
	public String getCachekey() {
		return "";
	}

	@Override
	public ArrayList<AlertEntity> parseData(String jsonTxt)
			throws ApiException {
		ArrayList<AlertEntity> ret = new ArrayList<AlertEntity>();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			int success = root.getInt("returncode");
			// Only returncode 0 with a result object yields entries; any other code, or a missing
			// result, returns an empty list rather than throwing.
			if (success == 0 && root.has("result")) {
				JSONArray alertArray = root.getJSONObject("result").getJSONArray("alertlist");
				// Each key is read with getString, getInt or getJSONArray, which throw on a
				// missing or mistyped key, so one malformed alert or button aborts the whole parse
				// with ApiException -20002.
				for (int i = 0; i < alertArray.length(); i++) {
						JSONObject obj = alertArray.getJSONObject(i);
						AlertEntity entity = new AlertEntity();
						entity.setSign(obj.getString("id"));
						entity.setTitle(obj.getString("title"));
						entity.setMessage(obj.getString("content"));
						entity.setDelayMinite(obj.getInt("interval"));
								JSONArray btnaArray = obj.getJSONArray("buttonlist");
								for (int j = 0; j < btnaArray.length(); j++) {
								JSONObject btnobj = btnaArray.getJSONObject(j);
								// BtnEntity is an inner class, so each button is created through
								// its owning entity and appended to that entity's button list.
								AlertEntity.BtnEntity btnEntity = entity.new BtnEntity();
								btnEntity.setAction(btnobj.getString("action"));
								btnEntity.setBackurl(btnobj.getString("backurl"));
								btnEntity.setBtntitle(btnobj.getString("btntitle"));
								btnEntity.setOpenurl(btnobj.getString("openurl"));
								entity.getBtnList().add(btnEntity);
						}
						ret.add(entity);
				}
			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return ret;
	}
}
