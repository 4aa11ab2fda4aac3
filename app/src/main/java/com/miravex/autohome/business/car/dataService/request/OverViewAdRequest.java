/*
 * Fetches a single advert for a car series from the ad service and returns it wrapped in a
 * SeriesEntity. makeParams sends the advert type and series id together with device, network and
 * app details and a city id. The city falls back to the stored location city while cityId is still
 * "0". parseData copies returncode and message onto the entity. When the code is 0 and a result
 * object is present, it also fills an AdvertEntity from it. Both constructors pass a null listener
 * to the base class.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;
import android.os.Build;

import com.miravex.autohome.business.car.bean.AdvertEntity;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

 /**
 * 功能：后台获取广告
 * 
 */
public class  OverViewAdRequest extends AHDispenseRequest<SeriesEntity>{

	private String Tag = "NewsRequest";
	/**
	 * While this stays "0", makeParams sends DataCache's location city instead; only the
	 * four-argument constructor sets it.
	 */
	private String cityId = "0";
	private String seriesId;
	private String advertype;


	public OverViewAdRequest(Context context,String advertype,String seriesId) {
		super(context, null);
		this.seriesId = seriesId;
		this.advertype=advertype;
	}
	
	public OverViewAdRequest(Context context,String cityId,String advertype,String seriesId) {
		super(context, null);
		this.seriesId = seriesId;
		this.advertype=advertype;
		this.cityId=cityId;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		htmlParams.add(new BasicNameValuePair("advertype",advertype));
		htmlParams.add(new BasicNameValuePair("series",seriesId));
		// Network provider, device id and MAC are read from PhoneHelper each time makeParams runs.
		htmlParams.add(new BasicNameValuePair("networkid",PhoneHelper.getNetProvider()+""));
		htmlParams.add(new BasicNameValuePair("idfa","0"));
		htmlParams.add(new BasicNameValuePair("deviceid",PhoneHelper.getIMEI()));
		htmlParams.add(new BasicNameValuePair("mac",PhoneHelper.getMACAddress()));
	
		htmlParams.add(new BasicNameValuePair("model",""));
		htmlParams.add(new BasicNameValuePair("jsonpcallback",""));
		htmlParams.add(new BasicNameValuePair("appid","2"));
		htmlParams.add(new BasicNameValuePair("platform","2"));
		htmlParams.add(new BasicNameValuePair("version",AHClientConfig.getInstance().getAhClientVersion()));
		// cityId为"0"时使用定位城市
		htmlParams.add(new BasicNameValuePair("cityid","0".equals(cityId)?DataCache.getRealLocationCityID()+"":cityId));		

		
		// Spaces are stripped from brand and model, so "Some Brand" becomes "SomeBrand"; a null
		// value is sent as an empty string.
		String brand  = Build.BRAND != null?Build.BRAND.replace(" ", ""):"";
		htmlParams.add(new BasicNameValuePair("devicebrand",brand));// 使用品牌
		String deviceModel  = Build.MODEL != null ? Build.MODEL.replace(" ", ""):"";
		htmlParams.add(new BasicNameValuePair("devicemodel",deviceModel));//使用型号	
		rqParams.setParams(htmlParams);		
		rqParams.setUrl(UrlConstant.API_AD_PREFIX+"/ad/GetAdInfo.ashx");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "";
	}

	@Override
	public SeriesEntity parseData(String jsonText) throws ApiException {
		SeriesEntity ret = new SeriesEntity();
		try {
			// returncode and message are both required before anything else is set on the entity.
			JSONObject root = new JSONObject(jsonText);
			int returncode = root.getInt("returncode");
			String message = root.getString("message");
			ret.setReturncode(returncode);
			ret.setMessage(message);
			if(returncode == 0){
				// A success reply without result leaves the advert object unset on the returned
				// entity.
				if(root.has("result")){
					JSONObject advert = root.getJSONObject("result");
					if(advert != null){
				        AdvertEntity adEntity = new AdvertEntity();   
		                // Every advert key is required; a single missing key stops the copy before
		                // setAdvertObj, so returncode and message are set but no advert is.
		                int id=advert.getInt("id");
		                int type=advert.getInt("type");
		                String title=advert.getString("title");	
		                String pubtime=advert.getString("pubtime");		
		                String imgpath=advert.getString("imgpath");
		                String url=advert.getString("url");	
		                int jumptype=advert.getInt("jumptype");	
		                String shorttitle=advert.getString("shorttitle");
		                int isshow=advert.getInt("isshow");	
	                    adEntity.setId(id);	
	                    adEntity.setType(type);
	                    adEntity.setTitle(title);
	                    adEntity.setPubTime(pubtime);
	                    adEntity.setImgpath(imgpath);
	                    adEntity.setAdUrl(url);
	                    adEntity.setJumptype(jumptype);
	                    adEntity.setShortTitle(shorttitle);
	                    adEntity.setIsshow(isshow);
						ret.setAdvertObj(adEntity);
					}
				}
			} 
		} catch (JSONException e) {
			// Parse errors end here: the trace is printed and the partly filled entity is returned
			// instead of an ApiException.
			e.printStackTrace();
		}
		return ret;
	}
}
