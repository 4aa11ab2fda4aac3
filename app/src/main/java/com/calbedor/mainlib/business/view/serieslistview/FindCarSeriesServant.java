/*
 * Fetches one brand's series list and turns the JSON reply into two ordered maps, one built from
 * "fctlist" and one from "otherlist", each keyed by group name with that group's series as values.
 * A caller builds the servant with a brand id and an optional sale type, then calls
 * getFindCarSeriesData. The base class's getData runs the request and passes the body to
 * parseData, which hands it to the static parseSeries pair. The brand id captured at construction
 * is stamped on every parsed entity.
 */
package com.calbedor.mainlib.business.view.serieslistview;

import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.mainlib.common.bean.MultiMapEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车系接口
 * @Description: 根据品牌id获取车系列表
 */
public class FindCarSeriesServant extends BaseServant<MultiMapEntity<CarSeriesEntity>> {

	public static final String TAG = FindCarSeriesServant.class.getSimpleName();
	public static final int CAR_SERIES_TYPE_ON_SALE = 1;
	public static final int CAR_SERIES_TYPE_NOT_ON_SALE = 3;
	public static final int CAR_SERIES_TYPE_ALL = 8;
	private String brandId;
	private int saleType;
	public FindCarSeriesServant(String brandId) {
		// With only a brand id, the request asks for CAR_SERIES_TYPE_ALL (8).
		this(brandId, CAR_SERIES_TYPE_ALL);
	}
	public FindCarSeriesServant(String brandId, int type) {
		this.brandId = brandId;
		this.saleType = type;
	}

	public void getFindCarSeriesData(ResponseListener<MultiMapEntity<CarSeriesEntity>> listener) {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("b", brandId));
		// The sale type is sent as its decimal text, so 3 becomes "t=3".
		params.add(new BasicNameValuePair("t", saleType + ""));
		URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, (List) params, "https://comm.carapp.example/comm_v1.0.0/ashx/series");
		getData(formatter.getFormatUrl(), listener);
	}
	
	/**
	 * Skips building parameters and requests the caller's URL as given; the reply is still parsed
	 * with this instance's brandId.
	 */
	public void getFindCarSeriesData(String url, ResponseListener<MultiMapEntity<CarSeriesEntity>> listener) {
		getData(url, listener);
	}

	@Override
	public MultiMapEntity<CarSeriesEntity> parseData(String json) throws Exception {
		return parseSeries(brandId, json);
	}

	public static MultiMapEntity<CarSeriesEntity> parseSeries(String brandId, String json) throws Exception{
		 try {
			 JSONObject jsonRoot = new JSONObject(json);
			 Map<String, List<CarSeriesEntity>> mapOnSale = new LinkedHashMap<String, List<CarSeriesEntity>>();
			 Map<String, List<CarSeriesEntity>> mapNotOnSale = new LinkedHashMap<String, List<CarSeriesEntity>>();
			 // A missing returncode reads as -1. Any reply without returncode 0 or without
			 // "result" therefore yields an entity with both maps empty, not an error; only
			 // unparseable JSON throws.
			 int code = jsonRoot.optInt("returncode", -1);
			 if (code == 0 && jsonRoot.has("result")) {
				 JSONObject result = jsonRoot.getJSONObject("result");
				 JSONArray jsonArrayOnSale = result.optJSONArray("fctlist");
				 JSONArray jsonArrayNotOnSale = result.optJSONArray("otherlist");
				 mapOnSale = parseSeries(brandId, jsonArrayOnSale);
				 mapNotOnSale = parseSeries(brandId, jsonArrayNotOnSale);
			}
			return new MultiMapEntity<CarSeriesEntity>(mapOnSale, mapNotOnSale);
		} catch (Exception e) {
			throw e;
		}
	}
	
	public static Map<String, List<CarSeriesEntity>> parseSeries(String brandId, JSONArray jsonArray) throws Exception {
		Map<String, List<CarSeriesEntity>> map = new LinkedHashMap<String, List<CarSeriesEntity>>();
		// A missing section becomes an empty map, so one absent list does not affect the other.
		if (jsonArray == null) {
			return map;
		}
		// 对数组循环解析
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			if (jsonObject == null) {
				continue;
			}

			// Groups lacking a name or a serieslist array are skipped, as are array items that are
			// not objects.
			String key = jsonObject.optString("name", null);
			JSONArray array = jsonObject.optJSONArray("serieslist");
			if (key == null || array == null) {
				continue;
			}

			List<CarSeriesEntity> values = new ArrayList<CarSeriesEntity>(array.length());
			// 取每品牌下的车系
			for (int j = 0; j < array.length(); j++) {
				// Series items that are not objects are skipped, so the list can be shorter than
				// the array. Missing numeric fields become -1 and missing strings become null.
				jsonObject = array.optJSONObject(j);
				if (jsonObject == null) {
					continue;
				}

				CarSeriesEntity value = new CarSeriesEntity();
				value.setFactoryName(key);
				value.setId(jsonObject.optInt("id", -1));
				value.setName(jsonObject.optString("name", null));
				value.setImageUrl(jsonObject.optString("imgurl", null));
				value.setLevelId(jsonObject.optInt("levelid", -1));
				value.setLevelName(jsonObject.optString("levelname", null));
				value.setPrice(jsonObject.optString("price", null));
				value.setBrandId(brandId);
				values.add(value);
			}
			// Group names may repeat in a reply; renaming rather than overwriting keeps both
			// groups, and the LinkedHashMap keeps them in reply order.
			key = getCompatibilityKey(map, key);
			map.put(key, values);
		}
		return map;
	}
	
	public static String getCompatibilityKey(Map<String, List<CarSeriesEntity>> map, String key) {
		// Appends one space per clash until the key is free. With "A" and "A " already present,
		// "A" becomes "A  " (two spaces).
		while (map.containsKey(key)) {
			key = key + " ";
		}
		if (LogUtils.isDebug)
			LogUtils.d(TAG, "-------->KEY " + key);
		return key;
	}
	@Override
	public String getCacheKey() {
		return TAG;
	}
}
