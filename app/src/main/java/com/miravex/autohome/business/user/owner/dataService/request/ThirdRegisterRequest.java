/*
 * Registers a new site account from third-party login data plus a chosen user name, a mobile
 * number and its validation code. makeParams posts these with the platform id as text and the
 * expiry value as given. parseData fills the new user from the result object when returncode is 0.
 * The reply keys read here are lower case (nickname, userid, pcpopclub), unlike the capitalised
 * keys that the login and bind replies use.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.user.owner.bean.UserRegistResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 第三方注册
 */
public class ThirdRegisterRequest extends AHDispenseRequest<UserRegistResultEntity> {

	private String token;
	private String openid;
	private String username;
	private String validCode;
	private String mobile;
	private int plantFormId;
	/**
	 * Kept as text and sent unchanged as expiresin.
	 */
	private String expires;

	public ThirdRegisterRequest(Context context, String token, String openid, String username, String validCode,
			String mobile, int plantFormId,
			String expires, IApiDataListener mListener) {
		super(context, mListener);
		this.token = token;
		this.openid = openid;
		this.username = username;
		this.validCode = validCode;
		this.mobile = mobile;
		this.plantFormId = plantFormId;
		this.expires = expires;
	}

	@Override
	public RequestParams makeParams() throws ApiException {

		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();

		postParams.add(new BasicNameValuePair("token", token));
		postParams.add(new BasicNameValuePair("openid", openid));
		postParams.add(new BasicNameValuePair("username", username));
		postParams.add(new BasicNameValuePair("validcode", validCode));
		postParams.add(new BasicNameValuePair("mobile", mobile));
		// The int platform id is sent as decimal text.
		postParams.add(new BasicNameValuePair("platformid", plantFormId + ""));
		postParams.add(new BasicNameValuePair("expiresin", expires));
		postParams.add(new BasicNameValuePair("_appid", "app.android"));
		postParams.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));

		rqParams.setParams(postParams);
		rqParams.setUrl("http://i.api.vehicle-hub.example/api/Register/OAuthRegister");

		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "ThirdRegistRequest";
	}

	@Override
	public UserRegistResultEntity parseData(String jsonTxt) throws ApiException {
		UserRegistResultEntity entity = new UserRegistResultEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt + "");
			int returncode = Integer.parseInt(root.getString("returncode"));
			entity.setReturnCode(returncode);
			// On a code other than 0 only the message is kept, and the user fields stay as
			// UserRegistResultEntity created them.
			if (returncode != 0) {
				entity.setMessage(root.getString("message"));
			} else {
				JSONObject result = root.getJSONObject("result");
				entity.getUser().setUserName(result.getString("nickname"));
				entity.getUser().setLoginName(result.getString("nickname"));
				entity.getUser().setUserid(result.getInt("userid"));
				// Unlike login, no sex, phone or picture is read here; the password is cleared and
				// the pcpopclub value becomes the user key.
				entity.getUser().setPwd("");
				entity.getUser().setKey(result.getString("pcpopclub"));
			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return entity;
	}
}
