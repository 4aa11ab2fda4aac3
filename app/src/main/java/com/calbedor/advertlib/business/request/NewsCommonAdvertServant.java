/*
 * Requests list-style adverts for news and related content tabs, and parses them into a list of
 * NewsAdvertEntity. The caller picks the content type with one of the ADVERT_TYPE constants, which
 * is sent as newstype together with series, page, device and location parameters. URLParamFormater
 * builds the URL, and the inherited getData sends it with the listener, using the
 * ADRetryInterceptor from getRetryInterceptor. parseData maps each entry of result.adlist to one
 * entity in order, returning an empty list when adlist is absent.
 */
package com.calbedor.advertlib.business.request;

import com.calbedor.advertlib.business.request.bean.NewsAdvertEntity;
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

public class NewsCommonAdvertServant extends BaseServant<List<NewsAdvertEntity>> {
   
    /**
     * These constants are the accepted values for the avertType argument of getAdvertData.
     */
    public static final String ADVERT_TYPE_NEWS = "1"; // 新闻列表广告
    public static final String ADVERT_TYPE_VIDEOS="2";//资讯列表小视频广告
    public static final String ADVERT_TYPE_HQ="3";//活动广告
    public static final String ADVERT_TYPE_CP="4";//测评
    public static final String ADVERT_TYPE_DG="5";//导购
    public static final String ADVERT_TYPE_YC="6";//用车
    public static final String ADVERT_TYPE_JS="7";//技术
    public static final String ADVERT_TYPE_WH="8";//文化
    public static final String ADVERT_TYPE_GZ="9";//八卦
    public static final String ADVERT_TYPE_KB="10";//快报
    public static final String ADVERT_TYPE_CAR_NEWS="11";//车型列表的资讯
    public static final String ADVERT_TYPE_CAR_VIDEO="12";//车型列表的视频
    public static final String ADVERT_TYPE_ORIGINAL="13";//原创
    public static final String ADVERT_TYPE_UCHUANG="14";//UC创作tab
    public static final String ADVERT_TYPE_PICTURE ="15";// 图集广告
    public static final String ADVERT_TYPE_SPEAKER ="16";// 车声优选广告
    /**
     * 获取广告数据
     * @param pageIndex 新闻列表页码，刷新或者加载更多
     * @param avertType 广告类型
     * @param listener 监听
     */
    public void getAdvertData( int pageIndex,String avertType,String seriesid,String seriesName,String ahClientVersion,String deviceId,String userChooseCityId,String longitude,String latitude,String gpsCity,String screenOri,ResponseListener<List<NewsAdvertEntity>> listener){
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
        params.put("newstype", avertType);
        params.put("seriesid", seriesid);
        params.put("seriesname", seriesName);
        // Page numbers below 1 are clamped to 1: pageIndex 0 or -2 sends "1", while 3 sends "3".
        params.put("pageindex", String.valueOf(pageIndex > 0 ? pageIndex : 1));
        params.put("conn", AdvertDevice.getNetWorkMode());
        params.put("scori", screenOri);
        params.put("osver", AdvertSPHelper.getOS_VER());
        params.put("scden", AdvertSPHelper.getDensity());
        params.put("aaid", AdvertSPHelper.getAAID());
        params.put("aid", AdvertSPHelper.getAndroid_ID());
        params.put("cityid", userChooseCityId);
        // Longitude is sent under the key lon in this request.
        params.put("lon", longitude);
        params.put("lat", latitude);
        params.put("gps_city", gpsCity);
        params.put("pageid", UUID.randomUUID().toString());
        // Each call sends a fresh random pageid, with isretry fixed at 0.
        params.put("isretry", "0");
        params.put("loadid", UmsAgent.getCurPVId(AHBaseApplication.getContext()));

        String url = new URLParamFormater("https://adserver.example/advert_v7.9.5/ad/focusadandnewslistad.ashx", params).toString();

        getData(url, listener);
    }

    @Override
    public RetryInterceptor getRetryInterceptor() {
        // A new ADRetryInterceptor is built every time this is called.
        return new ADRetryInterceptor();
    }

    @Override
    public List<NewsAdvertEntity> parseData(String jsonText) throws Exception {
        L.d("ADDATA", "news:" + jsonText);
        ArrayList<NewsAdvertEntity> ret=new ArrayList<>();
        JSONObject jRoot = new JSONObject(jsonText);
        // result is required and its absence throws, but adlist is optional. Without adlist, the
        // method returns an empty list instead of failing.
        JSONObject jresult = jRoot.getJSONObject("result");
        if (jresult.has("adlist")) {
            JSONArray jadList = jresult.getJSONArray("adlist");
            for (int i = 0; i < jadList.length(); i++) {
                NewsAdvertEntity newsEntity=new NewsAdvertEntity();
                JSONObject adObject = jadList.getJSONObject(i);
                // ishavead, pvid, rdposturl and posindex are strict for every entry, including
                // entries without an ad.
                newsEntity.isHaveAd=adObject.getInt("ishavead")==1;
                newsEntity.pvid=adObject.getString("pvid");
                newsEntity.rdPostUrl=adObject.getString("rdposturl");
                newsEntity.posIndex=adObject.getInt("posindex");
                // Only entries whose ishavead equals 1 read ad content. areaid, title, datetime,
                // pubtime, imgpath, url and thirdadurl are then required, while dspname, adtype
                // and seriesname fall back to org.json defaults.
                if(newsEntity.isHaveAd){
                    newsEntity.areaId=adObject.getInt("areaid");
                    newsEntity.title=adObject.getString("title");
                    newsEntity.dateTime=adObject.getString("datetime");
                    newsEntity.pubTime=adObject.getString("pubtime");
                    newsEntity.smallPic=adObject.getString("imgpath");
                    newsEntity.jumpBrowserUrl=adObject.getString("url");
                    // thirdadurl is handed to feedbackThirdAdUrl instead of being assigned to a
                    // field.
                    newsEntity.feedbackThirdAdUrl(adObject.getString("thirdadurl"));
                    newsEntity.dspName=adObject.optString("dspname");
                    newsEntity.adType=adObject.optInt("adtype");
                    newsEntity.seriesName=adObject.optString("seriesname");

                }
                // Entries without an ad are still added, so the returned list's size and order
                // match adlist exactly; posindex is stored with each entry.
                ret.add(newsEntity);
            }
        }
        return ret;
    }
}
