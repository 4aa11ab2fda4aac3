/*
 * Requests the comparison data for one or more specs in a city and turns the JSON reply into an
 * ordered map from item group name to rows. makeParams builds the POST. parseData first collects
 * one SpecItemEntity per spec from result.specinfo.specitems, then calls parseItems twice, first
 * for paramitems and then for configitems, and both calls fill the same map and share that spec
 * list. Any JSON error becomes an ApiException with code -20002.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.CompareEntity;
import com.miravex.autohome.business.car.bean.SpecItemEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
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

public class SpecCompareRequest extends AHDispenseRequest<Map<String,List<CompareEntity>>>{
	
	private String mCityId;
	/**
	 * Spec ids sent unchanged as the s parameter and also used in the cache key.
	 */
	private String specids;
	
	public SpecCompareRequest(Context context, String specids,String cityId, IApiDataListener mListener) {
		super(context, mListener);
		this.specids = specids;
		this.mCityId = cityId;
	}

	@Override
	public Map<String, List<CompareEntity>> parseData(String jsonTxt) throws ApiException {
	    // LinkedHashMap keeps groups in the order they are put, so param groups come first and
	    // config groups after them. A config group whose itemtype matches an earlier key replaces
	    // that list but keeps the earlier position. If returncode is not "0" or result is absent,
	    // the map stays empty and is returned as is.
	    Map<String, List<CompareEntity>> compareMap = new LinkedHashMap<String,List<CompareEntity>>();
		try
		{
			JSONObject root = new JSONObject(jsonTxt);
			String success = root.getString("returncode");
			if (success.equals("0") && root.has("result")) {
			    JSONObject result = root.getJSONObject("result");
			    JSONObject specInfo = result.getJSONObject("specinfo");
			    JSONArray item = specInfo.getJSONArray("specitems");
			    // One entry per spec, in reply order; parseItems may append placeholders to this
			    // same list.
			    List<SpecItemEntity> mSpecEntityList = new ArrayList<SpecItemEntity>();
			    for(int i = 0 ; i < item.length() ; i ++ ){
			    	SpecItemEntity specEntity = new SpecItemEntity();
			    	JSONObject specObject = item.getJSONObject(i);
			    	specEntity.seriesid = specObject.getInt("seriesid");
			    	specEntity.specid = specObject.getInt("specid");
			    	specEntity.canaskprice = specObject.getInt("canaskprice");
			    	mSpecEntityList.add(specEntity);
			    }
			    // Params must be parsed first, because only a call with isCongfig false attaches
			    // the spec list to the base price row.
			    parseItems(root, "paramitems",compareMap,mSpecEntityList,false);
			    parseItems(root, "configitems",compareMap,mSpecEntityList,true);
			}

		}
		catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常",e);
		}
		
		return compareMap;
	}
	
	protected void parseItems(JSONObject root,String parseName,Map<String, List<CompareEntity>> compareMap,
			List<SpecItemEntity> mSpecEntityList,boolean isCongfig) throws ApiException {
		try {
			JSONObject result = root.getJSONObject("result");
			JSONArray configArray = result.getJSONArray(parseName);
			for (int k = 0; k < configArray.length(); k++) {
				JSONObject configObject = configArray.getJSONObject(k);
				String name = configObject.getString("itemtype");
				List<CompareEntity> configList = new ArrayList<CompareEntity>();
				JSONArray configArray1 = configObject.getJSONArray("items");
				for (int n = 0; n < configArray1.length(); n++) {
					CompareEntity compareEntity = new CompareEntity();
					JSONObject configObject1 = configArray1.getJSONObject(n);
					String itemName = configObject1.getString("name");
					// For a param row whose name contains 全国参考底价, an empty SpecItemEntity is
					// appended to the shared list before the list is attached. This makes the list
					// one entry longer than the spec count, as descs is one longer than the values
					// read. Each such row appends another placeholder.
					if(!isCongfig && itemName.contains("全国参考底价")){
						//为了增添占位
						mSpecEntityList.add(new SpecItemEntity());
						//设置每个车型的全国参考底价
						compareEntity.setSpecEntitys(mSpecEntityList);
					}
					compareEntity.setName(configObject1.getString("name"));
					JSONArray configValue = configObject1.getJSONArray("modelexcessids");
					List<String> listDesc = new ArrayList<String>();
					for (int i = 0; i < configValue.length(); i++) {
						String value = configValue.getJSONObject(i).getString("value");
						listDesc.add(value);
					} 
					// Every row gets one extra empty string, so three values read give
					// ["a","b","c",""].
					listDesc.add("");
					compareEntity.setDescs(listDesc);
					configList.add(compareEntity);
				}
				compareMap.put(name, configList);
			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常",e);
		}
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("t", "1"));
		postParams.add(new BasicNameValuePair("s",specids));//规格id 或 车款id
		postParams.add(new BasicNameValuePair("c", mCityId));//城市id
		rqParams.setParams(postParams);
		// Same endpoint and parameters as the single-spec config request; t is always sent as 1
		// here.
		rqParams.setUrl(UrlConstant.API_URL240 + "/cars/speccompare");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// The key depends on specids and the city id, so each city has its own cache entry.
		return "SpecCompareRequest" + specids + "_" + mCityId;
	}
	
	

}
