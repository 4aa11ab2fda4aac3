/*
 * Fetches the series club index and turns it into two maps: first letter to brands with name and
 * logo, and brand name to that brand's series clubs. The constructor reads the stored timestamp
 * for the tag, makeParams sends it as st, and parseData writes the raw JSON back under the same
 * tag when the response is newer. The cache flags given to the constructor decide whether that
 * write happens.
 */
package com.miravex.autohome.business.club.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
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

public class ClubSeriesRequest extends AHDispenseRequest<Map<?, ?>[]> {
	/**
	 * Loaded once in the constructor; later cache writes do not update it on this instance.
	 */
	private long timestamp = 0;
	private boolean isReadCache;
	private boolean isAddCache;
	private String Tag = "SeriesClubRequest";

	public ClubSeriesRequest(Context context, IApiDataListener listener,
			boolean readCache, boolean addCache) {
		super(context, listener);
		this.isReadCache = readCache;
		this.isAddCache = addCache;
		HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
		String data = httpCacheDb.searchTimestamp(Tag);
		timestamp = StringHelper.getLong(data, 0);
	}

	@Override
	public Map<?, ?>[] parseData(String jsonTxt) throws ApiException {
		System.currentTimeMillis();
		// Both slots stay null unless returncode is 0, a result is present and the whole list
		// parses; callers must check them before use.
		Map<?, ?>[] ret = new Map[2];
		long time = 0;
		try {
			JSONObject root = new JSONObject(jsonTxt);
			if (root.getString("returncode").equals("0")) {
				if (root.has("result")) {
					time = root.getJSONObject("result").getLong("timestamp");
					Map<String, List<QuickIndexBaseEntity>> brandMap = new LinkedHashMap<>();
					Map<String, List<ClubEntity>> seriesMap = new LinkedHashMap<>();
					JSONArray brandArray = root.getJSONObject("result")
							.getJSONArray("list");
					for (int i = 0; i < brandArray.length(); i++) {
						JSONObject obj = brandArray.getJSONObject(i);
						String brandName = obj.getString("brandname");
						String logo = obj.getString("brandimg");
						String firstLetter = obj.getString("letter");
						// Letters are merged through containsKey, so brands need not arrive
						// sorted; e.g. letters A, B, A give two keys, with A holding two brands.
						if (!brandMap.containsKey(firstLetter)) {
							List<QuickIndexBaseEntity> brandList = new ArrayList<>();
							QuickIndexBaseEntity brand = new QuickIndexBaseEntity();
							brand.setBaseName(brandName);
							brand.setBaseIcon(logo);
							brandList.add(brand);
							brandMap.put(firstLetter, brandList);
						} else {
							List<QuickIndexBaseEntity> brandList = brandMap
									.get(firstLetter);
							QuickIndexBaseEntity brand = new QuickIndexBaseEntity();
							brand.setBaseName(brandName);
							brand.setBaseIcon(logo);
							brandList.add(brand);
						}

						JSONArray seriesClub = obj.getJSONArray("seriesclub");
						List<ClubEntity> seriesClubList = new ArrayList<>();
						for (int j = 0; j < seriesClub.length(); j++) {
							JSONObject clubObject = seriesClub.getJSONObject(j);
							ClubEntity entity = new ClubEntity();
							entity.setBbsId(clubObject.getInt("bbsid"));
							entity.setBbsType(clubObject.getString("bbstype"));
							entity.setBbsName(clubObject.getString("bbsname"));
							seriesClubList.add(entity);
						}
						// Keyed by brand name, so a repeated name replaces that brand's earlier
						// series list.
						seriesMap.put(brandName, seriesClubList);
					}
					ret[0] = brandMap;
					ret[1] = seriesMap;
				}
			}

			// Writes only when reading the cache was not requested, caching is requested, both
			// maps are non-empty and the response timestamp exceeds the stored one; the old entry
			// is deleted before adding.
			if (!isReadCache && isAddCache) {
				if (ret[0] != null && ret[1] != null && ret[0].size() > 0
						&& ret[1].size() > 0 && time > timestamp) {
					HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
					httpCacheDb.delete(Tag);
					httpCacheDb.add(Tag, jsonTxt, time + "");

				}

			}
		} catch (JSONException e) {
			// A parse error is only logged; the method still returns the array, with both slots
			// null because they are filled after the loop.
			e.printStackTrace();
		}
		System.currentTimeMillis();
		return ret;
	}

	@Override
	public RequestParams makeParams() {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		BasicNameValuePair st = new BasicNameValuePair("st", timestamp + "");
		urlParams.add(st);

		rqParams.setParams(urlParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/club/clubsseries");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return Tag;
	}

}
