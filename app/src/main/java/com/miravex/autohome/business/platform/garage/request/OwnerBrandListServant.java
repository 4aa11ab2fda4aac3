/*
 * Loads the car brand list grouped by index letter. It serves a cached copy first, then asks the
 * server with the cached timestamp. Only when no usable cache exists does the network reply go to
 * the listener. parseData builds a letter-keyed map and rewrites the cache when the reply is
 * newer, sharing localTime with getBrandListData.
 */
package com.miravex.autohome.business.platform.garage.request;

import android.text.TextUtils;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.URLFormatter;
import com.miravex.autohome.common.util.StringHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取车品牌列表接口
 * 
 * @ClassName: OwnerBrandListServant  
 */
public class OwnerBrandListServant extends BaseServent<Map<String, List<QuickIndexBaseEntity>>> {
	/**
	 * Timestamp of the cached copy; it is 0 when none was loaded or when the cached data failed to
	 * parse, and parseData compares the reply's timestamp with it.
	 */
	private long localTime = 0;
	
	/**
	 * 请求车品牌返回
	 * @Title: getBrandListData 
	 * @param listener ：请求返回接口
	 */
	public void getBrandListData(ResponseListener<Map<String, List<QuickIndexBaseEntity>>> listener) {
		// Index 1 of the returned array is read as the cached JSON and index 2 as its stored
		// timestamp.
		String[] cacheData = HttpCacheDb.getInstance().search(
				"OwnerBrandListServant");
		if (cacheData[2] != null) {
			localTime = StringHelper.getLong(cacheData[2], 0);
		}
//		本地缓存数据不为空
		if (!TextUtils.isEmpty(cacheData[1])) {
			try {
//				本地缓存数据解析
				Map<String, List<QuickIndexBaseEntity>> carBrandMap = parseData(cacheData[1]);
				// Parsing the cached JSON also runs the cache-write check in parseData; with an
				// unchanged timestamp, time equals localTime, so nothing is rewritten.
				listener.onReceiveData(carBrandMap, EDataFrom.FromCache, null);
			} catch (Exception e) {
//				若解析失败，置为0，刷新数据
				localTime = 0;
			}
		}
		List<NameValuePair> pairList = new LinkedList<NameValuePair>();
		// The server receives ts=0 when there is no cache, or for example ts=1500 when the cache
		// was stored with timestamp 1500.
		pairList.add(new BasicNameValuePair("ts", String
				.valueOf(localTime)));
//		获取车品牌列表数据请求地址
		URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM,URLFormatter.EParamInfo.PM,
				pairList, UrlConstant.API_URL240 + "/cars/brands");
		String url = urlFormatter.getFormatUrl();
		// Method code 0: the query travels in the URL, and getPostParams returns null.
		setMethod(0);
		if (localTime == 0) {
//			第一次进入页面，没有本地数据，强制执行加载一次接口
			getData(url, listener);
		} else {
//			已有本地缓存数据，只请求接口，不做回调
			getData(url, null);
		}
	}

	@Override
	public Map<String, String> getPostParams() {
		return null;
	}

	@Override
	public Map<String, List<QuickIndexBaseEntity>> parseData(String data) throws Exception {
		// LinkedHashMap keeps the letters in reply order; a repeated letter replaces the earlier
		// group.
		Map<String, List<QuickIndexBaseEntity>> ret = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		JSONObject jroot = new JSONObject(data);
		int returncode = jroot.getInt("returncode");
		long time = 0;
		// A non-zero returncode or a missing result leaves the map empty and time at 0.
		if (returncode == 0 && jroot.has("result")) {
			JSONObject dataObj = jroot.getJSONObject("result");
			
			time = dataObj.getLong("timestamp");
			JSONArray list = dataObj.getJSONArray("brandlist");
			
//			获取品牌列表
			for (int i = 0; i < list.length(); i++) {
				JSONObject brandObj = list.getJSONObject(i);
				JSONArray brandArray = brandObj.getJSONArray("list");
				String key = brandObj.getString("letter");
				List<QuickIndexBaseEntity> mList = new ArrayList<QuickIndexBaseEntity>();
				for (int j = 0; j < brandArray.length(); j++) {
					JSONObject mJsonBrandObject = brandArray.getJSONObject(j);
					QuickIndexBaseEntity quickIndexEntity = new QuickIndexBaseEntity();
					quickIndexEntity.setBaseId(mJsonBrandObject.getString("id"));
					quickIndexEntity.setBaseName(mJsonBrandObject.getString("name"));
					quickIndexEntity.setBaseIcon(mJsonBrandObject.getString("imgurl"));
					mList.add(quickIndexEntity);
				}
				
				ret.put(key, mList);
			}
		}
		// Example: with a cache stored at 1500, a reply with timestamp 1600 is rewritten and a
		// reply with 1500 is not; an empty map never touches the cache.
		if (ret.size() > 0) {
			// The cache is rewritten when no cache was loaded, or when the response carries a
			// newer timestamp than the cached one.
			if (0 == localTime || time > localTime) {
				HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
				// The stored timestamp is the reply's, which the next getBrandListData reads back
				// as localTime.
				httpCacheDb.delete("OwnerBrandListServant");
				httpCacheDb.add("OwnerBrandListServant", data,
						String.valueOf(time));
			}
		}
		return ret;
	}

	@Override
	public IDataChecker getDataChecker() {
		return new DebugServantDataChecker();
	}
}
