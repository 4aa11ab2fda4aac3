/*
 * Fetches the car brand list grouped by initial letter and returns it as an ordered map from
 * letter to brands, with a favorites group always first. makeParams sends the last known cache
 * timestamp. parseData reads the reply, refreshes that timestamp from the HTTP cache database, and
 * rewrites the cached reply when caching is enabled and the server timestamp is newer. The
 * timestamp is a static field, so every instance shares it.
 */
package com.miravex.autohome.business.sale.dataService.request;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.StringHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌列表的请求 网络请求
 * 
 */

public class BrandsRequest extends AHDispenseRequest<Map<String, List<QuickIndexBaseEntity>>> {

	/**
	 * When false, parseData never writes to the cache database, though it still reads the stored
	 * timestamp.
	 */
	private boolean addCache;
	/**
	 * Starts at 0 and changes only inside parseData, so a makeParams that runs before any parse
	 * sends ts=0.
	 */
	private static long localTime = 0L;

	/**
	 * @param addCache
	 *            是否需要增加缓存
	 */
	public BrandsRequest(Context context, boolean addCache) {
		super(context, null);
		this.addCache = addCache;
	}

	@Override
	public Map<String, List<QuickIndexBaseEntity>> parseData(String jsonText) throws ApiException {

		// LinkedHashMap keeps insertion order: the ★ favorites group first, then the letters in
		// the order the server lists them.
		Map<String, List<QuickIndexBaseEntity>> brandMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		List<QuickIndexBaseEntity> carList_store = new ArrayList<QuickIndexBaseEntity>();// 为了加上收藏
		QuickIndexBaseEntity brand_store = new QuickIndexBaseEntity();// 为了加上收藏
		// Placeholder favorites entry with id 0 and an empty icon. It is added before parsing, so
		// it is present even when the reply carries no brands.
		brand_store.setBaseId("0");
		brand_store.setBaseName("我的收藏");
		brand_store.setBaseIcon("");
		carList_store.add(brand_store);
		brandMap.put("★", carList_store);

		try {

			JSONObject jsonObject = new JSONObject(jsonText);

			// Stays 0 unless returncode is 0 and a result is present. For a failed reply, the
			// timestamp check below then never replaces the cache.
			long time = 0L;
			int returncode = jsonObject.getInt("returncode");
			if (returncode == 0 && jsonObject.has("result")) {
				JSONObject result = jsonObject.getJSONObject("result");
				time = result.getLong("timestamp");
				JSONArray array = result.getJSONArray("brandlist");
				for (int i = 0; i < array.length(); i++) {
					JSONObject carObject = array.getJSONObject(i);
					JSONArray array2 = carObject.getJSONArray("list");
					String letter = carObject.getString("letter");
					List<QuickIndexBaseEntity> carList = new ArrayList<QuickIndexBaseEntity>();
					for (int j = 0; j < array2.length(); j++) {
						JSONObject carObject2 = array2.getJSONObject(j);
						QuickIndexBaseEntity brand = new QuickIndexBaseEntity();
						brand.setBaseId(carObject2.getString("id"));
						brand.setBaseName(carObject2.getString("name"));
						brand.setBaseIcon(carObject2.getString("imgurl"));
						carList.add(brand);
					}
					// A repeated letter replaces the earlier group for that letter but keeps that
					// letter's original position in the map.
					brandMap.put(letter, carList);
				}
			}
			HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();

			String[] data = httpCacheDb.search(getCachekey());
			// Index 2 of the stored record is read as the cached timestamp. When it is null,
			// localTime keeps its previous value.
			if (data[2] != null) {
				localTime = StringHelper.getLong(data[2], 0L);
			}
			// Example: with a stored timestamp of 100, a reply timestamp of 120 and addCache true,
			// the old row is deleted and this reply is stored with 120. A reply timestamp of 100
			// or less leaves the cache as it was.
			if (brandMap.size() > 0 && addCache && time > localTime) {
				httpCacheDb.delete(getCachekey());
				httpCacheDb.add(getCachekey(), jsonText, time + "");
			}
			return brandMap;
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
	}

	@Override
	public RequestParams makeParams() {
		RequestParams rqParams = new RequestParams(8);

		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		// ts carries localTime, the cache timestamp seen by the most recent parse in any instance.
		postParams.add(new BasicNameValuePair("ts", String.valueOf(localTime)));

		rqParams.setParams(postParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/cars/brands");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "BrandsRequest";
	}

}
