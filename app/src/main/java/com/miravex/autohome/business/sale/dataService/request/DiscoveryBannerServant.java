/*
 * Fetches the rotating banners for the discovery page and parses the JSON reply into a Result
 * holding a list of BannerEntity. getBannerList builds the query from client config, the current
 * province and city, and the stored latitude and longitude. It then issues the request through the
 * inherited getData, and the body returns via parseData. parseData parses the body with the static
 * parseResult and caches the raw text in HttpCacheDb under "DiscoveryBannerServant" when
 * returncode is 0. getCacheDb reads that entry back without a request, falling back to a built-in
 * reply when nothing is stored. Because both paths go through parseResult, cached and live bodies
 * are read identically.
 */
package com.miravex.autohome.business.sale.dataService.request;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.sale.bean.BannerEntity;
import com.miravex.autohome.common.bean.Result;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.net.URLFormatter;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠；发现页滚动图
 * 
 * 
 */
public class DiscoveryBannerServant extends
        BaseServent<Result<List<BannerEntity>>> {

    /**
     * Used by getCacheDb; parseData fetches HttpCacheDb.getInstance() into a local of the same
     * name instead of using this field.
     */
    private HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();

    /**
     * Sends the query, including province, city and stored coordinates, to the appadvert endpoint;
     * the listener receives the Result produced by parseData.
     */
    public void getBannerList(
            ResponseListener<Result<List<BannerEntity>>> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("a", "2"));
        params.add(new BasicNameValuePair("pm", "2"));
        params.add(new BasicNameValuePair("v", AHClientConfig
                .getInstance().getAhClientVersion()));
        params.add(new BasicNameValuePair("sid", "2"));
        params.add(new BasicNameValuePair("pid", MyApplication
                .getInstance().getmCurrentProvinceId()));
        params.add(new BasicNameValuePair("cid", MyApplication
                .getInstance().getmCurrentCityId() + ""));
        params.add(new BasicNameValuePair("lat", SpHelper
                .getLocalLa()));
        params.add(new BasicNameValuePair("lng", SpHelper
                .getLocalLo()));
        String mURL = URLFormatter.getLineListsReqURL(
                UrlConstant.API_URL240 + "/mobile/appadvert", params);
        LogUtil.d("DiscoveryBannerServant", mURL);
        LogUtil.d("HH", mURL);
        // Method 0 is set before getData issues the request.
        setMethod(0);
        getData(mURL, listener);
    }

    /**
     * @Description:本地数据
     */
    public Result<List<BannerEntity>> getCacheDb() {
        // Element 1 of the returned array is treated as the stored body, and the array itself must
        // not be null.
        String[] result = httpCacheDb.search("DiscoveryBannerServant");
        // When no body is stored, a fixed reply with returncode 0 and five banner entries is
        // parsed instead, so callers get banners before any fetch has succeeded.
        if (result[1] == null) {
            result[1] = "{\"returncode\":0,\"message\":\"\",\"result\":{\"list\":[{\"id\":1144,\"title\":\"20151022\",\"shorttitle\":\"标致408\",\"url\":\"http://shop-mobile.example/detail/33813-110100-0.html?pvareaid=104735\",\"imgurl\":\"http://images.example/app/image/banner/201510211821169272867.jpg\",\"urlscheme\":\"\",\"type\":2,\"appicon\":\"\",\"siteindex\":0},{\"id\":1148,\"title\":\"20151022\",\"shorttitle\":\"野帝-O2O\",\"url\":\"http://store-mobile.example/activity/detail.jtml?productId=10020121#pvareaid=104735\",\"imgurl\":\"http://images.example/app/image/banner/201510220831241975770.jpg\",\"urlscheme\":\"\",\"type\":2,\"appicon\":\"\",\"siteindex\":0},{\"id\":1146,\"title\":\"20151022\",\"shorttitle\":\"瑞虎5\",\"url\":\"http://topics.example/2015/10/tiggo5/?pvareaid=104735\",\"imgurl\":\"http://images.example/app/image/banner/201510211822487385946.jpg\",\"urlscheme\":\"\",\"type\":2,\"appicon\":\"\",\"siteindex\":0},{\"id\":1080,\"title\":\"20151013\",\"shorttitle\":\"双十一B阶段\",\"url\":\"http://promo.example/#pvareaid=106617\",\"imgurl\":\"http://images.example/app/image/banner/201510191837413475974.jpg\",\"urlscheme\":\"\",\"type\":2,\"appicon\":\"\",\"siteindex\":0},{\"id\":1104,\"title\":\"20151016\",\"shorttitle\":\"漆面养护\",\"url\":\"http://apps.example/app/Ashx/RD/rd.ashx?id=1549&rd=http%3a%2f%2fcare.example%2fapp%2fzt%2fzhuanti1%2findex.html%3fid%3d56\",\"imgurl\":\"http://images.example/app/image/banner/201510160903595630572.jpg\",\"urlscheme\":\"\",\"type\":2,\"appicon\":\"\",\"siteindex\":0}]}}";
        }
        return parseResult(result[1]);

    }

    @Override
    public Result<List<BannerEntity>> parseData(String data)
            throws Exception {
        LogUtil.d("DiscoveryBannerServant", " DiscoveryBannerServant--"
                + data);
        Result<List<BannerEntity>> result = parseResult(data);
        HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
        // The delete comes before the returncode check, so a reply with a nonzero code clears the
        // cache instead of keeping the older good body.
        httpCacheDb.delete("DiscoveryBannerServant");
        if (result != null && result.returncode == 0) {
            httpCacheDb.add("DiscoveryBannerServant", data, System
                    .currentTimeMillis() + "");
        }
        return result;
    }

    /**
     * When returncode is 0 and result is present, each element of result.list becomes a
     * BannerEntity. optString turns missing strings into "" and optInt turns missing numbers into
     * 0. For a nonzero code or no result key, the Result holds only code and message, with no list
     * set. JSON errors are caught and the Result is returned with only the fields set before the
     * failure.
     */
    public static Result<List<BannerEntity>> parseResult(String data) {

        Result<List<BannerEntity>> result = new Result<List<BannerEntity>>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.getInt("returncode");
            result.returncode = code;
            result.message = jsonObject.optString("message");
            if (code == 0 && jsonObject.has("result")) {
                JSONObject resultJson = jsonObject
                        .optJSONObject("result");
                List<BannerEntity> bannerEntities = new ArrayList<BannerEntity>();
                JSONArray jsonArray = resultJson.optJSONArray("list");
                // The null check sits in the loop condition, so an absent or non-array list gives
                // an empty list rather than an exception.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    BannerEntity bannerEntity = new BannerEntity();
                    // If an element is not an object this throws; the catch then returns the
                    // Result without any list, dropping the entries already read.
                    JSONObject temp = jsonArray.getJSONObject(i);
                    bannerEntity.setBannerId(temp.optInt("id"));
                    bannerEntity.setBannerTitle(temp
                            .optString("title"));
                    bannerEntity.setShortTitle(temp
                            .optString("shorttitle"));
                    bannerEntity.setUrl(temp.optString("url"));
                    bannerEntity.setBannerImgUrl(temp
                            .optString("imgurl"));
                    bannerEntity.setUrlScheme(temp
                            .optString("urlscheme"));
                    bannerEntity.setType(temp.optInt("type"));
                    bannerEntity.setSiteIndex(temp
                            .optInt("siteindex"));
                    bannerEntities.add(bannerEntity);
                }
                result.setResult(bannerEntities);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Each call creates a new DebugServantDataChecker.
     */
    @Override
    public IDataChecker getDataChecker() {
        return new DebugServantDataChecker();
    }
}
