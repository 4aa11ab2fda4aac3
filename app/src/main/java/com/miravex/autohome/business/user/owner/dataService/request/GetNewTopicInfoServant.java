/*
 * Fetches the details of one forum topic by id and maps the JSON into a topic object made of a
 * main section, an extension with location data and a list of content cards. getNewTopicData
 * builds the signed query on a new thread. It obtains a timestamp, signs the sorted parameters
 * with the app key, appends the signature and hands the formatted URL to getData with the caller's
 * listener. parseData and its three helpers use the opt accessors, so missing fields fall back to
 * defaults rather than failing.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.text.TextUtils;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.club.bean.NewPublishTopic;
import com.miravex.autohome.business.club.bean.NewTopicCard;
import com.miravex.autohome.business.club.bean.NewTopicMain;
import com.miravex.autohome.business.club.bean.NewTopicext;
import com.miravex.autohome.business.club.bean.Otherattributes;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.URLFormatter;
import com.miravex.autohome.common.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取话题详情信息
 */
public class GetNewTopicInfoServant extends AHBaseServant<NewPublishTopic> {

	private int topicid;

	public GetNewTopicInfoServant(int topicid) {
		this.topicid = topicid;
	}

	@Override
	public NewPublishTopic parseData(String data) throws Exception {
		// Returns null for empty text or when the reply has no "result" object.
		if (!TextUtils.isEmpty(data))
		{
			JSONObject rootJson = new JSONObject(data);
			JSONObject resultJson =rootJson.optJSONObject("result");
			if(resultJson!=null){
				NewPublishTopic topic = new NewPublishTopic();
				JSONObject topicmainJson = resultJson.optJSONObject("topicmain");
				topic.setTopicmain(getTopicMain(topicmainJson));
				// Taken from the response rather than from the field; it is 0 when topicmain is
				// absent.
				int topicid = topicmainJson!=null?topicmainJson.optInt("topicid"):0;
				JSONObject topicextJson = resultJson.optJSONObject("topicext");
				topic.setTopicext(getTopicExt(topicextJson,topicid));
				JSONArray topiccardsList = resultJson.optJSONArray("topiccards");
				topic.setTopiccards(getTopicCards(topiccardsList,topicid));
				return topic;
			}
		}
		return null;
	}
	
	/**
	 * Returns null when the section is missing; absent numeric fields become 0 and absent strings
	 * become empty.
	 */
	private NewTopicMain getTopicMain(JSONObject topicMainJson){
		NewTopicMain topicMainObj = null;
		if(topicMainJson!=null){
			topicMainObj = new NewTopicMain();
			topicMainObj.setTopicid(topicMainJson.optInt("topicid"));
			topicMainObj.setMemberid(topicMainJson.optInt("memberid"));
			topicMainObj.setBbsid(topicMainJson.optInt("bbsid"));
			topicMainObj.setBbs(topicMainJson.optString("bbs"));
			topicMainObj.setTitle(topicMainJson.optString("title"));
			topicMainObj.setInformfriends(topicMainJson.optInt("informfriends"));
		}
		return topicMainObj;
	}
	
	private NewTopicext getTopicExt(JSONObject topicextJson,int topicid){
		NewTopicext topicextObj = null;
		if(topicextJson!=null){
			topicextObj = new NewTopicext();
			topicextObj.setLandmark(topicextJson.optString("landmark"));
			// optDouble yields NaN when a coordinate is missing.
			topicextObj.setLat(topicextJson.optDouble("lat"));
			topicextObj.setLon(topicextJson.optDouble("lon"));
			topicextObj.setPostaddress(topicextJson.optString("postaddress"));
		}
		return topicextObj;
	}
	
	/**
	 * A missing "topiccards" array gives null, not an empty list.
	 */
	private ArrayList<NewTopicCard> getTopicCards(JSONArray cardsListObj,int topicid){
		ArrayList<NewTopicCard> cardsList = null;
		if(cardsListObj !=null){
			int listSize = cardsListObj.length();
			cardsList = new ArrayList<NewTopicCard>(listSize);
			for(int i=0;i<listSize;i++){
				JSONObject cardObj = cardsListObj.optJSONObject(i);
				NewTopicCard topicCard = new NewTopicCard();
				topicCard.setCardid(cardObj.optInt("cardid"));
				topicCard.setUrl(cardObj.optString("url"));
				topicCard.setDes(cardObj.optString("des"));
				topicCard.setCtype(cardObj.optInt("ctype"));
				JSONObject otherAttributesObj = cardObj.optJSONObject("otherattributes");
				if(otherAttributesObj!=null){
					Otherattributes otherAttr = null;
					// Only type 1 cards (width and height) and type 4 cards (_vid and _type) get
					// attributes; for any other type, setOtherAttributes receives null.
					if(topicCard.getCtype()==1){
						otherAttr = new Otherattributes(otherAttributesObj.optInt("width"),otherAttributesObj.optInt("height"));
					}
					else if(topicCard.getCtype()==4){
						otherAttr = new Otherattributes(otherAttributesObj.optString("_vid"),otherAttributesObj.optString("_type"));
					}
					topicCard.setOtherAttributes(otherAttr);
				}
				cardsList.add(topicCard);
			}
		}
		
		return cardsList;
	}
	
	public void getNewTopicData(final ResponseListener<NewPublishTopic> responseListener) {
		
		new Thread() {
			public void run() {
				super.run();
				List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
				urlParams.add(new BasicNameValuePair("_appid", "app.android"));
				// Seconds since the epoch on this device, used only if the timestamp lookup below
				// throws.
				String timestamp = System.currentTimeMillis() / 1000 + "";
				try {
					timestamp = CommRequestManager.getInstance().getTimeStamp("app.android");
				} catch (ApiException e) {
					e.printStackTrace();
				}
				urlParams.add(new BasicNameValuePair("_timestamp", timestamp));
				urlParams.add(new BasicNameValuePair("topicid", String.valueOf(topicid)));
				// The signature is computed before "_sign" is added, so it covers only _appid,
				// _timestamp and topicid.
				String _sign = getInterfaceSign(urlParams,DataCache.getAppKey());
				urlParams.add(new BasicNameValuePair("_sign", _sign));
				URLFormatter format = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, urlParams, UrlConstant.URL_GET_NEW_TOPIC);
				getData(format.getFormatUrl(), responseListener);
			};
		}.start();

	}
	
	// 按参数名排序后拼接，首尾加 appKey，取 MD5 大写
	private String getInterfaceSign(List<NameValuePair> mList,String appKey) {
		// The TreeMap orders keys by string comparison and keeps the last value for a repeated
		// name. With appKey K, _appid=app.android, _timestamp=100 and topicid=7, the hashed text
		// is K_appidapp.android_timestamp100topicid7K.
		Map<String, String> map = new TreeMap<String, String>();
		for (int i = 0; i < mList.size(); i++) {
			map.put(mList.get(i).getName(), mList.get(i).getValue());
		}
		StringBuffer sb = new StringBuffer();
		sb.append(appKey);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			sb.append(entry.getKey());
			sb.append(entry.getValue());
		}
		sb.append(appKey);
		return StringUtil.md5s(sb.toString()).toUpperCase();
	}

}
