/*
 * Fetches one page of featured-channel content from the ad service and merges three kinds of entry
 * into one list: recommended topics, ads and test-drive topics. makeParams sends the page index
 * along with device, network, app version, city and login details. parseData first adds entries
 * from "commentlist", then goes through "adlist" in order. Each entry is flagged by its kind, and
 * its "posindex" is kept as it arrives. Nothing here is cached, and the request is built with no
 * listener.
 */
package com.miravex.autohome.business.club.dataService.request;

import android.content.Context;
import android.os.Build;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JingXuanTopicADRequest extends AHDispenseRequest<ListDataResult<TopicEntity>> {

	
	private String Tag="JingXuanTopicADRequest";
	private String mPageIndex ;
	private Context mContext;
	
	public JingXuanTopicADRequest(Context context,String mPageIndex) {
		super(context, null);
		mContext = context;
		this.mPageIndex = mPageIndex;
	}
	
	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		htmlParams.add(new BasicNameValuePair("pageindex", mPageIndex));
		htmlParams.add(new BasicNameValuePair("networkid", PhoneHelper.getNetProvider() + ""));
		htmlParams.add(new BasicNameValuePair("idfa", "0"));
		htmlParams.add(new BasicNameValuePair("deviceid", PhoneHelper.getIMEI()));
		htmlParams.add(new BasicNameValuePair("mac", PhoneHelper.getMACAddress()));
		htmlParams.add(new BasicNameValuePair("appid", "2"));
		htmlParams.add(new BasicNameValuePair("platform", "2"));
		htmlParams.add(new BasicNameValuePair("version", AHClientConfig.getInstance()
						.getAhClientVersion()));
		htmlParams.add(new BasicNameValuePair("cityid", DataCache.getRealLocationCityID() + ""));
		// Spaces are stripped from brand and model, and a null value becomes an empty string, so
		// neither query value carries spaces or the text "null".
		String brand = Build.BRAND != null ? Build.BRAND.replace(" ", "") : "";
		htmlParams.add(new BasicNameValuePair("devicebrand", brand + ""));
		String model = Build.MODEL != null ? Build.MODEL.replace(" ", "") : "";
		htmlParams.add(new BasicNameValuePair("devicemodel", model + ""));
		MyApplication app = MyApplication.getInstance();
		// An anonymous user sends an empty userid rather than omitting the parameter.
		String userId = "";
		if (app.getIsLogin()) {
			userId = app.getUser_2().getUserid() + "";
		}
		htmlParams.add(new BasicNameValuePair("userid", userId));
		// The random value is taken from the application with false passed; what that argument
		// changes is up to MyApplication.
		htmlParams.add(new BasicNameValuePair("random", app.getADRandom(false)));
		
		rqParams.setParams(htmlParams);
		rqParams.setUrl(UrlConstant.API_AD_PREFIX + "/ad/JingXuanAd.ashx");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// The key is empty, and parseData writes no cache entry.
		return "";
	}
	
	
	@Override
	public ListDataResult<TopicEntity> parseData(String jsonText)
			throws ApiException {
		ListDataResult<TopicEntity> ret = new ListDataResult<TopicEntity>();
		try {
			JSONObject jsonObject = new JSONObject(jsonText);
			ret.success = jsonObject.getInt("returncode");
			ret.message = jsonObject.getString("message");
			// A nonzero returncode, or a reply with no "result", gives an empty list that still
			// carries the server's code and message.
			if (ret.success == 0 && jsonObject.has("result")) {
				JSONObject jsonObject_result = jsonObject
						.getJSONObject("result");
                // 推荐
				if (jsonObject_result.has("commentlist")) {
					JSONArray recommendListArray = jsonObject_result.getJSONArray("commentlist");
					for(int i = 0 ; i < recommendListArray.length(); i ++){
						JSONObject recommendObject = recommendListArray.getJSONObject(i);
						int adType = recommendObject.getInt("adtype");
						int id = recommendObject.getInt("objid");
						// This is a break, not a skip: the first entry that is not type 6, or has
						// an id of zero or below, ends the loop. With types 6, 6, 1, 6, only the
						// first two are added and the fourth is never read.
						if(adType != 6 || id <= 0){
							break;
						}
						TopicEntity recommend = new TopicEntity();
						recommend.setTitle(recommendObject.getString("title"));
						recommend.setLastReplyDate(recommendObject.getString("pubtime"));
						recommend.setPostUserName("");
						recommend.setImgUrl(recommendObject.getString("imgpath"));
						recommend.setJumpUrl(recommendObject.getString("url"));
						recommend.setJumpTo(recommendObject.getInt("jumptype"));
						recommend.setReplyCounts(recommendObject.getInt("replycount"));
						recommend.setTopicId(id);
						recommend.setBbsName(recommendObject.getString("bbsname"));
						recommend.setBbsId(recommendObject.getInt("bbsid"));
						recommend.setBbsType(recommendObject.getString("bbstype"));
						recommend.setPosIndex(recommendObject.getInt("posindex"));
						recommend.setHaveRead(FavoritesDb.getInstance().isExistHistory(recommend.getTopicId(), DBTypeEnum.Topic.value()));
						recommend.setRecommend(true);
						ret.resourceList.add(recommend);
					}
						
				}
				
				// AD
				JSONArray jsonArray = jsonObject_result.getJSONArray("adlist");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject_topic = jsonArray.getJSONObject(i);
					int adType = jsonObject_topic.getInt("adtype");
					// Types other than 0 and 1 are passed over silently, and the loop goes on.
					// Entries whose id is zero or below are dropped.
					if(adType == 0){// 0:广告，1：精选，
						// Ads read their id from "id", while type 1 entries and recommendations
						// read "objid".
						int id = jsonObject_topic.getInt("id");
						if(id > 0){
							TopicEntity ad = new TopicEntity();
							ad.setTitle(jsonObject_topic.getString("title"));
							ad.setImgUrl(jsonObject_topic.getString("imgpath"));
							ad.setJumpUrl(jsonObject_topic.getString("url"));
							// For ads, the publish time is stored in the post-user-name field, not
							// the last-reply date.
							ad.setPostUserName(jsonObject_topic.getString("pubtime"));
							int jumptype = jsonObject_topic.getInt("jumptype");
							ad.setJumpTo(jumptype);
							ad.setAD(true);
							ad.setPosIndex(jsonObject_topic.getInt("posindex"));
							ret.resourceList.add(ad);
						}
					}else if(adType == 1){
						int id = jsonObject_topic.getInt("objid");
						if(id > 0){
							TopicEntity topic = new TopicEntity();
							topic.setTitle(jsonObject_topic.getString("title"));
							topic.setImgUrl(jsonObject_topic.getString("imgpath"));
							topic.setLastReplyDate(jsonObject_topic.getString("pubtime"));
							topic.setTopicId(id);
							topic.setBbsId(jsonObject_topic.getInt("bbsid"));
							topic.setBbsType(jsonObject_topic.getString("bbstype"));
							// Every type 1 entry gets this fixed forum name, whatever the reply
							// says.
							topic.setBbsName("超级试驾员");
							topic.setPostUserName("");
							topic.setReplyCounts(jsonObject_topic.getInt("replycount"));
							topic.setHaveRead(FavoritesDb.getInstance().isExistHistory(topic.getTopicId(), DBTypeEnum.Topic.value()));
							topic.setPosIndex(jsonObject_topic.getInt("posindex"));
							// "url" is optional only here: recommendations and ads need it, and a
							// missing one throws.
							if(jsonObject_topic.has("url")){//后台没数据就不取
								topic.setJumpUrl(jsonObject_topic.getString("url"));
							}
							topic.setSuperTestDrive(true);
							ret.resourceList.add(topic);
						}
					}
				}
			}
		} catch (JSONException e) {
			// The JSON error is kept as the cause, unlike the other parsers, which pass an empty
			// message.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return ret;
	}

}
