/*
 * Loads the news categories for a car series. makeParams sends the series id to the seriesnewstype
 * endpoint. parseData maps each entry of result.list to a ChooseEntity, with the typeid as sid and
 * the typename as name. A non-zero returncode or a missing result yields an empty list rather than
 * an error.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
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

public class ArticleTypeRequest extends AHDispenseRequest<ArrayList<ChooseEntity>> {

	private String Tag = "ArticleRequest";
	private String seriesid;

	public ArticleTypeRequest(Context context, String seriesid,IApiDataListener mListener) {
		super(context, mListener);

		this.seriesid = seriesid;
	}

	@Override
	public ArrayList<ChooseEntity> parseData(String jsonTxt) throws ApiException {

		ArrayList<ChooseEntity> ret = new ArrayList<ChooseEntity>();

		try {
			JSONObject root = new JSONObject(jsonTxt);
			// getInt, unlike optInt, throws when returncode is missing, and that surfaces as the
			// ApiException below.
			int success = root.getInt("returncode");
			if (success == 0 && root.has("result")) {

				JSONObject result = root.getJSONObject("result");
				// Once result exists, list must be present, and so must typeid and typename in
				// every entry; any absence aborts the whole parse instead of skipping the entry.
				JSONArray typeArray = result.getJSONArray("list");

				for (int i = 0; i < typeArray.length(); i++) {
					JSONObject object = typeArray.getJSONObject(i);

					ChooseEntity entity = new ChooseEntity();
					entity.setSid(object.getString("typeid"));
					entity.setName(object.getString("typename"));

					ret.add(entity);
				}
			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}

		return ret;
	}

	@Override
	public RequestParams makeParams() throws ApiException {

		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("ss", seriesid));
		rqParams.setParams(postParams);

		rqParams.setUrl(UrlConstant.API_URL240 + "/news/seriesnewstype");

		return rqParams;
	}

	@Override
	public String getCachekey() {

		return Tag += seriesid;
	}

}
