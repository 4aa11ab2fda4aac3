/*
 * Posts a "helpful" vote for a Koubei review to a fixed URL, sending the review id as "kid" and
 * the device id as "did". It reads returncode and message from the reply and, when the call
 * succeeds, the updated helpful_count.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.KoubeiHelpfulResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KoubeiHelpfulPostRequest extends AHDispenseRequest<KoubeiHelpfulResultEntity>{
	/**
	 * These defaults are always overwritten by the constructor.
	 */
	private int koubeiId = 0;
	private String deviceId = "";
	public KoubeiHelpfulPostRequest(Context context, IApiDataListener mListener , int koubeiId , String deviceId) {
		super(context, mListener);
		this.koubeiId = koubeiId;
		this.deviceId = deviceId;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("kid", Integer.toString(koubeiId)));
        params.add(new BasicNameValuePair("did", deviceId));
        rqParams.setParams(params);
		rqParams.setUrl(UrlConstant.URL_KOUBEI_HELPFUL);
		return rqParams;
	}

	@Override
	public KoubeiHelpfulResultEntity parseData(String jsonTxt) throws ApiException {
		// The raw response is logged before parsing.
		LogUtil.d("KOUBEI_HELPFUL", "口碑点赞接口返回结果 : " + jsonTxt);
		KoubeiHelpfulResultEntity entity = new KoubeiHelpfulResultEntity();
		try {
			
			JSONObject root = new JSONObject(jsonTxt);
			int returncode = root.getInt("returncode");
			entity.setReturnCode(returncode);
			String message = root.getString("message");
			entity.setMessage(message);
			
			// helpful_count is read only when returncode is 0; otherwise it keeps the entity's
			// default.
			if(returncode == 0){
				JSONObject object = root.getJSONObject("result");
				int helpful_count = object.getInt("helpful_count");
				entity.setHelpful_count(helpful_count);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;
	}

	@Override
	public String getCachekey() {
		// Returns null instead of a key string.
		return null;
	}

}
