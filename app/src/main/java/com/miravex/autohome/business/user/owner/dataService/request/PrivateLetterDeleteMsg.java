/*
 * Deletes a private letter by its id through a signed request and reports the outcome as a
 * CommonResultEntity. makeParams sends the app id, the current user's key as authorization, the
 * letter id and the user agent, then sets the app key, a timestamp and the sign flag. parseData
 * keeps the return code and, only on a non-zero code, the message. No cache key is given.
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
 * 按ID删除私信消息
 */
public class PrivateLetterDeleteMsg extends AHDispenseRequest<CommonResultEntity> {
	/**
	 * Sent unchanged as the letterid parameter.
	 */
	private String letterid;// 私信ID

	public PrivateLetterDeleteMsg(Context context,String letterid, IApiDataListener mListener) {
		super(context, mListener);
		this.letterid = letterid;
	}

	@Override
	public CommonResultEntity parseData(String jsonTxt) throws ApiException {

		CommonResultEntity entity = new CommonResultEntity();
		JSONObject root = null;
		try {
			root = new JSONObject(jsonTxt + "");
			// Parsed from its string form; a non-numeric value throws NumberFormatException, which
			// is not turned into ApiException.
			int returncode = Integer.parseInt(root.getString("returncode"));// 返回状态码
			entity.setReturnCode(returncode);
			// A successful reply yields an entity with code 0 and no message.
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
		// The authorization value is the key of the user returned by getUser_2.
		postParams.add(new BasicNameValuePair("authorization", MyApplication.getInstance().getUser_2().getKey()));
		postParams.add(new BasicNameValuePair("letterid", letterid));
		postParams.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
		rqParams.setParams(postParams);
		rqParams.setUrl("https://i.api.carportal.example/api/privateletter/privateletterdeletebyids");
		rqParams.setAppKey(DataCache.getAppKey());
		// The timestamp comes back as a string and is parsed to a long; a non-numeric string
		// throws NumberFormatException.
		rqParams.setTimeStamp(Long.parseLong(CommRequestManager.getInstance().getTimeStamp("app")));
		// The sign flag is set after the app key and timestamp, so all three travel together on
		// these parameters.
		rqParams.setSign(true);
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// A null key means this request offers nothing for caching.
		return null;
	}
}
