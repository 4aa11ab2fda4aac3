/*
 * Finds a city in the cached area JSON by name. The name is first normalized by dropping a
 * trailing 市 and regional or ethnic suffixes. The first city whose name equals the result,
 * contains it, or is contained in it is returned, together with its province id.
 */
package com.miravex.autohome.common.util;

import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.HttpCacheDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityHelper {

	/** 地区数据的缓存key，用于通过城市名称检索城市id */
	private static final String Area = "Area";

	public static CityEntity getCityId(String cityName) {
		// data[1] holds the cached JSON text. A missing entry and a parse failure both end in
		// null.
		String[] data = HttpCacheDb.getInstance().search(Area);
		if (data != null && data.length > 1) {
			try {
				return parserJsonForArea(data[1], cityName);
			} catch (ApiException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	private static CityEntity parserJsonForArea(String jsonText, String cityName)
			throws ApiException {
		cityName = getSimpleName(delEnd(cityName));

		CityEntity retEntity = null;
		try {
			JSONObject root = new JSONObject(jsonText);
			String returncode = root.getString("returncode");
			if (Integer.parseInt(returncode) == 0) {
				JSONObject result = root.getJSONObject("result");
				JSONArray arrProv = result.getJSONArray("provinces");
				for (int i = 0; i < arrProv.length(); i++) {
					JSONObject oProv = arrProv.getJSONObject(i);
					String provinceId = oProv.getString("id");
					JSONArray arrCity = oProv.getJSONArray("citys");
					for (int j = 0; j < arrCity.length(); j++) {
						JSONObject oCity = arrCity.getJSONObject(j);
						String cityname = oCity.getString("name");
						String cityid = oCity.getString("id");
						// Matching uses substrings both ways and stops at the first hit in
						// province order, so an empty or null name matches the first city listed.
						if (cityname.equals(cityName)
								|| cityname.contains(cityName)
								|| cityName.contains(cityname)) {
							retEntity = new CityEntity();
							retEntity.setName(cityname);
							retEntity.setId(cityid);
							retEntity.setProvinceId(provinceId);
							return retEntity;
						}
					}
				}
			}

		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return retEntity;
	}

	
	/**
	 * Null becomes an empty string, and only one trailing 市 is removed.
	 */
	private static String delEnd(String name) {
		if (name == null) {
			name = "";
		} else {
			if (name.endsWith("市")) {
				name = name.substring(0, name.length() - 1);
			}
		}
		return name;
	}

	private static String getSimpleName(String name) {
		if ("内蒙古".equals(name)) {// 内蒙古不做简化
			return name;
		}
		
		String[] dels = { "地区", "自治州", "自治", "藏族", "回族", "黎族", "土家族",
				"林区", "朝鲜族", "羌族", "藏族", "彝族", "布依族", "苗族", "侗族", "彝族 ",
				"哈尼族", "壮族", "傣族", "白族", "景颇族", "傈僳族", "蒙古族", "蒙古", "哈萨克",
				"柯尔克孜" };

		// The loop repeats until a full pass removes nothing, because suffixes can be stacked:
		// 延边朝鲜族自治州 loses 自治州, then 朝鲜族, which leaves 延边.
		boolean end = false;
		while (!end) {
			end = true;
			for (String del : dels) {
				if (name.endsWith(del)) {
					name = name.substring(0, name.length() - del.length());
					end = false;
				}
			}
		}

		// These three shortened names are replaced by fixed city names before matching.
		if ("黔东南".equals(name)) {
			name = "凯里";
		} else if ("黔西南".equals(name)) {
			name = "兴义";
		} else if ("黔南".equals(name)) {
			name = "都匀";
		}

		return name;
	}

}
