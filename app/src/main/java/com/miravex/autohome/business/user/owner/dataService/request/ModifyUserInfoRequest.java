package com.miravex.autohome.business.user.owner.dataService.request;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.net.post.PostRequest;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 修改用户信息：性别（1 女，2 男；0 不修改性别）或所在省市
 */
public class ModifyUserInfoRequest extends PostRequest<CommonResultEntity> {

	private int sex;
	private int proid;
	private int cityid;

	public ModifyUserInfoRequest(int sex, int proid, int cityid) {
		this.sex = sex;
		this.proid = proid;
		this.cityid = cityid;
	}

	@Override
	public List<NameValuePair> getParams() {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("_appid", "app"));
		params.add(new BasicNameValuePair("authorization", MyApplication.getInstance().getUser_2().getKey()));
		params.add(new BasicNameValuePair("sex", String.valueOf(sex)));
		params.add(new BasicNameValuePair("provinceid", String.valueOf(proid)));
		params.add(new BasicNameValuePair("cityid", String.valueOf(cityid)));
		params.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
		try {
			params.add(new BasicNameValuePair("_timestamp", CommRequestManager.getInstance().getTimeStamp("app")));
		} catch (ApiException e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("_sign", RequestParams.getSign(params)));
		return params;
	}

	@Override
	public CommonResultEntity parseResult(String body) throws Exception {
		JSONObject root = new JSONObject(body);
		CommonResultEntity entity = new CommonResultEntity();
		entity.setReturnCode(root.getInt("returncode"));
		entity.setMessage(root.optString("message"));
		return entity;
	}
}
