/*
 * Fetches the server's timestamp. makeParams points the request at UrlConstant.TIME_STAMP_URL with
 * an empty parameter list, and parseData turns the JSON reply into the timestamp text.
 * RadioRequestManager.getServerTimestamp builds one with a null listener and returns what its
 * getData yields.
 */
package com.miravex.autohome.business.radio.dataService;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetServerTimeStamp extends AHDispenseRequest<String> {

	public GetServerTimeStamp(Context context, IApiDataListener mListener) {
		super(context, mListener);
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);

		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		rqParams.setParams(urlParams);

		rqParams.setUrl(UrlConstant.TIME_STAMP_URL);

		return rqParams;
	}

	@Override
	public String getCachekey() {
		return GetServerTimeStamp.class.getSimpleName();
	}

	@Override
	public String parseData(String jsonTxt) throws ApiException {
		LogUtil.d("JIMMY", "服务器时间戳 : " + jsonTxt);

		// Starts at "0", so a non-zero returncode leaves "0" as the result. A reply of
		// {"returncode":0,"result":{"timestamp":"123"}} gives "123".
		String timestamp = "0";

		JSONObject mJsonObject;
		try {
			mJsonObject = new JSONObject(jsonTxt);
			int returncode = mJsonObject.getInt("returncode");

			// 返回0：成功
			if (returncode == 0) {
				mJsonObject = mJsonObject.getJSONObject("result");

				timestamp = mJsonObject.getString("timestamp");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply, or one missing the returncode, result or timestamp key, also
			// yields "0" instead of an exception.
			timestamp = "0";
		}
		LogUtil.d("JIMMY", "服务器时间戳   :  " + timestamp);

		return timestamp;
	}

}
