/*
 * Fetches the series of one used-car brand and groups them by factory name in a LinkedHashMap,
 * keyed in server order. parseData returns null when the return code is not "0" or result is
 * missing. It returns an empty map when result is an empty object. Otherwise it returns one list
 * of SeriesEntity per factory, and each series is tagged with the brand id given at construction.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;
import android.text.TextUtils;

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

/**
 * 获取二手车品牌包含的车系信息
 */
public class UsedCarSeriesRequest extends
        AHDispenseRequest<Map<String, List<QuickIndexBaseEntity>>> {

    /**
     * Brand id posted as "b" and copied onto every parsed series as its base id.
     */
    private String BrandId;

    public UsedCarSeriesRequest(Context context, String BrandId, IApiDataListener mListener) {
        super(context, mListener);
        this.BrandId = BrandId;
    }

    @Override
    public Map<String, List<QuickIndexBaseEntity>> parseData(String jsonTxt)throws ApiException {
        try {
	        JSONObject root = new JSONObject(jsonTxt);
	        // The code is compared as text; a numeric 0 in the JSON still matches because
	        // getString renders it as "0".
	        if (root.getString("returncode").equals("0") && root.has("result")) {
	            Map<String, List<QuickIndexBaseEntity>> map = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
	            JSONObject bodyObject = root.getJSONObject("result");
	            // An empty result object ends parsing early with an empty map instead of failing
	            // on the missing fctlist.
	            if(bodyObject.length() == 0){//如果result为空
	            	return map;
	            }
	            JSONArray brandArray = root.getJSONObject("result").getJSONArray("fctlist");
	            String letter;
	            for (int i = 0; i < brandArray.length(); i++) {
                    List<QuickIndexBaseEntity> items = new ArrayList<QuickIndexBaseEntity>();
                    JSONObject brandObject = brandArray.getJSONObject(i);
                    JSONArray jsonArray = brandObject.getJSONArray("serieslist");
                    // An empty factory name falls back to the fixed other-group label. The chosen
                    // key is also written into each series as its factory name, so a series and
                    // its group key always agree.
                    if (TextUtils.isEmpty(brandObject.getString("name"))) {
                        letter = "其他";
                    } else {
                        letter = brandObject.getString("name");
                    }
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject object = jsonArray.getJSONObject(j);
                        SeriesEntity series = new SeriesEntity();
                        series.setFactoryName(letter);
                        series.setSeriesId(object.getInt("id"));
                        series.setName(object.getString("name"));
                        series.setImgUrl(object.getString("imgurl"));
                        series.setLevel(object.getString("levelname"));
                        series.setPricebetween(object.getString("price"));
                        series.setBaseId(BrandId);
                        items.add(series);
                    }
                    // A repeated factory name replaces the earlier list but keeps the first
                    // position in the map.
                    map.put(letter, items);
	            }
	            return map;
	        }
	        // Null, not an empty map, signals a non-zero code or a missing result, so callers must
	        // check for it.
	        return null;
		} catch (JSONException e) {
			throw new ApiException(-20002,"解析Json异常",e);
		}
    }

    @Override
    public RequestParams makeParams() throws ApiException {
    	
        RequestParams rqParams = new RequestParams(8);
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
        postParams.add(new BasicNameValuePair("b",BrandId));
        rqParams.setParams(postParams);
        rqParams.setUrl(UrlConstant.API_URL240_USED_CAR + "/2sc/2scseries");
        return rqParams;
    }

    @Override
    public String getCachekey() {
        return "UsedCarSeriesRequest";
    }
}
