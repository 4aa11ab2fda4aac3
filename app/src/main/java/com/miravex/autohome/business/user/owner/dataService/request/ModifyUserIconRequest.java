package com.miravex.autohome.business.user.owner.dataService.request;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.UserIconResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.net.post.PostRequest;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 上传用户头像：登录用户的头像图片以 multipart 提交，返回新头像地址
 */
public class ModifyUserIconRequest extends PostRequest<UserIconResultEntity> {

	private String filePath;

	public ModifyUserIconRequest(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public List<NameValuePair> getParams() {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("_appid", "app"));
		params.add(new BasicNameValuePair("authorization", MyApplication.getInstance().getUser_2().getKey()));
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
	public Map<String, File> getFiles() {
		Map<String, File> files = new HashMap<String, File>();
		files.put("headimg", new File(filePath));
		return files;
	}

	@Override
	public UserIconResultEntity parseResult(String body) throws Exception {
		JSONObject root = new JSONObject(body);
		int returncode = root.getInt("returncode");
		if (returncode != 0) {
			throw new ApiException(returncode, root.optString("message"));
		}
		UserIconResultEntity entity = new UserIconResultEntity();
		entity.setImageUrl(root.getJSONObject("result").getString("imageurl"));
		return entity;
	}
}
