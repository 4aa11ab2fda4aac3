/*
 * Fetches the parameter and configuration table for one spec and parses it into a
 * SpecConfigEntity. The entity holds a picture count, a small image list, a business-car flag, a
 * spec name and an ordered map from item type to ConfigEntity rows. parseData creates the entity
 * in a field, reads specinfo, then calls parseItems first for "paramitems" and then for
 * "configitems". parseItems writes the spec name into that same field, so it relies on parseData
 * having created it first. makeParams posts "t" and the spec id to the speccompare path, and the
 * cache key is per spec id.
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
 * 车型下配置
 * 
 */
public class SpecCompareConfigRequest extends AHDispenseRequest<SpecConfigEntity> {
	/**
	 * The entity is rebuilt on each parseData call and shared with parseItems through this field.
	 */
	private SpecConfigEntity specConfigEntity;
	private String specid;

	public SpecCompareConfigRequest(Context context, String specid, IApiDataListener mListener) {
		super(context, mListener);
		this.specid = specid;
	}

	@Override
	public SpecConfigEntity parseData(String jsonTxt) throws ApiException {
		specConfigEntity = new SpecConfigEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			int returncode = root.getInt("returncode");
			boolean isBusinesscar = false;
			if (returncode == 0) {
				JSONObject res = root.getJSONObject("result");
				JSONArray specInfo = res.getJSONObject("specinfo").getJSONArray("specitems");
				for (int i = 0; i < specInfo.length(); i++) {
					JSONObject smallImgObject = specInfo.getJSONObject(i);
					// The count, flag and image list are set once per specitems entry, so the
					// values that remain are those of the last entry.
					this.specConfigEntity.setImagecount(smallImgObject.getInt("count"));
					int specId = smallImgObject.getInt("specid");
					// An id above 1000000 marks a business car: 1000005 gives true and 1000000
					// gives false. The local flag handed to parseItems comes from the last entry,
					// and it is false when specitems is empty.
					if (specId > 1000000) {
						specConfigEntity.setBusinessCar(true);
						isBusinesscar = true;
					} else {
						isBusinesscar = false;
						specConfigEntity.setBusinessCar(false);
					}
					JSONArray smallImgUrlArray = smallImgObject.getJSONArray("picitems");
					List<String> smallimglist = new ArrayList<String>();
					for (int j = 0; j < smallImgUrlArray.length(); j++) {
						String imgurl = smallImgUrlArray.getJSONObject(j).getString("picpath");
						smallimglist.add(imgurl);
					}
					this.specConfigEntity.setSmallImgList(smallimglist);
				}
				// LinkedHashMap keeps item types in parse order, with parameter types before
				// config types. A type name found in both arrays keeps its first position, but its
				// rows are replaced by the config rows.
				Map<String, List<ConfigEntity>> configMap = new LinkedHashMap<String, List<ConfigEntity>>();
				// 参数配置
				parseItems(root, "paramitems", configMap, false, isBusinesscar);
				// 主要配置
				parseItems(root, "configitems", configMap, true, isBusinesscar);
				specConfigEntity.setConfigEntityMap(configMap);
			}
			// For a nonzero return code the entity is returned with none of its fields set here.
			return this.specConfigEntity;
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
	}

	protected void parseItems(JSONObject root, String parseName, Map<String, List<ConfigEntity>> configMap, boolean isCongfig, boolean isBusinessCar)
			throws ApiException {
		try {
			JSONArray configArray = root.getJSONObject("result").getJSONArray(parseName);
			if (configArray.length() == 0) {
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
					// Only the first element of modelexcessids is read. With an empty array the
					// row gets no description.
					JSONArray configValue = configObject1.getJSONArray("modelexcessids");
					for (int i = 0; i < configValue.length(); i++) {
						if (i == 0) {
							String temp = configValue.getJSONObject(i).getString("value");
							// Config values are codes. "0" shows "●". "1" shows "○" for a business
							// car and "-" otherwise, and "2" is the reverse. Any other text is
							// shown as it is.
							if (isCongfig) {
								if (temp.equals("0")) {
									configEntity.setDesc("●");
								} else if (temp.equals("1")) {
									if (isBusinessCar) {
										configEntity.setDesc("○");
									} else {
										configEntity.setDesc("-");
									}
								} else if (temp.equals("2")) {
									if (isBusinessCar) {
										configEntity.setDesc("-");
									} else {
										configEntity.setDesc("○");
									}
								} else {
									configEntity.setDesc(temp);
								}
							} else {
								// 只获取一次车型名名称
								if (!temp.equals("0") && !TextUtils.isEmpty(temp) && k == 0 && n == 0) {
									specConfigEntity.setSpecName(temp);
								}
								// 参数结果为0或null的情况下
								if (!temp.equals("0") && !TextUtils.isEmpty(temp)) {
									configEntity.setDesc(temp);
								} else {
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
			throw new ApiException(-20002, "解析Json异常", e);
		}
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("t", "1"));
		// The spec id is sent exactly as given and also forms the cache key below.
		postParams.add(new BasicNameValuePair("s", specid));
		rqParams.setParams(postParams);
		rqParams.setUrl(new StringBuilder().append(UrlConstant.API_URL240).append("/cars/speccompare").toString());
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "SpecConfigRequest" + specid;
	}

}
