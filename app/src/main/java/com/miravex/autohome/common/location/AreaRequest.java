/*
 * Requests the province and city list and turns the JSON reply into ProvinceEntity objects, each
 * holding its own list of CityEntity. When built with isAddCache, a successful non-empty parse
 * replaces the cached copy of the raw reply under the key "Area", stamped with the server
 * timestamp. makeParams supplies the URL and a ts argument of "0", and getCachekey returns the
 * same key that parseData writes. The base request class drives these calls.
 */
package com.miravex.autohome.common.location;

import android.content.Context;

import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.HttpCacheDb;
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

public class AreaRequest extends AHDispenseRequest<List<ProvinceEntity>> {

	/**
	 * Set once at construction; decides whether parseData replaces the "Area" cache entry.
	 */
	private boolean isAddCache;

	public AreaRequest(Context context, boolean isAddCache,
			IApiDataListener mListener) {
		super(context, mListener);
		this.isAddCache = isAddCache;
	}

	@Override
	public List<ProvinceEntity> parseData(String jsonTxt) throws ApiException {
		// {"returncode":"0","message":"successed",
		// "result":
		// {"timestamp":1419299755,

		// "provinces":[{"id":"110000","name":"北京","firstletter":"B",
		// "citys":[{"id":"110100","name":"北京","firstletter":"B"}]},
		List<ProvinceEntity> provinceList = new ArrayList<ProvinceEntity>();
		try {
			JSONObject json1 = new JSONObject(jsonTxt);
			// returncode arrives as a string and is parsed to an int; any nonzero value skips
			// parsing and returns an empty list rather than throwing.
			int returncode = Integer.parseInt(json1.getString("returncode"));
			if (returncode == 0) {
				JSONObject result = json1.getJSONObject("result");
				long timeStamp = result.getLong("timestamp");
				JSONArray provinceJson = result.getJSONArray("provinces");
				// Each province gets its own new city list, filled from its "citys" array in
				// server order.
				for (int i = 0; i < provinceJson.length(); i++) {
					ProvinceEntity provinceEntity = new ProvinceEntity();
					JSONObject provinceJo = provinceJson.getJSONObject(i);
					provinceEntity.setId(provinceJo.getString("id"));
					provinceEntity.setName(provinceJo.getString("name"));
					provinceEntity.setFirstLetter(provinceJo
							.getString("firstletter"));
					JSONArray cityJson = provinceJo.getJSONArray("citys");
					List<CityEntity> cityList = new ArrayList<CityEntity>();
					for (int j = 0; j < cityJson.length(); j++) {
						CityEntity cityEntity = new CityEntity();
						JSONObject cityJo = cityJson.getJSONObject(j);
						cityEntity.setId(cityJo.getString("id"));
						cityEntity.setName(cityJo.getString("name"));
						cityEntity.setFirstLetter(cityJo
								.getString("firstletter"));
						cityList.add(cityEntity);
					}
					provinceEntity.setCityList(cityList);
					provinceList.add(provinceEntity);
				}
				// Caches only when caching was requested, at least one province was parsed and the
				// timestamp is positive; deleting first leaves a single "Area" entry, with the
				// timestamp stored as text.
				if (isAddCache && provinceList.size() > 0 && timeStamp > 0) {// 加缓存
					HttpCacheDb hcb = HttpCacheDb.getInstance();
					hcb.delete("Area");
					hcb.add("Area", jsonTxt, timeStamp + "");
				}
			}

		} catch (JSONException e) {
			// Any missing key or malformed JSON is turned into an ApiException carrying the
			// original exception.
			throw new ApiException(-20002, "解析Json异常", e);
		}

		return provinceList;
	}

	@Override
	public String getCachekey() {
		return "Area";
	}

	@Override
	public RequestParams makeParams() {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> nvp = new LinkedList<NameValuePair>();
		// ts is always sent as "0".
		BasicNameValuePair param1 = new BasicNameValuePair("ts", "0");
		nvp.add(param1);
		rqParams.setParams(nvp);
		rqParams.setUrl(UrlConstant.API_URL240 + "/news/province");
		return rqParams;
	}
}
