/*
 * Requests news-feed advert slots from the ad server and turns the JSON reply into a
 * NewsAdvertResult holding focusimglist entries, at most one creative ad and in-list ads.
 * perGetAdvertData starts a request early and arms a one-shot preload through static fields, which
 * are shared by every instance of the class. The next getAdvertData call then takes the stored
 * result, or parks its listener until the reply arrives if it is still pending. Any other
 * getAdvertData call builds the query map and passes the URL to getData from BaseServant.
 * parseData converts the response text into the result object.
 */
package com.calbedor.advertlib.business.request;

import com.calbedor.advertlib.business.request.bean.NewsAdvertEntity;
import com.calbedor.advertlib.business.request.bean.NewsAdvertResult;
import com.calbedor.advertlib.business.request.bean.NewsCreativeAdvertEntity;
import com.calbedor.advertlib.business.request.bean.NewsPagerAdvertEntity;
import com.calbedor.advertlib.common.net.ADRetryInterceptor;
import com.calbedor.advertlib.common.net.URLParamFormater;
import com.calbedor.advertlib.common.storage.AdvertSPHelper;
import com.calbedor.advertlib.common.util.AdvertDevice;
import com.calbedor.advertlib.common.util.L;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.ums.UmsAgent;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsMainAdvertServant extends BaseServant<NewsAdvertResult> {

    private static int sPageIndex = 0;
    /**
     * Holds a preloaded reply until one getAdvertData call takes it. It is cleared once it has
     * been handed to a listener.
     */
    private static volatile NewsAdvertResult preLoadData = null;
    /**
     * True only from the end of perGetAdvertData until the next getAdvertData call or a preload
     * failure. While it is true, getAdvertData makes no request of its own.
     */
    private static boolean isPreLoading = false;
    /**
     * The getAdvertData caller that arrived before the preload reply did. The preload listener
     * calls it once and then clears it, and only one waiter is kept.
     */
    private static volatile ResponseListener<NewsAdvertResult> innerResponseListener;

    /**
     * Starts the preload request and arms the one-shot hand-off. Example: after
     * perGetAdvertData(1, ...), a call to getAdvertData(1, ...) sends no request. It gets this
     * call's result either at once, tagged FromCache with a null request tag, or later with the
     * network's data source and tag. The arguments of that later call are ignored.
     */
    public void perGetAdvertData(int pageIndex, String versionName, String deviceId, String pcityId, String longitude, String latitude, String pcity, String sw) {
        // Keeps the preloaded result until the next getAdvertData call, or hands it straight to a listener that is already waiting
        ResponseListener<NewsAdvertResult> preLoadResponseListener = new ResponseListener<NewsAdvertResult>() {
            @Override
            public void onReceiveData(NewsAdvertResult newsAdvertResult, EDataFrom eDataFrom, Object requestTag) {
                // Stored before the check so a later getAdvertData can still find it. It is
                // cleared again below if a waiting listener takes it now.
                preLoadData = newsAdvertResult;
                if (innerResponseListener != null) {
                    innerResponseListener.onReceiveData(newsAdvertResult, eDataFrom, requestTag);
                    preLoadData = null;
                    innerResponseListener = null;
                }
            }

            @Override
            public void onFailure(AHError ahError, Object requestTag) {
                // Only a caller that is already waiting hears of the failure, and it is then
                // released. preLoadData is left as it was, and the preload is disarmed so the
                // next call fetches again.
                isPreLoading = false;
                if (innerResponseListener != null) {
                    innerResponseListener.onFailure(ahError, requestTag);
                    innerResponseListener = null;
                }
                super.onFailure(ahError, requestTag);
            }
        };
        // Cleared first so the call below takes the network branch instead of consuming an
        // earlier, unused preload.
        isPreLoading = false;
        getAdvertData(pageIndex, versionName, deviceId, pcityId,longitude,latitude,pcity,sw , preLoadResponseListener);

        // Set only after the request has been issued, so that request is not served from the
        // preload. From here on, the next getAdvertData call is answered from the preload.
        isPreLoading = true;
    }

    /**
     * Delegates to the overload below with ishasbanner sent as 1.
     */
    public void getAdvertData(int pageIndex, String versionName, String deviceId, String pcityId, String longitude, String latitude, String pcity, String sw , ResponseListener<NewsAdvertResult> responseListener) {
        getAdvertData(true,pageIndex,versionName, deviceId, pcityId, longitude, latitude,pcity,sw , responseListener);
    }

    public void getAdvertData(boolean isHasBanner,int pageIndex, String versionName, String deviceId, String pcityId, String longitude, String latitude, String pcity, String sw , ResponseListener<NewsAdvertResult> responseListener) {
        // One-shot: both paths clear the flag, so only this one call is served from the preload.
        if (isPreLoading) {
            if (preLoadData != null) {
                // The reply is already here, so it is delivered synchronously and marked as
                // cached. It is then dropped so it is never delivered twice.
                responseListener.onReceiveData(preLoadData, EDataFrom.FromCache,null);
                preLoadData = null;
            } else
                innerResponseListener = responseListener;
            isPreLoading = false;
        } else {
            // No preload is armed, so the query for a fresh request is built here.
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
            paras.put("newstype", "0");
            paras.put("pageindex", String.valueOf(pageIndex));
            paras.put("ishasbanner", isHasBanner ? "1" : "0");
            paras.put("conn", AdvertDevice.getNetWorkMode());

            paras.put("scori", sw);
            paras.put("osver", AdvertSPHelper.getOS_VER());
            paras.put("scden", AdvertSPHelper.getDensity());
            paras.put("aaid", AdvertSPHelper.getAAID());
            paras.put("aid", AdvertSPHelper.getAndroid_ID());

            paras.put("cityid", pcityId);
            paras.put("lon", longitude);
            paras.put("lat", latitude);
            paras.put("gps_city", pcity);
            // A new random UUID is generated for each request.
            paras.put("pageid", UUID.randomUUID().toString());
            paras.put("isretry", "0");
            paras.put("loadid",  UmsAgent.getCurPVId(AHBaseApplication.getContext()));
            // The base URL and the map go to URLParamFormater, and its string form is the URL that
            // getData fetches. The reply goes to responseListener.
            getData(new URLParamFormater("https://ad-api.example/advert_v7.9.5/ad/focusadandnewslistad.ashx", paras).toString(), responseListener);

        }
    }

    @Override
    public RetryInterceptor getRetryInterceptor() {
        // A new ADRetryInterceptor is returned on each call.
        return new ADRetryInterceptor();
    }

    @Override
    public NewsAdvertResult parseData(String data) throws Exception {
        L.d("ADDATA", "focus_info:" + data);
        NewsAdvertResult ret = new NewsAdvertResult();
        JSONObject adData = new JSONObject(data);
        JSONObject result = adData.getJSONObject("result");
        if (result.has("focusimglist")) {
            JSONArray focusimgs = result.getJSONArray("focusimglist");
            // Every entry is added whether or not it holds an ad, so the list order matches the
            // reply. ishavead, pvid and rdposturl are read with get*, so a missing one throws and
            // fails the whole parse. The opt* fields default to 0 or an empty string. Example:
            // {ishavead:0, pvid:"p", rdposturl:"r"} gives an entry with isHaveAd false, posIndex 0
            // and no content fields.
            for (int i = 0; i < focusimgs.length(); i++) {
                JSONObject pagerAD = focusimgs.getJSONObject(i);
                NewsPagerAdvertEntity advert = new NewsPagerAdvertEntity();
                advert.isHaveAd = pagerAD.getInt("ishavead") == 1;
                advert.pvid = pagerAD.getString("pvid");
                advert.rdPostUrl = pagerAD.getString("rdposturl");
                advert.posIndex = pagerAD.optInt("posindex");
                if (advert.isHaveAd) {
                    // thirdadurl and areaid are required only when the entry has an ad.
                    advert.feedbackThirdAdUrl(pagerAD.getString("thirdadurl"));
                    advert.areaId = pagerAD.getInt("areaid");
                    advert.imgPath = pagerAD.optString("imgpath");
                    advert.title = pagerAD.optString("title");
                    advert.jumpType = pagerAD.optInt("jumptype");
                    advert.jumpUrl = pagerAD.optString("url");
                    advert.thUrl = pagerAD.optString("thurl");
                    advert.mediaType = pagerAD.optInt("mediatype");
                }
                ret.focusimgList.add(advert);
            }
        }

        // Only the first element of creativeadlist is read. An empty array leaves creativeAd
        // unset.
        if (result.has("creativeadlist") && result.getJSONArray("creativeadlist").length() > 0) {
            JSONArray creativelist = result.getJSONArray("creativeadlist");
            JSONObject creativeAD = creativelist.optJSONObject(0);
            NewsCreativeAdvertEntity creativead = new NewsCreativeAdvertEntity();
            creativead.isHaveAd = creativeAD.getInt("ishavead") == 1;
            creativead.pvid = creativeAD.getString("pvid");
            creativead.rdPostUrl = creativeAD.getString("rdposturl");
            if (creativead.isHaveAd) {
                creativead.feedbackThirdAdUrl(creativeAD.getString("thirdadurl"));
                creativead.areaId = creativeAD.getInt("areaid");
                creativead.bannerType = creativeAD.optInt("bannertype");
                creativead.clickAction = creativeAD.optInt("clickaction");
                creativead.autoPubStamp = creativeAD.optString("auto_pub_stamp");
                creativead.landingUrl = creativeAD.optString("landingurl");
                creativead.closeUrl = creativeAD.optString("closeurl");
                creativead.contentsType = creativeAD.optInt("contents_type");
                creativead.contentsUrl = creativeAD.optString("contents_url");
                creativead.contentsThUrl = creativeAD.optString("contents_thurl");
                creativead.contentsImgPath = creativeAD.optString("contents_imgpath");
                creativead.thUrl = creativeAD.optString("thurl");
                creativead.coverImgPath = creativeAD.optString("cover_imgpath");
                creativead.coverUrl = creativeAD.optString("cover_url");
                creativead.coverThUrl = creativeAD.optString("cover_thurl");
                creativead.coverImgPath = creativeAD.optString("cover_imgpath");
                creativead.videoPath = creativeAD.optString("video_path");
                creativead.title = creativeAD.optString("title");
                creativead.titleEnd = creativeAD.optString("title_end");
                creativead.videoId = creativeAD.optString("videoid");
                // Buttons are collected in reply order, and only for a creative that has an ad.
                if (creativeAD.has("buttonlist")) {
                    JSONArray jsonArray_buttonlist = creativeAD.optJSONArray("buttonlist");
                    for (int b = 0; b < jsonArray_buttonlist.length(); b++) {
                        JSONObject objectButton = jsonArray_buttonlist.getJSONObject(b);
                        NewsCreativeAdvertEntity.NewsCreativeAdvertButtonEntity creativeButton = new NewsCreativeAdvertEntity.NewsCreativeAdvertButtonEntity();
                        creativeButton.buttonImgPath = objectButton.optString("button_imgpath");
                        creativeButton.buttonLandingUrl = objectButton.optString("button_landingurl");
                        creativead.buttonList.add(creativeButton);
                    }
                }
            }
            ret.creativeAd = creativead;
        }

        // In-list ads follow the same rules as the focus entries. Every entry is kept, the
        // required keys are read with get*, and the extra fields are read only when ishavead is 1.
        if (result.has("adlist")) {
            JSONArray adList = result.getJSONArray("adlist");
            for (int i = 0; i < adList.length(); i++) {
                NewsAdvertEntity information = new NewsAdvertEntity();
                JSONObject infoAD = adList.getJSONObject(i);
                information.isHaveAd = infoAD.getInt("ishavead") == 1;
                information.pvid = infoAD.getString("pvid");
                information.rdPostUrl = infoAD.getString("rdposturl");
                information.posIndex = infoAD.optInt("posindex");
                if (information.isHaveAd) {
                    information.feedbackThirdAdUrl(infoAD.getString("thirdadurl"));
                    information.dspName = infoAD.optString("dspname");
                    information.areaId = infoAD.getInt("areaid");
                    information.title = infoAD.optString("title");
                    information.dateTime = infoAD.optString("datetime");
                    information.pubTime = infoAD.optString("pubtime");
                    information.smallPic = infoAD.optString("imgpath");
                    information.jumpBrowserUrl = infoAD.optString("url");
                    information.thUrl = infoAD.optString("thurl");
                    information.adType = infoAD.optInt("adtype");
                    information.videoUrl = infoAD.optString("videourl");
                    information.videoNumber = infoAD.optInt("videonumber");
                    information.seriesName = infoAD.optString("seriesname");
                    information.dealerName = infoAD.optString("dealername");
                    information.dealerTel = infoAD.optString("dealertel");
                    information.clickVideo = infoAD.optString("clickvideo");
                    information.clickPhone = infoAD.optString("clickphone");
                    information.videoId = infoAD.optString("videoid");
                }
                ret.informationList.add(information);
            }
        }

        return ret;
    }
}
