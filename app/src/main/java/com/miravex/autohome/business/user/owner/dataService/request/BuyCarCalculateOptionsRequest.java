/*
 * Syncs calculator option lists with local storage. makeParams loads the stored timestamp of each
 * option key from AppConfigDb.getTimestamp(3) into paramsMap and packs them into one encoded t
 * parameter for purchasecarcalculator; parseData then stores each returned list whose timestamp is
 * newer than the local one. The parsed value is always an empty string, since the useful result is
 * the database update. makeParams must run before parseData and getValue, because both read
 * paramsMap.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行车费用参数接口
 */
public class BuyCarCalculateOptionsRequest extends
		AHDispenseRequest<String> {
	
	/**
	 * Maps option key to stored timestamp; filled by makeParams and null until it runs.
	 */
	private Map<String, Long> paramsMap;

	public BuyCarCalculateOptionsRequest(Context context, IApiDataListener mListener) {
		super(context, mListener);
	}
	
	@Override
	public String getData(boolean isReadCache, boolean isWriteCache)
			throws ApiException {
		return super.getData(isReadCache, isWriteCache);
	}
	
	@Override
	public String parseData(String jsonTxt) throws ApiException {
		AppConfigDb appconfdb = AppConfigDb.getInstance();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			// Any non-zero code or a missing result leaves the database untouched; a missing
			// returncode throws and becomes ApiException -20002.
			if (root.getInt("returncode") == 0){
				if (root.has("result")){
					JSONObject resultobj = root.getJSONObject("result");

					JSONArray arr = resultobj.getJSONArray("metalist");
					for(int i = 0; i < arr.length(); i++){
						JSONObject obj = arr.getJSONObject(i);
						String key = obj.getString("key");
						long timestamp = obj.getLong("timestamp");
						// Keys not stored locally count as 0, so any positive server timestamp
						// wins. Example: local 100 and server 120 replaces the row; server 100 or
						// 90 is ignored.
						long old = paramsMap.get(key)==null?0:paramsMap.get(key);
						if (timestamp > old){
							JSONArray list = obj.getJSONArray("list");
							// Empty lists are skipped, keeping the existing row even when the
							// server timestamp is newer.
							if (list.length() > 0) {
								String json = obj.getJSONArray("list").toString();
								// Deleting first replaces any row for this key with the new list
								// and its timestamp.
								appconfdb.deleteByKey(key, 3);
								appconfdb.add(key, json, timestamp, 3);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			throw new ApiException(-20002,
					"解析Json异常", e);
		}
		// Always empty; callers learn only whether parsing threw.
		return "";
	}

	@Override
	public String getCachekey() {
		return "";
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		// 参数请求
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		paramsMap = AppConfigDb.getInstance().getTimestamp(3);
		StringBuilder concatString = new StringBuilder();
		// Builds code|timestamp pairs joined by commas, with a trailing comma. Example: vehicletax
		// 5 and all others 0 gives v|5,tr|0,th|0,g|0,s|0,p|0,r|0, before URL encoding.
		concatString.append("v|" + getValue("vehicletax") + ",");
		concatString.append("tr|" + getValue("trafficinsurance") + ",");
		concatString.append("th|" + getValue("thirdinsurance") + ",");
		concatString.append("g|" + getValue("glassinsurance") + ",");
		concatString.append("s|" + getValue("scratchinsurance") + ",");
		concatString.append("p|" + getValue("payment") + ",");
		concatString.append("r|" + getValue("repaymentperiod") + ",");
		String encodeString = "";
		try {
			// UTF-8 is always supported on Java, so the catch does not run in practice and t is
			// never left empty by it.
			encodeString = URLEncoder.encode(concatString.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		htmlParams.add(new BasicNameValuePair("t", encodeString));

		rqParams.setParams(htmlParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/cars/purchasecarcalculator");
		return rqParams;
	}
	
	public long getValue(String key){
		// Returns 0 for keys with no stored timestamp; throws if makeParams has not loaded
		// paramsMap yet.
		return paramsMap.get(key)==null?0:paramsMap.get(key);
	}

}
