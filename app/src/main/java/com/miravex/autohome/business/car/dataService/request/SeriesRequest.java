/*
 * Loads the car series of one brand and regroups them for the UI as an ordered map from each
 * fctlist entry's name to its series. makeParams sends the brand id and a state flag taken from
 * isInSale. parseData walks result.fctlist and builds one SeriesEntity per serieslist item, tagged
 * with that entry's name and the brand id. A LinkedHashMap keeps the entries in server order.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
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

public class SeriesRequest extends AHDispenseRequest<Map<String, List<QuickIndexBaseEntity>>> {

	private String BrandId;
	private boolean isInSale;

	public SeriesRequest(Context context, String BrandId, boolean isInSale, IApiDataListener mListener) {
		super(context, mListener);
		this.BrandId = BrandId;
		this.isInSale = isInSale;
	}

	/** 
	 * @Propertity:为UI提供的车系数据，与原数据源结构有所不同
	 */
	@Override
	public Map<String, List<QuickIndexBaseEntity>> parseData(String jsonTxt) throws ApiException {
		// The map stays null when returncode is not "0" or result is missing, so callers must
		// handle null separately from an empty map.
		Map<String, List<QuickIndexBaseEntity>> map = null;
		try {
			JSONObject root = new JSONObject(jsonTxt);
			// getString yields the text form of the value, so a numeric 0 also compares equal to
			// "0".
			if (root.getString("returncode").equals("0")) {
				if (root.has("result")) {
					map = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
					JSONObject bodyObject = root.getJSONObject("result");
					// An empty result object returns an empty map before fctlist is read, so a
					// missing fctlist is tolerated only in that case.
					if (bodyObject.length() == 0) {
						return map;
					}
					JSONArray brandArray = root.getJSONObject("result").getJSONArray("fctlist");
					for (int i = 0; i < brandArray.length(); i++) {
						List<QuickIndexBaseEntity> items = new ArrayList<QuickIndexBaseEntity>();
						JSONObject brandObject = brandArray.getJSONObject(i);
						JSONArray jsonArray = brandObject.getJSONArray("serieslist");
						String letter = brandObject.getString("name");
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject object = jsonArray.getJSONObject(j);
							SeriesEntity series = new SeriesEntity();
							series.setFactoryName(letter);
							series.setSeriesId(object.getInt("id"));
							series.setName(object.getString("name"));
							series.setImgUrl(object.getString("imgurl"));
							series.setLevel(object.getString("levelname"));
							series.setPricebetween(object.getString("price"));
							// Every series gets the requested brand id, not a value from the
							// reply.
							series.setBaseId(this.BrandId);
							items.add(series);
						}
						// If two entries share a name, the later list replaces the earlier one and
						// the key keeps its first position.
						map.put(letter, items);
					}
				}
			}
		} catch (JSONException e) {
			throw new ApiException(-20002,
					"解析Json异常", e);
		}
		return map;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("b", BrandId));
		// isInSale true sends t=1, and false sends t=2.
		if (isInSale){
			postParams.add(new BasicNameValuePair("t","1"));
		}else{
			postParams.add(new BasicNameValuePair("t", "2"));
		}
		rqParams.setParams(postParams);
		rqParams.setUrl(new StringBuilder(String.valueOf(UrlConstant.API_URL240)).append(
				"/cars/seriesprice").toString());
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// Key depends on the brand and on the sale state.
		return "SeriesRequest_" + BrandId + "_" + isInSale;
	}

}
