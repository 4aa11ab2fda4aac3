/*
 * Asks the server whether one spec is electric and reduces the reply to a Boolean. makeParams
 * sends the spec id as sp. parseData returns true only when returncode is 0 and result.iselectric
 * equals 1.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询车型是否为电动车
 *
 */
public class KoubeiSpecDriverModelRequest extends AHDispenseRequest<Boolean> {

	private int mSpecId;
	public KoubeiSpecDriverModelRequest(Context context,int specId) {
		super(context, null);
		mSpecId = specId;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		// 创建请求实体
		RequestParams rqParams = new RequestParams(8);
		// 请求参数集合
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		// 请求参数
		rqParams.setUrl(UrlConstant.API_URL_OWNERS_PRICES_SPECLIST + "/specinfoelectric");
		postParams.add(new BasicNameValuePair("sp", String.valueOf(mSpecId)));
		rqParams.setParams(postParams);

		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "KoubeiSpecDriverModelRequest";
	}

	@Override
	public Boolean parseData(String jsonTxt) throws ApiException {
		LogUtil.i("driverModel", "jsonText:"+jsonTxt);
		// The flag starts false, so a nonzero returncode, or any iselectric value other than 1
		// such as 0 or 2, yields false instead of an error.
		boolean iselectric = false;
		try {
			JSONObject root = new JSONObject(jsonTxt);
			int returnCode = root.getInt("returncode");
			if (returnCode == 0) {
				JSONObject jsonResult = root.getJSONObject("result");
				if(jsonResult.getInt("iselectric") == 1){
					//iselectric 是否电动车，1：电动车
					iselectric = true;
				}else{
					//不是电动车
					iselectric = false;
				}
			}
		} catch (JSONException e) {
			// With returncode 0, a missing result or iselectric counts as malformed, so it throws
			// -20002 rather than returning false.
			throw new ApiException(-20002,"解析Json异常", e);
		}
		return iselectric;
	}

}
