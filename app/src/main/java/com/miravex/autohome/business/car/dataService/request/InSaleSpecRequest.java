/*
 * Fetches the specs on sale for one series and turns the response into an ordered map from group
 * name to spec entries. makeParams always sends the type and the series id, and it adds the brand,
 * the flag and the cached city id only when canInquiryAllCity is 1. parseData reads result.list,
 * where each element supplies a group name and its speclist. When isAllSpec is set, a synthetic
 * "all models" entry is placed first under a single-space key, and the LinkedHashMap keeps that
 * entry ahead of the server groups.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.cache.DataCache;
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
 * 在售车型
 */
public class InSaleSpecRequest extends AHDispenseRequest<Map<String, List<QuickIndexBaseEntity>>> {

    private String brandId;
    private String type;
    private String seriesId;
    /**
     * This field is declared as a boxed Boolean, but the constructor fills it from a primitive, so
     * unboxing it in parseData does not meet null.
     */
    private Boolean isAllSpec;
    
    //0为不可查全国 1为可查全国
  	private int canInquiryAllCity = -1;

    public InSaleSpecRequest(Context context, String brandId, String type, String seriesId, boolean isAllSpec,int canInquiryAllCity,
            IApiDataListener mListener) {
        super(context, mListener);
        this.brandId = brandId;
        this.type = type;
        this.seriesId = seriesId;
        this.isAllSpec = isAllSpec;
        this.canInquiryAllCity = canInquiryAllCity;
    }

    @Override
    public Map<String, List<QuickIndexBaseEntity>> parseData(String jsonTxt) throws ApiException {
        Map<String, List<QuickIndexBaseEntity>> specMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
        if (isAllSpec) {
            SpecEntity allSpec = new SpecEntity();
            // The synthetic entry gets the fixed id -1000 rather than an id from the response. Its
            // brand and series values are copied the same way as for real specs below.
            allSpec.setId(-1000);
            allSpec.setName("全部车型");
            allSpec.setBaseId(brandId);
            allSpec.setBaseName(seriesId);
            ArrayList<QuickIndexBaseEntity> tempList = new ArrayList<QuickIndexBaseEntity>();
            tempList.add(allSpec);
            // If the response also holds a group named " ", Map.put replaces this entry with that
            // group's list.
            specMap.put(" ", tempList);
        }
        try {
            JSONObject root = new JSONObject(jsonTxt);
            JSONObject result = root.getJSONObject("result");
            JSONArray list = result.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject listObject = list.getJSONObject(i);
                JSONArray specArray = listObject.getJSONArray("speclist");
                List<QuickIndexBaseEntity> specList = new ArrayList<QuickIndexBaseEntity>();
                for (int j = 0; j < specArray.length(); j++) {
                    JSONObject specObject = specArray.getJSONObject(j);
                    SpecEntity specEntity = new SpecEntity();
                    specEntity.setId(specObject.getInt("id"));
                    specEntity.setName(specObject.getString("name"));
                    specEntity.setPrice(specObject.getString("price"));
                    specEntity.setDescription(specObject.getString("description"));
                    specEntity.setStructure(specObject.getString("structure"));
                    // Only exactly 1 maps to true; any other integer gives false.
                    specEntity.setElectric(specObject.getInt("iselectric") == 1 ? true : false);
                    // paramisshow is optional and arrives as a string that is then parsed. A
                    // non-numeric value raises NumberFormatException, which the JSONException
                    // handler below does not catch. Values other than 0 and 1 leave the flag
                    // unset.
                    if(specObject.has("paramisshow")){
						if(1==Integer.parseInt(specObject.getString("paramisshow"))){
							specEntity.setParamIsShow(true);
						}else if(Integer.parseInt(specObject.getString("paramisshow"))==0){
							specEntity.setParamIsShow(false);
						}
					}
                    specEntity.setBaseId(brandId);
                    specEntity.setBaseName(seriesId);
                    // The series id string is parsed once for every spec, so a non-numeric
                    // seriesId throws NumberFormatException on the first spec.
                    specEntity.setSeriesId(Integer.valueOf(seriesId));
                    specList.add(specEntity);
                }
                // For duplicate group names, the later list replaces the earlier one, and the key
                // keeps its first insertion position.
                specMap.put(listObject.getString("name"), specList);
            }
        } catch (JSONException e) {
            // A single missing key or wrongly typed value aborts the whole parse, and the partly
            // built map is dropped.
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return specMap;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(8);
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
        postParams.add(new BasicNameValuePair("t", type));
        postParams.add(new BasicNameValuePair("ss", seriesId));
        // Only the value 1 adds these three parameters; the default -1 and the value 0 send just t
        // and ss.
        if(canInquiryAllCity == 1){
        	postParams.add(new BasicNameValuePair("isg", String.valueOf(canInquiryAllCity)));
            postParams.add(new BasicNameValuePair("b", this.brandId));
            // The city id is read from DataCache when the parameters are built, not when the
            // request is constructed.
            String mycityid = String.valueOf(DataCache.getMycityid());
            postParams.add(new BasicNameValuePair("c", mycityid));
        }
    
        rqParams.setParams(postParams);
        rqParams.setUrl(UrlConstant.API_URL240 + "/cars/specslist");
        return rqParams;
    }

    @Override
    public String getCachekey() {
        // The key is constant, so it is the same for every brand, series and type.
        return "SpecRequest";
    }
}
