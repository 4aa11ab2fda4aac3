/*
 * Posts an approval for one reply and returns the server's code and message as a
 * CommonResultEntity. makeParams puts the app ids, reply id, IMEI as session id and user agent in
 * the parameters, then sets the app key and timestamp and marks the request for signing with
 * setSign(true). parseData never throws for a nonzero server code, so callers must check the
 * entity's return code themselves.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentApprovalPostRequest extends
		AHDispenseRequest<CommonResultEntity> {

	private boolean isHaveLocalData = false;
	int appid;
	int replyid;

	public CommentApprovalPostRequest(Context context,
			IApiDataListener mListener, int appid, int replyid) {
		super(context, mListener);
		this.appid = appid;
		this.replyid = replyid;
	}

	@Override
	public RequestParams makeParams() throws ApiException {

		RequestParams rqParams = new RequestParams(1);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// "_appid" is the fixed string "app", while "appid" carries the constructor's number; both
		// are sent.
		params.add(new BasicNameValuePair("_appid", "app"));
		params.add(new BasicNameValuePair("appid", Integer.toString(appid)));
		params.add(new BasicNameValuePair("replyid", Integer.toString(replyid)));
		params.add(new BasicNameValuePair("sessionid", PhoneHelper
				.getIMEI()));
		params.add(new BasicNameValuePair("autohomeua",
				NetConstant.USER_AGENT));

		rqParams.setParams(params);

		String url = UrlConstant.BASEURL_APPROVAL;
		rqParams.setUrl(url);
		rqParams.setAppKey(DataCache.getAppKey());
		// getTimeStamp must return a numeric string; otherwise Long.parseLong throws
		// NumberFormatException before the request is built.
		rqParams.setTimeStamp(Long.parseLong(CommRequestManager.getInstance()
				.getTimeStamp("app")));
		rqParams.setSign(true);
		return rqParams;
	}

	@Override
	public CommonResultEntity parseData(String jsonTxt) throws ApiException {
		CommonResultEntity entity = new CommonResultEntity();
		try {
			final JSONObject root = new JSONObject(jsonTxt + "");
			int returncode = Integer.parseInt(root.getString("returncode"));
			entity.setReturnCode(returncode);

			// The message is read only on failure, so a successful reply may omit it, but a
			// failing reply without it becomes ApiException -20002.
			if (returncode != 0) {
				entity.setMessage(root.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return entity;
	}

	@Override
	public String getCachekey() {
		return null;
	}

}
