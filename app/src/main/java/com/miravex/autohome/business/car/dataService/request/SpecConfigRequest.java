/*
 * Fetches the parameter and configuration data for one spec and builds a SpecConfigEntity for
 * display. parseData creates a fresh entity in a field and reads the image count, pictures and
 * business flag from the spec items. It then calls parseItems for paramitems and for configitems,
 * which write rows into a shared ordered map and may also set the spec name on that same field.
 * parseItems therefore depends on parseData having created the entity first. For each row only the
 * first value is read and turned into display text.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.business.car.bean.ConfigEntity;
import com.miravex.autohome.business.car.bean.SpecConfigEntity;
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

/**
 * 参数配置
 */
public class SpecConfigRequest extends AHDispenseRequest<SpecConfigEntity> {
	
	private String mCityId;
	private String specId;
	/**
	 * Rebuilt on every parseData call; parseItems writes the spec name into it.
	 */
	private SpecConfigEntity specConfigEntity;

	public SpecConfigRequest(Context context, String specId,String cityId, IApiDataListener mListener) {
		super(context, mListener);
		this.specId = specId;
		this.mCityId = cityId;
	}
	
	@Override
	public SpecConfigEntity parseData(String jsonTxt) throws ApiException {
		specConfigEntity = new SpecConfigEntity();
		try {
			// After the loop this holds the flag of the last spec item, and both parseItems calls
			// receive that value; with no spec items it stays false.
			boolean isBusinesscar=false;
			JSONObject root = new JSONObject(jsonTxt);
			int returncode= root.getInt("returncode");if(returncode==0){
				JSONObject result = root.getJSONObject("result");
				JSONObject specInfo = result.getJSONObject("specinfo");
				JSONArray item = specInfo.getJSONArray("specitems");
				for (int i = 0; i < item.length(); i++){
					JSONObject smallImgObject=item.getJSONObject(i);
					// Image count and picture list are set for each item in turn, so with several
					// items the last item's values remain.
					specConfigEntity.setImagecount(smallImgObject.getInt("count"));
					// This local shadows the field. Ids above 1000000 set the business flag, so
					// 1000001 gives true and 1000000 gives false.
					int specId = smallImgObject.getInt("specid");
					//判断是否为商家资料
					if (specId>1000000) {
						specConfigEntity.setBusinessCar(true);
						isBusinesscar = true;
					} else {
						isBusinesscar = false;
						specConfigEntity.setBusinessCar(false);
					}
					JSONArray smallImgUrlArray= smallImgObject.getJSONArray("picitems");
					List<String> smallimglist=new ArrayList<String>();
					for(int j=0;j<smallImgUrlArray.length();j++){
						String imgurl=smallImgUrlArray.getJSONObject(j).getString("picpath");
						smallimglist.add(imgurl);
					}
					specConfigEntity.setSmallImgList(smallimglist);
				}	
				// Param groups are put before config groups; a repeated itemtype replaces the
				// earlier list but keeps its first position.
				Map<String, List<ConfigEntity>> configMap = new LinkedHashMap<String,List<ConfigEntity>>();
				parseItems(root, "paramitems",configMap,false,isBusinesscar);
				parseItems(root, "configitems",configMap,true,isBusinesscar);
				specConfigEntity.setConfigEntityMap(configMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常",e);
		}
		return specConfigEntity;
	}
	
	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("t", "1"));
		postParams.add(new BasicNameValuePair("s",specId));//规格id 或 车款id
		postParams.add(new BasicNameValuePair("c", mCityId));//城市id
		rqParams.setParams(postParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/cars/speccompare");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// Unlike the compare request, this key leaves out the city id, so one cache entry serves a
		// spec in every city.
		return "SpecConfigRequest" + specId;
	}
	protected void parseItems(JSONObject root,String parseName,Map<String, List<ConfigEntity>> configMap,
			boolean isCongfig,boolean isBusinessCar) throws ApiException {
		try {
			JSONObject result = root.getJSONObject("result");
			JSONArray configArray = result.getJSONArray(parseName);
			// An empty array adds nothing to the map.
			if(configArray.length() == 0){
				return;
			}
			for (int k = 0; k < configArray.length(); k++) {
				JSONObject configObject = configArray.getJSONObject(k);
				String name = configObject.getString("itemtype");
				List<ConfigEntity> configList = new ArrayList<ConfigEntity>();
				JSONArray configArray1 = configObject.getJSONArray("items");
				for (int n = 0; n < configArray1.length(); n++) {
					ConfigEntity configEntity = new ConfigEntity();
					JSONObject configObject1 = configArray1.getJSONObject(n);
					configEntity.setName(configObject1.getString("name"));
					JSONArray configValue = configObject1.getJSONArray("modelexcessids");
					for (int i = 0; i < configValue.length(); i++) {
						// Only index 0 of modelexcessids is read; if the array is empty, setDesc
						// is never called for the row.
						if(i == 0){
							String temp =  configValue.getJSONObject(i).getString("value");
							if(isCongfig){
								// Config values map to symbols: "0" becomes ●, "1" becomes ○ for a
								// business car and - otherwise, and "2" is the reverse. Any other
								// value is shown as is.
								if(temp.equals("0")){
									configEntity.setDesc("●");
								}else if(temp.equals("1")){
									if(isBusinessCar){
										configEntity.setDesc("○");
									}else
									configEntity.setDesc("-");
								}else if(temp.equals("2")){
									if(isBusinessCar){
										configEntity.setDesc("-");
									}else
									configEntity.setDesc("○");
								}else{
									configEntity.setDesc(temp);
								}
							}else{
								//参数
								if (!temp.equals("0") && !TextUtils.isEmpty(temp) && k == 0 && n == 0) {
									specConfigEntity.setSpecName(temp);
								}
								// A param value of "0" or an empty value is shown as -.
								if(!temp.equals("0")
										&& !TextUtils.isEmpty(temp)){
									configEntity.setDesc(temp);
								}else{
									configEntity.setDesc("-");
								}
								
								
							}
						}
					} 
					configList.add(configEntity);
				}
				configMap.put(name, configList);
			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常",e);
		}
	}
}
