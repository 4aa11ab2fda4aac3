/*
 * Fetches the used-car brand index and groups brands by their index letter in a LinkedHashMap,
 * with a fixed favorites entry always placed first under "★". The timestamp from the constructor
 * is sent as the only parameter, "ts". When addCache was requested, the raw reply text is stored
 * under this request's cache key, but only after a fully successful parse.
 */
package com.miravex.autohome.business.car.dataService.request;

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

public class UsedCarSaleBrandsRequest extends AHDispenseRequest<Map<String,
        List<QuickIndexBaseEntity>>> {

    /**
     * Sent as "ts"; it stays 0 unless the constructor supplies another value.
     */
    private long lastTimeStamp = 0;
    private boolean addCache;

    public UsedCarSaleBrandsRequest(Context context, long timeStamp, boolean addCache) {
        // No data listener is handed to the base request.
        super(context, null);
        lastTimeStamp = timeStamp;
        this.addCache = addCache;
    }

    @Override
    public Map<String, List<QuickIndexBaseEntity>> parseData(String jsonText) throws ApiException {
        // Insertion order is the display order: the "★" entry goes in first, then each letter in
        // the order the server lists them. A repeated letter replaces the earlier list but keeps
        // its first position.
        Map<String, List<QuickIndexBaseEntity>> brandMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();

        try {
            //添加我的收藏
            List<QuickIndexBaseEntity> carList_store = new ArrayList<QuickIndexBaseEntity>();
            QuickIndexBaseEntity brand_store = new QuickIndexBaseEntity();
            brand_store.setBaseId("0");
            brand_store.setBaseName("我的收藏");
            brand_store.setBaseIcon("");
            carList_store.add(brand_store);
            brandMap.put("★", carList_store);

            JSONObject root = new JSONObject(jsonText);
            int returnCode = root.getInt("returncode");
            // A non-zero code or a missing result is not treated as an error here; the method then
            // returns a map holding only the favorites entry.
            if (returnCode == 0 && root.has("result")) {
                JSONObject result = root.getJSONObject("result");
                JSONArray brandArray = result.getJSONArray("brandlist");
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
                // Caching happens only after every brand has been parsed, so text that throws
                // partway is never stored. The old entry is deleted first so that the key holds
                // only this reply.
                if (this.addCache) {
                    HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
                    httpCacheDb.delete(getCachekey());
                    httpCacheDb.add(getCachekey(), jsonText, "");
                }
            }
        } catch (JSONException e) {
            // The favorites map built above is discarded; callers get only the exception, which
            // has the JSONException as its cause.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return brandMap;
    }

    @Override
    public RequestParams makeParams() {
        RequestParams rqParams = new RequestParams(8);
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
        postParams.add(new BasicNameValuePair("ts", String.valueOf(lastTimeStamp)));
        rqParams.setParams(postParams);
        rqParams.setUrl(UrlConstant.API_URL240_USED_CAR + "/2sc/2scbrands");
        return rqParams;
    }

    @Override
    public String getCachekey() {
        return "UsedCarSaleBrandsRequest";
    }
}
