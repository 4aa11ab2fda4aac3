/*
 * Fetches one Koubei review by its id and flattens it into a KoubeiDetailResultEntity that holds
 * base fields, car info and scores, pictures, appendings and linked topics. Only the review id is
 * sent. The series id and name from the constructor never go to the server; they are copied into
 * the result together with the review id. parseData also fills two parallel label lists, holding
 * one text and one position for the main content and one for each appending.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.KoubeiAppendEntity;
import com.miravex.autohome.business.car.bean.KoubeiDetailResultEntity;
import com.miravex.autohome.business.car.bean.KoubeiImageEntity;
import com.miravex.autohome.business.car.bean.KoubeiTopicEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoubeiDetailRequest extends AHDispenseRequest<KoubeiDetailResultEntity>{

	private int mSeriesId;
	private String mSeriesName;
	private int mkoubeiId;
	
	/**
	 * The series id and name are kept only so parseData can copy them into the result.
	 */
	public KoubeiDetailRequest(Context context, int seriesId , String seriesName , int koubeiId , IApiDataListener mListener) {
		super(context, mListener);
		this.mSeriesId = seriesId;
		this.mSeriesName = seriesName;
		this.mkoubeiId = koubeiId;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
	 	postParams.add(new BasicNameValuePair("k", String.valueOf(this.mkoubeiId)));
		rqParams.setParams(postParams);
		rqParams.setUrl(UrlConstant.API_URL_KOUBEI + "/alibiinfobase");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "KoubeiDetailRequest";
	}

	@Override
	public KoubeiDetailResultEntity parseData(String jsonTxt) throws ApiException {
		KoubeiDetailResultEntity koubeiResultEntity = new KoubeiDetailResultEntity();
		 try {
			 JSONObject root = new JSONObject(jsonTxt);
			 // returncode is stored even when it is nonzero; in that case the entity comes back
			 // with nothing else parsed.
			 int returnCode = root.getInt("returncode");
			 koubeiResultEntity.setReturnCode(returnCode);
			 if(returnCode == 0 ){
				 JSONObject result = root.getJSONObject("result");
				 // These three values come from the constructor fields, not from the response.
				 koubeiResultEntity.setId(this.mkoubeiId);
				 koubeiResultEntity.setSeriesId(this.mSeriesId);
				 koubeiResultEntity.setSeriesName(this.mSeriesName);
				 koubeiResultEntity.setSpecId(result.getInt("specid"));
				 koubeiResultEntity.setSpecName(result.getString("specname"));
				 koubeiResultEntity.setMemberid(result.getInt("memberid"));
				 koubeiResultEntity.setMembername(result.getString("membername"));
				 koubeiResultEntity.setMembericon(result.getString("membericon"));
				 koubeiResultEntity.setIsauth(result.getInt("isauth"));
				 koubeiResultEntity.setReportdate(result.getString("reportdate"));
				 koubeiResultEntity.setCommentcount(result.getInt("commentcount"));
				 koubeiResultEntity.setHelpfulcount(result.getInt("helpfulcount"));
				 koubeiResultEntity.setMedalid(result.getInt("medalid"));
				 koubeiResultEntity.setContent(result.getString("content"));
				// 车辆数据
				 JSONObject carObj = result.getJSONObject("carinfo");
				 // The purchase details are read as strings, while the mileage and the per-aspect
				 // scores that follow are read as integers.
				 koubeiResultEntity.setCarBoughtPrice(carObj.getString("boughtprice"));
				 koubeiResultEntity.setCarBoughtDate(carObj.getString("boughtdate"));
				 koubeiResultEntity.setCarBoughtAddress(carObj.getString("boughtaddress"));
				 koubeiResultEntity.setCarconsumption(carObj.getString("consumption"));
				 koubeiResultEntity.setCarDrivenkiloms(carObj.getInt("drivenkiloms"));
				 koubeiResultEntity.setCarSpace(carObj.getInt("space"));
				 koubeiResultEntity.setCarPower(carObj.getInt("power"));
				 koubeiResultEntity.setCarManeuverability(carObj.getInt("maneuverability"));
				 koubeiResultEntity.setConsumptionscore(carObj.getInt("consumptionscore"));
				 koubeiResultEntity.setCarComfortabelness(carObj.getInt("comfortabelness"));
				 koubeiResultEntity.setCarApperance(carObj.getInt("apperance"));
				 koubeiResultEntity.setCarInternal(carObj.getInt("internals"));
				 koubeiResultEntity.setCarCostefficient(carObj.getInt("costefficient"));
				 koubeiResultEntity.setIsbattery(carObj.getInt("isbattery"));
				 // 图片数据
				 JSONArray imgListArray = result.getJSONArray("piclist");
				 // Pictures are added in response order, each with its big and small URL.
				 for(int i=0;i<imgListArray.length();i++){
					 JSONObject imgObj = imgListArray.getJSONObject(i);
					 KoubeiImageEntity imgEntity = new KoubeiImageEntity();
					 imgEntity.setBigImageUrl(imgObj.getString("bigurl"));
					 imgEntity.setSmallImageUrl(imgObj.getString("smallurl"));
					 koubeiResultEntity.getPiclist().add(imgEntity);
				 }
				 // 口碑Label标题标注
				 koubeiResultEntity.labelTextList.add("口碑内容");
				 // The main content label always takes position 0, so both lists stay aligned
				 // index by index. With two appendings, for example, the texts become content,
				 // append, append and the positions become 0, 1, 2.
				 koubeiResultEntity.labelPositionList.add(0);
				 // 追加内容数据
				 JSONArray appendArray = result.getJSONArray("appendings");
				 for(int i=0;i<appendArray.length();i++){
					 JSONObject appendObj = appendArray.getJSONObject(i);
					 KoubeiAppendEntity appendEntity = new KoubeiAppendEntity();
					 appendEntity.setId(appendObj.getInt("id"));
					 appendEntity.setTitle(appendObj.getString("title"));
					 appendEntity.setDrivenkiloms(appendObj.getString("drivenkiloms"));
					 appendEntity.setConsumption(appendObj.getString("consumption"));
					 appendEntity.setFreemaintaincount(appendObj.getInt("freemaintaincount"));
					 appendEntity.setPayedmaintaincount(appendObj.getInt("payedmaintaincount"));
					 appendEntity.setContent(appendObj.getString("content"));
					 appendEntity.setTotalcost(appendObj.getString("totalcost"));
					 koubeiResultEntity.getAppendings().add(appendEntity);
					 // 追加内容标注
					 koubeiResultEntity.labelTextList.add("追加内容");
					 // The position is shifted by one because slot 0 belongs to the main content
					 // label.
					 koubeiResultEntity.labelPositionList.add(i+1);
				 }
				 // 讨论话题数据
				 JSONArray topicsArray = result.getJSONArray("topics");
				 // Topics are only collected; they add no label entries.
				 for(int i=0;i<topicsArray.length();i++){
					 JSONObject topicObj = topicsArray.getJSONObject(i);
					 KoubeiTopicEntity topicEntity = new KoubeiTopicEntity();
					 topicEntity.setTopicId(topicObj.getInt("topicid"));
					 topicEntity.setTopictitle(topicObj.getString("topictitle"));
					 topicEntity.setBbsId(topicObj.getInt("bbsid"));
					 topicEntity.setBbsname(topicObj.getString("bbsname"));
					 topicEntity.setReplycount(topicObj.getInt("replycount"));
					 topicEntity.setTopicimg(topicObj.getString("topicimg"));
					 topicEntity.setTopicposttime(topicObj.getString("topicposttime"));
					 
					 koubeiResultEntity.getTopics().add(topicEntity);
				 }
			 }
		} catch (JSONException e) {
			// A missing key anywhere in result, carinfo, piclist, appendings or topics aborts the
			// parse, and the partly filled entity is discarded.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return koubeiResultEntity;
	}
}
