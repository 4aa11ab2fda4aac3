/*
 * Requests brand-zone advertising for one brand and turns the JSON reply into a
 * BrandZoneAdvertEntity. getAdvertData merges the caller's arguments with device and network
 * values from AdvertDevice, AdvertSPHelper and UmsAgent into one query map. It formats that map
 * onto a fixed endpoint and hands the result to the inherited getData together with the listener.
 * parseData overrides the base class's parse hook: it always reads the header fields, and reads
 * the title bar and a list of pages with two bottom buttons each only when an ad is present.
 * getRetryInterceptor makes these requests use an ADRetryInterceptor.
 */
package com.calbedor.advertlib.business.request;

import com.calbedor.advertlib.business.request.bean.BrandZoneAdvertEntity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandZoneAdvertServant extends BaseServant<BrandZoneAdvertEntity> {

    public BrandZoneAdvertServant() {
    }

    public BrandZoneAdvertServant(String brandIdTest) {
        this.brandIdTest = brandIdTest;
    }

    private String brandIdTest;

    /**
     * Overrides the base class hook so requests from this servant go through an
     * ADRetryInterceptor; a new instance is built on every call.
     */
    @Override
    public RetryInterceptor getRetryInterceptor() {
        return new ADRetryInterceptor();
    }

    /**
     * Nothing is returned; the outcome reaches responseListener. Caller strings are sent exactly
     * as given, while MAC, screen and OS details come from AdvertSPHelper and carrier and
     * connection type from AdvertDevice.
     */
    public void getAdvertData(String brandId, String brandName, String ahClientVersion
            , String deviceId, String userChooseCityId, String longitude, String latitude, String gpsCity,
                              String screenOri, ResponseListener<BrandZoneAdvertEntity> responseListener) {
        // Each key is put exactly once, so reordering these puts changes nothing; HashMap keeps no
        // insertion order for the formatter.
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
        params.put("advertype", "37");
        params.put("bid", brandId);
        params.put("bname", brandName);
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
        // A new random UUID per call, so two requests for the same brand never share a pageid.
        params.put("pageid", UUID.randomUUID().toString());
        params.put("isretry", "0");
        // Reads the current page-view id from UmsAgent through the application context, so this
        // must run after the application context is available.
        params.put("loadid", UmsAgent.getCurPVId(AHBaseApplication.getContext()));
        // 设置 URL 和 参数
        URLParamFormater formater = new URLParamFormater("https://ads.example/advert_v7.9.5/ad/brandzonead.ashx", params);
        getData(formater.toString(), responseListener);
    }

    /**
     * Keys read with getInt, getString, getJSONObject or getJSONArray are required: a missing key
     * throws JSONException out of this method. Only style and order use optInt and fall back to 0.
     */
    @Override
    public BrandZoneAdvertEntity parseData(String jsonText) throws Exception {
        L.d("ADDATA", "brand zone：" + jsonText);
        JSONObject root = new JSONObject(jsonText);
        BrandZoneAdvertEntity brandZoneItemAdsResult = new BrandZoneAdvertEntity();
        JSONObject jResult = root.getJSONObject("result");
        brandZoneItemAdsResult.areaId = jResult.getInt("areaid");
        brandZoneItemAdsResult.isHaveAd = jResult.getInt("ishavead") == 1;
        brandZoneItemAdsResult.pvid = jResult.getString("pvid");
        brandZoneItemAdsResult.rdPostUrl = jResult.getString("rdposturl");
        // When ishavead is anything but 1, the title-bar fields and the page list are left at
        // their defaults and only areaId, pvid and rdPostUrl are set.
        if (brandZoneItemAdsResult.isHaveAd) {
            JSONObject jTitleBar = jResult.getJSONObject("titlebar");
            brandZoneItemAdsResult.barTitle = jTitleBar.getString("title");
            brandZoneItemAdsResult.barBrandImg = jTitleBar.getString("titleicon");
            brandZoneItemAdsResult.barJumpUrl = jTitleBar.getString("jumpurl");
            brandZoneItemAdsResult.barSubTitle = jTitleBar.getString("describe");
            brandZoneItemAdsResult.style = jResult.optInt("style"); // 样式，默认0
            brandZoneItemAdsResult.feedbackThirdAdUrl(jTitleBar.getString("thirdadurl")); // 第三方曝光反馈
            JSONArray jAdList = jResult.getJSONArray("adlist");
            List<BrandZoneAdvertEntity.PageContent> pageList = new ArrayList<>();
            // One PageContent per adlist entry, kept in array order; an empty adlist yields an
            // empty page list.
            for (int i = 0; i < jAdList.length(); i++) {
                BrandZoneAdvertEntity.PageContent pageContent = new BrandZoneAdvertEntity.PageContent();
                JSONObject jad = jAdList.getJSONObject(i);
                pageContent.adType = jad.getInt("adtype");
                pageContent.order = jad.optInt("order");// order 字段可能缺失，防空处理
                pageContent.img = jad.getString("img");
                pageContent.jumpurl = jad.getString("jumpurl");
                pageContent.levelName = jad.getString("levelname");
                pageContent.seriesid = jad.getInt("seriesid");
                pageContent.title = jad.getString("title");
                JSONArray jBtnList = jad.getJSONArray("bottombtnlist");
                pageContent.bottomBtnList = new ArrayList<>();
                // Reads exactly indices 0 and 1. A list of three buttons keeps two, while a list
                // of one makes getJSONObject(1) throw and aborts the whole parse.
                for (int j = 0; j < 2; j++) {// 只取前2个按钮
                    JSONObject jBtn = jBtnList.getJSONObject(j);
                    BrandZoneAdvertEntity.PageContent.BottomBtn bottomBtn = new BrandZoneAdvertEntity.PageContent.BottomBtn();
                    bottomBtn.clickurl = jBtn.getString("clickurl");
                    bottomBtn.jumptype = jBtn.getInt("jumptype");
                    bottomBtn.telphone = jBtn.getString("telphone");
                    bottomBtn.title = jBtn.getString("btntitle");
                    // Both buttons of a page carry that page's seriesid.
                    bottomBtn.seriesid = pageContent.seriesid;
                    pageContent.bottomBtnList.add(bottomBtn);
                }
                pageList.add(pageContent);
            }
            brandZoneItemAdsResult.setPageList(pageList);
        }
        return brandZoneItemAdsResult;
    }
}
