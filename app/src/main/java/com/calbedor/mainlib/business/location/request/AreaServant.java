/*
 * Fetches the province/city/county tree from a remote endpoint and parses it into a list of
 * ProvinceEntity. getAreaData builds the URL from the client version and the last stored
 * timestamp, and BaseServant's getData performs the fetch and hands the text to
 * parseDataMakeCache. When caching is on and parsing gives data, the raw text is stored under
 * "Area" in HttpCacheDb and its timestamp saved in shared preferences. The next request then sends
 * that timestamp as ts. getReadPolicy chooses between the configured policy and cache-first
 * reading.
 */
package com.calbedor.mainlib.business.location.request;

import android.app.Activity;
import android.content.SharedPreferences;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.DistrictEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.HttpCacheDb;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaServant extends BaseServant<List<ProvinceEntity>> {

	@Override
	public ParseResult<List<ProvinceEntity>> parseDataMakeCache(String text)
			throws Exception {
		List<ProvinceEntity> list = new ArrayList<ProvinceEntity>();
		try {
			JSONObject json = new JSONObject(text);
			// A non-zero returncode returns an empty list without error. A non-numeric code throws
			// NumberFormatException, which the JSONException handler does not catch.
			int returncode = Integer.parseInt(json.getString("returncode"));
			if (returncode == 0) {
				JSONObject jresult = json.getJSONObject("result");
				// A missing timestamp or provinces field throws JSONException, which becomes
				// ApiException -20002.
				long timestamp = jresult.getLong("timestamp");
				JSONArray jarray = jresult.getJSONArray("provinces");
				for (int i = 0; i < jarray.length(); i++) {
					ProvinceEntity entity = new ProvinceEntity();
					JSONObject jprovinceitem = jarray.getJSONObject(i);
					entity.setId(jprovinceitem.getString("id"));
					entity.setName(jprovinceitem.getString("name"));
					entity.setFirstLetter(jprovinceitem
							.getString("firstletter"));
					JSONArray jcityarray = jprovinceitem.getJSONArray("citys");
					List<CityEntity> citylist = new ArrayList<CityEntity>();
					for (int j = 0; j < jcityarray.length(); j++) {
						CityEntity cityEntity = new CityEntity();
						JSONObject jcityitem = jcityarray.getJSONObject(j);
						cityEntity.setId(jcityitem.getString("id"));
						cityEntity.setName(jcityitem.getString("name"));
						cityEntity.setFirstLetter(jcityitem
								.getString("firstletter"));
						// Each city copies its parent province's id and name so it can be used on
						// its own.
						cityEntity.setProvinceId(entity.getId());
						cityEntity.setProvinceName(entity.getName());
						List<DistrictEntity>  districtList = new ArrayList<DistrictEntity>();
						// county may be absent or JSON null; either way the city gets an empty
						// list, never null.
						if(jcityitem.has("county")&&!jcityitem.isNull("county")){
							JSONArray districtJsonArray = jcityitem.getJSONArray("county");
							for (int k = 0; k < districtJsonArray.length(); k++){
								DistrictEntity districtEntity = new DistrictEntity();
								JSONObject districtJsonObject = districtJsonArray.getJSONObject(k);
								districtEntity.setId(districtJsonObject.getString("id"));
								districtEntity.setName(districtJsonObject.getString("name"));
								districtEntity.setFirstLetter(districtJsonObject.getString("firstletter"));
								districtList.add(districtEntity);
							}
						}
						cityEntity.setDistrictList(districtList);
						citylist.add(cityEntity);
					}
					entity.setCityList(citylist);
					list.add(entity);
				}

				// The cache is written only when caching is enabled, the list is non-empty and the
				// timestamp is positive. Delete-then-add replaces the previous entry, and this is
				// the only place the stored timestamp changes.
				if(mIsAddCache == true) {
					// 区域列表数据进行缓存
					if (list.size() > 0 && timestamp > 0) {
						HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
						httpCacheDb.delete("Area");
						httpCacheDb.add("Area", text, timestamp + "");
						setTimestamp4LocationRequest(timestamp);
					}
				}
			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}

		LogUtil.v(SdkUtil.TAG_818, getCacheKey() + " request");
		// The flag is true only for a non-empty list with caching on; a non-zero returncode gives
		// an empty list and therefore false.
		return new ParseResult<List<ProvinceEntity>>(list, !list.isEmpty()&&mIsAddCache);
	}

	public void getAreaData(ResponseListener<List<ProvinceEntity>> listener) {
		// With no stored timestamp, the default 0 is sent as ts "0".
		getAreaData(listener, getTimestamp4LocationRequest() + "");
	}

	public void getAreaData(ResponseListener<List<ProvinceEntity>> listener, String timestamp) {

		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		pairs.add(new BasicNameValuePair("v",
				AHClientConfig.getInstance().getAhClientVersion()));
		pairs.add(new BasicNameValuePair("ts", timestamp));
		String url = new URLFormatter(URLFormatter.EParamType.HTML_PARAM,
				URLFormatter.EParamInfo.PM, pairs,
				"https://comm.app.carsite.example/comm_v1.0.0/news/province").getFormatUrl();

		getData(HttpHttpsManager.getInstance().getCurrentUrl(url), listener);

	}

	@Override
	public String getCacheKey() {
		return "Area";
	}

	/**
	 * readCachePolicy replaces the ReadNetOnly default; isAddCache controls both the cache write
	 * and the ParseResult flag.
	 */
	public AreaServant(ReadCachePolicy readCachePolicy, boolean isAddCache) {
		mReadCachePolicy = readCachePolicy;
		mIsAddCache = isAddCache;
	}

	@Override
	public ReadCachePolicy getReadPolicy() {
		// While SdkUtil.is818Event() is true, the configured policy is replaced by
		// cache-first-then-network.
		if (SdkUtil.is818Event()) {
			return ReadCachePolicy.ReadCacheIfFailThenNet;
		}
		return mReadCachePolicy;
	}

	private ReadCachePolicy mReadCachePolicy = ReadCachePolicy.ReadNetOnly;
	private boolean mIsAddCache; // 是否形成cache

	/**
	 * Initialized at construction, so PluginContext must already hold a context when an
	 * AreaServant is created.
	 */
	private SharedPreferences mySharedPreferences = PluginContext.getInstance().getContext().getSharedPreferences("autohome_locations", Activity.MODE_PRIVATE);

	public long getTimestamp4LocationRequest() {
		return getLong("Timestamp4LocationRequest", 0);
	}

	public void setTimestamp4LocationRequest(long timestamp) {
		commitLong("Timestamp4LocationRequest", timestamp);
	}

	public long getLong(String key, long defaultValue) {
		return mySharedPreferences.getLong(key, defaultValue);
	}

	/**
	 * commit writes synchronously and returns whether the write succeeded;
	 * setTimestamp4LocationRequest does not check that result.
	 */
	public boolean commitLong(String key, long setValue) {
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putLong(key, setValue);
		return editor.commit();
	}
}
