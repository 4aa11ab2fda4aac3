/*
 * Requests the car specs that a given dealer offers within one series and parses them into an
 * AskPriceEntity. makeParams posts the dealer id and the series id to the specsofdealer endpoint.
 * parseData reads result.list into SpecForAskPriceEntity items: specid and specname are required,
 * while saleRange, inventory and lowprice are copied only when present. On a non-zero returncode
 * the entity is returned without a spec list being set.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.AskPriceEntity;
import com.miravex.autohome.business.car.bean.SpecForAskPriceEntity;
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

public class AskPriceSpecListRequest extends AHDispenseRequest<AskPriceEntity> {

	private String seriesId;
	private String dealerId;

	public AskPriceSpecListRequest(Context context, String dealerId, String seriesId, IApiDataListener mListener) {
		super(context, mListener);
		this.dealerId = dealerId;
		this.seriesId = seriesId;
	}

	@Override
	public AskPriceEntity parseData(String jsonText) throws ApiException {

		AskPriceEntity askPriceEntity = new AskPriceEntity();

		try {
			JSONObject root = new JSONObject(jsonText);
			// A missing returncode throws here instead of defaulting, so it becomes ApiException
			// -20002.
			int returncode = root.getInt("returncode");

			if (returncode == 0) {

				JSONObject result = root.getJSONObject("result");
				JSONArray carArray = result.getJSONArray("list");

				// The list is attached only after every item has parsed; an error partway throws
				// out of the method, so a half-filled list is never returned.
				ArrayList<SpecForAskPriceEntity> specList = new ArrayList<SpecForAskPriceEntity>();

				for (int i = 0; i < carArray.length(); i++) {

					SpecForAskPriceEntity specEntity = new SpecForAskPriceEntity();
					JSONObject carObject = carArray.getJSONObject(i);

					specEntity.setId(carObject.getInt("specid"));
					specEntity.setName(carObject.getString("specname"));
					// Each optional field is gated by has(), so when it is absent the entity keeps
					// whatever value it already holds.
					if (carObject.has("saleRange")) {
						specEntity.setSaleRange(carObject.getString("saleRange"));
					}
					if (carObject.has("inventory")) {
						specEntity.setInventory(carObject.getString("inventory"));
					}
					if (carObject.has("lowprice")) {
						specEntity.setLowPrice(carObject.getString("lowprice"));	
					}
					
					specList.add(specEntity);
				}

				askPriceEntity.setSpecList(specList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常", e);
		}

		return askPriceEntity;
	}

	@Override
	public RequestParams makeParams() throws ApiException {

		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();

		postParams.add(new BasicNameValuePair("d", dealerId));
		postParams.add(new BasicNameValuePair("ss", seriesId));
		rqParams.setParams(postParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/dealer/specsofdealer");

		return rqParams;

	}

	@Override
	public String getCachekey() {

		return null;
	}

}
