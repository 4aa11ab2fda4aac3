/*
 * Fetches a brand's car series, either on sale (t=1) or not (t=2), and parses the reply into a map
 * from factory name to its series entities, kept in reply order. getRequestParams stores brandId
 * and isInSale before sending. parseData reads brandId to tag each entity, and makeParams rebuilds
 * the same b/t parameters from both fields, so both rely on getRequestParams having run first.
 * makeParams points at API_URL_CARS_CFG, while the request itself uses API_URL_CARS_DEALER.
 * getCachekey returns a single constant key.
 */
package com.calbedor.mainlib.servant;

import com.calbedor.mainlib.business.view.branddrawer.bean.SeriesEntity;
import com.calbedor.mainlib.common.constant.UrlConstant;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.RequestParams;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;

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
 * 该类已经不再使用，已废弃
 *
 */
@Deprecated
public class SeriesServant extends BaseServant<Map<String, List<QuickIndexBaseEntity>>> {
	
	/**
	 * Stays null until getRequestParams runs; makeParams would then send b=null through
	 * String.valueOf.
	 */
	private String brandId;
	private boolean isInSale;
	
    public void getRequestParams(String baseId, boolean inSale, ResponseListener<Map<String, List<QuickIndexBaseEntity>>> listener) {
    	brandId = baseId;
    	isInSale = inSale;
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("b", baseId));
        // Maps the boolean to t: true gives "1", false gives "2".
        if(inSale){
            params.add(new BasicNameValuePair("t", "1"));
        }else{
            params.add(new BasicNameValuePair("t", "2"));
        }
        String url = new URLFormatter(
                URLFormatter.EParamType.HTML_PARAM
                , URLFormatter.EParamInfo.PM
                , params
                , UrlConstant.API_URL_CARS_DEALER.concat("/cars/seriesprice")).getFormatUrl();

        getData(url,listener);
    }

    @Override
    public Map<String, List<QuickIndexBaseEntity>> parseData(String content) throws JSONException {
    	// Returns null when returncode is not "0" or "result" is missing. An empty result object
    	// gives an empty map.
    	Map<String, List<QuickIndexBaseEntity>> result = null;
        JSONObject temp = new JSONObject(content);
        // getString throws JSONException if returncode is absent, and the exception reaches the
        // caller.
        if (temp.getString("returncode").equals("0") && temp.has("result")) {
        	// LinkedHashMap keeps factories in the order they appear in fctlist.
        	result = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
            if (temp.getJSONObject("result").length() == 0) {
                return result;
            }
            JSONArray fctArray = temp.getJSONObject("result").getJSONArray("fctlist");
            for(int i = 0; i < fctArray.length(); i++){
            	List<QuickIndexBaseEntity> series = new ArrayList<QuickIndexBaseEntity>();
            	JSONObject fObject = fctArray.getJSONObject(i);
            	JSONArray sArray = fObject.getJSONArray("serieslist");
            	// The factory name is both the map key and each entity's factory name. If two
            	// factories share a name, the later list replaces the earlier one.
            	String key = fObject.getString("name");
            	for(int j = 0; j < sArray.length(); j++){
            		JSONObject object = sArray.getJSONObject(j);
            		SeriesEntity entity = new SeriesEntity();
            		entity.setFactoryName(key);
                	entity.setSeriesId(object.getInt("id"));
                	entity.setName(object.getString("name"));
                	entity.setImgUrl(object.getString("imgurl"));
                	entity.setLevel(object.getString("levelname"));
                	entity.setPricebetween(object.getString("price"));
                	// Uses the brand from the latest getRequestParams call, not a value from the
                	// reply.
                	entity.setBaseId(brandId);
                	series.add(entity);
            	}
            	result.put(key, series);
            }
            
        }
        return result;
    }

    public RequestParams makeParams() throws ApiException {
        RequestParams requestParams = new RequestParams(8);
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("b", String.valueOf(brandId)));
        if(isInSale){
            params.add(new BasicNameValuePair("t", "1"));
        }else{
            params.add(new BasicNameValuePair("t", "2"));
        }
        requestParams.setParams(params);
        requestParams.setUrl(UrlConstant.API_URL_CARS_CFG+"/cars/seriesprice");
        return requestParams;
    }
    
    /**
     * 获取缓存key值
     *
     */
    public String getCachekey() {
        // Every brand and sale state share this key, so cached data is not told apart by those
        // parameters.
        return "SeriesRequest";
    }

}
