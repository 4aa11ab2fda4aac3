/*
 * Keeps the stored new-car search-filter option lists current by sending the server the timestamp
 * held for each option type and storing only newer lists. makeParams must run before parseData,
 * because it loads the group 2 timestamps into paramsMap, which both getValue and parseData read.
 * parseData writes to AppConfigDb as a side effect and returns an empty string, so updated lists
 * reach callers through the database, not the return value.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCarOptionsRequest extends AHDispenseRequest<String> {

	/**
	 * Maps each option key to its last stored timestamp. makeParams fills it, and it is null until
	 * then.
	 */
	private Map<String, Long> paramsMap;

	public SearchCarOptionsRequest(Context context, IApiDataListener mListener) {
		super(context, mListener);
	}

	@Override
	public String getData(boolean readCache, boolean addCache)
			throws ApiException {
		// This only delegates to the base class.
		return super.getData(readCache, addCache);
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
		LogUtil.d("ROWAN", "筛选找车条件过滤 ：" + jsonTxt);
		AppConfigDb appconfdb = AppConfigDb.getInstance();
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
						// A key with no stored timestamp counts as 0, so any positive server
						// timestamp replaces it. For example, with price stored at 100, a server
						// timestamp of 150 with a three-item list is stored, while 100 is skipped
						// because the test is strictly greater.
						if (timestamp > (paramsMap.get(key) == null ? 0
								: paramsMap.get(key))) {
							// An empty list leaves the older stored list and its timestamp in
							// place.
							if (obj.getJSONArray("list").length() > 0) {
								String json = obj.getJSONArray("list")
										.toString();
								// Deleting first keeps a single row per key in group 2.
								appconfdb.deleteByKey(key, 2);
								appconfdb.add(key, json, timestamp, 2);
							}

						}
					}
				}
			}

		} catch (JSONException e) {
			// A missing field or wrong type anywhere in the reply surfaces as this ApiException.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return "";
	}

	@Override
	public String getCachekey() {
		// The empty key means this request offers no per-request cache key.
		return "";
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> params = new LinkedList<NameValuePair>();

		paramsMap = AppConfigDb.getInstance().getTimestamp(2);

		String s1 = "structure|" + getValue("structure") + ",";
		String s2 = "gearbox|" + getValue("gearbox") + ",";
		String s3 = "price|" + getValue("price") + ",";
		String s4 = "level|" + getValue("level") + ",";
		String s5 = "country|" + getValue("country") + ",";
		String s6 = "findorder|" + getValue("findorder") + ",";
		String s7 = "displacement|" + getValue("displacement") + ",";
		String s8 = "configs|" + getValue("configs") + ",";
		String s9 = "fueltype|" + getValue("fuel") + ",";
		String s10 = "seat|" + getValue("seat") + ",";
		String s11 = "drive|" + getValue("drive") + ",";

		// With no stored timestamps this gives "structure|0,gearbox|0,...,drive|0,", where every
		// pair ends in a comma, including the last.
		String encodeString = s1 + s2 + s3 + s4 + s5 + s6 + s7 + s8 + s9 + s10
				+ s11;
		params.add(new BasicNameValuePair("types", encodeString));

		rqParams.setParams(params);
		rqParams.setUrl(new StringBuilder(String.valueOf(UrlConstant.API_URL240)).append(
				"/mobile/SearchCarsOptions.ashx").toString());
		return rqParams;
	}

	public long getValue(String key) {
		// An absent key gives 0. The null check runs before the second lookup, so a missing entry
		// is never unboxed.
		return paramsMap.get(key) == null ? 0 : paramsMap.get(key);
	}

}
