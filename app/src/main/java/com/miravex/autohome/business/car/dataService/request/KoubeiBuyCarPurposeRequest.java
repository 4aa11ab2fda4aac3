/*
 * Requests the Koubei purchase-purpose choices with an empty parameter list and parses
 * result.purpose into ChooseEntity items that hold an id and a name; the constructor passes a null
 * listener to the base request.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 口碑购车目的接口
 */
public class KoubeiBuyCarPurposeRequest extends AHDispenseRequest<List<ChooseEntity>>{
	
	public KoubeiBuyCarPurposeRequest(Context context) 
	{
		super(context, null);
	}
	
	
	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		// The empty list is still set, so the request carries no parameters at all.
		rqParams.setParams(postParams);
		rqParams.setUrl(UrlConstant.API_URL_KOUBEI + "/alibiaim");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "KoubeiBuyCarPurposeRequest";
	}

	@Override
	public List<ChooseEntity> parseData(String jsonTxt) throws ApiException {
		// The list stays null unless returncode is 0, so any nonzero code gives the caller null
		// rather than an empty list.
		List<ChooseEntity> list = null;
		try {
			JSONObject job = new JSONObject(jsonTxt);
			int returnCode = job.getInt("returncode");
			if(returnCode == 0){
				JSONObject resultJson = job.getJSONObject("result");
				list = new ArrayList<ChooseEntity>();
				JSONArray purArray = resultJson.getJSONArray("purpose");
				for(int i=0;i<purArray.length();i++){
					JSONObject jo = purArray.getJSONObject(i);
					ChooseEntity e = new ChooseEntity();
					e.setId(jo.getInt("id"));
					e.setName(jo.getString("name"));
					list.add(e);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return list;
	}
	
}
