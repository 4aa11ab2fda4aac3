/*
 * Requests the summary of one spec in a city and maps the reply onto a SpecReviewEntity.
 * makeParams posts the spec and city ids to the specsummary endpoint. parseData fills the entity
 * from result: prices, counts, the parameter list, and optional car mall, dealer and share blocks.
 * Required fields are read with getInt or getString, so a missing one raises a JSONException that
 * becomes ApiException -20002. Fields read with opt methods fall back to 0 or an empty string
 * instead.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.calbedor.mainlib.business.view.branddrawer.bean.ShareInfoEntity;
import com.miravex.autohome.business.car.bean.SpecInfo;
import com.miravex.autohome.business.car.bean.SpecReviewEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecInfoRequest extends AHDispenseRequest<SpecReviewEntity> {
	private String specId;
	private String cityId;
	/**
	 * Prefix of the cache key.
	 */
	private String Tag = "SpecInfoRequest";

	public SpecInfoRequest(Context context, String specId, String cityId, boolean isRefesh, boolean isAddCache,
			IApiDataListener mListener) {
		super(context, mListener);
		this.specId = specId;
		this.cityId = cityId;
	}

	@Override
	public SpecReviewEntity parseData(String jsonTxt) throws ApiException {
		SpecReviewEntity specReviewEntity = new SpecReviewEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			// Any other returncode returns an entity with none of its fields set.
			if (root.getInt("returncode") == 0) {
				JSONObject result = root.getJSONObject("result");
				// When hascarmall is present, carmalltitle and carmalltext are required too; only
				// a value of 1 turns the mall on.
				if (result.has("hascarmall")) {
				    int iscarmallshowInt=result.getInt("hascarmall");
					String carmalltitle=result.getString("carmalltitle");
					String carmalltext=result.getString("carmalltext");
					specReviewEntity.setCarmalltitle(carmalltitle);
					specReviewEntity.setCarmalltext(carmalltext);
					if(1 == iscarmallshowInt){
						specReviewEntity.setCarMallShow(true);
					}else
						specReviewEntity.setCarMallShow(false);
				}
				if(result.has("carmallurl")){
					specReviewEntity.setCarMallUrl(result.getString("carmallurl"));
				}
				specReviewEntity.setCanaskprice(result.getInt("canaskprice"));
				// seriesid, brandid and specid are read with optInt, so a missing one gives 0.
				specReviewEntity.setSeriesid(result.optInt("seriesid"));
				specReviewEntity.setBrandid(result.optInt("brandid"));
				specReviewEntity.setSpecid(result.optInt("specid"));
				specReviewEntity.setPicCount(result.getInt("piccount"));
				specReviewEntity.setPicUrl(result.getString("logo"));
				specReviewEntity.setMinpirce(result.getString("minprice"));
				specReviewEntity.setParamisShow(result.getInt("paramisshow"));
				specReviewEntity.setSaleprice(result.getString("saleprice"));
				// Without lowprice, the sale price is used instead, so saleprice "12.5" also sets
				// lowprice to "12.5".
				if (result.has("lowprice")) {
				    specReviewEntity.setLowprice(result.getString("lowprice"));
				} else {
				    specReviewEntity.setLowprice(result.optString("saleprice"));
				}
				specReviewEntity.setSubsidiesprice(result.optString("subsidiesprice"));
				specReviewEntity.setKoubeiCount(result.getInt("alibicount"));
				specReviewEntity.setUsedCarCount(result.getInt("2sccount"));
				specReviewEntity.setOwnerpricecount(result.getInt("ownerpricecount"));
				specReviewEntity.setSpecConfig(result.getString("spectransmission"));
				
				List<SpecInfo> specInfoList = new ArrayList<SpecInfo>();
				JSONArray specInfoArray = result.getJSONArray("paramlist");
				for (int i = 0; i < specInfoArray.length(); i++) {
					SpecInfo specInfo = new SpecInfo();
					specInfo.setName(specInfoArray.getJSONObject(i).getString("name"));
					specInfo.setValue(specInfoArray.getJSONObject(i).getString("value"));
					specInfoList.add(specInfo);
				}
				specReviewEntity.setSpecInfoList(specInfoList);
				//商家助阵解析
				JSONObject mPartyGuestObj=result.optJSONObject("manyvictors");
				if(mPartyGuestObj!=null && mPartyGuestObj.has("title")){
					String mtitle=mPartyGuestObj.getString("title");
					String mshorttitle=mPartyGuestObj.getString("shorttitle");
					String msign=mPartyGuestObj.getString("sign");
					String mtypesign=mPartyGuestObj.getString("typesign");
					String murl=mPartyGuestObj.getString("url");
					String msignurl=mPartyGuestObj.getString("signurl");
					String mtelnumber=mPartyGuestObj.getString("telnumber");
					SpecReviewEntity.PartyGuest mPartyGuest = new SpecReviewEntity.PartyGuest();
					mPartyGuest.setTitle(mtitle);
					mPartyGuest.setShorttitle(mshorttitle);
					mPartyGuest.setSign(msign);
					mPartyGuest.setTypesign(mtypesign);
					mPartyGuest.setUrl(murl);
					mPartyGuest.setSignurl(msignurl);
					mPartyGuest.setTelnumber(mtelnumber);
					specReviewEntity.setmPartyGuest(mPartyGuest);
				}
				// Once shareinfo exists, its url, title and logo are all required.
				if(result.has("shareinfo")){
					JSONObject shareInfo = result.getJSONObject("shareinfo");
					if(shareInfo==null){
						return specReviewEntity;
					}
					ShareInfoEntity shareEntity = new ShareInfoEntity();
					shareEntity.url = shareInfo.getString("url");
					shareEntity.title = shareInfo.getString("title");
					shareEntity.logo = shareInfo.getString("logo");
					specReviewEntity.setmShareInfoEntity(shareEntity);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常",e);
		}
		return specReviewEntity;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);

		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		// No t parameter is sent here, unlike the compare endpoint.
		postParams.add(new BasicNameValuePair("s", specId));
		postParams.add(new BasicNameValuePair("c", cityId));
		rqParams.setParams(postParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/cars/specsummary");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// The parts are joined without a separator, so spec "12" and city "3" give
		// SpecInfoRequest123.
		return Tag + specId + cityId;
	}

}
