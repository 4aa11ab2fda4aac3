/*
 * Requests the series list for one brand and groups the series by manufacturer name.
 * getSeriesListData records the brand id on the instance, builds the URL through URLFormatter and
 * calls the inherited getData. parseData later reads that same field to tag each SeriesEntity, so
 * it must run after a getSeriesListData call on the same object. The resulting map keeps
 * manufacturers in reply order.
 */
package com.miravex.autohome.business.platform.garage.request;

import android.text.TextUtils;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.business.car.bean.SeriesEntity;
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
public class OwnerSeriesListServant extends BaseServent<Map<String,List<QuickIndexBaseEntity>>>{
	/**
	 * Set by getSeriesListData and copied into every parsed entity as its base id; null until the
	 * first request.
	 */
	private String mBrandId;
	
	public void getSeriesListData(int id,ResponseListener<Map<String,List<QuickIndexBaseEntity>>> responseListener){
		mBrandId = String.valueOf(id);
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("b",mBrandId));
		params.add(new BasicNameValuePair("t",String.valueOf(8)));
		final String siseUrl = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, params, String.format("%s/cars/seriesprice", UrlConstant.API_URL240)).getFormatUrl();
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
		// Three outcomes: null when returncode is not "0" or result is absent, an empty map when
		// result has no keys (the brand has no series), otherwise one list per manufacturer.
		Map<String,List<QuickIndexBaseEntity>> seriesMap = null;
		JSONObject jsObjRoot = new JSONObject(jsonStr);
		if(jsObjRoot.getString("returncode").equals("0")&&jsObjRoot.has("result")){
			seriesMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
			JSONObject jsonResultObj = jsObjRoot.getJSONObject("result");
			if(jsonResultObj.length()==0){//长度为0说明主品牌里没有车系数据
				return seriesMap;
			}
			JSONArray jsonArray = jsObjRoot.getJSONObject("result").getJSONArray("fctlist");
			for (int i = 0; i < jsonArray.length(); i++) {
				List<QuickIndexBaseEntity> list = new ArrayList<QuickIndexBaseEntity>();
				JSONObject jsonObjectFactoryItem = jsonArray.getJSONObject(i);// 获取它下面的一个厂商的内容
					JSONArray jsonSubArray = jsonObjectFactoryItem.getJSONArray("serieslist");
					String name ;
					// A blank manufacturer name is filed under "其他".
					if(TextUtils.isEmpty(jsonObjectFactoryItem.getString("name"))){
						name = "其他";
					}else{
						name = jsonObjectFactoryItem.getString("name");
					}
					for (int j = 0; j < jsonSubArray.length(); j++) {
						JSONObject jsonObjectSeries = jsonSubArray.getJSONObject(j);
						SeriesEntity seriesEntity = new SeriesEntity();
						seriesEntity.setFactoryName(name);
						seriesEntity.setSeriesId(jsonObjectSeries.getInt("id"));
						seriesEntity.setName(jsonObjectSeries.getString("name"));
						seriesEntity.setImgUrl(jsonObjectSeries.getString("imgurl"));
						seriesEntity.setLevel(jsonObjectSeries.getString("levelname"));
						seriesEntity.setPricebetween(jsonObjectSeries.getString("price"));
						seriesEntity.setBaseId(mBrandId);
						list.add(seriesEntity);
					}
					// put replaces an existing key, so manufacturers sharing a name, including
					// several blank ones, keep only the later one's series; e.g. blank names with
					// 3 and then 2 series leave "其他" holding 2.
					seriesMap.put(name, list);
			}
		}
		return seriesMap;
	}

	@Override
	public IDataChecker getDataChecker() {
		return new DebugServantDataChecker();
	}

}
