/*
 * Loads the used-car detail ad from the 2sc/2scad path with no parameters and maps it into a
 * UsedCarDetailAdResultEntity.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.UsedCarDetailAdResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UsedCarDetailAdResultRequest extends AHDispenseRequest<UsedCarDetailAdResultEntity> {

	public UsedCarDetailAdResultRequest(Context context, IApiDataListener mListener) {
		super(context, mListener);
	}

	/**
	 * Ignores the caller's readCache flag and passes true to the base request, with addCache
	 * forwarded unchanged.
	 */
	@Override
	public UsedCarDetailAdResultEntity getData(boolean readCache, boolean addCache) throws ApiException {
		return super.getData(true, addCache);
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		// An empty parameter list is set, so the request carries no form fields.
		RequestParams reqParams = new RequestParams(6);
		reqParams.setUrl(UrlConstant.API_URL240_USED_CAR + "/2sc/2scad");
		reqParams.setParams(new LinkedList<NameValuePair>());
		return reqParams;
	}

	@Override
	public String getCachekey() {
		return null;
	}

	/**
	 * A returncode of 0 requires all six result fields, which fill the ad; any other code stores
	 * only the message. JSON errors are printed and rethrown as ApiException -20002.
	 */
	@Override
	public UsedCarDetailAdResultEntity parseData(String jsonTxt) throws ApiException {
		try {
			UsedCarDetailAdResultEntity detailAdEntity = new UsedCarDetailAdResultEntity();
			JSONObject root = new JSONObject(jsonTxt);
			int returnCode = root.getInt("returncode");
			detailAdEntity.setReturnCode(returnCode);
			if (returnCode == 0) {
				JSONObject result = root.getJSONObject("result");
				detailAdEntity.setTitle(result.getString("title"));
				detailAdEntity.setSubTitle(result.getString("shorttitle"));
				detailAdEntity.setImgUrl(result.getString("imgurl"));
				detailAdEntity.setType(result.getInt("type"));
				detailAdEntity.setUrl(result.getString("url"));
				detailAdEntity.setUrlScheme(result.getString("urlscheme"));
			} else {
				detailAdEntity.setMessage(root.getString("message"));
			}
			return detailAdEntity;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常");
		}
	}

}
