/*
 * Fetches the startup-screen advert and maps the reply's result object into a StartUpAdvertEntity.
 * getAdvertData assembles device, location and page identifiers into query parameters and passes
 * the formatted URL with the listener to the inherited getData. parseData always reads the
 * tracking fields, and reads the nested ad, image and GIF data only when ishavead is 1.
 */
package com.calbedor.advertlib.business.request;

import com.calbedor.advertlib.business.request.bean.StartUpAdvertEntity;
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

public class StartUpAdvertServant extends BaseServant<StartUpAdvertEntity> {

    public void getAdvertData(String ahClientVersion, String deviceId, String userChooseCityId,
                              String longitude, String latitude, String gpsCity, String screenOri, ResponseListener<StartUpAdvertEntity> responseListener) {
        HashMap<String, String> params = new HashMap<>();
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
        // pageid is a new random UUID for each request, and isretry is fixed at 0.
        params.put("pageid", UUID.randomUUID().toString());
        params.put("isretry", "0");
        params.put("loadid", UmsAgent.getCurPVId(AHBaseApplication.getContext()));
        getData(new URLParamFormater("https://adserver.example/advert_v7.9.5/ad/startrunningad.ashx", params).toString(), responseListener);
    }

    /**
     * Of the servants shown, only this one overrides getMethod, and it returns 0 in place of the
     * inherited value.
     */
    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public RetryInterceptor getRetryInterceptor() {
        return new ADRetryInterceptor();
    }

    @Override
    public StartUpAdvertEntity parseData(String jsonTxt) throws Exception {
        L.d("ADDATA", "startup：" + jsonTxt);
        StartUpAdvertEntity entity = new StartUpAdvertEntity();
        JSONObject jresult = new JSONObject(jsonTxt).getJSONObject("result");
        // An ad counts as present only when ishavead equals 1. pvid, areaid and rdposturl are
        // required either way, so a reply missing any of them fails to parse.
        entity.isHaveAd = jresult.getInt("ishavead") == 1;
        entity.pvid = jresult.getString("pvid");
        entity.areaId = jresult.getInt("areaid");
        entity.rdPostUrl = jresult.getString("rdposturl");
        if (entity.isHaveAd) {
            // AD is an inner class, so it is created through the entity instance. This method does
            // not assign the field when there is no ad.
            entity.ad = entity.new AD();
            JSONObject jad = jresult.getJSONObject("ad");
            entity.ad.showTime = jad.getInt("showtime");
            entity.ad.expireTime = jad.getString("expiretime");
            entity.ad.skipBtn = jad.getInt("skipbtn");
            entity.ad.materialId = jad.getString("materialid");
            // thirdadurl is required when an ad is present. It goes to feedbackThirdAdUrl on the
            // entity, not to a field of ad.
            entity.feedbackThirdAdUrl(jad.getString("thirdadurl"));
            entity.ad.dspName = jad.optString("dspname");

            // The imgad and gifad objects are both required, and each must have imgurl and
            // openurl. The GIF's imgurl fills gifUrl and its openurl fills openGifUrl.
            JSONObject jimgad = jad.getJSONObject("imgad");
            entity.ad.imgUrl = jimgad.getString("imgurl");
            entity.ad.openImgUrl = jimgad.getString("openurl");

            JSONObject jgifad = jad.getJSONObject("gifad");
            entity.ad.gifUrl = jgifad.getString("imgurl");
            entity.ad.openGifUrl = jgifad.getString("openurl");
        }
        return entity;
    }

}
