/*
 * Fetches and parses a price-drop detail page for one spec at one dealer. makeParams sends the
 * five ids from the constructor plus two fixed values to the dealer price-drop endpoint. parseData
 * turns the reply into a SaleDetatilEntity whose spec list reuses seriesId and dealerId from the
 * constructor and the series name and phone from the same reply. No listener is passed to the
 * superclass.
 */
package com.miravex.autohome.business.sale.dataService.request;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.business.sale.bean.SaleDealerEntity;
import com.miravex.autohome.business.sale.bean.SaleDetatilEntity;
import com.miravex.autohome.business.sale.bean.SaleSpecEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleDetailsRequest extends AHDispenseRequest<SaleDetatilEntity> {

	/**
	 * Ids held for makeParams; seriesId and dealerId are also copied into every parsed spec entry.
	 */
	private String specId;
	private String seriesId; 
	private String articleId;
	private String dealerId;
	private String userId;

	public SaleDetailsRequest(Context context,String specId,String seriesId ,String articleId,String dealerId,String userId
			) {
		super(context, null);
		this.specId =specId;
		this.seriesId =seriesId;
		this.articleId =articleId;
		this.dealerId =dealerId;
		this.userId=userId;
	}

	@Override
	public SaleDetatilEntity parseData(String jsonText) throws ApiException {
		SaleDetatilEntity saleDetatil = new SaleDetatilEntity();
		try {
			// String.valueOf turns a null jsonText into the text "null", which is not a JSON
			// object, so null input ends as the ApiException below rather than a
			// NullPointerException.
			JSONObject curr= new JSONObject(new StringBuilder(String.valueOf(jsonText)).toString());
			int returncode = curr.getInt("returncode");
			// A nonzero returncode or a missing result yields the entity with its fields
			// untouched; no error is raised for that case.
			if (returncode==0 && curr.has("result")) {
				JSONObject result = curr.getJSONObject("result");
				// Every key read here is required: a missing one throws JSONException, which
				// becomes ApiException, and nothing parsed so far is returned.
				saleDetatil.seriesname =result.getString("seriesname");
				saleDetatil.specname =result.getString("specname");
				saleDetatil.specprice =result.getString("specprice");
				saleDetatil.factoryprice =result.getString("factoryprice");
				saleDetatil.rangepercent =result.getString("rangepercent");
				saleDetatil.orderrang =result.getString("orderrang");
				saleDetatil.orderstock =result.getString("orderstock");
				// ordercount is the only header field read as a number; the rest are kept as text.
				saleDetatil.ordercount =result.getInt("ordercount");
				saleDetatil.bsaletime =result.getString("bsaletime");
				saleDetatil.esaletime =result.getString("esaletime");
				saleDetatil.specimg =result.getString("specimg");
				saleDetatil.dealershortname =result.getString("dealershortname");
				saleDetatil.sellphone =result.getString("sellphone");
				saleDetatil.appsellphone =result.getString("appsellphone");
				saleDetatil.maplonbaidu =result.getString("maplonbaidu");
				saleDetatil.maplatbaidu =result.getString("maplatbaidu");
				saleDetatil.maplon =result.getString("maplon");
				saleDetatil.maplat =result.getString("maplat");
				if (result.has("list")) {
					ArrayList<SaleSpecEntity> specList = new ArrayList<SaleSpecEntity>();
					JSONArray jsonArray = result.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						SaleSpecEntity specEntity = new SaleSpecEntity();
						JSONObject specObject = jsonArray.getJSONObject(i);
						// The numeric specid becomes text, so 4512 gives "4512".
						specEntity.setSpecId(new StringBuilder().append(specObject.getInt("specid")).toString());
						specEntity.setName(specObject.getString("name"));
						specEntity.setSeriesId(seriesId);
						specEntity.setSeriesName(saleDetatil.seriesname);
						specEntity.setPicUrl(specObject.getString("specimg"));
						specEntity.setDealerPrice(specObject.getString("price"));
						specEntity.setSuggestPrice(specObject.getString("factoryprice"));
						specEntity.setOrderrange(specObject.getString("range"));
						SaleDealerEntity saleDealerEntity = new SaleDealerEntity();
						saleDealerEntity.setDealerId(dealerId);
						// TextUtils.isEmpty is true for null or "", so sellphone is used only when
						// appsellphone is missing or blank; each spec gets its own dealer entity
						// holding the same id and phone.
						if(TextUtils.isEmpty(saleDetatil.appsellphone)){
							saleDealerEntity.setPhone(saleDetatil.sellphone);
						}else{
							saleDealerEntity.setPhone(saleDetatil.appsellphone);
						}
						specEntity.setDealer(saleDealerEntity);
						specList.add(specEntity);
					}
					// Without a list key, saleDetatil.list is left unset.
					saleDetatil.list = specList;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return saleDetatil;
	}

	@Override
	public RequestParams makeParams() {
		RequestParams rqParams = new RequestParams(7);
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		// pm and t are sent as fixed values; the other five come from the constructor.
		htmlParams.add(new BasicNameValuePair("pm", "2"));
		htmlParams.add(new BasicNameValuePair("sp", specId));
		htmlParams.add(new BasicNameValuePair("n", articleId));
		htmlParams.add(new BasicNameValuePair("t", "0"));
		htmlParams.add(new BasicNameValuePair("d", dealerId));
		htmlParams.add(new BasicNameValuePair("ss", seriesId));
		htmlParams.add(new BasicNameValuePair("uid", userId));
		
		rqParams.setParams(htmlParams);
		rqParams.setUrl(UrlConstant.API_URL240+"/dealer/pricedropfinalpage");
		return rqParams;
	}

	@Override
	public String getCachekey() {	
		// The key is a fixed string, the same for every instance whatever ids were passed.
		return "SaleDetailsRequest";
	}

}
