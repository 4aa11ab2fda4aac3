/*
 * Requests recommended dealers for a city and a spec id, sent as "c" and "sp", and parses
 * result.list into ChooseEntity items. Each item holds the id as text, the name, the kind name as
 * its type, and the address in param1. The cache key joins a fixed tag with the spec id, so
 * different specs get separate keys while cities sharing a spec share one.
 */
package com.miravex.autohome.business.sale.dataService.request;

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

/**
 * 推荐经销商列表
 *
 */
public class InquiryDealerListRequest extends
		AHDispenseRequest<ArrayList<ChooseEntity>> {

	/**
	 * Used only as the prefix of the cache key.
	 */
	private String Tag = "InquiryDealerListRequest";
	private String cityid;
	private String specid;

	public InquiryDealerListRequest(Context context, String cityid,
			String specid, IApiDataListener mListener) {
		super(context, mListener);
		this.cityid = cityid;
		this.specid = specid;
	}

	@Override
	public ArrayList<ChooseEntity> parseData(String jsonTxt) throws ApiException {

		// An empty list is returned when returncode is non-zero or result is absent.
		ArrayList<ChooseEntity> ret = new ArrayList<ChooseEntity>();
		JSONObject baseJson = null;
		JSONArray typeArray = null;
		JSONObject object = null;
		ChooseEntity entity = null;
		try {
			baseJson = new JSONObject(jsonTxt);
			if (baseJson.getInt("returncode")==0&&baseJson.has("result")) {
				JSONObject resultObject=baseJson.getJSONObject("result");
				typeArray = resultObject.getJSONArray("list");
				for (int i = 0; i < typeArray.length(); i++) {

					object = typeArray.getJSONObject(i);
					entity = new ChooseEntity();
					// id must be an integer, and it is turned into text, so 1024 becomes "1024".
					entity.setSid(object.getInt("id") + "");
					entity.setName(object.getString("name"));
					entity.setType(object.getString("kindname"));
					// All four fields are read strictly. Any missing field throws, becomes
					// ApiException -20002, and discards the whole list.
					entity.setParam1(object.getString("address"));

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
		List<NameValuePair> nameValues = new LinkedList<NameValuePair>();
		// 设置url参数
		nameValues.add(new BasicNameValuePair("c", cityid));
		nameValues.add(new BasicNameValuePair("sp", specid));
		rqParams.setParams(nameValues);
		rqParams.setUrl(UrlConstant.API_URL240 + "/dealer/recdealers");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// Specid "123" gives "InquiryDealerListRequest123". A null specid is appended as the text
		// "null".
		return Tag + specid;
	}

}
