/*
 * Runs the same timestamp exchange as the new-car option request, for used-car filter options
 * stored under group 5 and fetched from the used-car host. makeParams loads the stored timestamps
 * into paramsMap and sends them as one "types" value. parseData then compares each returned key's
 * timestamp with that map and replaces the stored list when the server copy is newer and
 * non-empty. Call order matters, since parseData reads the map that makeParams fills, and on
 * success it returns an empty string.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUsedCarOptionsRequest extends AHDispenseRequest<String> {


	/**
	 * Maps each option key to its stored timestamp. makeParams fills it, and it is null before
	 * that.
	 */
	private Map<String, Long> paramsMap;


	public SearchUsedCarOptionsRequest(Context context, IApiDataListener mListener) {
		super(context, mListener);
	}

	/**
	 * 处理返回结果
	 *
	 * @param jsonTxt
	 *            数据结果
	 * @return 对象
	 * @throws com.miravex.autohome.common.Exception.ApiException
	 *             异常
	 */
	@Override
	public String parseData(String jsonTxt) throws ApiException {
		AppConfigDb appConfdb = AppConfigDb.getInstance();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			if (root.getInt("returncode") == 0) {
				if (root.has("result")) {
					JSONArray metaArray = root.getJSONObject("result")
							.getJSONArray("metalist");

					for (int i = 0; i < metaArray.length(); i++) {
						JSONObject obj = metaArray.getJSONObject(i);
						String key = obj.getString("key");
						long timestamp = obj.getLong("timestamp");
						// A missing stored key counts as 0. Only a strictly newer timestamp with a
						// non-empty list replaces the row, and the row is deleted first so group 5
						// keeps one row per key.
						if (timestamp > (paramsMap.get(key) == null ? 0
								: paramsMap.get(key))) {
							if (obj.getJSONArray("list").length() > 0) {
								String json = obj.getJSONArray("list").toString();
								appConfdb.deleteByKey(key, 5);
								appConfdb.add(key, json, timestamp, 5);
							}
						}
					}
				}
			}

		} catch (JSONException e) {
			// Any missing field or wrong type in the reply becomes this ApiException.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return "";
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams reqParams = new RequestParams(1);


		List<NameValuePair> params = new LinkedList<NameValuePair>();

		paramsMap = AppConfigDb.getInstance().getTimestamp(5);



		String s1 = "2scprice|" + getValue("2scprice") + ",";
		String s2 = "2scmileage|" + getValue("2scmileage") + ",";
		String s3 = "2sccarage|" + getValue("2sccarage") + ",";
		String s4 = "2sclevel|" + getValue("2sclevel") + ",";
		String s5 = "2scsource|" + getValue("2scsource") + ",";
		String s6 = "2scsort|" + getValue("2scsort") + ",";

		// For example, if only 2scprice is stored, at 120, this gives
		// "2scprice|120,2scmileage|0,2sccarage|0,2sclevel|0,2scsource|0,2scsort|0,".
		String encodeString =s1 + s2 + s3 + s4 + s5 + s6;
		params.add(new BasicNameValuePair("types", encodeString));

		reqParams.setParams(params);
		reqParams.setUrl(new StringBuilder(String.valueOf(UrlConstant.API_URL240_USED_CAR)).append(
				"/mobile/2scoptions.ashx").toString());
		return reqParams;
	}

	public long getValue(String key) {
		// An absent key gives 0 without unboxing a null.
		return paramsMap.get(key) == null ? 0 : paramsMap.get(key);
	}

	@Override
	public String getCachekey() {
		// An empty key means no per-request cache key is offered.
		return "";
	}
}
