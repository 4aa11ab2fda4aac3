/*
 * Builds the third-party login call from an open id, a numeric platform id, a token and a
 * position, and parses the reply into a UserRegistResultEntity. makeParams sends the two int
 * fields as decimal text. parseData fills the user only when returncode is 0 and otherwise keeps
 * just the server message.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.user.owner.bean.UserRegistResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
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
 * @description 第三方登陆
 */
public class ThirdLoginRequest extends AHDispenseRequest<UserRegistResultEntity> {

	private String openid;
	private int plantFormId;
	private String token;
	private int position;

	public ThirdLoginRequest(Context context, String openid, int plantFormId, String token, int position,
			IApiDataListener mListener) {
		super(context, mListener);
		this.openid = openid;
		this.plantFormId = plantFormId;
		this.token = token;
		this.position = position;
	}

	@Override
	public RequestParams makeParams() throws ApiException {

		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();

		postParams.add(new BasicNameValuePair("openid", openid));
		// Concatenating with "" writes the int as decimal text, so 2 becomes "2"; position is sent
		// the same way two lines down.
		postParams.add(new BasicNameValuePair("plantFormId", plantFormId + ""));
		postParams.add(new BasicNameValuePair("token", token));
		postParams.add(new BasicNameValuePair("position", position + ""));
		// Sends "app" as _appid, where the bind, rebind and register requests send "app.android".
		postParams.add(new BasicNameValuePair("_appid", "app"));
		postParams.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));

		rqParams.setParams(postParams);
		rqParams.setUrl("http://i.api.vehicle-hub.example/api/Login/OAuthLogin");

		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "ThirdLoginRequest";
	}

	@Override
	public UserRegistResultEntity parseData(String jsonTxt) throws ApiException {
		// The raw reply text is logged before parsing.
		LogUtil.i("ThirdLoginRequest", jsonTxt + "");
		UserRegistResultEntity entity = new UserRegistResultEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt + "");
			int returncode = Integer.parseInt(root.getString("returncode"));
			entity.setReturnCode(returncode);
			if (returncode != 0) {
				entity.setMessage(root.getString("message"));
			} else {
				JSONObject result = root.getJSONObject("result");
				// UserName fills both the display name and the login name, and HeadImage goes to
				// the small picture field. A missing key throws JSONException, which becomes
				// ApiException.
				entity.getUser().setUserName(result.getString("UserName"));
				entity.getUser().setLoginName(result.getString("UserName"));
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
