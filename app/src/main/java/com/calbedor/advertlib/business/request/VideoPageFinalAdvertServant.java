/*
 * Fetches one video page advert through the getadinfo endpoint and maps the result object into a
 * VideoPageFinalEntity. getAdvertData fixes the advert type, sends series, model, jsonpcallback
 * and level as fixed or empty values, adds the user agent and province, and passes the formatted
 * URL with the listener to the inherited getData. parseData fills the content fields only when
 * ishavead is 1.
 */
package com.calbedor.advertlib.business.request;

import com.calbedor.advertlib.business.request.bean.VideoPageFinalEntity;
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

import org.json.JSONObject;

public class VideoPageFinalAdvertServant extends BaseServant<VideoPageFinalEntity> {

    public void getAdvertData(String ahClientVersion, String deviceId, String screenOri,
                              String useChooseProId, String gpsCity, String lng, String lat,
                              String userAgent, ResponseListener<VideoPageFinalEntity> responseListener) {
        // Unlike the other servants shown, this one sends no pageid, isretry or cityid, and
        // advertype is fixed at 29 instead of coming from the caller.
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", "2");
        params.put("platform", "2");
        params.put("version", ahClientVersion);
        params.put("networkid", AdvertDevice.getNetProvider());
        params.put("idfa", "0");
        params.put("deviceid", deviceId);
        params.put("mac", AdvertSPHelper.getMAC());
        params.put("devicebrand", AdvertSPHelper.getDeviceBrand());
        params.put("devicemodel", AdvertSPHelper.getDeviceModel());
        params.put("useragent", userAgent);
        params.put("size", AdvertSPHelper.getScreenSize());
        params.put("conn", AdvertDevice.getNetWorkMode());
        params.put("osver", AdvertSPHelper.getOS_VER());
        params.put("scori", screenOri);
        params.put("scden", AdvertSPHelper.getDensity());
        params.put("aaid", AdvertSPHelper.getAAID());
        params.put("aid", AdvertSPHelper.getAndroid_ID());
        params.put("gps_city", gpsCity);
        params.put("advertype", "29");
        params.put("series", "0");
        params.put("model", "");
        params.put("jsonpcallback", "");
        params.put("province", useChooseProId);
        params.put("level", "");
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("loadid", UmsAgent.getCurPVId(AHBaseApplication.getContext()));
        getData(new URLParamFormater("https://adserver.example/advert_v7.9.5/ad/getadinfo.ashx", params).toString(), responseListener);
    }

    @Override
    public RetryInterceptor getRetryInterceptor() {
        return new ADRetryInterceptor();
    }

    @Override
    public VideoPageFinalEntity parseData(String jsonText) throws Exception {
        L.d("ADDATA", "bottom，video：" + jsonText);
        JSONObject advert = new JSONObject(jsonText).getJSONObject("result");
        VideoPageFinalEntity adEntity = new VideoPageFinalEntity();
        // ishavead, pvid and rdposturl are read with opt*, so a missing ishavead reads as 0 and
        // means no ad, and missing strings become empty. For example, a result of {} parses to
        // isHaveAd false with an empty pvid.
        adEntity.isHaveAd = advert.optInt("ishavead") == 1;
        adEntity.pvid = advert.optString("pvid");
        adEntity.rdPostUrl = advert.optString("rdposturl");
        if (adEntity.isHaveAd) {
            // Within an ad, thirdadurl and dspname may be absent, but areaid, title, pubtime,
            // imgpath, url and shorttitle are required. areaid is read only in this branch, so
            // this method does not set it when there is no ad.
            adEntity.feedbackThirdAdUrl(advert.optString("thirdadurl"));
            adEntity.dspName = advert.optString("dspname");
            adEntity.areaId = advert.getInt("areaid");
            adEntity.title = advert.getString("title");
            adEntity.pubTime = advert.getString("pubtime");
            adEntity.imgPath = advert.getString("imgpath");
            adEntity.adUrl = advert.getString("url");
            adEntity.shortTitle = advert.getString("shorttitle");
        }
        return adEntity;
    }
}
