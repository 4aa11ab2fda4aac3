/*
 * Deletes the whole private letter conversation with one other user through a signed request and
 * reports the result as a CommonResultEntity. makeParams sends the app id, the current user's key
 * as authorization, the other user's id and the user agent, then sets the app key, a timestamp and
 * the sign flag. parseData keeps the return code and the message only on failure. No cache key is
 * given.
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
 * 删除与某用户的全部消息
 */
public class PrivateLetterDeleteSession extends AHDispenseRequest<CommonResultEntity> {
	public PrivateLetterDeleteSession(Context context, int targetUserId, IApiDataListener mListener) {
		super(context, mListener);
		// The field is declared below the constructor, which Java allows; it is set once here and
		// read only by makeParams.
		this.targetUserId = targetUserId;
	}

	private int targetUserId;// 对方用户ID

	@Override
	public CommonResultEntity parseData(String jsonTxt) throws ApiException {
		CommonResultEntity entity = new CommonResultEntity();
		JSONObject root = null;
		try {
			root = new JSONObject(jsonTxt + "");
			// A non-numeric returncode throws NumberFormatException and escapes the JSONException
			// handler.
			int returncode = Integer.parseInt(root.getString("returncode"));// 返回状态码
			entity.setReturnCode(returncode);
			// On code 0 the entity carries no message.
			if (returncode != 0) {
				entity.setMessage(root.getString("message"));
			}

			return entity;
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("_appid", "app"));
		postParams.add(new BasicNameValuePair("authorization", MyApplication.getInstance().getUser_2().getKey()));
		// The int id is sent as its decimal string, e.g. 1024 becomes "1024".
		postParams.add(new BasicNameValuePair("targetUserId", String.valueOf(targetUserId)));
		postParams.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
		rqParams.setParams(postParams);
		rqParams.setUrl("https://i.api.carportal.example/api/privateletter/privateletterdelete");
		rqParams.setAppKey(DataCache.getAppKey());
		// The string timestamp from CommRequestManager must be numeric, or Long.parseLong throws.
		rqParams.setTimeStamp(Long.parseLong(CommRequestManager.getInstance().getTimeStamp("app")));
		rqParams.setSign(true);
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// Returns null, so there is no cache entry for this request.
		return null;
	}
}
