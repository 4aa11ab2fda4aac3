package com.miravex.autohome.business.platform.common.choosecity;

import android.text.TextUtils;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;
import com.miravex.autohome.business.platform.common.util.Ah2SPHelper;
import com.miravex.autohome.business.platform.violation.bean.VioCityConfigResult;
import com.miravex.autohome.business.platform.violation.bean.VioCityEntity;
import com.miravex.autohome.business.platform.violation.bean.VioProvinceEntity;
import com.miravex.autohome.business.platform.violation.bean.VioProvinceListSection;
import com.miravex.autohome.business.platform.violation.request.VioCityConfigServant;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The violation query's city configuration: the last answer of getCityConfigInfo is kept in the
 * platform's preferences with its ctimestamp, and read back as provinces grouped by their index
 * letter. The first getInstance asks the server for a newer configuration (it answers an empty
 * payload when the client's ctimestamp is current).
 *
 * result: {"ctimestamp": "...", "singleprovinceids": [id, ...],
 *          "provinces": [{"provinceid", "name", "letter", "cityList": [{"cityid", "parent", "name",
 *          "support", "supportoversize", "supportnum", "loginurl", "framenumlen", "enginenumlen",
 *          "registernumlen"}, ...]}, ...]}
 */
public class VioCityConfigService {

	private static final String KEY_CONFIG = "vio_city_config";
	private static final String KEY_TIMESTAMP = "vio_city_config_ts";

	private static VioCityConfigService mInstance;

	private VioCityConfigService() {
	}

	public static synchronized VioCityConfigService getInstance() {
		if (mInstance == null) {
			mInstance = new VioCityConfigService();
			mInstance.update();
		}
		return mInstance;
	}

	/**
	 * Asks for the configuration newer than the cached one and caches a non-empty answer.
	 */
	public void update() {
		String ctimestamp = Ah2SPHelper.getString(KEY_TIMESTAMP, "0");
		new VioCityConfigServant().getCityConfigData(ctimestamp, new ResponseListener<String[]>() {
			@Override
			public void onReceiveData(String[] data, EDataFrom from, Object tag) {
				if (data != null && !TextUtils.isEmpty(data[0])) {
					Ah2SPHelper.commitString(KEY_CONFIG, data[0]);
					Ah2SPHelper.commitString(KEY_TIMESTAMP, data[1]);
				}
			}
		});
	}

	/**
	 * The cached configuration, or null when nothing is cached or it can't be read.
	 */
	public VioCityConfigResult getConfigFromCache() {
		String json = Ah2SPHelper.getString(KEY_CONFIG, "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return parse(json);
		} catch (Exception e) {
			LogUtil.e("platform", "VioCityConfigService, parse err", e);
			return null;
		}
	}

	/**
	 * The names of the cities in a comma-separated id list, joined with a space as the city
	 * chooser joins them; an id the cached configuration lacks is shown as it is.
	 */
	public String getCityNames(String cityIds) {
		if (TextUtils.isEmpty(cityIds)) {
			return "";
		}
		VioCityConfigResult config = getConfigFromCache();
		StringBuilder names = new StringBuilder();
		for (String id : cityIds.split(",")) {
			String name = id;
			if (config != null) {
				for (VioProvinceListSection<VioProvinceEntity> section : config.mList) {
					for (VioProvinceEntity province : section.getmSecitonDataList()) {
						for (VioCityEntity city : province.getCityList()) {
							if (String.valueOf(city.getCityid()).equals(id)) {
								name = city.getName();
							}
						}
					}
				}
			}
			names.append(names.length() == 0 ? "" : " ").append(name);
		}
		return names.toString();
	}

	static VioCityConfigResult parse(String json) throws Exception {
		JSONObject root = new JSONObject(json);
		JSONObject result = root.getJSONObject("result");
		VioCityConfigResult config = new VioCityConfigResult();
		config.returncode = root.optInt("returncode");
		config.message = root.optString("message");

		JSONArray singles = result.optJSONArray("singleprovinceids");
		if (singles != null) {
			for (int i = 0; i < singles.length(); i++) {
				config.singleProvinceIdList.add(singles.getInt(i));
			}
		}

		Gson gson = new Gson();
		Map<String, List<VioProvinceEntity>> byLetter = new LinkedHashMap<String, List<VioProvinceEntity>>();
		JSONArray provinces = result.getJSONArray("provinces");
		for (int i = 0; i < provinces.length(); i++) {
			JSONObject jprovince = provinces.getJSONObject(i);
			String letter = jprovince.optString("letter", "#");
			VioProvinceEntity province = gson.fromJson(jprovince.toString(), VioProvinceEntity.class);
			if (province.getCityList() == null) {
				continue;
			}
			Collections.sort(province.getCityList(), new ComparatorCity());
			List<VioProvinceEntity> list = byLetter.get(letter);
			if (list == null) {
				list = new ArrayList<VioProvinceEntity>();
				byLetter.put(letter, list);
			}
			list.add(province);
		}

		List<VioProvinceListSection<VioProvinceEntity>> sections = new ArrayList<VioProvinceListSection<VioProvinceEntity>>();
		for (Map.Entry<String, List<VioProvinceEntity>> entry : byLetter.entrySet()) {
			sections.add(new VioProvinceListSection<VioProvinceEntity>(entry.getKey(), entry.getValue()));
		}
		Collections.sort(sections, new ComparatorProvince());
		config.mList = sections;
		return config;
	}
}
