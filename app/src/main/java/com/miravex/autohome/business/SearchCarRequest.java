/*
 * Fetches car series name suggestions for a typed keyword and turns the JSON reply into
 * SeriesEntity objects. makeParams builds the query for the club series words endpoint from fixed
 * app, platform and entry values, the client version and the keyword passed to the constructor.
 * parseData reads returncode and, only when it is 0, copies id and name from each element of
 * result.wordslist. getCachekey returns an empty string for this request.
 */
package com.miravex.autohome.business;

import android.content.Context;

import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.AHClientConfig;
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

public class SearchCarRequest extends AHDispenseRequest<List<SeriesEntity>> {
	private String key = "";

	public SearchCarRequest(Context context, IApiDataListener mListener,
			String key) {
		super(context, mListener);
		this.key = key;
	}

	@Override
	public List<SeriesEntity> parseData(String jsonTxt) throws ApiException {

		List<SeriesEntity> ret = new ArrayList<SeriesEntity>();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			int success = root.getInt("returncode");
			// A nonzero returncode or a missing result is not treated as an error: the method
			// returns an empty list.
			if (success == 0) {
				if (root.has("result")) {

					JSONArray bodyArray = root.getJSONObject("result")
							.getJSONArray("wordslist");
					// Each element must carry an int id and a string name; one missing key throws
					// and the whole list is dropped.
					for (int i = 0; i < bodyArray.length(); i++) {
						SeriesEntity specEntity = new SeriesEntity();

						JSONObject specObject = bodyArray.getJSONObject(i);
						specEntity.setId(specObject.getInt("id"));
						specEntity.setName(specObject.getString("name"));
				
						ret.add(specEntity);
					}

				}
			}
		} catch (JSONException e) {
			// Any JSONException, from the root text or a single element, becomes ApiException code
			// -20002, so callers never get a partly parsed list.
			throw new ApiException(-20002, "解析Json异常", e);
		}

		return ret;
	}

	@Override
	public RequestParams makeParams() {
		RequestParams rqParams = new RequestParams();

		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		urlParams.add(new BasicNameValuePair("app", "2"));
		urlParams.add(new BasicNameValuePair("platform", "2"));
		urlParams.add(new BasicNameValuePair("version", AHClientConfig
				.getInstance().getAhClientVersion()));
		urlParams.add(new BasicNameValuePair("kw", key));
		// Entry 22 distinguishes this series search from the club search, which sends 23.
		urlParams.add(new BasicNameValuePair("entry", "22"));
		rqParams.setParams(urlParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/sou/clubserieswords.ashx");

		return rqParams;

	}

	@Override
	public String getCachekey() {
		return "";
	}
}
