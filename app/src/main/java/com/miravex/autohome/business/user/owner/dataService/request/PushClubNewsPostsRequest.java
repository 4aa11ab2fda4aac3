/*
 * Uploads favourite changes stored on the device for news, forum, topic, video, koubei and shuoke
 * items in one signed request. creatParamFromDB reads each category's pending rows from
 * FavoritesDb and adds the login key when a user is logged in. isHaveLocalData turns those rows
 * into name/value pairs, with each non-empty category becoming a JSON array string under its own
 * field name, and stores them in the params field. makeParams then passes that same list to
 * RequestParams, so isHaveLocalData must run first or the request carries no fields. parseData
 * reads only returncode and message from the reply.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoriteUpParamEntity;
import com.miravex.autohome.business.user.owner.bean.PushClubNewsPostsParamEntity;
import com.miravex.autohome.business.user.owner.bean.PushEntity;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送论坛
 */
public class PushClubNewsPostsRequest extends AHDispenseRequest<PushEntity> {
	/**
	 * Set to true only when creatParamFromDB returns an entity, meaning at least one category has
	 * pending rows; nothing in this class sets it back to false.
	 */
	private boolean isHaveLocalData = false;

	public PushClubNewsPostsRequest(Context context,
			IApiDataListener mListener) {
		super(context, mListener);
	}

	/**
	 * Form fields shared by two methods: isHaveLocalData appends to this list and makeParams hands
	 * it to RequestParams. Each call of isHaveLocalData that finds local data appends another full
	 * set of fields.
	 */
	List<NameValuePair> params = new ArrayList<NameValuePair>();

	/**
	 * Returns false and adds no fields when creatParamFromDB gives null. Otherwise it adds the
	 * three fixed fields, then one JSON-array field per non-empty category, and returns true.
	 */
	public boolean isHaveLocalData() {
		PushClubNewsPostsParamEntity upParam = creatParamFromDB();

		// 如果本地无数据不需要发起请求
		if (upParam == null) {
			return isHaveLocalData;
		}else {
			isHaveLocalData = true;
		}
		
		params.add(new BasicNameValuePair("_appid", "app"));
		// The authorization value is the logged-in user's key. When nobody is logged in,
		// creatParamFromDB never sets it, so the value sent is whatever the entity holds by
		// default.
		params.add(new BasicNameValuePair("authorization", upParam.getAuthorization()));
		params.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
		
		// Each row becomes an object with id, time and action. id and action are converted to
		// strings, so id 42 with action 1 gives "42" and "1". time is put exactly as getTime
		// returns it.
		if (upParam != null && upParam.getBbslist() != null) {
			JSONArray bbslist = new JSONArray();// 论坛
			for (int i = 0; i < upParam.getBbslist().size(); i++) {
				FavoriteUpParamEntity bbsEntity = upParam.getBbslist().get(i);
				JSONObject bbsObject = new JSONObject();
				try {
					bbsObject.put("id", String.valueOf(bbsEntity.getId()));
					bbsObject.put("time", bbsEntity.getTime());
					bbsObject.put("action", String.valueOf(bbsEntity.getAction()));
				} catch (JSONException e) {
					// A JSONException from put is only printed, and the partly filled object is
					// still appended to the array.
					e.printStackTrace();
				}
				bbslist.put(bbsObject);
			}
			// An empty list adds no bbslist field at all, rather than an empty array string.
			if (upParam.getBbslist().size() > 0) {
				params.add(new BasicNameValuePair("bbslist", bbslist.toString()));
			}
			
		}
		// The topic, article, video, koubei and shuoke blocks repeat the same id/time/action
		// shape; only the list read and the field name differ.
		if (upParam != null && upParam.getTopiclist() != null) {
			JSONArray topiclist = new JSONArray();// 帖子
			for (int i = 0; i < upParam.getTopiclist().size(); i++) {
				FavoriteUpParamEntity topicEntity = upParam.getTopiclist().get(i);
				JSONObject topicObject = new JSONObject();
				try {
					topicObject.put("id", String.valueOf(topicEntity.getId()));
					topicObject.put("time", topicEntity.getTime());
					topicObject.put("action", String.valueOf(topicEntity.getAction()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				topiclist.put(topicObject);
			}
			if (upParam.getTopiclist().size() > 0) {
				params.add(new BasicNameValuePair("topiclist", topiclist
						.toString()));
			}
			
		}
		if (upParam != null && upParam.getArticlelist() != null) {
			JSONArray articlelist = new JSONArray();// 新闻
			for (int i = 0; i < upParam.getArticlelist().size(); i++) {
				FavoriteUpParamEntity articleEntity = upParam.getArticlelist()
						.get(i);
				JSONObject articleObj = new JSONObject();
				try {
					articleObj.put("id", String.valueOf(articleEntity.getId()));
					articleObj.put("time", articleEntity.getTime());
					articleObj.put("action", String.valueOf(articleEntity.getAction()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				articlelist.put(articleObj);
			}
			if (upParam.getArticlelist().size() > 0) {
				params.add(new BasicNameValuePair("articlelist", articlelist
						.toString()));
			}
			
		}
		
		if (upParam != null && upParam.getVideolist() != null) {// 视频
			JSONArray videolist = new JSONArray();
			for (int i = 0; i < upParam.getVideolist()
					.size(); i++) {
				FavoriteUpParamEntity articleEntity = upParam
						.getVideolist().get(i);
				JSONObject videoObj = new JSONObject();
				try {
					videoObj.put("id", String.valueOf(articleEntity.getId()));
					videoObj.put("time", articleEntity.getTime());
					videoObj.put("action", String.valueOf(articleEntity.getAction()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				videolist.put(videoObj);
			}
			if (upParam.getVideolist().size() > 0) {
				// Video rows go out under the field name StVideo, unlike the other categories'
				// list names.
				params.add(new BasicNameValuePair("StVideo", videolist
						.toString()));
			}
			
		}
		if (upParam != null && upParam.getKoubeilist() != null) {// 口碑
			JSONArray koubeilist = new JSONArray();
			for (int i = 0; i < upParam.getKoubeilist()
					.size(); i++) {
				FavoriteUpParamEntity articleEntity = upParam
						.getKoubeilist().get(i);
				JSONObject koubeiObj = new JSONObject();
				try {
					koubeiObj.put("id", String.valueOf(articleEntity.getId()));
					koubeiObj.put("time", articleEntity.getTime());
					koubeiObj.put("action", String.valueOf(articleEntity.getAction()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				koubeilist.put(koubeiObj);
			}
			if (upParam.getKoubeilist().size() > 0) {
				// Koubei rows are sent under the field name koubei, without the list suffix.
				params.add(new BasicNameValuePair("koubei", koubeilist.toString()));
			}
			
		}
		if (upParam != null && upParam.getShuokelist() != null) {// 说客
			JSONArray shuokelist = new JSONArray();
			
			for (int i = 0; i < upParam.getShuokelist().size(); i++) {
				FavoriteUpParamEntity articleEntity = upParam.getShuokelist().get(i);
				JSONObject shuokeObj = new JSONObject();
				try {
					shuokeObj.put("id", String.valueOf(articleEntity.getId()));
					shuokeObj.put("time", articleEntity.getTime());
					shuokeObj.put("action",String.valueOf(articleEntity.getAction()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				shuokelist.put(shuokeObj);
			}
			if (upParam.getShuokelist().size() > 0) {
				params.add(new BasicNameValuePair("shuokelist", shuokelist.toString()));
			}
			
		}
		
		return isHaveLocalData;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		rqParams.setParams(params);
		// The request is signed: it carries the app key from DataCache and the app timestamp from
		// CommRequestManager. That timestamp string must parse as a long, or Long.parseLong throws
		// NumberFormatException.
		rqParams
				.setUrl("https://i.api.carsite.example/api/collection/AppSyncCollection");
		rqParams.setAppKey(DataCache.getAppKey());
		rqParams.setTimeStamp(Long.parseLong(CommRequestManager.getInstance()
				.getTimeStamp("app")));
		rqParams.setSign(true);
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return null;
	}

	@Override
	public PushEntity parseData(String jsonTxt)
			throws ApiException {
		PushEntity pushEntity = new PushEntity();
		try {
			// Both returncode and message are required. A missing key or non-JSON text raises
			// JSONException, which is rethrown as ApiException with code -20002. returncode is
			// read as a string and then parsed, so a non-numeric value throws
			// NumberFormatException, which this catch does not handle.
			JSONObject root = new JSONObject(new StringBuilder().append(
					jsonTxt).toString());
			String returncode = root.getString("returncode");
			String message = root.getString("message");
			pushEntity.setReturncode(Integer.parseInt(returncode));
			pushEntity.setMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return pushEntity;
	}

	/**
	 * Queries FavoritesDb once per DBTypeEnum category (News, Club, Topic, Video, KouBei, ShuoKe).
	 * Authorization is set only for a logged-in user.
	 */
	private PushClubNewsPostsParamEntity creatParamFromDB() {
		PushClubNewsPostsParamEntity reqClubNewsPostsUpParam = new PushClubNewsPostsParamEntity();
		FavoritesDb fadb = FavoritesDb.getInstance();
		if (MyApplication.getInstance().getIsLogin()) {
			reqClubNewsPostsUpParam.setAuthorization(MyApplication
					.getInstance().getUser_2().getKey());
		}
		ArrayList<FavoriteUpParamEntity> articlelist = fadb
				.getUpReqParam(DBTypeEnum.News.value());
		reqClubNewsPostsUpParam.setArticlelist(articlelist);
		ArrayList<FavoriteUpParamEntity> clublist = fadb
				.getUpReqParam(DBTypeEnum.Club.value());
		reqClubNewsPostsUpParam.setBbslist(clublist);

		ArrayList<FavoriteUpParamEntity> topiclist = fadb
				.getUpReqParam(DBTypeEnum.Topic.value());
		reqClubNewsPostsUpParam.setTopiclist(topiclist);

		ArrayList<FavoriteUpParamEntity> videolist = fadb
				.getUpReqParam(DBTypeEnum.Video.value());
		reqClubNewsPostsUpParam.setVideolist(videolist);

		ArrayList<FavoriteUpParamEntity> koubeilist = fadb
				.getUpReqParam(DBTypeEnum.KouBei.value());
		reqClubNewsPostsUpParam.setKoubeilist(koubeilist);
		ArrayList<FavoriteUpParamEntity> shuokelist = fadb
				.getUpReqParam(DBTypeEnum.ShuoKe.value());
		reqClubNewsPostsUpParam.setShuokelist(shuokelist);
		// Returns null only when all six lists are empty. Calling isEmpty on each result assumes
		// getUpReqParam never returns null.
		if (articlelist.isEmpty() && clublist.isEmpty()
				&& topiclist.isEmpty() && videolist.isEmpty()
				&& koubeilist.isEmpty() && shuokelist.isEmpty()) {
			return null;
		}
		return reqClubNewsPostsUpParam;
	}
}
