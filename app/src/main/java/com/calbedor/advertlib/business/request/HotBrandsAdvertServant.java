/*
 * Requests the hot-brand advert slots and parses the reply into a fixed array of five
 * HotBrandAdvertEntity objects. getAdvertData fills a query map with global device parameters and
 * request parameters, then formats it onto the endpoint with URLParamFormater. The resulting URL
 * and listener go to the inherited getData, and getRetryInterceptor supplies an
 * ADRetryInterceptor. parseData walks result.adlist position by position, reading the shared slot
 * fields first and the nested addata object only for slots that carry an ad.
 */
package com.calbedor.advertlib.business.request;

import com.calbedor.advertlib.business.request.bean.HotBrandAdvertEntity;
import com.calbedor.advertlib.common.net.ADRetryInterceptor;
import com.calbedor.advertlib.common.net.URLParamFormater;
import com.calbedor.advertlib.common.storage.AdvertSPHelper;
import com.calbedor.advertlib.common.util.AdvertDevice;
import com.calbedor.advertlib.common.util.L;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.ums.UmsAgent;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Descriptin(描述)  :获取热门品牌列表广告
 * 描     述： 广告请求接口
 */
public class HotBrandsAdvertServant extends BaseServant<HotBrandAdvertEntity[]> {
    public void getAdvertData(String ahClientVersion, String deviceId, String userChooseCityId, String longitude, String latitude, String gpsCity, String screenOri, ResponseListener<HotBrandAdvertEntity[]> listener) {
        HashMap<String, String> params = new HashMap<>();
        //3、全局参数
        params.put("appid", "2");
        params.put("platform", "2");
        params.put("version", ahClientVersion);
        params.put("networkid", AdvertDevice.getNetProvider());
        params.put("idfa", "0");
        params.put("deviceid", deviceId);
        params.put("mac", AdvertSPHelper.getMAC());
        params.put("size", AdvertSPHelper.getScreenSize());
        params.put("devicebrand", AdvertSPHelper.getDeviceBrand());
        params.put("devicemodel", AdvertSPHelper.getDeviceModel());
        //4、请求参数
        params.put("advertype", "33");
        params.put("conn", AdvertDevice.getNetWorkMode());
        params.put("scori", screenOri);
        params.put("osver", AdvertSPHelper.getOS_VER());
        params.put("scden", AdvertSPHelper.getDensity());
        params.put("aaid", AdvertSPHelper.getAAID());
        params.put("aid", AdvertSPHelper.getAndroid_ID());
        params.put("cityid", userChooseCityId);
        params.put("lng", longitude);
        params.put("lat", latitude);
        params.put("gps_city", gpsCity);
        params.put("pageid", UUID.randomUUID().toString());
        // isretry is fixed at 0 here, and pageid is a new random UUID for every call, so repeated
        // requests never reuse one.
        params.put("isretry", "0");
        params.put("loadid", UmsAgent.getCurPVId(AHBaseApplication.getContext()));

        String url = new URLParamFormater("https://adserver.example/advert_v7.9.5/ad/hotbrandad.ashx", params).toString();

        getData(url, listener);
    }

    @Override
    public RetryInterceptor getRetryInterceptor() {
        // A fresh interceptor is created on each call rather than shared.
        return new ADRetryInterceptor();
    }


    @Override
    public HotBrandAdvertEntity[] parseData(String jsonText) throws Exception {
        L.d("ADDATA", "hot，brands：" + jsonText);
        JSONObject jRoot = new JSONObject(jsonText);
        // The array size and loop bound are both fixed at 5. adlist must hold at least five
        // entries, or getJSONObject(i) throws and the whole parse fails; entries beyond index 4
        // are ignored. For example, a six-entry list yields the first five.
        HotBrandAdvertEntity[] adList = new HotBrandAdvertEntity[5];

        JSONArray jList = jRoot.getJSONObject("result").getJSONArray("adlist");
        for (int i = 0; i < 5; i++) {
            JSONObject jAdvert = jList.getJSONObject(i);
            HotBrandAdvertEntity hotBrand = new HotBrandAdvertEntity();
            // ishavead, pvid, rdposturl, posindex and areaid are read with strict getters, so
            // every slot must carry them even when it has no ad.
            hotBrand.isHaveAd = jAdvert.getInt("ishavead") == 1;
            hotBrand.pvid = jAdvert.getString("pvid");
            hotBrand.rdPostUrl = jAdvert.getString("rdposturl");
            hotBrand.posIndex = jAdvert.getInt("posindex");
            hotBrand.areaId = jAdvert.getInt("areaid");
            // Ad details sit in a nested addata object that is only required when ishavead equals
            // 1. Every addata field is read with a strict getter, so any missing key fails the
            // parse.
            if (hotBrand.isHaveAd) {
                JSONObject jData = jAdvert.getJSONObject("addata");
                // thirdadurl is passed to feedbackThirdAdUrl rather than stored directly in a
                // field.
                hotBrand.feedbackThirdAdUrl(jData.getString("thirdadurl"));
                hotBrand.name = jData.getString("name");
                hotBrand.imgPath = jData.getString("img");
                hotBrand.brandId = jData.getInt("brandid");
                hotBrand.clickPostUrl = jData.getString("clickposturl");
                hotBrand.thirdClickUrl = jData.getString("thirdclickurl");
                hotBrand.clickTransUrl = jData.getString("clicktransurl");
            }
            adList[i] = hotBrand;
        }
        return adList;
    }


}
