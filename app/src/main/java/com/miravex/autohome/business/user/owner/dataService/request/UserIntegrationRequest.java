/*
 * Posts a type and an object id, both as text, together with the current user's key to the user
 * integration endpoint. The URL is built from UrlConstant.API_URL240. parseData returns a
 * UserIntegrationEntity that holds either the server message or, when returncode is 0, the objid,
 * integration and totalintegration values from the result object.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.UserIntegrationEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 获取积分
 */
public class UserIntegrationRequest extends AHDispenseRequest<UserIntegrationEntity> {

	private String type;
	private String objid;

	public UserIntegrationRequest(Context context, String type, String objid, IApiDataListener mListener) {
		super(context, mListener);
		this.type = type;
		this.objid = objid;
	}

	@Override
	public RequestParams makeParams() throws ApiException {

		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();

		// Read at build time, so the request is tied to whichever user is current when makeParams
		// runs.
		postParams.add(new BasicNameValuePair("auth", MyApplication.getInstance().getUser_2().getKey()));
		postParams.add(new BasicNameValuePair("type", type));
		postParams.add(new BasicNameValuePair("objid", objid));

		rqParams.setParams(postParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/user/userintegration.ashx");

		return rqParams;
	}

	@Override
	public String getCachekey() {
		// The same string serves as the log tag in parseData.
		return "PublishCommmentRequest";
	}

	@Override
	public UserIntegrationEntity parseData(String jsonTxt) throws ApiException {

		LogUtil.e("PublishCommmentRequest", jsonTxt);

		UserIntegrationEntity entity = new UserIntegrationEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			// A non-numeric returncode raises NumberFormatException, which the catch below does
			// not handle.
			int returncode = Integer.parseInt(root.getString("returncode"));
			entity.setReturncode(returncode);
			if (returncode != 0) {
				entity.setMessage(root.getString("message"));
			} else {
				JSONObject result = root.getJSONObject("result");

				// All three values must be JSON integers or numeric text: "5" gives 5, while
				// "five" throws JSONException, which becomes ApiException.
				entity.setObjid(result.getInt("objid"));
				entity.setTotalintegration(result.getInt("totalintegration"));
				entity.setIntegration(result.getInt("integration"));

			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return entity;
	}

}
