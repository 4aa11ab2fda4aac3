/*
 * Requests video-page adverts and turns the reply's result.list array into a list of
 * VideoAdvertEntity objects, one per element and in array order. getAdvertData adds the province
 * and video id to the shared device and location parameters and passes the formatted URL with the
 * listener to the inherited getData.
 */
package com.calbedor.advertlib.business.request;

import com.calbedor.advertlib.business.request.bean.VideoAdvertEntity;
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

public class VideoAdvertServant extends BaseServant<List<VideoAdvertEntity>> {

	/**
	 *  获取视频页广告数据
	 */
	public void getAdvertData(String ahClientVersion, String provinceId, String userChooseCityId,
							  String longitude, String latitude, String deviceId, String gpsCity,
		  String vid, String screenOri, ResponseListener<List<VideoAdvertEntity>> responseListener) {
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
		params.put("provinceid", provinceId);
		params.put("vid", vid);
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
		// pageid is regenerated on every call, and isretry is always sent as 0.
		params.put("pageid", UUID.randomUUID().toString());
		params.put("isretry", "0");
		params.put("loadid", UmsAgent.getCurPVId(AHBaseApplication.getContext()));
		getData(new URLParamFormater("https://adserver.example/advert_v7.9.5/ad/videoadvert.ashx", params).toString(), responseListener);
	}

	@Override
	public RetryInterceptor getRetryInterceptor() {
		return new ADRetryInterceptor();
	}

	@Override
	public List<VideoAdvertEntity> parseData(String jsonText) throws Exception {
		L.d("ADDATA", "video ad info:" + jsonText);
		List<VideoAdvertEntity> list = new ArrayList<>();
		JSONObject root = new JSONObject(jsonText);
		// result and list are both required. An empty list gives an empty, non-null ArrayList.
		JSONArray jadlist = root.getJSONObject("result").getJSONArray("list");
		for (int i = 0; i < jadlist.length(); i++) {
			JSONObject jad = jadlist.getJSONObject(i);
			if (jad != null) {
				VideoAdvertEntity entity = new VideoAdvertEntity();
				// Every field is read with get*, so one entry missing any key, such as text, fails
				// the whole parse instead of skipping that entry. All fields are read even when
				// ishavead is not 1.
				entity.pvid = jad.getString("pvid");
				entity.isHaveAd = jad.getInt("ishavead") == 1;
				entity.rdPostUrl = jad.getString("rdposturl");
				// thirdadurl is not kept in a field here; it is passed to feedbackThirdAdUrl on
				// the entity.
				entity.feedbackThirdAdUrl(jad.getString("thirdadurl"));
				entity.areaId = jad.getInt("areaid");
				entity.sitetype = jad.getInt("sitetype");
				entity.playtime = jad.getInt("playtime");
				entity.duration = jad.getInt("duration");
				entity.adtype = jad.getInt("adtype");
				entity.videoid = jad.getString("videoid");
				entity.imgurl = jad.getString("imgurl");
				entity.text = jad.getString("text");
				entity.landingurl = jad.getString("landingurl");
				entity.posturl = jad.getString("posturl");
				entity.thirdclickurl = jad.getString("thirdclickurl");
				// Entries are appended in array order, so element 0 of list becomes index 0 of the
				// result.
				list.add(entity);
			}
		}
		return list;
	}
}
