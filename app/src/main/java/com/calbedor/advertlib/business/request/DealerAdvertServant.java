/*
 * Requests a single dealer-type or car-picture advert and parses the reply into a
 * DealerAdvertEntity. A short overload fixes the type to TYPE_DEALER with an empty series name and
 * delegates to the full getAdvertData. The full method builds the shared device, network and
 * location query map with series fields and hands the formatted endpoint URL to the inherited
 * getData. parseData is the base class's parse hook, and it tolerates a missing result object.
 * Requests use an ADRetryInterceptor.
 */
package com.calbedor.advertlib.business.request;

import com.calbedor.advertlib.business.request.bean.DealerAdvertEntity;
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
 * 经销广告
 */
public class DealerAdvertServant extends BaseServant<DealerAdvertEntity> {

    /**
     * 车系经销商
     */
    public static final String TYPE_DEALER = "24";
    /**
     * Another code accepted as advertType by the full getAdvertData.
     */
    public static final String TYPE_CAR_PIC = "58";

    @Override
    public RetryInterceptor getRetryInterceptor() {
        return new ADRetryInterceptor();
    }

    /**
     * seriesname is always sent empty from this overload.
     */
    public void getAdvertData(String seriesId, String ahClientVersion,
                              String deviceId, String userChooseCityId, String longitude, String latitude, String gpsCity,
                              String screenOri, ResponseListener<DealerAdvertEntity> responseListener) {
        getAdvertData(TYPE_DEALER, "", seriesId, ahClientVersion, deviceId, userChooseCityId, longitude, latitude, gpsCity, screenOri, responseListener);
    }
    /**
     * Overwritten with the requested type on every full getAdvertData call.
     */
    private String advertType;
    /**
     * @param advertType
     * @param seriesName
     * @param seriesId
     * @param ahClientVersion
     * @param deviceId
     * @param userChooseCityId
     * @param longitude
     * @param latitude
     * @param gpsCity
     * @param screenOri
     * @param responseListener
     */
    public void getAdvertData(String advertType,String seriesName, String seriesId, String ahClientVersion,
                              String deviceId, String userChooseCityId, String longitude,
                              String latitude, String gpsCity, String screenOri, ResponseListener<DealerAdvertEntity> responseListener) {
        // Set before the request is issued, so it reflects the latest call on this instance.
        this.advertType = advertType;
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
        // Whatever type code the caller passes is sent unchanged; this method does not check it
        // against TYPE_DEALER or TYPE_CAR_PIC.
        params.put("advertype", advertType);
        params.put("series", seriesId);
        params.put("seriesname",seriesName);
        params.put("conn", AdvertDevice.getNetWorkMode());// 网络类型
        params.put("scori", screenOri);// 横竖屏
        params.put("osver", AdvertSPHelper.getOS_VER());// 操作系统版本
        params.put("scden", AdvertSPHelper.getDensity());// 屏幕密度
        params.put("aaid", AdvertSPHelper.getAAID());// aaid
        params.put("aid", AdvertSPHelper.getAndroid_ID());// Android_ID
        params.put("cityid", userChooseCityId);// 用户当前所在城市参数
        params.put("lng", longitude);// 用户经度
        params.put("lat", latitude);// 用户纬度
        params.put("gps_city", gpsCity);
        // A new random UUID per request.
        params.put("pageid", UUID.randomUUID().toString());
        params.put("isretry", "0");
        params.put("loadid", UmsAgent.getCurPVId(AHBaseApplication.getContext()));
        // 设置 URL 和 参数
        URLParamFormater formater = new URLParamFormater("https://ads.example/advert_v7.9.5/ad/getadinfo.ashx", params);
        getData(formater.toString(), responseListener);
    }

    /**
     * When root has no result object, a default entity comes back with isHaveAd false. A missing
     * ishavead reads as 0 through optInt, which also means no ad.
     */
    @Override
    public DealerAdvertEntity parseData(String jsonText) throws Exception {
        L.d("ADDATA", "dealer：" + jsonText);
        JSONObject root = new JSONObject(jsonText);
        DealerAdvertEntity adEntity = new DealerAdvertEntity();
        if (root.has("result")) {
            JSONObject advert = root.getJSONObject("result");
            adEntity.isHaveAd = advert.optInt("ishavead") == 1;
            adEntity.pvid = advert.optString("pvid");
            adEntity.rdPostUrl = advert.optString("rdposturl");
            // When an ad is present, title, imgpath and url are required and throw JSONException
            // if absent; every other field falls back to 0 or an empty string.
            if (adEntity.isHaveAd) {
                adEntity.feedbackThirdAdUrl(advert.optString("thirdadurl"));
                adEntity.areaId = advert.optInt("areaid");
                adEntity.title = advert.getString("title");
                adEntity.pubTime = advert.optString("pubtime");
                adEntity.imgPath = advert.getString("imgpath");
                adEntity.adUrl = advert.getString("url");
                adEntity.jumpType = advert.optInt("jumptype");
                adEntity.shortTitle = advert.optString("shorttitle"); // 内容短标题
                adEntity.dspName = advert.optString("dspname");
            }
        }
        return adEntity;
    }
}
