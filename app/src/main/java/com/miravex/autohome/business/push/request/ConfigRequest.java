/*
 * Builds one request that sends the local timestamp of every metadata type and stores any newer
 * lists the server returns. getTypeParams reads the stored timestamps from AppConfigDb and
 * makeParams sends them as a single types parameter. parseData compares each returned entry
 * against the timestamp held by AppConfigManager and writes newer, non-empty lists back through
 * addCache. Both sides use config type 1, and the updated cache is the only result of the call.
 */
package com.miravex.autohome.business.push.request;

import android.content.Context;

import com.calbedor.mainlib.business.db.AppConfigDb;
import com.calbedor.mainlib.common.net.AppConfigManager;
import com.calbedor.mainlib.common.net.AHDispenseRequest;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.IApiDataListener;
import com.calbedor.mainlib.common.net.RequestParams;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取配置元数据，并按时间戳更新本地缓存
 */
public class ConfigRequest extends AHDispenseRequest<String> {

	/**
	 * Holds the per-type timestamps keyed by metadata name; every getTypeParams call replaces the
	 * empty HashMap from the constructor with the map read from the database.
	 */
	private Map<String, Long> paramsMap;

	private AppConfigDb appconfdb;

	/**
	 * parseData reads stored timestamps from this manager and writes newer lists to it, while
	 * getTypeParams reads from appconfdb instead.
	 */
	private AppConfigManager mAppConfigManager = AppConfigManager.getInstance();

	public ConfigRequest(Context context, IApiDataListener mListener){
		super(context, mListener);
		paramsMap = new HashMap<String, Long>();
		appconfdb = AppConfigDb.getInstance();
	}
	
	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> getParams = new LinkedList<NameValuePair>();
		// The single types parameter carries every type's local timestamp in the string built by
		// getTypeParams.
		getParams.add(new BasicNameValuePair("types", getTypeParams()));
		rqParams.setParams(getParams);
		rqParams.setUrl("https://mobile.app.example/mobile_v5.9.5/mobile/metadata.ashx");
		return rqParams;
	}

	// 拼接各类型的本地时间戳，格式 key|timestamp,key|timestamp...
	private String getTypeParams() {
		StringBuilder typeParams = new StringBuilder();
		// Reads type 1, the same type number parseData passes to getCacheConfigTimestamp and
		// addCache.
		paramsMap = appconfdb.getTimestamp(1);
		
		// A type with no stored timestamp is sent as 0; for example, a missing newstype gives
		// "newstype|0,".
		String newsType = "newstype|"
				+ (paramsMap.get("newstype") == null ? 0 : paramsMap.get("newstype")) + ",";
		String seriesNews = "seriesnews|"
				+ (paramsMap.get("seriesnews") == null ? 0 : paramsMap.get("seriesnews")) + ",";
		String picsCategory = "piccategory|"
				+ (paramsMap.get("piccategory") == null ? 0 : paramsMap.get("piccategory")) + ",";
		String carLevel = "level|"
				+ (paramsMap.get("level") == null ? 0 : paramsMap.get("level")) + ",";
		String country = "country|"
				+ (paramsMap.get("country") == null ? 0 : paramsMap.get("country")) + ",";
		String price = "price|"
				+ (paramsMap.get("price") == null ? 0 : paramsMap.get("price")) + ",";
		String videoType = "videotype|"
				+ (paramsMap.get("videotype") == null ? 0 : paramsMap.get("videotype")) + ",";
		String jingxuan = "jingxuan|"
				+ (paramsMap.get("jingxuan") == null ? 0 : paramsMap.get("jingxuan")) + ",";

		String findorder = "findorder|"
				+ (paramsMap.get("findorder") == null ? 0
						: paramsMap.get("findorder")) + ",";

		String dealerscope = "dealerscope|"
				+ (paramsMap.get("dealerscope") == null ? 0
						: paramsMap.get("dealerscope")) + ",";

		String spectestdetail = "spectestdetail|"
				+ (paramsMap.get("spectestdetail") == null ? 0
						: paramsMap.get("spectestdetail")) + ",";

		String mysubfilter = "seriesclubfilter|"
				+ (paramsMap.get("seriesclubfilter") == null ? 0
						: paramsMap.get("seriesclubfilter")) + ",";
		String buyorder = "buyorder|"
				+ (paramsMap.get("buyorder") == null ? 0 : paramsMap.get("buyorder")) + ",";

		// speccompare comes last and gets no trailing comma, so the result is fourteen
		// key|timestamp pairs joined by commas, ending like "...,buyorder|0,speccompare|0".
		String speccompare ="speccompare|"
		        +(paramsMap.get("speccompare")== null?0:paramsMap.get("speccompare")) + "";
		// The append order fixes the order of the pairs; the variable mysubfilter holds the
		// seriesclubfilter pair.
		typeParams.append(newsType);
		typeParams.append(seriesNews);
		typeParams.append(picsCategory);
		typeParams.append(carLevel);
		typeParams.append(country);
		typeParams.append(price);
		typeParams.append(videoType);
		typeParams.append(jingxuan);
		typeParams.append(findorder);
		typeParams.append(dealerscope);
		typeParams.append(spectestdetail);
		typeParams.append(mysubfilter);
		typeParams.append(buyorder);
		typeParams.append(speccompare);
		return typeParams.toString();
	}

	@Override
	public String getCachekey() {
		// Returns an empty string as the cache key; the response data is stored by parseData
		// itself through mAppConfigManager.
		return "";
	}
	
	
	@Override
	public String parseData(String jsonTxt) throws ApiException {
		try {

			JSONObject mJsonObject = new JSONObject(jsonTxt);
			int returncode = mJsonObject.getInt("returncode");
            // A non-zero returncode or a missing result is skipped without an exception, and the
            // method still returns an empty string.
            if(returncode == 0 && mJsonObject.has("result")){
                JSONObject resultObject = mJsonObject.getJSONObject("result");
                JSONArray metaListObject = resultObject.getJSONArray("metalist");
                for(int j = 0; j < metaListObject.length(); j++){
                    JSONObject listjObject = metaListObject.getJSONObject(j);
                    String key = listjObject.getString("key");
                    long timeStamp = listjObject.getLong("timestamp");
                    long localTimestamp = mAppConfigManager.getCacheConfigTimestamp(key, 1);
                    LogUtil.i("navinit", "net key:"+key + " type:"+ 1 + " timestamp:"+timeStamp+" localTimestamp:"+localTimestamp);
                    // Only strictly newer, non-empty lists replace the cache. For example, server
                    // 200 against local 150 with three items is stored, while equal timestamps or
                    // an empty list keep the old entry.
                    if (timeStamp > localTimestamp
                            && listjObject.getJSONArray("list")
                            .length() > 0) {
                        String json = listjObject.getJSONArray("list")
                                .toString();
                        mAppConfigManager
                                .addCache(key, json, timeStamp, 1);
                    }
                }
            }
			

		} catch (JSONException exception) {
			// Any missing field or wrong type lands here, for example a metalist entry without a
			// timestamp, so one bad entry stops the rest of the loop.
			throw new ApiException(-20002, "解析Json异常", exception);
		}
		// The return value never carries data; callers see the effect only in the updated config
		// cache.
		return "";
	}

}
