/*
 * Builds the request for the province list, parses the JSON reply into provinces that each hold
 * their cities, and can store the raw reply in HttpCacheDb. makeParams gives the URL and query,
 * parseData turns the response body into entities, and getCachekey names the cache entry that
 * parseData writes.
 */
package com.calbedor.mainlib.business.location.request;

import android.content.Context;

import com.calbedor.hotfixhack.Hack;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.common.constant.UrlConst;
import com.calbedor.mainlib.common.net.AHDispenseRequest;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.HttpCacheDb;
import com.calbedor.mainlib.common.net.IApiDataListener;
import com.calbedor.mainlib.common.net.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取省份及城市列表
 */
@Deprecated
public class AreaRequest extends AHDispenseRequest<List<ProvinceEntity>> {
    /**
     * Chosen at construction; it decides whether a parsed, non-empty reply is written to
     * HttpCacheDb.
     */
    private boolean isAddCache;

    public AreaRequest(Context context, boolean isAddCache, IApiDataListener mListener) {
        super(context, mListener);
        this.isAddCache = isAddCache;
        // keeps a reference to Hack
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    public List<ProvinceEntity> parseData(String responses) throws ApiException {
        List<ProvinceEntity> provinceList = new ArrayList<ProvinceEntity>();
        try {
            JSONObject root = new JSONObject(responses);
            // The code is read as a string and then parsed to an int, so a reply holding "0" and a
            // reply holding 0 are handled the same way.
            int returncode = Integer.parseInt(root.getString("returncode"));
            // Any code other than 0 skips all parsing, and the method returns the empty list
            // without throwing.
            if (returncode == 0) {
                JSONObject result = root.getJSONObject("result");
                // A missing timestamp, provinces, citys, id, name or firstletter key throws
                // JSONException, which becomes the ApiException below.
                long timeStamp = result.getLong("timestamp");
                JSONArray provinceArray = result.getJSONArray("provinces");
                for (int i = 0; i < provinceArray.length(); i++) {
                    ProvinceEntity provinceEntity = new ProvinceEntity();
                    JSONObject provinceObject = provinceArray.getJSONObject(i);
                    provinceEntity.setId(provinceObject.getString("id"));
                    provinceEntity.setName(provinceObject.getString("name"));
                    provinceEntity.setFirstLetter(provinceObject.getString("firstletter"));
                    JSONArray cityArray = provinceObject.getJSONArray("citys");
                    List<CityEntity> cityList = new ArrayList<CityEntity>();
                    for (int j = 0; j < cityArray.length(); j++) {
                        CityEntity cityEntity = new CityEntity();
                        JSONObject cityObject = cityArray.getJSONObject(j);
                        cityEntity.setId(cityObject.getString("id"));
                        cityEntity.setName(cityObject.getString("name"));
                        cityEntity.setFirstLetter(cityObject.getString("firstletter"));
                        cityList.add(cityEntity);
                    }
                    provinceEntity.setCityList(cityList);
                    provinceList.add(provinceEntity);
                }
                // The reply is cached only when all three checks pass. For example, a reply with
                // two provinces and timestamp 1700 is stored, while one with timestamp 0 or no
                // provinces is not.
                if (isAddCache && provinceList.size() > 0 && timeStamp > 0) {
                    HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
                    // The old "Area" row is deleted first, so the cache keeps at most one copy of
                    // the reply, stored as the raw string with its timestamp as text.
                    httpCacheDb.delete("Area");
                    httpCacheDb.add("Area", responses, timeStamp + "");
                }
            }
        }
        catch (JSONException e) {
            // Parse failures come back to the caller as an ApiException with code -20002.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return provinceList;
    }

    @Override
    public RequestParams makeParams() {
        RequestParams rqParams = new RequestParams(8);
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        // The ts parameter is always 0, so the request never sends a timestamp of its own.
        urlParams.add(new BasicNameValuePair("ts", 0 + ""));
        rqParams.setParams(urlParams);
        rqParams.setUrl(UrlConst.API_URL240 + "/news/province");
        return rqParams;
    }

    /**
     * This matches the "Area" key that parseData uses when it writes to HttpCacheDb.
     */
    @Override
    public String getCachekey() {
        return "Area";
    }

}
