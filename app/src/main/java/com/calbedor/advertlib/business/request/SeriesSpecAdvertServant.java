/*
 * Requests the series and spec summary adverts from the ad server and turns the JSON reply into
 * one SeriesSpecAdResult with recommended, activity and bottom slots, plus a middle slot for the
 * series-overview type. getAdvertData stores the advert type in a field, builds query parameters
 * from its arguments and from device values in AdvertDevice, AdvertSPHelper and UmsAgent, and
 * hands the formatted URL and the listener to the inherited getData. parseData and its four slot
 * parsers read that field, so a reply is parsed with the type from the latest getAdvertData call
 * on this instance. Each slot parser reads the tracking fields first and reads addata only when
 * ishavead is 1.
 */
package com.calbedor.advertlib.business.request;

import com.calbedor.advertlib.business.request.bean.SeriesSpecActivityAdEntity;
import com.calbedor.advertlib.business.request.bean.SeriesSpecAdResult;
import com.calbedor.advertlib.business.request.bean.SeriesSpecBottomAdEntity;
import com.calbedor.advertlib.business.request.bean.SeriesSpecMiddleAdEntity;
import com.calbedor.advertlib.business.request.bean.SeriesSpecRecommendAdEntity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesSpecAdvertServant extends BaseServant<SeriesSpecAdResult> {

    /**
     * These advert type values are compared against advertType. The overview value also enables
     * the middle slot and makes every slot parser skip feedbackThirdAdUrl.
     */
    public static final String ADVERT_TYPE_SERIES_OVERVIEW = "15";
    public static final String ADVERT_TYPE_SPEC_PRICE = "34";

    /**
     * Each getAdvertData call sets this field and parsing reads it. A later call on the same
     * instance replaces the type used for any reply parsed after that.
     */
    private String advertType;

    /**
     * 这个广告多了一个广告类型：advertType
     */
    public void getAdvertData(String advertType, String seriesId, String seriesName, String levelId,
                              String ahClientVersion, String deviceId, String userChooseCityId, String longitude,
                              String latitude, String gpsCity, String screenOri, ResponseListener<SeriesSpecAdResult> responseListener) {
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
        params.put("advertype", advertType);
        params.put("seriesid", seriesId);
        params.put("levelid", levelId);
        params.put("seriesname", seriesName);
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
        // A new random UUID is made for each call, so every request carries its own pageid.
        // isretry is always sent as 0 from here.
        params.put("pageid", UUID.randomUUID().toString());
        params.put("isretry", "0");
        // loadid is the current page-view id that UmsAgent reports for the application context.
        params.put("loadid", UmsAgent.getCurPVId(AHBaseApplication.getContext()));
        // URLParamFormater combines the endpoint with params, and the resulting string goes with
        // the listener to the inherited getData.
        getData(new URLParamFormater("https://adserver.example/advert_v7.9.5/ad/seriesspecsummaryad.ashx", params).toString(), responseListener);
    }

    /**
     * Returns a new ADRetryInterceptor on every call in place of the inherited interceptor.
     */
    @Override
    public RetryInterceptor getRetryInterceptor() {
        return new ADRetryInterceptor();
    }

    @Override
    public SeriesSpecAdResult parseData(String jsonText) throws Exception {
        L.d("ADDATA", "OverViewAd：" + jsonText);
        JSONObject root = new JSONObject(jsonText);
        SeriesSpecAdResult adEntity = new SeriesSpecAdResult();
        // result is required, and getJSONObject throws JSONException when it is missing, which
        // fails the whole parse. The slot arrays below are optional because they are read with
        // optJSONArray.
        JSONObject advert = root.getJSONObject("result");
        //解析推荐广告
        JSONArray recommendAdJsonArray = advert.optJSONArray("recommendlist");
        if (recommendAdJsonArray != null) {
            // When recommendlist is present, exactly three entries are read. Fewer than three
            // makes getJSONObject throw, entries past index 2 are ignored, and an absent list
            // leaves recommendlist unassigned.
            adEntity.recommendlist = new SeriesSpecRecommendAdEntity[3];
            for (int i = 0; i < 3; i++) {
                JSONObject recommendAdJson = recommendAdJsonArray.getJSONObject(i);
                SeriesSpecRecommendAdEntity recommendAdEntity = parseRecommendAdData(recommendAdJson);
                adEntity.recommendlist[i] = recommendAdEntity;
            }
        }

        //解析活动图广告
        JSONArray jList = advert.optJSONArray("activelist");
        if (jList != null) {
            // Only the first element is used, and an empty activelist makes getJSONObject throw.
            JSONObject activityAdJson = jList.getJSONObject(0);
            SeriesSpecActivityAdEntity activityAdEntity = parseActivityAdData(activityAdJson);
            adEntity.activeAdEntity = activityAdEntity;
        }
        JSONArray jBottomList = advert.optJSONArray("bottomactivelist");
        if (jBottomList != null) {
            // As with activelist, only element 0 is read, and an empty bottomactivelist throws.
            JSONObject bottomActivityAdJson = jBottomList.getJSONObject(0);
            SeriesSpecBottomAdEntity bottomAdEntity = parseBottomAdData(bottomActivityAdJson);
            adEntity.bottomAdEntity = bottomAdEntity;
        }

        //解析中部活动图广告
        if (ADVERT_TYPE_SERIES_OVERVIEW.equals(advertType)) {
            JSONArray jMiddleList = advert.optJSONArray("middleactivelist");
            if (jMiddleList != null) {
                JSONObject jMiddleJson = jMiddleList.getJSONObject(0);
                SeriesSpecMiddleAdEntity middleAdEntity = parseMiddleAdData(jMiddleJson);
                adEntity.middleAdEntity = middleAdEntity;
            }
        }
        return adEntity;
    }

    /**
     * @param jsonObject 推荐广告对象
     */
    private SeriesSpecRecommendAdEntity parseRecommendAdData(JSONObject jsonObject) throws JSONException {
        // posindex, ishavead, pvid, rdposturl and areaid are read with get*, so they are required
        // even when there is no ad. Only ishavead equal to 1 counts as an ad; a value of 0 or 2
        // leaves every addata field unset.
        SeriesSpecRecommendAdEntity seriesSpecRecommendAdEntity = new SeriesSpecRecommendAdEntity();
        seriesSpecRecommendAdEntity.posIndex = jsonObject.getInt("posindex");

        seriesSpecRecommendAdEntity.isHaveAd = jsonObject.getInt("ishavead") == 1;
        seriesSpecRecommendAdEntity.pvid = jsonObject.getString("pvid");
        seriesSpecRecommendAdEntity.rdPostUrl = jsonObject.getString("rdposturl");
        seriesSpecRecommendAdEntity.areaId = jsonObject.getInt("areaid");

        if (seriesSpecRecommendAdEntity.isHaveAd) {
            JSONObject adData = jsonObject.getJSONObject("addata");
            seriesSpecRecommendAdEntity.seriesId = adData.getInt("seriesid");
            seriesSpecRecommendAdEntity.seriesName = adData.getString("seriesname");
            seriesSpecRecommendAdEntity.img = adData.getString("img");
            seriesSpecRecommendAdEntity.adText = adData.getString("adtext");
            seriesSpecRecommendAdEntity.price = adData.getString("price");
            seriesSpecRecommendAdEntity.jumpUrl = adData.getString("jumpurl");
            seriesSpecRecommendAdEntity.thUrl = adData.getString("thurl");
            // optString stores an empty string when thirdadurl is missing. For non-overview types
            // the getString that follows requires the key and throws when it is absent, so only
            // overview replies may leave it out.
            seriesSpecRecommendAdEntity.thirdAdUrl = adData.optString("thirdadurl");
            if(!ADVERT_TYPE_SERIES_OVERVIEW.equals(advertType))
                seriesSpecRecommendAdEntity.feedbackThirdAdUrl(adData.getString("thirdadurl"));
        }
        return seriesSpecRecommendAdEntity;
    }

    /**
     * @param jsonObject 活动图广告对象
     */
    private SeriesSpecActivityAdEntity parseActivityAdData(JSONObject jsonObject) throws JSONException {
        SeriesSpecActivityAdEntity seriesSpecActivityAdEntity = new SeriesSpecActivityAdEntity();
        // Unlike the recommend slot, this slot reads no posindex. The same four tracking fields
        // are required.
        seriesSpecActivityAdEntity.isHaveAd = jsonObject.getInt("ishavead") == 1;
        seriesSpecActivityAdEntity.pvid = jsonObject.getString("pvid");
        seriesSpecActivityAdEntity.rdPostUrl = jsonObject.getString("rdposturl");
        seriesSpecActivityAdEntity.areaId = jsonObject.getInt("areaid");

        if (seriesSpecActivityAdEntity.isHaveAd) {
            JSONObject adData = jsonObject.getJSONObject("addata");
            seriesSpecActivityAdEntity.img = adData.getString("img");
            seriesSpecActivityAdEntity.jumpUrl = adData.getString("jumpurl");
            seriesSpecActivityAdEntity.thUrl = adData.getString("thurl");
            // The thirdadurl rule here matches the recommend slot: the key is optional for the
            // overview type and required for any other type.
            seriesSpecActivityAdEntity.thirdAdUrl = adData.optString("thirdadurl");
            if(!ADVERT_TYPE_SERIES_OVERVIEW.equals(advertType))
                seriesSpecActivityAdEntity.feedbackThirdAdUrl(adData.getString("thirdadurl"));
            // dspname may be absent and then becomes an empty string, but title is required when
            // an ad is present.
            seriesSpecActivityAdEntity.dspName = adData.optString("dspname");
            seriesSpecActivityAdEntity.title = adData.getString("title");
        }
        return seriesSpecActivityAdEntity;
    }

    /**
     * @param jsonObject 底部活动图广告对象
     */
    private SeriesSpecBottomAdEntity parseBottomAdData(JSONObject jsonObject) throws JSONException {
        SeriesSpecBottomAdEntity seriesSpecBottomAdEntity = new SeriesSpecBottomAdEntity();
        seriesSpecBottomAdEntity.isHaveAd = jsonObject.getInt("ishavead") == 1;
        seriesSpecBottomAdEntity.pvid = jsonObject.getString("pvid");
        seriesSpecBottomAdEntity.rdPostUrl = jsonObject.getString("rdposturl");
        seriesSpecBottomAdEntity.areaId = jsonObject.getInt("areaid");

        if (seriesSpecBottomAdEntity.isHaveAd) {
            JSONObject adData = jsonObject.getJSONObject("addata");
            seriesSpecBottomAdEntity.img = adData.getString("img");
            seriesSpecBottomAdEntity.jumpUrl = adData.getString("jumpurl");
            seriesSpecBottomAdEntity.thirdAdUrl = adData.optString("thirdadurl");
            if(!ADVERT_TYPE_SERIES_OVERVIEW.equals(advertType))
                seriesSpecBottomAdEntity.feedbackThirdAdUrl(adData.getString("thirdadurl"));
            seriesSpecBottomAdEntity.dspName = adData.optString("dspname");
            // title and shorttitle are both required here, whereas the middle parser reads
            // shorttitle with optString.
            seriesSpecBottomAdEntity.title = adData.getString("title");
            seriesSpecBottomAdEntity.shortTitle = adData.getString("shorttitle");
        }
        return seriesSpecBottomAdEntity;
    }

    /**
     * @param jsonObject 中部活动图广告对象
     */
    private SeriesSpecMiddleAdEntity parseMiddleAdData(JSONObject jsonObject) throws JSONException {
        // Mirrors the bottom parser except that shorttitle is optional. This parser is called only
        // when advertType equals the overview value.
        SeriesSpecMiddleAdEntity seriesSpecBottomAdEntity = new SeriesSpecMiddleAdEntity();
        seriesSpecBottomAdEntity.isHaveAd = jsonObject.getInt("ishavead") == 1;
        seriesSpecBottomAdEntity.pvid = jsonObject.getString("pvid");
        seriesSpecBottomAdEntity.rdPostUrl = jsonObject.getString("rdposturl");
        seriesSpecBottomAdEntity.areaId = jsonObject.getInt("areaid");

        if (seriesSpecBottomAdEntity.isHaveAd) {
            JSONObject adData = jsonObject.getJSONObject("addata");
            seriesSpecBottomAdEntity.img = adData.getString("img");
            seriesSpecBottomAdEntity.jumpUrl = adData.getString("jumpurl");
            seriesSpecBottomAdEntity.thirdAdUrl = adData.optString("thirdadurl");
            if(!ADVERT_TYPE_SERIES_OVERVIEW.equals(advertType))
                seriesSpecBottomAdEntity.feedbackThirdAdUrl(adData.getString("thirdadurl"));
            seriesSpecBottomAdEntity.dspName = adData.optString("dspname");
            seriesSpecBottomAdEntity.title = adData.getString("title");
            seriesSpecBottomAdEntity.shortTitle = adData.optString("shorttitle");
        }
        return seriesSpecBottomAdEntity;
    }

}
