/*
 * Requests the bottom floating advert and turns the reply into one FloatCarEntity. getAdvertData
 * builds a query map from the caller's version, device, area and location arguments plus device
 * details read from AdvertDevice and AdvertSPHelper. URLParamFormater appends the map to the
 * endpoint, and the URL goes with the listener to the inherited getData. parseData reads a single
 * entry from result.list, and getRetryInterceptor supplies an ADRetryInterceptor for this servant.
 */
package com.calbedor.advertlib.business.request;

import com.calbedor.advertlib.business.request.bean.FloatCarEntity;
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

/**
 * @Descriptin(描述) : 底部悬浮广告
 */

public class FloatCarAdvertServant extends BaseServant<FloatCarEntity> {

    public void getAdvertData(String mainCarAreaId, String ahClientVersion, String deviceId, String userChooseCityId, String longitude, String latitude, String gpsCity, String provinceId, String screenOri, ResponseListener<FloatCarEntity> listener) {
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
        params.put("adtype", "2");
        params.put("provinceid", provinceId);
        params.put("areaid", mainCarAreaId);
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
        // Each call generates its own random pageid, and isretry is always sent as 0 from this
        // method.
        params.put("pageid", UUID.randomUUID().toString());
        params.put("isretry", "0");
        params.put("loadid", UmsAgent.getCurPVId(AHBaseApplication.getContext()));

        String url = new URLParamFormater("https://adserver.example/advert_v7.9.5/ad/infoad.ashx", params).toString();

        getData(url, listener);
    }

    @Override
    public RetryInterceptor getRetryInterceptor() {
        // A new interceptor instance is returned on every call.
        return new ADRetryInterceptor();
    }


    @Override
    public FloatCarEntity parseData(String data) throws Exception {
        L.d("ADDATA", "float window ,data:" + data);
        JSONObject jFloat = new JSONObject(data);
        // Only element 0 of result.list is read. A missing result or list, or an empty list, makes
        // the org.json getters throw, and the whole parse fails.
        JSONObject jCar = jFloat.getJSONObject("result").getJSONArray("list").getJSONObject(0);
        FloatCarEntity advert = new FloatCarEntity();
        // areaid and url use opt getters, so when absent they fall back to org.json defaults
        // instead of throwing; ishavead, pvid and rdposturl are required.
        advert.areaId = jCar.optInt("areaid");
        advert.isHaveAd = jCar.getInt("ishavead") == 1;
        advert.pvid = jCar.getString("pvid");
        advert.rdPostUrl = jCar.getString("rdposturl");
        advert.url = jCar.optString("url");
        // Ad content is read only when ishavead equals 1. Then id, img and landingurl become
        // required while thirdadurl stays optional; with no ad, these fields are not set here.
        if (advert.isHaveAd) {
            advert.id = jCar.getInt("id");
            advert.img = jCar.getString("img");
            advert.thirdAdUrl = jCar.optString("thirdadurl");
            advert.landingUrl = jCar.getString("landingurl");
        }
        return advert;
    }


}
