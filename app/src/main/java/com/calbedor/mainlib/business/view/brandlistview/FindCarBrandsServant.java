/*
 * Fetches the car brand list grouped by initial letter and turns the JSON reply into an ordered
 * map from letter to brands. The fetch that takes only a listener builds its URL from a stored
 * timestamp and passes it to getData. parseDataMakeCache then runs parseBrands and, if that yields
 * an empty map, substitutes the data held by BrandDataInit. The read policy and add-cache flag
 * given to the constructor come back out through getReadPolicy and the ParseResult, and every
 * instance reports the same fixed cache key.
 */
package com.calbedor.mainlib.business.view.brandlistview;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车型 获取根据首字母查询的品牌
 */
public class FindCarBrandsServant extends BaseServant<Map<String, List<BrandEntity>>> {

    /**
     * Static, so every instance sees the timestamp last read by the listener-only
     * getFindCarBrandsData.
     */
    private static long localTime;
    private AHBaseServant.ReadCachePolicy mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
    private boolean mIsAddCache;

    public FindCarBrandsServant(AHBaseServant.ReadCachePolicy readCachePolicy, boolean isAddCache) {
        mReadCachePolicy = readCachePolicy;
        mIsAddCache = isAddCache;
    }

    public void getFindCarBrandsData(ResponseListener<Map<String, List<BrandEntity>>> listener) {
        // The stored timestamp is formatted into the file name, so a new timestamp yields a
        // different request URL.
        localTime = SpHelper.getTimestamp4BrandsRequest();

        String url = String.format("https://comm.api.example/comm_v1.0.0/ashx/brand-pm2-ts%s.json", "" + localTime);
        this.getData(url,listener);
    }

    public void getFindCarBrandsData(String url,ResponseListener<Map<String, List<BrandEntity>>> listener) {
        this.getData(url, listener);
    }

    @Override
    public ParseResult<Map<String, List<BrandEntity>>> parseDataMakeCache(String jsonStr) throws Exception {

        // Starts as an empty map, so a JSONException leaves it empty and the fallback below
        // applies; other exception types still propagate to the caller.
        Map<String, List<BrandEntity>> listGroupById =  new LinkedHashMap<>();
        try {
            listGroupById = parseBrands(jsonStr);
        } catch (JSONException e) {
            LogUtil.e("FindCarBrandsServant","解析Json异常");
        }

        // One check covers a nonzero returncode, a missing result object, an empty brandlist and a
        // JSONException alike.
        if (listGroupById.isEmpty()) {
            listGroupById = BrandDataInit.getInstance().getBrandData();
        }

        return new ParseResult<>(listGroupById,mIsAddCache);
    }

    /**
     * 解析返回的数据
     */
    public static Map<String, List<BrandEntity>> parseBrands(String brands) throws Exception {
        try {

            Map<String, List<BrandEntity>> listGroupById = new LinkedHashMap<>();
            JSONObject jObject = new JSONObject(brands);

            // Example:
            // {"returncode":0,"result":{"brandlist":[{"letter":"A","list":[{"id":"1","name":"X"}]}]}}
            // gives {A=[brand 1]}, while any other returncode returns the empty map. A missing
            // returncode, brandlist, list or letter throws JSONException.
            if (jObject.getInt("returncode") == 0) {
                if (jObject.has("result")) {
                    jObject = jObject.getJSONObject("result");
                    JSONArray jArray = jObject.getJSONArray("brandlist");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject itemObject = jArray.getJSONObject(i);
                        JSONArray array = itemObject.getJSONArray("list");
                        String letter = itemObject.getString("letter");
                        List<BrandEntity> entityList = new ArrayList<>();
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject brandObject = array.getJSONObject(j);
                            BrandEntity brandEntity = new BrandEntity();
                            // optString and optInt turn missing brand fields into empty strings or
                            // 0 instead of throwing.
                            brandEntity.setId(brandObject.optString("id"));
                            brandEntity.setName(brandObject.optString("name"));
                            brandEntity.setIcon(brandObject.optString("imgurl"));
                            brandEntity.setTipinfo(brandObject.optString("tipinfo"));
                            brandEntity.setSort(brandObject.optInt("sort"));
                            brandEntity.setState(brandObject.optInt("state"));
                            brandEntity.setChecked(true);
                            entityList.add(brandEntity);
                        }
                        // LinkedHashMap keeps the server's letter order; a repeated letter
                        // replaces the earlier list but keeps its first position.
                        listGroupById.put(letter, entityList);
                    }
                }
            }
            return listGroupById;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy () {
        return mReadCachePolicy;
    }

    @Override
    public String getCacheKey() {
        // A constant, so all instances return the same key.
        return "BrandsRequest";
    }

}
