/*
 * Sends a new token for an already linked third-party account, identified by platform id and open
 * id, and reads back only a success code. parseData returns a CommonResultEntity whose message is
 * set only when returncode is not 0; a reply with code 0 carries nothing more.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.constant.NetConstant;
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
 * @description 第三方重新绑定
 */
public class ThirdRebindRequest extends AHDispenseRequest<CommonResultEntity> {

	private String platformid;
	private String token;
	private String openid;

	public ThirdRebindRequest(Context context, String platformid, String token, String openid,
			IApiDataListener mListener) {
		super(context, mListener);
		this.platformid = platformid;
		this.token = token;
		this.openid = openid;
	}

	@Override
	public RequestParams makeParams() throws ApiException {

		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();

		// platformid is already a String; appending "" turns a null id into the text "null" rather
		// than passing null into the pair.
		postParams.add(new BasicNameValuePair("platformid", platformid + ""));
		postParams.add(new BasicNameValuePair("token", token));
		postParams.add(new BasicNameValuePair("openid", openid));
		postParams.add(new BasicNameValuePair("_appid", "app.android"));
		postParams.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));

		rqParams.setParams(postParams);
		rqParams.setUrl("http://i.api.vehicle-hub.example/api/openplatform/updatetoken");

		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "ThirdRebindRequest";
	}

	@Override
	public CommonResultEntity parseData(String jsonTxt) throws ApiException {

		// Logs the raw reply, using the cache key as the tag.
		LogUtil.e(getCachekey(), jsonTxt);
		CommonResultEntity entity = new CommonResultEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt + "");
			int returncode = Integer.parseInt(root.getString("returncode"));
			entity.setReturnCode(returncode);
			// No result object is read on success, so the reply needs only returncode, plus
			// message when the code is not 0.
			if (returncode != 0) {
				entity.setMessage(root.getString("message"));
			}
		} catch (JSONException e) {

			throw new ApiException(-20002, "解析Json异常", e);
		}
		return entity;
	}

}
