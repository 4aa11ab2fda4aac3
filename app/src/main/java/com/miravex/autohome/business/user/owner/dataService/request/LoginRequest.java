package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.user.owner.bean.UserRegistResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a user in with name and password (and the picture code when one was asked for); the
 * answer carries the user as the third-party login's does.
 */
public class LoginRequest extends AHDispenseRequest<UserRegistResultEntity> {
	private String username;
	private String password;
	private String accesscode;
	private int infoexpand;
	private int infoclub;

	public LoginRequest(Context context, String username, String password, String accesscode, int infoexpand,
			int infoclub, IApiDataListener listener) {
		super(context, listener);
		this.username = username;
		this.password = password;
		this.accesscode = accesscode;
		this.infoexpand = infoexpand;
		this.infoclub = infoclub;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("name", username));
		postParams.add(new BasicNameValuePair("pwd", password));
		postParams.add(new BasicNameValuePair("validcode", accesscode == null ? "" : accesscode));
		postParams.add(new BasicNameValuePair("isinfoexpand", String.valueOf(infoexpand)));
		postParams.add(new BasicNameValuePair("isinfoclub", String.valueOf(infoclub)));
		postParams.add(new BasicNameValuePair("_appid", "app"));
		postParams.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
		rqParams.setParams(postParams);
		rqParams.setUrl("http://i.api.vehicle-hub.example/api/Login/Login");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "LoginRequest";
	}

	@Override
	public UserRegistResultEntity parseData(String jsonTxt) throws ApiException {
		UserRegistResultEntity entity = new UserRegistResultEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			int returncode = Integer.parseInt(root.getString("returncode"));
			entity.setReturnCode(returncode);
			if (returncode != 0) {
				entity.setMessage(root.getString("message"));
			} else {
				JSONObject result = root.getJSONObject("result");
				entity.getUser().setUserName(result.getString("UserName"));
				entity.getUser().setLoginName(username);
				entity.getUser().setUserid(result.getInt("UserId"));
				entity.getUser().setSex(result.getInt("Sex") + "");
				entity.getUser().setPwd("");
				entity.getUser().setMinpic(result.getString("HeadImage"));
				entity.getUser().setKey(result.getString("PcpopClub"));
			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return entity;
	}
}
