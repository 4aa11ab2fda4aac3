/*
 * Stops following another user, identified by the int id passed in. makeParams takes the current
 * user's key from the application instance at build time and adds an app key, a timestamp and a
 * sign flag to the parameters. parseData reads returncode and message on every reply, success
 * included.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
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
 * 取消关注好友Request
 */
public class UnFollowsFriendsRequest extends AHDispenseRequest<CommonResultEntity> {

	private int tId;

	public UnFollowsFriendsRequest(Context context, int tid, IApiDataListener mListener) {
		super(context, mListener);
		this.tId = tid;
	}

	@Override
	public CommonResultEntity parseData(String jsonTxt) throws ApiException {

		CommonResultEntity entity = new CommonResultEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			entity.setReturnCode(Integer.parseInt(root.getString("returncode")));
			// message is read whatever the code, so a reply without it fails with JSONException
			// and then ApiException even when returncode is 0.
			entity.setMessage(root.getString("message"));
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return entity;
	}

	@Override
	public RequestParams makeParams() throws ApiException {

		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("_appid", "app"));
		// The key is read when makeParams runs, not when the request is constructed, so it belongs
		// to whichever user is current at that moment.
		postParams.add(new BasicNameValuePair("authorization", MyApplication.getInstance()
				.getUser_2().getKey()));
		postParams.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
		postParams.add(new BasicNameValuePair("followid", tId + ""));
		rqParams.setParams(postParams);
		rqParams.setUrl("http://i.api.vehicle-hub.example/api/Relations/UnFollower");

		rqParams.setAppKey(DataCache.getAppKey());
		// The timestamp comes back as text for the "app" id and must parse as a long; otherwise
		// Long.parseLong throws NumberFormatException.
		rqParams.setTimeStamp(Long.parseLong(CommRequestManager.getInstance().getTimeStamp("app")));
		rqParams.setSign(true);

		return rqParams;
	}

	@Override
	public String getCachekey() {
		// Returns an empty string as the cache key.
		return "";
	}
}
