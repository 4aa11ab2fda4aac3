/*
 * Requests the brands on sale, grouped by initial letter, and returns them as an insertion-ordered
 * map from letter to brand list. parseData puts a "★" group holding a single "我的收藏" item with id
 * "0" into the map first, then adds each group from result.brandlist in server order. makeParams
 * sends the caller's timestamp as "ts". When addCache is set, a successful response is saved raw
 * under the same key that getCachekey returns.
 */
package com.miravex.autohome.business.sale.dataService.request;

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

/**
 * 
 * 在售品牌请求
 * 
 */
public class InSaleBrandsRequest extends
        AHDispenseRequest<Map<String, List<QuickIndexBaseEntity>>> {

    /**
     * The constructor always overwrites this 0 default. The value is sent as the "ts" parameter.
     */
    private long lastTimeStamp = 0;
    private boolean addCache;

    public InSaleBrandsRequest(Context context, long lastTimeStamp,
                               boolean addCache) {
        super(context, null);
        this.lastTimeStamp = lastTimeStamp;
        this.addCache = addCache;
    }

    @Override
    public Map<String, List<QuickIndexBaseEntity>> parseData(String jsonTxt)
            throws ApiException {
        // LinkedHashMap keeps insertion order, so "★" stays first and letters follow brandlist
        // order. If a letter repeats, its later list replaces the earlier one but keeps the first
        // position.
        Map<String, List<QuickIndexBaseEntity>> brandMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
        try {
            /*
             * “我的收藏”固定放在首位
             */
            List<QuickIndexBaseEntity> carList_store = new ArrayList<QuickIndexBaseEntity>();
            QuickIndexBaseEntity brand_store = new QuickIndexBaseEntity();
            brand_store.setBaseId("0");
            brand_store.setBaseName("我的收藏");
            brand_store.setBaseIcon("");
            carList_store.add(brand_store);
            // When returncode is non-zero or result is absent, the returned map holds only this
            // entry.
            brandMap.put("★", carList_store);
            JSONObject json = new JSONObject(jsonTxt);
            int returncode = json.getInt("returncode");
            if (0 == returncode && json.has("result")) {
                JSONObject mResult = json.getJSONObject("result");
                // Every getter from here on is strict. A missing brandlist, list, letter, id, name
                // or imgurl throws JSONException, which becomes ApiException -20002, so no partial
                // map is returned.
                JSONArray brandArray = mResult.getJSONArray("brandlist");
                for (int i = 0; i < brandArray.length(); i++) {
                    JSONObject brandObject = brandArray.getJSONObject(i);
                    JSONArray carArray = brandObject.getJSONArray("list");
                    String letter = brandObject.getString("letter");
                    List<QuickIndexBaseEntity> carList = new ArrayList<QuickIndexBaseEntity>();
                    for (int j = 0; j < carArray.length(); j++) {
                        JSONObject carObject = carArray.getJSONObject(j);
                        QuickIndexBaseEntity brand = new QuickIndexBaseEntity();
                        brand.setBaseId(carObject.getString("id"));
                        brand.setBaseName(carObject.getString("name"));
                        brand.setBaseIcon(carObject.getString("imgurl"));
                        carList.add(brand);
                    }
                    brandMap.put(letter, carList);
                }
                // The cache is written only in the success branch, after every group has parsed.
                if (addCache) {
                    HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
                    httpCacheDb.delete("InSaleBrandsRequest");
                    httpCacheDb.add("InSaleBrandsRequest", jsonTxt, "");
                }
            }
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return brandMap;
    }

    @Override
    public RequestParams makeParams() {
        RequestParams rqParams = new RequestParams(8);
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
        // 设置url参数
        postParams.add(new BasicNameValuePair("ts", String
                .valueOf(lastTimeStamp)));
        // The only parameter is ts, holding lastTimeStamp as decimal text; a timestamp of 0 gives
        // "0".
        rqParams.setParams(postParams);
        rqParams.setUrl(UrlConstant.API_URL240 + "/cars/brandsdealer");
        return rqParams;
    }

    @Override
    public String getCachekey() {
        return "InSaleBrandsRequest";
    }
}
