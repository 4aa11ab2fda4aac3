/*
 * Submits a new account registration and maps the reply to UserRegistResultEntity. The constructor
 * stores the nickname, password, mobile number and verification code. makeParams builds the form
 * with the password replaced by the output of EncryptionUtil.md5s. parseData fills either the
 * error message or the new user's details, depending on returncode.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.user.owner.bean.UserRegistResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.EncryptionUtil;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册Request
 */
public class RegisterRequest extends AHDispenseRequest<UserRegistResultEntity> {

	private String name;
	/**
	 * Kept as passed in until makeParams, and digested only when the form is built.
	 */
	private String pwd;
	private String mobile;
	private String validCode;

	/**
	 * 注册
	 * 
	 * @param context
	 * @param name
	 * @param pwd
	 * @param mobile
	 * @param validCode
	 * @param mListener
	 */
	public RegisterRequest(Context context, String name, String pwd,
			String mobile, String validCode, IApiDataListener mListener) {
		super(context, mListener);
		this.name = name;
		this.pwd = pwd;
		this.mobile = mobile;
		this.validCode = validCode;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		// Unlike the sync requests, no app key, timestamp or signing is set, and _appid is
		// app.android rather than app.
		RequestParams rp = new RequestParams(1);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nickname", name));

		// 密码以MD5摘要提交
		String pwdStr = EncryptionUtil.md5s(pwd);
		params.add(new BasicNameValuePair("userpwd", pwdStr));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("validcode", validCode));
		params.add(new BasicNameValuePair("_appid", "app.android"));
		params.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));

		rp.setParams(params);
		rp.setUrl("http://i.api.carsite.example/api/Register/index");
		return rp;
	}

	@Override
	public String getCachekey() {
		// A fixed cache key, shared by every RegisterRequest whatever its input.
		return "RegisterRequest";
	}

	@Override
	public UserRegistResultEntity parseData(String jsonTxt)
			throws ApiException {
		UserRegistResultEntity entity = new UserRegistResultEntity();
		try {
			JSONObject root = new JSONObject(new StringBuilder().append(jsonTxt)
					.toString());

			// returncode arrives as a string and is parsed. A non-numeric value throws
			// NumberFormatException, which the JSONException catch does not handle.
			int returncode = Integer.parseInt(root.getString("returncode"));

			entity.setReturnCode(returncode);
			if (returncode != 0) {// 注册失败返回的数据有message,无result
				String message = root.getString("message");
				entity.setMessage(message);
			}else {
				// On success, result must hold NickName, UserId, Sex, MobilePhone and PcpopClub,
				// and any missing key aborts the whole parse. NickName fills both the user name
				// and the login name. Sex is an int turned into its decimal string, so 1 gives
				// "1". The password is blanked, and PcpopClub becomes the user's key.
				JSONObject jresult = root.getJSONObject("result");
				entity.getUser().setUserName(jresult.getString("NickName"));
				entity.getUser().setLoginName(jresult.getString("NickName"));
				entity.getUser().setUserid(jresult.getInt("UserId"));
				entity.getUser().setSex(new StringBuilder().append(jresult.getInt("Sex"))
						.toString());
				entity.getUser().setPwd("");
				entity.getUser().setMobilephone(jresult.getString("MobilePhone"));
				entity.getUser().setKey(jresult.getString("PcpopClub"));
			}
		} catch (JSONException e) {
			// Only the exception text is logged, under an empty tag, before it is rethrown as
			// ApiException with code -20002.
			LogUtil.e("", e.toString());
			throw new ApiException(-20002,
					"解析Json异常", e);
		}
		return entity;
	}
}
