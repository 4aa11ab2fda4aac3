/*
 * Builds and parses the request for the ads placed in the news feed: focus-image ads, creative ads
 * and in-list information ads. The constructors only store the paging, type, city and location
 * inputs. makeParams adds device, network, app and version fields to them and aims the request at
 * the FocusAdAndNewsListAd endpoint. parseData turns the JSON reply into one NewsAdvertEntity. It
 * fills each of the three ad lists only when the reply's returncode is 0 and the matching array is
 * present under "result".
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;
import android.os.Build;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.CreativeAdvertButtonEntity;
import com.miravex.autohome.business.article.bean.CreativeAdvertEntity;
import com.miravex.autohome.business.article.bean.FocusimgAdverEntity;
import com.miravex.autohome.business.article.bean.InformationAdvertEntity;
import com.miravex.autohome.business.article.bean.NewsAdvertEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.StringHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAdvertRequest extends AHDispenseRequest<NewsAdvertEntity> {

	private String Tag = "NewsRequest";
	private Context context;
	/**
	 * Page number, sent as-is in the "pageindex" parameter.
	 */
	private String pageindex;
	/**
	 * Stays 0 when the short constructor is used; it is sent as the "newstype" parameter.
	 */
	private int newstype = 0;
 	/**
 	 * "0" is a sentinel: when it is set, makeParams sends the city id from
 	 * DataCache.getRealLocationCityID() instead.
 	 */
 	private String cityId="0";

	/**
	 * Both coordinates stay null with the two-argument constructor, and they are still added as
	 * the "lat" and "lon" parameters.
	 */
	private String lat;
	private String lon;


	/**
	 * Leaves newstype at 0, cityId at "0" and lat/lon null, and passes a null listener to the base
	 * request.
	 */
	public NewsAdvertRequest(Context context, String pageindex) {
		super(context, null);
		this.context = context;
		this.pageindex = pageindex;

	}

	public NewsAdvertRequest(Context context, String pageindex, String cityId,
			int newstype,String lat,String lon) {
		super(context, null);
		this.context = context;
		this.pageindex = pageindex;
		this.newstype = newstype;
		this.cityId = cityId;
		this.lat = lat;
		this.lon = lon;
	}

	@Override
	public RequestParams makeParams() throws ApiException{
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		htmlParams.add(new BasicNameValuePair("newstype", newstype + ""));
		htmlParams.add(new BasicNameValuePair("pageindex", pageindex));
		htmlParams.add(new BasicNameValuePair("networkid", PhoneHelper.getNetProvider() + ""));
		htmlParams.add(new BasicNameValuePair("idfa","0" ));
		htmlParams.add(new BasicNameValuePair("deviceid",PhoneHelper.getIMEI()));
		htmlParams.add(new BasicNameValuePair("mac",PhoneHelper.getMACAddress()));

		htmlParams.add(new BasicNameValuePair("appid","2"));
		htmlParams.add(new BasicNameValuePair("platform", "2"));
		htmlParams.add(new BasicNameValuePair("version", AHClientConfig
				.getInstance().getAhClientVersion()));
		// The "random" parameter relies on the application context being a MyApplication. With a
		// null context the parameter is left out entirely rather than sent empty.
		if(context!=null){
		MyApplication myApplication=(MyApplication) context.getApplicationContext();
		htmlParams.add(new BasicNameValuePair("random",myApplication.getADRandom(false)));
		}
		// Example: a cityId of "0" sends the located city id, while any other value, such as
		// "110100", is sent unchanged.
		htmlParams
		.add(new BasicNameValuePair("cityid", "0".equals(cityId) ? DataCache.getRealLocationCityID() + "" :cityId));


		// Brand and model are sent with every space removed, so a brand reported as "Foo Bar" goes
		// out as "FooBar". A null field becomes an empty string.
		String devicebrand = "";
		if (android.os.Build.BRAND != null) {
			devicebrand = android.os.Build.BRAND.replace(" ", "");
		}
		htmlParams.add(new BasicNameValuePair("devicebrand", devicebrand));

		String devicemodel = "";
		if (android.os.Build.MODEL != null) {
			devicemodel = android.os.Build.MODEL.replace(" ", "");
		}
		htmlParams.add(new BasicNameValuePair("devicemodel", devicemodel));
		htmlParams.add(new BasicNameValuePair("lat", lat));
		htmlParams.add(new BasicNameValuePair("lon", lon));

		rqParams.setParams(htmlParams);
		rqParams.setUrl(UrlConstant.API_AD_PREFIX + "/ad/FocusAdAndNewsListAd.ashx");
		return rqParams;

	}
	@Override
	public String getCachekey() {
		// Returns an empty string rather than null as the cache key.
		return "";
	}

	/**
	 * Reads returncode and message at the top level first. Only when the code is 0 and "result"
	 * exists does it read the three optional arrays. A missing returncode leaves the entity's own
	 * default code in place, and that default then decides whether the lists are parsed. Any
	 * JSONException, for example "result" not being an object, becomes an ApiException with code
	 * -20002.
	 */
	@Override
	public NewsAdvertEntity parseData(String jsonText) throws ApiException {
		LogUtil.d(Tag, jsonText);

		NewsAdvertEntity ret = new NewsAdvertEntity();
		try {
		      JSONObject root = new JSONObject(jsonText);
		      if (root.has("returncode")) {
		        ret.setReturncode(root.optInt("returncode"));
		      }

		      if (root.has("message")) {
		        ret.setMessage(root.optString("message"));
		      }

		      if (ret.getReturncode() == 0) {
		    	if(root.has("result")){
		    	if(root.getJSONObject("result").has("focusimglist")){
		        JSONArray jsonArray_focusimg = root.getJSONObject("result").getJSONArray("focusimglist");
		        for (int i = 0; i < jsonArray_focusimg.length(); i++) {
		          JSONObject object = jsonArray_focusimg.getJSONObject(i);
		          FocusimgAdverEntity focusimg = new FocusimgAdverEntity();
		          // optInt and optString give 0 and "" for absent keys, so a sparse item still
		          // yields an entity. Only jumptype and url are guarded by has(), so the entity
		          // keeps its own defaults for them when they are missing.
		          focusimg.setId(object.optInt("id"));
		          focusimg.setImgpath(object.optString("imgpath"));
		          focusimg.setTitle(object.optString("title"));
		          focusimg.setType(object.optString("type"));
		          focusimg.setReplycount(object.optInt("replycount"));
		          focusimg.setPageindex(object.optInt("pageindex"));
		          if (object.has("jumptype")) {
		            focusimg.setJumptype(object.optInt("jumptype"));
		          }
		          if (object.has("url")) {
		            focusimg.setUrl(object.optString("url"));
		          }
		          focusimg.setMediatype(object.optInt("mediatype"));
		          focusimg.setPosindex(object.optInt("posindex"));
		          // Appends to the list the entity already holds instead of replacing it.
		          ret.getFocusimgList().add(focusimg);
		        }
		    	}

		    	if(root.getJSONObject("result").has("creativeadlist")){
		    		JSONArray creativelist = root.getJSONObject("result").optJSONArray("creativeadlist");
		    		 // An empty or non-array "creativeadlist" leaves the entity's creative list
		    		 // untouched, because setCreativeadList is only reached after at least one
		    		 // item is built.
		    		 if(creativelist != null && creativelist.length() > 0){

				  int length = creativelist.length();
				  ArrayList<CreativeAdvertEntity> creativeAdEntityList = new ArrayList<CreativeAdvertEntity>(length);
				  for(int i = 0 ; i < length ; i++){
					  JSONObject object = creativelist.optJSONObject(i);
					  CreativeAdvertEntity creativead = new CreativeAdvertEntity();
					  // Every parsed creative ad is tagged with advert type 0. Several JSON keys
					  // map to differently named fields: "areaid" to banner id, "auto_pub_stamp"
					  // to countdown time, "cover_imgpath" to banner picture, "contents_type" to
					  // sub-page type and "title" to countdown title.
					  creativead.setAdvertType(0);
					  creativead.setId(object.optInt("id"));
					  creativead.setBannerid(object.optString("areaid"));
					  creativead.setBannertype(object.optInt("bannertype"));
					  creativead.setClickaction(object.optInt("clickaction"));
					  creativead.setCountdowntime(object.optString("auto_pub_stamp"));
					  creativead.setBannerpic(object.optString("cover_imgpath"));
					  creativead.setLandingurl(object.optString("landingurl"));
					  creativead.setCloseurl(object.optString("closeurl"));
					  creativead.setSubpagetype(object.optInt("contents_type"));
					  creativead.setSubpic(object.optString("contents_imgpath"));
					  creativead.setVideourl(object.optString("video_path"));
					  creativead.setCountdowntitle(object.optString("title"));
					  creativead.setTitle_end(object.optString("title_end"));
					  // Each button keeps only its image path and landing URL, appended in array
					  // order to the ad's button list.
					  if(object.has("buttonlist")){
						JSONArray jsonArray_buttonlist = object.optJSONArray("buttonlist");
						for (int j = 0; j < jsonArray_buttonlist.length(); j++) {
						  JSONObject objectButton = jsonArray_buttonlist.getJSONObject(j);
						  CreativeAdvertButtonEntity creativeButton = new CreativeAdvertButtonEntity();
						  creativeButton.setPic(objectButton.optString("button_imgpath"));
						  creativeButton.setUrl(objectButton.optString("button_landingurl"));
						  creativead.getButtonlist().add(creativeButton);
						}
					  }
					  creativead.setClickvideo(object.optString("contents_url"));
					  creativead.setCover_url(object.optString("cover_url"));
					  creativead.setCover_thurl(object.optString("cover_thurl"));
					  creativead.setContents_thurl(object.optString("contents_thurl"));
					  creativeAdEntityList.add(creativead);
				  }
				  ret.setCreativeadList(creativeAdEntityList);
		    		 }
		    	}

		      // In-list ads are appended the same way as focus images. Only their title passes
		      // through StringHelper.StringFilter; every other field is copied as read.
		      if(root.getJSONObject("result").has("adlist")){
		        JSONArray adListArray = root.getJSONObject("result").getJSONArray("adlist");
		        for (int i = 0; i < adListArray.length(); i++) {
		        	InformationAdvertEntity information = new InformationAdvertEntity();
		          JSONObject adObject = adListArray.getJSONObject(i);
		          information.setId(adObject.optInt("id"));
		          information.setType(adObject.optInt("type"));
		          information.setTitle(StringHelper.StringFilter(adObject
		                  .optString("title")));
		          information.setPubtime(adObject.optString("pubtime"));
		          information.setImgpath(adObject.optString("imgpath"));
		          information.setUrl(adObject.optString("url"));
		          information.setPosindex(adObject.optInt("posindex"));
		          information.setAdtype(adObject.optInt("adtype"));
		          information.setVideourl(adObject.optString("videourl"));
		          information.setVideonumber(adObject.optInt("videonumber"));
		          information.setSeriesname(adObject.optString("seriesname"));
		          information.setDealername(adObject.optString("dealername"));
		          information.setDealertel(adObject.optString("dealertel"));
		          information.setClickurl(adObject.optString("clickurl"));
		          information.setClickvideo(adObject.optString("clickvideo")) ;
		          information.setClickphone(adObject.optString("clickphone"));
		          ret.getInformationList().add(information);
		        }
		      }
		    	}
		    }
		} catch (JSONException e) {
		      throw new ApiException(-20002, "解析Json异常", e);
		}
		return ret;
	}
}
