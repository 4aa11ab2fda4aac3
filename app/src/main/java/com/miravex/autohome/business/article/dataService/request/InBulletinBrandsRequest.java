/*
 * Fetches brands grouped by index letter from /news/brandsfastnews and maps each letter to its
 * brand list in server order. makeParams sends the caller's timestamp as ts. parseData converts
 * the reply into a LinkedHashMap. When addCache is set, parseData also stores the raw reply in
 * HttpCacheDb under the same key that getCachekey returns.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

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

public class InBulletinBrandsRequest extends
		AHDispenseRequest<Map<String, List<QuickIndexBaseEntity>>> {

	// 时间戳
	private long lastTimeStamp = 0;
	//是否加入缓存
	private boolean addCache =  false;
	
	public InBulletinBrandsRequest(Context context,long lastTimeStamp,boolean addCache) {
		// No IApiDataListener is passed to the base class.
		super(context, null);
		this.lastTimeStamp = lastTimeStamp;
		this.addCache =  addCache;
	}

	@Override
	public Map<String, List<QuickIndexBaseEntity>> parseData(String jsonText)
			throws ApiException {
		// LinkedHashMap keeps letters in the order the server lists them; a repeated letter
		// replaces the earlier brand list but keeps its first position.
		Map<String, List<QuickIndexBaseEntity>> brandMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		List<QuickIndexBaseEntity> carList = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonText);
			if (jsonObject.getInt("returncode") == 0) {
				if (jsonObject.has("result")) {
					jsonObject = jsonObject.getJSONObject("result");
					JSONArray jsonArray = jsonObject.getJSONArray("brandlist");
					JSONObject carObject = null;
					JSONArray carArray = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						carObject = jsonArray.getJSONObject(i);
						carArray = carObject.getJSONArray("list");
						// The list and the letter are both read from carObject before the inner
						// loop reuses that variable for each brand, so this order must stay.
						String  letter =  carObject.getString("letter");
						carList = new ArrayList<QuickIndexBaseEntity>();
						for (int j = 0; j < carArray.length(); j++) {
							carObject = carArray.getJSONObject(j);
							QuickIndexBaseEntity brand = new QuickIndexBaseEntity();
							// Each brand keeps only id, name and imgurl; a missing key throws and
							// aborts the whole parse.
							brand.setBaseId(carObject.getString("id"));
							brand.setBaseName(carObject.getString("name"));
							brand.setBaseIcon(carObject.getString("imgurl"));
							carList.add(brand);
						}
						brandMap.put(letter, carList);
					}
					// The cache is written only after every letter has parsed, so a malformed
					// reply throws before the stored copy is touched; the old entry is deleted
					// before the new raw text is added.
					if(addCache){
						HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
						httpCacheDb.delete("InBulletinBrandsRequest");
						httpCacheDb.add("InBulletinBrandsRequest", jsonText, "");						
					}
					return brandMap;
				}
			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
		// A non-zero returncode or a missing result yields an empty map rather than an error.
		return brandMap;
	}

	@Override
	public RequestParams makeParams() {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		// ts carries lastTimeStamp as a decimal string.
		postParams.add(new BasicNameValuePair("ts", String.valueOf(lastTimeStamp)));
		rqParams.setParams(postParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/news/brandsfastnews");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// Same key that parseData uses when writing to HttpCacheDb.
		return "InBulletinBrandsRequest";
	}

}
