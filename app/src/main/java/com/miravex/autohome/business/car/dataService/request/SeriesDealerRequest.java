/*
 * Requests one page of dealers filtered by spec, series, city and scope status, with an order type
 * and a position, and maps each dealer object to a SaleDealerEntity. The constructor stores every
 * filter and falls back to "0.0" when a coordinate is null or empty. makeParams sends the filters
 * under short parameter names, and getCachekey builds a key from the same filters except the
 * coordinates. parseData fills the row and page totals and one entity per dealer, and a required
 * field missing from any single dealer fails the whole page.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.business.sale.bean.SaleDealerEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车系下经销商
 *
 */
public class SeriesDealerRequest extends
	AHDispenseRequest<ListDataResult<SaleDealerEntity>> {

    private int specId;
	private int seriesId;
	private int cityId;
	private int scopeStatus;
	private int orderType;
	/**
	 * These defaults are kept when the caller passes null or an empty string, so the lon and lat
	 * parameters are never empty.
	 */
	private String lon = "0.0";
	private String lat = "0.0";
	private int pageindex;
	private int pagesize;
	/**
	 * This value is the cache key prefix, and only getCachekey reads it.
	 */
	private String Tag = "SeriesDealerRequest";

	public SeriesDealerRequest(Context context,int specId, int seriesId, int cityId, int scopeStatus, int orderType, String lon, String lat,
			int pageindex, int pagesize) {
		// No listener is passed to the base class here.
		super(context, null);
		this.specId=specId;
		this.seriesId = seriesId;
		this.cityId = cityId;
		this.scopeStatus = scopeStatus;
		this.orderType = orderType;
		if (!TextUtils.isEmpty(lon)) {
			this.lon = lon;
		}
		if (!TextUtils.isEmpty(lat)) {
			this.lat = lat;
		}
		this.pageindex = pageindex;
		this.pagesize = pagesize;
	}

	@Override
	public ListDataResult<SaleDealerEntity> parseData(String jsonTxt)
			throws ApiException {

		ListDataResult<SaleDealerEntity> dealerEntityList = new ListDataResult<SaleDealerEntity>();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			// Any other return code gives a result with an empty dealer list and the totals left
			// unset.
			if (root.getInt("returncode") == 0) {
				JSONObject result = root.getJSONObject("result");
				JSONArray dealerArray = result.getJSONArray("dealerlist");
				// rowcount goes to Total and pagecount to pageCount. getInt throws if either is
				// absent, and that becomes the ApiException below.
				dealerEntityList.Total = result.getInt("rowcount");
				dealerEntityList.pageCount=result.getInt("pagecount");
				for (int i = 0; i < dealerArray.length(); i++) {
					SaleDealerEntity dealerEntity = new SaleDealerEntity();
					JSONObject dealerObject = dealerArray.getJSONObject(i);
					dealerEntity.setDealerId(dealerObject.getString("id"));
					dealerEntity.setName(dealerObject.getString("name"));
					dealerEntity.setShortName(dealerObject
							.getString("shortname"));
					dealerEntity.setCity(dealerObject.getString("city"));
					dealerEntity.setAddress(dealerObject.getString("address"));
					dealerEntity.setPhone(dealerObject.getString("phone"));
					dealerEntity.setPhoneWithDash(dealerObject
							.getString("phonestyled"));
					dealerEntity.setLat(dealerObject.getString("lat"));
					dealerEntity.setLon(dealerObject.getString("lon"));
					dealerEntity.setDealerPrice(dealerObject.getString("price"));
					dealerEntity.setScopeStatus(dealerObject
							.getString("scopestatus"));
					// This applies to all four flag fields: only the value 1 maps to true, so 0, 2
					// or -1 all give false.
					int hasLow = dealerObject.getInt("ishavelowprice");
					boolean hasLowResult = false;
					if (hasLow == 1) {
						hasLowResult = true;
					} else {
						hasLowResult = false;
					}
					dealerEntity.setHasLowprice(hasLowResult);
					int isAuth = dealerObject.getInt("isauth");
					boolean isAuthResult = false;
					if (isAuth == 1) {
						isAuthResult = true;
					} else {
						isAuthResult = false;
					}
					dealerEntity.setAuth(isAuthResult);
					int is24hr = dealerObject.getInt("is24hour");
					boolean is24hrResult = false;
					if (is24hr == 1) {
						is24hrResult = true;
					} else {
						is24hrResult = false;
					}
					dealerEntity.setIs24hr(is24hrResult);
					int isPro = dealerObject.getInt("ispromotion");
					boolean isProResult = false;
					if (isPro == 1) {
						isProResult = true;
					} else {
						isProResult = false;
					}
					dealerEntity.setPromote(isProResult);
					// When teltext is absent, the plain phone string is used as the tel text.
					if(dealerObject.has("teltext")){
						dealerEntity.setTeltext(dealerObject.getString("teltext"));
					}else{
						dealerEntity.setTeltext(dealerObject.getString("phone"));
					}
					// getString throws when orderrange is missing, which fails the whole page
					// rather than just this dealer.
					dealerEntity.setOrderrange(dealerObject.getString("orderrange"));
					
					dealerEntityList.resourceList.add(dealerEntity);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// The trace is printed first, then any missing or mistyped field is rethrown as code
			// -20002.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return dealerEntityList;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		// Values are sent as decimal strings. For example, spec 0, series 66 and city 110100 give
		// sp=0, ss=66 and c=110100.
		postParams.add(new BasicNameValuePair("sp", specId + ""));
		postParams.add(new BasicNameValuePair("ss", seriesId + ""));
		postParams.add(new BasicNameValuePair("c", cityId + ""));
		postParams.add(new BasicNameValuePair("sc", scopeStatus + ""));
		postParams.add(new BasicNameValuePair("p", pageindex + ""));
		postParams.add(new BasicNameValuePair("s", pagesize + ""));
		postParams.add(new BasicNameValuePair("o", orderType + ""));
		// Because of the constructor defaults, a caller without a position still sends lon=0.0 and
		// lat=0.0.
		postParams.add(new BasicNameValuePair("lon", lon));
		postParams.add(new BasicNameValuePair("lat", lat));
		rqParams.setParams(postParams);
		rqParams.setUrl(new StringBuilder(String.valueOf(UrlConstant.API_URL240)).append(
				"/dealer/pddealers").toString());
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// The coordinates are not part of the key, so requests differing only in position share
		// one entry. Example: series 66, spec 0, city 110100, scope 1, page 1, size 20, order 0
		// gives "SeriesDealerRequest_66_0_110100_1_1_20_0".
		return Tag + "_" + seriesId + "_" + specId + "_" + cityId + "_" + scopeStatus + "_"
				+ pageindex + "_" + pagesize + "_" + orderType;
	}

}
