/*
 * Requests the discovery-page focus (banner) adverts and parses them into a list of
 * DiscoveryBannerAdvertEntity, one per slot. getAdvertData builds the shared device, network and
 * location query map with advertype 26 and passes the formatted endpoint URL to the inherited
 * getData with the listener. parseData overrides the base class's parse hook and turns the reply's
 * adlist into entities in order. Requests use an ADRetryInterceptor.
 */
package com.calbedor.advertlib.business.request;

import com.calbedor.advertlib.business.request.bean.DiscoveryBannerAdvertEntity;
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

/**
 * 发现页焦点图
 */
public class DiscoveryBannerAdvertServant extends BaseServant<List<DiscoveryBannerAdvertEntity>> {

	/**
	 * Requests from this servant get a fresh ADRetryInterceptor on each call.
	 */
	@Override
	public RetryInterceptor getRetryInterceptor() {
		return new ADRetryInterceptor();
	}

	/**
	 * The result is delivered through responseListener as a list, not returned.
	 */
	public void getAdvertData(String ahClientVersion,
			String deviceId, String userChooseCityId, String longitude, String latitude, String gpsCity,
                              String screenOri, ResponseListener<List<DiscoveryBannerAdvertEntity>> responseListener) {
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
        params.put("advertype", "26"); // 发现页焦点图
        params.put("conn", AdvertDevice.getNetWorkMode());// 网络类型
		params.put("scori", screenOri);// 横竖屏
		params.put("osver", AdvertSPHelper.getOS_VER());// 操作系统版本
		params.put("scden", AdvertSPHelper.getDensity());// 屏幕密度
		params.put("aaid", AdvertSPHelper.getAAID());// aaid
		params.put("aid", AdvertSPHelper.getAndroid_ID());// Android_ID
        params.put("cityid", userChooseCityId);// 用户当前所在城市参数
		// This endpoint receives longitude under the key lon.
		params.put("lon", longitude);// 用户经度
		params.put("lat", latitude);// 用户纬度
        params.put("gps_city", gpsCity);
		// A new random UUID each call.
		params.put("pageid", UUID.randomUUID().toString());
		params.put("isretry", "0");
        params.put("loadid", UmsAgent.getCurPVId(AHBaseApplication.getContext()));

		// 设置 URL 和 参数
		URLParamFormater formater = new URLParamFormater("https://ads.example/advert_v7.9.5/ad/findad.ashx", params);
		getData(formater.toString(), responseListener);
	}

	/**
	 * result and adlist are required and throw JSONException if missing. An empty adlist returns
	 * an empty list.
	 */
	@Override
	public List<DiscoveryBannerAdvertEntity> parseData(String jsonText) throws Exception {
		L.d("ADDATA", "discovery focus_info:" + jsonText);
		List<DiscoveryBannerAdvertEntity> list = new ArrayList<DiscoveryBannerAdvertEntity>();
        JSONArray jadlist = new JSONObject(jsonText).getJSONObject("result").getJSONArray("adlist");
        // Every entry yields one entity in array order, with or without an ad, so list positions
        // and posIndex values stay aligned with the server's slots.
        for (int i = 0; i < jadlist.length(); i++) {
            JSONObject jad = jadlist.getJSONObject(i);
            DiscoveryBannerAdvertEntity focusimg = new DiscoveryBannerAdvertEntity();
            focusimg.isHaveAd = jad.getInt("ishavead") == 1;
            focusimg.pvid = jad.getString("pvid");
            focusimg.rdPostUrl = jad.getString("rdposturl");
            focusimg.posIndex = jad.getInt("posindex");
            // addata and its three keys are read only for a real ad; a missing key throws and
            // aborts the whole list.
            if (focusimg.isHaveAd) {
                JSONObject jaddata = jad.getJSONObject("addata");
                focusimg.feedbackThirdAdUrl(jaddata.getString("thirdadurl"));
                focusimg.bannerImgUrl = jaddata.getString("imgpath");
                focusimg.url = jaddata.getString("url");
            }
            list.add(focusimg);
        }
		return list;
	}
}
