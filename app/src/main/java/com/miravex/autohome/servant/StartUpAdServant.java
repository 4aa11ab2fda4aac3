/*
 * Builds the query for a launch-screen ad request from the screen size, app version, network
 * provider, device identifiers, brand, model and current location, then hands the formatted URL
 * and the caller's listener to the inherited getData. getRetryInterceptor supplies an
 * ADRetryInterceptor for these requests. parseData turns the JSON reply into a StartUpAdEntity,
 * reading the nested ad block only when the reply says an ad is present.
 */
package com.miravex.autohome.servant;

import android.os.Build;
import android.text.TextUtils;

import com.calbedor.mainlib.business.ad.request.ADRetryInterceptor;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.bean.StartUpAdEntity;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 闪屏广告接口
 *
 */
public class StartUpAdServant extends BaseServant<StartUpAdEntity> {

	public void getRequestParams(int widthPixels, int heightPixels,ResponseListener<StartUpAdEntity> responseListener ){
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", "2"));
		params.add(new BasicNameValuePair("platform", "2"));
		params.add(new BasicNameValuePair("version", AHClientConfig.getInstance()
				.getAhClientVersion()));// 客户端版本号
		params.add(new BasicNameValuePair("networkid", ""+DeviceHelper.getNetProvider()));
		params.add(new BasicNameValuePair("idfa", "0"));
		params.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI()));
		//mac地址
		String mac = DeviceHelper.getMACAddress();
		// An empty or null MAC is sent as "unrecognized", so the mac parameter is never blank.
		if (!TextUtils.isEmpty(mac)) {
			params.add(new BasicNameValuePair("mac", mac));
		} else {
			params.add(new BasicNameValuePair("mac", "unrecognized"));
		}
		// Width and height are joined with an underscore, so a 1080 by 1920 screen is sent as
		// "1080_1920".
		params.add(new BasicNameValuePair("size", "" + widthPixels + "_" + heightPixels));
		params.add(new BasicNameValuePair("cityid", "0"));//城市id
		// Build.BRAND device brand
		String brand = "";
		// Spaces are stripped and a null brand becomes an empty string; a brand such as "Acme
		// Phone" is sent as "AcmePhone". The model below follows the same rule.
		if (android.os.Build.BRAND != null) {
			brand = android.os.Build.BRAND.replace(" ", "");
		}
		params.add(new BasicNameValuePair("devicebrand", brand));
		// Model Number
		String model = "";
		if (android.os.Build.MODEL != null) {
			model = android.os.Build.MODEL.replace(" ", "");
		}
		params.add(new BasicNameValuePair("devicemodel", model));
		params.add(new BasicNameValuePair("lng", LocationHelper.getInstance().getCurrentLongitude()));//定位的经度
		params.add(new BasicNameValuePair("lat", LocationHelper.getInstance().getCurrentLatitude()));//定位的纬度
		params.add(new BasicNameValuePair("gps_city", LocationHelper.getInstance().getCurrentCityId(false)));//定位的城市id
        // A new random UUID is generated on every call, so no two requests share a pageid.
        params.add(new BasicNameValuePair("pageid", UUID.randomUUID().toString()));
		params.add(new BasicNameValuePair("isretry", "0"));
		URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params,
				"http://adnewnc.app.portal.example/autov5.6.0/ad/startrunningad.ashx");
		// The listener is passed through unchanged, so it receives the result of the request.
		getData(formatter.getFormatUrl(), responseListener);
	}

    @Override
    public int getMethod() {
        return 0;
    }

	@Override
	public RetryInterceptor getRetryInterceptor() {
		// A new interceptor instance is returned on each call.
		return new ADRetryInterceptor();
	}

	@Override
	public StartUpAdEntity parseData(String jsonTxt) throws Exception {
		// The raw reply is logged under the ADDATA tag before parsing.
		LogUtil.d("ADDATA","startup："+ jsonTxt);
		    StartUpAdEntity entity = new StartUpAdEntity();
			JSONObject jo = new JSONObject(jsonTxt);
			// getJSONObject, getInt and getString throw JSONException when a key is missing or has
			// the wrong type, and that exception leaves parseData unhandled. So result, ishavead,
			// pvid, areaid and rdposturl are all required.
			JSONObject jresult = jo.getJSONObject("result");
			// 是否需要展示广告
			entity.isHaveAD = jresult.getInt("ishavead")==1;
			// pvId
			entity.pvId = jresult.getString("pvid");
			// 采买Id
			entity.areaId = jresult.getString("areaid");
			// 上报url
			entity.adPostUrl = jresult.getString("rdposturl");
			// The ad object is read only when ishavead is exactly 1, so a reply without an ad does
			// not need an ad key.
			if(entity.isHaveAD){
				// AD is an inner class of StartUpAdEntity, so it is created through the entity
				// instance.
				entity.ad = entity.new AD();
				JSONObject jad = jresult.getJSONObject("ad");
				entity.ad.showTime = jad.getInt("showtime");
				entity.ad.expireTime = jad.getString("expiretime");
				entity.ad.skipBtn = jad.getInt("skipbtn");
				entity.ad.materialId = jad.getString("materialid");
				entity.ad.thirdADUrl = jad.getString("thirdadurl");
				// Both imgad and gifad must be present; if either is missing, parsing throws.
				JSONObject jimgad = jad.getJSONObject("imgad");
				entity.ad.imgUrl = jimgad.getString("imgurl");
				entity.ad.openImgUrl = jimgad.getString("openurl");
				JSONObject jgifad = jad.getJSONObject("gifad");
				entity.ad.gifUrl = jgifad.getString("imgurl");
				entity.ad.openGifUrl = jgifad.getString("openurl");
			}
			return entity;
		}
}
