/*
 * Keeps locally stored sale filter options up to date. makeParams reads the stored timestamps for
 * type 4 from AppConfigDb and sends the buyorder timestamp. parseData then writes each returned
 * option list whose timestamp is newer back to the same store. The useful result is that store
 * update, since parseData returns an empty string.
 */
package com.miravex.autohome.business.sale.dataService.request;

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

/**
 * 报价筛选器数据
 *
 */
public class SaleRankingOptionsRequest extends AHDispenseRequest<String> {

	/**
	 * Filled only by makeParams, so getValue and parseData need makeParams to have run first on
	 * this instance.
	 */
	private Map<String, Long> paramsMap;

	public SaleRankingOptionsRequest(Context context, IApiDataListener mListener){

		super(context, mListener);	
	}
	
	@Override
	public String getData(boolean readCache, boolean addCache) throws ApiException {
		return super.getData(readCache, addCache);
	}
	
	@Override
	public String parseData(String jsonTxt) throws ApiException {
		AppConfigDb appconfdb = AppConfigDb.getInstance();

		JSONObject root = null;
		try {
			root = new JSONObject(jsonTxt);
			int returncode = root.getInt("returncode");
			if(returncode == 0 && root.has("result")){
				JSONObject result = root.getJSONObject("result");	
				JSONArray metaArray = result.getJSONArray("metalist");

				for(int i = 0; i < metaArray.length(); i++){
					JSONObject obj = metaArray.getJSONObject(i); 

					String key = obj.getString("key");
					long timestamp = obj.getLong("timestamp");

					// Replacement needs a strictly newer timestamp and a non-empty list: stored
					// 1500 with server 1600 and three items is replaced, while server 1500 or an
					// empty list keeps the stored row.
					if(timestamp > getValue(key) 
							&& obj.getJSONArray("list").length() > 0){
						String json = obj.getJSONArray("list").toString();
						// The old row is deleted before adding, so the key keeps a single row for
						// type 4.
						appconfdb.deleteByKey(key,4); 
						appconfdb.add(key, json, timestamp,4);
					}
				}	
			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}

		return "";
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		paramsMap = AppConfigDb.getInstance().getTimestamp(4);
		String encodeString = new String();

		// With a stored buyorder timestamp of 1500 this gives "buyorder|1500,"; with none stored
		// it gives "buyorder|0,".
		encodeString += "buyorder|" + getValue("buyorder") + ",";

		params.add(new BasicNameValuePair("types", encodeString));

		rqParams.setParams(params);	
		rqParams.setUrl(UrlConstant.API_URL240+"/mobile/PriceDownOptions.ashx");
		return rqParams;
	}

	public long getValue(String key){
		// Keys absent from the map count as 0, so any positive server timestamp counts as newer.
		return paramsMap.get(key) == null? 0 : paramsMap.get(key);

	}
	@Override
	public String getCachekey() {
		return "SaleRankingOptionsRequest";
	}

}
