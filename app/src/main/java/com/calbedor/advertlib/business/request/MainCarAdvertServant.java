/*
 * Requests the main car-model adverts and parses the reply into a MainCarResult holding up to six
 * MainCarEntity slots plus the raw response text. getAdvertData assembles global and request
 * parameters from its arguments, AdvertDevice and AdvertSPHelper. URLParamFormater formats them
 * onto the endpoint, and the URL and listener are passed to the inherited getData.
 * getRetryInterceptor supplies an ADRetryInterceptor. parseData fills slots in list order, and
 * only when the server returns at least three entries.
 */
package com.calbedor.advertlib.business.request;

import com.calbedor.advertlib.business.request.bean.MainCarEntity;
import com.calbedor.advertlib.business.request.bean.MainCarResult;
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
 * @Descriptin(描述) : 主车型广告
 */

public class MainCarAdvertServant extends BaseServant<MainCarResult> {

    public void getAdvertData(String ahClientVersion, String deviceId, String userChooseCityId, String longitude, String latitude, String gpsCity, String provinceId, String screenOri, ResponseListener<MainCarResult> listener) {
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
        params.put("adtype", "1");
        params.put("provinceid", provinceId);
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
        // A new random pageid is generated per call, and isretry is always sent as 0 from this
        // method.
        params.put("isretry", "0");
        params.put("loadid", UmsAgent.getCurPVId(AHBaseApplication.getContext()));

        String url = new URLParamFormater("https://adserver.example/advert_v7.9.5/ad/infoad.ashx", params).toString();

        getData(url, listener);
    }


    @Override
    public RetryInterceptor getRetryInterceptor() {
        // Returns a new ADRetryInterceptor instance on each invocation.
        return new ADRetryInterceptor();
    }

    @Override
    public MainCarResult parseData(String data) throws Exception {
        L.d("ADDATA", "maincar,data:" + data);
        MainCarResult result = new MainCarResult();
        // carData always has six slots, whatever the server sends. jsonData keeps the unparsed
        // response text alongside the parsed slots.
        result.carData = new MainCarEntity[6];
        result.jsonData = data;

        JSONObject jMainCar = new JSONObject(data);
        JSONArray jArray = jMainCar.getJSONObject("result").getJSONArray("list");
        int arrayLen = jArray.length();

        // Lists shorter than three are ignored entirely, leaving all six slots null. Otherwise the
        // loop fills min(length, 6) slots: a list of 4 fills slots 0 to 3 and leaves 4 and 5 null,
        // while a list of 8 fills all six and drops the last two.
        if (arrayLen >= 3) {
            for (int i = 0; i < Math.min(arrayLen, result.carData.length); i++) {
                JSONObject jCar = jArray.getJSONObject(i);
                MainCarEntity advert = new MainCarEntity();
                // areaid, ishavead, pvid and rdposturl are strict, so a missing key in any read
                // entry fails the whole parse; id, img and url fall back to org.json defaults.
                advert.areaId = jCar.getInt("areaid");
                advert.id = jCar.optInt("id");
                advert.img = jCar.optString("img");
                advert.url = jCar.optString("url");
                advert.isHaveAd = jCar.getInt("ishavead") == 1;
                advert.pvid = jCar.getString("pvid");
                advert.rdPostUrl = jCar.getString("rdposturl");
                // Ad-specific fields are read only when ishavead equals 1, and all of them use opt
                // getters, so absent keys never throw here.
                if (advert.isHaveAd) {
                    advert.feedbackThirdAdUrl(jCar.optString("thirdadurl"));
                    advert.areaid_cxzs = jCar.optInt("areaid_cxzs");
                    advert.seriesId = jCar.optInt("seriesid");
                    advert.seriesName = jCar.optString("seriesname");
                    advert.thurl = jCar.optString("thurl");
                    advert.jumpType = jCar.optInt("jumptype");
                    advert.jumpUrl = jCar.optString("jumpurl");
                }
                result.carData[i] = advert;
            }
        }

        // The result is returned even when no slot was filled, so callers must expect null entries
        // in carData.
        return result;
    }


}
