/*
 * Builds and parses the request that links a third-party platform account to a site account. The
 * constructor used sets the mode: the eight-argument one carries a login name and password, and
 * the seven-argument one carries an auth value for a user who is already logged in. makeParams
 * checks whether auth is empty to choose which form fields to send, and toString makes the same
 * choice for its log text. parseData turns the JSON reply into a UserRegistResultEntity whose user
 * fields are filled only when returncode is 0.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.business.user.owner.bean.UserRegistResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.EncryptionUtil;
import com.miravex.autohome.common.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 第三方用户绑定
 */
public class ThirdBindRequest extends AHDispenseRequest<UserRegistResultEntity> {

	private String name;
	private String pwd;
	private String platformid;
	private String secret;
	private String accessToken;
	private String orginalName;
	private String openid;
	/**
	 * Set only by the logged-in constructor; when it is null or empty, makeParams and toString use
	 * the name and password fields instead.
	 */
	private String auth;

	/**
	 * Credential mode: auth stays null, so makeParams sends logincode and userPwd.
	 */
	public ThirdBindRequest(Context context, String uname, String pwd,
			String platformid, String secret, String accessToken,
			String orginalName, String openid, IApiDataListener mListener) {
		super(context, mListener);
		this.name = uname;
		this.pwd = pwd;
		this.platformid = platformid;
		this.secret = secret;
		this.accessToken = accessToken;
		this.orginalName = orginalName;
		this.openid = openid;
	}

	/**
	 * 用于用户已登录
	 */
	public ThirdBindRequest(Context context, String auth, String platformid,
			String secret, String accessToken, String orginalName, String openid,
			IApiDataListener mListener) {
		super(context, mListener);
		this.auth = auth;
		this.platformid = platformid;
		this.secret = secret;
		this.accessToken = accessToken;
		this.orginalName = orginalName;
		this.openid = openid;
	}

	@Override
	public RequestParams makeParams() throws ApiException {

		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();

		// TextUtils.isEmpty treats null and "" alike, so an instance built with an empty auth
		// string also takes the credential branch below, where name and pwd are null if the
		// logged-in constructor was used.
		if (!TextUtils.isEmpty(auth)) {
			postParams.add(new BasicNameValuePair("pcpopclub", auth));
			postParams.add(new BasicNameValuePair("platformid", platformid));
			postParams.add(new BasicNameValuePair("token", accessToken));
			postParams.add(new BasicNameValuePair("tokenSecret", secret));
			postParams.add(new BasicNameValuePair("orginalName", orginalName));
			postParams.add(new BasicNameValuePair("openId", openid));
			postParams.add(new BasicNameValuePair("_appid", "app.android"));

		} else {
			postParams.add(new BasicNameValuePair("logincode", name));
			// The password goes through EncryptionUtil.md5s before it is added, so the entered
			// text is not what gets sent.
			postParams.add(new BasicNameValuePair("userPwd", EncryptionUtil.md5s(pwd)));
			postParams.add(new BasicNameValuePair("platformid", platformid));
			postParams.add(new BasicNameValuePair("token", accessToken));
			postParams.add(new BasicNameValuePair("tokenSecret", secret));
			postParams.add(new BasicNameValuePair("orginalName", orginalName));
			postParams.add(new BasicNameValuePair("openId", openid));
			postParams.add(new BasicNameValuePair("_appid", "app.android"));
			// Only this branch sends autohomeua; the auth branch ends at _appid.
			postParams.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
		}

		rqParams.setParams(postParams);
		rqParams.setUrl("http://i.api.vehicle-hub.example/api/OpenPlatform/BindOpenPlantRelation");

		// Logs the toString text rather than postParams, so only that masked form reaches this log
		// call.
		LogUtil.e("ThirdBindRequest", toString());
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "ThirdBindRequest";
	}

	@Override
	public UserRegistResultEntity parseData(String jsonTxt) throws ApiException {

		UserRegistResultEntity entity = new UserRegistResultEntity();
		try {
			// Appending "" turns a null reply into the text "null", which JSONObject rejects with
			// a JSONException, so a null reply ends in the ApiException below.
			JSONObject root = new JSONObject(jsonTxt + "");
			// Android's getString converts a numeric value to text, so returncode may arrive as 0
			// or "0"; a non-numeric value makes parseInt throw NumberFormatException, which the
			// catch does not wrap.
			int returncode = Integer.parseInt(root.getString("returncode"));
			entity.setReturnCode(returncode);
			if (returncode != 0) {
				entity.setMessage(root.getString("message"));
			} else {
				JSONObject result = root.getJSONObject("result");
				// NickName fills both the display name and the login name.
				entity.getUser().setUserName(result.getString("NickName"));
				entity.getUser().setLoginName(result.getString("NickName"));
				entity.getUser().setUserid(result.getInt("UserId"));
				entity.getUser().setSex(result.getInt("Sex") + "");
				// Clears the password on the returned user.
				entity.getUser().setPwd("");
				entity.getUser().setMobilephone(result.getString("MobilePhone"));
				entity.getUser().setKey(result.getString("PcpopClub"));
			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return entity;
	}

	// Credentials are masked because this text is written to the log.
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Branches on auth exactly as makeParams does, so the logged text lists the same keys in
		// the same order, except autohomeua.
		if (!TextUtils.isEmpty(auth)) {
			sb.append("pcpopclub = ").append("***").append("\n");
			sb.append("platformid = ").append(platformid).append("\n");
			sb.append("token = ").append("***").append("\n");
			sb.append("tokenSecret = ").append("***").append("\n");
			sb.append("orginalName = ").append(orginalName).append("\n");
			sb.append("openId = ").append(openid).append("\n");
			sb.append("_appid = ").append("app.android").append("\n");

		} else {
			sb.append("logincode = ").append(name).append("\n");
			sb.append("userPwd = ").append("***").append("\n");
			sb.append("platformid = ").append(platformid).append("\n");
			sb.append("token = ").append("***").append("\n");
			sb.append("tokenSecret = ").append("***").append("\n");
			sb.append("orginalName = ").append(orginalName).append("\n");
			sb.append("openId = ").append(openid).append("\n");
			sb.append("_appid = ").append("app.android").append("\n");
		}
		return sb.toString();
	}


}
