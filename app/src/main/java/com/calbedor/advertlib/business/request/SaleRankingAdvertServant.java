/*
 * Requests one advert for a sales-ranking page, keyed by brand, level and price, and parses the
 * single ad in the reply's result object into a SaleRankingAdvertEntity. getAdvertData builds the
 * query map and passes the formatted URL, with the caller's listener, to getData from BaseServant.
 * parseData converts the response text, and getRetryInterceptor supplies a new ADRetryInterceptor
 * on each call.
 */
package com.calbedor.advertlib.business.request;

import com.calbedor.advertlib.business.request.bean.SaleRankingAdvertEntity;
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

import org.json.JSONObject;

public class SaleRankingAdvertServant extends BaseServant<SaleRankingAdvertEntity> {

    /**
     * Each call sends a request with a new random pageid. Unlike the news-feed request, the
     * longitude goes under the key lng rather than lon.
     */
    public void getAdvertData(String brandName, String levelName, String price,String versionName, String deviceId, String userChooseCityId, String longitude, String latitude, String userLocalCity,String sw, ResponseListener<SaleRankingAdvertEntity> responseListener) {
        HashMap<String, String> paras = new HashMap<String, String>();
        paras.put("appid", "2");
        paras.put("platform", "2");
        paras.put("version", versionName);
        paras.put("networkid", AdvertDevice.getNetProvider());
        paras.put("idfa", "0");
        paras.put("deviceid", deviceId);
        paras.put("mac", AdvertSPHelper.getMAC());
        paras.put("size", AdvertSPHelper.getScreenSize());
        paras.put("devicebrand", AdvertSPHelper.getDeviceBrand());
        paras.put("devicemodel", AdvertSPHelper.getDeviceModel());
        paras.put("advertype", "23");
        paras.put("series", "0");
        paras.put("brandname", brandName);
        paras.put("levelname", levelName);
        paras.put("price", price);
        paras.put("conn", AdvertDevice.getNetWorkMode());

        paras.put("scori", sw);
        paras.put("osver", AdvertSPHelper.getOS_VER());
        paras.put("scden", AdvertSPHelper.getDensity());
        paras.put("aaid", AdvertSPHelper.getAAID());
        paras.put("aid", AdvertSPHelper.getAndroid_ID());

        paras.put("cityid", userChooseCityId);
        paras.put("lng", longitude);
        paras.put("lat", latitude);
        paras.put("gps_city", userLocalCity);
        paras.put("pageid", UUID.randomUUID().toString());
        paras.put("isretry", "0");
        paras.put("loadid",  UmsAgent.getCurPVId(AHBaseApplication.getContext()));
        getData(new URLParamFormater("https://ad-api.example/advert_v7.9.5/ad/getadinfo.ashx", paras).toString(), responseListener);

    }

    @Override
    public RetryInterceptor getRetryInterceptor() {
        return new ADRetryInterceptor();
    }
    @Override
    public SaleRankingAdvertEntity parseData(String data) throws Exception {
        L.d("ADDATA", "bottom，ranking：" + data);
        JSONObject responseData = new JSONObject(data);
        JSONObject advert = responseData.getJSONObject("result");
        SaleRankingAdvertEntity adEntity = new SaleRankingAdvertEntity();
        adEntity.isHaveAd = advert.optInt("ishavead") == 1;
        adEntity.pvid = advert.optString("pvid");
        adEntity.rdPostUrl = advert.optString("rdposturl");
        if (adEntity.isHaveAd) {
            adEntity.feedbackThirdAdUrl(advert.optString("thirdadurl"));
            adEntity.dspName = advert.optString("dspname");
            // Once ishavead is 1, areaid, title, pubtime, imgpath, url, jumptype, shorttitle and
            // isshow are required, and any missing one throws so the whole parse fails. Example:
            // {ishavead:1, pvid:"p"} with no areaid throws here.
            adEntity.areaId = advert.getInt("areaid");
            adEntity.title = advert.getString("title");
            adEntity.pubTime = advert.getString("pubtime");
            adEntity.imgPath = advert.getString("imgpath");
            adEntity.adUrl = advert.getString("url");
            adEntity.jumpType = advert.getInt("jumptype");
            adEntity.shortTitle = advert.getString("shorttitle");
            adEntity.isShow = advert.getInt("isshow");
        }
        return adEntity;
    }
}
