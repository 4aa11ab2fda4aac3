/*
 * Requests community (club) adverts of a chosen type and page, and parses the reply into a
 * ClubAdvertResult. A short overload fills in page 1 and empty tab and keyword, then delegates to
 * the full getAdvertData. The full method builds the shared device, network and location query
 * map, adds keyword fields only for the series type, and passes the formatted endpoint URL to the
 * inherited getData. parseData splits adlist entries by adtype into topic adverts or a single
 * super-driver item via parseSuperDriver, and separately reads the first banner advert. Requests
 * use an ADRetryInterceptor.
 */
package com.calbedor.advertlib.business.request;

import com.calbedor.advertlib.business.request.bean.ClubAdvertResult;
import com.calbedor.advertlib.business.request.bean.ClubBannerAdvertEntity;
import com.calbedor.advertlib.business.request.bean.SuperDriverEntity;
import com.calbedor.advertlib.business.request.bean.TopicAdvertEntity;
import com.calbedor.advertlib.common.net.ADRetryInterceptor;
import com.calbedor.advertlib.common.net.URLParamFormater;
import com.calbedor.advertlib.common.storage.AdvertSPHelper;
import com.calbedor.advertlib.common.util.AdvertDevice;
import com.calbedor.advertlib.common.util.L;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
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

/**
 * 社区广告
 */
public class ClubAdvertServant extends BaseServant<ClubAdvertResult> {
    /**
     * String codes callers pass in. Among them only ADVERT_TYPE_SERIES changes what this class
     * sends, by adding the keyword parameters.
     */
    public static final String ADVERT_TYPE_JINGXUAN = "1";// 精选
    public static final String ADVERT_TYPE_CHANGYONG = "2";// 常用
    public static final String ADVERT_TAB_REPLAY = "1";// 回复
    public static final String ADVERT_TAB_PUBLISH = "2";// 发帖
    public static final String ADVERT_TAB_BEST_TOPIC = "3";// 精华帖子
    public static final String ADVERT_TAB_FEED_BACK = "4";
    public static final String ADVERT_TYPE_SERIES = "48";
    public static final String ADVERT_TYPE_AREA = "49";
    public static final String ADVERT_TYPE_THEME = "50";// 50主题
    public static final String ADVERT_TYPE_SALON_GIRLS = "51";// 51美媛馆广告
    public static final String ADVERT_TYPE_BEAUTY = "52";// 美容广告
    /**
     * Overwritten by every full getAdvertData call, so it holds the type of the latest request
     * made on this instance.
     */
    private String advertType;

    /**
     * Gives requests from this servant an ADRetryInterceptor, built fresh on each call.
     */
    @Override
    public RetryInterceptor getRetryInterceptor() {
        return new ADRetryInterceptor();
    }

    /**
     * Always asks for page 1 with empty tab and keyword. For the series type this means wd goes
     * out as an empty value.
     */
    public void getAdvertData(String advertType, String userId, String ahClientVersion
            , String deviceId, String userChooseCityId, String longitude, String latitude, String gpsCity,
                              String screenOri,ResponseListener<ClubAdvertResult> responseListener) {
        getAdvertData(1, advertType, "", "", userId, ahClientVersion, deviceId, userChooseCityId, longitude, latitude, gpsCity, screenOri, responseListener);
    }

    /**
     * 按页加载指定类型的社区广告；车系类型时附带查询关键字
     */
    public void getAdvertData(int pageIndex
            , String advertType
            , String tab, String keyword
            , String userId
            , String ahClientVersion
            , String deviceId, String userChooseCityId
            , String longitude, String latitude, String gpsCity
            , String screenOri, ResponseListener<ClubAdvertResult> responseListener) {
        LogUtil.e("abc", "loadAdvert：" + advertType);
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
        params.put("adtype", advertType);
        // The page index is sent as a decimal string, for example 2 becomes "2".
        params.put("pageindex", String.valueOf(pageIndex));
        params.put("userid", userId);
        // Example: advertType "48" with keyword K adds wd=K, wdc=999 and wdt=1003; for "1" none of
        // the three keys is present.
        if (ADVERT_TYPE_SERIES.equals(advertType)) {
            params.put("wd", keyword);// 查询关键字
            params.put("wdc", "999");// 查询关键字分类
            params.put("wdt", "1003");// 词库类别
        }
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
        // A fresh random UUID per call, so paging requests each get their own pageid.
        params.put("pageid", UUID.randomUUID().toString());
        params.put("isretry", "0");
        params.put("loadid", UmsAgent.getCurPVId(AHBaseApplication.getContext()));
        // 设置 URL 和 参数
        URLParamFormater formater = new URLParamFormater("https://ads.example/advert_v7.9.5/ad/jingxuanad.ashx", params);
        getData(formater.toString(), responseListener);
    }

    /**
     * adlist and banneradlist are both optional; with neither present, an empty ClubAdvertResult
     * is returned. Inside each part, keys read with get methods are required and throw
     * JSONException out of this method.
     */
    @Override
    public ClubAdvertResult parseData(String jsonText) throws Exception {
        L.d("ADDATA", "jingxuan:" + jsonText);
        JSONObject root = new JSONObject(jsonText);
        ClubAdvertResult adEntity = new ClubAdvertResult();
        JSONObject result = root.getJSONObject("result");
        if (result.has("adlist")) {
            JSONArray adListArray = result.getJSONArray("adlist");
            // An empty adlist leaves topicList unassigned rather than setting an empty list.
            if (adListArray.length() > 0) {
                List<TopicAdvertEntity> topicList = new ArrayList<>();
                for (int i = 0; i < adListArray.length(); i++) {
                    JSONObject adObject = adListArray.getJSONObject(i);
                    int adType = adObject.getInt("adtype");
                    // adtype 0 becomes a topic advert and 1 a super-driver item; entries with any
                    // other adtype are skipped.
                    if (adType == 0) {
                        TopicAdvertEntity ad = new TopicAdvertEntity();
                        ad.isHaveAd = adObject.getInt("ishavead") == 1;
                        ad.pvid = adObject.getString("pvid");
                        ad.rdPostUrl = adObject.getString("rdposturl");
                        ad.posIndex = adObject.getInt("posindex");
                        ad.areaId = adObject.getInt("areaid");
                        // Content fields are read only for a real ad; a placeholder with ishavead
                        // 0 still keeps pvid, rdPostUrl, posIndex and areaId.
                        if (ad.isHaveAd) {
                            ad.feedbackThirdAdUrl(adObject.getString("thirdadurl"));
                            ad.dspName = adObject.optString("dspname");
                            ad.title = adObject.getString("title");
                            ad.imgUrl = adObject.getString("imgpath");
                            ad.jumpUrl = adObject.getString("url");
                            ad.pubTime = adObject.getString("pubtime");
                            ad.showType = adObject.optInt("showtype");// 解析广告的样式showtype值
                            // imglist is optional. When present, the array is copied one-to-one,
                            // so three URLs give a String[3]; when absent, imgUrls stays
                            // unassigned.
                            JSONArray jImgList = adObject.optJSONArray("imglist");
                            if (jImgList != null) {
                                ad.imgUrls = new String[jImgList.length()];
                                for (int index = 0; index < ad.imgUrls.length; index++) {
                                    ad.imgUrls[index] = jImgList.getString(index);
                                }
                            }
                        }
                        // Added whether or not ishavead is 1, so topicList keeps one entry per
                        // adtype-0 item in server order.
                        topicList.add(ad);
                    } else if (adType == 1) {
                        // Each adtype-1 entry overwrites superDriver, so the last one wins, even
                        // when parseSuperDriver returns null for it.
                        adEntity.superDriver = parseSuperDriver(adObject);
                    }
                }
                adEntity.topicList = topicList;
            }
        }
        if (result.has("banneradlist")) {
            // Only index 0 is read; an empty banneradlist throws JSONException. Apart from
            // ishavead, banner fields use optString, so missing keys become empty strings.
            JSONObject adObject = result.getJSONArray("banneradlist").getJSONObject(0);
            ClubBannerAdvertEntity bannerAdvert = new ClubBannerAdvertEntity();
            bannerAdvert.isHaveAd = adObject.getInt("ishavead") == 1;
            bannerAdvert.pvid = adObject.optString("pvid");
            bannerAdvert.rdPostUrl = adObject.optString("rdposturl");
            if (bannerAdvert.isHaveAd) {
                JSONObject dataObject = adObject.getJSONObject("addata");
                bannerAdvert.feedbackThirdAdUrl(dataObject.optString("thirdadurl"));
                bannerAdvert.dspName = dataObject.optString("dspname");
                bannerAdvert.imgPath = dataObject.optString("imgpath");
                bannerAdvert.url = dataObject.optString("url");
                bannerAdvert.closeUrl = dataObject.optString("closeurl");
            }
            adEntity.bannerAdvert = bannerAdvert;
        }
        return adEntity;
    }

    /**
     * Returns null when objid is missing or not positive, when ishavead is not 1, or when any
     * required field is missing. Errors never leave this method.
     */
    private SuperDriverEntity parseSuperDriver(JSONObject adObject) {
        SuperDriverEntity superDriver = null;
        try {
            int objId = adObject.optInt("objid");
            boolean isHaveAd = adObject.getInt("ishavead") == 1;
            // A missing objid reads as 0 through optInt, so objid 0 or absent gives null even if
            // ishavead is 1.
            if (objId > 0 && isHaveAd) {
                superDriver = new SuperDriverEntity();
                superDriver.isHaveContent = true;
                superDriver.title = adObject.getString("title");
                superDriver.imgPath = adObject.getString("imgpath");
                superDriver.pubTime = adObject.getString("pubtime");
                superDriver.topicId = objId;
                superDriver.bbsId = adObject.getInt("bbsid");
                superDriver.bbsType = adObject.getString("bbstype");
                // The board name is fixed here, not taken from the reply.
                superDriver.bbsName = "超级试驾员";
                superDriver.replyCount = adObject.getInt("replycount");
                superDriver.posIndex = adObject.getInt("posindex");
                superDriver.jumpUrl = adObject.getString("url");
            }
        } catch (Exception e) {
            superDriver = null;
        }
        return superDriver;
    }
}
