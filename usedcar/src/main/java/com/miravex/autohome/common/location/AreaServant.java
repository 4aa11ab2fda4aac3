/*
 * Fetches the province and city list over the network and turns the JSON reply into ProvinceEntity
 * objects, each holding its own CityEntity list. getAreaData builds the request URL and hands it,
 * with the listener, to the inherited getData. The base class relies on parseDataMakeCache,
 * getCacheKey and getReadPolicy for parsing and caching. The constructor fixes the read policy and
 * the cache flag for each instance, so callers choose the cache behaviour when they create the
 * servant.
 */
package com.miravex.autohome.common.location;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.usedcar.bean.CityEntity;
import com.calbedor.plugin.usedcar.bean.ProvinceEntity;
import com.calbedor.plugin.usedcar.constant.UrlConstant;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaServant extends BaseServant<List<ProvinceEntity>>
{

    /**
     * Defaults to network-only reads, but the constructor always overwrites it with the caller's
     * policy.
     */
    private AHBaseServant.ReadCachePolicy mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;

    private boolean mIsAddCache;// 是否加缓存

    /**
     * 设置缓存模式
     *
     * @param cachePolicy
     */
    public AreaServant(AHBaseServant.ReadCachePolicy cachePolicy, boolean isAddCache)
    {
        mReadCachePolicy = cachePolicy;
        mIsAddCache = isAddCache;
    }

    /**
     * Returns an empty list rather than failing when returncode is non-zero. A missing key or a
     * wrong JSON type raises ApiException, while a non-numeric returncode throws
     * NumberFormatException from parseInt, which is not caught here.
     */
    @Override
    public ParseResult<List<ProvinceEntity>> parseDataMakeCache(String jsonTxt) throws Exception
    {
        List<ProvinceEntity> entities = new ArrayList<ProvinceEntity>();
        JSONObject jsonObject = null;
        JSONObject resultObject = null;
        try
        {
            jsonObject = new JSONObject(jsonTxt);
            int returncode = Integer.parseInt(jsonObject.getString("returncode"));
            if (returncode == 0)
            {
                resultObject = jsonObject.getJSONObject("result");
                // The value is discarded, but a missing or non-numeric timestamp still makes
                // getLong throw, which ends in the ApiException below.
                resultObject.getLong("timestamp");
                JSONArray provinceArray = resultObject.getJSONArray("provinces");
                ProvinceEntity province;
                JSONObject provinceObj;
                for (int i = 0; i < provinceArray.length(); i++)
                {
                    province = new ProvinceEntity();
                    provinceObj = provinceArray.getJSONObject(i);
                    province.setId(provinceObj.getString("id"));
                    province.setName(provinceObj.getString("name"));
                    province.setFirstLetter(provinceObj.getString("firstletter"));
                    // The key is spelled citys in the reply, and every province must carry this
                    // array, even if it is empty, or getJSONArray throws.
                    JSONArray cityArray = provinceObj.getJSONArray("citys");
                    List<CityEntity> cityList = new ArrayList<CityEntity>();
                    CityEntity city;
                    JSONObject cityObj;
                    for (int j = 0; j < cityArray.length(); j++)
                    {
                        city = new CityEntity();
                        cityObj = cityArray.getJSONObject(j);
                        city.setId(cityObj.getString("id"));
                        city.setName(cityObj.getString("name"));
                        city.setFirstLetter(cityObj.getString("firstletter"));
                        cityList.add(city);
                    }
                    province.setCityList(cityList);
                    entities.add(province);

                }
            }
        }
        catch (JSONException e)
        {
            throw new ApiException(-20002, "解析Json异常", e);
        }

        // The cache flag is true only when there is at least one province and caching was
        // requested: two provinces with mIsAddCache true gives true, and an empty result gives
        // false.
        boolean isAdd = (entities != null) && !entities.isEmpty() && mIsAddCache;

        return new ParseResult<List<ProvinceEntity>>(entities, isAdd);
    }

    public void getAreaData(ResponseListener<List<ProvinceEntity>> listener)
    {
        List<NameValuePair> pairs = new LinkedList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ts", "0"));
        final URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, pairs, UrlConstant.API_URL240
                + "/news/province");

        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public String getCacheKey()
    {
        // Every instance uses this same fixed key, whatever read policy it was given.
        return "Area";
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy()
    {
        return mReadCachePolicy;
    }
}
