/*
 * Fetches a single review by id and parses its author, counters, text, bought-car details with
 * ratings, and picture list into a KoubeiPageResultEntity. makeParams sends the id as parameter
 * "k" to the alibiinfo path of the review API. getCachekey builds a per-id key, so the base class
 * caches each review separately.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.KoubeiImageEntity;
import com.miravex.autohome.business.car.bean.KoubeiPageResultEntity;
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

/**
 * 口碑详情页
 * 
 */
public class KoubeiPageRequest extends AHDispenseRequest<KoubeiPageResultEntity> {
	/**
	 * The review id is the only input; it feeds both the "k" parameter and the cache key.
	 */
	private int mKoubeiId;

	public KoubeiPageRequest(Context context, int koubeiId, IApiDataListener mListener) {
		super(context, mListener);
		this.mKoubeiId = koubeiId;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		// String.valueOf sends the id as decimal text, so id 123 is sent as "123".
		postParams.add(new BasicNameValuePair("k", String.valueOf(mKoubeiId)));
		rqParams.setParams(postParams);
		rqParams.setUrl(new StringBuilder().append(UrlConstant.API_URL_KOUBEI).append("/alibiinfo").toString());
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// The key includes the koubeiId so each review is cached separately.
		return "KoubeiPageRequest" + mKoubeiId;
	}

	@Override
	public KoubeiPageResultEntity parseData(String jsonTxt) throws ApiException {
		KoubeiPageResultEntity koubeiResultEntity = new KoubeiPageResultEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			int returnCode = root.getInt("returncode");
			// The return code is stored before anything else, so a failed reply still yields an
			// entity whose code callers can inspect.
			koubeiResultEntity.setReturnCode(returnCode);
			// For a nonzero code the entity carries only the return code; no message is read and
			// no other field is set.
			if (returnCode == 0) {
				JSONObject result = root.getJSONObject("result");
				koubeiResultEntity.setId(result.getInt("id"));
				koubeiResultEntity.setMemberid(result.getInt("memberid"));
				koubeiResultEntity.setMemberName(result.getString("membername"));
				koubeiResultEntity.setMemberIcon(result.getString("membericon"));
				koubeiResultEntity.setIsAuth(result.getInt("isauth"));
				koubeiResultEntity.setSpecName(result.getString("specname"));
				koubeiResultEntity.setReportDate(result.getString("reportdate"));
				koubeiResultEntity.setKoubeiTypes(result.getString("koubeitypes"));
				koubeiResultEntity.setCommentCount(result.getInt("commentcount"));
				koubeiResultEntity.setHelpfulCount(result.getInt("helpfulcount"));
				koubeiResultEntity.setViewCount(result.getInt("viewcount"));
				koubeiResultEntity.setContent(result.getString("content"));
				// carinfo must be present as an object. Its ratings are read with getInt, so an
				// absent or non-numeric value raises JSONException and aborts the whole parse.
				JSONObject carObj = result.getJSONObject("carinfo");
				koubeiResultEntity.setCarBoughtPrice(carObj.getString("boughtprice"));
				koubeiResultEntity.setCarBoughtDate(carObj.getString("boughtdate"));
				koubeiResultEntity.setCarBoughtAddress(carObj.getString("boughtaddress"));
				koubeiResultEntity.setCarOilconsumption(carObj.getInt("oilconsumption"));
				koubeiResultEntity.setCarDrivenkiloms(carObj.getInt("drivenkiloms"));
				koubeiResultEntity.setCarPurposes(carObj.getString("purposes"));
				koubeiResultEntity.setCarSpace(carObj.getInt("space"));
				koubeiResultEntity.setCarPower(carObj.getInt("power"));
				koubeiResultEntity.setCarManeuverability(carObj.getInt("maneuverability"));
				koubeiResultEntity.setCarActualoilcomsumption(carObj.getString("actualoilcomsumption"));
				koubeiResultEntity.setCarComfortabelness(carObj.getInt("comfortabelness"));
				koubeiResultEntity.setCarApperance(carObj.getInt("apperance"));
				koubeiResultEntity.setCarInternal(carObj.getInt("internal"));
				koubeiResultEntity.setCarCostefficient(carObj.getInt("costefficient"));
				// Each piclist entry adds one image entity with its big and small URLs, in server
				// order. An empty array adds nothing.
				JSONArray imgListArray = result.getJSONArray("piclist");
				for (int i = 0; i < imgListArray.length(); i++) {
					JSONObject imgObj = imgListArray.getJSONObject(i);
					KoubeiImageEntity imgEntity = new KoubeiImageEntity();
					imgEntity.setBigImageUrl(imgObj.getString("bigurl"));
					imgEntity.setSmallImageUrl(imgObj.getString("smallurl"));
					koubeiResultEntity.getImgList().add(imgEntity);
				}
			}
			return koubeiResultEntity;
		} catch (JSONException e) {
			// Any JSON error, including a missing key, becomes ApiException -20002 with the
			// original exception as its cause.
			throw new ApiException(-20002, "解析Json异常", e);
		}
	}
}
