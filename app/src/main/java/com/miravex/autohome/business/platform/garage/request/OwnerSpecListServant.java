/*
 * Requests the spec list for one series and groups the specs by the category name in the reply.
 * getSpecListData stores both ids on the instance but sends only the series id in the URL.
 * parseData then writes the stored brand id and series id into each SpecEntity, so it depends on a
 * prior getSpecListData call on the same object. Categories keep reply order in a LinkedHashMap.
 */
package com.miravex.autohome.business.platform.garage.request;

import android.text.TextUtils;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.URLFormatter;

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
 * 车网更新车型车系列表Servant
 */
public class OwnerSpecListServant extends BaseServent<Map<String,List<QuickIndexBaseEntity>>>{
	/**
	 * Both ids are kept as strings for parseData; the brand id is not part of the request.
	 */
	private String mBrandId;
	private String mSeriesId;
	
	public void getSpecListData(int brandid,int seriesid,ResponseListener<Map<String,List<QuickIndexBaseEntity>>> responseListener){
		mBrandId = brandid + "";
		mSeriesId = seriesid + "";
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("t","0x001c"));
		params.add(new BasicNameValuePair("ss",mSeriesId));
		final String siseUrl = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, params, String.format("%s/cars/specslist", UrlConstant.API_URL240)).getFormatUrl();
		setMethod(0);
		getData(siseUrl, responseListener);
	}
	
	@Override
	public Map<String, String> getPostParams() {
		// Returns null: all parameters for this request are put in the URL.
		return null;
	}

	@Override
	public Map<String,List<QuickIndexBaseEntity>> parseData(String jsonStr) throws Exception {
		// No returncode check: an error reply without result or list throws from here instead of
		// returning null or an empty map.
		Map<String,List<QuickIndexBaseEntity>> specMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		JSONObject jsObjRoot = new JSONObject(jsonStr);
		JSONArray jsonArray = jsObjRoot.getJSONObject("result").getJSONArray("list");
		for(int i=0;i<jsonArray.length();i++){
			JSONObject jsonObjectSpecItem = jsonArray.getJSONObject(i);//获取改型的一个分类
			JSONArray jsonSubArray = jsonObjectSpecItem.getJSONArray("speclist");
			List<QuickIndexBaseEntity> list = new ArrayList<QuickIndexBaseEntity>();
			for(int j=0;j<jsonSubArray.length();j++){
				JSONObject jsonObjectSpec = jsonSubArray.getJSONObject(j);
				SpecEntity specEntity = new SpecEntity();
				specEntity.setId(jsonObjectSpec.getInt("id"));
				specEntity.setName(jsonObjectSpec.getString("name"));
				specEntity.setPrice(jsonObjectSpec.getString("price"));
				specEntity.setDescription(jsonObjectSpec.getString("description"));
				specEntity.setStructure(jsonObjectSpec.getString("structure"));
				// paramisshow is read as a string and parsed: 1 sets true, 0 sets false, any other
				// number leaves the entity's default, and non-numeric text throws
				// NumberFormatException out of parseData.
				if(jsonObjectSpec.has("paramisshow")){//参数开关
					if(1 == Integer.parseInt(jsonObjectSpec.getString("paramisshow"))){
						specEntity.setParamIsShow(true);
					}else if(Integer.parseInt(jsonObjectSpec.getString("paramisshow")) == 0){
						specEntity.setParamIsShow(false);
					}
				}
				specEntity.setBaseId(mBrandId);
				// The series id goes into the base name field.
				specEntity.setBaseName(mSeriesId);
				list.add(specEntity);
			}
			String name;
			if(TextUtils.isEmpty(jsonObjectSpecItem.getString("name"))){
			    name="其他";
			}else{
			    name = jsonObjectSpecItem.getString("name");
			}
			// Same-named categories overwrite: the later list replaces the earlier one, and all
			// blank names fall under "其他".
			specMap.put(name, list);
		}
		return specMap;
	}
	
	@Override
	public IDataChecker getDataChecker() {
		return new DebugServantDataChecker();
	}

}
