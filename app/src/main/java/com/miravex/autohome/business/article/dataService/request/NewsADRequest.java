/*
 * Builds the ad request for one page of the news list and turns its JSON reply into a
 * NewsDataResult. makeParams collects device, network, location and app details as form pairs for
 * a fixed ad endpoint. parseData fills two lists, focus items and in-list ads, and tags each with
 * its posindex so NewsAdReqManagerSync can place it among the news items.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;
import android.os.Build;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.NewsDataResult;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.StringHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻资讯列表广告请求
 *
 */
public class NewsADRequest extends AHDispenseRequest<NewsDataResult> {
	private Context context;
	private String pageindex;  //页码--分页时使用
	private String Tag = "NewsRequest";
	
	/**
	 * context may be null; makeParams then leaves out the random pair. pageindex is sent exactly
	 * as given.
	 */
	public NewsADRequest(Context context, String pageindex) {
		super(context, null);
		this.context = context;
		this.pageindex = pageindex;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		htmlParams.add(new BasicNameValuePair("newstype", "0"));
		htmlParams.add(new BasicNameValuePair("pageindex", pageindex));
		htmlParams.add(new BasicNameValuePair("networkid", new StringBuilder(String.valueOf(PhoneHelper.getNetProvider())).toString())); // 网络运营商
		htmlParams.add(new BasicNameValuePair("idfa", "0")); // Android手机该参数传0
		htmlParams.add(new BasicNameValuePair("deviceid", PhoneHelper.getIMEI())); // 设备唯一值，Android的deviceid=IMEI
		htmlParams.add(new BasicNameValuePair("mac", PhoneHelper.getMACAddress())); // 手机MAC地址
		htmlParams.add(new BasicNameValuePair("appid", "2")); // app标识
		htmlParams.add(new BasicNameValuePair("platform", "2")); // 平台
		htmlParams.add(new BasicNameValuePair("version", AHClientConfig.getInstance().getAhClientVersion())); // 客户端app版本
		// This branch needs the application context to be a MyApplication; any other type makes
		// the cast throw ClassCastException.
		if (context != null) {
			MyApplication app = (MyApplication) context.getApplicationContext();
			htmlParams.add(new BasicNameValuePair("random", app.getADRandom(false)));
		}
		htmlParams.add(new BasicNameValuePair("cityid", new StringBuilder(String.valueOf(DataCache.getRealLocationCityID())).toString())); //城市id
		String buildid = "";
		// Spaces are stripped from brand and model, and a null becomes an empty string, so both
		// pairs are always sent; for example "A B" is sent as "AB".
		if (android.os.Build.BRAND != null) {
			buildid = android.os.Build.BRAND.replace(" ", "");
		}
		htmlParams.add(new BasicNameValuePair("devicebrand", buildid)); //手机品牌
		String model = "";
		if (android.os.Build.MODEL != null) {
			model = android.os.Build.MODEL.replace(" ", "");
		}
		htmlParams.add(new BasicNameValuePair("devicemodel", model)); // 手机型号
		rqParams.setParams(htmlParams);
		rqParams.setUrl(UrlConstant.API_AD_PREFIX + "/ad/FocusAdAndNewsListAd.ashx");
		return rqParams;
	}
	
	@Override
	public String getCachekey() {
		// The same empty key is returned for every page.
		return "";
	}

	@Override
	public NewsDataResult parseData(String json) throws ApiException {
		LogUtil.d(Tag,json);
		NewsDataResult ret = new NewsDataResult();

		try {
			JSONObject root = new JSONObject(json);
			// returncode and message are optional; when one is absent, ret keeps whatever default
			// NewsDataResult gives it.
			if (root.has("returncode")) {
				ret.setReturnCode(root.getInt("returncode"));
			}
			if (root.has("message")) {
				ret.setMessage(root.getString("message"));
			}
			// Items are parsed only for return code 0 with a result object; otherwise ret carries
			// just the code and message, with no parsed items.
			if (ret.getReturnCode() == 0 && root.has("result")) {
				if (root.getJSONObject("result").has("focusimglist")) {
					JSONArray jsonArray_focusimg = root.getJSONObject("result").getJSONArray("focusimglist");
					for (int i = 0; i < jsonArray_focusimg.length(); i++) {
						JSONObject object = jsonArray_focusimg.getJSONObject(i);
						NewsEntity focusimg = new NewsEntity();

						// id, imgpath, title, type, replycount, pageindex, mediatype and posindex
						// are required here: a missing one throws JSONException, which aborts the
						// whole parse.
						focusimg.setId(object.getInt("id"));
						focusimg.setSmallpic(object.getString("imgpath"));
						focusimg.setTitle(object.getString("title"));
						focusimg.setType(object.getString("type"));
						focusimg.setReplycount(object.getString("replycount"));
						focusimg.setPageIndex(object.getInt("pageindex"));
						// jumptype and url are optional for focus items and stay unset when
						// absent.
						if(object.has("jumptype")){
							focusimg.setJumpTo(object.getInt("jumptype"));
						}
						if(object.has("url")){
							focusimg.setJumpBrowserUrl(object.getString("url"));
						}
						focusimg.setMediaType( object.getString("mediatype"));
						focusimg.setPosindex(object.getInt("posindex"));
						ret.focusimg.add(focusimg);
					}
				}
				if (root.getJSONObject("result").has("adlist")) {
				JSONArray adListArray = root.getJSONObject("result").getJSONArray("adlist");
				for (int i = 0; i < adListArray.length(); i++) {
					NewsEntity newsEntity = new NewsEntity();
					JSONObject adObject = adListArray.getJSONObject(i);
					// Every key read in this loop is required, url included, and the title passes
					// through StringHelper.StringFilter before it is stored.
					newsEntity.setId(adObject.getInt("id"));
					newsEntity.setType(adObject.getString("type"));
					newsEntity.setTitle(StringHelper.StringFilter(adObject.getString("title")));
					newsEntity.setTime(adObject.getString("pubtime"));
					newsEntity.setSmallpic(adObject.getString("imgpath"));
					newsEntity.setJumpBrowserUrl(adObject.getString("url"));
					// In-list ads always get jump type 1, an empty detail index and the ad flag,
					// whatever the reply contains.
					newsEntity.setJumpTo(1);
					newsEntity.setIndexdetail("");
					newsEntity.setAD(true);
					newsEntity.setPosindex(adObject.getInt("posindex"));
					ret.newlist.resourceList.add(newsEntity);
				}
				}
			}

		} catch (JSONException e) {
			// Any JSON error, a missing required key included, becomes ApiException code -20002,
			// so callers never receive a half-filled result.
			throw new ApiException(-20002,"解析Json异常", e);
		}
		return ret;
	}

	

}
