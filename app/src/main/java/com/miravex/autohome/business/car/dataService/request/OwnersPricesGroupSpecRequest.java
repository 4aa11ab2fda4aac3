/*
 * Fetches the specs of a car series in a city, grouped, and returns them as a list of groups that
 * each hold their spec entries. makeParams posts the series id as "ss" and the city id as "c" to
 * the spec-group endpoint. parseData walks result.specgroup, then each group's speclist. A
 * non-zero returncode or a missing result yields an empty list. Malformed JSON is rethrown as
 * ApiException -20002.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.OwnersPricesGroupSpecEntity;
import com.miravex.autohome.business.car.bean.OwnersPricesSpecEntity;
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

public class OwnersPricesGroupSpecRequest extends AHDispenseRequest<ArrayList<OwnersPricesGroupSpecEntity>>{
	
	private int mSeriesId;
	private int mCityId;
	
	/**
	 * Both ids are sent as given, and nothing here checks their range.
	 */
	public OwnersPricesGroupSpecRequest(Context context, int seriesid,int cityid,IApiDataListener listener){
		super(context,listener);
		this.mSeriesId = seriesid;
		this.mCityId = cityid;
	} 

	@Override
	public RequestParams makeParams() throws ApiException{
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		// The URL is the shared owner-price base plus the spec-group path.
		rqParams.setUrl(UrlConstant.API_URL_OWNERS_PRICES_SPECLIST + "/specgrouplist");
		postParams.add(new BasicNameValuePair("ss", String.valueOf(mSeriesId)));
		postParams.add(new BasicNameValuePair("c", String.valueOf(mCityId)));
		rqParams.setParams(postParams);
		return rqParams;
	}
	
	@Override
	public String getCachekey() {
		// The key is the simple class name and does not depend on series or city.
		return OwnersPricesGroupSpecRequest.class.getSimpleName();
	}

	@Override
	public ArrayList<OwnersPricesGroupSpecEntity> parseData(String jsonTxt) throws ApiException {
		ArrayList<OwnersPricesGroupSpecEntity> list = new ArrayList<OwnersPricesGroupSpecEntity>();
		try {
			JSONObject object = new JSONObject(jsonTxt);
			int returnCode = object.getInt("returncode");
			// The list carries no return code, so a non-zero code looks to callers the same as an
			// empty reply.
			if(returnCode ==0){
				JSONObject resultObj = object.optJSONObject("result");
				if(resultObj != null){
					// Once result exists, specgroup must be an array or a JSONException is thrown.
					JSONArray specgroup = resultObj.getJSONArray("specgroup");
					for (int j = 0; j < specgroup.length(); j++) {
						OwnersPricesGroupSpecEntity groupEntity = new OwnersPricesGroupSpecEntity();
						JSONObject listObj = specgroup.getJSONObject(j);
						groupEntity.setGroupname(listObj.getString("groupname"));
						groupEntity.setType(listObj.getString("type"));
						// Specs are appended to their own group in response order. A group with an
						// empty speclist is still added.
						JSONArray speclist = listObj.getJSONArray("speclist");
						for (int l = 0; l < speclist.length(); l++) {
							JSONObject speclistObj = speclist.getJSONObject(l);
							OwnersPricesSpecEntity ownersPricesSpecEntity = new OwnersPricesSpecEntity();
							ownersPricesSpecEntity.setSpecid(speclistObj.getInt("specid"));
							ownersPricesSpecEntity.setSpecname(speclistObj.getString("specname"));
							ownersPricesSpecEntity.setOwnercount(speclistObj.getInt("ownercount"));
							ownersPricesSpecEntity.setPricescope(speclistObj.getString("pricescope"));
							ownersPricesSpecEntity.setSpecprice(speclistObj.getString("specprice"));
							groupEntity.getSpeclist().add(ownersPricesSpecEntity);
						}
						list.add(groupEntity);
					}
				}
			}
		} catch (JSONException e) {
			// Any missing key or wrong type anywhere in the loop discards the whole list.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return list;
	}
}
