/*
 * Fetches the brand list grouped by initial letter and decides whether the result should be
 * cached. getRequestParams reads the last saved timestamp into the static localTime and sends it
 * as ts. parseDataMakeCache later compares the server timestamp with that value, so the request
 * has to go through getRequestParams before parsing. The returned map always starts with a
 * favourites entry under "★", followed by one list per letter in server order.
 */
package com.calbedor.mainlib.servant;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.UrlConstant;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;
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
import org.json.JSONObject;

/**
 * 获取“品牌列表”的API
 */
@Deprecated
public class BrandsServant extends BaseServant<Map<String, List<QuickIndexBaseEntity>>> {

    /**
     * Also returned as the cache key, so every instance shares one cache entry.
     */
    public static final String TAG = "BrandsRequest";

    /**
     * 读取缓存的策略
     */
    private AHBaseServant.ReadCachePolicy mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
    /**
     * 本地时间戳，提交给服务端用的
     */
    private static long localTime = 0;
    /**
     * 此次请求是否需要添加缓存
     */
    private boolean mIsAddCache = false;

    /**
     * The policy is handed back by getReadPolicy; isAddCache only permits caching, and whether
     * anything is written still depends on the timestamp check in parseDataMakeCache.
     */
    public BrandsServant(AHBaseServant.ReadCachePolicy readCachePolicy, boolean isAddCache) {
        mReadCachePolicy = readCachePolicy;
        // 是否需要添加到缓存中去
        mIsAddCache = isAddCache;
    }

    public void getRequestParams(ResponseListener<Map<String, List<QuickIndexBaseEntity>>> responseListener) {
        // 每次请求网络之前获取本地最新的一次数据的时间戳
        localTime = SpHelper.getTimestamp4BrandsRequest();

        List<NameValuePair> pairList = new LinkedList<NameValuePair>();
        pairList.add(new BasicNameValuePair("ts", String.valueOf(localTime)));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM,
                URLFormatter.EParamInfo.PM, pairList, UrlConstant.API_URL_CARS_CARS + "/cars/brands");
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public AHBaseServant<Map<String, List<QuickIndexBaseEntity>>>.ParseResult<Map<String, List<QuickIndexBaseEntity>>> parseDataMakeCache(String jsonText) throws Exception {
        long serverTime = 0;
        // 1.返回类型
        Map<String, List<QuickIndexBaseEntity>> resultMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
        List<QuickIndexBaseEntity> list = new ArrayList<>();
        QuickIndexBaseEntity baseEntity = new QuickIndexBaseEntity();
        baseEntity.setBaseId("0");
        baseEntity.setBaseName("我的收藏");
        baseEntity.setBaseIcon("");
        list.add(baseEntity);
        resultMap.put("★", list);
        JSONObject orgJson = new JSONObject(jsonText);
        // A nonzero returncode or a missing result leaves only the favourites entry, with
        // serverTime at 0.
        int returnCode = orgJson.getInt("returncode");
        if (returnCode == 0 && orgJson.has("result")) {
            orgJson = orgJson.getJSONObject("result");
            // timestamp, brandlist, letter, list, id, name and imgurl are all required; any one
            // missing throws out of this method.
            serverTime = orgJson.getLong("timestamp");
            JSONArray array = orgJson.getJSONArray("brandlist");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObjectTemp = array.getJSONObject(i);

                JSONArray listTemp = jsonObjectTemp.getJSONArray("list");

                String letter = jsonObjectTemp.getString("letter");

                List<QuickIndexBaseEntity> list1 = new ArrayList<QuickIndexBaseEntity>();
                QuickIndexBaseEntity entity;
                for (int j = 0; j < listTemp.length(); j++) {
                    JSONObject jsonObject = listTemp.getJSONObject(j);
                    entity = new QuickIndexBaseEntity();
                    entity.setBaseId(jsonObject.getString("id"));
                    entity.setBaseName(jsonObject.getString("name"));
                    entity.setBaseIcon(jsonObject.getString("imgurl"));
                    list1.add(entity);
                }
                // A repeated letter replaces the earlier list but keeps its first position in the
                // LinkedHashMap.
                resultMap.put(letter, list1);
            }
        }

        // 只有数据有更新且需要缓存时才写入缓存
        boolean isAddCache = true;

        // The map always holds "★", so a size of 1 or less means no letters came back. Example:
        // localTime 100, serverTime 150, two letters (size 3) and mIsAddCache true leads to
        // caching; a serverTime of 100 would not.
        if (resultMap.isEmpty() || resultMap.size() <= 1 || serverTime <= localTime || !mIsAddCache)
            isAddCache = false;

        if (isAddCache) {
            // 这里需要存储本次请求返回的时间戳
            SpHelper.setTimestamp4BrandsRequest(serverTime);
        }

        return new ParseResult<>(resultMap, isAddCache);
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    @Override
    public String getCacheKey() {
        return TAG;
    }

}
